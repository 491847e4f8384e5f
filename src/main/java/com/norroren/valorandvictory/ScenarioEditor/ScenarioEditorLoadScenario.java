/*
 * Rebuilds an editable scenario from one scenario XML file. The constructor reads the two sides'
 * countries, then the title and introduction, then the map, the Allied and Axis forces, the
 * objectives and the smoke counts. Each value is written into the ScenarioDATA singleton, and the
 * matching actors are added to the editor screen's stages. Units, vehicles and guns are matched by
 * unitID against the ScenarioEditorTemplates maps, given textures from AssetLoader, and grouped
 * per hex into stacks held in ScenarioDATA maps keyed by the "row,col" location string. Map
 * additions, objectives and exit hexes are placed by turning that string into pixel coordinates on
 * an offset-column hex grid. Sliders and checkboxes on the editor screen are set to mirror the
 * loaded values.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.norroren.valorandvictory.AssetLoader;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.ValorandVictoryGame;

import org.apache.commons.text.StringEscapeUtils;

/**
 * All loading runs from the constructor. The public load methods write to shared singletons and
 * stages, so calling one again adds its actors to the stages a second time and overwrites map
 * entries that use the same hex key.
 */
public class ScenarioEditorLoadScenario {

    /**
     * Gives access to the editor screen, with its stages and side-panel controls, to the map UI
     * for the hex row count, and to the camera whose zoom scales the positions of placed actors.
     */
    private final StateEngine stateEngine;
    /**
     * Used only to switch to the game screen once the map number has been read.
     */
    private ValorandVictoryGame game;
    /**
     * Prefix for the Logger lines written at the start of the map, smoke and objective loaders.
     */
    private final String tag = "UnitsLayer::";

    /**
     * Loading happens eagerly, inside this constructor. fileToLoad is a path that getFileHandle
     * resolves to external or local storage, and each of the three loaders parses the same file
     * again on its own.
     */
    public ScenarioEditorLoadScenario(ValorandVictoryGame game, StateEngine stateEngine, String fileToLoad) {

        this.stateEngine = stateEngine;
        this.game = game;
        // Countries are read first because loadHexObjectives, which is reached from
        // loadScenarioXMLFile, builds objective texture names from the country names stored here.
        loadGameDetails(fileToLoad);
        loadScenarioDetailsXMLFile(fileToLoad);
        // Must run after loadGameDetails, since hex objectives need the country names that call
        // stores.
        loadScenarioXMLFile(fileToLoad);

    }

    /**
     * Paths under the external "valorandvictory" root, such as drafts, are read from external
     * storage. All other paths, such as the shipped scenarios, are read from local storage.
     */
    private FileHandle getFileHandle(String file) {
        FileHandle fileHandle;
        // This is a substring test, so the word anywhere in the path selects external storage, not
        // only at the start of the path.
        if (file.contains("valorandvictory")) {
            fileHandle = Gdx.files.external(file);
        } else {
            fileHandle = Gdx.files.local(file);
        }
        return fileHandle;
    }

    /**
     * Reads the introduction and the scenario name. If any element on these paths is missing,
     * getChildByName returns null and the chained call fails. A file must therefore contain an
     * introduction element somewhere and the chain scenariodetails, description, name directly
     * under the root.
     */
    public void loadScenarioDetailsXMLFile(String file) {

        FileHandle fileHandle = getFileHandle(file);

        XmlReader reader = new XmlReader();
        XmlReader.Element root = reader.parse(fileHandle);

        // The introduction is taken from the first element with that name at any depth. XML
        // entities in its text, such as &amp;, are turned back into plain characters.
        String description = StringEscapeUtils.unescapeXml(root.getChildByNameRecursive("introduction").getText());
        if (description != null) {
            // Each pair of spaces is deleted outright, not collapsed to one: four spaces of
            // indentation vanish, three spaces leave one, and "a  b" becomes "ab". Carriage
            // returns are then removed, so a file with CRLF line endings ends up with bare
            // newlines.
            description = description.replaceAll("  ", "");
            description = description.replaceAll("\r", "");
        }
        ScenarioDATA.getInstance().setScenarioDescText(description);
        // The title comes from the value attribute and is unescaped the same way. Unlike the
        // introduction, it is read through direct children only.
        ScenarioDATA.getInstance()
                .setScenarioTitleText(StringEscapeUtils.unescapeXml(root.getChildByName("scenariodetails")
                                                                            .getChildByName("description")
                                                                            .getChildByName("name")
                                                                            .getAttribute("value")));
    }

