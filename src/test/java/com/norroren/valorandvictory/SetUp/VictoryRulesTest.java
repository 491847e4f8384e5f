package com.norroren.valorandvictory.SetUp;

import com.norroren.valorandvictory.StateEngine;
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
