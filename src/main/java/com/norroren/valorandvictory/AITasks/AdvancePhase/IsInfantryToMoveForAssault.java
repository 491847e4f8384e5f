/*
 * Assault variant of the infantry picker. It resets the AI move object and takes the first
 * infantry stack of the current side that has not moved this turn and is not on an objective hex.
 * That stack and its start hex go into a new AI advance object, and it becomes the current and
 * selected stack. Unlike IsInfantryToMove it does not skip stacks with pinned units;
 * FindObjectiveHexToAssault later selects only the unpinned, unmoved units.
 */
package com.norroren.valorandvictory.AITasks.AdvancePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIAdvanceObject;
import com.norroren.valorandvictory.AI.AIMoveObject;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;

public class IsInfantryToMoveForAssault extends LeafTask <StateEngine> {

    @Override
    public Status execute(){

        Status status = Status.FAILED;

        if (findInfantryToMove()) {
            Logger.writeLogs("AI found Infantry to move");
            status = Status.SUCCEEDED;
        } else {
            Logger.writeLogs("AI found no Infantry to move");
        }

        return status;
    }

    public boolean findInfantryToMove(){
        boolean found = false;
        UnitStack AIStackToMove = null;

        // The move object is reset before the search, so it is cleared even when nothing is found.
        AIMoveObject aiMoveObject = new AIMoveObject();
        getObject().setAiMoveObject(aiMoveObject);

        HashSet <String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());

        for (String hexlocation : occupiedHexes) {
            VirtualStack vStack= getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);

            // There is no pinned test here, so any unmoved infantry stack off an objective
            // qualifies; HashSet order decides which one comes first.
            if (vStack.hasInfantry() && !vStack.getInfantryStack().getUnitStackProperties().isMovedInTurn()
                    && !getObject().getHexLayer().getHexes().get(vStack.getHexLocation()).isObjective()){
                AIStackToMove = vStack.getInfantryStack();

                Hex startHex = getObject().getHexLayer().getHexes().get(AIStackToMove.getHexLocation());

                AIAdvanceObject aiAdvanceObject = new AIAdvanceObject();
                getObject().setAiAdvanceObject(aiAdvanceObject);

                getObject().getAiAdvanceObject().setBaseStack(AIStackToMove);
                getObject().getAiAdvanceObject().setStartHex(startHex);

                //Select the AIStackToMove in Ai
                getObject().setCurrentStack(AIStackToMove);
                getObject().setSelectedStack(AIStackToMove);

                found = true;
                break;
            }
        }

        return found;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
