/*
 * Public-field login request holding credentials, a serial number and a game ID; the constructor
 * copies its arguments straight into the fields with no checks.
 */
package com.norroren.valorandvictory.PBEM.api.models.requests;

/**
 * Lets a registered player log in.
 */
public class LoginModel {
	public String Login;
	public String Password;
	public String SerialNum;
	public int GameID;

	public LoginModel(String login, String password, String serialNum, int gameID) {
		this.Login = login;
		this.Password = password;
		this.SerialNum = serialNum;
		this.GameID = gameID;
	}
}
