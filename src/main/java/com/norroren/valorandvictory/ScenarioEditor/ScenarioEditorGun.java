/*
 * Holds one gun placed in the scenario editor, built from the unit's XML definition, and
 * serialises its placement back to XML. The constructor reads ID, alignment and movement from
 * child elements; "transportrating" is optional. Placement data (hex location, facing, the editor
 * ID) is set afterwards through setters. saveUnit writes only the file ID, start location and
 * facing.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.utils.XmlReader;
import com.norroren.valorandvictory.Units.TransportRating;

public class ScenarioEditorGun extends Stack {

    private int ID;
    private XmlReader.Element xmlUnit;
    private String hexLocation;
    private String fileID; //this one is for the file it came from
    private String alignment;
    private int facing;
    private int movement;
    private TransportRating transportRating;


    /**
     * The ID, alignment and movement children must exist, otherwise getChildByName returns null
     * and getAttribute throws. A movement value that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    public ScenarioEditorGun(XmlReader.Element vehicleDetails) {
        this.fileID = vehicleDetails.getChildByName("ID").getAttribute("value");
        this.xmlUnit = vehicleDetails;
        this.alignment = vehicleDetails.getChildByName("alignment").getAttribute("value");
        this.facing = 0;
        this.movement = Integer.parseInt(vehicleDetails.getChildByName("movement").getAttribute("value"));
        // When the element is absent, transportRating stays null.
        if(vehicleDetails.hasChild("transportrating")){
           String transportRatingString = vehicleDetails.getChildByName("transportrating").getAttribute("value");
           transportRating = TransportRating.fromString(transportRatingString);
        }

    }

    public XmlReader.Element getUnitDetails(){
        return xmlUnit;
    }

    /**
     * Produces "<unit>" wrapping three self-closing elements. A hexLocation that was never set is
     * written as the text "null".
     */
    public String saveUnit(){
        String text = "";
        text += "<unitID value=\"" + fileID + "\"/>\n";
        text += "<startlocation value=\"" + hexLocation + "\"/>\n";
        text += "<facing value=\"" + facing + "\"/>\n";


        text = "<unit>\n" + text;
        text += "</unit>\n";
        return text;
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

    public int getMovement() {
        return movement;
    }

    public TransportRating getTransportRating() {
        return transportRating;
    }
}
