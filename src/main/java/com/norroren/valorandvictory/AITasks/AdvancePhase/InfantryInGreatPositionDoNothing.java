/*
 * Decides whether the AI base stack holds its hex this advance phase: when either check passes, it
 * sets stayInPlace on the advance object and succeeds. isInGreatPosition changes unit selections
 * as a side effect even when it fails. The goal-name check runs only after that position check has
 * returned false.
 */
package com.norroren.valorandvictory.AITasks.AdvancePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Utilities.Logger;

/**
 * Class to determine if this AI stack should stay in place, either because most of its APFP reaches the nearest visible enemy infantry stack or because its goal is to avoid elimination.
 */

public class InfantryInGreatPositionDoNothing extends LeafTask<StateEngine> {

    @Override
    public Status execute() {

        if (isInGreatPosition() || isAvoidingElimination()){
            Logger.writeLogs("* AI Stack is in a great position and stayed in Place *");
            getObject().getAiAdvanceObject().setStayInPlace(true);
            return Status.SUCCEEDED;
        } else {
            return Status.FAILED;
        }

    }

    private boolean isInGreatPosition(){

        // The range used is the one stored in the base hex's AI information for the nearest
        // visible enemy infantry stack. A stored range of 0 yields 0 percent and leaves selections
        // untouched.
        float percentageAPFPUsed = selectAllUnitsInStack((UnitStack) getObject().getAiAdvanceObject().getBaseStack(), getObject().getHexLayer().getHexFromHexLocation(
                getObject().getAiAdvanceObject().getBaseStack().getHexLocation()).getAiHexInformation().getRangeToNearestVisibleEnemyInfantryStack());

        if(percentageAPFPUsed > 50){
            return true;
        } else {
            return false;
        }

    }

    private boolean isAvoidingElimination(){

        if (getObject().getAiAdvanceObject().getBaseStack().getStackStatus().getGameGoal().getName().equals("avoid_elimination")){
            return true;
        } else {
            return false;
        }

    }

    //Select all units in the range to a particular enemy stack.  Return percentage of APFPUsed.
    private float selectAllUnitsInStack(UnitStack AIStack, float range){

        if (range == 0){
            return 0;
        }

        for (Unit unit: AIStack.getUnits().values()){
            unit.setSelected(false);

            if (unit.hasSupportWeapon()) {
                unit.getSupportWeapon().setSelected(false);
            }

        }

        float APFPUsed = 0;
        float APFPUnused = 0;

        // Example: units with APFP 4 at range 6 and APFP 2 at range 3, with the target at range 4.
        // Only the first is selected, giving 4/(4+2) = 66.7 percent, above 50. A support weapon is
        // selected only if its own range also reaches.
        for (Unit unit: AIStack.getUnits().values()){

            //Select only units in the range.
            if (unit.getRange() >= range){
                unit.setSelected(true);
                if (unit.hasSupportWeapon() && unit.getSupportWeapon().getRange() >= range) {
                    unit.getSupportWeapon().setSelected(true);
                }

                APFPUsed += unit.getUnitAPFP();

            } else {
                APFPUnused += unit.getUnitAPFP();
            }
        }

        // With no units, or all APFP zero, this is 0/0 and gives NaN, which fails the > 50 test.
        float percentageAPFPUsed = APFPUsed/(APFPUnused + APFPUsed);
        return percentageAPFPUsed * 100;
    }


    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }
}
