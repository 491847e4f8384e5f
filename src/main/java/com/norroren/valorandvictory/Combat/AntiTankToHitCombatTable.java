/*
 * Gives the anti-tank to-hit number for a range and tests a roll against it; a roll hits when it
 * is at most that number.
 */
package com.norroren.valorandvictory.Combat;

public class AntiTankToHitCombatTable {
    public boolean getResult(float range, int roll) {
        boolean hit = false;

        int toHit = 0;
        // Range 15 gives 8, so a roll of 8 hits and 9 misses. A range above 19 but below 20
        // matches no branch and keeps 0.
        if (range <= 10f) {
            toHit = 10;
        } else if (range > 10f && range <= 19f) {
            toHit = 8;
        } else if (range >= 20f) {
            toHit = 6;
        }

        hit = roll <= toHit;

        return hit;
    }

    public int getAntiTankToHitNumber(float range) {
        int toHit = 0;
        if (range <= 10f) {
            toHit = 10;
        } else if (range > 10f && range <= 19f) {
            toHit = 8;
        } else if (range >= 20f) {
            toHit = 6;
        }

        return toHit;
    }
}
