/*
 * Turns a gun's ATFP rating and a target's armor rating into a kill number, and judges a to-kill
 * roll against it.
 */
package com.norroren.valorandvictory.Combat;

import com.norroren.valorandvictory.Units.ATFPRating;
import com.norroren.valorandvictory.Units.ArmorRating;

public class ArmorEliminationCombatTable {
    /**
     * Rows are indexed by the gun rating's index and columns by the armor rating's index. For
     * example, entry [1][2] is 5.
     */
    private int[][] ArmorEliminationTable = new int[][] {{7, 5, 3, 0, 0, 0},
            {9, 7, 5, 3, 0, 0},
            {11, 9, 7, 5, 3, 0},
            {13, 11, 9, 7, 5, 3},
            {13, 13, 11, 9, 7, 5},
            {13, 13, 13, 11, 9, 7}};

    public int getKillNumber(ATFPRating gunRating, ArmorRating armorRating) {
        int kill = 0;

        if (gunRating == ATFPRating.NONE) {
            //non AT weapon
            kill = 0;
        } else if (armorRating == ArmorRating.NONE) {
            //non ARMOR type unit.  Set at 13 so any roll eliminates
            kill = 13;
        } else {
            kill = ArmorEliminationTable[gunRating.getIndex()][armorRating.getIndex()];
        }

        return kill;
    }

    /**
     * A roll below the kill number eliminates, an equal roll immobilizes, and a higher roll gives
     * NONE. With kill number 0, no roll of 2 or more succeeds; with 13, any 2d6 roll eliminates.
     */
    public ArmorEliminationResult getResult(ATFPRating gunRating, ArmorRating armorRating, int roll) {
        ArmorEliminationResult result = ArmorEliminationResult.NONE;

        int toKill = getKillNumber(gunRating, armorRating);

        if (roll == toKill)
            result = ArmorEliminationResult.IMMOBILIZED;
        else if (roll < toKill)
            result = ArmorEliminationResult.ELIMINATED;

        return result;
    }
}
