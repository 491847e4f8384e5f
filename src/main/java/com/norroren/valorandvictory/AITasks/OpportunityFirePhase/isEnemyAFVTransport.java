/*
 * Behaviour-tree condition that succeeds when the moving enemy stack is a transport stack and
 * fails otherwise; it reads the engine's current stack without changing any state.
 */
package com.norroren.valorandvictory.AITasks.OpportunityFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.StateEngine;

public class isEnemyAFVTransport extends LeafTask<StateEngine> {

    @Override
    public Status execute()
    {
        Status status = Status.FAILED;
        if (getObject().getCurrentStack().isTransportStack())
            status = Status.SUCCEEDED;

        return status;
    }


    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
