/*
 * Behavior-tree condition that selects a friendly vehicle stack that carries passengers, tows a
 * gun and is ready to move, and stores it as the AI's current move target. findAFVToMove swaps in
 * a new move object and scans friendly hexes. On a match, it marks the top vehicle selected and
 * records the stack, its start hex and the move flag for later move-phase tasks. execute reports
 * SUCCEEDED or FAILED from that result.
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

public class isAFVWithPassengersAndGunToMove extends LeafTask<StateEngine> {
    @Override
    public Status execute() {
        if (findAFVToMove()) {
            Logger.writeLogs("AI isAFVWithPassengersAndGunToMove - SUCCEEDED");
            return Status.SUCCEEDED;
        } else {
            Logger.writeLogs("AI isAFVWithPassengersAndGunToMove - FAILED");
            return Status.FAILED;
        }
    }

    public boolean findAFVToMove() {
        boolean found = false;
        // Installed before the search, so a failed search still clears any target chosen by an
        // earlier task.
        AIMoveObject aiMoveObject = new AIMoveObject();
        getObject().setAiMoveObject(aiMoveObject);
        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
        // No break is used. The !found guards keep the first match, and the remaining hexes are
        // scanned without effect. The order of hexes follows the HashSet.
        for (String hexlocation : occupiedHexes) {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            if (vStack.hasVehicles()) {
                //find an idle vehicle with passengers that tows a gun
                if (!found && vStack.hasVehicle(0) && !vStack.getVehicleStack(0).isPinned()  && vStack.getVehicleStack(0).hasPassengers() && vStack.getVehicleStack(0).hasTowedGun()
                        && !vStack.getVehicleStack(0).getTopVehicleInStack().isFinishedMove() && !vStack.getVehicleStack(0).getTopVehicleInStack().isFired() && !vStack.getVehicleStack(0).getTopVehicleInStack().isImmobile() && !vStack.getVehicleStack(0).getTopVehicleInStack().isPinned() ) {
                    // Eligible means the stack is not pinned, has passengers and tows a gun, and
                    // its top vehicle is not finished moving, fired, immobile or pinned.
                    found = true;
                    vStack.getVehicleStack(0).getTopVehicleInStack().setSelected(true);
                    getObject().getAiMoveObject().setBaseStack(vStack.getVehicleStack(0));
                    Hex startHex = getObject().getHexLayer().getHexes().get(vStack.getVehicleStack(0).getHexLocation());
                    getObject().getAiMoveObject().setStartHex(startHex);
                    getObject().getAiMoveObject().setMove(true);
                    getObject().setCurrentStack(vStack.getVehicleStack(0));
                }
                // Slot 1 is considered only when no earlier slot or hex matched, so slot 0 wins
                // within a hex.
                if (!found && vStack.hasVehicle(1) && !vStack.getVehicleStack(1).isPinned()  && vStack.getVehicleStack(1).hasPassengers() && vStack.getVehicleStack(1).hasTowedGun()
                        && !vStack.getVehicleStack(1).getTopVehicleInStack().isFinishedMove() && !vStack.getVehicleStack(1).getTopVehicleInStack().isFired() && !vStack.getVehicleStack(1).getTopVehicleInStack().isImmobile() && !vStack.getVehicleStack(1).getTopVehicleInStack().isPinned()) {
                    found = true;
                    vStack.getVehicleStack(1).getTopVehicleInStack().setSelected(true);
                    getObject().getAiMoveObject().setBaseStack(vStack.getVehicleStack(1));
                    Hex startHex = getObject().getHexLayer().getHexes().get(vStack.getVehicleStack(1).getHexLocation());
                    getObject().getAiMoveObject().setStartHex(startHex);
                    getObject().getAiMoveObject().setMove(true);
                    getObject().setCurrentStack(vStack.getVehicleStack(1));
                }
            }
        }
        // True only when some slot passed every check, and then the selection, move object and
        // current stack all point at that stack.
        return found;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
