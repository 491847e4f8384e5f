/*
 * Builds armoured-vehicle units from XML. loadAFVs lists the XML files in a local folder, and
 * loadUnitsFromXMLFile turns each unit element into an AFVUnit template stored by file ID.
 * createUnits turns scenario entries into live AFVUnits, taking templates from the state's units
 * layer rather than this factory's own map; it registers each vehicle with the state and adds its
 * graphics to the unit stage.
 */
package com.norroren.valorandvictory.Units;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.StateEngine;

import java.util.HashMap;
import java.util.Map;

public class UnitFactory {
    private StateEngine state;

    private final String tag = "UnitFactory::";
    /**
     * Resolved through Gdx.files.local, so the path is relative to local storage.
     */
    private String unitFolder = "/assets/counters/afvs";
    /**
     * Filled by loadUnitsFromXMLFile; a later unit with the same file ID replaces the earlier one.
     */
    private Map<String, BaseUnit> unitTemplates;

    public UnitFactory(StateEngine state) {
        this.unitTemplates = new HashMap<String, BaseUnit>();
        this.state = state;

    }


    /**
     * Each entry must have a unitID whose template exists in the state's library, or the chained
     * lookup fails. Only units whose type is exactly "AFV" are created; other types are skipped.
     */
    public void createUnits(Array<XmlReader.Element> items) {


        for (XmlReader.Element child : items) {
            // Obtain the ID of the unit to be created
            String ID = child.getChildByName("unitID").getAttribute("value");
            System.out.println("Looking up template for unit: " + ID );

            // Obtain the template for the unit from the unitTemplate
            XmlReader.Element unitData = state.getUnitsLayer().getUnitTemplates().getTemplate(ID).getUnitDetails();

            // check what type of unit it is.
            String type = unitData.getChildByName("unittype").getAttribute("value");

            if ( type.equals("AFV") ) {
                // Tanks and AFVS
                System.out.println("Found an AFV unit.");
                AFVUnit tank = new AFVUnit();
                tank.initializeUnit(unitData);
                state.setAFV(tank);

                state.getStages().getUnitStage().addActor(tank.getUnitGraphics());

            }

        }
    }

    public void loadAFVs()
    {
        Logger.getInstance().writeLogs(this.tag + "loadUnits");

        // The list("xml") call keeps only files with that suffix, and each one is loaded in the
        // order the listing returns.
        FileHandle fileHandle = Gdx.files.local(this.unitFolder);

        FileHandle[] files = fileHandle.list("xml");

        for (int i = 0; i < files.length; i++) {

            loadUnitsFromXMLFile(this.unitFolder + "/" + files[i].name());

        }
    }

    public void loadUnitsFromXMLFile(String file) {
        Logger.getInstance().writeLogs(this.tag + "loadUnitsFromXMLFile");
        FileHandle fileHandle = Gdx.files.local(file);

        XmlReader reader = new XmlReader();
        XmlReader.Element root = reader.parse(fileHandle);

        Array<XmlReader.Element> items = root.getChildrenByName("unit");

        // Each unit is wrapped on its own, so one bad entry is printed and skipped while the rest
        // still load; a failure to parse the file itself is not caught here.
        for (XmlReader.Element child : items) {
            try {
                    AFVUnit afv = new AFVUnit();
                    afv.initializeUnit(child);
                    this.unitTemplates.put(afv.getFileID(), afv);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for an unknown file ID.
     */
    public BaseUnit getTemplate(String fileId) {
        return this.unitTemplates.get(fileId);
    }
}
