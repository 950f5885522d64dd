/*
 * Status query for a BTS workunit: it accepts the workunit ID either as one token or as two tokens
 * that are joined back together, stores it, and builds a queueable status request from it. The
 * command needs authentication but not the TVP flag, and it is read-only.
 */
package com.DORTAFEN.WAVE.CLI.Commands;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestBTSStatusBTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.CLI.Commands.Abstract.AbstractWAVECLICommand;
import com.DORTAFEN.WAVE.CLI.Exception.WAVECLIInvalidCommandParametersException;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;

@Copyright(value = "Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class CLICommandQueryBTSWorkunitStatus extends AbstractWAVECLICommand
{
	private static final String PROP_BTS_WORKUNIT_ID ="WorkunitID";
	
	@Override
	public String getCommandSyntaxForCLICommand()
	{
		return "status workunit-ID | workunit-ID-date workunit-ID-timestamp";
	}

	@Override
	public BTSRequest getBTSRequestForCLICommand(BTSWorkunit workunit)
	{
		String workunitID = getPropertyValue(PROP_BTS_WORKUNIT_ID);

		BTSQueueableRequestBTSStatusBTSWorkunit statusReq =
			new BTSQueueableRequestBTSStatusBTSWorkunit(workunitID, workunit);
		
		return statusReq;
	}

	@Override
	public String getName()
	{
		return "status";
	}

	@Override
	public void parseCommandParameters(String[] commandParms) throws WAVECLIInvalidCommandParametersException
	{
		// One or two tokens are allowed, and the first must be non-blank. Zero tokens, or three or
		// more, throw.
		if (commandParms.length > 2 || commandParms.length <= 0 || commandParms[0].trim().length() == 0)
		{
			throw new WAVECLIInvalidCommandParametersException("Missing or extranuous parameters for CLI Command");
		}
		
		// Two tokens are joined with a single space, matching the date-plus-timestamp form in the
		// syntax string. For example, "d1" and "t1" become the ID "d1 t1".
		if (commandParms.length == 2)
		{
			String params = commandParms[0] + " " + commandParms[1];
			
			setProperty(PROP_BTS_WORKUNIT_ID,params);
		}
		else if (commandParms.length == 1)
		{
			setProperty(PROP_BTS_WORKUNIT_ID,commandParms[0]);
		}
		
		
	}

	@Override
	public boolean doesRequireAuthentication()
	{
		return true;
	}

	@Override
	public boolean doesRequireTVPFlag()
	{
		return false;
	}

	/**
	 * An empty list, not null, so no IAN is tied to this query.
	 */
	@Override
	public ArrayList<WAVEIANInterface> getIANsforCommand()
	{
		return new ArrayList<WAVEIANInterface>();
	}

	@Override
	public boolean isReadOnlyAction()
	{
		return true;
	}
}
