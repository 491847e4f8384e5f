/*
 * Builds a draggable scene2d panel that shows the factors and outcome of one fire attack. The
 * constructor creates every image, label and the close button once and adds them to one Group,
 * which it puts on the stage; it also registers the panel with the shared event notifier.
 * show(CombatModifiers) hides all parts, fades the group in and stacks the rows that apply from
 * the top down, using a running vertical offset. showDiceResults or resetDiceResults can then draw
 * the dice face, and showDiceResults also marks a column of the result table. hide, the close
 * button and a HIDE_POPUPS event each fade the group out and then make it invisible.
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
import com.badlogic.gdx.scenes.scene2d.ui.TextTooltip;
import com.badlogic.gdx.scenes.scene2d.ui.TooltipManager;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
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
 * Observer of the global EventNotifier; update reacts only to HIDE_POPUPS, and every other part of
 * the panel is driven by direct calls from other classes.
 */
public class CombatPopUp implements Observer{
    /**
     * Nine-patch panel, 320 by 700. Every row that show places is positioned from its x, y and
     * height, so moving or resizing it shifts the whole layout.
     */
    private Image backGroundImage;
    private Image buildingModifierImage;
    private Image noneImage;
    private Image sandBagsModifierImage;
    private Image trenchModifierImage;
    private Image barbwireImage;
    private Image foxholesModifierImage;
    private Image bunkerModifierImage;
    private Image streamModifierImage;
    private Image woodModifierImage;
    private Image smokeModifierImage;
    private Image leaderModifierImage;
    private Image opportunityFireImage;
    private Image diceRollImage;
    private Image cropLOSModifierImage;
    private Image wallLOSModifierImage;
    private Image orchardLOSModifierImage;
    private Image hayStackLOSModifierImage;
    /**
     * Points at one of the four grenadeModifierNImage actors. show reassigns it on each call, so
     * it always refers to the grenade icon chosen by the most recent call.
     */
    private Image grenadeModifierImage;
    private Image grenadeModifier1Image;
    private Image grenadeModifier2Image;
    private Image grenadeModifier3Image;
    private Image grenadeModifier4Image;
    private Image combatResultTableImage;
    private Image APFPImage;
    private Image rectangleVerticleImage;
    private Image rectangleHorizontalImage;
    private Image assaultMovementImage;
    private Label APFPLabel;
    private Label diceModifiersLabel;
    private Label combatResultsTableLabel;
    private Label diceRollTotalLabel;
    private Label casualtyResult;
    private Label combatResult;
    private TextButton closeButton;
    /**
     * Drag handle for the whole group; its DragListener moves the group rather than the icon
     * itself.
     */
    private Image moveIconImage;
    private Image crossFireImage;
    private final StateEngine stateEngine;
    private final TextTooltip.TextTooltipStyle tooltipStyle;
    private TooltipManager tooltipManager;
    private Group group;
    private I18NBundle i18NBundle;
    private Image casualtiesImage;
    private Image destroyedImage;
    private Image missedImage;
    private Image nodamageImage;
    private Image pinnedImage;
    private Image helpImage;
    private int topDisplayLimit;

    /**
     * Order matters here: i18NBundle must be set before initializeCloseButton reads the "close"
     * text, and initializeImageBackGround must run before every initializer that positions an
     * actor relative to backGroundImage. Actors added later draw on top of earlier ones, so the
     * two highlight rectangles, created after the table image, appear over the table. The group
     * joins the stage only after all its children exist.
     */
    public CombatPopUp(StateEngine stateEngine, Stage stage, int topDisplayLimit){

        this.stateEngine = stateEngine;
        this.topDisplayLimit = topDisplayLimit;
        group = new Group();
        i18NBundle = GameMenuLoader.instance.localization;

        // Subscribes to global events so that a HIDE_POPUPS broadcast reaches update and fades
        // this panel out.
        EventNotifier.getInstance().addObserver(this);

        tooltipStyle = CustomUIElements.getInstance().textTooltipStyle();
        tooltipManager = CustomUIElements.getInstance().tooltipManager();
        // Tooltips on this panel appear after 0.1 seconds of hovering, and any tooltip left open
        // from elsewhere is closed.
        tooltipManager.initialTime = 0.1f;
        tooltipManager.hideAll();

        initializeImageBackGround();
        initializeImages();
        initializeMoveIcon();

        initializeDiceRollImage();
        initializeCombatResultLabel();
        initializeCasualtyResultLabel();
        initializeCombatResultsTableImage();
        initializeDiceModifiersLabel();
        initializeAPFPLabel();
        initializeCombatResultsTableLabel();
        initializeRectangleHorizontalImage();
        initializeRectangleVerticleImage();
        initializeDiceRollTotalLabel();
        initializeCloseButton();

        stage.addActor(group);
    }

