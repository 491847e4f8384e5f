/*
 * Drives the map picker screen, which is not an actor itself but owns a Group added to the given
 * stage and hidden until show(true). The constructor builds the background, the two text buttons
 * and the arrows, then loads one preview per ".tmx" key from MapsLoader into ScenarioEditorMaps.
 * The arrow handlers step positionInMapArray with wrap-around, and setMapImage swaps the displayed
 * preview. setMapImage also writes the current map name to StateEngine and ScenarioDATA, so the
 * map on show is always the one recorded. changeLanguage rebuilds the two text buttons.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.AssetLoaders.MapsLoader;
import com.norroren.valorandvictory.Sounds.SoundsManager;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;
import com.norroren.valorandvictory.UI.UIAssets.CustomUIElements;

import java.util.ArrayList;
import java.util.List;

public class ScenarioEditorMapPicker {

    private Button rightArrowButton;
    private Button leftArrowButton;
    private StateEngine stateEngine;
    private Image backGroundImage;
    private Image mapImage;
    private Group group;
    private ScenarioEditorMaps scenarioEditorMaps;
    /**
     * Index of the shown map; the arrow handlers keep it within 0..size-1.
     */
    private int positionInMapArray = 0;

    private TextButton createScenarioButton;
    private TextButton backButton;



    /**
     * Order matters: the arrows are positioned from the background, and loadMaps ends by calling
     * setMapImage, which needs both the background and at least one map. It also records map 0 at
     * construction.
     */
    public ScenarioEditorMapPicker(StateEngine stateEngine, Stage stage){
        this.stateEngine = stateEngine;
        group = new Group();
        scenarioEditorMaps = new ScenarioEditorMaps();

        initializeMenu();
        initializeLeftArrowButton();
        initializeRightArrowButton();
        loadMaps();
        group.setVisible(false);
        stage.addActor(group);
    }

    /**
     * Despite its name, passing true shows the group and false hides it.
     */
    public void show(boolean hide){
        group.setVisible(hide);
    }

    private void initializeMenu(){

        backGroundImage = CustomUIElements.getInstance().createBackGroundImage(500, 500 * 2, true, group);
        // Placed 500 left of and 250 below the screen center.
        backGroundImage.setPosition(Gdx.graphics.getWidth()/2 - 500,
                Gdx.graphics.getHeight()/2 - 500/2);
        group.addActor(backGroundImage);

        // The create button sits 20 in from the background's right edge and the back button 20 in
        // from its left edge, both 10 above the bottom.
        createScenarioButton = CustomUIElements.getInstance().createTextButton(backGroundImage.getX() + (backGroundImage.getWidth() -20 - CustomUIElements.TEXTBUTTON_WIDTH), backGroundImage.getY() + 10, "createscenario", true, group, MenuEventTypes.STARTSCENARIOEDITOR);
        backButton = CustomUIElements.getInstance().createTextButton(backGroundImage.getX() + 20, backGroundImage.getY() + 10, "backbutton", true, group, MenuEventTypes.BACKTOSCENARIOEDITORMENU);
    }

    private void loadMaps(){
        // Copies the loader's keys, so maps appear in that key set's iteration order.
        java.util.List<String> l = new ArrayList<String>(MapsLoader.instance.getMaps().keySet());
        for(int i=0; i<l.size(); i++){
            // Keeps keys whose last three characters are "tmx"; a key shorter than three
            // characters would throw.
            if(l.get(i).substring(l.get(i).length() - 3, l.get(i).length()).equals("tmx")) {
                // For key "maps/m1.tmx", dropping the last four characters gives "maps/m1", so the
                // preview loaded is "maps/m1preview.png".
                Texture t = new Texture(Gdx.files.internal(l.get(i).substring(0, l.get(i).length() - 4) + "preview.png"));
                Image scaledMap = new Image();
                scaledMap.setDrawable(new TextureRegionDrawable(new TextureRegion(t)));

                // The name runs from after the last slash up to ".tmx": "maps/m1.tmx" gives "m1".
                // The size is always 1 here.
                ScenarioEditorMap scenarioEditorMap = new ScenarioEditorMap(scaledMap, 1, l.get(i).substring(l.get(i).lastIndexOf("/") + 1, l.get(i).length() - 4), new Vector2(t.getWidth(), t.getHeight()));
                scenarioEditorMaps.addMap(scenarioEditorMap);
            }
        }
        // Needs at least one tmx map, or getMap(0) throws. It sets mapImage first so setMapImage
        // has an actor to call remove() on.
        mapImage = scenarioEditorMaps.getMap(0).getMap();
        setMapImage();
    }

    private void initializeRightArrowButton(){
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.over = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("rightarrow")));
        style.up = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("rightarrowselected")));
        rightArrowButton = new Button(style);

        rightArrowButton.setSize(45,60);
        // Placed 20 in from the right edge and vertically centered: y = bgY + bgHeight/2 - 30 for
        // the 60-high button.
        rightArrowButton.setPosition(backGroundImage.getX() + (backGroundImage.getWidth() - 20 - rightArrowButton.getWidth()), backGroundImage.getY() + backGroundImage.getHeight()/2 - rightArrowButton.getHeight()/2);

        rightArrowButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                // Wraps forward: with 3 maps, index 2 becomes 3, which is reset to 0.
                positionInMapArray++;
                if(positionInMapArray > scenarioEditorMaps.getSize() - 1){
                    positionInMapArray = 0;
                }
                setMapImage();
            }
        });
        group.addActor(rightArrowButton);
    }

    private void initializeLeftArrowButton(){
        Button.ButtonStyle style = new Button.ButtonStyle();
        style.over = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("leftarrow")));
        style.up = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.gameMenu.asset.get("leftarrowselected")));
        leftArrowButton = new Button(style);

        leftArrowButton.setSize(45,60);
        leftArrowButton.setPosition(backGroundImage.getX() + 20, backGroundImage.getY() + backGroundImage.getHeight()/2 - leftArrowButton.getHeight()/2);

        leftArrowButton.addListener(new ClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();
                // Wraps backward: with 3 maps, index 0 becomes -1, which is set to 2.
                positionInMapArray--;
                if(positionInMapArray < 0){
                    positionInMapArray = scenarioEditorMaps.getSize() - 1;
                }
                setMapImage();
            }
        });
        group.addActor(leftArrowButton);
    }

    private void setMapImage(){
        // Takes the previous preview off the group, so only one preview is attached at a time.
        mapImage.remove();
        ScenarioEditorMap scenarioEditorMap = scenarioEditorMaps.getMap(positionInMapArray);
        mapImage = scenarioEditorMap.getMap();
        mapImage.setDrawable(scenarioEditorMap.getMap().getDrawable());
        mapImage.setSize(scenarioEditorMap.getImagesize().x, scenarioEditorMap.getImagesize().y);
        // Centers the preview on the background: x = bgX + bgWidth/2 - width/2, and likewise for
        // y.
        mapImage.setPosition((backGroundImage.getX() + (backGroundImage.getWidth()/2)) - (mapImage.getWidth()/2), (backGroundImage.getY() + (backGroundImage.getHeight()/2)) - (mapImage.getHeight()/2));

        group.addActor(mapImage);
        // Records the map name in both places on every change, including the initial call from
        // loadMaps.
        stateEngine.setScenarioEditorMap(scenarioEditorMap.getMapName());
        ScenarioDATA.getInstance().setMapNumber(scenarioEditorMap.getMapName());
    }

    /**
     * Removes both text buttons and creates them again with the same keys, positions and events,
     * so they are rebuilt after a language change.
     */
    public void changeLanguage() {
        createScenarioButton.remove();
        backButton.remove();
        createScenarioButton = CustomUIElements.getInstance().createTextButton(backGroundImage.getX() + (backGroundImage.getWidth() -20 - CustomUIElements.TEXTBUTTON_WIDTH), backGroundImage.getY() + 10, "createscenario", true, group, MenuEventTypes.STARTSCENARIOEDITOR);
        backButton = CustomUIElements.getInstance().createTextButton(backGroundImage.getX() + 20, backGroundImage.getY() + 10, "backbutton", true, group, MenuEventTypes.BACKTOSCENARIOEDITORMENU);
    }
}
