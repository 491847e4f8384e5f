/*
 * Behaviour-tree leaf that picks a retreat destination for the stack held in the state engine's AI
 * move object. findPath clears the destination and gathers the enemy's units and the current
 * side's occupied hexes, both keyed by hex coordinate strings. It then has findHexCanRetreatTo
 * scan the hexes connected to the move object's start hex. The first neighbour that offers cover,
 * holds no enemy unit, touches no enemy-held hex and is not held by the current side becomes the
 * destination. The start hex must be set before this task runs.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;

public class FindInfantryRetreatHexToMoveTo extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        if(findPath()){
            Logger.writeLogs("* AI finding a hex to move to in FindInfantryRetreatHexToMoveTo - SUCCEEDED");
            return Status.SUCCEEDED;
        }
        Logger.writeLogs("* AI finding a hex to move to in FindInfantryRetreatHexToMoveTo - FAILED");
        return Status.FAILED;
    }

    private boolean findPath(){
        Hex choosenHex = null;

        // Clearing first means a failed search leaves a null destination rather than one set by an
        // earlier task.
        getObject().getAiMoveObject().setDestinationHex(choosenHex);

        // Enemy units are looked up through the enemy of the AI nationality, while friendly
        // occupancy uses the current player alignment.
        Map<String, UnitStack> playerUnits = getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getAINationality().getEnemy());
        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());

        choosenHex = findHexCanRetreatTo(getObject().getAiMoveObject().getStartHex(), playerUnits, occupiedHexes);

        if(choosenHex == null){
            return false;
        }
        getObject().getAiMoveObject().setDestinationHex(choosenHex);
        return true;
    }

    private Hex findHexCanRetreatTo(Hex hex, Map<String, UnitStack> playerUnits, HashSet<String> AIoccupiedHexes){
        Queue<Hex> adjacentHexes = getObject().getHexLayer().getConnectingHexes(hex);
        Iterator<Hex> iter = adjacentHexes.iterator();
        Hex retreatHex = null;

        // Neighbours are taken in the order the connecting-hexes queue yields them, so when
        // several qualify the first one wins, not the best.
        while(iter.hasNext()){
            Hex adjHex = (Hex) iter.next();
            if(isCoverHex(adjHex)){
                if(!playerUnits.containsKey(adjHex.getHexCoords())){
                    if(!isAdjacentToEnemyStack(adjHex, playerUnits)){
                        if(!AIoccupiedHexes.contains(adjHex.getHexCoords())){
                            retreatHex = adjHex;
                            break;
                        }
                    }
                }
            }
        }

        return retreatHex;
    }

    private boolean isCoverHex(Hex hex){
        boolean coverHex = true;

        if(!hex.isBuilding() && !hex.isWoods() && !hex.isSandBags() && !hex.isTrench() && !hex.isFoxholes() && !hex.isBunker()){
            coverHex = false;
        }

        return coverHex;
    }

    private boolean isAdjacentToEnemyStack(Hex hex, Map<String, UnitStack> playerUnits){

        Queue<Hex> adjacentHexes = getObject().getHexLayer().getConnectingHexes(hex);
        Iterator<Hex> iter = adjacentHexes.iterator();
        boolean adjToEnemy = false;

        while(iter.hasNext()){
            Hex adjHex = (Hex) iter.next();
            if(playerUnits.containsKey(adjHex.getHexCoords())){
                adjToEnemy = true;
                break;
            }
        }

        return adjToEnemy;

    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
