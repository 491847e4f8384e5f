/*
 * Scores how dangerous opportunity fire by the given enemy stacks would be for the currently
 * selected stack. It sums the enemy fire APFP and counts the enemy units, including those not yet
 * moved. These figures are then combined with the selected stack's APFP, leader modifier and stack
 * count, all in integer arithmetic.
 */
package com.norroren.valorandvictory.AI;

import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;

import java.util.Map;

public class AIEnemyThreatValueAssessment {
    private StateEngine stateEngine;

    public AIEnemyThreatValueAssessment(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
    }

    public int opportunityFireThreatValue(Map<String,UnitStack> enemyStack) {
        int threatValue = 0;
        int enemyUnits = 0;
        int enemyUnitsNotYetMoved = 0;
        int stackFP = 0;
        int totalEnemyFP = 0;

        for (UnitStack unitStack : enemyStack.values()) {
            totalEnemyFP += unitStack.getEnemyStackAPFPFire();

            for (Unit unit : unitStack.getUnits().values() ) {
                enemyUnits++;

                if (!unit.isFinishedMove()) {
                    enemyUnitsNotYetMoved++;
                }

            }

        }

        stackFP = stateEngine.getSelectedStack().getStackAPFP();
        // Integer division: enemy fire 25 against stack APFP 10 gives 2, so this adds 8.
        threatValue += 10 - (totalEnemyFP / stackFP);

        if (stateEngine.getSelectedStack().getLeaderModifier() > 0) threatValue += (stateEngine.getSelectedStack().getLeaderModifier() * 5);

        // Unmoved units can never exceed all units, so the integer quotient is 1 only when none
        // has moved yet; this adds 9 or 10.
        threatValue += 10 - (enemyUnitsNotYetMoved/enemyUnits);
        // Each unit in the selected stack adds 3.
        threatValue += (stateEngine.getSelectedStack().getStackCount() * 3);
        return threatValue;
    }
}
