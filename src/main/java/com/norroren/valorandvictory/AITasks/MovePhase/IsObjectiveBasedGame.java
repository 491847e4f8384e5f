/*
 * Behavior-tree condition that succeeds when the current move stack's game goal equals the
 * capture-objective goal and fails otherwise, logging the outcome.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIGOAP.Goals;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

public class IsObjectiveBasedGame extends LeafTask<StateEngine> {
    @Override
    public Status execute() {
        if (checkGoal()) {
            Logger.writeLogs("AI IsObjectiveBasedGame - SUCCEEDED");
            return Status.SUCCEEDED;
        } else {
            Logger.writeLogs("AI IsObjectiveBasedGame - FAILED");
            return Status.FAILED;
        }
    }

    public boolean checkGoal() {
        Goals goals = new Goals();
        // The stack comes from the state engine's move object, which a vehicle-selection task must
        // already have filled.
        if (getObject().getAiMoveObject().getBaseStack().getStackStatus().getGameGoal().equals(goals.getCaptureObjective())) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Nothing to copy, since the task keeps no fields.
     */
    @Override
    protected Task<StateEngine> copyTo (Task<StateEngine> task){
        return task;
    }
}
