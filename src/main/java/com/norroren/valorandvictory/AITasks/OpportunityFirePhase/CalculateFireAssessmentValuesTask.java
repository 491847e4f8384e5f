/*
 * Computes opportunity-fire assessment data for each friendly stack able to fire at the moving
 * enemy stack and stores it on that stack. Each hex from AIHelper yields up to three stacks, the
 * infantry part and vehicle slots 0 and 1, and each is scored separately. The assignment tasks
 * read these stored values, so this task has to run before them for the values to match the
 * current moving stack.
 */
package com.norroren.valorandvictory.AITasks.OpportunityFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.AI.AIOpportunityFireAssessmentData;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.Map;

public class CalculateFireAssessmentValuesTask extends LeafTask<StateEngine> {

    @Override
    public Status execute()
    {
        calculateOpportunityFireAssessmentValues();

        // Always succeeds, even when no hex can fire.
        return Status.SUCCEEDED;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }

    private void calculateOpportunityFireAssessmentValues() {
        Map<String, Hex> opportunityFireHexes = AIHelper.findHexesThatHaveUnitsThatCanFire(getObject());
        // Score each firing stack against the active stack, then store the values for later use
        for (Hex hex : opportunityFireHexes.values()) {
            VirtualStack virtualStack = getObject().getUnitsLayer().getVirtualStackAtHex(hex.getHexCoords());
            if (virtualStack.hasInfantry()) {
                // Each assessment is built from the firing stack, the moving stack as its target,
                // and the units in play for the current player's side. It replaces any assessment
                // already stored on that stack.
                AIOpportunityFireAssessmentData aiOpportunityFireAssessmentData = new AIOpportunityFireAssessmentData(virtualStack.getInfantryStack(), getObject().getCurrentStack(), getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getCurrentPlayerAlignment()), getObject());
                virtualStack.getInfantryStack().setAiOpportunityFireAssessmentData(aiOpportunityFireAssessmentData);
            }
            if (virtualStack.hasVehicle(0)) {
                AIOpportunityFireAssessmentData aiOpportunityFireAssessmentData = new AIOpportunityFireAssessmentData(virtualStack.getVehicleStack(0), getObject().getCurrentStack(), getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getCurrentPlayerAlignment()), getObject());
                virtualStack.getVehicleStack(0).setAiOpportunityFireAssessmentData(aiOpportunityFireAssessmentData);
            }
            if (virtualStack.hasVehicle(1)) {
                AIOpportunityFireAssessmentData aiOpportunityFireAssessmentData = new AIOpportunityFireAssessmentData(virtualStack.getVehicleStack(1), getObject().getCurrentStack(), getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getCurrentPlayerAlignment()), getObject());
                virtualStack.getVehicleStack(1).setAiOpportunityFireAssessmentData(aiOpportunityFireAssessmentData);
            }
        }
    }

}
