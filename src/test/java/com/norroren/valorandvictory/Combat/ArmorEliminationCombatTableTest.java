/*
 * Tests the armor elimination table, which gives a kill number for an anti-tank firepower rating
 * against an armor rating and turns a die roll into a result. Ratings are built from labels with
 * fromString, and NONE stands for no gun or no armor.
 */
package com.norroren.valorandvictory.Combat;

import com.norroren.valorandvictory.Units.ATFPRating;
import com.norroren.valorandvictory.Units.ArmorRating;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ArmorEliminationCombatTableTest {

	private final ArmorEliminationCombatTable table = new ArmorEliminationCombatTable();

	@Test
	void ratingsIndexTheTableFromAToF() {
		// The gun rating picks the row and the armor rating the column: A against A gives 7, A
		// against F gives 0, F against A gives 13.
		assertEquals(7, table.getKillNumber(ATFPRating.A, ArmorRating.A));
		assertEquals(0, table.getKillNumber(ATFPRating.A, ArmorRating.F));
		assertEquals(13, table.getKillNumber(ATFPRating.F, ArmorRating.A));
		assertEquals(11, table.getKillNumber(ATFPRating.fromString("C"), ArmorRating.fromString("A")));
		// Combat stores ratings as labels and turns armor back with valueOf.
		assertSame(ArmorRating.E, ArmorRating.valueOf(ArmorRating.E.getLabel()));
	}

	@Test
	void noneMeansNoGunOrNoArmor() {
		// The label 0 maps to NONE, whose index sorts before A.
		assertSame(ATFPRating.NONE, ATFPRating.fromString("0"));
		assertSame(ArmorRating.NONE, ArmorRating.fromString("NONE"));
		assertTrue(ATFPRating.NONE.getIndex() < ATFPRating.A.getIndex());
		// A NONE gun gets kill number 0 against A armor, an unarmored target is eliminated even on
		// a roll of 12, and B against B gives immobilized on 7 but no effect on 8.
		assertEquals(0, table.getKillNumber(ATFPRating.NONE, ArmorRating.A));
		assertEquals(ArmorEliminationResult.ELIMINATED, table.getResult(ATFPRating.A, ArmorRating.NONE, 12));
		assertEquals(ArmorEliminationResult.IMMOBILIZED, table.getResult(ATFPRating.B, ArmorRating.B, 7));
		assertEquals(ArmorEliminationResult.NONE, table.getResult(ATFPRating.B, ArmorRating.B, 8));
	}
}
