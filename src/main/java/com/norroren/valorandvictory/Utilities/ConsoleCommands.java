/*
 * Gives the game a developer console whose typed commands call the public methods here, each of
 * which inspects or alters the running game through the shared StateEngine. A single instance,
 * kept by getInstance, builds the console, registers itself as its command executor and reapplies
 * the saved AI movement speed. Most overlay commands put centred labels on the console stage, one
 * per hex, inside one shared Group, and clear() removes them. Other commands pin, toggle or remove
 * units, run combat-table lookups, open popups or replays, or test licensing and version parsing.
 * Many print to standard output rather than to the in-game console.
 */
package com.norroren.valorandvictory.Utilities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.strongjoshua.console.CommandExecutor;
import com.strongjoshua.console.Console;
import com.strongjoshua.console.GUIConsole;
import com.norroren.valorandvictory.AI.AICreateHeatMapEnemies;
import com.norroren.valorandvictory.Combat.AntiPersonnelCombatTable;
import com.norroren.valorandvictory.Combat.CloseCombatModifiers;
import com.norroren.valorandvictory.Combat.CombatModifiers;
import com.norroren.valorandvictory.Combat.CombatTables;
import com.norroren.valorandvictory.EventMessages;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.Hexes.FiringLane;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.PBEM.api.IAuthenticationApi;
import com.norroren.valorandvictory.PBEM.api.TournamentsApi;
import com.norroren.valorandvictory.PBEM.api.models.responses.tournaments.TournamentsListModel;
import com.norroren.valorandvictory.PBEM.controllers.AuthenticationApiFactory;
import com.norroren.valorandvictory.Replay.ReplayPlayer.ReplayPlayer;
import com.norroren.valorandvictory.Replay.ReplayPlayer.ReplayPlayerFactory;
import com.norroren.valorandvictory.SetUp.Battle.Battle;
import com.norroren.valorandvictory.SetUp.Battle.BattleFactory;
import com.norroren.valorandvictory.SetUp.Battle.Battles;
import com.norroren.valorandvictory.SetUp.ExitType;
import com.norroren.valorandvictory.SetUp.Install.Installer;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Tutorial.TutorialManager;
import com.norroren.valorandvictory.UI.ArmorCombatPopUp;
import com.norroren.valorandvictory.UI.InformationalPopUp;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;
import com.norroren.valorandvictory.UI.PbemEndTurnPopup;
import com.norroren.valorandvictory.UI.PbemStartTurnPopup;
import com.norroren.valorandvictory.UI.PbemVictoryPopup;
import com.norroren.valorandvictory.UI.PbemVictoryStartTurnPopup;
import com.norroren.valorandvictory.UI.UIAssets.Fonts;
import com.norroren.valorandvictory.Units.AFVUnit;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.TransportUnit;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitFactory;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VehicleUnit;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.License.ILicense;
import com.norroren.valorandvictory.Utilities.License.LicenseFactory;
import com.norroren.valorandvictory.Utilities.Slitherine.SerialRegFile;
import com.norroren.valorandvictory.Utilities.Slitherine.Version;
import com.norroren.valorandvictory.Utilities.Steam.SteamClient;

import java.io.FileWriter;
import java.util.Iterator;
import java.util.Map;

/**
 * The console library calls public methods of a CommandExecutor by name with the arguments typed
 * after them, so each public method here doubles as a console command; overloads such as dumpUnits
 * and checklos are told apart by argument count.
 */
public class ConsoleCommands extends CommandExecutor {
	
	/**
	 * Static so that draw() and getConsole() work without the instance; each new ConsoleCommands
	 * replaces it.
	 */
	private static GUIConsole console;
	
	private Preferences prefs;
	
	private StateEngine stateEngine;
	
	/**
	 * Shared container for every hex label overlay; the show* methods add to it and clear() or the
	 * clearing variants empty it.
	 */
	private Group group;
	
	/**
	 * Held by getInstance and dropped by resetInstance, after which the next getInstance builds a
	 * new console.
	 */
	private static ConsoleCommands instance;
	
	public ConsoleCommands(StateEngine stateEngine) {
		this.stateEngine = stateEngine;
		this.group = new Group ();
		// The skin and atlas are read from internal assets under console/, so both files must ship
		// with the game.
		Skin skin = new Skin (Gdx.files.internal("console/uiskin.json"),
				new TextureAtlas (Gdx.files.internal("console/uiskin.atlas")));
		console = new GUIConsole (skin, false);
		// Registering this object is what routes submitted command lines to the public methods
		// below.
		console.setCommandExecutor (this);
        console.setSizePercent (25,25);
        console.enableSubmitButton (true);
        
        // Load user-set settings
        this.prefs = Gdx.app.getPreferences ("valorandvictory/valorandvictory_consoleproperties");
        // Must run after prefs is assigned, because loadSettings reads from it and aiMovementSpeed
        // writes back to it.
        loadSettings ();
	}
	
	/**
	 * Lazily creates the single instance; the StateEngine argument is ignored once an instance
	 * exists.
	 */
	public static ConsoleCommands getInstance(StateEngine stateEngine) {
		if (ConsoleCommands.instance == null) {
			ConsoleCommands.instance = new ConsoleCommands (stateEngine);
		}
		return instance;
	}
	
