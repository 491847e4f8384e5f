/*
 * Plain data holder for one player inside InstanceModel.Players; MiscDataB64 carries Base64 text,
 * not decoded here.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.instances;

import java.util.Date;

public class PlayerModel {
	public int UserID;
	public String Username;
	public int SideNum;
	public int Status;
	public Date LastPlayDateTime;
	public int PlayingStatus;
	public boolean InstanceViewed;
	public String MiscDataB64;
}
