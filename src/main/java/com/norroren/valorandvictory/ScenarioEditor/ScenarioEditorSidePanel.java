/*
 * Builds the scenario editor's sliding side panel: fifteen same-sized tables stacked at the same
 * spot inside one Group, one for each nation's infantry, support weapon, vehicle and gun palette
 * plus map additions, victory conditions and scenario details, each topped by its own copy of the
 * six tab buttons. Tab and type buttons choose which table is visible by hiding every other one.
 * Clicking a palette entry writes the picked object and the matching placement flags into the
 * shared ScenarioDATA singleton, and the victory checkboxes keep its scenario-type flags in step.
 * The constructor must build every table before the group reaches the stage, because each listener
 * reads the table fields only when it fires. The show and hide handlers slide the whole group 350
 * pixels along x, so all tables move together.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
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
import com.norroren.valorandvictory.UI.UIAssets.Fonts;
import com.norroren.valorandvictory.Units.AFVUnit;
import com.norroren.valorandvictory.Units.GunUnit;
import com.norroren.valorandvictory.Units.Unit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Owns every actor of the panel and the only references to its tables. Click handlers act on other
 * editor parts through StateEngine.getEditorScreen() and through the ScenarioDATA,
 * ScenarioEditorTemplates and SoundsManager singletons.
 */
public class ScenarioEditorSidePanel {

    /**
     * Each scroll-pane initializer overwrites these shared fields. Nations are built British,
     * German, US, so after construction unitScrollPane, supportScrollPane, vehicleScrollPane and
     * gunScrollPane hold the US panes, while the British and German panes are reachable only
     * through their tables.
     */
    private ScrollPane unitScrollPane;
    private ScrollPane supportScrollPane;
    private ScrollPane vehicleScrollPane;
    private ScrollPane gunScrollPane;
    private ScrollPane mapAdditionsScrollPane;
    private ScrollPane objectivesScrollPane;
    private ScrollPane exitMapScrollPane;
    private ScrollPane scenarioDescScrollPane;

    /**
     * Used for the camera zoom that sizes buttons and for reaching the editor screen's popups and
     * input handler when a listener fires.
     */
    private StateEngine stateEngine;

    /**
     * Parent of all fifteen tables and the show/hide grips. The tables are never given a position,
     * so they all sit at (0,0) in the group and only visibility decides which one shows; moving
     * the group moves everything at once.
     */
    private Group group;

    /**
     * Each nation has four palettes (infantry, support weapons, vehicles, guns). Every one holds,
     * in child order, the tab strip, the type-selection row and the scroll pane, which is why code
     * reaches the pane through getChildren().get(2).
     */
    private Table  germanUnitTable;
    private Table  germanSupportTable;
    private Table  germanVehicleTable;
    private Table  germanGunTable;

    private Table  USUnitTable;
    private Table  USSupportTable;
    private Table  USVehicleTable;
    private Table  USGunTable;

    private Table  britishUnitTable;
    private Table  britishSupportTable;
    private Table  britishVehicleTable;
    private Table  britishGunTable;

    /**
     * Tables not tied to a nation. They use the same tab strip, and the first row under it is an
     * empty 120-high placeholder, so their scroll pane also ends up as child 2.
     */
    private Table mapAdditionsTable;
    private Table objectivesTable;
    private Table scenarioDescTable;

    /**
     * The support-weapon entry last clicked in any of the three nations' support palettes, or null
     * before the first click. Its child 1 is the "selected" marker image that the click handlers
     * switch on and off.
     */
    private Stack supportWeapon;

    /**
     * Grips at the panel's right edge. At most one is visible: hide shows while the panel is out,
     * show while it is tucked away.
     */
    private Image show;
    private Image hide;

    /**
     * Set before the slide animation starts, so it records the state being moved to. The show/hide
     * guards use it to reject a second call in the same direction.
     */
    private boolean menuVisible = true;

    /**
     * Enabled only while the exit-map scenario is selected; the objective and elimination handlers
     * disable it again.
     */
    private TextButton exitNumbersButton;

    /**
     * Left without private and exposed through getters so other editor code can read or set the
     * victory choices, for example when it loads a scenario.
     */
    CheckBox checkAttackerAllied;
    CheckBox checkAttackerAxis;
    CheckBox checkObjective;
    CheckBox checkExitMap;
    CheckBox checkEliminationGame;

    /**
     * Both are in their own ButtonGroup, so exactly one of them is checked at a time.
     */
    private CheckBox checkAlliedStart;
    private CheckBox checkAxisStart;

    /**
     * Builds every table and scroll pane, adds the grips and puts the group on the stage. The
     * editorScreen parameter is not read; listeners reach the editor screen through stateEngine
     * when they fire.
     */
    public ScenarioEditorSidePanel(StateEngine stateEngine, Stage stage, ScenarioEditorScreen editorScreen) {

        this.stateEngine = stateEngine;
        group = new Group();

        // Each table initializer must run before its scroll-pane initializer, because the scroll
        // pane is added as a further row of the table that the first call created.
        initializeBritishUnitTable();
        initializeBritishUnitsScrollPane();
        initializeBritishSupportTable();
        initializeBritishSupportScrollPane();
        initializeBritishVehiclesTable();
        initializeBritishVehiclesScrollPane();
        initializeBritishGunTable();
        initializeBritishGunScrollPane();

        initializeGermanUnitTable();
        initializeGermanUnitsScrollPane();
        initializeGermanSupportTable();
        initializeGermanSupportScrollPane();
        initializeGermanVehiclesTable();
        initializeGermanVehiclesScrollPane();
        initializeGermanGunTable();
        initializeGermanGunScrollPane();

        initializeUSUnitTable();
        initializeUSUnitsScrollPane();
        initializeUSSupportTable();
        initializeUSSupportScrollPane();
        initializeUSVehiclesTable();
        initializeUSVehiclesScrollPane();
        initializeUSGunTable();
        initializeUSGunScrollPane();

        initializeMapAdditionsTable();
        initializeMapAdditionsScrollPane();

        initializeObjectivesTable();
        initializeObjectivesScrollPane();

        initializeScenarioDescTable();
        initializeScenarioDescScrollPane();

        // Must follow the British tables, because both grips are placed at britishUnitTable's
        // right edge: x 0 plus width 460 gives 460.
        showTab();
        hideTab();

        // Only the German infantry table was never hidden, so it is the palette showing once the
        // group is on the stage.
        stage.addActor(group);


        // Child 2 of germanUnitTable is its unit scroll pane (child 0 is the tab strip, child 1
        // the type-selection row). The hand-made touchDown has no stage coordinates, and fire()
        // passes it only to that pane and its ancestors' listeners. The nation tabs and some type
        // buttons repeat this step.
        InputEvent event = new InputEvent();
        event.setType(InputEvent.Type.touchDown);
        germanUnitTable.getChildren().get(2).fire(event);

    }

    /**
     * Slides the panel back in. It acts only when the panel is marked hidden and the group is at
     * least 50 pixels left of its start, so a second show is a no-op.
     */
    public void show(){
        // Example: hide() starts a linear 350-pixel move over 0.5 s, and x passes -50 after about
        // 0.07 s. show() is accepted from then on. Both moveBy actions are relative and run side
        // by side, so the group still comes to rest at x 0.
        if (group.getX() <= - 50 && menuVisible == false) {
            menuVisible = true;
            // The grips are swapped at once, not after the animation, so the visible grip always
            // matches menuVisible.
            group.addAction(Actions.moveBy(350, 0, 0.5f));
            show.setVisible(false);
            hide.setVisible(true);
        }

    }

    /**
     * Slides the panel left by 350 of its 460 pixels. This leaves 110 pixels of the table on
     * screen, with the show grip just to its right at stage x 110.
     */
    public void hide(){
        // x > -1 holds only once a show animation has fully returned the group to 0, so hide
        // cannot start from a half-open panel.
        if (group.getX() > -1 && menuVisible == true){
            menuVisible = false;
            group.addAction(Actions.moveBy(-350, 0, 0.5f));
            show.setVisible(true);
            hide.setVisible(false);
        }

    }

