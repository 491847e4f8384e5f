/*
 * Chooses the license check: the Slitherine one when serialreg.txt is present, otherwise the Steam
 * one.
 */
package com.norroren.valorandvictory.Utilities.License;

import com.norroren.valorandvictory.Utilities.Slitherine.SlitherineApplication;

public class LicenseFactory
{

    public LicenseFactory() 
    {
    }
    
    public ILicense getLicense()
    {
    	SlitherineApplication slitherineApplication = new SlitherineApplication();
    	
        // The Slitherine license is built first as the default and replaced when the file is
        // absent; each call reads the files again.
        ILicense license = new SlitherineLicense();
        if(!slitherineApplication.isSlitherineApplication())
        {
        	license = new SteamLicense();
        }
        
        return license;
    }
}
