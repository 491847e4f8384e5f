/*
 * Detects a Steam build by reading its numeric app id from steam_appid.txt in the internal files.
 */
package com.norroren.valorandvictory.Utilities.Steam;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class SteamApplication 
{
	private boolean isSteamApplication = false;
	private int applicationId = 0;
	
	public SteamApplication()
	{
		// A missing file or non-numeric content leaves the id at 0 and the flag false. Whitespace
		// around the number is trimmed first.
		try
		{
			FileHandle steamAppId = Gdx.files.internal("steam_appid.txt");
			String rawAppId = steamAppId.readString();
			applicationId = Integer.parseInt(rawAppId.trim());
			isSteamApplication = true;
		}
		catch(Exception ex)
		{
			// We can assume this is not a Steam Application
		}
	}
	
	public boolean isSteamApplication()
	{
		return isSteamApplication;
	}
	
	public int getSteamApplicationId()
	{
		return applicationId;
	}
}
