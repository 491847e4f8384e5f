/*
 * Decides Slitherine licensing by comparing a serial stored in the Windows registry with the
 * base-game serial in serialreg.txt. All reading happens in the constructor and only when that
 * file exists. Otherwise the serials keep their initial values, the version stays null and the
 * license check returns false.
 */
package com.norroren.valorandvictory.Utilities.Slitherine;

import com.registry.RegStringValue;
import com.registry.RegistryKey;

public class SlitherineApplication 
{
	private String registrySerialNumber = "";
	private String fileSerialNumber ="";
	private Version currentVersion;
	private String REGISTRY_32_PATH = "\\SOFTWARE";
	private String REGISTRY_64_PATH = "\\SOFTWARE\\WOW6432Node";
	private String MATRIX_PATH = "\\Matrix Games\\ValorandVictory";
	private String AUTHORIZED_SUBKEY = "authorized";
	private String VERSION_SUBKEY = "version";
	private SerialRegFile serialRegFile = new SerialRegFile();

	
	public SlitherineApplication()
	{
		if (serialRegFile.exists())
		{
			registrySerialNumber = getSerialNumberFromRegistry();
			fileSerialNumber = serialRegFile.getBaseGameSerialNumber();
			// Builds a separate Version from the normalized string, e.g. 1.02.03 parses back to 1,
			// 2 and 3.
			currentVersion = new Version(serialRegFile.getVersion().getVersion());
		}
	}
	
	public boolean isSlitherineApplication()
	{
		return serialRegFile.exists();
	}

	public boolean userHasLicenseForApp()
	{
		boolean userHasLicenseForApp = false;
		
		if (isSlitherineApplication())
		{
			// Case-insensitive match, so abc-123 in the registry equals ABC-123 in the file.
			userHasLicenseForApp = registrySerialNumber.toLowerCase().equals(fileSerialNumber.toLowerCase());
		}
		
		return userHasLicenseForApp;
	}
	
	public String getSerialNumber()
	{
		return registrySerialNumber;
	}
	
	public Version getVersion()
	{
		return currentVersion;
	}
	
	private String getSerialNumberFromRegistry()
	{
		RegStringValue licenceKey;
		String serialNumber="";
		
		try
		{
		    // Uses the third root returned by listRoots(); the WOW6432Node path is chosen when the
		    // 64-bit view is active.
		    RegistryKey HKLM = RegistryKey.listRoots()[2];
		    RegistryKey gameKey;
		    if(HKLM.isViewing64BitRegistry())
		    {
		    	gameKey = HKLM.getSubKey(REGISTRY_64_PATH+MATRIX_PATH);
		    }
		    else
		    {
		    	gameKey =  HKLM.getSubKey(REGISTRY_32_PATH+MATRIX_PATH);
		    }
		    
		    if(gameKey!=null)
		    {
		    	// Any exception here or above, such as a missing value or a value that is not a
		    	// string, leaves serialNumber as initialized.
		    	licenceKey = (RegStringValue) gameKey.getValue( AUTHORIZED_SUBKEY);
		    	serialNumber = licenceKey.getValue();
		    }
		}
		catch(Exception ex)
		{
			// The registry value may not exist
		}
		
		return serialNumber;
	}
}
