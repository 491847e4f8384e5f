/*
 * Picks a destination hex for the AI's base stack that is strictly nearer an objective than the
 * stack's current hex, using only the precomputed AI hex information. findPath first clears the
 * shared move object's destination. It then scans every hex of the hex layer and writes each
 * better candidate into that move object as soon as it is accepted, so the destination ends as the
 * last hex accepted. execute turns the found or not-found result into a behaviour-tree status.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;

public class FindInfantryPathCloserToObjectiveOutOfSightOfEnemyTask extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        // The log line is written only on success; a failed search returns FAILED without logging,
        // and the destination stays null because findPath cleared it first.
        if (findPath()) {
            Logger.writeLogs("* AI Finding a hex to move to in FindInfantryPathCloserToObjectiveTask - SUCCEEDED");
            return Status.SUCCEEDED;
        } else {
            return Status.FAILED;
        }
    }

    /**
     * Deselects every unit and support weapon first so no earlier selection lingers. It then
     * selects each unit whose range reaches the given range, plus its support weapon if that also
     * reaches it, and returns the selected units' share of the stack's APFP as a fraction from 0
     * to 1.
     */
    private float selectAllUnitsInStack (UnitStack AIStack, float range) {
        for (Unit unit : AIStack.getUnits().values()) {
            unit.setSelected(false);
            if (unit.hasSupportWeapon()) {
                unit.getSupportWeapon().setSelected(false);
            }
        }
        float APFPUsed = 0f;
        float APFPUnused = 0f;
        for (Unit unit : AIStack.getUnits().values()) {
            if (unit.getRange() >= range) {
                unit.setSelected(true);
                if (unit.hasSupportWeapon() && unit.getSupportWeapon().getRange() >= range) {
                    unit.getSupportWeapon().setSelected(true);
                }
                APFPUsed += unit.getUnitAPFP();
            } else {
                APFPUnused += unit.getUnitAPFP();
            }
        }
        // Example: selected units with 6 and 2 APFP and an unselected one with 4 give 8 / 12 =
        // 0.67; with no units, or zero APFP in total, the float division is 0/0 and yields NaN.
        float percentageAPFPUsed = APFPUsed / (APFPUnused + APFPUsed);
        return percentageAPFPUsed;
    }

    private boolean findPath () {
        Hex choosenHex = null;
        // Clearing the destination before the scan means a search that finds nothing leaves no hex
        // from an earlier run in the shared move object.
        getObject().getAiMoveObject().setDestinationHex(choosenHex);

        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());

        // The stack's own hex is the reference the first candidate must beat, and its values are
        // read below without a null check.
        Hex currentHex = getObject().getHexLayer().getHexFromHexLocation(getObject().getAiMoveObject().getBaseStack().getHexLocation());
        for (Hex hex : getObject().getHexLayer().getHexes().values()) {
                // The first hex accepted must have movement cost above zero and objective range
                // above zero, and be strictly nearer an objective than the current hex. It also
                // needs cumulative hit risk of at most 2 and must not be in the occupied set for
                // the current player's alignment.
                if (choosenHex == null &&
                        hex.getAiHexInformation().getMovementCost() > 0 &&
                        hex.getAiHexInformation().getRangeToClosestObjectiveHex() > 0 &&
                        hex.getAiHexInformation().getRangeToClosestObjectiveHex() < currentHex.getAiHexInformation().getRangeToClosestObjectiveHex() &&
                        hex.getAiHexInformation().getCumulativeHitRisk() <= 2 &&
                        !occupiedHexes.contains(hex.getHexCoords())) {
                    choosenHex = hex;
                    getObject().getAiMoveObject().setDestinationHex(choosenHex);
                } else if (choosenHex != null) {
                    // Later hexes only have to beat the held hex, which is already nearer than the
                    // current one, and this branch does not repeat the range-above-zero test.
                    // Strict less-than keeps the earlier hex on ties. Example: with current range
                    // 6 and a first pick at 4, a hex at 2 replaces it, and a hex at 3 seen
                    // afterwards no longer does.
                    if (hex.getAiHexInformation().getMovementCost() > 0 &&
                        !occupiedHexes.contains(hex.getHexCoords()) &&
                        hex.getAiHexInformation().getCumulativeHitRisk() <= 2 &&
                        hex.getAiHexInformation().getRangeToClosestObjectiveHex() < choosenHex.getAiHexInformation().getRangeToClosestObjectiveHex()) {
                    choosenHex = hex;
                    getObject().getAiMoveObject().setDestinationHex(choosenHex);
                }
            }
        }

        if (choosenHex == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True for sandbags, trench, foxholes, bunker, woods, orchard, building or haystack terrain.
     */
    private boolean hexInCover (Hex hex) {
        if (hex.isSandBags() || hex.isTrench() || hex.isFoxholes() || hex.isBunker() ||
                hex.isWoods() || hex.isOrchard() || hex.isBuilding() || hex.isHaystack()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the target task unchanged, so nothing is copied into it; the class holds no fields
     * of its own.
     */
    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> stateEngineTask) {
        return stateEngineTask;
    }
}
