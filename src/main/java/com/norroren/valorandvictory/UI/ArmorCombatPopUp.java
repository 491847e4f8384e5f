/*
 * Builds and drives a draggable libGDX scene2d pop-up for an anti-tank attack on an armored unit.
 * It shows the to-hit modifiers in effect, the to-hit number, the to-hit and to-kill dice, a
 * results table with one row and one column highlighted, and the outcome text. The constructor
 * creates every actor once, adds them to a single Group on the given stage, and registers the
 * instance with the EventNotifier so a HIDE_POPUPS message fades it out. Each show call rebuilds
 * the layout from a CombatModifiers snapshot, stacking rows downward from the top of the
 * background image. The dice methods then re-skin the dice images as rolls become known, and hide
 * or the close button fades the group away.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextTooltip;
import com.badlogic.gdx.scenes.scene2d.ui.TooltipManager;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.Combat.ArmorEliminationResult;
import com.norroren.valorandvictory.Combat.CombatModifiers;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;

import java.util.Observable;
import java.util.Observer;

/**
 * 
 * Used for displaying the ui when an armor unit engages in Combat
 * 
 * 
 */

public class ArmorCombatPopUp implements Observer {

	/**
	 * Nine-patch panel that anchors the layout: show and most initializers compute positions from
	 * its x, y, width and height, so it must exist before them.
	 */
	private Image backGroundImage;
	/**
	 * Placeholder row shown in the modifier area only when show finds no modifier to display.
	 */
	private Image noneImage;
	private Image buildingModifierImage;
	private Image sandBagsModifierImage;
	private Image trenchModifierImage;
	private Image foxholesModifierImage;
	private Image bunkerModifierImage;
	private Image streamModifierImage;
	private Image woodModifierImage;
	private Image smokeModifierImage;
	private Image leaderModifierImage;
	private Image opportunityFireImage;
	private Image toHitDiceRollImage;
	/**
	 * Shows the to-hit number; show swaps its texture to the region keyed "tohit" plus that
	 * number.
	 */
	private Image toHitImage;
	private Image toKillDiceRollImage;
	private Image cropLOSModifierImage;
	private Image wallLOSModifierImage;
	private Image orchardLOSModifierImage;
	private Image haystackLOSModifierImage;
	private Image gunShieldModifierImage;
	private Image diceResultlineImage;
	private Image apfplineImage;
	private Image combatResultTableImage;
	private Image diceResultImage;
	private Image APFPImage;
	/**
	 * Column marker laid over the results table; show moves it sideways according to the armor
	 * rating.
	 */
	private Image rectangleVerticleImage;
	/**
	 * Row marker laid over the results table; show moves it up or down according to the ATFP
	 * rating.
	 */
	private Image rectangleHorizontalImage;
	private Image assaultMovementImage;
	private Label APFPLabel;
	private Label diceModifiersLabel;
	private Label combatResultsTableLabel;
	private Label toHitLabel;
	private Label toHitDiceRollLabel;
	private Label toKillDiceRollLabel;
	private Label casualtyResult;
	private Label combatResultTitleLabel;
	private Label combatResultLabel;
	private Label ATHitNumber;
	private TextButton closeButton;
	/**
	 * Drag handle: dragging it moves the whole group, but show hides it, and hidden actors receive
	 * no input.
	 */
	private Image moveIconImage;
	private Image crossFireImage;
	private final StateEngine stateEngine;
	private final TextTooltip.TextTooltipStyle tooltipStyle;
	/**
	 * Shared tooltip manager from CustomUIElements; the constructor shortens its delay and closes
	 * any open tooltip.
	 */
	private TooltipManager tooltipManager;
	/**
	 * Parent of every actor here. Fade actions change its alpha, which scene2d multiplies into
	 * each child, and dragging moves it, so child positions stay in its local space.
	 */
	private Group group;
	/**
	 * Localized strings, read by the close button label and the combat result text.
	 */
	private I18NBundle i18NBundle;
	private Image helpImage;
	private int topDisplayLimit;

	public ArmorCombatPopUp(final StateEngine stateEngine, Stage stage,
			int topDisplayLimit) {
		this.stateEngine = stateEngine;
		this.topDisplayLimit = topDisplayLimit;

		group = new Group();
		// Must be assigned before initializeCloseButton runs, because that method reads the
		// "close" text from the bundle.
		i18NBundle = GameMenuLoader.instance.localization;
		/* Subscribe to receive event messages. */
		EventNotifier.getInstance().addObserver(this);

		tooltipStyle = CustomUIElements.getInstance().textTooltipStyle();
		tooltipManager = CustomUIElements.getInstance().tooltipManager();
		// Tooltips appear after 0.1 s of hovering; hideAll closes any tooltip still open when the
		// pop-up is built.
		tooltipManager.initialTime = 0.1f;
		tooltipManager.hideAll();

		// The background goes first. Later initializers read its position and size, and because it
		// is added to the group first it is drawn beneath every actor added after it.
		initializeImageBackGround();
		initializeImages();
		initializeMoveIcon();
		initializeDiceRollImage();
		initializeCombatResultLabel();
		initializeCombatResultTitleLabel();
		initializeCasualtyResultLabel();
		initializeCombatResultsTableImage();
		initializeDiceModifiersLabel();
		initializeAPFPLabel();
		initializeCombatResultsTableLabel();
		initializeRectangleHorizontalImage();
		initializeRectangleVerticleImage();
		initializeToHitDiceRollTotalLabel();
		initializeToKillDiceRollTotalLabel();
		initializeToHitLabel();
		initializeCloseButton();

		// The group is attached only after all children exist, so the stage never holds a partly
		// built pop-up.
		stage.addActor(group);

	}

	/**
	 * 
	 * Shows the different modifiers to a unit when it enters a
	 * combat
	 * 
	 * @param combatModifiers
	 */

