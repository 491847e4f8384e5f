/*
 * Behaviour-tree leaf that picks one friendly vehicle stack and one infantry target with AT
 * firepower at that range, then stores both on the shared StateEngine as the AI target and the
 * current stack. execute calls findFirePhaseTarget. That method walks each stack from
 * buildListOfAvailableAFV across the hexes from getOccupiedHexes, takes the first AP target in
 * each hex and scores it with AIFireAssessment. AIFireAssessment turns terrain, LOS and leader
 * modifiers into dice probabilities for each APFP band. It also writes a threat weight onto the
 * target, which the caller reads back. The task succeeds only when a target was stored, and it
 * then moves the HUD target and selection markers.
 */
package com.norroren.valorandvictory.AITasks.DefensiveFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIAttackProbabilities;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Combat.CombatModifiers;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.Targets.Target;
import com.norroren.valorandvictory.Units.Targets.TargetManager;
import com.norroren.valorandvictory.Units.TransportUnit;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * FindAFVWithInfantryCarryingATSupportWeapons: Evaluates if a friendly AFV stack has an enemy infantry target with
 *         AT FP within range and LOS. Sets the AI target and the current stack to the chosen target and firing stack.
 */
public class FindAFVWithInfantryCarryingATSupportWeapons extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        // findFirePhaseTarget always clears and then sets the AI target and the current stack, so
        // this null check reads the result of this call, not a stale one.
        findFirePhaseTarget();
        if (getObject().getAITarget() == null) return Status.FAILED;

        //adjusting start and target indicators
        Hex target = getObject().getHexLayer().getHexes().get(getObject().getAITarget().getHexLocation());
        // The target's hex is marked as the target and the firing stack's hex as the selection;
        // the current stack is non-null here because a target is only kept together with the stack
        // that found it.
        getObject().getHudUI().getStackSelection().showTarget(target);
        target = getObject().getHexLayer().getHexes().get(getObject().getCurrentStack().getHexLocation());
        getObject().getHudUI().getStackSelection().showSelection(target);
        return Status.SUCCEEDED;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        // The class holds no fields of its own, so nothing is copied and this instance is
        // returned.
        return this;
    }

    /**
     * findFirePhaseTarget() looks for enemy infantry targets with AT FP at the range from each available AFV stack,
     * checks LOS and the odds of firing, and sets the AI target and the firing stack.
     */
    public void findFirePhaseTarget() {
        // The list order follows HashSet iteration, which Java leaves unspecified, and that order
        // decides which stack is tried first.
        ArrayList<VehicleStack> vehicleStacks = buildListOfAvailableAFV();
        getObject().setAITarget(null);
        // The hexes scanned are those getOccupiedHexes returns for the current player alignment;
        // the same set feeds both the APFP total and the search made for each stack.
        HashSet<String> enemyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
        // This is the denominator for each target's threat weight: the summed potential APFP of
        // the current alignment's enemy in those hexes.
        int TotalAPFP = getEnemyTotalAPFP(enemyOccupiedHexes, getObject().getCurrentPlayerAlignment().getEnemy());
        // fireCriteria and threatAssessment hold the raw probability and the
        // probability-times-threat of the best pick so far; both start at 0, so a candidate needs
        // a positive score on each to be taken.
        float fireCriteria = 0;
        Target potentialEnemyTarget;
        TargetManager targetManager = new TargetManager(getObject());
        Target target = null, enemyTargetFireOn = null;
        VehicleStack stackToFire = null;
        float threatAssessment = 0;
        // Stacks are tried in list order and the loop stops at the first stack that ends up with a
        // pick, so a later stack with better odds is never compared against it.
        for (VehicleStack vehicleStack : vehicleStacks) {
            if (vehicleStack.hasUnitsAvailableToFire()){
                // The top vehicle and, for a transport, its passengers are marked selected before
                // the hex scan; only the stack that ends up firing gets hideContentsOfStack.
                vehicleStack.getTopVehicleInStack().setSelected(true);
                selectPassengers(vehicleStack);
                for (String hexlocation : enemyOccupiedHexes) {
                    targetManager.findTargetsInHex(vehicleStack, hexlocation);
                    // Only the first target flagged as AP in this hex is considered.
                    target = getAPTFTarget(targetManager);
                    if (target != null) {
                        float attackRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get(vehicleStack.getHexLocation()), getObject().getHexLayer().getHexes().get(target.getHexLocation()));
                        // Only infantry targets that have AT firepower at the measured range go on
                        // to scoring.
                        if (target.isInfantryStack() && target.getInfantryStack().hasATFP(attackRange)) {
                            potentialEnemyTarget = target;
                            // AIFireAssessment rewrites the target's threat weight, which the next
                            // lines read, so it must run first.
                            AIAttackProbabilities aiAttackProbabilities = AIFireAssessment(vehicleStack, target, TotalAPFP);
                            // Bands are tested from the strongest down; the first nonzero band is
                            // the only one used for this target, and continue skips the rest. A
                            // candidate replaces the pick only if it beats both the weighted
                            // threat and the raw probability. For example, with a pick at
                            // probability 0.5 and threat 0.3 (weighted 0.15), a target at
                            // probability 0.4 and threat 0.6 (weighted 0.24) is still rejected,
                            // because 0.4 is not above 0.5.
                            if (aiAttackProbabilities.getAPFP41orMore() > 0) {
                                if (aiAttackProbabilities.getAPFP41orMore() * potentialEnemyTarget.getThreatAssessment() > threatAssessment && aiAttackProbabilities.getAPFP41orMore() > fireCriteria) {
                                    threatAssessment = aiAttackProbabilities.getAPFP41orMore() * potentialEnemyTarget.getThreatAssessment();
                                    enemyTargetFireOn = potentialEnemyTarget;
                                    fireCriteria = aiAttackProbabilities.getAPFP41orMore();
                                }
                                continue;
                            }
                            if (aiAttackProbabilities.getAPFP29to40() > 0) {
                                if (aiAttackProbabilities.getAPFP29to40() * potentialEnemyTarget.getThreatAssessment() > threatAssessment && aiAttackProbabilities.getAPFP29to40() > fireCriteria) {
                                    threatAssessment = aiAttackProbabilities.getAPFP29to40() * potentialEnemyTarget.getThreatAssessment();
                                    enemyTargetFireOn = potentialEnemyTarget;
                                    fireCriteria = aiAttackProbabilities.getAPFP29to40();
                                }
                                continue;
                            }
                            if (aiAttackProbabilities.getAPFP19to28() > 0) {
                                if (aiAttackProbabilities.getAPFP19to28() * potentialEnemyTarget.getThreatAssessment() > threatAssessment && aiAttackProbabilities.getAPFP19to28() > fireCriteria) {
                                    threatAssessment = aiAttackProbabilities.getAPFP19to28() * potentialEnemyTarget.getThreatAssessment();
                                    enemyTargetFireOn = potentialEnemyTarget;
                                    fireCriteria = aiAttackProbabilities.getAPFP19to28();
                                }
                                continue;
                            }
                            if (aiAttackProbabilities.getAPFP11to18() > 0) {
                                if (aiAttackProbabilities.getAPFP11to18() * potentialEnemyTarget.getThreatAssessment() > threatAssessment && aiAttackProbabilities.getAPFP11to18() > fireCriteria) {
                                    threatAssessment = aiAttackProbabilities.getAPFP11to18() * potentialEnemyTarget.getThreatAssessment();
                                    enemyTargetFireOn = potentialEnemyTarget;
                                    fireCriteria = aiAttackProbabilities.getAPFP11to18();
                                }
                                continue;
                            }
                            if (aiAttackProbabilities.getAPFP5to10() > 0) {
                                if (aiAttackProbabilities.getAPFP5to10() * potentialEnemyTarget.getThreatAssessment() > threatAssessment && aiAttackProbabilities.getAPFP5to10() > fireCriteria) {
                                    threatAssessment = aiAttackProbabilities.getAPFP5to10() * potentialEnemyTarget.getThreatAssessment();
                                    enemyTargetFireOn = potentialEnemyTarget;
                                    fireCriteria = aiAttackProbabilities.getAPFP5to10();
                                }
                                continue;
                            }
                            // In the lowest band the weighted threat is compared as in the others.
                            // Threat above zero is needed, and AIFireAssessment sets it only once
                            // range, availability and LOS all pass, so an unreachable target is
                            // never picked here.
                            if (potentialEnemyTarget.getThreatAssessment() > 0) {
                                if (aiAttackProbabilities.getAPFP1to4() * potentialEnemyTarget.getThreatAssessment() > threatAssessment && aiAttackProbabilities.getAPFP1to4() > fireCriteria) {
                                    threatAssessment = potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP1to4();
                                    enemyTargetFireOn = potentialEnemyTarget;
                                    fireCriteria = aiAttackProbabilities.getAPFP1to4();
                                }
                            }
                        }
                    }
                }
            }
            // This is checked after every stack, including stacks with no available units; once a
            // pick exists, this stack becomes the firing stack, its contents are hidden and the
            // loop ends.
            if (enemyTargetFireOn != null) {
                stackToFire = vehicleStack;
                vehicleStack.hideContentsOfStack();
                break;
            }
        }
        // Both values are stored even when null, which clears any earlier AI target and current
        // stack.
        getObject().setAITarget(enemyTargetFireOn);
        getObject().setCurrentStack(stackToFire);
    }


    /**
     * Builds the band probabilities for AIStack firing at target; only the bands that the stack's
     * APFP at this range reaches are set, and nothing is set unless range, availability and LOS
     * all pass.
     */
    private AIAttackProbabilities AIFireAssessment(VehicleStack AIStack, Target target, int enemyTotalAPFP) {
        CombatModifiers combatModifiers = new CombatModifiers();
        float modifiersTotal = 0;
        AIAttackProbabilities aiAttackProbabilities = new AIAttackProbabilities();


        // Reset first, so a target that fails range, availability or LOS keeps a threat of 0 and
        // cannot pass the lowest-band check in the caller.
        target.setThreatAssessment(0);
        float attackRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get((AIStack.getHexLocation())), getObject().getHexLayer().getHexes().get(target.getHexLocation()));
        // The range must be within the stack's fire range, and every available unit in the stack
        // must also reach it.
        if (attackRange <= AIStack.getStackFireRange() && AIStack.areAllAvailiableUnitsInRange(attackRange)) {

            if (AIStack.hasUnitsAvailableToFire()) {
                if (getObject().getHexLayer().getLineOfSight().checkLOS(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()), getObject().getHexLayer().getHexes().get(target.getHexLocation()))) {
                    // Building and woods add to whatever the new CombatModifiers already holds,
                    // while trench, sandbags, foxholes and bunker set fixed values of 2, 2, 1 and
                    // 3.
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
                    combatModifiers.setLeaderModifier(getLeaderModifier(AIStack));
                    // The returned object replaces the local one, so its crops, wall and smoke LOS
                    // values are the ones summed below.
                    combatModifiers = getObject().getHexLayer().getLineOfSight().checkLOSModifiers(combatModifiers, false);

                    // Cover and LOS modifiers add up, and the passenger leader modifier is
                    // subtracted; for example, woods (2) plus foxholes (1) with a leader of 1 and
                    // no LOS modifiers gives 2.
                    modifiersTotal = combatModifiers.getCropsLOS() + combatModifiers.getWallLOS() + combatModifiers.getTrenchModifier() + combatModifiers.getSandBagsModifier() + combatModifiers.getFoxholesModifier() + combatModifiers.getBunkerModifier() + combatModifiers.getWoodsModifier() + combatModifiers.getSmokeLOSModifier() + combatModifiers.getBuildingModifier() - combatModifiers.getLeaderModifier();

                    // Each APFP threshold passed (above 0, 4, 10, 18, 28 and 40) fills one more
                    // band, with a base number rising from 6 to 11 minus the rounded modifier
                    // total. With a total of 2 and an APFP of 12, bands 1to4, 5to10 and 11to18 get
                    // getDiceProbability(4), (5) and (6), and the higher bands are left untouched.
                    if (AIStack.getStackAPFP(attackRange) > 0)
                        aiAttackProbabilities.setAPFP1to4(AIHelper.getDiceProbability(6 - Math.round(modifiersTotal)));

                    if (AIStack.getStackAPFP(attackRange) > 4) {
                        aiAttackProbabilities.setAPFP5to10(AIHelper.getDiceProbability(7 - Math.round(modifiersTotal)));
                    }
                    if (AIStack.getStackAPFP(attackRange) > 10) {
                        aiAttackProbabilities.setAPFP11to18(AIHelper.getDiceProbability(8 - Math.round(modifiersTotal)));
                    }
                    if (AIStack.getStackAPFP(attackRange) > 18) {
                        aiAttackProbabilities.setAPFP19to28(AIHelper.getDiceProbability(9 - Math.round(modifiersTotal)));
                    }
                    if (AIStack.getStackAPFP(attackRange) > 28) {
                        aiAttackProbabilities.setAPFP29to40(AIHelper.getDiceProbability(10 - Math.round(modifiersTotal)));
                    }
                    if (AIStack.getStackAPFP(attackRange) > 40) {
                        aiAttackProbabilities.setAPFP41orMore(AIHelper.getDiceProbability(11 - Math.round(modifiersTotal)));
                    }
                    // The threat weight is this target's share of the enemy APFP total, computed
                    // in float; for example, 6 out of 24 gives 0.25.
                    target.setThreatAssessment((float)target.getTargetAPFPValue()/enemyTotalAPFP);
                }
            }
        }
        return aiAttackProbabilities;
    }

    /**
     * Sums, for each hex, the potential APFP at range 1.0 of the infantry stack and of up to two
     * vehicle stacks of enemyNationality.
     */
    private int getEnemyTotalAPFP(HashSet<String> occupiedHexes, Nationality enemyNationality) {
        int enemyTotalAPFP = 0;
        VirtualStack vStack;
        for (String hex: occupiedHexes) {
            vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hex, enemyNationality);
            if (vStack.hasInfantry())
                enemyTotalAPFP += vStack.getInfantryStack().getStackPotentialAPFP(1.0F);
            if (vStack.hasVehicle(0))
                enemyTotalAPFP+= vStack.getVehicleStack(0).getStackPotentialAPFP(1.0F);
            if (vStack.hasVehicle(1))
                enemyTotalAPFP+= vStack.getVehicleStack(1).getStackPotentialAPFP(1.0F);

        }
        return enemyTotalAPFP;
    }

    /**
     * Returns the first target in manager order that is flagged as AP, or null when there is none
     * or the manager holds no targets.
     */
    private Target getAPTFTarget(TargetManager targetManager) {

        Target target = null;
        if (targetManager.getTargetCount() > 0) {
            for (int i = 0; i < targetManager.getTargetCount(); i++) {
                if (targetManager.getTarget(i).isAPTarget()) {
                    target = targetManager.getTarget(i);
                    return target;
                }
            }
        }
        return target;
    }

    /**
     * buildListOfAvailableAFV()  builds a list of the vehicle stacks in hexes occupied by the AI side.
     * @return an ArrayList of AFV stacks (two entries when there are two vehicle stacks in a hex)
     */
    private ArrayList<VehicleStack> buildListOfAvailableAFV() {
        ArrayList<VehicleStack> vehicleStacks = new ArrayList<>();

        // The hexes come from the AI nationality, and each hex's virtual stack is then fetched
        // without a nationality argument.
        HashSet<String> friendlyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getAINationality());
        for (String hexlocation: friendlyOccupiedHexes) {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            if (vStack.hasVehicles()) {
                if (vStack.hasVehicle(0)) vehicleStacks.add(vStack.getVehicleStack(0));
                if (vStack.hasVehicle(1)) vehicleStacks.add(vStack.getVehicleStack(1));
            }
        }
        return vehicleStacks;
    }

    /**
     * selectPassengers() checks vehicleStack to see if there are passengers and if there are sets them to "selected"
     *
     * @param vehicleStack AFV to check
     */
    private void selectPassengers(VehicleStack vehicleStack) {

        if (vehicleStack.isTransportStack()) {
            if (vehicleStack.hasPassengers()) {
                // The cast requires the top vehicle of a transport stack to be a TransportUnit;
                // any other type throws ClassCastException.
                TransportUnit transport = (TransportUnit) vehicleStack.getTopVehicleInStack();
                transport.selectAllPassengers();
            }
        }
    }

    /**
     * Returns the leader modifier of a transport's passengers, or 0 when the stack is not a
     * transport or carries no passengers; AIFireAssessment subtracts it, so a larger value lowers
     * the modifier total.
     */
    private int getLeaderModifier(VehicleStack vehicleStack) {
        int leaderModifier = 0;
        if (vehicleStack.isTransportStack()) {
            if (vehicleStack.hasPassengers()) {
                TransportUnit transport = (TransportUnit) vehicleStack.getTopVehicleInStack();
                leaderModifier = transport.getPassengerLeaderModifier();
            }
        }
        return leaderModifier;
    }
}