	public static Console getConsole () {
		return console;
	}
	
	/**
	 * Clears only the singleton reference; the static console stays until a new instance is
	 * constructed.
	 */
	public static void resetInstance() {
		ConsoleCommands.instance = null;
	}
	
	/**
	 * Requires a ConsoleCommands to have been constructed first, since console is null until then.
	 */
	public static void draw() {
		if (console.isVisible() == true) {
			console.draw();
		}
	}
	
	public void hide() {
		console.setVisible (false);
	}
	
	
	@SuppressWarnings("unused")
	public void logtofile(boolean filelogging) {
		// Log to file
		// filelogging=(true|false)
		Logger.logToFile(filelogging);
		// Only the message differs between the two cases; Logger already received the flag.
		if (filelogging == true) {
			console.log("Log file can be found at /valorandvictory/logs/log.txt");
		} else {
			console.log("Logging to file turned off");
		}
	}
	
	@SuppressWarnings("unused")
	public void logtoconsole (boolean consolelogging) {
		// Log to console
		// consolelogging=(true|false)
		Logger.logToConsole(consolelogging);
	}
	
	/**
	 * Applies the speed to the game properties and stores it under aiMovementSpeed so the next
	 * session's loadSettings restores it.
	 */
	public void aiMovementSpeed(float value) {
		// Change the speed of the AI Movement
		stateEngine.getGameProperties().setAIMovementSpeed(value);
		this.prefs.putFloat ("aiMovementSpeed", value);
		this.prefs.flush ();
	}
	
	/**
	 * Uses the current game property as the default, so on a first run with no stored value the
	 * speed is written back unchanged and saved.
	 */
	private void loadSettings() {
		// AI Movement Speed
		this.aiMovementSpeed(this.prefs.getFloat ("aiMovementSpeed", stateEngine.getGameProperties().getAIMovementSpeed ()));
	}
	
	/**
	 * Hexes are fetched by raw map key rather than through getHexFromHexLocation; any failure
	 * building the lane is printed and no lane is added.
	 */
	public void createFireLane(String start, String end) {
		Hex startHex = stateEngine.getHexLayer().getHexes().get(start);
		Hex endHex = stateEngine.getHexLayer().getHexes().get(end);
		try {
			// Every lane made here uses the fixed "vickers" type.
			FiringLane lane = new FiringLane (stateEngine, startHex, endHex, "vickers");
			stateEngine.getFiringLanes().addFiringLane (lane);
		} catch (Exception e) {
			e.printStackTrace ();
		}
		
	}

	public void clearFireLaneMarkers() {
		
		stateEngine.getFiringLanes().reset();
		
	}
	
	/**
	 * Writes one line per hex to the map's .dat file: the hex coordinates, then "|" and the
	 * coordinates of each hex returned by checkLOS, e.g. "3,4|3,5|4,4".
	 */
	@SuppressWarnings("unused")
	public void saveLOS(String mapName) {
		
		try {
		
		FileWriter csvWriter = new FileWriter("C:\\Users\\devuser\\OneDrive\\Development\\valorandvictory\\Code\\android\\assets\\assets\\maps\\" + mapName + "\\" + mapName + ".dat");
		
		int i = 0;
		for (Hex hex: stateEngine.getHexLayer().getHexes().values()) {
			
			Gdx.app.log ("Saving Hex", hex.getHexCoords ());
			
		
			
			// Hexes with empty coordinates get no line.
			if (hex.getHexCoords ().isEmpty () == false) {
			
				Map<String, Hex> hexes = stateEngine.getHexLayer().getLineOfSight().checkLOS(hex);
				
				csvWriter.append(hex.getHexCoords ());
			
				for (Hex hexloc: hexes.values()) {
					csvWriter.append ("|");
					csvWriter.append (hexloc.getHexCoords ());
				}
				csvWriter.append("\n");
			}
			
			i++;
			
		}
		
		csvWriter.flush ();
		csvWriter.close ();
		
		} catch (Exception e) {
			// Any I/O or lookup failure ends the export with only this log entry.
			Gdx.app.log ("error", "");
		}
		
	}
	
	/**
	 * Runs the single-hex line-of-sight check and discards the returned map.
	 */
	public void checklos(String hex) {
		
		stateEngine.getHexLayer().getLineOfSight().checkLOS(stateEngine.getHexLayer().getHexFromHexLocation (hex));
		
	}
	
	public void testcenter(String hexlocation) {
		
		Hex hex = stateEngine.getHexLayer().getHexFromHexLocation(hexlocation);
		CenterScreen.getInstance().start(hex, stateEngine);
		
	}
	
