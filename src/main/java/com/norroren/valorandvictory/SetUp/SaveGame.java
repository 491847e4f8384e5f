/*
 * Serialises the running game into one XML string under a scenario root and stores it, either by
 * uploading it for a play-by-email game or by writing it to an external save file. save drives the
 * whole build: it appends unit stacks and reinforcements per side, map additions and the map
 * number, smoke counts and smoke hexes, scenario text, the objective for the current victory type,
 * game state and, for play-by-email, the recorded actions. Each helper returns an XML fragment
 * that the caller concatenates, so the order of calls in save fixes the element order in the
 * output. All data is read through the StateEngine passed to the constructor.
 */
package com.norroren.valorandvictory.SetUp;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.PBEM.controllers.MultiplayerGameController;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.PbemEndTurnPopup;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.GamePreferences;
import com.norroren.valorandvictory.Utilities.Language;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.text.StringEscapeUtils;

public class SaveGame {

    /**
     * Source of every value written; the class keeps no other state, so each save reflects the
     * engine at the moment of the call.
     */
    StateEngine stateEngine;

    public SaveGame(StateEngine stateEngine){
        this.stateEngine = stateEngine;
    }

    /**
     * Returns the units block: allied on-map stacks then allied reinforcements inside alliedunits,
     * followed by the same two parts for the axis inside axisunits.
     */
    public String saveUnits(){

        String saveGame = "";

        saveGame = saveGame + "<alliedunits>\n";
        saveGame = saveGame + saveUnitsForNationality(Nationality.ALLIED);
        saveGame = saveGame + saveReinforcementsForNationality(Nationality.ALLIED);
        saveGame = saveGame + "</alliedunits>\n";

        saveGame = saveGame + "<axisunits>\n";
        saveGame = saveGame + saveUnitsForNationality(Nationality.AXIS);
        saveGame = saveGame + saveReinforcementsForNationality(Nationality.AXIS);
        saveGame = saveGame + "</axisunits>\n";

        return saveGame;

    }

    /**
     * Delegates the whole reinforcement fragment to the units layer, which decides its format.
     */
    private String saveReinforcementsForNationality(Nationality side) {

        return stateEngine.getUnitsLayer().saveReinforcementsForSide(side);

    }

    /**
     * Writes one virtual stack per hex the side occupies, each serialised by the stack itself. The
     * occupied hexes come from a HashSet, so stack order in the output can differ between saves of
     * the same position; an empty set yields an empty string.
     */
    public String saveUnitsForNationality(Nationality nationality){

        String saveGame = "";

        HashSet<String> unitLocations = stateEngine.getUnitsLayer().getOccupiedHexes(nationality);

        for (String location : unitLocations) {
            // The stack is looked up with the same nationality that listed the hex, so each side's
            // block holds only that side's stacks.
            VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(location,nationality);
            saveGame = saveGame + vStack.saveVirtualStack();
        }

        return saveGame;

    }

