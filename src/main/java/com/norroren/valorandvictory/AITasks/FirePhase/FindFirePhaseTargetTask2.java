/*
 * Picks one AI stack and one anti-personnel enemy target for the fire phase and publishes them on
 * the shared state as the AI target and the current stack. findFirePhaseTarget walks each AI stack
 * over each enemy hex in its fire range, runs the planner through isFireGoal to decide whether the
 * stack wants to fire, and scores the hex's first AP target using the hit probabilities from
 * AIFireAssessment. The first stack that ends its scan with a target has its unfired units
 * gathered into a fresh stack, and the search stops there. execute then fails if no target was
 * found, or highlights both hexes in the HUD.
 */
package com.norroren.valorandvictory.AITasks.FirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIAttackProbabilities;
import com.norroren.valorandvictory.AI.AIGOAP.Goals;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.AIgoap.astar.node.planner.ASGPlanner;
import com.norroren.valorandvictory.AIgoap.domain.GPlan;
import com.norroren.valorandvictory.Combat.CombatModifiers;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.Targets.Target;
import com.norroren.valorandvictory.Units.Targets.TargetManager;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.HashSet;
import java.util.Map;

public class FindFirePhaseTargetTask2 extends LeafTask<StateEngine> {

    @Override
    public Status execute() {

        findFirePhaseTarget();
        if (getObject().getAITarget() == null) {
            return Status.FAILED;
        }
        Hex hex = getObject().getHexLayer().getHexes().get(getObject().getAITarget().getHexLocation());
        getObject().getHudUI().getStackSelection().showTarget(hex);
        hex = getObject().getHexLayer().getHexes().get(getObject().getCurrentStack().getHexLocation());
        getObject().getHudUI().getStackSelection().showSelection(hex);
        return Status.SUCCEEDED;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return this;
    }

