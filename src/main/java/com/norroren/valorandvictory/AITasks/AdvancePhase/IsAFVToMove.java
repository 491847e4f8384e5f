/*
 * Advance-phase leaf that picks the next AI vehicle stack to move. findAFVToMove installs a fresh
 * AI move object, then scans the current side's occupied hexes. It takes the first vehicle stack,
 * slot 0 before slot 1, that is mobile, not a transport, not moved in the advance phase and not on
 * an objective hex. That stack and its start hex go into a new AI advance object, and it becomes
 * the current stack for later advance-phase tasks.
 */
package com.norroren.valorandvictory.AITasks.AdvancePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIAdvanceObject;
import com.norroren.valorandvictory.AI.AIMoveObject;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;

public class IsAFVToMove extends LeafTask<StateEngine> {

    @Override
    public Status execute(){

        Status status = Status.FAILED;

        if (findAFVToMove()) {
            Logger.writeLogs("AI found AFV to move");
            status = Status.SUCCEEDED;
        } else {
            Logger.writeLogs("AI found no AFV to move");
        }

        return status;
    }

    public boolean findAFVToMove(){
        boolean found = false;
        BaseStack AIStackToMove = null;

        // The move object is replaced before the search, so it is reset even when no vehicle is
        // found.
        AIMoveObject aiMoveObject = new AIMoveObject();
        getObject().setAiMoveObject(aiMoveObject);

        HashSet <String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());

            for (String hexlocation : occupiedHexes) {
                VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);

                // Stacks on objective hexes are never picked, so they stay put. HashSet order
                // decides which eligible stack comes first.
                if (vStack.hasVehicle(0) && !vStack.getVehicleStack(0).isImmobile() && !vStack.getVehicleStack(0).isTransportStack() && !vStack.getVehicleStack(0).getUnitStackProperties().isMovedInAdvancePhase()
                    && !getObject().getHexLayer().getHexes().get(vStack.getHexLocation()).isObjective()){
                    AIStackToMove = vStack.getVehicleStack(0);

                    Hex startHex = getObject().getHexLayer().getHexes().get(AIStackToMove.getHexLocation());

                    AIAdvanceObject aiAdvanceObject = new AIAdvanceObject();
                    getObject().setAiAdvanceObject(aiAdvanceObject);

                    getObject().getAiAdvanceObject().setBaseStack(AIStackToMove);
                    getObject().getAiAdvanceObject().setStartHex(startHex);

                    //Select the AIStackToMove in Ai
                    getObject().setCurrentStack(AIStackToMove);
                    found = true;
                    break;

                } else if (vStack.hasVehicle(1) && !vStack.getVehicleStack(1).isImmobile() && !vStack.getVehicleStack(1).isTransportStack() && !vStack.getVehicleStack(1).getUnitStackProperties().isMovedInAdvancePhase()
                        && !getObject().getHexLayer().getHexes().get(vStack.getHexLocation()).isObjective()){
                    AIStackToMove = vStack.getVehicleStack(1);

                    Hex startHex = getObject().getHexLayer().getHexes().get(AIStackToMove.getHexLocation());

                    AIAdvanceObject aiAdvanceObject = new AIAdvanceObject();
                    getObject().setAiAdvanceObject(aiAdvanceObject);

                    getObject().getAiAdvanceObject().setBaseStack(AIStackToMove);
                    getObject().getAiAdvanceObject().setStartHex(startHex);

                    //Select the AIStackToMove in Ai
                    getObject().setCurrentStack(AIStackToMove);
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