    /**
     * Sections load in a fixed order. Map details come first, so the map number is stored and the
     * game screen is shown before units look up their hexes in the map UI. The Allied and Axis
     * forces follow, then objectives and smoke. The map, objective and smoke sections are
     * optional, but alliedunits and axisunits must both be present.
     */
    private void loadScenarioXMLFile(String file) {

        FileHandle fileHandle = getFileHandle(file);

        XmlReader reader = new XmlReader();
        XmlReader.Element root = reader.parse(fileHandle);

        Array<XmlReader.Element> items = root.getChildrenByName("mapdetails");

        // Only direct children of the root are checked. Without a mapdetails section, no map
        // number is set and the screen switch is skipped.
        if (items.size > 0) {
            loadMapDetailsFromXMLFile(items);
        }

        /*
            Loading Allied units into scenario
         */
        items = root.getChildrenByNameRecursively("alliedunits");
        // Only the first alliedunits element found at any depth is used. Array.first throws if
        // there is none.
        XmlReader.Element alliedUnitsParent = items.first();

        // Only direct unit children of that element are read, so unit elements nested deeper are
        // not loaded.
        items = alliedUnitsParent.getChildrenByName("unit");
        for (XmlReader.Element child : items) {
/*
            The unitID selects the template used to create the unit.
            Each hex can hold several units, so units placed in the same hex
            are grouped in a stack kept in the scenarioDATA map keyed by hex location.
 */

            String unitId = child.getChildByName("unitID").getAttribute("value");


            // Templates are checked in this order: infantry units, then AFVs, then guns. An ID
            // found in none of the three maps is skipped without any message.
            if (ScenarioEditorTemplates.getInstance().getUnitTemplates().containsKey(unitId)) {

                //Get Template from Templates
                ScenarioEditorUnit scenarioEditorUnit = new ScenarioEditorUnit(ScenarioEditorTemplates.getInstance()
                                                                                       .getUnitTemplates()
                                                                                       .get(unitId).getUnitDetails());
                //Set Location and Weapons
                scenarioEditorUnit.setHexPosition(child.getChildByName("startlocation").getAttribute("value"));
                // A weapon ID of "0" means no support weapon. Any other value is used as a key
                // into the support weapon textures and the weapon templates.
                scenarioEditorUnit.setWeaponID(child.getChildByName("supportweaponID").getAttribute("value"));
                if (!scenarioEditorUnit.getWeaponID().equals("0")) {
                    scenarioEditorUnit.setSupportWeapon(cloneSupportWeapon(scenarioEditorUnit.getWeaponID()));
                    // The weapon becomes its own actor on the unit stage. It is added before the
                    // unit, and it is also kept on the unit.
                    stateEngine.getEditorScreen().getUnitStage().addActor(scenarioEditorUnit.getSupportWeapon());
                }

                // Check for a stack and place unit appropriately on Unit Stage
                if (ScenarioDATA.getInstance().getAlliedUnitsInPlay().containsKey(scenarioEditorUnit.getHexPosition
                        ())) {

                    // An existing stack for this hex receives the unit, together with the Hex that
                    // the map UI returns for the stack's location. That location equals the unit's
                    // position here.
                    ScenarioEditorUnitStack scenarioEditorUnitStack = ScenarioDATA.getInstance().getAlliedUnitsInPlay
                            ().get(scenarioEditorUnit.getHexPosition());
                    scenarioEditorUnitStack.addUnitToStack(stateEngine.getEditorScreen().getMapUI().getHexMap()
                                                                   .get(scenarioEditorUnitStack.getHexLocation()),
                                                           scenarioEditorUnit);
                } else {
                    // This is the first unit in the hex. The new stack must be given its location
                    // before addUnitToStack, because the Hex passed in is looked up by that
                    // location.
                    ScenarioEditorUnitStack scenarioEditorUnitStack = new ScenarioEditorUnitStack(stateEngine);
                    scenarioEditorUnitStack.setHexLocation(scenarioEditorUnit.getHexPosition());
                    scenarioEditorUnitStack.addUnitToStack(stateEngine.getEditorScreen().getMapUI().getHexMap()
                                                                   .get(scenarioEditorUnitStack.getHexLocation()),
                                                           scenarioEditorUnit);

                    // Stored under the same location string, so later units at this hex join this
                    // stack instead of creating another.
                    ScenarioDATA.getInstance().getAlliedUnitsInPlay()
                            .put(scenarioEditorUnit.getHexPosition(), scenarioEditorUnitStack);

                }

                // buildUnit adds the unit's texture and a hidden selection marker to the unit and
                // returns the same object, so the reference does not change.
                scenarioEditorUnit = buildUnit(scenarioEditorUnit);

                // Added after its support weapon, so scene2d draws the unit above the weapon.
                stateEngine.getEditorScreen().getUnitStage().addActor(scenarioEditorUnit);

                /*
        Loading Allied AFVs into scenario
         */

            } else if (ScenarioEditorTemplates.getInstance().getAFVTemplates().containsKey(unitId)) {

                // AFVs and guns both become ScenarioEditorVehicle objects and share the vehicle
                // stage and the vehicle stack maps. Only the template map they come from differs.
                ScenarioEditorVehicle scenarioEditorVehicle = new ScenarioEditorVehicle(
                        ScenarioEditorTemplates.getInstance().getAFVTemplates().get(unitId)
                                .getUnitDetails());

                // The unitID serves as both file ID and name. buildVehicle uses the name to find
                // the six facing textures.
                scenarioEditorVehicle.setFileID(child.getChildByName("unitID").getAttribute("value"));

                scenarioEditorVehicle.setName(child.getChildByName("unitID").getAttribute("value"));

                scenarioEditorVehicle.setHexLocation(child.getChildByName("startlocation").getAttribute("value"));

                // The facing must parse as an integer. It is later used as an index into the
                // vehicle's children, so it must fall inside their count after buildVehicle, or
                // the lookup throws.
                scenarioEditorVehicle.setFacing(Integer.parseInt(child.getChildByName("facing").getAttribute("value")));


                // Adds six hidden facing images to the vehicle and returns the same vehicle.
                scenarioEditorVehicle = buildVehicle(scenarioEditorVehicle);

                // Shows the child at the facing index. If the six images from buildVehicle are the
                // vehicle's only children, facing 0 shows the image ending in .1 and facing 5
                // shows the one ending in .6.
                scenarioEditorVehicle.getChildren().get(scenarioEditorVehicle.getFacing()).setVisible(true);

                // Passengers are read only when the vehicle element has a direct passengers child.
                // In that case, every passenger element at any depth below the vehicle is
                // collected.
                if (child.hasChild("passengers")) {
                    Array<XmlReader.Element> passengers = child.getChildrenByNameRecursively("passenger");
                    scenarioEditorVehicle.setScenarioPassengerData(createPassenger(passengers));
                }
                // The towed gun's ID and image are written into the vehicle's passenger data
                // object.
                if (child.hasChild("towed")) {
                    loadTowedGun(scenarioEditorVehicle.getScenarioPassengerData(), child.getChildByName("towed"));
                }

                //Add to the existing stack in the hex or create a new one
                if (ScenarioDATA.getInstance().getAlliedVehicleInPlay().containsKey(scenarioEditorVehicle
                                                                                            .getHexLocation())) {

                    // Vehicles are grouped by hex the same way as infantry, but in the separate
                    // Allied vehicle map, with the map UI's entry cast to Hex.
                    ScenarioEditorVehicleStack scenarioEditorVehicleStack = ScenarioDATA.getInstance()
                            .getAlliedVehicleInPlay().get(scenarioEditorVehicle.getHexLocation());
                    scenarioEditorVehicleStack.addUnitToStack((Hex) stateEngine.getEditorScreen().getMapUI()
                                                                      .getHexMap()
                                                                      .get(scenarioEditorVehicleStack.getHexLocation
                                                                              ()),
                                                              scenarioEditorVehicle);
                } else {
                    // First vehicle in this hex. The location is set before addUnitToStack because
                    // the Hex is looked up by it.
                    ScenarioEditorVehicleStack scenarioEditorVehicleStack = new ScenarioEditorVehicleStack
                            (stateEngine);
                    scenarioEditorVehicleStack.setHexLocation(scenarioEditorVehicle.getHexLocation());
                    scenarioEditorVehicleStack.addUnitToStack((Hex) stateEngine.getEditorScreen().getMapUI()
                                                                      .getHexMap()
                                                                      .get(scenarioEditorVehicleStack.getHexLocation
                                                                              ()),
                                                              scenarioEditorVehicle);
                    ScenarioDATA.getInstance().getAlliedVehicleInPlay().put(scenarioEditorVehicle.getHexLocation(),
                                                                            scenarioEditorVehicleStack);
                }
                // Only the vehicle goes onto the stage. Its passengers and towed gun exist only as
                // images inside its passenger data.
                stateEngine.getEditorScreen().getVehiclesStage().addActor(scenarioEditorVehicle);

                /*
        Loading Allied Guns into scenario
         */

            } else if (ScenarioEditorTemplates.getInstance().getGunTemplates().containsKey(unitId)) {

                // Guns are built like AFVs, but their passengers and towed elements are never
                // read.
                ScenarioEditorVehicle scenarioEditorVehicle = new ScenarioEditorVehicle(
                        ScenarioEditorTemplates.getInstance().getGunTemplates().get(unitId)
                                .getUnitDetails());

                scenarioEditorVehicle.setFileID(child.getChildByName("unitID").getAttribute("value"));

                scenarioEditorVehicle.setName(child.getChildByName("unitID").getAttribute("value"));

                scenarioEditorVehicle.setHexLocation(child.getChildByName("startlocation").getAttribute("value"));

                scenarioEditorVehicle.setFacing(Integer.parseInt(child.getChildByName("facing").getAttribute("value")));

                scenarioEditorVehicle = buildVehicle(scenarioEditorVehicle);

                // Child 1 is hidden again before the facing child is shown. A facing of 1 still
                // ends up visible, because the show comes second.
                scenarioEditorVehicle.getChildren().get(1).setVisible(false);
                scenarioEditorVehicle.getChildren().get(scenarioEditorVehicle.getFacing()).setVisible(true);

                if (ScenarioDATA.getInstance().getAlliedVehicleInPlay().containsKey(scenarioEditorVehicle
                                                                                            .getHexLocation())) {

                    ScenarioEditorVehicleStack scenarioEditorVehicleStack = ScenarioDATA.getInstance()
                            .getAlliedVehicleInPlay().get(scenarioEditorVehicle.getHexLocation());
                    scenarioEditorVehicleStack.addUnitToStack((Hex) stateEngine.getEditorScreen().getMapUI()
                                                                      .getHexMap()
                                                                      .get(scenarioEditorVehicleStack.getHexLocation
                                                                              ()),
                                                              scenarioEditorVehicle);
                } else {
                    ScenarioEditorVehicleStack scenarioEditorVehicleStack = new ScenarioEditorVehicleStack
                            (stateEngine);
                    scenarioEditorVehicleStack.setHexLocation(scenarioEditorVehicle.getHexLocation());
                    scenarioEditorVehicleStack.addUnitToStack((Hex) stateEngine.getEditorScreen().getMapUI()
                                                                      .getHexMap()
                                                                      .get(scenarioEditorVehicleStack.getHexLocation
                                                                              ()),
                                                              scenarioEditorVehicle);
                    ScenarioDATA.getInstance().getAlliedVehicleInPlay().put(scenarioEditorVehicle.getHexLocation(),
                                                                            scenarioEditorVehicleStack);
                }

                stateEngine.getEditorScreen().getVehiclesStage().addActor(scenarioEditorVehicle);

            }
        }
        //end of allied loading here
        items = root.getChildrenByNameRecursively("axisunits");

        // The Axis section mirrors the Allied one. Its first match at any depth is used, and a
        // missing section makes first throw.
        XmlReader.Element axisUnitsParent = items.first();

        items = axisUnitsParent.getChildrenByName("unit");

        for (XmlReader.Element child : items) {
/*
            The unitID selects the template used to create the unit.
            Each hex can hold several units, so units placed in the same hex
            are grouped in a stack kept in the scenarioDATA map keyed by hex location.
 */

            String unitId = child.getChildByName("unitID").getAttribute("value");


            // Same branch order as the Allied loop, with results going into the Axis maps.
            if (ScenarioEditorTemplates.getInstance().getUnitTemplates().containsKey(unitId)) {

                //Get Template from Templates
                ScenarioEditorUnit scenarioEditorUnit = new ScenarioEditorUnit(ScenarioEditorTemplates.getInstance()
                                                                                       .getUnitTemplates()
                                                                                       .get(unitId).getUnitDetails());
                //Set Location and Weapons
                scenarioEditorUnit.setHexPosition(child.getChildByName("startlocation").getAttribute("value"));
                scenarioEditorUnit.setWeaponID(child.getChildByName("supportweaponID").getAttribute("value"));
                if (!scenarioEditorUnit.getWeaponID().equals("0")) {
                    scenarioEditorUnit.setSupportWeapon(cloneSupportWeapon(scenarioEditorUnit.getWeaponID()));
                    stateEngine.getEditorScreen().getUnitStage().addActor(scenarioEditorUnit.getSupportWeapon());
                }

                // Check for a stack and place unit appropriately on Unit Stage
                if (ScenarioDATA.getInstance().getAxisUnitsInPlay().containsKey(scenarioEditorUnit.getHexPosition())) {
                    // The existing Axis stack for this hex receives the unit.
                    ScenarioEditorUnitStack scenarioEditorUnitStack = ScenarioDATA.getInstance().getAxisUnitsInPlay()
                            .get(scenarioEditorUnit.getHexPosition());
                    scenarioEditorUnitStack.addUnitToStack(stateEngine.getEditorScreen().getMapUI().getHexMap()
                                                                   .get(scenarioEditorUnitStack.getHexLocation()),
                                                           scenarioEditorUnit);
                } else {
                    // First Axis unit in this hex. The location is set before stacking, for the
                    // Hex lookup.
                    ScenarioEditorUnitStack scenarioEditorUnitStack = new ScenarioEditorUnitStack(stateEngine);
                    scenarioEditorUnitStack.setHexLocation(scenarioEditorUnit.getHexPosition());
                    scenarioEditorUnitStack.addUnitToStack(stateEngine.getEditorScreen().getMapUI().getHexMap()
                                                                   .get(scenarioEditorUnitStack.getHexLocation()),
                                                           scenarioEditorUnit);

                    ScenarioDATA.getInstance().getAxisUnitsInPlay().put(scenarioEditorUnit.getHexPosition(),
                                                                        scenarioEditorUnitStack);
                }

                scenarioEditorUnit = buildUnit(scenarioEditorUnit);

                stateEngine.getEditorScreen().getUnitStage().addActor(scenarioEditorUnit);

                /*
        Loading Axis AFVs into scenario
         */

            } else if (ScenarioEditorTemplates.getInstance().getAFVTemplates().containsKey(unitId)) {

                // Axis AFVs go through the same steps as Allied AFVs.
                ScenarioEditorVehicle scenarioEditorVehicle = new ScenarioEditorVehicle(
                        ScenarioEditorTemplates.getInstance().getAFVTemplates().get(unitId)
                                .getUnitDetails());

                scenarioEditorVehicle.setFileID(child.getChildByName("unitID").getAttribute("value"));

                scenarioEditorVehicle.setName(child.getChildByName("unitID").getAttribute("value"));

                scenarioEditorVehicle.setHexLocation(child.getChildByName("startlocation").getAttribute("value"));

                scenarioEditorVehicle.setFacing(Integer.parseInt(child.getChildByName("facing").getAttribute("value")));

                scenarioEditorVehicle = buildVehicle(scenarioEditorVehicle);

                // As in the gun branch, child 1 is hidden first, so a facing of 1 still shows.
                scenarioEditorVehicle.getChildren().get(1).setVisible(false);
                scenarioEditorVehicle.getChildren().get(scenarioEditorVehicle.getFacing()).setVisible(true);

                // Every descendant element named passenger is collected, at any depth.
                if (child.hasChild("passengers")) {
                    Array<XmlReader.Element> passengers = child.getChildrenByNameRecursively("passenger");
                    scenarioEditorVehicle.setScenarioPassengerData(createPassenger(passengers));
                }
                if (child.hasChild("towed")) {
                    loadTowedGun(scenarioEditorVehicle.getScenarioPassengerData(), child.getChildByName("towed"));
                }
                // Axis AFVs and guns share the Axis vehicle map, keyed by hex location.
                if (ScenarioDATA.getInstance().getAxisVehicleInPlay().containsKey(scenarioEditorVehicle
                                                                                          .getHexLocation())) {

                    ScenarioEditorVehicleStack scenarioEditorVehicleStack = ScenarioDATA.getInstance()
                            .getAxisVehicleInPlay().get(scenarioEditorVehicle.getHexLocation());
                    scenarioEditorVehicleStack.addUnitToStack((Hex) stateEngine.getEditorScreen().getMapUI()
                                                                      .getHexMap()
                                                                      .get(scenarioEditorVehicleStack.getHexLocation
                                                                              ()),
                                                              scenarioEditorVehicle);
                } else {
                    ScenarioEditorVehicleStack scenarioEditorVehicleStack = new ScenarioEditorVehicleStack
                            (stateEngine);
                    scenarioEditorVehicleStack.setHexLocation(scenarioEditorVehicle.getHexLocation());
                    scenarioEditorVehicleStack.addUnitToStack((Hex) stateEngine.getEditorScreen().getMapUI()
                                                                      .getHexMap()
                                                                      .get(scenarioEditorVehicleStack.getHexLocation
                                                                              ()),
                                                              scenarioEditorVehicle);
                    ScenarioDATA.getInstance().getAxisVehicleInPlay().put(scenarioEditorVehicle.getHexLocation(),
                                                                          scenarioEditorVehicleStack);
                }

                stateEngine.getEditorScreen().getVehiclesStage().addActor(scenarioEditorVehicle);

                /*
        Loading Axis Guns into scenario
         */

            } else if (ScenarioEditorTemplates.getInstance().getGunTemplates().containsKey(unitId)) {

                // Axis guns, like Allied guns, take no passengers and no towed gun.
                ScenarioEditorVehicle scenarioEditorVehicle = new ScenarioEditorVehicle(
                        ScenarioEditorTemplates.getInstance().getGunTemplates().get(unitId)
                                .getUnitDetails());

                scenarioEditorVehicle.setFileID(child.getChildByName("unitID").getAttribute("value"));

                scenarioEditorVehicle.setName(child.getChildByName("unitID").getAttribute("value"));

                scenarioEditorVehicle.setHexLocation(child.getChildByName("startlocation").getAttribute("value"));

                scenarioEditorVehicle.setFacing(Integer.parseInt(child.getChildByName("facing").getAttribute("value")));

                scenarioEditorVehicle = buildVehicle(scenarioEditorVehicle);

                scenarioEditorVehicle.getChildren().get(1).setVisible(false);
                scenarioEditorVehicle.getChildren().get(scenarioEditorVehicle.getFacing()).setVisible(true);

                if (ScenarioDATA.getInstance().getAxisVehicleInPlay().containsKey(scenarioEditorVehicle
                                                                                          .getHexLocation())) {

                    ScenarioEditorVehicleStack scenarioEditorVehicleStack = ScenarioDATA.getInstance()
                            .getAxisVehicleInPlay().get(scenarioEditorVehicle.getHexLocation());
                    scenarioEditorVehicleStack.addUnitToStack((Hex) stateEngine.getEditorScreen().getMapUI()
                                                                      .getHexMap()
                                                                      .get(scenarioEditorVehicleStack.getHexLocation
                                                                              ()),
                                                              scenarioEditorVehicle);
                } else {
                    ScenarioEditorVehicleStack scenarioEditorVehicleStack = new ScenarioEditorVehicleStack
                            (stateEngine);
                    scenarioEditorVehicleStack.setHexLocation(scenarioEditorVehicle.getHexLocation());
                    scenarioEditorVehicleStack.addUnitToStack((Hex) stateEngine.getEditorScreen().getMapUI()
                                                                      .getHexMap()
                                                                      .get(scenarioEditorVehicleStack.getHexLocation
                                                                              ()),
                                                              scenarioEditorVehicle);
                    ScenarioDATA.getInstance().getAxisVehicleInPlay().put(scenarioEditorVehicle.getHexLocation(),
                                                                          scenarioEditorVehicleStack);
                }

                stateEngine.getEditorScreen().getVehiclesStage().addActor(scenarioEditorVehicle);

            }
        }
        //end of axis loading here

        items = root.getChildrenByName("scenariodetails");
        // Turns, weather, starting player, objectives and scenario name are all read from the
        // first scenariodetails element directly under the root.
        if (items.size > 0) {
            loadObjectivesFromXMLFile(items);
        }


        // Without a smoke section, the smoke counts in ScenarioDATA keep whatever values they
        // already had.
        items = root.getChildrenByName("smoke");
        if (items.size > 0) {
            loadSmokeCountFromXMLFile(items);
        }

    }

