/*
 * Behaviour-tree leaf that finds a gun belonging to the current player that can still move, and
 * records it as the AI's move candidate. findGunToMove installs a fresh move object. It then
 * visits each occupied hex whose virtual stack reports a gun and tests vehicle slot 0, then slot
 * 1. The first top vehicle of gun type that has not finished moving, fired, been pinned or been
 * immobilised is selected. It becomes the move object's base stack, with its start hex, and the
 * engine's current stack.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIMoveObject;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;

public class isGunToMove extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        if (findGunToMove()) {
            Logger.writeLogs("AI isGunToMove - SUCCEEDED");
            return Status.SUCCEEDED;
        } else {
            Logger.writeLogs("AI isGunToMove - FAILED");
            return Status.FAILED;
        }
    }

    public boolean findGunToMove() {
        boolean found = false;
        AIMoveObject aiMoveObject = new AIMoveObject();
        // Replacing the move object first means a FAILED result leaves no stale base stack from an
        // earlier task.
        getObject().setAiMoveObject(aiMoveObject);
        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
        for (String hexlocation : occupiedHexes) {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            // Only hexes whose virtual stack reports a gun are examined, and only the top vehicle
            // of each slot is tested for gun type.
            if (vStack.hasGun()) {
                // The leading !found check lets only the first qualifying slot in hex iteration
                // order be chosen; later matches are skipped.
                if (!found && vStack.hasVehicle(0) &&
                        vStack.getVehicleStack(0).getTopVehicleInStack().isGunType() &&
                        !vStack.getVehicleStack(0).getTopVehicleInStack().isFinishedMove() &&
                        !vStack.getVehicleStack(0).getTopVehicleInStack().isFired() &&
                        !vStack.getVehicleStack(0).getTopVehicleInStack().isPinned() &&
                        !vStack.getVehicleStack(0).getTopVehicleInStack().isImmobile()) {
                    found = true;
                    vStack.getVehicleStack(0).getTopVehicleInStack().setSelected(true);
                    getObject().getAiMoveObject().setBaseStack(vStack.getVehicleStack(0));
                    Hex startHex = getObject().getHexLayer().getHexes().get(vStack.getVehicleStack(0).getHexLocation());
                    getObject().getAiMoveObject().setStartHex(startHex);
                    // This branch sets the base stack, start hex and current stack but does not
                    // call setMove on the move object.
                    getObject().setCurrentStack(vStack.getVehicleStack(0));
                }
                if (!found && vStack.hasVehicle(1) &&
                        vStack.getVehicleStack(1).getTopVehicleInStack().isGunType() &&
                        !vStack.getVehicleStack(1).getTopVehicleInStack().isFinishedMove() &&
                        !vStack.getVehicleStack(1).getTopVehicleInStack().isFired() &&
                        !vStack.getVehicleStack(1).getTopVehicleInStack().isPinned() &&
                        !vStack.getVehicleStack(1).getTopVehicleInStack().isImmobile()) {
                    found = true;
                    vStack.getVehicleStack(1).getTopVehicleInStack().setSelected(true);
                    getObject().getAiMoveObject().setBaseStack(vStack.getVehicleStack(1));
                    Hex startHex = getObject().getHexLayer().getHexes().get(vStack.getVehicleStack(1).getHexLocation());
                    getObject().getAiMoveObject().setStartHex(startHex);
                    getObject().setCurrentStack(vStack.getVehicleStack(1));
                }
            }
        }
        return found;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
