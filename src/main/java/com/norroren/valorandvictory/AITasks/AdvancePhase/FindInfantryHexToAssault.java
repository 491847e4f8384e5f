/*
 * Decides whether the AI's current advancing stack should close-assault an adjacent enemy hex
 * during the advance phase. execute first gathers the enemy stacks exactly one hex from the base
 * stack. findAssaultHex then picks the first of them whose odds clear a threshold and stores that
 * hex as the destination on the advance object held by the state engine. On success the stack's
 * eligible units are selected and the assault flag is set. diceProbability and CloseAssaultTable
 * turn a strength ratio into a percentage that is compared against the threshold.
 */
package com.norroren.valorandvictory.AITasks.AdvancePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.SetUp.GameVictoryType;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class FindInfantryHexToAssault extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        
        // check if adjacent to enemy units and check the odds of an assault
        
        // pick a hex to assault into
        
        Map<String, VirtualStack> adjacentEnemyStacks = isAdjacentToEnemyStack();
        
        // The && short-circuits, so findAssaultHex runs only when at least one adjacent enemy
        // stack exists. That matters because findAssaultHex also writes the destination hex.
        if( (adjacentEnemyStacks.size() > 0) && (findAssaultHex(adjacentEnemyStacks) != null) ) { 
            Logger.writeLogs( "* AI Finding a hex to move to in FindInfantryHexToAssault *");
            // The cast requires the base stack to be a UnitStack at runtime; any other BaseStack
            // throws ClassCastException here.
            selectAllUnitsInStack( (UnitStack) getObject().getAiAdvanceObject().getBaseStack() );
            getObject().getAiAdvanceObject().setAssault( true );
            return Status.SUCCEEDED;
        } 
        
        return Status.FAILED;
        
    }

    /**
     * The task declares no fields, so a clone needs nothing copied and the target is returned as
     * is.
     */
    @Override
    protected Task<StateEngine> copyTo(Task<StateEngine> task) {
        
        return task;
        
    }
    
    /**
     * Returns enemy stacks keyed by hex location for hexes at range exactly 1 from the base stack.
     * An empty map means there is no contact, which makes execute fail.
     */
    private Map<String, VirtualStack> isAdjacentToEnemyStack() {
        
        HashSet<String> enemyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes( getObject().getCurrentPlayerAlignment().getEnemy() );
        Map<String, VirtualStack> adjacentEnemyStacks = new HashMap<>();
        
        for( String hex: enemyOccupiedHexes )
        {
            // Range is measured between the Hex objects looked up by location in the hex layer,
            // from the base stack's hex to each enemy-occupied hex.
            float range = HexHelper.findRange( getObject().getHexLayer().getHexes().get( getObject().getAiAdvanceObject().getBaseStack().getHexLocation() ), getObject().getHexLayer().getHexes().get( hex ) );
            if( range == 1.0f && enemyOccupiedHexes.contains( hex ) ) {                
                adjacentEnemyStacks.put( hex, getObject().getUnitsLayer().getVirtualStackAtHex( hex ) );  
            }
            
        }
        
        return adjacentEnemyStacks;
        
    }
    
    /**
     * Returns the location of the first adjacent enemy stack worth assaulting, or null. Because
     * the map is a HashMap, the order in which stacks are tried is not fixed. On a match it sets
     * the destination hex before breaking out, so a non-null result always comes with a
     * destination written.
     */
    private String findAssaultHex( Map<String, VirtualStack> adjacentEnemyStacks ) {

        String assaultHex = null;

        for( VirtualStack vStack: adjacentEnemyStacks.values() )
        {
            float odds;
            // An objective hex or a late elimination game lowers the bar to 40. Both together
            // still give 40, not lower.
            float attackPercentage = 50.0F;	// default number to beat
            if( getObject().getHexLayer().getHexFromHexLocation( vStack.getHexLocation() ).isObjective() )
            {
                    attackPercentage = 40.0F;
            }
            // This applies in an elimination game with fewer than 3 turns left, for example length
            // 10 and turn 8 leaves 2, and only when the side to be eliminated is not the AI's
            // nationality.
            if( getObject().getVictoryConditions().getGameVictoryType().equals( GameVictoryType.VICTORY_TYPE_ELIMINATION ) && 
                            ( getObject().getGameLength() - getObject().getGameTurn() < 3 ) && !getObject().getVictoryConditions().getWhoToEliminate().equals( getObject().getAINationality() ) )
            {
                    attackPercentage = 40.0F; 		// close to end of game, so lower score needed
            }
            /* Get the odds for AI attacking player infantry */
            if( ( vStack != null ) && vStack.hasInfantry() && vStack.getTotalCloseCombatAPFP() > 0 )
            {
                    // The AI stack's close assault strength is divided by the defender's, and the
                    // > 0 guard above keeps the divisor nonzero. For example, 6 against 4 falls in
                    // the 1-to-2 band, which maps to 41.67: below the default 50 but above a
                    // lowered 40.
                    odds = getObject().getAiAdvanceObject().getBaseStack().getStackCloseAssaultAPFP( true ) / vStack.getTotalCloseCombatAPFP();			
                    if( CloseAssaultTable( odds ) > attackPercentage )
                    {
                            assaultHex = vStack.getInfantryStack().getHexLocation();
                            getObject().getAiAdvanceObject().setDestinationHex( getObject().getHexLayer().getHexFromHexLocation(assaultHex) );
                            break;
                    }
            }
            // get the odds for AI attacking player vehicles
            if( ( vStack != null ) && vStack.hasVehicles() && vStack.getTotalCloseCombatAPFP() > 0 )
            {
                    // The same ratio as the infantry case, so this is reached only when the
                    // infantry test did not already break out. The vehicle stack at index 0
                    // supplies the target location.
                    odds = getObject().getAiAdvanceObject().getBaseStack().getStackCloseAssaultAPFP(true) / vStack.getTotalCloseCombatAPFP();			
                    if( CloseAssaultTable( odds ) > attackPercentage )
                    {                            
                        assaultHex = vStack.getVehicleStack(0).getHexLocation();
                        getObject().getAiAdvanceObject().setDestinationHex( getObject().getHexLayer().getHexFromHexLocation(assaultHex) );
                        break;
                    }					
            }
            // infantry that can't fight back in close combat
            if( ( vStack != null ) && vStack.hasInfantry() && vStack.getTotalCloseCombatAPFP() == 0 )
            {
                    // A defender with zero close combat strength is taken without consulting the
                    // odds table. This check runs after both odds checks for the same stack.
                    assaultHex = vStack.getInfantryStack().getHexLocation();
                    getObject().getAiAdvanceObject().setDestinationHex( getObject().getHexLayer().getHexFromHexLocation(assaultHex) );
                    break;
            }

        }

        return assaultHex;
    }
    
    
    
    /**
     * Clears every unit and support weapon first, so units left selected by earlier work do not
     * move along. It then selects only units that are unpinned and have not moved this turn,
     * together with their support weapons.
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
     * Maps the highest hitting roll to a percentage chance, rising from 2.78 at 2 to 100 at 12.
     * Any input outside 2 to 12, including 0, 1 or negatives, reaches the default and returns 100.
     */
    private float diceProbability( int maxNumberForHit )
    {
        float probability = 0.0F;

        switch( maxNumberForHit )
        {
        case 2: probability = 2.78f;
                break;

        case 3: probability = 8.34f;
                break;

        case 4: probability = 16.67f;
                break;

        case 5: probability = 27.78f;
                break;

        case 6: probability = 41.67f;
                break;

        case 7: probability = 58.34f;
                break;

        case 8: probability = 72.23f;
                break;

        case 9: probability = 83.34f;
                break;

        case 10: probability = 91.67f;
                break;

        case 11: probability = 97.23f;
                break;

        case 12: probability = 100.0f;
                break;
        default: probability = 100.0f;   // if they pass in a high number
        }
        return probability;
    }
    /**
     * Calculates the probability of assaulting and hitting the defender
     */
    public float CloseAssaultTable( float ratio ) {
        // The bands are half-open, so a ratio of exactly 1.0 lands in the 1-to-2 band. For
        // example, a ratio of 2.5 falls in the 2-to-3 band and yields 72.23, which is enough to
        // beat the default 50.
        if( ratio < 0.33f ) {
            return diceProbability( 3 ); // need a 3 or less
        } else if( (ratio >= 0.33f) && (ratio < 0.5f) ) {
            return diceProbability( 4 ); // need a 4 or less
        } else if( (ratio >= 0.5f) && (ratio < 1.0f) ) {
            return diceProbability( 5 ); // need a 5 or less
        } else if( (ratio >= 1.0f) && (ratio < 2.0f) ) {
            return diceProbability( 6 ); // need a 6 or less
        } else if( (ratio >= 2.0f) && (ratio < 3.0f) ) {
            return diceProbability( 8 ); // need an 8 or less
        } else if( (ratio >= 3.0f) && (ratio < 4.0f) ) {
            return diceProbability( 9 ); // need a 9 or less
        } else {
            return diceProbability( 10 ); // need a 10 or less for 4-1 or greater ratios
        }
    }
    
}
