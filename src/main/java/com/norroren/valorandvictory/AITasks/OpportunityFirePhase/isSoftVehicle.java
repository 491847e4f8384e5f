/*
 * Behaviour-tree condition that succeeds when the moving enemy stack is a soft transport stack and
 * fails otherwise, without changing any engine state.
 */
package com.norroren.valorandvictory.AITasks.OpportunityFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.StateEngine;

public class isSoftVehicle extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        Status status = Status.FAILED;
        if(getObject().getCurrentStack().isSoftTransportStack())
            status = Status.SUCCEEDED;

        return status;
    }


    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