    /**
     * Builds the complete document and then hands it off. The objective section depends on the
     * victory type: hex type writes objective hexes, elimination writes a fixed objective naming
     * the eliminating side, exit writes exit hexes and targets, and any other type writes no
     * objective. The pbem block is appended only in play-by-email games, and the same flag then
     * chooses between upload and a local file write.
     */
    public void save(){

        String saveGame = "<scenario>\n";

        saveGame = saveGame + saveUnits();

        saveGame = saveGame + "<mapdetails>\n";

        // Hex map values are iterated in HashMap order, so addition elements are not sorted by
        // coordinates.
        for (Hex hex : stateEngine.getHexLayer().getHexes().values()) {

            // Only hexes flagged as map additions get an addition element; other hexes add nothing
            // here.
            if (hex.isMapAddition()) {

                saveGame = saveGame + "<addition>\n";

                saveGame = saveGame + "<hex value=\"" + hex.getHexCoords() + "\"/>\n";

                // The else-if chain writes at most one addition kind per hex, checked in the order
                // sandbags, trench, barbed wire, foxholes, bunker; a flagged hex matching none of
                // them still gets an addition element holding only its hex.
                if (hex.isSandBags()) {

                    saveGame = saveGame + saveMapAddition("sandbags", hex.getSandBagsTexture().toString());

                } else if (hex.isTrench()) {

                    saveGame = saveGame + saveMapAddition("trench", hex.getTrenchTexture().toString());

                } else if (hex.isBarbedWire()) {

                    saveGame = saveGame + saveMapAddition("barbedwire", hex.getBarbedWireTexture().toString());
                } else if (hex.isFoxholes())  {

                    saveGame = saveGame + saveMapAddition("foxholes", hex.getFoxholesTexture().toString());

                } else if (hex.isBunker())  {

                    saveGame = saveGame + saveMapAddition("bunker", hex.getBunkerTexture().toString());

                }

                saveGame = saveGame + "</addition>\n";

            }

        }

        saveGame = saveGame + "<map>\n";

        saveGame = saveGame + "<mapnumber value=\"" + stateEngine.getMapUI().getMapNumber() + "\"/>\n";

        saveGame = saveGame + "</map>\n";

        saveGame = saveGame + "</mapdetails>\n";

        saveGame = saveGame + "<smoke>\n";

        saveGame = saveGame + "<allied>\n";

        // Remaining smoke counts per side are written before the list of hexes that currently hold
        // smoke.
        saveGame = saveGame + "<count value=\"" + stateEngine.getAlliedSmoke() + "\"/>\n";

        saveGame = saveGame + "</allied>\n";

        saveGame = saveGame + "<axis>\n";

        saveGame = saveGame + "<count value=\"" + stateEngine.getAxisSmoke() + "\"/>\n";

        saveGame = saveGame + "</axis>\n";

        saveGame = saveGame + saveSmokeHexes();


        saveGame = saveGame + "</smoke>\n";



        saveGame = saveGame + "<scenariodetails>\n";

        saveGame = saveGame + "<description>\n";

        saveGame = saveGame + saveAllTranslatedScenarioInformation();

        saveGame = saveGame + "</description>\n";

        // The victory type is compared with equals against each constant in turn; only the first
        // match writes an objective.
        if (stateEngine.getVictoryConditions().getGameVictoryType().equals(GameVictoryType.VICTORY_TYPE_HEX)) {

            saveGame = saveGame + saveObjectives();

        } else if (stateEngine.getVictoryConditions().getGameVictoryType().equals(GameVictoryType.VICTORY_TYPE_ELIMINATION)) {

            saveGame = saveGame + "<objective>\n";

            saveGame = saveGame + "<type value=\"elimination\"/>\n";

            // The attacker element holds the lower-cased name returned by getEnemy() on the side
            // to be eliminated, and the data element is written empty.
            saveGame = saveGame + "<attacker value=\""+stateEngine.getVictoryConditions().getWhoToEliminate().getEnemy().toString().toLowerCase() +"\"/>\n";

            saveGame = saveGame + "<data value=\"\"/>\n";

            saveGame = saveGame + "</objective>\n";

        } else if (stateEngine.getVictoryConditions().getGameVictoryType().equals(GameVictoryType.VICTORY_TYPE_EXIT)){

            saveGame = saveGame + saveExitObjectives();

        }

        // Both starting totals are read before the game element opens and are written together as
        // allies and axis attributes.
        int alliedStartingPoints = stateEngine.getVictoryChecker().getStartingPointsForSide(Nationality.ALLIED);
        int axisStartingPoints = stateEngine.getVictoryChecker().getStartingPointsForSide(Nationality.AXIS);

        saveGame = saveGame + "<game>\n";

        saveGame = saveGame + "<country allies=\""+stateEngine.getGameDetails().getAlliedCountry().getSingularName()+"\" "
                +"axis=\""+stateEngine.getGameDetails().getAxisCountry().getSingularName()+"\"/>\n";

        saveGame = saveGame + "<weather value=\""+stateEngine.getWeather()+"\"/>\n";

        saveGame = saveGame + "<length value=\""+stateEngine.getGameLength()+"\"/>\n";

        saveGame = saveGame + "<startingplayer value=\""+stateEngine.getGameDetails().getStartingSide().getNationalityName()+"\"/>\n";

        saveGame = saveGame + "<startingpoints allies=\""+alliedStartingPoints+"\" axis=\""+axisStartingPoints+"\"/>\n";

        saveGame = saveGame + "<currentturn value=\""+stateEngine.getGameTurn()+"\"/>\n";

        saveGame = saveGame + "<currentplayer value=\""+stateEngine.getCurrentPlayer()+"\"/>\n";

        // The phase is written by its name rather than as an object.
        String phaseName = stateEngine.getPhase().getPhaseName();

        saveGame = saveGame + "<currentphase value=\""+phaseName+"\"/>\n";

        saveGame = saveGame + "<savegamename value=\""+stateEngine.getSaveGameName()+"\"/>\n";

        // The type element records the AI nationality through its toString.
        saveGame = saveGame + "<type value=\""+stateEngine.getAINationality().toString() + "\"/>\n";

        saveGame = saveGame + "</game>\n";

        saveGame = saveGame + "</scenariodetails>\n";

        if (stateEngine.isPBEMGame()) {

            saveGame = saveGame + savePBEMInformation();

        }

        saveGame = saveGame + "</scenario>";

        // Input stays disabled until the upload callback runs. libGDX's postRunnable queues the
        // re-enable and restart onto the render thread, whichever thread invokes the callback. A
        // refused upload keeps the game and offers the end-of-turn popup again.
        if (stateEngine.isPBEMGame()) {

            stateEngine.disableUserInput(true);

            // A fresh controller is built for each upload and given the completed XML string
            // together with the engine.
            MultiplayerGameController multiplayerGameController = new MultiplayerGameController(null);
            multiplayerGameController.uploadScenario(saveGame, stateEngine,
                    answer -> Gdx.app.postRunnable(() -> {
                        stateEngine.disableUserInput(false);
                        if (answer.isSuccess()) {
                            stateEngine.getGame().restartGame();
                        } else {
                            stateEngine.setPBEMGame(true);
                            new PbemEndTurnPopup(stateEngine).show();
                        }
                    }));

        } else {

            // The preference location and save name are joined without a separator, so any path
            // separator must already end the location or start the name.
            String saveGamePath = GamePreferences.getSaveGamesFileLocation() + stateEngine.getSaveGameName();

            FileHandle file = Gdx.files.external(saveGamePath);

            // The append flag is false, so an existing file with this name is replaced rather than
            // extended.
            file.writeString(saveGame, false);

        }

    }

