/*
 * Replaces the shared AIFireObject, then succeeds when some enemy-occupied hex holds infantry or a
 * soft transport and the current player occupies at least one hex.
 */
package com.norroren.valorandvictory.AITasks.FirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIFireObject;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.HashSet;

public class isInfantryUnitsTargets extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        // A fresh AIFireObject is set on every run, including runs that end in failure.
        getObject().setAiFireObject(new AIFireObject());
        HashSet<String> targetFireHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());
        HashSet<String> occupiedHexesWithLOS = new HashSet<>();
        for (String hex : targetFireHexes) {
            VirtualStack virtualStack = getObject().getUnitsLayer().getVirtualStackAtHex(hex);
            if (virtualStack.hasInfantry() || virtualStack.hasSoftTransport()) {
                // This set depends only on the current player, not on the enemy hex, so the first
                // enemy hex with infantry or a soft transport settles the result.
                occupiedHexesWithLOS = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
                if (!occupiedHexesWithLOS.isEmpty()) {
                    break;
                }
            }
        }
        Status enemyInfantryorTransportsWithLOSStatus;
        if (occupiedHexesWithLOS.size() > 0) {
            enemyInfantryorTransportsWithLOSStatus = Status.SUCCEEDED;
        } else {
            enemyInfantryorTransportsWithLOSStatus = Status.FAILED;
        }
        return enemyInfantryorTransportsWithLOSStatus;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
