/*
 * Behaviour-tree leaf that looks through the current player's occupied hexes for a vehicle stack
 * that can carry passengers and still move, and makes it the AI's move candidate. execute turns
 * the boolean from findAFVToMove into SUCCEEDED or FAILED. The scan checks vehicle slot 0 and then
 * slot 1 of each hex's virtual stack, and the first stack that passes wins. The winner is written
 * to shared engine state for later tasks: the selected flag, the move object's base stack, start
 * hex and move flag, and the engine's current stack.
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

public class isAFVWithPassengersToMove extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        if (findAFVToMove()) {
            Logger.writeLogs("AI isAFVWithPassengersToMove - SUCCEEDED");
            return Status.SUCCEEDED;
        } else {
            Logger.writeLogs("AI isAFVWithPassengersToMove - FAILED");
            return Status.FAILED;
        }
    }

    public boolean findAFVToMove() {
        boolean found = false;
        AIMoveObject aiMoveObject = new AIMoveObject();
        // A new move object is installed before scanning, so a failed search leaves the engine
        // with a fresh object and not the previous task's choice.
        getObject().setAiMoveObject(aiMoveObject);
        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
        // HashSet iteration order is unspecified, so when several stacks qualify, which one is
        // chosen depends on that order.
        for (String hexlocation : occupiedHexes) {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            if (vStack.hasVehicles()) {
                // Eligible means the stack is not pinned, is a transport stack and has no towed
                // gun, and its top vehicle has not finished moving, fired, been pinned or been
                // immobilised. Testing found first stops any later match from overwriting the
                // chosen stack.
                if (!found && vStack.hasVehicle(0) &&
                        !vStack.getVehicleStack(0).isPinned() &&
                        vStack.getVehicleStack(0).isTransportStack() &&
                        !vStack.getVehicleStack(0).hasTowedGun() &&
                        !vStack.getVehicleStack(0).getTopVehicleInStack().isFinishedMove() &&
                        !vStack.getVehicleStack(0).getTopVehicleInStack().isFired() &&
                        !vStack.getVehicleStack(0).getTopVehicleInStack().isPinned() &&
                        !vStack.getVehicleStack(0).getTopVehicleInStack().isImmobile()) {
                    found = true;
                    vStack.getVehicleStack(0).getTopVehicleInStack().setSelected(true);
                    getObject().getAiMoveObject().setBaseStack(vStack.getVehicleStack(0));
                    // The start hex is looked up in the hex layer map by the stack's own location
                    // string.
                    Hex startHex = getObject().getHexLayer().getHexes().get(vStack.getVehicleStack(0).getHexLocation());
                    getObject().getAiMoveObject().setStartHex(startHex);
                    getObject().getAiMoveObject().setMove(true);
                    getObject().setCurrentStack(vStack.getVehicleStack(0));
                    // A top vehicle with an Apfp value above zero also marks the move as an AFV
                    // transport; a value of 0 leaves that flag untouched here.
                    if (vStack.getVehicleStack(0).getTopVehicleInStack().getApfp() > 0) {
                        getObject().getAiMoveObject().setAFVTransport(true);
                    }
                }
                // Slot 1 is tested only when slot 0 of this hex did not qualify and no earlier hex
                // produced a match.
                if (!found && vStack.hasVehicle(1) &&
                        !vStack.getVehicleStack(1).isPinned() &&
                        vStack.getVehicleStack(1).isTransportStack() &&
                        !vStack.getVehicleStack(1).hasTowedGun() &&
                        !vStack.getVehicleStack(1).getTopVehicleInStack().isFinishedMove() &&
                        !vStack.getVehicleStack(1).getTopVehicleInStack().isFired() &&
                        !vStack.getVehicleStack(1).getTopVehicleInStack().isPinned() &&
                        !vStack.getVehicleStack(1).getTopVehicleInStack().isImmobile()) {
                    found = true;
                    vStack.getVehicleStack(1).getTopVehicleInStack().setSelected(true);
                    getObject().getAiMoveObject().setBaseStack(vStack.getVehicleStack(1));
                    Hex startHex = getObject().getHexLayer().getHexes().get(vStack.getVehicleStack(1).getHexLocation());
                    getObject().getAiMoveObject().setStartHex(startHex);
                    getObject().getAiMoveObject().setMove(true);
                    getObject().setCurrentStack(vStack.getVehicleStack(1));
                    if (vStack.getVehicleStack(1).getTopVehicleInStack().getApfp() > 0) {
                        getObject().getAiMoveObject().setAFVTransport(true);
                    }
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
