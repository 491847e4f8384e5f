/*
 * Behaviour-tree leaf that picks the first stack of the current side that has not moved in the
 * advance phase and is not on an objective hex, then starts a fresh AIAdvanceObject with that
 * stack as base and current stack. Tasks such as FindAFVFiringHex flag a stack as moved when they
 * fail, which lets this check move on to another stack on the next run.
 */
package com.norroren.valorandvictory.AITasks.AdvancePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIAdvanceObject;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.UnitStack;

public class CheckWeHaveUnitsToMoveTask extends LeafTask<StateEngine> {

	@Override
	public Status execute() {
		// Returns success if a stack of ours has not moved in the advance phase yet
		// and is not sitting on an objective

		Status status = Status.FAILED;
		UnitStack AIStackToMove = null;

		// Map iteration order decides which eligible stack is taken.
		for (UnitStack unitStack : getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getCurrentPlayerAlignment()).values()) {

			if (!unitStack.getUnitStackProperties().isMovedInAdvancePhase() && !((Hex) getObject().getHexLayer().getHexes().get(unitStack.getHexLocation())).isObjective()) {
				status = Status.SUCCEEDED;

				AIStackToMove = unitStack;
				break;

			}

		}

		// The advance object is replaced on every run, failure included, so no destination or
		// advance flag carries over; on failure the base and current stacks become null.
		AIAdvanceObject aiAdvanceObject = new AIAdvanceObject();
		getObject().setAiAdvanceObject(aiAdvanceObject);

		getObject().getAiAdvanceObject().setBaseStack(AIStackToMove);
		getObject().setCurrentStack(AIStackToMove);

		return status;

	}

	@Override
	protected Task<StateEngine> copyTo(Task<StateEngine> task) {

		return task;
	}

}
