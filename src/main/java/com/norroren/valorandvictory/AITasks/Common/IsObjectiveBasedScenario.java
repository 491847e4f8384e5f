/*
 * Condition leaf that succeeds and logs a message only when victory is by holding hexes, and fails
 * for elimination, exit or any other type.
 */
package com.norroren.valorandvictory.AITasks.Common;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.SetUp.GameVictoryType;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

public class IsObjectiveBasedScenario extends LeafTask<StateEngine> {
    @Override
    public Status execute() {
        if (this.getObject().getVictoryConditions().getGameVictoryType() == GameVictoryType.VICTORY_TYPE_HEX) {
            Logger.writeLogs("** AI is using Objective based decisions **");
            return Status.SUCCEEDED;
        } else {
            return Status.FAILED;
        }
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> stateEngineTask) {
        return this;
    }
}
