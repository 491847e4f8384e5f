/*
 * Condition task that resets the AI fire object, then searches the current player's occupied hexes
 * for one holding infantry or soft transport and records that hex's infantry stack as the current
 * stack. It succeeds when the enemy side occupies at least one hex, and fails if no such friendly
 * hex is found.
 */
package com.norroren.valorandvictory.AITasks.DefensiveFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIFireObject;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.HashSet;

public class isInfantryUnitsTargets extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        getObject().setAiFireObject(new AIFireObject());
        HashSet<String> targetFireHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
        HashSet<String> occupiedHexesWithLOS = new HashSet<String>();
        for (String hex : targetFireHexes) {
            VirtualStack virtualStack = getObject().getUnitsLayer().getVirtualStackAtHex(hex);
            if (virtualStack.hasInfantry()) {
                getObject().setCurrentStack(virtualStack.getInfantryStack());
                // This set holds every enemy-occupied hex and does not depend on the hex being
                // looked at, so the loop stops at the first match whenever the enemy occupies any
                // hex.
                occupiedHexesWithLOS = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());
                if (!occupiedHexesWithLOS.isEmpty()) break;
            } else if (virtualStack.hasSoftTransport()) {
                getObject().setCurrentStack(virtualStack.getInfantryStack());
                occupiedHexesWithLOS = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());
                if (!occupiedHexesWithLOS.isEmpty()) break;
            }
        }
        if (occupiedHexesWithLOS.size() > 0) {
            return Status.SUCCEEDED;
        }
        return Status.FAILED;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
