/*
 * Behaviour-tree leaf that picks which of the current side's infantry stacks the AI moves next,
 * recording it in a new AI move object on the state engine. The side's occupied hexes are
 * shuffled, then searched in two passes. The first pass wants a free stack with combat movement
 * range above 2 that either sits off an objective hex or has a turn goal and the
 * desperation-charge flag set. The second drops the range test and accepts any free stack off an
 * objective. The first match sets base stack, start hex and the move flag.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIMoveObject;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class IsInfantryToMove extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        if(findInfantryToMove()){
            Logger.writeLogs("AI IsInfantryToMove - SUCCEEDED");
            return Status.SUCCEEDED;
        }
        Logger.writeLogs("AI IsInfantryToMove - FAILED");
        return Status.FAILED;
    }

    public boolean findInfantryToMove(){
        boolean foundStackToMove = false;

        // A fresh move object replaces the previous one each call, so fields set for an earlier
        // stack are not reused.
        AIMoveObject aiMoveObject = new AIMoveObject();
        getObject().setAiMoveObject(aiMoveObject);

        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());

        // Shuffling varies which stack is picked from call to call; the LinkedHashSet keeps the
        // shuffled order for both passes below.
        occupiedHexes = randomize(occupiedHexes);

        for(String hexlocation: occupiedHexes){
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            if(vStack.hasInfantry() && vStack.getInfantryStack().getCombatMovementRange() > 2){
                // The second alternative lets a stack on an objective hex move when it has a turn
                // goal and its desperationCharge status is set; get on the status map is unboxed
                // to a boolean, so that key must be present.
                if ((allUnitsAvailableToMove(vStack.getInfantryStack()) && !(getObject().getHexLayer().getHexes().get(vStack.getHexLocation()).isObjective()))
                        || (allUnitsAvailableToMove(vStack.getInfantryStack()) && vStack.getInfantryStack().getStackStatus().getTurnGoal() != null && vStack.getInfantryStack().getStackStatus().getCurrentStatus().get("desperationCharge"))) {
                    UnitStack AIStackToMove = vStack.getInfantryStack();
                    Hex startHex = getObject().getHexLayer().getHexes().get(AIStackToMove.getHexLocation());
                    getObject().getAiMoveObject().setBaseStack(AIStackToMove);
                    getObject().getAiMoveObject().setStartHex(startHex);
                    getObject().getAiMoveObject().setMove(true);
                    foundStackToMove = true;
                    break;
                }
            }
        }

        //fall back to any available stack regardless of its movement range
        if(!foundStackToMove){
            for(String hexlocation: occupiedHexes){
                VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
                if(vStack.hasInfantry()){
                    if (allUnitsAvailableToMove(vStack.getInfantryStack()) && !(getObject().getHexLayer().getHexes().get(vStack.getHexLocation()).isObjective())){
                        UnitStack AIStackToMove = vStack.getInfantryStack();
                        Hex startHex = getObject().getHexLayer().getHexes().get(AIStackToMove.getHexLocation());
                        getObject().getAiMoveObject().setBaseStack(AIStackToMove);
                        getObject().getAiMoveObject().setStartHex(startHex);
                        getObject().getAiMoveObject().setMove(true);
                        foundStackToMove = true;
                        break;
                    }
                }
            }
        }

        return foundStackToMove;
    }

    private HashSet<String> randomize(HashSet<String> occupiedHexes){
        List<String> shuffleMe = new ArrayList<String>(occupiedHexes);
        Collections.shuffle(shuffleMe);
        return new LinkedHashSet<String>(shuffleMe);
    }

    /**
     * A stack is available only if every unit is neither pinned, fired nor finished moving; an
     * empty stack counts as available.
     */
    private boolean allUnitsAvailableToMove(UnitStack AIStack){
        boolean available = true;

        for(Unit unit: AIStack.getUnits().values()){
            if(unit.isPinned() || unit.isFired() || unit.isFinishedMove() ){
                    available = false;
            }
        }

        return available;

    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