	/**
	 * Adds one label per hex to the shared group without clearing it, so repeated calls stack
	 * labels on top of earlier overlays.
	 */
	public void showHexCoords () {
		
		Label.LabelStyle style = new Label.LabelStyle();
		
        style.font = Fonts.getFont24 ();
        
		for (Hex tmpHex: stateEngine.getHexLayer().getHexes().values()) {
			
			Label label = new Label (tmpHex.getHexCoords (), style);
			label.setHeight(40);
			label.setWidth(136);
			label.setVisible(true);
			label.setAlignment(Align.center);
			// HexHelper places the 136x40 label over its hex using the map's row count.
			HexHelper.setUIPosition (tmpHex, label, stateEngine.getMapUI ().getNumberHexRows ());
			group.addActor (label);
	
		}
		
		// Group.addActor removes an actor from its previous parent first, so re-adding the group
		// just moves it rather than duplicating it.
		stateEngine.getStages ().getConsoleStage ().addActor (group);
		
		
	}
	
	public void showheatmap () {
		
		Label.LabelStyle style = new Label.LabelStyle();
		
        style.font = Fonts.getFont24 ();
        
        String text = "";
		
		// The heat map is regenerated before reading, so the labels show values computed from the
		// state at the time of the call.
		AICreateHeatMapEnemies aiCreateHeatMapEnemies = new AICreateHeatMapEnemies (  );
		
		aiCreateHeatMapEnemies.generateHeatMap (stateEngine);
		
		for (Hex tmpHex: stateEngine.getHexLayer().getHexes().values()) {
			
			text = tmpHex.getHeatMapValue() + "";
			
			Label label = new Label (text, style);
			label.setHeight(40);
			label.setWidth(136);
			label.setVisible(true);
			label.setAlignment(Align.center);
			HexHelper.setUIPosition (tmpHex, label, stateEngine.getMapUI ().getNumberHexRows ());
			group.addActor (label);
		
		}
		
		stateEngine.getStages ().getConsoleStage ().addActor (group);
	
	}
	
	/**
	 * Labels each hex with one property chosen by name; an unrecognised name gives every hex an
	 * empty label.
	 */
	public void showmapprop (String prop) {
		
		Label.LabelStyle style = new Label.LabelStyle();
		
        style.font = Fonts.getFont24 ();
        
        String text = "";
        
        
        
		for (Hex tmpHex: stateEngine.getHexLayer().getHexes().values()) {
			
			text = "";
			
			switch (prop) {
				
				// The terrain cases show the property name only on matching hexes and leave the
				// others blank.
				case "building":
					if (tmpHex.isBuilding ()) {
						text = prop;
					}
					break;
				case "wood":
					if (tmpHex.isWoods ()) {
						text = prop;
					}
					break;
				case "open":
					if (tmpHex.isOpenGround ()) {
						text = prop;
					}
					break;
				case "mp":
					text = tmpHex.getAiHexInformation ().getMovementCost () + "";
					break;
				case "atfp":
					text = tmpHex.getAiHexInformation ().getATFP () + "";
					break;
				case "pt":
					text = tmpHex.getAiHexInformation ().getPotentialTargets () + "";
					break;
				case "cr":
					text = tmpHex.getAiHexInformation ().getCumulativeHitRisk () + "";
					break;
				case "pc":
					text = tmpHex.getAiHexInformation ().getPathCost () + "";
					break;
				case "crlinkedhex":
					// Shows the coordinates of the hex linked to the cumulative hit risk.
					text = tmpHex.getAiHexInformation ().getCumulativeHitRiskLinkedHex ().getHexCoords ();
					break;
				case "hex":
					text = tmpHex.getHexCoords () + "";
					break;
				case "enemyrange":
					text = tmpHex.getAiHexInformation ().getRangeToClosestEnemy () + "";
					break;
				case "enemyrangelos":
					text = tmpHex.getAiHexInformation ().getRangeToNearestVisibleEnemyInfantryStack () + "";
					break;
				case "atkill":
					text = tmpHex.getAiHexInformation ().getCumulativeATKillRisk () + "";
					break;
				// Empties the group on every pass, so after the loop only the last hex's empty
				// label remains.
				case "clear":
					group.clear ();
					break;
	
			}
			
			Label label = new Label (text, style);
			label.setHeight(40);
			label.setWidth(136);
			label.setVisible(true);
			label.setAlignment(Align.center);
			HexHelper.setUIPosition (tmpHex, label, stateEngine.getMapUI ().getNumberHexRows ());
			group.addActor (label);
			
		}
		
		stateEngine.getStages ().getConsoleStage ().addActor (group);
		
	}
	
	public void showarmorcombatpopup () {
		
		ArmorCombatPopUp armorCombatPopUp = new ArmorCombatPopUp (stateEngine, stateEngine.getHudUI ().getStage (), 20);
		CombatModifiers combatModifiers = new CombatModifiers ();
		combatModifiers.setBuildingModifier (3);
		combatModifiers.setCropsLOS (1);
		combatModifiers.setArmorRating ("C");
		combatModifiers.setATFPRating ("D");
		
		armorCombatPopUp.show (combatModifiers);
		
	}
	
