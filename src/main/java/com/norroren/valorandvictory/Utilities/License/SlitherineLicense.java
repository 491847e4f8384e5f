/*
 * Adapts SlitherineApplication to the license interface: valid only when the registry serial
 * matches the base-game serial from serialreg.txt, ignoring case.
 */
package com.norroren.valorandvictory.Utilities.License;

import com.norroren.valorandvictory.Utilities.Slitherine.SlitherineApplication;

public class SlitherineLicense implements ILicense 
{
	SlitherineApplication application;	
	
	public SlitherineLicense()
	{
		application = new SlitherineApplication();
	}
	
	@Override
	public boolean isValidLicense() 
	{
		return application.userHasLicenseForApp();
	}

}