    /**
     * Returns the name and introduction for one language, or an empty string when that language
     * lacks either a title or a description. English uses the bare element names; other languages
     * add an underscore and the language tag to both. Because of this guard the title and
     * description getters never take their English fallback here. Both texts pass through
     * escapeXml11, which turns quotes, ampersands and angle brackets into entities.
     */
    private String saveTranslatedScenarioInformation(Language language) {

        String saveGame = "";

        if (stateEngine.getLoadScenario().getScenarioDescription().hasTranslatedTitleAndDescription(language)) {

            String title = stateEngine.getLoadScenario().getScenarioDescription().getScenarioTitle(language);
            String description = stateEngine.getLoadScenario().getScenarioDescription().getScenarioDescription(language);

            String suffix = "";
            if (language != Language.ENGLISH) {
                suffix = "_"+language.getLanguageTag();
            }

            saveGame = saveGame + "<name" + suffix + " value=\"" + StringEscapeUtils.escapeXml11(title) + "\"/>\n";

            saveGame = saveGame + "<introduction"+ suffix +">\n";
            saveGame = saveGame + StringEscapeUtils.escapeXml11(description) + "\n";
            saveGame = saveGame + "</introduction"+ suffix + ">\n";
        }

        return saveGame;
    }

    /**
     * English is written first and German second; each call writes nothing when its language lacks
     * a full title and description, so a scenario with only German text writes only the suffixed
     * elements.
     */
    private String saveAllTranslatedScenarioInformation() {

        String xml = "";

        xml = xml + saveTranslatedScenarioInformation(Language.ENGLISH);

        if (stateEngine.getLoadScenario().getScenarioDescription().hasTranslatedTitleAndDescription(Language.GERMAN)) {
            xml = xml + saveTranslatedScenarioInformation(Language.GERMAN);
        }

        return xml;
    }

    /**
     * Wraps the recorder output, the escaped play-by-email message and a victorylap flag in a pbem
     * element; the victorylap value is the victory checker's isGameOver result.
     */
    private String savePBEMInformation() {

        String saveXml = "";

        saveXml = saveXml + "<pbem>\n";
        saveXml = saveXml + stateEngine.getRecorder().save();
        // The recorder is cleared right after its output is captured, so recorded actions go into
        // one save only; a second save does not repeat them.
        stateEngine.getRecorder().clear();
        saveXml = saveXml + "<pbemmessage text=\"" + StringEscapeUtils.escapeXml11(stateEngine.getPbemMessage()) + "\"/>\n";
        saveXml = saveXml + "<victorylap value=\"" + stateEngine.getVictoryChecker().isGameOver() + "\"/>\n";
        saveXml = saveXml + "</pbem>\n";

        return saveXml;
    }

    /**
     * Returns the type and displayname pair for one map addition; the display name is the
     * texture's toString.
     */
    private String saveMapAddition(String label, String displayName) {

        String saveGame = "";

        saveGame = saveGame + "<type value=\""+label+"\"/>\n";

        saveGame = saveGame + "<displayname value=\""+displayName+"\"/>\n";

        return saveGame;

    }

