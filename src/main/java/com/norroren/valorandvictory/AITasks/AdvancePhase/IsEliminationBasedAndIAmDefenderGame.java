/*
 * Leaf that succeeds, logging the outcome, when the AI base stack's game goal equals the
 * avoid-elimination goal from Goals.
 */
package com.norroren.valorandvictory.AITasks.AdvancePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIGOAP.Goals;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

/**
 * Class to determine if we're in an elimination game and if we're the defender.
 */

public class IsEliminationBasedAndIAmDefenderGame extends LeafTask<StateEngine> {

    @Override
    public Status execute() {

        if (checkGoal()) {
            Logger.writeLogs("AI IsEliminationBasedAndIAmDefenderGame - SUCCEEDED");
            return Status.SUCCEEDED;
        } else {
            Logger.writeLogs("AI IsEliminationBasedAndIAmDefenderGame - FAILED");
            return Status.FAILED;
        }

    }

    /**
     * The AI advance object must already hold a base stack, set by an earlier stack-picking task.
     * The Goals instance built here only supplies the goal compared with equals.
     */
    public boolean checkGoal(){

        Goals goals = new Goals();

        if (getObject().getAiAdvanceObject().getBaseStack().getStackStatus().getGameGoal().equals(goals.getAvoidElimination())){
            return true;
        } else {
            return false;
        }

    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
