/*
 * Chooses the enemy stack that the AI's firing stack, taken from the state engine's AI fire
 * object, should shoot at, and stores it with setTargetStack. For each enemy stack,
 * AIFireAssessment works out range, line of sight and hex modifiers, writes the hit factor for
 * each APFP band into the instance fields, and sets the stack's threat as its share of total enemy
 * APFP fire. findTarget reads those fields right after each assessment, so an assessment must
 * directly precede the comparison for the same stack. The task succeeds only if some stack scores
 * above zero.
 */
package com.norroren.valorandvictory.AITasks.DefensiveFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Combat.CombatModifiers;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.UnitStack;

import java.util.Map;

public class getTargetToFireOnTask extends LeafTask<StateEngine> {

    /**
     * Per-band hit factors for the firing stack. All bands are cleared at the start of each stack's
     * assessment, and a band is written only when its APFP threshold is passed.
     */
    private float APFP1to4;
    private float APFP5to10;
    private float APFP11to18;
    private float APFP19to28;
    private float APFP29to40;
    private float APFP41orMore;

    @Override
    public Status execute() {
        return findTarget();
    }

    private Status findTarget() {
        Map<String, UnitStack> enemyStacks = getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getAINationality().getEnemy());
        // This first pass sets every enemy stack's threat assessment. The selection below assesses
        // each stack again so that its own band factors are used.
        for (UnitStack enemyStack : enemyStacks.values()) {
            AIFireAssessment(getObject().getAiFireObject().getAiStack(), enemyStack, enemyStacks, getObject());
        }
        float threatAssessment = 0f;
        Status status = Status.FAILED;
        for(UnitStack enemyStack : enemyStacks.values()) {
            AIFireAssessment(getObject().getAiFireObject().getAiStack(), enemyStack, enemyStacks, getObject());
            // Only the highest band the firing stack reaches is used, because the assessment fills
            // every band up to the last threshold passed. A band factor of zero or less means this
            // stack is skipped, since the lower bands have smaller numerators and cannot be
            // positive either.
            if (APFP41orMore > 0) {
                // Strict comparison against a best score that starts at zero: zero or negative
                // scores are never chosen, and on a tie the stack met first in map iteration order
                // stays the target. Example: threat 0.5 times factor 6/11 gives about 0.27, which
                // beats an earlier 0.25 times 7/11, about 0.16.
                if ((enemyStack.getThreatAssessment() * APFP41orMore) > threatAssessment) {
                    threatAssessment = enemyStack.getThreatAssessment() * APFP41orMore;
                    getObject().getAiFireObject().setTargetStack(enemyStack);
                    status = Status.SUCCEEDED;
                }
            } else if (APFP29to40 > 0) {
                if ((enemyStack.getThreatAssessment() * APFP29to40) > threatAssessment) {
                    threatAssessment = enemyStack.getThreatAssessment() * APFP29to40;
                    getObject().getAiFireObject().setTargetStack(enemyStack);
                    status = Status.SUCCEEDED;
                }
            } else if (APFP19to28 > 0) {
                if ((enemyStack.getThreatAssessment() * APFP19to28) > threatAssessment) {
                    threatAssessment = enemyStack.getThreatAssessment() * APFP19to28;
                    getObject().getAiFireObject().setTargetStack(enemyStack);
                    status = Status.SUCCEEDED;
                }
            } else if (APFP11to18 > 0) {
                if ((enemyStack.getThreatAssessment() * APFP11to18) > threatAssessment) {
                    threatAssessment = enemyStack.getThreatAssessment() * APFP11to18;
                    getObject().getAiFireObject().setTargetStack(enemyStack);
                    status = Status.SUCCEEDED;
                }
            } else if (APFP5to10 > 0) {
                if ((enemyStack.getThreatAssessment() * APFP5to10) > threatAssessment) {
                    threatAssessment = enemyStack.getThreatAssessment() * APFP5to10;
                    getObject().getAiFireObject().setTargetStack(enemyStack);
                    status = Status.SUCCEEDED;
                }
            } else if (APFP1to4 > 0) {
                if ((enemyStack.getThreatAssessment() * APFP1to4) > threatAssessment) {
                    threatAssessment = enemyStack.getThreatAssessment() * APFP1to4;
                    getObject().getAiFireObject().setTargetStack(enemyStack);
                    status = Status.SUCCEEDED;
                }
            }
        }
        // FAILED when no enemy stack scored above zero, in which case the fire object's target is
        // not set by this run.
        return status;
    }

    /**
     * Clears this stack's threat and all six band fields first, so a stack that is out of range,
     * has no units able to fire, or has no line of sight ends with zero threat and zero factors.
     */
    private void AIFireAssessment(UnitStack defendingStack, UnitStack enemyStack, Map<String, UnitStack> enemyStacks, StateEngine stateEngine) {

        // The range is stored on the state engine before anything else, because the range checks
        // and opportunity APFP lookups below read it back from there.
        stateEngine.setAttackRange(HexHelper.findRange(stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()), stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation())));
        // A fresh CombatModifiers per call keeps one target hex's modifiers from carrying over to
        // the next.
        CombatModifiers combatModifiers = new CombatModifiers();
        enemyStack.setThreatAssessment(0f);
        APFP1to4 = 0f;
        APFP5to10 = 0f;
        APFP11to18 = 0f;
        APFP19to28 = 0f;
        APFP29to40 = 0f;
        APFP41orMore = 0f;

        if (stateEngine.getAttackRange() <= defendingStack.getStackFireRange() && defendingStack.hasUnitsAvailableToFire()) {
            if (defendingStack.areAllAvailiableUnitsInRange(stateEngine.getAttackRange())) {
                if (stateEngine.getHexLayer().getLineOfSight().checkLOS(stateEngine.getHexLayer().getHexes().get(defendingStack.getHexLocation()), stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()))) {
                    if (stateEngine.getHexLayer().getHexes().get(enemyStack.getHexLocation()).isBuilding()) {
                        // Building and woods add to the current modifier value, while trench,
                        // sandbags, foxholes, bunker and stream set a fixed value.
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
                    // Foxholes = +1
                    if (getObject().getHexLayer().getHexes().get(enemyStack.getHexLocation()).isFoxholes()) {
                        combatModifiers.setFoxholesModifier(1);
                        combatModifiers.setFoxholes(true);
                    }

                    // Bunker = +3 combat modifier.
                    if (getObject().getHexLayer().getHexes().get(enemyStack.getHexLocation()).isBunker()) {
                        combatModifiers.setBunkerModifier(3);
                        combatModifiers.setBunker(true);
                    }

                    // Stream = +1 combat modifier.
                    if (getObject().getHexLayer().getHexes().get(enemyStack.getHexLocation()).isStream()) {
                        combatModifiers.setStreamModifier(1);
                        combatModifiers.setStream(true);
                    }

                    combatModifiers.setLeaderModifier(defendingStack.getLeaderModifierForOpportunityFire());
                    // From here on the object returned by checkLOSModifiers is used, so any values
                    // it sets are counted in the total below.
                    combatModifiers = stateEngine.getHexLayer().getLineOfSight().checkLOSModifiers(combatModifiers, true);
                    // Terrain and LOS modifiers raise the total, while the leader and opportunity
                    // fire modifiers lower it; each point of total lowers every band factor by
                    // 1/11.
                    float modifiersTotal = combatModifiers.getAssaultMovementModifier() + combatModifiers.getCropsLOS() + combatModifiers.getWallLOS() + combatModifiers.getTrenchModifier() + combatModifiers.getSandBagsModifier() +  combatModifiers.getFoxholesModifier() + combatModifiers.getBunkerModifier() + combatModifiers.getStreamModifier() + combatModifiers.getWoodsModifier() + combatModifiers.getSmokeLOSModifier() + combatModifiers.getBuildingModifier() - combatModifiers.getLeaderModifier() - combatModifiers.getOpportunityFire();
                    // Each band whose threshold the opportunity APFP exceeds gets (base −
                    // modifiersTotal)/11, with base rising from 6 for more than 0 APFP to 11 for
                    // more than 40. Example: APFP 12 and modifiersTotal 2 give 4/11, 5/11 and 6/11
                    // for the first three bands and leave the upper three at zero.
                    if (defendingStack.getStackOpportunityAPFP(stateEngine.getAttackRange()) > 0) {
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
                    // The total runs over every enemy stack, including ones out of this firing
                    // stack's range or sight.
                    int totalFP = 0;
                    for(UnitStack stacks : enemyStacks.values()){
                        totalFP += stacks.getEnemyStackAPFPFire();
                    }
                    // Threat is this stack's share of all enemy APFP fire: stacks firing 6, 3 and
                    // 3 get 0.5, 0.25 and 0.25.
                    enemyStack.setThreatAssessment((float) enemyStack.getEnemyStackAPFPFire() / (float) totalFP);
                }
            }
        }
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return this;
    }

}
