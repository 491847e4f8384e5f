package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.Vector3;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.MovementCalculateAdjacentHexes;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Queue;

/**
 * Picks a destination for the base stack: a hex no enemy stack can see, with zero hit risk, next
 * to a cover hex it can fire from. Of those, the hex with the smallest range to the closest enemy
 * wins.
 */
public class FindInfantryPathToHexAdjacentToFiringHexOutOfSightOfEnemy extends LeafTask<StateEngine> {

    private String lastPreselectedHex;

    @Override
    public Status execute() {
        if(findHexToMoveTo()){
            Logger.writeLogs("* AI Finding a hex to move to in FindInfantryPathToHexAdjacentToFiringHexOutOfSightOfEnemy - SUCCEEDED");
            return Status.SUCCEEDED;
        }
        Logger.writeLogs("* AI Finding a hex to move to in FindInfantryPathToHexAdjacentToFiringHexOutOfSightOfEnemy - FAILED");
        return Status.FAILED;
    }

    private boolean findHexToMoveTo(){
        Hex choosenHex = null;

        // Cleared first so a failed search leaves no destination from an earlier run.
        getObject().getAiMoveObject().setDestinationHex(choosenHex);

        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
        HashSet<String> enemyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());

        //old position could be a nice hex - put it back in the run just in case
        if(findFiringhex(getObject().getHexLayer().getHexFromHexLocation(getObject().getAiMoveObject().getBaseStack().getHexLocation()), occupiedHexes, enemyOccupiedHexes)){
            // The stack's own hex qualifies, so it stays put. Clearing the move flag skips the map
            // scan below.
            choosenHex = getObject().getHexLayer().getHexFromHexLocation(getObject().getAiMoveObject().getBaseStack().getHexLocation());
            getObject().getAiMoveObject().setDestinationHex(choosenHex);
            getObject().getAiMoveObject().setMove(false);
        }

        if(getObject().getAiMoveObject().isMove()){
            //go through all hexes seeing which would be the closest to an enemy
            String chosenPreselectedHex = null;
            for(Hex hex: getObject().getHexLayer().getHexes().values()){
                // Hexes with zero movement cost, any hit risk, or any enemy stack that can see
                // them are never considered.
                if( hex.getAiHexInformation().getMovementCost() > 0 && hex.getAiHexInformation().getNumberEnemyStacksCanSee() == 0 && hex.getAiHexInformation().getCumulativeHitRisk() == 0.0f ){
                    // findFiringhex runs only for an unoccupied hex that beats the current choice,
                    // and the neighbour preselected for a replaced choice is released.
                    if(!occupiedHexes.contains(hex.getHexCoords()) && (choosenHex == null || hex.getAiHexInformation().getRangeToClosestEnemy() < choosenHex.getAiHexInformation().getRangeToClosestEnemy()) && findFiringhex(hex, occupiedHexes, enemyOccupiedHexes)){
                        if(chosenPreselectedHex != null){
                            getObject().getAIPreselectedHexes().remove(chosenPreselectedHex);
                        }
                        chosenPreselectedHex = lastPreselectedHex;
                        choosenHex = hex;
                        getObject().getAiMoveObject().setDestinationHex(choosenHex);
                    }
                }
            }
        }


        if(choosenHex == null){
            return false;
        }

        return true;
    }

    /**
     * Adds the first qualifying neighbour to the preselected set and returns true only when it
     * added one. A neighbour already preselected counts as not found, so two stacks are not sent
     * to fire from the same hex.
     */
    private boolean findFiringhex(Hex hex, HashSet<String> occupiedHexes, HashSet<String> enemyOccupiedHexes){
        boolean foundHex = false;

        //check all my surrounding hexes to see if they are a good cover hex to fire from
        MovementCalculateAdjacentHexes movementCalculateAdjacentHexes = new MovementCalculateAdjacentHexes();
        ArrayList<Vector3> adjacentHexes = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(hex);

        //check surrounding hexes
        for(int i = 0; i<6; i++){

            //get the hex location of the surrounding hex
            Vector3 hexRowCol = adjacentHexes.get(i);
            // The loop reads offsets 0 to 5, so the list must hold at least six. x is added to the
            // row and y to the column.
            int hexRow = (int)(hex.getRow() + (hexRowCol.x));
            int hexCol = (int)(hex.getColumn() + (hexRowCol.y));

            //check if that hex is present
            Hex connectinghex = getObject().getHexLayer().getHexes().get(hexRow + "," + hexCol);
            //not a real hex means it's off the map
            if(connectinghex != null) {
                // The percentage is for the base stack at the neighbour's range to the nearest
                // visible enemy infantry stack. Only strictly over 50 passes.
                float percentageAPFPUsed = AIHelper.getPercentageAPFPUsed((UnitStack) getObject().getAiMoveObject().getBaseStack(), connectinghex.getAiHexInformation().getRangeToNearestVisibleEnemyInfantryStack());
                //check if it is a G/F or better AND more than 50% APFP can be used against the infantry
                if ((connectinghex.isWoods() || connectinghex.isBuilding() || connectinghex.isSandBags() || connectinghex.isTrench() || connectinghex.isBunker()) && percentageAPFPUsed > 50.0f) {
                    if (!getObject().getAIPreselectedHexes().contains(connectinghex.getHexCoords())){//if already preselected don't preselect again
                        if(!occupiedHexes.contains(connectinghex.getHexCoords())){//if already occupied don't preselect
                            getObject().getAIPreselectedHexes().add(connectinghex.getHexCoords());
                            lastPreselectedHex = connectinghex.getHexCoords();
                            foundHex = true;
                            break;
                        }
                    }
                }
            }
        }

        return foundHex;
    }

    private int findFacingForAdvancePhase(String startHex, String endHex){
        int degrees = getObject().getHexLayer().getBearing(startHex, endHex);
        // Integer division truncates: a bearing of 150 gives side 2, and 359 gives 5.
        return degrees/60;//60 degrees per hex side
    }

    /**
     * True on the first connecting hex held by an enemy. With no connecting hexes it is false.
     */
    private boolean isAdjacentToEnemyStack(Hex hex, HashSet<String> enemyOccupiedHexes){

        Queue<Hex> adjacentHexes = getObject().getHexLayer().getConnectingHexes(hex);
        Iterator<Hex> iter = adjacentHexes.iterator();
        boolean adjToEnemy = false;

        while(iter.hasNext()){
            Hex adjHex = (Hex) iter.next();
            if(enemyOccupiedHexes.contains(adjHex.getHexCoords())){
                adjToEnemy = true;
                break;
            }
        }

        return adjToEnemy;

    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        // No fields to copy, so the task is returned unchanged.
        return task;
    }
}
