/*
 * Builds and drives a close-combat summary panel: a scene2d Group of images, labels and buttons
 * that is added to the stage once and reused for every combat. The constructor creates each actor
 * hidden inside the group, positioned relative to a background panel that must exist first.
 * show(CloseCombatModifiers) hides everything, fades the group in, then stacks rows top-down by
 * lowering one Y offset, choosing textures from the combat values. showDiceResults and
 * resetDiceResults swap the dice image later, while the close button, hide() and the HIDE_POPUPS
 * event received as an Observer fade the group out.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.Combat.CloseCombatModifiers;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;

import java.util.Observable;
import java.util.Observer;

/**
 * Registers itself with EventNotifier in the constructor, so it stays an observer for as long as
 * the notifier holds it and can be hidden by broadcast events.
 */
public class CloseCombatPopUp implements Observer{

	//States
	private final StateEngine stateEngine;
	
	//Group for popUp Group
	private Group group;
	
    private Image backGroundImage;

    private Image attackerLeaderModifierImage;

    private Image defendersLeaderModifierImage;

    /**
     * Points at whichever of the four attacker grenade images show() picked last; it starts as the
     * one-grenade image.
     */
    private Image grenadeModifierImage;
    private Image grenadeModifier1Image;
    private Image grenadeModifier2Image;
    private Image grenadeModifier3Image;
    private Image grenadeModifier4Image;
    
    /**
     * Defender counterparts of the attacker grenade images, so both sides can show their own
     * grenade row at the same time.
     */
    private Image defenderGrenadeModifier1Image;
    private Image defenderGrenadeModifier2Image;
    private Image defenderGrenadeModifier3Image;
    private Image defenderGrenadeModifier4Image;
    
    /**
     * Points at whichever defender grenade image show() picked last and is positioned and shown in
     * place of a fresh actor.
     */
    private Image defenderGrenadeModifierImage;

    
    private Image diceRollImage;

    private Image combatResultTableImage;



    private Image attackersAPFPImage;

    private Image defendersAPFPImage;
    
    /**
     * Vertical frame moved along the combat result table to mark the odds column; the horizontal
     * frame outlines the whole table row.
     */
    private Image rectangleVerticleImage;
    
    private Image rectangleHorizontalImage;
    
    /**
     * Shown in a side's modifier row only when that side has neither a leader nor a grenade
     * modifier, so the row is never left blank.
     */
    private Image attackerNoneImage;
    
    private Image defenderNoneImage;


	private Label attackersAPFPLabel;
    private Label combatResultsTableLabel;
    private Label diceRollTotalLabel;
    private Label combatResult;
    private Label attackerDiceModifierLabel;
    private Label defendersKillModifierLabel;
    private Label attackingLeaderModifierLabel;
    private Label killNumberLabel;
    /**
     * Reused for several messages: show() overwrites its text with the attacker's casualty count.
     */
    private Label attackingCasualtyLosses;
    /**
     * Holds the defender's casualty count, and show() overwrites it with the attackers-win text
     * when the defender is wiped out.
     */
    private Label defendingCasualtyLosses;
    private Label attackingCasualtyResult;
    private Label defendingCasualtyResult;
    private Label defendingAPFPLabel;
    private Label oddsRatio;
    
    private TextButton closeButton;
    
    

    private I18NBundle i18NBundle;

    /**
     * Combat result icons at a fixed 156x136 size, added hidden to the group; none of the methods
     * here change their visibility.
     */
    private Image casualtiesImage;

    private Image destroyedImage;

    private Image missedImage;

    private Image nodamageImage;

    private Image pinnedImage;

    private Image helpImage;




    /**
     * Builds every actor once and attaches the group to the given stage, so later calls only
     * reposition, retexture and toggle visibility.
     */
    public CloseCombatPopUp(StateEngine stateEngine, Stage stage) {
        
    	this.stateEngine = stateEngine;
    	
    	group = new Group();
        // Localized strings come from the game menu loader's bundle, so it must be loaded before
        // this popup is constructed.
        i18NBundle = GameMenuLoader.instance.localization;
        EventNotifier.getInstance().addObserver(this);


        // The background goes first because most later actors and the close button take their
        // positions from its X, Y, width and height.
        initializeImageBackGround();


        initializeAttackerLeaderModifierImage();


        initializeDefendersLeaderModifierImage();

        initializeAttackersAPFPImage();

        initializeDefendersAPFPImage();

        initializeDiceRollImage();
        
        initializeNoneImage();

        initializeCombatResultLabel();
        initializeCombatResultsTableImage();
        initializeRectangleHorizontalImage();
        initializeRectangleVerticleImage();

        initializeAttackingLeaderModifierLabel();
        
        initializeGrenadeModifierImage();

        initializeAttackingAPFPLabel();
        
        initializeDefendingAPFPLabel();

        initializeDiceRollTotalLabel();

        initializeAttackerDiceModifierLabel();

        initializeDefendersKillModifierLabel();
        
        initializeCombatResultLabel();

        initializeCombatResultsTableLabel();

        initializeAttackingCasualtyResultLabel();

        initializeDefendingCasualtyResultLabel();

        initializeAttackingCasualtyLossesLabel();

        initializeDefendingCasualtyLossesLabel();
        
        initializeOddsLabel();
        initializeKillLabel();
        
        initializeCloseButton();
        
        
        
        initializeCombatIcons();
        
        initializeHelpImage();

        // Adding the group last means the stage receives a group already holding every child
        // actor.
        stage.addActor(group);
    }




