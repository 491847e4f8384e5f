/*
 * Serial-check result for one game: live and test versions, error code and texts.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.authentication;

public class SerialModel {
	public int GameID;
	public String LiveVersion;
	public String TestVersion;
	public int ErrorCode;
	public String ErrorComment;
	public String DebugMessage;
}
