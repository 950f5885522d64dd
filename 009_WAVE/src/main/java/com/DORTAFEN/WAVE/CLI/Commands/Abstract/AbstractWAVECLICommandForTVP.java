/*
 * Shared base for commands that act on one guest of a TVP. It parses a guest name, optionally with
 * a deactivation mode, into properties and rebuilds the mode string for request construction. It
 * also looks up the guest's IAN through the BTS connection manager. Parsing must run first, and
 * setExecuteProperties must supply PROP_TVP_NAME before getIANsforCommand can return anything.
 * Subclasses decide whether the TVP flag is required.
 */
package com.DORTAFEN.WAVE.CLI.Commands.Abstract;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLGetIANByFullName;
import com.DORTAFEN.WAVE.CLI.BTS.WAVECLIBTSConnectionManager;
import com.DORTAFEN.WAVE.CLI.Exception.WAVECLIInvalidCommandParametersException;
import com.DORTAFEN.WAVE.CLI.IAN.WAVECLIian;
import com.DORTAFEN.WAVE.CLI.WAVECLI;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;

@Copyright(value = "Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public abstract class AbstractWAVECLICommandForTVP extends AbstractWAVECLICommand
{
	protected static final String INVALID_DEACTIVATION_PARAMETER_SPECIFIED = "Invalid deactivation parameter specified.  Valid values are WITHIN <1-32767>";
	protected static final String PROP_GUEST_NAME = "GuestName";
	protected static final String PROP_DEACTIVATION_TYPE = "DeactivateType";
	protected static final String PROP_DEACTIVATION_PARM = "DeactivateParms";
	protected static final String GUEST_NAME_PARAMETER = "Guest_Name";
	
	/**
	 * Token positions: guest name first, then the mode keyword, then the value that goes with
	 * WITHIN.
	 */
	protected static final int INDEX_GUEST = 0;
	protected static final int INDEX_SHUTDOWN_PARAMETER = 1;
	protected static final int INDEX_SHUTDOWN_VALUE = 2;
	
	public boolean doesRequireAuthentication()
	{
		return true;
	}

	public abstract boolean doesRequireTVPFlag();
	
	public void setExecuteProperties(WAVECLI w, AbstractWAVECLICommand c)
	{
		setTvpAndDirProperties(w,c);
	}
	
	/**
	 * Accepts exactly one non-blank token. The untrimmed token is stored, so surrounding spaces
	 * stay in the guest name.
	 */
	public void parseGuestNameOnly(String[] commandParms) throws WAVECLIInvalidCommandParametersException
	{
		if (commandParms.length != 1 || commandParms[0].trim().length() == 0)
		{
			throw new WAVECLIInvalidCommandParametersException(MISSING_OR_EXTRANUOUS_PARAMETERS_FOR_CLI_COMMAND);
		}
		setProperty(PROP_GUEST_NAME,commandParms[0]);
	}
	
	protected void parseDeactivateParameters(String[] commandParms) throws WAVECLIInvalidCommandParametersException
	{
		// Two or three tokens are allowed. The mode is upper-cased before it is checked, so
		// "immed" and "Within" are both accepted.
		if (commandParms.length > 3 || commandParms.length < 2 || commandParms[0].trim().length() == 0)
		{
			throw new WAVECLIInvalidCommandParametersException(MISSING_OR_EXTRANUOUS_PARAMETERS_FOR_CLI_COMMAND);
		}
		
		setProperty(PROP_GUEST_NAME,commandParms[INDEX_GUEST]);
		String shutdownParameter = commandParms[INDEX_SHUTDOWN_PARAMETER].toUpperCase();
		setProperty(PROP_DEACTIVATION_TYPE,shutdownParameter);
		
		// WITHIN needs the third token, and that value is stored as given. IMMED accepts a third
		// token but never stores it.
		if (shutdownParameter.equals("WITHIN"))
		{
			if (commandParms.length <= INDEX_SHUTDOWN_VALUE)
			{
				throw new WAVECLIInvalidCommandParametersException(INVALID_DEACTIVATION_PARAMETER_SPECIFIED);
			}
			setProperty(PROP_DEACTIVATION_PARM,commandParms[INDEX_SHUTDOWN_VALUE]);
		}
		else if (!shutdownParameter.equals("IMMED"))
		{
			throw new WAVECLIInvalidCommandParametersException(INVALID_DEACTIVATION_PARAMETER_SPECIFIED);
		}
	}
	
	/**
	 * Joins the mode and its value with a space and then trims. For example, WITHIN with 30 gives
	 * "WITHIN 30", and IMMED gives "IMMED" once the trailing space is removed.
	 */
	protected String getShutdownParameters()
	{
		String shutdownType = getPropertyValue(PROP_DEACTIVATION_TYPE);
		
		String shutdownParms = "";
		
		//means guest is trying to stop in IMMED mode, therefore no parameters
		if (null != getPropertyValue(PROP_DEACTIVATION_PARM))
			shutdownParms = getPropertyValue(PROP_DEACTIVATION_PARM);
		
		String returnedString = shutdownType + " " + shutdownParms;
		return returnedString.trim();
	}

	/**
	 * Returns null when the TVP or guest name is missing or the BTS lookup fails. Returns an empty
	 * list when the lookup gives blank data. Otherwise it returns one WAVECLIian built from the
	 * returned IAN, with the guest name passed as both name arguments.
	 */
	@Override
	public ArrayList<WAVEIANInterface> getIANsforCommand()
	{
		String sysName = getPropertyValue(PROP_TVP_NAME);
		String guestName = getPropertyValue(PROP_GUEST_NAME);
		
		if (null == sysName || null == guestName)
			return null;
		
		BTSSRFRequestSQLGetIANByFullName ianRequest =
				new BTSSRFRequestSQLGetIANByFullName(sysName,guestName, null);
			UnifiedExternalReturnObject<Object> retObject = WAVECLIBTSConnectionManager.getInstance().sendSRFReqToBTS("get IAN by full name",ianRequest);
		
		if (retObject == null || !retObject.isEndedOK())
			return null;
		
		ArrayList<WAVEIANInterface> retLst = new ArrayList<WAVEIANInterface>();
		
		String guestIAN = retObject.getReturnData().toString();
		if (null != guestIAN && guestIAN.trim().length() > 0)
			retLst.add(new WAVECLIian(guestIAN, guestName, guestName));
		
		return retLst;
	}
}
