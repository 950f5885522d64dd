/*
 * Turns the CLI display command into one of four BTS list requests: all guests, guests on one
 * system, systems, or directory names. parseCommandParameters checks the one to three arguments
 * and stores them as properties. getBTSRequestForCLICommand later reads those properties, together
 * with a TvpName property this class never sets, to pick the request.
 */
package com.DORTAFEN.WAVE.CLI.Commands;

import com.DORTAFEN.WAVE.BTS.Request.BTSRequest;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGetAllGuests;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGetDirectoryNames;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGetGuests;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGetSystems;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.CLI.Commands.Abstract.AbstractWAVECLICommandDynamic;
import com.DORTAFEN.WAVE.CLI.Exception.WAVECLIInvalidCommandParametersException;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
	public class CLICommandDisplay extends AbstractWAVECLICommandDynamic {
	/**
	 * Argument counts: zero or more than three are rejected, two add a filter, three add a filter
	 * and an active flag.
	 */
	public static final int INVALID_PARAMS = 0;
	public static final int MIN_PARAMS = 1;
	public static final int MID_PARAMS = 2;
	public static final int MAX_PARAMS = 3;

	/**
	 * Positions of the option, filter and active words within the argument array.
	 */
	public static final int DISPLAY_OPTION_PARAM = 0;
	public static final int FILTER_PARAM = 1;
	public static final int ACTIVE_PARAM = 2;

	public static final String PROP_DISPLAY_OPTION = "Option";

	public static final String DISPLAY_GUESTS_OPTION = "guests";
	public static final String DISPLAY_SYSTEMS_OPTION = "systems";
	public static final String DISPLAY_LPARS_OPTION = "lpars";
	public static final String DISPLAY_DIRECTORIES_OPTION = "directories";

	@Override
	public String getCommandSyntaxForCLICommand() {
		return "display <guests| (systems | lpars) | directories>"
				+ " [guestRegex] [active]";
	}

	@Override
	public BTSRequest getBTSRequestForCLICommand(BTSWorkunit workunit) {
		String opt = getPropertyValue(PROP_DISPLAY_OPTION);
		String filter = getPropertyValue("Filter");
		if (filter != null) {
			// Guest filters are uppercased; system filters keep the case the user typed.
			if (opt.toLowerCase().equals(DISPLAY_GUESTS_OPTION)) {
				filter = filter.toUpperCase();
			}
		}
		String sysName = getPropertyValue("TvpName");
		// Verbose is always off for the system and directory requests built below.
		String isVerbose = "false";
		// Null unless three arguments were given.
		String isActive = getPropertyValue("Active");

		// Without a TvpName property, guests are listed across all systems; with one, only that
		// system's guests are requested.
		if (opt.toLowerCase().equals(DISPLAY_GUESTS_OPTION) && (sysName == null)) {
			BTSQueueableRequestGetAllGuests guests = new BTSQueueableRequestGetAllGuests(
					filter, isActive, workunit);
			return guests;
		} else if (opt.toLowerCase().equals(DISPLAY_GUESTS_OPTION)
				&& (sysName != null)) {

			BTSQueueableRequestGetGuests guests = new BTSQueueableRequestGetGuests(
					sysName, filter, isActive, workunit);
			return guests;

		} else if (opt.toLowerCase().equals(DISPLAY_SYSTEMS_OPTION)
				|| opt.toLowerCase().equals(DISPLAY_LPARS_OPTION)) {

			// The systems and lpars options build the same request.
			BTSQueueableRequestGetSystems systems = new BTSQueueableRequestGetSystems(
					filter, isVerbose, workunit);
			return systems;

		} else {
			// Reached for the directories option, the only value left if parsing ran first; this
			// request takes no filter or active flag.
			BTSQueueableRequestGetDirectoryNames directoryNames = new BTSQueueableRequestGetDirectoryNames(
					isVerbose, workunit);
			return directoryNames;
		}
	}

	@Override
	public String getName() {
		return "display";
	}

	@Override
	public void parseCommandParameters(String[] commandParms)
			throws WAVECLIInvalidCommandParametersException {

		// Example: display guests LIN* active has three arguments and passes; a bare display or
		// four arguments throw.
		if ((commandParms.length > MAX_PARAMS)
				|| (commandParms.length == INVALID_PARAMS)) {
			throw new WAVECLIInvalidCommandParametersException(
					"Missing or extranuous parameters for CLI Command");
		}

		// A blank option, such as a single space, is rejected before the option names are checked.
		if (commandParms[DISPLAY_OPTION_PARAM].trim().length() == 0) {
			throw new WAVECLIInvalidCommandParametersException(
					"Missing or extranuous parameters for CLI Command");
		}

		// Option matching ignores case, but the value is stored as typed; later comparisons
		// lowercase it again.
		if (!commandParms[DISPLAY_OPTION_PARAM].toLowerCase().equals(
				DISPLAY_GUESTS_OPTION)
				&& !commandParms[DISPLAY_OPTION_PARAM].toLowerCase().equals(
						DISPLAY_SYSTEMS_OPTION)
				&& !commandParms[DISPLAY_OPTION_PARAM].toLowerCase().equals(
						DISPLAY_LPARS_OPTION)
				&& !commandParms[DISPLAY_OPTION_PARAM].toLowerCase().equals(
						DISPLAY_DIRECTORIES_OPTION)) {
			throw new WAVECLIInvalidCommandParametersException(
					"Invalid parameter for CLI Command");

		}

		setProperty(PROP_DISPLAY_OPTION, commandParms[DISPLAY_OPTION_PARAM]);

		if (commandParms.length == MID_PARAMS) { // Just have the filter.
			// A quoted '*' is unquoted to *, and the caller's argument array itself is changed.
			if (commandParms[FILTER_PARAM].equals("'*'")) {
				commandParms[FILTER_PARAM] = "*";
			}
			setProperty("Filter", commandParms[FILTER_PARAM]);
		} else if (commandParms.length == MAX_PARAMS) { // have ( Filter &
			// Active )
			if (commandParms[FILTER_PARAM].equals("'*'")) {
				commandParms[FILTER_PARAM] = "*";
			}
			setProperty("Filter", commandParms[FILTER_PARAM]);
			// Active is stored as typed, without any check of its value.
			setProperty("Active", commandParms[ACTIVE_PARAM]);
		}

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

	@Override
	public ArrayList<WAVEIANInterface> getIANsforCommand() {
		// Returns null rather than an empty list, so callers must check for null.
		return null;
	}

}
