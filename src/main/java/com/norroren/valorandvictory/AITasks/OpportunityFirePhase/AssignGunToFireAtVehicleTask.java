/*
 * Behaviour-tree leaf that chooses which of the AI's guns should opportunity-fire at the stack now
 * held as the engine's current stack. decideStackToFireATFP scans the hexes with units that can
 * fire. Among guns in vehicle slots 0 and 1 whose top vehicle has the current stack in its front
 * arc, it keeps the one with the highest armor kill value. It stores the choice, or null, in the
 * engine's opportunity-fire stack and highlights the chosen hex. execute then reads that field
 * back to decide SUCCEEDED or FAILED.
 */
package com.norroren.valorandvictory.AITasks.OpportunityFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.Map;

public class AssignGunToFireAtVehicleTask extends LeafTask<StateEngine> {

    @Override
    public Status execute() {

        // Look at all the guns that can opportunity fire and pick the best one facing the current stack.
        decideStackToFireATFP();
        // The result depends entirely on the field just written by decideStackToFireATFP, so the
        // two steps must run in this order.
        if (getObject().getAIopportunityFireStack() == null) {
            return Status.FAILED;
        } else {
            return Status.SUCCEEDED;
        }
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }

    private void decideStackToFireATFP() {
        Map<String, Hex> opportunityFireHexes = AIHelper.findHexesThatHaveUnitsThatCanFire(getObject());
        // With no current stack there is nothing to measure a bearing to, so the choice is cleared
        // and the task fails.
        if (getObject().getCurrentStack() == null) {
            getObject().setAIopportunityFireStack(null);
            return;
        }
        VehicleStack gunStackToFire = null;
        // The best value starts at 0 and the comparison is strict, so a gun whose armor kill value
        // is 0 or lower is never chosen. On a tie, the first gun seen is kept; for example, values
        // 3 then 3 keep the first.
        float currentArmorKillValue = 0f;

        for (Hex hex : opportunityFireHexes.values()) {
            VirtualStack virtualStack = getObject().getUnitsLayer().getVirtualStackAtHex(hex.getHexCoords());
            if (virtualStack.hasGun()) {
                if (virtualStack.hasVehicle(0) && isFacingEnemy(virtualStack.getVehicleStack(0))) {
                    if (virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getArmorKillValue() > currentArmorKillValue) {
                        currentArmorKillValue = virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getArmorKillValue();
                        gunStackToFire = virtualStack.getVehicleStack(0);
                    }
                }
                if (virtualStack.hasVehicle(1) && isFacingEnemy(virtualStack.getVehicleStack(1))) {
                    if (virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getArmorKillValue() > currentArmorKillValue) {
                        currentArmorKillValue = virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getArmorKillValue();
                        gunStackToFire = virtualStack.getVehicleStack(1);
                    }
                }
            }
        }
        if (gunStackToFire != null) {
            getObject().setAIopportunityFireStack(gunStackToFire);
            Hex hex = getObject().getHexLayer().getHexes().get(gunStackToFire.getHexLocation());
            // The chosen gun's hex is shown as selected in the HUD.
            getObject().getHudUI().getStackSelection().showSelection(hex);
        } else {
            getObject().setAIopportunityFireStack(null);
        }
    }

    /**
     * Takes the bearing from the gun's hex to the current stack's hex and asks the gun's top
     * vehicle whether that bearing falls in its front arc.
     */
    public boolean isFacingEnemy(VehicleStack firingUnit) {
        int facing = getObject().getHexLayer().getBearing(firingUnit.getHexLocation(), getObject().getCurrentStack().getHexLocation());
        return firingUnit.getTopVehicleInStack().isFacingInFrontArc(facing);
    }

}
