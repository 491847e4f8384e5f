/*
 * Picks, for AI defensive fire, an armoured stack with anti-tank fire and the enemy vehicle stack
 * it would score highest against, then highlights both. findDefensiveFirePhaseTarget walks vehicle
 * stacks in hexes of the current player's enemy alignment. It makes each eligible stack the
 * StateEngine's current stack before findBestVehicleTarget rates the visible enemy vehicles that
 * stack faces. The first stack that gets a target stops the search, and the target is stored as
 * the AI target vehicle stack, which execute reads and which fails the task when null.
 */
package com.norroren.valorandvictory.AITasks.DefensiveFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIFireAssessmentData;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.HashSet;
import java.util.Map;

public class FindAFVWithVehicleTargetsTask extends LeafTask<StateEngine> {
    @Override
    public Status execute() {
        Status status = Status.SUCCEEDED;
        findDefensiveFirePhaseTarget();
        // The current stack was set to the firing stack just before the search broke off, so it is
        // valid whenever a target exists.
        if(getObject().getAiTargetVehicleStack() == null){
            return Status.FAILED;
        }else{
            Hex hex = getObject().getHexLayer().getHexes().get(getObject().getAiTargetVehicleStack().getHexLocation());
            getObject().getHudUI().getStackSelection().showTarget(hex);
            hex = getObject().getHexLayer().getHexes().get(getObject().getCurrentStack().getHexLocation());
            getObject().getHudUI().getStackSelection().showSelection(hex);
        }
        return status;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }


    public void findDefensiveFirePhaseTarget() {
        getObject().setAiTargetVehicleStack(null);
        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());
        getObject().getHudUI().getAiActionPopUp().hide();
        VehicleStack enemyVehicleStackToFireOn = null;
        BaseStack stackToFire = null;
        for (String hexlocation : occupiedHexes) {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            if (vStack.hasVehicles()) {
                if(vStack.hasVehicle(0)) {
                    if(vStack.getVehicleStack(0).hasATFP()){
                        if(vStack.getVehicleStack(0).hasUnitsAvailableToFire()){
                            // The stack is made current and its top vehicle selected before the
                            // visible-hex lookup, which is handed the whole StateEngine. When no
                            // target is found, the current stack remains the last stack tried.
                            getObject().setCurrentStack(vStack.getVehicleStack(0));
                            vStack.getVehicleStack(0).getTopVehicleInStack().setSelected(true);
                            Map<String, Hex> enemyHexes = AIHelper.findEnemyHexesThatHaveVehicleWeCanSee(getObject(),getObject().getCurrentPlayerAlignment());
                            VehicleStack possibleVehicleStackToFireOn = findBestVehicleTarget(enemyHexes,vStack.getVehicleStack(0));
                            if(possibleVehicleStackToFireOn != null){
                                enemyVehicleStackToFireOn = possibleVehicleStackToFireOn;
                                // This break leaves the hex loop, so slot 1 of the same hex is not
                                // tried once slot 0 finds a target.
                                break;
                            }
                        }
                    }
                }
                if(vStack.hasVehicle(1)) {
                    if(vStack.getVehicleStack(1).hasATFP()){
                        if(vStack.getVehicleStack(1).hasUnitsAvailableToFire())
                        {
                            getObject().setCurrentStack(vStack.getVehicleStack(1));
                            vStack.getVehicleStack(1).getTopVehicleInStack().setSelected(true);
                            Map<String, Hex> enemyHexes = AIHelper.findEnemyHexesThatHaveVehicleWeCanSee(getObject(),getObject().getCurrentPlayerAlignment());
                            VehicleStack possibleVehicleStackToFireOn = findBestVehicleTarget(enemyHexes,vStack.getVehicleStack(1));
                            if(possibleVehicleStackToFireOn != null){
                                enemyVehicleStackToFireOn = possibleVehicleStackToFireOn;
                                break;
                            }
                        }
                    }
                }
            }else {
                continue;
            }
        }
        getObject().setAiTargetVehicleStack(enemyVehicleStackToFireOn);
    }

    /**
     * Rates every vehicle stack in the given hexes that the attacker faces and returns the one
     * with the highest target potential, keeping the earlier one on ties. Returns null when none
     * qualify. Each rated stack keeps its new assessment data and potential.
     */
    private VehicleStack findBestVehicleTarget(Map<String, Hex> enemyHexes, VehicleStack attackingStack) {
        VehicleStack targetStack = null;
        for(Hex hexlocation : enemyHexes.values()){
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation.getHexCoords());
            if(vStack.hasVehicle(0)){
                // Facing depends only on the target hex, so both vehicle slots of a hex pass or
                // fail this check together.
                if(isFacingEnemy(attackingStack,hexlocation.getHexCoords())) {
                   AIFireAssessmentData aiFireAssessmentData = new AIFireAssessmentData(attackingStack, vStack.getVehicleStack(0), getObject());
                   vStack.getVehicleStack(0).setAiFireAssessmentData(aiFireAssessmentData);
                   // Target potential: kill chance weighted by the target's own fire power
                   vStack.getVehicleStack(0).setTargetPotential(vStack.getVehicleStack(0).getAiFireAssessmentData().getArmorKillValue() * (vStack.getVehicleStack(0).getStackAPFP() + vStack.getVehicleStack(0).getStackATFP().getIndex()));
                            if(targetStack == null){
                                targetStack = vStack.getVehicleStack(0);
                            }else {
                                if (vStack.getVehicleStack(0).getTargetPotential() > targetStack.getTargetPotential()) {
                                    targetStack = vStack.getVehicleStack(0);
                                }
                            }
               }
            }
            if(vStack.hasVehicle(1)){
                if(isFacingEnemy(attackingStack,hexlocation.getHexCoords())) {
                    AIFireAssessmentData aiFireAssessmentData = new AIFireAssessmentData(attackingStack, vStack.getVehicleStack(1), getObject());
                    vStack.getVehicleStack(1).setAiFireAssessmentData(aiFireAssessmentData);
                    // Example: an armor kill value of 0.5 with APFP 4 and ATFP index 3 gives a
                    // target potential of 0.5 × 7 = 3.5.
                    vStack.getVehicleStack(1).setTargetPotential(vStack.getVehicleStack(1).getAiFireAssessmentData().getArmorKillValue() * (vStack.getVehicleStack(1).getStackAPFP() + vStack.getVehicleStack(1).getStackATFP().getIndex()));
                    if(targetStack == null){
                        targetStack = vStack.getVehicleStack(1);
                    }else {
                        if (vStack.getVehicleStack(1).getTargetPotential() > targetStack.getTargetPotential()) {
                            targetStack = vStack.getVehicleStack(1);
                        }
                    }
                }
            }
        }
        // Returns targetStack either way; it is null when no stack in any hex passed the facing
        // check.
        if(targetStack == null){
            return null;
        }else {
            return targetStack;
        }
    }

    /**
     * Takes the bearing from the firing stack's hex to the target hex and asks the top vehicle
     * whether it has anti-tank fire on that bearing.
     */
    public boolean isFacingEnemy(VehicleStack firingUnit, String targetUnit) {
        int facing = getObject().getHexLayer().getBearing(firingUnit.getHexLocation(), targetUnit);
        return (firingUnit.getTopVehicleInStack().hasAtfp(facing));
    }
}
