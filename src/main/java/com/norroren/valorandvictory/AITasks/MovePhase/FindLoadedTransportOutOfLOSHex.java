/*
 * Behaviour-tree leaf that chooses a destination for the AI move object's stack by scanning every
 * map hex. A hex qualifies when its AI information shows a positive movement cost, zero cumulative
 * anti-tank kill risk and no enemy stacks able to see it, and the current side does not occupy it.
 * Among those, the one with the smallest range to the closest enemy is kept, and the task succeeds
 * only when some hex qualifies.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;

public class FindLoadedTransportOutOfLOSHex extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        if(findHexToMoveTo()){
            Logger.writeLogs("* AI Finding a hex to move to in FindLoadedTransportOutOfLOSHex - SUCCEEDED");
            return Status.SUCCEEDED;
        }
        return Status.FAILED;
    }

    private boolean findHexToMoveTo(){
        Hex choosenHex = null;

        getObject().getAiMoveObject().setDestinationHex(choosenHex);

        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());

        for(Hex hex: getObject().getHexLayer().getHexes().values()){
            if( hex.getAiHexInformation().getMovementCost() > 0 && hex.getAiHexInformation().getCumulativeATKillRisk() == 0.0f && hex.getAiHexInformation().getNumberEnemyStacksCanSee() == 0  && !occupiedHexes.contains(hex.getHexCoords())){
                if( choosenHex == null){
                    choosenHex = hex;
                    getObject().getAiMoveObject().setDestinationHex(choosenHex);
                } else if(hex.getAiHexInformation().getRangeToClosestEnemy() < choosenHex.getAiHexInformation().getRangeToClosestEnemy()){
                    choosenHex = hex;
                    getObject().getAiMoveObject().setDestinationHex(choosenHex);
                }
            }
        }


        if(choosenHex == null){
            return false;
        }

        return true;
    }


    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
