package com.DORTAFEN.WAVE.VM.Dirmaint;

import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.Iterator;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
/**
 * This is a representation of a Diretory entry on a given USER's login
 * 
 *
 */
public abstract class DirCtrlStmt {
		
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
	 * Splitting on one space means runs of spaces give empty tokens. For example, "A  B" splits
	 * into "A", "", "B".
	 */
	protected static final String  DEFAULT_ENTRY_DELIMITER = " ";
	
	/**
	 * parseEntry runs from this constructor, before any subclass constructor body or instance
	 * field initializer. Overrides can only rely on static constants and on fields holding their
	 * default values. A null entry is never parsed, so wasParseSuccessful stays false.
	 */
	public DirCtrlStmt (String inentry)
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
	 * True when command is an abbreviation of fullCommand at least as long as shortCommand. With
	 * "AMDISK" and "AMD", the inputs "AMD" and "AMDI" match, while "AM" and "AMDISKX" do not. Any
	 * null argument gives false.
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
	
	public String getEntry() {
		return entry;
	}
	
	@Override
	public boolean equals(Object obj) {
		// The classes must match exactly, so a subclass instance never equals its parent.
		if ( obj == null || obj.getClass() != this.getClass())
			return false;
		
		DirCtrlStmt stmt = (DirCtrlStmt) obj;
		// A successful parse implies a non-null entry, so stmt.getEntry() below cannot be null.
		if (!stmt.isParseSuccessful)
			return false;
		
		// If the entries match then it is the same
		if (stmt.getEntry().equals(this.getEntry()) ) {
			return true;
		}
		
		// Check to see if all properties match. If so then they are equal
		if (properties.size() != stmt.properties.size())
			return false;
		Iterator<String> keyI = properties.keySet().iterator();
		// Both statements hold the same number of keys, so a key present only in stmt makes a
		// key of this statement mismatch and gives false.
		while (keyI.hasNext()) {
			String key = keyI.next();
			if ( !properties.get(key).equals( stmt.getProperty(key)))
			{
				return false;
			}
		}
		
		return true;
	}
}
