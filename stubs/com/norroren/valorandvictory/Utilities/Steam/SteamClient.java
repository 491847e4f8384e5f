// Stand-in for the Steam client, which can't run here: no user is signed in to Steam, so no licence
// is owned and there is no session token.
package com.norroren.valorandvictory.Utilities.Steam;

public class SteamClient {

	public SteamClient() {
	}

	public boolean userHasLicenseForGame(int appId) {
		return false;
	}

	public String getUserAuthToken() {
		return null;
	}
}
