/*
 * Behaviour-tree leaf that succeeds when the units layer reports that the current player's side
 * has vehicle units that can fire with ATFP, and fails otherwise.
 */
package com.norroren.valorandvictory.AITasks.FirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.StateEngine;

public class isVehiclesWithATFP extends LeafTask<StateEngine> {

    @Override
    public Status execute() {

        if (this.getObject().getUnitsLayer().sideHasVehicleUnitsToFireWithATFP(this.getObject().getCurrentPlayerAlignment()))
            return Status.SUCCEEDED;

        return Status.FAILED;
    }
    
    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
    
}
