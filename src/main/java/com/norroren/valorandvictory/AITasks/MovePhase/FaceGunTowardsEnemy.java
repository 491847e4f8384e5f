package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.VehicleStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;

/**
 * vehicle with turret is not facing towards an enemy
 * 
 */

public class FaceGunTowardsEnemy extends LeafTask<StateEngine>
{

	/**
	 * turn the gun stack to face the enemies in its line of sight
	 */
	@Override
	public Status execute()
	{

		if (findBestFacingDirection())
		{
			Logger.writeLogs("* AI Finding a hex to move to in FaceGunTowardsEnemy - SUCCEEDED");
			return Status.SUCCEEDED;
		}
		else
		{
			Logger.writeLogs("* AI Finding a hex to move to in FaceGunTowardsEnemy - FAILED");
			return Status.FAILED;
		}

	}

	/**
	 * what am I going to face ?
	 * 
	 * @return true if the gun has to turn
	 */

	private boolean findBestFacingDirection()
	{
		// Stays false, giving FAILED, when the current stack is not a gun stack, when an enemy in
		// line of sight already sits in its front arc, or when no enemy is in line of sight.
		boolean turningGun=false;
		
		final HashSet<String> enemyHexes = this.getObject().getUnitsLayer().getOccupiedHexes(this.getObject().getCurrentPlayerAlignment().getEnemy());
		
		// Every enemy hex in line of sight triggers the same turn; the chosen facing does not
		// depend on hexlocation, so repeats write the same value.
		for (String hexlocation : enemyHexes)
		{
			if(this.getObject().getCurrentStack().isGunStack())
			{
				if(!isFacingAtLeastOneEnemyinOurLOS(enemyHexes,(VehicleStack)this.getObject().getCurrentStack()))
				{
					// gun stack
					
					//is this enemy hex in the LOS of one of our units ?
					if(this.getObject().getHexLayer().getLineOfSight().isLOS(this.getObject().getCurrentStack().getHexLocation(), hexlocation))
					{
						// we need to turn ! 
						int newFacing = this.findBestFacingForEnemiesInLOS(enemyHexes, (VehicleStack)this.getObject().getCurrentStack());
						this.getObject().getAiMoveObject().setTurn(true);
						this.getObject().getAiMoveObject().setFacing(newFacing);
						turningGun=true;
					}
	
				}
			}
		}
		return turningGun;

	}

	private boolean isFacingAtLeastOneEnemyinOurLOS(HashSet<String> enemyHexes,VehicleStack firingUnit)
	{
		boolean facing=false;
		for (String enemyHexlocation : enemyHexes)
		{

			if(this.getObject().getHexLayer().getLineOfSight().isLOS(firingUnit.getHexLocation(), enemyHexlocation))
			{
				if(isFacingEnemy(firingUnit,enemyHexlocation))
				{
					facing=true;
					break;
				}
			}
			
		}
		return facing;
	}
	
	private int findBestFacingForEnemiesInLOS(HashSet<String> enemyHexes,VehicleStack firingUnit)
	{
		// One counter per hex side, index 0 to 5.
		int facingCounts[]=new int[6];
		
		// now loop through each enemy hex and count the number of enemy stacks
		for (String enemyHexlocation : enemyHexes)
		{

			if(this.getObject().getHexLayer().getLineOfSight().isLOS(firingUnit.getHexLocation(), enemyHexlocation))
			{
				int facing = this.getObject().getHexLayer().getBearing(firingUnit.getHexLocation(), enemyHexlocation);
				// Degrees to hex side: bearing 150 gives side 2. Bearings must stay below 360 or
				// the index falls outside the array.
				facing= facing/60;
				facingCounts[facing]++;
			}
		}
		
		// Strict greater-than keeps the lowest side on a tie; with no enemy in line of sight this
		// returns side 0.
		int maxEnemiesFacing=facingCounts[0];
		int choosenFacing = 0;
		
		for(int i=1;i<6;i++)
		{
			if(facingCounts[i]>maxEnemiesFacing)
			{
				maxEnemiesFacing=facingCounts[i];
				choosenFacing=i;
			}
		}
		return choosenFacing;
	}
	
	/**
	 * counts the enemies in each facing and returns the highest count
	 * 
	 */
	
	private int findBestFacingForAllEnemies(HashSet<String> enemyHexes,VehicleStack firingUnit)
	{
		int facingCounts[]=new int[6];
		
		// now loop through each enemy hex and count the number of enemy stacks
		for (String enemyHexlocation : enemyHexes)
		{

				int facing = this.getObject().getHexLayer().getBearing(firingUnit.getHexLocation(), enemyHexlocation);
				facingCounts[facing]++;
			
		}
		
		int maxEnemiesFacing=facingCounts[0];
		
		for(int i=1;i<6;i++)
		{
			if(facingCounts[i]>maxEnemiesFacing)
			{
				maxEnemiesFacing=facingCounts[i];
			}
		}
		return maxEnemiesFacing;
	}
	
	
	private boolean isFacingEnemy(VehicleStack firingUnit,String targetUnit)
	{
		int facing=this.getObject().getHexLayer().getBearing(firingUnit.getHexLocation(), targetUnit);
		// Only the top vehicle's front arc decides whether the stack faces the enemy.
		return firingUnit.getTopVehicleInStack().isFacingInFrontArc(facing);
	}

	/**
	 * The task holds no fields, so there is nothing to copy into the clone.
	 */
	@Override
	protected Task<StateEngine> copyTo(Task<StateEngine> task)
	{
		return task;
	}

}
