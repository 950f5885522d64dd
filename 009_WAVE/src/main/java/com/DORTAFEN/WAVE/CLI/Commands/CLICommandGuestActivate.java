/*
 * Builds the CLI activate command: one guest name is parsed, and the request sent to BTS names
 * that guest and the TvpName system.
 */
package com.DORTAFEN.WAVE.CLI.Commands;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestActivate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.CLI.Commands.Abstract.AbstractWAVECLICommandForTVP;
import com.DORTAFEN.WAVE.CLI.Exception.WAVECLIInvalidCommandParametersException;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class CLICommandGuestActivate extends AbstractWAVECLICommandForTVP {

	@Override
	public BTSRequest getBTSRequestForCLICommand(BTSWorkunit workunit) {
		// TvpName is read but never set in this class; this command reports that it needs the TVP
		// flag.
		String sysName = getPropertyValue("TvpName");
		String guestName = getPropertyValue("GuestName");

		BTSQueueableRequestGuestActivate actReq = new BTSQueueableRequestGuestActivate(
				sysName, guestName, workunit);
		return actReq;
	}

	@Override
	public void parseCommandParameters(String[] commandParms)
			throws WAVECLIInvalidCommandParametersException {
		// Delegates to the base-class helper also used by the details and pause commands.
		parseGuestNameOnly(commandParms);

	}

	@Override
	public String getCommandSyntaxForCLICommand() {
		return "activate Guest_Name";
	}

	@Override
	public String getName() {
		return "Activate";
	}

	@Override
	public boolean doesRequireTVPFlag() {
		return true;
	}

	@Override
	public boolean isReadOnlyAction() {
		// Activation changes guest state, so it is not marked read-only.
		return false;
	}

}
