/*
 * Builds a hidden pop-up on the given stage in which the scenario's number of game turns is picked
 * with a slider from 0 to 10. The constructor creates the background first because the slider,
 * label and done button are all placed relative to its position. Releasing the slider writes the
 * chosen value to ScenarioDATA. show toggles the whole group's visibility, and the done button
 * hides it again.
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

public class ScenarioEditorTurnsSlider {

    private Slider turnSlider;

    private Image backGroundImage;

    /**
     * Holds every actor of the pop-up, so a single setVisible call shows or hides all of them
     * together.
     */
    private Group group;

    private StateEngine stateEngine;

    private Label turnLabel;

    private I18NBundle i18NBundle;

    public ScenarioEditorTurnsSlider(StateEngine stateEngine, Stage stage) {
        this.stateEngine = stateEngine;

        group = new Group();
        i18NBundle = GameMenuLoader.instance.localization;
        // Starts hidden; nothing appears until show(true) is called.
        group.setVisible(false);

        // Must run first: the slider, label and button read backGroundImage's position and size
        // when they are placed.
        initializeBackground();
        initializeTurnSlider();
        initializeTurnLabel();

        // Added once here, so the pop-up lives on the caller's stage for as long as that stage
        // does.
        stage.addActor(group);
    }

    public void show(boolean visible) {
        group.setVisible(visible);
    }

    private void initializeBackground() {
        // The 12-pixel borders keep the corners unstretched while the image is sized to 400 by
        // 200.
        NinePatch np = new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"), 12, 12, 12, 12);
        backGroundImage = new Image();
        backGroundImage.setDrawable(new NinePatchDrawable(np));
        backGroundImage.setVisible(true);
        backGroundImage.setHeight(200 );
        backGroundImage.setWidth(400 );
        // Centres the panel on screen; on a 1280 by 720 screen it lands at (440, 260).
        backGroundImage.setPosition(Gdx.graphics.getWidth()/2 - backGroundImage.getWidth()/2,
                Gdx.graphics.getHeight()/2 - backGroundImage.getHeight()/2);
        group.addActor(backGroundImage);
    }

    private void initializeTurnLabel() {
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Fonts.getFont24();
        turnLabel = new Label(i18NBundle.get("turns"), style);
        // The size shrinks as zoom grows; at zoom 2 the label is 50 by 20.
        turnLabel.setSize(100 / stateEngine.getCamera().zoom, 40 / stateEngine.getCamera().zoom);
        // Centred horizontally in the panel, with its top 20 pixels below the panel's top edge.
        turnLabel.setPosition(backGroundImage.getX() + backGroundImage.getWidth()/2 - turnLabel.getWidth()/2,
               backGroundImage.getY() + backGroundImage.getHeight() - turnLabel.getHeight() - 20);

        turnLabel.setVisible(true);
        group.addActor(turnLabel);
    }

    private void initializeTurnSlider() {
        Slider.SliderStyle sliderStyle = new Slider.SliderStyle();
        sliderStyle.background = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("sliderbackground")));
        sliderStyle.knob = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("sliderknob")));
        // Range 0 to 10 in steps of 1, horizontal.
        turnSlider = new Slider(0, 10, 1, false, sliderStyle);
        turnSlider.setWidth(310);
        // At zoom 1 the slider starts 50 pixels in from the panel's left edge and sits 120 below
        // its top, which is 80 above its bottom. The 310 width is not scaled by zoom.
        turnSlider.setPosition(backGroundImage.getX() + 50 / stateEngine.getCamera().zoom,
                backGroundImage.getY() + backGroundImage.getHeight() - 120 / stateEngine.getCamera().zoom);
        // This starting value is not written to ScenarioDATA; game turns are set only from the
        // touchUp listener below, where the knob ends.
        turnSlider.setValue(5);
        turnSlider.addListener(new InputListener(){
           @Override
           public boolean touchDown(InputEvent event, float x, float y,
                                     int pointer, int button) {
               SoundsManager.getInstance().playMouseClick();
               // Returning true makes scene2d deliver the matching touchUp to this listener;
               // without it the turn count would never be saved.
               return true;
             }

           @Override
           public void touchUp(InputEvent event, float x, float y,
                                     int pointer, int button) {
               // The cast truncates, but with a step of 1 the value is already whole. Dragging
               // writes nothing until the knob is released.
               ScenarioDATA.getInstance().setGameTurns((int) turnSlider.getValue());
             }
        });
        group.addActor(turnSlider);


        // Centres a TEXTBUTTON_WIDTH-wide button in the panel, 10 pixels above the panel's bottom
        // edge.
        TextButton finishedButton = CustomUIElements.getInstance().createTextButton(backGroundImage.getX() + (backGroundImage.getWidth() / 2 -
                        CustomUIElements.TEXTBUTTON_WIDTH/2), backGroundImage.getY()+10, "done", true,
                group, MenuEventTypes.IGNORE);
        finishedButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only hides the pop-up; the turn count was already stored on touchUp.
                show(false);
            }
        });
    }

    /**
     * A value set through this reference does not go through touchUp, so it is not written to
     * ScenarioDATA.
     */
    public Slider getTurnSlider() {
        return turnSlider;
    }
}