	/**
	 * Lays the panel out from scratch for one combat: every actor is hidden first so nothing from
	 * an earlier combat remains, then rows are placed top-down with adjustmentY growing by 40 per
	 * row. Worked trace: labels and images land at top-40, top-80, top-120 and top-160, an extra
	 * 60 puts the table at top-260, and the attacker dice modifier label at top-300.
	 */
	public void show(CloseCombatModifiers combatModifiers) {
		backGroundImage.setVisible(false);
		attackersAPFPLabel.setVisible(false);
		attackerDiceModifierLabel.setVisible(false);
		defendersKillModifierLabel.setVisible(false);
		attackingLeaderModifierLabel.setVisible(false);
		grenadeModifierImage.setVisible(false);
		diceRollTotalLabel.setVisible(false);
		combatResult.setVisible(false);
		attackingCasualtyResult.setVisible(false);
		defendingCasualtyResult.setVisible(false);
		attackingCasualtyLosses.setVisible(false);
		defendingCasualtyLosses.setVisible(false);
		defendingAPFPLabel.setVisible(false);
		oddsRatio.setVisible(false);
		killNumberLabel.setVisible(false);
		backGroundImage.setVisible(false);
		attackerLeaderModifierImage.setVisible(false);
		defendersLeaderModifierImage.setVisible(false);
		defenderNoneImage.setVisible(false);
		attackerNoneImage.setVisible(false);
		
		diceRollImage.setVisible(false);
		
		combatResult.setVisible(false);
		attackersAPFPImage.setVisible(false);

		defendersAPFPImage.setVisible(false);
		diceRollTotalLabel.setVisible(false);
		diceRollImage.setVisible(false);
		combatResultsTableLabel.setVisible(false);
		combatResultTableImage.setVisible(false);
		rectangleVerticleImage.setVisible(false);
		rectangleHorizontalImage.setVisible(false);
		closeButton.setVisible(false);
		helpImage.setVisible(false);
		
		// The grenade images are chosen per call, so all eight are hidden here; otherwise an image
		// picked for an earlier combat with a different count would stay visible.
		hideAllGrenadeModifiers();
		
		
		
		// Actions run on the next stage act, so the group becomes visible and fades alpha up to 1
		// over 0.2 seconds while the children below are already set.
		group.addAction(Actions.sequence(
                Actions.visible(true),
                Actions.fadeIn(0.2F)));
		// Shared vertical cursor: each placed row uses top - (height + adjustmentY) and then
		// usually adds 40, so later rows sit lower on the panel.
		int adjustmentY = 0;
		
        backGroundImage.setVisible(true);

        int height = 40;

        attackersAPFPLabel.setPosition(backGroundImage.getX() + 10, backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY));

        adjustmentY += 40;

		attackersAPFPLabel.setVisible(true);

