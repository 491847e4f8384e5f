/*
 * Gives the AI's chosen move a path. When the move object's move flag is set, it finds the
 * shortest path from the start hex to the destination hex, stores it on the stack and makes that
 * stack current. With no move it succeeds without doing anything.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.ArrayList;

public class CalculateAFVMovePathData extends LeafTask<StateEngine>{

    @Override
    public Status execute() {

        // Fails only when a move was requested and no path was found.
        if (this.getObject().getAiMoveObject().isMove()) {
            if (!calculatePath()) {
                Logger.writeLogs("* AI CalculateAFVMovePathData - FAILED");
                return Status.FAILED;
            }
        }

        Logger.writeLogs("* AI CalculateAFVMovePathData - SUCCEEDED");
        return Status.SUCCEEDED;
    }

    private boolean calculatePath() {

        boolean foundPath = false;
        ArrayList<Hex> movementPath = this.getObject().getPathFinding().findShortestPath(this.getObject().getAiMoveObject().getStartHex(), this.getObject().getAiMoveObject().getDestinationHex());

        // An empty path returns false and leaves the stack and the current stack unchanged.
        if (movementPath.size() > 0) {

            foundPath = true;
            this.getObject().getAiMoveObject().getBaseStack().setMovementPath(movementPath);

            //set current stack to start moving
            this.getObject().setCurrentStack(this.getObject().getAiMoveObject().getBaseStack());
        }
        return foundPath; 
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
