/*
 * Walks enemy-occupied hexes for vehicle stacks, checking slot 0 before slot 1. For each vehicle
 * found it makes that vehicle the current stack and fetches the hexes held by the current player.
 * When that set is not empty it records the vehicle as the AI target vehicle and succeeds;
 * otherwise it fails.
 */
package com.norroren.valorandvictory.AITasks.FirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.HashSet;

public class isAFVUnitsTargets extends LeafTask<StateEngine> {
    @Override
    public Status execute() {

        HashSet<String> targetFireHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());
        HashSet<String> occupiedHexesWithLOS = new HashSet<>();
        for (String hex : targetFireHexes) {
            VirtualStack virtualStack = getObject().getUnitsLayer().getVirtualStackAtHex(hex);
            if (!virtualStack.hasVehicles()) {
                continue;
            }
            if (virtualStack.hasVehicle(0)) {
                // The current stack stays changed even when the task then fails.
                getObject().setCurrentStack(virtualStack.getVehicleStack(0));
                occupiedHexesWithLOS = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
                if (!occupiedHexesWithLOS.isEmpty()) {
                    getObject().setAiTargetVehicleStack(virtualStack.getVehicleStack(0));
                    break;
                }
            }
            // When slot 0 was present but the set was empty, slot 1 is still tried before the next
            // hex.
            if (!virtualStack.hasVehicle(1)) {
                continue;
            }
            getObject().setCurrentStack(virtualStack.getVehicleStack(1));
            occupiedHexesWithLOS = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
            if (!occupiedHexesWithLOS.isEmpty()) {
                getObject().setAiTargetVehicleStack(virtualStack.getVehicleStack(1));
                break;
            }
        }
        Status isEnemyVehicleWithLOS;
        // The result comes from the last set fetched; if no enemy hex holds a vehicle, the set
        // stays empty and the task fails.
        if (occupiedHexesWithLOS.size() > 0) {
            isEnemyVehicleWithLOS = Status.SUCCEEDED;
        } else {
            isEnemyVehicleWithLOS = Status.FAILED;
        }
        return isEnemyVehicleWithLOS;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
