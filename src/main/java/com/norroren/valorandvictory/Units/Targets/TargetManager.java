/*
 * Builds the list of targets an attacking stack can choose from in one enemy hex, and tracks which
 * one is selected. findTargetsInHex clears earlier results and reads the enemy virtual stack from
 * the shared StateEngine's units layer. It then adds at most one AP target, holding infantry plus
 * any gun or soft-transport vehicle stacks, and one AT target per vehicle slot checked, each only
 * if the attacker can make that kind of attack. A lone target is selected automatically.
 * getTargetFromStack builds one target from one defending stack without touching the list.
 */
package com.norroren.valorandvictory.Units.Targets;

import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.AFVUnit;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.ArrayList;

// This will reset/recreate the list of targets every time. 
public class TargetManager
{
    private StateEngine state;
    /**
     * Hex of the last search; the can-attack checks read this, not the virtual stack's own
     * location.
     */
    private String hexLocation;
    private ArrayList<Target> targets;
    private Target selectedTarget;
    
    public TargetManager(StateEngine state)
    {
        this.state = state;
        targets = new ArrayList<>();
        selectedTarget = null;
        hexLocation = "";
    }
    
    public void findTargetsInHex(BaseStack attacker, String targetHexLocation)
    {
        hexLocation = targetHexLocation;
        // Resetting both the list and the selection on every call keeps results from an earlier
        // hex from lingering.
        targets.clear();
        selectedTarget = null;
        
        VirtualStack vStack = state.getUnitsLayer().getVirtualStackAtHex(targetHexLocation, attacker.getAlignment().getEnemy());
        if(null != vStack)
        {
            // With a single stack, infantry gives an AP target only, and a gun or soft transport
            // can be hit both ways. Anything else is checked as a vehicle for AT in slot 0.
            if(vStack.size() == 1)
            {
                if(vStack.hasInfantry())
                    findAPTargets(attacker, vStack);
                else if(vStack.hasGun() || vStack.hasSoftTransport())
                {
                    findAPTargets(attacker, vStack);
                    findATTargets(attacker, vStack,0);
                }
                else if(vStack.hasSoftTransport())
                    findAPTargets(attacker, vStack);
                else
                    findATTargets(attacker, vStack,0);
            }
            else
            {
                // With more than one stack, all three checks run, so up to three targets can
                // result; infantry plus two tanks gives AP, AT, AT.
                findAPTargets(attacker, vStack);
                findATTargets(attacker, vStack,0);
                findATTargets(attacker, vStack,1);
            }
                
        }
        
        // With two or more targets, the selection is left to the caller.
        if(getTargetCount() == 1)
            setSelectedTarget(targets.get(0));
    }
    
    public String getHexLocation()
    {
        return hexLocation;
    }
    
    /**
     * Each vehicle slot becomes its own AT target; the result tells whether one was added.
     */
    private boolean findATTargets(BaseStack attacker, VirtualStack vStack,int vehicleStack)
    {
        boolean foundTarget = false;
        
        if(vStack.hasVehicle(vehicleStack))
        {
            if(attacker.canMakeATAttack(getHexLocation()))
            {
                Target target = new Target(TargetType.TARGET_AT, vStack.getHexLocation());
                target.addStack(vStack.getVehicleStack(vehicleStack));
                targets.add(target);
                foundTarget = true;
            }
        }
        return foundTarget;
    }
    
    private void findAPTargets(BaseStack attacker, VirtualStack vStack)
    {
        // Check for AP targets - can contain both
        if(vStack.hasInfantry() || vStack.hasGun() || vStack.hasSoftTransport())
        {
            if(attacker.canMakeAPAttack(getHexLocation()))
            {
                Target target = new Target(TargetType.TARGET_AP, vStack.getHexLocation());
                // Infantry and soft vehicle stacks share one AP target, which is only listed when
                // at least one stack ended up in it.
                if(vStack.hasInfantry())
                    target.addStack(vStack.getInfantryStack());
                if(vStack.hasGun() || vStack.hasSoftTransport())
                {
                    checkForSoftTarget(attacker, vStack, target,0);
                    checkForSoftTarget(attacker, vStack, target,1);
                }

                if(target.numberOfStacks() > 0)
                    targets.add(target);
            }
        }
    }
    
