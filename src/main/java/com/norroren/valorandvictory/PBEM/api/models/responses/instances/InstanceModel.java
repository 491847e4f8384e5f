/*
 * Plain data holder for one game instance in a list reply, nesting a TournamentModel and
 * PlayerModel entries; fields start as Java's zero, false or null.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.instances;

import java.util.Date;

public class InstanceModel {
	public int InstanceID;
	public int Type;
	public int ChallengeID;
	public TournamentModel Tournament;
	public int StepNum;
	public boolean Paired;
	public int RequiredProductID;
	public String MiscDataB64;
	public String Title;
	public int Status;
	public Date CreatedDateTime;
	public Date StartDateTime;
	public Date FinishDateTime;
	public Date LastPlayDateTime;
	/**
	 * Stays null unless the reply fills it, since nothing here initializes it.
	 */
	public PlayerModel[] Players;
	public int SidesNum;
	public Date StepTimeoutDateTime;
	public int StepMaxTime;
	public int ParentProductID;
}
