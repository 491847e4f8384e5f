/*
 * Runs one behaviour-tree leaf step that checks whether any AI stack can usefully fire, and if so
 * records the stack and its chosen enemy target in a new AIFireObject on the StateEngine.
 * execute() tries the AI stacks in map order, skipping those with no units able to fire, and stops
 * at the first for which findTarget succeeds. findTarget assesses every enemy stack against that
 * AI stack. AIFireAssessment gives each enemy a threat share and, when the enemy is in range and
 * sight, sets the per-band hit factors held in the fields. The pick is the enemy with the largest
 * threat share times the factor of the highest band set.
 */
package com.norroren.valorandvictory.AITasks.DefensiveFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIFireObject;
import com.norroren.valorandvictory.Combat.CombatModifiers;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.UnitStack;

import java.util.Map;

public class IsUnitsAvailableToFire extends LeafTask<StateEngine> {
    /**
     * Hit factors per APFP band, (target number - modifiers) / 11. They are reset for each AI
     * stack, so within one stack the values set by earlier enemies remain in force.
     */
    private float APFP1to4;
    private float APFP5to10;
    private float APFP11to18;
    private float APFP19to28;
    private float APFP29to40;
    private float APFP41orMore;

    //region Behavior tree override and descendent methods
    @Override
    public Status execute() {
        Map<String, UnitStack> aiSide = getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getAINationality());
        getObject().setAiFireObject(new AIFireObject());
        // Stays FAILED when no stack can fire or none finds a target; the fire object then holds
        // the last stack tried, and no target is set during this call.
        Status status = Status.FAILED;

