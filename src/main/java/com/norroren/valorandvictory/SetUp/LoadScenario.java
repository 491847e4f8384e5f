/*
 * Rebuilds a game from one scenario or save XML file into the shared StateEngine. The constructor
 * parses the file several times: first for title and introduction text, then for map,
 * line-of-sight table, terrain additions, units, objectives, game state and smoke, then for the
 * two countries. For PBEM games it also reads replay actions, a message and a victory-lap flag,
 * and it sets up the tutorial when the title is "Tutorial". Each step stores its result in the
 * engine instead of returning it, so the order matters: hexes must exist before additions,
 * objectives and smoke touch them.
 */
package com.norroren.valorandvictory.SetUp;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;
import com.norroren.valorandvictory.Game.Country;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.Phase;
import com.norroren.valorandvictory.Replay.Actions.AssaultAction;
import com.norroren.valorandvictory.Replay.Actions.AttackAction;
import com.norroren.valorandvictory.Replay.Actions.IAction;
import com.norroren.valorandvictory.Replay.Actions.MoveAction;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Tutorial.TutorialManager;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Utilities.GamePreferences;
import com.norroren.valorandvictory.Utilities.Language;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Keeps the engine that every loader writes into and the description read first, which the
 * constructor checks for the tutorial title and getScenarioDescription hands out.
 */
public class LoadScenario {
    private final StateEngine stateEngine;
    /**
     * Prefix put in front of the messages sent to Logger by the loaders below.
     */
    private final String tag = "UnitsLayer::";
    /**
     * Assigned by loadScenarioDetailsXMLFile and null until that has run, so the title check in
     * the constructor depends on that call coming first.
     */
    private ScenarioDescription scenarioDescription;

    public LoadScenario(StateEngine stateEngine, String fileToLoad) {
        this.stateEngine = stateEngine;

        // The details pass runs first because it stores the scenario description, whose title
        // later decides whether the tutorial is set up.
        loadScenarioDetailsXMLFile(fileToLoad, "");

        // Builds map, hexes, units, objectives and game state; it must come before the PBEM
        // loaders so that the victory-lap flag lands on the victory checker chosen by the file's
        // objectives.
        loadScenarioXMLFile(fileToLoad);

        loadGameDetails(fileToLoad);
        // The replay is emptied on every load so actions from an earlier game cannot carry over;
        // for PBEM games loadReplay then refills it from this file.
        stateEngine.getReplayPlayer().clear();
        if (stateEngine.isPBEMGame()) {
            loadPbemInformation(fileToLoad);
        }
        // The flag is reset before the title check so it does not stay set after a tutorial;
        // setupTutorial runs last so its fixed countries replace the ones loadGameDetails just
        // read.
        stateEngine.setTutorial(false);
        if (scenarioDescription.getScenarioTitle().equals("Tutorial")) {
            setupTutorial();
        }
    }

    /**
     * Loads replay actions, then the opponent's message, then the victory-lap flag; each parses
     * the file anew and does nothing when its element is missing.
     */
    private void loadPbemInformation(String fileToLoad) {
        loadReplay(fileToLoad);
        loadMessage(fileToLoad);
        loadVictoryLapFlag(fileToLoad);
    }

    private void loadVictoryLapFlag(String fileToLoad) {
        FileHandle fileHandle = getSaveGameFileHandle(fileToLoad);
        XmlReader reader = new XmlReader();
        XmlReader.Element root = reader.parse(fileHandle);
        if (root.hasChildRecursive("victorylap")) {
            String victoryLapText = root.getChildByNameRecursive("victorylap").getAttribute("value");
            // Boolean.valueOf yields true only for "true" in any letter case, so any other value,
            // e.g. "yes", sets the flag to false.
            boolean victory = Boolean.valueOf(victoryLapText);
            stateEngine.getVictoryChecker().setVictoryLap(victory);
        }
    }

    private void loadMessage(String fileToLoad) {
        FileHandle fileHandle = getSaveGameFileHandle(fileToLoad);
        XmlReader reader = new XmlReader();
        XmlReader.Element root = reader.parse(fileHandle);
        if (root.hasChildRecursive("pbemmessage")) {
            String message = root.getChildByNameRecursive("pbemmessage").getAttribute("text");
            // The message is stored XML-escaped in the file, e.g. "&amp;" comes back as "&".
            message = StringEscapeUtils.unescapeXml(message);
            stateEngine.setPbemMessage(message);
        }
    }