	public void show(CombatModifiers combatModifiers) {

		// Drops any fade still running, such as the close button's 2-second hide. Its trailing
		// visible(false) would otherwise hide the pop-up that is about to be shown.
		group.clearActions();
		// Closes the other combat pop-up at once, with a zero-length fade, so the two panels don't
		// overlap.
		stateEngine.getHudUI().getCombatPopUp().hide(0);
		// Hides every variable actor first, so the previous call's modifiers, result and help icon
		// don't linger; the steps below re-show only what applies now.
		backGroundImage.setVisible(false);
		buildingModifierImage.setVisible(false);
		trenchModifierImage.setVisible(false);
		sandBagsModifierImage.setVisible(false);
		foxholesModifierImage.setVisible(false);
		bunkerModifierImage.setVisible(false);
		streamModifierImage.setVisible(false);
		woodModifierImage.setVisible(false);
		smokeModifierImage.setVisible(false);
		gunShieldModifierImage.setVisible(false);
		leaderModifierImage.setVisible(false);
		opportunityFireImage.setVisible(false);
		toHitDiceRollImage.setVisible(false);
		toKillDiceRollImage.setVisible(false);
		cropLOSModifierImage.setVisible(false);
		wallLOSModifierImage.setVisible(false);
		combatResultLabel.setVisible(false);
		combatResultsTableLabel.setVisible(false);
		casualtyResult.setVisible(false);
		APFPImage.setVisible(false);
		combatResultTableImage.setVisible(false);
		assaultMovementImage.setVisible(false);
		orchardLOSModifierImage.setVisible(false);
		haystackLOSModifierImage.setVisible(false);
		crossFireImage.setVisible(false);
		noneImage.setVisible(false);
		helpImage.setVisible(false);

		// Makes the group visible and then raises its alpha to 1 over 0.2 s. The stage runs this
		// during act, while the per-actor visibility set below applies immediately.
		group.addAction(Actions.sequence(Actions.visible(true),
				Actions.fadeIn(0.2f)));

		backGroundImage.setVisible(true);
		moveIconImage.setVisible(false);

		// Row layout: a row's y is the background top minus (defaultYOffset + YOffset) / zoom, and
		// YOffset grows by 40 per row. For example, at zoom 1 with YOffset 80, the row sits 120
		// units below the top; at zoom 0.5 it sits 240 below.
		int defaultYOffset = 40;
		int YOffset = 0;

		// Section titles start at background x + (320 / 2 − 140), which is 20 units in from the
		// left edge of the 320-wide panel.
		diceModifiersLabel.setPosition(
				backGroundImage.getX()
						+ ((backGroundImage.getWidth() / 2) - 140),
				backGroundImage.getY() + backGroundImage.getHeight()
						- ((defaultYOffset + YOffset) / stateEngine
								.getCamera().zoom));
		YOffset = YOffset + 40;
		diceModifiersLabel.setVisible(true);
		// Records whether any modifier row was placed, to decide later between the "none" image
		// and closing a half-filled row.
		boolean modifiersShown = false;
		/* Modifiers are laid out two per row, left then right. */
		boolean alternateRows = false;
		// Each modifier block uses the same pairing rule. If no left cell is open, the image goes
		// at x + 40 and the right cell opens. Otherwise it goes at x + 200 on the same row, and
		// YOffset advances 40. Example: building and trench both present → building left and
		// trench right at YOffset 40, then YOffset becomes 80.
		if (combatModifiers.getBuildingModifier() > 0) {

			if (alternateRows) {

				buildingModifierImage.setPosition(backGroundImage.getX() + 200,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));
				YOffset = YOffset + 40;
				alternateRows = false;

			} else {
				alternateRows = true;
				buildingModifierImage.setPosition(backGroundImage.getX() + 40,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));

			}

			buildingModifierImage.setVisible(true);