	/**
	 * Clears the group first, so only the chance-to-hit overlay is shown afterwards.
	 */
	public void showfpcalc() {
		
		group.clear ();
		
		Label.LabelStyle style = new Label.LabelStyle ();
		
        style.font = Fonts.getFont24 ();
		
		for (Hex hex: stateEngine.getHexLayer().getHexes().values()) {
			
			Label label = new Label(hex.getAiHexInformation ().getEnemyChanceToHit () + "", style);
			
			label.setHeight(40);
			label.setWidth(136);
			label.setVisible(true);
			label.setAlignment(Align.center);
			HexHelper.setUIPosition (hex, label, stateEngine.getMapUI ().getNumberHexRows ());
			group.addActor (label);
	
		}
		
		stateEngine.getStages ().getConsoleStage ().addActor (group);
		
	}
	
	/**
	 * Same layout as showfpcalc, but each label shows the hex's movement cost.
	 */
	public void showmp() {
		
		group.clear ();
		
		Label.LabelStyle style = new Label.LabelStyle ();
		
        style.font = Fonts.getFont24 ();
		
		for (Hex hex: stateEngine.getHexLayer().getHexes().values()) {
			
			Label label = new Label(hex.getAiHexInformation ().getMovementCost () + "", style);
			
			label.setHeight(40);
			label.setWidth(136);
			label.setVisible(true);
			label.setAlignment(Align.center);
			HexHelper.setUIPosition (hex, label, stateEngine.getMapUI ().getNumberHexRows ());
			group.addActor (label);
	
		}
		
		stateEngine.getStages ().getConsoleStage ().addActor (group);
		
	}
	
	/**
	 * Labels only the hexes in the given map, with their movement cost, after clearing the group.
	 */
	public void showLOSA(Map<String, Hex> LOSHexes) {
		
		group.clear ();
		
		Label.LabelStyle style = new Label.LabelStyle ();
		
        style.font = Fonts.getFont24 ();
		
		for (Hex hex: LOSHexes.values()) {
			
			Label label = new Label(hex.getAiHexInformation ().getMovementCost () + "", style);
			
			label.setHeight(40);
			label.setWidth(136);
			label.setVisible(true);
			label.setAlignment(Align.center);
			HexHelper.setUIPosition (hex, label, stateEngine.getMapUI ().getNumberHexRows ());

			group.addActor (label);
	
		}
		
		stateEngine.getStages ().getConsoleStage ().addActor (group);
	
	}
	
	public void clear() {
		
		group.clear ();
		
	}
	
	/**
	 * Pins every allied unit in the stack at that hex; an empty or unknown hex does nothing.
	 */
	public void pinUnits( String hex ) {
		
		UnitStack stack = stateEngine.getUnitsLayer().getAlliedUnitsInPlay().get(hex);
		if (stack != null) {
			
			for (Iterator<Unit> stackIter = stack.getUnits().values().iterator(); stackIter.hasNext();) {
				Unit unit = stackIter.next();
				unit.setPinned(true);
			}
			
		}
		
	}
	
	/**
	 * The break pins just the first unit the map's value iterator returns.
	 */
	public void pinGermanUnit( String hex) {
		
		UnitStack stack = stateEngine.getUnitsLayer().getAxisUnitsInPlay().get(hex);
		if (stack != null) {
			for (Iterator<Unit> stackIter = stack.getUnits().values().iterator(); stackIter.hasNext();) {
				Unit unit = stackIter.next();
				unit.setPinned(true);
				break;
			}
		}
		
	}
	
	/**
	 * Leaders are left unpinned; every other unit in the allied stack is pinned.
	 */
	public void pinSquadsinstack( String hex ) {
		
		UnitStack stack = stateEngine.getUnitsLayer().getAlliedUnitsInPlay().get(hex);
		if (stack != null) {
			for (Iterator<Unit> stackIter = stack.getUnits().values().iterator(); stackIter.hasNext();) {
				Unit unit = stackIter.next();
				if (unit.isLeader() == false) {
					unit.setPinned(true);
				} 
			}
			
		}
		
	}
	
	/**
	 * Allied counterpart of pinGermanUnit: only the first unit yielded by iteration is pinned.
	 */
	public void pinAlliedUnit( String hex) {
		
		UnitStack stack = stateEngine.getUnitsLayer().getAlliedUnitsInPlay().get(hex);
		if (stack != null) {
			for (Iterator<Unit> stackIter = stack.getUnits().values().iterator(); stackIter.hasNext();) {
				Unit unit = stackIter.next();
				unit.setPinned(true);
				break;
			}
		}
		
	}
	