    private void loadReplay(String fileToLoad) {
        FileHandle fileHandle = getSaveGameFileHandle(fileToLoad);
        XmlReader reader = new XmlReader();
        XmlReader.Element root = reader.parse(fileHandle);
        if (root.hasChildRecursive("replay")) {
            // Only the first replay element found is passed on to loadReplayActions, even when the
            // tree holds several.
            Array<XmlReader.Element> items = root.getChildrenByNameRecursively("replay");
            if (items.size > 0) {
                loadReplayActions(items);
            }
        }
    }

    private void loadReplayActions(Array<XmlReader.Element> items) {
        XmlReader.Element parent = items.first();
        // Children are appended in document order, which is the order the replay player receives
        // them; names are matched ignoring case, and names other than move, attack and assault are
        // skipped.
        for (int i = 0; i < parent.getChildCount(); i++) {
            XmlReader.Element child = parent.getChild(i);
            if (child.getName().equalsIgnoreCase("move")) {
                String startHex = child.getAttribute("starthex");
                String endHex = child.getAttribute("endhex");
                IAction action = new MoveAction(startHex, endHex);
                stateEngine.getReplayPlayer().addAction(action);
            } else if (child.getName().equalsIgnoreCase("attack")) {
                String sourceHex = child.getAttribute("sourcehex");
                String targetHex = child.getAttribute("targethex");
                IAction action = new AttackAction(sourceHex, targetHex);
                stateEngine.getReplayPlayer().addAction(action);
            } else if (child.getName().equalsIgnoreCase("assault")) {
                String startHex = child.getAttribute("starthex");
                String endHex = child.getAttribute("endhex");
                // An assault without a success attribute counts as successful, because
                // getBooleanAttribute falls back to the given true.
                IAction action = new AssaultAction(startHex, endHex, child.getBooleanAttribute("success", true));
                stateEngine.getReplayPlayer().addAction(action);
            }
        }
    }

    /**
     * Paths containing "valorandvictory" resolve against libGDX external storage and all others
     * against local storage; e.g. "saves/game1.xml" opens as a local file.
     */
    private FileHandle getSaveGameFileHandle(String filename) {
        FileHandle file;
        if (filename.contains("valorandvictory")) {
            file = Gdx.files.external(filename);
        } else {
            file = Gdx.files.local(filename);
        }
        return file;
    }

    public ScenarioDescription loadScenarioDetailsXMLFile(String file, String language) {
        FileHandle fileHandle = getSaveGameFileHandle(file);
        XmlReader reader = new XmlReader();
        XmlReader.Element root = reader.parse(fileHandle);
        // Each call replaces the description with a fresh one, then fills it with English text
        // from introduction and scenariodetails/description/name, unescaping entities such as
        // "&lt;".
        scenarioDescription = new ScenarioDescription();
        scenarioDescription.setScenarioDescription(StringEscapeUtils.unescapeXml(root.getChildByNameRecursive("introduction").getText()));
        scenarioDescription.setScenarioTitle(StringEscapeUtils.unescapeXml(root.getChildByName("scenariodetails").getChildByName("description").getChildByName("name").getAttribute("value")));
        // Each of the five languages is added only if the file carries its translated
        // introduction.
        loadTranslatedScenarioInformation(Language.GERMAN, root, scenarioDescription);
        loadTranslatedScenarioInformation(Language.FRENCH, root, scenarioDescription);
        loadTranslatedScenarioInformation(Language.SPANISH, root, scenarioDescription);
        loadTranslatedScenarioInformation(Language.RUSSIAN, root, scenarioDescription);
        loadTranslatedScenarioInformation(Language.CHINESE, root, scenarioDescription);
        // The handle's resolved path is stored, not the raw argument.
        scenarioDescription.setFilepath(fileHandle.path());
        scenarioDescription.setScenarioType(root.getChildByName("scenariodetails").getChildByName("objective").getChildByName("type").getAttribute("value"));
        scenarioDescription.setScenarioLength(root.getChildByName("scenariodetails").getChildByName("game").getChildByName("length").getAttribute("value"));
        // startingplayer is taken from the first match of a recursive search anywhere in the file.
        scenarioDescription.setStartingPlayer(Nationality.getNationality(root.getChildByNameRecursive("startingplayer").getAttribute("value")));
        // This reads the first objective element; the exit-unit number is set only when that
        // element has an exitunit child, otherwise the description keeps whatever it held.
        if (root.getChildByName("scenariodetails").getChildByName("objective").hasChild("exitunit")) {
            scenarioDescription.setExitUnitsNumber(Integer.parseInt(root.getChildByName("scenariodetails").getChildByName("objective").getChildByName("exitunit").getAttribute("value")));
        }
        // The objectives pop-up and the scenario name are fed from the finished description, so
        // the pop-up also receives the translated fields.
        stateEngine.getHudUI().getObjectivesPopUp().initializeScenario(scenarioDescription);
        stateEngine.setScenarioName(scenarioDescription.getScenarioTitle());
        return scenarioDescription;
    }

