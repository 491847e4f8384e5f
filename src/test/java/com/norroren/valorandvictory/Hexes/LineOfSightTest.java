package com.norroren.valorandvictory.Hexes;

import com.norroren.valorandvictory.Combat.CombatModifiers;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.norroren.valorandvictory.GameDriver.*;
import static org.junit.jupiter.api.Assertions.*;

/**
 * Line of sight on the village map, computed by the game from the hex terrain.
 */
class LineOfSightTest {

	private static LineOfSight lineOfSight;

	@BeforeAll
	static void play() throws Exception {
		lineOfSight = start(WOODS).getHexLayer().getLineOfSight();
	}

	@AfterAll
	static void quit() {
		finish();
	}

	@Test
	void buildingsAndWoodsBlockTheView() {
		// Row 7 runs through the building at 7,7; row 6 beside it is open.
		assertFalse(lineOfSight.checkLOS(hex("7,5"), hex("7,9")));
		assertTrue(lineOfSight.checkLOS(hex("6,5"), hex("6,9")));
		// The woods at 8,9 and 8,10 hide 8,11.
		assertFalse(lineOfSight.checkLOS(hex("8,8"), hex("8,11")));
		assertTrue(lineOfSight.checkLOS(hex("0,6"), hex("0,8")));
		// A unit deep in the woods is out of sight, one at its edge is seen.
		assertFalse(lineOfSight.checkLOS(hex("5,1"), hex("1,1")));
		assertTrue(lineOfSight.checkLOS(hex("2,5"), hex("2,2")));
	}

	@Test
	void smokeOnTheLineAddsItsLevelToTheRoll() {
		stateEngine.getEffectsManager().getSmokeManager().loadSmokeHex(hex("6,7"), 2);
		assertTrue(lineOfSight.checkLOS(hex("6,5"), hex("6,9")));
		assertEquals(2, lineOfSight.checkLOSModifiers(new CombatModifiers(), false).getSmokeLOSModifier());
		assertTrue(lineOfSight.checkLOS(hex("7,6"), hex("7,8")));
		assertEquals(0, lineOfSight.checkLOSModifiers(new CombatModifiers(), false).getSmokeLOSModifier());
	}
}