			modifiersShown = true;
		}

		// Wall counts above 8 share the "wall9" region; others use "wall" plus the count. For
		// example, 3 gives "wall3" and 12 gives "wall9".
		if (combatModifiers.getWallLOS() > 0) {

			if (combatModifiers.getWallLOS() > 8) {

				wallLOSModifierImage
						.setDrawable(new TextureRegionDrawable(
								new TextureRegion(
										AssetLoader.instance.combatPopUp.asset
												.get("wall9"))));
			} else {
				wallLOSModifierImage
						.setDrawable(new TextureRegionDrawable(
								new TextureRegion(
										AssetLoader.instance.combatPopUp.asset
												.get("wall"
														+ combatModifiers
																.getWallLOS()))));
			}

			if (alternateRows) {

				wallLOSModifierImage.setPosition(backGroundImage.getX() + 200,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));
				YOffset = YOffset + 40;
				alternateRows = false;

			} else {
				alternateRows = true;
				wallLOSModifierImage.setPosition(backGroundImage.getX() + 40,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));

			}

			wallLOSModifierImage.setVisible(true);
			modifiersShown = true;
		}

		if (combatModifiers.getTrenchModifier() > 0) {

			if (alternateRows) {

				trenchModifierImage.setPosition(backGroundImage.getX() + 200,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));
				YOffset = YOffset + 40;
				alternateRows = false;

			} else {
				alternateRows = true;
				trenchModifierImage.setPosition(backGroundImage.getX() + 40,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));

			}

			trenchModifierImage.setVisible(true);
			modifiersShown = true;
		}

		if (combatModifiers.getSandBagsModifier() > 0) {

			if (alternateRows) {

				sandBagsModifierImage.setPosition(backGroundImage.getX() + 200,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));
				YOffset = YOffset + 40;
				alternateRows = false;

			} else {
				alternateRows = true;
				sandBagsModifierImage.setPosition(backGroundImage.getX() + 40,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));

			}

			sandBagsModifierImage.setVisible(true);
			modifiersShown = true;
		}

		if (combatModifiers.getFoxholesModifier() > 0) {

			if (alternateRows) {

				foxholesModifierImage.setPosition(backGroundImage.getX() + 200,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));
				YOffset = YOffset + 40;
				alternateRows = false;

			} else {
				alternateRows = true;
				foxholesModifierImage.setPosition(backGroundImage.getX() + 40,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));

			}

			foxholesModifierImage.setVisible(true);
			modifiersShown = true;
		}

		if (combatModifiers.getBunkerModifier() > 0) {

			if (alternateRows) {

				bunkerModifierImage.setPosition(backGroundImage.getX() + 200,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));
				YOffset = YOffset + 40;
				alternateRows = false;

			} else {
				alternateRows = true;
				bunkerModifierImage.setPosition(backGroundImage.getX() + 40,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));

			}

			bunkerModifierImage.setVisible(true);
			modifiersShown = true;
		}

		if (combatModifiers.getStreamModifier() > 0) {

			if (alternateRows) {

				streamModifierImage.setPosition(backGroundImage.getX() + 200,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));
				YOffset = YOffset + 40;
				alternateRows = false;

			} else {
				alternateRows = true;
				streamModifierImage.setPosition(backGroundImage.getX() + 40,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));

			}

			streamModifierImage.setVisible(true);
			modifiersShown = true;
		}

		if (combatModifiers.getWoodsModifier() > 0) {

			if (alternateRows) {

				woodModifierImage.setPosition(backGroundImage.getX() + 200,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));
				YOffset = YOffset + 40;
				alternateRows = false;

			} else {
				alternateRows = true;
				woodModifierImage.setPosition(backGroundImage.getX() + 40,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));

			}
			woodModifierImage.setVisible(true);
			modifiersShown = true;
		}

		// Orchard, haystack, crops and smoke all take their drawable from
		// CustomUIElements.LOSModifierImage, keyed by a name and the count from CombatModifiers.
		if (combatModifiers.getOrchardLOS() > 0) {

			orchardLOSModifierImage.setDrawable(CustomUIElements.getInstance()
					.LOSModifierImage("orchard", combatModifiers.getOrchardLOS()));
			if (alternateRows) {

				orchardLOSModifierImage.setPosition(
						backGroundImage.getX() + 200,
						backGroundImage.getY()
								+ backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));
				YOffset = YOffset + 40;
				alternateRows = false;

			} else {
				alternateRows = true;
				orchardLOSModifierImage.setPosition(backGroundImage.getX() + 40,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));

			}
			orchardLOSModifierImage.setVisible(true);
			modifiersShown = true;
		}

		if (combatModifiers.getHaystackLOS() > 0) {

			haystackLOSModifierImage.setDrawable(CustomUIElements.getInstance()
					.LOSModifierImage("hay", combatModifiers.getHaystackLOS()));
			
			if (alternateRows) {

				haystackLOSModifierImage.setPosition(
						backGroundImage.getX() + 200,
						backGroundImage.getY()
								+ backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));
				YOffset = YOffset + 40;
				alternateRows = false;

			} else {
				alternateRows = true;
				haystackLOSModifierImage.setPosition(backGroundImage.getX() + 40,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));

			}
			haystackLOSModifierImage.setVisible(true);
			modifiersShown = true;
		}

		if (combatModifiers.getCropsLOS() > 0) {

			cropLOSModifierImage.setDrawable(CustomUIElements.getInstance()
					.LOSModifierImage("crops", combatModifiers.getCropsLOS()));
			if (alternateRows) {

				cropLOSModifierImage.setPosition(backGroundImage.getX() + 200,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));
				YOffset = YOffset + 40;
				alternateRows = false;

			} else {
				alternateRows = true;
				cropLOSModifierImage.setPosition(backGroundImage.getX() + 40,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));

			}
			cropLOSModifierImage.setVisible(true);
			modifiersShown = true;
		}

		if (combatModifiers.getSmokeLOSModifier() > 0) {

			smokeModifierImage.setDrawable(CustomUIElements.getInstance()
					.LOSModifierImage("smoke",
							combatModifiers.getSmokeLOSModifier()));
			if (alternateRows) {

				smokeModifierImage.setPosition(backGroundImage.getX() + 200,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));
				YOffset = YOffset + 40;
				alternateRows = false;

			} else {
				alternateRows = true;
				smokeModifierImage.setPosition(backGroundImage.getX() + 40,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));

			}
			smokeModifierImage.setVisible(true);
			modifiersShown = true;
		}

		// The gun shield row uses the fixed "tohit1" region whatever the modifier's value; only
		// its presence matters here.
		if (combatModifiers.getGunShieldModifier() > 0) {

			gunShieldModifierImage
					.setDrawable(new TextureRegionDrawable(new TextureRegion(
							AssetLoader.instance.combatPopUp.asset
									.get("tohit1"))));

			if (alternateRows) {

				gunShieldModifierImage.setPosition(backGroundImage.getX() + 200,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));
				YOffset = YOffset + 40;
				alternateRows = false;

			} else {
				alternateRows = true;
				gunShieldModifierImage.setPosition(backGroundImage.getX() + 40,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));

			}

			gunShieldModifierImage.setVisible(true);
			modifiersShown = true;
		}

		if (combatModifiers.getLeaderModifier() > 0) {

			// The leader texture is chosen by value: a modifier of 2 selects "leader-2".
			leaderModifierImage
					.setDrawable(new TextureRegionDrawable(new TextureRegion(
							AssetLoader.instance.combatPopUp.asset.get("leader-"
									+ combatModifiers.getLeaderModifier()))));

			if (alternateRows) {

				leaderModifierImage.setPosition(backGroundImage.getX() + 200,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));
				YOffset = YOffset + 40;
				alternateRows = false;

			} else {
				alternateRows = true;
				leaderModifierImage.setPosition(backGroundImage.getX() + 40,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));

			}

			leaderModifierImage.setVisible(true);
			modifiersShown = true;
		}

		if (combatModifiers.getOpportunityFire() > 0) {

			// The observed-fire texture is chosen the same way: a value of 1 selects
			// "observedfire-1".
			opportunityFireImage.setDrawable(new TextureRegionDrawable(
					new TextureRegion(AssetLoader.instance.combatPopUp.asset
							.get("observedfire-"
									+ combatModifiers.getOpportunityFire()))));

			if (alternateRows) {

				opportunityFireImage.setPosition(backGroundImage.getX() + 200,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));
				YOffset = YOffset + 40;
				alternateRows = false;

			} else {
				alternateRows = true;
				opportunityFireImage.setPosition(backGroundImage.getX() + 40,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));

			}
			opportunityFireImage.setVisible(true);
			modifiersShown = true;
		}
		
		// Unlike the other modifiers, cross-fire is shown only when negative, and the sign becomes
		// part of the key: -1 selects "crossfire-1", the same region the image starts with.
		if (combatModifiers.getFireLaneCrossFireModifier() < 0) {

			crossFireImage.setDrawable(new TextureRegionDrawable(
					new TextureRegion(AssetLoader.instance.combatPopUp.asset
							.get("crossfire"
									+ combatModifiers.getFireLaneCrossFireModifier()))));

			if (alternateRows) {

				crossFireImage.setPosition(backGroundImage.getX() + 200,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));
				YOffset = YOffset + 40;
				alternateRows = false;

			} else {
				alternateRows = true;
				crossFireImage.setPosition(backGroundImage.getX() + 40,
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));

			}
			crossFireImage.setVisible(true);
			modifiersShown = true;
		}

		if (stateEngine.getSelectedStack() != null) {
			// An assault move gets its own centered row and leaves alternateRows untouched, so it
			// doesn't take part in the left/right pairing.
			if (stateEngine.getSelectedStack().getUnitStackProperties()
					.isAssaultMove()) {

				assaultMovementImage.setPosition(backGroundImage.getX()
						+ ((backGroundImage.getWidth() / 2)
								- (buildingModifierImage.getWidth() / 2)),
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine
										.getCamera().zoom));
				YOffset = YOffset + 40;

				assaultMovementImage.setVisible(true);
				modifiersShown = true;

			}
		}

		// With no modifiers, the centered "none" image fills one row. Otherwise a lone left cell
		// still open (alternateRows true) needs YOffset advanced by 40, so the next section
		// doesn't draw over it.
		if (modifiersShown == false) {

			noneImage.setPosition(backGroundImage.getX()
					+ ((backGroundImage.getWidth() / 2) - (APFPImage
							.getWidth() / 2)),
					backGroundImage.getY()
							+ backGroundImage.getHeight()
							- ((defaultYOffset + YOffset) / stateEngine
									.getCamera().zoom));
			YOffset = YOffset + 40;
			noneImage.setVisible(true);

		} else {
			if (alternateRows) {
				YOffset = YOffset + 40;
			}
		}
		
		toHitLabel.setPosition(
				backGroundImage.getX()
						+ ((backGroundImage.getWidth() / 2) - 140),
				backGroundImage.getY() + backGroundImage.getHeight()
						- ((defaultYOffset + YOffset) / stateEngine.getCamera().zoom));
		YOffset = YOffset + 40;
		toHitLabel.setVisible(true);
		
		// Picks the to-hit region from the anti-tank to-hit number: 5 selects "tohit5".
		toHitImage
		.setDrawable(new TextureRegionDrawable(new TextureRegion(
				AssetLoader.instance.combatPopUp.asset.get("tohit"
						+ combatModifiers.getAntiTankToHitNumber()))));

		// Centered images are offset by half of buildingModifierImage's width, which serves as the
		// common width of the combat images.
		toHitImage.setPosition(
				backGroundImage.getX() + ((backGroundImage.getWidth() / 2)

				- (buildingModifierImage.getWidth() / 2)),
				backGroundImage.getY()
						+ backGroundImage.getHeight()
						- ((defaultYOffset + YOffset) / stateEngine
								.getCamera().zoom));
		toHitImage.setVisible(true);
		
		YOffset = YOffset + 40;

		toHitDiceRollLabel
				.setPosition(
						backGroundImage.getX()
								+ ((backGroundImage.getWidth() / 2) - 140),
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine.getCamera().zoom));
		YOffset = YOffset + 40;
		toHitDiceRollLabel.setVisible(true);

		// The to-hit dice image takes the row below its label; resetDiceResults later moves it
		// relative to the label.
		toHitDiceRollImage.setPosition(backGroundImage.getX()

		+ ((backGroundImage.getWidth() / 2)

		- (buildingModifierImage.getWidth() / 2)),

		backGroundImage.getY() + backGroundImage.getHeight()

		- ((defaultYOffset + YOffset) / stateEngine.getCamera().zoom));

		toHitDiceRollImage.setVisible(true);
		
		YOffset = YOffset + 40;

		combatResultsTableLabel
				.setPosition(
						backGroundImage.getX()
								+ ((backGroundImage.getWidth() / 2) - 140),
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine.getCamera().zoom));
		YOffset = YOffset + 40;
		combatResultsTableLabel.setVisible(true);
		// The extra 130 is needed because setPosition sets the bottom-left corner. Pushing the
		// origin down leaves room for the roughly 153-unit-tall table to hang below its title
		// instead of overlapping it.
		YOffset = YOffset + 130;
		combatResultTableImage.setPosition(backGroundImage.getX()
				+ ((backGroundImage.getWidth() / 2)
						- (combatResultTableImage.getWidth() / 2)),
				backGroundImage.getY() + backGroundImage.getHeight()
						- ((defaultYOffset + YOffset) / stateEngine
								.getCamera().zoom));
		combatResultTableImage.setVisible(true);
		YOffset = YOffset + 40;
		// Row marker offsets step down 20 / zoom per rating from A (96) to F (-4) above the
		// table's bottom. A rating outside A–F matches no branch and leaves the marker where it
		// last was.
		if (combatModifiers.getATFPRating().equals("A")) {
			rectangleHorizontalImage.setPosition(combatResultTableImage.getX()
					+ (15),
					combatResultTableImage.getY() + ((96) / stateEngine.getCamera().zoom));

		}
		if (combatModifiers.getATFPRating().equals("B")) {
			rectangleHorizontalImage.setPosition(combatResultTableImage.getX()
					+ (15),
					combatResultTableImage.getY() + ((76) / stateEngine.getCamera().zoom));

		}
		if (combatModifiers.getATFPRating().equals("C")) {
			rectangleHorizontalImage.setPosition(combatResultTableImage.getX()
					+ (15),
					combatResultTableImage.getY() + ((56) / stateEngine.getCamera().zoom));

		}
		if (combatModifiers.getATFPRating().equals("D")) {
			rectangleHorizontalImage.setPosition(combatResultTableImage.getX()
					+ (15),
					combatResultTableImage.getY() + ((36) / stateEngine.getCamera().zoom));

		}
		if (combatModifiers.getATFPRating().equals("E")) {
			rectangleHorizontalImage.setPosition(combatResultTableImage.getX()
					+ (15),
					combatResultTableImage.getY() + ((16) / stateEngine.getCamera().zoom));

		}
		if (combatModifiers.getATFPRating().equals("F")) {
			rectangleHorizontalImage.setPosition(combatResultTableImage.getX()
					+ (15),
					combatResultTableImage.getY() + ((-4) / stateEngine.getCamera().zoom));

		}

		rectangleHorizontalImage.setVisible(true);
		boolean combatResultsShown = true;

		// Column marker x offsets from the table's left edge are "0" → 36, A → 54, B → 74, C → 90,
		// D → 108, E → 128 and F → 148, each divided by zoom. The y is a flat -6, so the 142-tall
		// marker spans the table's height. Other ratings keep the previous x.
		if (combatModifiers.getArmorRating().equals("0")) {
			rectangleVerticleImage.setPosition(
					combatResultTableImage.getX()
							+ (36 / stateEngine.getCamera().zoom),
					combatResultTableImage.getY() + (-6));
		}

		else if (combatModifiers.getArmorRating().equals("A")) {

			rectangleVerticleImage.setPosition(
					combatResultTableImage.getX()
							+ (54 / stateEngine.getCamera().zoom),
					combatResultTableImage.getY() + (-6));

		}

		else if (combatModifiers.getArmorRating().equals("B")) {
			rectangleVerticleImage.setPosition(
					combatResultTableImage.getX()
							+ (74 / stateEngine.getCamera().zoom),
					combatResultTableImage.getY() + (-6));

		}

		else if (combatModifiers.getArmorRating().equals("C")) {
			rectangleVerticleImage.setPosition(
					combatResultTableImage.getX()
							+ (90 / stateEngine.getCamera().zoom),
					combatResultTableImage.getY() + (-6));

		}

		else if (combatModifiers.getArmorRating().equals("D")) {
			rectangleVerticleImage.setPosition(
					combatResultTableImage.getX()
							+ (108 / stateEngine.getCamera().zoom),
					combatResultTableImage.getY() + (-6));

		}

		else if (combatModifiers.getArmorRating().equals("E")) {
			rectangleVerticleImage.setPosition(
					combatResultTableImage.getX()
							+ (128 / stateEngine.getCamera().zoom),
					combatResultTableImage.getY() + (-6));

		}

		else if (combatModifiers.getArmorRating().equals("F")) {
			rectangleVerticleImage.setPosition(
					combatResultTableImage.getX()
							+ (148 / stateEngine.getCamera().zoom),
					combatResultTableImage.getY() + (-6));

		}

		else {
			combatResultsShown = false;
		}

		// The column marker is shown even when the armor rating matched no branch.
		rectangleVerticleImage.setVisible(true);

		// The to-kill dice title and image follow the same label-then-image row pattern as the
		// to-hit dice.
		toKillDiceRollLabel
				.setPosition(
						backGroundImage.getX()
								+ ((backGroundImage.getWidth() / 2) - 140),
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine.getCamera().zoom));
		YOffset = YOffset + 40;
		toKillDiceRollLabel.setVisible(true);

		toKillDiceRollImage.setPosition(backGroundImage.getX()

		+ ((backGroundImage.getWidth() / 2)

		- (buildingModifierImage.getWidth() / 2)),

		backGroundImage.getY() + backGroundImage.getHeight()

		- ((defaultYOffset + YOffset) / stateEngine.getCamera().zoom));

		toKillDiceRollImage.setVisible(true);
		
		YOffset = YOffset + 40;

		combatResultTitleLabel
				.setPosition(
						backGroundImage.getX()
								+ ((backGroundImage.getWidth() / 2) - 140),
						backGroundImage.getY() + backGroundImage.getHeight()
								- ((defaultYOffset + YOffset) / stateEngine.getCamera().zoom));
		YOffset = YOffset + 40;
		combatResultTitleLabel.setVisible(true);

		ArmorEliminationResult result = combatModifiers
				.getArmorCombatResult();
		// With no result, the result label stays hidden from the reset at the start of show, and
		// only the "combat results" title appears.
		if (result != null) {

			if (result == ArmorEliminationResult.MISS) {

				combatResultLabel.setText(i18NBundle
						.get("atcombatresultmiss"));
			} else if (result == ArmorEliminationResult.NONE) {

				combatResultLabel.setText(i18NBundle
						.get("atcombatresultnoeffect"));

			} else if (result == ArmorEliminationResult.IMMOBILIZED) {

				// An immobilized result has two texts, depending on whether the crew bailed out.
				if (combatModifiers.getCrewBailed()) {

					combatResultLabel.setText(i18NBundle
							.get("atcombatresultimmobilizedcrewbailed"));

				} else {

					combatResultLabel.setText(i18NBundle
							.get("atcombatresultimmobilized"));

				}

			} else {
				// Any result other than MISS, NONE or IMMOBILIZED gets the kill text.
				combatResultLabel.setText(i18NBundle.get("atcombatresultkill"));

			}

			combatResultLabel.setPosition(
					backGroundImage.getX() + (10 / stateEngine.getCamera().zoom),
					backGroundImage.getY() + backGroundImage.getHeight()
							- ((defaultYOffset + YOffset) / stateEngine
									.getCamera().zoom));
			YOffset = YOffset + 40;
			// Takes its visibility from the to-kill dice image, which show has just made visible,
			// so a non-null result is displayed.
			combatResultLabel.setVisible(toKillDiceRollImage.isVisible());

		}
		
		// The help icon sits 50 units above the panel's bottom, just over the close button. At
		// zoom 1 the button spans bottom + 5 to bottom + 49.
		helpImage.setPosition(backGroundImage.getX() + 10,
				backGroundImage.getY() + 50);
		helpImage.setVisible(true);
		
		
		closeButton.setVisible(true);

	}

	/**
	 * Shows the same roll on both dice images, for example 7 → "dice7", sized 80×30. Each is
	 * placed 40 / zoom above its label's origin (scene2d y grows upward), and the column marker is
	 * hidden.
	 */
	public void resetDiceResults(int diceResults) {

		toHitDiceRollImage.setDrawable(new TextureRegionDrawable(
				new TextureRegion(AssetLoader.instance.combatPopUp.asset
						.get("dice" + diceResults))));
		toHitDiceRollImage.setWidth(80);
		toHitDiceRollImage.setHeight(30);

		
		toHitDiceRollImage.setPosition(toHitDiceRollLabel.getX(), toHitDiceRollLabel.getY()+(40/ stateEngine.getCamera().zoom));
		toHitDiceRollImage.setVisible(true);
		
		
		toKillDiceRollImage.setDrawable(new TextureRegionDrawable(
				new TextureRegion(AssetLoader.instance.combatPopUp.asset
						.get("dice" + diceResults))));
		toKillDiceRollImage.setWidth(80);
		toKillDiceRollImage.setHeight(30);

		
		toKillDiceRollImage.setPosition(toKillDiceRollLabel.getX(), toKillDiceRollLabel.getY()+(40/ stateEngine.getCamera().zoom));
		toKillDiceRollImage.setVisible(true);
		
		
		// Hiding the column marker leaves only the row marker on the table until show runs again.
		rectangleVerticleImage.setVisible(false);
	}

	/**
	 * Re-skins only the to-hit dice image with "dice" plus the roll and resizes it. It keeps
	 * whatever position show or resetDiceResults gave it.
	 */
	public void showDiceResults(int diceResults) {

		toHitDiceRollImage.setDrawable(new TextureRegionDrawable(
				new TextureRegion(AssetLoader.instance.combatPopUp.asset
						.get("dice" + diceResults))));
		toHitDiceRollImage.setWidth(80);
		toHitDiceRollImage.setHeight(30);

		toHitDiceRollImage.setVisible(true);

	}
	
	/**
	 * Like showDiceResults, but for the to-kill dice image; its position is left unchanged.
	 */
	public void showToKillDiceResults(int diceResults) {

		toKillDiceRollImage.setDrawable(new TextureRegionDrawable(
				new TextureRegion(AssetLoader.instance.combatPopUp.asset
						.get("dice" + diceResults))));
		toKillDiceRollImage.setWidth(80);
		toKillDiceRollImage.setHeight(30);

		toKillDiceRollImage.setVisible(true);

	}

	/**
	 * Fades the whole group over FADE_OUT_TIME seconds, then makes it invisible. Scene2d skips
	 * invisible actors when hit-testing, so the hidden pop-up no longer takes clicks.
	 */
	public void hide(float FADE_OUT_TIME) {

		group.addAction(Actions.sequence(Actions.fadeOut(FADE_OUT_TIME),
				Actions.visible(false)));
	}

	private void initializeImageBackGround() {

		// The 12-unit borders keep the corners at their texture size while the middle stretches to
		// 320×750.
		NinePatch np = new NinePatch(
				AssetLoader.instance.turnDisplay.asset.get("background"), 12,
				12, 12, 12);
		backGroundImage = new Image();

		backGroundImage.setDrawable(new NinePatchDrawable(np));
		backGroundImage.setHeight(750);
		backGroundImage.setWidth(320);
		backGroundImage.setVisible(false);
		// Pinned 10 units from the left and centered vertically. On a 1080-high screen, y = 540 −
		// 375 = 165.
		backGroundImage.setPosition(10,
				Gdx.graphics.getHeight() / 2 - (backGroundImage.getHeight()
						/ 2));

		// While the panel is visible, cancelling the click stops it from propagating further and
		// marks it handled, so it doesn't reach listeners beyond the pop-up.
		backGroundImage.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {

				if (backGroundImage.isVisible()) {

					event.cancel();
					
				}
			}
		});

		group.addActor(backGroundImage);
	}

	private void initializeMoveIcon() {

		moveIconImage = new Image();
		moveIconImage.setDrawable(new TextureRegionDrawable(new TextureRegion(
				GameMenuLoader.instance.gameMenu.asset.get("moveicon"))));
		// Sized at 20 / zoom, so it keeps the same on-screen size at any camera zoom.
		moveIconImage.setHeight(20.0f
				/ stateEngine.getCamera().zoom);
		moveIconImage.setWidth(20.0f
				/ stateEngine.getCamera().zoom);
		moveIconImage.setVisible(false);
		// Operator precedence divides only the 25 by zoom: the icon sits 25 / zoom in from the
		// background's right and top edges.
		moveIconImage.setPosition(backGroundImage.getX()
				+ backGroundImage.getWidth() - 25.0f
				/ stateEngine.getCamera().zoom, backGroundImage.getY()
				+ backGroundImage.getHeight() - 25.0f
				/ stateEngine.getCamera().zoom);

		// Drag coordinates are local to the icon. Moving the group by the pointer's distance from
		// the icon's center keeps the icon under the pointer. For example, a pointer at (15, 12)
		// on a 20×20 icon moves the group by (5, 2).
		moveIconImage.addListener(new DragListener() {

			@Override
			public void drag(InputEvent event, float x, float y, int pointer) {
				group.moveBy(x - moveIconImage.getWidth() / 2, y
						- moveIconImage.getHeight() / 2);
			}
		});

		group.addActor(moveIconImage);
	}

	private void initializeCombatResultsTableImage() {

		combatResultTableImage = new Image();
		combatResultTableImage.setDrawable(new TextureRegionDrawable(
				new TextureRegion(AssetLoader.instance.combatPopUp.asset
						.get("armortable"))));
		
		combatResultTableImage.setWidth(157.0f);
		combatResultTableImage.setHeight(153.0f);
		// Starting position only; show places the table in its own row each time.
		combatResultTableImage.setPosition(backGroundImage.getX() + (120 / stateEngine.getCamera().zoom),
				backGroundImage.getY() + backGroundImage.getHeight()
						- (75 / stateEngine.getCamera().zoom));
		combatResultTableImage.setVisible(false);
		group.addActor(combatResultTableImage);
	}

	/**
	 * Creates the modifier, to-hit, "none" and help images with a starting texture key and adds
	 * each to the group. show replaces the textures of the modifiers whose picture depends on a
	 * value.
	 */
	private void initializeImages() {
		
		
		leaderModifierImage = CustomUIElements.getInstance().combatImage(
				"leader-1", "leadershipmodifier");

		group.addActor(leaderModifierImage);

		opportunityFireImage = CustomUIElements.getInstance().combatImage(
				"observedfire-1", "opportunityfiremodifier");

		group.addActor(opportunityFireImage);
		
		
		assaultMovementImage = CustomUIElements.getInstance().combatImage(
				"assaultmovement", "assaultmovemodifier");

		group.addActor(assaultMovementImage);
		
		

		cropLOSModifierImage = CustomUIElements.getInstance().combatImage(
				"crops1", "croplosmodifier");

		group.addActor(cropLOSModifierImage);

		wallLOSModifierImage = CustomUIElements.getInstance().combatImage(
				"wall1", "walllosmodifier");

		group.addActor(wallLOSModifierImage);

		buildingModifierImage = CustomUIElements.getInstance().combatImage(
				"building", "buildingmodifier");
		group.addActor(buildingModifierImage);

		woodModifierImage = CustomUIElements.getInstance().combatImage("wood",
				"woodmodifier");

		group.addActor(woodModifierImage);

		trenchModifierImage = CustomUIElements.getInstance().combatImage(
				"trench", "trenchmodifier");

		group.addActor(trenchModifierImage);

		sandBagsModifierImage = CustomUIElements.getInstance().combatImage(
				"sandbag", "sandbagsmodifier");

		group.addActor(sandBagsModifierImage);

		foxholesModifierImage = CustomUIElements.getInstance().combatImage(
				"foxholes", "foxholesmodifier");

		group.addActor(foxholesModifierImage);

		bunkerModifierImage = CustomUIElements.getInstance().combatImage(
				"bunker", "bunkermodifier");

		group.addActor(bunkerModifierImage);

		streamModifierImage = CustomUIElements.getInstance().combatImage(
				"river", "streammodifier");

		group.addActor(streamModifierImage);

		smokeModifierImage = CustomUIElements.getInstance().combatImage(
				"smoke1", "smokemodifier");

		group.addActor(smokeModifierImage);

		APFPImage = CustomUIElements.getInstance().combatImage("apfp1", "apfp");

		group.addActor(APFPImage);

		crossFireImage = CustomUIElements.getInstance().combatImage(
				"crossfire-1", "crossfiremodifier");

		group.addActor(crossFireImage);

		orchardLOSModifierImage = CustomUIElements.getInstance().combatImage(
				"orchard1", "orchardmodifier");

		group.addActor(orchardLOSModifierImage);

		haystackLOSModifierImage = CustomUIElements.getInstance().combatImage(
				"hay1", "haymodifier");

		group.addActor(haystackLOSModifierImage);

		toHitImage = CustomUIElements.getInstance().combatImage(
				"tohit1", "tohit");

		group.addActor(toHitImage);

		noneImage = CustomUIElements.getInstance().combatImage("none", "none");

		group.addActor(noneImage);

		gunShieldModifierImage = CustomUIElements.getInstance().combatImage(
				"tohit1", "gunshieldmodifier");

		group.addActor(gunShieldModifierImage);

		helpImage = CustomUIElements.getInstance().combatImage(
				"help", "combathelp");
		helpImage.setSize(40, 40);
		// Clicking help plays the instruction sound and broadcasts SHOW_ARMOR_COMBAT_POPUP_HELP.
		// This class's own update ignores that message.
		helpImage.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {

				SoundsManager.getInstance().playSound(
						"VV_SFX_UI_Instruction-PopUp", false);

				EventNotifier.getInstance().sendNotification(
						EventMessages.SHOW_ARMOR_COMBAT_POPUP_HELP);
			}
		});

		group.addActor(helpImage);
	}

	private void initializeDiceRollImage() {

		// Both dice images start on the "dice0" region until a roll re-skins them.
		toHitDiceRollImage = CustomUIElements.getInstance().combatImage(
				"dice0", "");

		group.addActor(toHitDiceRollImage);
		
		toKillDiceRollImage = CustomUIElements.getInstance().combatImage(
				"dice0", "");

		group.addActor(toKillDiceRollImage);
	}
	
	private void initializeRectangleHorizontalImage() {

		rectangleHorizontalImage = new Image();

		rectangleHorizontalImage.setDrawable(new TextureRegionDrawable(
				new TextureRegion(AssetLoader.instance.combatPopUp.asset
						.get("rectanglehorizontalarmor"))));
		
		// At 150 wide it nearly spans the 157-wide table, marking one row; x + 15 in show sets
		// where it starts.
		rectangleHorizontalImage.setWidth(150.0f);
		rectangleHorizontalImage.setHeight(20.0f);
		rectangleHorizontalImage.setPosition(backGroundImage.getX() + (120 / stateEngine.getCamera().zoom),
				backGroundImage.getY() + backGroundImage.getHeight()
						- (75 / stateEngine.getCamera().zoom));
		rectangleHorizontalImage.setVisible(false);
		group.addActor(rectangleHorizontalImage);
	}
	
	private void initializeRectangleVerticleImage() {

		rectangleVerticleImage = new Image();

		rectangleVerticleImage.setDrawable(new TextureRegionDrawable(
				new TextureRegion(AssetLoader.instance.combatPopUp.asset
						.get("rectanglevertical"))));
		
		// At 20×142 it spans almost the full 153-unit table height, marking one column.
		rectangleVerticleImage.setWidth(20.0f);
		rectangleVerticleImage.setHeight(142.0f);
		rectangleVerticleImage.setPosition(backGroundImage.getX() + (120 / stateEngine.getCamera().zoom),
				backGroundImage.getY() + backGroundImage.getHeight()
						- (75 / stateEngine.getCamera().zoom));
		rectangleVerticleImage.setVisible(false);
		group.addActor(rectangleVerticleImage);

	}
	
	private void initializeDiceModifiersLabel() {

		// Labels are created at (0, 0); show sets their positions before they are displayed.
		diceModifiersLabel = CustomUIElements.getInstance().createCombatLabel("attohitmodifiers",0,0);
		group.addActor(diceModifiersLabel);
		

	}
	
	private void initializeToHitDiceRollTotalLabel() {

		toHitDiceRollLabel = CustomUIElements.getInstance().createCombatLabel("attohitrolltotal",0,0);
		group.addActor(toHitDiceRollLabel);

	}
	
	private void initializeToHitLabel() {

		toHitLabel = CustomUIElements.getInstance().createCombatLabel("tohittitle",0,0);
		group.addActor(toHitLabel);

	}
	
	private void initializeToKillDiceRollTotalLabel() {

		toKillDiceRollLabel = CustomUIElements.getInstance().createCombatLabel("attokillrolltotal",0,0);
		group.addActor(toKillDiceRollLabel);

	}

	private void initializeAPFPLabel() {

		APFPLabel = CustomUIElements.getInstance().createCombatLabel("apfplabel",0,0);
		group.addActor(APFPLabel);

	}

	private void initializeCombatResultsTableLabel() {

		combatResultsTableLabel = CustomUIElements.getInstance().createCombatLabel("armoreliminationtable",0,0);
		group.addActor(combatResultsTableLabel);

	}

	private void initializeCombatResultLabel() {

		combatResultLabel = CustomUIElements.getInstance().createLabel("combatresult",0,0);
		group.addActor(combatResultLabel);

	}

	private void initializeCombatResultTitleLabel() {

		combatResultTitleLabel = CustomUIElements.getInstance().createCombatLabel("combatresults",0,0);
		group.addActor(combatResultTitleLabel);

	}

	private void initializeCasualtyResultLabel() {

		// Uses the same "combatresults" text key as the result title label.
		casualtyResult = CustomUIElements.getInstance().createCombatLabel("combatresults",0,0);

		group.addActor(casualtyResult);

	}

	private void initializeCloseButton() {

		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();

		// "unselectedbutton" is the resting look and "selectedbutton" the hover look.
		style.up = (new TextureRegionDrawable(new TextureRegionDrawable(
				new TextureRegion(AssetLoader.instance.combatPopUp.asset
						.get("unselectedbutton")))));

		style.over = (new TextureRegionDrawable(new TextureRegionDrawable(
				new TextureRegion(AssetLoader.instance.combatPopUp.asset
						.get("selectedbutton")))));
		
		

		style.font = Fonts.getFont24();

		closeButton = new TextButton(i18NBundle.get("close"), style);
		// Width and height are divided by zoom, like the other zoom-scaled actors.
		closeButton
				.setSize(281.0f / stateEngine.getCamera().zoom,
						44.0f / stateEngine.getCamera().zoom);
		// Centered horizontally, 5 units above the panel bottom. At zoom 1, (320 − 281) / 2 = 19.5
		// units in from the left.
		closeButton.setPosition(backGroundImage.getX()
				+ ((backGroundImage.getWidth() / 2) - closeButton.getWidth()
						/ 2), backGroundImage.getY() + 5);
		closeButton.setVisible(false);
		// A click plays the UI click sound and fades the pop-up out over 2 seconds; after the fade
		// the group is invisible and takes no input.
		closeButton.addListener(new ClickListener() {

			@Override
			public void clicked(InputEvent event, float x, float y) {

				if (!event.getType().equals("touchUp")) {
					SoundsManager.getInstance().playMouseClick();
					hide(2.0f);
				}

			}
		});

		group.addActor(closeButton);

	}

	/**
	 * Observer callback from the EventNotifier. HIDE_POPUPS fades the group out over 0.2 s and
	 * then makes it invisible, the same as hide(0.2f).
	 */
	@Override
	public void update(Observable observable, Object object) {

		// Notifications whose payload isn't an EventMessages value are ignored, as are all
		// messages other than HIDE_POPUPS.
		if (object instanceof EventMessages) {
			switch ((EventMessages) object) {
			case HIDE_POPUPS:
				group.addAction(Actions.sequence(Actions.fadeOut(0.2f),
						Actions.visible(false)));
				break;
			default:
				break;

			}

		}
	}
}