    /**
     * Sets the towed gun's ID and its image, which gun textures key by ID plus ".1".
     */
    private void loadTowedGun(ScenarioPassengerData scenarioPassengerData, XmlReader.Element towed) {

        // Reads the unitID under the towed element. A towed element without one makes
        // getChildByName return null and this call fail.
        String gunID = towed.getChildByName("unitID").getAttribute("value");
        scenarioPassengerData.setGunID(gunID);
        // The image is named with the bare ID, without the .1 suffix, so its name matches the
        // stored gun ID.
        Image image = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(gunID + ".1")));
        image.setName(gunID);
        scenarioPassengerData.setGunImage(image);
    }

    /**
     * Sorts passengers, in document order, into fixed slots for two leaders and two squads. The
     * first leader and the first squad share the first weapon slot, and the second leader and
     * second squad share the second. When both members of a pair carry a weapon, the one processed
     * later replaces the other's. Leaders or squads after the second overwrite the second slot.
     */
    private ScenarioPassengerData createPassenger(Array<XmlReader.Element> passengers) {

        ScenarioPassengerData scenarioPassengerData = new ScenarioPassengerData();

        // A passenger whose ID is not an infantry template is ignored and takes no slot.
        for (XmlReader.Element passenger : passengers) {

            String unitID = passenger.getChildByName("unitID").getAttribute("value");

            if (ScenarioEditorTemplates.getInstance().getUnitTemplates().containsKey(unitID)) {

                ScenarioEditorUnit scenarioEditorUnit = new ScenarioEditorUnit(
                        ScenarioEditorTemplates.getInstance().getUnitTemplates().get(unitID)
                                .getUnitDetails());

/*
                The first leader among the passengers fills the leader slot.
                Any further leader goes to the second leader slot.
*/
                if (scenarioEditorUnit.isLeader() && scenarioPassengerData.getLeaderID() == null) {

                    // The leader ID stays null only until the first leader is seen, so the null
                    // check in the condition decides between slot one and slot two.
                    scenarioPassengerData.setLeaderID(unitID);
                    Image image = new Image(
                            new TextureRegion(AssetLoader.instance.units.assets.get(unitID)));
                    image.setName(unitID);
                    scenarioPassengerData.setLeaderImage(image);
                    // A supportweaponID of "0" means no weapon. Otherwise the ID keys the support
                    // weapon texture and also names the image.
                    if (!passenger.getChildByName("supportweaponID").getAttribute("value").equals("0")) {
                        scenarioPassengerData
                                .setWeaponID(passenger.getChildByName("supportweaponID").getAttribute("value"));
                        image = new Image(new TextureRegion(AssetLoader.instance.supportWeapons.assets.get(
                                passenger
                                        .getChildByName("supportweaponID").getAttribute("value"))));
                        image.setName(passenger.getChildByName("supportweaponID").getAttribute("value"));
                        scenarioPassengerData.setWeaponImage(image);
                    }

                } else if (scenarioEditorUnit.isLeader()) {
/*
                The first leader slot is already taken, so this goes to the second one
*/
                    scenarioPassengerData.setLeader2ID(unitID);
                    // Example: leaders A, B and C, in that order, end with A in slot one and C in
                    // slot two, because each leader after the first overwrites slot two.
                    Image image = new Image(
                            new TextureRegion(AssetLoader.instance.units.assets.get(unitID)));
                    image.setName(unitID);
                    scenarioPassengerData.setLeader2Image(image);
                    if (!passenger.getChildByName("supportweaponID").getAttribute("value").equals("0")) {
                        scenarioPassengerData
                                .setWeapon2ID(passenger.getChildByName("supportweaponID").getAttribute("value"));
                        image = new Image(new TextureRegion(AssetLoader.instance.supportWeapons.assets.get(
                                passenger
                                        .getChildByName("supportweaponID").getAttribute("value"))));
                        image.setName(passenger.getChildByName("supportweaponID").getAttribute("value"));
                        scenarioPassengerData.setWeapon2Image(image);
                    }
                } else {
                    /*
                    These lines add the information relating to the first squad of passengers
                     */
                    if (scenarioPassengerData.getSquadID() == null) {
                        // Squads follow the same pattern as leaders. The test is whether the first
                        // squad slot is still null.
                        scenarioPassengerData.setSquadID(unitID);
                        Image image = new Image(
                                new TextureRegion(AssetLoader.instance.units.assets.get(unitID)));
                        image.setName(unitID);
                        scenarioPassengerData.setSquadImage(image);
                        if (!passenger.getChildByName("supportweaponID").getAttribute("value").equals("0")) {
                            scenarioPassengerData
                                    .setWeaponID(passenger.getChildByName("supportweaponID").getAttribute("value"));
                            image = new Image(new TextureRegion(AssetLoader.instance.supportWeapons.assets.get(
                                    passenger
                                            .getChildByName("supportweaponID").getAttribute("value"))));
                            image.setName(passenger.getChildByName("supportweaponID").getAttribute("value"));
                            scenarioPassengerData.setWeaponImage(image);
                        }
                    } else {
                        // A second or later squad takes the second squad slot and the second
                        // weapon slot.
                        scenarioPassengerData.setSquad2ID(unitID);
                        Image image = new Image(
                                new TextureRegion(AssetLoader.instance.units.assets.get(unitID)));
                        image.setName(unitID);
                        scenarioPassengerData.setSquad2Image(image);
                        if (!passenger.getChildByName("supportweaponID").getAttribute("value").equals("0")) {
                            scenarioPassengerData
                                    .setWeapon2ID(passenger.getChildByName("supportweaponID").getAttribute("value"));
                            image = new Image(new TextureRegion(AssetLoader.instance.supportWeapons.assets.get(
                                    passenger
                                            .getChildByName("supportweaponID").getAttribute("value"))));
                            image.setName(passenger.getChildByName("supportweaponID").getAttribute("value"));
                            scenarioPassengerData.setWeapon2Image(image);
                        }
                    }
                }
            }
        }
        // Returned even if no passenger matched a template. In that case every slot is left as the
        // new object had it.
        return scenarioPassengerData;
    }

    /**
     * Uses the first mapdetails element. It stores the map number, switches screens, and then
     * rebuilds each addition as an actor, stores it by hex, and places it on the map-additions
     * stage.
     */
    public void loadMapDetailsFromXMLFile(Array<XmlReader.Element> items) {

        Logger.getInstance().writeLogs(tag + "loadMapAdditionsFromXMLFile");
        XmlReader.Element parent = items.first();

        // The map number is taken from the first mapnumber element at any depth below mapdetails.
        ScenarioDATA.getInstance().setMapNumber(parent.getChildByNameRecursive("mapnumber").getAttribute("value"));

        // Called after the map number is stored and before any addition or unit is placed. The
        // placement code below reads the map UI's row count and the camera zoom.
        game.showGameScreen(false, true);

        // Only direct addition children are read, and there may be none.
        items = parent.getChildrenByName("addition");

        for (XmlReader.Element child : items) {
            ScenarioEditorMapAddition scenarioEditorMapAddition = new ScenarioEditorMapAddition();

            scenarioEditorMapAddition.setType(child.getChildByName("type").getAttribute("value"));
            scenarioEditorMapAddition.setDisplayName(child.getChildByName("displayname").getAttribute("value"));

            // cloneMapAddition returns a new actor that carries over only the type and the display
            // name, so the hex location has to be set on the result afterwards.
            scenarioEditorMapAddition = cloneMapAddition(scenarioEditorMapAddition);

            scenarioEditorMapAddition.setHexLocation(child.getChildByName("hex").getAttribute("value"));

            // Keyed by location string. A later addition at the same hex replaces the earlier map
            // entry.
            ScenarioDATA.getInstance().getMapAdditionsInPlay()
                    .put(scenarioEditorMapAddition.getHexLocation(),
                         scenarioEditorMapAddition);

            // Locations have the form "row,col". A string without a comma, or with non-numeric
            // parts, throws here.
            String [] values = scenarioEditorMapAddition.getHexLocation().split(",");
            int row = Integer.parseInt(values[0]);
            int col = Integer.parseInt(values[1]);

            // Columns are 117 pixels apart, and odd columns sit half a row (68 of 136 pixels)
            // higher than even ones. With 10 rows, "3,5" gives x = 585 and y = (10 - 3) * 136 - 68
            // = 884, while "3,4" gives x = 468 and y = (10 - 1 - 3) * 136 = 816. Row 0 is at the
            // top, since y falls as the row number grows.
            if (col%2 == 1) {
                float x = (float)col*117f;
                float y = (float)(stateEngine.getMapUI().getNumberHexRows() - row)*136f-68f;
                // Both coordinates are divided by the camera zoom. At zoom 2, the point 585, 884
                // becomes 292.5, 442.
                scenarioEditorMapAddition.setPosition(x / stateEngine.getCamera().zoom, y/stateEngine.getCamera().zoom);
            } else {
                float x = (float)col*117f;
                float y = (float)(stateEngine.getMapUI().getNumberHexRows() - 1 - row)*136f;
                scenarioEditorMapAddition.setPosition(x / stateEngine.getCamera().zoom, y/stateEngine.getCamera().zoom);
            }

            stateEngine.getEditorScreen().getMapAdditionsStage().addActor(scenarioEditorMapAddition);
        }
    }

    /**
     * Uses the first smoke element. The count is parsed and stored for each allied child and each
     * axis child. With several such children the last one wins, and with none the value is left
     * unchanged.
     */
    public void loadSmokeCountFromXMLFile(Array<XmlReader.Element> items) {

        Logger.getInstance().writeLogs(tag + "loadAlliedSmokeCountFromXMLFile");
        XmlReader.Element parent = items.first();

        items = parent.getChildrenByName("allied");
        for (XmlReader.Element child : items) {
            ScenarioDATA.getInstance().setAlliedSmoke(Integer.parseInt(child
                                                                               .getChildByName("count")
                                                                               .getAttribute("value")));
        }

        items = parent.getChildrenByName("axis");
        for (XmlReader.Element child : items) {
            ScenarioDATA.getInstance().setAxisSmoke(Integer.parseInt(child
                                                                             .getChildByName("count")
                                                                             .getAttribute("value")));
        }

    }

    /**
     * Only the first element of the given array is used. Game settings, objectives and the
     * scenario name are read from its direct children.
     */
    public void loadObjectivesFromXMLFile(Array<XmlReader.Element> items) {

        Logger.getInstance().writeLogs(tag + "loadObjectivesFromXMLFile");
        XmlReader.Element parent = items.first();

        // Each game child overwrites the same settings, so only the values from the last one
        // remain.
        items = parent.getChildrenByName("game");

        for (XmlReader.Element child : items) {

            /*
            Set Turns
             */
            ScenarioDATA.getInstance().setGameTurns(Integer.parseInt(child
                                                                             .getChildByName("length")
                                                                             .getAttribute("value")));
            // The turn count is parsed a second time to move the turns slider, so the control
            // matches ScenarioDATA.
            stateEngine.getEditorScreen().getScenarioEditorTurnsSlider().getTurnSlider().setValue(Integer.parseInt
                    (child.getChildByName("length").getAttribute("value")));

            /*
            Set Save Game Name
             */
            ScenarioDATA.getInstance().setSaveGameName(child.getChildByName("savegamename").getAttribute("value"));

            /*
            Set Weather
             */
            String weather = child.getChildByName("weather").getAttribute("value");
            // Only rain, sunny, snow and night are recognised. The matching flag is set true and
            // its checkbox ticked. Other weather flags are not cleared here, and any other value
            // changes nothing.
            if (weather.equals("rain")) {
                ScenarioDATA.getInstance().setRainWeather(true);
                stateEngine.getEditorScreen().getScenarioEditorWeatherPopup().getCheckBoxRain().setChecked(true);
            } else if (weather.equals("sunny")) {
                ScenarioDATA.getInstance().setClearWeather(true);
                stateEngine.getEditorScreen().getScenarioEditorWeatherPopup().getCheckBoxSunny().setChecked(true);
            } else if (weather.equals("snow")) {
                ScenarioDATA.getInstance().setSnowWeather(true);
                stateEngine.getEditorScreen().getScenarioEditorWeatherPopup().getCheckBoxSnow().setChecked(true);
            } else if (weather.equals("night")) {
                ScenarioDATA.getInstance().setNightWeather(true);
                stateEngine.getEditorScreen().getScenarioEditorWeatherPopup().getCheckBoxNight().setChecked(true);
            }

            /*
            Set Starting Player
             */

            ScenarioDATA.getInstance().setAlliedStart(true);
            String startingPlayer = child.getChildByName("startingplayer").getAttribute
                    ("value");
            // Any value other than "allied", including a misspelling, makes the Axis side start.
            if (startingPlayer.equals("allied")) {
                ScenarioDATA.getInstance().setAlliedStart(true);
                stateEngine.getEditorScreen().getScenarioEditorSidePanel().getAlliedStart().setChecked(true);
            } else {
                ScenarioDATA.getInstance().setAlliedStart(false);
                stateEngine.getEditorScreen().getScenarioEditorSidePanel().getAxisStart().setChecked(true);

            }

        }

        // Each objective child sets the scenario type. If there are several, the last recognised
        // type decides the three flags and checkboxes.
        items = parent.getChildrenByName("objective");

        for (XmlReader.Element child : items) {

            /*
            Set Objectives
            */
            if (child.getChildByName("type").getAttribute("value").equals("hex")) {
                // Hex objectives are placed first. The objective checkbox is then ticked and the
                // other two unticked, and the ScenarioDATA flags are set to match, so exactly one
                // of the three types is active.
                loadHexObjectives(child);
                stateEngine.getEditorScreen().getScenarioEditorSidePanel().getCheckObjective().setChecked(true);
                stateEngine.getEditorScreen().getScenarioEditorSidePanel().getCheckEliminationGame().setChecked(false);
                stateEngine.getEditorScreen().getScenarioEditorSidePanel().getCheckExitMap().setChecked(false);
                ScenarioDATA.getInstance().setObjectiveScenario(true);
                ScenarioDATA.getInstance().setExitScenario(false);
                ScenarioDATA.getInstance().setEliminationScenario(false);
            }
            // An exit scenario loads its hexes and counts, then selects the exit-map type in both
            // ScenarioDATA and the side panel.
            if (child.getChildByName("type").getAttribute("value").equals("exit")) {
                loadExitHexes(child);
                stateEngine.getEditorScreen().getScenarioEditorSidePanel().getCheckObjective().setChecked(false);
                stateEngine.getEditorScreen().getScenarioEditorSidePanel().getCheckEliminationGame().setChecked(false);
                stateEngine.getEditorScreen().getScenarioEditorSidePanel().getCheckExitMap().setChecked(true);
                ScenarioDATA.getInstance().setObjectiveScenario(false);
                ScenarioDATA.getInstance().setExitScenario(true);
                ScenarioDATA.getInstance().setEliminationScenario(false);
            }
            // Elimination needs no hexes. It only sets the flags and checkboxes.
            if (child.getChildByName("type").getAttribute("value").equals("elimination")) {
                ScenarioDATA.getInstance().setObjectiveScenario(false);
                ScenarioDATA.getInstance().setExitScenario(false);
                ScenarioDATA.getInstance().setEliminationScenario(true);
                stateEngine.getEditorScreen().getScenarioEditorSidePanel().getCheckObjective().setChecked(false);
                stateEngine.getEditorScreen().getScenarioEditorSidePanel().getCheckEliminationGame().setChecked(true);
                stateEngine.getEditorScreen().getScenarioEditorSidePanel().getCheckExitMap().setChecked(false);
            }

            /*
            Set Attacker
             */
            if (child.getChildByName("attacker").getAttribute("value").equals("allied")) {
                // Any attacker value other than "allied" is treated as Axis, and that branch also
                // sets the Axis attacker flag.
                ScenarioDATA.getInstance().setAlliedAttacker(true);
                stateEngine.getEditorScreen().getScenarioEditorSidePanel().getCheckAttackerAllied().setChecked(true);
            } else {
                ScenarioDATA.getInstance().setAlliedAttacker(false);
                ScenarioDATA.getInstance().setAxisAttacker(true);
                stateEngine.getEditorScreen().getScenarioEditorSidePanel().getCheckAttackerAxis().setChecked(true);
            }

        }

        // Each description child sets the scenario name on the state engine in turn, so the last
        // one wins.
        items = parent.getChildrenByName("description");
        for (XmlReader.Element child : items) {
            stateEngine.setScenarioName(child.getChildByName("name").getAttribute("value"));
        }

    }

    /**
     * Builds an objective actor for every objectivehex element at any depth, but only when the
     * objective has a direct objectivehexes child.
     */
    private void loadHexObjectives(XmlReader.Element child) {
        String attacker = child.getChildByName("attacker").getAttribute("value");
        if (child.hasChild("objectivehexes")) {
            Array<XmlReader.Element> hexes = child.getChildrenByNameRecursively("objectivehex");

            for (XmlReader.Element hex : hexes) {
                // The location attribute is required. getAttribute throws if it is missing.
                String hexString = hex.getAttribute("location");
                String owner = "none";
                // owner is optional, hence the hasAttribute check. Without it the hex is unowned
                // and falls into the Allied naming branch below.
                if (hex.hasAttribute("owner")) {
                    owner = hex.getAttribute("owner");
                }
                ScenarioEditorObjective scenarioEditorObjective = new ScenarioEditorObjective();
                scenarioEditorObjective.setNationality(owner);

                // The texture name is the owning side's country in lower case followed by
                // "objective", so an Axis country of "Germany" gives "germanyobjective". Owners
                // "allied" and "none" both use the Allied country.
                if (owner.equals("axis")) {
                    scenarioEditorObjective.setName(ScenarioDATA.getInstance().getAxisCountry().toLowerCase() + "objective");
                } else {
                    scenarioEditorObjective.setName(ScenarioDATA.getInstance().getAlliedCountry().toLowerCase() + "objective");
                }

                // cloneMapObjective adds the images to this same object and returns it, so the
                // name and nationality set above are kept. The location is set afterwards.
                scenarioEditorObjective = cloneMapObjective(scenarioEditorObjective);

                scenarioEditorObjective.setHexLocation(hexString);

                ScenarioDATA.getInstance().setObjectiveScenario(true);

                // Same row-and-column to pixel conversion as for map additions, with the same
                // half-row lift for odd columns.
                String [] values = scenarioEditorObjective.getHexLocation().split(",");
                int row = Integer.parseInt(values[0]);
                int col = Integer.parseInt(values[1]);

                if (col%2 == 1) {
                    float x = (float)col*117f;
                    float y = (float)(stateEngine.getMapUI().getNumberHexRows() - row)*136f-68f;
                    scenarioEditorObjective.setPosition(x / stateEngine.getCamera().zoom, y/stateEngine.getCamera().zoom);
                } else {
                    float x = (float)col*117f;
                    float y = (float)(stateEngine.getMapUI().getNumberHexRows() - 1 - row)*136f;
                    scenarioEditorObjective.setPosition(x / stateEngine.getCamera().zoom, y/stateEngine.getCamera().zoom);
                }

                // Stored by the raw location string, so a repeated location replaces the earlier
                // entry.
                ScenarioDATA.getInstance().getMapObjectives().put(hexString, scenarioEditorObjective);
                stateEngine.getEditorScreen().getMapAdditionsStage().addActor(scenarioEditorObjective);
            stateEngine.getEditorScreen().getScenarioEditorSidePanel().getCheckObjective().setChecked(true);

            }
        }
    }

    /**
     * Reads the four exit counts, all of which are required and must be integers. It then builds
     * an exit hex actor for each exithex element at any depth.
     */
    private void loadExitHexes(XmlReader.Element child) {
        String attacker = child.getChildByName("attacker").getAttribute("value");

        ScenarioDATA.getInstance().setExitunit(Integer.parseInt(child
                                                                        .getChildByName("exitunit")
                                                                        .getAttribute("value")));
        // Only exitunit is shown on a slider. The squad, vehicle and AFV counts are kept in
        // ScenarioDATA alone.
        stateEngine.getEditorScreen().getScenarioEditorExitNumberSlider().getSquadSlider().setValue(Integer.parseInt
                (child.getChildByName("exitunit").getAttribute("value")));

        ScenarioDATA.getInstance().setExitsquad(Integer.parseInt(child
                                                                         .getChildByName("exitsquad")
                                                                         .getAttribute("value")));

        ScenarioDATA.getInstance().setExitvehicle(Integer.parseInt(child
                                                                           .getChildByName("exitvehicle")
                                                                           .getAttribute("value")));

        ScenarioDATA.getInstance().setExitafv(Integer.parseInt(child
                                                                       .getChildByName("exitafv")
                                                                       .getAttribute("value")));

        if (child.hasChild("exithexes")) {
            Array<XmlReader.Element> hexes = child.getChildrenByNameRecursively("exithex");

            for (XmlReader.Element hex : hexes) {
                // Unlike objective hexes, which use a location attribute, an exit hex keeps its
                // location in the value attribute.
                String hexString = hex.getAttribute("value");

                ScenarioEditorExitHex scenarioEditorExitHex = new ScenarioEditorExitHex();
                // Exit hexes take their side from the objective's attacker, not from an owner on
                // each hex.
                scenarioEditorExitHex.setNationality(attacker);

                // This name selects the texture in cloneExitHex. An attacker of "axis" uses
                // axisobjective, and any other value uses britishobjective.
                if (attacker.equals("axis")) {
                    scenarioEditorExitHex.setName("axisobjective");
                } else {
                    scenarioEditorExitHex.setName("britishobjective");
                }

                // cloneExitHex returns a new object, so the location must be set on the returned
                // one.
                scenarioEditorExitHex = cloneExitHex(scenarioEditorExitHex);

                scenarioEditorExitHex.setHexLocation(hexString);

                ScenarioDATA.getInstance().setObjectiveScenario(true);

                String [] values = scenarioEditorExitHex.getHexLocation().split(",");
                int row = Integer.parseInt(values[0]);
                int col = Integer.parseInt(values[1]);

                if (col%2 == 1) {
                    float x = (float)col*117f;
                    float y = (float)(stateEngine.getMapUI().getNumberHexRows() - row)*136f-68f;
                    scenarioEditorExitHex.setPosition(x / stateEngine.getCamera().zoom, y/stateEngine.getCamera().zoom);
                } else {
                    float x = (float)col*117f;
                    float y = (float)(stateEngine.getMapUI().getNumberHexRows() - 1 - row)*136f;
                    scenarioEditorExitHex.setPosition(x / stateEngine.getCamera().zoom, y/stateEngine.getCamera().zoom);
                }

                // Exit hexes have their own ScenarioDATA map, separate from objectives, keyed by
                // location string.
                ScenarioDATA.getInstance().getMapExitHexes().put(hexString, scenarioEditorExitHex);
                stateEngine.getEditorScreen().getMapAdditionsStage().addActor(scenarioEditorExitHex);
                stateEngine.getEditorScreen().getScenarioEditorSidePanel().checkExitMap.setChecked(true);
            }
        }
    }

    /**
     * Reads both countries from the allies and axis attributes of the first country element at any
     * depth. Both attributes are required, since getAttribute throws on a missing one.
     */
    public void loadGameDetails(String file) {

        FileHandle fileHandle = getFileHandle(file);

        XmlReader reader = new XmlReader();
        XmlReader.Element root = reader.parse(fileHandle);

        ScenarioDATA.getInstance().setAlliedCountry(root.getChildByNameRecursive("country")
                                                            .getAttribute("allies"));
        ScenarioDATA.getInstance().setAxisCountry(root.getChildByNameRecursive("country")
                                                          .getAttribute("axis"));

    }

    /**
     * Builds a standalone actor for a support weapon: the weapon texture under a hidden "selected"
     * marker, named by the ID.
     */
    private Stack cloneSupportWeapon(String ID) {

        Image image = new Image(new TextureRegion(AssetLoader.instance.supportWeapons.assets.get(ID)));
        image.setName(ID);
        Image markerImage = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("selected")));
        markerImage.setVisible(false);
        Stack unit = new Stack();
        unit.add(image);
        unit.add(markerImage);
        unit.setName(ID);
        unit.setSize(104, 104);
        unit.pack();
        // The weapon template looked up by the same ID is attached as the actor's user object.
        unit.setUserObject(ScenarioEditorTemplates.getInstance().getWeaponTemplates().get(ID));
        return unit;

    }

    /**
     * Adds the unit's texture, looked up by its file ID, and a hidden selection marker to the unit
     * itself, then returns the same object.
     */
    public ScenarioEditorUnit buildUnit(ScenarioEditorUnit scenarioEditorUnit) {

        Image image = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorUnit.getfileID())));
        image.setName(scenarioEditorUnit.getfileID());
        // The marker is added second, so it draws over the unit texture when made visible.
        Image markerImage = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("selected")));
        markerImage.setVisible(false);
        scenarioEditorUnit.add(image);
        scenarioEditorUnit.add(markerImage);
        scenarioEditorUnit.setName(scenarioEditorUnit.getfileID());
        // Infantry counters are 104 by 104, smaller than the 164 by 164 used for vehicles.
        scenarioEditorUnit.setSize(104, 104);

        return scenarioEditorUnit;
    }

    /**
     * Adds six hidden images for the facings, keyed by the vehicle's name with the suffixes .1 to
     * .6, and returns the same object. The caller then shows one of them by facing index.
     */
    public ScenarioEditorVehicle buildVehicle(ScenarioEditorVehicle scenarioEditorVehicle) {

        Image image = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorVehicle.getName() + ".1")));
        image.setName(scenarioEditorVehicle.getName() + ".1");
        Image image2 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorVehicle.getName() + ".2")));
        image2.setName(scenarioEditorVehicle.getName() + ".2");
        Image image3 = new Image(new TextureRegion(
                AssetLoader.instance.units.assets.get(scenarioEditorVehicle.getName() + ".3")));
        image3.setName(scenarioEditorVehicle.getName() + ".3");
        Image image4 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorVehicle.getName() + ".4")));
        image4.setName(scenarioEditorVehicle.getName() + ".4");
        Image image5 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorVehicle.getName() + ".5")));
        image5.setName(scenarioEditorVehicle.getName() + ".5");
        Image image6 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorVehicle.getName() + ".6")));
        image6.setName(scenarioEditorVehicle.getName() + ".6");
        // All six start hidden so that exactly one can be revealed by index afterwards.
        image.setVisible(false);
        image2.setVisible(false);
        image3.setVisible(false);
        image4.setVisible(false);
        image5.setVisible(false);
        image6.setVisible(false);
        // Added in suffix order, so among these six the image ending in .n is the n-th one added.
        scenarioEditorVehicle.add(image);
        scenarioEditorVehicle.add(image2);
        scenarioEditorVehicle.add(image3);
        scenarioEditorVehicle.add(image4);
        scenarioEditorVehicle.add(image5);
        scenarioEditorVehicle.add(image6);
        scenarioEditorVehicle.setSize(164, 164);

        return scenarioEditorVehicle;
    }

    /**
     * Same six-image build as buildVehicle, applied to a ScenarioEditorGun.
     */
    public ScenarioEditorGun buildGun(ScenarioEditorGun scenarioEditorGun) {

        Image image = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorGun.getName() + ".1")));
        image.setName(scenarioEditorGun.getName() + ".1");
        Image image2 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorGun.getName() + ".2")));
        image2.setName(scenarioEditorGun.getName() + ".2");
        Image image3 = new Image(new TextureRegion(
                AssetLoader.instance.units.assets.get(scenarioEditorGun.getName() + ".3")));
        image3.setName(scenarioEditorGun.getName() + ".3");
        Image image4 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorGun.getName() + ".4")));
        image4.setName(scenarioEditorGun.getName() + ".4");
        Image image5 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorGun.getName() + ".5")));
        image5.setName(scenarioEditorGun.getName() + ".5");
        Image image6 = new Image(new TextureRegion(AssetLoader.instance.units.assets.get(scenarioEditorGun.getName() + ".6")));
        image6.setName(scenarioEditorGun.getName() + ".6");
        image.setVisible(false);
        image2.setVisible(false);
        image3.setVisible(false);
        image4.setVisible(false);
        image5.setVisible(false);
        image6.setVisible(false);
        scenarioEditorGun.add(image);
        scenarioEditorGun.add(image2);
        scenarioEditorGun.add(image3);
        scenarioEditorGun.add(image4);
        scenarioEditorGun.add(image5);
        scenarioEditorGun.add(image6);
        scenarioEditorGun.setSize(164, 164);

        return scenarioEditorGun;
    }

    /**
     * Returns a new addition, not the argument. Only the type and display name are carried over,
     * and the display name keys both the texture and the new actor's name.
     */
    public ScenarioEditorMapAddition cloneMapAddition(ScenarioEditorMapAddition scenarioEditorMapAddition) {

        Image image = new Image(new TextureRegion(AssetLoader.instance.mapAdditions.assets.get(
                scenarioEditorMapAddition.getDisplayName())));
        image.setName(scenarioEditorMapAddition.getName());

        Image markerImage = new Image(new TextureRegion(AssetLoader.instance.unitMarkers.assets.get("selected")));
        markerImage.setVisible(false);
        ScenarioEditorMapAddition unit = new ScenarioEditorMapAddition();
        unit.add(image);
        unit.add(markerImage);
        unit.setName(scenarioEditorMapAddition.getDisplayName());
        unit.setType(scenarioEditorMapAddition.getType());
        unit.setDisplayName(scenarioEditorMapAddition.getDisplayName());
        // Hex-sized actors are 156 by 136, matching the 136-pixel row height used when placing
        // them.
        unit.setSize(156, 136);

        return unit;
    }

    /**
     * Adds the texture named by the objective's name, plus a hidden highlight, to the same
     * objective and returns it.
     */
    public ScenarioEditorObjective cloneMapObjective(ScenarioEditorObjective scenarioEditorObjective) {

        Image image = new Image(new TextureRegion(
                AssetLoader.instance.hexAssets.assets.get(scenarioEditorObjective.getName())));
        image.setName(scenarioEditorObjective.getName());
        Image highlightHex = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("highlighthex")));
        highlightHex.setVisible(false);
        // The highlight is added after the texture, so it draws over it when shown.
        scenarioEditorObjective.add(image);
        scenarioEditorObjective.add(highlightHex);
        scenarioEditorObjective.setSize(156, 136);

        return scenarioEditorObjective;
    }

    /**
     * Builds a new exit hex from the image named by the argument, a hidden highlight and the exit
     * marker. Only the nationality is carried over from the argument, and the name is built from
     * that nationality.
     */
    public ScenarioEditorExitHex cloneExitHex(ScenarioEditorExitHex scenarioEditorExitHex) {

        // The texture is chosen by the argument's name before the variable is pointed at a new
        // object below.
        Image image = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get(scenarioEditorExitHex.getName())));
        Image highlightHex = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("highlighthex")));
        highlightHex.setVisible(false);
        Image exit = new Image(new TextureRegion(AssetLoader.instance.hexAssets.assets.get("exitmap")));
        // The nationality is saved first because the variable is then replaced by a fresh object.
        String nationality = scenarioEditorExitHex.getNationality();
        scenarioEditorExitHex = new ScenarioEditorExitHex();
        scenarioEditorExitHex.setNationality(nationality);
        scenarioEditorExitHex.add(image);
        scenarioEditorExitHex.add(highlightHex);
        scenarioEditorExitHex.add(exit);
        // With nationality "axis", the name becomes axisobjective.
        scenarioEditorExitHex.setName(scenarioEditorExitHex.getNationality() + "objective");
        scenarioEditorExitHex.setSize(156, 136);

        return scenarioEditorExitHex;
    }
}