    /**
     * Unit and support-weapon selection flags change on every stack examined, not only the one
     * that fires, because selectAllUnitsInStack sets them for each candidate hex; the winner is
     * reselected from scratch below. When nothing qualifies, both the AI target and the current
     * stack end up null.
     */
    public void findFirePhaseTarget() {
    //get revelant info.
        Map<String, UnitStack> AIPlayer = getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getAINationality());
        // Cleared at the start of each search; nothing later in this method sets it again.
        getObject().setAiTargetInfantryStack(null);
        HashSet<String> enemyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());
        // This total is the denominator of every target's threat score in AIFireAssessment, so
        // threat becomes the target's share of all counted enemy APFP.
        int enemyTotalAPFP = getEnemyTotalAPFP(enemyOccupiedHexes, getObject().getCurrentPlayerAlignment());
        // fireCriteria and threatAssessment hold the best accepted hit probability and score so
        // far; both start at 0, so a candidate needs a positive score to be accepted. The outer
        // loop breaks once a stack has a target, so these running bests only ever compare targets
        // of a single stack.
        float fireCriteria = 0f;
        TargetManager targetManager = new TargetManager(getObject());
        Target target = null;
        Target enemyTargetFireOn = null;
        UnitStack stackToFire = null;
        float threatAssessment = 0f;
        int mostEffectiveAPFP_ToHitWith = 0;

        for (UnitStack AIStack : AIPlayer.values()) {
            // stacks retreating on a desperation charge don't search for targets
            if (!AIStack.getStackStatus().getTurnGoal().getName().equals("retreat") || !AIStack.getStackStatus().getCurrentStatus().get("desperationCharge")) {
                for (String hexlocation : enemyOccupiedHexes) {
                    float range = HexHelper.findRange(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()), getObject().getHexLayer().getHexes().get(hexlocation));
                    // Skips hexes this stack has already attacked, and compares the HexHelper
                    // range against the stack's longest fire range.
                    if (AIStack.getStackFireRange() >= range && !AIStack.getUnitStackProperties().getHexesAttacked().contains(hexlocation)) {
                        // Leaves the stack's units selected for this range; the returned fraction
                        // only feeds the can_use_max_apfp flag in isFireGoal.
                        float percentageAPFPUsed = selectAllUnitsInStack(AIStack, range);
                        targetManager.findTargetsInHex(AIStack, hexlocation);
                        // Only the first anti-personnel target the manager lists is considered,
                        // and a hex with none is skipped.
                        target = getAPTFTarget(targetManager);
                        if (target == null) continue;
                        // isFireGoal also overwrites the stack's turn goal with the planner's
                        // result, and the retreat check above reads that goal the next time this
                        // stack is searched.
                        if (isFireGoal(AIStack, percentageAPFPUsed, target)) {
                            Target potentialEnemyTarget = target;
                            // This call resets the target's threat to 0 and recomputes it only
                            // when range, available units and line of sight all pass, so a target
                            // out of sight scores 0 and cannot be chosen.
                            AIAttackProbabilities aiAttackProbabilities = AIFireAssessment(AIStack, target, enemyTotalAPFP);
                            //adjacent targets are ranked by threat alone
                            if (range == 1f && potentialEnemyTarget.getThreatAssessment() > threatAssessment) {
                                threatAssessment = potentialEnemyTarget.getThreatAssessment();
                                enemyTargetFireOn = potentialEnemyTarget;
                            } else  {
                                // Only the highest APFP band with a nonzero probability is used. A
                                // candidate replaces the pick when threat times that probability
                                // beats the best score and the probability itself beats the best
                                // so far. Example: with a pick at threat 0.5 and probability 0.6
                                // (score 0.3), a target with threat 0.8 and probability 0.4 scores
                                // 0.32 but is rejected because 0.4 is below 0.6.
                                if (aiAttackProbabilities.getAPFP41orMore() > 0f) {
                                    if (potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP41orMore() > threatAssessment && aiAttackProbabilities.getAPFP41orMore() > fireCriteria) {
                                        threatAssessment = potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP41orMore();
                                        enemyTargetFireOn = potentialEnemyTarget;
                                        fireCriteria = aiAttackProbabilities.getAPFP41orMore();
                                    }
                                } else if (aiAttackProbabilities.getAPFP29to40() > 0f) {
                                    if (potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP29to40() > threatAssessment && aiAttackProbabilities.getAPFP29to40() > fireCriteria) {
                                        threatAssessment = potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP29to40();
                                        enemyTargetFireOn = potentialEnemyTarget;
                                        fireCriteria = aiAttackProbabilities.getAPFP29to40();
                                    }
                                } else if (aiAttackProbabilities.getAPFP19to28() > 0f) {
                                    if (potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP19to28() > threatAssessment && aiAttackProbabilities.getAPFP19to28() > fireCriteria) {
                                        threatAssessment = potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP19to28();
                                        enemyTargetFireOn = potentialEnemyTarget;
                                        fireCriteria = aiAttackProbabilities.getAPFP19to28();
                                    }
                                } else if (aiAttackProbabilities.getAPFP11to18() > 0f) {
                                    if (potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP11to18() > threatAssessment && aiAttackProbabilities.getAPFP11to18() > fireCriteria) {
                                        threatAssessment = potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP11to18();
                                        enemyTargetFireOn = potentialEnemyTarget;
                                        fireCriteria = aiAttackProbabilities.getAPFP11to18();
                                    }
                                } else if (aiAttackProbabilities.getAPFP5to10() > 0f) {
                                    if (potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP5to10() > threatAssessment && aiAttackProbabilities.getAPFP5to10() > fireCriteria) {
                                        threatAssessment = potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP5to10();
                                        enemyTargetFireOn = potentialEnemyTarget;
                                        fireCriteria = aiAttackProbabilities.getAPFP5to10();
                                    }
                                } else if (aiAttackProbabilities.getAPFP1to4() > 0f) {
                                    if (potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP1to4() > threatAssessment && aiAttackProbabilities.getAPFP1to4() > fireCriteria) {
                                        threatAssessment = potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP1to4();
                                        enemyTargetFireOn = potentialEnemyTarget;
                                        fireCriteria = aiAttackProbabilities.getAPFP1to4();
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // The first stack to end its hex scan with a chosen target becomes the firer, and the
            // break below means later stacks are never examined.
            if (enemyTargetFireOn != null) {
                stackToFire = new UnitStack(AIStack.getHexLocation(), getObject());
                // Recomputed because the inner loop's range belonged to whichever hex was examined
                // last, not necessarily the chosen target's hex.
                float range = HexHelper.findRange(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()), getObject().getHexLayer().getHexes().get(enemyTargetFireOn.getHexLocation()));
                // Selection is rebuilt from nothing so flags left by selectAllUnitsInStack for
                // other hexes do not carry over.
                deselectAllUnitsInStack(AIStack);
                for (Unit unit : AIStack.getUnits().values()) {
                    // Every unfired non-leader joins the firing stack even when neither it nor its
                    // weapon reaches; only the selection flags reflect range. A support weapon is
                    // selected when it has APFP and reaches; otherwise a grenade at range 1
                    // selects both the unit and the weapon.
                    if (!unit.getUnitType().equals("leader") && !unit.isFired()) {
                        if (unit.getRange() >= range) {
                            unit.setSelected(true);
                        }
                        if (unit.hasSupportWeapon() && unit.getSupportWeapon().getApfp() > 0 && unit.getSupportWeapon().getRange() >= range) {
                            unit.getSupportWeapon().setSelected(true);
                        } else
                        if (unit.hasSupportWeapon() && unit.getSupportWeapon().isGrenade() && range == 1f) {
                            unit.setSelected(true);
                            unit.getSupportWeapon().setSelected(true);
                        }
                        stackToFire.addUnitToStack(unit);
                    } else if (unit.getUnitType().equals("leader") && !unit.isFired()) {
                        unit.setSelected(true);
                        if (unit.hasSupportWeapon() && unit.getSupportWeapon().getApfp() > 0 && unit.getSupportWeapon().getRange() >= range) {
                            unit.getSupportWeapon().setSelected(true);
                        }
                        stackToFire.addUnitToStack(unit);
                    }
                }
                AIStack.hideContentsOfStack();
                break;
            }
        }
        // Both are null when no stack found a target, which execute turns into FAILED.
        getObject().setAITarget(enemyTargetFireOn);
        getObject().setCurrentStack(stackToFire);
    }

    /**
     * Returns a probability for each APFP band that the stack's opportunity fire reaches at this
     * range, and as a side effect sets the target's threat to its share of total enemy APFP. When
     * range, available units or line of sight fail, every band and the threat stay 0.
     */
    private AIAttackProbabilities AIFireAssessment(UnitStack AIStack, Target target, int enemyTotalAPFP) {
        CombatModifiers combatModifiers = new CombatModifiers();
        float modifiersTotal = 0f;
        AIAttackProbabilities aiAttackProbabilities = new AIAttackProbabilities();
        target.setThreatAssessment(0f);
        float range = HexHelper.findRange(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()), getObject().getHexLayer().getHexes().get(target.getHexLocation()));
        if (range <= AIStack.getStackFireRange() && AIStack.hasUnitsAvailableToFire() && getObject().getHexLayer().getLineOfSight().checkLOS(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()), getObject().getHexLayer().getHexes().get(target.getHexLocation()))) {

            // Terrain at the target hex raises the modifier total: building 3, woods 2, trench 2,
            // sandbags 2, foxholes 1, bunker 3.
            if (getObject().getHexLayer().getHexes().get(target.getHexLocation()).isBuilding()) {
                combatModifiers.setBuildingModifier(combatModifiers.getBuildingModifier() + 3);
                combatModifiers.setBuilding(true);
            }
            if (getObject().getHexLayer().getHexes().get(target.getHexLocation()).isWoods()) {
                combatModifiers.setWoodsModifier(combatModifiers.getWoodsModifier() + 2);
                combatModifiers.setWoods(true);
            }
            if (getObject().getHexLayer().getHexes().get(target.getHexLocation()).isTrench()) {
                combatModifiers.setTrenchModifier(2);
                combatModifiers.setTrench(true);
            }
            if (getObject().getHexLayer().getHexes().get(target.getHexLocation()).isSandBags()) {
                combatModifiers.setSandBagsModifier(2);
                combatModifiers.setSandBags(true);
            }
            if (getObject().getHexLayer().getHexes().get(target.getHexLocation()).isFoxholes()) {
                combatModifiers.setFoxholesModifier(1);
                combatModifiers.setFoxholes(true);
            }
            if (getObject().getHexLayer().getHexes().get(target.getHexLocation()).isBunker()) {
                combatModifiers.setBunkerModifier(3);
                combatModifiers.setBunker(true);
            }
            // The leader modifier is subtracted in the total below, so a leader offsets terrain.
            combatModifiers.setLeaderModifier(AIStack.getLeaderModifierForOpportunityFire());

            combatModifiers = getObject().getHexLayer().getLineOfSight().checkLOSModifiers(combatModifiers, false);
            // Example: a woods hex with a trench, no LOS modifiers and a leader modifier of 1
            // gives 2 + 2 - 1 = 3.
            modifiersTotal = combatModifiers.getCropsLOS() + combatModifiers.getWallLOS() + combatModifiers.getWoodsModifier() + combatModifiers.getSmokeLOSModifier() + combatModifiers.getBuildingModifier() + combatModifiers.getTrenchModifier() + combatModifiers.getHaystackLOS() + combatModifiers.getOrchardLOS() + combatModifiers.getSandBagsModifier() + combatModifiers.getFoxholesModifier()+combatModifiers.getBunkerModifier()
                - combatModifiers.getLeaderModifier();

            // Each band is set only when the stack's opportunity APFP exceeds that band's lower
            // threshold (0, 4, 10, 18, 28, 40), and the dice target rises by one per band before
            // the modifier total is taken off. Continuing the example with 12 APFP, bands 1to4,
            // 5to10 and 11to18 are set from getDiceProbability(3), (4) and (5), each divided by
            // 100.
            if (AIStack.getStackOpportunityAPFP(range) > 0) {
                aiAttackProbabilities.setAPFP1to4(AIHelper.getDiceProbability(6 - Math.round(modifiersTotal)) / 100f);
            }
            if (AIStack.getStackOpportunityAPFP(range) > 4) {
                aiAttackProbabilities.setAPFP5to10(AIHelper.getDiceProbability(7 - Math.round(modifiersTotal)) / 100f);
            }
            if (AIStack.getStackOpportunityAPFP(range) > 10) {
                aiAttackProbabilities.setAPFP11to18(AIHelper.getDiceProbability(8 - Math.round(modifiersTotal)) / 100f);
            }
            if (AIStack.getStackOpportunityAPFP(range) > 18) {
                aiAttackProbabilities.setAPFP19to28(AIHelper.getDiceProbability(9 - Math.round(modifiersTotal)) / 100f);
            }
            if (AIStack.getStackOpportunityAPFP(range) > 28) {
                aiAttackProbabilities.setAPFP29to40(AIHelper.getDiceProbability(10 - Math.round(modifiersTotal)) / 100f);
            }
            if (AIStack.getStackOpportunityAPFP(range) > 40) {
                aiAttackProbabilities.setAPFP41orMore(AIHelper.getDiceProbability(11 - Math.round(modifiersTotal)) / 100f);
            }

            // Example: 6 APFP out of an enemy total of 24 gives 0.25. With an enemy total of 0 the
            // float division gives infinity or NaN instead of throwing.
            target.setThreatAssessment((float) target.getTargetAPFPValue() / (float) enemyTotalAPFP);
        }
        return aiAttackProbabilities;
    }

    /**
     * For every given hex, adds the infantry stack's potential APFP and both vehicle slots' APFP,
     * all taken at range 1, so the total does not depend on any firer's distance.
     */
    private int getEnemyTotalAPFP(HashSet<String> occupiedHexes, Nationality enemyNationality) {
        int enemyTotalAPFP = 0;
        for (String hex : occupiedHexes) {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hex, enemyNationality);
            if (vStack.hasInfantry()) {
                enemyTotalAPFP += vStack.getInfantryStack().getStackPotentialAPFP(1f);
            }
            if (vStack.hasVehicle(0)) {
                enemyTotalAPFP += vStack.getVehicleStack(0).getStackAPFP(1f);
            }
            if (vStack.hasVehicle(1)) {
                enemyTotalAPFP += vStack.getVehicleStack(1).getStackAPFP(1f);
            }
        }
        return enemyTotalAPFP;
    }

    /**
     * Clears every selection first, then selects each unfired unit whose range reaches, plus its
     * support weapon if that also reaches. The result is the selected units' share of the stack's
     * APFP, with fired or out-of-range units counted as unused. Example: 12 selected and 4 unused
     * gives 0.75, which is not above isFireGoal's 0.75 cutoff. A stack totalling 0 APFP gives 0/0,
     * which is NaN and also fails that cutoff.
     */
    private float selectAllUnitsInStack(UnitStack AIStack, float range) {
        for (Unit unit : AIStack.getUnits().values()) {
            unit.setSelected(false);
            if (unit.hasSupportWeapon()) {
                unit.getSupportWeapon().setSelected(false);
            }
        }
        float APFPUsed = 0f;
        float APFPUnused = 0f;
        for (Unit unit : AIStack.getUnits().values()) {
            if (!unit.isFired() && unit.getRange() >= range) {
                unit.setSelected(true);
                if (unit.hasSupportWeapon() && unit.getSupportWeapon().getRange() >= range) {
                    unit.getSupportWeapon().setSelected(true);
                }
                APFPUsed += unit.getUnitAPFP();
            } else {
                APFPUnused += unit.getUnitAPFP();
            }
        }
        float percentageAPFPUsed = APFPUsed / (APFPUnused + APFPUsed);
        return percentageAPFPUsed;
    }

    private void deselectAllUnitsInStack(UnitStack AIStack) {
        for (Unit unit : AIStack.getUnits().values()) {
            unit.setSelected(false);
            if (unit.hasSupportWeapon()) {
                unit.getSupportWeapon().setSelected(false);
            }
        }
    }

    /**
     * Returns the first target in the manager's order marked as anti-personnel, or null when there
     * is none.
     */
    private Target getAPTFTarget(TargetManager targetManager) {
        Target target = null;
        if (targetManager.getTargetCount() > 0) {
            for (int i = 0; i < targetManager.getTargetCount(); i++) {
                if (targetManager.getTarget(i).isAPTarget()) {
                    target = targetManager.getTarget(i);
                    break;
                }
            }
        }
        return target;
    }

    /**
     * Writes four status flags from the live board, then lets the planner choose among fire,
     * retreat, move and fire-or-move from the stack's full status. in_cover looks at the firing
     * stack's own hex, not the target's. has_target is always true when called from
     * findFirePhaseTarget, which skips null targets first. The chosen goal is stored as the
     * stack's turn goal before the result is returned.
     */
    private boolean isFireGoal(BaseStack stack, float percentageAPFPUsed, Target target) {
        Hex hex = getObject().getHexLayer().getHexes().get(stack.getHexLocation());

        if (stack.hasUnitsAvailableToFire()) stack.getStackStatus().setStatus("can_fire", true);
        else stack.getStackStatus().setStatus("can_fire", false);
        if (hex.isBuilding() || hex.isOrchard() || hex.isWoods() || hex.isTrench() || hex.isSandBags() || hex.isFoxholes() || hex.isBunker()) {
            stack.getStackStatus().setStatus("in_cover", true);
        } else {
            stack.getStackStatus().setStatus("in_cover", false);
        }
        if (target != null) stack.getStackStatus().setStatus("has_target", true);
        else stack.getStackStatus().setStatus("has_target", false);
        if (percentageAPFPUsed > 0.75) stack.getStackStatus().setStatus("can_use_max_apfp", true);
        else stack.getStackStatus().setStatus("can_use_max_apfp", false);
        Goals goals = new Goals();
        ASGPlanner asgPlanner = new ASGPlanner();
        asgPlanner.setState(stack.getStackStatus().getCurrentStatus());
        asgPlanner.addGoal(goals.getFire());
        asgPlanner.addGoal(goals.getRetreat());
        asgPlanner.addGoal(goals.getMove());
        asgPlanner.addGoal(goals.getFireOrMove());
        GPlan plan = asgPlanner.plan();
        stack.getStackStatus().setTurnGoal(plan.getGoal());
        if (stack.getStackStatus().getTurnGoal().equals(goals.getFireOrMove()) || stack.getStackStatus().getTurnGoal().equals(goals.getFire())) {
            return true;
        } else {
            return false;
        }
    }
}
