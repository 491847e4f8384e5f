/*
 * Reads serialreg.txt from the internal files into a map of key=value serial numbers and a product
 * version. Everything is loaded in the constructor and the getters only return the results. Each
 * section is scanned with its own Scanner from the top, so the [SerialNumber] and [ProductVersion]
 * sections may come in either order. When the file is missing, the map stays empty and the version
 * stays null.
 */
package com.norroren.valorandvictory.Utilities.Slitherine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.File;
import java.util.HashMap;
import java.util.Scanner;

public class SerialRegFile 
{
	private String SERIAL_FILE = "serialreg.txt";
	private String SERIAL_KEY = "Serial";
	private String SERIAL_TOKEN = "[SerialNumber]";
	private String VERSION_TOKEN= "[ProductVersion]";
	private FileHandle serialRegFile;
	private HashMap <String, String>serialNumbers = new HashMap<String, String>();
	private Version version;
		
			
		public SerialRegFile()
		{
			try
			{
				serialRegFile = Gdx.files.internal(SERIAL_FILE);
				if(serialRegFile.exists())
				{
					loadFile(serialRegFile);
				}
			}
			catch(Exception ex)
			{
				//Intentionally do nothing file does not exist
			}
		}
		
		/**
		 * Serials are read first. If that step fails, the version section is skipped. Any failure
		 * sets the version to 0.00.00 but keeps serials already stored.
		 */
		private void loadFile(FileHandle serialRegFile)
		{
			try 
			{
				loadSerialNumbers(serialRegFile.file());
				loadProductVersion(serialRegFile.file());
			} 
			catch (Exception e) 
			{
				version = new Version();
			}
		}
		
		private void loadSerialNumbers(File file) throws Exception
		{
			boolean processingSerialNumbers=true;
			String line="";
			Scanner scan = new Scanner(file);

			// Skips to the line that exactly equals the header; with no header, nextLine throws
			// and loadFile handles it.
			while (!line.equals(SERIAL_TOKEN))
			{
				line = scan.nextLine();
			}
			
			while (processingSerialNumbers && scan.hasNextLine()) 			
			{
				line = scan.nextLine();
				// Limit 2 keeps any later '=' in the value, so Serial=AB=CD gives key Serial and
				// value AB=CD. A line without '=' ends the section, and a repeated key overwrites
				// the earlier one.
				String[] tokens = line.split("=",2);
				if(tokens.length == 2)
				{
					serialNumbers.put(tokens[0], tokens[1]);
				}
				else
				{
					processingSerialNumbers=false;
				}
			}
		}
		
		private void loadProductVersion(File file) throws Exception
		{
			String line="";
			Scanner scan = new Scanner(file);

			while (!line.equals(VERSION_TOKEN))
			{
				line = scan.nextLine();
			}
			
			if(scan.hasNextLine())
			{
				line = scan.nextLine();
				String[] tokens = line.split("=",2);
				// Only the first line after the header is read; if it has no '=', tokens[1] throws
				// and the version falls back to 0.00.00.
				version = new Version(tokens[1]);
			}
			else
			{
				throw new Exception();
			}
		}
		
		public String getBaseGameSerialNumber()
		{
			return  serialNumbers.get(SERIAL_KEY);
		}
		
		public String getSerialNumber(String key)
		{
			return  serialNumbers.get(key);
		}
		
		public Version getVersion()
		{
			return version;
		}
		
		public boolean exists()
		{
			return serialRegFile.exists();
		}

}
