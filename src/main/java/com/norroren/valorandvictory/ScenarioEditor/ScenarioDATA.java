/*
 * Keeps the scenario editor's shared state in one lazily created instance: maps of placed
 * counters, the palette item currently selected for each kind of object, placement-mode flags, and
 * scenario settings such as title, weather, sides, smoke, turn count and exit counts. The
 * selection setters move a highlight by hiding child 1 of the previous selection and showing child
 * 1 of the new one. The clone methods build a new counter from the current selection, loading
 * textures by its name from AssetLoader, so the matching setter has to run before a clone is
 * requested. clearData returns placements and most settings to the defaults the constructor gives,
 * for starting a new scenario.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.I18NBundle;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;

import java.util.HashMap;
import java.util.Map;

public class ScenarioDATA {

    /**
     * Assigned by the first getInstance call; code that reads this field directly before then gets
     * null.
     */
    public static ScenarioDATA instance;
    /**
     * The seven maps below hold counters already placed on the map, keyed by strings chosen by
     * their callers. The getters hand out these same map objects, so callers add and remove
     * entries themselves, and clearData empties all seven.
     */
    private Map<String, ScenarioEditorUnitStack> axisUnitsInPlay = new HashMap<>();
    private Map<String, ScenarioEditorUnitStack> alliedUnitsInPlay = new HashMap<>();
    private Map<String, ScenarioEditorVehicleStack> axisVehicleInPlay = new HashMap<>();
    private Map<String, ScenarioEditorVehicleStack> alliedVehicleInPlay = new HashMap<>();
    private Map<String, ScenarioEditorMapAddition> mapAdditionsInPlay = new HashMap<>();
    private Map<String, ScenarioEditorObjective> mapObjectives = new HashMap<>();
    private Map<String, ScenarioEditorExitHex> mapExitHexes = new HashMap<>();
    private I18NBundle i18NBundle;
    /**
     * Current palette selections; each is what the matching clone method copies and what the
     * matching setter highlights.
     */
    private ScenarioEditorUnit scenarioEditorUnit;
    private ScenarioEditorVehicle scenarioEditorVehicle;
    private ScenarioEditorGun scenarioEditorGun;
    /**
     * Placement modes are independent flags; nothing here clears one when another is set.
     */
    private boolean placingUnit, placingMapAddition, placingObjective, placingExitHex, placingVehicle, placingGun;
    /**
     * Several can be true at once; getWeather picks one by a fixed order.
     */
    private boolean clearWeather, snowWeather, rainWeather, nightWeather;
    private SelectedObjectType selectedObjectType;
    private ScenarioEditorMapAddition scenarioEditorMapAddition;
    private ScenarioEditorObjective scenarioEditorObjective;
    private ScenarioEditorExitHex scenarioEditorExitHex;
    private String mapAddition;
    private String scenarioTitleText, scenarioDescText, scenarioVictoryConditionsText;
    /**
     * Scenario kind and side flags; the constructor and clearData start with the allied side
     * attacking and moving first.
     */
    private boolean alliedAttacker, axisAttacker, objectiveScenario, eliminationScenario, exitScenario, alliedStart;
    private int alliedSmoke = 0;
    private int axisSmoke = 0;
    /**
     * Not reset by clearData, unlike the two smoke counts.
     */
    private int axisGrenade = 0;
    private String mapNumber;
    /**
     * Defaults to 5 and goes back to 5 in clearData.
     */
    private int gameTurns = 5;
    /**
     * Preview image, first drawn with the "default" texture of the scenario editor menu assets;
     * the getter returns this same Image, so callers change it in place.
     */
    private Image picture = new Image();
    private String alliedCountry;
    private String axisCountry;
    private String saveGameName;
    private String draftScenarioFileToLoad;
    /**
     * File names for loading a draft or an existing scenario; clearData leaves them as they are.
     */
    private String existingScenarioFileToLoad;

    /**
     * Exit counts for exit scenarios; zero until set and zeroed again by clearData.
     */
    private int exitunit,exitsquad,exitvehicle,exitafv;

    /**
     * Private so the instance comes only from getInstance. GameMenuLoader.instance, with its
     * scenarioEditor assets and localization bundle, has to be loaded before the first call, as
     * both are read here. The bundle is kept so clearData can restore the localized title and
     * description. alliedCountry stays null while axisCountry starts as "German".
     */
    private ScenarioDATA(){
        picture.setDrawable(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("default"))));
        i18NBundle = GameMenuLoader.instance.localization;
        scenarioDescText = i18NBundle.get("scenariodesc");
        scenarioTitleText = i18NBundle.get("scenariotitle");
        alliedStart = true;
        alliedAttacker = true;
        axisCountry = "German";
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static ScenarioDATA getInstance() {
        if (instance == null) {
            instance = new ScenarioDATA();
        }
        return instance;
    }

    /**
     * Copies the selected infantry counter: child 0 is its art, looked up in the units textures by
     * the selection's name, and child 1 is the hidden "selected" marker, the index the selection
     * setters toggle. A unit must have been selected first, or scenarioEditorUnit is null here.
     * The new counter gets the same unit-details object and a 104 by 104 size.
     */
    public ScenarioEditorUnit cloneUnit() {
        Image image1 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorUnit.getName())));
        image1.setName(scenarioEditorUnit.getName());
        Image image2 = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("selected")));

        image2.setVisible(false);

        ScenarioEditorUnit unit = new ScenarioEditorUnit(scenarioEditorUnit.getUnitDetails());
        unit.add(image1);
        unit.add(image2);
        unit.setName(scenarioEditorUnit.getName());
        unit.setSize(104, 104);
        return unit;
    }

    /**
     * Builds a vehicle counter from six textures named after the selection with suffixes ".1" to
     * ".6"; for a selection named "abc" these are "abc.1" through "abc.6". Only the first is
     * visible, so the stack shows one frame and the rest stay hidden for callers to switch. Size
     * is 164 by 164.
     */
    public ScenarioEditorVehicle cloneVehicle() {
        Image image1 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorVehicle.getName() + ".1")));
        image1.setName(scenarioEditorVehicle.getName() + ".1");
        Image image2 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorVehicle.getName() + ".2")));
        image2.setName(scenarioEditorVehicle.getName() + ".2");
        Image image3 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorVehicle.getName() + ".3")));
        image3.setName(scenarioEditorVehicle.getName() + ".3");
        Image image4 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorVehicle.getName() + ".4")));
        image4.setName(scenarioEditorVehicle.getName() + ".4");
        Image image5 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorVehicle.getName() + ".5")));
        image5.setName(scenarioEditorVehicle.getName() + ".5");
        Image image6 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorVehicle.getName() + ".6")));
        image6.setName(scenarioEditorVehicle.getName() + ".6");

        image1.setVisible(true);
        image2.setVisible(false);
        image3.setVisible(false);
        image4.setVisible(false);
        image5.setVisible(false);
        image6.setVisible(false);

        ScenarioEditorVehicle unit = new ScenarioEditorVehicle(scenarioEditorVehicle.getUnitDetails());
        unit.add(image1);
        unit.add(image2);
        unit.add(image3);
        unit.add(image4);
        unit.add(image5);
        unit.add(image6);
        unit.setName(scenarioEditorVehicle.getName());
        unit.setSize(164, 164);
        return unit;
    }

    /**
     * Same six-frame build as cloneVehicle but from the selected gun, with the gun's unit details;
     * the result is a ScenarioEditorVehicle, so a placed gun is handled through the vehicle type.
     */
    public ScenarioEditorVehicle cloneGun() {
        Image image1 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorGun.getName() + ".1")));
        image1.setName(scenarioEditorGun.getName() + ".1");
        Image image2 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorGun.getName() + ".2")));
        image2.setName(scenarioEditorGun.getName() + ".2");
        Image image3 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorGun.getName() + ".3")));
        image3.setName(scenarioEditorGun.getName() + ".3");
        Image image4 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorGun.getName() + ".4")));
        image4.setName(scenarioEditorGun.getName() + ".4");
        Image image5 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorGun.getName() + ".5")));
        image5.setName(scenarioEditorGun.getName() + ".5");
        Image image6 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorGun.getName() + ".6")));
        image6.setName(scenarioEditorGun.getName() + ".6");

        image1.setVisible(true);
        image2.setVisible(false);
        image3.setVisible(false);
        image4.setVisible(false);
        image5.setVisible(false);
        image6.setVisible(false);

        ScenarioEditorVehicle unit = new ScenarioEditorVehicle(scenarioEditorGun.getUnitDetails());
        unit.add(image1);
        unit.add(image2);
        unit.add(image3);
        unit.add(image4);
        unit.add(image5);
        unit.add(image6);
        unit.setName(scenarioEditorGun.getName());
        unit.setSize(164, 164);
        return unit;
    }

    /**
     * Map additions use the selection's name as texture key, name, type and display name alike;
     * child 1 is the hidden "selected" marker, and the 156 by 136 size is shared with objectives
     * and exit hexes.
     */
    public ScenarioEditorMapAddition cloneMapAddition() {
        Image image1 = new Image(new TextureRegion(AssetLoader.instance.mapAdditions.assets.get(scenarioEditorMapAddition.getName())));
        image1.setName(scenarioEditorMapAddition.getName());
        Image image2 = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("selected")));
        image2.setVisible(false);
        ScenarioEditorMapAddition unit = new ScenarioEditorMapAddition();
        unit.add(image1);
        unit.add(image2);
        unit.setName(scenarioEditorMapAddition.getName());
        unit.setType(scenarioEditorMapAddition.getName());
        unit.setDisplayName(scenarioEditorMapAddition.getName());
        unit.setSize(156, 136);
        return unit;
    }

    /**
     * Child 0 is the objective art and child 1 a hidden "highlighthex" overlay, the child the
     * objective setter toggles.
     */
    public ScenarioEditorObjective cloneMapObjective() {
        Image image1 = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get(scenarioEditorObjective.getName())));
        image1.setName(scenarioEditorObjective.getName());
        Image image2 = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("highlighthex")));
        image2.setVisible(false);
        ScenarioEditorObjective unit = new ScenarioEditorObjective();
        unit.setName(scenarioEditorObjective.getName());
        unit.add(image1);
        unit.add(image2);
        // Nationality comes from the texture name: the two allied names listed map to "allied" and
        // "germanobjective" to "axis"; any other name leaves nationality unset.
        if (scenarioEditorObjective.getName().equals("britishobjective") || scenarioEditorObjective.getName().equals("americanobjective")) {
            unit.setNationality("allied");
        }
        if (scenarioEditorObjective.getName().equals("germanobjective")) {
            unit.setNationality("axis");
        }
        unit.setSize(156, 136);
        return unit;
    }

    /**
     * Like cloneMapObjective with a third child, the "exitmap" overlay, left visible so the exit
     * marking shows over the hex art.
     */
    public ScenarioEditorExitHex cloneMapExitHex() {
        Image image1 = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get(scenarioEditorExitHex.getName())));
        image1.setName(scenarioEditorExitHex.getName());
        Image image2 = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("highlighthex")));
        image2.setVisible(false);
        Image image3 = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("exitmap")));
        ScenarioEditorExitHex unit = new ScenarioEditorExitHex();
        unit.setName(scenarioEditorExitHex.getName());
        unit.add(image1);
        unit.add(image2);
        unit.add(image3);
        // Uses the same objective names as cloneMapObjective to pick "allied" or "axis"; other
        // names leave nationality unset.
        if (scenarioEditorExitHex.getName().equals("britishobjective") || scenarioEditorExitHex.getName().equals("americanobjective")) {
            unit.setNationality("allied");
        }
        if (scenarioEditorExitHex.getName().equals("germanobjective")) {
            unit.setNationality("axis");
        }
        unit.setSize(156, 136);
        return unit;
    }

    public ScenarioEditorUnit getScenarioEditorUnit() {
        return scenarioEditorUnit;
    }

    /**
     * Moves the selection highlight: hides child 1 of the old selection, if any, then shows child
     * 1 of the new one. The argument must be non-null and have at least two children, or the
     * second step fails.
     */
    public void setScenarioEditorUnit(ScenarioEditorUnit scenarioEditorUnit) {
        if (this.scenarioEditorUnit != null) {
            this.scenarioEditorUnit.getChildren().get(1).setVisible(false);
        }
        this.scenarioEditorUnit = scenarioEditorUnit;
        this.scenarioEditorUnit.getChildren().get(1).setVisible(true);
    }

    public ScenarioEditorVehicle getScenarioVehicleUnit() {
        return scenarioEditorVehicle;
    }

    /**
     * Same highlight hand-over as setScenarioEditorUnit, for the vehicle palette.
     */
    public void setScenarioEditorVehicle(ScenarioEditorVehicle scenarioEditorVehicle) {
        if (this.scenarioEditorVehicle != null) {
            this.scenarioEditorVehicle.getChildren().get(1).setVisible(false);
        }
        this.scenarioEditorVehicle = scenarioEditorVehicle;
        this.scenarioEditorVehicle.getChildren().get(1).setVisible(true);
    }

    /**
     * Same highlight hand-over, for the gun palette.
     */
    public void setScenarioEditorGun(ScenarioEditorGun scenarioEditorGun) {
        if (this.scenarioEditorGun != null) {
            this.scenarioEditorGun.getChildren().get(1).setVisible(false);
        }
        this.scenarioEditorGun = scenarioEditorGun;
        this.scenarioEditorGun.getChildren().get(1).setVisible(true);
    }

    public ScenarioEditorGun getScenarioEditorGun() {
        return scenarioEditorGun;
    }

    public boolean isPlacingUnit() {
        return placingUnit;
    }

    public void setPlacingUnit(boolean placingUnit) {
        this.placingUnit = placingUnit;
    }

    public boolean isPlacingVehicle() {
        return placingVehicle;
    }

    public void setPlacingVehicle(boolean placingVehicle) {
        this.placingVehicle = placingVehicle;
    }

    public boolean isPlacingGun() {
        return placingGun;
    }

    public void setPlacingGun(boolean placingGun) {
        this.placingGun = placingGun;
    }

    public boolean isPlacingMapAddition() {
        return placingMapAddition;
    }

    public void setPlacingMapAddition(boolean placingMapAddition) {
        this.placingMapAddition = placingMapAddition;
    }

    public String getMapAddition() {
        return mapAddition;
    }

    public void setMapAddition(String mapAddition) {
        this.mapAddition = mapAddition;
    }

    public SelectedObjectType getSelectedObjectType() {
        return selectedObjectType;
    }

    public void setSelectedObjectType(SelectedObjectType selectedObjectType) {
        this.selectedObjectType = selectedObjectType;
    }

    public Map<String, ScenarioEditorUnitStack> getAxisUnitsInPlay() {
        return axisUnitsInPlay;
    }

    public Map<String, ScenarioEditorUnitStack> getAlliedUnitsInPlay() {
        return alliedUnitsInPlay;
    }

    public ScenarioEditorVehicle getScenarioEditorVehicle() {
        return scenarioEditorVehicle;
    }

    public Map<String, ScenarioEditorVehicleStack> getAxisVehicleInPlay() {
        return axisVehicleInPlay;
    }

    public Map<String, ScenarioEditorVehicleStack> getAlliedVehicleInPlay() {
        return alliedVehicleInPlay;
    }

    public Map<String, ScenarioEditorMapAddition> getMapAdditionsInPlay() {
        return mapAdditionsInPlay;
    }

    public ScenarioEditorMapAddition getScenarioEditorMapAddition() {
        return scenarioEditorMapAddition;
    }

    /**
     * Same highlight hand-over, for the map-addition palette.
     */
    public void setScenarioEditorMapAddition(ScenarioEditorMapAddition scenarioEditorMapAddition) {
        if (this.scenarioEditorMapAddition != null) {
            this.scenarioEditorMapAddition.getChildren().get(1).setVisible(false);
        }
        this.scenarioEditorMapAddition = scenarioEditorMapAddition;
        this.scenarioEditorMapAddition.getChildren().get(1).setVisible(true);
    }

    /**
     * Objectives and exit hexes act as one highlight group: selecting an objective also hides the
     * exit-hex highlight, though scenarioEditorExitHex keeps its value for cloneMapExitHex.
     */
    public void setScenarioEditorObjective(ScenarioEditorObjective scenarioEditorObjective) {
        if (this.scenarioEditorExitHex != null) {
            this.scenarioEditorExitHex.getChildren().get(1).setVisible(false);
        }
        if (this.scenarioEditorObjective != null) {
            this.scenarioEditorObjective.getChildren().get(1).setVisible(false);
        }
        this.scenarioEditorObjective = scenarioEditorObjective;
        this.scenarioEditorObjective.getChildren().get(1).setVisible(true);
    }

    /**
     * Mirror of setScenarioEditorObjective: hides both the objective highlight and the old
     * exit-hex highlight before showing the new exit hex's.
     */
    public void setScenarioEditorExitHex(ScenarioEditorExitHex scenarioEditorExitHex) {
        if (this.scenarioEditorObjective != null) {
            this.scenarioEditorObjective.getChildren().get(1).setVisible(false);
        }
        if (this.scenarioEditorExitHex != null) {
            this.scenarioEditorExitHex.getChildren().get(1).setVisible(false);
        }
        this.scenarioEditorExitHex = scenarioEditorExitHex;
        this.scenarioEditorExitHex.getChildren().get(1).setVisible(true);
    }

    public ScenarioEditorObjective getScenarioEditorObjective() {
        return scenarioEditorObjective;
    }

    public boolean isClearWeather() {
        return clearWeather;
    }

    public void setClearWeather(boolean clearWeather) {
        this.clearWeather = clearWeather;
    }

    public boolean isSnowWeather() {
        return snowWeather;
    }

    public void setSnowWeather(boolean snowWeather) {
        this.snowWeather = snowWeather;
    }

    public boolean isRainWeather() {
        return rainWeather;
    }

    public void setRainWeather(boolean rainWeather) {
        this.rainWeather = rainWeather;
    }

    public boolean isNightWeather() {
        return nightWeather;
    }

    public void setNightWeather(boolean nightWeather) {
        this.nightWeather = nightWeather;
    }

    public boolean isPlacingObjective() {
        return placingObjective;
    }

    public void setPlacingObjective(boolean placingObjective) {
        this.placingObjective = placingObjective;
    }

    public boolean isPlacingExitHex() {
        return placingExitHex;
    }

    public void setPlacingExitHex(boolean placingExitHex) {
        this.placingExitHex = placingExitHex;
    }

    public String getScenarioTitleText() {
        return scenarioTitleText;
    }

    public void setScenarioTitleText(String scenarioTitleText) {
        this.scenarioTitleText = scenarioTitleText;
    }

    public String getScenarioDescText() {
        return scenarioDescText;
    }

    public void setScenarioDescText(String scenarioDescText) {
        this.scenarioDescText = scenarioDescText;
    }

    public String getScenarioVictoryConditionsText() {
        return scenarioVictoryConditionsText;
    }

    public void setScenarioVictoryConditionsText(String scenarioVictoryConditionsText) {
        this.scenarioVictoryConditionsText = scenarioVictoryConditionsText;
    }

    public Map<String, ScenarioEditorObjective> getMapObjectives() {
        return mapObjectives;
    }

    public boolean isAlliedAttacker() {
        return alliedAttacker;
    }

    public void setAlliedAttacker(boolean alliedAttacker) {
        this.alliedAttacker = alliedAttacker;
    }

    public boolean isAxisAttacker() {
        return axisAttacker;
    }

    public void setAxisAttacker(boolean axisAttacker) {
        this.axisAttacker = axisAttacker;
    }

    public boolean isObjectiveScenario() {
        return objectiveScenario;
    }

    public void setObjectiveScenario(boolean objectiveScenario) {
        this.objectiveScenario = objectiveScenario;
    }

    public boolean isAlliedStart() {
        return alliedStart;
    }

    public void setAlliedStart(boolean alliedStart) {
        this.alliedStart = alliedStart;
    }

    public int getAlliedSmoke() {
        return alliedSmoke;
    }

    public void setAlliedSmoke(int alliedSmoke) {
        this.alliedSmoke = alliedSmoke;
    }

    public int getAxisSmoke() {
        return axisSmoke;
    }

    public void setAxisSmoke(int axisSmoke) {
        this.axisSmoke = axisSmoke;
    }

    public int getAxisGrenade() {
        return axisGrenade;
    }

    public void setAxisGrenade(int axisGrenade) {
        this.axisGrenade = axisGrenade;
    }

    public String getMapNumber() {
        return mapNumber;
    }

    public void setMapNumber(String mapNumber) {
        this.mapNumber = mapNumber;
    }

    public int getGameTurns() {
        return gameTurns;
    }

    public void setGameTurns(int gameTurns) {
        this.gameTurns = gameTurns;
    }

    /**
     * Resolves the four weather flags in the order clear, night, rain, snow and falls back to
     * "sunny" when none is set. Example: clear and snow both true gives "sunny"; night and rain
     * both true gives "night"; all false, as after clearData, gives "sunny".
     */
    public String getWeather() {
        String weather;
        if (isClearWeather()) {
            weather = "sunny";
        } else if (isNightWeather()) {
            weather = "night";
        } else if (isRainWeather()) {
            weather = "rain";
        } else if (isSnowWeather()) {
            weather = "snow";
        } else {
            weather = "sunny";
        }
        return weather;
    }

    public Image getPicture() {
        return picture;
    }

    public String getAlliedCountry() {
        return alliedCountry;
    }

    public void setAlliedCountry(String alliedCountry) {
        this.alliedCountry = alliedCountry;
    }

    public String getAxisCountry() {
        return axisCountry;
    }

    public void setAxisCountry(String axisCountry) {
        // Echoes each new axis country to standard output.
        System.out.println("Axis country: " + axisCountry);
        this.axisCountry = axisCountry;
    }

    public String getSaveGameName() {
        return saveGameName;
    }

    public void setSaveGameName(String saveGameName) {
        this.saveGameName = saveGameName;
    }

    public boolean isEliminationScenario() {
        return eliminationScenario;
    }

    public void setEliminationScenario(boolean eliminationScenario) {
        this.eliminationScenario = eliminationScenario;
    }

    public String getDraftScenarioFileToLoad() {
        return draftScenarioFileToLoad;
    }

    public void setDraftScenarioFileToLoad(String draftScenarioFileToLoad) {
        this.draftScenarioFileToLoad = draftScenarioFileToLoad;
    }

    public String getExistingScenarioFileToLoad() {
        return existingScenarioFileToLoad;
    }

    public void setExistingScenarioFileToLoad(String existingScenarioFileToLoad) {
        this.existingScenarioFileToLoad = existingScenarioFileToLoad;
    }

    public boolean isExitScenario() {
        return exitScenario;
    }

    public void setExitScenario(boolean exitScenario) {
        this.exitScenario = exitScenario;
    }

    public Map<String, ScenarioEditorExitHex> getMapExitHexes() {
        return mapExitHexes;
    }

    public ScenarioEditorExitHex getScenarioEditorExitHex() {
        return scenarioEditorExitHex;
    }

    public int getExitunit() {
        return exitunit;
    }

    public void setExitunit(int exitunit) {
        this.exitunit = exitunit;
    }

    public int getExitsquad() {
        return exitsquad;
    }

    public void setExitsquad(int exitsquad) {
        this.exitsquad = exitsquad;
    }

    public int getExitvehicle() {
        return exitvehicle;
    }

    public void setExitvehicle(int exitvehicle) {
        this.exitvehicle = exitvehicle;
    }

    public int getExitafv() {
        return exitafv;
    }

    public void setExitafv(int exitafv) {
        this.exitafv = exitafv;
    }

    /**
     * Empties every placement map and puts the title, description, weather, sides, smoke, turns
     * and exit counts back to the defaults a new editor shows. Selections, placement flags,
     * grenades, countries and file names keep their current values.
     */
    public void clearData(){
        this.axisUnitsInPlay.clear();
        this.alliedUnitsInPlay.clear();
        this.axisVehicleInPlay.clear();
        this.alliedVehicleInPlay.clear();
        this.mapAdditionsInPlay.clear();
        this.mapObjectives.clear();
        this.mapExitHexes.clear();
        // Re-read from the bundle kept by the constructor, so a reset shows the same localized
        // defaults as a fresh instance.
        this.scenarioDescText = i18NBundle.get("scenariodesc");
        this.scenarioTitleText = i18NBundle.get("scenariotitle");
        this.clearWeather = this.snowWeather = this.rainWeather = this.nightWeather = false;
        this.alliedStart = this.alliedAttacker = true;
        this.axisAttacker = false;
        this.objectiveScenario = this.eliminationScenario = this.exitScenario = false;
        // Left null here as in the constructor, so readers of the victory text must allow for none
        // being set.
        this.scenarioVictoryConditionsText = null;
        this.alliedSmoke = this.axisSmoke = 0;
        this.gameTurns = 5;
        this.exitunit = this.exitsquad = this.exitvehicle = this.exitafv = 0;

    }
}
