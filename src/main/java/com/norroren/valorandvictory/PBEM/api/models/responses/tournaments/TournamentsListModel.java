/*
 * Plain data holder for one tournament in a list reply, with two helpers that read only its own
 * fields.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.tournaments;

public class TournamentsListModel {
	public int TournamentID;
	public int ParentProductID;
	public int[] RequiredProductIDs;
	public String Title;
	public int MaxPlayersNum;
	public String StartDateTime;
	public int Status;
	public int RoundTime;
	public int RoundsNum;
	public int RegularPoints;
	public int BYEPoints;
	public PlayersModel[] Players;
	public String LinkURL;
	public int PlayersNum;
	public int ActualRoundNum;
	public boolean isPlayerEnrolled(String username) {
		boolean ret = false;
		
		// Matches usernames ignoring case and stops at the first hit; an empty array gives false,
		// and a null Players throws NullPointerException.
		for(PlayersModel player : this.Players) {
			if(username.equalsIgnoreCase(player.Username)) {
				ret = true;
				break;
			}
		}
		
		return ret;
	}
	
	public boolean isFinished() {
		// Only Status 2 counts as finished; every other value, including the default 0, gives
		// false.
		if( this.Status == 2 ) {
			return true;
		}else {
			return false;
		}
	}
}
