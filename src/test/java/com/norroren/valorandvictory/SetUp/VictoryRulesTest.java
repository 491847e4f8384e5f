package com.norroren.valorandvictory.SetUp;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.norroren.valorandvictory.EventNotifier;
import com.norroren.valorandvictory.HeadlessGdx;
import com.norroren.valorandvictory.Phase;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.UI.MainMenu.MenuEventTypes;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.VirtualStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import static com.norroren.valorandvictory.GameDriver.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * How each objective type judges a game that runs to its last turn.
 */
class VictoryRulesTest {

	@AfterEach
	void quit() {
		finish();
	}

	@Test
	void eliminationWeighsThePointsEachSideKept() throws Exception {
		StateEngine se = start(WOODS);
		banner();
		// The Germans lose 15 of their 48 points and keep 68 %, the British keep 100 %.
		VirtualStack lost = stack("2,2");
		se.getUnitsLayer().removeVirtualStack("2,2");
		lost.remove();
		assertVerdict(se, 5, GameVictoryLevel.MINOR_VICTORY, Nationality.ALLIED);
		assertEquals(32, ((Victory) se.getVictoryChecker()).getDeltaPercentagePointsRemaining());
	}

	@Test
	void objectivesStillHeldByTheDefenderAreItsWin() throws Exception {
		StateEngine se = start(ASSAULT);
		banner();
		assertVerdict(se, 6, GameVictoryLevel.MAJOR_DEFEAT, Nationality.AXIS);
		assertEquals(GameVictoryType.VICTORY_TYPE_HEX, se.getVictoryChecker().getGameVictoryType());
	}

	@Test
	void noUnitOffTheMapIsTheAttackersDefeat() throws Exception {
		StateEngine se = start(SKIRMISH);
		banner();
		assertVerdict(se, 2, GameVictoryLevel.MAJOR_DEFEAT, Nationality.AXIS);
		assertEquals(GameVictoryType.VICTORY_TYPE_EXIT, se.getVictoryChecker().getGameVictoryType());
	}

	@Test
	void theDefenderWhoHoldsTheAttackingAIToNoExitsIsToldOfHisVictory() throws Exception {
		StateEngine se = againstTheBritishAI(SKIRMISH);
		se.setGameTurn(se.getGameLength());
		for (int i = 0; i < 300 && !se.getVictoryChecker().isGameOver(); i++) frames(1);
		assertEquals(GameVictoryType.VICTORY_TYPE_EXIT, se.getVictoryChecker().getGameVictoryType());
		assertEquals(GameVictoryLevel.MAJOR_VICTORY, se.getVictoryChecker().getGameVictoryLevel());
		assertEquals(GameVictoryLevel.MAJOR_VICTORY.getExitVictoryString(), se.getVictoryChecker().getVictoryMessage());
	}

	@Test
	void anEndedGameKeepsItsVerdictWhenTheQuitDialogAsksAgain() throws Exception {
		StateEngine se = againstTheBritishAI(WOODS);
		VirtualStack lost = stack("2,2");
		se.getUnitsLayer().removeVirtualStack("2,2");
		lost.remove();
		// The AI ends its fire phase on the last turn: a minor British win, the player's minor defeat.
		for (int i = 0; i < 300 && se.getPhase() != Phase.ALLIED_FIRE_PHASE; i++) frames(1);
		se.setGameTurn(se.getGameLength());
		for (int i = 0; i < 300 && !se.getVictoryChecker().isGameOver(); i++) frames(1);
		assertEquals(GameVictoryLevel.MINOR_DEFEAT, se.getVictoryChecker().getGameVictoryLevel());
		// Quitting outside the command phase asks the checker again whether the game is won.
		Object topMenu = se.getHudUI().getTopMenu();
		click((Actor) HeadlessGdx.field(topMenu, "menuButton"));
		click((Actor) HeadlessGdx.field(topMenu, "quitbutton"));
		assertEquals(GameVictoryLevel.MINOR_DEFEAT, se.getVictoryChecker().getGameVictoryLevel());
		assertEquals(GameVictoryType.VICTORY_TYPE_ELIMINATION, se.getVictoryChecker().getGameVictoryType());
	}

	/** Back in the menu, the German player takes on the attacking British AI in the scenario. */
	private static StateEngine againstTheBritishAI(String scenario) throws Exception {
		start(scenario);
		game.restartGame();
		stateEngine.setAINationality(Nationality.ALLIED);
		EventNotifier.getInstance().sendNotification(MenuEventTypes.PLAY);
		frames(3);
		banner();
		return stateEngine;
	}

	/** The turn counter reaches the scenario's length and the next phase judges the game. */
	private static void assertVerdict(StateEngine se, int length, GameVictoryLevel level, Nationality victor) {
		assertEquals(length, se.getGameLength());
		assertFalse(se.getVictoryChecker().isGameOver());
		se.setGameTurn(length);
		nextPhase();
		assertTrue(se.getVictoryChecker().isGameOver());
		assertEquals(level, se.getVictoryChecker().getGameVictoryLevel());
		assertEquals(victor, se.getVictoryChecker().getVictor());
	}
}
