/*
 * Scores an exit scenario, where the attacker aims to move units off the map. It reuses the
 * elimination check and the player-side mirroring from EliminationVictory. isVictory reads the
 * percentage of the unit exit target met from the state's victory conditions and maps it to a
 * level. addExitHex marks hexes as exits owned by the attacker.
 */
package com.norroren.valorandvictory.SetUp;

import com.norroren.valorandvictory.Hexes.Hex;
import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Nationality;

import java.util.ArrayList;

public class ExitVictory extends EliminationVictory
	{
	private ArrayList<String> exitHexes = new ArrayList<String>();

	public ExitVictory(StateEngine stateEngine, Nationality attacker, Nationality defender)
		{
		super(stateEngine, attacker, defender);
		}

	@Override
	public boolean isVictory()
		{
		// Unlike the parent there is no early return, so the result is worked out again on each
		// call.
		int percentExitTargetsMet = state.getVictoryConditions().getPercentTargetsMet();
		//Attacker exited all required units
		if (percentExitTargetsMet >= 100)
			{
			victor = attacker;
			gameOver = true;
			type = GameVictoryType.VICTORY_TYPE_EXIT;
			level = GameVictoryLevel.MAJOR_VICTORY;
			}
		else
		//Defender eliminated before any exits occurred and game has not ended yet
		if (percentExitTargetsMet == 0 && isSideEliminated(defender) && !state.isGameOver())//special case
			{
			victor = attacker;
			gameOver = true;
			type = GameVictoryType.VICTORY_TYPE_ELIMINATION;
			level = GameVictoryLevel.MAJOR_VICTORY;
			}
		else
		//Game ending justifies checking what the margin of victory is
		if (state.isGameOver() || isSideEliminated(attacker) || isSideEliminated(defender))
			{
			// These bands apply once the game is over or a side is eliminated: 67 or more is a
			// minor victory, 34 to 66 a draw, 1 to 33 a minor defeat, and 0 a major defeat.
			// Example: 2 of 3 units exited gives 66, a draw.
			if (percentExitTargetsMet >= 67)
				{
				victor = attacker;
				gameOver = true;
				type = GameVictoryType.VICTORY_TYPE_EXIT;
				level = GameVictoryLevel.MINOR_VICTORY;
				}
			else
			if (percentExitTargetsMet < 67 && percentExitTargetsMet > 33)
				{
				victor = defender;	//well so its a draw
				gameOver = true;
				type = GameVictoryType.VICTORY_TYPE_EXIT;
				level = GameVictoryLevel.DRAW;
				}
			else
			if (percentExitTargetsMet <= 33 && percentExitTargetsMet > 0)
				{
				victor = defender;
				gameOver = true;
				type = GameVictoryType.VICTORY_TYPE_EXIT;
				level = GameVictoryLevel.MINOR_DEFEAT;
				}
			else
			if (percentExitTargetsMet == 0)
				{
				victor = defender;
				gameOver = true;
				type = GameVictoryType.VICTORY_TYPE_EXIT;
				level = GameVictoryLevel.MAJOR_DEFEAT;
				}
			}
		
		
		// The level is mirrored only once gameOver is true.
		if (gameOver) customizeVictoryForPlayer();
		return gameOver;
		}

	
	public void addExitHex(String hexLocation)
		{
		// hexLocation must name a hex on the map, since the returned hex is used directly.
		Hex hex = state.getHexLayer().getHexFromHexLocation(hexLocation);
		hex.setExit(true);
		hex.setObjectiveOwner(getAttacker());
		exitHexes.add(hexLocation);
		}

	/**
	 * Returns the list itself, so changes by callers change this object's exit hexes.
	 */
	public ArrayList<String> getExitHexes()
		{ return exitHexes; }


	@Override
	public String getVictoryConditions()
		{ return ("exitconditions"); }

	@Override
	public String getVictoryMessage()
		{
		String message = "";
		// isVictory has already turned the level to the human's side, as the parent does.
		message = level.getExitVictoryString();
		return message;
		}
	}
