package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.Vector3;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.MovementCalculateAdjacentHexes;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Queue;

/**
 * AFV moves to a hex out of enemy sight that is next to a wood hex the enemy can see
 * 
 */

public class FindAFVHexOutOfLOSAdjacentToHexInCoverWithLOS extends LeafTask<StateEngine>
{

	/** wood hex added to the preselected set by the last successful findFiringhex call */
	private String reservedWoodHex;

	/**
	 * find a hex to move to
	 */
	@Override
	public Status execute()
	{

		if (findHexToMoveTo())
		{
			Logger.writeLogs("* AI Finding a hex to move to in FindAFVFiringHexWhereEnemyCannotHitUs - SUCCEEDED");
			return Status.SUCCEEDED;
		}
		else
		{
			Logger.writeLogs("* AI Finding a hex to move to in FindAFVFiringHexWhereEnemyCannotHitUs - FAILED");
			return Status.FAILED;
		}

	}

	/**
	 * ok we need to move a safe hex from which we can shoot !
	 * 
	 * @return true if a hex was found
	 */

	private boolean findHexToMoveTo()
	{

		Hex choosenHex = null;
		String choosenWoodHex = null;

		this.getObject().getAiMoveObject().setDestinationHex(choosenHex);

		// need to get list of own Hexes so we can ID no we cannot choose

		final HashSet<String> occupiedHexes = this.getObject().getUnitsLayer()
				.getOccupiedHexes(this.getObject().getCurrentPlayerAlignment());
		
		// findFiringhex needs the enemy hexes to reject wood hexes next to an enemy stack.
		final HashSet<String> enemyOccupiedHexes = this.getObject().getUnitsLayer()
				.getOccupiedHexes(this.getObject().getCurrentPlayerAlignment().getEnemy());
		
		// now need to check if our current hex lets us fire
		if(findFiringhex(this.getObject().getHexLayer().getHexFromHexLocation(this.getObject().getAiMoveObject().getBaseStack().getHexLocation()),occupiedHexes,enemyOccupiedHexes))
		{
			// we have found a hex from which we can shoot 
			choosenHex = this.getObject().getHexLayer().getHexFromHexLocation(this.getObject().getAiMoveObject().getBaseStack().getHexLocation());
			this.getObject().getAiMoveObject().setDestinationHex(choosenHex);
			// The current hex already gives a firing position, so clearing the move flag skips the
			// board search and the stack stays where it is.
			this.getObject().getAiMoveObject().setMove(false);
		}
		
		// Also false when the move flag was already off before this task, leaving the current hex
		// as the only possible answer.
		if(this.getObject().getAiMoveObject().isMove())
		{
			
			for (final Hex hex : this.getObject().getHexLayer().getHexes().values())
			{
				// The && order means findFiringhex, which reserves a wood hex and sets facing when
				// it succeeds, runs only for unoccupied hexes that pass the movement cost, enemy
				// sight and zero risk tests.
				if (hex.getAiHexInformation().getMovementCost() > 0 && hex.getAiHexInformation().getNumberEnemyStacksCanSee()==0
						 && hex.getAiHexInformation().getCumulativeATKillRisk() == 0
						&& !occupiedHexes.contains(hex.getHexCoords())
						&& findFiringhex(hex,occupiedHexes,enemyOccupiedHexes))
				{
					if (choosenHex == null)
					{
						choosenHex = hex;
						choosenWoodHex = reservedWoodHex;
						this.getObject().getAiMoveObject().setDestinationHex(choosenHex);
					}
					else // lowest range to enemy
					if ((hex.getAiHexInformation().getRangeToClosestEnemy()) < (choosenHex.getAiHexInformation().getRangeToClosestEnemy()))
					{
						this.getObject().getAIPreselectedHexes().remove(choosenWoodHex);
						choosenHex = hex;
						choosenWoodHex = reservedWoodHex;
						this.getObject().getAiMoveObject().setDestinationHex(choosenHex);
					}
					else
					{
						this.getObject().getAIPreselectedHexes().remove(reservedWoodHex);
					}

				}
			}

		}
		if (choosenWoodHex != null)
		{
			this.getObject().getAiMoveObject().setFacing(this.findFacingForAdvancePhase(choosenHex.getHexCoords(), choosenWoodHex));
		}
		if (choosenHex == null)
		{
			return false;
		}
		return true;

	}
	
