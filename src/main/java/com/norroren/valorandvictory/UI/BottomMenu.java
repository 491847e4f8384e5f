/*
 * Builds the game's bottom button bar and turns its clicks into calls on the shared StateEngine,
 * the player controller or EventNotifier messages. The constructor creates each button once,
 * hidden, and puts it in one Group over a nine-patch background. It adds that group, plus a
 * separate show-menu button, to the Stage. For each phase of the turn, a show...PhaseButtons
 * method resizes the background and lays out the needed buttons left to right in 100-pixel slots.
 * show, hide and disable share the menuVisible and disable flags and slide the whole group by 150
 * pixels. The smoke and next-phase tooltips are rebuilt or rewritten whenever the smoke count or
 * the coming phase changes.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextTooltip;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.I18NBundle;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.Phase;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.UI.UIAssets.SmokeButton;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;

import java.util.ArrayList;

public class BottomMenu {
	private Image backgroundImage;
	private final StateEngine stateEngine;
	private final Stage stage;
	private Button assault;
	private SmokeButton smoke;
	private Button nextPhase;
	private Button hideMenu;
	private Button showMenu;
	private Button splitUnit;
	private Button mergeUnits;
	private Button los;
	private Button weaponSwap;
	private Button reverse;
	private Button load;
	private Button turnright;
	private Button turnleft;
	private Button exitmap;
	private final TextTooltip.TextTooltipStyle tooltipStyle;
	/**
	 * True while the group sits in its raised position. show and hide test and flip it, so
	 * repeated calls never add up to more than one 150-pixel move.
	 */
	private boolean menuVisible;
	/**
	 * Prefix put in front of every log line this class writes through Logger.
	 */
	private String tag = "BottomMenu::";
	private boolean LOSOn = false;
	/**
	 * BUTTON_WIDTH is the horizontal step between layout slots and BUTTON_SIZE is each button's
	 * width and height. Both are 100, so buttons sit edge to edge.
	 */
	private float BUTTON_WIDTH = 100;
	private float BUTTON_SIZE = 100;
	/**
	 * The tooltip attached to nextPhase at construction. changeNextPhaseTooltipText edits the
	 * first TextTooltip it finds on the button rather than this field.
	 */
	private EventListener nextPhaseEventListener;
	/**
	 * The smoke tooltip currently attached to the button. It is kept so the same object can be
	 * removed before a replacement is added.
	 */
	private EventListener smokeEventListener;
	private EventListener grenadeEventListener;
	/**
	 * When true, show and hide do nothing, and clicks on assault and LOS are ignored. It is set
	 * only through disable(boolean).
	 */
	private boolean disable;
	private I18NBundle i18NBundle;
	/**
	 * Holds the background and every button except showMenu, so a single moveBy action on the
	 * group moves them all together.
	 */
	private Group group;
	/**
	 * Mirrors whether the LOS toggle is on; other code reads it through isLosChecked and can
	 * overwrite it with setLosChecked.
	 */
	private boolean losChecked;

	public BottomMenu(StateEngine stateEngine, Stage stage) {
		this.menuVisible = true;
		this.stateEngine = stateEngine;
		this.stage = stage;
		this.i18NBundle = GameMenuLoader.instance.localization;
		group = new Group();
		// tooltipStyle must be assigned before the initializers run, because each of them builds a
		// TextTooltip with it.
		tooltipStyle = CustomUIElements.getInstance().textTooltipStyle();
		// The background must exist before the buttons, because each button initializer reads
		// backgroundImage.getX() and getY() for its starting position.
		initializeImageBackGround();
		initializeAssaultButton();
		initializeReverseButton();
		initializeTurnLeftButton();
		initializeTurnRightButton();
		initializeSmokeButton();
		initializeNextPhaseButton();
		initializeHideMenuButton();
		initializeShowMenuButton();
		initializeMergeUnitsButton();
		initializeSplitUnitButton();
		initializeLOSButton();
		initializeWeaponSwapButton();
		initializeLoadButton();
		initializeExitMapButton();
		// These buttons start disabled. This class never re-enables them, so that is left to
		// callers that reach them through the getters.
		assault.setDisabled(true);
		splitUnit.setDisabled(true);
		mergeUnits.setDisabled(true);
		smoke.setDisabled(true);
		weaponSwap.setDisabled(true);
		showMenu.setDisabled(true);
		// showMenu goes straight onto the stage, not into the group, so it stays at the bottom
		// edge while the group slides below the screen.
		stage.addActor(showMenu);
		// The group is added after showMenu, so the stage draws it on top of showMenu wherever the
		// two overlap at y = 0.
		stage.addActor(group);
		Logger.getInstance().writeLogs(tag + "Initialized");
	}

	/**
	 * Toggles the whole group's visibility. Making it visible also clears the disable flag and
	 * tries to slide the menu up; hiding it leaves the flag unchanged.
	 */
	public void pbemShow(boolean visible) {
		group.setVisible(visible);
		if(visible) {
			disable(false);
		}
	}

	/**
	 * Shows the Bottom Menu.
	 */
	public void show() {
		// Slides up only from the lowered position. Example: after hide the group is at y = -150,
		// which is <= 50 and marked not visible, so it moves back to 0. The flag flips at once, so
		// a second call during the half-second animation is ignored.
		if(group.getY() <= 50 && menuVisible == false && disable == false) {
			menuVisible = true;
			group.addAction(Actions.moveBy(0, 150, 0.5f));
		}
	}

	/**
	 * Hides the Bottom Menu.
	 */
	public void hide() {
		// Starting at y = 0, the test 0 > -1 passes, so the group slides to y = -150 over 0.5 s
		// and menuVisible becomes false.
		if(group.getY() > -1 && menuVisible== true && disable == false) {
			menuVisible = false;
			group.addAction(Actions.moveBy(0, -150, 0.5f));
		}
	}

	public void disable(boolean disabled) {
		// The flag is stored before show or hide is called, and both of those methods check it.
		disable = disabled;
		if(disabled) {
			// Disabling also switches off the line-of-sight display on the hex layer.
			stateEngine.getHexLayer().getLineOfSight().setShowLOS(false);
			hide();
		} else {
			show();
		}
	}

	/**
	 * Shows the Command Phase buttons.
	 */
	public void showCommandPhaseButtons() {
		Logger.getInstance().writeLogs(tag + "Entered showCommandPhaseButtons");
		// multipler is the slot index. Slot 0 (hideMenu) sits at background X + 2, and slot n sits
		// at X + 1 + 100·n. Example: 6 slots give a width of 604; on a 1280-wide screen X = 640 -
		// 302 = 338, so split is at 439, merge at 539, weaponSwap at 639, los at 739 and nextPhase
		// at 839.
		int multipler = 0;
		// The background is resized and recentred first, because every setPosition below reads its
		// new X.
		setBackgroundImageSize(4 + BUTTON_WIDTH * 6);
		hideMenu.setVisible(true);
		hideMenu.setPosition(backgroundImage.getX() + 2, backgroundImage.getY() + 2);
		multipler++;
		splitUnit.setVisible(true);
		splitUnit.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		multipler++;
		mergeUnits.setVisible(true);
		mergeUnits.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		multipler++;
		weaponSwap.setVisible(true);
		weaponSwap.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		multipler++;
		los.setVisible(true);
		los.setPosition(backgroundImage.getX() + 1 +BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		multipler++;
		nextPhase.setVisible(true);
		nextPhase.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		// Buttons from other phase layouts are hidden here, because visibility persists until some
		// layout changes it.
		assault.setVisible(false);
		smoke.setVisible(false);
		reverse.setVisible(false);
		turnleft.setVisible(false);
		turnright.setVisible(false);
		load.setVisible(false);
	}

	/**
	 * Shows the fire phase buttons.
	 */
	public void showFirePhaseButtons() {
		Logger.getInstance().writeLogs(tag + "Entered showFirePhaseButtons");
		int multipler = 0;
		// Four slots give a 404-pixel background: hideMenu, smoke, los and nextPhase.
		setBackgroundImageSize(4 + BUTTON_WIDTH * 4);
		hideMenu.setVisible(true);
		hideMenu.setPosition(backgroundImage.getX() + 2, backgroundImage.getY() + 2);
		multipler++;
        smoke.setVisible(true);
        // Smoke is forced disabled here. updateSmokeButton then refreshes its count and tooltip
        // and can only keep it disabled, never enable it.
        smoke.setDisabled(true);
        smoke.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
        stateEngine.getHudUI().getBottomMenu().updateSmokeButton();
		multipler++;
		los.setVisible(true);
		los.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		multipler++;
		nextPhase.setVisible(true);
		nextPhase.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		splitUnit.setVisible(false);
		mergeUnits.setVisible(false);
		assault.setVisible(false);
		weaponSwap.setVisible(false);
		reverse.setVisible(false);
		turnleft.setVisible(false);
		turnright.setVisible(false);
		load.setVisible(false);
		exitmap.setVisible(false);
	}

	/**
	 * Shows the defensive phase buttons.
	 */
	public void showDefensivePhaseButtons() {
		Logger.getInstance().writeLogs(tag + "Entered showDefensivePhaseButtons");
		// Unlike the other layouts, this one first slides the menu up if it was hidden, subject to
		// the checks in show.
		show();
		int multipler = 0;
		// Three slots give a 304-pixel background: hideMenu, los and nextPhase.
		setBackgroundImageSize(4 + BUTTON_WIDTH * 3);
		hideMenu.setVisible(true);
		hideMenu.setPosition(backgroundImage.getX() + 2, backgroundImage.getY() + 2);
		multipler++;
		smoke.setVisible(false);
		los.setVisible(true);
		los.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		multipler++;
		nextPhase.setVisible(true);
		nextPhase.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		splitUnit.setVisible(false);
		mergeUnits.setVisible(false);
		assault.setVisible(false);
		weaponSwap.setVisible(false);
		reverse.setVisible(false);
		turnleft.setVisible(false);
		turnright.setVisible(false);
		load.setVisible(false);
		exitmap.setVisible(false);
	}

	/**
	 * Shows the movement phase buttons.
	 */
	public void showMovementPhaseButtons() {
		Logger.getInstance().writeLogs(tag + "Entered showMovementPhaseButtons");
		int multipler = 0;
		// The background is 1004 pixels wide. nextPhase ends up in slot 8, at X + 801.
		setBackgroundImageSize(4 + BUTTON_WIDTH * 10);
		hideMenu.setVisible(true);
		hideMenu.setPosition(backgroundImage.getX() + 2, backgroundImage.getY() + 2);
		multipler++;
		exitmap.setVisible(true);
		// Each time this layout is shown, exit, load, both turn buttons and reverse start
		// disabled. Assault keeps whatever enabled state it already had.
		exitmap.setDisabled(true);
		exitmap.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		multipler++;
		load.setVisible(true);
		load.setDisabled(true);
		load.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		multipler++;
		assault.setVisible(true);
		assault.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		multipler++;
		smoke.setVisible(true);
		smoke.setDisabled(true);
		smoke.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		stateEngine.getHudUI().getBottomMenu().updateSmokeButton();
		multipler++;
		turnleft.setVisible(true);
		turnleft.setDisabled(true);
		turnleft.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		multipler++;
		reverse.setVisible(true);
		reverse.setDisabled(true);
		reverse.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		multipler++;
		turnright.setVisible(true);
		turnright.setDisabled(true);
		turnright.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		multipler++;
		los.setVisible(true);
		los.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		multipler++;
		nextPhase.setVisible(true);
		nextPhase.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		splitUnit.setVisible(false);
		mergeUnits.setVisible(false);
		weaponSwap.setVisible(false);
	}

	/**
	 * Shows the advance phase buttons.
	 */
	public void showAdvancePhaseButtons() {
		Logger.getInstance().writeLogs(tag + "Entered showAdvancePhaseButtons");
		int multipler = 0;
		// Five slots give a 504-pixel background. Here los is in slot 3 and nextPhase in slot 4.
		setBackgroundImageSize(4 + BUTTON_WIDTH * 5);
		hideMenu.setVisible(true);
		hideMenu.setPosition(backgroundImage.getX() + 2, backgroundImage.getY() + 2);
		multipler++;
		turnleft.setVisible(true);
		turnleft.setDisabled(true);
		turnleft.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		multipler++;
		turnright.setVisible(true);
		turnright.setDisabled(true);
		turnright.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		multipler++;
		los.setVisible(true);
		los.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		multipler++;
		nextPhase.setVisible(true);
		nextPhase.setPosition(backgroundImage.getX() + 1 + BUTTON_WIDTH * multipler, backgroundImage.getY() + 2);
		assault.setVisible(false);
		smoke.setVisible(false);
		splitUnit.setVisible(false);
		mergeUnits.setVisible(false);
		weaponSwap.setVisible(false);
		reverse.setVisible(false);
		load.setVisible(false);
		exitmap.setVisible(false);
	}

	/**
	 * Sets size of image background
	 * @param size - size of button area
	 */
	private void setBackgroundImageSize(float size) {
        backgroundImage.setVisible(true);
        backgroundImage.setWidth(size);
		// Centres the background horizontally using the width set just above. Example: on a
		// 1920-wide screen a width of 1004 gives X = 960 - 502 = 458.
		backgroundImage.setX((Gdx.graphics.getWidth() / 2) - backgroundImage.getWidth() / 2);
	}

	/**
	 * Initializes the background image used by the Bottom Menu.
	 */
	private void initializeImageBackGround() {
		// The 12-pixel border on each side keeps the corners unstretched as the width changes from
		// phase to phase.
		NinePatch np = new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"), 12,12,12,12);
		backgroundImage = new Image();
		backgroundImage.setDrawable(new NinePatchDrawable(np));
		// 106 pixels leave room for a 100-pixel button placed 2 pixels above the background's
		// bottom. The starting width of 1126 is replaced by the first phase layout.
		backgroundImage.setHeight(106);
		backgroundImage.setWidth(1126);
		backgroundImage.setVisible(false);
        backgroundImage.setPosition((Gdx.graphics.getWidth() / 2) - backgroundImage.getWidth() / 2, 0);
		group.addActor(backgroundImage);
	}

	private void initializeSplitUnitButton(){
		splitUnit = initializeButton("split");
		// This starting position is replaced whenever a phase layout shows the button. The same
		// holds for the other initializers.
		splitUnit.setPosition(backgroundImage.getX() + 308, backgroundImage.getY() + 2);
		splitUnit.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
				// Button's own click listener, added in its constructor, has already toggled the
				// checked state, so this handler acts only on the click that checked the button.
				// It then unchecks the button at once, so it behaves as a push button.
				if(splitUnit.isChecked()) {
					splitUnit.setChecked(false);
					// Splits the first checked unit button whose Unit is selected. Only one unit
					// is split per click, against the allied or axis units in play depending on
					// which command phase it is. In any other phase nothing happens.
					ArrayList<Button> buttons = stateEngine.getHudUI().getUnitSelection().getButtons();
					for (Button b : buttons) {
						if (b.isChecked()) {
							Unit u = (Unit) b.getUserObject();
							if (u.isSelected()) {
								if (stateEngine.getPhase() == Phase.ALLIED_COMMAND_PHASE) {
									stateEngine.getPlayerController().getPlayerCommandPhase().splitUnit(u, stateEngine.getUnitsLayer().getAlliedUnitsInPlay());
									break;
								} else if (stateEngine.getPhase() == Phase.AXIS_COMMAND_PHASE) {
									stateEngine.getPlayerController().getPlayerCommandPhase().splitUnit(u, stateEngine.getUnitsLayer().getAxisUnitsInPlay());
									break;
								}
							}
						}
					}
				}
				// Cancelling the event stops it from also reaching actors beneath the menu, such
				// as the map.
				event.cancel();
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				super.enter(event, x, y, pointer, fromActor);
				// While the pointer is over a button, MouseImage is told to ignore the map and
				// show a hand cursor. The exit handler undoes both and resets the cursor; every
				// button below repeats this pair.
				MouseImage.getInstance().setIgnore(true);
				MouseImage.getInstance().setMouseHand();
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				super.exit(event, x, y, pointer, toActor);
				MouseImage.getInstance().setIgnore(false);
				MouseImage.getInstance().setHand(false);
				MouseImage.getInstance().mouseImageReset();
			}
		});
		splitUnit.addListener(new TextTooltip(i18NBundle.get("splitunittooltip"), tooltipStyle));
		group.addActor(splitUnit);
	}

	private void initializeMergeUnitsButton(){
		mergeUnits = initializeButton("join");
		mergeUnits.setPosition(backgroundImage.getX() + 308, backgroundImage.getY() + 2);
		mergeUnits.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
				if(mergeUnits.isChecked()){
					mergeUnits.setChecked(false);
					// Gathers the first two distinct selected units from checked unit buttons,
					// skipping buttons named "weapon".
					ArrayList<Button> buttons = stateEngine.getHudUI().getUnitSelection().getButtons();
					int i = 0;
					Unit unit1 = null;
					Unit unit2 = null;
					for(Button b : buttons){
						if(b.isChecked()){
							if(!b.getName().equalsIgnoreCase("weapon")) {
								Unit u = (Unit) b.getUserObject();
								if (u.isSelected()) {
									if (unit1 == null) {
										unit1 = u;
									} else if (unit1 != u) {
										unit2 = u;
										break;
									}
								}
							}
						}
					}
					if(unit1 != null && unit2 != null) {
						// Merges only two units with the same alignment and the same full unit ID.
						// After a merge the button is disabled, so it cannot be pressed again
						// until other code re-enables it.
						if (unit1.getAlignment() == unit2.getAlignment() && unit1.getFullUnitID() == unit2.getFullUnitID()) {
							stateEngine.getPlayerController().getPlayerCommandPhase().mergeUnits(unit1, unit2);
							mergeUnits.setDisabled(true);
						}
					}
				}
				event.cancel();
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				super.enter(event, x, y, pointer, fromActor);
				MouseImage.getInstance().setIgnore(true);
				MouseImage.getInstance().setMouseHand();
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				super.exit(event, x, y, pointer, toActor);
				MouseImage.getInstance().setIgnore(false);
				MouseImage.getInstance().setHand(false);
				MouseImage.getInstance().mouseImageReset();
			}
		});
		mergeUnits.addListener(new TextTooltip(i18NBundle.get("mergeunitstooltip"), tooltipStyle));
		group.addActor(mergeUnits);
	}


	/**
	 * Initializes the assault button.
	 */
	private void initializeAssaultButton(){
		String buttonName = "assault";
		// This button is built by hand rather than through initializeButton. Its checked image is
		// the pressed texture, so it stays visibly held while on, and no actor name is set.
		Button.ButtonStyle style = new Button.ButtonStyle();
		style.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get(buttonName)));
		style.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get(buttonName + "pressed")));
		style.checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get(buttonName + "pressed")));
		style.disabled = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get(buttonName + "disabled")));
		assault = new Button(style);
		assault.setSize(BUTTON_SIZE ,BUTTON_SIZE);
		assault.setVisible(false);
		assault.setPosition(backgroundImage.getX() + 512, backgroundImage.getY() + 2);
		assault.addListener(new ClickListener() {

            public void clicked(InputEvent event, float x, float y) {
                // Input is ignored while the menu is disabled, although the click sound still
                // depends on this test.
                if(!event.getType().equals("touchUp") && disable == false) {
                    SoundsManager.getInstance().playMouseClick();
                    if (assault.isChecked()) {
                        // Turning assault on requires a movement phase and an infantry stack under
                        // the cursor. If no stack is selected, the current stack becomes the
                        // selection; it is then flagged for an assault move and an assault icon is
                        // shown on its hex.
                        if (stateEngine.getPhase().isMovePhase() && stateEngine.getCurrentStack() != null &&
								stateEngine.getCurrentStack().isInfantryStack()) {
                            if (stateEngine.getSelectedStack() == null) {
                                stateEngine.setSelectedStack((UnitStack) stateEngine.getCurrentStack());
                            }
                            stateEngine.getSelectedStack().setAssaultMove(true);
                            stateEngine.getEffectsManager().getCombatIcons().displayAssaultImage(stateEngine.getHexLayer()
                                    .getHexes().get(stateEngine.getSelectedStack().getHexLocation()));
                            // If the stack has already moved this turn, the button locks. Movement
                            // costs are recalculated from its hex with its remaining points
                            // against the opposing side's units in play: axis units for an allied
                            // player, allied units otherwise.
                            if (stateEngine.getSelectedStack().getUnitStackProperties().isMovedInTurn()) {
                                assault.setDisabled(true);
                                Hex hex = stateEngine.getHexLayer().getHexes().get(stateEngine.getSelectedStack().getHexLocation());
                                if (stateEngine.getCurrentPlayerAlignment() == Nationality.ALLIED) {
                                    stateEngine.getHexLayer().calculateMovementCosts(hex, stateEngine.getSelectedStack()
                                            .getMovementPointsRemaining(), stateEngine.getUnitsLayer().getAxisUnitsInPlay());
                                } else {
                                    stateEngine.getHexLayer().calculateMovementCosts(hex, stateEngine.getSelectedStack()
                                            .getMovementPointsRemaining(), stateEngine.getUnitsLayer().getAlliedUnitsInPlay());
                                }
                            }
                        }
                    } else {
						// Turning the toggle off clears the assault flag on the selected stack, if
						// there is one.
						if(stateEngine.getSelectedStack() != null) {
							stateEngine.getSelectedStack().setAssaultMove(false);
						}
                    }
                }
                event.cancel();            }

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				super.enter(event, x, y, pointer, fromActor);
				MouseImage.getInstance().setIgnore(true);
				MouseImage.getInstance().setMouseHand();
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				super.exit(event, x, y, pointer, toActor);
				MouseImage.getInstance().setIgnore(false);
				MouseImage.getInstance().setHand(false);
				MouseImage.getInstance().mouseImageReset();
			}
		});
		assault.addListener(new TextTooltip(i18NBundle.get("assaulttooltip"), tooltipStyle));
		group.addActor(assault);

	}

	/**
	 * Initializes the reverse button
	 */
	private void initializeReverseButton(){
		reverse = initializeButton("reverse");
		reverse.setPosition(backgroundImage.getX() + 716, backgroundImage.getY() + 2);
		reverse.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                BaseStack stack = stateEngine.getCurrentStack();
                // Only a vehicle stack that still has units able to move can reverse. The flag is
                // flipped, the button mirrors it, and movement costs are redone because reversing
                // changes where the stack can go.
                if(stack != null && stack.isVehicleStack() && stack.hasUnitsAvailableToMove()) {
                    Hex hex = stateEngine.getHexLayer().getHexFromHexLocation(stack.getHexLocation());
                    stack.setReverse(!stack.isReversing());
                    reverse.setChecked(stack.isReversing());
                    stateEngine.getHexLayer().calculateMovementCosts(hex, stack);
                }
				event.cancel();
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				super.enter(event, x, y, pointer, fromActor);
				MouseImage.getInstance().setIgnore(true);
				MouseImage.getInstance().setMouseHand();
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				super.exit(event, x, y, pointer, toActor);
				MouseImage.getInstance().setIgnore(false);
				MouseImage.getInstance().setHand(false);
				MouseImage.getInstance().mouseImageReset();
			}
		});
		reverse.addListener(new TextTooltip(i18NBundle.get("reversetooltip"), tooltipStyle));
		group.addActor(reverse);
	}

	/**
	 * Initializes the Turn Right button
	 */
	private void initializeTurnRightButton(){
		turnright = initializeButton("turnright");
		turnright.setPosition(backgroundImage.getX() + 716, backgroundImage.getY() + 2);
		turnright.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                if(stateEngine.getCurrentStack() != null){
					// Turning is not done here; the notification is handled by whatever listens
					// for VEHICLE_RIGHT_TURN. The left-turn and exit-map buttons follow the same
					// pattern.
					EventNotifier.getInstance().sendNotification(EventMessages.VEHICLE_RIGHT_TURN);
				}
				event.cancel();
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				super.enter(event, x, y, pointer, fromActor);
				MouseImage.getInstance().setIgnore(true);
				MouseImage.getInstance().setMouseHand();
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				super.exit(event, x, y, pointer, toActor);
				MouseImage.getInstance().setIgnore(false);
				MouseImage.getInstance().setHand(false);
				MouseImage.getInstance().mouseImageReset();
			}
		});
		turnright.addListener(new TextTooltip(i18NBundle.get("righttooltip"), tooltipStyle));
		group.addActor(turnright);
	}

	/**
	 * Initializes the Turn Left button
	 */
	private void initializeTurnLeftButton(){
		turnleft = initializeButton("turnleft");
		turnleft.setPosition(backgroundImage.getX() + 716, backgroundImage.getY() + 2);
        turnleft.addListener(new ClickListener() {
    public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
				if(stateEngine.getCurrentStack() != null){
					EventNotifier.getInstance().sendNotification(EventMessages.VEHICLE_LEFT_TURN);
				}
				event.cancel();
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				super.enter(event, x, y, pointer, fromActor);
				MouseImage.getInstance().setIgnore(true);
				MouseImage.getInstance().setMouseHand();
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				super.exit(event, x, y, pointer, toActor);
				MouseImage.getInstance().setIgnore(false);
				MouseImage.getInstance().setHand(false);
				MouseImage.getInstance().mouseImageReset();
			}
		});
		turnleft.addListener(new TextTooltip(i18NBundle.get("lefttooltip"), tooltipStyle));
		group.addActor(turnleft);

	}

	/**
	 * Initializes the Load Transport button.
	 */
	private void initializeLoadButton(){
		load = initializeButton("load");
		// The checked image is swapped to the pressed texture, so the button looks held down while
		// loading or unloading is under way.
		load.getStyle().checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset
				.get(load.getName() + "pressed")));
		load.setPosition(backgroundImage.getX() + 716, backgroundImage.getY() + 2);
		load.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
				BaseStack stack = stateEngine.getCurrentStack();
				if(stack != null) {
					// A click that checks the button starts an action, but only when no unload is
					// running. A transport with passengers to drop starts an unload, while an
					// infantry or gun stack starts a load.
					if (load.isChecked() && !stateEngine.isUnloadInProgress()) {
						if (stack.isTransportStack() && stack.canUnloadPassengers()) {
							load.setChecked(true);
							EventNotifier.getInstance().sendNotification(EventMessages.START_UNLOAD_PASSENGER);
						} else if (stack.isInfantryStack() || stack.isGunStack()) {
							EventNotifier.getInstance().sendNotification(EventMessages.START_LOAD_PASSENGER);
						}
					} else {
						// A click that unchecks the button, or any click while an unload is
						// running, finishes the unload. It clears the unload state and hides the
						// unload hexes. It re-enables exit if the stack's hex is an exit hex, then
						// recalculates movement costs from that hex.
						if (stateEngine.isUnloadInProgress()) {
							stateEngine.unloadFinished();
							stateEngine.getHexLayer().hideUnloadHexes();
							load.setChecked(false);
							stateEngine.getPlayerController().getTransportLoader().endUnload();
							Hex hex = stateEngine.getHexLayer().getHexFromHexLocation(stack.getHexLocation());
							if (hex.isExit()) {
								exitmap.setDisabled(false);
							}
							stateEngine.getHexLayer().calculateMovementCosts(hex, stack);
						}
						// Here the event is cancelled only in the finishing branch; the starting
						// branch lets the click propagate.
						event.cancel();
					}
				}
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				super.enter(event, x, y, pointer, fromActor);
				MouseImage.getInstance().setIgnore(true);
				MouseImage.getInstance().setMouseHand();
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				super.exit(event, x, y, pointer, toActor);
				MouseImage.getInstance().setIgnore(false);
				MouseImage.getInstance().setHand(false);
				MouseImage.getInstance().mouseImageReset();
			}
		});
		load.addListener(new TextTooltip(i18NBundle.get("loadvehicletooltip"), tooltipStyle));
		group.addActor(load);
	}

	/**
	 * Resets the Transport Load button.
	 */
	public void resetLoadButton() {
		// Unchecks and disables the load button so it is ready for the next stack.
		load.setChecked(false);
		load.setDisabled(true);
	}

	/**
	 * Initializes the Smoke Button
	 */
	private void initializeSmokeButton(){
		smoke = new SmokeButton();
		smoke.setHeight(BUTTON_SIZE);
		smoke.setWidth(BUTTON_SIZE);
		smoke.setVisible(false);
		smoke.setDisabled(true);
		smoke.setPosition(backgroundImage.getX() + 920, backgroundImage.getY() + 2);
		smoke.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // The click only plays a sound. Deploying smoke is driven by the button's checked
                // state, which is exposed through isDeployingSmoke.
                SoundsManager.getInstance().playMouseClick();
				event.cancel();
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				super.enter(event, x, y, pointer, fromActor);
				MouseImage.getInstance().setIgnore(true);
				MouseImage.getInstance().setMouseHand();
			}


			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				super.exit(event, x, y, pointer, toActor);
				MouseImage.getInstance().setIgnore(false);
				MouseImage.getInstance().setHand(false);
				MouseImage.getInstance().mouseImageReset();
			}
		});
		// The first tooltip shows the smoke count of whichever player is current at construction
		// time.
		smokeEventListener = new TextTooltip(i18NBundle.format("smoketooltip", stateEngine.getCurrentPlayerSmoke()),
				tooltipStyle);
		smoke.addListener(smokeEventListener);
		group.addActor(smoke);
	}

	/**
	 * Initializes the Exit Map Button.
	 */
	private void initializeExitMapButton(){
		exitmap = initializeButton("exitmap");
		exitmap.setPosition(backgroundImage.getX() + 716, backgroundImage.getY() + 2);
        exitmap.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                if(stateEngine.getCurrentStack() != null){
					EventNotifier.getInstance().sendNotification(EventMessages.EXIT_MAP);
				}
				event.cancel();
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				super.enter(event, x, y, pointer, fromActor);
				MouseImage.getInstance().setIgnore(true);
				MouseImage.getInstance().setMouseHand();
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				super.exit(event, x, y, pointer, toActor);
				MouseImage.getInstance().setIgnore(false);
				MouseImage.getInstance().setHand(false);
				MouseImage.getInstance().mouseImageReset();
			}
		});
		exitmap.addListener(new TextTooltip(i18NBundle.get("exitmaptooltip"), tooltipStyle));
		group.addActor(exitmap);
	}

	/**
	 * Checks to see if selected units meet conditions for weapon swap.
	 * @return True is units meet conditions for weapon swap.
	 */
	public boolean isWeaponSwapLegal() {
		// Legal only when exactly two infantry are selected, at least one of them holds a support
		// weapon, and each can carry the other's weapon. Example: with one or three infantry
		// selected the result is false, whatever weapons they hold.
		boolean isLegal = false;
		ArrayList<Unit> selectedUnits = stateEngine.getHudUI().getUnitSelection().getSelectedInfantry();
		if(selectedUnits.size() == 2) {
			Unit unit1 = selectedUnits.get(0);
			Unit unit2 = selectedUnits.get(1);
			if(unit1.hasSupportWeapon() || unit2.hasSupportWeapon()) {
				if (unit1.canCarrySupportWeapon(unit2.getSupportWeapon()) && unit2.canCarrySupportWeapon(unit1.getSupportWeapon())) {
					isLegal = true;
				}
			}
		}
		return isLegal;
	}

	/**
	 * Initializes the weapon swap button.
	 */
	private void initializeWeaponSwapButton(){
		weaponSwap = initializeButton("weaponswap");
		weaponSwap.setPosition(backgroundImage.getX() + 920, backgroundImage.getY() + 2);

		weaponSwap.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
				// Acts only when the click checked the button, and unchecks it straight away, as
				// split and merge do.
				if(weaponSwap.isChecked()) {
					weaponSwap.setChecked(false);
					ArrayList<Button> buttons = stateEngine.getHudUI().getUnitSelection().getButtons();
					int i = 0;
					Unit unit1 = null;
					Unit unit2 = null;
					for (Button b : buttons) {
						// Collects the first two selected units from checked buttons not named
						// "weapon" and passes them to the command phase. isWeaponSwapLegal is not
						// consulted in this handler.
						if (!b.getName().equals("weapon")) {
							if (b.isChecked()) {
								Unit u = (Unit) b.getUserObject();
								if (u.isSelected()) {
									if (unit1 == null) {
										unit1 = u;
									} else {
										unit2 = u;
										break;
									}
								}
							}
						}
					}
					if (unit1 != null && unit2 != null) {
						stateEngine.getPlayerController().getPlayerCommandPhase().weaponSwap(unit1, unit2);
					}
				}
				event.cancel();
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				super.enter(event, x, y, pointer, fromActor);
				MouseImage.getInstance().setIgnore(true);
				MouseImage.getInstance().setMouseHand();
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				super.exit(event, x, y, pointer, toActor);
				MouseImage.getInstance().setIgnore(false);
				MouseImage.getInstance().setHand(false);
				MouseImage.getInstance().mouseImageReset();
			}
		});
		weaponSwap.addListener(new TextTooltip(i18NBundle.get("weaponswaptooltip"), tooltipStyle));
		group.addActor(weaponSwap);
	}

	/**
	 * Initializes the line of sight button.
	 */
	private void initializeLOSButton(){
		los = initializeButton("los");
		// The checked image is the pressed texture, so the toggle looks lit while line of sight is
		// on.
		los.getStyle().checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("lospressed")));
		los.setPosition(backgroundImage.getX() + 920, backgroundImage.getY() + 2);
		los.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if(disable == false) {
                    SoundsManager.getInstance().playMouseClick();
                    // Turning LOS on only records the flag for other code to read. Turning it off
                    // also hides the LOS display at once.
                    if (los.isChecked()) {
                        losChecked = true;
                    } else {
                        losChecked = false;
                        stateEngine.getHexLayer().getLineOfSight().setShowLOS(false);
                    }
                }
				event.cancel();
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				super.enter(event, x, y, pointer, fromActor);
				MouseImage.getInstance().setIgnore(true);
				MouseImage.getInstance().setMouseHand();
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				super.exit(event, x, y, pointer, toActor);
				MouseImage.getInstance().setIgnore(false);
				MouseImage.getInstance().setHand(false);
				MouseImage.getInstance().mouseImageReset();
			}
		});
		los.addListener(new TextTooltip(i18NBundle.get("lostooltip"), tooltipStyle));
		group.addActor(los);

	}

	/**
	 * Initializes the Next Phase button
	 */
	private void initializeNextPhaseButton(){
		nextPhase = initializeButton("nextphase");
		nextPhase.setPosition(backgroundImage.getX() + 1022, backgroundImage.getY() + 2);
		nextPhase.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
				// The phase advances only when no combat is running, it is a human player's phase
				// and the button is enabled. It then plays the phase stinger, stops the armour
				// move sound, hides the unit selection and advances. The button is unchecked so it
				// does not stay held.
				if(!stateEngine.isCombatInProgress() && stateEngine.isHumanPlayerPhase()) {
					if (!nextPhase.isDisabled()) {

						SoundsManager.getInstance().playSound("VV_Music_Stinger_Phase", false);
						SoundsManager.getInstance().stopArmourMoveSound();
						stateEngine.getHudUI().getUnitSelection().hide();
						stateEngine.getNextPhase().nextPhase();
						nextPhase.setChecked(false);
						if (stateEngine.isTutorial()) {
							EventNotifier.getInstance().sendNotification(EventMessages.HIDE_TUTORIAL);
						}
						event.cancel();
					}
				}
			}

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				super.enter(event, x, y, pointer, fromActor);
				MouseImage.getInstance().setIgnore(true);
				MouseImage.getInstance().setMouseHand();
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				super.exit(event, x, y, pointer, toActor);
				MouseImage.getInstance().setIgnore(false);
				MouseImage.getInstance().setHand(false);
				MouseImage.getInstance().mouseImageReset();
			}
		});
		// The starting tooltip names the fire phase. changeNextPhaseTooltipText replaces the text
		// later.
		nextPhaseEventListener = new TextTooltip(i18NBundle.format("nextphasetooltip", i18NBundle.get("firephase")),
				tooltipStyle);
		nextPhase.addListener(nextPhaseEventListener);
		group.addActor(nextPhase);
	}

	private void initializeHideMenuButton() {
		hideMenu = initializeButton("hidemenu");
		// The y offset of 6 is only a starting value; each phase layout repositions hideMenu at
		// background Y + 2.
		hideMenu.setPosition(backgroundImage.getX() + 1022, backgroundImage.getY() + 6);
		hideMenu.addListener(new ClickListener() {
			public void clicked(InputEvent event, float x, float y){
				// Slides the menu down, subject to the checks in hide, and unchecks the button so
				// it does not stay held.
				hide();
				hideMenu.setChecked(false);
			}
		});
		hideMenu.addListener(new TextTooltip(i18NBundle.get("hidebottommenutooltip"), tooltipStyle));
		group.addActor(hideMenu);
	}

	private void initializeShowMenuButton() {
		Button.ButtonStyle style = new Button.ButtonStyle();
		style.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("showmenu")));
		style.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("showmenu")));
		style.checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get("showmenu")));
		showMenu = new Button(style);
		showMenu.setHeight(62);
		showMenu.setWidth(85);
		// The button is 85 pixels wide and sits at screen centre minus 42, so it is centred within
		// a pixel at the bottom edge.
		showMenu.setPosition((Gdx.graphics.getWidth() / 2) - 42,  0);
        showMenu.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y){
                SoundsManager.getInstance().playMouseClick();
                show();
                event.cancel();
            }
        });
	}
	
	public void changeNextPhaseTooltipText(String text) {
		// Edits the label of the first TextTooltip on nextPhase in place instead of replacing the
		// listener. Wrapping is turned off and the text is centred so it stays on one line.
		Array<EventListener> listeners = nextPhase.getListeners();
		for(EventListener listener : listeners) {
			if(listener instanceof TextTooltip) {
				((Label) ((TextTooltip) listener).getContainer().getActor()).setText(text);
				((Label) ((TextTooltip) listener).getContainer().getActor()).setWrap(false);
				((Label) ((TextTooltip) listener).getContainer().getActor()).setAlignment(Align.center);
				break;
			}
		}
	}

	public void updateSmokeButton() {
		// Passes the current player's smoke count to the button and rebuilds its tooltip.
		stateEngine.getHudUI().getBottomMenu().getSmoke().updateButton(stateEngine.getCurrentPlayerSmoke());
		changeSmokeTooltipText();
		// Smoke costs 2 in a fire phase and 1 otherwise. Example: a player with 1 smoke in a fire
		// phase gets a disabled button. This method only ever disables, never enables.
		int smokeCost = 1;
		if(stateEngine.getPhase().isFirePhase()) smokeCost = 2;
		if(stateEngine.getCurrentPlayerSmoke() < smokeCost) {
			smoke.setDisabled(true);
		}
	}
	
	public void changeSmokeTooltipText() {
		// Outside movement and fire phases no new tooltip is built, and the old listener is simply
		// re-added with its old count.
		smoke.removeListener(smokeEventListener);
		if(stateEngine.getPhase().isMovePhase() || stateEngine.getPhase().isFirePhase()) {
			smokeEventListener = new TextTooltip(i18NBundle.format("smoketooltip", stateEngine.getCurrentPlayerSmoke()),
					tooltipStyle);
		}
		smoke.addListener(smokeEventListener);
	}
	
	/**
	 * Builds the smoke tooltip from a chosen side's count rather than the current player's: allied
	 * when allied is true, axis otherwise.
	 */
	public void initializeSmokeTooltipText(boolean allied) {
		smoke.removeListener(smokeEventListener);
		if(allied) {
			smokeEventListener = new TextTooltip(i18NBundle.format("smoketooltip", stateEngine.getAlliedSmoke()),
					tooltipStyle);
		} else {
			smokeEventListener = new TextTooltip(i18NBundle.format("smoketooltip", stateEngine.getAxisSmoke()),
					tooltipStyle);
		}
		smoke.addListener(smokeEventListener);
	}
	
	/**
	 * Initializes a button that is part of the Bottom Menu.
	 * @param buttonName The name of the button.
	 * @return The button to create.
	 */
	private Button initializeButton(String buttonName) {
		// Loads the textures named buttonName, buttonName + "pressed" and buttonName + "disabled".
		// The checked image reuses the up texture, so a checked button looks unpressed unless a
		// caller swaps it, as load and los do.
		Button.ButtonStyle style = new Button.ButtonStyle();
		style.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get(buttonName)));
		style.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get(buttonName + "pressed")));
		style.checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get(buttonName)));
		style.disabled = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.bottomMenu.asset.get(buttonName + "disabled")));
		Button button = new Button(style);
		// The name is what the load initializer reads back to find its pressed texture.
		button.setName(buttonName);
		button.setSize(BUTTON_SIZE ,BUTTON_SIZE);
		button.setVisible(false);
		return button;
	}

	/**
	 * @return the assault
	 */
	public Button getAssault() {
		return assault;
	}

	public SmokeButton getSmoke() {
		return smoke;
	}
	
	public boolean isDeployingSmoke() {
		// True while the smoke toggle is checked.
		return getSmoke().isChecked();
	}

	public Button getSplitUnit() {
		return splitUnit;
	}

	public Button getMergeUnits() {
		return mergeUnits;
	}

	public Button getLos() {
		return los;
	}

	public Button getNextPhase() {
		return nextPhase;
	}

	public boolean isMenuVisible() {
		return menuVisible;
	}

	public Button getWeaponSwap() {
		return weaponSwap;
	}

	public Button getReverse() {
		return reverse;
	}

	public Button getLeftTurn() {
		return turnleft;
	}

	public Button getRightTurn() {
		return turnright;
	}

	public Button getLoadTransport() {
		return load;
	}

	public Button getExit() {
		return exitmap;
	}

	public boolean isLosChecked() {
		return losChecked;
	}

	public void setLosChecked(boolean losChecked) {
		this.losChecked = losChecked;
	}

	public void resize() {
		// Each call raises the background and six buttons by a quarter of the screen height, and
		// repeated calls add up. Example: on a 720-pixel-high screen everything moves up 180
		// pixels per call.
		backgroundImage.setPosition(backgroundImage.getX(), backgroundImage.getY() + Gdx.graphics.getHeight() * 0.25f);
		nextPhase.setY(nextPhase.getY() + Gdx.graphics.getHeight() * 0.25f);
		mergeUnits.setY(mergeUnits.getY() + Gdx.graphics.getHeight() * 0.25f);
		splitUnit.setY(splitUnit.getY() + Gdx.graphics.getHeight() * 0.25f);
		los.setY(los.getY() + Gdx.graphics.getHeight() * 0.25f);
		weaponSwap.setY(weaponSwap.getY() + Gdx.graphics.getHeight() * 0.25f);
		hideMenu.setY(hideMenu.getY() + Gdx.graphics.getHeight() * 0.25f);
	}
}