    /**
     * Writes a hex-type objective: the side that must hold objectives as attacker, mapped to none,
     * allied, or axis for any other value, then one objectivehex per key in the victory
     * conditions' hex set.
     */
    private String saveObjectives() {

        String saveString = "";

        Set<String> objectives = stateEngine.getVictoryConditions().getObjectiveHexes();
        Iterator<String> hexIter = objectives.iterator();

        saveString = saveString + "<objective>\n";
        saveString = saveString + "<type value=\"hex\"/>\n";
        Nationality attacker = stateEngine.getVictoryConditions().getWhoToHoldObjectives();
        if (attacker == Nationality.NONE) {
            saveString = saveString + "<attacker value=\"none\"/>\n";
        } else if (attacker == Nationality.ALLIED) {
            saveString = saveString + "<attacker value=\"allied\"/>\n";
        } else {
            saveString = saveString + "<attacker value=\"axis\"/>\n";
        }
        saveString = saveString + "<objectivehexes>\n";

        while (hexIter.hasNext()) {

            String hexLocation = hexIter.next();

            // Each key is resolved through the hex layer's map, so the objective set must hold
            // keys of that map.
            Hex hex = stateEngine.getHexLayer().getHexes().get(hexLocation);

            saveString = saveString + saveObjective(hex);
        }

        saveString = saveString + "</objectivehexes>\n";
        saveString = saveString + "</objective>\n";

        return saveString;

    }

    /**
     * Writes an exit-type objective: attacker axis when AXIS must hold objectives and allied for
     * every other value, then the exit hexes, then one target element per exit type with a
     * positive target, in the order unit, squad, vehicle, AFV.
     */
    private String saveExitObjectives() {

        String saveString = "";

        saveString = saveString + "<objective>\n";

        saveString = saveString + "<type value=\"exit\"/>\n";

        if (stateEngine.getVictoryConditions().getWhoToHoldObjectives().equals(Nationality.AXIS)) {

            saveString = saveString + "<attacker value=\"axis\"/>\n";

        } else {

            saveString = saveString + "<attacker value=\"allied\"/>\n";

        }

        saveString = saveString + saveExitHexes();

        VictoryConditions victory = stateEngine.getVictoryConditions();

        saveString = saveString + saveExitObjective(ExitType.UNIT);

        saveString = saveString + saveExitObjective(ExitType.SQUAD);

        saveString = saveString + saveExitObjective(ExitType.VEHICLE);

        saveString = saveString + saveExitObjective(ExitType.AFV);

        saveString = saveString + "</objective>\n";

        return saveString;

    }

    /**
     * Skips a type whose exit target is zero or less; otherwise writes an element named by the
     * type's XML attribute, so a target of 3 with 1 already counted gives value="3" count="1".
     */
    private String saveExitObjective(ExitType type) {

        String saveString = "";

        VictoryConditions victory = stateEngine.getVictoryConditions();

        if (victory.getExitTarget(type) > 0) {

            saveString = saveString + "<"+type.getXmlAttribute()+" value=\""+victory.getExitTarget(type)+"\" count=\""+victory.getCount(type)+"\"/>\n";

        }

        return saveString;
    }

    /**
     * Exit hexes reuse the victory conditions' objective hex set; each key is resolved in the hex
     * layer's map and written as an exithex.
     */
    private String saveExitHexes() {

        String saveString = "";

        Set<String> objectives = stateEngine.getVictoryConditions().getObjectiveHexes();
        Iterator<String> hexIter = objectives.iterator();

        saveString = saveString + "<exithexes>\n";

        while (hexIter.hasNext()) {

            String hexLocation = hexIter.next();

            Hex hex = stateEngine.getHexLayer().getHexes().get(hexLocation);

            saveString = saveString + saveExitHex(hex);
        }

        saveString = saveString + "</exithexes>\n";

        return saveString;

    }

    private String saveExitHex(Hex hex) {
        String saveString = "";

        saveString = saveString + "<exithex value=\""+hex.getHexCoords()+"\"/>\n";

        return saveString;

    }

    /**
     * Builds a self-closing objectivehex with location and owner attributes; owner is allied or
     * axis for those nationalities and none for any other value.
     */
    private String saveObjective(Hex hex) {

        String saveString = "<objectivehex location=\""+hex.getHexCoords()+"\" ";

        String owner = "none";

        if (hex.getObjectiveOwner() == Nationality.ALLIED) {

            owner = "allied";

        } else if (hex.getObjectiveOwner() == Nationality.AXIS) {

            owner = "axis";

        }
        saveString = saveString + "owner=\""+owner+"\"/>\n";

        return saveString;
    }

    /**
     * Lists every hex the hex layer reports as holding smoke, with its LOS modifier as the smoke
     * level; an empty list adds nothing, leaving the smoke element with only the two counts.
     */
    private String saveSmokeHexes() {

        ArrayList<Hex> smokeHexes = stateEngine.getHexLayer().getSmokeHexes();

        String saveString = "";

        // Each smoke hex is a smokehex element holding its smokehex location and smokelevel.
        for (Hex hex : smokeHexes) {

            saveString = saveString + "<smokehex>\n<smokehex value=\""+hex.getHexCoords()+"\"/>\n";
            saveString = saveString + "<smokelevel value=\""+hex.getSmokeLOSModifier()+"\"/>\n</smokehex>\n";
        }

        return saveString;

    }

}
