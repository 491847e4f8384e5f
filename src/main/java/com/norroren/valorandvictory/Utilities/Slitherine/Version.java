/*
 * Parses a major.minor.point string and zero-pads minor and point to two digits for text and
 * numeric forms. For input 1.2.3 the text form is 1.02.03 and the number is 10203. Comparisons use
 * that number.
 */
package com.norroren.valorandvictory.Utilities.Slitherine;

public class Version {
	private String version;
	private int majorRelease = 0; 
	private int minorRelease = 0; 
	private int pointRelease = 0;
	
	public Version()
	{
		version = this.getVersion();
	}
	
	public Version(String versionNumber)
	{
		String[] releases = versionNumber.split("\\.");
		// Input without exactly three dot-separated parts leaves all three at 0. A part that is
		// not an integer resets all three to 0, even after earlier parts parsed.
		if(releases.length == 3)
		{
			try
			{		
				majorRelease = Integer.parseInt(releases[0]);
				minorRelease = Integer.parseInt(releases[1]);
				pointRelease = Integer.parseInt(releases[2]);
			}
			catch(Exception ex)
			{
				majorRelease = 0; 
				minorRelease = 0; 
				pointRelease = 0;
			}
		}
		
		version = this.getVersion();
	}

	public String getVersion() 
	{
		String version = Integer.toString(majorRelease);
		version += ".";
		version += getModifiedReleaseNumber(minorRelease);
		version += ".";
		version += getModifiedReleaseNumber(pointRelease);
		
		return version;
	}
	
	public int getMajorRelease() 
	{
		return majorRelease;
	}
	
	public int getMinorRelease() 
	{
		return minorRelease;
	}		

	public int getPointRelease() 
	{
		return pointRelease;
	}

	public int getVersionAsNumber() 
	{
		String version = Integer.toString(this.getMajorRelease());
		version += getModifiedReleaseNumber(this.getMinorRelease());
		version += getModifiedReleaseNumber(this.getPointRelease());
		
		int versionAsNumber = Integer.parseInt(version);
		
		return versionAsNumber;
	}	
	
	private String getModifiedReleaseNumber(int release)
	{
		// A negative number becomes 00, and a value below 10 gains a leading 0.
		String modifiedRelease = "00" ;
		
		if(release >= 0 )
		{
			modifiedRelease = "";
			
			if(release < 10)
			{
				modifiedRelease = "0";
			}
			
			modifiedRelease += Integer.toString(release);
		}
		
		return modifiedRelease;
	}
	
	/**
	 * Compares the padded numbers: 1.10.0 gives 11000 and 1.9.5 gives 10905, so the first counts
	 * as greater.
	 */
	public boolean isGreaterOrEqualToVersion(Version otherVersion)
	{
		boolean isGreaterOrEqual = false;
		
		int thisVersion = this.getVersionAsNumber();
		int thatVersion = otherVersion.getVersionAsNumber();
				
		if(thisVersion >= thatVersion)
		{
			isGreaterOrEqual = true;
		}
		
		return isGreaterOrEqual;
	}
}
