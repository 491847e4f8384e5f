/*
 * Behaviour-tree leaf action that flags the AI advance object to stay in place, logs it, and
 * always reports success, so a parent sequence carries on past it.
 */
package com.norroren.valorandvictory.AITasks.AdvancePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

public class StayInPlace extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
            Logger.writeLogs("* AI Stack stayed in Place *");
            this.getObject().getAiAdvanceObject().setStayInPlace(true);
            return Status.SUCCEEDED;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
