/*
 * Builds a scenario as an XML string from the state held in the ScenarioDATA singleton, and writes
 * it along with a PNG preview image. Each of the three public entry points first runs
 * validateGameSave. Only when that passes does it call save(), write the files and post a popup
 * message. save() clears the eight order-of-battle count maps, then assembles the sections in a
 * fixed order. saveUnitInformation fills those maps while it writes each piece's XML, and saveOOB
 * reads them later, so the unit pass must run first. saveFiles writes to the editor's save
 * location and zips the result unless it is a draft. The private saveToGame writes to the game's
 * own scenario location and never zips.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.SupportWeapon;
import com.norroren.valorandvictory.Utilities.GamePreferences;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.text.StringEscapeUtils;

public class ScenarioEditorSaveScenario {
    private StateEngine stateEngine;
    /**
     * These eight maps count pieces per file ID, one set for each side. Leaders, infantry, support
     * weapons and vehicles each have their own map. save() replaces all eight with new empty maps,
     * saveUnitInformation adds to them, and saveOOB turns them into the alliesoob and axisoob
     * lists. They carry no meaning outside a single save() call.
     */
    private Map<String, Integer> axisLeaderOOB;
    private Map<String, Integer> axisUnitsOOB;
    private Map<String, Integer> axisVehiclesOOB;
    private Map<String, Integer> axisWeaponsOOB;
    private Map<String, Integer> alliedLeaderOOB;
    private Map<String, Integer> alliedUnitsOOB;
    private Map<String, Integer> alliedVehiclesOOB;
    private Map<String, Integer> alliedWeaponsOOB;

    public ScenarioEditorSaveScenario(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
    }

    /**
     * Same steps as saveDraft except for the popup key. draftVersion goes straight to saveFiles,
     * where false also zips the written scenario. Nothing is written if validation fails, and the
     * validation messages are left showing.
     */
    public void saveExport(boolean draftVersion){
        if(validateGameSave()) {
            saveFiles(draftVersion, save());
            ScenarioEditorMessagePopUp.getInstance().updateText("scenariozipfile");
        }
    }

    /**
     * Same path as saveExport. The caller's draftVersion still decides whether saveFiles zips, and
     * only the popup key differs.
     */
    public void saveDraft(boolean draftVersion){
        if(validateGameSave()) {
            saveFiles(draftVersion, save());
            ScenarioEditorMessagePopUp.getInstance().updateText("scenarioeditsave");
        }
    }

    /**
     * Writes to the game's scenario location through the private overload, so no zip is ever made.
     * As with the other entry points, a failed validation skips both the write and the success
     * popup.
     */
    public void saveToGame(){
        if(validateGameSave()) {
            saveToGame(save());
            ScenarioEditorMessagePopUp.getInstance().updateText("importedtogame");
        }
    }

    /**
     * Returns the whole document as one string. The top-level order is: unit pieces, map details
     * (additions, map objectives, map number), smoke, then scenario details. Scenario details hold
     * the description with the order of battle, one objective block, and the game settings.
     * Nothing is written to disk here.
     */
    private String save(){

        // The maps are replaced on every call because the fields live as long as this object.
        // Without this, a second save from the same editor would add its counts on top of the
        // first save's counts.
        axisLeaderOOB = new HashMap<>();
        axisUnitsOOB = new HashMap<>();
        axisWeaponsOOB = new HashMap<>();
        axisVehiclesOOB = new HashMap<>();
        alliedLeaderOOB = new HashMap<>();
        alliedUnitsOOB = new HashMap<>();
        alliedWeaponsOOB = new HashMap<>();
        alliedVehiclesOOB = new HashMap<>();

        // Built by plain string concatenation. Each helper returns a fragment that already
        // includes its own indentation and newline.
        String saveGame = "<scenario>" + "\n";

        //Save all of the unit data next
        saveGame += saveUnitInformation();

        //Now store all of the mapdetails
        saveGame += "\t" + "<mapdetails>" + "\n";

        //Map Additions
        saveGame += saveMapAdditions();

        //Objectives
        saveGame += saveMapObjectives();

        saveGame += "\t\t" + "<map>" + "\n";
        // The map number is written as a bare attribute value taken from ScenarioDATA.
        saveGame += "\t\t\t" + "<mapnumber value=\"" + ScenarioDATA.getInstance().getMapNumber() + "\"/>" + "\n";
        saveGame += "\t\t" + "</map>" + "\n";
        saveGame += "\t" + "</mapdetails>" + "\n";

        saveGame += saveSmokeDetails();

        //and the scenarioDetails data
        saveGame += "\t" + "<scenariodetails>" + "\n";

        //scenario description next
        saveGame += "\t\t" + "<description>" + "\n";

        // The title is XML-escaped because it sits inside a quoted attribute. For example, a title
        // of A & "B" is written as A &amp; &quot;B&quot;, which keeps the attribute well formed.
        saveGame += "\t\t\t" + "<name value=\"" + StringEscapeUtils.escapeXml11(ScenarioDATA.getInstance().getScenarioTitleText()) + "\"/>" + "\n";
        // Refers to the preview image by the save name with .png appended. For a save name of
        // hill339, the value is hill339.png.
        saveGame += "\t\t\t" + "<picture value=\"" + ScenarioDATA.getInstance().getSaveGameName() + ".png" + "\"/>" + "\n";

        saveGame += "\t\t\t" + "<introduction>" + "\n";
        // The introduction is escaped too, and written as element text on its own line without
        // indentation. Any newlines the user typed are kept inside the element.
        saveGame += StringEscapeUtils.escapeXml11(ScenarioDATA.getInstance().getScenarioDescText())  + "\n";
        saveGame += "\t\t\t" + "</introduction>" + "\n";

        // This must come after saveUnitInformation, because saveOOB only reads counts that the
        // unit pass has already filled in.
        saveGame += saveOOB();

        //Finish up ScenarioDescription
        saveGame += "\t\t" + "</description>" + "\n";

        //Save Hex Objectives
        if(ScenarioDATA.getInstance().isObjectiveScenario()){
            saveGame += saveHexObjectives();
        }
        //Save Exit Scenario Objectives
        else if(ScenarioDATA.getInstance().isExitScenario()){
            saveGame += saveExitHexes();
        }
        //Eliminate Scenario Objectives
        else {
            //<objective>
            // <type value="elimination"/>
            //<attacker value="allied"/>
            //<attacker value="axis"/>
            //<data value=""/>
            //</objective>
            saveGame += "\t\t" + "<objective>" + "\n";
            // An elimination objective has no location data, so its data attribute is written
            // empty. The only choice is which side attacks.
            saveGame += "\t\t\t" + "<type value=\"elimination\"/>" + "\n";
            if(ScenarioDATA.getInstance().isAlliedAttacker()){
                saveGame += "\t\t\t" + "<attacker value=\"allied\"/>" + "\n";
            }
            else {
                saveGame += "\t\t\t" + "<attacker value=\"axis\"/>" + "\n";
            }
            saveGame += "\t\t\t" + "<data value=\"\"/>" + "\n";
            saveGame += "\t\t" + "</objective>" + "\n";
        }
        //now the Gamedetails data
        saveGame += saveGameDetails();

        saveGame += "\t" + "</scenariodetails>" + "\n";
        saveGame += "</scenario>";

        return saveGame;
    }

    /*
     *   <objective>
            <type value="exit"/>
            <attacker value="allied"/>
            <exithexes>
             <exithex value="2025"/>
            </exithexes>
            <exitunit value="US_1_Rifle_Squad" count="0"/>
            <exitsquad value="0" count="0"/>
            <exitvehicle value="0" count="0"/>
            <exitafv value="US_1_HF_HE_Bazooka_Half-track" count="0"/>
         </objective>
     * */

    private String saveExitHexes(){
        String saveGame = "";
        saveGame += "\t\t" + "<objective>"                                                                                                +"\n";
        saveGame += "\t\t\t" + "<type value=\"exit\"/>"                                                                                                   +"\n";
        if(ScenarioDATA.getInstance().isAlliedAttacker()) {
            saveGame += "\t\t\t" + "<attacker value=\"allied\"/>"                                                                                                +"\n";
        }
        else {
            saveGame += "\t\t\t\t" + "<attacker value=\"axis\"/>"                                                                                                +"\n";
        }
        saveGame += "\t\t\t" + "<exithexes>"                                                                                                    +"\n";
        for(ScenarioEditorExitHex scenarioEditorExitHex : ScenarioDATA.getInstance().getMapExitHexes().values()){
            saveGame += "\t\t\t\t" + "<exithex value=\"" + scenarioEditorExitHex.getHexLocation() + "\"/>"   +"\n";
        }
        saveGame += "\t\t\t" + "</exithexes>"                                                                                                   +"\n";
        saveGame += "\t\t\t" + "<exitunit value=\"" + ScenarioDATA.getInstance().getExitunit() +"\" count=\"0\"/>"                                   +"\n";
        saveGame += "\t\t\t" + "<exitsquad value=\"0\" count=\"0\"/>"                                                                   +"\n";
        saveGame += "\t\t\t" + "<exitvehicle value=\"0\" count=\"0\"/>"                                                                   +"\n";
        saveGame += "\t\t\t" + "<exitafv value=\"" + ScenarioDATA.getInstance().getExitafv() + "\" count=\"0\"/>"                                   +"\n";
        saveGame += "\t\t" + "</objective>"                                                                                               +"\n";

        return saveGame;
    }

    /**
     * Writes the hex objective for scenario details. It has one objectivehex per map objective,
     * with the hex as location and the objective's nationality as owner. For example, an objective
     * at 0806 held by axis gives location="0806" owner="axis". Validation ensures the list has at
     * least one entry.
     */
    private String saveHexObjectives(){
        String saveGame = "";
        //<objective>
        //	<type value="hex"/>
        //	<objectivehexes>
        //		<objectivehex location="0806" owner="axis"/>
        //		<objectivehex location="1912" owner="allied"/>
        //	</objectivehexes>
        //	<attacker value="axis"/>
        //</objective>
        saveGame += "<objective>" + "\n";
        saveGame += "\t" + "<type value=\"hex\"/>"                                                                                                    +"\n";
        saveGame += "\t" + "<objectivehexes>"                                                                                                   +"\n";
        for(ScenarioEditorObjective scenarioEditorObjective : ScenarioDATA.getInstance().getMapObjectives().values()){
            saveGame += "\t\t" + "<objectivehex location=\"" + scenarioEditorObjective.getHexLocation() + "\" owner=\"" + scenarioEditorObjective.getNationality() + "\"/>"   +"\n";
        }
        saveGame += "\t" + "</objectivehexes>"                                                                                                  +"\n";

        if(ScenarioDATA.getInstance().isAlliedAttacker()) {
            saveGame += "\t\t\t" + "<attacker value=\"allied\"/>"                                                                                                +"\n";
        }
        else {
            saveGame += "\t\t\t" + "<attacker value=\"axis\"/>"                                                                                                +"\n";
        }
        saveGame += "</objective>"                                                                                                              +"\n";

        return saveGame;
    }

    /**
     * Walks the allied unit stacks, then the allied vehicle stacks, then does the same for the
     * axis side. Each piece's XML comes from its own saveUnit(). Each piece is also tallied by
     * file ID: the first sighting stores 1 and each later one adds 1. For example, two rifle
     * squads with the same ID, in different stacks, end with that ID at 2.
     */
    private String saveUnitInformation(){
        String saveGame = "";
        saveGame += "\t" + "<alliedunits>" + "\n";
        for(ScenarioEditorUnitStack unitStack : ScenarioDATA.getInstance().getAlliedUnitsInPlay().values()) {
            for (ScenarioEditorUnit unit : unitStack.getUnits().values()) {
                saveGame += unit.saveUnit();
                // A leader on the board adds 1 to its file ID's count. A
                // passenger leader with the same ID found later then adds 1 to that entry.
                if (unit.isLeader()) {
                    alliedLeaderOOB.put(unit.getfileID(), alliedLeaderOOB.containsKey(unit.getfileID()) ? alliedLeaderOOB.get(unit.getfileID()) + 1 : 1);
                } else if (alliedUnitsOOB.containsKey(unit.getfileID())) {
                    alliedUnitsOOB.put(unit.getfileID(), alliedUnitsOOB.get(unit.getfileID()) + 1);
                } else {
                    alliedUnitsOOB.put(unit.getfileID(), 1);
                }
                // A unit carrying a support weapon adds that weapon to the weapons map. The
                // weapon's ID is read from the SupportWeapon stored as the actor's user object.
                // The cast requires that user object to be a SupportWeapon, or a
                // ClassCastException ends the save.
                if (unit.getSupportWeapon() != null) {
                    String id = ((SupportWeapon) unit.getSupportWeapon().getUserObject()).getID();
                    if (alliedWeaponsOOB.containsKey(((SupportWeapon) unit.getSupportWeapon().getUserObject()).getID())) {
                        alliedWeaponsOOB.put(((SupportWeapon) unit.getSupportWeapon().getUserObject()).getID(), alliedWeaponsOOB.get(((SupportWeapon) unit.getSupportWeapon().getUserObject()).getID()) + 1);
                    } else {
                        alliedWeaponsOOB.put(((SupportWeapon) unit.getSupportWeapon().getUserObject()).getID(), 1);
                    }
                }
            }
        }

        for(ScenarioEditorVehicleStack vehicleStack : ScenarioDATA.getInstance().getAlliedVehicleInPlay().values()) {
            for (ScenarioEditorVehicle vehicle : vehicleStack.getUnits().values()) {
                saveGame += vehicle.saveUnit();
                // Every vehicle on the board is counted by its own file ID, whether or not it
                // carries passengers.
                if (alliedVehiclesOOB.containsKey(vehicle.getFileID())) {
                    alliedVehiclesOOB.put(vehicle.getFileID(), alliedVehiclesOOB.get(vehicle.getFileID()) + 1);
                }
                else {
                    alliedVehiclesOOB.put(vehicle.getFileID(), 1);
                }
                // Passengers are not written as separate pieces in this method, but each filled
                // slot still counts toward the order of battle. There are two leader slots, two
                // squad slots, two weapon slots and one gun slot, and each is checked on its own.
                // For example, a vehicle carrying a leader and a squad adds 1 to each of those
                // IDs.
                if (vehicle.getScenarioPassengerData() != null) {
                    if(vehicle.getScenarioPassengerData().hasLeader()){
                        if (alliedLeaderOOB.containsKey(vehicle.getScenarioPassengerData().getLeaderID())) {
                            alliedLeaderOOB.put(vehicle.getScenarioPassengerData().getLeaderID(), alliedLeaderOOB.get(vehicle.getScenarioPassengerData().getLeaderID()) + 1);
                        } else {
                            alliedLeaderOOB.put(vehicle.getScenarioPassengerData().getLeaderID(), 1);
                        }
                    }
                    if(vehicle.getScenarioPassengerData().hasSquad()){
                        if (alliedUnitsOOB.containsKey(vehicle.getScenarioPassengerData().getSquadID())) {
                            alliedUnitsOOB.put(vehicle.getScenarioPassengerData().getSquadID(), alliedUnitsOOB.get(vehicle.getScenarioPassengerData().getSquadID()) + 1);
                        } else {
                            alliedUnitsOOB.put(vehicle.getScenarioPassengerData().getSquadID(), 1);
                        }
                    }
                    if(vehicle.getScenarioPassengerData().hasLeader2()){
                        if (alliedLeaderOOB.containsKey(vehicle.getScenarioPassengerData().getLeader2ID())) {
                            alliedLeaderOOB.put(vehicle.getScenarioPassengerData().getLeader2ID(), alliedLeaderOOB.get(vehicle.getScenarioPassengerData().getLeader2ID()) + 1);
                        } else {
                            alliedLeaderOOB.put(vehicle.getScenarioPassengerData().getLeader2ID(), 1);
                        }
                    }
                    if(vehicle.getScenarioPassengerData().hasSquad2()){
                        if (alliedUnitsOOB.containsKey(vehicle.getScenarioPassengerData().getSquad2ID())) {
                            alliedUnitsOOB.put(vehicle.getScenarioPassengerData().getSquad2ID(), alliedUnitsOOB.get(vehicle.getScenarioPassengerData().getSquad2ID()) + 1);
                        } else {
                            alliedUnitsOOB.put(vehicle.getScenarioPassengerData().getSquad2ID(), 1);
                        }
                    }
                    if(vehicle.getScenarioPassengerData().hasWeapon()){
                        if (alliedWeaponsOOB.containsKey(vehicle.getScenarioPassengerData().getWeaponID())) {
                            alliedWeaponsOOB.put(vehicle.getScenarioPassengerData().getWeaponID(), alliedWeaponsOOB.get(vehicle.getScenarioPassengerData().getWeaponID()) + 1);
                        } else {
                            alliedWeaponsOOB.put(vehicle.getScenarioPassengerData().getWeaponID(), 1);
                        }
                    }
                    if(vehicle.getScenarioPassengerData().hasWeapon2()){
                        if (alliedWeaponsOOB.containsKey(vehicle.getScenarioPassengerData().getWeapon2ID())) {
                            alliedWeaponsOOB.put(vehicle.getScenarioPassengerData().getWeapon2ID(), alliedWeaponsOOB.get(vehicle.getScenarioPassengerData().getWeapon2ID()) + 1);
                        } else {
                            alliedWeaponsOOB.put(vehicle.getScenarioPassengerData().getWeapon2ID(), 1);
                        }
                    }
                    // A carried gun is counted in the vehicles map, not the weapons map. As a
                    // result, saveOOB writes it with the same .1 suffix that vehicles get.
                    if(vehicle.getScenarioPassengerData().hasGun()){
                        if (alliedVehiclesOOB.containsKey(vehicle.getScenarioPassengerData().getGunID())) {
                            alliedVehiclesOOB.put(vehicle.getScenarioPassengerData().getGunID(), alliedVehiclesOOB.get(vehicle.getScenarioPassengerData().getGunID()) + 1);
                        } else {
                            alliedVehiclesOOB.put(vehicle.getScenarioPassengerData().getGunID(), 1);
                        }
                    }
                }
            }
        }

        saveGame += "\t" + "</alliedunits>" + "\n";

        saveGame += "\t" + "<axisunits>" + "\n";
        // The axis pass mirrors the allied one, using the same counting rules but writing into the
        // axis maps. Its output goes inside axisunits.
        for(ScenarioEditorUnitStack unitStack : ScenarioDATA.getInstance().getAxisUnitsInPlay().values()) {
            for (ScenarioEditorUnit unit : unitStack.getUnits().values()) {
                saveGame += unit.saveUnit();
                if (unit.isLeader()) {
                    // As on the allied side, a board leader adds 1 to its count.
                    axisLeaderOOB.put(unit.getfileID(), axisLeaderOOB.containsKey(unit.getfileID()) ? axisLeaderOOB.get(unit.getfileID()) + 1 : 1);
                } else if (axisUnitsOOB.containsKey(unit.getfileID())) {
                    axisUnitsOOB.put(unit.getfileID(), axisUnitsOOB.get(unit.getfileID()) + 1);
                } else {
                    axisUnitsOOB.put(unit.getfileID(), 1);
                }
                if (unit.getSupportWeapon() != null) {
                    String id = ((SupportWeapon) unit.getSupportWeapon().getUserObject()).getID();
                    if (axisWeaponsOOB.containsKey(((SupportWeapon) unit.getSupportWeapon().getUserObject()).getID())) {
                        axisWeaponsOOB.put(((SupportWeapon) unit.getSupportWeapon().getUserObject()).getID(), axisWeaponsOOB.get(((SupportWeapon) unit.getSupportWeapon().getUserObject()).getID()) + 1);
                    } else {
                        axisWeaponsOOB.put(((SupportWeapon) unit.getSupportWeapon().getUserObject()).getID(), 1);
                    }
                }
            }
        }

        for(ScenarioEditorVehicleStack vehicleStack : ScenarioDATA.getInstance().getAxisVehicleInPlay().values()) {
            for (ScenarioEditorVehicle vehicle : vehicleStack.getUnits().values()) {
                saveGame += vehicle.saveUnit();
                if (axisVehiclesOOB.containsKey(vehicle.getFileID())) {
                    axisVehiclesOOB.put(vehicle.getFileID(), axisVehiclesOOB.get(vehicle.getFileID()) + 1);
                }
                else {
                    axisVehiclesOOB.put(vehicle.getFileID(), 1);
                }
                if (vehicle.getScenarioPassengerData() != null) {
                    if(vehicle.getScenarioPassengerData().hasLeader()){
                        if (axisLeaderOOB.containsKey(vehicle.getScenarioPassengerData().getLeaderID())) {
                            axisLeaderOOB.put(vehicle.getScenarioPassengerData().getLeaderID(), axisLeaderOOB.get(vehicle.getScenarioPassengerData().getLeaderID()) + 1);
                        } else {
                            axisLeaderOOB.put(vehicle.getScenarioPassengerData().getLeaderID(), 1);
                        }
                    }
                    if(vehicle.getScenarioPassengerData().hasSquad()){
                        if (axisUnitsOOB.containsKey(vehicle.getScenarioPassengerData().getSquadID())) {
                            axisUnitsOOB.put(vehicle.getScenarioPassengerData().getSquadID(), axisUnitsOOB.get(vehicle.getScenarioPassengerData().getSquadID()) + 1);
                        } else {
                            axisUnitsOOB.put(vehicle.getScenarioPassengerData().getSquadID(), 1);
                        }
                    }
                    if(vehicle.getScenarioPassengerData().hasLeader2()){
                        if (axisLeaderOOB.containsKey(vehicle.getScenarioPassengerData().getLeader2ID())) {
                            axisLeaderOOB.put(vehicle.getScenarioPassengerData().getLeader2ID(), axisLeaderOOB.get(vehicle.getScenarioPassengerData().getLeader2ID()) + 1);
                        } else {
                            axisLeaderOOB.put(vehicle.getScenarioPassengerData().getLeader2ID(), 1);
                        }
                    }
                    if(vehicle.getScenarioPassengerData().hasSquad2()){
                        if (axisUnitsOOB.containsKey(vehicle.getScenarioPassengerData().getSquad2ID())) {
                            axisUnitsOOB.put(vehicle.getScenarioPassengerData().getSquad2ID(), axisUnitsOOB.get(vehicle.getScenarioPassengerData().getSquad2ID()) + 1);
                        } else {
                            axisUnitsOOB.put(vehicle.getScenarioPassengerData().getSquad2ID(), 1);
                        }
                    }
                    if(vehicle.getScenarioPassengerData().hasWeapon()){
                        if (axisWeaponsOOB.containsKey(vehicle.getScenarioPassengerData().getWeaponID())) {
                            axisWeaponsOOB.put(vehicle.getScenarioPassengerData().getWeaponID(), axisWeaponsOOB.get(vehicle.getScenarioPassengerData().getWeaponID()) + 1);
                        } else {
                            axisWeaponsOOB.put(vehicle.getScenarioPassengerData().getWeaponID(), 1);
                        }
                    }
                    if(vehicle.getScenarioPassengerData().hasWeapon2()){
                        if (axisWeaponsOOB.containsKey(vehicle.getScenarioPassengerData().getWeapon2ID())) {
                            axisWeaponsOOB.put(vehicle.getScenarioPassengerData().getWeapon2ID(), axisWeaponsOOB.get(vehicle.getScenarioPassengerData().getWeapon2ID()) + 1);
                        } else {
                            axisWeaponsOOB.put(vehicle.getScenarioPassengerData().getWeapon2ID(), 1);
                        }
                    }
                    if(vehicle.getScenarioPassengerData().hasGun()){
                        if (axisVehiclesOOB.containsKey(vehicle.getScenarioPassengerData().getGunID())) {
                            axisVehiclesOOB.put(vehicle.getScenarioPassengerData().getGunID(), axisVehiclesOOB.get(vehicle.getScenarioPassengerData().getGunID()) + 1);
                        } else {
                            axisVehiclesOOB.put(vehicle.getScenarioPassengerData().getGunID(), 1);
                        }
                    }
                }
            }
        }
        saveGame += "\t" + "</axisunits>" + "\n";
        return saveGame;
    }

    /**
     * Writes one addition block per map addition, with its hex, type and display name. If there
     * are no additions, the result is an empty string and map details start directly with the
     * objectives.
     */
    private String saveMapAdditions(){
        String saveGame = "";
        for(ScenarioEditorMapAddition scenarioEditorMapAddition : ScenarioDATA.getInstance().getMapAdditionsInPlay().values()){
            //<addition>
            //<hex value="2723"/>
            //<type value="hill"/>
            //<displayname value="Hill 339"/>
            //</addition>
            saveGame += "\t\t" + "<addition>" + "\n";
            saveGame += "\t\t\t" + "<hex value=\"" + scenarioEditorMapAddition.getHexLocation() + "\"/>" + "\n";
            saveGame += "\t\t\t" + "<type value=\"" + scenarioEditorMapAddition.getType() + "\"/>" + "\n";
            saveGame += "\t\t\t" + "<displayname value=\"" + scenarioEditorMapAddition.getDisplayName() + "\"/>" + "\n";
            saveGame += "\t\t" + "</addition>" + "\n";
        }
        return saveGame;
    }

    /**
     * Every map objective is written here, whatever the scenario type. who and currentowner both
     * take the objective's nationality, so each objective starts out held by the side it was
     * placed for. saveHexObjectives writes the same objectives a second time only for objective
     * scenarios.
     */
    private String saveMapObjectives(){
        String saveGame = "";
        //<objective>
        //      <type value="hex"/>
        //      <who value="axis"/>
        //      <currentowner value="axis"/>
        //      <data value="0806"/>
        //</objective>
        for(ScenarioEditorObjective scenarioEditorObjective : ScenarioDATA.getInstance().getMapObjectives().values()){
            saveGame += "\t\t" + "<objective>" + "\n";
            saveGame += "\t\t\t" + "<type value=\"hex\"/>" + "\n";
            saveGame += "\t\t\t" + "<who value=\"" + scenarioEditorObjective.getNationality() + "\"/>" + "\n";
            saveGame += "\t\t\t" + "<currentowner value=\"" + scenarioEditorObjective.getNationality() + "\"/>" + "\n";
            saveGame += "\t\t\t" + "<data value=\"" + scenarioEditorObjective.getHexLocation() + "\"/>" + "\n";
            saveGame += "\t\t" + "</objective>" + "\n";
        }
        return saveGame;
    }

    /**
     * Lists each side's counts in group order: leaders, then units, then weapons, then vehicles.
     * Within a group, the order follows HashMap iteration, so it is not fixed between runs. Each
     * entry gives the file ID as image and the count as number. For example, an ID counted twice
     * becomes image="ID" number="2".
     */
    private String saveOOB(){
        String saveGame = "";
        String nationality;

        // nationality is assigned for each side, but no line in this method reads it. The output
        // depends only on the maps.
        nationality = ScenarioDATA.getInstance().getAlliedCountry();

        saveGame += "\t\t\t" + "<alliesoob>" + "\n";

        for(Map.Entry<String, Integer> map : alliedLeaderOOB.entrySet()){
            saveGame += "\t\t\t\t" + "<unit image=\"" + map.getKey() + "\" number=\"" + map.getValue() + "\"/>" + "\n";
        }

        for(Map.Entry<String, Integer> map : alliedUnitsOOB.entrySet()){
            saveGame += "\t\t\t\t" + "<unit image=\"" + map.getKey() + "\" number=\"" + map.getValue() + "\"/>" + "\n";
        }

        for(Map.Entry<String, Integer> map : alliedWeaponsOOB.entrySet()){
            saveGame += "\t\t\t\t" + "<unit image=\"" + map.getKey() + "\" number=\"" + map.getValue() + "\"/>" + "\n";
        }

        for(Map.Entry<String, Integer> map : alliedVehiclesOOB.entrySet()){
            // Only vehicle entries get .1 appended to the key. A vehicle ID V counted 3 times is
            // written as image="V.1" number="3". Carried guns counted in this map get the same
            // suffix.
            saveGame += "\t\t\t\t" + "<unit image=\"" + map.getKey() + ".1" + "\" number=\"" + map.getValue() + "\"/>" + "\n";
        }

        saveGame += "\t\t\t" + "</alliesoob>" + "\n";


        nationality = ScenarioDATA.getInstance().getAxisCountry();

        saveGame += "\t\t\t" + "<axisoob>" + "\n";

        for(Map.Entry<String, Integer> map : axisLeaderOOB.entrySet()){
            saveGame += "\t\t\t\t" + "<unit image=\"" + map.getKey() + "\" number=\"" + map.getValue() + "\"/>" + "\n";
        }

        for(Map.Entry<String, Integer> map : axisUnitsOOB.entrySet()){
            saveGame += "\t\t\t\t" + "<unit image=\"" + map.getKey() + "\" number=\"" + map.getValue() + "\"/>" + "\n";
        }

        for(Map.Entry<String, Integer> map : axisWeaponsOOB.entrySet()){
            saveGame += "\t\t\t\t" + "<unit image=\"" + map.getKey() + "\" number=\"" + map.getValue() + "\"/>" + "\n";
        }

        for(Map.Entry<String, Integer> map : axisVehiclesOOB.entrySet()){
            saveGame += "\t\t\t\t" + "<unit image=\"" + map.getKey() + ".1" + "\" number=\"" + map.getValue() + "\"/>" + "\n";
        }

        saveGame += " " + "\t\t\t" + "</axisoob>" + "\n";
        return saveGame;
    }

    /**
     * Writes the smoke count for each side, with allied first and axis second. The values are
     * taken from ScenarioDATA without any change.
     */
    private String saveSmokeDetails(){
        String saveGame = "";
        saveGame += "\t\t" + "<smoke>" + "\n";
        saveGame += "\t\t\t" + "<allied>" + "\n";
        saveGame += "\t\t\t\t" + "<count value=\"" + ScenarioDATA.getInstance().getAlliedSmoke() + "\"/>" + "\n";
        saveGame += "\t\t\t" + "</allied>" + "\n";
        saveGame += "\t\t\t" + "<axis>" + "\n";
        saveGame += "\t\t\t\t" + "<count value=\"" + ScenarioDATA.getInstance().getAxisSmoke() + "\"/>" + "\n";
        saveGame += "\t\t\t" + "</axis>" + "\n";
        saveGame += "\t\t" + "</smoke>" + "\n";
        return saveGame;
    }

    /**
     * Writes the game settings. startingplayer and currentplayer both come from isAlliedStart, and
     * currentturn is fixed at 0. Together these make a newly loaded scenario begin at turn 0 with
     * the starting side to move. The save name is repeated here so the document also records it in
     * game details.
     */
    private String saveGameDetails(){
        String saveGame = "";
        saveGame += "\t\t" + "<game>" + "\n";
        //<country allies="us" axis="german"/>
        saveGame += "\t\t\t" + "<country allies=\"" + ScenarioDATA.getInstance().getAlliedCountry() + "\" axis=\"" + ScenarioDATA.getInstance().getAxisCountry()  + "\"/>" + "\n";
        saveGame += "\t\t\t" + "<weather value=\"" + ScenarioDATA.getInstance().getWeather() + "\"/>" + "\n";
        saveGame += "\t\t\t" + "<length value=\"" + ScenarioDATA.getInstance().getGameTurns() + "\"/>" + "\n";

        if(ScenarioDATA.getInstance().isAlliedStart()){
            saveGame += "\t\t\t" + "<startingplayer value=\"allied\"/>" + "\n";
        }
        else {
            saveGame += "\t\t\t" + "<startingplayer value=\"axis\"/>" + "\n";
        }
        saveGame += "\t\t\t" + "<currentturn value=\"0\"/>" + "\n";
        if(ScenarioDATA.getInstance().isAlliedStart()){
            saveGame += "\t\t\t" + "<currentplayer value=\"allied\"/>" + "\n";
        }
        else {
            saveGame += "\t\t\t" + "<currentplayer value=\"axis\"/>" + "\n";
        }
        saveGame += "\t\t\t" + "<savegamename value=\""+ ScenarioDATA.getInstance().getSaveGameName() + "\"/>" + "\n";

        saveGame += "\t\t" + "</game>" + "\n";
        return saveGame;
    }

    /**
     * Writes the XML, then the preview PNG, then the zip if requested. Both file locations are
     * derived from the save name through GamePreferences. Validation has already rejected a null
     * or empty name before this method runs.
     */
    private void saveFiles(boolean draftVersion, String saveGame){

        FileHandle saveLocationDAT = GamePreferences.getSaveScenarioDATFileLocation(ScenarioDATA.getInstance().getSaveGameName());
        FileHandle saveLocationPNG = GamePreferences.getSaveScenarioPNGFileLocation(ScenarioDATA.getInstance().getSaveGameName());

        // Passing false means the file is replaced, not appended to, so saving the same name again
        // overwrites the earlier scenario.
        saveLocationDAT.writeString(saveGame, false);

        // The preview is always the scenario editor asset named default, not a picture of the
        // current map.
        TextureRegion tr = new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("default"));

        TextureData textureData = tr.getTexture().getTextureData();
        // The texture data must be prepared before consumePixmap can return its pixels. Unprepared
        // data is prepared here rather than assumed ready.
        if (!textureData.isPrepared()) {
            textureData.prepare();
        }

        // The region may be only part of a larger texture. So a pixmap the size of the region is
        // made, and only the region's rectangle is copied from the full source starting at its x
        // and y. For a 64 by 64 region at 128,0, only those pixels are copied.
        Pixmap pixmap = new Pixmap(tr.getRegionWidth(), tr.getRegionHeight(), textureData.getFormat());
        Pixmap source = textureData.consumePixmap();
        pixmap.drawPixmap(source, 0, 0, tr.getRegionX(), tr.getRegionY(), tr.getRegionWidth(), tr.getRegionHeight());

        PixmapIO.writePNG(saveLocationPNG, pixmap);
        pixmap.dispose();
        // When disposePixmap returns true, the consumed pixmap belongs to this code and has to be
        // freed here. When it returns false, the pixmap stays with the texture data and must not
        // be disposed.
        if (textureData.disposePixmap()) {
            source.dispose();
        }

        // Only a non-draft save is zipped. The zip is made after both files are written, under the
        // same save name.
        if(!draftVersion) {
            //Now Zip the file
            ScenarioEditorZipScenario scenarioEditorZipScenario = new ScenarioEditorZipScenario();
            scenarioEditorZipScenario.zipFile(ScenarioDATA.getInstance().getSaveGameName());
        }
    }

    /**
     * Follows the same write and preview steps as saveFiles, but uses the game's scenario
     * locations from GamePreferences. It never creates a zip.
     */
    private void saveToGame(String saveGame){
        FileHandle saveLocationDAT = GamePreferences.getSaveScenarioToGameDATFileLocation(ScenarioDATA.getInstance().getSaveGameName());
        FileHandle saveLocationPNG = GamePreferences.getSaveScenarioToGamePNGFileLocation(ScenarioDATA.getInstance().getSaveGameName());

        saveLocationDAT.writeString(saveGame, false);

        TextureRegion tr = new TextureRegion(GameMenuLoader.instance.scenarioEditor.asset.get("default"));

        TextureData textureData = tr.getTexture().getTextureData();
        if (!textureData.isPrepared()) {
            textureData.prepare();
        }

        Pixmap pixmap = new Pixmap(tr.getRegionWidth(), tr.getRegionHeight(), textureData.getFormat());
        Pixmap source = textureData.consumePixmap();
        pixmap.drawPixmap(source, 0, 0, tr.getRegionX(), tr.getRegionY(), tr.getRegionWidth(), tr.getRegionHeight());

        PixmapIO.writePNG(saveLocationPNG, pixmap);
        pixmap.dispose();
        if (textureData.disposePixmap()) {
            source.dispose();
        }
    }

    /**
     * Runs every check rather than stopping at the first failure, so each failing check calls
     * updateText in turn. A missing or empty save name is rejected.
     */
    private boolean validateGameSave(){
        // Starts as true, and any failed check clears it. A single failure is enough to block the
        // save, even if the other checks pass.
        boolean validGame = true;

        if(ScenarioDATA.getInstance().getSaveGameName() == null || ScenarioDATA.getInstance().getSaveGameName().isEmpty()){
            validGame = false;
            ScenarioEditorMessagePopUp.getInstance().updateText("saveerror1");
        }

        // An objective scenario needs at least one map objective. Without this check,
        // saveHexObjectives would write an empty objectivehexes list.
        if(ScenarioDATA.getInstance().isObjectiveScenario() && ScenarioDATA.getInstance().getMapObjectives().isEmpty()){
            validGame = false;
            ScenarioEditorMessagePopUp.getInstance().updateText("saveerror3");
        }

        if(ScenarioDATA.getInstance().isExitScenario() && ScenarioDATA.getInstance().getMapExitHexes().isEmpty()){
            validGame = false;
            ScenarioEditorMessagePopUp.getInstance().updateText("saveerror4");
        }
        return validGame;
    }
}
