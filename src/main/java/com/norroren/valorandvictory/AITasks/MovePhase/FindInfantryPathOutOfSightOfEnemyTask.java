/*
 * Picks a destination hex for the AI's base stack that is strictly nearer the closest enemy than
 * its current hex, while capping expected losses there, using precomputed AI hex information.
 * findPath clears the shared move object's destination. It skips hexes already in the AI's
 * preselected set or occupied for the current alignment, and writes each accepted hex into the
 * move object as it scans. execute reports SUCCEEDED only when some hex was accepted.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;

public class FindInfantryPathOutOfSightOfEnemyTask extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        if (findPath()) {
            Logger.writeLogs("* AI finding a hex to move to in FindInfantryPathOutOfSightOfEnemyTask - SUCCEEDED");
            return Status.SUCCEEDED;
        } else {
            return Status.FAILED;
        }
    }

    private boolean findPath () {
        Hex choosenHex = null;
        getObject().getAiMoveObject().setDestinationHex(choosenHex);
        getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getAINationality().getEnemy());
        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
        Hex currentHex = getObject().getHexLayer().getHexFromHexLocation(getObject().getAiMoveObject().getBaseStack().getHexLocation());
        for (Hex hex : getObject().getHexLayer().getHexes().values()) {
            // First pick: movement cost above zero, not preselected, enemy range above zero and
            // below the current hex's, potential losses of at most 5, and hit risk exceeding those
            // losses by at most 5. Example: risk 8 with losses 4 passes (8 - 4 = 4), while risk 11
            // with losses 4 fails.
            if (choosenHex == null &&
                    hex.getAiHexInformation().getMovementCost() > 0 &&
                !getObject().getAIPreselectedHexes().contains(hex.getHexCoords()) &&
                    hex.getAiHexInformation().getRangeToClosestEnemy() > 0 &&
                    hex.getAiHexInformation().getRangeToClosestEnemy() < currentHex.getAiHexInformation().getRangeToClosestEnemy() &&
                    hex.getAiHexInformation().getPotentialLosses() <= 5 &&
                    hex.getAiHexInformation().getCumulativeHitRisk() - hex.getAiHexInformation().getPotentialLosses() <= 5  &&
                    !occupiedHexes.contains(hex.getHexCoords())) {
                choosenHex = hex;
                getObject().getAiMoveObject().setDestinationHex(choosenHex);
            } else if (choosenHex != null) {
                // A replacement must be strictly nearer the enemy than the held hex. Its
                // cumulative hit risk is compared with the held hex's potential losses rather than
                // its own, and the range-above-zero test is not repeated. Example: a held hex with
                // losses 3 at enemy range 4 is replaced by a hex with risk 3 at range 2, but not
                // by one with risk 4.
                if (hex.getAiHexInformation().getMovementCost() > 0 &&
                        !getObject().getAIPreselectedHexes().contains(hex.getHexCoords()) &&
                        !occupiedHexes.contains(hex.getHexCoords()) &&
                        hex.getAiHexInformation().getPotentialLosses() <= 5 &&
                        hex.getAiHexInformation().getCumulativeHitRisk() <= choosenHex.getAiHexInformation().getPotentialLosses() &&
                        hex.getAiHexInformation().getRangeToClosestEnemy() < choosenHex.getAiHexInformation().getRangeToClosestEnemy()) {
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

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> stateEngineTask) {
        return stateEngineTask;
    }
}
