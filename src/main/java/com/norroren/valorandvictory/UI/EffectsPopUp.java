/*
 * Builds a hidden panel of four label and checkbox rows that toggle the smoke, birds, dice and
 * weather effects, and shows or hides it on request. The background image is built first because
 * every label and checkbox is placed relative to its x, y and height. Sizes and offsets are
 * divided by the camera zoom once, at construction, so later zoom changes do not re-lay the panel.
 * Each checkbox starts from the stored game property, and a click flips that property. The panel
 * also registers with the EventNotifier singleton and hides itself on HIDE_POPUPS.
 */
package com.norroren.valorandvictory.UI;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;

import java.util.Observable;
import java.util.Observer;

public class EffectsPopUp implements Observer {

    private Image backGroundImage;

    private Label smokeEffectLabel;
    private Label birdsFlyingLabel;
    private Label diceEffectLabel;
    private Label weatherEffectLabel;

    private CheckBox smokeEffectCheckBox;
    private CheckBox birdsFlyingCheckBox;
    private CheckBox diceEffectCheckBox;
    private CheckBox weatherEffectCheckBox;

    private final StateEngine stateEngine;
    /**
     * Width is height * 7 before zoom, e.g. 350 at zoom 1 or 700 at zoom 0.5.
     */
    private final int height = 50; //multiplier for the background width
     private Group group;

    public EffectsPopUp(StateEngine stateEngine, Stage stage){

        this.stateEngine = stateEngine;

        group = new Group();

        // Registering here ties this popup to the shared notifier for as long as the notifier
        // holds it, so update can hide it from anywhere.
        EventNotifier.getInstance().addObserver(this);

        // Must run before the row initializers, since they all read backGroundImage's position and
        // height.
        initializeImageBackGround();

        // Call order does not set row order; each row's fixed offset does, so dice lands in the
        // third row even though it is built first.
        initializeDiceEffectLabel();
        initializeDiceEffectCheckBox();

        initializeSmokeEffectLabel();
        initializeSmokeEffectCheckBox();

        initializeBirdsFlyingLabel();
        initializeBirdsFlyingCheckBox();

        initializeWeatherEffectLabel();
        initializeWeatherEffectCheckBox();

        // Starts hidden; only show() or the observer path changes visibility afterwards.
        group.setVisible(false);
        stage.addActor(group);
    }

    public void show(){

        group.setVisible(true);
    }

    public void hide(){

        group.setVisible(false);
    }

    private void initializeImageBackGround(){

        NinePatch np = new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"),12,12,12,12);
        backGroundImage = new Image();
        backGroundImage.setDrawable(new NinePatchDrawable(np));
        // At zoom 1 the panel is 210 high and 350 wide; at zoom 2 it is 105 by 175.
        backGroundImage.setHeight(210f/stateEngine.getCamera().zoom);
        backGroundImage.setWidth((height * 7)/stateEngine.getCamera().zoom);
        // Position uses fixed pixels, not divided by zoom: on a 1280 by 720 screen the panel's
        // lower-left corner is at (490, 255), which vertically centers the 210-high panel at zoom
        // 1.
        backGroundImage.setPosition(Gdx.graphics.getWidth()/2 - 150,Gdx.graphics.getHeight()/2-105);
        group.addActor(backGroundImage);
    }

    private void initializeSmokeEffectLabel(){

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Fonts.getFont24();
        smokeEffectLabel = new Label(GameMenuLoader.instance.localization.get("smokeeffect"),style);

        // Labels sit 60 / zoom in from the left and 40, 90, 140 or 190 / zoom below the panel top,
        // giving rows 50 / zoom apart.
        smokeEffectLabel.setPosition(backGroundImage.getX()+(60/stateEngine.getCamera().zoom),backGroundImage.getY()+backGroundImage.getHeight() - (40 / stateEngine.getCamera().zoom));
        group.addActor(smokeEffectLabel);
    }

