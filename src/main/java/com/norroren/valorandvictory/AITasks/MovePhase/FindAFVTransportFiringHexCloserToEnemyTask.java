package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;

/**
 * AFV transport moves to a hex with no AT kill risk at range 5 from visible enemy infantry
 * 
 */

public class FindAFVTransportFiringHexCloserToEnemyTask extends LeafTask<StateEngine>
{

	/**
	 * find a hex to move to if this is an AFV transport
	 */
	@Override
	public Status execute()
	{
		// A stack that is not an AFV transport fails at once and leaves the destination untouched.
		if(this.getObject().getAiMoveObject().isAFVTransport())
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
		else
		{
			//not an afv transport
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

		this.getObject().getAiMoveObject().setDestinationHex(choosenHex);

		// need to get list of own Hexes so we can ID no we cannot choose

		final HashSet<String> occupiedHexes = this.getObject().getUnitsLayer()
				.getOccupiedHexes(this.getObject().getCurrentPlayerAlignment());

		for (final Hex hex : this.getObject().getHexLayer().getHexes().values())
		{
			// Range to the nearest visible enemy infantry stack must be exactly 5, not at most 5,
			// and the hex must carry no AT kill risk.
			if (hex.getAiHexInformation().getMovementCost() > 0 && 
					hex.getAiHexInformation().getCumulativeATKillRisk()==0 &&
					hex.getAiHexInformation().getRangeToNearestVisibleEnemyInfantryStack()==5
					&& !occupiedHexes.contains(hex.getHexCoords()))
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
