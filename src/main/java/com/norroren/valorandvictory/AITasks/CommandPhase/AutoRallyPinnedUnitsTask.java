/*
 * Behaviour-tree leaf that asks the units layer to rally units for the current player's alignment,
 * passing true as the second argument, and always reports success.
 */
package com.norroren.valorandvictory.AITasks.CommandPhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

public class AutoRallyPinnedUnitsTask extends LeafTask<StateEngine> {
    @Override
    public Status execute() {
        if(autoRallyPinnedUnits()){
            Logger.writeLogs("* AI AutoRallyPinnedUnitsTask - SUCCEEDED");
        }else{
            Logger.writeLogs("* AI AutoRallyPinnedUnitsTask - NONE");
        }
        return Status.SUCCEEDED;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }

    /**
     * Returns true unconditionally, so execute always logs the SUCCEEDED line.
     */
    private boolean autoRallyPinnedUnits(){

        this.getObject().getUnitsLayer().rallyUnitsForSide(this.getObject().getCurrentPlayerAlignment(),true);
        return true;
    }
}