    /**
     * Fills the scenario-details table with four buttons stacked in one left-aligned column. Each
     * button opens one editor popup (text, smoke, turns, weather) after closing the others. Must
     * run after initializeScenarioDescTable, which creates scenarioDescTable.
     */
    public void initializeScenarioDescScrollPane(){

        // The width is set before the pane wraps the container. Layout may still resize it from
        // the content's preferred size.
        Table innerUnitsContainer = new Table();

        innerUnitsContainer.setWidth(400);
        scenarioDescScrollPane = new ScrollPane(innerUnitsContainer);

        Table table = new Table();

        // The inner table holds one button per row. Each add is followed by row() except after the
        // last button.
        innerUnitsContainer.row();
        innerUnitsContainer.add(table).align(Align.left);
        innerUnitsContainer.row();

        TextButton scenarioDescTextButton = CustomUIElements.getInstance().createTextButton(0, 0, "scenariotext", true, new Group(), MenuEventTypes.SCENARIODESC);

        // Every handler here first closes all four popups and then opens its own, so at most one
        // of these popups is open at a time.
        scenarioDescTextButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();

                hideScenarioDescriptionSidePanePopups();
                stateEngine.getEditorScreen().getScenarioEditorScenarioTextCreation().show(true);
            }
        });

        table.add(scenarioDescTextButton).align(Align.left);
        table.row();

        TextButton scenarioSmokeButton = CustomUIElements.getInstance().createTextButton(0, 0, "smokenumber", true, new Group(), MenuEventTypes.SMOKE);

        scenarioSmokeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();

                hideScenarioDescriptionSidePanePopups();
                stateEngine.getEditorScreen().getScenarioEditorSmokeSlider().show(true);
            }
        });

        table.add(scenarioSmokeButton).align(Align.left);
        table.row();

        TextButton scenarioTurnButton = CustomUIElements.getInstance().createTextButton(0, 0, "turns", true, new Group(), MenuEventTypes.SMOKE);

        scenarioTurnButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();

                hideScenarioDescriptionSidePanePopups();
                stateEngine.getEditorScreen().getScenarioEditorTurnsSlider().show(true);

            }
        });

        table.add(scenarioTurnButton).align(Align.left);
        table.row();

        TextButton scenarioWeatherButton = CustomUIElements.getInstance().createTextButton(0, 0, "weather", true, new Group(), MenuEventTypes.SMOKE);

        scenarioWeatherButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();

                hideScenarioDescriptionSidePanePopups();
                stateEngine.getEditorScreen().getScenarioEditorWeatherPopup().show(true);

            }
        });

        table.add(scenarioWeatherButton).align(Align.left);

        // Adding the pane makes it child 2 of scenarioDescTable, after the tab strip and the empty
        // placeholder row.
        scenarioDescTable.add(scenarioDescScrollPane).expand().top().padTop(15);
    }

    /**
     * Calls show(false) on all four scenario-detail popups. Tab and type-button handlers call it,
     * so switching palettes never leaves one of these popups open.
     */
    private void hideScenarioDescriptionSidePanePopups(){
        stateEngine.getEditorScreen().getScenarioEditorScenarioTextCreation().show(false);
        stateEngine.getEditorScreen().getScenarioEditorTurnsSlider().show(false);
        stateEngine.getEditorScreen().getScenarioEditorWeatherPopup().show(false);
        stateEngine.getEditorScreen().getScenarioEditorSmokeSlider().show(false);

    }

    /**
     * Creates the hidden map-additions table. The 120-high empty table stands in for the
     * type-button row that nation tables have, so the scroll pane added next lands in the same
     * position.
     */
    public void initializeMapAdditionsTable() {

        mapAdditionsTable = createTable();

        Table typeSelection = new Table();
        typeSelection.setHeight(120);

        mapAdditionsTable.add(typeSelection).top();
        mapAdditionsTable.row();

        mapAdditionsTable.setVisible(false);
        group.addActor(mapAdditionsTable);
    }

    /**
     * Lays out every map-addition asset two per row. A click records the picked addition in
     * ScenarioDATA.
     */
    public void initializeMapAdditionsScrollPane(){

        // Unlike the unit lists, these keys are not passed through sortList, so the grid follows
        // the asset map's key-set iteration order.
        List<String> keys = new ArrayList<String>(AssetLoader.instance.mapAdditions.assets.keySet());

        Table innerUnitsContainer = new Table();
        int column = 0;
        Table table = new Table();

        innerUnitsContainer.add(table).expand().fill().top();
        innerUnitsContainer.row();

        for (int i = 0; i < keys.size(); i++) {

            String displayValue = keys.get(i);

            // The image is named with its asset key, and the hidden "selected" marker is added
            // second, above it.
            final Image image1 = new Image(new TextureRegion(AssetLoader.instance.mapAdditions.assets.get(displayValue)));
            image1.setName(displayValue);

            final Image image2 = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("selected")));
            image2.setVisible(false);

            final ScenarioEditorMapAddition scenarioEditorMapAddition = new ScenarioEditorMapAddition();
            scenarioEditorMapAddition.add(image1);
            scenarioEditorMapAddition.add(image2);
            scenarioEditorMapAddition.setName(keys.get(i));
            scenarioEditorMapAddition.setUserObject(keys.get(i));

            // ClickListener(0) reacts only to button 0, the left mouse button or a touch.
            scenarioEditorMapAddition.addListener(new ClickListener(0) {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundsManager.getInstance().playMouseClick();

                    // Only the object type and the addition are set. The placing flags are left as
                    // they are; the defenses tab handler switches placement to map additions.
                    ScenarioDATA.getInstance().setSelectedObjectType(SelectedObjectType.MAP_ADDITION);
                    ScenarioDATA.getInstance().setScenarioEditorMapAddition(scenarioEditorMapAddition);

                }
            });

            table.add(scenarioEditorMapAddition).expandY().fillY();

            // Two entries per row. After the first entry column is 1, after the second it reaches
            // 2 > 1, so a new row table is started. With an even number of assets the last row
            // table stays empty.
            if (++column > 1) {
                table = new Table();
                column = 0;
                innerUnitsContainer.add(table).expand().fill();
                innerUnitsContainer.row();
            }
        }
        // The pane becomes child 2 of mapAdditionsTable, after the tab strip and the placeholder.
        mapAdditionsScrollPane = new ScrollPane(innerUnitsContainer);
        mapAdditionsTable.add(mapAdditionsScrollPane).expand().top().padTop(15);
    }

    /**
     * Same layout as the map-additions table: tab strip, an empty 120-high placeholder, and the
     * pane added later by initializeObjectivesScrollPane.
     */
    public void initializeObjectivesTable() {

        objectivesTable = createTable();

        Table typeSelection = new Table();
        typeSelection.setHeight(120);

        objectivesTable.add(typeSelection).top();
        objectivesTable.row();

        objectivesTable.setVisible(false);
        group.addActor(objectivesTable);
    }

    /**
     * Same layout again, for the scenario-details buttons added by
     * initializeScenarioDescScrollPane.
     */
    public void initializeScenarioDescTable() {

        scenarioDescTable = createTable();

        Table typeSelection = new Table();
        typeSelection.setHeight(120);

        scenarioDescTable.add(typeSelection).top();
        scenarioDescTable.row();

        scenarioDescTable.setVisible(false);
        group.addActor(scenarioDescTable);
    }

    /**
     * Builds the victory panel from top to bottom: the objective checkbox and three objective
     * hexes, the exit-map checkbox, three exit hexes and the exit-number button, the elimination
     * checkbox, then the attacker and starting-side choices. Three ButtonGroups make each set of
     * checkboxes exclusive, and the method ends by making elimination the scenario type.
     */
    public void initializeObjectivesScrollPane(){

        Table innerUnitsContainer = new Table();
        // A fresh ButtonGroup allows one to one checked buttons. The first button added is checked
        // automatically, and checking another unchecks the rest. Clicking the checked box cannot
        // uncheck it, so its handler runs again with isChecked() still true.
        ButtonGroup buttonGroup = new ButtonGroup<>();

        Table table = new Table();
        innerUnitsContainer.add(table).align(Align.left);
        innerUnitsContainer.row();

        // Becomes the checked member when it is added to buttonGroup, and stays checked until
        // elimination is selected further down.
        checkObjective = CustomUIElements.getInstance().createCheckBox("objectivescenario", true, new Group());
        // These flags are provisional. The elimination setup near the end of the method overwrites
        // them.
        ScenarioDATA.getInstance().setObjectiveScenario(true);
        ScenarioDATA.getInstance().setEliminationScenario(false);

        // Switching to an objective scenario removes any exit hexes already placed. It also
        // disables the exit-number button, since exit counts apply only to exit scenarios.
        checkObjective.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();

                if(checkObjective.isChecked()){
                    ScenarioDATA.getInstance().setObjectiveScenario(true);
                    ScenarioDATA.getInstance().setEliminationScenario(false);
                    ScenarioDATA.getInstance().setExitScenario(false);

                    exitNumbersButton.setDisabled(true);

                    // The popup text is requested before removal, and only when there is something
                    // to remove.
                    if(!ScenarioDATA.getInstance().getMapExitHexes().isEmpty()) {
                        ScenarioEditorMessagePopUp.getInstance().updateText("removeexit");
                    }

                    // Each map value is looked up again by its hex location and removed from its
                    // parent actor. The map is not changed inside the loop; it is emptied only
                    // after the loop, which avoids changing it while iterating over values().
                    for(ScenarioEditorExitHex scenarioEditorExitHex : ScenarioDATA.getInstance().getMapExitHexes().values()){

                        ScenarioDATA.getInstance().getMapExitHexes().get(scenarioEditorExitHex.getHexLocation()).remove();
                    }

                    // Empties the registry after the actors are gone, so placed hexes and
                    // ScenarioDATA stay in step.
                    ScenarioDATA.getInstance().getMapExitHexes().clear();

                }
            }
        });

        // From here on the group decides which of the three scenario-type boxes is checked.
        buttonGroup.add(checkObjective);
        table.add(checkObjective).align(Align.left).pad(20,0,20,0);

        table = new Table();
        innerUnitsContainer.add(table).expand().fill().top();
        innerUnitsContainer.row();

        // Each objective entry layers a nation's objective art under a hidden "highlighthex"
        // image. The entry's name is the asset key of that nation.
        Image image1 = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("germanobjective")));
        Image image2 = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("highlighthex")));

        image2.setVisible(false);
        final ScenarioEditorObjective scenarioEditorObjective = new ScenarioEditorObjective();
        scenarioEditorObjective.add(image1);
        scenarioEditorObjective.add(image2);
        scenarioEditorObjective.setName("germanobjective");

        // Clicks are ignored unless the objective scenario is selected. Otherwise the objective
        // becomes the placed object, and objective placement is switched on while map-addition and
        // exit-hex placement are switched off.
        scenarioEditorObjective.addListener(new ClickListener(0) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();

                if (checkObjective.isChecked()){

                    ScenarioDATA.getInstance().setSelectedObjectType(SelectedObjectType.OBJECTIVE);
                    ScenarioDATA.getInstance().setScenarioEditorObjective(scenarioEditorObjective);
                    ScenarioDATA.getInstance().setPlacingMapAddition(false);
                    ScenarioDATA.getInstance().setPlacingObjective(true);
                    ScenarioDATA.getInstance().setPlacingExitHex(false);
                }
            }
        });

        table.add(scenarioEditorObjective).expandY().fillY();

        // British objective entry, built and handled like the German one above.
        image1 = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("britishobjective")));
        image2 = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("highlighthex")));;
        image2.setVisible(false);
        final ScenarioEditorObjective scenarioEditorObjective1 = new ScenarioEditorObjective();
        scenarioEditorObjective1.add(image1);
        scenarioEditorObjective1.add(image2);
        scenarioEditorObjective1.setName("britishobjective");

        scenarioEditorObjective1.addListener(new ClickListener(0) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();

                if (checkObjective.isChecked()){
                    ScenarioDATA.getInstance().setSelectedObjectType(SelectedObjectType.OBJECTIVE);
                    ScenarioDATA.getInstance().setScenarioEditorObjective(scenarioEditorObjective1);
                    ScenarioDATA.getInstance().setPlacingMapAddition(false);
                    ScenarioDATA.getInstance().setPlacingObjective(true);
                    ScenarioDATA.getInstance().setPlacingExitHex(false);
                }

            }
        });

        table.add(scenarioEditorObjective1).expandY().fillY();

        // American objective entry. It also disables the exit-number button when picked.
        image1 = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("americanobjective")));
        image2 = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("highlighthex")));;
        image2.setVisible(false);
        final ScenarioEditorObjective scenarioEditorObjective2 = new ScenarioEditorObjective();
        scenarioEditorObjective2.add(image1);
        scenarioEditorObjective2.add(image2);
        scenarioEditorObjective2.setName("americanobjective");

        scenarioEditorObjective2.addListener(new ClickListener(0) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();

                if (checkObjective.isChecked()) {
                    ScenarioDATA.getInstance().setSelectedObjectType(SelectedObjectType.OBJECTIVE);
                    ScenarioDATA.getInstance().setScenarioEditorObjective(scenarioEditorObjective2);
                    ScenarioDATA.getInstance().setPlacingMapAddition(false);
                    ScenarioDATA.getInstance().setPlacingObjective(true);
                    ScenarioDATA.getInstance().setPlacingExitHex(false);

                    exitNumbersButton.setDisabled(true);
                }


            }
        });

        table.add(scenarioEditorObjective2).expandY().fillY();

        table = new Table();
        innerUnitsContainer.add(table).align(Align.left);
        innerUnitsContainer.row();

        // The second member of buttonGroup. Selecting it makes this an exit scenario, enables the
        // exit-number button and removes objectives already on the map, mirroring the objective
        // handler.
        checkExitMap = CustomUIElements.getInstance().createCheckBox("exitmapscenario", true, new Group());
        checkExitMap.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();

                if(checkExitMap.isChecked()){
                    ScenarioDATA.getInstance().setExitScenario(true);
                    ScenarioDATA.getInstance().setEliminationScenario(false);
                    ScenarioDATA.getInstance().setObjectiveScenario(false);

                    exitNumbersButton.setDisabled(false);

                    if(!ScenarioDATA.getInstance().getMapObjectives().isEmpty()){
                        ScenarioEditorMessagePopUp.getInstance().updateText("removeobjectives");

                    }

                    // Each objective is found again by its hex location and removed from its
                    // parent. The map is cleared only after the loop.
                    for(ScenarioEditorObjective scenarioEditorObjective3 : ScenarioDATA.getInstance().getMapObjectives().values()){

                        ScenarioDATA.getInstance().getMapObjectives().get(scenarioEditorObjective3.getHexLocation()).remove();
                    }

                    ScenarioDATA.getInstance().getMapObjectives().clear();

                }
            }
        });

        buttonGroup.add(checkExitMap);
        table.add(checkExitMap).align(Align.left).pad(40,0,20,0);

        table = new Table();
        innerUnitsContainer.add(table).expand().fill().top();
        innerUnitsContainer.row();

        // Exit-hex entries have three layers: nation objective art, the hidden highlight and an
        // "exitmap" overlay. They reuse the objective asset keys as names.
        image1 = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("germanobjective")));
        image2 = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("highlighthex")));;
        image2.setVisible(false);
        Image image3 = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("exitmap")));

        final ScenarioEditorExitHex scenarioEditorExitHex = new ScenarioEditorExitHex();
        scenarioEditorExitHex.add(image1);
        scenarioEditorExitHex.add(image2);
        scenarioEditorExitHex.add(image3);
        scenarioEditorExitHex.setName("germanobjective");

        // Picking an exit hex needs the exit-map scenario. It selects EXIT_HEX and switches
        // exit-hex placement on and the other two placement flags off.
        scenarioEditorExitHex.addListener(new ClickListener(0) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();

                if (checkExitMap.isChecked()) {
                    ScenarioDATA.getInstance().setSelectedObjectType(SelectedObjectType.EXIT_HEX);
                    ScenarioDATA.getInstance().setScenarioEditorExitHex(scenarioEditorExitHex);
                    ScenarioDATA.getInstance().setPlacingMapAddition(false);
                    ScenarioDATA.getInstance().setPlacingObjective(false);
                    ScenarioDATA.getInstance().setPlacingExitHex(true);
                }

            }
        });

        table.add(scenarioEditorExitHex).expandY().fillY();

        // British exit hex, the same as the German one with different art.
        image1 = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("britishobjective")));
        image2 = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("highlighthex")));;
        image2.setVisible(false);
        image3 = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("exitmap")));

        final ScenarioEditorExitHex scenarioEditorExitHex1 = new ScenarioEditorExitHex();
        scenarioEditorExitHex1.add(image1);
        scenarioEditorExitHex1.add(image2);
        scenarioEditorExitHex1.add(image3);
        scenarioEditorExitHex1.setName("britishobjective");

        scenarioEditorExitHex1.addListener(new ClickListener(0) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();

                if (checkExitMap.isChecked()) {
                    ScenarioDATA.getInstance().setSelectedObjectType(SelectedObjectType.EXIT_HEX);
                    ScenarioDATA.getInstance().setScenarioEditorExitHex(scenarioEditorExitHex1);
                    ScenarioDATA.getInstance().setPlacingMapAddition(false);
                    ScenarioDATA.getInstance().setPlacingObjective(false);
                    ScenarioDATA.getInstance().setPlacingExitHex(true);
                }

            }
        });

        table.add(scenarioEditorExitHex1).expandY().fillY();

        // American exit hex, the same as the others.
        image1 = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("americanobjective")));
        image2 = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("highlighthex")));;
        image2.setVisible(false);
        image3 = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("exitmap")));

        final ScenarioEditorExitHex scenarioEditorExitHex2 = new ScenarioEditorExitHex();
        scenarioEditorExitHex2.add(image1);
        scenarioEditorExitHex2.add(image2);
        scenarioEditorExitHex2.add(image3);
        scenarioEditorExitHex2.setName("americanobjective");

        scenarioEditorExitHex2.addListener(new ClickListener(0) {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();

                if (checkExitMap.isChecked()) {
                    ScenarioDATA.getInstance().setSelectedObjectType(SelectedObjectType.EXIT_HEX);
                    ScenarioDATA.getInstance().setScenarioEditorExitHex(scenarioEditorExitHex2);
                    ScenarioDATA.getInstance().setPlacingMapAddition(false);
                    ScenarioDATA.getInstance().setPlacingObjective(false);
                    ScenarioDATA.getInstance().setPlacingExitHex(true);
                }

            }
        });
        table.add(scenarioEditorExitHex2).expandY().fillY();

        table = new Table();
        innerUnitsContainer.add(table).align(Align.center);
        innerUnitsContainer.row();

        // Opens the exit-number slider popup. It is placed centred below the exit hexes.
        exitNumbersButton = CustomUIElements.getInstance().createTextButton("setexitnumbers");

        // setDisabled changes the button's look and its own toggling but does not stop listeners
        // added here, so the handler also checks that the exit-map scenario is selected.
        exitNumbersButton.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();

                if(checkExitMap.isChecked()){
                    stateEngine.getEditorScreen().getScenarioEditorExitNumberSlider().show(true);
                }
            }
        });

        // Starts disabled because the panel starts as an elimination scenario.
        exitNumbersButton.setDisabled(true);
        table.add(exitNumbersButton).align(Align.left).pad(25,0,10,0);

        table = new Table();
        innerUnitsContainer.add(table).align(Align.left);
        innerUnitsContainer.row();

        // Selecting elimination clears both placed exit hexes and placed objectives, since neither
        // applies, and disables the exit-number button.
        checkEliminationGame = CustomUIElements.getInstance().createCheckBox("eliminatescenario", true, new Group());

        checkEliminationGame.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();

                if(checkEliminationGame.isChecked()){
                    ScenarioDATA.getInstance().setEliminationScenario(true);
                    ScenarioDATA.getInstance().setObjectiveScenario(false);
                    ScenarioDATA.getInstance().setExitScenario(false);

                    exitNumbersButton.setDisabled(true);

                    if(!ScenarioDATA.getInstance().getMapExitHexes().isEmpty()) {
                        ScenarioEditorMessagePopUp.getInstance().updateText("removeexit");

                    }

                    // Same remove-then-clear pattern as the objective handler: each value's actor
                    // is removed by lookup, and the map is cleared only after the loop.
                    for(ScenarioEditorExitHex scenarioEditorExitHex2 : ScenarioDATA.getInstance().getMapExitHexes().values()){
                        ScenarioDATA.getInstance().getMapExitHexes().get(scenarioEditorExitHex2.getHexLocation()).remove();
                    }

                    ScenarioDATA.getInstance().getMapExitHexes().clear();

                    // If both kinds of markers were on the map, both messages are sent to the
                    // popup in this order.
                    if(!ScenarioDATA.getInstance().getMapObjectives().isEmpty()){
                        ScenarioEditorMessagePopUp.getInstance().updateText("removeobjectives");

                    }
                    for(ScenarioEditorObjective scenarioEditorObject : ScenarioDATA.getInstance().getMapObjectives().values()){
                        ScenarioDATA.getInstance().getMapObjectives().get(scenarioEditorObject.getHexLocation()).remove();
                    }

                    ScenarioDATA.getInstance().getMapObjectives().clear();
                }
            }
        });

        buttonGroup.add(checkEliminationGame);

        // Checking it through buttonGroup unchecks checkObjective. setChecked fires a change
        // event, not a click, so the handler above does not run, and the flags are written by
        // hand.
        checkEliminationGame.setChecked(true);
        ScenarioDATA.getInstance().setEliminationScenario(true);
        ScenarioDATA.getInstance().setObjectiveScenario(false);
        ScenarioDATA.getInstance().setExitScenario(false);

        table.add(checkEliminationGame).align(Align.left).pad(25,0,10,0);

        table = new Table();
        innerUnitsContainer.add(table).align(Align.left);
        innerUnitsContainer.row();

        // Heading for the attacker choice below, built with the combat-label helper.
        Label labelEliminate = CustomUIElements.getInstance().createCombatLabel("setattacker", 0, 0);
        labelEliminate.setVisible(true);
        table.add(labelEliminate).align(Align.center).pad(20,0,10,0);

        // Its own ButtonGroup, so the attacker choice is exclusive and independent of the scenario
        // type.
        ButtonGroup whosAttacking = new ButtonGroup<>();

        table = new Table();
        innerUnitsContainer.add(table).align(Align.left);
        innerUnitsContainer.row();

        checkAttackerAllied = CustomUIElements.getInstance().createCheckBox("alliedattacker", true, new Group());

        // Only a checked box writes, and it sets both attacker flags so exactly one side is
        // recorded as attacker.
        checkAttackerAllied.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();

                if(checkAttackerAllied.isChecked()){
                    ScenarioDATA.getInstance().setAlliedAttacker(true);
                    ScenarioDATA.getInstance().setAxisAttacker(false);
                }
            }
        });
        // As the first member added, this box is checked at once.
        whosAttacking.add(checkAttackerAllied);
        table.add(checkAttackerAllied).align(Align.left).pad(5,0,5,0);

        table = new Table();
        innerUnitsContainer.add(table).align(Align.left);
        innerUnitsContainer.row();
        checkAttackerAxis = CustomUIElements.getInstance().createCheckBox("axisattacker", true, new Group());
        checkAttackerAxis.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();

                if(checkAttackerAxis.isChecked()){
                    ScenarioDATA.getInstance().setAlliedAttacker(false);
                    ScenarioDATA.getInstance().setAxisAttacker(true);
                }
            }
        });

        whosAttacking.add(checkAttackerAxis);
        table.add(checkAttackerAxis).align(Align.left).pad(5,0,5,0);

        table = new Table();
        innerUnitsContainer.add(table).align(Align.left);
        innerUnitsContainer.row();

        Label labelStartingPlayer = CustomUIElements.getInstance().createCombatLabel("startingside", 0, 0);
        labelStartingPlayer.setVisible(true);
        table.add(labelStartingPlayer).align(Align.left).pad(20,0,10,0);

        // Exclusive group for the starting side; ScenarioDATA keeps it as a single allied-start
        // flag.
        ButtonGroup startingPlayer = new ButtonGroup<>();

        table = new Table();
        innerUnitsContainer.add(table).align(Align.left);
        innerUnitsContainer.row();

        checkAlliedStart = CustomUIElements.getInstance().createCheckBox("alliedstart", true, new Group());
        checkAlliedStart.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();

                if(checkAlliedStart.isChecked()){
                    ScenarioDATA.getInstance().setAlliedStart(true);
                }
            }
        });
        startingPlayer.add(checkAlliedStart);
        table.add(checkAlliedStart).align(Align.left).pad(5,0,5,0);

        table = new Table();
        innerUnitsContainer.add(table).align(Align.left);
        innerUnitsContainer.row();

        checkAxisStart = CustomUIElements.getInstance().createCheckBox("axisstart", true, new Group());
        // Checking axis start only clears the allied-start flag; no separate axis flag exists
        // here.
        checkAxisStart.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SoundsManager.getInstance().playMouseClick();

                if(checkAxisStart.isChecked()){
                    ScenarioDATA.getInstance().setAlliedStart(false);
                }
            }
        });
        startingPlayer.add(checkAxisStart);
        table.add(checkAxisStart).align(Align.left).pad(5,0,5,0);

        // Programmatic checks fire no clicked events, so the attacker and start flags in
        // ScenarioDATA are not written here. Only the scenario-type flags are reset below.
        checkAlliedStart.setChecked(true);
        checkAttackerAllied.setChecked(true);

        // Final scenario type at startup: elimination on, objective and exit off, matching the
        // checked box.
        ScenarioDATA.getInstance().setExitScenario(false);
        ScenarioDATA.getInstance().setObjectiveScenario(false);
        ScenarioDATA.getInstance().setEliminationScenario(true);

        // Becomes child 2 of objectivesTable, after the tab strip and the placeholder.
        objectivesScrollPane = new ScrollPane(innerUnitsContainer);
        objectivesTable.add(objectivesScrollPane).expand().top().padTop(15);
    }

    /**
     * Each palette table gets four freshly made type buttons. Their handlers use the table fields
     * only when clicked, so tables built later are already in place by then.
     */
    public void initializeUSUnitTable() {

        USUnitTable = createTable();

        Table typeSelection = new Table();
        typeSelection.add(initializeUSUnitsButton()).pad(1);
        typeSelection.add(initializeUSSupportButton()).pad(1);
        typeSelection.add(initializeUSTanksButton()).pad(1);
        typeSelection.add(initializeUSGunButton()).pad(1);
        typeSelection.setHeight(120);

        USUnitTable.add(typeSelection).top();
        USUnitTable.row();

        // Hidden at once; the US unit palette appears only when the US tab or the US infantry
        // button is used.
        USUnitTable.setVisible(false);
        group.addActor(USUnitTable);
    }

    /**
     * Shows every unit asset whose template exists under the same key and has nation "US", four
     * per row, in sortList order. Keys without a template, and vehicle or gun keys, are skipped.
     */
    public void initializeUSUnitsScrollPane(){

        List<String> keys = new ArrayList<String>(AssetLoader.instance.units.assets.keySet());
        sortList(keys);

        Table innerUnitsContainer = new Table();
        int column = 0;
        Table table = new Table();

        innerUnitsContainer.add(table).expand().fill().top();
        innerUnitsContainer.row();

        for (int i = 0; i < keys.size(); i++) {

            // Template and asset maps share keys, so containsKey filters out assets that are not
            // infantry units before getNation() is called on the template.
            if (ScenarioEditorTemplates.getInstance().getUnitTemplates().containsKey(keys.get(i))){
                if (ScenarioEditorTemplates.getInstance().getUnitTemplates().get(keys.get(i)).getNation().equals("US")) {

                    String displayValue = keys.get(i);

                    final Image image1 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(displayValue)));
                    image1.setName(displayValue);

                    final Image image2 = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("selected")));
                    image2.setVisible(false);

                    // Only US entries get this third, hidden "greyed" layer; British and German
                    // unit entries have two layers.
                    final Image image3 = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("greyed")));
                    image3.setVisible(false);

                    // The entry is built from the template's unit details. Its name and user
                    // object are the asset key, which is what other code reads to identify the
                    // unit.
                    final ScenarioEditorUnit scenarioEditorUnit = new ScenarioEditorUnit(ScenarioEditorTemplates.getInstance().getUnitTemplates().get(keys.get(i)).getUnitDetails());
                    scenarioEditorUnit.add(image1);
                    scenarioEditorUnit.add(image2);
                    scenarioEditorUnit.add(image3);
                    scenarioEditorUnit.setName(keys.get(i));
                    scenarioEditorUnit.setUserObject(keys.get(i));

                    // Picking a unit sets the US_UNIT type and the unit in ScenarioDATA, switches
                    // unit placement on and turns every other placing flag off, so exactly one
                    // placement mode is active.
                    scenarioEditorUnit.addListener(new ClickListener(0) {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            SoundsManager.getInstance().playMouseClick();

                            ScenarioDATA.getInstance().setSelectedObjectType(SelectedObjectType.US_UNIT);
                            ScenarioDATA.getInstance().setScenarioEditorUnit(scenarioEditorUnit);
                            ScenarioDATA.getInstance().setPlacingUnit(true);
                            ScenarioDATA.getInstance().setPlacingMapAddition(false);
                            ScenarioDATA.getInstance().setPlacingExitHex(false);
                            ScenarioDATA.getInstance().setPlacingObjective(false);
                            ScenarioDATA.getInstance().setPlacingVehicle(false);
                            ScenarioDATA.getInstance().setPlacingGun(false);

                        }
                    });
                    table.add(scenarioEditorUnit).expandY().fillY();

                    // Four entries per row: the counter reaches 4 on the fourth entry, 4 > 3
                    // starts a new row table and the counter resets to 0.
                    if (++column > 3) {
                        table = new Table();
                        column = 0;
                        innerUnitsContainer.add(table).expand().fill();
                        innerUnitsContainer.row();
                    }
                }
            }
        }

        // Flick scrolling is turned off for this pane, so dragging over it does not scroll it.
        unitScrollPane = new ScrollPane(innerUnitsContainer);
        unitScrollPane.setFlickScroll(false);

        USUnitTable.add(unitScrollPane).expand().top().padTop(15);
    }

    /**
     * Same structure as the US unit table. It is hidden at the end of
     * initializeUSSupportScrollPane rather than here.
     */
    public void initializeUSSupportTable() {

        USSupportTable = createTable();

        Table typeSelection = new Table();
        typeSelection.add(initializeUSUnitsButton()).pad(1);
        typeSelection.add(initializeUSSupportButton()).pad(1);
        typeSelection.add(initializeUSTanksButton()).pad(1);
        typeSelection.add(initializeUSGunButton()).pad(1);
        typeSelection.setHeight(120);

        USSupportTable.add(typeSelection).top();
        USSupportTable.row();

        group.addActor(USSupportTable);

    }

    /**
     * Lists support-weapon assets whose key starts with "us", four per row. Each entry is a plain
     * Stack of the weapon image and a hidden "selected" marker.
     */
    public void initializeUSSupportScrollPane(){

        List<String> keys = new ArrayList<String>(AssetLoader.instance.supportWeapons.assets.keySet());
        sortList(keys);

        Table innerSupportContainer = new Table();
        int column = 0;
        Table table = new Table();

        innerSupportContainer.add(table).expand().fill().top();
        innerSupportContainer.row();

        for (int i = 0; i < keys.size(); i++) {

            // substring(0,2) throws StringIndexOutOfBoundsException for a key shorter than two
            // characters. The German and British versions need six and seven characters.
            if (keys.get(i).substring(0,2).equals("us")) {

                String displayValue = keys.get(i);

                final Image image1 = new Image(new TextureRegion(AssetLoader.instance.supportWeapons.assets.get(displayValue)));
                final Image image2 = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("selected")));
                image2.setVisible(false);
                final Stack stack = new Stack();
                stack.add(image1);
                stack.add(image2);
                stack.setName(keys.get(i));

                // The user object is the weapon template for the key, or null if
                // ScenarioEditorTemplates has none, so readers of getSupportWeapon() see the
                // template.
                stack.setUserObject(ScenarioEditorTemplates.getInstance().getWeaponTemplates().get(keys.get(i)));

                // Support weapons do not go through ScenarioDATA. The click moves the visible
                // marker and makes this stack the panel's supportWeapon.
                stack.addListener(new ClickListener(0) {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        SoundsManager.getInstance().playMouseClick();

                        // supportWeapon is shared by all three nations. Example: after a German
                        // mortar, picking a US machine gun hides the mortar's marker (child 1) and
                        // shows the gun's. Clicking the same stack twice hides and re-shows its
                        // marker, so it stays shown.
                        if (supportWeapon != null) {
                            // Placement of a support weapon is switched off on every pick.
                            stateEngine.getEditorScreen().getEditorUserInput().setPlacingSupportWeapon(false);
                            supportWeapon.getChildren().get(1).setVisible(false);
                            stack.getChildren().get(1).setVisible(true);
                            supportWeapon = stack;

                        } else {
                            stateEngine.getEditorScreen().getEditorUserInput().setPlacingSupportWeapon(false);
                            stack.getChildren().get(1).setVisible(true);
                            supportWeapon = stack;

                        }
                    }
                });

                table.add(stack).expandY().fillY();

                if (++column > 3) {
                    table = new Table();
                    column = 0;
                    innerSupportContainer.add(table).expand().fill();
                    innerSupportContainer.row();
                }
            }

        }

        supportScrollPane = new ScrollPane(innerSupportContainer);
        USSupportTable.add(supportScrollPane).expand().top().padTop(15);
        USSupportTable.setVisible(false);
    }

    /**
     * Same structure as the other US tables; it is hidden after its scroll pane is built.
     */
    public void initializeUSVehiclesTable() {

        USVehicleTable = createTable();

        Table typeSelection = new Table();
        typeSelection.add(initializeUSUnitsButton()).pad(1);
        typeSelection.add(initializeUSSupportButton()).pad(1);
        typeSelection.add(initializeUSTanksButton()).pad(1);
        typeSelection.add(initializeUSGunButton()).pad(1);
        typeSelection.setHeight(120);

        USVehicleTable.add(typeSelection).top();
        USVehicleTable.row();

        group.addActor(USVehicleTable);
    }

    /**
     * Shows US vehicles two per row. Candidates are unit assets whose key ends in ".1"; stripping
     * that suffix gives the key of an AFV template.
     */
    public void initializeUSVehiclesScrollPane(){

        List<String> keys = new ArrayList<String>(AssetLoader.instance.units.assets.keySet());
        sortList(keys);

        Table innerUnitsContainer = new Table();
        int column = 0;
        Table table = new Table();

        innerUnitsContainer.add(table).expand().fill().top();
        innerUnitsContainer.row();

        for (int i = 0; i < keys.size(); i++) {

            if (keys.get(i).endsWith(".1")){
                // The last two characters are stripped. Example: "m4.1" gives "m4", which must be
                // a key of the AFV templates and have nation "US" to be listed.
                if (ScenarioEditorTemplates.getInstance().getAFVTemplates().containsKey(keys.get(i).substring(0,keys.get(i).length()-2))) {
                    if (ScenarioEditorTemplates.getInstance().getAFVTemplates().get(keys.get(i).substring(0, keys.get(i).length() - 2)).getNation().equals("US")) {
                        String displayValue = keys.get(i);

                        final Image image1 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(displayValue)));
                        image1.setName(displayValue);

                        final Image image2 = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("selected")));
                        image2.setVisible(false);

                        final ScenarioEditorVehicle scenarioEditorVehicle = new ScenarioEditorVehicle(ScenarioEditorTemplates.getInstance().getAFVTemplates().get(keys.get(i).substring(0, keys.get(i).length() - 2)).getUnitDetails());
                        scenarioEditorVehicle.add(image1);
                        scenarioEditorVehicle.add(image2);
                        // The stripped key becomes the entry's name and user object, while the
                        // image keeps the full asset key including ".1".
                        scenarioEditorVehicle.setName(keys.get(i).substring(0, keys.get(i).length() - 2));
                        scenarioEditorVehicle.setUserObject(keys.get(i).substring(0, keys.get(i).length() - 2));

                        scenarioEditorVehicle.addListener(new ClickListener(0) {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                SoundsManager.getInstance().playMouseClick();

                                // Picking a vehicle turns vehicle placement on and every other
                                // placing flag off.
                                ScenarioDATA.getInstance().setSelectedObjectType(SelectedObjectType.US_VEHICLE);
                                ScenarioDATA.getInstance().setScenarioEditorVehicle(scenarioEditorVehicle);
                                ScenarioDATA.getInstance().setPlacingUnit(false);
                                ScenarioDATA.getInstance().setPlacingMapAddition(false);
                                ScenarioDATA.getInstance().setPlacingExitHex(false);
                                ScenarioDATA.getInstance().setPlacingObjective(false);
                                ScenarioDATA.getInstance().setPlacingVehicle(true);
                                ScenarioDATA.getInstance().setPlacingGun(false);
                            }
                        });
                        table.add(scenarioEditorVehicle).expandY().fillY();

                        // Two vehicles per row, using the same counter rule as the map additions.
                        if (++column > 1) {
                            table = new Table();
                            column = 0;
                            innerUnitsContainer.add(table).expand().fill();
                            innerUnitsContainer.row();
                        }
                    }
                }
            }
        }

        vehicleScrollPane = new ScrollPane(innerUnitsContainer);
        USVehicleTable.add(vehicleScrollPane).expand().top().padTop(15);
        USVehicleTable.setVisible(false);
    }

    /**
     * Same structure; hidden after initializeUSGunScrollPane fills it.
     */
    public void initializeUSGunTable() {

        USGunTable = createTable();

        Table typeSelection = new Table();
        typeSelection.add(initializeUSUnitsButton()).pad(1);
        typeSelection.add(initializeUSSupportButton()).pad(1);
        typeSelection.add(initializeUSTanksButton()).pad(1);
        typeSelection.add(initializeUSGunButton()).pad(1);
        typeSelection.setHeight(120);

        USGunTable.add(typeSelection).top();
        USGunTable.row();

        group.addActor(USGunTable);
    }

    /**
     * Same as the US vehicle list but checked against the gun templates. Entries are
     * ScenarioEditorGun built from the gun template's unit details.
     */
    public void initializeUSGunScrollPane(){

        List<String> keys = new ArrayList<String>(AssetLoader.instance.units.assets.keySet());
        sortList(keys);

        Table innerUnitsContainer = new Table();
        int column = 0;
        Table table = new Table();

        innerUnitsContainer.add(table).expand().fill().top();
        innerUnitsContainer.row();

        for (int i = 0; i < keys.size(); i++) {

            if (keys.get(i).endsWith(".1")){
                if (ScenarioEditorTemplates.getInstance().getGunTemplates().containsKey(keys.get(i).substring(0,keys.get(i).length()-2))) {
                    if (ScenarioEditorTemplates.getInstance().getGunTemplates().get(keys.get(i).substring(0, keys.get(i).length() - 2)).getNation().equals("US")) {

                        String displayValue = keys.get(i);

                        final Image image1 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(displayValue)));
                        image1.setName(displayValue);

                        final Image image2 = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("selected")));
                        image2.setVisible(false);

                        final ScenarioEditorGun scenarioEditorGun = new ScenarioEditorGun(ScenarioEditorTemplates.getInstance().getGunTemplates().get(keys.get(i).substring(0, keys.get(i).length() - 2)).getUnitDetails());
                        scenarioEditorGun.add(image1);
                        scenarioEditorGun.add(image2);
                        scenarioEditorGun.setName(keys.get(i).substring(0, keys.get(i).length() - 2));
                        scenarioEditorGun.setUserObject(keys.get(i).substring(0, keys.get(i).length() - 2));

                        scenarioEditorGun.addListener(new ClickListener(0) {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                SoundsManager.getInstance().playMouseClick();

                                // Picking a gun turns gun placement on and every other placing
                                // flag off.
                                ScenarioDATA.getInstance().setSelectedObjectType(SelectedObjectType.US_GUN);
                                ScenarioDATA.getInstance().setScenarioEditorGun(scenarioEditorGun);
                                ScenarioDATA.getInstance().setPlacingUnit(false);
                                ScenarioDATA.getInstance().setPlacingMapAddition(false);
                                ScenarioDATA.getInstance().setPlacingExitHex(false);
                                ScenarioDATA.getInstance().setPlacingObjective(false);
                                ScenarioDATA.getInstance().setPlacingVehicle(false);
                                ScenarioDATA.getInstance().setPlacingGun(true);

                            }
                        });
                        table.add(scenarioEditorGun).expandY().fillY();

                        if (++column > 1) {
                            table = new Table();
                            column = 0;
                            innerUnitsContainer.add(table).expand().fill();
                            innerUnitsContainer.row();
                        }
                    }
                }
            }
        }

        gunScrollPane = new ScrollPane(innerUnitsContainer);
        USGunTable.add(gunScrollPane).expand().top().padTop(15);
        USGunTable.setVisible(false);
    }

    // ****************************************************************************************************************
    // ************************************************** German Tables ***********************************************
    // ****************************************************************************************************************

    public void initializeGermanUnitTable() {

        // The German infantry table is never hidden, which makes it the panel's starting palette.
        germanUnitTable = createTable();

        Table typeSelection = new Table();
        typeSelection.add(initializeGermanUnitsButton()).pad(1);
        typeSelection.add(initializeGermanSupportButton()).pad(1);
        typeSelection.add(initializeGermanTanksButton()).pad(1);
        typeSelection.add(initializeGermanGunButton()).pad(1);
        typeSelection.setHeight(120);

        germanUnitTable.add(typeSelection).top();
        germanUnitTable.row();

        group.addActor(germanUnitTable);
    }

    /**
     * German version of the unit list: same filtering by template, sorting and four-per-row grid,
     * but each entry has only two image layers.
     */
    public void initializeGermanUnitsScrollPane(){

        List<String> keys = new ArrayList<String>(AssetLoader.instance.units.assets.keySet());
        sortList(keys);

        Table innerUnitsContainer = new Table();
        int column = 0;
        Table table = new Table();

        innerUnitsContainer.add(table).expand().fill().top();
        innerUnitsContainer.row();

        for (int i = 0; i < keys.size(); i++) {

            if (ScenarioEditorTemplates.getInstance().getUnitTemplates().containsKey(keys.get(i))){
                if (ScenarioEditorTemplates.getInstance().getUnitTemplates().get(keys.get(i)).getNation().equals("German")) {

                    String displayValue = keys.get(i);

                    final Image image1 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(displayValue)));
                    image1.setName(displayValue);

                    final Image image2 = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("selected")));
                    image2.setVisible(false);

                    final ScenarioEditorUnit scenarioEditorUnit = new ScenarioEditorUnit(ScenarioEditorTemplates.getInstance().getUnitTemplates().get(keys.get(i)).getUnitDetails());
                    scenarioEditorUnit.add(image1);
                    scenarioEditorUnit.add(image2);
                    scenarioEditorUnit.setName(keys.get(i));
                    scenarioEditorUnit.setUserObject(keys.get(i));

                    scenarioEditorUnit.addListener(new ClickListener(0) {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            SoundsManager.getInstance().playMouseClick();

                            // Same placing-flag reset as the other unit palettes, with the
                            // GERMAN_UNIT type.
                            ScenarioDATA.getInstance().setSelectedObjectType(SelectedObjectType.GERMAN_UNIT);
                            ScenarioDATA.getInstance().setScenarioEditorUnit(scenarioEditorUnit);
                            ScenarioDATA.getInstance().setPlacingUnit(true);
                            ScenarioDATA.getInstance().setPlacingMapAddition(false);
                            ScenarioDATA.getInstance().setPlacingExitHex(false);
                            ScenarioDATA.getInstance().setPlacingObjective(false);
                            ScenarioDATA.getInstance().setPlacingVehicle(false);
                            ScenarioDATA.getInstance().setPlacingGun(false);

                        }
                    });
                    table.add(scenarioEditorUnit).expandY().fillY();

                    if (++column > 3) {
                        table = new Table();
                        column = 0;
                        innerUnitsContainer.add(table).expand().fill();
                        innerUnitsContainer.row();
                    }
                }
            }
        }

        // Overwrites the unitScrollPane field that the British list set; the US list overwrites it
        // again later.
        unitScrollPane = new ScrollPane(innerUnitsContainer);
        unitScrollPane.setFlickScroll(false);

        germanUnitTable.add(unitScrollPane).expand().top().padTop(15);
    }

    /**
     * Same structure as the other support tables; hidden at the end of its scroll-pane
     * initializer.
     */
    public void initializeGermanSupportTable() {

        germanSupportTable = createTable();

        Table typeSelection = new Table();
        typeSelection.add(initializeGermanUnitsButton()).pad(1);
        typeSelection.add(initializeGermanSupportButton()).pad(1);
        typeSelection.add(initializeGermanTanksButton()).pad(1);
        typeSelection.add(initializeGermanGunButton()).pad(1);
        typeSelection.setHeight(120);

        germanSupportTable.add(typeSelection).top();
        germanSupportTable.row();

        group.addActor(germanSupportTable);

    }

    /**
     * Same as the US support list, selecting keys whose first six characters are "german".
     */
    public void initializeGermanSupportScrollPane(){

        List<String> keys = new ArrayList<String>(AssetLoader.instance.supportWeapons.assets.keySet());
        sortList(keys);

        Table innerSupportContainer = new Table();
        int column = 0;
        Table table = new Table();

        innerSupportContainer.add(table).expand().fill().top();
        innerSupportContainer.row();

        for (int i = 0; i < keys.size(); i++) {

            if (keys.get(i).substring(0,6).equals("german")) {

                String displayValue = keys.get(i);

                final Image image1 = new Image(new TextureRegion(AssetLoader.instance.supportWeapons.assets.get(displayValue)));
                final Image image2 = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("selected")));
                image2.setVisible(false);
                final Stack stack = new Stack();
                stack.add(image1);
                stack.add(image2);
                stack.setName(keys.get(i));

                stack.setUserObject(ScenarioEditorTemplates.getInstance().getWeaponTemplates().get(keys.get(i)));

                stack.addListener(new ClickListener(0) {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        SoundsManager.getInstance().playMouseClick();

                        // Shares supportWeapon with the other nations' support palettes, so only
                        // one marker in the three lists stays visible.
                        if (supportWeapon != null) {
                            stateEngine.getEditorScreen().getEditorUserInput().setPlacingSupportWeapon(false);
                            supportWeapon.getChildren().get(1).setVisible(false);
                            stack.getChildren().get(1).setVisible(true);
                            supportWeapon = stack;

                        } else {
                            stateEngine.getEditorScreen().getEditorUserInput().setPlacingSupportWeapon(false);
                            stack.getChildren().get(1).setVisible(true);
                            supportWeapon = stack;

                        }
                    }
                });

                table.add(stack).expandY().fillY();

                if (++column > 3) {
                    table = new Table();
                    column = 0;
                    innerSupportContainer.add(table).expand().fill();
                    innerSupportContainer.row();
                }
            }

        }

        supportScrollPane = new ScrollPane(innerSupportContainer);
        germanSupportTable.add(supportScrollPane).expand().top().padTop(15);
        germanSupportTable.setVisible(false);
    }

    /**
     * Same structure as the other vehicle tables.
     */
    public void initializeGermanVehiclesTable() {

        germanVehicleTable = createTable();

        Table typeSelection = new Table();
        typeSelection.add(initializeGermanUnitsButton()).pad(1);
        typeSelection.add(initializeGermanSupportButton()).pad(1);
        typeSelection.add(initializeGermanTanksButton()).pad(1);
        typeSelection.add(initializeGermanGunButton()).pad(1);
        typeSelection.setHeight(120);

        germanVehicleTable.add(typeSelection).top();
        germanVehicleTable.row();

        group.addActor(germanVehicleTable);
    }

    /**
     * German vehicle list, built like the US one. Unlike the US pane, this one turns flick
     * scrolling off.
     */
    public void initializeGermanVehiclesScrollPane(){

        List<String> keys = new ArrayList<String>(AssetLoader.instance.units.assets.keySet());
        sortList(keys);

        Table innerUnitsContainer = new Table();
        int column = 0;
        Table table = new Table();

        innerUnitsContainer.add(table).expand().fill().top();
        innerUnitsContainer.row();

        for (int i = 0; i < keys.size(); i++) {

            // Only ".1" assets are considered, so each vehicle appears once under its stripped
            // template key.
            if (keys.get(i).endsWith(".1")){
                if (ScenarioEditorTemplates.getInstance().getAFVTemplates().containsKey(keys.get(i).substring(0,keys.get(i).length()-2))) {
                    if (ScenarioEditorTemplates.getInstance().getAFVTemplates().get(keys.get(i).substring(0, keys.get(i).length() - 2)).getNation().equals("German")) {
                        String displayValue = keys.get(i);

                        final Image image1 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(displayValue)));
                        image1.setName(displayValue);

                        final Image image2 = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("selected")));
                        image2.setVisible(false);

                        final ScenarioEditorVehicle scenarioEditorVehicle = new ScenarioEditorVehicle(ScenarioEditorTemplates.getInstance().getAFVTemplates().get(keys.get(i).substring(0, keys.get(i).length() - 2)).getUnitDetails());
                        scenarioEditorVehicle.add(image1);
                        scenarioEditorVehicle.add(image2);
                        scenarioEditorVehicle.setName(keys.get(i).substring(0, keys.get(i).length() - 2));
                        scenarioEditorVehicle.setUserObject(keys.get(i).substring(0, keys.get(i).length() - 2));

                        scenarioEditorVehicle.addListener(new ClickListener(0) {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                SoundsManager.getInstance().playMouseClick();

                                ScenarioDATA.getInstance().setSelectedObjectType(SelectedObjectType.GERMAN_VEHICLE);
                                ScenarioDATA.getInstance().setScenarioEditorVehicle(scenarioEditorVehicle);
                                ScenarioDATA.getInstance().setPlacingUnit(false);
                                ScenarioDATA.getInstance().setPlacingMapAddition(false);
                                ScenarioDATA.getInstance().setPlacingExitHex(false);
                                ScenarioDATA.getInstance().setPlacingObjective(false);
                                ScenarioDATA.getInstance().setPlacingVehicle(true);
                                ScenarioDATA.getInstance().setPlacingGun(false);
                            }
                        });
                        table.add(scenarioEditorVehicle).expandY().fillY();

                        if (++column > 1) {
                            table = new Table();
                            column = 0;
                            innerUnitsContainer.add(table).expand().fill();
                            innerUnitsContainer.row();
                        }
                    }
                }
            }
        }

        vehicleScrollPane = new ScrollPane(innerUnitsContainer);
        vehicleScrollPane.setFlickScroll(false);
        germanVehicleTable.add(vehicleScrollPane).expand().top().padTop(15);
        germanVehicleTable.setVisible(false);
    }

    /**
     * Same structure as the other gun tables.
     */
    public void initializeGermanGunTable() {

        germanGunTable = createTable();

        Table typeSelection = new Table();
        typeSelection.add(initializeGermanUnitsButton()).pad(1);
        typeSelection.add(initializeGermanSupportButton()).pad(1);
        typeSelection.add(initializeGermanTanksButton()).pad(1);
        typeSelection.add(initializeGermanGunButton()).pad(1);
        typeSelection.setHeight(120);

        germanGunTable.add(typeSelection).top();
        germanGunTable.row();

        group.addActor(germanGunTable);
    }

    /**
     * German gun list, built like the US one with nation "German".
     */
    public void initializeGermanGunScrollPane(){

        List<String> keys = new ArrayList<String>(AssetLoader.instance.units.assets.keySet());
        sortList(keys);

        Table innerUnitsContainer = new Table();
        int column = 0;
        Table table = new Table();

        innerUnitsContainer.add(table).expand().fill().top();
        innerUnitsContainer.row();

        for (int i = 0; i < keys.size(); i++) {

            if (keys.get(i).endsWith(".1")){
                if (ScenarioEditorTemplates.getInstance().getGunTemplates().containsKey(keys.get(i).substring(0,keys.get(i).length()-2))) {
                    if (ScenarioEditorTemplates.getInstance().getGunTemplates().get(keys.get(i).substring(0, keys.get(i).length() - 2)).getNation().equals("German")) {

                        String displayValue = keys.get(i);

                        final Image image1 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(displayValue)));
                        image1.setName(displayValue);

                        final Image image2 = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("selected")));
                        image2.setVisible(false);

                        final ScenarioEditorGun scenarioEditorGun = new ScenarioEditorGun(ScenarioEditorTemplates.getInstance().getGunTemplates().get(keys.get(i).substring(0, keys.get(i).length() - 2)).getUnitDetails());
                        scenarioEditorGun.add(image1);
                        scenarioEditorGun.add(image2);
                        scenarioEditorGun.setName(keys.get(i).substring(0, keys.get(i).length() - 2));
                        scenarioEditorGun.setUserObject(keys.get(i).substring(0, keys.get(i).length() - 2));

                        scenarioEditorGun.addListener(new ClickListener(0) {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                SoundsManager.getInstance().playMouseClick();

                                ScenarioDATA.getInstance().setSelectedObjectType(SelectedObjectType.GERMAN_GUN);
                                ScenarioDATA.getInstance().setScenarioEditorGun(scenarioEditorGun);
                                ScenarioDATA.getInstance().setPlacingUnit(false);
                                ScenarioDATA.getInstance().setPlacingMapAddition(false);
                                ScenarioDATA.getInstance().setPlacingExitHex(false);
                                ScenarioDATA.getInstance().setPlacingObjective(false);
                                ScenarioDATA.getInstance().setPlacingVehicle(false);
                                ScenarioDATA.getInstance().setPlacingGun(true);


                            }
                        });
                        table.add(scenarioEditorGun).expandY().fillY();

                        if (++column > 1) {
                            table = new Table();
                            column = 0;
                            innerUnitsContainer.add(table).expand().fill();
                            innerUnitsContainer.row();
                        }
                    }
                }
            }
        }

        // Overwrites gunScrollPane again; the US list, built after this one, leaves the final
        // value.
        gunScrollPane = new ScrollPane(innerUnitsContainer);
        germanGunTable.add(gunScrollPane).expand().top().padTop(15);
        germanGunTable.setVisible(false);

    }

    // ****************************************************************************************************************
    // ************************************************** British Tables **********************************************
    // ****************************************************************************************************************

    public void initializeBritishUnitTable() {

        // British infantry table. It is built first, and the grips are placed from its position
        // and width.
        britishUnitTable = createTable();

        Table typeSelection = new Table();
        typeSelection.add(initializeBritishUnitsButton()).pad(1);
        typeSelection.add(initializeBritishSupportButton()).pad(1);
        typeSelection.add(initializeBritishTanksButton()).pad(1);
        typeSelection.add(initializeBritishGunButton()).pad(1);
        typeSelection.setHeight(120);

        britishUnitTable.add(typeSelection).top();
        britishUnitTable.row();

        britishUnitTable.setVisible(false);
        group.addActor(britishUnitTable);
    }

    /**
     * British support table; hidden here and again at the end of
     * initializeBritishSupportScrollPane.
     */
    public void initializeBritishSupportTable() {

        britishSupportTable = createTable();

        Table typeSelection = new Table();
        typeSelection.add(initializeBritishUnitsButton()).pad(1);
        typeSelection.add(initializeBritishSupportButton()).pad(1);
        typeSelection.add(initializeBritishTanksButton()).pad(1);
        typeSelection.add(initializeBritishGunButton()).pad(1);
        typeSelection.setHeight(120);

        britishSupportTable.add(typeSelection).top();
        britishSupportTable.row();

        britishSupportTable.setVisible(false);
        group.addActor(britishSupportTable);
    }
    /**
     * British unit list: template keys with nation "British", four per row, two image layers per
     * entry.
     */
    public void initializeBritishUnitsScrollPane(){

        List<String> keys = new ArrayList<String>(AssetLoader.instance.units.assets.keySet());
        sortList(keys);

        Table innerUnitsContainer = new Table();
        int column = 0;
        Table table = new Table();

        innerUnitsContainer.add(table).expand().fill().top();
        innerUnitsContainer.row();

        for (int i = 0; i < keys.size(); i++) {
            if (ScenarioEditorTemplates.getInstance().getUnitTemplates().containsKey(keys.get(i))){
                if (ScenarioEditorTemplates.getInstance().getUnitTemplates().get(keys.get(i)).getNation().equals("British")) {

                    final Image image1 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(keys.get(i))));
                    image1.setName(keys.get(i));

                    final Image image2 = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("selected")));
                    image2.setVisible(false);

                    final ScenarioEditorUnit scenarioEditorUnit = new ScenarioEditorUnit(ScenarioEditorTemplates.getInstance().getUnitTemplates().get(keys.get(i)).getUnitDetails());
                    scenarioEditorUnit.add(image1);
                    scenarioEditorUnit.add(image2);
                    scenarioEditorUnit.setName(keys.get(i));
                    scenarioEditorUnit.setUserObject(keys.get(i));

                    scenarioEditorUnit.addListener(new ClickListener(0) {
                        @Override
                        public void clicked(InputEvent event, float x, float y) {
                            SoundsManager.getInstance().playMouseClick();

                            // Same placing-flag reset as the other unit palettes, with the
                            // BRITISH_UNIT type.
                            ScenarioDATA.getInstance().setSelectedObjectType(SelectedObjectType.BRITISH_UNIT);
                            ScenarioDATA.getInstance().setScenarioEditorUnit(scenarioEditorUnit);
                            ScenarioDATA.getInstance().setPlacingUnit(true);
                            ScenarioDATA.getInstance().setPlacingMapAddition(false);
                            ScenarioDATA.getInstance().setPlacingExitHex(false);
                            ScenarioDATA.getInstance().setPlacingObjective(false);
                            ScenarioDATA.getInstance().setPlacingVehicle(false);
                            ScenarioDATA.getInstance().setPlacingGun(false);
                        }
                    });
                    table.add(scenarioEditorUnit).expandY().fillY();

                    if (++column > 3) {
                        table = new Table();
                        column = 0;
                        innerUnitsContainer.add(table).expand().fill();
                        innerUnitsContainer.row();
                    }
                }
            }
        }

        // Flick scrolling is left on for this pane, unlike the German and US unit panes.
        unitScrollPane = new ScrollPane(innerUnitsContainer);
        britishUnitTable.add(unitScrollPane).expand().top().padTop(15);
    }

    /**
     * British support list, selecting keys whose first seven characters are "british".
     */
    public void initializeBritishSupportScrollPane(){

        List<String> keys = new ArrayList<String>(AssetLoader.instance.supportWeapons.assets.keySet());
        sortList(keys);

        Table innerSupportContainer = new Table();
        int column = 0;
        Table table = new Table();

        innerSupportContainer.add(table).expand().fill().top();
        innerSupportContainer.row();

        for (int i = 0; i < keys.size(); i++) {

            if (keys.get(i).substring(0,7).equals("british")) {

                String displayValue = keys.get(i);

                final Image image1 = new Image(new TextureRegion(AssetLoader.instance.supportWeapons.assets.get(displayValue)));
                final Image image2 = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("selected")));
                image2.setVisible(false);
                final Stack stack = new Stack();
                stack.add(image1);
                stack.add(image2);
                stack.setName(keys.get(i));

                stack.setUserObject(ScenarioEditorTemplates.getInstance().getWeaponTemplates().get(keys.get(i)));

                stack.addListener(new ClickListener(0) {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        SoundsManager.getInstance().playMouseClick();

                        // Shares supportWeapon and the marker switch with the other two support
                        // palettes.
                        if (supportWeapon != null) {
                            stateEngine.getEditorScreen().getEditorUserInput().setPlacingSupportWeapon(false);
                            supportWeapon.getChildren().get(1).setVisible(false);
                            stack.getChildren().get(1).setVisible(true);
                            supportWeapon = stack;

                        } else {
                            stateEngine.getEditorScreen().getEditorUserInput().setPlacingSupportWeapon(false);
                            stack.getChildren().get(1).setVisible(true);
                            supportWeapon = stack;

                        }
                    }
                });

                table.add(stack).expandY().fillY();

                if (++column > 3) {
                    table = new Table();
                    column = 0;
                    innerSupportContainer.add(table).expand().fill();
                    innerSupportContainer.row();
                }
            }

        }

        supportScrollPane = new ScrollPane(innerSupportContainer);
        britishSupportTable.add(supportScrollPane).expand().top().padTop(15);
        britishSupportTable.setVisible(false);
    }

    /**
     * Same structure as the other vehicle tables.
     */
    public void initializeBritishVehiclesTable() {

        britishVehicleTable = createTable();

        Table typeSelection = new Table();
        typeSelection.add(initializeBritishUnitsButton()).pad(1);
        typeSelection.add(initializeBritishSupportButton()).pad(1);
        typeSelection.add(initializeBritishTanksButton()).pad(1);
        typeSelection.add(initializeBritishGunButton()).pad(1);
        typeSelection.setHeight(120);

        britishVehicleTable.add(typeSelection).top();
        britishVehicleTable.row();

        group.addActor(britishVehicleTable);
    }

    /**
     * British vehicle list, built like the German one, including disabled flick scrolling.
     */
    public void initializeBritishVehiclesScrollPane(){

        List<String> keys = new ArrayList<String>(AssetLoader.instance.units.assets.keySet());
        sortList(keys);

        Table innerUnitsContainer = new Table();
        int column = 0;
        Table table = new Table();

        innerUnitsContainer.add(table).expand().fill().top();
        innerUnitsContainer.row();

        for (int i = 0; i < keys.size(); i++) {

            if (keys.get(i).endsWith(".1")) {

                if ( ScenarioEditorTemplates.getInstance().getAFVTemplates().containsKey(keys.get(i).substring(0,keys.get(i).length()-2))){

                    if (ScenarioEditorTemplates.getInstance().getAFVTemplates().get(keys.get(i).substring(0, keys.get(i).length() - 2)).getNation().equals("British")) {

                        String displayValue = keys.get(i);

                        final Image image1 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(displayValue)));
                        image1.setName(displayValue);

                        final Image image2 = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("selected")));
                        image2.setVisible(false);

                        final ScenarioEditorVehicle scenarioEditorVehicle = new ScenarioEditorVehicle(ScenarioEditorTemplates.getInstance().getAFVTemplates().get(keys.get(i).substring(0, keys.get(i).length() - 2)).getUnitDetails());
                        scenarioEditorVehicle.add(image1);
                        scenarioEditorVehicle.add(image2);
                        scenarioEditorVehicle.setName(keys.get(i).substring(0, keys.get(i).length() - 2));
                        scenarioEditorVehicle.setUserObject(keys.get(i).substring(0, keys.get(i).length() - 2));

                        scenarioEditorVehicle.addListener(new ClickListener(0) {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                SoundsManager.getInstance().playMouseClick();

                                // Picking a vehicle turns vehicle placement on and every other
                                // placing flag off.
                                ScenarioDATA.getInstance().setSelectedObjectType(SelectedObjectType.BRITISH_VEHICLE);
                                ScenarioDATA.getInstance().setScenarioEditorVehicle(scenarioEditorVehicle);
                                ScenarioDATA.getInstance().setPlacingUnit(false);
                                ScenarioDATA.getInstance().setPlacingMapAddition(false);
                                ScenarioDATA.getInstance().setPlacingExitHex(false);
                                ScenarioDATA.getInstance().setPlacingObjective(false);
                                ScenarioDATA.getInstance().setPlacingVehicle(true);
                                ScenarioDATA.getInstance().setPlacingGun(false);

                            }
                        });
                        table.add(scenarioEditorVehicle).expandY().fillY();

                        if (++column > 1) {
                            table = new Table();
                            column = 0;
                            innerUnitsContainer.add(table).expand().fill();
                            innerUnitsContainer.row();
                        }
                    }
                }
            }
        }

        vehicleScrollPane = new ScrollPane(innerUnitsContainer);
        vehicleScrollPane.setFlickScroll(false);
        britishVehicleTable.add(vehicleScrollPane).expand().top().padTop(15);
        britishVehicleTable.setVisible(false);
    }

    /**
     * Type buttons switch only among their own nation's four palettes and the three shared tables;
     * the other nations' tables keep their visibility.
     */
    private Button initializeBritishUnitsButton(){
        final Button britishUnitsButton = getUnitTypeButton("british");
        britishUnitsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (!event.getType().equals("touchUp")){
                    SoundsManager.getInstance().playMouseClick();
                    // A Button toggles checked on each click. Clearing it again keeps the
                    // "pressed" image from staying on after the click.
                    britishUnitsButton.setChecked(false);
                    britishUnitTable.setVisible(true);
                    britishVehicleTable.setVisible(false);
                    britishSupportTable.setVisible(false);
                    britishGunTable.setVisible(false);
                    mapAdditionsTable.setVisible(false);
                    objectivesTable.setVisible(false);
                    scenarioDescTable.setVisible(false);

                    // Changing palettes closes any open scenario-detail popup.
                    hideScenarioDescriptionSidePanePopups();

                }
            }
        });
        return britishUnitsButton;
    }

    /**
     * Shows the British support palette and hides the other British and shared tables.
     */
    private Button initializeBritishSupportButton() {

        final Button britishSupport = getUnitTypeButton("britishsupport");
        britishSupport.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")){
                    SoundsManager.getInstance().playMouseClick();
                    britishSupport.setChecked(false);
                    britishUnitTable.setVisible(false);
                    britishVehicleTable.setVisible(false);
                    britishSupportTable.setVisible(true);
                    britishGunTable.setVisible(false);
                    mapAdditionsTable.setVisible(false);
                    objectivesTable.setVisible(false);
                    scenarioDescTable.setVisible(false);

                    hideScenarioDescriptionSidePanePopups();
                }
            }
        });
        return britishSupport;
    }

    /**
     * Shows the British vehicle palette, then fires a synthetic touchDown at its scroll pane
     * (child 2), as the nation tabs do for unit panes.
     */
    private Button initializeBritishTanksButton(){
        final Button britishTanks = getUnitTypeButton("britishtank");
        britishTanks.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")){
                    SoundsManager.getInstance().playMouseClick();
                    britishTanks.setChecked(false);
                    britishVehicleTable.setVisible(true);
                    britishUnitTable.setVisible(false);
                    britishSupportTable.setVisible(false);
                    britishGunTable.setVisible(false);
                    mapAdditionsTable.setVisible(false);
                    objectivesTable.setVisible(false);
                    scenarioDescTable.setVisible(false);

                    hideScenarioDescriptionSidePanePopups();

                    InputEvent event1 = new InputEvent();
                    event1.setType(InputEvent.Type.touchDown);
                    britishVehicleTable.getChildren().get(2).fire(event1);

                }

            }
        });
        return britishTanks;
    }

    /**
     * Builds a 100-by-100 type button scaled by the camera zoom. The asset key gives the up image,
     * and key + "pressed" serves as both the down and checked image.
     */
    private Button getUnitTypeButton(String asset) {

        Button.ButtonStyle buttonStyle = new Button.ButtonStyle(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get(asset))),
                new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get(asset + "pressed"))),
                new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get(asset + "pressed"))));

        Button button = new Button(buttonStyle);
        // The size is divided by the zoom read now. Example: zoom 0.5 gives 200-by-200. A later
        // zoom change does not resize the button.
        button.setSize(100 / stateEngine.getCamera().zoom, 100 / stateEngine.getCamera().zoom);
        button.setVisible(true);
        return button;
    }

    /**
     * Shared tab style: "tab" when up, "tabselected" when pressed or hovered, no checked image,
     * font size 24. The label is the localized text for the key.
     */
    private TextButton getTabButton(String text) {

        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("tab"))),
                new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("tabselected"))),
                null, Fonts.getFont24());

        textButtonStyle.over = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("tabselected")));

        TextButton button = new TextButton(GameMenuLoader.instance.localization.get(text), textButtonStyle);
        // 150 by 40 divided by the current zoom, like the type buttons.
        button.setSize(150 / stateEngine.getCamera().zoom, 40 / stateEngine.getCamera().zoom);
        button.setVisible(true);
        return button;
    }

    /**
     * A nation tab shows that nation's infantry table and hides all fourteen other tables, so
     * switching nation always starts on infantry.
     */
    private TextButton initializeBritishTab(){

        TextButton britishTab = getTabButton("british");
        britishTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                if (!event.getType().equals("touchUp")){

                    SoundsManager.getInstance().playMouseClick();

                    britishUnitTable.setVisible(true);
                    britishSupportTable.setVisible(false);
                    britishVehicleTable.setVisible(false);
                    britishGunTable.setVisible(false);
                    germanSupportTable.setVisible(false);
                    germanUnitTable.setVisible(false);
                    germanVehicleTable.setVisible(false);
                    germanGunTable.setVisible(false);
                    USSupportTable.setVisible(false);
                    USUnitTable.setVisible(false);
                    USVehicleTable.setVisible(false);
                    USGunTable.setVisible(false);
                    mapAdditionsTable.setVisible(false);
                    objectivesTable.setVisible(false);
                    scenarioDescTable.setVisible(false);

                    hideScenarioDescriptionSidePanePopups();

                    // Child 2 of britishUnitTable is its unit scroll pane, which gets the same
                    // synthetic touchDown as the German one at startup.
                    InputEvent event1 = new InputEvent();
                    event1.setType(InputEvent.Type.touchDown);
                    britishUnitTable.getChildren().get(2).fire(event1);
                }
            }
        });
        return britishTab;
    }

    /**
     * Last British table built; the scroll pane that follows leaves it hidden.
     */
    public void initializeBritishGunTable() {
        britishGunTable = createTable();

        Table typeSelection = new Table();
        typeSelection.add(initializeBritishUnitsButton()).pad(1);
        typeSelection.add(initializeBritishSupportButton()).pad(1);
        typeSelection.add(initializeBritishTanksButton()).pad(1);
        typeSelection.add(initializeBritishGunButton()).pad(1);
        typeSelection.setHeight(120);

        britishGunTable.add(typeSelection).top();
        britishGunTable.row();

        group.addActor(britishGunTable);
    }

    /**
     * British gun list, built like the US and German ones with nation "British".
     */
    public void initializeBritishGunScrollPane(){

        List<String> keys = new ArrayList<String>(AssetLoader.instance.units.assets.keySet());
        sortList(keys);

        Table innerUnitsContainer = new Table();
        int column = 0;
        Table table = new Table();

        innerUnitsContainer.add(table).expand().fill().top();
        innerUnitsContainer.row();

        for (int i = 0; i < keys.size(); i++) {

            if (keys.get(i).endsWith(".1")){
                if (ScenarioEditorTemplates.getInstance().getGunTemplates().containsKey(keys.get(i).substring(0,keys.get(i).length()-2))) {
                    if (ScenarioEditorTemplates.getInstance().getGunTemplates().get(keys.get(i).substring(0, keys.get(i).length() - 2)).getNation().equals("British")) {

                        String displayValue = keys.get(i);

                        final Image image1 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(displayValue)));
                        image1.setName(displayValue);

                        final Image image2 = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("selected")));
                        image2.setVisible(false);

                        final ScenarioEditorGun scenarioEditorGun = new ScenarioEditorGun(ScenarioEditorTemplates.getInstance().getGunTemplates().get(keys.get(i).substring(0, keys.get(i).length() - 2)).getUnitDetails());
                        scenarioEditorGun.add(image1);
                        scenarioEditorGun.add(image2);
                        scenarioEditorGun.setName(keys.get(i).substring(0, keys.get(i).length() - 2));
                        scenarioEditorGun.setUserObject(keys.get(i).substring(0, keys.get(i).length() - 2));

                        scenarioEditorGun.addListener(new ClickListener(0) {
                            @Override
                            public void clicked(InputEvent event, float x, float y) {
                                SoundsManager.getInstance().playMouseClick();

                                // Picking a gun turns gun placement on and every other placing
                                // flag off.
                                ScenarioDATA.getInstance().setSelectedObjectType(SelectedObjectType.BRITISH_GUN);
                                ScenarioDATA.getInstance().setScenarioEditorGun(scenarioEditorGun);
                                ScenarioDATA.getInstance().setPlacingUnit(false);
                                ScenarioDATA.getInstance().setPlacingMapAddition(false);
                                ScenarioDATA.getInstance().setPlacingExitHex(false);
                                ScenarioDATA.getInstance().setPlacingObjective(false);
                                ScenarioDATA.getInstance().setPlacingVehicle(false);
                                ScenarioDATA.getInstance().setPlacingGun(true);


                            }
                        });
                        table.add(scenarioEditorGun).expandY().fillY();

                        if (++column > 1) {
                            table = new Table();
                            column = 0;
                            innerUnitsContainer.add(table).expand().fill();
                            innerUnitsContainer.row();
                        }
                    }
                }
            }
        }

        gunScrollPane = new ScrollPane(innerUnitsContainer);
        britishGunTable.add(gunScrollPane).expand().top().padTop(15);
        britishGunTable.setVisible(false);

    }

    /**
     * Shows the US infantry table, hides the rest and closes the popups, then sends the synthetic
     * touchDown to the US unit pane.
     */
    private TextButton initializeUSTab(){
        TextButton usTab = getTabButton("us");
        usTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")){
                    SoundsManager.getInstance().playMouseClick();
                    britishUnitTable.setVisible(false);
                    britishSupportTable.setVisible(false);
                    britishVehicleTable.setVisible(false);
                    britishGunTable.setVisible(false);
                    germanSupportTable.setVisible(false);
                    germanUnitTable.setVisible(false);
                    germanVehicleTable.setVisible(false);
                    germanGunTable.setVisible(false);
                    USSupportTable.setVisible(false);
                    USUnitTable.setVisible(true);
                    USVehicleTable.setVisible(false);
                    USGunTable.setVisible(false);
                    mapAdditionsTable.setVisible(false);
                    objectivesTable.setVisible(false);
                    scenarioDescTable.setVisible(false);

                    hideScenarioDescriptionSidePanePopups();

                    InputEvent event1 = new InputEvent();
                    event1.setType(InputEvent.Type.touchDown);
                    USUnitTable.getChildren().get(2).fire(event1);
                }
            }
        });
        return usTab;
    }

    /**
     * German counterpart of the nation tabs. Its synthetic touchDown targets the same pane the
     * constructor targets.
     */
    private TextButton initializeGermanTab(){
        TextButton germanTab = getTabButton("german");
        germanTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")){
                    SoundsManager.getInstance().playMouseClick();
                    britishUnitTable.setVisible(false);
                    britishSupportTable.setVisible(false);
                    britishVehicleTable.setVisible(false);
                    britishGunTable.setVisible(false);
                    germanSupportTable.setVisible(false);
                    germanUnitTable.setVisible(true);
                    germanVehicleTable.setVisible(false);
                    germanGunTable.setVisible(false);
                    USSupportTable.setVisible(false);
                    USUnitTable.setVisible(false);
                    USVehicleTable.setVisible(false);
                    USGunTable.setVisible(false);
                    mapAdditionsTable.setVisible(false);
                    objectivesTable.setVisible(false);
                    scenarioDescTable.setVisible(false);

                    hideScenarioDescriptionSidePanePopups();

                    InputEvent event1 = new InputEvent();
                    event1.setType(InputEvent.Type.touchDown);
                    germanUnitTable.getChildren().get(2).fire(event1);
                }
            }
        });
        return germanTab;
    }

    /**
     * Shows the US infantry palette, hiding the other US tables and the three shared tables.
     * Unlike most type buttons, the handler has no event-type check around its body.
     */
    private Button initializeUSUnitsButton(){
        final Button USUnitsButton = getUnitTypeButton("us");
        USUnitsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                SoundsManager.getInstance().playMouseClick();
                USUnitsButton.setChecked(false);
                USUnitTable.setVisible(true);
                USSupportTable.setVisible(false);
                USVehicleTable.setVisible(false);
                USGunTable.setVisible(false);
                mapAdditionsTable.setVisible(false);
                objectivesTable.setVisible(false);
                scenarioDescTable.setVisible(false);

                hideScenarioDescriptionSidePanePopups();


            }
        });
        return USUnitsButton;
    }

    /**
     * Shows the US support palette within the US set.
     */
    private Button initializeUSSupportButton() {

        final Button USSupport = getUnitTypeButton("ussupport");
        USSupport.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")){
                    SoundsManager.getInstance().playMouseClick();
                    USSupport.setChecked(false);
                    USUnitTable.setVisible(false);
                    USVehicleTable.setVisible(false);
                    USSupportTable.setVisible(true);
                    USGunTable.setVisible(false);
                    mapAdditionsTable.setVisible(false);
                    objectivesTable.setVisible(false);
                    scenarioDescTable.setVisible(false);

                    hideScenarioDescriptionSidePanePopups();

                }
            }
        });
        return USSupport;
    }

    /**
     * Shows the US vehicle palette. Unlike the British and German tank buttons, it sends no
     * synthetic touchDown.
     */
    private Button initializeUSTanksButton(){
        final Button USTanks = getUnitTypeButton("ustank");
        USTanks.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")){
                    SoundsManager.getInstance().playMouseClick();
                    USTanks.setChecked(false);
                    USVehicleTable.setVisible(true);
                    USUnitTable.setVisible(false);
                    USSupportTable.setVisible(false);
                    USGunTable.setVisible(false);
                    mapAdditionsTable.setVisible(false);
                    objectivesTable.setVisible(false);
                    scenarioDescTable.setVisible(false);

                    hideScenarioDescriptionSidePanePopups();

                }
            }
        });
        return USTanks;
    }

    /**
     * German infantry button, built like the US one without an event-type check.
     */
    private Button initializeGermanUnitsButton(){
        final Button germanUnitsButton = getUnitTypeButton("german");
        germanUnitsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                SoundsManager.getInstance().playMouseClick();
                germanUnitsButton.setChecked(false);
                germanUnitTable.setVisible(true);
                germanSupportTable.setVisible(false);
                germanVehicleTable.setVisible(false);
                germanGunTable.setVisible(false);
                mapAdditionsTable.setVisible(false);
                objectivesTable.setVisible(false);
                scenarioDescTable.setVisible(false);

                hideScenarioDescriptionSidePanePopups();

            }
        });
        return germanUnitsButton;
    }

    /**
     * Shows the German support palette within the German set.
     */
    private Button initializeGermanSupportButton() {

        final Button germanSupport = getUnitTypeButton("germansupport");
        germanSupport.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")){
                    SoundsManager.getInstance().playMouseClick();
                    germanSupport.setChecked(false);
                    germanUnitTable.setVisible(false);
                    germanVehicleTable.setVisible(false);
                    germanSupportTable.setVisible(true);
                    germanGunTable.setVisible(false);
                    mapAdditionsTable.setVisible(false);
                    objectivesTable.setVisible(false);
                    scenarioDescTable.setVisible(false);

                    hideScenarioDescriptionSidePanePopups();

                }
            }
        });
        return germanSupport;
    }

    /**
     * Shows the German gun palette within the German set.
     */
    private Button initializeGermanGunButton() {

        final Button germanGun = getUnitTypeButton("germangun");
        germanGun.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")){
                    SoundsManager.getInstance().playMouseClick();
                    germanGun.setChecked(false);
                    germanUnitTable.setVisible(false);
                    germanVehicleTable.setVisible(false);
                    germanSupportTable.setVisible(false);
                    germanGunTable.setVisible(true);
                    mapAdditionsTable.setVisible(false);
                    objectivesTable.setVisible(false);
                    scenarioDescTable.setVisible(false);

                    hideScenarioDescriptionSidePanePopups();

                }
            }
        });
        return germanGun;
    }

    /**
     * Shows the British gun palette within the British set.
     */
    private Button initializeBritishGunButton() {

        final Button britishGun = getUnitTypeButton("britishgun");
        britishGun.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")){
                    SoundsManager.getInstance().playMouseClick();
                    britishGun.setChecked(false);
                    britishUnitTable.setVisible(false);
                    britishVehicleTable.setVisible(false);
                    britishSupportTable.setVisible(false);
                    britishGunTable.setVisible(true);
                    mapAdditionsTable.setVisible(false);
                    objectivesTable.setVisible(false);
                    scenarioDescTable.setVisible(false);

                    hideScenarioDescriptionSidePanePopups();

                }
            }
        });
        return britishGun;
    }

    /**
     * Shows the US gun palette within the US set.
     */
    private Button initializeUSGunButton() {

        final Button USGun = getUnitTypeButton("usgun");
        USGun.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")){
                    SoundsManager.getInstance().playMouseClick();
                    USGun.setChecked(false);
                    USUnitTable.setVisible(false);
                    USVehicleTable.setVisible(false);
                    USSupportTable.setVisible(false);
                    USGunTable.setVisible(true);
                    mapAdditionsTable.setVisible(false);
                    objectivesTable.setVisible(false);
                    scenarioDescTable.setVisible(false);

                    hideScenarioDescriptionSidePanePopups();

                }
            }
        });
        return USGun;
    }

    /**
     * Shows the German vehicle palette and, like the British tank button, sends a synthetic
     * touchDown to its scroll pane.
     */
    private Button initializeGermanTanksButton(){
        final Button germanTanks = getUnitTypeButton("germantank");
        germanTanks.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")){
                    SoundsManager.getInstance().playMouseClick();
                    germanTanks.setChecked(false);
                    germanVehicleTable.setVisible(true);
                    germanUnitTable.setVisible(false);
                    germanSupportTable.setVisible(false);
                    germanGunTable.setVisible(false);
                    mapAdditionsTable.setVisible(false);
                    objectivesTable.setVisible(false);
                    scenarioDescTable.setVisible(false);

                    hideScenarioDescriptionSidePanePopups();

                    InputEvent event1 = new InputEvent();
                    event1.setType(InputEvent.Type.touchDown);
                    germanVehicleTable.getChildren().get(2).fire(event1);
                }
            }
        });
        return germanTanks;
    }

    /**
     * Builds the "victory" tab with the same style and size as getTabButton, but inline. Its
     * handler shows only the objectives table.
     */
    private TextButton initializeObjectiveTab(){

        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("tab"))),
                new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("tabselected"))),
                null, Fonts.getFont24());

        textButtonStyle.over = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("tabselected")));

        TextButton objectiveTab = new TextButton(GameMenuLoader.instance.localization.get("victory"), textButtonStyle);

        objectiveTab.setSize(150 / stateEngine.getCamera().zoom, 40 / stateEngine.getCamera().zoom);
        objectiveTab.setVisible(true);

        objectiveTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")){

                    SoundsManager.getInstance().playMouseClick();

                    britishUnitTable.setVisible(false);
                    britishSupportTable.setVisible(false);
                    britishVehicleTable.setVisible(false);
                    britishGunTable.setVisible(false);
                    germanSupportTable.setVisible(false);
                    germanUnitTable.setVisible(false);
                    germanVehicleTable.setVisible(false);
                    germanGunTable.setVisible(false);
                    USSupportTable.setVisible(false);
                    USUnitTable.setVisible(false);
                    USVehicleTable.setVisible(false);
                    USGunTable.setVisible(false);
                    mapAdditionsTable.setVisible(false);
                    objectivesTable.setVisible(true);
                    scenarioDescTable.setVisible(false);

                    hideScenarioDescriptionSidePanePopups();

                    // Switches placement to objectives and turns off map-addition, unit, vehicle
                    // and gun placement. The exit-hex flag is left as it was.
                    ScenarioDATA.getInstance().setPlacingMapAddition(false);
                    ScenarioDATA.getInstance().setPlacingObjective(true);
                    ScenarioDATA.getInstance().setPlacingUnit(false);
                    ScenarioDATA.getInstance().setPlacingVehicle(false);
                    ScenarioDATA.getInstance().setPlacingGun(false);

                }
            }
        });
        return objectiveTab;
    }

    /**
     * Builds the scenario-details tab. Its handler only switches visibility to scenarioDescTable,
     * leaving the placing flags and any open detail popup as they are.
     */
    private TextButton initializeScenarioDescTab(){

        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("tab"))),
                new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("tabselected"))),
                null, Fonts.getFont24());

        textButtonStyle.over = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("tabselected")));

        TextButton scenarioDescTab = new TextButton(GameMenuLoader.instance.localization.get("scenariogamedetails"), textButtonStyle);

        scenarioDescTab.setSize(150 / stateEngine.getCamera().zoom, 40 / stateEngine.getCamera().zoom);
        scenarioDescTab.setVisible(true);

        scenarioDescTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")){

                    SoundsManager.getInstance().playMouseClick();

                    britishUnitTable.setVisible(false);
                    britishSupportTable.setVisible(false);
                    britishVehicleTable.setVisible(false);
                    britishGunTable.setVisible(false);
                    germanSupportTable.setVisible(false);
                    germanUnitTable.setVisible(false);
                    germanVehicleTable.setVisible(false);
                    germanGunTable.setVisible(false);
                    USSupportTable.setVisible(false);
                    USUnitTable.setVisible(false);
                    USVehicleTable.setVisible(false);
                    USGunTable.setVisible(false);
                    mapAdditionsTable.setVisible(false);
                    objectivesTable.setVisible(false);
                    scenarioDescTable.setVisible(true);
                }
            }
        });
        return scenarioDescTab;
    }

    /**
     * Builds the "defenses" tab. Its handler shows the map-additions table and makes map-addition
     * placement the only active placing flag.
     */
    private TextButton initializeDefenseTab(){

        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("tab"))),
                new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("tabselected"))),
                null, Fonts.getFont24());

        textButtonStyle.over = new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("tabselected")));

        TextButton defenseTab = new TextButton(GameMenuLoader.instance.localization.get("defenses"), textButtonStyle);

        defenseTab.setSize(150 / stateEngine.getCamera().zoom, 40/ stateEngine.getCamera().zoom);
        defenseTab.setVisible(true);

        defenseTab.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!event.getType().equals("touchUp")){

                    SoundsManager.getInstance().playMouseClick();

                    britishUnitTable.setVisible(false);
                    britishSupportTable.setVisible(false);
                    britishVehicleTable.setVisible(false);
                    britishGunTable.setVisible(false);
                    germanSupportTable.setVisible(false);
                    germanUnitTable.setVisible(false);
                    germanVehicleTable.setVisible(false);
                    germanGunTable.setVisible(false);
                    USSupportTable.setVisible(false);
                    USUnitTable.setVisible(false);
                    USVehicleTable.setVisible(false);
                    USGunTable.setVisible(false);
                    mapAdditionsTable.setVisible(true);
                    objectivesTable.setVisible(false);
                    scenarioDescTable.setVisible(false);

                    hideScenarioDescriptionSidePanePopups();

                    // All six placing flags are set here, so no earlier placement mode survives
                    // the switch to map additions.
                    ScenarioDATA.getInstance().setPlacingMapAddition(true);
                    ScenarioDATA.getInstance().setPlacingObjective(false);
                    ScenarioDATA.getInstance().setPlacingUnit(false);
                    ScenarioDATA.getInstance().setPlacingVehicle(false);
                    ScenarioDATA.getInstance().setPlacingGun(false);
                    ScenarioDATA.getInstance().setPlacingExitHex(false);

                }
            }
        });
        return defenseTab;
    }

    /**
     * Common shell for all fifteen tables: nine-patch background, width 460, full window height, a
     * fresh tab strip on the first row and a click-swallowing listener.
     */
    private Table createTable(){

        Table table = new Table();
        // The 12-pixel borders on each side keep the background's edges unstretched while the
        // centre scales.
        table.setBackground(new NinePatchDrawable(new NinePatch(AssetLoader.instance.turnDisplay.asset.get("background"), 12, 12, 12, 12)));
        table.setWidth(460);
        // The window height is read once, at construction.
        table.setHeight(Gdx.graphics.getHeight());
        // addTabs() makes six new buttons for each table, so every table carries its own working
        // tab strip as child 0.
        table.add(addTabs()).top();
        table.row();
        // Cancelling a click that reaches the table stops it from going on to the group and the
        // stage's listeners.
        table.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        event.cancel();
                    }
                }
        );

        return table;
    }

    /**
     * Two rows of three tabs: nations (German, British, US) on the first row, then defenses,
     * victory and scenario details. The 135 height is set on the strip table itself.
     */
    private Table addTabs(){

        Table tableTabs = new Table();
        tableTabs.add(initializeGermanTab());
        tableTabs.add(initializeBritishTab());
        tableTabs.add(initializeUSTab());
        tableTabs.row();
        tableTabs.add(initializeDefenseTab());
        tableTabs.add(initializeObjectiveTab());
        tableTabs.add(initializeScenarioDescTab());
        tableTabs.row();
        tableTabs.setHeight(135);

        return tableTabs;
    }

    /**
     * The show grip starts hidden because the panel starts open. Its listener uses enter, so
     * hovering over it opens the panel without a click.
     */
    private void showTab(){

        show = new Image(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("show"))));
        show.setSize(50, 100);
        // Placed at the panel's right edge, x 460 and y 0, in group coordinates, so it slides with
        // the panel.
        show.setPosition(britishUnitTable.getX() + britishUnitTable.getWidth(), 0);
        show.setVisible(false);
        show.addListener(new ClickListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);

                show();
            }
        });
        group.addActor(show);
    }

    /**
     * The hide grip sits at the same spot as the show grip and starts visible. Hovering over it
     * hides the panel.
     */
    private void hideTab(){

        hide = new Image(new TextureRegionDrawable(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("hide"))));
        hide.setSize(50, 100);
        hide.setPosition(britishUnitTable.getX() + britishUnitTable.getWidth(), 0);
        hide.addListener(new ClickListener(){
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);

                hide();
            }
        });
        group.addActor(hide);
    }

    /**
     * The last support-weapon stack picked in any nation's palette, or null. Its user object is
     * the weapon template set at build time.
     */
    public Stack getSupportWeapon(){
        return supportWeapon;
    }

    /**
     * Returns the German support table, which also holds that palette's scroll pane as child 2.
     */
    public Table getGermanSupportTable(){
        return germanSupportTable;
    }

    /**
     * Returns the German infantry table, the one visible at startup.
     */
    public Table getGermanUnitTable(){
        return germanUnitTable;
    }

    /**
     * Returns the British infantry table.
     */
    public Table getBritishUnitTable(){
        return britishUnitTable;
    }

    /**
     * Returns the British support table.
     */
    public Table getBritishSupportTable(){
        return britishSupportTable;
    }

    /**
     * Returns the US infantry table.
     */
    public Table getUSUnitTable(){
        return USUnitTable;
    }

    /**
     * Returns the US support table.
     */
    public Table getUSSupportTable(){
        return USSupportTable;
    }

    /**
     * Sorts asset keys in place with a natural-number order for keys that differ only in their
     * digits; other pairs use plain String order. Used by every unit, vehicle, gun and support
     * list.
     */
    public void sortList(List list)
    {
        Collections.sort(list, new Comparator<String>() {
            public int compare(String o1, String o2) {
                // Stripping digits gives the text part. "rifle10" and "rifle2" both give "rifle",
                // so they are ordered by number.
                String o1StringPart = o1.replaceAll("\\d", "");
                String o2StringPart = o2.replaceAll("\\d", "");

                if (o1StringPart.equalsIgnoreCase(o2StringPart)) {
                    // Example: "rifle2" vs "rifle10" gives 2 - 10 = -8, so rifle2 comes first,
                    // where plain String order would put rifle10 first. "m4.1" vs "m4.2" share
                    // "m." and compare 41 with 42.
                    return extractInt(o1) - extractInt(o2);
                }

                // Text parts differ (case is ignored in the check above), so the full keys compare
                // in case-sensitive lexicographic order.
                return o1.compareTo(o2);
            }

            // Joins every digit in the key into one number. Example: "a1b2" gives 12. More than
            // ten digits can exceed int and make parseInt throw NumberFormatException.
            int extractInt(String s) {
                String num = s.replaceAll("\\D", "");
                // return 0 if no digits found
                return num.isEmpty() ? 0 : Integer.parseInt(num);
            }
        });
    }

    /**
     * Returns the allied-attacker checkbox, the one checked at startup.
     */
    public CheckBox getCheckAttackerAllied(){
        return checkAttackerAllied;
    }

    /**
     * Returns the axis-attacker checkbox, in the same ButtonGroup as the allied one.
     */
    public CheckBox getCheckAttackerAxis(){
        return checkAttackerAxis;
    }

    /**
     * Returns the elimination checkbox, checked at startup.
     */
    public CheckBox getCheckEliminationGame(){
        return checkEliminationGame;
    }

    /**
     * Returns the exit-map checkbox; checking it by click is what enables the exit-number button.
     */
    public CheckBox getCheckExitMap(){
        return checkExitMap;
    }

    /**
     * Returns the objective checkbox.
     */
    public CheckBox getCheckObjective(){
        return checkObjective;
    }

    /**
     * Returns the allied-start checkbox, checked at startup.
     */
    public CheckBox getAlliedStart(){
        return checkAlliedStart;
    }

    /**
     * Returns the axis-start checkbox; clicking it only clears ScenarioDATA's allied-start flag.
     */
    public CheckBox getAxisStart(){
        return checkAxisStart;
    }

    /**
     * Builds a scroll-pane style whose vertical knob and background are nine-patches with 5-pixel
     * borders. The background comes from the game menu's tooltip asset.
     */
    private ScrollPane.ScrollPaneStyle getScrollPaneStyle(){

        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        NinePatch np = new NinePatch(new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("vscrollknob")), 5, 5, 5, 5);
        scrollPaneStyle.vScrollKnob = new NinePatchDrawable(np);
        np = new NinePatch(GameMenuLoader.instance.gameMenu.asset.get("tooltip"), 5, 5, 5, 5);
        scrollPaneStyle.background = new NinePatchDrawable(np);

        return scrollPaneStyle;
    }
}
