/*
 * Resume command for a single guest: it accepts only a guest name, then builds a queueable resume
 * request from that name and the TVP name copied in by setExecuteProperties. It is not read-only,
 * and it requires both authentication and the TVP flag.
 */
package com.DORTAFEN.WAVE.CLI.Commands;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestResume;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.CLI.Commands.Abstract.AbstractWAVECLICommandForTVP;
import com.DORTAFEN.WAVE.CLI.Exception.WAVECLIInvalidCommandParametersException;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class CLICommandGuestResume extends AbstractWAVECLICommandForTVP
{
	@Override
	public BTSRequest getBTSRequestForCLICommand(BTSWorkunit workunit)
	{
		// Null if setExecuteProperties found no TVP name; the value is passed to the request
		// unchanged.
		String sysName = getPropertyValue(PROP_TVP_NAME);
		
		String guestName = getPropertyValue(PROP_GUEST_NAME);
		
		BTSQueueableRequestGuestResume resumeReq =
				new BTSQueueableRequestGuestResume(sysName,guestName,workunit);
		
		return resumeReq;
	}

	@Override
	public void parseCommandParameters(String[] commandParms) throws WAVECLIInvalidCommandParametersException
	{
		// Exactly one non-blank token is accepted. Anything else throws before any property is
		// set.
		parseGuestNameOnly(commandParms);
	}

	@Override
	public String getCommandSyntaxForCLICommand()
	{
		return "resume " + GUEST_NAME_PARAMETER;
	}

	@Override
	public String getName()
	{
		return "Resume";
	}

	@Override
	public boolean doesRequireTVPFlag() 
	{
		return true;
	}

	@Override
	public boolean isReadOnlyAction()
	{
		return false;
	}

}
