package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

/**
 * During a desperation charge, targets a reachable objective hex not owned by the current side.
 */
public class FindInfantryObjectiveHextoCapture extends LeafTask<StateEngine> {

    @Override
    public Status execute() {

        if(findPath()){
            Logger.writeLogs("* AI Finding a hex to move to in FindInfantryObjectiveHextoCapture - SUCCEEDED");
            return Status.SUCCEEDED;
        }else{
            return Status.FAILED;
        }
    }

    private boolean findPath() {

            // Only the null check is used here. The destination is set inside the search.
            Hex targetHex = findClosestEmptyEnemyHeldObjectiveHexInOurRange();

        if (targetHex == null) {
            return false;
        } else {
            return true;
        }
    }

    private Hex findClosestEmptyEnemyHeldObjectiveHexInOurRange() {

        Hex targetHex=null;

        if (getObject().getAiMoveObject().getBaseStack().getStackStatus().getTurnGoal() != null && getObject().getAiMoveObject().getBaseStack().getStackStatus().getCurrentStatus().get("desperationCharge")) {     //We are launching a DC

            for (Hex hex : getObject().getHexLayer().getHexes().values()) {

                // Enemy occupancy is not checked. The match with the lowest movement cost wins,
                // and on a tie the earlier one in map iteration order.
                if (hex.getAiHexInformation().getMovementCost()>0 && hex.isObjective() && hex.getObjectiveOwner() != getObject().getCurrentPlayerAlignment()
                        && (targetHex == null || hex.getAiHexInformation().getMovementCost() < targetHex.getAiHexInformation().getMovementCost())) {

                    targetHex=hex;
                }
                // This runs on every pass, so the destination ends as the cheapest match. Without a
                // desperation charge the destination is left untouched.
                getObject().getAiMoveObject().setDestinationHex(targetHex);
            }
        }
        return targetHex;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
