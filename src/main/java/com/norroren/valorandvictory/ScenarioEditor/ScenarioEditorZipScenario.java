package com.norroren.valorandvictory.ScenarioEditor;

import com.norroren.valorandvictory.Utilities.GamePreferences;

import org.zeroturnaround.zip.ZipUtil;

public class ScenarioEditorZipScenario {

    /**
     * Packs the to-zip location for fileName into the scenario save zip. unZipFile expands the zip
     * of that name in the import folder into the unzip location.
     */
    public void zipFile(final String fileName) {

        ZipUtil.pack(GamePreferences.getFileToZipFileLocation(fileName).file(),GamePreferences.getSaveScenarioZipFileLocation(fileName).file());


        }

    public void unZipFile(final String fileName) {

        ZipUtil.unpack(GamePreferences.getLoadScenarioZipFileLocation().child(fileName + ".zip").file(),GamePreferences.getUnZIPScenarioFileLocation(fileName).file());

    }

    }
