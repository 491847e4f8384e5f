/*
 * Static helpers for the AI's fire and risk evaluations. Three scans walk the hexes held by the
 * enemy of the current player's alignment. Each keeps the stacks that have units available to
 * fire, are in range of the current stack and are in line of sight of it, and as a side effect it
 * sets each stack's opportunity fire property. Two further scans take a nationality and keep the
 * visible hexes that hold vehicles or soft transports. getPercentageAPFPUsed selects the units of
 * a stack that reach a range and returns their share of its APFP, and getDiceProbability maps a
 * hit threshold to a percentage from a fixed table.
 */
package com.norroren.valorandvictory.AI;

import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public class AIHelper {

    /**
     * The private constructor blocks instantiation, since every member is static.
     */
    private AIHelper() {

    }

    /**
     * Runs the same scan as findHexesThatHaveUnitsThatCanFire but returns only the hex ids,
     * without the Hex objects.
     */
    public static HashSet<String> returnHexesThatHaveUnitsThatCanFire(StateEngine stateEngine) {
        HashSet<String> fireHexes = new HashSet<>();
        boolean canSee = false;

        // Despite its name, this variable holds the enemy of the current alignment, so the scan
        // covers the opposing side's stacks that could fire at the current stack.
        Nationality currentPlayer = stateEngine.getCurrentPlayerAlignment().getEnemy();

        HashSet<String> hexSet = stateEngine.getUnitsLayer().getOccupiedHexes(currentPlayer);
        Iterator<String> hexItr = hexSet.iterator();

        while (hexItr.hasNext()) {
            String hexLocation = hexItr.next();
            VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hexLocation);

            // Each stack is selected only while it is checked and is deselected at the end of the
            // loop body, so no stack is left selected after the scan.
            vStack.toggleSelected(true);
            // The property is cleared on every scanned stack and set again only on those that pass
            // the range and sight tests. After the scan it therefore marks exactly the hexes
            // returned.
            vStack.setOpportunityFireProperty(false);

            // The range is measured between this stack's hex and the current stack's hex, with
            // both looked up in the hex layer's map.
            float range = HexHelper.findRange(stateEngine.getHexLayer().getHexes().get(vStack.getHexLocation()), stateEngine.getHexLayer().getHexes().get(stateEngine.getCurrentStack().getHexLocation()));

            if (vStack.hasStacksAvailableToFire() && vStack.hasStacksInRange(range, stateEngine.getCurrentStack())) {
                // Line of sight is traced from the current stack to this stack, and only after the
                // availability and range tests have passed.
                canSee = stateEngine.getHexLayer().getLineOfSight().checkLOS(stateEngine.getHexLayer().getHexes().get(stateEngine.getCurrentStack().getHexLocation()), stateEngine.getHexLayer().getHexes().get(vStack.getHexLocation()));

                if (canSee) {
                    fireHexes.add(vStack.getHexLocation());
                    vStack.setOpportunityFireProperty(true);
                }
            }
            vStack.toggleSelected(false);
        }

        return fireHexes;
    }

    /**
     * Same scan as returnHexesThatHaveUnitsThatCanFire, but it returns a map from each hex id to
     * its Hex.
     */
    public static Map<String, Hex> findHexesThatHaveUnitsThatCanFire(StateEngine stateEngine) {
        Map<String, Hex> fireHexes = new HashMap<>();

        Nationality currentPlayer = stateEngine.getCurrentPlayerAlignment().getEnemy();

        HashSet<String> hexSet = stateEngine.getUnitsLayer().getOccupiedHexes(currentPlayer);
        Iterator<String> hexItr = hexSet.iterator();

        while (hexItr.hasNext()) {
            String hexLocation = hexItr.next();
            VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hexLocation);

            vStack.toggleSelected(true);
            vStack.setOpportunityFireProperty(false);

            float range = HexHelper.findRange(stateEngine.getHexLayer().getHexes().get(vStack.getHexLocation()), stateEngine.getHexLayer().getHexes().get(stateEngine.getCurrentStack().getHexLocation()));
            if (vStack.hasStacksAvailableToFire() && vStack.hasStacksInRange(range, stateEngine.getCurrentStack())) {
                boolean canSee = stateEngine.getHexLayer().getLineOfSight().checkLOS(stateEngine.getHexLayer().getHexes().get(stateEngine.getCurrentStack().getHexLocation()), stateEngine.getHexLayer().getHexes().get(vStack.getHexLocation()));

                if (canSee) {
                    fireHexes.put(vStack.getHexLocation(), stateEngine.getHexLayer().getHexes().get(vStack.getHexLocation()));
                    vStack.setOpportunityFireProperty(true);
                }
            }
            vStack.toggleSelected(false);
        }

        return fireHexes;
    }

    /**
     * Differs from findHexesThatHaveUnitsThatCanFire only in the range test: hasATFPStacksInRange
     * is given the range but not the current stack.
     */
    public static Map<String, Hex> findHexesThatHaveUnitsThatCanFireWithATFP(StateEngine stateEngine) {
        Map<String, Hex> fireHexes = new HashMap<>();
        boolean canSee = false;

        Nationality currentPlayer = stateEngine.getCurrentPlayerAlignment().getEnemy();

        HashSet<String> hexSet = stateEngine.getUnitsLayer().getOccupiedHexes(currentPlayer);
        Iterator<String> hexItr = hexSet.iterator();

        while (hexItr.hasNext()) {
            String hexLocation = hexItr.next();
            VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hexLocation);

            vStack.toggleSelected(true);
            vStack.setOpportunityFireProperty(false);

            float range = HexHelper.findRange(stateEngine.getHexLayer().getHexes().get(vStack.getHexLocation()), stateEngine.getHexLayer().getHexes().get(stateEngine.getCurrentStack().getHexLocation()));
            if (vStack.hasStacksAvailableToFire() && vStack.hasATFPStacksInRange(range)) {
                canSee = stateEngine.getHexLayer().getLineOfSight().checkLOS(stateEngine.getHexLayer().getHexes().get(stateEngine.getCurrentStack().getHexLocation()), stateEngine.getHexLayer().getHexes().get(vStack.getHexLocation()));
                if (canSee) {
                    fireHexes.put(vStack.getHexLocation(), stateEngine.getHexLayer().getHexes().get(vStack.getHexLocation()));
                    vStack.setOpportunityFireProperty(true);
                }
            }
            vStack.toggleSelected(false);
        }

        return fireHexes;
    }

    /**
     * Scans the given nationality with no range or availability test, keeping only hexes with
     * vehicles that the current stack can see. It clears the opportunity fire property on every
     * scanned stack and never sets it, so afterwards that property is false on all of them.
     */
    public static Map<String, Hex> findEnemyHexesThatHaveVehicleWeCanSee(StateEngine stateEngine, Nationality nationality) {
        Map<String, Hex> fireHexes = new HashMap<>();
        boolean canSee = false;

        HashSet<String> hexSet = stateEngine.getUnitsLayer().getOccupiedHexes(nationality);
        Iterator<String> hexItr = hexSet.iterator();

        while (hexItr.hasNext()) {
            String hexLocation = hexItr.next();
            VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hexLocation);

            vStack.toggleSelected(true);
            vStack.setOpportunityFireProperty(false);

            if (vStack.hasVehicles()) {
                canSee = stateEngine.getHexLayer().getLineOfSight().checkLOS(stateEngine.getHexLayer().getHexes().get(stateEngine.getCurrentStack().getHexLocation()), stateEngine.getHexLayer().getHexes().get(vStack.getHexLocation()));
                if (canSee) {
                    fireHexes.put(vStack.getHexLocation(), stateEngine.getHexLayer().getHexes().get(vStack.getHexLocation()));
                }
            }
            vStack.toggleSelected(false);
        }

        return fireHexes;

    }

    /**
     * Works like findEnemyHexesThatHaveVehicleWeCanSee but tests for soft transports. It too
     * leaves the opportunity fire property false on every scanned stack.
     */
    public static Map<String, Hex> findEnemyHexesThatHaveTransportsWeCanSee(StateEngine stateEngine, Nationality nationality) {
        Map<String, Hex> fireHexes = new HashMap<>();

        boolean canSee = false;

        HashSet<String> hexSet = stateEngine.getUnitsLayer().getOccupiedHexes(nationality);
        Iterator<String> hexItr = hexSet.iterator();

        while (hexItr.hasNext()) {
            String hexLocation = hexItr.next();
            VirtualStack vStack = stateEngine.getUnitsLayer().getVirtualStackAtHex(hexLocation);

            vStack.toggleSelected(true);
            vStack.setOpportunityFireProperty(false);

            if (vStack.hasSoftTransport()) {
                canSee = stateEngine.getHexLayer().getLineOfSight().checkLOS(stateEngine.getHexLayer().getHexes().get(stateEngine.getCurrentStack().getHexLocation()), stateEngine.getHexLayer().getHexes().get(vStack.getHexLocation()));
                if (canSee) {
                    fireHexes.put(vStack.getHexLocation(), stateEngine.getHexLayer().getHexes().get(vStack.getHexLocation()));
                }
            }
            vStack.toggleSelected(false);
        }

        return fireHexes;
    }


    /**
     * Returns a percentage from 0 to 100. For example, with a range-4 unit of 6 APFP and a range-2
     * unit of 2 APFP at range 3, only the first is selected and the result is 6 / (6 + 2) × 100 =
     * 75. A range of 0 returns 0 before any selection changes. If the stack's APFP adds up to
     * zero, float division gives NaN.
     */
    public static float getPercentageAPFPUsed(UnitStack AIStack, float range) {
        if (range == 0) return 0f;

        // need to ensure all setSelected are false at first
        for (Unit unit : AIStack.getUnits().values()) {
            unit.setSelected(false);
            if (unit.hasSupportWeapon()) {
                unit.getSupportWeapon().setSelected(false);

            }
        }

        // loop through all units on stack and sum APFP of units in range and out of range
        float APFPUsed = 0f;
        float APFPUnused = 0f;
        for (Unit unit : AIStack.getUnits().values()) {
            // A unit counts when its range reaches the distance. Its whole APFP is then added to
            // the used share, even when its support weapon is out of range and stays unselected.
            if (unit.getRange() >= range) {
                // select units that are in range
                unit.setSelected(true);
                if (unit.hasSupportWeapon() && unit.getSupportWeapon().getRange() >= range) {
                    unit.getSupportWeapon().setSelected(true);
                }
                APFPUsed += unit.getUnitAPFP();
            } else {
                APFPUnused += unit.getUnitAPFP();
            }
        }

        float percentageAPFPUsed = APFPUsed / (APFPUnused + APFPUsed);
        return percentageAPFPUsed * 100f;
    }

    /**
     * Thresholds above 12 are clamped to 12, so getDiceProbability(15) returns 100. Thresholds
     * below 2 match no case and return 0.
     */
    public static float getDiceProbability(int maxNumberForHit) {
        float probability = 0;

        if (maxNumberForHit > 12) {
            maxNumberForHit = 12;
        }

        switch (maxNumberForHit) {
            case 2:
                probability = 2.78f;
                break;
            case 3:
                probability = 8.34f;
                break;
            case 4:
                probability = 16.67f;
                break;
            case 5:
                probability = 27.78f;
                break;
            case 6:
                probability = 41.67f;
                break;
            case 7:
                probability = 58.34f;
                break;
            case 8:
                probability = 72.23f;
                break;
            case 9:
                probability = 83.34f;
                break;
            case 10:
                probability = 91.67f;
                break;
            case 11:
                probability = 97.23f;
                break;
            case 12:
                probability = 100f;
                break;
        }
        return probability;
    }

}