    /**
     * Only introduction_ plus the language tag is checked; when it is present, a name_ element
     * with the same tag must also exist under description, because the title lookup is not
     * guarded.
     */
    private void loadTranslatedScenarioInformation(Language language, XmlReader.Element root, ScenarioDescription scenarioDescription) {
        if (root.hasChildRecursive("introduction_" + language.getLanguageTag())) {
            scenarioDescription.setScenarioDescription(language, StringEscapeUtils.unescapeXml(root.getChildByNameRecursive("introduction_" + language.getLanguageTag()).getText()));
            scenarioDescription.setScenarioTitle(language, StringEscapeUtils.unescapeXml(root.getChildByName("scenariodetails").getChildByName("description").getChildByName("name_" + language.getLanguageTag()).getAttribute("value")));
        }
    }

    private void loadScenarioXMLFile(String file) {
        Logger.getInstance().writeLogs(tag + "loadScenarioXMLFile: " + file);
        FileHandle fileHandle = getSaveGameFileHandle(file);
        XmlReader reader = new XmlReader();
        XmlReader.Element root = reader.parse(fileHandle);
        Array<XmlReader.Element> items;
        // Only direct children named mapdetails count here, while unit blocks below are searched
        // recursively.
        items = root.getChildrenByName("mapdetails");
        if (items.size > 0) {
            loadMapDetailsFromXMLFile(items);
            // The map's Y offset is half a row plus all rows at 136 units each, scaled by zoom,
            // minus screen height; e.g. zoom 1, 10 rows, height 720 gives 68 + 1360 - 720 = 708.
            stateEngine.setMapYPosition(68 / stateEngine.getCamera().zoom + stateEngine.getMapUI().getNumberHexRows() * (136 / stateEngine.getCamera().zoom) - Gdx.graphics.getHeight());
        }

        items = root.getChildrenByNameRecursively("alliedunits");
        // Unit loading is called for both sides even when no unit element was found, passing an
        // empty array.
        stateEngine.getUnitsLayer().loadUnitsFromScenarioFile(items, Nationality.ALLIED);
        items = root.getChildrenByNameRecursively("axisunits");
        stateEngine.getUnitsLayer().loadUnitsFromScenarioFile(items, Nationality.AXIS);
        items = root.getChildrenByName("scenariodetails");
        if (items.size > 0) {
            // Objectives come after the map because hex objectives mark hexes that only exist once
            // initializeHexes has run.
            loadObjectivesFromXMLFile(items);
        }
        items = root.getChildrenByName("smoke");
        if (items.size > 0) {
            loadSmokeCountFromXMLFile(items);
        }
    }

    /**
     * Order inside: the map number selects and builds the map, hexes are created, the LOS table is
     * loaded, then each addition flags its hex and initializeMapAdditions runs over the result.
     */
    public void loadMapDetailsFromXMLFile(Array<XmlReader.Element> items) {
        Logger.getInstance().writeLogs(tag + "loadMapAdditionsFromXMLFile");
        XmlReader.Element parent = items.first();
        String hexLocation;
        String type;
        String displayName;
        items = parent.getChildrenByName("map");

        String mapNumber = parent.getChildByNameRecursive("mapnumber").getAttribute("value");
        stateEngine.getMapUI().initializeMap(mapNumber);
        stateEngine.getHexLayer().initializeHexes();
        loadLOSData(mapNumber);
        items = parent.getChildrenByName("addition");
        // Each addition needs hex, type and displayname children; its hex is looked up by location
        // in the hex layer.
        for (XmlReader.Element child : items) {
            hexLocation = child.getChildByName("hex").getAttribute("value");
            type = child.getChildByName("type").getAttribute("value");
            displayName = child.getChildByName("displayname").getAttribute("value");
            // Types are compared case-sensitively, so e.g. "Bunker" or an unknown type such as
            // "mines" leaves the hex unchanged.
            if (type.equals("sandbags")) {
                stateEngine.getHexLayer().getHexes().get(hexLocation).setSandBags(true, displayName);
            }

            if (type.equals("barbedwire")) {
                stateEngine.getHexLayer().getHexes().get(hexLocation).setBarbedWire(true, displayName);
            }

            if (type.equals("trench")) {
                stateEngine.getHexLayer().getHexes().get(hexLocation).setTrench(true, displayName);
            }

            if (type.equals("foxholes")) {
                stateEngine.getHexLayer().getHexes().get(hexLocation).setFoxholes(true, displayName);
            }

            if (type.equals("bunker")) {
                stateEngine.getHexLayer().getHexes().get(hexLocation).setBunker(true, displayName);
            }
        }

        stateEngine.getHexLayer().initializeMapAdditions();
    }

