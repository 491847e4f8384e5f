/*
 * Chooses, during the fire phase, one AI vehicle stack and one enemy infantry target that carries
 * anti-tank firepower at its range, as a leaf of a gdx-ai behaviour tree over the StateEngine.
 * execute runs findFirePhaseTarget, which stores the chosen target and firing stack on the
 * StateEngine as its AI target and current stack, then highlights both hexes in the HUD, or fails
 * when no target was found. AIFireAssessment scores each candidate as its share of the enemy's
 * total APFP, from getEnemyTotalAPFP, times the hit probability of the highest APFP band the
 * vehicle stack fills. buildListOfAvailableAFV, selectPassengers and getLeaderModifier supply the
 * stacks, their passengers and any passenger leader modifier.
 */
package com.norroren.valorandvictory.AITasks.FirePhase;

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
 * The class has no fields, so all working state lives on the StateEngine from getObject(), and
 * each run reads the current board and player alignment afresh.
 */
public class FindAFVWithInfantryCarryingATSupportWeapons extends LeafTask<StateEngine> {
    @Override
    public Status execute() {

        // findFirePhaseTarget overwrites both the AI target and the current stack, so a failed
        // search leaves the current stack null as well as the target.
        findFirePhaseTarget();
        if (getObject().getAITarget()==null) { //did not find target
            return Status.FAILED;
        }
        // A non-null target means stackToFire was set too, so getCurrentStack() below is the stack
        // chosen to fire; the target hex is highlighted before the firing stack's hex.
        Hex hex = getObject().getHexLayer().getHexes().get(getObject().getAITarget().getHexLocation());
        getObject().getHudUI().getStackSelection().showTarget(hex);
        hex = getObject().getHexLayer().getHexes().get(getObject().getCurrentStack().getHexLocation());
        getObject().getHudUI().getStackSelection().showSelection(hex);
        return Status.SUCCEEDED;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        // Returns this instance and leaves the given task unfilled; the class keeps no fields that
        // would need copying.
        return this;
    }

    /**
     * Picks a firing stack and target in two nested loops, first over the AI's vehicle stacks and
     * then over enemy-occupied hexes, keeping the best-scored target. The first vehicle stack that
     * ends its hex loop with any target fires, and the search stops there.
     */
    public void findFirePhaseTarget() {

        ArrayList<VehicleStack> vehicleStacks;
        AIAttackProbabilities aiAttackProbabilities;
        vehicleStacks = buildListOfAvailableAFV();
        VehicleStack stackToFire = null;
        Target	enemyTargetFireOn = null;
        // Cleared up front so a search that finds nothing leaves no target from an earlier run.
        getObject().setAITarget(null);
        HashSet<String> enemyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());
        // Total APFP of every enemy stack, used as the denominator of each target's threat share.
        int	enemyTotalAPFP = getEnemyTotalAPFP(enemyOccupiedHexes, getObject().getCurrentPlayerAlignment().getEnemy());
        // threatAssessment holds the best score so far and fireCriteria the probability behind it;
        // both start at zero so the first positive score wins. They are not reset per vehicle
        // stack, which does not matter because the loop stops at the first stack that finds a
        // target.
        float threatAssessment = 0f, fireCriteria = 00f;
        // One manager is reused for every stack and hex; getAPTFTarget reads whatever
        // findTargetsInHex last loaded for this stack and hex.
        TargetManager targetManager = new TargetManager(getObject());

