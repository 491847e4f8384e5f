/*
 * Plain data holder for a file reply: Base64 text in FileB64, plus user, side, step and update
 * time.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.instances;

import java.util.Date;

public class GetFileModel {
	public int UserID;
	public int SideNum;
	public Date UpdateDateTime;
	public int StepNum;
	public String FileB64;
}
