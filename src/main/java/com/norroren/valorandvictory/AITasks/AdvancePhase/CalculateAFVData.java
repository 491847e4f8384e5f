/*
 * Behavior-tree leaf that prepares per-hex threat data before the AI's vehicle stack advances. It
 * first clears every hex's AI data and movement bookkeeping. It then gives movement cost 1 to the
 * adjacent woods hex straight ahead of the vehicle, if there is one. calculateData then checks
 * each enemy-occupied hex against each hex with positive cost, recording enemy line of sight,
 * range to the nearest visible and to the closest enemy stack, and an ATFP count of enemy infantry
 * and vehicles able to fire on the hex. The task always returns SUCCEEDED.
 */
package com.norroren.valorandvictory.AITasks.AdvancePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.Vector3;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.Hexes.MovementCalculateAdjacentHexes;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.BaseStack;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.ArrayList;
import java.util.HashSet;

public class CalculateAFVData extends LeafTask<StateEngine>
{
	@Override
	public Status execute() {

		// need to populate multiple datapoints for AFV

		HashSet<String> enemyOccupiedHexes = getObject().getUnitsLayer().getOccupiedHexes(getObject().getCurrentPlayerAlignment().getEnemy());

		// The reset zeroes every movement cost, so afterwards only the hex found by findAdvancehex
		// has a positive cost, and calculateData scores at most that one hex.
		for(Hex hex : getObject().getHexLayer().getHexes().values()) 
		{
			hex.resetAiHexInformation();
			hex.setMovementCost(0);

			hex.setremainingMovementPoints(0);
			hex.getAiHexInformation().setHexesMoved(0);
			hex.getAiHexInformation().setMovementCost(0);
			hex.setVisited(false);
			hex.getAiHexInformation().setLinkedHex(null);
			hex.getAiHexInformation().setPathCost(0);

			hex.getAiHexInformation().setCumulativeHitRisk(0);
		}


		// mark the adjacent woods hex in front of the vehicle as reachable
		Hex hex = findAdvancehex(getObject().getHexLayer().getHexes().get(getObject().getAiAdvanceObject().getBaseStack().getHexLocation()));
		// With no woods hex ahead, every cost stays 0 and calculateData only zeroes ATFP.
		if(hex  != null) hex.setMovementCost(1);

		calculateData(getObject().getAiAdvanceObject().getBaseStack(), enemyOccupiedHexes);

		Logger.writeLogs("* AI CalculateAFVData - SUCCEEDED");

		return Status.SUCCEEDED;
	}

