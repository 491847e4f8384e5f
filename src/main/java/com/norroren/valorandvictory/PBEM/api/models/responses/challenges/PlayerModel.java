/*
 * One challenge participant: side, user ID and name, join time, next-turn and challenger flags.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.challenges;

import java.util.Date;

public class PlayerModel {
	public int SideNum;
	public int UserID;
	public Date JoinDateTime;
	public boolean NextPlayer;
	public boolean IsChallenger;
	public String Username;
	public String MiscDataB64;
}
