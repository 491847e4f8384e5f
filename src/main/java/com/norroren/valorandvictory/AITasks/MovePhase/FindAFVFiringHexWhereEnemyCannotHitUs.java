package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;

/**
 * AFV moves to a low AT kill risk hex with potential targets, closest to the enemy
 * 
 */

public class FindAFVFiringHexWhereEnemyCannotHitUs extends LeafTask<StateEngine>
{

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

		// Cleared first so a failed search leaves no destination from an earlier task; the first
		// candidate then sets it at once.
		this.getObject().getAiMoveObject().setDestinationHex(choosenHex);

		// need to get list of own Hexes so we can ID no we cannot choose

		final HashSet<String> occupiedHexes = this.getObject().getUnitsLayer()
				.getOccupiedHexes(this.getObject().getCurrentPlayerAlignment());

		for (final Hex hex : this.getObject().getHexLayer().getHexes().values())
		{
			// Cumulative AT kill risk must be below 20 and the hex must offer at least one
			// potential target.
			if (hex.getAiHexInformation().getMovementCost() > 0 && hex.getAiHexInformation().getCumulativeATKillRisk() < 20
					&& hex.getAiHexInformation().getPotentialTargets() > 0 && !occupiedHexes.contains(hex.getHexCoords()))
			{
				if (choosenHex == null)
				{
					choosenHex = hex;
					this.getObject().getAiMoveObject().setDestinationHex(choosenHex);
				}
				else // lowest range to enemy
				if ((hex.getAiHexInformation().getRangeToClosestEnemy()) < (choosenHex.getAiHexInformation().getRangeToClosestEnemy()))
				{
					choosenHex = hex;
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