    private void loadLOSData(String file) {
        // The table lives under the map's own folder; map number 12 gives /assets/maps/12/12.dat,
        // opened through local storage.
        String losPath = "/assets/maps/" + file + "/" + file + ".dat";
        FileHandle fileHandle = Gdx.files.local(losPath);

        try {
            Map<String, ArrayList<String>> losMAP = new HashMap<>();
            BufferedReader csvReader = new BufferedReader(new FileReader(fileHandle.file()));
            String row;

            // Lines are pipe-separated: the first field is the key and the rest form its list,
            // e.g. "A1|B2|C3" maps A1 to [B2, C3]; a later line with the same key replaces the
            // earlier list.
            while ((row = csvReader.readLine()) != null) {
                String[] data = row.split("\\|");
                String key = data[0];

                ArrayList<String> hexes = new ArrayList<>();
                for (int i = 1; i < data.length; i++) {
                    hexes.add(data[i]);
                }

                losMAP.put(key, hexes);
            }

            csvReader.close();
            // The table reaches the line-of-sight object only after the whole file is read; any
            // exception skips setLosMAP and is only logged.
            this.stateEngine.getHexLayer().getLineOfSight().setLosMAP(losMAP);
        } catch (Exception e) {
            Gdx.app.log(e.getMessage(), "");
        }
    }

    public void loadSmokeCountFromXMLFile(Array<XmlReader.Element> items) {
        Logger.getInstance().writeLogs(tag + "loadAlliedSmokeCountFromXMLFile");
        XmlReader.Element parent = items.first();
        items = parent.getChildrenByName("allied");
        // With several allied elements the last count wins; each one also rebuilds the allied
        // smoke tooltip, selected by the true argument.
        for (XmlReader.Element child : items) {
            stateEngine.setAlliedSmoke(Integer.parseInt(child.getChildByName("count").getAttribute("value")));
            stateEngine.getHudUI().getBottomMenu().initializeSmokeTooltipText(true);
        }

        items = parent.getChildrenByName("axis");
        // Same for the axis side, with false selecting the axis tooltip.
        for (XmlReader.Element child : items) {
            stateEngine.setAxisSmoke(Integer.parseInt(child.getChildByName("count").getAttribute("value")));
            stateEngine.getHudUI().getBottomMenu().initializeSmokeTooltipText(false);
        }

        // Each smokehex child of smoke holds a smokehex child with the location and a smokelevel
        // child with the level.
        items = parent.getChildrenByName("smokehex");
        loadSmokeHexes(items);
    }

    private void loadSmokeHexes(Array<XmlReader.Element> items) {
        // Each hex gets its LOS modifier and smoke flag before the smoke manager receives it, so a
        // level from the file, e.g. 2, reaches both the hex and the manager.
        for (XmlReader.Element child : items) {
            String hexLocation = child.getChildByName("smokehex").getAttribute("value");
            int smokeLevel = Integer.parseInt(child.getChildByName("smokelevel").getAttribute("value"));
            Hex hex = stateEngine.getHexLayer().getHexFromHexLocation(hexLocation);
            hex.setSmokeLOSModifier(smokeLevel);
            hex.setSmoke(true);
            stateEngine.getEffectsManager().getSmokeManager().loadSmokeHex(hex, smokeLevel);
        }
    }

