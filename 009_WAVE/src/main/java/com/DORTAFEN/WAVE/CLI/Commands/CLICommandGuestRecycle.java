/*
 * Recycle command for one guest on a TVP: it parses the guest name and deactivation mode with the
 * shared deactivate parser, then builds a queueable recycle request from the TVP name, the guest
 * name and the joined mode string.
 */
package com.DORTAFEN.WAVE.CLI.Commands;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestRecycle;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.CLI.Commands.Abstract.AbstractWAVECLICommandForTVP;
import com.DORTAFEN.WAVE.CLI.Exception.WAVECLIInvalidCommandParametersException;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value = "Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")
public class CLICommandGuestRecycle extends AbstractWAVECLICommandForTVP
{
	@Override
	public BTSRequest getBTSRequestForCLICommand(BTSWorkunit workunit)
	{
		String sysName = getPropertyValue(PROP_TVP_NAME);
		
		String guestName = getPropertyValue(PROP_GUEST_NAME);
		
		// For tokens guest1, within, 30 this gives "WITHIN 30"; for guest1, immed it gives
		// "IMMED".
		String shutdownParms = getShutdownParameters();

		BTSQueueableRequestGuestRecycle recycleReq =
				new BTSQueueableRequestGuestRecycle(sysName,guestName,shutdownParms,workunit);
		
		
		return recycleReq;
	}

	

	@Override
	public void parseCommandParameters(String[] commandParms) throws WAVECLIInvalidCommandParametersException
	{
		parseDeactivateParameters(commandParms);
	}

	@Override
	public String getCommandSyntaxForCLICommand()
	{
		// Reuses the deactivation parameter text defined on CLICommandGuestDeactivate, so the
		// syntax shows the same IMMED and WITHIN options.
		return "recycle " + GUEST_NAME_PARAMETER + CLICommandGuestDeactivate.PARAMETERS_FOR_SHUTDOWN;
	}

	@Override
	public String getName()
	{
		return "Recycle";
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
