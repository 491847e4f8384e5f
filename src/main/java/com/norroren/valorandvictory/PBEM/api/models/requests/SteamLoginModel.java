/*
 * Login request shaped like the serial-based one, but carrying a Steam user auth token instead of
 * a serial number, alongside credentials and game ID.
 */
package com.norroren.valorandvictory.PBEM.api.models.requests;

/**
 * Represents a request for logging in through Steam.
 */
public class SteamLoginModel {
	public String Login;
	public String Password;
	public String SteamUserAuthToken;
	public int GameID;

	public SteamLoginModel(String login, String password, String steamUserAuthToken, int gameID) {
		this.Login = login;
		this.Password = password;
		this.SteamUserAuthToken = steamUserAuthToken;
		this.GameID = gameID;
	}
}
