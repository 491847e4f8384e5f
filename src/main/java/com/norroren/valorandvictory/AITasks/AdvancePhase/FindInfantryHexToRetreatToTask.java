/*
 * Decides whether the AI's current stack should fall back from an overwhelming adjacent enemy
 * stack into nearby cover. findPath first clears the destination. Only when
 * isLargeEnemyStackAdjacent reports an adjacent stack more than three times stronger in close
 * assault does it search the start hex's neighbours. It looks for a cover hex that holds neither
 * side and has no enemy next to it. A found hex becomes the destination, the eligible units are
 * selected and the advance flag is set; otherwise the task fails with the destination left null.
 */
package com.norroren.valorandvictory.AITasks.AdvancePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Queue;

public class FindInfantryHexToRetreatToTask extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        
        // check for a large enemy stack adjacent
        
        // check for cover hex adjacent to start hex that is not adjacent to enemy units
        
        // pick a hex to move into
        
        if( findPath() ) {
            Logger.writeLogs("* AI Finding a hex to move to in FindInfantryHexToRetreatToTask *");
            selectAllUnitsInStack( (UnitStack) getObject().getAiAdvanceObject().getBaseStack() );
            getObject().getAiAdvanceObject().setAdvance( true );
            return Status.SUCCEEDED;
        } 
        
        return Status.FAILED;
        
    }

    private boolean findPath() {

        Hex choosenHex = null;
        
        // Resetting to null first means a failed search leaves no destination written by an
        // earlier task.
        getObject().getAiAdvanceObject().setDestinationHex(choosenHex);
        
        // The enemy stack map is later looked up by hex coordinates. The occupied set covers the
        // current player alignment's own hexes, so the retreat never lands on a friendly stack.
        Map<String, UnitStack> playerUnits = getObject().getUnitsLayer().getUnitsInPlayForSide( getObject().getAINationality().getEnemy() );
        HashSet<String> occupiedHexes = getObject().getUnitsLayer().getOccupiedHexes( getObject().getCurrentPlayerAlignment() );
        
        if( isLargeEnemyStackAdjacent() ) {
            // Neighbours are taken around the start hex held by the advance object, not around the
            // base stack's current location.
            choosenHex = findHexCanRetreatTo( getObject().getAiAdvanceObject().getStartHex(), playerUnits, occupiedHexes );
        }        
        
        if( choosenHex == null ) {            
            return false;
        }
        
        getObject().getAiAdvanceObject().setDestinationHex(choosenHex);
        
        return true;
    
    }
    
    /**
     * Returns the first neighbour, in queue order, that is cover, has no enemy neighbour, holds no
     * enemy stack and holds no friendly unit; returns null if none passes.
     */
    private Hex findHexCanRetreatTo( Hex hex, Map<String, UnitStack> playerUnits, HashSet<String> AIoccupiedHexes ) {

        Queue<Hex> adjacentHexes = getObject().getHexLayer().getConnectingHexes( hex );

        Iterator<Hex> iter = adjacentHexes.iterator();
        Hex adjHex = null;
        Hex retreatHex = null;

        // find a reachable cover hex
        while( iter.hasNext() ) {

            adjHex = iter.next();            
            if( isCoverHex( adjHex ) && !isAdjacentToEnemyStack( adjHex, playerUnits ) && !playerUnits.containsKey( adjHex.getHexCoords() ) && !AIoccupiedHexes.contains( adjHex.getHexCoords() ) ) {
                retreatHex = adjHex;
                break;
            }

        }

        return retreatHex;

    }
    
    /**
     * Returns true if any enemy stack at range 1 outweighs the AI stack by more than 3 in close
     * assault strength. For example, 12 against 3 gives 4 and triggers a retreat, while 9 against
     * 3 gives 3 and does not. Both strengths must be positive and the AI stack must have an
     * unpinned unit, which also keeps the divisor nonzero.
     */
    private boolean isLargeEnemyStackAdjacent() {
        
        boolean retreat = false;
        
        Map<String, UnitStack> playerUnits = getObject().getUnitsLayer().getUnitsInPlayForSide( getObject().getAINationality().getEnemy() );
        
        for( UnitStack enemyStack: playerUnits.values() ) {            
            float range = HexHelper.findRange( getObject().getHexLayer().getHexes().get( getObject().getAiAdvanceObject().getBaseStack().getHexLocation() ), getObject().getHexLayer().getHexes().get( enemyStack.getHexLocation() ) );
            if( (range == 1.0f) && (enemyStack.getStackCloseAssaultAPFP( false ) > 0) && getObject().getAiAdvanceObject().getBaseStack().hasUnpinnedUnits() && (getObject().getAiAdvanceObject().getBaseStack().getStackCloseAssaultAPFP( false ) > 0) ){
                if( (enemyStack.getStackCloseAssaultAPFP( false ) / getObject().getAiAdvanceObject().getBaseStack().getStackCloseAssaultAPFP( false)) > 3 ) {
                    retreat = true;
                }
            }
        }
        
        return retreat;
        
    }
    
    private boolean isCoverHex( Hex hex ) {
        
        if ((hex.isBuilding() || hex.isWoods() || hex.isSandBags() || hex.isTrench() || hex.isFoxholes() || hex.isBunker() || hex.isStream())) {
            return true;
        }
        
        return false;
        
    }
    
    /**
     * Returns true as soon as any hex connected to the given one appears as a key in the enemy
     * unit map, so a cover hex bordering any enemy stack is rejected.
     */
    private boolean isAdjacentToEnemyStack( Hex hex, Map<String, UnitStack> playerUnits ) {
        
        Queue<Hex> adjacentHexes = getObject().getHexLayer().getConnectingHexes( hex );
        
        Iterator<Hex> iter = adjacentHexes.iterator();
        Hex adjHex = null;
        
        boolean adjToEnemy = false;

        while (iter.hasNext()) {

            adjHex = iter.next();

            if( playerUnits.containsKey(adjHex.getHexCoords() ) ) {
                adjToEnemy = true;
                break;
            }
        }
        
        return adjToEnemy;
        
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
