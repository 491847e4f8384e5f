/*
 * Behaviour-tree condition that succeeds when the moving enemy stack is an AFV stack and fails
 * otherwise, letting the opportunity-fire tree branch on the target's kind.
 */
package com.norroren.valorandvictory.AITasks.OpportunityFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.StateEngine;

public class isEnemyVehicle extends LeafTask<StateEngine> {

    @Override
    public Status execute()
    {
        Status status = Status.FAILED;
        if (getObject().getCurrentStack().isAFVStack())
            status = Status.SUCCEEDED;

        return status;
    }


    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