    private void initializeSmokeEffectCheckBox(){

        smokeEffectCheckBox = CustomUIElements.getInstance().createCheckBox("", true, group);
        // Checkboxes sit 10 / zoom in from the left and 10 / zoom lower than their label, at 50,
        // 100, 150 or 200 / zoom below the top.
        smokeEffectCheckBox.setPosition(backGroundImage.getX()+(10/stateEngine.getCamera().zoom),backGroundImage.getY()+backGroundImage.getHeight() - (50 / stateEngine.getCamera().zoom));
        // Initial state comes from the stored property, not from any previous checkbox.
        smokeEffectCheckBox.setChecked(stateEngine.getGameProperties().getShowSmokeEffect());
        smokeEffectCheckBox.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if(!event.getType().equals("touchUp")) {
                    SoundsManager.getInstance().playMouseClick();
                    // The new value is the negation of the stored property, not the checkbox's own
                    // state, so the property stays the source of truth and the effects manager
                    // applies and records it.
                    stateEngine.getEffectsManager().setSmokeEffect(!stateEngine.getGameProperties().getShowSmokeEffect());
                }
            }
        });
        group.addActor(smokeEffectCheckBox);
    }

    private void initializeBirdsFlyingLabel(){

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Fonts.getFont24();
        birdsFlyingLabel = new Label(GameMenuLoader.instance.localization.get("birdeffect"),style);
        birdsFlyingLabel.setPosition(backGroundImage.getX()+(60/stateEngine.getCamera().zoom),backGroundImage.getY()+backGroundImage.getHeight() - (90 / stateEngine.getCamera().zoom));
        group.addActor(birdsFlyingLabel);
    }

    private void initializeBirdsFlyingCheckBox(){

        birdsFlyingCheckBox = CustomUIElements.getInstance().createCheckBox("", true, group);
        birdsFlyingCheckBox.setPosition(backGroundImage.getX()+(10/stateEngine.getCamera().zoom),backGroundImage.getY()+backGroundImage.getHeight() - (100 / stateEngine.getCamera().zoom));
        birdsFlyingCheckBox.setChecked(stateEngine.getGameProperties().getShowBirdsFlyingEffect());
        birdsFlyingCheckBox.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if(!event.getType().equals("touchUp")) {
                    SoundsManager.getInstance().playMouseClick();
                    stateEngine.getEffectsManager().setBirdEffects(!stateEngine.getGameProperties().getShowBirdsFlyingEffect());
                }
            }
        });
        group.addActor(birdsFlyingCheckBox);
    }

    private void initializeDiceEffectLabel(){

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Fonts.getFont24();
        diceEffectLabel = new Label(GameMenuLoader.instance.localization.get("diceeffect"),style);
        diceEffectLabel.setPosition(backGroundImage.getX()+(60/stateEngine.getCamera().zoom),backGroundImage.getY()+backGroundImage.getHeight() - (140 / stateEngine.getCamera().zoom));
        group.addActor(diceEffectLabel);
    }

    private void initializeDiceEffectCheckBox(){

        diceEffectCheckBox = CustomUIElements.getInstance().createCheckBox("", true, group);
        diceEffectCheckBox.setPosition(backGroundImage.getX()+(10/stateEngine.getCamera().zoom),backGroundImage.getY()+backGroundImage.getHeight() - (150 / stateEngine.getCamera().zoom));
        diceEffectCheckBox.setChecked(stateEngine.getGameProperties().getShowDiceEffect());
        diceEffectCheckBox.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if(!event.getType().equals("touchUp")) {
                    SoundsManager.getInstance().playMouseClick();
                    // Unlike the other three rows, dice writes the property directly instead of
                    // going through the effects manager.
                    stateEngine.getGameProperties().putShowDiceEffect(!stateEngine.getGameProperties().getShowDiceEffect());
                }
            }
        });
        group.addActor(diceEffectCheckBox);
    }

    private void initializeWeatherEffectLabel(){

        Label.LabelStyle style = new Label.LabelStyle();
        style.font = Fonts.getFont24();
        weatherEffectLabel = new Label(GameMenuLoader.instance.localization.get("weathereffect"),style);
        weatherEffectLabel.setPosition(backGroundImage.getX()+(60/stateEngine.getCamera().zoom),backGroundImage.getY()+backGroundImage.getHeight() - (190 / stateEngine.getCamera().zoom));
        group.addActor(weatherEffectLabel);
    }

    private void initializeWeatherEffectCheckBox(){

        weatherEffectCheckBox = CustomUIElements.getInstance().createCheckBox("", true, group);
        weatherEffectCheckBox.setPosition(backGroundImage.getX()+(10/stateEngine.getCamera().zoom),backGroundImage.getY()+backGroundImage.getHeight() - (200 / stateEngine.getCamera().zoom));
        weatherEffectCheckBox.setChecked(stateEngine.getGameProperties().getShowWeatherEffect());
        weatherEffectCheckBox.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                if(!event.getType().equals("touchUp")) {
                    SoundsManager.getInstance().playMouseClick();
                    stateEngine.getEffectsManager().setWeatherEffect(!stateEngine.getGameProperties().getShowWeatherEffect());
                }
            }
        });
        group.addActor(weatherEffectCheckBox);
    }

    /**
     * Reads the stored property rather than the checkbox.
     */
    public boolean isDiceEffects(){
        return stateEngine.getGameProperties().getShowDiceEffect();
    }

    /**
     * Non-EventMessages arguments and every message other than HIDE_POPUPS are ignored.
     */
    @Override
    public void update(Observable observable, Object o) {
        if(o instanceof EventMessages) {
            switch ((EventMessages)o) {
                case HIDE_POPUPS:
                    hide();
                    break;
            }
        }
    }
}