	/**
	 * Enemy hexes form the outer loop and map hexes the inner, so the per-hex fields build up
	 * across all enemy stacks; ATFP must start at 0 for those sums to be right.
	 */
	private void calculateData( BaseStack AIStackToMove, HashSet<String> enemyOccupiedHexes) 
	{

		for(Hex hex : getObject().getHexLayer().getHexes().values()) 
		{
			hex.getAiHexInformation().setATFP(0);
		}

		// iterate through each of the enemy occupied hexes
		// if any of the hexes is within range / view, then recalculate
		for( String hexlocation : enemyOccupiedHexes)
		{			
			VirtualStack vStack =  getObject().getUnitsLayer().getVirtualStackAtHex(hexlocation);
			for(Hex hex : getObject().getHexLayer().getHexes().values()) 
			{
				if(hex.getMovementCost() > 0) 
				{
					float range = HexHelper.findRange(getObject().getHexLayer().getHexes().get(hex.getHexCoords()), getObject().getHexLayer().getHexes().get(vStack.getHexLocation()));

					// Range is measured before the line-of-sight check, but the visible-enemy
					// fields change only inside it.
					if(getObject().getHexLayer().getLineOfSight().isLOS(hexlocation, hex.getHexCoords())) 
					{
						// we choose the closest visible enemy stack to work off.
						// thus we need to update this info of hex
						if(hex.getAiHexInformation().getRangeToNearestVisibleEnemyInfantryStack() > 0 && range < hex.getAiHexInformation().getRangeToNearestVisibleEnemyInfantryStack()) 
						{ 
							hex.getAiHexInformation().setRangeToNearestVisibleEnemyInfantryStack(range); 
						} else if(hex.getAiHexInformation().getRangeToNearestVisibleEnemyInfantryStack() == 0) 
						{
							hex.getAiHexInformation().setRangeToNearestVisibleEnemyInfantryStack( range); 
						}

						hex.getAiHexInformation().setEnemyLOS(true);
						// we will determine number of enemy stacks can see for each hex
						if(vStack.hasInfantry() && vStack.getInfantryStack().hasATFP(range)) 
						{
							// update hex
							hex.getAiHexInformation().setATFP(hex.getAiHexInformation().getATFP() + 1);
							hex.getAiHexInformation().setNumberEnemyStacksCanSee(hex.getAiHexInformation().getNumberEnemyStacksCanSee()  + 1);
						}
						
						if(vStack.hasVehicles())
						{
							// if enemy vehicle has facing towards the hex and ATFP at that range greater than 0 then we add to ATFP
							if( vStack.hasVehicle(0) && hasBearingAndCanFireOnHex( vStack.getVehicleStack(0), range, hex) ) 
							{

								// update hex
								hex.getAiHexInformation().setATFP( hex.getAiHexInformation().getATFP() + 1);
								hex.getAiHexInformation().setNumberEnemyStacksCanSee( hex.getAiHexInformation().getNumberEnemyStacksCanSee()  + 1);


							}
							
							if( vStack.hasVehicle(1) && hasBearingAndCanFireOnHex( vStack.getVehicleStack(1), range, hex) ) 
							{

								// update hex
								hex.getAiHexInformation().setATFP( hex.getAiHexInformation().getATFP() + 1);
								hex.getAiHexInformation().setNumberEnemyStacksCanSee( hex.getAiHexInformation().getNumberEnemyStacksCanSee()  + 1);

							}
						}
					}

					// straight line distance from the hex to the enemy stack
					float ourRange = HexHelper.findRange(getObject().getHexLayer().getHexes().get(hex.getHexCoords()), getObject().getHexLayer().getHexes().get(vStack.getHexLocation()));
					if(vStack.hasInfantry()) 
					{
						if(hex.getAiHexInformation().getRangeToClosestEnemy() > 0 && ourRange < hex.getAiHexInformation().getRangeToClosestEnemy() ) 
						{
							hex.getAiHexInformation().setRangeToClosestEnemy( ourRange); 
						} else if(hex.getAiHexInformation().getRangeToClosestEnemy() == 0) 
						{
							hex.getAiHexInformation().setRangeToClosestEnemy( ourRange); 
						}
					} 
					
					if(vStack.hasVehicles()) 
					{
						if(vStack.hasVehicle( 0) )
						{
							if(hex.getAiHexInformation().getRangeToClosestEnemy() > 0 && ourRange < hex.getAiHexInformation().getRangeToClosestEnemy() ) 
							{
								hex.getAiHexInformation().setRangeToClosestEnemy( ourRange); 
							} else if(hex.getAiHexInformation().getRangeToClosestEnemy() == 0) 
							{
								hex.getAiHexInformation().setRangeToClosestEnemy( ourRange); 
							}
						}
						
						if(vStack.hasVehicle( 1) )
						{
							if(hex.getAiHexInformation().getRangeToClosestEnemy() > 0 && ourRange < hex.getAiHexInformation().getRangeToClosestEnemy() ) 
							{
								hex.getAiHexInformation().setRangeToClosestEnemy( ourRange); 
							} else if(hex.getAiHexInformation().getRangeToClosestEnemy() == 0) 
							{
								hex.getAiHexInformation().setRangeToClosestEnemy( ourRange); 
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Bearing runs from the vehicle's hex to the target hex. The stack must have units free to
	 * fire and ATFP at this range, and its top vehicle must have that bearing in its front arc.
	 */
	public boolean hasBearingAndCanFireOnHex( VehicleStack vehicleStack, float range, Hex hex) 
	{
		
		int facing = getObject().getHexLayer().getBearing(vehicleStack.getHexLocation(), hex.getHexCoords());

		// LOS is not checked here; callers check it before calling
		if( vehicleStack.hasUnitsAvailableToFire() && vehicleStack.hasATFP(range) && vehicleStack.getTopVehicleInStack().isFacingInFrontArc(facing)) 
		{
			return true;
		}
		
		return false;
	}
	
	/**
	 * Adds each of the first six row/column offsets from getAllowableMoveHexChoice to this hex's
	 * position. It returns the first existing woods neighbour the vehicle faces, or null if there
	 * is none. The offset list must hold at least six entries.
	 */
	private Hex findAdvancehex(Hex hex) 
	{
		Hex choosenHex = null;
		MovementCalculateAdjacentHexes movementCalculateAdjacentHexes = new MovementCalculateAdjacentHexes();
		ArrayList<Vector3> adjacentHexes = movementCalculateAdjacentHexes.getAllowableMoveHexChoice(hex);

		for(int i = 0; i < 6; i++)
		 {

			 Vector3 hexRowCol = adjacentHexes.get(i);

			 int hexRow = (int) (hex.getRow() + hexRowCol.x);
			 int hexCol = (int) (hex.getColumn() + hexRowCol.y);

			 // Hex keys have the form "row,col".
			 Hex connectinghex = getObject().getHexLayer().getHexes().get(hexRow + "," + hexCol);

			 if(connectinghex != null  && connectinghex.isWoods() && isFacingHex(hex.getHexCoords(), connectinghex.getHexCoords())) 
			 {
				 choosenHex = connectinghex;
				 break;
			 
			 }
		 }
		return choosenHex;
	}
		
	/**
	 * Casts the AI base stack to VehicleStack, so it must be one. The bearing is divided by 60
	 * with integer division and compared to the facing: bearings 120 and 150 both give 2.
	 */
	private boolean isFacingHex( String startHex, String endHex) 
	{
		
		int facing = ((VehicleStack)  getObject().getAiAdvanceObject().getBaseStack()).getFacing();
		int j = getObject().getHexLayer().getBearing(startHex, endHex) / 60;
		return (((VehicleStack)  getObject().getAiAdvanceObject().getBaseStack()).getFacing() == getObject().getHexLayer().getBearing( startHex, endHex) / 60);		

	}
	
	/**
	 * The task keeps no fields, so a copy needs nothing carried over.
	 */
	@Override
	protected Task<StateEngine> copyTo(Task<StateEngine> task) {
		return task;
	}
}
