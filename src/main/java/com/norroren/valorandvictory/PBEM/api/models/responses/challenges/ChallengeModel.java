/*
 * Challenge as returned by the service: player and side counts, type, status, privacy and pairing
 * flags, creation, start and finish times, turn time limit, and joined players.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.challenges;

import java.util.Date;

public class ChallengeModel {
	public int ChallengeID;
	public int ParentProductID;
	public int PlayersNum;
	public int SidesNum;
	public int Type;
	public String Title;
	public boolean Private;
	public boolean Paired;
	public int RequiredProductID;
	public String MiscDataB64;
	public int Status;
	public Date CreatedDateTime;
	public Date StartDateTime;
	public Date FinishDateTime;
	public PlayerModel[] Players;
	public int StepMaxTime;
	public boolean Quick;
}
