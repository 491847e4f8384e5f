/*
 * Succeeds as soon as any hex held by the AI nationality has an infantry stack with units able to
 * fire and a turn goal that is not "retreat". Stacks with no turn goal do not count, and it fails
 * when none match.
 */
package com.norroren.valorandvictory.AITasks.FirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.HashSet;

public class isInfantryAllowedToFire extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        boolean isInfantryAllowedToFire = false;

        HashSet<String> friendlyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getAINationality());
        for (String hexlocation : friendlyOccupiedHexes) {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            if (vStack.hasInfantry()) {
                // The null check on the turn goal comes before getName is called on it, and the
                // search stops at the first matching stack.
                if (vStack.getInfantryStack().hasUnitsAvailableToFire() && vStack.getInfantryStack().getStackStatus().getTurnGoal() != null && !vStack.getInfantryStack().getStackStatus().getTurnGoal().getName().equals("retreat")) {
                    isInfantryAllowedToFire = true;
                    break;
                }
            }
        }

        Status isInfantryAllowedToFireStatus;
        if (isInfantryAllowedToFire) {
            isInfantryAllowedToFireStatus = Status.SUCCEEDED;
        } else {
            isInfantryAllowedToFireStatus = Status.FAILED;
        }
        return isInfantryAllowedToFireStatus;
    }


    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }

}
