/*
 * Picks a fire-phase shot for the AI: an AI vehicle stack and one enemy anti-personnel target it
 * can hit. execute calls findFirePhaseTarget, which gathers the AI's vehicle stacks and totals the
 * enemy's APFP over the enemy's occupied hexes. For each vehicle stack it then asks TargetManager
 * for the first AP target in every enemy hex. AIFireAssessment turns range, line of sight, terrain
 * and leader modifiers into per-band probabilities and stores a threat share on the target, and
 * the caller keeps the best-scoring target. The chosen target and firing stack are written to the
 * shared StateEngine, and execute reads them back to highlight both hexes on the HUD.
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

public class FindAFVWithInfantryTargetsTask extends LeafTask<StateEngine> {

    /**
     * Succeeds only when findFirePhaseTarget left an AI target. In that case the current stack is
     * non-null too, because both are set from the same loop iteration, so the second hex lookup
     * has a stack location to read.
     */
    @Override
    public Status execute() {
        findFirePhaseTarget();
        if (getObject().getAITarget() == null) {
            return Task.Status.FAILED;
        } else {
            Hex hex = getObject().getHexLayer().getHexes().get(getObject().getAITarget().getHexLocation());
            getObject().getHudUI().getStackSelection().showTarget(hex);
            hex = getObject().getHexLayer().getHexes().get(getObject().getCurrentStack().getHexLocation());
            getObject().getHudUI().getStackSelection().showSelection(hex);
            return Status.SUCCEEDED;
        }
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> object) {
        return this;
    }

    /**
     * Leaves the AI target and current stack set to the first stack that found an acceptable
     * target, or both null. Stacks are taken in HashSet order, so they are not sorted. Stacks
     * after the winning one are never assessed, which makes this a first-fit search over stacks
     * and a best-fit search only over that stack's targets.
     */
    public void findFirePhaseTarget() {
        ArrayList<VehicleStack> vehicleStacks = buildListOfAvailableAFV();
        getObject().setAITarget(null);

        HashSet<String> enemyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());

        // Denominator for each target's threat share in AIFireAssessment. It covers the AP
        // firepower of every enemy stack at once.
        int enemyTotalAPFP = getEnemyTotalAPFP(enemyOccupiedHexes, getObject().getCurrentPlayerAlignment().getEnemy());
        // fireCriteria and threatAssessment hold the best probability and the best score so far.
        // Both start at 0, so a target scoring exactly 0 is never chosen, whether the cause is
        // range, line of sight, a zero probability or a target APFP of 0.
        float fireCriteria = 0.f;
        TargetManager targetManager = new TargetManager(getObject());
        Target target = null;
        Target enemyTargetFireOn = null;
        VehicleStack stackToFire = null;
        float threatAssessment = 0.f;

        for (VehicleStack vehicleStack : vehicleStacks) {
            // Only stacks with a unit free to fire are searched. The top vehicle and any
            // passengers are marked selected before the enemy hexes are scanned.
            if (vehicleStack.hasUnitsAvailableToFire()) {
                vehicleStack.getTopVehicleInStack().setSelected(true);
                selectPassengers(vehicleStack);
                for (String hexlocation : enemyOccupiedHexes) {
                    //attack target
                    targetManager.findTargetsInHex(vehicleStack, hexlocation);
                    // Only the first AP target that TargetManager lists for this hex is
                    // considered; other targets in the same hex are ignored.
                    target = getAPTFTarget(targetManager);
                    if (target != null) {
                        Target potentialEnemyTarget = target;
                        // This call also overwrites the target's threat assessment, which the
                        // comparisons below read, so it must come before them.
                        AIAttackProbabilities aiAttackProbabilities = AIFireAssessment(vehicleStack, target, enemyTotalAPFP);

                        // Bands are read from highest to lowest, and only the highest non-zero
                        // band counts for this target. A new target replaces the best only if both
                        // its score (threat times probability) and its raw probability beat the
                        // best so far. Example: best is 0.3 x 0.5 = 0.15. A new target at 0.4 x
                        // 0.45 = 0.18 is rejected because 0.45 < 0.5.
                        if (aiAttackProbabilities.getAPFP41orMore() > 0.f) {
                            if (potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP41orMore() > threatAssessment
                                    && aiAttackProbabilities.getAPFP41orMore() > fireCriteria) {
                                threatAssessment = potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP41orMore();
                                enemyTargetFireOn = potentialEnemyTarget;
                                fireCriteria = aiAttackProbabilities.getAPFP41orMore();
                            }
                            continue;
                        } else if (aiAttackProbabilities.getAPFP29to40() > 0.f) {
                            if (potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP29to40() > threatAssessment
                                    && aiAttackProbabilities.getAPFP29to40() > fireCriteria) {
                                threatAssessment = potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP29to40();
                                enemyTargetFireOn = potentialEnemyTarget;
                                fireCriteria = aiAttackProbabilities.getAPFP29to40();
                            }
                            continue;
                        } else if (aiAttackProbabilities.getAPFP19to28() > 0.f) {
                            if (potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP19to28() > threatAssessment
                                    && aiAttackProbabilities.getAPFP19to28() > fireCriteria) {
                                threatAssessment = potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP19to28();
                                enemyTargetFireOn = potentialEnemyTarget;
                                fireCriteria = aiAttackProbabilities.getAPFP19to28();
                            }
                            continue;
                        } else if (aiAttackProbabilities.getAPFP11to18() > 0.f) {
                            if (potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP11to18() > threatAssessment
                                    && aiAttackProbabilities.getAPFP11to18() > fireCriteria) {
                                threatAssessment = potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP11to18();
                                enemyTargetFireOn = potentialEnemyTarget;
                                fireCriteria = aiAttackProbabilities.getAPFP11to18();
                            }
                            continue;
                        } else if (aiAttackProbabilities.getAPFP5to10() > 0.f) {
                            if (potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP5to10() > threatAssessment
                                    && aiAttackProbabilities.getAPFP5to10() > fireCriteria) {
                                threatAssessment = potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP5to10();
                                enemyTargetFireOn = potentialEnemyTarget;
                                fireCriteria = aiAttackProbabilities.getAPFP5to10();
                            }
                            continue;
                        } else if (potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP1to4() > threatAssessment
                                && aiAttackProbabilities.getAPFP1to4() > fireCriteria) {
                            // This is reached only when every higher band is 0. A 1-4 probability
                            // of 0 cannot pass the test above, because fireCriteria never drops
                            // below 0.
                            threatAssessment = potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP1to4();
                            enemyTargetFireOn = potentialEnemyTarget;
                            fireCriteria = aiAttackProbabilities.getAPFP1to4();
                        }
                    }
                }
            }

            // Checked after each stack, so the first stack that yields any target becomes the
            // firer and ends the search. Its stack contents are hidden before the loop is left.
            if (enemyTargetFireOn != null) {
                stackToFire = vehicleStack;
                vehicleStack.hideContentsOfStack();
                break;
            }
        }

        // Written unconditionally: with no target, both values become null, which execute reports
        // as FAILED.
        getObject().setAITarget(enemyTargetFireOn);
        getObject().setCurrentStack(stackToFire);
    }

    /**
     * When the target is out of the stack's fire range, not every available unit is in range, no
     * unit can fire or LOS is blocked, the probabilities object is returned with no band set.
     * Otherwise every band that the stack's APFP at this range exceeds is filled, and the target's
     * threat share is set.
     */
    private AIAttackProbabilities AIFireAssessment(VehicleStack AIStack, Target target, int enemyTotalAPFP) {
        CombatModifiers combatModifiers = new CombatModifiers();
        float modifiersTotal = 0.f;
        AIAttackProbabilities aiAttackProbabilities = new AIAttackProbabilities();
        // Reset first so that a target rejected by range or LOS scores 0 in the caller rather than
        // keeping a value from an earlier assessment.
        target.setThreatAssessment(0.f);
        float attackRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()),
                                                getObject().getHexLayer().getHexes().get(target.getHexLocation()));

        if (attackRange <= AIStack.getStackFireRange() && AIStack.areAllAvailiableUnitsInRange(attackRange)) {
            if (AIStack.hasUnitsAvailableToFire() &&
                getObject().getHexLayer().getLineOfSight().checkLOS(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()),
                         getObject().getHexLayer().getHexes().get(target.getHexLocation()))) {

                // Terrain in the target hex adds cover: building 3, woods 2, trench 2, sandbags 2,
                // foxholes 1, bunker 3.
                if (getObject().getHexLayer().getHexes().get(target.getHexLocation()).isBuilding()) {
                    combatModifiers.setBuildingModifier(combatModifiers.getBuildingModifier()+3);
                    combatModifiers.setBuilding(true);
                }
                if (getObject().getHexLayer().getHexes().get(target.getHexLocation()).isWoods()) {
                    combatModifiers.setWoodsModifier(combatModifiers.getWoodsModifier()+2);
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

                // The passenger leader bonus is subtracted from the total below, which raises
                // every band threshold. Example: cover 4 with leader 1 gives a total of 3, so the
                // 1-4 band gets 6 - 3 = 3.
                combatModifiers.setLeaderModifier(getLeaderModifier(AIStack));

                //Check for LOS Modifiers
                combatModifiers = getObject().getHexLayer().getLineOfSight().checkLOSModifiers(combatModifiers,false);

                // Example: woods 2 plus wall 1 with leader modifier 1 gives 2 + 1 - 1 = 2.
                modifiersTotal = (combatModifiers.getCropsLOS() + combatModifiers.getWallLOS() + combatModifiers.getTrenchModifier() +
                                  combatModifiers.getSandBagsModifier() + combatModifiers.getFoxholesModifier() + combatModifiers.getBunkerModifier() +
                                  combatModifiers.getWoodsModifier() + combatModifiers.getSmokeLOSModifier() + combatModifiers.getBuildingModifier() ) - combatModifiers.getLeaderModifier();



                // Each band the stack's APFP exceeds gets a threshold of 6 to 11, minus the
                // rounded modifiers. Example: with APFP 12 and modifiers 4, the 1-4, 5-10 and
                // 11-18 bands get 2, 3 and 4. An APFP of 0 sets no band.
                if (AIStack.getStackAPFP(attackRange) >= 1) {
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

                // The threat share is this target's APFP divided by the enemy total. A target with
                // APFP 6 against an enemy total of 24 gets 0.25, and the float cast keeps this
                // from being integer division.
                target.setThreatAssessment((float) target.getTargetAPFPValue() / enemyTotalAPFP);
            }
        }


        return aiAttackProbabilities;
    }

    /**
     * Sums getStackPotentialAPFP(1.f) over the infantry stack and vehicle slots 0 and 1 of the
     * given nationality's stack in each hex. Every stack gets the same argument, so their totals
     * can be compared.
     */
    private int getEnemyTotalAPFP(HashSet<String> occupiedHexes, Nationality enemyNationality) {
        int enemyTotalAPFP = 0;

        for (String hex : occupiedHexes) {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hex, enemyNationality);

            if (vStack.hasInfantry()) {
                enemyTotalAPFP += vStack.getInfantryStack().getStackPotentialAPFP(1.f);
            }
            if (vStack.hasVehicle(0)) {
                enemyTotalAPFP += vStack.getVehicleStack(0).getStackPotentialAPFP(1.f);
            }

            if (vStack.hasVehicle(1)) {
                enemyTotalAPFP += vStack.getVehicleStack(1).getStackPotentialAPFP(1.f);
            }
        }
        return enemyTotalAPFP;
    }

    /**
     * Returns the first target in TargetManager's current list for which isAPTarget holds, or null
     * when none does or the list is empty.
     */
    private Target getAPTFTarget(TargetManager targetManager) {
        Target target = null;

        if (targetManager.getTargetCount() > 0) {
            for (int i = 0 ; i < targetManager.getTargetCount() ; i++) {
                if (targetManager.getTarget(i).isAPTarget()) {
                    target = targetManager.getTarget(i);
                    break;
                }
            }
        }
        return target;
    }

    /**
     * Collects the vehicle stacks in slots 0 and 1 of every hex the AI nationality occupies. A hex
     * adds up to two stacks, slot 0 first, and the order across hexes follows the HashSet, so it
     * is not fixed.
     */
    private ArrayList<VehicleStack> buildListOfAvailableAFV() {
        ArrayList<VehicleStack> vehicleStacks = new ArrayList<VehicleStack>();

        HashSet<String> friendlyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getAINationality());

        for (String hexlocation : friendlyOccupiedHexes) {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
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
     * The cast to TransportUnit is reached only for transport stacks that carry passengers, so the
     * top vehicle there is expected to be a TransportUnit.
     */
    private void selectPassengers(VehicleStack vehicleStack) {
        if (vehicleStack.isTransportStack() && vehicleStack.hasPassengers()) {
            TransportUnit transport = (TransportUnit)vehicleStack.getTopVehicleInStack();
            transport.selectAllPassengers();
        }
    }

    /**
     * Gives the passengers' leader modifier for a loaded transport and 0 for any other stack.
     * AIFireAssessment subtracts this value from the cover total.
     */
    private int getLeaderModifier(VehicleStack vehicleStack) {
        if (vehicleStack.isTransportStack() && vehicleStack.hasPassengers()) {
            TransportUnit transport = (TransportUnit)vehicleStack.getTopVehicleInStack();
            return transport.getPassengerLeaderModifier();
        }
        return 0;
    }
}
