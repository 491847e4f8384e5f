/*
 * Picks a fire-phase shot for the AI against enemy vehicles. findFirePhaseTarget walks the vehicle
 * stacks in hexes held by the current player's alignment, slot 0 before slot 1. Each stack with AT
 * firepower and a unit free to fire is made the current stack, and AIHelper is asked for enemy
 * hexes with vehicles. findBestVehicleTarget scores every enemy vehicle stack the attacker's
 * facing can bear on and returns the highest. The first attacker that gets any target stops the
 * search, and execute reads the target and current stack from StateEngine to highlight both hexes.
 */
package com.norroren.valorandvictory.AITasks.FirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIFireAssessmentData;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.HashSet;
import java.util.Map;

public class FindAFVWithVehicleTargetsTask extends LeafTask<StateEngine> {

    /**
     * Returns FAILED when no target stack was found. Otherwise the current stack is the attacker
     * that found the target, because the search breaks right after setting it.
     */
    @Override
    public Status execute() {
        Status status = Status.SUCCEEDED;
        findFirePhaseTarget();
        if (getObject().getAiTargetVehicleStack() == null) {
            status = Status.FAILED;
        }  else {
            Hex hex = getObject().getHexLayer().getHexes().get(getObject().getAiTargetVehicleStack().getHexLocation());
            getObject().getHudUI().getStackSelection().showTarget(hex);
            hex = getObject().getHexLayer().getHexes().get(getObject().getCurrentStack().getHexLocation());
            getObject().getHudUI().getStackSelection().showSelection(hex);
        }

        return status;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> object) {
        return object;
    }

    /**
     * Ends with the target set to the found stack, or to null. When nothing is found, the current
     * stack is left on the last attacker tried rather than cleared.
     */
    public void findFirePhaseTarget() {
        VirtualStack vStack;
        getObject().setAiTargetVehicleStack(null);
        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
        getObject().getHudUI().getAiActionPopUp().hide();
        VehicleStack enemyVehicleStackToFireOn = null;
        VehicleStack possibleVehicleStackToFireOn;

        //Get possible weapon and targets
        for (String hexlocation : occupiedHexes) {
            vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            if (vStack.hasVehicles()) {
                if (vStack.hasVehicle(0) && vStack.getVehicleStack(0).hasATFP() && vStack.getVehicleStack(0).hasUnitsAvailableToFire()) {
                    // Made current and selected before the enemy hexes are gathered and scored. If
                    // this stack yields a target, it is already the current stack that execute
                    // highlights.
                    getObject().setCurrentStack(vStack.getVehicleStack(0));
                    vStack.getVehicleStack(0).getTopVehicleInStack().setSelected(true);
                    Map<String, Hex> enemyHexes = AIHelper.findEnemyHexesThatHaveVehicleWeCanSee(getObject(), getObject().getCurrentPlayerAlignment().getEnemy());

                    // A non-null result ends the whole hex loop, so slot 1 and later hexes are not
                    // tried.
                    possibleVehicleStackToFireOn = findBestVehicleTarget(enemyHexes, vStack.getVehicleStack(0));
                    if (possibleVehicleStackToFireOn != null) {
                        enemyVehicleStackToFireOn = possibleVehicleStackToFireOn;
                        break;
                    }
                }

                if (vStack.hasVehicle(1) && vStack.getVehicleStack(1).hasATFP() && vStack.getVehicleStack(1).hasUnitsAvailableToFire()) {
                    getObject().setCurrentStack(vStack.getVehicleStack(1));
                    vStack.getVehicleStack(1).getTopVehicleInStack().setSelected(true);
                    Map<String, Hex> enemyHexes = AIHelper.findEnemyHexesThatHaveVehicleWeCanSee(getObject(), getObject().getCurrentPlayerAlignment().getEnemy());

                    possibleVehicleStackToFireOn = findBestVehicleTarget(enemyHexes, vStack.getVehicleStack(1));
                    if (possibleVehicleStackToFireOn != null) {
                        enemyVehicleStackToFireOn = possibleVehicleStackToFireOn;
                        break;
                    }
                }
            }
        }
        getObject().setAiTargetVehicleStack(enemyVehicleStackToFireOn);
    }

    /**
     * Keeps the enemy vehicle stack with the highest target potential, computed as armor-kill
     * value times (stack APFP + ATFP index); for example, 0.5 x (4 + 2) = 3. On a tie, the stack
     * seen first is kept. Every scored stack keeps its own AIFireAssessmentData and potential,
     * even when it is not chosen.
     */
    private VehicleStack findBestVehicleTarget(Map<String, Hex> enemyHexes, VehicleStack attackingStack) {
        VehicleStack targetStack = null;
        VirtualStack vStack;
        AIFireAssessmentData aiFireAssessmentData;

        //target prioritization
        for (Hex hexlocation : enemyHexes.values()) {
            vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation.getHexCoords());
            // Facing is checked against the hex, not the stack, so both slots in a hex pass or
            // fail together.
            if (vStack.hasVehicle(0) && isFacingEnemy(attackingStack, hexlocation.getHexCoords())) {
                aiFireAssessmentData = new AIFireAssessmentData(attackingStack, vStack.getVehicleStack(0), getObject());
                // Stored on the target stack before the potential is computed, because the
                // potential reads the kill value back from that stack.
                vStack.getVehicleStack(0).setAiFireAssessmentData(aiFireAssessmentData);
                vStack.getVehicleStack(0).setTargetPotential(vStack.getVehicleStack(0).getAiFireAssessmentData().getArmorKillValue() * (vStack.getVehicleStack(0).getStackAPFP() +
                                                                                                                        vStack.getVehicleStack(0).getStackATFP().getIndex()));
                //1st time
                if (targetStack == null) {
                    targetStack = vStack.getVehicleStack(0);
                } else {
                    if (vStack.getVehicleStack(0).getTargetPotential() > targetStack.getTargetPotential()) {
                        targetStack = vStack.getVehicleStack(0);
                    }
                }
            }
            if (vStack.hasVehicle(1) && isFacingEnemy(attackingStack, hexlocation.getHexCoords())) {
                aiFireAssessmentData = new AIFireAssessmentData(attackingStack, vStack.getVehicleStack(1), getObject());
                vStack.getVehicleStack(1).setAiFireAssessmentData(aiFireAssessmentData);
                vStack.getVehicleStack(1).setTargetPotential(vStack.getVehicleStack(1).getAiFireAssessmentData().getArmorKillValue() * (vStack.getVehicleStack(1).getStackAPFP() +
                                                                                                                       vStack.getVehicleStack(1).getStackATFP().getIndex()));
                //1st time
                if (targetStack == null) {
                    targetStack = vStack.getVehicleStack(1);
                } else {
                    if (vStack.getVehicleStack(1).getTargetPotential() > targetStack.getTargetPotential()) {
                        targetStack = vStack.getVehicleStack(1);
                    }
                }
            }
        }

        // Null when no enemy hex held a vehicle that the attacker faces, or when the map was
        // empty.
        if (targetStack == null) {
            return null;
        } else {
            return targetStack;
        }
    }

    /**
     * True when the firing stack's top vehicle has AT firepower on the bearing from its own hex to
     * the target hex.
     */
    public boolean isFacingEnemy(VehicleStack firingUnit, String targetUnit) {
        int facing = getObject().getHexLayer().getBearing(firingUnit.getHexLocation(), targetUnit);
        return firingUnit.getTopVehicleInStack().hasAtfp(facing);
    }
}
