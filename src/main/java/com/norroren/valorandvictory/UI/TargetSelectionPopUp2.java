/*
 * Builds a centred pop-up for choosing between the first two targets of a TargetManager, shown as
 * two fixed-size buttons with each target's own image placed above them. assignTargets clears the
 * group and adds, in order, the background, the two buttons, the label and the two images. Each
 * position is computed from the background, so the background must be created first, and later
 * actors draw on top of earlier ones. A button click hands its Target to the HUD's target
 * selection manager and then broadcasts TARGET_SELECTED. show and hide fade the whole group in and
 * out.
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

public class TargetSelectionPopUp2 {

    private StateEngine state;
    private Group group;
    private Image backGroundImage;

    private int topDisplayLimit;
    /**
     * The left button carries target 0 and the right button carries target 1.
     */
    private Button buttonHE, buttonAP;

    private Label selectTargetLabel;

    /**
     * The group starts hidden but is already on the stage; the stage itself is not kept.
     */
    public TargetSelectionPopUp2(StateEngine state, Stage stage, int topDisplayLimit) {
        this.state = state;
        this.topDisplayLimit = topDisplayLimit;
        group = new Group();
        group.setVisible(false);
        stage.addActor(group);
    }

    public void assignTargets(TargetManager targetManager) {
        // Drops the actors from any previous call before rebuilding.
        group.clear();

        // Only targets 0 and 1 are used, whatever the manager's count.
        initializeImageBackGround(state.getHexLayer().getHexFromHexLocation(targetManager.getHexLocation()));
        initializeButtonHE(targetManager.getTarget(0));
        initializeButtonAP(targetManager.getTarget(1));
        initializeLabel();
        // The images are added after the buttons and the label, so they draw above them.
        initializeImage1(targetManager.getTarget(0));
        initializeImage2(targetManager.getTarget(1));
    }

    private void initializeImageBackGround(Hex targetHex) {
        // The 12 px nine-patch borders keep the corners crisp; the panel is 269 by 227 and centred
        // on the screen.
        NinePatch ninePatch = new NinePatch(AssetLoader.instance.targetSelectionPopUp.asset.get("targetselection2"), 12, 12, 12,12);
        backGroundImage = new Image();
        backGroundImage.setDrawable(new NinePatchDrawable(ninePatch));
        backGroundImage.setHeight(227);
        backGroundImage.setWidth(269);
        backGroundImage.setVisible(true);
        backGroundImage.setPosition(Gdx.graphics.getWidth() / 2 - backGroundImage.getWidth() / 2,
                Gdx.graphics.getHeight() / 2  - backGroundImage.getHeight() / 2);
        // Swallows clicks on the panel so they do not reach actors beneath it.
        backGroundImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.cancel();
            }
        });

        group.addActor(backGroundImage);
    }

    //12 x 9, w 114, h 40
    private void initializeButtonHE(final Target target) {
        // When target.isAPTarget() is true, this left button uses the "he" textures, otherwise the
        // "ap" ones. Hover, press and checked all show the selected image.
        Button.ButtonStyle style = new Button.ButtonStyle();
        if(target.isAPTarget()) {
            style.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("he")));
            style.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("he_selected")));
            style.checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("he_selected")));
            style.over = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("he_selected")));
        }
        else {
            style.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap")));
            style.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap_selected")));
            style.checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap_selected")));
            style.over = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap_selected")));
        }

        buttonHE = new Button(style);
        buttonHE.setHeight(40);
        buttonHE.setWidth(114);
        buttonHE.setVisible(true);
        // With 12 px in, the 114-wide button spans 12 to 126 of the 269-wide panel, leaving an 18
        // px gap before the AP button at 144.
        buttonHE.setPosition(Math.round(backGroundImage.getX()+12), Math.round(backGroundImage.getY() + 9));

        buttonHE.setUserObject(target);

        buttonHE.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                // The choice is stored in the HUD's target selection manager before the
                // notification goes out, so handlers of TARGET_SELECTED can read it there.
                state.getHudUI().getTargetSelectionManager().setSelectedTarget((Target) buttonHE.getUserObject());
                EventNotifier.getInstance().sendNotification(EventMessages.TARGET_SELECTED);
                event.cancel();
            }
        });

        TextTooltip.TextTooltipStyle tooltipStyle = CustomUIElements.getInstance().textTooltipStyle();

        // The tooltip text comes from the "he" localization key.
        buttonHE.addListener(new TextTooltip(GameMenuLoader.instance.localization.get("he"),tooltipStyle));

        group.addActor(buttonHE);
    }
    /**
     * This button always uses the "ap" textures.
     */
    private void initializeButtonAP(final Target target) {
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap")));
        style.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap_selected")));
        style.checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap_selected")));
        style.over = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap_selected")));

        buttonAP = new Button(style);
        buttonAP.setHeight(40);
        buttonAP.setWidth(114);
        buttonAP.setVisible(true);

        // 144 + 114 = 258, leaving 11 px to the panel's right edge at 269.
        buttonAP.setPosition(Math.round(backGroundImage.getX()+144), Math.round(backGroundImage.getY() + 9));
        buttonAP.setUserObject(target);

        buttonAP.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                state.getHudUI().getTargetSelectionManager().setSelectedTarget((Target) buttonAP.getUserObject());
                EventNotifier.getInstance().sendNotification(EventMessages.TARGET_SELECTED);
                event.cancel();
            }
        });
        TextTooltip.TextTooltipStyle tooltipStyle = CustomUIElements.getInstance().textTooltipStyle();

        buttonAP.addListener(new TextTooltip(GameMenuLoader.instance.localization.get("ap"),tooltipStyle));
        group.addActor(buttonAP);
    }

    private void initializeLabel() {
        // Created 20 px in, then widened to 264 and recentred: x = round(bgX + 134.5 - 132) =
        // round(bgX + 2.5).
        selectTargetLabel = CustomUIElements.instance.createCombatLabel("selecttarget", Math.round(backGroundImage.getX() + 20), Math.round(backGroundImage.getY() + backGroundImage.getHeight() - 35));
        selectTargetLabel.setVisible(true);
        selectTargetLabel.setWidth(264);
        selectTargetLabel.setAlignment(Align.center);
        selectTargetLabel.setX(Math.round(backGroundImage.getX() + (backGroundImage.getWidth()/2 - 132)));
        group.addActor(selectTargetLabel);
    }

    /**
     * The image comes from the Target itself; adding it to this group detaches it from any
     * previous parent. An infantry stack sits at (18, 64); any other stack sits at (-13, 36),
     * reaching 13 px past the panel's left edge.
     */
    private void initializeImage1(Target target) {
        Image image = target.getTargetImage();
        if(target.getStack(0).isInfantryStack()) {
            image.setPosition(Math.round(backGroundImage.getX()+18), Math.round(backGroundImage.getY()+64));
        }
        else {
            image.setPosition(Math.round(backGroundImage.getX()-13), Math.round(backGroundImage.getY()+36));
        }

        group.addActor(image);
    }

    /**
     * The second image is always placed at (119, 36) from the background's corner.
     */
    private void initializeImage2(Target target) {
        Image image = target.getTargetImage();
        image.setPosition(Math.round(backGroundImage.getX()+119), Math.round(backGroundImage.getY()+36));
        group.addActor(image);
    }

    /**
     * Makes the group visible before fading it in over 0.2 seconds.
     */
    public void show() {
        group.addAction(Actions.sequence(
                Actions.visible(true),
                Actions.fadeIn(0.2f)));
    }

    public void hide(float FADE_OUT_TIME) {
        // Hides only after the fade so the popup stops taking input once it has faded out.
        group.addAction(Actions.sequence(
                Actions.fadeOut(FADE_OUT_TIME),
                Actions.visible(false)));
    }

}
