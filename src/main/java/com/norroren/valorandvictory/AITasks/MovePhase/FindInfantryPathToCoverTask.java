/*
 * Moves an exposed AI stack into cover, but only when its own hex is open ground or road, seen by
 * at least one enemy stack, and under an enemy chance to hit above 10. In that case findPath looks
 * for a reachable, unoccupied cover hex no farther from the closest enemy than the current hex.
 * Among those it keeps the lowest path cost, writing each accepted hex into the shared move object
 * as it scans. execute returns SUCCEEDED only when a hex was found.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;

public class FindInfantryPathToCoverTask extends LeafTask<StateEngine> {
    @Override
    public Status execute() {
        if (findPath()) {
            Logger.writeLogs("* AI Finding a hex to move to in FindInfantryPathToCoverTask - SUCCEEDED");
            return Status.SUCCEEDED;
        } else {
            return Status.FAILED;
        }
    }

    private boolean findPath () {
        Hex choosenHex = null;
        // Cleared first, so when the trigger fails or no cover hex qualifies, the move object
        // holds no destination.
        getObject().getAiMoveObject().setDestinationHex(choosenHex);
        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
        String unitHexLocation = getObject().getAiMoveObject().getBaseStack().getHexLocation();
        // The current hex is looked up by key in getHexes() for each test; if the stack is not
        // exposed in this way the loop is skipped and the task fails.
        if ((getObject().getHexLayer().getHexes().get(unitHexLocation).isOpenGround() ||
                getObject().getHexLayer().getHexes().get(unitHexLocation).isRoad()) &&
                getObject().getHexLayer().getHexes().get(unitHexLocation).getAiHexInformation().getNumberEnemyStacksCanSee() > 0 &&
                getObject().getHexLayer().getHexes().get(unitHexLocation).getAiHexInformation().getEnemyChanceToHit() > 10) {
            for (Hex hex : getObject().getHexLayer().getHexes().values()) {
                // Range to the closest enemy may equal the current one, so a move may keep or
                // close the distance but never increase it.
                if (hex.getAiHexInformation().getMovementCost() > 0 &&
                        !occupiedHexes.contains(hex.getHexCoords()) &&
                        hex.getAiHexInformation().getRangeToClosestEnemy() <= getObject().getHexLayer().getHexes().get(unitHexLocation).getAiHexInformation().getRangeToClosestEnemy() &&
                        hexInCover(hex)) {
                    if (choosenHex == null) {
                        choosenHex = hex;
                        getObject().getAiMoveObject().setDestinationHex(choosenHex);
                    } else if (hex.getAiHexInformation().getPathCost() <= choosenHex.getAiHexInformation().getPathCost()) {
                        choosenHex = hex;
                        getObject().getAiMoveObject().setDestinationHex(choosenHex);
                    }
                }
            }
        }
        if (choosenHex == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Cover here means woods, building, trench, sandbags, haystack, orchard, foxholes or bunker.
     */
    private boolean hexInCover (Hex hex) {
        if (hex.isWoods() || hex.isBuilding() || hex.isTrench() || hex.isSandBags() ||
                hex.isHaystack() || hex.isOrchard() || hex.isFoxholes() || hex.isBunker()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> stateEngineTask) {
        return stateEngineTask;
    }
}
