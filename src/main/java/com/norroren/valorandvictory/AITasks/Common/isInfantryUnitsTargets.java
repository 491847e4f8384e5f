/*
 * Condition leaf that walks the enemy-occupied hexes, skipping those without infantry. For each
 * hex with infantry it sets that infantry stack as the engine's current stack, then fetches the
 * current player's occupied hexes, and it stops at the first non-empty result. It succeeds if that
 * set is non-empty, and fails if no enemy hex holds infantry or every fetched set was empty.
 */
package com.norroren.valorandvictory.AITasks.Common;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.HashSet;

public class isInfantryUnitsTargets extends LeafTask<StateEngine>
{
    @Override
    public Status execute()
    {
        HashSet<String> targetFireHexes = this.getObject().getUnitsLayer().getOccupiedHexes(this.getObject().getCurrentPlayerAlignment().getEnemy());    // want enemy fire hexes
        HashSet<String> occupiedHexesWithLOS = new HashSet<String>();//start with empty Set

        /**
         * Loop through enemy hexes holding infantry
         */
        for (String hex : targetFireHexes)
        {
            VirtualStack virtualStack = this.getObject().getUnitsLayer().getVirtualStackAtHex(hex);

            if (!virtualStack.hasInfantry())
            {
                continue;
            }

            this.getObject().setCurrentStack(virtualStack.getInfantryStack());    // set target stack
            occupiedHexesWithLOS = this.getObject().getUnitsLayer().getOccupiedHexes(this.getObject().getCurrentPlayerAlignment());
            if (!occupiedHexesWithLOS.isEmpty())    // if list gets values, stop as found something
            {
                break;
            }
        }

        // Stays empty, and so fails, when no enemy hex has infantry, because the set is only
        // replaced inside the loop after the infantry check.
        if (occupiedHexesWithLOS.size() > 0)
        {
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
        return stateEngineTask;
    }
}
