/*
 * Behaviour-tree leaf that succeeds when the units layer reports that the current player alignment
 * has units able to fire AT firepower, and fails otherwise.
 */
package com.norroren.valorandvictory.AITasks.Common;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.StateEngine;

public class isUnitsWithATFP extends LeafTask<StateEngine> {

    @Override
    public Status execute() {

        if (getObject().getUnitsLayer().sideHasUnitsToFireATFP(getObject().getCurrentPlayerAlignment())){
            return Status.SUCCEEDED;
        }
        return Status.FAILED;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        // The class holds no fields, so there is nothing to copy and the given task is returned as
        // is.
        return task;
    }
}
