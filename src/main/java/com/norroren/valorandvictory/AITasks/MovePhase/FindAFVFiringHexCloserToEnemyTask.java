package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;

/**
 * AFV moves to a hex seen by the enemy with the lowest AT kill percentage
 * 
 */

public class FindAFVFiringHexCloserToEnemyTask extends LeafTask<StateEngine>
{

	/**
	 * find a hex to move to
	 */
	@Override
	public Status execute()
	{

		if (findHexToMoveTo())
		{
			Logger.writeLogs("* AI Finding a hex to move to in FindAFVFiringHex - SUCCEEDED");
			return Status.SUCCEEDED;
		}
		else
		{
			Logger.writeLogs("* AI Finding a hex to move to in FindAFVFiringHex - FAILED");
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

		// Cleared first so a failed search leaves no destination behind from an earlier task.
		this.getObject().getAiMoveObject().setDestinationHex(choosenHex);

		// need to get list of own Hexes so we can ID no we cannot choose

		final HashSet<String> occupiedHexes = this.getObject().getUnitsLayer()
				.getOccupiedHexes(this.getObject().getCurrentPlayerAlignment());

		for (final Hex hex : this.getObject().getHexLayer().getHexes().values())
		{
			// Candidates need a positive movement cost, at least one enemy stack that sees them,
			// and no unit of our own.
			if (hex.getAiHexInformation().getMovementCost() > 0 && hex.getAiHexInformation().getNumberEnemyStacksCanSee() > 0
					&& !occupiedHexes.contains(hex.getHexCoords()))
			{
				if (choosenHex == null)
				{
					choosenHex = hex;
					this.getObject().getAiMoveObject().setDestinationHex(choosenHex);
				}
				else // lowest AT kill risk
				if ((hex.getAiHexInformation().getPercentageOfATKill()) <= (choosenHex.getAiHexInformation().getPercentageOfATKill()))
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
