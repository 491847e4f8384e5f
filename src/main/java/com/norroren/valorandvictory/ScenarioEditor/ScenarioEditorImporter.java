/*
 * Extracts every .zip in the import-scenario folder and deletes each archive after the extraction
 * call returns.
 */
package com.norroren.valorandvictory.ScenarioEditor;

import com.badlogic.gdx.files.FileHandle;
import com.norroren.valorandvictory.Utilities.GamePreferences;

public class ScenarioEditorImporter {

    public void importAll() {
        FileHandle importFolder = GamePreferences.getImportScenarioFileLocation();
        if(importFolder.exists()) {
            FileHandle[] zipFiles = importFolder.list(".zip");
            ScenarioEditorZipScenario zipUtility = new ScenarioEditorZipScenario();
            for (FileHandle file : zipFiles) {
                // Only the base name is passed, so the zip utility works out the archive's
                // location itself.
                zipUtility.unZipFile(file.nameWithoutExtension());
                file.delete();
            }
        }
    }
}
