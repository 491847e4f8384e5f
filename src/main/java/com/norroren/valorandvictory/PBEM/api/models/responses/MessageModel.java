/*
 * Error details from the service: a numeric code and two texts.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses;

public class MessageModel {
	public int ErrorCode;
	public String ErrorComment;
	public String DebugMessage;
}
