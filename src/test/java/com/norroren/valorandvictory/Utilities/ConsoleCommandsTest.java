/*
 * Builds the game headlessly, loads the woods scenario and shows the game screen, then drives the
 * HUD's console as a player would. It checks that ConsoleCommands holds the same console the HUD
 * built and that the display key toggles the console's visibility. It also checks that typed
 * commands change the board and reach the console log.
 */
package com.norroren.valorandvictory.Utilities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.ValorandVictoryGame;
import com.strongjoshua.console.GUIConsole;
import org.junit.jupiter.api.Test;

import static com.norroren.valorandvictory.HeadlessGdx.*;
import static org.junit.jupiter.api.Assertions.*;

class ConsoleCommandsTest {

	@Test
	void theGameBuildsTheConsoleItsKeyOpensItAndTypedCommandsRun() throws Exception {
		ValorandVictoryGame game = game();
		StateEngine stateEngine = (StateEngine) field(game, "stateEngine");
		stateEngine.setScenario("assets/scenarios/Village/woods/woods.dat");
		stateEngine.setAINationality(Nationality.NONE);
		game.showGameScreen(false, false);
		GUIConsole console = stateEngine.getHudUI().getConsole();
		assertSame(ConsoleCommands.getConsole(), console);
		assertTrue(console.getInputProcessor().keyDown(console.getDisplayKeyID()));
		assertTrue(console.isVisible());

		console.execCommand("showHexCoords");
		// showHexCoords is expected to push one group onto the console stage with a child per hex,
		// so the top actor's child count must equal the number of hexes.
		assertEquals(stateEngine.getHexLayer().getHexes().size(), ((Group) stateEngine.getStages().getConsoleStage().getActors().peek()).getChildren().size);
		console.execCommand("pinUnits 6,3");
		// pinUnits takes a hex key in the same "6,3" form that getAlliedUnitsInPlay is keyed by,
		// and every allied unit in that hex must then be pinned.
		for (Unit unit : stateEngine.getUnitsLayer().getAlliedUnitsInPlay().get("6,3").getUnits().values()) assertTrue(unit.isPinned());
		console.execCommand("listBattles");
		// Turning console logging on and back off is expected to write the "Now logging to here"
		// line that the log is checked for below.
		Logger.logToConsole(true);
		Logger.logToConsole(false);
		FileHandle log = Gdx.files.external("console.txt");
		console.printLogToFile(log);
		// The listBattles output must name the Village and Tutorial battles, and the first
		// assertion prints the whole log if it fails.
		assertTrue(log.readString().contains("Village"), log.readString());
		assertTrue(log.readString().contains("Tutorial"));
		assertTrue(log.readString().contains("Now logging to here"));

		// A second press of the display key hides the console again.
		console.getInputProcessor().keyDown(console.getDisplayKeyID());
		assertFalse(console.isVisible());
		game.restartGame();
	}
}
