/*
 * Picks, for the AI's defensive fire, one armoured vehicle stack and one enemy anti-personnel
 * target for it to fire on, then highlights both in the HUD. execute runs findFirePhaseTarget,
 * which gathers the AI's vehicle stacks and sums enemy potential APFP. For each stack in turn it
 * asks a TargetManager for targets in each occupied hex and scores them with AIFireAssessment. The
 * chosen target and firing stack are written to the shared StateEngine as AI target and current
 * stack, which execute then reads. A null target makes the task fail.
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

public class FindAFVWithInfantryTargetsTask extends LeafTask<StateEngine> {
    @Override
    public Status execute() {
        Status status = Status.SUCCEEDED;
        findFirePhaseTarget();
        // findFirePhaseTarget sets the current stack whenever it sets a target, so the else branch
        // can read both without a null check on the stack.
        if(getObject().getAITarget() == null){
            return Status.FAILED;
        }else {
            Hex hex = getObject().getHexLayer().getHexes().get(getObject().getAITarget().getHexLocation());
            getObject().getHudUI().getStackSelection().showTarget(hex);
            hex = getObject().getHexLayer().getHexes().get(getObject().getCurrentStack().getHexLocation());
            getObject().getHudUI().getStackSelection().showSelection(hex);
        }
        return status;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return this;
    }

    /**
     * Scans stacks in list order and stops at the first stack that yields any target, so later
     * stacks are never scored even if they would score higher. Within that stack, the best target
     * over all hexes wins.
     */
    public void findFirePhaseTarget() {
        ArrayList<VehicleStack> vehicleStacks = buildListOfAvailableAFV();
        getObject().setAITarget(null);
        HashSet<String> enemyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
        // Total potential APFP of enemy stacks in the occupied hexes; each target's threat share
        // is taken against this divisor.
        int enemyTotalAPFP = getEnemyTotalAPFP(enemyOccupiedHexes, getObject().getCurrentPlayerAlignment().getEnemy());
        // fireCriteria holds the hit chance of the best pick so far and threatAssessment its
        // weighted score. Both only rise as better targets are found and neither resets between
        // stacks, which has no effect because the loop ends at the first stack with a pick.
        float fireCriteria = 0;
        TargetManager targetManager = new TargetManager(getObject());
        Target target = null;
        Target enemyTargetFireOn = null;
        VehicleStack stackToFire = null;
        float threatAssessment = 0;
        for (VehicleStack vehicleStack : vehicleStacks){
            if(vehicleStack.hasUnitsAvailableToFire()){
                // Marks the top vehicle and any carried passengers as selected before targets are
                // looked up for this stack; a stack that finds nothing stays selected.
                vehicleStack.getTopVehicleInStack().setSelected(true);
                selectPassengers(vehicleStack);
                for (String hexlocation : enemyOccupiedHexes) {
                    targetManager.findTargetsInHex(vehicleStack,hexlocation);
                    // Only the first target flagged as AP in this hex is scored; other targets in
                    // the same hex are passed over.
                    target = getAPTFTarget(targetManager);
                    if(target != null){
                        Target potentialEnemyTarget = target;
                        AIAttackProbabilities aiAttackProbabilities = AIFireAssessment(vehicleStack,target,enemyTotalAPFP);
                        // Only the highest available fire power column is weighed against the best threat so far
                        if(aiAttackProbabilities.getAPFP41orMore() > 0){
                            // A pick must beat the best weighted score and also have a hit chance
                            // at least as high as the best pick so far. Example: the best so far
                            // is threat 0.25 at chance 0.4, a score of 0.1. A target with threat
                            // 0.5 at chance 0.3 scores 0.15 but is rejected, because 0.3 is below
                            // 0.4.
                            if((potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP41orMore()) > threatAssessment && aiAttackProbabilities.getAPFP41orMore() >= fireCriteria){
                                threatAssessment = (potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP41orMore());
                                enemyTargetFireOn = potentialEnemyTarget;
                                fireCriteria = aiAttackProbabilities.getAPFP41orMore();
                            }
                        }else if(aiAttackProbabilities.getAPFP29to40() > 0){
                            if((potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP29to40()) > threatAssessment && aiAttackProbabilities.getAPFP29to40() >= fireCriteria){
                                threatAssessment = (potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP29to40());
                                enemyTargetFireOn = potentialEnemyTarget;
                                fireCriteria = aiAttackProbabilities.getAPFP29to40();
                            }
                        }else if(aiAttackProbabilities.getAPFP19to28() > 0){
                            if((potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP19to28()) > threatAssessment && aiAttackProbabilities.getAPFP19to28() >= fireCriteria){
                                threatAssessment = (potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP19to28());
                                enemyTargetFireOn = potentialEnemyTarget;
                                fireCriteria = aiAttackProbabilities.getAPFP19to28();
                            }
                        }else if(aiAttackProbabilities.getAPFP11to18() > 0){
                            if((potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP11to18()) > threatAssessment && aiAttackProbabilities.getAPFP11to18() >= fireCriteria){
                                threatAssessment = (potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP11to18());
                                enemyTargetFireOn = potentialEnemyTarget;
                                fireCriteria = aiAttackProbabilities.getAPFP11to18();
                            }
                        }else if(aiAttackProbabilities.getAPFP5to10() > 0){
                            if((potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP5to10()) > threatAssessment && aiAttackProbabilities.getAPFP5to10() >= fireCriteria){
                                threatAssessment = (potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP5to10());
                                enemyTargetFireOn = potentialEnemyTarget;
                                fireCriteria = aiAttackProbabilities.getAPFP5to10();
                            }
                        }else if(potentialEnemyTarget.getThreatAssessment() > 0){
                            if((potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP1to4()) > threatAssessment && aiAttackProbabilities.getAPFP1to4() >= fireCriteria){
                                threatAssessment = (potentialEnemyTarget.getThreatAssessment() * aiAttackProbabilities.getAPFP1to4());
                                enemyTargetFireOn = potentialEnemyTarget;
                                fireCriteria = aiAttackProbabilities.getAPFP1to4();
                            }
                        }
                    }
                }
            }
            // Checked after each stack's hex loop: the first stack to find a target becomes the
            // firing stack, its contents are hidden, and no later stack is tried.
            if(enemyTargetFireOn != null){
                stackToFire = vehicleStack;
                vehicleStack.hideContentsOfStack();
                break;
            }
        }
        // Both values are written even when nothing was found, leaving AI target and current stack
        // null so execute reports failure.
        getObject().setAITarget(enemyTargetFireOn);
        getObject().setCurrentStack(stackToFire);
    }

    /**
     * Returns per-column hit chances for this stack firing on the target and, as a side effect,
     * sets the target's threat share. A failed check returns the probabilities object untouched
     * with threat left at 0. The checks are: range beyond the stack's fire range, a unit out of
     * range, no unit able to fire, or no line of sight.
     */
    private AIAttackProbabilities AIFireAssessment(VehicleStack AIStack, Target target, int enemyTotalAPFP) {
        CombatModifiers combatModifiers = new CombatModifiers();
        float modifiersTotal = 0;
        AIAttackProbabilities aiAttackProbabilities = new AIAttackProbabilities();
        target.setThreatAssessment(0);

        // Range in hexes between the firing stack's hex and the target's hex, compared against the
        // stack's fire range and each available unit's range.
        float attackRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()),getObject().getHexLayer().getHexes().get(target.getHexLocation()));

        if(attackRange <= AIStack.getStackFireRange()){
            if(AIStack.areAllAvailiableUnitsInRange(attackRange)){
                if(AIStack.hasUnitsAvailableToFire()) {
                    if (getObject().getHexLayer().getLineOfSight().checkLOS(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()), getObject().getHexLayer().getHexes().get(target.getHexLocation()))) {
                        if(getObject().getHexLayer().getHexes().get(target.getHexLocation()).isBuilding()){
                            // Building and woods add to any value already present, while the other
                            // terrain modifiers overwrite with fixed values. Every one of them
                            // raises the total that each column's dice number is reduced by.
                            combatModifiers.setBuildingModifier(combatModifiers.getBuildingModifier() + 3);
                            combatModifiers.setBuilding(true);
                        }
                        if(getObject().getHexLayer().getHexes().get(target.getHexLocation()).isWoods()){
                            combatModifiers.setWoodsModifier(combatModifiers.getWoodsModifier() + 2);
                            combatModifiers.setWoods(true);
                        }
                        if(getObject().getHexLayer().getHexes().get(target.getHexLocation()).isTrench()){
                            combatModifiers.setTrenchModifier(2);
                            combatModifiers.setTrench(true);
                        }
                        if(getObject().getHexLayer().getHexes().get(target.getHexLocation()).isSandBags()){
                            combatModifiers.setSandBagsModifier(2);
                            combatModifiers.setSandBags(true);
                        }
                        if(getObject().getHexLayer().getHexes().get(target.getHexLocation()).isFoxholes()){
                            combatModifiers.setFoxholesModifier(1);
                            combatModifiers.setFoxholes(true);
                        }
                        if(getObject().getHexLayer().getHexes().get(target.getHexLocation()).isBunker()){
                            combatModifiers.setBunkerModifier(3);
                            combatModifiers.setBunker(true);
                        }
                        if(getObject().getHexLayer().getHexes().get(target.getHexLocation()).isStream()){
                            combatModifiers.setStreamModifier(1);
                            combatModifiers.setStream(true);
                        }
                        combatModifiers.setLeaderModifier(getLeaderModifier(AIStack));
                        // Hands the terrain values to the LOS checker, which returns the modifiers
                        // used below, including the crop, wall and smoke values read in the sum.
                        combatModifiers = getObject().getHexLayer().getLineOfSight().checkLOSModifiers(combatModifiers,false);
                        // Every cover and LOS value makes a hit harder, and the passenger leader
                        // bonus makes it easier. Example: woods 2 plus foxholes 1 minus leader 1
                        // gives 2, so the 1to4 column asks getDiceProbability for 6 − 2 = 4.
                        modifiersTotal = combatModifiers.getCropsLOS() + combatModifiers.getWallLOS() + combatModifiers.getTrenchModifier() + combatModifiers.getSandBagsModifier() + combatModifiers.getFoxholesModifier() +
                                combatModifiers.getBunkerModifier() + combatModifiers.getStreamModifier() + combatModifiers.getWoodsModifier() + combatModifiers.getSmokeLOSModifier() + combatModifiers.getBuildingModifier() - combatModifiers.getLeaderModifier();
                        // Each column is set only when stack APFP exceeds its lower bound, and its
                        // dice value rises by one per column. With APFP 20 and total 4, columns up
                        // to 19to28 are set, and that column uses 9 − 4 = 5. A stack APFP of
                        // exactly 1 sets only the 1to4 column.
                        if(AIStack.getStackAPFP(attackRange) > 0){
                            aiAttackProbabilities.setAPFP1to4(AIHelper.getDiceProbability(6 - Math.round(modifiersTotal)));
                        }
                        if(AIStack.getStackAPFP(attackRange) > 4){
                            aiAttackProbabilities.setAPFP5to10(AIHelper.getDiceProbability(7 - Math.round(modifiersTotal)));
                        }
                        if(AIStack.getStackAPFP(attackRange) > 10){
                            aiAttackProbabilities.setAPFP11to18(AIHelper.getDiceProbability(8 - Math.round(modifiersTotal)));
                        }
                        if(AIStack.getStackAPFP(attackRange) > 18){
                            aiAttackProbabilities.setAPFP19to28(AIHelper.getDiceProbability(9 - Math.round(modifiersTotal)));
                        }
                        if(AIStack.getStackAPFP(attackRange) > 28){
                            aiAttackProbabilities.setAPFP29to40(AIHelper.getDiceProbability(10 - Math.round(modifiersTotal)));
                        }
                        if(AIStack.getStackAPFP(attackRange) > 40){
                            aiAttackProbabilities.setAPFP41orMore(AIHelper.getDiceProbability(11 - Math.round(modifiersTotal)));
                        }
                        // Threat is this target's share of all enemy potential APFP, so 6 of 24
                        // gives 0.25. The cast makes this float division, so a total of 0 yields
                        // Infinity or NaN rather than an exception.
                        target.setThreatAssessment((float) target.getTargetAPFPValue() / enemyTotalAPFP);
                    }
                }
            }
        }
        return aiAttackProbabilities;
    }

    /**
     * Sums potential APFP at range 1 of the infantry stack and both vehicle slots in each given
     * hex, counting only units of the given nationality; an empty set gives 0.
     */
    private int getEnemyTotalAPFP(HashSet<String> occupiedHexes, Nationality enemyNationality) {
        int enemyTotalAPFP = 0;
        for (String hex : occupiedHexes){
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hex,enemyNationality);
            if(vStack.hasInfantry()){
                enemyTotalAPFP = enemyTotalAPFP + vStack.getInfantryStack().getStackPotentialAPFP(1);
            }
            if(vStack.hasVehicle(0)){
                enemyTotalAPFP =enemyTotalAPFP + vStack.getVehicleStack(0).getStackPotentialAPFP(1);
            }
            if(vStack.hasVehicle(1)){
                enemyTotalAPFP = enemyTotalAPFP + vStack.getVehicleStack(1).getStackPotentialAPFP(1);
            }
        }
        return enemyTotalAPFP;
    }

    /**
     * Returns the first target the manager lists with the AP flag, or null when it holds none, so
     * the result depends on the manager's order.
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
     * Collects vehicle stacks in slots 0 and 1 of each hex held by the AI's nationality. The order
     * follows HashSet iteration, which is unspecified, and findFirePhaseTarget stops at the first
     * stack with a target, so which stack fires can vary with that order.
     */
    private ArrayList<VehicleStack> buildListOfAvailableAFV() {
        ArrayList<VehicleStack> vehicleStacks = new ArrayList<>();
        HashSet<String> friendlyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getAINationality());
        for (String hexlocation : friendlyOccupiedHexes) {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            if (vStack.hasVehicles()) {
                if (vStack.hasVehicle(0)){
                    vehicleStacks.add(vStack.getVehicleStack(0));
                }
                if (vStack.hasVehicle(1)){
                    vehicleStacks.add(vStack.getVehicleStack(1));
                }
            }
        }
        return vehicleStacks;
    }

    /**
     * Selects every passenger of a loaded transport; the cast assumes the top vehicle of a
     * transport stack is a TransportUnit.
     */
    private void selectPassengers(VehicleStack vehicleStack){
        if(vehicleStack.isTransportStack()){
            if(vehicleStack.hasPassengers()){
                TransportUnit transport = (TransportUnit) vehicleStack.getTopVehicleInStack();
                transport.selectAllPassengers();
            }
        }
    }

    /**
     * Passenger leader bonus, which AIFireAssessment subtracts from the modifier total; 0 for a
     * non-transport stack or an empty transport.
     */
    private int getLeaderModifier(VehicleStack vehicleStack){
        if(vehicleStack.isTransportStack()){
            if(vehicleStack.hasPassengers()){
                TransportUnit transport = (TransportUnit) vehicleStack.getTopVehicleInStack();
                return transport.getPassengerLeaderModifier();
            }
        }
        return 0;
    }
}
