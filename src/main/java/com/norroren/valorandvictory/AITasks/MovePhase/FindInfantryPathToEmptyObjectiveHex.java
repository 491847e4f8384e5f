/*
 * Looks for an objective hex not owned by the current player's alignment that the AI's base stack
 * can reach this move, ranked by movement cost. findPath passes the stack's remaining movement
 * points as the range limit. The search writes its current best into the shared move object on
 * every iteration, so that destination ends equal to the returned hex, or null when none
 * qualified.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Utilities.Logger;

public class FindInfantryPathToEmptyObjectiveHex extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        if (findPath()) {
            Logger.writeLogs("* AI Finding a hex to move to in FindInfantryPathToEmptyObjectiveHex - SUCCEEDED");
            return Status.SUCCEEDED;
        } else {
            return Status.FAILED;
        }
    }

    private boolean findPath () {
        // The base stack is cast to UnitStack to read its remaining movement points, which become
        // the bound compared against each hex's range to the closest objective.
        Hex targetHex = findClosestEmptyEnemyHeldObjectiveHexInOurRange(((UnitStack) getObject().getAiMoveObject().getBaseStack()).getMovementPointsRemaining());
        if (targetHex == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * A hex qualifies when it has movement cost above zero, is an objective not owned by the
     * current alignment, lies within range, and has cumulative hit risk below 5. Strict less-than
     * on movement cost keeps the first of equal-cost hexes; for example, qualifying costs 4, 2, 2
     * end on the first 2.
     */
    private Hex findClosestEmptyEnemyHeldObjectiveHexInOurRange (float range) {
        Hex targetHex = null;
        for (Hex hex : getObject().getHexLayer().getHexes().values()) {
            // Occupancy is not checked here. A qualifying hex replaces the previous one only if it
            // has a lower movement cost, so the closest one is kept.
            if (hex.getAiHexInformation().getMovementCost() > 0 &&
                    hex.isObjective() && hex.getObjectiveOwner() != getObject().getCurrentPlayerAlignment()
                    && hex.getAiHexInformation().getRangeToClosestObjectiveHex() <= range
                    && hex.getAiHexInformation().getCumulativeHitRisk() < 5
                    && (targetHex == null || hex.getAiHexInformation().getMovementCost()
                        < targetHex.getAiHexInformation().getMovementCost())) {
                targetHex = hex;
            }
            // Writing here, outside the if, also stores null while nothing has qualified, which
            // clears any earlier destination.
            getObject().getAiMoveObject().setDestinationHex(targetHex);
        }
        return targetHex;
    }


    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> stateEngineTask) {
        return stateEngineTask;
    }
}
