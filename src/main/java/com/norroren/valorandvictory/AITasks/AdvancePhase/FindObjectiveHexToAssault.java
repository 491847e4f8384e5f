/*
 * Behaviour-tree leaf for the advance phase that decides whether the AI base stack should
 * close-assault an adjacent enemy stack on an objective hex. It first gathers the enemy stacks
 * exactly one hex away. findAssaultHex then takes one whose assault odds beat a threshold that
 * falls as the game nears its last turn, and stores that hex as the destination. On success, every
 * unpinned, unmoved unit in the base stack is selected and the advance object is flagged as an
 * assault. The AI advance object must already hold a base stack.
 */
package com.norroren.valorandvictory.AITasks.AdvancePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class FindObjectiveHexToAssault extends LeafTask<StateEngine> {

    @Override
    public Status execute(){
        Map <String, VirtualStack> adjacentEnemyStacks = isAdjacentToEnemyStack();

        // findAssaultHex runs only when some enemy is adjacent, and it sets the destination hex
        // itself, so a non-null result means the destination is set before the units are selected.
        if (adjacentEnemyStacks.size() > 0 && findAssaultHex(adjacentEnemyStacks) != null){
            Logger.writeLogs("* AI Finding a hex to move to in FindInfantryHexToAssault *");
            // The cast requires the base stack to be a UnitStack; any other BaseStack type throws
            // ClassCastException here.
            selectAllUnitsInStack((UnitStack) getObject().getAiAdvanceObject().getBaseStack());
            getObject().getAiAdvanceObject().setAssault(true);
            return Status.SUCCEEDED;
        } else {
            return Status.FAILED;
        }

    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }

    /**
     * Maps each enemy-occupied hex location at range exactly 1 from the base stack's hex to the
     * virtual stack there; the map is empty when no enemy is adjacent.
     */
    private Map<String, VirtualStack> isAdjacentToEnemyStack(){

        HashSet <String> enemyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());

        Map <String, VirtualStack> adjacentEnemyStacks = new HashMap<>();

        for (String hex: enemyOccupiedHexes){

            float range = HexHelper.findRange(getObject().getHexLayer().getHexes().get(getObject().getAiAdvanceObject().getBaseStack().getHexLocation()),
                    getObject().getHexLayer().getHexes().get(hex));

            if (range == 1 && enemyOccupiedHexes.contains(hex)){
                adjacentEnemyStacks.put(hex, getObject().getUnitsLayer().getVirtualStackAtHex(hex));
            }
        }
        return adjacentEnemyStacks;
    }

    //Find out best enemy stack to attack.
    private String findAssaultHex(Map <String, VirtualStack> adjacentEnemyStacks){

        // Returns the first qualifying hex or null. HashMap iteration order is unspecified, so
        // when several stacks qualify, which one is taken is not defined.
        String assaultHex = null;

        for (VirtualStack vStack: adjacentEnemyStacks.values()){

            float attackPercentage = 50.0f;

            // The threshold in percent comes from turns left, and each later test overrides the
            // earlier one. With game length 10, turn 7 keeps 50, turn 8 gives 40, turn 9 gives 20,
            // and turn 10 gives 0, so any nonzero odds are enough.
            if (getObject().getGameLength() - getObject().getGameTurn() < 3){
                attackPercentage = 40.0f;
            }

            if (getObject().getGameLength() - getObject().getGameTurn() < 2){
                attackPercentage = 20.0f;
            }

            if (getObject().getGameLength() - getObject().getGameTurn() < 1){
                attackPercentage = 0.0f;
            }

            //First make sure it's an objective we want.
            if (!getObject().getHexLayer().getHexFromHexLocation(vStack.getHexLocation()).isObjective()){
                continue;
            }

            // The odds come from the ratio of the base stack's close-assault APFP to the
            // defender's close-combat APFP. For example, 6 against 2 gives a ratio of 3, which
            // maps to diceProbability(9) = 83.34 and beats the default 50. The > 0 test keeps the
            // divisor non-zero.
            if (vStack != null && vStack.hasInfantry() && vStack.getTotalCloseCombatAPFP() > 0 &&
                    CloseAssaultTable(getObject().getAiAdvanceObject().getBaseStack().getStackCloseAssaultAPFP(true) / vStack.getTotalCloseCombatAPFP()) > attackPercentage) {
                assaultHex = vStack.getInfantryStack().getHexLocation();
                getObject().getAiAdvanceObject().setDestinationHex(getObject().getHexLayer().getHexFromHexLocation(assaultHex));
                break;
            } else if (vStack != null && vStack.hasVehicles() && vStack.getTotalCloseCombatAPFP() > 0 &&
                    CloseAssaultTable(getObject().getAiAdvanceObject().getBaseStack().getStackCloseAssaultAPFP(true) / vStack.getTotalCloseCombatAPFP()) > attackPercentage) {
                assaultHex = vStack.getVehicleStack(0).getHexLocation();
                getObject().getAiAdvanceObject().setDestinationHex(getObject().getHexLayer().getHexFromHexLocation(assaultHex));
                break;
            } else if (vStack != null && vStack.hasInfantry() && vStack.getTotalCloseCombatAPFP() == 0){
                assaultHex = vStack.getInfantryStack().getHexLocation();
                getObject().getAiAdvanceObject().setDestinationHex(getObject().getHexLayer().getHexFromHexLocation(assaultHex));
                break;
            }

        }

        return assaultHex;
    }

    /**
     * Every unit and support weapon is cleared first, so pinned or already-moved units end up
     * unselected whatever their earlier state.
     */
    private void selectAllUnitsInStack(UnitStack AIStack){
        for (Unit unit: AIStack.getUnits().values()){
            unit.setSelected(false);

            if (unit.hasSupportWeapon()){
                unit.getSupportWeapon().setSelected(false);
            }
        }

        for (Unit unit: AIStack.getUnits().values()){

            if (!unit.isPinned() && !unit.hasMovedInTurn()) {
                unit.setSelected(true);

                if (unit.hasSupportWeapon()) {
                    unit.getSupportWeapon().setSelected(true);
                }
            }
        }
    }

    /**
     * Returns the percentage of 2d6 totals at or below the number; for example, 4 covers 6 of 36
     * outcomes, 16.67. Any argument outside 2 to 12 gives 100.
     */
    private float diceProbability(int maxNumberForHit){
        float probability = 0.0f;

        //Roll 2d6
        switch (maxNumberForHit){
            case 2: probability = 2.78f; break;
            case 3: probability = 8.34f; break;
            case 4: probability = 16.67f; break;
            case 5: probability = 27.78f; break;
            case 6: probability = 41.67f; break;
            case 7: probability = 58.34f; break;
            case 8: probability = 72.23f; break;
            case 9: probability = 83.34f; break;
            case 10: probability = 91.67f; break;
            case 11: probability = 97.23f; break;
            case 12: probability = 100.0f; break;
            default: probability = 100.0f; break;
        }

        return probability;
    }

    //Returns the probability that at least this number will be hit.
    public float CloseAssaultTable(float ratio){
        // The bands map to dice targets 3, 4, 5, 6, 8, 9 and 10. For example, a ratio of 1.5 falls
        // in [1, 2) and returns 41.67, and any ratio of 4 or more returns 91.67.
        if (ratio < 0.33f){
            return diceProbability(3);
        } else if (ratio >= 0.33f && ratio < 0.5f) {
            return diceProbability(4);
        } else if (ratio >= 0.5f && ratio < 1f) {
            return diceProbability(5);
        } else if (ratio >= 1f && ratio < 2f) {
            return diceProbability(6);
        } else if (ratio >= 2f && ratio < 3f) {
            return diceProbability(8);
        } else if (ratio >= 3f && ratio < 4f) {
            return diceProbability(9);
        } else {
            return diceProbability(10);
        }
    }
}
