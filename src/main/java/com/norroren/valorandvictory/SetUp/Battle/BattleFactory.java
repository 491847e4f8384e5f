/*
 * Builds the list of battles by scanning a scenarios folder for subfolders that hold a .btl XML
 * file. It parses the first such file in each folder into a Battle, taking the name and
 * description from the elements that match the StateEngine's language. The stored stateEngine
 * field must be set before any parsing runs, and loadBattles(StateEngine) sets it first. The
 * single-argument overload relies on an earlier call having done so. The custom battle folder is
 * added after the scanned ones, so it is always last in the sequence.
 */
package com.norroren.valorandvictory.SetUp.Battle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.XmlReader;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.GamePreferences;

public class BattleFactory {
    
    /**
     * Assigned by loadBattles(StateEngine) and kept across calls; createBattle reads the language
     * from it.
     */
    private StateEngine stateEngine;

    /**
     * Loads all battles using a StateEngine
     * 
     * @param stateEngine StateEngine 
     * @return Battles object
     */
    public Battles loadBattles(StateEngine stateEngine) {
        // This must come before either load call below, because every createBattle call reads the
        // language through this field.
        this.stateEngine = stateEngine;
        // The scenarios location is reduced to its path string and then resolved again as a local
        // file by the overload below.
        Battles battles = loadBattles(GamePreferences.getScenariosLocation().path());
        // The custom location is passed as a handle as it stands, so it keeps its own file type.
        // It yields null when it is not a folder or holds no .btl file.
        Battle battle = loadBattle(GamePreferences.getCustomBattleLocation());
        if (battle != null)
            battles.addBattle(battle);
        return battles;
    }

    /**
     * Loads the battles from a file location
     * 
     * @param scenarioFilePath The location of the scenarios
     * @return Battles object
     */
    public Battles loadBattles(String scenarioFilePath) {
        FileHandle scenarioFolder = Gdx.files.local(scenarioFilePath);
        FileHandle[] allFiles = scenarioFolder.list();
        Battles battles = new Battles();
        // Every entry is tried, and loadBattle returns null for plain files and for folders
        // without a .btl file, so those are skipped.
        for (int i = 0; i < allFiles.length; i++) {
            FileHandle file = allFiles[i];
            Battle battle = loadBattle(file);
            if (battle != null)
                battles.addBattle(battle);
        }
        return battles;
    }

    /**
     * Returns a Battle only for a directory that lists at least one file ending in "btl". When
     * several match, only the first in listing order is used, and that order comes from the file
     * system.
     */
    private Battle loadBattle(FileHandle file) {
        Battle battle = null;
        if (file.isDirectory()) {
            FileHandle[] battleFiles = file.list("btl");
            if (battleFiles.length > 0) {
                battle = createBattle(file, battleFiles[0]);
            }
        }
        return battle;
    }

    /**
     * The picture element is shared by all languages, while the name comes from a "value"
     * attribute and the description from element text. For example, with GERMAN the name is read
     * from name_de's value and the description from description_de's text. Any language without a
     * case here uses the unsuffixed elements. A .btl file that lacks a required element or
     * attribute makes this method throw, and the error passes out of loadBattles.
     */
    private Battle createBattle(FileHandle folder, FileHandle battleFile) {
        XmlReader reader = new XmlReader();
        XmlReader.Element root = reader.parse(battleFile);
        String name;
        String image;
        String description;
        switch (stateEngine.getLanguage()) {
            case SPANISH:
                name = root.getChildByName("name_es").getAttribute("value");
                image = root.getChildByName("picture").getAttribute("value");
                description = root.getChildByName("description_es").getText();
                break;
            case GERMAN:
                name = root.getChildByName("name_de").getAttribute("value");
                image = root.getChildByName("picture").getAttribute("value");
                description = root.getChildByName("description_de").getText();
                break;
            case RUSSIAN:
                name = root.getChildByName("name_ru").getAttribute("value");
                image = root.getChildByName("picture").getAttribute("value");
                description = root.getChildByName("description_ru").getText();
                break;
            case FRENCH:
                name = root.getChildByName("name_fr").getAttribute("value");
                image = root.getChildByName("picture").getAttribute("value");
                description = root.getChildByName("description_fr").getText();
                break;
            case CHINESE:
                name = root.getChildByName("name_cn").getAttribute("value");
                image = root.getChildByName("picture").getAttribute("value");
                description = root.getChildByName("description_cn").getText();
                break;
            default:
                name = root.getChildByName("name").getAttribute("value");
                image = root.getChildByName("picture").getAttribute("value");
                description = root.getChildByName("description").getText();
                break;
        }
        // The Battle keeps the folder path, not the .btl path, so the image and scenario
        // subfolders are resolved relative to that folder.
        Battle battle = new Battle(folder.path(), name, image, description);
        return battle;
    }

}