        // Any APFP above 40 uses the single "apfp41" texture; otherwise the key is built from the
        // value, for example 17 gives "apfp17".
        if(combatModifiers.getAttackingAPFP() > 40) {
            attackersAPFPImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("apfp41"))));
        }
        else{
            attackersAPFPImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("apfp"+combatModifiers.getAttackingAPFP()))));
        }

        // Centred horizontally: for a 320-wide panel and an 80-wide image the X offset is 160 - 40
        // = 120.
        attackersAPFPImage.setPosition(backGroundImage.getX() + (backGroundImage.getWidth()/2 - attackersAPFPImage.getWidth()/2), backGroundImage.getY()
                + backGroundImage.getHeight() - (height + adjustmentY));

        adjustmentY += 40;

		attackersAPFPImage.setVisible(true);

        defendingAPFPLabel.setPosition(backGroundImage.getX() + 10,
                backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY));
        adjustmentY += 40;

		defendingAPFPLabel.setVisible(true);

        if(combatModifiers.getDefendingAPFP() > 40) {
            defendersAPFPImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("apfp41"))));
        }
        else{
            defendersAPFPImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("apfp"+combatModifiers.getDefendingAPFP()))));
        }

        defendersAPFPImage.setPosition(backGroundImage.getX() + (backGroundImage.getWidth()/2 - defendersAPFPImage.getWidth()/2), backGroundImage.getY()
                + backGroundImage.getHeight() - (height + adjustmentY));

        adjustmentY += 40;
		defendersAPFPImage.setVisible(true);
		// Extra 20 pixels of gap before the combat result table, taking the cursor from 200 to
		// 220.
		adjustmentY += 20;
		
        combatResultTableImage.setPosition(backGroundImage.getX() + 10,
                backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY));

		combatResultTableImage.setVisible(true);
		adjustmentY += 40;

        // The horizontal frame is offset 3 pixels left and down so it outlines the table image
        // rather than sitting on its edge.
        rectangleHorizontalImage.setPosition(combatResultTableImage.getX() - 3, combatResultTableImage.getY() + -3);

		rectangleHorizontalImage.setVisible(true);

        // Pick the odds column of the combat result table to highlight
        float ratio = (float) combatModifiers.getAttackingAPFP()/combatModifiers.getDefendingAPFP();
        // X offset of the highlighted column inside the table; for the 2.4 example it becomes 126.
        int x = 0;
        if(ratio < 0.33F){
        	x = 0;
        }
        else if(ratio >= 0.33F && ratio < 0.5F){
        	x = 32;
        }
        else if(ratio >= 0.5F && ratio < 1.0F){
        	x= 64;
        }
        else if( ratio >= 1.0F && ratio < 2.0F){
        	x = 95;
        }
        else if(ratio >= 2.0F && ratio < 3.0F){
        	x = 126;
        }
        else if(ratio >= 3.0F && ratio < 4.0F){
        	x = 157;
        }
        else{
        	x = 188;
        }
        // The column frame is drawn 47 pixels plus the column offset from the table's left edge,
        // so ratio 2.4 puts it at table X + 173, 3 pixels below the table's Y.
        rectangleVerticleImage.setPosition(combatResultTableImage.getX() + (47 + x), combatResultTableImage.getY() - 3);
        rectangleVerticleImage.setVisible(true);
        
        attackerDiceModifierLabel.setPosition(backGroundImage.getX() + 10,
                backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY));
        adjustmentY += 40;

		attackerDiceModifierLabel.setVisible(true);
        // Set when either attacker modifier is shown; if it stays false the "none" image fills the
        // row instead.
        boolean attackerKillModifier = false;

        // Records that the leader image already occupies this row, so a grenade image must share
        // the row instead of taking the next one.
        boolean xmodifier = false;
		if(combatModifiers.getAttackingLeaderModifier() > 0){
            // The leader texture key is built from the modifier value, for example 2 gives
            // "leader-2"; only positive values are drawn.
            attackerLeaderModifierImage.setDrawable(
					new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("leader-" + combatModifiers.getAttackingLeaderModifier())))
			);

            attackerLeaderModifierImage.setPosition(backGroundImage.getX() + (backGroundImage.getWidth()/2 - attackerLeaderModifierImage.getWidth()/2)
                    , backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY));
            adjustmentY += 40;

			attackerLeaderModifierImage.setVisible(true);
			
			attackerKillModifier = true;
			xmodifier = true;
			
		}

        // Only a negative grenade modifier adds the grenade image, and the image is picked by the
        // grenade count, not by the modifier value.
        if(combatModifiers.getAttackerGrenadeModifier() < 0){
        	 
            grenadeModifierImage = getGrenadeModifierImage(combatModifiers.getAttackerGrenadeCoount());


            // When the leader is already shown, the cursor steps back 40 so both images share one
            // row: the leader moves left to X + 40 and the grenade sits at X + 200. With the trace
            // above both land at top-340, and the cursor ends at 340 again.
            if(xmodifier){
            	adjustmentY -= 40;
                attackerLeaderModifierImage.setPosition(backGroundImage.getX() + 40
                        , backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY));

                grenadeModifierImage.setPosition(backGroundImage.getX() + 200, backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY));
            }
            else {
                grenadeModifierImage.setPosition(backGroundImage.getX() + (backGroundImage.getWidth() / 2 - grenadeModifierImage.getWidth() / 2)
                        , backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY));
            }
            adjustmentY += 40;

            grenadeModifierImage.setVisible(true);
			attackerKillModifier = true;

        }

        // Without any attacker modifier the centred "none" image takes the row and the cursor
        // still moves by 40, so the defender section lines up the same way.
        if(!attackerKillModifier){
            attackerNoneImage.setPosition(backGroundImage.getX() + (backGroundImage.getWidth()/2 - attackerNoneImage.getWidth()/2)
                    , backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY));
            adjustmentY += 40;
            attackerNoneImage.setVisible(true);
        }



        defendersKillModifierLabel.setPosition(backGroundImage.getX() + 10,
                backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY));
        adjustmentY += 40;

		defendersKillModifierLabel.setVisible(true);

        // Same row rules as the attacker section, using the defender's leader value, grenade count
        // and "none" image.
        boolean defenderKillModifier = false;

        // Reset because the flag from the attacker section must not make the defender grenade
        // share a row the defender leader never took.
        xmodifier = false;
		if(combatModifiers.getDefendingLeaderModifier() > 0){
            defendersLeaderModifierImage.setDrawable(
					new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("leader-" + combatModifiers.getDefendingLeaderModifier())))
			);
            defendersLeaderModifierImage.setPosition(backGroundImage.getX() + (backGroundImage.getWidth()/2 - defendersLeaderModifierImage.getWidth()/2)
                    , backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY));
            adjustmentY += 40;

			defendersLeaderModifierImage.setVisible(true);
			
			defenderKillModifier = true;
			xmodifier = true;
		}
       
        if(combatModifiers.getDefenderGrenadeModifier() < 0){
        	defenderGrenadeModifierImage = getDefenderGrenadeModifierImage( combatModifiers.getDefenderGrenadeCount());


            if(xmodifier){
            	adjustmentY -= 40;
                defendersLeaderModifierImage.setPosition(backGroundImage.getX() + 40, backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY));
                defenderGrenadeModifierImage.setPosition(backGroundImage.getX() + 200
                        , backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY));
            }
            else {
                // Centring here uses the width of grenadeModifierImage, the attacker's current
                // choice, not the defender image's own width.
                defenderGrenadeModifierImage.setPosition(backGroundImage.getX() + (backGroundImage.getWidth() / 2 - grenadeModifierImage.getWidth() / 2)
                        , backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY));
            }
            adjustmentY += 40;
            
            defenderGrenadeModifierImage.setVisible(true);
            defenderKillModifier = true;
        }

        if(!defenderKillModifier){
            defenderNoneImage.setPosition(backGroundImage.getX() + (backGroundImage.getWidth()/2 - defenderNoneImage.getWidth()/2)
                    , backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY));
            adjustmentY += 40;
            defenderNoneImage.setVisible(true);
        }
		diceRollTotalLabel.setPosition(backGroundImage.getX() + 10, backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY));

		adjustmentY += 40;
		diceRollTotalLabel.setVisible(true);

        // The dice image is placed centred under the dice total label here, though showDiceResults
        // and resetDiceResults later move it beside the label.
        diceRollImage.setPosition(backGroundImage.getX() + (backGroundImage.getWidth()/2 - diceRollImage.getWidth()/2)
                , backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY));
		diceRollImage.setVisible(true);
		
		adjustmentY += 40;
		combatResultsTableLabel.setPosition(backGroundImage.getX() + 10, backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY));

		adjustmentY += 40;
		combatResultsTableLabel.setVisible(true);

        // Casualty lines are added only for positive counts, each taking its own row; with no
        // casualties on either side nothing is added here.
        if(combatModifiers.getDefendingCasualtyPoints() > 0){

            // The text is rebuilt on every show() from the localized prefix and the count, for
            // example "prefix : 3".
            defendingCasualtyLosses.setText(i18NBundle.get("defendersclosecombatcasualities") + " : " + combatModifiers.getDefendingCasualtyPoints());
            defendingCasualtyLosses.setPosition(backGroundImage.getX() + 10, backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY));
            adjustmentY += 40;
            defendingCasualtyLosses.setVisible(true);
        }

        if(combatModifiers.getAttackingCasualtyPoints() > 0){
            attackingCasualtyLosses.setText(i18NBundle.get("attackersclosecombatcasualities") + " : " + combatModifiers.getAttackingCasualtyPoints());
            attackingCasualtyLosses.setPosition(backGroundImage.getX() + 10, backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY));
            adjustmentY += 40;
            attackingCasualtyLosses.setVisible(true);
        }

        // The wiped-out message overwrites the defender casualty label's text and moves it to the
        // next row, replacing any count shown above. The cursor is not advanced because nothing is
        // placed after it.
        if(combatModifiers.isDefenderWipedOut()){
            defendingCasualtyLosses.setText(i18NBundle.get("closecombatattackerswin"));
            defendingCasualtyLosses.setPosition(backGroundImage.getX() + 10, backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY));
            defendingCasualtyLosses.setVisible(true);
        }

        // The help icon and close button stay at the bottom of the panel regardless of how many
        // rows the cursor placed.
        helpImage.setPosition(backGroundImage.getX() + 10, backGroundImage.getY() + 50);
		helpImage.setVisible(true);	
		closeButton.setVisible(true);
        
    }




	/**
	 * Hides the prebuilt grenade images for both sides; the current picks are shown again by
	 * show() only when their modifier applies.
	 */
	private void hideAllGrenadeModifiers() {
		grenadeModifier1Image.setVisible(false);
		grenadeModifier2Image.setVisible(false);
		grenadeModifier3Image.setVisible(false);
		grenadeModifier4Image.setVisible(false);
		defenderGrenadeModifier1Image.setVisible(false);
		defenderGrenadeModifier2Image.setVisible(false);
		defenderGrenadeModifier3Image.setVisible(false);
		defenderGrenadeModifier4Image.setVisible(false);
	}




	/**
	 * Only fades alpha over the given time; unlike the close button and HIDE_POPUPS handlers it is
	 * not followed by Actions.visible(false), so the group keeps its visible flag.
	 */
	public void hide(float FADE_OUT_TIME) {
		
		group.addAction(  Actions.fadeOut(FADE_OUT_TIME) );
	}

    /**
     * Swaps the dice texture for the given roll with no clamping, so the key is "dice" plus the
     * raw value, and also hides the odds column frame.
     */
    public void resetDiceResults(int diceResults){
        diceRollImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("dice" + diceResults))));
		diceRollImage.setWidth(80);
		diceRollImage.setHeight(30);
		// Sits 40 pixels above the dice total label's position from the last show(), so it depends
		// on show() having run first.
		diceRollImage.setPosition(diceRollTotalLabel.getX(), diceRollTotalLabel.getY() + 40);
		diceRollImage.setVisible(true);
		rectangleVerticleImage.setVisible(false);
    }

	/**
	 * Clamps the roll to 2..12 before building the texture key, so 1 becomes "dice2" and 14
	 * becomes "dice12"; the frame and other actors are left unchanged.
	 */
	public void showDiceResults(int  diceResults) {
		if(diceResults < 2) {
			diceResults = 2;
		}
		else if(diceResults > 12) {
			diceResults = 12;
		}
		diceRollImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("dice" + diceResults))));
		// Forced to 80x30 each time because a new drawable does not resize the image by itself.
		diceRollImage.setWidth(80);
		diceRollImage.setHeight(30);
		diceRollImage.setPosition(diceRollTotalLabel.getX(), diceRollTotalLabel.getY() + 40);
		diceRollImage.setVisible(true);
	
	}

	//Group initialization
    private void initializeImageBackGround() {

        // Nine-patch with 12-pixel borders on every side, so the corners keep their size while the
        // middle stretches to the 320x700 panel.
        NinePatch np = new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"), 12, 12, 12, 12);

        backGroundImage = new Image();
        backGroundImage.setDrawable(new NinePatchDrawable(np));

        backGroundImage.setHeight(700);
        backGroundImage.setWidth(320);
        backGroundImage.setVisible(false);
        // Vertically centred on the screen height read at construction; a later window resize does
        // not move it because nothing here updates it.
        backGroundImage.setPosition(10, Gdx.graphics.getHeight()/2 - backGroundImage.getHeight()/2);


        group.addActor(backGroundImage);
    }

	private void initializeCombatResultsTableImage() {
		combatResultTableImage = new Image();

		combatResultTableImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("closecombattable"))));
		combatResultTableImage.setWidth(260);
		combatResultTableImage.setHeight(34);
		// This placement is temporary; show() moves the table to its row before making it visible.
		combatResultTableImage.setPosition(backGroundImage.getX() + 120, backGroundImage.getY() + backGroundImage.getHeight() - 75);
		combatResultTableImage.setVisible(false);
		group.addActor(combatResultTableImage);
	}
	
	private void initializeAttackerLeaderModifierImage() {
		// Starts with the "leader-1" texture; show() replaces the drawable with the actual leader
		// value before showing it.
		attackerLeaderModifierImage = CustomUIElements.getInstance().combatImage("leader-1", "leadershipmodifier");

		group.addActor(attackerLeaderModifierImage);
	}

	private void initializeDefendersLeaderModifierImage() {
		defendersLeaderModifierImage = CustomUIElements.getInstance().combatImage("leader-1", "leadershipmodifier");

		group.addActor(defendersLeaderModifierImage);
	}
	

	
	/**
	 * Builds one image per grenade count for each side so show() only has to choose and position
	 * one, never create actors.
	 */
	private void initializeGrenadeModifierImage() {
		
		grenadeModifier1Image = CustomUIElements.getInstance().combatImage("grenade1", "grenademodifier");
		grenadeModifier2Image = CustomUIElements.getInstance().combatImage("grenade2", "grenademodifier");
		grenadeModifier3Image = CustomUIElements.getInstance().combatImage("grenade3", "grenademodifier");
		grenadeModifier4Image = CustomUIElements.getInstance().combatImage("grenade4", "grenademodifier");
		
		group.addActor(grenadeModifier1Image);
		group.addActor(grenadeModifier2Image);
		group.addActor(grenadeModifier3Image);
		group.addActor(grenadeModifier4Image);
		
		
		// Default pick so the reference is never null before show() runs.
		grenadeModifierImage = grenadeModifier1Image;
		
		defenderGrenadeModifier1Image = CustomUIElements.getInstance().combatImage("grenade1", "grenademodifier");
		defenderGrenadeModifier2Image = CustomUIElements.getInstance().combatImage("grenade2", "grenademodifier");
		defenderGrenadeModifier3Image = CustomUIElements.getInstance().combatImage("grenade3", "grenademodifier");
		defenderGrenadeModifier4Image = CustomUIElements.getInstance().combatImage("grenade4", "grenademodifier");
		
		group.addActor(defenderGrenadeModifier1Image);
		group.addActor(defenderGrenadeModifier2Image);
		group.addActor(defenderGrenadeModifier3Image);
		group.addActor(defenderGrenadeModifier4Image);
		
		
		// The defender's default reference is set to the attacker's one-grenade image here; show()
		// reassigns it to a defender image whenever the defender grenade row applies.
		defenderGrenadeModifierImage = grenadeModifier1Image;
	}

	private void initializeAttackersAPFPImage() {

		attackersAPFPImage = CustomUIElements.getInstance().combatImage("apfp1", "apfp");

		group.addActor(attackersAPFPImage);
	}

	private void initializeDefendersAPFPImage() {
		defendersAPFPImage = CustomUIElements.getInstance().combatImage("apfp1", "apfp");

		group.addActor(defendersAPFPImage);
	}

	private void initializeDiceRollImage() {
		
		// Starts with the "dice0" texture; the real roll texture is set by showDiceResults or
		// resetDiceResults.
		diceRollImage = CustomUIElements.getInstance().combatImage("dice0", "");

		group.addActor(diceRollImage);		
	}

	/**
	 * Two separate "none" images are needed because both side rows can show one at the same time.
	 */
	private void initializeNoneImage() {
		attackerNoneImage = CustomUIElements.getInstance().combatImage("none", "none");


		group.addActor(attackerNoneImage);

		defenderNoneImage = CustomUIElements.getInstance().combatImage("none", "none");

		group.addActor(defenderNoneImage);
	}

	private void initializeRectangleHorizontalImage() {

		// Nine-patch borders of 10 on the left and right and 9 on the top and bottom keep the
		// frame edges crisp when stretched to 285x40.
		NinePatch np = new NinePatch(AssetLoader.instance.combatPopUp.asset.get("rectanglehorizontal"), 10, 10, 9, 9);

		rectangleHorizontalImage = new Image();
		rectangleHorizontalImage.setDrawable(new NinePatchDrawable(np));
		rectangleHorizontalImage.setWidth(285);
		rectangleHorizontalImage.setHeight(40);
		rectangleHorizontalImage.setPosition(backGroundImage.getX() + 120, backGroundImage.getY() + backGroundImage.getHeight() - 75);
		rectangleHorizontalImage.setVisible(false);
		group.addActor(rectangleHorizontalImage);
	}

	private void initializeRectangleVerticleImage(){

		// Nine-patch borders of 9 on the left and right and 10 on the top and bottom, sized 30x40
		// to frame one table column.
		NinePatch np = new NinePatch(AssetLoader.instance.combatPopUp.asset.get("rectanglevertical"), 9, 9, 10, 10);

		rectangleVerticleImage = new Image();
		rectangleVerticleImage.setDrawable(new NinePatchDrawable(np));
		rectangleVerticleImage.setWidth(30);
		rectangleVerticleImage.setHeight(40);
		rectangleVerticleImage.setPosition(backGroundImage.getX() + 120, backGroundImage.getY() + backGroundImage.getHeight() - 75);
		rectangleVerticleImage.setVisible(false);
		group.addActor(rectangleVerticleImage);
	}

	private void initializeAttackingLeaderModifierLabel() {
        // Labels made this way start at 0,0; show() positions the ones it uses before making them
        // visible.
        attackingLeaderModifierLabel = CustomUIElements.getInstance().createCombatLabel("leadermodifierlabel", 0, 0);
        group.addActor(attackingLeaderModifierLabel);
	}
	
	private void initializeHelpImage() {
		helpImage = CustomUIElements.getInstance().combatImage("help", "combathelp");

		helpImage.setSize(40, 40);
		
		// Clicking plays the instruction sound and broadcasts SHOW_CLOSE_ASSAULT_POPUP_HELP
		// through EventNotifier, so whichever observer handles that message opens the help.
		helpImage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundsManager.getInstance().playSound
						("VV_SFX_UI_Instruction-PopUp", false);
				EventNotifier.getInstance().sendNotification(EventMessages.SHOW_CLOSE_ASSAULT_POPUP_HELP);
			}
		});
		group.addActor(helpImage);

	}
	

	private void initializeAttackerDiceModifierLabel() {
        attackerDiceModifierLabel = CustomUIElements.getInstance().createCombatLabel("attackerdierolllabel", 0, 0);

        group.addActor(attackerDiceModifierLabel);
	}
	
	private void initializeDefendersKillModifierLabel() {
        defendersKillModifierLabel = CustomUIElements.getInstance().createCombatLabel("defenderskilllabel", 0, 0);

        group.addActor(defendersKillModifierLabel);
	}
	


	private void initializeCombatIcons() {
        casualtiesImage = new Image(new TextureRegion(AssetLoader.instance.combatIcons.asset.get("casualties")));

        casualtiesImage.setSize(156, 136);
        casualtiesImage.setVisible(false);
        group.addActor(casualtiesImage);

		destroyedImage = new Image(new TextureRegion(AssetLoader.instance.combatIcons.asset.get("destroyed")));
		
		destroyedImage.setSize(156, 136);
		destroyedImage.setVisible(false);
		group.addActor(destroyedImage);

		missedImage = new Image(new TextureRegion(AssetLoader.instance.combatIcons.asset.get("missed")));
		
		missedImage.setSize(156, 136);
		missedImage.setVisible(false);
		group.addActor(missedImage);

		nodamageImage = new Image(new TextureRegion(AssetLoader.instance.combatIcons.asset.get("nodamage")));
		nodamageImage.setSize(156, 136);
		nodamageImage.setVisible(false);
		group.addActor(nodamageImage);

		pinnedImage = new Image(new TextureRegion(AssetLoader.instance.combatIcons.asset.get("pinned")));
		pinnedImage.setSize(156, 136);
		pinnedImage.setVisible(false);
		group.addActor(pinnedImage);


		
	}

	private void initializeAttackingAPFPLabel() {
        attackersAPFPLabel = CustomUIElements.getInstance().createCombatLabel("apfplabel", 0, 0);

        group.addActor(attackersAPFPLabel);
	}
	
	private void initializeDefendingAPFPLabel() {
        defendingAPFPLabel = CustomUIElements.getInstance().createCombatLabel("defenderapfplabel", 0, 0);
        group.addActor(defendingAPFPLabel);
	}
	
	private void initializeOddsLabel() {
        // The odds and kill labels are built from the same "dicerolllabel" key, and show() keeps
        // both hidden.
        oddsRatio = CustomUIElements.getInstance().createCombatLabel("dicerolllabel", 0, 0);

        group.addActor(oddsRatio);
		
	}
	
	private void initializeKillLabel() {
		killNumberLabel = CustomUIElements.getInstance().createCombatLabel("dicerolllabel", 0, 0);

        group.addActor(killNumberLabel);
		
	}


	private void initializeDiceRollTotalLabel() {
        diceRollTotalLabel = CustomUIElements.getInstance().createCombatLabel("dicerolltotal", 0, 0);
        group.addActor(diceRollTotalLabel);
	}

	private void initializeCombatResultsTableLabel() {
        combatResultsTableLabel = CustomUIElements.getInstance().createCombatLabel("combatresults", 0, 0);

        group.addActor(combatResultsTableLabel);
	}
	
	private void initializeCombatResultLabel() {
        combatResult = CustomUIElements.getInstance().createCombatLabel("combatresult", 0, 0);

        group.addActor(combatResult);
	}

	
	private void initializeAttackingCasualtyResultLabel() {

        attackingCasualtyResult = CustomUIElements.getInstance().createCombatLabel("combatresult", 0, 0);
        group.addActor(attackingCasualtyResult);
	}

	private void initializeDefendingCasualtyResultLabel() {

		// The result and casualty labels use their own 24-point style and placeholder
		// "combatresult" text because show() replaces their text and position when they are used.
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = Fonts.getFont24();
        defendingCasualtyResult = new Label(i18NBundle.get("combatresult"), style);
        defendingCasualtyResult.setPosition(backGroundImage.getX() + 120, backGroundImage.getY() + backGroundImage.getHeight() - 75);
        defendingCasualtyResult.setVisible(false);
        group.addActor(defendingCasualtyResult);
	}

    private void initializeAttackingCasualtyLossesLabel() {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Fonts.getFont24();
        attackingCasualtyLosses = new Label(i18NBundle.get("combatresult"), style);
        attackingCasualtyLosses.setPosition(backGroundImage.getX() + 120, backGroundImage.getY() + backGroundImage.getHeight() - 75);
        attackingCasualtyLosses.setVisible(false);
        group.addActor(attackingCasualtyLosses);
	}

	private void initializeDefendingCasualtyLossesLabel() {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Fonts.getFont24();
        defendingCasualtyLosses = new Label(i18NBundle.get("combatresult"), style);
        defendingCasualtyLosses.setPosition(backGroundImage.getX() + 120, backGroundImage.getY() + backGroundImage.getHeight() - 75);
        defendingCasualtyLosses.setVisible(false);
        group.addActor(defendingCasualtyLosses);
	}
	private void initializeCloseButton() {
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
		// The up and over states use different textures, so the button changes look while the
		// pointer is over it.
		style.up = new TextureRegionDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("unselectedbutton"))));
		style.over = new TextureRegionDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("selectedbutton"))));
		style.font = Fonts.getFont24();

		// Centred at the bottom of the background, 5 pixels above its lower edge, using the
		// 281-pixel button width.
		closeButton = new TextButton(i18NBundle.get("close"), style);
		closeButton.setSize(281, 44);
		closeButton.setPosition(backGroundImage.getX() + (backGroundImage.getWidth()/2 - closeButton.getWidth()/2), backGroundImage.getY() + 5);
		closeButton.setVisible(false);
		closeButton.addListener(new ClickListener(){
		      	@Override
		        public void clicked (InputEvent event, float x, float y) {
		      		SoundsManager.getInstance().playMouseClick();

		      		// Fades out over 0.2 seconds and only then clears the visible flag, so the
		      		// fade stays visible before the group stops drawing.
		      		group.addAction(Actions.sequence(
		      	                Actions.fadeOut(0.2F),
		      	                Actions.visible(false)));
		      		
		      		// Cancelling stops the click from propagating to other listeners and actors,
		      		// so it is not also handled behind the popup.
		      		event.cancel();

		        }
		      	@Override
		      	public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
					super.enter(event, x, y, pointer, fromActor);
					// While the pointer is over the button the mouse image is told to ignore other
					// updates and show the hand; exit undoes both and resets it.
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
		group.addActor(closeButton);
	}



	
	/**
	 * Maps a grenade count of 1 to 4 to the matching attacker image; any other count, including 0
	 * or 5, falls back to the one-grenade image.
	 */
	private Image getGrenadeModifierImage(int attackerGrenadeCount) {
		Image image = grenadeModifier1Image;
		if(attackerGrenadeCount == 1){
			image = grenadeModifier1Image;
		}
		else if(attackerGrenadeCount == 2){
			image = grenadeModifier2Image;
		}
		else if(attackerGrenadeCount == 3){
			image = grenadeModifier3Image;
		}
		else if(attackerGrenadeCount == 4){
			image = grenadeModifier4Image;
		}
		
		return image;
	}
	
	/**
	 * Same mapping for the defender's images: counts outside 1 to 4 fall back to the defender's
	 * one-grenade image.
	 */
	private Image getDefenderGrenadeModifierImage(int attackerGrenadeCount) {
		Image image = defenderGrenadeModifier1Image;
		if(attackerGrenadeCount == 1){
			image = defenderGrenadeModifier1Image;
		}
		else if(attackerGrenadeCount == 2){
			image = defenderGrenadeModifier2Image;
		}
		else if(attackerGrenadeCount == 3){
			image = defenderGrenadeModifier3Image;
		}
		else if(attackerGrenadeCount == 4){
			image = defenderGrenadeModifier4Image;
		}
		
		return image;
	}




	@Override
	public void update(Observable observable, Object o) {
		if(o instanceof EventMessages){
			switch((EventMessages)o){
			
			case HIDE_POPUPS:
				// Same fade-then-hide sequence as the close button, so a broadcast closes the
				// popup the same way a click does.
				this.group.addAction(Actions.sequence(
		        		Actions.fadeOut(0.2F),
		        		Actions.visible(false)));
				break;
			

			default:

				break;

			}
		}
	}


}