        for (UnitStack aiStack : aiSide.values()) {
            if (!aiStack.hasUnitsAvailableToFire()) {
                continue; // no reason to continue
            } else {
                // The stack must be stored before findTarget, which reads the attacker back from
                // the fire object.
                getObject().getAiFireObject().setAiStack(aiStack);
                if (findTarget()) {
                    status = Status.SUCCEEDED;
                    break;
                }
            }
        } // end units on the map
        return status;
    }

    private boolean findTarget() {
        Map<String, UnitStack> enemyStacks = getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getAINationality().getEnemy());
        // Every enemy must be assessed before the selection loop below, because the band used
        // there depends on the fields as the last assessment left them.
        APFP1to4 = APFP5to10 = APFP11to18 = APFP19to28 = APFP29to40 = APFP41orMore = 0f;
        for (UnitStack enemyStack : enemyStacks.values()) {
            AIFireAssessment(getObject().getAiFireObject().getAiStack(), enemyStack, enemyStacks, getObject());
        }
        boolean found = false;
        // Starts at 0, and a stack is picked only when its product is strictly greater, so enemies
        // with threat 0, such as those out of range or sight, are never chosen. With the 11-18
        // band at 7/11 and threats 0.5 and 0.3, the products are about 0.318 and 0.191, so the
        // first stack is picked.
        float threatAssessment = 0f;
        for (UnitStack enemyStack : enemyStacks.values()) {
            // The first factor above 0, from the 41-or-more band downward, decides the band for
            // every stack. A factor at or below 0 counts as no band.
            if (APFP41orMore > 0.0f) {
                if (enemyStack.getThreatAssessment() * APFP41orMore > threatAssessment) {
                    threatAssessment = enemyStack.getThreatAssessment() * APFP41orMore;
                    getObject().getAiFireObject().setTargetStack(enemyStack);
                    found = true;
                }
            } else if (APFP29to40 > 0.0f) {
                if (enemyStack.getThreatAssessment() * APFP29to40 > threatAssessment) {
                    threatAssessment = enemyStack.getThreatAssessment() * APFP29to40;
                    getObject().getAiFireObject().setTargetStack(enemyStack);
                    found = true;
                }
            } else if (APFP19to28 > 0.0f) {
                if (enemyStack.getThreatAssessment() * APFP19to28 > threatAssessment) {
                    threatAssessment = enemyStack.getThreatAssessment() * APFP19to28;
                    getObject().getAiFireObject().setTargetStack(enemyStack);
                    found = true;
                }
            } else if (APFP11to18 > 0.0f) {
                if (enemyStack.getThreatAssessment() * APFP11to18 > threatAssessment) {
                    threatAssessment = enemyStack.getThreatAssessment() * APFP11to18;
                    getObject().getAiFireObject().setTargetStack(enemyStack);
                    found = true;
                }
            } else if (APFP5to10 > 0.0f) {
                if (enemyStack.getThreatAssessment() * APFP5to10 > threatAssessment) {
                    threatAssessment = enemyStack.getThreatAssessment() * APFP5to10;
                    getObject().getAiFireObject().setTargetStack(enemyStack);
                    found = true;
                }
            } else if (APFP1to4 > 0.0f) {
                if (enemyStack.getThreatAssessment() * APFP1to4 > threatAssessment) {
                    threatAssessment = enemyStack.getThreatAssessment() * APFP1to4;
                    getObject().getAiFireObject().setTargetStack(enemyStack);
                    found = true;
                }
            }
        }
        return found;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        // Returns this task itself, so a cloned tree shares this instance and its band fields.
        return this;
    }
    //endregion

    //region AI targeting
    private void AIFireAssessment(UnitStack defendingStack, UnitStack enemyStack, Map<String, UnitStack> enemyStacks, StateEngine stateEngine) {
        // Get Ranges
        stateEngine.setAttackRange(HexHelper.findRange(stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()),
                stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation())));
        CombatModifiers combatModifiers = new CombatModifiers();
        // Reset before the checks, so an enemy out of range or sight, or facing a stack whose
        // available units cannot all reach, keeps threat 0 and cannot be chosen.
        enemyStack.setThreatAssessment(0.0f);
        // The attack range stored on the StateEngine just above is read back by every check below;
        // after findTarget it holds the range to the last enemy assessed.
        if (stateEngine.getAttackRange() <= defendingStack.getStackFireRange()) {
            if (defendingStack.hasUnitsAvailableToFire()) {
                if (defendingStack.areAllAvailiableUnitsInRange(stateEngine.getAttackRange())) {
                    if (stateEngine.getHexLayer().getLineOfSight().checkLOS(stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()),
                            stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()))) {

                        // Terrain of the enemy's hex raises the total: building 3, woods 2, trench
                        // 2, sandbags 2, foxholes 1, bunker 3, stream 1; building and woods add to
                        // their existing value, the others set it.
                        if (stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()).isBuilding()) {
                            combatModifiers.setBuildingModifier(combatModifiers.getBuildingModifier() + 3);
                            combatModifiers.setBuilding(true);
                        }
                        if (stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()).isWoods()) {
                            combatModifiers.setWoodsModifier(combatModifiers.getWoodsModifier() + 2);
                            combatModifiers.setWoods(true);
                        }
                        if (stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()).isTrench()) {
                            combatModifiers.setTrenchModifier(2);
                            combatModifiers.setTrench(true);
                        }
                        if (stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()).isSandBags()) {
                            combatModifiers.setSandBagsModifier(2);
                            combatModifiers.setSandBags(true);
                        }
                        if (getObject().getHexLayer().getHexes().get(enemyStack.getHexLocation()).isFoxholes()) {
                            combatModifiers.setFoxholesModifier(1);
                            combatModifiers.setFoxholes(true);
                        }
                        if (getObject().getHexLayer().getHexes().get(enemyStack.getHexLocation()).isBunker()) {
                            combatModifiers.setBunkerModifier(3);
                            combatModifiers.setBunker(true);
                        }
                        if (getObject().getHexLayer().getHexes().get(enemyStack.getHexLocation()).isStream()) {
                            combatModifiers.setStreamModifier(1);
                            combatModifiers.setStream(true);
                        }

                        combatModifiers.setLeaderModifier(defendingStack.getLeaderModifierForOpportunityFire());
                        // The returned object replaces the local one, so every value summed below
                        // is read from what checkLOSModifiers hands back.
                        combatModifiers = stateEngine.getHexLayer().getLineOfSight().checkLOSModifiers(combatModifiers, true);
                        // Assault movement, crops, wall, smoke and terrain modifiers add to the
                        // total, leader and opportunity fire subtract; a bigger total means
                        // smaller factors below.
                        float modifiersTotal = (combatModifiers.getAssaultMovementModifier() + combatModifiers.getCropsLOS() + combatModifiers.getWallLOS() +
                                +combatModifiers.getTrenchModifier() + combatModifiers.getSandBagsModifier() + combatModifiers.getFoxholesModifier() +
                                +combatModifiers.getBunkerModifier() + combatModifiers.getStreamModifier() + combatModifiers.getWoodsModifier() +
                                +combatModifiers.getSmokeLOSModifier() + combatModifiers.getBuildingModifier() - combatModifiers.getLeaderModifier() -
                                combatModifiers.getOpportunityFire());

                        // Each threshold also sets every lower band. For example, APFP 12 with
                        // woods 2 and leader 1 gives a total of 1, so 1-4 = 5/11, 5-10 = 6/11,
                        // 11-18 = 7/11. APFP 0 sets no band.
                        if (defendingStack.getStackOpportunityAPFP(stateEngine.getAttackRange()) > 0) {
                            // A total of 6 or more gives 0 or less here; (6 - 8) / 11 is about
                            // -0.18, which findTarget treats as no band.
                            APFP1to4 = (6f - modifiersTotal) / 11f;
                        }
                        if (defendingStack.getStackOpportunityAPFP(stateEngine.getAttackRange()) > 4) {
                            APFP5to10 = (7f - modifiersTotal) / 11f;
                        }
                        if (defendingStack.getStackOpportunityAPFP(stateEngine.getAttackRange()) > 10) {
                            APFP11to18 = (8f - modifiersTotal) / 11f;
                        }
                        if (defendingStack.getStackOpportunityAPFP(stateEngine.getAttackRange()) > 18) {
                            APFP19to28 = (9f - modifiersTotal) / 11f;
                        }
                        if (defendingStack.getStackOpportunityAPFP(stateEngine.getAttackRange()) > 28) {
                            APFP29to40 = (10f - modifiersTotal) / 11f;
                        }
                        if (defendingStack.getStackOpportunityAPFP(stateEngine.getAttackRange()) > 40) {
                            APFP41orMore = (11f - modifiersTotal) / 11f;
                        }
                        // the enemy stack is percentage of all potential threats
                        int totalFP = 0;
                        for (UnitStack unitStack : enemyStacks.values()) {
                            totalFP += unitStack.getEnemyStackAPFPFire();
                        }
                        // Threat is this enemy's APFP fire as a share of the total over all enemy
                        // stacks, e.g. 6 of 20 gives 0.3. The division is in float, so a total of
                        // 0 yields NaN rather than an exception, and NaN never compares greater in
                        // findTarget.
                        enemyStack.setThreatAssessment((float) enemyStack.getEnemyStackAPFPFire() / (float) totalFP);
                    } // end hex LOS
                }  // end all available units in range
            } // end has units available to fire
        } // range
    }

}
