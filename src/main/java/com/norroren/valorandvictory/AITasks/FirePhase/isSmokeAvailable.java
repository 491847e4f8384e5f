/*
 * Succeeds while the current player's smoke count is above zero; a count of zero or less fails.
 */
package com.norroren.valorandvictory.AITasks.FirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.StateEngine;

public class isSmokeAvailable extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        Status smokeAvailableStatus;
        if (getObject().getCurrentPlayerSmoke() > 0) {
            smokeAvailableStatus = Status.SUCCEEDED;
        } else {
            smokeAvailableStatus = Status.FAILED;
        }
        return smokeAvailableStatus;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }

}
