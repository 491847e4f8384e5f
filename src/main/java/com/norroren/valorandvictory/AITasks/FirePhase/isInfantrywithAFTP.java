/*
 * Succeeds when the units layer reports that the current player's side has infantry units with
 * ATFP still able to fire, and fails otherwise.
 */
package com.norroren.valorandvictory.AITasks.FirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.StateEngine;

public class isInfantrywithAFTP extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        Status isInfantrywithAFTP;
        if (getObject().getUnitsLayer().sideHasInfantryUnitsWithATFPToFire(getObject().getCurrentPlayerAlignment())) {
            isInfantrywithAFTP = Status.SUCCEEDED;
        } else {
            isInfantrywithAFTP = Status.FAILED;
        }
        return isInfantrywithAFTP;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
