/*
 * Behavior-tree leaf task that asks the path-finder for the shortest route from the AI move
 * object's start hex to its destination hex, and fails when the returned list is empty. On success
 * it attaches the path to the moving stack, makes that stack both the selected and the current
 * stack, and removes its entry from the in-play units map of the phase's side.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Phase;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.ArrayList;

public class CalculateInfantryMovePathData extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        //create move path
        if(calculatePath()) {
            Logger.writeLogs("* AI CalculateInfantryMovePathData - SUCCEEDED");
            return Status.SUCCEEDED;
        }else {
            Logger.writeLogs("* AI CalculateInfantryMovePathData - FAILED");
            return Status.FAILED;
        }
    }

    private boolean calculatePath(){
        ArrayList<Hex> movementPath;
        boolean foundPath = false;

        movementPath = getObject().getPathFinding().findShortestPath(getObject().getAiMoveObject().getStartHex(),
                getObject().getAiMoveObject().getDestinationHex());

        // An empty path means no route; nothing is changed and FAILED is returned.
        if(movementPath.size()>0) {
            foundPath = true;

            getObject().getAiMoveObject().getBaseStack().setMovementPath(movementPath);

            // The base stack is cast to UnitStack, so it must be one; any other BaseStack subtype
            // throws ClassCastException here.
            getObject().setSelectedStack((UnitStack) getObject().getAiMoveObject().getBaseStack());
            getObject().setCurrentStack(getObject().getAiMoveObject().getBaseStack());

            // Removal is keyed by the stack's current hex location; any phase other than the
            // allied move phase uses the axis map, where the key is checked first.
            if (getObject().getPhase().equals(Phase.ALLIED_MOVE_PHASE)) {
                getObject().getUnitsLayer().getAlliedUnitsInPlay().remove(getObject().getAiMoveObject().getBaseStack().getHexLocation());
            } else {
                if (getObject().getUnitsLayer().getAxisUnitsInPlay().containsKey(getObject().getAiMoveObject().getBaseStack().getHexLocation())) {
                    getObject().getUnitsLayer().getAxisUnitsInPlay().remove(getObject().getAiMoveObject().getBaseStack().getHexLocation());
                }
            }
        }
        return foundPath;
    }


    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