	// Sides: axis; anything else is allied
	public void killAllUnits( String side) {
		Map<String, UnitStack> units;
		Map<String, VirtualStack> vehicles;
		
		if (side.equals("axis")) {
			units = stateEngine.getUnitsLayer().getAxisUnitsInPlay();
			vehicles = stateEngine.getUnitsLayer().getOob().getAxisVehiclesInPlay();
		} else {
			units = stateEngine.getUnitsLayer().getAlliedUnitsInPlay();
			vehicles = stateEngine.getUnitsLayer().getOob().getAlliedVehiclesInPlay();
		}
		
		for (Iterator<UnitStack> stacks = units.values().iterator(); stacks.hasNext();) {
			UnitStack stack = stacks.next();
			stack.remove();
		}
		
		for (VirtualStack vStack: vehicles.values()) {
			vStack.remove();
		}
		
		// The maps are emptied only after both loops so that the iterations are not disturbed by
		// removal.
		vehicles.clear();
		units.clear();
		
		
		
	}
	/**
	 * Allied stacks are checked first, so if both sides had a stack under that key only the allied
	 * one is removed.
	 */
	public void killunit( String hexStr) {
		
		UnitStack stack = stateEngine.getUnitsLayer().getAlliedUnitsInPlay().get(hexStr);
		
		if (stack == null) {
			stack = stateEngine.getUnitsLayer().getAxisUnitsInPlay().get(hexStr);
		}
		
		if (stack != null) {
			
			stack.remove();
			
		}
	
	}
	public void setGameTurn (int turn) {
		stateEngine.setGameTurn (turn);
	}
	/**
	 * Non-objective hexes are ignored; "allied" gives the hex to the Allies and any other side
	 * text to the Axis.
	 */
	public void capturehex (String hexString, String side) {
		Hex hex = stateEngine.getHexLayer().getHexes().get(hexString);
		if (hex.isObjective() == true) {
			if (side.equals("allied")) {
				hex.setObjectiveOwner(Nationality.ALLIED);
			} else {
				hex.setObjectiveOwner(Nationality.AXIS);
			}
		}
		
	}
	
	public void dumpUnits () {
		stateEngine.getUnitsLayer().dumpUnits ();
	}
	
	public void dumpUnits (String side) {
		if (side.equals("axis")) {
			stateEngine.getUnitsLayer().dumpUnits(Nationality.AXIS);
		} else {
			stateEngine.getUnitsLayer().dumpUnits(Nationality.ALLIED);
		}
	}
	
	/**
	 * Tries the allied map, then the axis map; if neither holds the hex, pinstack receives null
	 * and does nothing.
	 */
	public void pinunits (String hex) {
		UnitStack stack = null;
		if (stateEngine.getUnitsLayer().getAlliedUnitsInPlay().containsKey(hex)) {
			stack = stateEngine.getUnitsLayer().getAlliedUnitsInPlay().get(hex);
		} else if (stateEngine.getUnitsLayer().getAxisUnitsInPlay().containsKey(hex)) {
			stack = stateEngine.getUnitsLayer().getAxisUnitsInPlay().get(hex);
		}
		
		pinstack(stack);
	}
	
	public void pinselectedstack () {
		pinstack(stateEngine.getSelectedStack());
	}
	
	/**
	 * Besides pinning, each unit is deselected.
	 */
	private void pinstack (UnitStack stack) {
		if (stack != null) {
			Iterator<Unit> iter = stack.getUnits().values().iterator();
			while (iter.hasNext()) {
				Unit unit = iter.next();
				unit.setPinned(true);
				unit.setSelected(false);
			}
		}
	}
	
	public void showlos (String hexLocation) {
		Hex hex = stateEngine.getHexLayer().getHexFromHexLocation(hexLocation);
		// The true flag is passed to checkLOS together with the hex; its effect lies in the
		// line-of-sight code.
		stateEngine.getHexLayer().getLineOfSight().checkLOS(hex, true);
	}
	
	/**
	 * Checks one line between two hexes and then turns on LOS display.
	 */
	public void  checklos (String rootLocation, String destinationLocation) {
		Hex rootHex = stateEngine.getHexLayer().getHexFromHexLocation(rootLocation);
		Hex destHex = stateEngine.getHexLayer().getHexFromHexLocation(destinationLocation);
		stateEngine.getHexLayer().getLineOfSight().checkLOS(rootHex, destHex);
		stateEngine.getHexLayer().getLineOfSight().setShowLOS(true);
	}
	
	/**
	 * The probability is printed with a % sign to standard output, not to the console.
	 */
	public void toHit(int apfp, int modifiers) {
		CombatTables tables = new CombatTables();
		System.out.println("The Probability of Casualties for an attack with APFP " + apfp + " and modifiers " + modifiers +
				" is " + tables.getAPCasualtyProbability(apfp, modifiers) + "%.");
	}
	
	/**
	 * Prints three lookups: the maximum casualty points for the APFP, the lowest roll needed to
	 * inflict the given casualty points, and the table result for the given roll.
	 */
	public void apCombat(int roll, int apfp, int casualtyPoints) {
		CombatTables tables = new CombatTables();
		AntiPersonnelCombatTable apTable = new AntiPersonnelCombatTable();
		System.out.println("Max damage for APFP " + apfp + " is " + apTable.getMaxCasualtyPoints(apfp));
		System.out.println("The lowest roll required to kill a unit/stack with " + casualtyPoints + 
				" is " + apTable.getRollRequiredForDamage(apfp, casualtyPoints));
		System.out.println("Combat result for roll " + roll + " is " + tables.APCombatTable(roll, apfp) );
	}
	
	public void closeCombat (float ratio, int roll) {
		CombatTables tables = new CombatTables();
		CloseCombatModifiers modifiers = new CloseCombatModifiers();
		modifiers.setDieRoll(roll);
		// The table returns the filled-in modifiers, which replace the local object before the
		// ratio, roll, kill number and success flag are printed.
		modifiers = tables.CloseAssaultTable(ratio, modifiers);
		System.out.println("Ratio: " + modifiers.getRatio());
		System.out.println("Roll: " + modifiers.getDieRoll());
		System.out.println("Result: " + modifiers.getKillNumber());
		System.out.println("Success? " + modifiers.isAttackSucceeded());
	}
	
