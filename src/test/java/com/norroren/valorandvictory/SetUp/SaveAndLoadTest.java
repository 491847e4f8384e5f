/*
 * Plays scenarios through the static GameDriver helpers and checks that a save brings back the
 * game as it was left. In the first test the end of the Allied turn writes an autosave, which is
 * then loaded through the main menu's saved-game list. The other two tests save by hand and
 * restart from the save file, then compare unit states, cargo, smoke and each side's starting
 * victory points. finish runs after each test so the next one starts from a fresh game.
 */
package com.norroren.valorandvictory.SetUp;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.norroren.valorandvictory.HeadlessGdx;
import com.norroren.valorandvictory.Phase;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MainMenu.LoadSavedGameSubMenu;
import com.norroren.valorandvictory.UI.MainMenu.MenuController;
import com.norroren.valorandvictory.Units.AFVUnit;
import com.norroren.valorandvictory.Units.BaseUnit;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.TransportUnit;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.GamePreferences;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import static com.norroren.valorandvictory.GameDriver.*;
import static org.junit.jupiter.api.Assertions.*;

class SaveAndLoadTest {

	@AfterEach
	void quit() {
		// Called after every test, whether it passed or failed.
		finish();
	}

	@Test
	void theTurnEndAutosavesAndLoadSavedGameResumesThere() throws Exception {
		StateEngine se = start(SKIRMISH);
		smokeThenEndTheAlliedTurn();
		// The units on each hex are taken before quitting, so they can be compared with the loaded
		// game.
		Map<String, String> units = units();
		// The autosave is named after the scenario with _save and sits under the save games
		// location in external storage.
		assertTrue(Gdx.files.external(GamePreferences.getSaveGamesFileLocation() + "skirmish_save").exists());

		// Quit, then Load Saved Game picks the save from the list.
		game.restartGame();
		MenuController menu = HeadlessGdx.menu();
		Stage stage = (Stage) HeadlessGdx.field(menu, "stage");
		click(HeadlessGdx.button(stage, "loadsavedgame"));
		@SuppressWarnings("unchecked") List<String> saves = (List<String>) ((LoadSavedGameSubMenu) HeadlessGdx.field(menu, "loadSavedGameSubMenu")).getScrollPane().getActor();
		// Gives the y of the save's row, counted from the list's top; indexOf with false compares
		// by equals rather than identity.
		float row = saves.getHeight() - saves.getItemHeight() * (saves.getItems().indexOf("skirmish_save", false) + 0.5f);
		// A touchDown and a touchUp fired at the same stage point act as one click on that list
		// row.
		for (InputEvent.Type type : new InputEvent.Type[] {InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
			InputEvent event = new InputEvent();
			event.setType(type);
			event.setStage(stage);
			// Row coordinates are local to the list and are turned into stage coordinates, as the
			// event needs them.
			Vector2 point = saves.localToStageCoordinates(new Vector2(saves.getWidth() / 2, row));
			event.setStageX(point.x);
			event.setStageY(point.y);
			saves.fire(event);
		}
		assertEquals("skirmish_save", saves.getSelected());
		click(HeadlessGdx.button(stage, "loadgame"));
		// Three frames are rendered so the loaded game is shown before it is checked.
		frames(3);

		// The game must resume in the phase it was saved in, with the same units, the smoke on 8,4
		// and no Allied smoke left.
		assertEquals(Phase.AXIS_AFTERACTION_PHASE, se.getPhase());
		assertEquals(units, units());
		assertEquals(1, hex("8,4").getSmokeLOSModifier());
		assertTrue(hex("8,4").isSmoke());
		assertEquals(0, se.getAlliedSmoke());
		banner();
		// banner moves on to the Axis command phase, and the game turn is still 0.
		assertEquals(Phase.AXIS_COMMAND_PHASE, se.getPhase());
		assertEquals(0, se.getGameTurn());
	}

	@Test
	void aSaveKeepsPinsShotsFacingsAndCargo() throws Exception {
		StateEngine se = start(WOODS);
		Unit leader = leader();
		leader.setPinned(true);
		leader.setFired(true);
		// The Cromwell is the top vehicle of the first vehicle stack on 7,0; it is turned to
		// facing 3 and made immobile before saving.
		AFVUnit cromwell = (AFVUnit) stack("7,0").getVehicleStack(0).getTopVehicleInStack();
		cromwell.turnToFacing(3);
		cromwell.setImmobile(true);
		se.getSaveGame().save();
		game.restartGame();
		// Starts again from the save file, so every unit is read back from what the save wrote.
		start(GamePreferences.getSaveGamesFileLocation() + "woods_save");

		// leader() and stack() are called again here, so they look at the loaded game rather than
		// the objects set before the save.
		assertTrue(leader().isPinned());
		assertTrue(leader().isFired());
		AFVUnit tank = (AFVUnit) stack("7,0").getVehicleStack(0).getTopVehicleInStack();
		assertEquals(3, tank.getFacing());
		assertTrue(tank.isImmobile());
		// The carrier on 5,2 comes from the scenario itself; its half squad, towed gun and the
		// Axis smoke of 2 must survive the save.
		TransportUnit carrier = (TransportUnit) stack("5,2").getVehicleStack(0).getTopVehicleInStack();
		assertEquals("british_h1", carrier.getPassengerList().iterator().next().getFileID());
		assertEquals("british_6pdr", carrier.getTowedGun().getFileID());
		assertEquals(2, stateEngine.getAxisSmoke());
	}

	@Test
	void theStartingPointsOfEachSideSurviveASaveWhenTheAxisAttacks() throws Exception {
		StateEngine se = start("assets/scenarios/Village/breakout/breakout.dat");
		// The first phase change counts each side's starting points.
		banner();
		int allied = se.getVictoryChecker().getStartingPointsForSide(Nationality.ALLIED);
		int axis = se.getVictoryChecker().getStartingPointsForSide(Nationality.AXIS);
		// The two sides' points must differ, or a save that swapped them would still pass.
		assertNotEquals(allied, axis);
		se.getSaveGame().save();
		game.restartGame();
		start(GamePreferences.getSaveGamesFileLocation() + "breakout_save");

		// The Axis must stay the attacker after loading, and each side must keep its own starting
		// points.
		assertEquals(Nationality.AXIS, stateEngine.getVictoryChecker().getAttacker());
		assertEquals(allied, stateEngine.getVictoryChecker().getStartingPointsForSide(Nationality.ALLIED));
		assertEquals(axis, stateEngine.getVictoryChecker().getStartingPointsForSide(Nationality.AXIS));
	}

	private static Unit leader() {
		// Returns the first leader in the infantry stack on 6,1 and fails if that stack has none.
		for (Unit unit : stack("6,1").getInfantryStack().getUnits().values()) {
			if (unit.isLeader()) return unit;
		}
		throw new AssertionError("no leader");
	}

	/** The units on each hex by template, weapon and pin. */
	private static Map<String, String> units() {
		// TreeMap and TreeSet keep hexes and units sorted, so two snapshots compare equal whatever
		// order the maps return them in.
		Map<String, String> units = new TreeMap<>();
		for (String coords : stateEngine.getHexLayer().getHexes().keySet()) {
			VirtualStack stack = stack(coords);
			// Hexes with no stack are left out of the snapshot.
			if (stack == null) continue;
			TreeSet<String> here = new TreeSet<>();
			if (stack.hasInfantry()) {
				// Infantry is recorded as file ID, support weapon ID and pin state joined by
				// slashes.
				for (Unit unit : stack.getInfantryStack().getUnits().values()) here.add(unit.getFileID() + "/" + unit.getSupportWeaponID() + "/" + unit.isPinned());
			}
			for (int i = 0; i < stack.vehicles(); i++) {
				// Vehicles are recorded only by file ID, so their other states do not affect this
				// comparison.
				for (BaseUnit unit : stack.getVehicleStack(i).getBaseUnits().values()) here.add(unit.getFileID());
			}
			units.put(coords, here.toString());
		}
		return units;
	}
}
