package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.Hexes.HexHelper;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.VirtualStack;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;

/**
 * AFV moves towards the strongest enemy stack
 * 
 */

public class FindAFVHexToMoveTo extends LeafTask<StateEngine>
{

	/**
	 * find a hex to move to
	 */
	@Override
	public Status execute()
	{

		if (findHexToMoveTo())
		{
			Logger.writeLogs("* AI Finding a hex to move to in FindAFVHexToMoveTo - SUCCEEDED");
			return Status.SUCCEEDED;
		}
		else
		{
			Logger.writeLogs("* AI Finding a hex to move to in FindAFVHexToMoveTo - FAILED");
			return Status.FAILED;
		}

	}

	/**
	 * finds the enemy stack with the most AP firepower and the free hex closest to it
	 * 
	 * @return true if a hex was found
	 */

	private boolean findHexToMoveTo()
	{

		Hex choosenHex = null;

		this.getObject().getAiMoveObject().setDestinationHex(choosenHex);

		// need to get list of own Hexes so we can ID no we cannot choose

		final HashSet<String> occupiedHexes = this.getObject().getUnitsLayer()
				.getOccupiedHexes(this.getObject().getCurrentPlayerAlignment());

		// need the hexes occupied by the enemy
		final HashSet<String> enemyOccupiedHexes = this.getObject().getUnitsLayer()
				.getOccupiedHexes(this.getObject().getCurrentPlayerAlignment().getEnemy());

		// Starts at zero with a strict greater-than, so a stack is only picked with positive AP
		// firepower, and ties keep the first in iteration order. With no such stack targetStack
		// stays null.
		int enemyTotalAPFP = 0;
		VirtualStack targetStack = null;
		for (String hexLocation : enemyOccupiedHexes)
		{
			int tempEnemyTotalAPFP = 0;
			// Each occupied enemy hex is expected to yield a stack here.
			VirtualStack vStack = this.getObject().getUnitsLayer().getVirtualStackAtHex(hexLocation, this.getObject().getCurrentPlayerAlignment().getEnemy());

			if (vStack.hasInfantry())
			{
				// Infantry adds its potential AP firepower; vehicles add their AP firepower from
				// slots 0 and 1.
				tempEnemyTotalAPFP += vStack.getInfantryStack().getStackPotentialAPFP(1.0f);
			}
			if (vStack.hasVehicle(0))
			{
				tempEnemyTotalAPFP += vStack.getVehicleStack(0).getStackAPFP(1.0f);
			}
			if (vStack.hasVehicle(1))
			{
				tempEnemyTotalAPFP += vStack.getVehicleStack(1).getStackAPFP(1.0f);
			}

			if (tempEnemyTotalAPFP > enemyTotalAPFP)
			{
				enemyTotalAPFP = tempEnemyTotalAPFP;
				targetStack = vStack;
			}

		}

		if (targetStack == null)
		{
			return false;
		}

		// Only read once choosenHex is set, so the zero start never wins a comparison.
		float choosenRange = 0;
		for (final Hex hex : this.getObject().getHexLayer().getHexes().values())
		{
			if (hex.getAiHexInformation().getMovementCost() > 0 && !occupiedHexes.contains(hex.getHexCoords()))
			{

				// Needs a target stack from the loop above; the range is measured to that stack's
				// hex.
				float range = HexHelper.findRange(hex, this.getObject().getHexLayer().getHexes().get(targetStack.getHexLocation()));

				if (choosenHex == null)
				{
					choosenHex = hex;
					this.getObject().getAiMoveObject().setDestinationHex(choosenHex);
					choosenRange = range;
				}
				else // lowest range to the target stack
				if ((range) < (choosenRange))
				{
					choosenHex = hex;
					choosenRange = range;
					this.getObject().getAiMoveObject().setDestinationHex(choosenHex);
				}

			}

		}

		if (choosenHex == null)
		{
			return false;
		}
		return true;

	}

	@Override
	protected Task<StateEngine> copyTo(Task<StateEngine> task)
	{
		return task;
	}

}