	/**
	 * Loads AFV templates, builds a PzKwIVD at hex "6,8" and stores it as the engine's AFV; left,
	 * right and tankpos act on that unit, so this must run before them.
	 */
	public void loadAFVs () {
		UnitFactory factory = new UnitFactory(stateEngine);
		factory.loadAFVs();
		
		try {
			AFVUnit tank = new AFVUnit();
			tank.setFileID("PzKwIVD");
			tank.initializeUnit(factory.getTemplate(tank.getFileID()).getUnitDetails());
			tank.setHexPosition("6,8");
			
			stateEngine.setAFV(tank);
			
			
			stateEngine.getStages ().getUnitStage().addActor(tank.getUnitGraphics ());
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		
	}
	
	/**
	 * This and the next few commands act on the top vehicle of vehicle stack 0 at the hex, and
	 * they need a virtual stack with at least one vehicle there.
	 */
	public void facing (String hexLocation, int facing) {
		VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hexLocation);
		VehicleStack vehicles = vStack.getVehicleStack(0);
		VehicleUnit tank = vehicles.getTopVehicleInStack();
		tank.setFacing(facing);
	}
	
	public void left() {
		AFVUnit tank = stateEngine.getAFV();
		tank.turnLeft ();
	}
	
	public void right() {
		AFVUnit tank = stateEngine.getAFV();
		tank.turnRight();
	}
	
	public void tankpos (float x, float y) {
		AFVUnit tank = stateEngine.getAFV();
		tank.getUnitGraphics ().setPosition (x,y);
		
		
		
	}
	
