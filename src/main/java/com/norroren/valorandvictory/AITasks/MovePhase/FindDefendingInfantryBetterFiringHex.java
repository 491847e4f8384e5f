/*
 * Picks a destination for a defending infantry stack that no enemy stack can see and that is not
 * sitting on an objective. Among all hexes on the map it keeps those where the AI helper
 * percentage for the base stack, at that hex's range to the nearest visible enemy infantry,
 * exceeds 0.75. Each kept hex must also be in cover, have a movement cost above zero, not be held
 * by its own side, have potential targets and have a path cost under 10. The cheapest of these by
 * path cost is stored as the move object's destination, and the task succeeds only when such a hex
 * was found.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;

public class FindDefendingInfantryBetterFiringHex extends LeafTask<StateEngine> {

    @Override
    public Status execute() {

        if(findPath()){
            Logger.writeLogs("* AI Finding a hex to move to in FindInfantryPathToFiringHex - SUCCEEDED");
            return Status.SUCCEEDED;
        }else{
            Logger.writeLogs("* AI Finding a hex to move to in FindInfantryPathToFiringHex - FAILED");
            return Status.FAILED;
        }
    }

    /*
    Take the infantry stack from earlier and find a path for it. They need to advance or move. Check against threshold for movement path

    -> Note, we should prioritize paths that take us into cover
     */
    private boolean findPath() {

        Hex choosenHex=null;

        // Clearing the destination first means a failed search leaves null rather than the hex
        // picked for an earlier stack.
        getObject().getAiMoveObject().setDestinationHex(choosenHex);
        getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getAINationality().getEnemy());
        HashSet<String> occupiedHexes=getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());

        // When this guard fails the loop is skipped, choosenHex stays null and the task reports
        // FAILED.
        if(getObject().getHexLayer().getHexes().get(getObject().getAiMoveObject().getBaseStack().getHexLocation()).getAiHexInformation().getNumberEnemyStacksCanSee()<1 &&
                !getObject().getHexLayer().getHexes().get(getObject().getAiMoveObject().getBaseStack().getHexLocation()).isObjective()) {    //If we are under threat, it will be resolved by firingphase so dont do this

           for(Hex hex: getObject().getHexLayer().getHexes().values()){

               // A range of zero or less means the hex is passed over without computing a
               // percentage.
               if(hex.getAiHexInformation().getRangeToNearestVisibleEnemyInfantryStack()>0f){             //We see an enemy still, so we might want to do something about it

                   float percentageAPFPUsed = AIHelper.getPercentageAPFPUsed((UnitStack)getObject().getAiMoveObject().getBaseStack(), hex.getAiHexInformation().getRangeToNearestVisibleEnemyInfantryStack());
                   if (percentageAPFPUsed > 0.75) {

                       // Path cost must be below 10: a hex costing 9 qualifies, one costing 10
                       // does not.
                       if (choosenHex == null && hex.getAiHexInformation().getMovementCost() > 0 && hexInCover(hex) && !occupiedHexes.contains(hex.getHexCoords()) && hex.getAiHexInformation().getPotentialTargets()>0 && hex.getAiHexInformation().getPathCost()<10) {
                           choosenHex = hex;
                           getObject().getAiMoveObject().setDestinationHex(choosenHex);

                       }else if (hex.getAiHexInformation().getMovementCost() > 0 && !occupiedHexes.contains(hex.getHexCoords()) && hex.getAiHexInformation().getPotentialTargets()>0 && hex.getAiHexInformation().getPathCost()<10) {//choose the cheapest one we can contact from
                           // This branch repeats the first one's tests apart from the null check,
                           // so choosenHex is already set by the time the path costs are compared.
                           if(hexInCover(hex)) {
                               // Using <= lets a later hex with equal cost replace the pick: with
                               // the chosen hex at cost 6, another at 6 takes over and one at 7
                               // does not.
                               if (hex.getAiHexInformation().getPathCost() <= choosenHex.getAiHexInformation().getPathCost()) {
                                   choosenHex = hex;
                                   getObject().getAiMoveObject().setDestinationHex(choosenHex);
                               }
                           }
                       }
                   }
               }
           }
        }

        if(choosenHex==null){
            return false;
        }

        return true;
    }

    /**
     * Cover means any of sandbags, trench, foxholes, bunker, woods or building; orchard hexes
     * don't count here.
     */
    private boolean hexInCover(Hex hex) {
        if(!hex.isSandBags() && !hex.isTrench() && !hex.isFoxholes() && !hex.isBunker() && !hex.isWoods() && !hex.isBuilding()){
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
