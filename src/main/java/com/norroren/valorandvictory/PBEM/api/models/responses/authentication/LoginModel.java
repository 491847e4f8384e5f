/*
 * Login response: session token with expiry, user identity and an anonymity flag.
 */
package com.norroren.valorandvictory.PBEM.api.models.responses.authentication;

import java.util.Date;

public class LoginModel {
	public String Token;
	public Date ExpirationDate;
	public int UserID;
	public String Username;
	public boolean IsAnonymous;

}
