package com.norroren.valorandvictory.ScenarioEditor;

import com.norroren.valorandvictory.Utilities.GamePreferences;

import org.zeroturnaround.zip.ZipUtil;

public class ScenarioEditorZipScenario {

    /**
     * Packs the to-zip location for fileName into the scenario save zip. unZipFile expands that
     * zip into the unzip location.
     */
    public void zipFile(final String fileName) {

        ZipUtil.pack(GamePreferences.getFileToZipFileLocation(fileName).file(),GamePreferences.getSaveScenarioZipFileLocation(fileName).file());


        }

    public void unZipFile(final String fileName) {

        ZipUtil.unpack(GamePreferences.getSaveScenarioZipFileLocation(fileName).file(),GamePreferences.getUnZIPScenarioFileLocation(fileName).file());

    }

    }
