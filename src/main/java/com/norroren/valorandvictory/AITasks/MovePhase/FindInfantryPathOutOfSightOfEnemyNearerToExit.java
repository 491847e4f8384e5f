/*
 * Chooses a destination hex for the AI's base stack that is strictly nearer the exit hex than its
 * current hex, using precomputed AI hex information. findPath clears the shared move object's
 * destination, scans all hexes, and stores each accepted candidate in that move object at once.
 * execute maps the found or not-found result to SUCCEEDED or FAILED.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;

public class FindInfantryPathOutOfSightOfEnemyNearerToExit extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        if (findPath()) {
            Logger.writeLogs("* AI Finding a hex to move to in FindInfantryPathOutOfSightOfEnemyNearerToExit - SUCCEEDED");
            return Status.SUCCEEDED;
        } else {
            return Status.FAILED;
        }
    }

    private boolean findPath () {
        Hex choosenHex = null;
        // Resetting to null first means a failed scan leaves no destination from an earlier run.
        getObject().getAiMoveObject().setDestinationHex(choosenHex);

        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());

        Hex currentHex = getObject().getHexLayer().getHexFromHexLocation(getObject().getAiMoveObject().getBaseStack().getHexLocation());
        for (Hex hex : getObject().getHexLayer().getHexes().values()) {
            // First pick: movement cost above zero, nearer the exit than the current hex,
            // cumulative hit risk of at most 2, and not in the occupied set for the current
            // player's alignment.
            if (choosenHex == null &&
                    hex.getAiHexInformation().getMovementCost() > 0 &&
                    hex.getAiHexInformation().getRangeToExitHex() < currentHex.getAiHexInformation().getRangeToExitHex() &&
                    hex.getAiHexInformation().getCumulativeHitRisk() <= 2 &&
                    !occupiedHexes.contains(hex.getHexCoords())) {
                choosenHex = hex;
                getObject().getAiMoveObject().setDestinationHex(choosenHex);
            } else if (choosenHex != null) {
                // Once a hex is held, a replacement needs the same reachability, occupancy and
                // risk tests and a strictly smaller exit range than the held hex, so ties keep the
                // earlier one. Example: with current range 5 and a first pick at 3, a hex at 1
                // replaces it while another at 3 does not.
                if (hex.getAiHexInformation().getMovementCost() > 0 &&
                        !occupiedHexes.contains(hex.getHexCoords()) &&
                        hex.getAiHexInformation().getCumulativeHitRisk() <= 2 &&
                        hex.getAiHexInformation().getRangeToExitHex() < choosenHex.getAiHexInformation().getRangeToExitHex()) {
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
