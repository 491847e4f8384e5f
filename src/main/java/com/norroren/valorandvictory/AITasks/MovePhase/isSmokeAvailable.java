/*
 * Behaviour-tree condition that succeeds only while the current player has a smoke count above
 * zero; zero or a negative count fails.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.StateEngine;

public class isSmokeAvailable extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        if (getObject().getCurrentPlayerSmoke() > 0) {
            return Status.SUCCEEDED;
        } else {
            return Status.FAILED;
        }
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
