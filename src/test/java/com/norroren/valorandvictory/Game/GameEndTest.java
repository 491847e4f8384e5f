/*
 * Drives whole games through the GameDriver helpers, which start a scenario, dismiss the banner,
 * advance phases, click hexes and buttons, and expose the running game and its state engine. Each
 * victory case changes the board so the objective is met, then advances one phase and checks the
 * victory checker and its popup. The quit case opens the top menu, refuses and then accepts the
 * confirmation. Private UI members are read through HeadlessGdx.field, and buttons are found by
 * their localized text.
 */
package com.norroren.valorandvictory.Game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.norroren.valorandvictory.AssetLoaders.GameMenuLoader;
import com.norroren.valorandvictory.HeadlessGdx;
import com.norroren.valorandvictory.Phase;
import com.norroren.valorandvictory.SetUp.GameVictoryLevel;
import com.norroren.valorandvictory.SetUp.GameVictoryType;
import com.norroren.valorandvictory.SetUp.IVictory;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.SplashScreen;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.VirtualStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;

import static com.norroren.valorandvictory.GameDriver.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Each objective type ends the game at the next phase with the victory popup; its button and the
 * top menu's quit (after a confirmation) go back to the main menu.
 */
class GameEndTest {

	/**
	 * JUnit runs this after every case, including failed ones, so no game is left running for the
	 * next case.
	 */
	@AfterEach
	void quit() {
		finish();
	}

	@Test
	void wipingOutTheEnemyWinsAnEliminationScenario() throws Exception {
		StateEngine se = start(WOODS);
		banner();
		// Iterates over a copy because each stack is removed from the units layer while the loop
		// runs; the stack is taken off the layer and then removed itself.
		for (String hex : new ArrayList<>(se.getUnitsLayer().getOccupiedHexes(Nationality.AXIS))) {
			VirtualStack stack = stack(hex);
			se.getUnitsLayer().removeVirtualStack(hex);
			stack.remove();
		}
		// The game ends at the phase change, so the board must already be cleared when nextPhase
		// runs.
		nextPhase();
		assertVictory(GameVictoryType.VICTORY_TYPE_ELIMINATION, "British");
		click(textButton(popup(), "pbemOK"));
		assertInstanceOf(SplashScreen.class, game.getScreen());
	}

	@Test
	void holdingEveryObjectiveWinsAHexScenario() throws Exception {
		start(ASSAULT);
		banner();
		// Allied capture of both hexes meets the objectives of the assault scenario.
		hex("3,9").captureHex(Nationality.ALLIED);
		hex("6,10").captureHex(Nationality.ALLIED);
		nextPhase();
		assertVictory(GameVictoryType.VICTORY_TYPE_HEX, "Americans");
	}

	@Test
	void gettingTheUnitsOffTheMapWinsAnExitScenario() throws Exception {
		StateEngine se = start(SKIRMISH);
		banner();
		// Two phase steps reach the Allied move phase, where the unit on exit hex 9,11 can be
		// selected and sent off the map.
		nextPhase();
		nextPhase();
		clickHex("9,11");
		click(se.getHudUI().getBottomMenu().getExit());
		nextPhase();
		assertVictory(GameVictoryType.VICTORY_TYPE_EXIT, "Americans");
	}

	@Test
	void quittingAsksFirst() throws Exception {
		StateEngine se = start(WOODS);
		banner();
		Object topMenu = se.getHudUI().getTopMenu();
		// The menu button must be clicked before the quit button; both are private fields of the
		// top menu.
		click((Actor) HeadlessGdx.field(topMenu, "menuButton"));
		click((Actor) HeadlessGdx.field(topMenu, "quitbutton"));
		Group confirmation = (Group) HeadlessGdx.field(se.getHudUI().getExitGameConfirmationPopUp(), "group");
		assertTrue(confirmation.isVisible());
		click(textButton(confirmation, "no"));
		assertFalse(confirmation.isVisible());
		// Answering no keeps the same engine in the same phase, so the game goes on where it
		// stood.
		assertSame(se, stateEngine);
		assertEquals(Phase.ALLIED_COMMAND_PHASE, se.getPhase());
		click((Actor) HeadlessGdx.field(topMenu, "quitbutton"));
		click(textButton(confirmation, "yes"));
		assertInstanceOf(SplashScreen.class, game.getScreen());
	}

	/**
	 * Checks the checker's end state, type, major level and Allied victor, that the popup's
	 * private isDisplayed flag is set, and that some label in the popup shows the localized level
	 * text formatted with the victors' name.
	 */
	private static void assertVictory(GameVictoryType type, String victors) throws Exception {
		IVictory victory = stateEngine.getVictoryChecker();
		assertTrue(victory.isGameOver());
		assertEquals(type, victory.getGameVictoryType());
		assertEquals(GameVictoryLevel.MAJOR_VICTORY, victory.getGameVictoryLevel());
		assertEquals(Nationality.ALLIED, victory.getVictor());
		assertTrue((Boolean) HeadlessGdx.field(stateEngine.getHudUI().getVictoryPopup(), "isDisplayed"));
		String level = GameMenuLoader.instance.localization.format(victory.getVictoryLevelText(), victors);
		// The expected text is passed as the failure message, so a miss shows which label was
		// sought.
		assertTrue(HeadlessGdx.all(popup()).select(a -> a instanceof Label && ((Label) a).getText().toString().equals(level)).iterator().hasNext(), level);
	}

	private static Group popup() throws Exception {
		return (Group) HeadlessGdx.field(stateEngine.getHudUI().getVictoryPopup(), "group");
	}

	/**
	 * Finds a text button in the group whose text matches the localized string for key; both sides
	 * are trimmed, so padding around the label does not stop a match.
	 */
	private static TextButton textButton(Group group, String key) {
		String text = GameMenuLoader.instance.localization.get(key);
		for (Actor actor : HeadlessGdx.all(group)) {
			if (actor instanceof TextButton && ((TextButton) actor).getText().toString().trim().equals(text.trim())) return (TextButton) actor;
		}
		throw new AssertionError("no button " + key);
	}
}
