/*
 * Lets the player pick one of three targets for a hex. A centred nine-patch panel shows the units
 * of the first target's two stacks and the images of the second and third targets. Below them are
 * an HE button bound to the first target and two AP buttons bound to the second and third. The
 * constructor adds an empty, hidden group to the stage, assignTargets rebuilds the group's
 * contents on each call, and show and hide fade it. A click stores the button's target in the
 * HUD's target selection manager, then broadcasts TARGET_SELECTED.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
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
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.Units.Targets.Target;
import com.norroren.valorandvictory.Units.Targets.TargetManager;

public class TargetSelectionPopUp4{

    /**
     * Game state, used to look up the target hex and, on click, the HUD's target selection
     * manager.
     */
    private StateEngine state;

    //Background Images
    private Image backGroundImage;

    //Bottom Buttons
    private Button buttonHE;
    private Button buttonAP;
    /**
     * Second AP button, bound to the third target; its look and tooltip match buttonAP, so only
     * position and target tell them apart.
     */
    private Button buttonAP1;

    /**
     * Parent of every pop-up actor, so a single action on it fades the whole panel and a single
     * clear call empties it.
     */
    private Group group;
    private int topDisplayLimit;

    //Labels
    private Label selectTargetLabel;

    /**
     * The group starts empty and invisible; assignTargets must fill it before show has anything to
     * display.
     */
    public TargetSelectionPopUp4(StateEngine state, Stage stage, int topDisplayLimit){

        this.state = state;
        this.topDisplayLimit = topDisplayLimit;
        group = new Group();
        group.setVisible(false);
        stage.addActor(group);
    }

    /**
     * Expects at least three targets, the first with at least two stacks. In scene2d,
     * Group.clear() removes the previous panel's children and also the group's actions and
     * listeners, so a fade still running is dropped.
     */
    public void assignTargets(final TargetManager targetManager){

        group.clear();

        // The background must come first, because buttons, label and images are all placed at
        // offsets from its x and y.
        initializeImageBackGround(state.getHexLayer().getHexFromHexLocation(targetManager.getHexLocation()));
        initializeButtonHE(targetManager.getTarget(0));
        initializeButtonAP(targetManager.getTarget(1));
        initializeButtonAP1(targetManager.getTarget(2));

        initializeLabel();
        initializeImage1(targetManager.getTarget(0));
        initializeImage2(targetManager.getTarget(0));
        initializeImage3(targetManager.getTarget(1));
        initializeImage4(targetManager.getTarget(2));

    }

    private void initializeImageBackGround(Hex targetHex){

        final int HEIGHT = 227;
        final int WIDTH = 531;

        // The 12-pixel borders on each side keep their size while the centre stretches to 531 by
        // 227, wider than the two-target panel to fit a third column.
        NinePatch np = new NinePatch(AssetLoader.instance.targetSelectionPopUp.asset.get("targetselection4"),12,12,12,12  );
        backGroundImage = new Image();
        backGroundImage.setDrawable(new NinePatchDrawable(np));
        backGroundImage.setHeight(HEIGHT);
        backGroundImage.setWidth(WIDTH);
        backGroundImage.setVisible(true);
        // On a 1280 by 720 display this gives x = 640 - 265.5 = 374.5 and y = 360 - 113.5 = 246.5.
        backGroundImage.setPosition(Gdx.graphics.getWidth()/2 - backGroundImage.getWidth()/2,
                Gdx.graphics.getHeight()/2 - backGroundImage.getHeight()/2);

        // A click on the panel's empty area is cancelled, so it does not bubble on to the group's
        // or stage's listeners.
        backGroundImage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.cancel();
            }
        });

        group.addActor(backGroundImage);

    }

    private void initializeButtonHE(Target target){

        // Pressed, checked and hover all use the selected texture, so hovering already shows the
        // button as selected.
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("he")));
        style.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("he_selected")));
        style.checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("he_selected")));
        style.over = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("he_selected")));

        buttonHE = new Button(style);
        buttonHE.setHeight(40);
        buttonHE.setWidth(114);
        buttonHE.setVisible(true);
        // Rounding keeps the button on whole pixels; with the panel at 374.5, 246.5 it lands at
        // 447, 256.
        buttonHE.setPosition(Math.round(backGroundImage.getX() + 72), Math.round(backGroundImage.getY() + 9));
        buttonHE.setUserObject(target);

        buttonHE.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                SoundsManager.getInstance().playMouseClick();

                // Reads the target back from the user object, then stores it before notifying, so
                // a TARGET_SELECTED handler finds the choice already in the manager.
                state.getHudUI().getTargetSelectionManager().setSelectedTarget((Target)buttonHE.getUserObject());
                EventNotifier.getInstance().sendNotification(EventMessages.TARGET_SELECTED);
                event.cancel();

            }
        });

        TextTooltip.TextTooltipStyle tooltipStyle = CustomUIElements.getInstance().textTooltipStyle();
        buttonHE.addListener(new TextTooltip(GameMenuLoader.instance.localization.get("he"), tooltipStyle));
        group.addActor(buttonHE);

    }

    private void initializeButtonAP(Target target) {

        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap")));
        style.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap_selected")));
        style.checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap_selected")));
        style.over = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap_selected")));

        buttonAP = new Button(style);
        buttonAP.setHeight(40);
        buttonAP.setWidth(114);
        buttonAP.setVisible(true);
        // Buttons sit at offsets 72, 267 and 404, each 114 wide, so the last one ends at 518,
        // inside the 531-wide panel.
        buttonAP.setPosition(Math.round(backGroundImage.getX() + 267), Math.round(backGroundImage.getY() + 9));
        buttonAP.setUserObject(target);

        buttonAP.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                SoundsManager.getInstance().playMouseClick();

                state.getHudUI().getTargetSelectionManager().setSelectedTarget((Target)buttonAP.getUserObject());
                EventNotifier.getInstance().sendNotification(EventMessages.TARGET_SELECTED);
                event.cancel();

            }
        });

        TextTooltip.TextTooltipStyle tooltipStyle = CustomUIElements.getInstance().textTooltipStyle();
        buttonAP.addListener(new TextTooltip(GameMenuLoader.instance.localization.get("ap"), tooltipStyle));
        group.addActor(buttonAP);

    }

    private void initializeButtonAP1(Target target) {

        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap")));
        style.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap_selected")));
        style.checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap_selected")));
        style.over = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap_selected")));

        buttonAP1 = new Button(style);
        buttonAP1.setHeight(40);
        buttonAP1.setWidth(114);
        buttonAP1.setVisible(true);
        // Each AP button's x is 25 pixels right of the target image it selects (242 and 379).
        buttonAP1.setPosition(Math.round(backGroundImage.getX() + 404), Math.round(backGroundImage.getY() + 9));
        buttonAP1.setUserObject(target);

        buttonAP1.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {

                SoundsManager.getInstance().playMouseClick();

                // Reads this button's own user object, so the third target is selected even though
                // the listener matches buttonAP's.
                state.getHudUI().getTargetSelectionManager().setSelectedTarget((Target)buttonAP1.getUserObject());
                EventNotifier.getInstance().sendNotification(EventMessages.TARGET_SELECTED);
                event.cancel();

            }
        });

        TextTooltip.TextTooltipStyle tooltipStyle = CustomUIElements.getInstance().textTooltipStyle();
        buttonAP1.addListener(new TextTooltip(GameMenuLoader.instance.localization.get("ap"), tooltipStyle));
        group.addActor(buttonAP1);

    }

    private void initializeLabel(){

        // The x passed here is replaced below, once the width is known.
        selectTargetLabel = CustomUIElements.instance.createCombatLabel("selecttarget", Math.round(backGroundImage.getX() + 20), Math.round(backGroundImage.getY() + backGroundImage.getHeight() - 35));
        selectTargetLabel.setVisible(true);
        selectTargetLabel.setWidth(200);
        selectTargetLabel.setAlignment(Align.center);
        // Centres the 200-wide label. With 531 / 2 - 100 = 165.5 and the panel at 374.5,
        // Math.round(540.0) = 540, so the label spans 540 to 740 around the screen centre, 640.
        selectTargetLabel.setX(Math.round(backGroundImage.getX() + (backGroundImage.getWidth()/2 - 100)));
        group.addActor(selectTargetLabel);


    }

    private void initializeImage1(Target target){

        Image image = target.getStack(0).getTopUnitImage();
        // Infantry images sit higher and further right (offsets 18, 64) than other stacks (-13,
        // 36); the latter start left of the panel's edge.
        if (target.getStack(0).isInfantryStack())
            image.setPosition(Math.round(backGroundImage.getX() + 18), Math.round(backGroundImage.getY() + 64));
        else
            image.setPosition(Math.round(backGroundImage.getX() - 13), Math.round(backGroundImage.getY() + 36));

        group.addActor(image);

    }

    private void initializeImage2(Target target){

        Image image = target.getStack(1).getTopUnitImage();
        // Second stack of the first target, in the next slot: 138 or 105 pixels from the panel's
        // left edge.
        if (target.getStack(1).isInfantryStack())
            image.setPosition(Math.round(backGroundImage.getX() + 138), Math.round(backGroundImage.getY() + 64));
        else
            image.setPosition(Math.round(backGroundImage.getX() + 105), Math.round(backGroundImage.getY() + 36));

        group.addActor(image);

    }

    private void initializeImage3(Target target){

        Image image = target.getTargetImage();
        // Image of the second target, placed above the first AP button.
        image.setPosition(Math.round(backGroundImage.getX() + 242), Math.round(backGroundImage.getY() + 36));
        group.addActor(image);

    }

    private void initializeImage4(Target target){

        // Image of the third target, 137 pixels right of the second target's image, above the
        // button that selects it.
        Image image = target.getTargetImage();
        image.setPosition(Math.round(backGroundImage.getX() + 379), Math.round(backGroundImage.getY() + 36));
        group.addActor(image);

    }

    public void show(){
        // Visibility is set before the fade so that the fade is drawn. fadeIn raises alpha from
        // its current value to 1, so the 0.2-second fade shows only after a hide has left alpha at
        // 0.
        group.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.2f)));
    }
    public void hide(float FADE_OUT_TIME){
        // The group is hidden only after the fade ends, so the fade stays on screen.
        group.addAction(Actions.sequence(Actions.fadeOut(FADE_OUT_TIME), Actions.visible(false)));
    }

}
