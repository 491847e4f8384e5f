/*
 * Picks a firing hex under stricter rules than the plain firing-hex search: the destination must
 * be in cover, have at least one potential target, and have cumulative hit risk exactly equal to
 * its potential losses. For each hex, findPath asks AIHelper for the base stack's APFP measure at
 * the range to the nearest visible enemy infantry stack and requires it to be above 50. Accepted
 * hexes are written into the shared move object during the scan, keeping the lowest path cost, and
 * execute reports SUCCEEDED only when one was found.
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

public class FindInfantryPathToFiringHexOutOfSightOfEnemy extends LeafTask<StateEngine> {
    @Override
    public Status execute() {
        if (findPath()) {
            Logger.writeLogs("* AI Finding a hex to move to in FindInfantryPathToFiringHexOutOfSightOfEnemy - SUCCEEDED");
            return Status.SUCCEEDED;
        } else {
            return Status.FAILED;
        }
    }

    private boolean findPath() {
        Hex choosenHex = null;
        // Cleared first, so a scan with no match leaves no destination from an earlier run.
        getObject().getAiMoveObject().setDestinationHex(choosenHex);
        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
        for (Hex hex : getObject().getHexLayer().getHexes().values()) {
            float percentageAPFPUsed = AIHelper.getPercentageAPFPUsed((UnitStack) getObject().getAiMoveObject().getBaseStack(),
                    hex.getAiHexInformation().getRangeToNearestVisibleEnemyInfantryStack());
            // Example of the risk rule: risk 3 with losses 3 passes, while risk 4 with losses 3
            // fails; potential targets must also be above zero.
            if (choosenHex == null &&
                    hex.getAiHexInformation().getMovementCost() > 0 &&
                    hexInCover(hex) &&
                    !occupiedHexes.contains(hex.getHexCoords()) &&
                    !getObject().getAIPreselectedHexes().contains(hex.getHexCoords()) &&
                    percentageAPFPUsed > 50 &&
                    hex.getAiHexInformation().getPotentialTargets() > 0 &&
                    hex.getAiHexInformation().getCumulativeHitRisk() - hex.getAiHexInformation().getPotentialLosses() == 0) {
                choosenHex = hex;
                getObject().getAiMoveObject().setDestinationHex(choosenHex);
            } else if (hex.getAiHexInformation().getMovementCost() > 0 &&
                    !occupiedHexes.contains(hex.getHexCoords()) &&
                    !getObject().getAIPreselectedHexes().contains(hex.getHexCoords()) &&
                    hex.getAiHexInformation().getPotentialTargets() > 0 &&
                    hex.getAiHexInformation().getCumulativeHitRisk() - hex.getAiHexInformation().getPotentialLosses() == 0 &&
                    hexInCover(hex) &&
                    percentageAPFPUsed > 50 &&
                    hex.getAiHexInformation().getPathCost() <= choosenHex.getAiHexInformation().getPathCost()) {
                choosenHex = hex;
                getObject().getAiMoveObject().setDestinationHex(choosenHex);
            }
        }

        if (choosenHex == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Uses the same seven terrain features as the other firing-hex search, so haystacks do not
     * count as cover.
     */
    private boolean hexInCover(Hex hex) {
        if (hex.isSandBags() || hex.isTrench() || hex.isFoxholes() || hex.isBunker() ||
                hex.isWoods() || hex.isOrchard() || hex.isBuilding()) {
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
