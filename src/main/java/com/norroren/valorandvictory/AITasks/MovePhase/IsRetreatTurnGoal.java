package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AIgoap.domain.GGoal;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

/**
 * Condition task: succeeds when the stack already picked for this move has the turn goal named
 * "retreat". Unlike isInfantryToRetreat it picks nothing, so a stack that has finished its move is
 * not chosen again.
 */
public class IsRetreatTurnGoal extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        GGoal goal = getObject().getAiMoveObject().getBaseStack().getStackStatus().getTurnGoal();
        if (goal != null && goal.getName().equals("retreat")) {
            Logger.writeLogs("AI IsRetreatTurnGoal - SUCCEEDED");
            return Status.SUCCEEDED;
        }
        Logger.writeLogs("AI IsRetreatTurnGoal - FAILED");
        return Status.FAILED;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