    public void loadObjectivesFromXMLFile(Array<XmlReader.Element> items) {
        Logger.getInstance().writeLogs(tag + "loadObjectivesFromXMLFile");
        XmlReader.Element parent = items.first();

        // Only the type values hex, elimination and exit are handled; each handled objective
        // installs its own victory checker, so with several objectives the last one processed sets
        // it last.
        items = parent.getChildrenByName("objective");
        for (XmlReader.Element child : items) {
            if (child.getChildByName("type").getAttribute("value").equals("hex")) {
                loadHexObjective(child);
            } else if (child.getChildByName("type").getAttribute("value").equals("elimination")) {
                loadEliminationObjective(child);
            } else if (child.getChildByName("type").getAttribute("value").equals("exit")) {
                loadExitObjectives(child);
            }
        }

        items = parent.getChildrenByName("game");
        // Each game element sets length, save name, weather, turn, starting side, starting points,
        // current player and phase; normally there is one.
        for (XmlReader.Element child : items) {
            stateEngine.setGameLength(Integer.parseInt(child.getChildByName("length").getAttribute("value")));
            stateEngine.setGameTurn(1);
            stateEngine.setSaveGameName(child.getChildByName("savegamename").getAttribute("value"));
            stateEngine.setWeather(child.getChildByName("weather").getAttribute("value"));
            // Weather is matched exactly: rain, snow and cloudy run only when weather effects are
            // enabled, sunny only when the birds option is on, and night always starts its effect.
            if (stateEngine.getWeather().equals("rain")) {
                setRainEffectForScenario();
            } else if (stateEngine.getWeather().equals("snow")) {
                setSnowEffectForScenario();
            } else if (stateEngine.getWeather().equals("cloudy")) {
                setCloudEffectsForScenario();
            } else if (stateEngine.getWeather().equals("sunny")) {
                setBirdsFlyingEffectForScenario();
            }
            if (stateEngine.getWeather().equals("night")) {
                setNightEffectForScenario();
            }
            int turn = Integer.parseInt(child.getChildByName("currentturn").getAttribute("value"));
            stateEngine.setGameTurn(turn);
            String startingPlayer = child.getChildByName("startingplayer").getAttribute("value");
            stateEngine.getGameDetails().setStartingSide(Nationality.getNationality(startingPlayer));
            // Both sides start at 0 points when the file has no startingpoints element.
            int alliedStartingPoints = 0;
            int axisStartingPoints = 0;
            if (child.hasChild("startingpoints")) {
                alliedStartingPoints = Integer.parseInt(child.getChildByName("startingpoints").getAttribute("allies"));
                axisStartingPoints = Integer.parseInt(child.getChildByName("startingpoints").getAttribute("axis"));
            }

            stateEngine.getVictoryChecker().setStartingPointsForSide(Nationality.ALLIED, alliedStartingPoints);
            stateEngine.getVictoryChecker().setStartingPointsForSide(Nationality.AXIS, axisStartingPoints);
            stateEngine.setCurrentPlayer(child.getChildByName("currentplayer").getAttribute("value"));
            // A save without currentphase resumes in the allied after-action phase; otherwise the
            // phase is resolved from its name and the current player's side, which is why
            // setCurrentPlayer runs first.
            Phase phase = Phase.ALLIED_AFTERACTION_PHASE;
            if (child.hasChild("currentphase")) {
                String currentPhase = child.getChildByName("currentphase").getAttribute("value");
                phase = Phase.getPhase(stateEngine.getCurrentPlayerAlignment(), currentPhase);
            }

            stateEngine.setPhase(phase);
            stateEngine.setLoadedSaveGame(true);
            stateEngine.setPbemStartTurn(stateEngine.isPBEMGame());
            // The NextPhase helper receives the phase number so that play continues from the
            // loaded phase.
            stateEngine.getNextPhase().setPhase(phase.getPhaseNumber());
            if (child.hasChild("type")) {
                // Nationality.valueOf needs the exact constant name, e.g. "AXIS"; "axis" would
                // throw IllegalArgumentException.
                stateEngine.setAINationality(Nationality.valueOf(child.getChildByName("type").getAttribute("value")));
            }
        }
    }

