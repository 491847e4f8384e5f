/*
 * Chooses an AI aggression level from three ratios, then maps that level to a fire-phase
 * threshold. Calls start before getFirePhaseCriteria; until start has run, the level falls back to
 * LEVEL1.
 */
package com.norroren.valorandvictory.AI;

import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.SetUp.GameVictoryType;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.UnitStack;

import java.util.ArrayList;
import java.util.Map;

public class AITacticalDecisions {

    private StateEngine stateEngine;
    private AIAggressionLevel aiAggressionLevel;

    public AITacticalDecisions(StateEngine stateEngine) {
        this.stateEngine = stateEngine;
    }

    public void start(Map<String, UnitStack> AIPlayer, Map<String, UnitStack> HumanPlayer) {
        float objectivesHeldPercentage = checkObjectivesStatus();
        float relativeStrengthsPercentage = checkEnemyStrength(AIPlayer, HumanPlayer);
        // Share of the game still to play: turn 3 of 10 gives 0.7.
        float gameTurnsRemainingPercentage = 1 - (float) stateEngine.getGameTurn() / stateEngine.getGameLength();
        float total = objectivesHeldPercentage + relativeStrengthsPercentage + gameTurnsRemainingPercentage;

        // Example: 2 of 4 objectives (0.5), strength ratio 0.75 and 0.7 of turns left sum to 1.95,
        // which gives LEVEL1. A sum of exactly 1.00 falls through to LEVEL4.
        if (total > 1.50) {
            aiAggressionLevel = AIAggressionLevel.LEVEL1;
        } else if (total > 1.25) {
            aiAggressionLevel = AIAggressionLevel.LEVEL2;
        } else if (total > 1.00) {
            aiAggressionLevel = AIAggressionLevel.LEVEL3;
        } else {
            aiAggressionLevel = AIAggressionLevel.LEVEL4;
        }
        Logger.getInstance().writeLogs("AI Aggression Level:" + aiAggressionLevel.toString());
    }

    public float getFirePhaseCriteria() {
        // A null level is set to LEVEL1 and kept, so the default also shows through
        // getAiAggressionLevel.
        if (aiAggressionLevel == null) {
            aiAggressionLevel = AIAggressionLevel.LEVEL1;
        }
        float criteria = 0;
        switch (aiAggressionLevel) {
            case LEVEL1:
                criteria = 30;
                break;
            case LEVEL2:
                criteria = 42;
                break;
            case LEVEL3:
                criteria = 59;
                break;
            case LEVEL4:
                criteria = 73;
                break;
        }
        return criteria;
    }

    private float checkObjectivesStatus() {
        float objectivesHeld = 0;
        // Counts only under hex victory; any other victory type scores 0 for objectives.
        if (stateEngine.getVictoryConditions().getGameVictoryType().equals(GameVictoryType.VICTORY_TYPE_HEX)) {
            ArrayList<Hex> objectiveHexes = stateEngine.getHexLayer().getObjectiveHexesStatus();
            for (Hex hex : objectiveHexes) {
                if (hex.getObjectiveOwner().equals(stateEngine.getAINationality())) {
                    objectivesHeld += 1;
                }
            }
            objectivesHeld = objectivesHeld / objectiveHexes.size();
        }
        return objectivesHeld;
    }

    private float checkEnemyStrength(Map<String, UnitStack> AIPlayer, Map<String, UnitStack> HumanPlayer) {
        float AIPlayerStrength = 0;
        float HumanPlayerStrength = 0;
        for (UnitStack AIUnitStack : AIPlayer.values()) {
            AIPlayerStrength += ((float) AIUnitStack.getEnemyStackAPFPFire());
        }
        for (UnitStack HumanUnitStack : HumanPlayer.values()) {
            HumanPlayerStrength += ((float) HumanUnitStack.getEnemyStackAPFPFire());
        }
        // The ratio is capped at 1, so being stronger than the human player adds no more than 1 to
        // the total.
        float ans = AIPlayerStrength / HumanPlayerStrength;
        if (ans > 1) {
            ans = 1.0f;
        }
        return ans;
    }

    public AIAggressionLevel getAiAggressionLevel() {
        return aiAggressionLevel;
    }
}
