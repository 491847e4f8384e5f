package com.norroren.valorandvictory.AITasks.MovePhase;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.SetUp.ExitType;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Utilities.Logger;

import java.util.HashSet;

/**
 * AFV moves nearer to the exit through hexes with no AT kill risk
 * 
 */

public class FindAFVPathOutOfSightOfEnemyNearerToExit extends LeafTask<StateEngine>
{

	/**
	 * find a hex to move to while units still need to exit
	 */
	@Override
	public Status execute()
	{
		
		// Runs only when the scenario sets a unit exit target above zero and fewer units than that
		// have exited; otherwise it fails without searching or clearing the destination.
		if(this.getObject().getVictoryConditions().getExitTarget(ExitType.UNIT)>0
				&& this.getObject().getVictoryConditions().getCount(ExitType.UNIT)<this.getObject().getVictoryConditions().getExitTarget(ExitType.UNIT))
		{
			if (findHexToMoveTo())
			{
				Logger.writeLogs("* AI Finding a hex to move to in FindAFVPathOutOfSightOfEnemyNearerToExit - SUCCEEDED");
				return Status.SUCCEEDED;
			}
			else
			{
				Logger.writeLogs("* AI Finding a hex to move to in FindAFVPathOutOfSightOfEnemyNearerToExit - FAILED");
				return Status.FAILED;
			}
		}
		else
		{
			Logger.writeLogs("* AI Finding a hex to move to in FindAFVPathOutOfSightOfEnemyNearerToExit - FAILED");
			return Status.FAILED;
		}

	}

	/**
	 * finds the free hex with no AT kill risk that is nearest to the exit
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

		this.getObject().getUnitsLayer()
				.getOccupiedHexes(this.getObject().getCurrentPlayerAlignment().getEnemy());

		final Hex currentHex=this.getObject().getHexLayer().getHexFromHexLocation(this.getObject().getAiMoveObject().getBaseStack().getHexLocation());

		// With the move flag off nothing is searched and the task fails.
		if (this.getObject().getAiMoveObject().isMove())
		{
			for (final Hex hex : this.getObject().getHexLayer().getHexes().values())
			{
				if(hex.getHexCoords().equals("0,8"))
				{
					
					Gdx.app.log("", "");
				}
				
				// A candidate must be strictly nearer the exit than the current hex, so the
				// current hex is never chosen, and it must carry no AT kill risk.
				if (hex.getAiHexInformation().getMovementCost() > 0 
						&& hex.getAiHexInformation().getCumulativeATKillRisk() == 0
						&& hex.getAiHexInformation().getRangeToExitHex()<currentHex.getAiHexInformation().getRangeToExitHex()
						&& !occupiedHexes.contains(hex.getHexCoords()))
				{
					
	
					if (choosenHex == null)
					{
						choosenHex = hex;
					}
					else // lowest range to the exit
					if ((hex.getAiHexInformation().getRangeToExitHex()) < (choosenHex.getAiHexInformation().getRangeToExitHex()))
					{
						choosenHex = hex;
					}

				}

			}
		}
		if (choosenHex == null)
		{
			return false;
		}
		// Set only on success; after a failure the destination stays null from the start of the
		// method.
		this.getObject().getAiMoveObject().setDestinationHex(choosenHex);
		return true;

	}

	@Override
	protected Task<StateEngine> copyTo(Task<StateEngine> task)
	{
		return task;
	}

}
