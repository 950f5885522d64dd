/*
 * Base type for CLI commands: each subclass parses its argument tokens into a string property map,
 * then turns those properties into a BTSRequest for a given BTSWorkunit. The expected order is
 * parseCommandParameters, then setExecuteProperties to copy CLI-wide values in, then
 * getBTSRequestForCLICommand. Commands sort by their getName string.
 */
package com.DORTAFEN.WAVE.CLI.Commands.Abstract;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.CLI.Exception.WAVECLIInvalidCommandParametersException;
import com.DORTAFEN.WAVE.CLI.WAVECLI;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public abstract class AbstractWAVECLICommand implements Comparable<AbstractWAVECLICommand>
{
	protected static final String MISSING_OR_EXTRANUOUS_PARAMETERS_FOR_CLI_COMMAND = "Missing or extranuous parameters for CLI Command";
	

	public static final String PROP_TVP_NAME = "TvpName";
	public static final String PROP_DIR_NAME = "DirName";
	public static final String PROP_DISPLAY_FILTER = "Filter";
	public static final String PROP_IS_ACTIVE = "Active";
	
	/**
	 * Parsing writes this map and request building reads it. Setting the same key again overwrites
	 * the earlier value, and getPropertyValue returns null for a key that was never set.
	 */
	protected HashMap<String,String> commandProperties = new HashMap<String,String>();
	
	public void setProperty(String propertyName,String propertyValue)
	{
		commandProperties.put(propertyName, propertyValue);
	}
	
	public String getPropertyValue(String propertyName)
	{
		return commandProperties.get(propertyName);
	}
	
	/**
	 * Returns the live map, so a caller that changes it changes this command's properties.
	 */
	public HashMap<String,String> getAllProperties()
	{
		return commandProperties;
	}
	
	/**
	 * Uses String.compareTo, which is case-sensitive, so "Recycle" sorts before "status" because
	 * 'R' is below 's'.
	 */
	@Override
	public int compareTo(AbstractWAVECLICommand o)
	{
		return this.getName().compareTo(o.getName());
	}
	
	public void setExecuteProperties(WAVECLI w, AbstractWAVECLICommand c)
	{
		//DO NOTHING for most commands that don't need any additional parameters
	}
	
	/**
	 * Writes into c, which need not be this object. Only non-null, non-empty names are copied, so
	 * an empty TVP name from the CLI leaves any existing PROP_TVP_NAME entry in place.
	 */
	protected void setTvpAndDirProperties(WAVECLI w, AbstractWAVECLICommand c)
	{
		String tvpName = w.getTVPName();
		if (tvpName != null && tvpName.length() != 0)
			c.setProperty(PROP_TVP_NAME, tvpName);
		
		String dirName = w.getDirName();
		if (dirName != null && dirName.length() != 0)
			c.setProperty(PROP_DIR_NAME, dirName);
	}
	
	public abstract String getCommandSyntaxForCLICommand();
	
	public abstract BTSRequest getBTSRequestForCLICommand(BTSWorkunit workunit);
	
	public abstract String getName();
	
	public abstract void parseCommandParameters(String[] commandParms) throws WAVECLIInvalidCommandParametersException;
	
	public abstract boolean doesRequireAuthentication();
	
	public abstract boolean doesRequireTVPFlag();
	
	public abstract ArrayList<WAVEIANInterface> getIANsforCommand();
	
	public abstract boolean isReadOnlyAction();

}
