/*
 * Decides whether a lone AI unit should advance into an adjacent friendly stack to merge with it.
 * execute calls findPath, which asks isFriendlyStackAdjacent for a target. That search runs only
 * when the base stack is a single unpinned unit outside an objective hex. A found hex becomes the
 * destination on the advance object, the stack's eligible units are selected and the advance flag
 * is set. Otherwise the task fails and leaves the destination untouched.
 */
package com.norroren.valorandvictory.AITasks.AdvancePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.Map;

public class FindInfantryHexToMergeWith extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        
        //check if hex is lone occupied hex
        
        // check if stack in adjacent hex
        
        // pick a hex to move into
        
        if( findPath() ) {
            Logger.writeLogs("* AI Finding a hex to move to in FindInfantryHexToMergeWith *");
            selectAllUnitsInStack( (UnitStack) getObject().getAiAdvanceObject().getBaseStack() );
            getObject().getAiAdvanceObject().setAdvance( true );
            return Status.SUCCEEDED;
        } 
        
        return Status.FAILED;
        
    }

    private boolean findPath() {
        
        // Null means either the unit is not alone or no adjacent stack has room, and findPath then
        // reports failure.
        Hex choosenHex = isFriendlyStackAdjacent();
        
        if( choosenHex == null ) {            
            return false;
        }
        
        getObject().getAiAdvanceObject().setDestinationHex(choosenHex);
        
        return true;
    
    }
    
    /**
     * Scans the AI's stacks on other hexes for one at range 1 holding fewer than 4 units; for
     * example, a stack of 3 qualifies and a stack of 4 does not. The loop never breaks, so when
     * several qualify, the last one in the map's iteration order wins.
     */
    private Hex isFriendlyStackAdjacent() {
        
        Hex hex = null;
        
        if( isLoneUnitNotInObjectiveHex() ) {
            
            /* find available units to merge with */
            Map<String, UnitStack> AIUnits = getObject().getUnitsLayer().getUnitsInPlayForSide( getObject().getAINationality() );            
            BaseStack friendlyStack = getObject().getAiAdvanceObject().getBaseStack();
            
            for( UnitStack aiStack: AIUnits.values() ) {
                // Skips the unit's own stack, which shares its hex location.
                if( !friendlyStack.getHexLocation().equals( aiStack.getHexLocation() ) ) {
                    float range = HexHelper.findRange( getObject().getHexLayer().getHexes().get( friendlyStack.getHexLocation() ), getObject().getHexLayer().getHexes().get( aiStack.getHexLocation() ) );
                    if( (range == 1.0f) && ( aiStack.getStackCount() < 4 ) ){
                        hex = getObject().getHexLayer().getHexFromHexLocation( aiStack.getHexLocation() );
                    }
                }
            }
            
        }
        
        return hex;
    
    }
    
    private boolean isLoneUnitNotInObjectiveHex() {
                
        boolean loneUnit = false;
        
        UnitStack unitStack = (UnitStack) getObject().getAiAdvanceObject().getBaseStack();
        
        // All three conditions must hold: exactly one unit, that unit not pinned, and the hex not
        // an objective. A lone unit holding an objective therefore stays put.
        if( (unitStack.getStackCount() == 1) && !unitStack.getTopUnitInStack().isPinned() && !getObject().getHexLayer().getHexes().get( unitStack.getHexLocation() ).isObjective() ) {
            loneUnit = true;
        }
        
        return loneUnit;
        
    }
    
    /**
     * Works in two passes: deselect everything, then select only unpinned units that have not
     * moved this turn, along with their support weapons.
     */
    private void selectAllUnitsInStack( UnitStack AIStack ) {

        for( Unit unit: AIStack.getUnits().values() )
        {
                unit.setSelected( false );
                if( unit.hasSupportWeapon() )
                {
                        unit.getSupportWeapon().setSelected( false );
                }
        }

        for( Unit unit: AIStack.getUnits().values() )
        {
                if( !unit.isPinned() && !unit.hasMovedInTurn() )
                {
                        unit.setSelected( true );
                        if( unit.hasSupportWeapon() )
                        {
                                unit.getSupportWeapon().setSelected( true );
                        }
                }
        }
        
    }

    /**
     * No fields exist, so nothing is copied into the clone.
     */
    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        
        return task;
        
    }
    
}
