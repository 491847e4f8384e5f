/*
 * Holds the descriptive data of one scenario: titles and descriptions keyed by language, type,
 * attacker, length, starting player, picture and the path to its data file. English text is the
 * default: the single-argument title and description setters store under English, and the
 * language-specific getters fall back to English when a language has no entry.
 */
package com.norroren.valorandvictory.SetUp;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Utilities.Language;

import java.util.HashMap;

public class ScenarioDescription {

    private String scenarioObjectives;
    private String scenarioName;
    private String scenarioTitle;
    private String scenarioType;
    private String attacker;
    private String scenarioLength;
    private String scenarioStartingPlayer;
    private Image picture;
    private String filepath;
    private Nationality startingPlayer;
    private int exitUnitsNumber = 0;
    /**
     * Per-language text maps; their English entries are what every other language falls back to.
     */
    private HashMap<Language, String> scenarioDescriptions = new HashMap<>();
    private HashMap<Language, String> scenarioTitles = new HashMap<>();

    /**
     * True only when the language has both a title and a description; a title alone or a
     * description alone gives false.
     */
    public boolean hasTranslatedTitleAndDescription(Language language) {

        boolean hasTranslatedStrings = false;

        if (scenarioTitles.containsKey(language) &&
                scenarioDescriptions.containsKey(language)) {
            hasTranslatedStrings = true;
        }

        return hasTranslatedStrings;

    }


    public String getScenarioDescription() {
        return scenarioDescriptions.get(Language.ENGLISH);
    }

    public void setScenarioDescription(String scenarioDescription) {
        scenarioDescriptions.put(Language.ENGLISH, scenarioDescription);
    }

    /**
     * Falls back to the English description when this language has none, so it returns null only
     * when English is missing as well.
     */
    public String getScenarioDescription(Language language) {
        String description = scenarioDescriptions.get(language);
        if (description == null) {
            description = getScenarioDescription();
        }
        return description;
    }

    public void setScenarioDescription(Language language, String scenarioDescription) {
        scenarioDescriptions.put(language, scenarioDescription);
    }


    public Image getPicture() {
        return picture;
    }

    public void setPicture(Image picture) {
        this.picture = picture;
    }

    public void setFilepath(String filepath){

        this.filepath = filepath;

    }

    public String getScenarioName() {
        return scenarioName;
    }

    public void setScenarioName(String scenarioName) {
        this.scenarioName = scenarioName;
    }

    /**
     * Joins filepath, scenario name and .dat with no separator, so filepath must already end with
     * one; a path ending in a slash and the name s1 give that path followed by s1.dat.
     */
    public String getScenarioDataFile(){

        String file = filepath + scenarioName + ".dat";

        return file;
    }

    public String getScenarioTitle() {
        return scenarioTitles.get(Language.ENGLISH);
    }

    /**
     * Keeps the toString field and the English map entry in step; the two-argument setter updates
     * only the map, even when given English.
     */
    public void setScenarioTitle(String scenarioTitle) {
        this.scenarioTitle = scenarioTitle;
        scenarioTitles.put(Language.ENGLISH, scenarioTitle);
    }

    /**
     * Falls back to the English title when this language has none.
     */
    public String getScenarioTitle(Language language) {
        String title = scenarioTitles.get(language);
        if (title == null) {
            title = getScenarioTitle();
        }
        return title;
    }

    public void setScenarioTitle(Language language, String scenarioTitle) {
        scenarioTitles.put(language, scenarioTitle);
    }

    public void setStartingPlayer(Nationality nation){

        startingPlayer = nation;

    }

    public Nationality getStartingPlayer(){

        return startingPlayer;

    }

    public String getScenarioType() {
        return scenarioType;
    }

    public void setScenarioType(String scenarioType) {
        this.scenarioType = scenarioType;
    }

    public String getAttacker() {
        return attacker;
    }

    public void setAttacker(String attacker) {
        this.attacker = attacker;
    }

    public String getScenarioLength() {
        return scenarioLength;
    }

    public void setScenarioLength(String scenarioLength) {
        this.scenarioLength = scenarioLength;
    }

    public String getScenarioStartingPlayer() {
        return scenarioStartingPlayer;
    }

    public void setScenarioStartingPlayer(String scenarioStartingPlayer) {
        this.scenarioStartingPlayer = scenarioStartingPlayer;
    }

    @Override
    public String toString(){

        // Returns the title last passed to setScenarioTitle(String), which is null until that
        // setter has run.
        return scenarioTitle;

    }

    public int getExitUnitsNumber() {
        return exitUnitsNumber;
    }

    public void setExitUnitsNumber(int exitUnitsNumber) {
        this.exitUnitsNumber = exitUnitsNumber;
    }
}
