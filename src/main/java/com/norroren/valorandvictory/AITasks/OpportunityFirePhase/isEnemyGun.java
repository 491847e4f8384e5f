package com.norroren.valorandvictory.AITasks.OpportunityFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.StateEngine;

/**
 * Determines if the enemy moving stack is a gun stack
 * Returns a success or failure
 */
public class isEnemyGun extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        Status status = Status.FAILED;
        // Calls the current stack directly, so a moving stack must be set before this runs.
        if(getObject().getCurrentStack().isGunStack())
            status = Status.SUCCEEDED;

        return status;
    }


    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
