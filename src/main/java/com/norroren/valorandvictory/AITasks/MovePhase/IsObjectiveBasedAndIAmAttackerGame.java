/*
 * Behaviour-tree condition that succeeds when the game goal in the stack status of the AI move
 * object's base stack equals the Goals capture-objective value, and fails otherwise.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIGOAP.Goals;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

public class IsObjectiveBasedAndIAmAttackerGame extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        if(checkGoal()){
            Logger.writeLogs("AI IsObjectiveBasedAndIAmAttackerGame - SUCCEEDED");
            return Status.SUCCEEDED;
        }
        Logger.writeLogs("AI IsObjectiveBasedAndIAmAttackerGame - FAILED");
        return Status.FAILED;
    }

    public boolean checkGoal(){
        Goals goals = new Goals();
        // The location is logged through the libGDX application log on each call, before the
        // comparison, so the base stack must be set before this runs.
        Gdx.app.log("Check Goal", " " + getObject().getAiMoveObject().getBaseStack().getHexLocation());
        if(getObject().getAiMoveObject().getBaseStack().getStackStatus().getGameGoal().equals(goals.getCaptureObjective())){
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
