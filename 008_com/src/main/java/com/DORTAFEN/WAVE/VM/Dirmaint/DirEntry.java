package com.DORTAFEN.WAVE.VM.Dirmaint;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - " +
"Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")

/**
 * This is a representation of a Diretory entry on a given USER's login
 * 
 *
 */
public abstract class DirEntry {
		
	/**
	 * This stores the properties of this entry and assigns them a common name.
	 */
	private HashMap< String, String > properties = new HashMap< String, String >();
	
	/**
	 * Defines if this entry was parse successfully
	 */
	private boolean isParseSuccessful = false;
	
	/**
	 * This is the entry from IND in the VMUSER's directory. 
	 */
	protected String entry;
	
	/**
	 * Package-private, so only classes in this package can subclass it. parseEntry runs from this
	 * constructor before any subclass constructor body. A null entry is never parsed, so
	 * wasParseSuccessful stays false.
	 */
	DirEntry (String inentry)
	{
		this.entry = inentry;
		if (this.entry != null)
		{
			// Upper-casing first lets parsers compare tokens against upper-case constants.
			this.entry = WAVEstr.clean(this.entry).toUpperCase();
			parseEntry();
		}
	}
	
	/**
	 * Parses this class's entry and is data members to match this entry.
	 */
	protected abstract void parseEntry();
	
	/**
	 * Removes all properties of this entry.
	 */
	protected void clearProperties()
	{
		properties.clear();
	}
	
	/**
	 * Defined this new entry's properties 
	 * @param propName
	 * @param prop
	 */
	protected void setProperty(String propName, String prop)
	{
		properties.put(propName, prop);
	}
	
	/**
	 * Get the specified properties from this entry's properties set
	 * @param propName the name of the property to return
	 * @return the property value
	 */
	public String getProperty(String propName)
	{
		return properties.get( propName);
	}
	
	/**
	 * True when command lies between shortCommand and fullCommand as a prefix. For example, "AMDI"
	 * matches "AMDISK" with short form "AMD". A null argument gives false.
	 */
	public static boolean isCommandMatch(String command, String fullCommand, String shortCommand)
	{
		if (command == null || fullCommand == null || shortCommand == null )
			return false;
		
		else if ( (command.startsWith(shortCommand)) && (fullCommand.startsWith(command) ))
			return true;
		else
			return false;

	}
	
	public boolean wasParseSuccessful()
	{
		return isParseSuccessful;
	}
	
	protected void setParseSuccessful(boolean isParseSuccessful) {
		this.isParseSuccessful = isParseSuccessful;
	}
}