	/**
	 * Looks for a free wood hex next to hex that the enemy can see and that has AT firepower above
	 * zero. On success it adds that wood hex to the preselected set so no other stack claims it,
	 * and sets facing towards it with turn on.
	 */
	private boolean
			findFiringhex(Hex hex,HashSet<String> occupiedHexes, HashSet<String> enemyOccupiedHexes)
	{
		boolean foundHex=false;
		
		MovementCalculateAdjacentHexes movementCalculateAdjacentHexes=new MovementCalculateAdjacentHexes();
		
		ArrayList<Vector3> adjacentHexes = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(hex);
		
		// look for an adjacent wood hex the enemy can see, from which we could fire
		for(int i=0;i<6;i++)
		{
			// Reads the first six offsets, so getAllowableMoveHexChoice must return at least six.
			final Vector3 hexRowCol= adjacentHexes.get(i);
			
			 final int hexRow = (int)(hex.getRow()+hexRowCol.x);
		     final int hexCol = (int)(hex.getColumn()+hexRowCol.y);
		     
		     // Hex keys are "row,col"; null means the offset leads off the map.
		     Hex connectinghex=this.getObject().getHexLayer().getHexes().get(hexRow+","+hexCol);
		     
		     if(connectinghex!=null && connectinghex.isWoods() 
		     		&& connectinghex.getAiHexInformation().isEnemyLOS() && connectinghex.getAiHexInformation().getATFP()>0
		    		 && !isAdjacentToEnemyStack(connectinghex,enemyOccupiedHexes)
		    	&&  !this.getObject().getAIPreselectedHexes().contains(connectinghex.getHexCoords()))
		     {
		    	 // not too near an enemy - we might get fired on next turn
		    	    
		    	 if(!occupiedHexes.contains(connectinghex.getHexCoords()))
		    	 {
		    		 // First match wins; the loop stops here.
		    		 foundHex=true;
		    		 this.getObject().getAIPreselectedHexes().add(connectinghex.getHexCoords());
		    		 reservedWoodHex = connectinghex.getHexCoords();
		    		 this.getObject().getAiMoveObject().setFacing(this.findFacingForAdvancePhase(hex.getHexCoords(), connectinghex.getHexCoords()));
		    		 this.getObject().getAiMoveObject().setTurn(true);
		    		 break;
		    	 }
		    	 
		     }
		     
		}
		return foundHex;
	
	}
	
	 private int  findFacingForAdvancePhase(final String startHex,final String endHex)
	 {
		 final int bearing=this.getObject().getHexLayer().getBearing(startHex, endHex);
		 
		 // Bearing in degrees to hex side 0 to 5: 240 gives side 4.
		 return(bearing/60);
 
	}
	 
	 /**
	  * check is this hex is adjacent to an enemy stack - if so we dont want to move there in case we die
	  * @param hex
	  * @param enemyOccupiedHexes
	  * @return true if an enemy stack is adjacent
	  */
	 
	 private boolean
			  isAdjacentToEnemyStack(Hex hex,HashSet<String> enemyOccupiedHexes)
			  {
		       final Queue<Hex> adjacentHexes =this.getObject().getHexLayer().getConnectingHexes(hex);
			 		
		       final Iterator<Hex> iter= adjacentHexes.iterator();
		       boolean adjToEnemy=false;
		       
		        while(iter.hasNext())
		        {
		          	final Hex adjHex=iter.next();
		          
		           if(enemyOccupiedHexes.contains(adjHex.getHexCoords()))
		           {
		        	   adjToEnemy=true;
		        	   break;
		           }
		       }
		        
		        return adjToEnemy;
			  
			  }

	@Override
	protected Task<StateEngine> copyTo(Task<StateEngine> task)
	{
		return task;
	}

}