    private void checkForSoftTarget(BaseStack attacker, VirtualStack vStack, Target target, int i)
    {
        Hex attackerHex = state.getHexLayer().getHexFromHexLocation(attacker.getHexLocation());
        Hex defenderHex = state.getHexLayer().getHexFromHexLocation(vStack.getHexLocation());

        HexHelper.findRange(attackerHex,defenderHex);
        // Only a vehicle stack in slot i that is a gun or soft transport joins the AP target;
        // other vehicles are left to the AT checks.
        if(vStack.hasVehicle(i)) 
        {
            if(vStack.getVehicleStack(i).isGunStack() || vStack.getVehicleStack(i).isSoftTransportStack())
                target.addStack(vStack.getVehicleStack(i));
        }
    }
    
    private boolean isValidATTarget(BaseStack attacker, BaseStack defender)
    {
        return (defender.isVehicleStack() && attacker.canMakeATAttack(defender.getHexLocation()));
    }
    
    private boolean canCarryPassengers(BaseStack defender)
    {
        // For AFVs, only the top vehicle in the stack decides whether the stack counts as carrying
        // passengers.
        boolean canCarryPassengers = defender.isTransportStack();
        if(!canCarryPassengers)
        {
            if(defender.isAFVStack())
            {
                VehicleStack vehicle = (VehicleStack)defender;
                AFVUnit afv = (AFVUnit)vehicle.getTopVehicleInStack();
                canCarryPassengers = afv.canCarryPassengers();
            }
        }
        
        return canCarryPassengers;
    }
    
    private boolean isValidAPTarget(BaseStack attacker, BaseStack defender)
    {
        boolean isValidTarget = false;
        
        // Stacks that can carry passengers count as AP targets
        isValidTarget = ((defender.isInfantryStack() || defender.isGunStack() || canCarryPassengers(defender)) && attacker.canMakeAPAttack(defender.getHexLocation()));
        
        return isValidTarget;
    }
    
    // Builds a single target from one defending stack
    public Target getTargetFromStack(BaseStack attacker, BaseStack defender)
    {
        TargetType type = TargetType.TARGET_NONE;
        Target target = null;
        
        // AT is tested first, so a vehicle stack that would also qualify as AP, such as an AFV
        // that carries passengers, becomes an AT target. The result is null when neither applies,
        // and it is never added to the list or selected.
        if(isValidATTarget(attacker, defender))
            type = TargetType.TARGET_AT;
        else if(isValidAPTarget(attacker, defender))
            type = TargetType.TARGET_AP;
           
        if(type != TargetType.TARGET_NONE)
        {
            target = new Target(type, defender.getHexLocation());
            target.addStack(defender);
        }

        return target;
    }
    
    public int getTargetCount()
    {
        return targets.size();
    }
    
    public boolean hasSelectedTarget()
    {
        return (null != selectedTarget);
    }
    
    public void setSelectedTarget(Target selected)
    {
        selectedTarget = selected;
    }
    
    public Target getSelectedTarget()
    {
        return selectedTarget;
    }
    
    public Target getTarget(int i)
    {
        Target target = null;
        
        // Returns null for an index past the end.
        if(i < getTargetCount())
            target = targets.get(i);
        
        return target;
    }
    
    public int getTotalStackCount()
    {
        // Adds up stacks across targets; an AP target with two stacks and an AT target with one
        // give 3.
        int total = 0;
        for(int i=0;i<getTargetCount();i++)
        {
            total += getTarget(i).numberOfStacks();
        }
        
        return total;
    }
    
    public Target getAPTarget()
    {
        Target target = null;
        
        // Every branch of findTargetsInHex adds AP before AT, so when an AP target exists this
        // finds it at index 0.
        for(int i=0;i<targets.size();i++)
        {
            if(targets.get(i).isAPTarget())
            {
                target = targets.get(i);
                break;
            }
        }
        
        return target;
    }
}