	public void pinned(String hexLocation) {
		VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hexLocation);
		VehicleStack vehicles = vStack.getVehicleStack(0);
		VehicleUnit tank = vehicles.getTopVehicleInStack();
		// Toggles rather than sets, so running the command twice restores the original state.
		tank.setPinned(!tank.isPinned());
	}
	
	public void select(String hexLocation) {
		VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hexLocation);
		VehicleStack vehicles = vStack.getVehicleStack(0);
		VehicleUnit tank = vehicles.getTopVehicleInStack();
		tank.setSelected(!tank.isSelected());
	}
	
	public void fire(String hexLocation) {
		VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hexLocation);
		VehicleStack vehicles = vStack.getVehicleStack(0);
		VehicleUnit tank = vehicles.getTopVehicleInStack();
		tank.setFired(!tank.isFired());
	}
	
	public void immobile(String hexLocation) {
		VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hexLocation);
		VehicleStack vehicles = vStack.getVehicleStack(0);
		// The cast requires the top vehicle to be an AFVUnit.
		AFVUnit tank = (AFVUnit) vehicles.getTopVehicleInStack();
		tank.setImmobile(!tank.isImmobile());
	}
	
	public void move(String hexLocation) {
		VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hexLocation);
		VehicleStack vehicles = vStack.getVehicleStack(0);
		AFVUnit tank = (AFVUnit) vehicles.getTopVehicleInStack();
		tank.setFinishedMove(!tank.isFinishedMove());
	}
	
	public void showHex(String hexLocation) {
		VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hexLocation);
		if (vStack != null) {
			vStack.dumpContents();
		}
	}
	
	/**
	 * Pins the top infantry unit and the top vehicle of up to two vehicle stacks; the hex must
	 * hold a virtual stack.
	 */
	public void pinUnit (String hexLocation) {
		VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hexLocation);
		if (vStack.hasInfantry() == true) {
			UnitStack stack = vStack.getInfantryStack();
			Unit top = stack.getTopUnitInStack();
			top.setPinned(true);
		}
		
		if (vStack.hasVehicles() == true) {
			VehicleStack vehicle = vStack.getVehicleStack(0);
			vehicle.getTopVehicleInStack().setPinned(true);
			if (vStack.hasVehicle(1) == true) {
				vStack.getVehicleStack(1).getTopVehicleInStack().setPinned(true);
			}
		}
		
	}
	
	/**
	 * When the current stack carries passengers it is treated as a vehicle stack whose top vehicle
	 * is a transport, and each passenger is marked as moved, finished moving and loaded this turn.
	 */
	public void isLoaded () {
		if (stateEngine.getCurrentStack() != null) {
			if (stateEngine.getCurrentStack().hasPassengers() == true) {
				VehicleStack vehicle = (VehicleStack) stateEngine.getCurrentStack();
				TransportUnit transport = (TransportUnit) vehicle.getTopVehicleInStack();
				for (Unit unit : transport.getPassengerList()) {
					unit.setHasMovedInTurn(true);
					unit.setFinishedMove(true);
					unit.setLoadedInTurn();
				}
			}
		}
	}
	
	/**
	 * "axis" places the Axis reinforcements due on that turn; any other side text places the
	 * Allied ones.
	 */
	public void reinforcements (int turn, String side) {
		if (side.equals("axis")) {
			stateEngine.getUnitsLayer().placeReinforcements(turn, Nationality.AXIS);
		} else {
			stateEngine.getUnitsLayer().placeReinforcements(turn, Nationality.ALLIED);
		}
	}
	
	public void dumpschedule (String side) {
		if (side.equals("axis")) {
			stateEngine.getUnitsLayer().dumpReinforcements(Nationality.AXIS);
		} else {
			stateEngine.getUnitsLayer().dumpReinforcements(Nationality.ALLIED);
		}
	}
	
	/**
	 * The callback logs the title of each tournament in the response data, with an empty tag.
	 */
	public void tournamentsList() {

		TournamentsApi tournamentsAPI = new TournamentsApi();
		
		
		tournamentsAPI.TournamentsList(326, answerModel -> {
			TournamentsListModel[] models = answerModel.getData();
			
			for (TournamentsListModel model : models) {
				Gdx.app.log ("", model.Title);
			}
			
		});
		
	}
	
	public void getPBEMDNS () {
		
		AuthenticationApiFactory factory = new AuthenticationApiFactory();
		IAuthenticationApi authenticationApi = factory.createAuthenticationApi();
		authenticationApi.getPBEMDomain(326, 1);
		
	}
	
	/**
	 * Writes the name of every battle the new-game menu offers to the console.
	 */
	public void listBattles () {
		
		Battles battles = new BattleFactory().loadBattles(stateEngine);
		Battle first = battles.getBattle();
		do {
			console.log(battles.getBattle().getName());
			battles.nextBattle();
		} while (battles.getBattle() != first);
		
	}
	
	/**
	 * Prints the bearing in degrees between two hexes as computed by the hex layer.
	 */
	public void angle (String hex1String, String hex2String) {
		Hex hex1 = stateEngine.getHexLayer().getHexFromHexLocation(hex1String);
		Hex hex2 = stateEngine.getHexLayer().getHexFromHexLocation(hex2String);
		
		int bearing = stateEngine.getHexLayer().getBearing(hex1, hex2);
		System.out.println("Bearing from " + hex1.getHexCoords() + " to " + hex2.getHexCoords() + " is " + bearing + " degrees" + ".");
	}
	
	/**
	 * Reports whether the given bearing falls in the front arc of the top vehicle in stack 0;
	 * hexes without vehicles print nothing.
	 */
	public void frontarc (String hexString, int bearing) {
		VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hexString);
		if (vStack != null && vStack.hasVehicles() == true) {
			VehicleStack vehicle = vStack.getVehicleStack(0);
			System.out.println("Vehicle in " + hexString);
			System.out.println("Vehicle facing: " + vehicle.getTopVehicleInStack().getFacing());
			System.out.println("Bearing: " + bearing);
			System.out.println("Bearing is in front arc? " + vehicle.getTopVehicleInStack().isFacingInFrontArc(bearing));
		}	
	}
	
	public void teststeam() {
		new SteamClient();
	}
	
	public void testLicense () {
		LicenseFactory factory = new LicenseFactory();
		ILicense license = factory.getLicense();
		if (license.isValidLicense()) {
			System.out.println("License is valid");
		} else {
			System.out.println("License is not valid.");
		}
	}
	
	public void testtutorial() {
		stateEngine.setTutorial(true);
		TutorialManager tutorialManager = new TutorialManager (stateEngine);
		tutorialManager.initialize();
		EventNotifier.getInstance().sendNotification(EventMessages.SHOW_HELP);
	}
	
	public void stageinfo () {
		Gdx.app.log ("Unit Stage", "" + stateEngine.getStages ().getUnitStage ().getActors ().size);
		
		Gdx.app.log ("HudUI Stage", "" + stateEngine.getStages ().getHudUIStage ().getActors ().size);
		
		Gdx.app.log ("Weather Stage", "" + stateEngine.getStages ().getWeatherStage ().getActors ().size);
		
		Gdx.app.log ("Effects 2 Stage", "" + stateEngine.getStages ().getEffectsStage2 ().getActors ().size);
		
		Gdx.app.log ("Effects Stage", "" + stateEngine.getStages ().getEffectsStage ().getActors ().size);
		
		Gdx.app.log ("PopUp Stage", "" + stateEngine.getStages ().getPopUpStage ().getActors ().size);
		
		Gdx.app.log ("Vehicles Stage", "" + stateEngine.getStages ().getVehicleStage ().getActors ().size);
		
		Gdx.app.log ("Map Additions Stage", "" + stateEngine.getStages ().getMapAdditionsStage ().getActors ().size);
		
		Gdx.app.log ("Unit Movement Stage", "" + stateEngine.getStages ().getUnitMovementStage ().getActors ().size);
		
		Gdx.app.log ("Firing Lane Stage", "" + stateEngine.getStages ().getFiringLaneMarkerStage ().getActors ().size);
	
		Gdx.app.log ("Background Stage", "" + stateEngine.getStages ().getBackgroundStage ().getActors ().size);
	
	}
	
	/**
	 * Prints what Version reports for the default constructor, a well-formed string and a
	 * malformed one.
	 */
	public void testVersion() {
		Version zeroVersion = new Version ();
		System.out.println("Zero version: " + zeroVersion.getVersion());
		Version nonZeroVersion = new Version ("3.002.456");
		System.out.println("Non zero version: " + nonZeroVersion.getVersion());
		System.out.println("Non zero minor release: " + nonZeroVersion.getMinorRelease());
		System.out.println("Non zero point release: " + nonZeroVersion.getPointRelease());
		Version badVersion = new Version ("a.bb.23");
		System.out.println("Bad version: " + badVersion.getVersion());
	}
	
	/**
	 * A null serial is reported as not found; the version is printed either way.
	 */
	public void testSerialReg() {
		SerialRegFile file = new SerialRegFile();
		String serial = file.getSerialNumber ("Serial");
		if (serial == null) {
			System.out.println("No serial # found.");
		} else {
			System.out.println("Product serial number: " + serial);
		}
		Version version = file.getVersion ();
		System.out.println("Product version: " + version.getVersion ());
	}
	
	/**
	 * Prints starting and current victory points for the Allies, then the Axis.
	 */
	public void points() {
		int start = stateEngine.getVictoryChecker ().getStartingPointsForSide (Nationality.ALLIED);
		int current = stateEngine.getVictoryChecker ().getCurrentPointsForSide (Nationality.ALLIED);
		System.out.println("Allied points -- Starting: " + start + ", Current: " + current);
		start = stateEngine.getVictoryChecker ().getStartingPointsForSide (Nationality.AXIS);
		current = stateEngine.getVictoryChecker ().getCurrentPointsForSide (Nationality.AXIS);
		System.out.println("Axis points -- Starting: " + start + ", Current: " + current);
	}
	
	public void testpopup () {
		InformationalPopUp popup = new InformationalPopUp (stateEngine, "pbemendturn", "pbemOK", MenuEventTypes.DONOTHING);
		popup.show();
	}
	
	public void testap () {
		AntiPersonnelCombatTable table = new AntiPersonnelCombatTable ();
		// Prints a fixed lookup from the anti-personnel table for an APFP of 29 and a roll of 8.
		System.out.println("Casualty point result for total APFP of 29 and roll of 8: " + table.getResult (29, 8));
	}
	
	/**
	 * Removes only the infantry stack from the hex's virtual stack.
	 */
	public void killstack (String hex) {
		VirtualStack stack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hex);
		if (stack != null ) {
			stack.removeStack(stack.getInfantryStack());
		}
	}
	
	public void displayobjectives () {
		for (Hex hex: stateEngine.getHexLayer().getHexes().values()) {
			if (hex.isObjective()) {
				System.out.println("Objective hex: " + hex.getHexCoords ());
			}
		}
	}
	
	/**
	 * Captures every objective hex for the side of the current player.
	 */
	public void captureall() {
		for (Hex hex: stateEngine.getHexLayer().getHexes().values()) {
			if (hex.isObjective()) {
				hex.captureHex (stateEngine.getCurrentPlayerAlignment ());
			}
		}
	}
	
	public void install() {
		Installer installer = new Installer();
		installer.completeInstallation ();
	}
	
	/**
	 * Builds a fresh replay player from the history overlay and the recorder, whereas showreplay
	 * reuses the engine's existing player.
	 */
	public void replay () {
		ReplayPlayerFactory factory = new ReplayPlayerFactory ();
		ReplayPlayer player = factory.createPlayerFactory (stateEngine.getStages ().getHistoryOverlay (), stateEngine.getRecorder ());
		player.show (stateEngine);
	}
	
	public void showreplay() {
		
		try {
			
			stateEngine.getReplayPlayer ().show(stateEngine);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void setmessage() {
		try {
			PbemEndTurnPopup dialog = new PbemEndTurnPopup(stateEngine);
			dialog.show();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void pbemstartturn() {
		PbemStartTurnPopup popup = new PbemStartTurnPopup(stateEngine);
		popup.show();
	}
	
	public void disableall() {
		stateEngine.getUnitsLayer().disableAllUnits();
	}
	
	/**
	 * The popup is registered with the HUD before victory lap is set and before it is shown
	 * through the HUD getter, so that the HUD holds the popup being displayed.
	 */
	public void showvictory() {
		PbemVictoryPopup pbemVictory = new PbemVictoryPopup (stateEngine, stateEngine.getHudUI().getStage());
		stateEngine.getHudUI().setVictoryPopup(pbemVictory);
		stateEngine.getVictoryChecker ().setVictoryLap(true);
		stateEngine.getHudUI ().getVictoryPopup ().show();
	}
	
	public void showstart() {
		PbemVictoryStartTurnPopup start = new PbemVictoryStartTurnPopup (stateEngine, stateEngine.getHudUI().getStage());
		start.show ();
	}

	/**
	 * Marks the game as PBEM and sets victory lap, which showvictory also does without the PBEM
	 * flag.
	 */
	public void setvictorylap() {
		stateEngine.setPBEMGame(true);
		stateEngine.getVictoryChecker ().setVictoryLap(true);
	}

	/**
	 * Sets the count recorded for unit exits in the victory conditions.
	 */
	public void setexitunits (int count) {
		stateEngine.getVictoryConditions ().setCount (ExitType.UNIT, count);
	}
    
}
