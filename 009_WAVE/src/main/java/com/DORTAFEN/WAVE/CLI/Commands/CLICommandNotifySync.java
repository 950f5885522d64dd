/*
 * Signals a finished activation for one object ID: it accepts a single non-blank token, stores it
 * as the object ID and builds a queueable notify-sync request from it. It requires neither
 * authentication nor the TVP flag, reports itself as read-only and returns an empty IAN list.
 */
package com.DORTAFEN.WAVE.CLI.Commands;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestNotifySyncObject;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.CLI.Commands.Abstract.AbstractWAVECLICommand;
import com.DORTAFEN.WAVE.CLI.Exception.WAVECLIInvalidCommandParametersException;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;

@Copyright(value = "Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class CLICommandNotifySync extends AbstractWAVECLICommand
{
	private static final String PROP_OBJECT_ID = "ObjectID";
	
	
	@Override
	public BTSRequest getBTSRequestForCLICommand(BTSWorkunit workunit)
	{
		// Null unless parseCommandParameters has already succeeded on this instance.
		String objectID = getPropertyValue(PROP_OBJECT_ID);

		BTSQueueableRequestNotifySyncObject notifySyncReq =
				new BTSQueueableRequestNotifySyncObject(objectID, workunit);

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
		// A token such as "   " fails the trim check; an accepted token is stored with its
		// original spacing.
		if (commandParms.length != 1 || commandParms[0].trim().length() == 0)
		{
			throw new WAVECLIInvalidCommandParametersException("Missing or extranuous parameters for CLI Command");
		}
		setProperty(PROP_OBJECT_ID,commandParms[0]);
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
		return "signalActivationDone guestID";
	}

	@Override
	public String getName()
	{
		return "Signal Activation Done";
	}

	/**
	 * An empty list, not null, so no IAN is tied to this command.
	 */
	@Override
	public ArrayList<WAVEIANInterface> getIANsforCommand()
	{
		return new ArrayList<WAVEIANInterface>();
	}
	
	
	

}
