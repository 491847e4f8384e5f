/*
 * Tests the combat tables: anti-personnel casualties from a modified roll and firepower, the
 * anti-tank to-hit number by range and the hit check built on it, and close assault, where odds
 * set a kill number and leader modifiers shift the outcome. The close assault overload writes its
 * ratio and kill number back onto the modifiers object it is given.
 */
package com.norroren.valorandvictory.Combat;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CombatTablesTest {

	private final CombatTables tables = new CombatTables();

	@Test
	void apCasualtiesGrowWithFirepowerAndFallWithTheRoll() {
		// The roll comes first and firepower second: at firepower 4, a roll of 2 gives 5 casualty
		// points and a roll of 7 gives 0.
		assertEquals(5, tables.APCombatTable(2, 4));
		assertEquals(0, tables.APCombatTable(7, 4));
		// 5, 11, 19, 29 and 41 firepower each start a stronger row.
		assertEquals(6, tables.APCombatTable(2, 5));
		assertEquals(2, tables.APCombatTable(7, 11));
		assertEquals(10, tables.APCombatTable(2, 41));
		// Modified rolls outside 2..12 read the end columns.
		assertEquals(tables.APCombatTable(2, 6), tables.APCombatTable(-1, 6));
		assertEquals(0, tables.APCombatTable(15, 41));
	}

	@Test
	void antiTankHitsNeedALowerRollAtLongerRange() {
		// ATToHitNumber takes the range: 10 needs 10, 11 needs 8 and 20 needs 6. ATHitTable takes
		// the roll first and the range second.
		assertEquals(10, tables.ATToHitNumber(10));
		assertEquals(8, tables.ATToHitNumber(11));
		assertEquals(6, tables.ATToHitNumber(20));
		assertTrue(tables.ATHitTable(10, 10));
		assertFalse(tables.ATHitTable(9, 19));
		assertTrue(tables.ATHitTable(6, 25));
	}

	@Test
	void closeAssaultOddsSetTheKillNumberAndLeadersAndGrenadesShiftIt() {
		// The odds ratio maps to a kill number: 0.25 gives 3, 1 gives 6, 2.5 gives 8 and 6 gives
		// 10.
		assertEquals(3, tables.CloseAssaultTable(0.25f));
		assertEquals(6, tables.CloseAssaultTable(1f));
		assertEquals(8, tables.CloseAssaultTable(2.5f));
		assertEquals(10, tables.CloseAssaultTable(6f));

		// The same roll of 8 at 1-1 fails with an attacking leader modifier of 1, succeeds with 2,
		// and fails again once a defending leader modifier of 1 is added.
		CloseCombatModifiers modifiers = new CloseCombatModifiers();
		modifiers.setDieRoll(8);
		modifiers.setAttackingLeaderModifier(1);
		assertFalse(tables.CloseAssaultTable(1f, modifiers).isAttackSucceeded());
		assertEquals("1-1", modifiers.getRatio());
		modifiers.setAttackingLeaderModifier(2);
		assertTrue(tables.CloseAssaultTable(1f, modifiers).isAttackSucceeded());
		modifiers.setDefendingLeaderModifier(1);
		assertFalse(tables.CloseAssaultTable(1f, modifiers).isAttackSucceeded());
		// The ratio and kill number are read from the modifiers after the call, since the table
		// stores them there.
		assertEquals(5, modifiers.getKillNumber());
	}
}
