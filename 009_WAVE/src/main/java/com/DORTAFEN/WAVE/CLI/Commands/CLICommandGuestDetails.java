/*
 * Builds the CLI details command, which asks BTS for one guest's details either on a given system
 * or, when no TvpName is set, without one.
 */
package com.DORTAFEN.WAVE.CLI.Commands;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestDetails;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.CLI.Commands.Abstract.AbstractWAVECLICommandForTVP;
import com.DORTAFEN.WAVE.CLI.Exception.WAVECLIInvalidCommandParametersException;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class CLICommandGuestDetails extends AbstractWAVECLICommandForTVP {

	@Override
	public BTSRequest getBTSRequestForCLICommand(BTSWorkunit workunit) {
		String sysName = getPropertyValue("TvpName");
		String guestName = getPropertyValue("GuestName");
		// Sent as text, not a boolean; becomes false when no system was given.
		String haveSystem = "true";
		// DirName is passed on as-is, including null when it was never set.
		String dirName = getPropertyValue("DirName");
		String isVerbose = "false";

		// Guest names are sent uppercase whatever case the user typed.
		if (guestName != null) {
			guestName = guestName.toUpperCase();
		}

		// This command does not need the TVP flag, so the system may be absent; then an empty name
		// is sent with haveSystem false instead of null.
		if (sysName == null) {
			haveSystem = "false";
			sysName = "";
		}

		BTSQueueableRequestGuestDetails detReq = new BTSQueueableRequestGuestDetails(
				sysName, guestName, haveSystem, dirName, isVerbose, workunit);
		return detReq;
	}

	@Override
	public void parseCommandParameters(String[] commandParms)
			throws WAVECLIInvalidCommandParametersException {
		parseGuestNameOnly(commandParms);

	}

	@Override
	public String getCommandSyntaxForCLICommand() {
		return "details Guest_Name";
	}

	@Override
	public String getName() {
		return "Details";
	}

	@Override
	public boolean doesRequireAuthentication() {
		return true;
	}

	@Override
	public boolean doesRequireTVPFlag() {
		return false;
	}

	@Override
	public boolean isReadOnlyAction() {
		return true;
	}

}
