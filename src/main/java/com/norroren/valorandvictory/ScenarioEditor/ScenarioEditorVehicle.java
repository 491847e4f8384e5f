/*
 * Holds one vehicle being placed in the scenario editor, read from a unit XML element and drawn as
 * a scene2d Stack. The constructor takes the file ID, unit type, side, movement and an optional
 * transport rating from the element. The editor later assigns a stack ID, hex location and facing.
 * saveUnit writes those placement values back out as a scenario unit entry, with passenger data
 * appended when the vehicle has it.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.utils.XmlReader;

public class ScenarioEditorVehicle extends Stack {


    /**
     * Key given by ScenarioEditorVehicleStack when the vehicle joins a hex stack; it is separate
     * from fileID, which comes from the XML.
     */
    private int ID;
    private String fileID;
    private String unitType;
    private String hexLocation;
    private String alignment;
    private int facing;
    private String transportrating;
    private ScenarioPassengerData scenarioPassengerData;
    private XmlReader.Element xmlUnit;
    private int movement;

    /**
     * The ID, unittype, alignment and movement children must be present: getChildByName returns
     * null for a missing child, and the chained getAttribute then fails. Movement must also parse
     * as an int.
     */
    public ScenarioEditorVehicle(XmlReader.Element vehicleDetails) {

        this.fileID = vehicleDetails.getChildByName("ID").getAttribute("value");
        this.unitType = vehicleDetails.getChildByName("unittype").getAttribute("value");
        // Only elements with a transportrating child get a ScenarioPassengerData, so saveUnit
        // writes passengers only for these unless one is set later.
        if (vehicleDetails.hasChild("transportrating")) {

            this.transportrating = vehicleDetails.getChildByName("transportrating").getAttribute("value");
            this.scenarioPassengerData = new ScenarioPassengerData();
        } else
            this.transportrating = "";

        this.xmlUnit = vehicleDetails;

        this.alignment = vehicleDetails.getChildByName("alignment").getAttribute("value");
        this.facing = 0;

        this.movement = Integer.parseInt(vehicleDetails.getChildByName("movement").getAttribute("value"));


    }

    public XmlReader.Element getUnitDetails() {

        return this.xmlUnit;

    }

    /**
     * Builds the entry by string concatenation, so setHexLocation should run first. For example,
     * file ID 12 at hex 0304 with facing 2 gives a unit block holding unitID 12, startlocation
     * 0304 and facing 2.
     */
    public String saveUnit() {

        String unitXML = "\t\t<unit>\n";
        unitXML += "\t\t\t<unitID value=\"" + this.fileID + "\"/>\n";
        unitXML += "\t\t\t<startlocation value=\"" + this.hexLocation + "\"/>\n";
        unitXML += "\t\t\t<facing value=\"" + this.facing + "\"/>\n";

        if (this.scenarioPassengerData != null) {

            unitXML += this.scenarioPassengerData.save();

        }


        unitXML += "\t\t</unit>\n";

        return unitXML;

    }

    /**
     * Only the exact, case-sensitive type string "Transport" counts as soft.
     */
    public boolean isSoftVehicle() {

        return this.unitType.equals("Transport");
    }


    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }


    public String getHexLocation() {
        return hexLocation;
    }

    public void setHexLocation(String hexLocation) {
        this.hexLocation = hexLocation;
    }

    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }


    public String getAlignment() {
        return alignment;
    }


    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public String getTransportrating() {
        return transportrating;
    }

    public ScenarioPassengerData getScenarioPassengerData() {
        return scenarioPassengerData;
    }

    public void setScenarioPassengerData(ScenarioPassengerData scenarioPassengerData) {
        this.scenarioPassengerData = scenarioPassengerData;
    }

    public int getMovement() {
        return movement;
    }
}
