/*
 * Behavior-tree leaf that picks where the AI's base stack advances. The stack's own hex is the
 * starting choice. Another hex replaces it only if it has a positive movement cost, would not
 * overstack, offers cover and has a strictly higher advance-to value. The task always returns
 * SUCCEEDED and sets advance true, even when the own hex is kept.
 */
package com.norroren.valorandvictory.AITasks.AdvancePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.UnitStack;

import java.util.Map;

public class AdvanceToSafeHexTask extends LeafTask<StateEngine>
{	
	@Override
	public Status execute() {		
		
		Hex  choosenHex = getObject().getHexLayer().getHexes().get(getObject().getAiAdvanceObject().getBaseStack().getHexLocation());
		getObject().getAiAdvanceObject().setDestinationHex(choosenHex);
		getObject().getAiAdvanceObject().setAdvance(true);
		
		for(Hex hex : getObject().getHexLayer().getHexes().values()) 
		{
			// A reachable hex other than the current one, that would not overstack.
			if( (hex.getMovementCost() > 0 && !getObject().getAiAdvanceObject().getBaseStack().getHexLocation().equals(hex.getHexCoords())) && !isOverStacking(getObject().getUnitsLayer().getUnitsInPlayForSide(getObject().getCurrentPlayerAlignment()), (UnitStack) getObject().getAiAdvanceObject().getBaseStack(), hex))
			{
		  
				// Non-cover hexes never become the choice, so a high-valued open hex does not
				// raise the bar; on equal values the hex found first stays.
				if(choosenHex.getAiHexInformation().getHexAdvanceToValue() < hex.getAiHexInformation().getHexAdvanceToValue() ) 
				{
					if(hexInCover(hex) ) 
					{
						choosenHex = hex;
						getObject().getAiAdvanceObject().setDestinationHex(hex);
						getObject().getAiAdvanceObject().setAdvance(true);
					}
				}
			}	
		}
		
		

		return Status.SUCCEEDED;
	}
	
	private boolean hexInCover(Hex hex) 
	{
		
		if( hex.isWoods() || hex.isBuilding() || hex.isTrench() || hex.isSandBags() || hex.isFoxholes() || hex.isBunker() || hex.isStream() ) return true;
		
		return false;
	}

	/**
	 * Example: a 2-unit stack joining a friendly stack of 3 gives 5, over the limit of 4, while
	 * joining 2 gives 4, which is allowed. Hexes with no friendly stack never count.
	 */
	private boolean isOverStacking(Map<String, UnitStack> AIPlayer, UnitStack AIStackToMove, Hex hex) 
	{
		if(AIPlayer.containsKey(hex.getHexCoords()))  {
			
			if(AIPlayer.containsKey(hex.getHexCoords()))  {
				if ( (AIStackToMove.getStackCount() + AIPlayer.get(hex.getHexCoords()).getStackCount() ) > 4) return true;
				else return false;
			}	else return false;
		}
		return false;
	}
	
	@Override
	protected Task<StateEngine> copyTo(Task<StateEngine> task) {
		return task;
	}
}