    private void loadExitObjectives(XmlReader.Element child) {
        Nationality attacker;
        Nationality defender;
        stateEngine.getVictoryConditions().setGameVictoryType(GameVictoryType.VICTORY_TYPE_EXIT);
        // Any attacker value other than "allied" makes the axis the attacker; the attacker is also
        // recorded as the side to hold objectives.
        if (child.getChildByName("attacker").getAttribute("value").equals("allied")) {
            attacker = Nationality.ALLIED;
            defender = Nationality.AXIS;
            stateEngine.getVictoryConditions().setWhoToHoldObjectives(Nationality.ALLIED);
        } else {
            attacker = Nationality.AXIS;
            defender = Nationality.ALLIED;
            stateEngine.getVictoryConditions().setWhoToHoldObjectives(Nationality.AXIS);
        }

        ExitVictory exit = new ExitVictory(stateEngine, attacker, defender);

        // Each exit hex is registered both with the new checker and as an objective hex in the
        // victory conditions.
        if (child.hasChild("exithexes")) {
            Array<XmlReader.Element> hexes = child.getChildrenByNameRecursively("exithex");
            for (XmlReader.Element hex : hexes) {
                String hexString = hex.getAttribute("value");
                exit.addExitHex(hexString);
                stateEngine.getVictoryConditions().addObjectiveHex(hexString);
            }
        }

        // All four exit types are tried; only those present in the element change the conditions.
        loadExitObjective(child, ExitType.UNIT);
        loadExitObjective(child, ExitType.SQUAD);
        loadExitObjective(child, ExitType.VEHICLE);
        loadExitObjective(child, ExitType.AFV);

        stateEngine.setVictoryChecker(exit);
    }

    /**
     * Reads the child named by the type's XML attribute name: its value becomes the exit target
     * and its count the count; e.g. value 3, count 0 sets target 3 and count 0.
     */
    private void loadExitObjective(XmlReader.Element child, ExitType type) {
        int target = 0;
        int count = 0;
        if (child.hasChild(type.getXmlAttribute())) {
            target = Integer.parseInt(child.getChildByName(type.getXmlAttribute()).getAttribute("value"));
            count = Integer.parseInt(child.getChildByName(type.getXmlAttribute()).getAttribute("count"));
            stateEngine.getVictoryConditions().setExitTarget(type, target);
            stateEngine.getVictoryConditions().setCount(type, count);
        }
    }

    private void loadEliminationObjective(XmlReader.Element child) {
        Nationality attacker;
        Nationality defender;
        stateEngine.getVictoryConditions().setGameVictoryType(GameVictoryType.VICTORY_TYPE_ELIMINATION);
        // The side to eliminate is the defender: an allied attacker means the axis must be
        // eliminated, and any value other than "allied" makes the axis attack.
        if (child.getChildByName("attacker").getAttribute("value").equals("allied")) {
            attacker = Nationality.ALLIED;
            defender = Nationality.AXIS;
            stateEngine.getVictoryConditions().setWhoToEliminate(Nationality.AXIS);
        } else {
            attacker = Nationality.AXIS;
            defender = Nationality.ALLIED;
            stateEngine.getVictoryConditions().setWhoToEliminate(Nationality.ALLIED);
        }
        stateEngine.setVictoryChecker(new EliminationVictory(stateEngine, attacker, defender));
    }

    private void loadHexObjective(XmlReader.Element child) {
        Nationality attacker;
        Nationality defender;
        String attackerString = child.getChildByName("attacker").getAttribute("value");
        // Unlike the other objective types, an attacker that is neither "allied" nor "axis" leaves
        // both sides and the holder as NONE.
        if (attackerString.equals("allied")) {
            attacker = Nationality.ALLIED;
            defender = Nationality.AXIS;
            stateEngine.getVictoryConditions().setWhoToHoldObjectives(attacker);
        } else if (attackerString.equals("axis")) {
            attacker = Nationality.AXIS;
            defender = Nationality.ALLIED;
            stateEngine.getVictoryConditions().setWhoToHoldObjectives(attacker);
        } else {
            attacker = Nationality.NONE;
            defender = Nationality.NONE;
            stateEngine.getVictoryConditions().setWhoToHoldObjectives(Nationality.NONE);
        }

        if (child.hasChild("objectivehexes")) {
            Array<XmlReader.Element> hexes = child.getChildrenByNameRecursively("objectivehex");
            for (XmlReader.Element hex : hexes) {
                String hexString = hex.getAttribute("location");
                // An objective hex without an owner attribute, or with an unmatched owner, gets
                // owner NONE.
                String owner = "none";
                if (hex.hasAttribute("owner")) {
                    owner = hex.getAttribute("owner");
                }
                // Each location must already exist in the hex layer, which
                // loadMapDetailsFromXMLFile fills earlier.
                stateEngine.getHexLayer().getHexes().get(hexString).setObjective(true);
                Nationality hexNation = Nationality.NONE;
                if (owner.equals("allied")) {
                    hexNation = Nationality.ALLIED;
                } else if (owner.equals("axis")) {
                    hexNation = Nationality.AXIS;
                }
                stateEngine.getHexLayer().getHexes().get(hexString).setObjectiveOwner(hexNation);
                stateEngine.getVictoryConditions().addObjectiveHex(hexString);
            }
        }
        stateEngine.getVictoryConditions().setGameVictoryType(GameVictoryType.VICTORY_TYPE_HEX);
        stateEngine.setVictoryChecker(new HexVictory(stateEngine, attacker, defender));
    }

