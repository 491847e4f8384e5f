package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.utils.XmlReader;

/**
 * Class used by the editor to store details of a unit
 */
public class ScenarioEditorUnit extends Stack {

    /**
     * Stores details about the units attributes like movement etc ie all the stuff in the XML unit file
     */
    private XmlReader.Element xmlUnit;

    /**
     * Support weapon
     */
    private Stack supportWeapon;

    /**
     * The ID of the unit
     */
    private String fileID;

    /**
     * is this a leader?
     */
    private boolean leader;

    private String unitType;

    /**
     * Which hex the unit is located in
     */
    private String hexPosition;

    /**
     * Which side this unit is on
     */
    private String alignment;

    /**
     * What weapon this unit had. ID is used to find the weapon.
     * If this unit doesn't use a weapon set it to value "0"
     */
    private String weaponID = "0";

    /*
    Pre-defined sort number to used to sort lists
     */
    private String sortOrder;

    private boolean isFullUnit = false;

    /**
     * Reads the unit's type, ID, alignment and half-unit flag from the XML element provided
     * @param unitDetails xml file that specifies the unit and also holds its attributes
     */
    public ScenarioEditorUnit(XmlReader.Element unitDetails){
        xmlUnit = unitDetails;

        unitType = unitDetails.getChildByName("unittype").getAttribute("value");
        // Only the exact lowercase value "leader" sets the flag.
        if (unitType.equals("leader")) {
            leader = true;
        }

        fileID = unitDetails.getChildByName("ID").getAttribute("value");
        alignment = unitDetails.getChildByName("alignment").getAttribute("value");
        // A fullsquadID value of "0" marks a unit that is not half of a squad, a full squad or a
        // leader; any other value leaves isFullUnit false.
        if (unitDetails.getChildByName("fullsquadID").getAttribute("value").equals("0")) {
            isFullUnit = true;
        }
    }

    /**
     * Builds one unit element indented to sit two levels deep in the scenario file. If hexPosition
     * was never set, the text "null" is written as the start location.
     */
    public String saveUnit (){
        String text = "";
        text += "\t\t\t<unitID value=\"" + fileID + "\"/>\n";
        text += "\t\t\t<startlocation value=\"" + hexPosition + "\"/>\n";
        text += "\t\t\t<supportweaponID value=\"" + weaponID + "\"/>\n";
        // The opening tag is prepended after the child lines are built, so the tags wrap them.
        text = "\t\t<unit>\n" + text;
        text += "\t\t</unit>\n";
        return text;
    }

    public XmlReader.Element getUnitDetails() {
        return xmlUnit;
    }

    public Stack getSupportWeapon() {
        return supportWeapon;
    }

    public void setSupportWeapon(Stack supportWeapon) {
        this.supportWeapon = supportWeapon;
    }

    /**
     * A support weapon must be set first. weaponID is reset to "0", the value meaning no weapon.
     */
    public void deleteSupportWeapon() {
        supportWeapon.remove();
        supportWeapon = null;
        weaponID = "0";
    }

    public String getfileID() {
        return fileID;
    }

    public void setfileID(String ID) {
        this.fileID = ID;
    }

    public boolean isLeader() {
        return leader;
    }

    public String getHexPosition() {
        return hexPosition;
    }

    public void setHexPosition(String hexPosition) {
        this.hexPosition = hexPosition;
    }

    public String getAlignment() {
        return alignment;
    }

    public String getWeaponID() {
        return weaponID;
    }

    public void setWeaponID(String weaponID) {
        this.weaponID = weaponID;
    }

    public String getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public boolean isFullUnit() {
        return isFullUnit;
    }
}
