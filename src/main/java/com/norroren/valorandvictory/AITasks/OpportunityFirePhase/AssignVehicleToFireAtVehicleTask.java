package com.norroren.valorandvictory.AITasks.OpportunityFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.Map;

/**
 * Picks the vehicle stack with the highest armor kill value among those whose top vehicle has ATFP
 * toward the moving stack.
 */
public class AssignVehicleToFireAtVehicleTask extends LeafTask<StateEngine> {

    /**
     * Fails when no vehicle stack was chosen, unlike the infantry task, which always succeeds.
     */
    @Override
    public Status execute() {
        decideStackToFireATFP();


        if (getObject().getAIopportunityFireStack() != null) {
            return Status.SUCCEEDED;
        } else {
            return Status.FAILED;
        }
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }

    private void decideStackToFireATFP()
    {
        Map<String, Hex> opportunityFireHexes = AIHelper.findHexesThatHaveUnitsThatCanFire(getObject());

        // isFacingEnemy reads the moving stack's hex, so a missing stack must end the search
        // before the loop.
        if (getObject().getCurrentStack() == null) {
            getObject().setAIopportunityFireStack(null);
            return;
        }

        VehicleStack vehicleStackToFire = null;
        float currentArmorKillValue = 0;

        // For each hex identified as having a unit with the enemy in range and able to see
        for (Hex hex : opportunityFireHexes.values()) {
            // See what units at the hex exist
            VirtualStack virtualStack = getObject().getUnitsLayer().getVirtualStackAtHex(hex.getHexCoords());
            // Check the vehicle stack
            if (virtualStack.hasVehicle(0) && isFacingEnemy(virtualStack.getVehicleStack(0))) {
                // The best starts at 0 and only a strictly greater value replaces it. A stack with
                // zero armor kill value is never chosen, and ties keep the first found.
                if (virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getArmorKillValue() > currentArmorKillValue) {
                    currentArmorKillValue = virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getArmorKillValue();
                    vehicleStackToFire = virtualStack.getVehicleStack(0);
                }
            }
            // Check the second vehicle stack
            if (virtualStack.hasVehicle(1) && isFacingEnemy(virtualStack.getVehicleStack(1))) {
                if (virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getArmorKillValue() > currentArmorKillValue) {
                    currentArmorKillValue = virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getArmorKillValue();
                    vehicleStackToFire = virtualStack.getVehicleStack(1);
                }
            }
        }
        if (vehicleStackToFire != null) {
            getObject().setAIopportunityFireStack(vehicleStackToFire);

            // Show the selected stack on the HUD
            Hex hex = getObject().getHexLayer().getHexes().get(vehicleStackToFire.getHexLocation());
            getObject().getHudUI().getStackSelection().showSelection(hex);
        } else {
            // No eligible vehicle stack found to fire
            getObject().setAIopportunityFireStack(null);
        }
    }

    // Just checking that the firing units are able to attack the particular hex based on bearing
    public boolean isFacingEnemy(VehicleStack firingUnit) {
        // Only the top vehicle's ATFP at this bearing counts.
        int facing = getObject().getHexLayer().getBearing(firingUnit.getHexLocation(), getObject().getCurrentStack().getHexLocation());
        return firingUnit.getTopVehicleInStack().hasAtfp(facing);
    }
}
