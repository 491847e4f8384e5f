/*
 * Searches for an enemy soft transport that one of the infantry stacks in the scanned hexes can
 * fire on during defensive fire. findDefensiveFirePhaseTarget makes each infantry stack current in
 * turn and has findBestVehicleTarget scan the visible transport hexes. That scan uses
 * selectAllUnitsInStack both as a reach test and to leave the firing units selected. The vehicle
 * target, the current stack and the soft-transport flag on the AI fire object are the shared
 * results that execute reads and highlights.
 */
package com.norroren.valorandvictory.AITasks.DefensiveFirePhase;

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

import java.util.HashSet;
import java.util.Map;

/** Finds a visible enemy soft transport stack that an infantry stack can fire on.
 */
public class FindInfantryWithTransportTargets extends LeafTask<StateEngine>
{

    public Status execute()
    {
        Status successOrFail = Status.SUCCEEDED;

        // The flag is cleared before the search and set again only on success, so a failed search
        // never leaves it true.
        getObject().getAiFireObject().setSoftTransport(false);
        findDefensiveFirePhaseTarget();

        if (getObject().getAiTargetVehicleStack() == null)
        {
            return Status.FAILED;
        } else
        {
            Hex hex = getObject().getHexLayer().getHexes().get(getObject().getAiTargetVehicleStack().getHexLocation());
            getObject().getHudUI().getStackSelection().showTarget(hex);
            hex = getObject().getHexLayer().getHexes().get(getObject().getCurrentStack().getHexLocation());
            getObject().getHudUI().getStackSelection().showSelection(hex);
            getObject().getAiFireObject().setSoftTransport(true);
            return successOrFail;
        }
    }

    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> objectStateEngineTask) {
        return this;
    }

    /**
     * Each infantry stack in the enemy-occupied hexes becomes the current stack in turn. The
     * search stops at the first infantry stack that finds a target, so that stack decides the
     * target. execute then highlights the current stack left by this loop.
     */
    public void findDefensiveFirePhaseTarget() {
        getObject().setAiTargetVehicleStack(null);
        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());
        getObject().getHudUI().getAiActionPopUp().hide();

        VehicleStack enemyVehicleStackToFireOn = null;
        for (String hexlocation : occupiedHexes) {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
            if (vStack.hasInfantry())
            {
                getObject().setCurrentStack(vStack.getInfantryStack());
                // The visible transport hexes are fetched again for each infantry stack, after
                // that stack has been made current.
                Map<String, Hex> enemyHexes = AIHelper.findEnemyHexesThatHaveTransportsWeCanSee(getObject(),getObject().getCurrentPlayerAlignment());
                VehicleStack possibleVehicleStackToFireOn = findBestVehicleTarget(enemyHexes, vStack.getInfantryStack());
                if (possibleVehicleStackToFireOn != null)
                {
                    enemyVehicleStackToFireOn = possibleVehicleStackToFireOn;
                    break;
                }
            }
        }

        getObject().setAiTargetVehicleStack(enemyVehicleStackToFireOn);
    }

    /**
     * Keeps the last soft transport found rather than ranking them. A soft transport in vehicle
     * slot 1 replaces one in slot 0 of the same hex, and a later hex replaces an earlier one.
     */
    private VehicleStack findBestVehicleTarget(Map<String, Hex> enemyHexes, UnitStack AIStack) {
        VehicleStack targetStack = null;
        float targetRange = 0;
        for (Hex hexlocation : enemyHexes.values())
        {
            VirtualStack vStack = getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation.getHexCoords());
            if (AIStack.hasUnitsAvailableToFire())
            {
                if (!AIStack.getUnitStackProperties().getHexesAttacked().contains(hexlocation.getHexCoords()))
                {
                    float attackRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get(AIStack.getHexLocation()),
                            getObject().getHexLayer().getHexes().get(hexlocation.getHexCoords()));
                    // The selection call doubles as the reach test, and it runs again before slot
                    // 1 with the same range, giving the same answer.
                    if (selectAllUnitsInStack(AIStack,attackRange) && vStack.hasVehicle(0))
                    {
                        if (vStack.getVehicleStack(0).isSoftTransportStack())
                        {
                            targetStack = vStack.getVehicleStack(0);
                            targetRange = attackRange;
                        }
                    }
                    if (selectAllUnitsInStack(AIStack,attackRange) && vStack.hasVehicle(1))
                    {
                        if (vStack.getVehicleStack(1).isSoftTransportStack())
                        {
                            targetStack = vStack.getVehicleStack(1);
                            targetRange = attackRange;
                        }
                    }
                }
            }
        }
        // Selection was last rebuilt for the final hex scanned, so it is rebuilt for the chosen
        // target's range. With no target, the stack keeps that last hex's selection.
        if (targetStack != null)
        {
            selectAllUnitsInStack(AIStack, targetRange);
        }
        return targetStack;
    }

    /**
     * Clears all selections, then selects each unfired leader whatever the range and each unfired
     * non-leader that reaches it, plus any support weapon that also reaches. Returns true only
     * when a non-leader reaches: a leader plus one squad of range 4, at range 6, leaves the leader
     * selected but returns false.
     */
    private boolean selectAllUnitsInStack(UnitStack AIStack, float range)
    {
        boolean hasUnitsToFire = false;
        for (Unit unit: AIStack.getUnits().values())
        {
            unit.setSelected(false);
            if (unit.hasSupportWeapon())
            {
                unit.getSupportWeapon().setSelected(false);
            }
        }
        for (Unit unit: AIStack.getUnits().values())
        {
            if (unit.getUnitType().equals("leader") && !unit.isFired())
            {
                unit.setSelected(true);
                if (unit.hasSupportWeapon())
                {
                    if (unit.getSupportWeapon().getRange() >= range)
                    {
                        unit.getSupportWeapon().setSelected(true);
                    }
                }
            }
            else if (!unit.isFired() && unit.getRange() >= range)
            {
                unit.setSelected(true);
                if (unit.hasSupportWeapon())
                {
                    if (unit.getSupportWeapon().getRange() >= range)
                    {
                        unit.getSupportWeapon().setSelected(true);
                    }
                }
                hasUnitsToFire = true;
            }
        }
        return hasUnitsToFire;
    }
}
