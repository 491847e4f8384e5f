/*
 * Clears the AI information on every hex in one tick and always succeeds.
 */
package com.norroren.valorandvictory.AITasks.Common;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;

public class ResetAiHexInformationTask extends LeafTask<StateEngine>
{
    @Override
    public Status execute()
    {
        for (Hex hex : this.getObject().getHexLayer().getHexes().values())
        {
            hex.resetAiHexInformation();
        }
        return Status.SUCCEEDED;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> stateEngineTask)
    {
        return stateEngineTask;
    }
}
