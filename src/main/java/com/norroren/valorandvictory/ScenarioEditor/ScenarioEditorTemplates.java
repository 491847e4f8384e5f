/*
 * Loads unit and support-weapon templates from XML files once per run and keeps them in four maps
 * keyed by ID. getInstance builds the single instance on its first call, and the constructor then
 * scans four asset folders. The unit, vehicle and gun folders all feed the same parser, which
 * picks the target map from each element's unittype value rather than from the folder. Callers
 * then read the filled maps through the getters.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.norroren.valorandvictory.Units.AFVUnit;
import com.norroren.valorandvictory.Units.GunUnit;
import com.norroren.valorandvictory.Units.SupportWeapon;
import com.norroren.valorandvictory.Units.Unit;

import java.util.HashMap;
import java.util.Map;

public class ScenarioEditorTemplates {

    /*
        Holds templates of units and stores them in memory once that have been loaded once

        Templates are held in maps with their IDs as keys

     */
    private Map<String, Unit> unitTemplates = new HashMap<String, Unit>();
    /**
     * Keyed by the weapon's getID value; the other three maps use getFileID.
     */
    private Map<String, SupportWeapon> weaponTemplates = new HashMap<String, SupportWeapon>();
    /**
     * Filled by unittype "AFV" or "Transport", whichever folder the file came from.
     */
    private Map<String, AFVUnit> AFVTemplates = new HashMap<String, AFVUnit>();
    private Map<String, GunUnit> GunTemplates = new HashMap<String, GunUnit>();

    /**
     * Public and static, so it can also be read or replaced directly; getInstance only creates an
     * instance while this is null.
     */
    public static ScenarioEditorTemplates instance;

    /**
     * Private, so construction goes through getInstance. Load order matters only when two
     * templates share an ID in the same map, because the later put replaces the earlier one.
     */
    private ScenarioEditorTemplates() {
        loadUnits("/assets/counters/units");
        loadWeapons("/assets/counters/supportweapons");
        loadVehicles("/assets/counters/afvs");
        loadGuns("/assets/counters/guns");
    }

    /**
     * The first call reads every folder; later calls return the same object with its maps already
     * filled.
     */
    public static ScenarioEditorTemplates getInstance() {
        if (instance == null) {
            instance = new ScenarioEditorTemplates();
        }
        return instance;
    }

    /*
        Loads unit templates based on the filenames
     */
    public void loadUnitsFromXMLFile(String file) {
        // A file that fails to parse throws here, outside the per-element try below, so the error
        // reaches the caller.
        FileHandle fileHandle = Gdx.files.local(file);
        XmlReader reader = new XmlReader();
        XmlReader.Element root = reader.parse(fileHandle);
        // Select all elements with the name "unit". Returns an Array<Element>.
        Array<XmlReader.Element> items = root.getChildrenByName("unit");
        // Each unit element is handled on its own, so one bad element is logged and skipped while
        // the rest still load.
        for (XmlReader.Element xmlUnit : items) {
            try {
                XmlReader.Element xmlUnittype = xmlUnit.getChildByName("unittype");
                String type = xmlUnittype.getAttribute("value");
                // For example, "AFV" and "Transport" go to AFVTemplates, "Gun" goes to
                // GunTemplates, and any other value, including "leader", goes to unitTemplates.
                if (type.equals("AFV") || type.equals("Transport")) {
                    AFVUnit tank = new AFVUnit();
                    tank.initializeUnit(xmlUnit);
                    AFVTemplates.put(tank.getFileID(), tank);
                } else {
                    if (type.equals("Gun")) {
                        GunUnit gun = new GunUnit();
                        gun.initializeUnit(xmlUnit);
                        GunTemplates.put(gun.getFileID(), gun);
                    } else {
                        Unit unit = new Unit();
                        unit.initializeUnit(xmlUnit);
                        unitTemplates.put(unit.getFileID(), unit);
                    }
                }
            }
            catch (Exception e) {
                Gdx.app.log("", e.toString());
            }
        }
    }

    /**
     * list("xml") keeps only files with that extension, and each one is passed on as folder plus
     * "/" plus its name.
     */
    private void loadUnits(String folder) {
        FileHandle fileHandle = Gdx.files.local(folder);
        FileHandle files[] = fileHandle.list("xml");
        for (int i = 0; i < files.length; i++) loadUnitsFromXMLFile(folder + "/" + files[i].name());
    }

    /**
     * Same steps as loadUnits; the map a template lands in is decided by its unittype, not by this
     * folder.
     */
    private void loadVehicles(String folder) {
        FileHandle fileHandle = Gdx.files.local(folder);
        FileHandle files[] = fileHandle.list("xml");
        for (int i = 0; i < files.length; i++) loadUnitsFromXMLFile(folder + "/" + files[i].name());
    }

    private void loadGuns(String folder) {
        FileHandle fileHandle = Gdx.files.local(folder);
        FileHandle files[] = fileHandle.list("xml");
        for (int i = 0; i < files.length; i++) loadUnitsFromXMLFile(folder + "/" + files[i].name());
    }

    private void loadWeapons(String folder) {
        FileHandle fileHandle = Gdx.files.local(folder);
        FileHandle files[] = fileHandle.list("xml");
        for (int i = 0; i < files.length; i++) loadWeaponsFromXMLFile(folder + "/" + files[i].name());
    }

    /**
     * Reads "weapon" elements with a parser separate from the unit one, since weapons are built by
     * initializeSupportWeapon.
     */
    private void loadWeaponsFromXMLFile(String file) {
        FileHandle fileHandle = Gdx.files.local(file);
        XmlReader reader = new XmlReader();
        XmlReader.Element root = reader.parse(fileHandle);
        // Select all elements with the name "weapon". Returns an Array<Element>.
        Array<XmlReader.Element> items = root.getChildrenByName("weapon");
        // An element whose initialization throws is skipped without any log entry, and the loop
        // carries on.
        for (XmlReader.Element xmlWeapon : items) {
            try {
                SupportWeapon supportWeapon = new SupportWeapon();
                supportWeapon.initializeSupportWeapon(xmlWeapon);
                weaponTemplates.put(supportWeapon.getID(), supportWeapon);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each getter returns the map itself, so changes made by a caller are seen by every other user
     * of the instance.
     */
    public Map<String, Unit> getUnitTemplates() {
        return unitTemplates;
    }

    public Map<String, SupportWeapon> getWeaponTemplates() {
        return weaponTemplates;
    }

    public Map<String, AFVUnit> getAFVTemplates() {
        return AFVTemplates;
    }

    public Map<String, GunUnit> getGunTemplates() {
        return GunTemplates;
    }
}
