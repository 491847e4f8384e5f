/*
 * Splits scheduled reinforcements into an allied and an axis schedule by each unit's alignment,
 * and puts a side's units on the map when their turn comes. placeReinforcements takes that turn's
 * units and tries to put each one into the virtual stack at its hex. Any unit that cannot be
 * placed is rescheduled for the following turn, and then the turn's entry is cleared. Placement
 * checks the units layer of the shared StateEngine for enemy stacks and stacking limits, and then
 * writes the updated virtual stack back. Save and dump calls go to the schedule for the requested
 * side.
 */
package com.norroren.valorandvictory.Units.Reinforcements;

import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseUnit;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VehicleUnit;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.ArrayList;

/* Schedule a reinforcement - turn and hex placement
*/
public class Reinforcements
{
    private StateEngine state;
    private ReinforcementSchedule alliedReinforcements;
    private ReinforcementSchedule axisReinforcements;
    
    public Reinforcements(StateEngine state)
    {
        this.state = state;
        alliedReinforcements = new ReinforcementSchedule(Nationality.ALLIED);
        axisReinforcements = new ReinforcementSchedule(Nationality.AXIS);
    }
    
    /**
     * Any alignment other than ALLIED, including NONE, goes to the axis schedule.
     */
    public void addReinforcement(BaseUnit base, int turn)
    {
        if(base.getAlignment() == Nationality.ALLIED)
            alliedReinforcements.addReinforcement(base, turn);
        else
            axisReinforcements.addReinforcement(base, turn);
    }
    
    /**
     * Any side other than ALLIED returns the axis schedule's text.
     */
    public String saveReinforcementsForSide(Nationality side)
    {
        String saveString = "";
        
        if(side == Nationality.ALLIED)
            saveString = alliedReinforcements.saveReinforcements();
        else
            saveString = axisReinforcements.saveReinforcements();
        
        return saveString;
    }
    
    public boolean isReinforcementHex(String hexLocation)
    {
        boolean isReinforcementHex = axisReinforcements.isReinforcementHex(hexLocation);
        if(!isReinforcementHex)
            isReinforcementHex = alliedReinforcements.isReinforcementHex(hexLocation);
        
        return isReinforcementHex;
    }
    
    /**
     * The NONE default is always replaced: an axis hex yields AXIS, and every other hex, including
     * one in neither schedule, yields ALLIED, so pair this with isReinforcementHex.
     */
    public Nationality getReinforcementHexOwner(String hexLocation)
    {
        Nationality owner = Nationality.NONE;
        
        if(axisReinforcements.isReinforcementHex(hexLocation))
            owner = axisReinforcements.getAlignment();
        else
            owner = alliedReinforcements.getAlignment();
        
        return owner;
    }
    
    public void placeReinforcements(int turn, Nationality side)
    {
        if(side == Nationality.AXIS)
            placeReinforcements(turn, axisReinforcements);
        else
            placeReinforcements(turn, alliedReinforcements);
    }
    
    /**
     * Units that fail placement are re-added under turn+1, a different key, so the list being
     * iterated does not change. Clearing afterwards drops only this turn. Example: turn 3 holds
     * two units and one is blocked by an enemy stack, so that unit moves to turn 4 and the turn 3
     * entry is removed.
     */
    private void placeReinforcements(int turn, ReinforcementSchedule schedule)
    {        
        if(schedule.hasReinforcements(turn))
        {
            ArrayList<BaseUnit> reinforcements = schedule.getReinforcements(turn);
            if(null != reinforcements)
            {
                for(BaseUnit base : reinforcements)
                    placeReinforcement(turn, schedule, base);

                schedule.clearReinforcementsForTurn(turn);
            }
        }
    }
    
    private void placeReinforcement(int turn, ReinforcementSchedule schedule, BaseUnit base)
    {
        // May be null when nothing stands in the hex yet.
        VirtualStack vStack = state.getUnitsLayer().getVirtualStackAtHex(base.getHexPosition());
        if(canPlaceReinforcementInHex(base, vStack))
        {
            // The unit is only shown once placement has been confirmed; a blocked unit stays
            // hidden.
            base.showUnit();

            // An empty hex gets a fresh VirtualStack, which is stored by replaceVirtualStackAtHex
            // below.
            if(null == vStack)
                vStack = new VirtualStack(state);

            if(base.isVehicleType())
                placeVehicleReinforcement(base, vStack);
            else
                placeInfantryReinforcement(base, vStack);

            state.getUnitsLayer().replaceVirtualStackAtHex(base.getHexPosition(), vStack);
        }
        else
            schedule.addReinforcement(base, turn+1);
    }    
    
    private void placeInfantryReinforcement(BaseUnit base, VirtualStack vStack)
    {
        // The unit is put in this new single-unit stack before the check. When the hex already has
        // infantry, the new stack is not used and the unit joins the existing infantry stack
        // instead.
        UnitStack infantry = new UnitStack(base.getHexPosition(), state);
        infantry.addUnitToStack((Unit)base);
        if(vStack.hasInfantry())
            vStack.getInfantryStack().addUnitToStack((Unit)base);
        else
            vStack.addStack(infantry);
    }
    
    /**
     * Each vehicle gets its own new VehicleStack. The cast relies on isVehicleType meaning the
     * unit is a VehicleUnit.
     */
    private void placeVehicleReinforcement(BaseUnit base, VirtualStack vStack)
    {
        VehicleStack vehicle = new VehicleStack(base.getHexPosition(), state);
        vehicle.addVehicleToStack((VehicleUnit)base);
        vStack.addStack(vehicle);
    }
    
    /**
     * Placement needs no enemy stack in the hex, and also either no virtual stack at all or one
     * whose canAddToVirtualStack accepts the unit.
     */
    private boolean canPlaceReinforcementInHex(BaseUnit base, VirtualStack vStack)
    {
        boolean canPlace = false;
        
        if(!state.getUnitsLayer().containsStack(base.getHexPosition(), base.getAlignment().getEnemy()))
        {
            if(null == vStack || vStack.canAddToVirtualStack(base))
                canPlace = true;
        }
        
        return canPlace;
    }

    public void dumpReinforcements(Nationality side)
    {
        if(side == Nationality.AXIS)
            axisReinforcements.dumpSchedule();
        else
            alliedReinforcements.dumpSchedule();
    }
    
}
