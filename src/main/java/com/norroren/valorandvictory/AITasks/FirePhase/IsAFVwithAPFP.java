/*
 * Succeeds when any vehicle stack in a hex held by the AI nationality has units still able to fire
 * and a stack APFP above zero, and fails otherwise. Candidates come from buildListOfAvailableAFV.
 */
package com.norroren.valorandvictory.AITasks.FirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.ArrayList;
import java.util.HashSet;

public class IsAFVwithAPFP extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        Status IsAFVwithATFP;
        ArrayList<VehicleStack> vehicleStacks = buildListOfAvailableAFV();
        boolean IsAFVwithAPFP = false;

        // The loop does not stop at the first match, but once the flag is true it stays true, so
        // the result is the same.
        for (VehicleStack vehicleStack : vehicleStacks) {
            if (vehicleStack.hasUnitsAvailableToFire() && vehicleStack.getStackAPFP() > 0) {
                IsAFVwithAPFP = true;
            }
        }

        if (IsAFVwithAPFP) {
            IsAFVwithATFP = Status.SUCCEEDED;
        } else {
            IsAFVwithATFP = Status.FAILED;
        }
        return IsAFVwithATFP;
    }

    /**
     * Collects vehicle stacks from both slots, 0 and 1, of each friendly-occupied hex; hexes
     * without vehicles add nothing, so the list may be empty.
     */
    private ArrayList<VehicleStack> buildListOfAvailableAFV() {
        ArrayList<VehicleStack> vehicleStacks = new ArrayList<>();
        HashSet<String> friendlyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getAINationality());
        for (String hexlocation : friendlyOccupiedHexes) {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            if (vStack.hasVehicles()) {
                if (vStack.hasVehicle(0)) {
                    vehicleStacks.add(vStack.getVehicleStack(0));
                }
                if (vStack.hasVehicle(1)) {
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
