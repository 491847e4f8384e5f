/*
 * Picks, for the current player's fire phase, an infantry stack that carries anti-tank support
 * weapons and the visible enemy vehicle stack it scores highest, then highlights both on the HUD.
 * execute runs findFirePhaseTarget, which walks every hex the current player occupies and skips
 * stacks without an unfired AT-capable unit. For each remaining stack it makes that stack current,
 * selects its AT weapons and asks findBestVehicleTarget for the best vehicle in range. The winner
 * is left in shared StateEngine state as the current stack and the AI target vehicle stack, and
 * the task fails when no target was found.
 */
package com.norroren.valorandvictory.AITasks.FirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIFireAssessmentData;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.ATFPRating;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.HashSet;
import java.util.Map;

public class FindInfantryWithVehicleTargetsTask extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        // Starts as success; only a missing target after the search turns it into failure.
        Status status = Status.SUCCEEDED;
        findFirePhaseTarget();
        if (getObject().getAiTargetVehicleStack() != null) {
            // The current stack is read here without a null check, which holds because
            // findFirePhaseTarget sets the target and the firing stack together in the same
            // branch.
            Hex hex = getObject().getHexLayer().getHexes().get(getObject().getAiTargetVehicleStack().getHexLocation());
            getObject().getHudUI().getStackSelection().showTarget(hex);
            hex = getObject().getHexLayer().getHexes().get(getObject().getCurrentStack().getHexLocation());
            getObject().getHudUI().getStackSelection().showSelection(hex);
        } else {
            status = Status.FAILED;
        }
        return status;
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return this;
    }

    public void findFirePhaseTarget() {
        // Cleared first so that a search which finds nothing leaves no target from an earlier run,
        // since execute decides its status from this field.
        getObject().setAiTargetVehicleStack(null);
        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment());
        getObject().getHudUI().getAiActionPopUp().hide();

        VehicleStack enemyVehicleStackToFireOn = null;
        BaseStack stackToFire = null;
        // The first target found is taken through the null check whatever its potential, so a
        // first target scoring zero still wins.
        float savedTargetPotential = 0;
        for (String hexlocation : occupiedHexes) {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            if (!hasUnitsWithATWeaponsAvailable(vStack)) {
                continue;
            }
            getObject().setCurrentStack(vStack.getInfantryStack());
            // AT units of every checked stack are selected, and stacks that are not chosen keep
            // those selections.
            selectAllUnitsInStack(vStack.getInfantryStack(), true);
            Map<String, Hex> enemyHexes = AIHelper.findEnemyHexesThatHaveVehicleWeCanSee(getObject(), getObject().getCurrentPlayerAlignment().getEnemy());
            VehicleStack possibleVehicleStackToFireOn = findBestVehicleTarget(enemyHexes, vStack.getInfantryStack());
            // Later stacks replace the saved one only with a strictly higher potential, so ties
            // keep the earlier stack; potentials 4, 4, 6 keep the first 4 and then switch to the
            // 6.
            if (enemyVehicleStackToFireOn == null && possibleVehicleStackToFireOn != null) {
                enemyVehicleStackToFireOn = possibleVehicleStackToFireOn;
                savedTargetPotential = possibleVehicleStackToFireOn.getTargetPotential();
                selectAllUnitsInStack(vStack.getInfantryStack(), false);
                selectAllUnitsInStack(vStack.getInfantryStack(), true);
                stackToFire = vStack.getInfantryStack();
            } else if (possibleVehicleStackToFireOn != null && possibleVehicleStackToFireOn.getTargetPotential() > savedTargetPotential) {
                enemyVehicleStackToFireOn = possibleVehicleStackToFireOn;
                savedTargetPotential = possibleVehicleStackToFireOn.getTargetPotential();
                selectAllUnitsInStack(vStack.getInfantryStack(), false);
                selectAllUnitsInStack(vStack.getInfantryStack(), true);
                stackToFire = vStack.getInfantryStack();
            }

        }
        // Null when no stack found a target, and execute then fails.
        getObject().setCurrentStack(stackToFire);
        getObject().setAiTargetVehicleStack(enemyVehicleStackToFireOn);
    }

    /**
     * For each enemy hex, measures the hex range from the attacker and the longest range among its
     * unfired units' AT support weapons. Each vehicle slot, 0 and 1, that is within that range
     * gets a fresh assessment and a target potential stored on the vehicle stack itself. The
     * highest potential wins and null is returned when nothing is in range.
     */
    private VehicleStack findBestVehicleTarget(Map<String, Hex> enemyHexes, UnitStack attackingStack) {
        VehicleStack targetStack = null;
        for (Hex hexlocation : enemyHexes.values()) {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation.getHexCoords());
            float attackRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get(attackingStack.getHexLocation()), getObject().getHexLayer().getHexes().get(hexlocation.getHexCoords()));
            // Stays 0 when no unfired unit has an AT weapon, so only targets at range 0 can then
            // qualify.
            int weaponRange = 0;

            for (Unit unit : attackingStack.getUnits().values()) {
                if (unit.isFired()) {
                    continue;
                }
                if (unit.hasSupportWeapon() && unit.getSupportWeapon().getAtfp() != ATFPRating.NONE && unit.getSupportWeapon().getRange() > weaponRange) {
                    weaponRange = unit.getSupportWeapon().getRange();
                }
            }

            if (weaponRange >= attackRange && vStack.hasVehicle(0)) {
                AIFireAssessmentData aiFireAssessmentData = new AIFireAssessmentData(attackingStack, vStack.getVehicleStack(0), getObject());
                vStack.getVehicleStack(0).setAiFireAssessmentData(aiFireAssessmentData);
                // Potential is the armor kill value times the sum of stack APFP and the ATFP
                // rating index; kill value 0.5, APFP 4 and index 2 give 0.5 × 6 = 3.
                vStack.getVehicleStack(0).setTargetPotential(vStack.getVehicleStack(0).getAiFireAssessmentData().getArmorKillValue() * (vStack.getVehicleStack(0).getStackAPFP() + vStack.getVehicleStack(0).getStackATFP().getIndex()));
                // Replacement needs a strictly higher potential, so among equal scores the first
                // hex or slot visited wins.
                if (targetStack == null) {
                    targetStack = vStack.getVehicleStack(0);
                } else if (vStack.getVehicleStack(0).getTargetPotential() > targetStack.getTargetPotential()) {
                    targetStack = vStack.getVehicleStack(0);
                }
            }

            // Same scoring as for slot 0, so both vehicle stacks in one hex compete with each
            // other and with other hexes.
            if (weaponRange >= attackRange && vStack.hasVehicle(1)) {
                AIFireAssessmentData aiFireAssessmentData = new AIFireAssessmentData(attackingStack, vStack.getVehicleStack(1), getObject());
                vStack.getVehicleStack(1).setAiFireAssessmentData(aiFireAssessmentData);
                vStack.getVehicleStack(1).setTargetPotential(vStack.getVehicleStack(1).getAiFireAssessmentData().getArmorKillValue() * (vStack.getVehicleStack(1).getStackAPFP() + vStack.getVehicleStack(1).getStackATFP().getIndex()));
                if (targetStack == null) {
                    targetStack = vStack.getVehicleStack(1);
                } else if (vStack.getVehicleStack(1).getTargetPotential() > targetStack.getTargetPotential()) {
                    targetStack = vStack.getVehicleStack(1);
                }
            }
        }
        return targetStack;
    }

    /**
     * Only units whose support weapon has an AT rating other than NONE are touched, and fired
     * units included; every other unit keeps its selection.
     */
    private void selectAllUnitsInStack(UnitStack AIStack, boolean selected) {
        for (Unit unit : AIStack.getUnits().values()) {
            if (unit.hasSupportWeapon() && unit.getSupportWeapon().getAtfp() != ATFPRating.NONE) {
                unit.getSupportWeapon().setSelected(selected);
                unit.setSelected(selected);
            }
        }
    }

    /**
     * True only when the hex has an infantry stack with ATFP and at least one unfired unit in it
     * carries a support weapon rated other than NONE.
     */
    private boolean hasUnitsWithATWeaponsAvailable(VirtualStack vStack) {
        boolean canfire = false;
        if (vStack.hasInfantry() && vStack.getInfantryStack().hasATFP()) {
            for (Unit unit : vStack.getInfantryStack().getUnits().values()) {
                if (unit.isFired()) {
                    continue;
                }
                if (unit.hasSupportWeapon() && unit.getSupportWeapon().getAtfp() != ATFPRating.NONE) {
                    canfire = true;
                }
            }
        } else {
            return false;
        }
        return canfire;
    }
}
