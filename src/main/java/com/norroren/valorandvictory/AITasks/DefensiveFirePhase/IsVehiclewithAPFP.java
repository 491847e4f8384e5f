/*
 * Behavior-tree condition that succeeds when at least one vehicle stack of the AI's nationality
 * still has units available to fire and a positive stack APFP, and fails otherwise. execute
 * gathers candidate stacks through buildListOfAvailableAFV, then tests each one; nothing is
 * written back to the state engine.
 */
package com.norroren.valorandvictory.AITasks.DefensiveFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.ArrayList;
import java.util.HashSet;

public class IsVehiclewithAPFP extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        ArrayList<VehicleStack> vehicleStacks = buildListOfAvailableAFV();
        boolean IsAFVwithAPFP = false;
        // Every stack is checked even after a match; the flag only ever goes from false to true,
        // so the order of stacks does not change the result.
        for(VehicleStack vehicleStack : vehicleStacks){
            if(vehicleStack.hasUnitsAvailableToFire()) {
                if (vehicleStack.getStackAPFP() > 0) IsAFVwithAPFP = true;
            }
        }
        if(IsAFVwithAPFP) return Status.SUCCEEDED;
        return Status.FAILED;
    }

    private ArrayList<VehicleStack> buildListOfAvailableAFV() {
        ArrayList<VehicleStack> vehicleStacks = new ArrayList<VehicleStack>();

        HashSet<String> friendlyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getAINationality());
        for (String hexlocation : friendlyOccupiedHexes) {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            if (vStack.hasVehicles()) {
                // Only vehicle slots 0 and 1 of the hex's virtual stack are examined, and each
                // occupied slot becomes its own entry in the list.
                if (vStack.hasVehicle(0) == true) {
                    vehicleStacks.add(vStack.getVehicleStack(0));
                }
                if (vStack.hasVehicle(1) == true) {
                    vehicleStacks.add(vStack.getVehicleStack(1));
                }
            }
        }
        return vehicleStacks;
    }


    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
