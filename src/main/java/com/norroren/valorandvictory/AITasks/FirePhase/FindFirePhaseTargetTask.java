/*
 * Picks which AI stack fires in the fire phase and at which enemy stack, as a behaviour-tree leaf
 * run against the StateEngine. execute fetches each side's stacks in play and hands them to
 * findFirePhaseTarget. For each AI stack, findFirePhaseTarget scores every enemy stack through
 * AIFireAssessment. It writes the chosen target and a freshly built firing stack back into the
 * StateEngine for later tasks. AIFireAssessment also overwrites each enemy stack's threat
 * assessment, so a pair's score must be read straight after its call.
 */
package com.norroren.valorandvictory.AITasks.FirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIAttackProbabilities;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Combat.CombatModifiers;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.Logging.Logger;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;

import java.util.Map;

public class FindFirePhaseTargetTask extends LeafTask<StateEngine> {

    /**
     * Success depends only on the StateEngine's target field; findFirePhaseTarget nulls it first,
     * so a target left from an earlier run cannot make this succeed.
     */
    @Override
    public Status execute() {
        System.out.println("Executing FindFirePhaseTargetTask");
        Status status = Status.SUCCEEDED;
        Map<String, UnitStack> AIPlayer = getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getAINationality());
        Map<String, UnitStack> HumanPlayer = getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getAINationality().getEnemy());
        findFirePhaseTarget(AIPlayer, HumanPlayer);
        if (getObject().getAiTargetInfantryStack() == null) {
            status = Status.FAILED;
        }
        return status;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return this;
    }

    public void findFirePhaseTarget(Map<String, UnitStack> AIPlayer, Map<String, UnitStack> HumanPlayer) {
        // Cleared up front so that, when no stack finds a target, the null stored at the end is
        // what execute sees.
        getObject().setAiTargetInfantryStack(null);
        UnitStack enemyStackToFireOn = null;
        UnitStack stackToFire = null;
        // Minimum hit probability a shot must exceed; it is checked against the probability alone,
        // not the threat-weighted score.
        float fireCriteria = getObject().getAiController().getAiTacticalDecisions().getFirePhaseCriteria();
        getObject().getHudUI().getAiActionPopUp().hide();

        //for each stack with units available to fire
        for (UnitStack AIStack : AIPlayer.values()) {
            // Stacks are visited in the map's iteration order, and the first one with an
            // acceptable target fires; later stacks are never compared with it. enemyStackToFireOn
            // is not reset per stack, but the break below keeps it null whenever a new stack
            // starts.
            if (AIStack.hasUnitsAvailableToFire()) {
                // Best threat-times-probability score seen so far for this AI stack; starting at
                // zero means a candidate needs a strictly positive score.
                float threatAssessment = 0f;
                //calculate probability of AIStack Firepower vs each potential enemy stack target in LOS
                for (UnitStack HumanStack : HumanPlayer.values()) {
                    // Enemy stacks out of range or line of sight come back with their threat reset
                    // to zero, so their score of zero can never beat the running best.
                    AIAttackProbabilities aiAttackProbabilities = AIFireAssessment(AIStack, HumanStack, HumanPlayer);
                    // Brackets are filled cumulatively, so the first positive one from the top is
                    // used. For example, a stack with 12 firepower fills 1to4, 5to10 and 11to18,
                    // and 11to18 is chosen if its probability is above zero.
                    if (aiAttackProbabilities.getAPFP41orMore() > 0f) {
                        if ((HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP41orMore()) > threatAssessment) {
                            // Example: threat 0.3 and probability 0.5 give a score of 0.15,
                            // accepted only if 0.5 exceeds the criteria and 0.15 beats the current
                            // best.
                            if (aiAttackProbabilities.getAPFP41orMore() > fireCriteria) {
                                threatAssessment = HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP41orMore();
                                enemyStackToFireOn = HumanStack;
                            }
                        }
                    } else if (aiAttackProbabilities.getAPFP29to40() > 0f) {
                        if ((HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP29to40()) > threatAssessment) {
                            if (aiAttackProbabilities.getAPFP29to40() > fireCriteria) {
                                threatAssessment = HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP29to40();
                                enemyStackToFireOn = HumanStack;
                            }
                        }
                    } else if (aiAttackProbabilities.getAPFP19to28() > 0f) {
                        if ((HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP19to28()) > threatAssessment) {
                            if (aiAttackProbabilities.getAPFP19to28() > fireCriteria) {
                                threatAssessment = HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP19to28();
                                enemyStackToFireOn = HumanStack;
                            }
                        }
                    } else if (aiAttackProbabilities.getAPFP11to18() > 0f) {
                        if ((HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP11to18()) > threatAssessment) {
                            if (aiAttackProbabilities.getAPFP11to18() > fireCriteria) {
                                threatAssessment = HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP11to18();
                                enemyStackToFireOn = HumanStack;
                            }
                        }
                    } else if (aiAttackProbabilities.getAPFP5to10() > 0f) {
                        if ((HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP5to10()) > threatAssessment) {
                            if (aiAttackProbabilities.getAPFP5to10() > fireCriteria) {
                                threatAssessment = HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP5to10();
                                enemyStackToFireOn = HumanStack;
                            }
                        }
                    } else {
                        // Reached when every higher bracket is zero; if 1to4 is zero as well, the
                        // score is zero and the candidate is rejected.
                        if ((HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP1to4()) > threatAssessment) {
                            if (aiAttackProbabilities.getAPFP1to4() > fireCriteria) {
                                threatAssessment = HumanStack.getThreatAssessment() * aiAttackProbabilities.getAPFP1to4();
                                enemyStackToFireOn = HumanStack;
                            }
                        }
                    }
                }
            }
            // Logged for every stack that yields no target, including stacks with no units
            // available to fire.
            if (enemyStackToFireOn == null) {
                Logger.getInstance().writeLogs("Stack at Hex " + AIStack.getHexLocation() + " decided not to fire");
            } else {
                // Only units that have not yet fired are copied into the new stack and marked
                // selected, so the firing stack excludes spent units.
                stackToFire = new UnitStack(AIStack.getHexLocation(), getObject());
                for (Unit unit : AIStack.getUnits().values()) {
                    if (!unit.isFired()) {
                        unit.setSelected(true);
                        stackToFire.addUnitToStack(unit);
                    }
                }
                AIStack.hideContentsOfStack();
                // Stops at the first stack with a target, which keeps both locals tied to that
                // stack.
                break;
            }
        }
        //pass best choice for AI Stack / Target Stack to next step
        getObject().setAiTargetInfantryStack(enemyStackToFireOn);
        getObject().setCurrentStack(stackToFire);
    }

    private AIAttackProbabilities AIFireAssessment(UnitStack
                                                           AIStack, UnitStack HumanStack, Map<String, UnitStack> HumanPlayer) {
        CombatModifiers combatModifiers = new CombatModifiers();

        float modifiersTotal = 0f;

        AIAttackProbabilities aiAttackProbabilities = new AIAttackProbabilities();

        // Zeroed before the range and line-of-sight test so an ineligible pair leaves no stale
        // threat from an earlier assessment.
        HumanStack.setThreatAssessment(0f);
        float attackRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()), getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()));

        // Fire is considered only when the range is within the stack's fire range, every available
        // unit reaches it, something can still fire, and line of sight is clear.
        if (attackRange <= AIStack.getStackFireRange() && AIStack.areAllAvailiableUnitsInRange(attackRange) && AIStack.hasUnitsAvailableToFire() && getObject().getHexLayer().getLineOfSight().checkLOS(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()), getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()))) {

            if (getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()).isBuilding()) {
                // Building is added to the existing modifier, whereas trench, sandbags, foxholes
                // and bunker below overwrite theirs with fixed values.
                combatModifiers.setBuildingModifier(combatModifiers.getBuildingModifier() + 3);
                combatModifiers.setBuilding(true);
            }

            if (getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()).isWoods()) {
                combatModifiers.setWoodsModifier(combatModifiers.getWoodsModifier() + 2);
                combatModifiers.setWoods(true);
            }

            if (getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()).isTrench()) {
                combatModifiers.setTrenchModifier(2);
                combatModifiers.setTrench(true);
            }

            if (getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()).isSandBags()) {
                combatModifiers.setSandBagsModifier(2);
                combatModifiers.setSandBags(true);
            }

            if (getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()).isFoxholes()) {
                combatModifiers.setFoxholesModifier(1);
                combatModifiers.setFoxholes(true);
            }

            if (getObject().getHexLayer().getHexes().get(HumanStack.getHexLocation()).isBunker()) {
                combatModifiers.setBunkerModifier(3);
                combatModifiers.setBunker(true);
            }

            // The leader value is later subtracted, so a leader lowers the total the dice need to
            // overcome.
            combatModifiers.setLeaderModifier(AIStack.getLeaderModifierForOpportunityFire());

            combatModifiers = getObject().getHexLayer().getLineOfSight().checkLOSModifiers(combatModifiers, false);

            // Example: woods 2 plus sandbags 2 with leader 1 gives a total of 3.
            modifiersTotal = combatModifiers.getCropsLOS() + combatModifiers.getWallLOS() + combatModifiers.getTrenchModifier() + combatModifiers.getSandBagsModifier() + combatModifiers.getFoxholesModifier() + combatModifiers.getBunkerModifier() + combatModifiers.getWoodsModifier() + combatModifiers.getSmokeLOSModifier() + combatModifiers.getBuildingModifier() - combatModifiers.getLeaderModifier();

            // Each bracket's base rises by one from 6 to 11 and the rounded total is subtracted.
            // With a total of 3 and 12 firepower, the values passed are 3, 4 and 5 for the three
            // brackets filled.
            if (AIStack.getStackOpportunityAPFP(attackRange) >= 1) {
                aiAttackProbabilities.setAPFP1to4(AIHelper.getDiceProbability(6 - Math.round(modifiersTotal)));
            }
            if (AIStack.getStackOpportunityAPFP(attackRange) > 4) {
                aiAttackProbabilities.setAPFP5to10(AIHelper.getDiceProbability(7 - Math.round(modifiersTotal)));
            }
            if (AIStack.getStackOpportunityAPFP(attackRange) > 10) {
                aiAttackProbabilities.setAPFP11to18(AIHelper.getDiceProbability(8 - Math.round(modifiersTotal)));
            }
            if (AIStack.getStackOpportunityAPFP(attackRange) > 18) {
                aiAttackProbabilities.setAPFP19to28(AIHelper.getDiceProbability(9 - Math.round(modifiersTotal)));
            }
            if (AIStack.getStackOpportunityAPFP(attackRange) > 28) {
                aiAttackProbabilities.setAPFP29to40(AIHelper.getDiceProbability(10 - Math.round(modifiersTotal)));
            }
            if (AIStack.getStackOpportunityAPFP(attackRange) > 40) {
                aiAttackProbabilities.setAPFP41orMore(AIHelper.getDiceProbability(11 - Math.round(modifiersTotal)));
            }
            // Sums the firepower of all enemy stacks, including the one being assessed.
            int totalFP = 0;
            for (UnitStack unitStack : HumanPlayer.values()) {
                totalFP += unitStack.getEnemyStackAPFPFire();
            }
            // Threat is this stack's share of enemy firepower: stacks with 6, 4 and 10 give the
            // first 6/20 = 0.3. A total of zero yields NaN, which fails every later comparison.
            HumanStack.setThreatAssessment((float) HumanStack.getEnemyStackAPFPFire() / totalFP);
        }
        return aiAttackProbabilities;
    }
}
