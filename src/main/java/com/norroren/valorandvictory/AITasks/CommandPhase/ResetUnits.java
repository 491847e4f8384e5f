/*
 * Clears per-turn movement and fire flags on every unit stack the current side has in play, so
 * assault moves, advance-phase moves, turn moves, opportunity fire and attacked hexes do not carry
 * into the new turn. The task always succeeds.
 */
package com.norroren.valorandvictory.AITasks.CommandPhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.UnitStack;

import java.util.Map;

public class ResetUnits extends LeafTask<StateEngine> {
    @Override
    public Status execute() {
        resetUnits(this.getObject().getUnitsLayer().getUnitsInPlayForSide(this.getObject().getCurrentPlayerAlignment()));
        return Status.SUCCEEDED;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }

    /**
     * Always returns true, and execute ignores the result.
     */
    private boolean resetUnits(Map<String,UnitStack> AIPlayer){

        for(UnitStack unitStack : AIPlayer.values()){
            unitStack.getUnitStackProperties().setAssaultMove(false);
            unitStack.getUnitStackProperties().setAlreadyMoveUsingAssaultMove(false);
            unitStack.getUnitStackProperties().setMovedInAdvancePhase(false);
            unitStack.getUnitStackProperties().setMovedInTurn(false);
            unitStack.getUnitStackProperties().setOpportunityFire(false);
            unitStack.getUnitStackProperties().resetHexesAttacked();
            // The stack's own assault-move flag is cleared as well as the one in its properties.
            unitStack.setAssaultMove(false);
        }
        return true;
    }
}