    private void setBirdsFlyingEffectForScenario() {
        // Birds depend on their own option, while rain, snow and clouds share the weather-effects
        // option.
        if (stateEngine.getGameProperties().getShowBirdsFlyingEffect()) {
            stateEngine.getEffectsManager().startBirdsEffect();
        }
    }

    private void setRainEffectForScenario() {
        if (stateEngine.getGameProperties().getShowWeatherEffect()) {
            stateEngine.getEffectsManager().startRainEffect();
        }
    }

    private void setSnowEffectForScenario() {
        if (stateEngine.getGameProperties().getShowWeatherEffect()) {
            stateEngine.getEffectsManager().startSnowEffect();
        }
    }

    /**
     * Night starts without any option check.
     */
    private void setNightEffectForScenario() {
        stateEngine.getEffectsManager().startNightEffect();
    }

    private void setCloudEffectsForScenario() {
        if (stateEngine.getGameProperties().getShowWeatherEffect()) {
            stateEngine.getHudUI().getCloudEffect().start();
        }
    }

    public ScenarioDescription getScenarioDescription() {
        return scenarioDescription;
    }

    public void loadGameDetails(String file) {
        stateEngine.getGameDetails();
        FileHandle fileHandle = getSaveGameFileHandle(file);
        XmlReader reader = new XmlReader();
        XmlReader.Element root = reader.parse(fileHandle);
        // Both countries come from the first country element found anywhere in the file, as
        // singular names such as "German".
        String alliedCountryString = root.getChildByNameRecursive("country").getAttribute("allies");
        Country alliedCountry = Country.getCountryFromSingularName(alliedCountryString);

        String axisCountryString = root.getChildByNameRecursive("country").getAttribute("axis");
        Country axisCountry = Country.getCountryFromSingularName(axisCountryString);
        // An unrecognised name falls back to Germany for the axis and the United States for the
        // allies.
        if (axisCountry == Country.UNKNOWN) {
            axisCountry = Country.GERMANY;
        }
        if (alliedCountry == Country.UNKNOWN) {
            alliedCountry = Country.UNITED_STATES;
        }
        stateEngine.getGameDetails().setAlliedCountry(alliedCountry);
        stateEngine.getGameDetails().setAxisCountry(axisCountry);
        stateEngine.getHudUI().getTurnDisplay().setCountryLogos(alliedCountry, axisCountry);
        // The first attacker element in the file sets the sides; the defender stored is the enemy
        // of the nationality named there.
        String attacker = root.getChildByNameRecursive("attacker").getAttribute("value");
        Nationality defenderNationality = Nationality.getNationality(attacker).getEnemy();
        stateEngine.getGameDetails().setDefenderNationality(defenderNationality);
    }

    private void setupTutorial() {
        // The tutorial always uses British against German with the axis as attacker and no AI
        // side, replacing what loadGameDetails set from the file.
        Country alliedCountry = Country.getCountryFromSingularName("British");
        Country axisCountry = Country.getCountryFromSingularName("German");
        stateEngine.getGameDetails().setAlliedCountry(alliedCountry);
        stateEngine.getGameDetails().setAxisCountry(axisCountry);
        stateEngine.getHudUI().getTurnDisplay().setCountryLogos(alliedCountry, axisCountry);
        Nationality defenderNationality = Nationality.getNationality("axis").getEnemy();
        stateEngine.getGameDetails().setDefenderNationality(defenderNationality);
        GamePreferences.hideAdvancedInstructions(false);
        stateEngine.setAINationality(Nationality.NONE);
        stateEngine.setTutorial(true);
        TutorialManager tutorialManager = new TutorialManager(this.stateEngine);
        tutorialManager.initialize();
    }
}
