/*
 * Picks which friendly stack takes opportunity fire at a moving enemy stack using antipersonnel
 * firepower, and records the choice on the shared StateEngine as the AI opportunity-fire stack.
 * execute runs decideStackToFireAPFP, which walks the hexes able to fire in random order and
 * scores each stack's infantry part and its two vehicle slots by the assessment data already
 * stored on them, so that data must have been calculated earlier. For an infantry winner it builds
 * a new UnitStack holding only the units selected to fire, adding units until their combined value
 * reaches a cap set by the winner's threat tier. A vehicle winner fires with its top vehicle, and
 * the chosen hex is then highlighted on the HUD.
 */
package com.norroren.valorandvictory.AITasks.OpportunityFirePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.AI.AIHelper;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class AssignUnitsToFireAtInfantryTask extends LeafTask<StateEngine> {

    /**
     * Always reports success, even when no stack was chosen; later tasks learn the outcome from
     * the AI opportunity-fire stack, which is null in that case.
     */
    @Override
    public Status execute()
    {
        Logger.writeLogs("** Opportunity Fire AssignUnitsToFireAtInfantryTask **");
        decideStackToFireAPFP();

        return Status.SUCCEEDED;
    }

    /**
     * Returns the given task as is; the task keeps no fields of its own, so nothing needs copying.
     */
    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        return task;
    }

    private void decideStackToFireAPFP()
    {
        // Hex keys of stacks that can fire at the moving stack. They are shuffled next because a
        // candidate must strictly beat the best potential so far, so ties go to a random hex
        // instead of a fixed one.
        HashSet<String> opportunityFireHexes = AIHelper.returnHexesThatHaveUnitsThatCanFire(getObject());
        opportunityFireHexes = randomize(opportunityFireHexes);
        // Without a moving enemy stack there is no target, so the firing choice is cleared and
        // nothing is scored.
        if (getObject().getCurrentStack() == null) {
            getObject().setAIopportunityFireStack(null);
            return;
        }

        UnitStack unitStackToFire = null;
        VehicleStack vehicleStackToFire = null;
        // Best potential so far, shared by infantry and vehicle candidates; starting at 0 means a
        // candidate with a potential of 0 or less is never chosen.
        float existingPotential = 0;
        float newPotential = 0;
        // Cap tier of the candidate being scored; infantryAPFP_ToHitWith keeps the cap of the
        // infantry stack that is currently best.
        int mostEffectiveAPFP_ToHitWith = 0;
        int infantryAPFP_ToHitWith = 0;


        Logger.writeLogs(opportunityFireHexes.size() + " Hexes Identified that can see and have range to moving enemy stack");
        Hex targetHex = getObject().getHexLayer().getHexes().get(getObject().getCurrentStack().getHexLocation());
        for (String hex : opportunityFireHexes)
        {
            VirtualStack virtualStack = getObject().getUnitsLayer().getVirtualStackAtHex(hex);
            // An infantry part is a candidate only with a positive threat value, a positive
            // opportunity-fire bonus and at least one unit free to fire.
            if (virtualStack.hasInfantry() && virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getThreatValue() > 0
            && virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getOpportunityFireBonus() > 0
            && virtualStack.getInfantryStack().hasUnitsAvailableToFire())
            {
                // Threat value picks the tier: above 0.25 uses the total values with cap 29, above
                // 0.20 the 20 values with cap 19, above 0.15 the 15 values with cap 11, otherwise
                // the 10 values with cap 1. For example, a threat of 0.22 scores get20Values and
                // caps at 19.
                if (virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getThreatValue() > 0.25f)
                {
                    newPotential = virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getTotalAPFPValues();
                    mostEffectiveAPFP_ToHitWith = 29;
                    Logger.writeLogs("Infantry Stack at " + virtualStack.getHexLocation() + " Hit Probability: " + virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getTotalAPFPValues());
                }
                else if (virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getThreatValue() > 0.20f)
                {
                    newPotential = virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().get20Values();
                    mostEffectiveAPFP_ToHitWith = 19;
                    Logger.writeLogs("Infantry Stack at " + virtualStack.getHexLocation() + " Hit Probability: " + virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().get20Values());
                }
                else if (virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().getThreatValue() > 0.15f)
                {
                    newPotential = virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().get15Values();
                    mostEffectiveAPFP_ToHitWith = 11;
                    Logger.writeLogs("Infantry Stack at " + virtualStack.getHexLocation() + " Hit Probability: " + virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().get15Values());
                }
                else
                {
                    newPotential = virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().get10Values();
                    mostEffectiveAPFP_ToHitWith = 1;
                    Logger.writeLogs("Infantry Stack at " + virtualStack.getHexLocation() + " Hit Probability: " + virtualStack.getInfantryStack().getAiOpportunityFireAssessmentData().get10Values());
                }

                if (newPotential > existingPotential)
                {
                    existingPotential = newPotential;
                    unitStackToFire = virtualStack.getInfantryStack();
                    infantryAPFP_ToHitWith = mostEffectiveAPFP_ToHitWith;
                }
            }
            // Range from this firing hex to the moving stack's hex, passed to the bearing check so
            // a vehicle counts only if its top vehicle has antipersonnel firepower at this range
            // and facing.
            float attackRange = HexHelper.findRange((getObject().getHexLayer().getHexes().get(virtualStack.getHexLocation())) , (getObject().getHexLayer().getHexes().get(getObject().getCurrentStack().getHexLocation())));
            if (virtualStack.hasVehicle(0) && hasBearingAndCanFireOnHex(virtualStack.getVehicleStack(0), targetHex , attackRange) && virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getThreatValue() > 0
                    && virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getOpportunityFireBonus() > 0)
            {
                if (virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getThreatValue() > 0.25f)
                {
                    newPotential = virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getTotalAPFPValues();
                    mostEffectiveAPFP_ToHitWith = 29;

                }
                else if (virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getThreatValue() > 0.20f)
                {
                    newPotential = virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().get20Values();
                    mostEffectiveAPFP_ToHitWith = 19;
                }
                else if (virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().getThreatValue() > 0.15f)
                {
                    newPotential = virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().get15Values();
                    mostEffectiveAPFP_ToHitWith = 11;
                }
                else
                {
                    newPotential = virtualStack.getVehicleStack(0).getAiOpportunityFireAssessmentData().get10Values();
                    mostEffectiveAPFP_ToHitWith = 1;
                }

                // Vehicle candidates share existingPotential with infantry, so each must beat the
                // best score of either kind seen so far; a vehicle's cap tier is not kept.
                if (newPotential > existingPotential)
                {
                    existingPotential = newPotential;
                    vehicleStackToFire = virtualStack.getVehicleStack(0);
                }
            }

            if (virtualStack.hasVehicle(1) && hasBearingAndCanFireOnHex(virtualStack.getVehicleStack(1), targetHex , attackRange) && virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getThreatValue() > 0
                    && virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getOpportunityFireBonus() > 0)
            {
                if (virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getThreatValue() > 0.25f)
                {
                    newPotential = virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getTotalAPFPValues();
                    mostEffectiveAPFP_ToHitWith = 29;

                }
                else if (virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getThreatValue() > 0.20f)
                {
                    newPotential = virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().get20Values();
                    mostEffectiveAPFP_ToHitWith = 19;
                }
                else if (virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().getThreatValue() > 0.15f)
                {
                    newPotential = virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().get15Values();
                    mostEffectiveAPFP_ToHitWith = 11;
                }
                else
                {
                    newPotential = virtualStack.getVehicleStack(1).getAiOpportunityFireAssessmentData().get10Values();
                    mostEffectiveAPFP_ToHitWith = 1;
                }

                if (newPotential > existingPotential)
                {
                    existingPotential = newPotential;
                    vehicleStackToFire = virtualStack.getVehicleStack(1);
                }
            }
        }

        // The firing cap comes from the chosen infantry stack's tier, since the loop variable may
        // hold a vehicle's tier by now.
        mostEffectiveAPFP_ToHitWith = infantryAPFP_ToHitWith;
        UnitStack AIStack = null;

        if (unitStackToFire != null && unitStackToFire.isInfantryStack())
        {
            // A fresh stack at the same hex collects the units picked to fire.
            AIStack = new UnitStack(unitStackToFire.getHexLocation(), getObject());
            int firingUnitsAPFPValue = 0;

            Logger.writeLogs ("Target Threat Value: " + unitStackToFire.getAiOpportunityFireAssessmentData().getThreatValue());

            float attackRange = HexHelper.findRange((getObject().getHexLayer().getHexes().get(unitStackToFire.getHexLocation())) , (getObject().getHexLayer().getHexes().get(getObject().getCurrentStack().getHexLocation())));

            // Clears earlier selections so only the units picked below are marked as firing.
            deselectAllUnitsInStack(unitStackToFire);

            for (Unit unit : unitStackToFire.getUnits().values())
            {
                // Non-leaders join only while the running total is below the cap; once it is
                // reached, later units in iteration order stay unselected. A unit is picked if its
                // own range covers the target, if an antipersonnel support weapon's range does, or
                // if it has a grenade and the range is 1.
                if (!unit.getUnitType().equals("leader") && unit.canAttack() && firingUnitsAPFPValue < mostEffectiveAPFP_ToHitWith)
                {
                    if (unit.getRange() >= attackRange) {
                        unit.setSelected(true);
                    }

                    if (unit.hasSupportWeapon() && unit.getSupportWeapon().getApfp() > 0 && unit.getSupportWeapon().getRange() >= attackRange) {
                        unit.setSelected(true);
                        unit.getSupportWeapon().setSelected(true);

                    } else if (unit.hasSupportWeapon() && unit.getSupportWeapon().isGrenade() && attackRange == 1) {
                        unit.setSelected(true);
                        unit.getSupportWeapon().setSelected(true);
                    }

                    if (unit.isSelected()) {
                        AIStack.addUnitToStack(unit);
                        // After each addition the running total is recomputed from the whole
                        // subset stack at the engine's attack range.
                        firingUnitsAPFPValue = AIStack.getStackOpportunityAPFP(getObject().getAttackRange());
                    }
                }
                else if(unit.getUnitType().equals("leader") && unit.canAttack())
                {
                    // Leaders that can attack always join regardless of the cap; the stack total
                    // is recomputed only when the leader's own range reaches the target.
                    unit.setSelected(true);

                    if(unit.hasSupportWeapon() && unit.getSupportWeapon().getApfp() > 0 && unit.getSupportWeapon().getRange() >= attackRange)
                    {
                        unit.getSupportWeapon().setSelected(true);
                    }

                    AIStack.addUnitToStack(unit);
                    if (unit.getRange() >= attackRange) {
                        firingUnitsAPFPValue = AIStack.getStackOpportunityAPFP(getObject().getAttackRange());
                    }
                }
            }
        }
        // A vehicle fires only when no infantry stack was picked, and only its top vehicle is
        // selected.
        if (unitStackToFire == null && vehicleStackToFire != null)
        {
            vehicleStackToFire.getTopVehicleInStack().setSelected(true);
            getObject().setAIopportunityFireStack(vehicleStackToFire);
            Logger.writeLogs ("Target Threat Value: " + vehicleStackToFire.getAiOpportunityFireAssessmentData().getThreatValue());
            // Show the selected stack on the HUD
            Hex hex = getObject().getHexLayer().getHexes().get(vehicleStackToFire.getHexLocation());
            getObject().getHudUI().getStackSelection().showSelection(hex);
        }
        else if (AIStack != null)
        {
            // The original stack's contents are hidden and the subset stack becomes the firing
            // stack for this opportunity fire.
            unitStackToFire.hideContentsOfStack();
            getObject().setAIopportunityFireStack(AIStack);
            // Show the selected stack on the HUD
            Hex hex = getObject().getHexLayer().getHexes().get(AIStack.getHexLocation());
            getObject().getHudUI().getStackSelection().showSelection(hex);
        }
        else
        {
            // No eligible stack found to fire
            getObject().setAIopportunityFireStack(null);
        }
    }

    private void deselectAllUnitsInStack(UnitStack AIStack)
    {
        // Both the unit and any support weapon are cleared, because the selection below can set
        // either flag.
        for (Unit unit : AIStack.getUnits().values()) {
            unit.setSelected(false);
            if (unit.hasSupportWeapon()) {
                unit.getSupportWeapon().setSelected(false);
            }
        }
    }

    private HashSet<String> randomize(HashSet<String> occupiedHexes)
    {
        // Copies into a list to shuffle, then into a LinkedHashSet, which keeps the shuffled order
        // when iterated; a plain HashSet would not.
        List<String> shuffleMe = new ArrayList<String>(occupiedHexes);
        Collections.shuffle(shuffleMe);
        return new LinkedHashSet<String>(shuffleMe);
    }

    // Just checking that the firing units are able to attack the particular hex based on bearing
    public boolean hasBearingAndCanFireOnHex(VehicleStack vehicleStack, Hex hex, float range)
    {
        // The bearing from the vehicle's hex to the target hex selects the facing used to read the
        // top vehicle's antipersonnel firepower at the given range; any positive value counts as
        // able to fire.
        int facing = getObject().getHexLayer().getBearing(vehicleStack.getHexLocation(), hex.getHexCoords());
        int apfp =  vehicleStack.getTopVehicleInStack().getUnitAPFPInRange(range,facing);

        if (apfp > 0)
        {
            return true;
        }
        else
            return false;
    }

}
