/*
 * Plain data holder for one tournament entrant; JoinDateTime stays unparsed text.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.tournaments;

public class PlayersModel {
	public int UserID;
	public String Username;
	public int Points;
	public boolean Active;
	public String JoinDateTime;
}