        Target target = null;
        // The stacks come from a HashSet walk, so when several could fire, the one tried first
        // follows that set's iteration order.
        for (VehicleStack vehicleStack: vehicleStacks) {
            if (vehicleStack.hasUnitsAvailableToFire()) {
                // The top vehicle and any carried passengers are marked selected before targets in
                // the enemy hexes are looked up.
                vehicleStack.getTopVehicleInStack().setSelected(true);
                selectPassengers(vehicleStack);
                for (String hexlocation : enemyOccupiedHexes) {
                    targetManager.findTargetsInHex(vehicleStack, hexlocation);
                    // Only the first AP target the manager lists for this hex is scored; any
                    // others in the same hex are skipped.
                    target = getAPTFTarget(targetManager);
                    if (target != null) {
                        float attackRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get(vehicleStack.getHexLocation()), getObject().getHexLayer().getHexes().get(target.getHexLocation()));
                        if (target.isInfantryStack() && target.getInfantryStack().hasATFP(attackRange)) { //only infantry carrying ATFP will pursue AFV
                            Target potentialEnemyTarget = target;
                            // Also rewrites the target's threat share, which the comparisons below
                            // read through getThreatAssessment.
                            aiAttackProbabilities = AIFireAssessment(vehicleStack, target, enemyTotalAPFP);
                            // Bands are checked from the largest APFP down and only the highest
                            // non-zero one is scored. A candidate replaces the current choice only
                            // if threat times probability beats the best score and its probability
                            // beats fireCriteria. Example: a first target with threat 0.5 and
                            // probability 0.42 scores 0.21; a second with threat 0.8 and
                            // probability 0.28 scores 0.224 but is rejected, since 0.28 is below
                            // 0.42.
                            if (aiAttackProbabilities.getAPFP41orMore() > 0.0f) {
                                if ((potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP41orMore()) > threatAssessment && aiAttackProbabilities.getAPFP41orMore() > fireCriteria) {
                                    threatAssessment = potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP41orMore();
                                    enemyTargetFireOn = potentialEnemyTarget;
                                    fireCriteria = aiAttackProbabilities.getAPFP41orMore();
                                }
                            } else if (aiAttackProbabilities.getAPFP29to40() > 0.0f) {
                                if ((potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP29to40()) > threatAssessment) { //check to see if target is better than previous looked at
                                    if (aiAttackProbabilities.getAPFP29to40() > fireCriteria) {
                                        threatAssessment = potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP29to40();
                                        enemyTargetFireOn = potentialEnemyTarget;
                                        fireCriteria = aiAttackProbabilities.getAPFP29to40();
                                    }
                                }
                            } else if (aiAttackProbabilities.getAPFP19to28() > 0.0f) {
                                if ((potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP19to28()) > threatAssessment) { //check to see if target is better than previous looked at
                                    if (aiAttackProbabilities.getAPFP19to28() > fireCriteria) {
                                        threatAssessment = potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP19to28();
                                        enemyTargetFireOn = potentialEnemyTarget;
                                        fireCriteria = aiAttackProbabilities.getAPFP19to28();
                                    }
                                }
                            } else if (aiAttackProbabilities.getAPFP11to18() > 0.0f) {
                                if ((potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP11to18()) > threatAssessment) { //check to see if target is better than previous looked at
                                    if (aiAttackProbabilities.getAPFP11to18() > fireCriteria) {
                                        threatAssessment = potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP11to18();
                                        enemyTargetFireOn = potentialEnemyTarget;
                                        fireCriteria = aiAttackProbabilities.getAPFP11to18();
                                    }
                                }
                            } else if (aiAttackProbabilities.getAPFP5to10() > 0.0f) {
                                if ((potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP5to10()) > threatAssessment) { //check to see if target is better than previous looked at
                                    if (aiAttackProbabilities.getAPFP5to10() > fireCriteria) {
                                        threatAssessment = potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP5to10();
                                        enemyTargetFireOn = potentialEnemyTarget;
                                        fireCriteria = aiAttackProbabilities.getAPFP5to10();
                                    }
                                }
                            } else if (potentialEnemyTarget.getThreatAssessment() > 0f) {
                                if ((potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP1to4()) > threatAssessment && aiAttackProbabilities.getAPFP1to4() > fireCriteria) {
                                    threatAssessment = potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP1to4();
                                    enemyTargetFireOn = potentialEnemyTarget;
                                    fireCriteria = aiAttackProbabilities.getAPFP1to4();
                                }
                            }
                        }
                    }
                }
            }
            // Checked after each stack's hex loop: the first stack with a chosen target becomes
            // the firing stack and has its contents hidden, and later stacks are not examined.
            if (enemyTargetFireOn != null) {
                stackToFire = vehicleStack;
                vehicleStack.hideContentsOfStack();
                break;
            }
        }
        // Both are written even when nothing was found, leaving each null.
        getObject().setAITarget(enemyTargetFireOn);
        getObject().setCurrentStack(stackToFire);
    }
    
    /**
     * Returns the new AIAttackProbabilities untouched unless the stack can reach the target. It
     * also rewrites the target's threat share, setting it to zero first so an unreachable target
     * scores nothing.
     */
    private AIAttackProbabilities AIFireAssessment(VehicleStack AIStack, Target target, int enemyTotalAPFP) {
        CombatModifiers combatModifiers = new CombatModifiers();
        float modifiersTotal = 0f;
        AIAttackProbabilities aiAttackProbabilities = new AIAttackProbabilities();
        target.setThreatAssessment(0f);
        float attackRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()), getObject().getHexLayer().getHexes().get(target.getHexLocation()));
        // Scoring needs four things: the hex range is within the stack's fire range, every
        // available unit reaches that range, some unit can still fire, and the line-of-sight check
        // between the two hexes passes.
        if ((attackRange <= AIStack.getStackFireRange()) && AIStack.areAllAvailiableUnitsInRange(attackRange) && AIStack.hasUnitsAvailableToFire()
                && getObject().getHexLayer().getLineOfSight().checkLOS(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()), getObject().getHexLayer().getHexes().get(target.getHexLocation()))) {

            // Terrain of the target hex: building and woods add to the value already held, while
            // trench, sandbags, foxholes and bunker set a fixed value.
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
            // A passenger leader lowers the total, since this value is subtracted in the sum
            // below.
            combatModifiers.setLeaderModifier(getLeaderModifier(AIStack));
            // The returned object replaces the local one, and its crops, wall and smoke values
            // enter the sum with the terrain and leader terms.
            combatModifiers = getObject().getHexLayer().getLineOfSight().checkLOSModifiers(combatModifiers, false);
            modifiersTotal = combatModifiers.getCropsLOS() + combatModifiers.getWallLOS() + combatModifiers.getTrenchModifier()
                    + combatModifiers.getSandBagsModifier() + combatModifiers.getFoxholesModifier() + combatModifiers.getBunkerModifier()
                    + combatModifiers.getWoodsModifier() + combatModifiers.getSmokeLOSModifier() + combatModifiers.getBuildingModifier()
                    - combatModifiers.getLeaderModifier();

            // Each band is filled once the stack's APFP passes that band's lower bound, so bigger
            // stacks fill several bands. Each step up adds one to the base number. For example,
            // APFP 20 with woods 2, trench 2 and leader 1 gives a modifier total of 3. That yields
            // target numbers 3, 4, 5 and 6 for bands 1-4 through 19-28. An APFP of 0 fills
            // no band.
            if (AIStack.getStackAPFP(attackRange) > 0) {
                // Math.round turns the float total into an int before it is taken from the base
                // number of each band.
                aiAttackProbabilities.setAPFP1to4(AIHelper.getDiceProbability(6 - Math.round(modifiersTotal)));
            }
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
            // The threat share is this target's APFP over the enemy total, for example 12 of 48
            // gives 0.25. Because the numerator is a float, a total of 0 gives infinity or NaN
            // rather than an exception.
            target.setThreatAssessment(1f * target.getTargetAPFPValue() / enemyTotalAPFP);
        }
        return aiAttackProbabilities;
    }

    /**
     * Sums the potential APFP, called with 1f, of the infantry stack and of vehicle stacks 0 and 1
     * at each enemy-occupied hex. The total is the same for every target in one search, so the
     * caller computes it once.
     */
    private int getEnemyTotalAPFP(HashSet<String> occupiedHexes, Nationality enemyNationality) {
        VirtualStack vStack;
        int enemyTotalAPFP = 0;
        for (String hex: occupiedHexes) {
            vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hex, enemyNationality);
            if (vStack.hasInfantry()) {
                enemyTotalAPFP += vStack.getInfantryStack().getStackPotentialAPFP(1f);
            }
            if (vStack.hasVehicle(0)) {
                enemyTotalAPFP += vStack.getVehicleStack(0).getStackPotentialAPFP(1f);
            }
            if (vStack.hasVehicle(1)) {
                enemyTotalAPFP += vStack.getVehicleStack(1).getStackPotentialAPFP(1f);
            }
        }
        return enemyTotalAPFP;
    }

    /**
     * Walks the manager's targets in index order and returns the first marked as an AP target, or
     * null when none is or the list is empty.
     */
    private Target getAPTFTarget(TargetManager targetManager) {
        Target target = null;
        if (targetManager.getTargetCount()>0) {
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
     * Gathers the vehicle stacks in slots 0 and 1 of each hex the AI nationality occupies; hexes
     * without vehicles add nothing.
     */
    private ArrayList<VehicleStack> buildListOfAvailableAFV() {
        ArrayList<VehicleStack> vehicleStacks = new ArrayList<>();
        VirtualStack vStack;
        HashSet<String> friendlyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getAINationality());
        for (String hexlocation : friendlyOccupiedHexes) {
            vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            if (vStack.hasVehicles()) {
                if (vStack.hasVehicle(0)) {
                    vehicleStacks.add(vStack.getVehicleStack(0));
                }
                if (vStack.hasVehicle(1)) {
                    vehicleStacks.add(vStack.getVehicleStack(1));
                }
            }
        }
        return vehicleStacks;
    }

    /**
     * Only transport stacks with passengers are touched; the top vehicle is cast to TransportUnit,
     * so isTransportStack must imply that type.
     */
    private void selectPassengers(VehicleStack vehicleStack) {
        if (vehicleStack.isTransportStack() && vehicleStack.hasPassengers()) {
            TransportUnit transport = (TransportUnit)vehicleStack.getTopVehicleInStack();
            transport.selectAllPassengers();
        }
    }

    /**
     * Same check and cast as selectPassengers; a plain vehicle stack or an empty transport gives
     * 0, which leaves the modifier total unchanged.
     */
    private int getLeaderModifier(VehicleStack vehicleStack) {
        if (vehicleStack.isTransportStack() && vehicleStack.hasPassengers()) {
            TransportUnit transport = (TransportUnit)vehicleStack.getTopVehicleInStack();
            return transport.getPassengerLeaderModifier();
        }
        return 0;
    }

}