    /**
     * Lays out the whole panel for one attack. The rows, top down, are: the APFP label and image,
     * the dice modifier label, a two-column grid of active modifiers (or the "none" image), the
     * dice roll total label, the dice image, the result table label, the result table with its
     * highlighted row, the combat result label and the result icons. The asset keys built from
     * APFP, wall, leader, crossfire and opportunity values must exist in the combatPopUp atlas for
     * the values that reach this method.
     */
    public void show(CombatModifiers combatModifiers){
        // Drops any fade-out still queued by hide or by a HIDE_POPUPS event; without this, a
        // pending visible(false) could run after the fade-in below and leave the panel hidden.
        group.clearActions();
        // Closes the armor combat panel at once, with no fade, so that only one combat panel shows
        // at a time.
        stateEngine.getHudUI().getArmorCombatPopUp().hide(0.0f);
        backGroundImage.setVisible(false);
        buildingModifierImage.setVisible(false);
        trenchModifierImage.setVisible(false);
        sandBagsModifierImage.setVisible(false);
        barbwireImage.setVisible(false);
        foxholesModifierImage.setVisible(false);
        bunkerModifierImage.setVisible(false);
        streamModifierImage.setVisible(false);
        woodModifierImage.setVisible(false);
        smokeModifierImage.setVisible(false);
        leaderModifierImage.setVisible(false);
        opportunityFireImage.setVisible(false);
        diceRollImage.setVisible(false);
        cropLOSModifierImage.setVisible(false);
        wallLOSModifierImage.setVisible(false);
        combatResult.setVisible(false);
        casualtyResult.setVisible(false);
        APFPImage.setVisible(false);
        combatResultTableImage.setVisible(false);
        assaultMovementImage.setVisible(false);
        orchardLOSModifierImage.setVisible(false);
        hayStackLOSModifierImage.setVisible(false);
        noneImage.setVisible(false);
        crossFireImage.setVisible(false);

        pinnedImage.setVisible(false);
        destroyedImage.setVisible(false);
        casualtiesImage.setVisible(false);
        missedImage.setVisible(false);

        grenadeModifierImage.setVisible(false);
        helpImage.setVisible(false);

        // Visibility comes first so that the group can be drawn while its alpha rises. fadeIn
        // animates from the current alpha, so after a hide (alpha 0) it fades over 0.2 seconds,
        // and on the very first show (alpha 1) it has no visible effect.
        group.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.2f)));

        // Running distance, in unscaled pixels, from the top of the background down to the next
        // row. Each placed row adds 40.
        int adjustmentY = 0;
        backGroundImage.setVisible(true);
        moveIconImage.setVisible(false);

        //display list of modifiers impacting units for the point fire

        int height= 40;
        // Every row's y is the top edge minus (height + adjustmentY) / zoom, where height is a
        // fixed 40. With zoom 1 and a background at y 0, this label sits at 700 - 40 = 660 and the
        // APFP image at 700 - 80 = 620. Only the vertical offsets are divided by zoom; the x
        // offsets (such as -140) are not.
        APFPLabel.setPosition(backGroundImage.getX()+(backGroundImage.getWidth()/2f - 140), backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
        adjustmentY+=40;
        APFPLabel.setVisible(true);
        // All APFP values above 40 share the "apfp41" image. Otherwise the key is built from the
        // value, so APFP 12 loads "apfp12".
        if(combatModifiers.getAPFP()>40){
            APFPImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("apfp41"))));

        } else {
            APFPImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("apfp"+combatModifiers.getAPFP()))));
        }
        APFPImage.setPosition(backGroundImage.getX()+(backGroundImage.getWidth()/2f - APFPImage.getWidth()/2f), backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
        adjustmentY+=40;
        APFPImage.setVisible(true);
        boolean modifiers = false;

        diceModifiersLabel.setPosition(backGroundImage.getX()+(backGroundImage.getWidth()/2f - 140), backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
        adjustmentY+=40;
        diceModifiersLabel.setVisible(true);
        // Two-column packing flag. When it is false, the next icon goes to the left column (x +
        // 40) and the flag is set. When it is true, the icon goes to the right column (x + 200),
        // the row advances by 40 and the flag is cleared. For example, grenade, building and wall
        // give: grenade on the left of row 1, building on the right of row 1, and wall on the left
        // of row 2.
        boolean xmodifier = false;

        // The grenade block always runs first, so when present it takes the left column and does
        // not advance the row. It tests for a negative modifier, unlike most blocks below, which
        // test for a positive one.
        if(combatModifiers.getAttackerGrenadeModifier()<0) {

            // The icon depends on the grenade count, not on the modifier value; counts outside 1
            // to 4 fall back to the one-grenade image.
            grenadeModifierImage = getGrenadeModifierImage(combatModifiers.getAttackerGrenadeCoount());

            grenadeModifierImage.setPosition(backGroundImage.getX() + 40, backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY) / stateEngine.getCamera().zoom);
            grenadeModifierImage.setVisible(true);
            modifiers = true;
            xmodifier = true;
        }

        // Each block from here to the assault movement block repeats the same left/right packing.
        // The order of the blocks fixes the order in which icons fill the grid.
        if(combatModifiers.getBuildingModifier()>0){
            if(xmodifier){
                buildingModifierImage.setPosition(backGroundImage.getX()+200, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
                adjustmentY+=40;
                xmodifier = false;
            } else{
                xmodifier = true;
                buildingModifierImage.setPosition(backGroundImage.getX()+40, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
            }
            buildingModifierImage.setVisible(true);
            modifiers = true;
        }

        if(combatModifiers.getWallLOS()>0){
            // Wall values above 8 all share the "wall9" image, and values 1 to 8 load "wall" plus
            // the value.
            if(combatModifiers.getWallLOS()>8){
                wallLOSModifierImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("wall9"))));

            } else {
                wallLOSModifierImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("wall"+combatModifiers.getWallLOS()))));
            }

            if(xmodifier){
                wallLOSModifierImage.setPosition(backGroundImage.getX()+200, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
                adjustmentY+=40;
                xmodifier = false;
            } else{
                xmodifier = true;
                wallLOSModifierImage.setPosition(backGroundImage.getX()+40, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
            }

            wallLOSModifierImage.setVisible(true);
            modifiers = true;
        }

        if(combatModifiers.getBarbwireModifier()>0){
            if(xmodifier){
                barbwireImage.setPosition(backGroundImage.getX()+200, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
                adjustmentY+=40;
                xmodifier = false;
            } else{
                xmodifier = true;
                barbwireImage.setPosition(backGroundImage.getX()+40, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
            }
            barbwireImage.setVisible(true);
            modifiers = true;
        }

        if(combatModifiers.getTrenchModifier()>0){
            if(xmodifier){
                trenchModifierImage.setPosition(backGroundImage.getX()+200, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
                adjustmentY+=40;
                xmodifier = false;
            } else{
                xmodifier = true;
                trenchModifierImage.setPosition(backGroundImage.getX()+40, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
            }
            trenchModifierImage.setVisible(true);
            modifiers = true;
        }

        if(combatModifiers.getSandBagsModifier()>0){
            if(xmodifier){
                sandBagsModifierImage.setPosition(backGroundImage.getX()+200, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
                adjustmentY+=40;
                xmodifier = false;
            } else{
                xmodifier = true;
                sandBagsModifierImage.setPosition(backGroundImage.getX()+40, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
            }
            sandBagsModifierImage.setVisible(true);
            modifiers = true;
        }

        if(combatModifiers.getFoxholesModifier()>0){
            if(xmodifier){
                foxholesModifierImage.setPosition(backGroundImage.getX()+200, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
                adjustmentY+=40;
                xmodifier = false;
            } else{
                xmodifier = true;
                foxholesModifierImage.setPosition(backGroundImage.getX()+40, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
            }
            foxholesModifierImage.setVisible(true);
            modifiers = true;
        }

        if(combatModifiers.getBunkerModifier()>0){
            if(xmodifier){
                bunkerModifierImage.setPosition(backGroundImage.getX()+200, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
                adjustmentY+=40;
                xmodifier = false;
            } else{
                xmodifier = true;
                bunkerModifierImage.setPosition(backGroundImage.getX()+40, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
            }
            bunkerModifierImage.setVisible(true);
            modifiers = true;
        }

        if(combatModifiers.getStreamModifier()>0){
            if(xmodifier){
                streamModifierImage.setPosition(backGroundImage.getX()+200, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
                adjustmentY+=40;
                xmodifier = false;
            } else{
                xmodifier = true;
                streamModifierImage.setPosition(backGroundImage.getX()+40, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
            }
            streamModifierImage.setVisible(true);
            modifiers = true;
        }

        if(combatModifiers.getWoodsModifier()>0){
            if(xmodifier){
                woodModifierImage.setPosition(backGroundImage.getX()+200, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
                adjustmentY+=40;
                xmodifier = false;
            } else{
                xmodifier = true;
                woodModifierImage.setPosition(backGroundImage.getX()+40, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
            }
            woodModifierImage.setVisible(true);
            modifiers = true;
        }

        if(combatModifiers.getCropsLOS()>0){
            // Crop, orchard, haystack and smoke icons get their drawable from LOSModifierImage,
            // keyed by a prefix and the value, rather than straight from the atlas.
            cropLOSModifierImage.setDrawable(CustomUIElements.getInstance().LOSModifierImage("crops" , combatModifiers.getCropsLOS()));

            if(xmodifier){
                cropLOSModifierImage.setPosition(backGroundImage.getX()+200, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
                adjustmentY+=40;
                xmodifier = false;
            } else{
                xmodifier = true;
                cropLOSModifierImage.setPosition(backGroundImage.getX()+40, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
            }

            cropLOSModifierImage.setVisible(true);
            modifiers = true;
        }

        if(combatModifiers.getOrchardLOS()>0){
            orchardLOSModifierImage.setDrawable(CustomUIElements.getInstance().LOSModifierImage("orchard" , combatModifiers.getOrchardLOS()));

            if(xmodifier){
                orchardLOSModifierImage.setPosition(backGroundImage.getX()+200, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
                adjustmentY+=40;
                xmodifier = false;
            } else{
                xmodifier = true;
                orchardLOSModifierImage.setPosition(backGroundImage.getX()+40, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
            }

            orchardLOSModifierImage.setVisible(true);
            modifiers = true;
        }


        if(combatModifiers.getHaystackLOS()>0){
            hayStackLOSModifierImage.setDrawable(CustomUIElements.getInstance().LOSModifierImage("hay" , combatModifiers.getHaystackLOS()));

            if(xmodifier){
                hayStackLOSModifierImage.setPosition(backGroundImage.getX()+200, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
                adjustmentY+=40;
                xmodifier = false;
            } else{
                xmodifier = true;
                hayStackLOSModifierImage.setPosition(backGroundImage.getX()+40, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
            }

            hayStackLOSModifierImage.setVisible(true);
            modifiers = true;
        }
        if(combatModifiers.getSmokeLOSModifier()>0){
            smokeModifierImage.setDrawable(CustomUIElements.getInstance().LOSModifierImage("smoke" , combatModifiers.getSmokeLOSModifier()));
            if(xmodifier){
                smokeModifierImage.setPosition(backGroundImage.getX()+200, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
                adjustmentY+=40;
                xmodifier = false;
            } else{
                xmodifier = true;
                smokeModifierImage.setPosition(backGroundImage.getX()+40, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
            }

            smokeModifierImage.setVisible(true);
            modifiers = true;
        }
        if(combatModifiers.getLeaderModifier()>0){
            // The key is "leader-" plus the value, so a leader modifier of 2 loads "leader-2".
            leaderModifierImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("leader-"+combatModifiers.getLeaderModifier()))));
            if(xmodifier){
                leaderModifierImage.setPosition(backGroundImage.getX()+200, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
                adjustmentY+=40;
                xmodifier = false;
            } else{
                xmodifier = true;
                leaderModifierImage.setPosition(backGroundImage.getX()+40, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
            }

            leaderModifierImage.setVisible(true);
            modifiers = true;
        }

        if(combatModifiers.getFireLaneCrossFireModifier()<0){
            crossFireImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("crossfire"+combatModifiers.getFireLaneCrossFireModifier()))));

            if(xmodifier){
                crossFireImage.setPosition(backGroundImage.getX()+200, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
                adjustmentY+=40;
                xmodifier = false;
            } else{
                xmodifier = true;
                crossFireImage.setPosition(backGroundImage.getX()+40, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
            }
            crossFireImage.setVisible(true);
            modifiers = true;
        }
        if(combatModifiers.getOpportunityFire()>0){
            // The key is "observedfire-" plus the value, for example "observedfire-1" for a value
            // of 1.
            opportunityFireImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("observedfire-" + combatModifiers.getOpportunityFire()))));
            if(xmodifier){
                opportunityFireImage.setPosition(backGroundImage.getX()+200, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
                adjustmentY+=40;
                xmodifier = false;
            } else{
                xmodifier = true;
                opportunityFireImage.setPosition(backGroundImage.getX()+40, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
            }
            opportunityFireImage.setVisible(true);
            modifiers = true;
        }
        if(combatModifiers.getAssaultMovementModifier()>0){
            if(xmodifier){
                assaultMovementImage.setPosition(backGroundImage.getX()+200, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
                adjustmentY+=40;
                xmodifier = false;
            } else{
                xmodifier = true;
                assaultMovementImage.setPosition(backGroundImage.getX()+40, backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
            }
            assaultMovementImage.setVisible(true);
            modifiers = true;
        }
        // If no icon was placed, the "none" image is centred and takes a full row. Otherwise, a
        // row holding only a left-column icon has not been advanced yet, so it is advanced here to
        // stop the next label from overlapping it. Three icons, for example, leave row 2
        // half-filled and trigger this extra 40.
        if(!modifiers){
            noneImage.setPosition(backGroundImage.getX()+(backGroundImage.getWidth()/2f - APFPImage.getWidth()/2f), backGroundImage.getY()+backGroundImage.getHeight()-(height + adjustmentY)/stateEngine.getCamera().zoom);
            adjustmentY+=40;
            noneImage.setVisible(true);
        } else {
            if (xmodifier) {
                adjustmentY += 40;
            }
        }
        // The label position stays fixed in the layout, and showDiceResults and resetDiceResults
        // later place the dice image 40 / zoom above it.
        diceRollTotalLabel.setPosition(backGroundImage.getX()+(backGroundImage.getWidth()/2f - 140), backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
        adjustmentY+=40;
        diceRollTotalLabel.setVisible(true);

        //Place dice roll image above the combat result table
        diceRollImage.setPosition(backGroundImage.getX()+(backGroundImage.getWidth()/2f - APFPImage.getWidth()/2f), backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
        // This centred position for the dice image is temporary; the dice result methods move it
        // onto the row above diceRollTotalLabel and resize it to 80 by 30.
        diceRollImage.setVisible(true);
        adjustmentY+=40;

        combatResultsTableLabel.setPosition(backGroundImage.getX()+(backGroundImage.getWidth()/2f - 140), backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
        adjustmentY+=40;
        combatResultsTableLabel.setVisible(true);

        // The extra 100 reserves space for the 132-pixel-tall table, whose position is its bottom
        // edge. With zoom 1 and the table label at offset A, the label sits at top - (40 + A), and
        // the table's bottom sits at top - (40 + A + 140), so its top edge lands 8 pixels below
        // the label.
        adjustmentY+=100;

        //Place the combat result table
        combatResultTableImage.setPosition(backGroundImage.getX()+(backGroundImage.getWidth()/2f - combatResultTableImage.getWidth()/2f), backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
        combatResultTableImage.setVisible(true);
        adjustmentY+=40;

        //Move the horizontal rectangle to the table row matching the APFP value
        if(combatModifiers.getAPFP()<5){
            rectangleHorizontalImage.setPosition(combatResultTableImage.getX()-3, combatResultTableImage.getY()+96/stateEngine.getCamera().zoom);
        }
        if(combatModifiers.getAPFP()>4 && combatModifiers.getAPFP()<11){
            rectangleHorizontalImage.setPosition(combatResultTableImage.getX()-3, combatResultTableImage.getY()+76/stateEngine.getCamera().zoom);
        }
        if(combatModifiers.getAPFP()>10 && combatModifiers.getAPFP()<19){
            rectangleHorizontalImage.setPosition(combatResultTableImage.getX()-3, combatResultTableImage.getY()+56/stateEngine.getCamera().zoom);
        }
        if(combatModifiers.getAPFP()>18 && combatModifiers.getAPFP()<29){
            rectangleHorizontalImage.setPosition(combatResultTableImage.getX()-3, combatResultTableImage.getY()+36/stateEngine.getCamera().zoom);
        }
        if(combatModifiers.getAPFP()>28 && combatModifiers.getAPFP()<41){
            rectangleHorizontalImage.setPosition(combatResultTableImage.getX()-3, combatResultTableImage.getY()+16/stateEngine.getCamera().zoom);
        }
        if(combatModifiers.getAPFP()>40){
            rectangleHorizontalImage.setPosition(combatResultTableImage.getX()-3, combatResultTableImage.getY()-4/stateEngine.getCamera().zoom);
        }

        rectangleHorizontalImage.setVisible(true);
        // Both branches show the label and use one row. The value is appended only when there are
        // casualty points, so a zero result shows an empty value.
        if(combatModifiers.getCasualtyPoints()>0){

            combatResult.setText(i18NBundle.get("combatresult") + " : " + (combatModifiers.getCasualtyPoints()));
            combatResult.setPosition(backGroundImage.getX()+(backGroundImage.getWidth()/2f - 140), backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
            adjustmentY+=40;
            combatResult.setVisible(true);

        } else {
            combatResult.setText(i18NBundle.get("combatresult") + " : ");
            combatResult.setPosition(backGroundImage.getX()+(backGroundImage.getWidth()/2f - 140), backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY)/stateEngine.getCamera().zoom);
            adjustmentY+=40;
            combatResult.setVisible(true);

        }
        //Show the result icons side by side; at most two of them fit
        if(combatModifiers.getCasualtyPoints()>0){
            // x grows by 146 for each icon placed. Because each icon is 156 wide, neighbours
            // overlap by 10 pixels, and two icons starting at 10 span up to 312 inside the
            // 320-wide panel. count therefore lets the pinned icon appear only when fewer than two
            // icons are already placed; a third one would run past the panel edge.
            int count = 0;
            int x = 0;
            if(combatModifiers.isUnitsWipedOut()){
                // Icons sit a further 100 pixels below the current row because the 136-pixel icon
                // is positioned by its bottom edge.
                destroyedImage.setPosition(backGroundImage.getX() + 10 / stateEngine.getCamera().zoom,
                        backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY + 100) / stateEngine.getCamera().zoom);
                destroyedImage.setVisible(true);
                x+=146;
                count++;
            }
            if(combatModifiers.isCasualties()){
                // The x step is added unscaled, while the 10-pixel margin is divided by zoom.
                casualtiesImage.setPosition(backGroundImage.getX() + x + 10 / stateEngine.getCamera().zoom,
                        backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY + 100) / stateEngine.getCamera().zoom);
                casualtiesImage.setVisible(true);
                x+=146;
                count++;
            }
            if(combatModifiers.isUnitsPinned()){
                if(count<2){
                    pinnedImage.setPosition(backGroundImage.getX() + x + 10 / stateEngine.getCamera().zoom,
                            backGroundImage.getY() + backGroundImage.getHeight() - (height + adjustmentY + 100) / stateEngine.getCamera().zoom);
                    pinnedImage.setVisible(true);
                }
            }


        } else if(combatModifiers.isNolosses()) {
            missedImage.setPosition(backGroundImage.getX()+ 10/stateEngine.getCamera().zoom,
                    backGroundImage.getY()+backGroundImage.getHeight()-(height+adjustmentY+100)/stateEngine.getCamera().zoom);
            missedImage.setVisible(true);

            SoundsManager.getInstance().playSound("VV_Music_Stinger_Miss" , false);
        }

        // The help icon and close button use fixed offsets from the bottom of the background, so
        // they do not depend on how many rows the layout above used.
        helpImage.setPosition(backGroundImage.getX() + 10, backGroundImage.getY() + 50);
        helpImage.setVisible(true);
        closeButton.setVisible(true);


    }

    /**
     * Maps a grenade count of 1 to 4 to its prebuilt image; any other count, including 0 or a
     * negative number, keeps the default one-grenade image.
     */
    private Image getGrenadeModifierImage(int attackerGrenadeCount){

        Image image = grenadeModifier1Image;

        if (attackerGrenadeCount == 1) {
            image = grenadeModifier1Image;

        } else if(attackerGrenadeCount == 2){
            image = grenadeModifier2Image;

        } else if(attackerGrenadeCount == 3){
            image = grenadeModifier3Image;

        } else if (attackerGrenadeCount == 4){
            image = grenadeModifier4Image;
        }

        return image;
    }

    /**
     * Sets the diceRollImage to the new dice image and places it above the dice roll total label.
     * Unlike showDiceResults, it does not mark the result on the combat result table.
     */
    public void resetDiceResults(int diceResults){
        // The dice face is chosen by the key "dice" plus the roll, resized to 80 by 30, and placed
        // 40 / zoom above the total label. The vertical highlight is cleared so that no column
        // from an earlier roll stays marked.
        diceRollImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("dice"+diceResults))));
        diceRollImage.setWidth(80);
        diceRollImage.setHeight(30);
        diceRollImage.setPosition(diceRollTotalLabel.getX(), diceRollTotalLabel.getY() + (40/stateEngine.getCamera().zoom));
        diceRollImage.setVisible(true);
        //hide the rectangle verticle image
        rectangleVerticleImage.setVisible(false);

    }
    /**
     * Draws the dice face like resetDiceResults and also marks the result table column for the
     * modified roll.
     */
    public void showDiceResults(int diceResults, int totalModifiers) {

        diceRollImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("dice"+diceResults))));
        diceRollImage.setWidth(80);
        diceRollImage.setHeight(30);
        diceRollImage.setPosition(diceRollTotalLabel.getX(), diceRollTotalLabel.getY() + (40/stateEngine.getCamera().zoom));
        diceRollImage.setVisible(true);
        //place the rectangle verticle image on proper box determined by dice roll and modifiers
        int adjustment = totalModifiers+diceResults-2;
        if(adjustment>10){
            adjustment=10;
        }
        if(adjustment<0){
            adjustment=0;
        }
        int x = 20*adjustment;
        // At height 142 against the table's 132, with y shifted down by 6, the bar overhangs the
        // table by 6 pixels at the bottom and 4 at the top.
        rectangleVerticleImage.setPosition(combatResultTableImage.getX() + (59 + x) / stateEngine.getCamera().zoom, combatResultTableImage.getY() - 6);
        rectangleVerticleImage.setVisible(true);
    }

    /**
     * Fades out first and then sets visible(false), so the hidden panel stops being drawn and
     * stops taking clicks. The fade lasts FADE_OUT_TIME seconds.
     */
    public void hide(float FADE_OUT_TIME){
        // The queued fade-out does not clear earlier actions; show clears it, so calling show
        // during this fade cancels the pending visible(false).
        group.addAction(Actions.sequence(Actions.fadeOut(FADE_OUT_TIME) , Actions.visible(false) ));
    }

    private void initializeImageBackGround(){
        // The 12-pixel borders keep the corners of the texture from stretching when the image is
        // resized to 320 by 700.
        NinePatch np = new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"),12,12,12,12);
        backGroundImage = new Image();
        backGroundImage.setDrawable(new NinePatchDrawable(np));
        backGroundImage.setHeight(700);
        backGroundImage.setWidth(320);
        backGroundImage.setVisible(false);
        // Sets x to 10 and centres the panel vertically on the window height read at construction
        // time; a later window resize does not move it.
        backGroundImage.setPosition(10, Gdx.graphics.getHeight()/2 - backGroundImage.getHeight()/2);
        backGroundImage.addListener(new ClickListener() {
            // While the panel is showing, clicks on its background are cancelled, which stops them
            // from propagating further up the actor hierarchy.
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(backGroundImage.isVisible()) {
                    event.cancel();
                }
            }
        });

        group.addActor(backGroundImage);
    }

    private void initializeMoveIcon(){
        moveIconImage = new Image();
        moveIconImage.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("moveicon"))));
        moveIconImage.setHeight(20/stateEngine.getCamera().zoom);
        moveIconImage.setWidth(20/stateEngine.getCamera().zoom);
        moveIconImage.setVisible(false);
        moveIconImage.setPosition(backGroundImage.getX() + backGroundImage.getWidth() - 25/stateEngine.getCamera().zoom,
                backGroundImage.getY() + backGroundImage.getHeight() - 25/stateEngine.getCamera().zoom);

        moveIconImage.addListener(new DragListener(){

            @Override
            public void drag(InputEvent event, float x, float y, int pointer) {
                // x and y are the pointer position in the icon's local coordinates. Subtracting
                // half the icon size moves the group by the pointer's distance from the icon's
                // centre, which keeps the handle under the pointer. Every panel actor is a child
                // of group, so they all move together.
                group.moveBy(x - moveIconImage.getWidth()/2 , y - moveIconImage.getHeight()/2);
            }
        });

        group.addActor(moveIconImage);
    }

    private void initializeCombatResultsTableImage(){
        combatResultTableImage = new Image();
        combatResultTableImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("combattable"))));
        // Fixed 287 by 132. The initial position set below is replaced on every call to show.
        combatResultTableImage.setWidth(287);
        combatResultTableImage.setHeight(132);
        combatResultTableImage.setPosition(backGroundImage.getX()+ 120/stateEngine.getCamera().zoom, backGroundImage.getY()+backGroundImage.getHeight()-75/stateEngine.getCamera().zoom);
        combatResultTableImage.setVisible(false);

        group.addActor(combatResultTableImage);
    }

    private void initializeImages(){

        //add all images to the group (this enables them to be moved)

        leaderModifierImage = CustomUIElements.getInstance().combatImage("leader-1" , "leadershipmodifier");
        // Each combatImage actor is created once here and only repositioned, redrawn or toggled by
        // show.
        group.addActor(leaderModifierImage);

        opportunityFireImage = CustomUIElements.getInstance().combatImage("observedfire-1" , "opportunityfiremodifier");
        group.addActor(opportunityFireImage);

        assaultMovementImage = CustomUIElements.getInstance().combatImage("assaultmovement" , "assaultmovemodifier");
        group.addActor(assaultMovementImage);

        cropLOSModifierImage = CustomUIElements.getInstance().combatImage("crops1" , "croplosmodifier");
        group.addActor(cropLOSModifierImage);


        wallLOSModifierImage = CustomUIElements.getInstance().combatImage("wall1" , "walllosmodifier");
        group.addActor(wallLOSModifierImage);

        buildingModifierImage = CustomUIElements.getInstance().combatImage("building" , "buildingmodifier");
        group.addActor(buildingModifierImage);

        woodModifierImage = CustomUIElements.getInstance().combatImage("wood" , "woodmodifier");
        group.addActor(woodModifierImage);

        trenchModifierImage = CustomUIElements.getInstance().combatImage("trench" , "trenchmodifier");
        group.addActor(trenchModifierImage);

        sandBagsModifierImage = CustomUIElements.getInstance().combatImage("sandbag" , "sandbagsmodifier");
        group.addActor(sandBagsModifierImage);

        barbwireImage = CustomUIElements.getInstance().combatImage("barbwire" , "barbwiremodifier");
        group.addActor(barbwireImage);

        foxholesModifierImage = CustomUIElements.getInstance().combatImage("foxholes" , "foxholesmodifier");
        group.addActor(foxholesModifierImage);

        bunkerModifierImage = CustomUIElements.getInstance().combatImage("bunker" , "bunkermodifier");
        group.addActor(bunkerModifierImage);

        streamModifierImage = CustomUIElements.getInstance().combatImage("river" , "streammodifier");
        group.addActor(streamModifierImage);

        smokeModifierImage = CustomUIElements.getInstance().combatImage("smoke1" , "smokemodifier");
        group.addActor(smokeModifierImage);

        APFPImage = CustomUIElements.getInstance().combatImage("apfp1" , "apfp");
        group.addActor(APFPImage);


        crossFireImage = CustomUIElements.getInstance().combatImage("crossfire-1" , "crossfiremodifier");
        group.addActor(crossFireImage);

        helpImage = CustomUIElements.getInstance().combatImage("help", "combathelp");
        helpImage.setSize(40, 40);
        helpImage.addListener(new ClickListener(){
           @Override
            public void clicked(InputEvent event, float x, float y) {
               SoundsManager.getInstance().playSound("VV_SFX_UI_Instruction-PopUp" , false);
               EventNotifier.getInstance().sendNotification(EventMessages.SHOW_COMBAT_POPUP_HELP);
           }
        });

        group.addActor(helpImage);


        orchardLOSModifierImage = CustomUIElements.getInstance().combatImage("orchard1" , "orchardmodifier");
        group.addActor(orchardLOSModifierImage);

        hayStackLOSModifierImage = CustomUIElements.getInstance().combatImage("hay1" , "haymodifier");
        group.addActor(hayStackLOSModifierImage);

        // All four grenade images join the group; show makes one of them visible and leaves the
        // rest hidden.
        grenadeModifier1Image = CustomUIElements.getInstance().combatImage("grenade1" , "grenademodifier");
        grenadeModifier2Image = CustomUIElements.getInstance().combatImage("grenade2" , "grenademodifier");
        grenadeModifier3Image = CustomUIElements.getInstance().combatImage("grenade3" , "grenademodifier");
        grenadeModifier4Image = CustomUIElements.getInstance().combatImage("grenade4" , "grenademodifier");

        group.addActor(grenadeModifier1Image);
        group.addActor(grenadeModifier2Image);
        group.addActor(grenadeModifier3Image);
        group.addActor(grenadeModifier4Image);

        grenadeModifierImage = grenadeModifier1Image;

        noneImage = CustomUIElements.getInstance().combatImage("none" , "none");
        group.addActor(noneImage);

        // The result icons are 156 by 136 and share one row in show, which is why show steps them
        // 146 pixels apart.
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

    private void initializeDiceRollImage(){

        //add diceRollImage to other images in group to move diceRollImage
        diceRollImage = CustomUIElements.getInstance().combatImage("dice0" , "");
        // Added after initializeImages, so the dice face draws over the modifier icons.
        group.addActor(diceRollImage);
        group.addActor(diceRollImage);

    }

    private void initializeRectangleHorizontalImage(){

        rectangleHorizontalImage = new Image();
        rectangleHorizontalImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("rectanglehorizontal"))));
        // 285 by 20, matching one 20-pixel table row; show moves it to the row for the current
        // APFP.
        rectangleHorizontalImage.setWidth(285);
        rectangleHorizontalImage.setHeight(20);
        rectangleHorizontalImage.setPosition(backGroundImage.getX()+ 120/stateEngine.getCamera().zoom, backGroundImage.getY()+backGroundImage.getHeight()-75/stateEngine.getCamera().zoom);
        rectangleHorizontalImage.setVisible(false);

        group.addActor(rectangleHorizontalImage);
    }

    private void initializeRectangleVerticleImage(){

        rectangleVerticleImage = new Image();
        rectangleVerticleImage.setDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("rectanglevertical"))));
        // 20 by 142, matching one 20-pixel table column; only showDiceResults places it and makes
        // it visible.
        rectangleVerticleImage.setWidth(20);
        rectangleVerticleImage.setHeight(142);
        rectangleVerticleImage.setPosition(backGroundImage.getX()+ 120/stateEngine.getCamera().zoom, backGroundImage.getY()+backGroundImage.getHeight()-75/stateEngine.getCamera().zoom);
        rectangleVerticleImage.setVisible(false);

        group.addActor(rectangleVerticleImage);
    }

    private void initializeDiceModifiersLabel(){
        // Labels start at the origin, and show sets their real positions on every call.
        diceModifiersLabel = CustomUIElements.getInstance().createCombatLabel("dicemodifiers", 0, 0);
        group.addActor(diceModifiersLabel);
    }

    private void initializeDiceRollTotalLabel(){
        diceRollTotalLabel = CustomUIElements.getInstance().createCombatLabel("dicerolltotal", 0, 0);
        group.addActor(diceRollTotalLabel);
    }

    private void initializeAPFPLabel(){
        APFPLabel = CustomUIElements.getInstance().createCombatLabel("apfplabel", 0, 0);
        group.addActor(APFPLabel);
    }

    private void initializeCombatResultsTableLabel(){
        combatResultsTableLabel = CustomUIElements.getInstance().createCombatLabel("combatresults",0,0);
        group.addActor(combatResultsTableLabel);
    }

    private void initializeCombatResultLabel(){
        combatResult = CustomUIElements.getInstance().createCombatLabel("combatresult",0,0);
        group.addActor(combatResult);
    }

    private void initializeCasualtyResultLabel(){
        casualtyResult = CustomUIElements.getInstance().createLabel("combatresult",0,0);
        group.addActor(casualtyResult);
    }

    private void initializeCloseButton(){

        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        // The up drawable shows while idle and the over drawable while hovered; both come from the
        // combatPopUp atlas.
        style.up = new TextureRegionDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("unselectedbutton"))));
        style.over = new TextureRegionDrawable(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.combatPopUp.asset.get("selectedbutton"))));
        style.font = Fonts.getFont24();

        closeButton = new TextButton(i18NBundle.get("close"),style);
        // The size is scaled by the camera zoom read once here, so later zoom changes do not
        // resize the button.
        closeButton.setSize(281/stateEngine.getCamera().zoom, 44 / stateEngine.getCamera().zoom);
        // Centred horizontally and placed 5 pixels above the bottom of the background.
        closeButton.setPosition(backGroundImage.getX()+(backGroundImage.getWidth()/2f - closeButton.getWidth()/2f), backGroundImage.getY() + 5);
        closeButton.setVisible(false);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                // The close button fades the panel out over two seconds, much slower than the
                // 0.2-second fade used for HIDE_POPUPS.
                hide(2);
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

        group.addActor(closeButton);
    }

    @Override
    public void update(Observable observable, Object o) {

        // Only EventMessages payloads are examined, and only HIDE_POPUPS acts. It fades the group
        // out over 0.2 seconds, then makes it invisible so it is neither drawn nor clickable.
        if(o instanceof EventMessages) {
            switch ((EventMessages)o){
                case HIDE_POPUPS:
                    group.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.visible(false) ));
            }

        }
    }
}
