/*
 * A popup with four weather checkboxes (clear, rain, snow and night) that writes the chosen
 * weather into ScenarioDATA. The constructor builds a hidden Group, lays out the background first
 * because the checkboxes and the done button are positioned from it, and then adds the Group to
 * the stage. show toggles the popup's visibility. When a box is checked, its listener turns its
 * own flag on and the other three off, so ScenarioDATA ends with at most one weather flag set. The
 * getters expose the checkboxes to callers.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

public class ScenarioEditorWeatherPopup {


    private Group group;
    private Image backGroundImage;
    private StateEngine stateEngine;
    private I18NBundle i18NBundle;
    private CheckBox checkBoxSunny;
    private CheckBox checkBoxRain;
    private CheckBox checkBoxSnow;
    private CheckBox checkBoxNight;

    public ScenarioEditorWeatherPopup(StateEngine stateEngine, Stage stage) {

        this.stateEngine = stateEngine;
        this.group = new Group();


        this.i18NBundle = GameMenuLoader.instance.localization;

        // The popup starts hidden and appears only after show(true).
        this.group.setVisible(false);

        initializeBackground();

        initializeCheckboxes();

        stage.addActor(this.group);


    }


    public void show(boolean visible) {

        this.group.setVisible(visible);

    }

    private void initializeBackground(){


        // A nine-patch with 12-pixel borders, so the corners keep their size while the image
        // stretches to 400 by 300.
        final NinePatch np = new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"), 12, 12, 12, 12);

        this.backGroundImage = new Image();

        this.backGroundImage.setDrawable(new NinePatchDrawable(np));
        this.backGroundImage.setVisible(true);
        this.backGroundImage.setHeight(300);
        this.backGroundImage.setWidth(400);
        // Centred on the screen; on a 1280 by 720 screen, the panel's corner lands at 440, 210.
        this.backGroundImage.setPosition(Gdx.graphics.getWidth() / 2 - this.backGroundImage.getWidth() / 2, Gdx.graphics.getHeight() / 2 - this.backGroundImage.getHeight() / 2);
        this.group.addActor(this.backGroundImage);

    }

    private void initializeCheckboxes(){

        this.checkBoxSunny = CustomUIElements.getInstance().createCheckBox("weatherClear",true,new Group());
        this.checkBoxSunny.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {


                // Checking clear turns off snow, rain and night before setting clear. Unchecking
                // it clears only the clear flag, leaving the others as they were.
                if(checkBoxSunny.isChecked()){

                    ScenarioDATA.getInstance().setSnowWeather(false);
                    ScenarioDATA.getInstance().setRainWeather(false);
                    ScenarioDATA.getInstance().setNightWeather(false);
                    ScenarioDATA.getInstance().setClearWeather(true);

                }else{

                    ScenarioDATA.getInstance().setClearWeather(false);

                }


            }
        });
        // The boxes are centred on the panel and stacked 50 pixels apart, at 60, 110, 160 and 210
        // below its top edge. The later boxes reuse the clear box's width for centring, so all
        // four share one x position.
        this.checkBoxSunny.setPosition(this.backGroundImage.getX()+(this.backGroundImage.getWidth()/2)-this.checkBoxSunny.getWidth()/2,this.backGroundImage.getY()+this.backGroundImage.getHeight()-60);
        this.group.addActor(this.checkBoxSunny);

        this.checkBoxRain = CustomUIElements.getInstance().createCheckBox("weatherRain",true,new Group());
        this.checkBoxRain.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {

                SoundsManager.getInstance().playMouseClick();

                // Checking rain leaves rain as the only flag on; unchecking it clears only rain.
                if(checkBoxRain.isChecked()){

                    ScenarioDATA.getInstance().setSnowWeather(false);
                    ScenarioDATA.getInstance().setRainWeather(true);
                    ScenarioDATA.getInstance().setNightWeather(false);
                    ScenarioDATA.getInstance().setClearWeather(false);

                }else{

                    ScenarioDATA.getInstance().setRainWeather(false);

                }


            }
        });
        this.checkBoxRain.setPosition(this.backGroundImage.getX()+(this.backGroundImage.getWidth()/2)-this.checkBoxSunny.getWidth()/2,this.backGroundImage.getY()+this.backGroundImage.getHeight()-110);
        this.group.addActor(this.checkBoxRain);

        this.checkBoxSnow = CustomUIElements.getInstance().createCheckBox("weatherSnow",true,new Group());
        this.checkBoxSnow.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {

                SoundsManager.getInstance().playMouseClick();

                // Checking snow leaves snow as the only flag on; unchecking it clears only snow.
                if(checkBoxSnow.isChecked()){

                    ScenarioDATA.getInstance().setSnowWeather(true);
                    ScenarioDATA.getInstance().setRainWeather(false);
                    ScenarioDATA.getInstance().setNightWeather(false);
                    ScenarioDATA.getInstance().setClearWeather(false);

                }else{

                    ScenarioDATA.getInstance().setSnowWeather(false);

                }



            }
        });
        this.checkBoxSnow.setPosition(this.backGroundImage.getX()+(this.backGroundImage.getWidth()/2)-this.checkBoxSunny.getWidth()/2,this.backGroundImage.getY()+this.backGroundImage.getHeight()-160);
        this.group.addActor(this.checkBoxSnow);

        this.checkBoxNight = CustomUIElements.getInstance().createCheckBox("weatherNight",true,new Group());
        this.checkBoxNight.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {

                SoundsManager.getInstance().playMouseClick();

                // Checking night leaves night as the only flag on; unchecking it clears only
                // night.
                if(checkBoxNight.isChecked()){

                    ScenarioDATA.getInstance().setSnowWeather(false);
                    ScenarioDATA.getInstance().setRainWeather(false);
                    ScenarioDATA.getInstance().setNightWeather(true);
                    ScenarioDATA.getInstance().setClearWeather(false);

                }else{

                    ScenarioDATA.getInstance().setNightWeather(false);

                }



            }
        });
        this.checkBoxNight.setPosition(this.backGroundImage.getX()+(this.backGroundImage.getWidth()/2)-this.checkBoxSunny.getWidth()/2,this.backGroundImage.getY()+this.backGroundImage.getHeight()-210);
        this.group.addActor(this.checkBoxNight);

        // A libGDX ButtonGroup by default allows exactly one checked member, so checking one box
        // unchecks the one checked before. The listeners above still set every ScenarioDATA flag
        // explicitly.
        ButtonGroup<CheckBox> buttonGroup = new ButtonGroup<CheckBox>();
        buttonGroup.add(this.checkBoxSunny,this.checkBoxNight,this.checkBoxRain,this.checkBoxSnow);


        // The done button is centred along the panel's bottom, 10 pixels up, using the shared text
        // button width so it lines up with the checkboxes above.
        final TextButton finishedButton = CustomUIElements.getInstance().createTextButton(this.backGroundImage.getX()+((this.backGroundImage.getWidth()/2)-(CustomUIElements.TEXTBUTTON_WIDTH/2)), this.backGroundImage.getY()+10, "done", true, this.group, MenuEventTypes.IGNORE);
        finishedButton.addListener(new ClickListener(){

            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Only hides the panel. The weather flags were already written by the checkbox
                // clicks, so nothing is stored here.
                show(false);


            }
        });


    }

    public CheckBox getCheckBoxSunny() {
        return checkBoxSunny;
    }

    public CheckBox getCheckBoxRain() {
        return checkBoxRain;
    }

    public CheckBox getCheckBoxSnow() {
        return checkBoxSnow;
    }

    public CheckBox getCheckBoxNight() {
        return checkBoxNight;
    }
}
