/*
 * Condition task that succeeds when the unit layer reports any units able to fire ATFP on the
 * enemy side of the current player alignment, and fails otherwise.
 */
package com.norroren.valorandvictory.AITasks.DefensiveFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.StateEngine;

public class isUnitsWithATFP extends LeafTask<StateEngine> {
    @Override
    public Status execute() {
        if (getObject().getUnitsLayer().sideHasUnitsToFireATFP(getObject().getCurrentPlayerAlignment().getEnemy())){
            return Status.SUCCEEDED;
        }return Status.FAILED;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
