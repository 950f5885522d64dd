package com.DORTAFEN.WAVE.VM.Dirmaint.Profile;

import com.DORTAFEN.WAVE.VM.Dirmaint.DirCtrlStmt;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

/**
 * A concrete control statement class, for dealing with PROFILE control statements from z/VM control files
 * 
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DirCtrlStmtPROFILE extends DirCtrlStmt {

	/**
	 * An array of strings containing all of the DIRMAINT command names that cannot start a profile definition
	 */
	private static final String[] INVALID_COMMANDS = { "DIRECTORY", "GLOBALDEFS", "GLOBALOPTS", "INCLUDE", "LOAD", "MDISK", "MINIOPT",
			"POOL", "POSIXGROUP", "PROFILE", "USER" };
	/** The shortened name of the command to define a profile */
	private static final String COMMAND_NAME_SHORT = "P";
	/** The name of the command to define a profile */
	private static final String COMMAND_NAME = "PROFILE";
	
	/**
	 * Profile names must be 1 to 8 characters long inclusive. A name outside that range is
	 * silently ignored.
	 */
	private static final int MIN_PROFILE_NAME_LENGTH = 1;
	private static final int MAX_PROFILE_NAME_LENGTH = 8;
	
	/**
	 * The property key is the same text as the command name.
	 */
	private static final String PROPERTY_PROFILE_NAME = "PROFILE";
	
	/**
	 * checks weather the command provide is a valid profile definition
	 * 
	 * To be valid the first token of the command must not be one of an invalid Dirmaint command
	 * 
	 * @param command
	 *            The command string to be checked
	 * @return true if the command is a valid profile definition, false otherwise
	 */
	public static boolean isValidProfileStatement(String command) {

		// check for valid command
		if (command == null)
			return false;
		
		// get the first token of the command
		String commandPart = WAVEstr.clean(command).split(" ")[0];
		
		// check for empty strings
		if (commandPart.compareTo(" ") == 0 || commandPart.compareTo("") == 0) {
			// split(" ") yields "" as the first token when the cleaned text starts with a space,
			// so that case is rejected here too.
			return false;
		}
		// The test is only negative. Any first token not in this list, compared case-sensitively,
		// is treated as a profile definition.
		for (int i = 0; i < INVALID_COMMANDS.length; i++) {
			// match one of the other commands means we can't be a profile
			// definition
			if (commandPart.compareTo(INVALID_COMMANDS[i]) == 0) {
				return false;
			}
		}
		// if we get to here we survived all the fails, so must be a valid
		// profile definition
		return true;
	}
	
	/**
	 * The usual constructor for the control statement class.
	 * 
	 * @param inentry
	 *            The control statement that is to be parsed.
	 */
	public DirCtrlStmtPROFILE(String inentry) {
		super(inentry);

	}
	
	/**
	 * Expects "PROFILE name" or "P name", where the name must be the final token. This method
	 * never calls setParseSuccessful.
	 */
	@Override
	protected void parseEntry() {
		
		// test for empty entries
			if (entry == null) {
				return;
			}

			// split the entry into an array of parts
			String[] entryParts = entry.split(" ");
			int token_idx;

			// find the index of the first "PROFILE" token
			for (token_idx = 0; token_idx < entryParts.length && !isCommandMatch(entryParts[token_idx], COMMAND_NAME, COMMAND_NAME_SHORT); token_idx++) {
				// no body
			}

			// increment the index so we are now pointing to the profile name
			token_idx++;
			// The name must be the last token: "PROFILE PROF1" gives token_idx 1 and length 2. If
			// the keyword is missing, token_idx becomes length + 1, so this test fails before any
			// array access.
			if (token_idx + 1 == entryParts.length) {
				if(entryParts[token_idx].length() >= MIN_PROFILE_NAME_LENGTH && entryParts[token_idx].length() <= MAX_PROFILE_NAME_LENGTH){
					setProperty(PROPERTY_PROFILE_NAME,entryParts[token_idx]);
				}
			}
		}
	
}
