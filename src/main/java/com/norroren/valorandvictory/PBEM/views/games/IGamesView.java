/*
 * Defines what GamesListController may do with the games screen: read and replace the contents of
 * each list, read the current selections and the entered challenge password, and trigger the
 * select, join and leave actions that the list pages also use.
 */
package com.norroren.valorandvictory.PBEM.views.games;

import com.norroren.valorandvictory.PBEM.models.Challenge;
import com.norroren.valorandvictory.PBEM.models.IGame;
import com.norroren.valorandvictory.PBEM.models.Instance;
import com.norroren.valorandvictory.PBEM.models.Tournament;

/**
 * Interface for GamesView, used by GamesListController
 */
public interface IGamesView {
	/**
	 * Returns the password typed for joining a protected challenge.
	 */
	public String getPassword();
	
	// My games
	public Instance[] getMyGames();
	/**
	 * These setters replace a list's whole contents.
	 */
	public void setMyGames(Instance[] instances);
	
	// Open challenges
	public Challenge[] getOpenChallenges();
	public void setOpenChallenges(Challenge[] challenges);
	
	// My challenges
	public Challenge[] getMyChallenges();
	public void setMyChallenges(Challenge[] challenges);
	
	// Methods for game entities
	public IGame getSelectedGame();
	public void selectGame(IGame game);
	public void joinGame(IGame game);
	public void leaveGame(IGame game);
	
	// Tournaments
	public void setTournaments(Tournament[] tournaments);
	public IGame getSelectedTournament();
	public void selectTournament(IGame game);
	public void joinTournament(Tournament tournament);
	public void leaveTournament(Tournament tournament);
}
