package com.norroren.valorandvictory.AITasks.AdvancePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.UnitStack;

import java.util.Map;

// This task looks to see if the Infantry Stack currently has an enemy in sight.
// If not it then looks for a hex out of enemy sight that can be moved to
// and is no farther from an enemy stack than the current closest range
public class CanAdvanceOutOfSightTask extends LeafTask<StateEngine> {
    public Status execute() {
        return findHex();
    }

    protected Task copyTo(Task task) {
        return task;
    }

    /**
     * Fails when any enemy stack already sees the current hex, or when no reachable, unseen hex
     * without over-stacking lies within the closest enemy range. Relies on the
     * NumberEnemyStacksCanSee counts that CalculateInfantryDataTask writes.
     */
    private Status findHex(){
        Status status = Status.FAILED;
        float attackRange = 0f;

        // First Check we don't already have a potential target in visibility range.
        if (getObject().getHexLayer().getHexes().get(getObject().getAiAdvanceObject().getBaseStack().getHexLocation()).getAiHexInformation().getNumberEnemyStacksCanSee() < 1) {
            // We don't have a target in sight so lets look for where to go
            // First determine the range for the attack.
            for(UnitStack humanStack : getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getCurrentPlayerAlignment().getEnemy()).values()) {
                float range = HexHelper.findRange(getObject().getHexLayer().getHexes().get(getObject().getAiAdvanceObject().getBaseStack().getHexLocation()), getObject().getHexLayer().getHexes().get(humanStack.getHexLocation()));
                // 0 marks unset and the loop keeps the minimum. With no enemy stacks it stays 0,
                // and the search below finds nothing.
                if (attackRange == 0f){
                    attackRange = range;
                } else if (range < attackRange){
                    attackRange = range;
                }
            }

            for(Hex hex : getObject().getHexLayer().getHexes().values()) {
                if (hex.getMovementCost() > 0) {
                    // Hex is accessible for advance
                    if (hex.getAiHexInformation().getNumberEnemyStacksCanSee() < 1) {
                        // The cast requires the advancing stack to be a UnitStack.
                        if (!isOverStacking(getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getCurrentPlayerAlignment()), (UnitStack) getObject().getAiAdvanceObject().getBaseStack(), hex)) {
                            for (UnitStack aiStack : getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getCurrentPlayerAlignment().getEnemy()).values()) {
                                float range = HexHelper.findRange(hex, getObject().getHexLayer().getHexes().get(aiStack.getHexLocation()));
                                if (range <= attackRange) {
                                    getObject().getAiAdvanceObject().setDestinationHex(hex);
                                    getObject().getAiAdvanceObject().setAdvance(true);
                                    status = Status.SUCCEEDED;
                                    // This only ends the inner loop. The hex scan goes on, so the
                                    // last qualifying hex in map order becomes the destination.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return status;
    }

    private boolean isOverStacking(Map<String, UnitStack> aiPlayer, UnitStack aiStackToMove, Hex hex){
        if (aiPlayer.containsKey(hex.getHexCoords())) {
            if (aiPlayer.containsKey(hex.getHexCoords())) {
                // Making sure it is not over stacked
                if (aiStackToMove.getStackCount() + aiPlayer.get(hex.getHexCoords()).getStackCount() > 4) {
                    return true;
                }
            }
        }
        return false;
    }
}
