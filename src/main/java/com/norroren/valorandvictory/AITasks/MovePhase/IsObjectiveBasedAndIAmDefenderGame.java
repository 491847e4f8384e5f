/*
 * Behavior-tree condition that succeeds when the stack chosen for the current AI move has the
 * defend-objective goal as its game goal, and fails otherwise. It logs which of the two outcomes
 * occurred.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIGOAP.Goals;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

public class IsObjectiveBasedAndIAmDefenderGame extends LeafTask<StateEngine> {
    @Override
    public Status execute() {
        if (checkGoal()) {
            Logger.writeLogs("AI IsObjectiveBasedAndIAmDefenderGame - SUCCEEDED");
            return Status.SUCCEEDED;
        } else {
            Logger.writeLogs("AI IsObjectiveBasedAndIAmDefenderGame - FAILED");
            return Status.FAILED;
        }
    }

    public boolean checkGoal() {
        Goals goals = new Goals();
        //am i a defender?

        Gdx.app.log("Check Goal", " " + getObject().getAiMoveObject().getBaseStack().getHexLocation());

        // Reads the base stack stored in the state engine's move object, so a vehicle-selection
        // task such as isAFVToMove must have succeeded earlier in the tree. The goal is compared
        // with equals against a freshly built Goals instance.
        if (getObject().getAiMoveObject().getBaseStack().getStackStatus().getGameGoal().equals(goals.getDefendObjective())) {
                return true;
        } else {
            return false;
        }
    }


    /**
     * The task keeps no per-instance state, so a cloned task needs nothing copied into it.
     */
    @Override
    protected Task<StateEngine> copyTo (Task<StateEngine> task){
        return task;
    }
}
