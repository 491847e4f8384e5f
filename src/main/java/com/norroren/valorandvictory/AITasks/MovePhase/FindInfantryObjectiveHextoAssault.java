/*
 * Sends a stack that is launching a desperation charge next to an objective hex held by the enemy.
 * Objectives are scanned in map iteration order, and for each enemy-occupied one the adjacent
 * hexes are checked. A usable neighbour has a movement cost above zero and is neither reserved in
 * the AI preselected set nor held by its own side. The first objective that yields such a
 * neighbour ends the search, and that neighbour is reserved in the preselected set and becomes the
 * destination. The task succeeds only in that case.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.Vector3;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.MovementCalculateAdjacentHexes;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.ArrayList;
import java.util.HashSet;

public class FindInfantryObjectiveHextoAssault extends LeafTask<StateEngine> {

    @Override
    public Status execute() {

        if(findHexToMoveTo()){
            Logger.writeLogs("* AI Finding a hex to move to in FindInfantryObjectiveHextoAssault - SUCCEEDED");
            return Status.SUCCEEDED;
        }else{
            Logger.writeLogs("* AI Finding a hex to move to in FindInfantryObjectiveHextoAssault - FAILED");
            return Status.FAILED;
        }
    }

    private boolean findHexToMoveTo() {     //This only happens if DC

        Hex choosenHex=null;
        getObject().getAiMoveObject().setDestinationHex(choosenHex);

        HashSet<String> occupiedHexes=getObject().getUnitsLayer().getOccupiedHexes( getObject().getCurrentPlayerAlignment());
        HashSet<String> enemyOccupiedHexes=getObject().getUnitsLayer().getOccupiedHexes( getObject().getCurrentPlayerAlignment().getEnemy());

            // The turn goal is checked first, so the status map is read only when a goal exists;
            // without both, the search is skipped and the task fails.
            if (getObject().getAiMoveObject().getBaseStack().getStackStatus().getTurnGoal() != null && getObject().getAiMoveObject().getBaseStack().getStackStatus().getCurrentStatus().get("desperationCharge")) {     //We are launching a DC

                for (Hex hex : getObject().getHexLayer().getHexes().values()) {

                        if (hex.isObjective() && enemyOccupiedHexes.contains(hex.getHexCoords())) {
                            choosenHex=findAssaulthex(hex, occupiedHexes);
                            // Objectives whose neighbours are all unusable return null, and the
                            // scan moves on to the next objective.
                            if(choosenHex!=null){
                                break;
                            }
                        }
                }
            }

        if(choosenHex==null){
            return false;
        }else{
            // The destination is written only here, on success; the reset above leaves it null
            // otherwise.
            getObject().getAiMoveObject().setDestinationHex(choosenHex);
            return true;
        }

    }

    private Hex findAssaulthex(Hex hex, HashSet<String> occupiedHexes) {
        Hex assaultHex=null;
        //Find assaulting hex

        MovementCalculateAdjacentHexes movementCalculateAdjacentHexes = new MovementCalculateAdjacentHexes();
        ArrayList<Vector3> adjacentHexes = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(hex);
        // Only the first six entries of the allowable move list are read, so that list must hold
        // at least six offsets.
        for (int i = 0; i < 6; i++) {
            Vector3 hexRowCol = adjacentHexes.get(i);

            // Offsets are added to the objective's row and column to form the map key: row 4,
            // column 6 with offset (1, -1) gives "5,5".
            int hexRow = (int) (hex.getRow() + hexRowCol.x);
            int hexCol = (int) (hex.getColumn() + hexRowCol.y);

            Hex connectinghex=getObject().getHexLayer().getHexes().get(hexRow+","+hexCol);
            // A key off the map returns null from the hex map, so objectives at the edge simply
            // have fewer candidates.
            if(connectinghex!=null) {

                // Only the neighbour returned is added to the preselected set. Later stacks
                // therefore skip just that one.
                if (connectinghex.getAiHexInformation().getMovementCost() > 0 && !getObject().getAIPreselectedHexes().contains(connectinghex.getHexCoords()) && !occupiedHexes.contains(connectinghex.getHexCoords())) {

                    if (assaultHex == null) {
                        assaultHex = connectinghex;
                    } else if (assaultHex.getMovementCost() > connectinghex.getMovementCost()) {
                        assaultHex = connectinghex;
                    }
                }
            }
        }
        if (assaultHex != null) {
            getObject().getAIPreselectedHexes().add(assaultHex.getHexCoords());       //this should prevent future units from going to the same hexes that are already picked for travel
        }
        return assaultHex;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }

}
