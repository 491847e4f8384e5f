/*
 * Shows a popup with two sliders for the scenario's Axis and Allied smoke values, which are kept
 * in the ScenarioDATA singleton. The constructor builds a hidden group on the given stage: the
 * background first, then the sliders, labels and a done button, all placed relative to the
 * background. show copies the stored values into the sliders before changing visibility. Each
 * slider writes its whole-number value back when the touch is released.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;

public class ScenarioEditorSmokeSlider {

    private Slider smokeAxisSlider;
    private Slider smokeAlliedSlider;
    private Image backGroundImage;
    /**
     * Holds every actor of the popup, so a single setVisible call shows or hides the whole popup.
     */
    private Group group;
    private StateEngine stateEngine;
    private Label axisLabel;
    private Label alliedLabel;
    private I18NBundle i18NBundle;
    private TextButton doneButton;


    /**
     * initializeBackground must run first, because the slider and label methods read
     * backGroundImage's position and size; i18NBundle is set before initializeLabels reads its
     * texts.
     */
    public ScenarioEditorSmokeSlider(StateEngine stateEngine, Stage stage) {
        this.stateEngine = stateEngine;
        group = new Group();
        i18NBundle = GameMenuLoader.instance.localization;

        group.setVisible(false);
        initializeBackground();
        initializeAxisSmokeSlider();
        initializeAlliedSmokeSlider();
        initializeLabels();
        stage.addActor(group);
    }

    /**
     * Reloads both sliders from ScenarioDATA on every call, including show(false), so the popup
     * always opens on the stored values.
     */
    public void show(boolean b) {
        smokeAxisSlider.setValue(ScenarioDATA.getInstance().getAxisSmoke());
        smokeAlliedSlider.setValue(ScenarioDATA.getInstance().getAlliedSmoke());
        group.setVisible(b);
    }

    private void initializeBackground() {
        NinePatch np = new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"), 12, 12, 12, 12);
        backGroundImage = new Image();
        backGroundImage.setDrawable(new NinePatchDrawable(np));
        backGroundImage.setVisible(true);
        backGroundImage.setHeight(280);
        backGroundImage.setWidth(400);

        // Centres the 400x280 panel. The screen size is halved with integer division, so a
        // 1280x720 screen puts it at (440, 220) and an odd width rounds down.
        backGroundImage.setPosition((Gdx.graphics.getWidth() / 2) - (backGroundImage.getWidth() / 2), (Gdx.graphics.getHeight() / 2) - (backGroundImage.getHeight() / 2));
        group.addActor(backGroundImage);
    }

    private void initializeLabels() {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Fonts.getFont24();
        axisLabel = new Label(i18NBundle.get("axissmoke"), style);
        // Size scales by 1/zoom, so it is 200x80 at zoom 0.5, and the label is centred on the
        // background using that width.
        axisLabel.setSize(100 / stateEngine.getCamera().zoom, 40 / stateEngine.getCamera().zoom);
        axisLabel.setPosition(backGroundImage.getX() + (backGroundImage.getWidth() / 2) - (axisLabel.getWidth() / 2), backGroundImage.getY() + backGroundImage.getHeight() - (axisLabel.getHeight()) - 20f);
        axisLabel.setVisible(true);
        group.addActor(axisLabel);

        alliedLabel = new Label(i18NBundle.get("alliedsmoke"), style);
        alliedLabel.setSize(100 / stateEngine.getCamera().zoom, 40 / stateEngine.getCamera().zoom);
        // Placed 110 below the Axis label, whose top is 20 under the panel top; with zoom 1 and
        // the panel at y 220, the labels land at y 440 and 330.
        alliedLabel.setPosition(backGroundImage.getX() + (backGroundImage.getWidth() / 2) - (alliedLabel.getWidth() / 2), backGroundImage.getY() + backGroundImage.getHeight() - 110 - (alliedLabel.getHeight()) - 20f);
        alliedLabel.setVisible(true);
        group.addActor(alliedLabel);

        // Centred on the panel using the shared TEXTBUTTON_WIDTH, 10 above its bottom edge.
        TextButton finishedButton = CustomUIElements.getInstance().createTextButton(backGroundImage.getX() + ((backGroundImage.getWidth() / 2) - (CustomUIElements.TEXTBUTTON_WIDTH / 2.0F)),
                backGroundImage.getY() + 10, "done", true, group, MenuEventTypes.IGNORE);

        finishedButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closing only hides the popup. Slider values were already written to ScenarioDATA
                // on release.
                show(false);
            }
        });

    }

    private void initializeAxisSmokeSlider() {
        Slider.SliderStyle sliderStyle = new Slider.SliderStyle();
        sliderStyle.background = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("sliderbackground")));
        sliderStyle.knob = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("sliderknob")));

        // Range 0 to 10 in steps of 1, so the value read on release is a whole number and the int
        // cast loses nothing.
        smokeAxisSlider = new Slider(0, 10, 1, false, sliderStyle);
        smokeAxisSlider.setWidth(310);
        // The x offset scales with 1/zoom but the width stays 310. At zoom 1 the bar spans 50 to
        // 360 across the 400-wide panel, and sits 120 below the panel top (y 380 for a panel at
        // 220).
        smokeAxisSlider.setPosition(backGroundImage.getX() + (50 / stateEngine.getCamera().zoom), backGroundImage.getY() + backGroundImage.getHeight() - (120 / stateEngine.getCamera().zoom));
        // Replaced by the stored value each time show runs.
        smokeAxisSlider.setValue(0);
        // Returning true takes the touch, so touchUp comes here too, after the slider's own
        // listener has moved the knob to where the touch ends.
        smokeAxisSlider.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundsManager.getInstance().playMouseClick();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The value is written only on release, so dragging alone leaves ScenarioDATA
                // unchanged.
                ScenarioDATA.getInstance().setAxisSmoke((int) smokeAxisSlider.getValue());
            }
        });
        group.addActor(smokeAxisSlider);
    }

    private void initializeAlliedSmokeSlider() {
        Slider.SliderStyle sliderStyle = new Slider.SliderStyle();
        sliderStyle.background = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("sliderbackground")));
        sliderStyle.knob = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("sliderknob")));

        smokeAlliedSlider = new Slider(0, 10, 1, false, sliderStyle);
        smokeAlliedSlider.setWidth(310);
        // Same layout as the Axis slider but 220/zoom below the panel top, so y 280 at zoom 1 for
        // a panel at 220.
        smokeAlliedSlider.setPosition(backGroundImage.getX() + (50 / stateEngine.getCamera().zoom), backGroundImage.getY() + backGroundImage.getHeight() - (220 / stateEngine.getCamera().zoom));
        smokeAlliedSlider.setValue(0);
        // Uses the same pattern as the Axis slider: a sound on press and a save on release, here
        // to the Allied value.
        smokeAlliedSlider.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundsManager.getInstance().playMouseClick();
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                ScenarioDATA.getInstance().setAlliedSmoke((int) smokeAlliedSlider.getValue());
            }
        });
        group.addActor(smokeAlliedSlider);
    }
}
