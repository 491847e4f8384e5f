package com.norroren.valorandvictory.PBEM.api.models.responses.authentication;

import java.util.Date;

/**
 * Represents the response to a Steam login request.
 */
public class SteamLoginModel {
	/**
	 * Same fields as the plain login response.
	 */
	public String Token;
	public Date ExpirationDate;
	public int UserID;
	public String Username;
	public boolean IsAnonymous;
}
