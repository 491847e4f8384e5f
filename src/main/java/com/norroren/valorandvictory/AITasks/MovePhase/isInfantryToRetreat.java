/*
 * Behaviour-tree leaf that picks one of the current player's infantry stacks whose turn goal is
 * named "retreat" and makes it the AI's move candidate. The occupied hexes are shuffled first, so
 * when several stacks are under retreat orders, the one chosen varies between runs. The first
 * match fills the fresh move object with base stack, start hex and move flag, and stops the scan.
 * execute maps the result to SUCCEEDED or FAILED.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIMoveObject;
import com.norroren.valorandvictory.AIgoap.domain.GGoal;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class isInfantryToRetreat extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        if (findInfantryToMove()) {
            Logger.writeLogs("AI isInfantryToRetreat - SUCCEEDED");
            return Status.SUCCEEDED;
        } else {
            Logger.writeLogs("AI isInfantryToRetreat - FAILED");
            return Status.FAILED;
        }
    }

    public boolean findInfantryToMove() {
        boolean foundStackToMove = false;
        AIMoveObject aiMoveObject = new AIMoveObject();
        getObject().setAiMoveObject(aiMoveObject);
        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
        // Shuffling keeps the AI from always retreating the same stack when several qualify.
        occupiedHexes = randomize(occupiedHexes);
        for (String hexlocation : occupiedHexes) {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            if (vStack.hasInfantry()) {
                GGoal goal = vStack.getInfantryStack().getStackStatus().getTurnGoal();
                // Stacks with no turn goal are skipped rather than treated as retreating.
                if (goal != null) {
                    if (goal.getName().equals("retreat")) {
                        // We are under orders to retreat
                        UnitStack AIStackToMove = vStack.getInfantryStack();
                        Hex startHex = getObject().getHexLayer().getHexes().get(AIStackToMove.getHexLocation());
                        getObject().getAiMoveObject().setBaseStack(AIStackToMove);
                        getObject().getAiMoveObject().setStartHex(startHex);
                        getObject().getAiMoveObject().setMove(true);
                        foundStackToMove = true;
                        // Breaking at the first match means at most one stack is set up per call.
                        break;
                    }
                }
            }
        }
        return foundStackToMove;
    }

    /**
     * Copies the hexes into a list and shuffles it. The list is returned as a LinkedHashSet, so
     * iteration follows the shuffled order while the declared type stays HashSet; an empty input
     * gives an empty set.
     */
    private HashSet<String> randomize(HashSet<String> occupiedHexes) {
        List<String> shuffleMe = new ArrayList<>(occupiedHexes);
        Collections.shuffle(shuffleMe);
        return new LinkedHashSet<>(shuffleMe);
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
