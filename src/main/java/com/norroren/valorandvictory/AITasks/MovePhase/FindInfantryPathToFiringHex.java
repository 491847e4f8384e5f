/*
 * Picks a cover hex for the AI's base stack, subject to a risk limit and to a firepower measure
 * taken against the nearest visible enemy infantry stack, preferring the lowest path cost. For
 * each hex, findPath asks AIHelper for the stack's APFP measure at that hex's range to such an
 * enemy. It then applies the cover, occupancy, preselection and risk tests, and writes each
 * accepted hex into the shared move object during the scan. execute reports SUCCEEDED only when a
 * hex was accepted.
 */
package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;

public class FindInfantryPathToFiringHex extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        if (findPath()) {
            Logger.writeLogs("* AI Finding a hex to move to in FindInfantryPathToFiringHex - SUCCEEDED");
            return Status.SUCCEEDED;
        } else {
            return Status.FAILED;
        }
    }

    private boolean findPath() {
        Hex choosenHex = null;
        getObject().getAiMoveObject().setDestinationHex(choosenHex);
        getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getAINationality().getEnemy());
        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
        for (Hex hex : getObject().getHexLayer().getHexes().values()) {
            if (hex.getHexCoords().equals("3,11")) {
                Gdx.app.log("", "");
            }
            // Computed per hex because the range to the nearest visible enemy infantry stack
            // differs between hexes, so the same stack can pass the above-50 test at one hex and
            // fail it at another.
            float percentageAPFPUsed = AIHelper.getPercentageAPFPUsed((UnitStack) getObject().getAiMoveObject().getBaseStack(),
                    hex.getAiHexInformation().getRangeToNearestVisibleEnemyInfantryStack());
            // First pick needs movement cost above zero, cover, no preselection or occupancy, an
            // APFP measure above 50, and hit risk exceeding potential losses by at most 10.
            if (choosenHex == null &&
                    hex.getAiHexInformation().getMovementCost() > 0 &&
                    hexInCover(hex) &&
                    !getObject().getAIPreselectedHexes().contains(hex.getHexCoords()) &&
                    !occupiedHexes.contains(hex.getHexCoords()) &&
                    percentageAPFPUsed > 50 &&
                    hex.getAiHexInformation().getCumulativeHitRisk() - hex.getAiHexInformation().getPotentialLosses() <= 10) {
                    choosenHex = hex;
                    getObject().getAiMoveObject().setDestinationHex(choosenHex);
            } else if (hex.getAiHexInformation().getMovementCost() > 0 &&
                    hexInCover(hex) &&
                    !occupiedHexes.contains(hex.getHexCoords()) &&
                    !getObject().getAIPreselectedHexes().contains(hex.getHexCoords()) &&
                    percentageAPFPUsed > 50 &&
                    hex.getAiHexInformation().getCumulativeHitRisk() - hex.getAiHexInformation().getPotentialLosses() <= 10 &&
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
     * Cover here excludes haystacks, unlike the cover test in FindInfantryPathToCoverTask.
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
