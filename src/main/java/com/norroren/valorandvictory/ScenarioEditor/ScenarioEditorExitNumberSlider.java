/*
 * Shows a centred modal panel on the given stage with a 0–10 slider and a "done" button, used to
 * choose the scenario's exit number. The panel starts hidden and is toggled through show().
 * Pressing "done" stores the slider's whole-number value in ScenarioDATA and hides the panel
 * again. The background must be built before the slider and label, because both are placed
 * relative to its position and size.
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
import com.badlogic.gdx.utils.Align;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

public class ScenarioEditorExitNumberSlider {

    private Slider squadSlider;
    private Group group;
    private Image backGroundImage;
    private Label squadLabel;
    private StateEngine stateEngine;

    public ScenarioEditorExitNumberSlider(StateEngine stateEngine, Stage stage){
        this.stateEngine = stateEngine;

        // Every widget is added to this one group, so a single setVisible call shows or hides the
        // whole panel. The group starts hidden.
        group = new Group();
        group.setVisible(false);

        // Order matters here: the slider and label read backGroundImage's position, so building
        // them first would dereference a null image. Being added first also puts the background
        // beneath the other actors.
        initializeBackground();
        initializeSquadSlider();
        initializeSquadLabel();
        stage.addActor(group);

    }

    public void show(boolean visible){
        group.setVisible(visible);
    }

    private void initializeBackground() {
        NinePatch np = new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"), 12, 12, 12, 12);
        backGroundImage = new Image();
        backGroundImage.setDrawable(new NinePatchDrawable(np));
        backGroundImage.setVisible(true);
        backGroundImage.setHeight(200);
        backGroundImage.setWidth(400);
        // The 400x200 panel is centred on the screen; on a 1280x720 screen x = 640 - 200 = 440 and
        // y = 360 - 100 = 260.
        backGroundImage.setPosition((Gdx.graphics.getWidth() / 2) - (backGroundImage.getWidth() / 2),
                (Gdx.graphics.getHeight()/2) - (backGroundImage.getHeight()/2));
        group.addActor(backGroundImage);
    }

    private void initializeSquadLabel(){
        squadLabel = CustomUIElements.getInstance().createLabel("setexitnumbers");
        squadLabel.setSize(300, 40);
        squadLabel.setAlignment(Align.center);
        // Centred horizontally and 20 px below the panel's top edge: x = bgX + 200 - 150 = bgX +
        // 50, y = bgY + 200 - 40 - 20 = bgY + 140.
        squadLabel.setPosition(backGroundImage.getX() + (backGroundImage.getWidth() / 2) - (squadLabel.getWidth() / 2),
                backGroundImage.getY() + backGroundImage.getHeight() - squadLabel.getHeight() - 20);
        squadLabel.setVisible(true);
        group.addActor(squadLabel);
    }

    private void initializeSquadSlider(){
        Slider.SliderStyle sliderStyle = new Slider.SliderStyle();
        sliderStyle.background = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("sliderbackground")));
        sliderStyle.knob = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("sliderknob")));

        // The range runs from 0 to 10 in steps of 1, so the value is always a whole number in that
        // range.
        squadSlider = new Slider(0, 10, 1, false, sliderStyle);
        squadSlider.setWidth(310);
        // By operator precedence only the 50 and the 120 offsets are divided by the camera zoom.
        // At zoom 1 the slider sits at (bgX + 50, bgY + 80).
        squadSlider.setPosition(backGroundImage.getX() + 50 / stateEngine.getCamera().zoom,
                backGroundImage.getY() + (backGroundImage.getHeight()) - (120 / stateEngine.getCamera().zoom));
        squadSlider.setValue(0);
        squadSlider.addListener(new InputListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundsManager.getInstance().playMouseClick();
                // Returning true makes this listener receive the rest of the touch; it only plays
                // the click sound.
                return true;
            }
        });
        group.addActor(squadSlider);

        TextButton finishedButton = CustomUIElements.getInstance().createTextButton(backGroundImage.getX() + (backGroundImage.getWidth()/2 - CustomUIElements.TEXTBUTTON_WIDTH / 2), backGroundImage.getY() + 10,
                "done", true, group, MenuEventTypes.IGNORE);
        finishedButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The float value is truncated to an int; with a step of 1 this is the exact
                // chosen value.
                ScenarioDATA.getInstance().setExitunit((int)squadSlider.getValue());
                show(false);
            }
        });

    }

    public Slider getSquadSlider(){
        return squadSlider;
    }
}
