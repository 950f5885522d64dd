/*
 * Signals a completed network change for a guest. It takes a system name, a guest name and an
 * update value as three positional tokens, stores them under its own private keys and wraps them
 * in a queueable notify-network request. It needs no authentication. It keeps the inherited no-op
 * setExecuteProperties, so the system name comes only from the command tokens and never from the
 * CLI's TVP name.
 */
package com.DORTAFEN.WAVE.CLI.Commands;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestNotifyNetwork;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.CLI.Commands.Abstract.AbstractWAVECLICommand;
import com.DORTAFEN.WAVE.CLI.Exception.WAVECLIInvalidCommandParametersException;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;

@Copyright(value = "Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class CLICommandNotifyNetwork extends AbstractWAVECLICommand
{
	
	/**
	 * These keys are private to this class and differ from the inherited property names, so
	 * base-class helpers neither read nor write them.
	 */
	private static final String PROP_SYSTEM_NAME = "syste,Name";
	private static final String PROP_GUEST_NAME = "guestName";
	private static final String PROP_NETWORK_UPDATE = "NetworkUpdate";
	
	@Override
	public BTSRequest getBTSRequestForCLICommand(BTSWorkunit workunit)
	{
		String sysName = getPropertyValue(PROP_SYSTEM_NAME);
		
		String guestName = getPropertyValue(PROP_GUEST_NAME);
		
		String networkUpdate = getPropertyValue(PROP_NETWORK_UPDATE);
		
		BTSQueueableRequestNotifyNetwork notifySyncReq =
				new BTSQueueableRequestNotifyNetwork(sysName, guestName, networkUpdate, workunit);

		return notifySyncReq;
	}

	@Override
	public boolean isReadOnlyAction()
	{
		return true;
	}

	@Override
	public void parseCommandParameters(String[] commandParms) throws WAVECLIInvalidCommandParametersException
	{
		// Exactly three tokens are required. The first and third must be non-blank; the second is
		// stored without a blank check.
		if (commandParms.length != 3)
		{
			throw new WAVECLIInvalidCommandParametersException("Missing or extranuous parameters for CLI Command");
		}
		if (commandParms[0].trim().length() == 0 || commandParms[2].trim().length() == 0)
		{
			throw new WAVECLIInvalidCommandParametersException("Missing or extranuous parameters for CLI Command");
		}
		setProperty(PROP_SYSTEM_NAME,commandParms[0]);
		setProperty(PROP_GUEST_NAME,commandParms[1]);
		setProperty(PROP_NETWORK_UPDATE,commandParms[2]);
	}

	@Override
	public boolean doesRequireAuthentication()
	{
		return false;
	}

	@Override
	public boolean doesRequireTVPFlag() 
	{
		return false;
	}

	@Override
	public String getCommandSyntaxForCLICommand()
	{
		return "signalNetworkDone systemName GuestName networkChange";
	}

	@Override
	public String getName()
	{
		return "Signal Network Done";
	}

	/**
	 * Returns null rather than an empty list, unlike the notify-sync and status commands.
	 */
	@Override
	public ArrayList<WAVEIANInterface> getIANsforCommand()
	{
		return null;
	}
	


}
