/*
 * Decides an elimination scenario. A side loses outright once it has no unpinned units left;
 * otherwise the game is scored when the last turn passes. isVictory checks both sides and falls
 * back to determineVictoryLevel at game end. customizeVictoryForPlayer then mirrors the level for
 * a human defender facing an AI attacker. The result stays in the inherited gameOver, victor, type
 * and level fields, which getVictoryMessage reads.
 */
package com.norroren.valorandvictory.SetUp;

import com.norroren.valorandvictory.StateEngine;
import com.norroren.valorandvictory.Units.Nationality;
import com.norroren.valorandvictory.Units.VirtualStack;

import java.util.HashSet;

public class EliminationVictory extends Victory implements IVictory
	{

	public EliminationVictory(StateEngine stateEngine, Nationality attacker, Nationality defender)
		{
		super(stateEngine, attacker, defender);
		}

	public GameVictoryType getGameVictoryType()
		{
		return type;
		}

	/**
	 * A side with no occupied hexes counts as eliminated, and a single unpinned unit in any of its
	 * hexes keeps it in play.
	 */
	protected boolean isSideEliminated(Nationality side)
		{
		boolean eliminated = true;
		HashSet<String> hexes = state.getUnitsLayer().getOccupiedHexes(side);
		for (String hex : hexes)
			{
			VirtualStack vStack = state.getUnitsLayer().getVirtualStackAtHex(hex,side);
			if (vStack.hasUnpinnedUnits())
				{
				eliminated=false;
				break;
				}
			}
		// During the opportunity fire and move phases the current stack is also checked. Unpinned
		// units in it keep the side in play whichever side that stack belongs to.
		if ((state.getPhase().isOpportunityFirePhase() || state.getPhase().isMovePhase())
			&& 
			(state.getCurrentStack() != null && state.getCurrentStack().hasUnpinnedUnits()))
			{
			eliminated=false;
			}
		return eliminated;
		}

	@Override
	public boolean isVictory()
		{
		// Once decided, the result is returned unchanged. This also keeps
		// customizeVictoryForPlayer from flipping the level a second time.
		if (gameOver)
			return gameOver;
		// The defender is checked first, so if both sides are eliminated the attacker wins.
		if (isSideEliminated(defender))
			{
			victor = attacker;
			gameOver = true;
			type = GameVictoryType.VICTORY_TYPE_ELIMINATION;
			level = GameVictoryLevel.MAJOR_VICTORY;
			}
		else
		if (isSideEliminated(attacker))
			{
			victor = defender;
			gameOver = true;
			type = GameVictoryType.VICTORY_TYPE_ELIMINATION;
			level = GameVictoryLevel.MAJOR_DEFEAT;
			}
		// With a game length of 10, this fires once the game turn reaches 10. A draw is not a
		// victory, so it is awarded to the defender.
		if (!gameOver && state.getGameTurn() > (state.getGameLength() - 1))
			{
			level = determineVictoryLevel();
			if (level.isVictory())
				victor = attacker;
			else
				victor = defender;
			gameOver = true;
			type = GameVictoryType.VICTORY_TYPE_ELIMINATION;
			}
		customizeVictoryForPlayer();
		return gameOver;
		}

	@Override
	public String getVictoryConditions()
		{
		return "eliminationconditions";
		}

	protected void customizeVictoryForPlayer()
		{
		// In a one-player game where the AI attacks, the four non-draw levels swap so that level
		// reads from the human defender's side. A draw is left as is.
		if (!state.isTwoPlayerGame() && attacker == state.getAINationality())
			{
			if (level == GameVictoryLevel.MAJOR_DEFEAT) level = GameVictoryLevel.MAJOR_VICTORY;
			else
			if (level == GameVictoryLevel.MINOR_DEFEAT) level = GameVictoryLevel.MINOR_VICTORY;
			else
			if (level == GameVictoryLevel.MINOR_VICTORY) level = GameVictoryLevel.MINOR_DEFEAT;
			else
			if (level == GameVictoryLevel.MAJOR_VICTORY) level = GameVictoryLevel.MAJOR_DEFEAT;
			}
		}
	public String getVictoryMessage()
		{
		String message = level.getEliminationVictoryString();
		return message;
		}


	/**
	 * Bands of deltaP: 50 or more is a major victory, 20 to 49 a minor victory, -20 to 19 a draw,
	 * -21 to -49 a minor defeat, and -50 or less a major defeat. Example: -20 is a draw and -21 a
	 * minor defeat.
	 */
	protected GameVictoryLevel determineVictoryLevel()
		{
		int deltaP = getDeltaPercentagePointsRemaining();
		GameVictoryLevel level = GameVictoryLevel.DRAW;
		if (deltaP >= 50)
			{
			level = GameVictoryLevel.MAJOR_VICTORY;
			}
		else
		if (deltaP < 50 && deltaP >= 20)
			{
			level = GameVictoryLevel.MINOR_VICTORY;
			}
		else
		if (deltaP < 20 && deltaP >= -20)
			{
			level = GameVictoryLevel.DRAW;
			}
		else
		if (deltaP < -20 && deltaP > -50)
			{
			level = GameVictoryLevel.MINOR_DEFEAT;
			}
		else
			{
			level = GameVictoryLevel.MAJOR_DEFEAT;
			}
		return level;
		}
	}
