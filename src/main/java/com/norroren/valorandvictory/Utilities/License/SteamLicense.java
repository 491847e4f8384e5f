/*
 * Steam license check: takes the app id read from steam_appid.txt and asks the Steam client
 * whether the user holds a license for it.
 */
package com.norroren.valorandvictory.Utilities.License;

import com.norroren.valorandvictory.Utilities.Steam.SteamApplication;
import com.norroren.valorandvictory.Utilities.Steam.SteamClient;

public class SteamLicense implements ILicense
{
	SteamApplication steamApplication;
	SteamClient steamClient;
	
	public SteamLicense()
	{
		steamApplication = new SteamApplication();
		steamClient = new SteamClient();
	}
	@Override
	public boolean isValidLicense() 
	{
		// If steam_appid.txt was missing or unreadable, the id passed here is 0.
		return steamClient.userHasLicenseForGame(steamApplication.getSteamApplicationId());
	}

}
