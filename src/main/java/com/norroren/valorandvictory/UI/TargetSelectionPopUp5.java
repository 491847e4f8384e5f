/*
 * Shows a centred panel that offers three targets, each as a button with a unit image above it,
 * and reports the one the player clicks. The constructor adds an empty, hidden group to the stage
 * once. assignTargets then clears that group and rebuilds its children from a TargetManager,
 * placing every actor relative to the background image it creates first. A click stores that
 * button's target on the HUD's target selection manager and sends TARGET_SELECTED. show and hide
 * only animate the group's visibility and alpha, so assignTargets must run before show for the
 * panel to have content.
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

public class TargetSelectionPopUp5 {

    private StateEngine state;
    private Image backGroundImage;
    private Button buttonHE;
    private Button buttonAP;
    private Button buttonAP1;

    /**
     * Holds every actor of the popup, so one action on it fades and hides them together; the group
     * stays on the stage between uses and only its children are replaced.
     */
    private Group group;
    private int topDisplayLimit;
    private Label selectTargetLabel;

    public TargetSelectionPopUp5(StateEngine state, Stage stage, int topDisplayLimit) {
        this.state = state;
        this.topDisplayLimit = topDisplayLimit;

        group = new Group();
        // Starts hidden; show() later turns visibility on through an action.
        group.setVisible(false);
        stage.addActor(group);
    }

    /**
     * Expects the manager to hold targets at indices 0, 1 and 2: index 0 feeds the HE button and
     * the first image, while 1 and 2 feed the two AP buttons and the second and third images.
     */
    public void assignTargets(TargetManager targetManager) {
        // Clearing first drops the actors and listeners of the previous assignment, so repeated
        // calls don't stack buttons on top of each other.
        group.clear();
        // The background must be built first, because every later step reads its x and y to place
        // its own actor.
        initializeImageBackGround(state.getHexLayer().getHexFromHexLocation(targetManager.getHexLocation()));
        initializeButtonHE(targetManager.getTarget(0));
        initializeButtonAP(targetManager.getTarget(1));
        initializeButtonAP1(targetManager.getTarget(2));
        initializeLabel();
        // Images are added after the buttons and the label, so scene2d draws them on top of those.
        initializeImage1(targetManager.getTarget(0));
        initializeImage2(targetManager.getTarget(1));
        initializeImage3(targetManager.getTarget(2));
    }

    private void initializeImageBackGround(Hex targetHex) {
        // The 12-pixel borders on each side keep the panel's corners unscaled when the patch
        // stretches to 397 by 227.
        NinePatch np = new NinePatch(AssetLoader.instance.targetSelectionPopUp.asset.get("targetselection5"), 12, 12, 12, 12 );
        backGroundImage = new Image();
        backGroundImage.setDrawable(new NinePatchDrawable(np));
        backGroundImage.setHeight(227);
        backGroundImage.setWidth(397);
        backGroundImage.setVisible(true);
        // Centres the panel on the screen: on a 1280 by 720 screen it lands at x 640 - 198.5 =
        // 441.5 and y 360 - 113.5 = 246.5.
        backGroundImage.setPosition(Gdx.graphics.getWidth() / 2 - backGroundImage.getWidth() / 2,
                Gdx.graphics.getHeight() / 2 - backGroundImage.getHeight() / 2);
        backGroundImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                 // Cancelling marks the click as handled and stops it propagating to the group and
                 // the stage root, so a click on the panel's empty area triggers nothing else.
                 event.cancel();
            }
        });

        group.addActor(backGroundImage);
    }

   private void initializeButtonHE(Target target) {
        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();

        buttonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("he")));
        buttonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("he_selected")));
        buttonStyle.checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("he_selected")));
        buttonStyle.over = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("he_selected")));

        buttonHE = new Button(buttonStyle);
        buttonHE.setHeight(40);
        buttonHE.setWidth(114);
        buttonHE.setVisible(true);
        // The three buttons sit 9 pixels above the panel's bottom at x offsets 13, 140 and 272,
        // each 114 wide, which leaves gaps of 13 and then 18 pixels between them.
        buttonHE.setPosition(Math.round(backGroundImage.getX() + 13),
                Math.round(backGroundImage.getY() + 9));
        // The target travels on the button as its user object, and the click handler reads it back
        // from there rather than from the method parameter.
        buttonHE.setUserObject(target);

        buttonHE.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                // The selection is stored before the notification goes out, so handlers of
                // TARGET_SELECTED can read it from the target selection manager.
                state.getHudUI().getTargetSelectionManager().setSelectedTarget((Target)buttonHE.getUserObject());
                EventNotifier.getInstance().sendNotification(EventMessages.TARGET_SELECTED);
                event.cancel();
            }
        });

        TextTooltip.TextTooltipStyle tooltipStyle = CustomUIElements.getInstance().textTooltipStyle();
        buttonHE.addListener(new TextTooltip(GameMenuLoader.instance.localization.get("he"),
                tooltipStyle));

        group.addActor(buttonHE);
    }

    private void initializeButtonAP(Target target) {
        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();

        // Built the same way as the HE button but with the ap textures, and placed in the middle
        // slot.
        buttonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap")));
        buttonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap_selected")));
        buttonStyle.checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap_selected")));
        buttonStyle.over = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap_selected")));

        buttonAP = new Button(buttonStyle);
        buttonAP.setHeight(40);
        buttonAP.setWidth(114);
        buttonAP.setVisible(true);
        buttonAP.setPosition(Math.round(backGroundImage.getX() + 140),
                Math.round(backGroundImage.getY() + 9));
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
        buttonAP.addListener(new TextTooltip(GameMenuLoader.instance.localization.get("ap"),
                tooltipStyle));

        group.addActor(buttonAP);
    }
    private void initializeButtonAP1(Target target) {
        Button.ButtonStyle buttonStyle = new Button.ButtonStyle();

        // Reuses the ap textures and the ap tooltip text, so the second and third buttons look
        // alike and differ only in position and target.
        buttonStyle.up = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap")));
        buttonStyle.down = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap_selected")));
        buttonStyle.checked = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap_selected")));
        buttonStyle.over = new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.targetSelectionPopUp.asset.get("ap_selected")));

        buttonAP1 = new Button(buttonStyle);
        buttonAP1.setHeight(40);
        buttonAP1.setWidth(114);
        buttonAP1.setVisible(true);
        buttonAP1.setPosition(Math.round(backGroundImage.getX() + 272),
                Math.round(backGroundImage.getY() + 9));
        buttonAP1.setUserObject(target);
        buttonAP1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                state.getHudUI().getTargetSelectionManager().setSelectedTarget((Target)buttonAP1.getUserObject());
                EventNotifier.getInstance().sendNotification(EventMessages.TARGET_SELECTED);
                event.cancel();
            }
        });
        TextTooltip.TextTooltipStyle tooltipStyle = CustomUIElements.getInstance().textTooltipStyle();
        buttonAP1.addListener(new TextTooltip(GameMenuLoader.instance.localization.get("ap"),
                tooltipStyle));

        group.addActor(buttonAP1);
    }

    private void initializeLabel(){
        // The x given here is replaced a few lines below; only the y, 35 pixels below the panel's
        // top edge, is kept.
        selectTargetLabel =CustomUIElements.instance.createCombatLabel("selecttarget",
                Math.round(backGroundImage.getX() + 20), Math.round(backGroundImage.getY() + backGroundImage.getHeight() - 35));
        selectTargetLabel.setVisible(true);
        selectTargetLabel.setWidth(200);
        selectTargetLabel.setAlignment(Align.center);
        // Centres the 200-wide label on the panel: 397 / 2 - 100 = 98.5, so the label spans x +
        // 98.5 to x + 298.5 around the midpoint x + 198.5.
        selectTargetLabel.setX(backGroundImage.getX() + (backGroundImage.getWidth()/2 - 100));
        group.addActor(selectTargetLabel);
    }

    private void initializeImage1(Target target) {
        // Images start 36 pixels above the panel bottom, 13 pixels under the buttons' top edge at
        // y + 49; their x offsets of -16, 115 and 247 sit 29, 25 and 25 pixels left of the button
        // below.
        Image image  = target.getStack(0).getTopUnitImage();
        image.setPosition(Math.round(backGroundImage.getX() - 16), Math.round(backGroundImage.getY() + 36));
        // scene2d's addActor first removes an actor from any earlier parent, so the returned image
        // ends up only in this group.
        group.addActor(image);
    }

    private void initializeImage2(Target target) {
        Image image  = target.getStack(0).getTopUnitImage();
        image.setPosition(Math.round(backGroundImage.getX() + 115), Math.round(backGroundImage.getY() + 36));
        group.addActor(image);
    }

    private void initializeImage3(Target target) {
        // Unlike the first two images, which take the top unit of the target's first stack, this
        // one uses the target's own image.
        Image image  = target.getTargetImage();
        image.setPosition(Math.round(backGroundImage.getX() + 247), Math.round(backGroundImage.getY() + 36));
        group.addActor(image);
    }

    public void show() {
        // fadeIn animates alpha to 1 from its current value: after hide() has left it at 0 this is
        // a full 0.2-second fade, but on the first show alpha is already 1 and the panel appears
        // at once.
        group.addAction(Actions.sequence(Actions.visible(true), Actions.fadeIn(0.2f)));
    }

    public void hide(float FADE_OUT_TIME) {
        // Visibility is switched off only after the fade ends, so the panel can still be clicked
        // while it fades; the parameter sets the fade length in seconds.
        group.addAction(Actions.sequence(Actions.fadeOut(FADE_OUT_TIME), Actions.visible(false)));
    }
}
