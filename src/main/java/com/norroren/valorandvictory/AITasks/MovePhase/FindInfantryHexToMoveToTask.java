/*
 * Moves an infantry stack toward the enemy by choosing among hexes with a movement cost above zero
 * that its own side does not occupy. A candidate's range to the closest enemy must be no greater
 * than that of the stack's current hex. The first such hex in map iteration order is taken, then
 * replaced only by cheaper ones, so the result is the lowest path cost candidate with ties going
 * to the earliest. The destination is written to the move object each time the pick changes, and
 * the task succeeds only if a candidate exists.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;

public class FindInfantryHexToMoveToTask extends LeafTask<StateEngine> {
    @Override
    public Status execute() {

        if(findHexToMoveTo()){
            Logger.writeLogs("* AI Finding a hex to move to in FindInfantryHexToMoveToTask - SUCCEEDED");
            return Status.SUCCEEDED;
        }else{
            return Status.FAILED;
        }
    }



    private boolean findHexToMoveTo() {

        Hex choosenHex=null;
        // Clearing the destination first means a failed search leaves null rather than a stale
        // hex.
        getObject().getAiMoveObject().setDestinationHex(choosenHex);

        HashSet<String> occupiedHexes=getObject().getUnitsLayer().getOccupiedHexes( getObject().getCurrentPlayerAlignment());
        HashSet<String> enemyOccupiedHexes=getObject().getUnitsLayer().getOccupiedHexes( getObject().getCurrentPlayerAlignment().getEnemy());

        //find target stack
        int enemyTotalAPFP=0;
        VirtualStack targetStack = null;

        for(String hexLocation: enemyOccupiedHexes){
            int tempEnemyTotalAPFP=0;
            VirtualStack vStack=(getObject().getUnitsLayer().getVirtualStackAtHex(hexLocation, getObject().getCurrentPlayerAlignment().getEnemy()));

            if(vStack.hasInfantry()){
                tempEnemyTotalAPFP+= vStack.getInfantryStack().getStackPotentialAPFP(1);
            }
            if(vStack.hasVehicle(0)){
                tempEnemyTotalAPFP+= vStack.getVehicleStack(0).getStackPotentialAPFP(1);
            }

            if(vStack.hasVehicle(1)){
                tempEnemyTotalAPFP+= vStack.getVehicleStack(1).getStackPotentialAPFP(1);
            }

            if(tempEnemyTotalAPFP>enemyTotalAPFP){
                enemyTotalAPFP=tempEnemyTotalAPFP;
                targetStack=vStack;
            }
        }

        float choosenRange=0;

        for(Hex hex: getObject().getHexLayer().getHexes().values()){

            // Equal range is allowed: with the stack's hex at range 8 from the closest enemy, a
            // hex at 8 qualifies and one at 9 does not. The stack's current hex itself can pass if
            // its movement cost is above zero.
            if(hex.getAiHexInformation().getMovementCost()>0 && hex.getAiHexInformation().getRangeToClosestEnemy()<=getObject().getHexLayer().getHexes().get(getObject().getAiMoveObject().getBaseStack().getHexLocation()).getAiHexInformation().getRangeToClosestEnemy() && !occupiedHexes.contains(hex.getHexCoords())) {    //check against all enemies

                if (choosenHex == null)  {
                    choosenHex = hex;
                    getObject().getAiMoveObject().setDestinationHex(choosenHex);
                    // Records the range of the chosen candidate.
                    choosenRange=hex.getAiHexInformation().getRangeToClosestEnemy();
                } else {

                    // A replacement must be strictly cheaper. If the chosen hex has cost 4, a hex
                    // with cost 6 is kept out, while one with cost 3 replaces it.
                    if(hex.getAiHexInformation().getPathCost()<choosenHex.getAiHexInformation().getPathCost()) {
                        choosenHex = hex;
                        choosenRange=hex.getAiHexInformation().getRangeToClosestEnemy();
                        getObject().getAiMoveObject().setDestinationHex(choosenHex);
                    }
                }
            }
        }


        // A null pick means no hex met the range, movement cost and occupancy tests.
        if(choosenHex==null){
            return false;
        }else{
            return true;
        }

    }

    @Override
        protected Task<StateEngine> copyTo(Task<StateEngine> task) {
            return task;
        }

}
