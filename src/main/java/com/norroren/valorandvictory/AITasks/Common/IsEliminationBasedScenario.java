/*
 * Condition leaf that succeeds and logs a message when the victory type is elimination or exit,
 * and fails otherwise. An exit scenario therefore passes both this check and IsExitBasedScenario.
 */
package com.norroren.valorandvictory.AITasks.Common;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.SetUp.GameVictoryType;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

/**
 * Succeeds when the scenario is won by elimination or by exit
 */
public class IsEliminationBasedScenario extends LeafTask<StateEngine>
{

    @Override
    public Status execute()
    {
        if (getObject().getVictoryConditions().getGameVictoryType() == GameVictoryType.VICTORY_TYPE_ELIMINATION || getObject().getVictoryConditions().getGameVictoryType() == GameVictoryType.VICTORY_TYPE_EXIT)
        {
            Logger.writeLogs("** AI is using Elimination based decisions **");
            return Status.SUCCEEDED;
        }
        else
        {
            return Status.FAILED;
        }
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> stateEngineTask)
    {
        return this;
    }
}
