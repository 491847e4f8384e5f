/*
 * Behaviour-tree leaf condition that succeeds when the advance-phase base stack's game goal equals
 * the capture-objective goal and fails otherwise, logging either outcome.
 */
package com.norroren.valorandvictory.AITasks.AdvancePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIGOAP.Goals;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

public class IsObjectiveBasedAndIAmAttackerGame extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        if(checkGoal()){
            Logger.writeLogs("AI IsObjectiveBasedAndIAmAttackerGame - SUCCEEDED" );
            return Status.SUCCEEDED;
        }else{
            Logger.writeLogs("AI IsObjectiveBasedAndIAmAttackerGame - FAILED" );
            return Status.FAILED;
        }

    }

    /**
     * Matches with equals against a freshly built Goals, so it relies on GGoal equality rather
     * than shared instances; a null game goal would throw here.
     */
    public boolean checkGoal(){
       Goals goals = new Goals();
       if(this.getObject().getAiAdvanceObject().getBaseStack().getStackStatus().getGameGoal().equals(goals.getCaptureObjective())){
           return true;
       }else{
           return false;}

    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
