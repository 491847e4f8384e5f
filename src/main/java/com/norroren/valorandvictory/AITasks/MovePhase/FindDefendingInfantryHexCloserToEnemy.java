package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;

/**
 * Moves the base stack toward hexes with a higher heat map value. It only does so while the
 * nearest enemy is more than RANGE hexes away, so the stack stops short of contact.
 */
public class FindDefendingInfantryHexCloserToEnemy extends LeafTask<StateEngine> {

    /**
     * The stack only moves when its closest enemy is farther than this many hexes.
     */
    private int RANGE=12;

    @Override
    public Status execute() {

        if(findPath()){
            Logger.writeLogs("* AI Finding a hex to move to in FindDefendingInfantryHexCloserToEnemy - SUCCEEDED");
            return Status.SUCCEEDED;
        }else{
            Logger.writeLogs("* AI Finding a hex to move to in FindDefendingInfantryHexCloserToEnemy - FAILED");
            return Status.FAILED;
        }
    }

    /*
    Take the infantry stack from earlier and find a path for it. They need to advance or move.
     */
    private boolean findPath() {

        Hex choosenHex=null;

        getObject().getAiMoveObject().setDestinationHex(choosenHex);
        getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getAINationality().getEnemy());
        HashSet<String> occupiedHexes=getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());

        //The goal is to go towards the enemy, but the goal should be around 12 hexes away, not get into the enemy face

        if(getObject().getHexLayer().getHexes().get(getObject().getAiMoveObject().getBaseStack().getHexLocation()).getAiHexInformation().getNumberEnemyStacksCanSee()<1 && //firingphase should sort these out
                getObject().getHexLayer().getHexes().get(getObject().getAiMoveObject().getBaseStack().getHexLocation()).getAiHexInformation().getRangeToClosestEnemy()>RANGE &&
                !getObject().getHexLayer().getHexes().get(getObject().getAiMoveObject().getBaseStack().getHexLocation()).isObjective()) {    //If we are under threat, it will be resolved by firingphase so dont do this
            // This is reached only when no enemy stack sees our hex, the closest enemy is beyond
            // RANGE and our hex is not an objective. The starting hex's heat value is the first
            // bar to beat.
            float heatMapValue=getObject().getHexLayer().getHexes().get(getObject().getAiMoveObject().getBaseStack().getHexLocation()).getHeatMapValue();

            for(Hex hex: getObject().getHexLayer().getHexes().values()){

                if(getObject().getAiMoveObject().getBaseStack().getHexLocation().equals("5,5")){
                    Gdx.app.log(hex.getHeatMapValue()+"",hex.getAiHexInformation().getMovementCost()+"");
                }

                if(hex.getHexCoords().equals("5,7")){
                    Gdx.app.log(hex.getHeatMapValue()+"",hex.getAiHexInformation().getMovementCost()+"");
                }

                // A candidate must beat the current heat bar and have a movement cost above 0.
                if(hex.getHeatMapValue()>heatMapValue && hex.getAiHexInformation().getMovementCost()>0){       //We want to go towards higher heatmap value hexes

                    // Every pick, the first included, raises the bar. The next qualifying hex has to
                    // beat the last pick's value.
                    if(choosenHex==null && hexInCover(hex) && !occupiedHexes.contains(hex.getHexCoords()) && hex.getAiHexInformation().getPathCost()<10){
                        choosenHex=hex;
                        getObject().getAiMoveObject().setDestinationHex(choosenHex);
                        heatMapValue=hex.getHeatMapValue();
                    }else if (!occupiedHexes.contains(hex.getHexCoords()) && hex.getAiHexInformation().getPathCost()<10 && hexInCover(hex)) {
                        choosenHex = hex;
                        getObject().getAiMoveObject().setDestinationHex(choosenHex);
                        heatMapValue=hex.getHeatMapValue();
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
     * Orchards do not count as cover here.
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
