/*
 * Builds a centred pop-up that shows two candidate targets from a TargetManager as clickable
 * layered image stacks and records which one the player picks. assignTargets rebuilds the group
 * from scratch in a fixed order: the background, then the first stack, then the second stack,
 * whose x depends on the first stack's width and which sets the end position used to resize the
 * background, then the label, recentred over the result. getButtonSize writes shared offset fields
 * that the positioning code reads straight afterwards. A click stores the stack's Target, moves
 * the selected highlight between the two stacks and broadcasts TARGET_SELECTED; show and hide fade
 * the group in and out.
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
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.Targets.Target;
import com.norroren.valorandvictory.Units.Targets.TargetManager;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VehicleUnit;

public class TargetSelectionPopUp {

    private StateEngine state;
    private Stage stage;
    private Group group;
    private Image backGroundImage;

    private int topDisplayLimit;
    /**
     * Each is a scene2d Stack of four layered images built by initializeButtonImages: index 0 is
     * the unit picture, 1 the selected overlay, 2 the hover overlay and 3 the disabled overlay.
     * Each stack's click listener also clears the other stack's selected overlay, so both must
     * exist before either is clicked.
     */
    private Stack stack1, stack2;

    private Hex targetHex;
    private Label selectTargetLabel;

    private BaseStack selectedStack;

    /**
     * Null until a stack is clicked; assignTargets does not reset it.
     */
    private Target selectedTarget;

    /**
     * Written by getButtonSize for the stack most recently sized: 0 and 0 for a unit stack, -25 on
     * x and -20 on y for a vehicle stack. They must be read when that stack is positioned, before
     * the next getButtonSize call overwrites them.
     */
    int yAdjustment, xAdjustment;
    /**
     * xStartPosition is the second stack's offset from the background's left edge; endPosition is
     * the x that becomes the background's right edge.
     */
    float xStartPosition, endPosition;

    /**
     * The group starts hidden but is already on the stage, so actors added later need no further
     * stage calls; show makes it visible.
     */
    public TargetSelectionPopUp(StateEngine state, Stage stage, int topDisplayLimit) {
        this.state = state;
        this.stage = stage;
        this.topDisplayLimit = topDisplayLimit;
        group = new Group();
        group.setVisible(false);
        selectedStack = null;
        this.stage.addActor(group);
    }

    public void assignTargets(TargetManager manager) {
        // Removes the previous background, stacks and label so repeated calls do not pile up old
        // actors.
        group.clear();
        targetHex = state.getHexLayer().getHexFromHexLocation(manager.getHexLocation());
        initializeImageBackGround();
        // With more than two targets the first is skipped, so three targets show indices 1 and 2;
        // with two targets, indices 0 and 1 are shown.
        int targetIndex = 0;
        if(manager.getTargetCount() > 2) {
            targetIndex++;
        }
        // The first stack must be built before the second, because the second stack's x is derived
        // from stack1's width.
        assignTargetToButton1(manager.getTarget(targetIndex));
        targetIndex++;
        assignTargetToButton2(manager.getTarget(targetIndex));

        selectTargetLabel = CustomUIElements.instance.createCombatLabel("selecttarget", backGroundImage.getX() + 20, backGroundImage.getY() + backGroundImage.getHeight() - 35);
        selectTargetLabel.setVisible(true);
        selectTargetLabel.setWidth(200);
        selectTargetLabel.setAlignment(Align.center);

        group.addActor(selectTargetLabel);
        // Stretches the background so its right edge lands at endPosition. Example with a
        // 1280-wide screen: background x = 640 - 170 = 470; two unit stacks put stack2 at 470 +
        // 114 = 584, so endPosition = 584 + 104 - 14 = 674 and the width becomes 204.
        backGroundImage.setWidth(endPosition - backGroundImage.getX());
        // Centres the 200-wide label on the resized background: with x 470 and width 204, the
        // label x is 470 + 102 - 100 = 572.
        selectTargetLabel.setX(backGroundImage.getX() + (backGroundImage.getWidth()/2 - 100));

    }

    /**
     * Shows the target's first BaseStack 10 px in from the background's lower-left corner, shifted
     * by the size offsets. For a vehicle stack the size is 164 and the position is background x -
     * 15, background y - 10.
     */
    public void assignTargetToButton1(Target target) {
        boolean validTarget = true;
        final BaseStack stack = target.getStack(0);
        int size = getButtonSize(stack);

        stack1 = new Stack();
        stack1 = initializeButtonImages(stack1, stack);

        // Index 3 is the disabled overlay that initializeButtonImages adds and hides.
        if(!validTarget) {
            stack1.getChildren().get(3).setVisible(true);
        }

        // The Target rides on the actor as its user object, so the click handler reads it back
        // from there.
        stack1.setUserObject(target);
        stack1.setHeight(size);
        stack1.setWidth(size);
        stack1.setVisible(true);

        stack1.setPosition(Math.round(backGroundImage.getX()+10+xAdjustment), Math.round(backGroundImage.getY()+10+yAdjustment));

        stack1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(validTarget) {
                    SoundsManager.getInstance().playMouseClick();
                    // Hides this stack's hover overlay, shows its selected overlay and clears
                    // stack2's selected overlay, so at most one stack looks selected.
                    stack1.getChildren().get(2).setVisible(false);
                    stack1.getChildren().get(1).setVisible(true);
                    stack2.getChildren().get(1).setVisible(false);
                    selectedTarget = (Target) stack1.getUserObject();
                    // selectedTarget is set before the notification, so anything reacting to
                    // TARGET_SELECTED can read it through getSelectedTarget.
                    EventNotifier.getInstance().sendNotification(EventMessages.TARGET_SELECTED);
                }
                // Cancelling stops the event from propagating further, so the click does not also
                // reach actors beneath the pop-up.
                event.cancel();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                if(validTarget) {
                    stack1.getChildren().get(2).setVisible(true);
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                if(validTarget) {
                    stack1.getChildren().get(2).setVisible(false);
                }
            }
        });

        group.addActor(stack1);
    }

    /**
     * Builds the second stack to the right of the first. Its x offset depends on stack1's width,
     * and its right edge fixes endPosition, which assignTargets uses to size the background.
     */
    public void assignTargetToButton2(Target target) {
        boolean validTarget = true;
        final BaseStack stack = target.getStack(0);
        int size = getButtonSize(stack);

        stack2 = new Stack();
        stack2 = initializeButtonImages(stack2, stack);

        if(!validTarget) {
            stack2.getChildren().get(3).setVisible(true);
        }

        stack2.setUserObject(target);

        stack2.setHeight(size);
        stack2.setWidth(size);
        stack2.setVisible(true);

        // A 104-wide unit stack in slot one gives an offset of 104 + 10 = 114; a 164-wide vehicle
        // stack gives 164 - 30 = 134. This stack's own xAdjustment is added on top.
        if(stack1.getWidth() == 104) {
            xStartPosition = stack1.getWidth() + 10;
        }
        else {
            xStartPosition = stack1.getWidth() - 30;
        }

        stack2.setPosition(Math.round(backGroundImage.getX() + xStartPosition + xAdjustment), Math.round(backGroundImage.getY() + 10 + yAdjustment));

        // Example: unit first and vehicle second puts stack2 at background x + 114 - 25, so
        // endPosition = x + 89 + 164 - 14 = x + 239.
        if(stack1.getWidth() == 104) {
            endPosition = stack2.getX() + stack2.getWidth() - 14;
        }
        else {
            endPosition = stack2.getX() + stack2.getWidth() - 14;
        }

        stack2.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if(validTarget) {
                    // Selects this stack and clears stack1's selected overlay.
                    stack2.getChildren().get(1).setVisible(true);
                    stack1.getChildren().get(1).setVisible(false);
                    selectedTarget = (Target) stack2.getUserObject();
                    EventNotifier.getInstance().sendNotification(EventMessages.TARGET_SELECTED);
                }
                event.cancel();
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                if(validTarget) {
                    stack2.getChildren().get(2).setVisible(true);
                }
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                if(validTarget) {
                    stack2.getChildren().get(2).setVisible(false);
                }
            }

        });

        group.addActor(stack2);

    }

    /**
     * The 12 px nine-patch borders keep the corners unstretched when assignTargets later changes
     * the width. The background starts at 340 by 180 and is centred on the screen at that size.
     * Only the width is changed afterwards, so the panel's left edge stays where the initial
     * centring put it.
     */
    private void initializeImageBackGround() {
        NinePatch ninePatch = new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"), 12, 12, 12, 12);
        backGroundImage = new Image();
        backGroundImage.setDrawable(new NinePatchDrawable(ninePatch));
        backGroundImage.setHeight(180);
        backGroundImage.setWidth(340);
        backGroundImage.setVisible(true);
        backGroundImage.setPosition(Gdx.graphics.getWidth() / 2 - backGroundImage.getWidth() / 2,
                 Gdx.graphics.getHeight() / 2  - backGroundImage.getHeight() / 2);
        // Swallows clicks on the panel so they do not fall through to actors beneath it.
        backGroundImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                event.cancel();
            }
        });

        group.addActor(backGroundImage);
    }

    /**
     * Returns 104 for a non-vehicle stack and 164 for a vehicle stack. As a side effect it resets
     * the shared offsets, including xStartPosition, before setting the vehicle values.
     */
    private int getButtonSize(BaseStack stack) {
        yAdjustment = 0;
        xAdjustment = 0;
        xStartPosition = 0;
        int size = 104;
        if(stack.isVehicleStack()) {
            size = 164;
            yAdjustment = -20;
            xAdjustment = -25;
        }
        return size;
    }

    /**
     * Uses the top unit's texture for all four button states. Any stack that is not a vehicle
     * stack is cast to UnitStack, so another subtype would throw ClassCastException.
     */
    private Button.ButtonStyle getButtonStyle(BaseStack stack) {

        Button.ButtonStyle style = new Button.ButtonStyle();

        if(stack.isVehicleStack()) {
            VehicleStack vehicleStack = (VehicleStack) stack;
            VehicleUnit vehicle = vehicleStack.getTopVehicleInStack();
            style.up = new TextureRegionDrawable(new TextureRegion(vehicle.getUnitTextureRegion()));
            style.down = new TextureRegionDrawable(new TextureRegion(vehicle.getUnitTextureRegion()));
            style.checked = new TextureRegionDrawable(new TextureRegion(vehicle.getUnitTextureRegion()));
            style.disabled = new TextureRegionDrawable(new TextureRegion(vehicle.getUnitTextureRegion()));
        }
        else {
            UnitStack unitStack = (UnitStack) stack;
            Unit unit = unitStack.getTopUnitInStack();
            style.up = new TextureRegionDrawable(new TextureRegion(unit.getUnitTextureRegion()));
            style.down = new TextureRegionDrawable(new TextureRegion(unit.getUnitTextureRegion()));
            style.checked = new TextureRegionDrawable(new TextureRegion(unit.getUnitTextureRegion()));
            style.disabled = new TextureRegionDrawable(new TextureRegion(unit.getUnitTextureRegion()));
        }

        return style;
    }

    /**
     * The order of the four add calls fixes the child indices that the listeners rely on. Vehicle
     * stacks get the "large" overlays and unit stacks the "small" ones. Only the base picture is
     * left visible.
     */
    private Stack initializeButtonImages(Stack buttonStack, BaseStack stack) {

        if(stack.isVehicleStack()) {
            VehicleStack vehicleStack = (VehicleStack) stack;
            VehicleUnit vehicle = vehicleStack.getTopVehicleInStack();
            buttonStack.add(new Image(new TextureRegionDrawable(new TextureRegion(vehicle.getUnitTextureRegion()))));
            buttonStack.add(new Image(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.buttonShadow.asset.get("largeselected")))));
            buttonStack.add(new Image(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.buttonShadow.asset.get("largehover")))));
            buttonStack.add(new Image(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.buttonShadow.asset.get("largedisabled")))));

        }
        else {
            UnitStack unitStack = (UnitStack) stack;
            Unit unit = unitStack.getTopUnitInStack();
            buttonStack.add(new Image(new TextureRegionDrawable(new TextureRegion(unit.getUnitTextureRegion()))));
            buttonStack.add(new Image(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.buttonShadow.asset.get("smallselected")))));
            buttonStack.add(new Image(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.buttonShadow.asset.get("smallhover")))));
            buttonStack.add(new Image(new TextureRegionDrawable(new TextureRegion(AssetLoader.instance.buttonShadow.asset.get("smalldisabled")))));
        }

        buttonStack.getChildren().get(1).setVisible(false);
        buttonStack.getChildren().get(2).setVisible(false);
        buttonStack.getChildren().get(3).setVisible(false);

        return buttonStack;
    }

    /**
     * Makes the group visible first, so the fade-in is seen.
     */
    public void show() {
        group.addAction(Actions.sequence(
                Actions.visible(true),
                Actions.fadeIn(0.2f)));
    }

    /**
     * Fades out over the given number of seconds and only then makes the group invisible, the
     * reverse of show.
     */
    public void hide(float FADE_OUT_TIME) {
        group.addAction(Actions.sequence(
                Actions.fadeOut(FADE_OUT_TIME),
                Actions.visible(false)));
    }

    /**
     * Returns the most recently clicked target, or null before any click.
     */
    public Target getSelectedTarget() {
        return selectedTarget;
    }

    public BaseStack getSelectedStack() {
        return selectedStack;
    }
}
