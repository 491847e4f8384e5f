/*
 * Picks a firing hex for an infantry stack by scanning every hex on the map, with no check on the
 * stack's own position first. A hex qualifies when it has a movement cost above zero, is in cover,
 * has potential targets and gives an AI helper percentage above 0.75 for the base stack. It must
 * also be neither held by its own side nor already claimed in the AI preselected set. The
 * qualifying hex with the lowest path cost becomes the destination, and the task succeeds only if
 * some hex qualified.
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

public class FindInfantryFiringHexCloserToEnemyTask extends LeafTask<StateEngine> {

    @Override
    public Status execute() {

        if(findPath()){
            Logger.writeLogs("* AI Finding a hex to move to in FindInfantryFiringHexCloserToEnemyTask - SUCCEEDED");
            return Status.SUCCEEDED;
        }else{
            return Status.FAILED;
        }

    }


    private boolean findPath() {

        Hex choosenHex=null;

        // Resets the destination so a failed search doesn't leave an earlier stack's hex in place.
        getObject().getAiMoveObject().setDestinationHex(choosenHex);

        HashSet<String> occupiedHexes=getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());


        for(Hex hex: getObject().getHexLayer().getHexes().values()){

            //Some kind of evaluation of the likelyhood we could kill things.... is based solely on range to visible enemy stacks, but in the future, could be better
            float percentageAPFPUsed= AIHelper.getPercentageAPFPUsed((UnitStack)getObject().getAiMoveObject().getBaseStack(), hex.getAiHexInformation().getRangeToNearestVisibleEnemyInfantryStack());

            // The preselected set holds hexes other tasks have already reserved, such as the
            // assault hexes added by FindInfantryObjectiveHextoAssault, so a hex claimed there is
            // skipped here.
            if(choosenHex==null && hex.getAiHexInformation().getMovementCost()>0 && hexInCover(hex) && !occupiedHexes.contains(hex.getHexCoords()) && !getObject().getAIPreselectedHexes().contains(hex.getHexCoords()) && percentageAPFPUsed>0.75f && hex.getAiHexInformation().getPotentialTargets()>0) {       //There is movecost here and we don't already occupy the hex
                choosenHex = hex;
                getObject().getAiMoveObject().setDestinationHex(choosenHex);

            } else if (hex.getAiHexInformation().getMovementCost() > 0  && !occupiedHexes.contains(hex.getHexCoords()) && !getObject().getAIPreselectedHexes().contains(hex.getHexCoords()) && hex.getAiHexInformation().getPotentialTargets()>0 && hexInCover(hex) && percentageAPFPUsed > 0.75f){//choose the cheapest one we can contact from
                // Both branches test the same conditions, so choosenHex is set here; <= means a
                // later hex of equal path cost wins, and there is no path cost ceiling in this
                // task.
                if (hex.getAiHexInformation().getPathCost() <= choosenHex.getAiHexInformation().getPathCost()) {
                    choosenHex = hex;
                    getObject().getAiMoveObject().setDestinationHex(choosenHex);
                }
            }
        }


        if(choosenHex==null){
            return false;
        }else{
            return true;
        }

    }


    private boolean hexInCover(Hex hex) {
        // Orchard counts as cover here alongside sandbags, trench, foxholes, bunker, woods and
        // building.
        if(hex.isSandBags() || hex.isTrench() || hex.isFoxholes() || hex.isBunker() || hex.isWoods() || hex.isOrchard() || hex.isBuilding()){
            return true;
        }else{
            return false;
        }
    }


    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }

}
