/*
 * Builds and runs the scenario editor screen. The constructor takes the shared stages from the
 * StateEngine and loads the map chosen in ScenarioDATA with its tile and line-of-sight data. It
 * then sets up the camera and creates the editor's panels, popups and sliders on the HUD stage,
 * with the LOS display on the map-additions stage. update is called each frame: it advances the
 * timers and input, then acts and draws the four stages in a fixed layering order. The getters let
 * the editor components that receive this screen reach one another through it.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.HexagonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norroren.valorandvictory.Effects.EffectsManager;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MapUI;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ScenarioEditorScreen {

    private TiledMap tiledMap;
    private HexagonalTiledMapRenderer hexagonalTiledMapRenderer;
    private TiledMapTileLayer hexLayer;
    private TiledMapTileLayer hexMudLayer;
    private TiledMapTileLayer hexFrostLayer;
    private String tag = "MapUI::";
    private StateEngine stateEngine;
    private Map<String, Image> unitMap;
    private ScenarioEditorMenuButtons editorMenuButtons;
    private Stage stage;
    private Stage unitStage;
    private Stage vehiclesStage;
    private Stage mapAdditionsStage;
    /**
     * Copied once in the constructor, after the camera is set up, and handed to the menu buttons;
     * later zoom changes do not update it.
     */
    private float cameraZoom;
    private OrthographicCamera camera;
    private ScenarioEditorUserInput editorUserInput;
    private ScenarioEditorTimer editorTimer;
    private ScenarioEditorSidePanel scenarioEditorSidePanel;
    private Map<String, Hex> hexMap;
    private MapUI mapUI;
    private ScenarioEditorPlacementRules scenarioEditorPlacementRules;
    private ScenarioEditorSupportWeaponPopUp scenarioEditorSupportWeaponPopUp;
    private ScenarioEditorVehiclePopUp scenarioEditorVehiclePopUp;
    private ScenarioEditorPopUpManager scenarioEditorPopUpManager;
    /**
     * Plain flag with no behaviour in this class; it changes only through
     * setSupportWeaponsVisible.
     */
    private boolean supportWeaponsVisible;
    private ScreenEditorTimer timer;
    private EffectsManager effectsManager;
    private ScenarioEditorScenarioTextCreation scenarioEditorScenarioTextCreation;
    private ScenarioEditorSaveScenario scenarioEditorSaveScenario;
    private ScenarioEditorSmokeSlider scenarioEditorSmokeSlider;
    private ScenarioEditorTurnsSlider scenarioEditorTurnsSlider;
    private ScenarioEditorWeatherPopup scenarioEditorWeatherPopup;
    private ScenarioEditorLOS scenarioEditorLOS;
    private ScenarioEditorExitNumberSlider scenarioEditorExitNumberSlider;

    /**
     * The camera zoom is read only after setUpCamera, so cameraZoom and the map Y position use the
     * zoom set up there.
     */
    public ScenarioEditorScreen(OrthographicCamera camera, StateEngine stateEngine) {
        this.stateEngine = stateEngine;
        this.stage = stateEngine.getStages().getHudUIStage();
        this.unitStage = stateEngine.getStages().getUnitStage();
        this.vehiclesStage = stateEngine.getStages().getVehicleStage();
        this.mapAdditionsStage = stateEngine.getStages().getMapAdditionsStage();
        unitMap = new HashMap<>();

        this.editorTimer = new ScenarioEditorTimer(stateEngine);
        this.editorUserInput = new ScenarioEditorUserInput(stateEngine);
        this.scenarioEditorPlacementRules = new ScenarioEditorPlacementRules(this, stateEngine);
        this.mapUI = new MapUI(stateEngine);
        // The map and the LOS file are both chosen by the map number held in the ScenarioDATA
        // singleton, so that number must be set before this screen is built.
        mapUI.initializeMap(ScenarioDATA.getInstance().getMapNumber());
        mapUI.loadTileData();
        loadLOSData(ScenarioDATA.getInstance().getMapNumber());
        stateEngine.setUpCamera();
        this.camera = stateEngine.getCamera();
        this.cameraZoom = camera.zoom;
        // Only the unit stage's camera is moved here, to the position the state engine has stored.
        updateCameraPosition(stateEngine.getCameraVectorPosition());

        stateEngine.getCamera().update();
        // Computed as 68 plus 136 per hex row, both divided by zoom, minus the screen height; the
        // row count comes from the state engine's MapUI. With zoom 1, 10 rows and a 720-pixel
        // screen this gives 68 + 1360 - 720 = 708.
        stateEngine.setMapYPosition((68.0F / stateEngine.getCamera().zoom) + (stateEngine.getMapUI().getNumberHexRows() * (136.0F / stateEngine.getCamera().zoom)) - Gdx.graphics.getHeight());
        this.editorMenuButtons = new ScenarioEditorMenuButtons(stage, cameraZoom, this, stateEngine);
        this.scenarioEditorSidePanel = new ScenarioEditorSidePanel(stateEngine, stage, this);
        this.scenarioEditorSupportWeaponPopUp = new ScenarioEditorSupportWeaponPopUp(stage, stateEngine);
        this.scenarioEditorVehiclePopUp = new ScenarioEditorVehiclePopUp(stage, stateEngine);
        this.scenarioEditorPopUpManager = new ScenarioEditorPopUpManager(stateEngine);
        this.scenarioEditorScenarioTextCreation = new ScenarioEditorScenarioTextCreation(stateEngine, stage);
        this.scenarioEditorSaveScenario = new ScenarioEditorSaveScenario(stateEngine);
        this.scenarioEditorSmokeSlider = new ScenarioEditorSmokeSlider(stateEngine, stage);
        this.scenarioEditorTurnsSlider = new ScenarioEditorTurnsSlider(stateEngine, stage);
        this.scenarioEditorWeatherPopup = new ScenarioEditorWeatherPopup(stateEngine, stage);
        this.scenarioEditorLOS = new ScenarioEditorLOS(mapAdditionsStage, stateEngine);
        this.scenarioEditorExitNumberSlider = new ScenarioEditorExitNumberSlider(stateEngine, stage);
        // The message popup singleton is bound to this screen's HUD stage, so it draws with the
        // other HUD widgets.
        ScenarioEditorMessagePopUp.getInstance().initialize(stage);
        timer = new ScreenEditorTimer(stateEngine);
    }




    /**
     * Reads the map's .dat file from local storage as lines of pipe-separated fields: the first
     * field is the key and the rest become its hex list, so "A|B|C" maps A to [B, C]. A line with
     * no pipe maps its text to an empty list, and a later line with the same key replaces the
     * earlier one. The map is handed to the hex layer's line-of-sight object only after the whole
     * file is read. Any exception is logged with its message as the tag, and this call then sets
     * no LOS map.
     */
    private void loadLOSData(String map) {
        String f = "/assets/maps/" + map + "/" + map + ".dat";
        FileHandle fileHandle = Gdx.files.local(f);
        try {
            Map<String, ArrayList<String>> losMAP = new HashMap<String, ArrayList<String>>();
            BufferedReader csvReader = new BufferedReader(new FileReader(fileHandle.file()));
            String row;
            while ((row = csvReader.readLine()) != null) {
                // split takes a regex, so the pipe is escaped; String.split drops trailing empty
                // fields, so "A|B|" gives only [B] for key A.
                String[] data = row.split("\\|");
                String key = data[0];
                ArrayList<String> hexes = new ArrayList<String>();
                for (int i = 1; i < data.length; i++) {
                    hexes.add(data[i]);
                }
                losMAP.put(key, hexes);
            }
            csvReader.close();

            stateEngine.getHexLayer().getLineOfSight().setLosMAP(losMAP);
        } catch (Exception e) {
            Gdx.app.log(e.getMessage(), "");
        }
    }



    /**
     * The cast requires the unit stage to use an OrthographicCamera; update is called at once so
     * the new position applies to the next draw.
     */
    public void updateCameraPosition(Vector3 cameraVectorPosition) {
        ((OrthographicCamera) unitStage.getCamera()).position.set(cameraVectorPosition);
        ((OrthographicCamera) unitStage.getCamera()).update();
    }

    /**
     * Timers, input and the map UI are processed before any stage acts or draws.
     */
    public void update(float delta) {
        camera.update();
        editorTimer.update(delta);
        editorUserInput.update();
        mapUI.update();
        // Each stage acts and then draws, in the order map additions, vehicles, units, HUD; later
        // stages draw over earlier ones, so the HUD stays on top.
        mapAdditionsStage.act();
        mapAdditionsStage.draw();
        vehiclesStage.act();
        vehiclesStage.draw();
        unitStage.act();
        unitStage.draw();
        stage.act();

        stage.draw();
        // The screen timer runs after all drawing, with the same frame delta.
        timer.update(delta);




    }

    /**
     * The accessors below return the parts built in the constructor, for the editor components
     * that hold this screen.
     */
    public Stage getStage() {
        return stage;
    }

    public ScenarioEditorUserInput getEditorUserInput() {
        return editorUserInput;
    }

    public ScenarioEditorTimer getEditorTimer() {
        return editorTimer;
    }

    public Map<String, Hex> getHexMap() {
        return hexMap;
    }

    public MapUI getMapUI() {
        return mapUI;
    }

    public Stage getUnitStage() {
        return unitStage;
    }

    public Stage getVehiclesStage() {
        return vehiclesStage;
    }

    public Stage getMapAdditionsStage() {
        return mapAdditionsStage;
    }

    public ScenarioEditorSidePanel getScenarioEditorSidePanel() {
        return scenarioEditorSidePanel;
    }

    public ScenarioEditorPlacementRules getScenarioEditorPlacementRules() {
        return scenarioEditorPlacementRules;
    }

    public boolean isSupportWeaponsVisible() {
        return supportWeaponsVisible;
    }

    public void setSupportWeaponsVisible(boolean supportWeaponsVisible) {
        this.supportWeaponsVisible = supportWeaponsVisible;
    }

    public ScenarioEditorSupportWeaponPopUp getScenarioEditorSupportWeaponPopUp() {
        return scenarioEditorSupportWeaponPopUp;
    }

    public ScenarioEditorPopUpManager getScenarioEditorPopUpManager() {
        return scenarioEditorPopUpManager;
    }

    public ScreenEditorTimer getTimer() {
        return timer;
    }

    public EffectsManager getEffectsManager() {
        return effectsManager;
    }

    public ScenarioEditorVehiclePopUp getScenarioEditorVehiclePopUp() {
        return scenarioEditorVehiclePopUp;
    }

    public ScenarioEditorScenarioTextCreation getScenarioEditorScenarioTextCreation() {
        return scenarioEditorScenarioTextCreation;
    }

    public ScenarioEditorSaveScenario getScenarioEditorSaveScenario() {
        return scenarioEditorSaveScenario;
    }

    public ScenarioEditorSmokeSlider getScenarioEditorSmokeSlider() {
        return scenarioEditorSmokeSlider;
    }

    public ScenarioEditorTurnsSlider getScenarioEditorTurnsSlider() {
        return scenarioEditorTurnsSlider;
    }

    public ScenarioEditorWeatherPopup getScenarioEditorWeatherPopup() {
        return scenarioEditorWeatherPopup;
    }

    public ScenarioEditorMenuButtons getEditorMenuButtons() {
        return editorMenuButtons;
    }

    public ScenarioEditorLOS getScenarioEditorLOS() {
        return scenarioEditorLOS;
    }

    public ScenarioEditorExitNumberSlider getScenarioEditorExitNumberSlider() {
        return scenarioEditorExitNumberSlider;
    }
}
