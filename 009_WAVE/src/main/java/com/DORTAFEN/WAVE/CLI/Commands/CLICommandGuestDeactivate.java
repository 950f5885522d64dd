/*
 * Builds the CLI deactivate command, which sends BTS a guest name, its system and optional
 * shutdown options such as IMMED or WITHIN with a count.
 */
package com.DORTAFEN.WAVE.CLI.Commands;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestDeactivate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.CLI.Commands.Abstract.AbstractWAVECLICommandForTVP;
import com.DORTAFEN.WAVE.CLI.Exception.WAVECLIInvalidCommandParametersException;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class CLICommandGuestDeactivate extends AbstractWAVECLICommandForTVP {
	/**
	 * Usage text only; the spaces around it separate it from the guest name in the syntax string,
	 * and 1-32767 is the range shown to users.
	 */
	public static String PARAMETERS_FOR_SHUTDOWN = " [IMMED | WITHIN 1-32767] ";

	@Override
	public BTSRequest getBTSRequestForCLICommand(BTSWorkunit workunit) {
		String sysName = getPropertyValue("TvpName");
		String guestName = getPropertyValue("GuestName");
		// Read through a base-class helper; trimmed below so surrounding spaces are not sent with
		// the request.
		String shutdownParms = getShutdownParameters();
		BTSQueueableRequestGuestDeactivate deactReq = new BTSQueueableRequestGuestDeactivate(
				sysName, guestName, shutdownParms.trim(), workunit);
		return deactReq;
	}

	@Override
	public void parseCommandParameters(String[] commandParms)
			throws WAVECLIInvalidCommandParametersException {
		// Uses a deactivate-specific base helper instead of the guest-name-only one the other
		// guest commands use.
		parseDeactivateParameters(commandParms);
	}

	@Override
	public String getCommandSyntaxForCLICommand() {
		return "deactivate Guest_Name" + PARAMETERS_FOR_SHUTDOWN;
	}

	@Override
	public String getName() {
		return "Deactivate";
	}

	@Override
	public boolean doesRequireTVPFlag() {
		return true;
	}

	@Override
	public boolean isReadOnlyAction() {
		// Deactivation changes guest state, so it is not marked read-only.
		return false;
	}

}
