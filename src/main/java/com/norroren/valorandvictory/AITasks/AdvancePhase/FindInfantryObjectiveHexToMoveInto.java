/*
 * Decides whether the AI's current stack should step into an adjacent objective hex that the
 * current player alignment does not own. execute calls findPath, which takes the first suitable
 * neighbour of the base stack's hex and stores it as the destination on the advance object. The
 * eligible units are then selected and the advance flag is set. With no suitable neighbour the
 * task fails and writes nothing.
 */
package com.norroren.valorandvictory.AITasks.AdvancePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Unit;
import com.norroren.valorandvictory.Units.UnitStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Queue;

public class FindInfantryObjectiveHexToMoveInto extends LeafTask<StateEngine> {

    @Override
    public Status execute() {
        
        // look for an adjacent objective hex
        
        // check if objective hex is occupied
        
        // pick a hex to move into
        
        if( findPath() ) {
            Logger.writeLogs("* AI Finding a hex to move to in FindInfantryObjectiveHexToMoveInto *");
            selectAllUnitsInStack( (UnitStack) getObject().getAiAdvanceObject().getBaseStack() );
            getObject().getAiAdvanceObject().setAdvance( true );
            return Status.SUCCEEDED;
        } 
        
        return Status.FAILED;
        
    }

    private boolean findPath() {
        
        Hex choosenHex = findEmptyObjectiveHexAdjacent();
        
        if( choosenHex == null ) {            
            return false;
        }
        
        getObject().getAiAdvanceObject().setDestinationHex(choosenHex);
        
        return true;
    
    }
    
    /**
     * Walks the base stack's connecting hexes in queue order. It returns the first objective whose
     * owner differs from the current player alignment and that holds no enemy unit, or null if
     * none qualifies. A hex that already holds friendly units is not excluded.
     */
    private Hex findEmptyObjectiveHexAdjacent() {
        
        HashSet<String> enemyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes( getObject().getCurrentPlayerAlignment().getEnemy() );
        
        Queue<Hex> adjacentHexes = getObject().getHexLayer().getConnectingHexes( getObject().getHexLayer().getHexFromHexLocation( getObject().getAiAdvanceObject().getBaseStack().getHexLocation() ) );
        
        Iterator<Hex> iter = adjacentHexes.iterator();
        Hex adjHex = null;
        Hex choosenHex = null;        

        while (iter.hasNext()) {

            adjHex = iter.next();

            if( adjHex.isObjective() && !adjHex.getObjectiveOwner().equals( getObject().getCurrentPlayerAlignment() ) && !enemyOccupiedHexes.contains( adjHex.getHexCoords() ) ) {
                choosenHex = adjHex;
                break;
            }

        }
        
        return choosenHex;
        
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
