package com.DORTAFEN.WAVE.VM.Dirmaint.General;

import com.DORTAFEN.WAVE.VM.Dirmaint.DirCtrlStmt;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;

/**
 * A concrete control statement class, for dealing with MACHINE control statements from z/VM control files
 * 
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DirCtrlStmtMACHINE extends DirCtrlStmt {

	/* static properties */
	/** The property used to store the type of this Machine definition */
	public final static String PROPERTY_MACHINE_TYPE = "TYPE";
	/** The property used to store the number of processers for this Machine definition */
	public final static String PROPERTY_MACHINE_MCPU = "MCPU";

	/** The name of the MACHINE command */
	public final static String COMMAND_NAME = "MACHINE";
	/** The shortened name of the MACHINE command */
	public final static String COMMAND_NAME_SHORT = "MACH";

	/** An array of valid machine types that can used for the define */
	private static final String[] ARR_VALID_MACHINE_TYPES = { "EXA", "XA", "XC" };

	/** The maximum number of processors allowed for the define MACHINE statement */
	private static final int MAX_MCPU = 64;
	/** The minimum number of processors allowed for the define MACHINE statement */
	private static final int MIN_MCPU = 1;

	/* parsing states */
	/** parsing state - an error has occurred */
	private static final int PARSING_STATE_ERROR = -1;

	/** parsing state - we have just started the parsing or are between tokens and in the position to accept anything */
	private static final int PARSING_STATE_GENERAL = 0;

	/** The current state of parsing is machine type */
	private static final int PARSING_STATE_MACHINE_TYPE = 1;
	/** The current state of parsing is mcpu */
	private static final int PARSING_STATE_MCPU = 2;

	/** The current state of parsing is end */
	private static final int PARSING_STATE_END = 3;

	/* miscellaneous constants */
	/** The number of parsing states */
	private static final int NUM_STATES = 4;

	/* class level variables */
	/** Used to indicate what parsing state we are currently on */
	private int state = PARSING_STATE_GENERAL;

	/**
	 * The usual constructor for the control statement class.
	 * 
	 * @param inentry
	 *            The control statement that is to be parsed.
	 */
	public DirCtrlStmtMACHINE(String inentry) {
		// The statement text is handed to DirCtrlStmt; this class adds no state beyond the parsing
		// state field.
		super(inentry);
	}

	/**
	 * A helper to switch parsing states. Checks for valid switches come here too.
	 * 
	 * @param newState
	 *            The state to transition into
	 */
	private void switchState(int newState) {
		// check for valid new states
		if (newState >= PARSING_STATE_ERROR && newState < NUM_STATES) {
			// switch to the new state
			state = newState;

		} else {
			// invalid state switch warn in debug output
			WAVEDebug.debugMsg(getClass().toString(),
					"Error switching states current state = " + state + " new state = " + newState + ".", 3);
		}

	}

	/**
	 * Parses statements of the form "MACHINE type mcpu", for example "MACHINE XA 2". Tokens are
	 * split on single spaces, and only the exact word MACHINE is matched as the keyword,
	 * case-sensitively.
	 */
	@Override
	protected void parseEntry() {

		// test for empty entries
		if (entry == null) {
			// A null entry leaves every property unset, including the MCPU default.
			return;
		}

		// split the entry into an arrat of parts
		String[] entryParts = entry.split(" ");

		// nothing to parse if there is only a single token
		if (entryParts.length <= 1) {
			// A lone token such as "MACHINE" sets nothing, not even the MCPU default, because the
			// loop below never runs.
			return;
		}

		int token_idx;
		String token;

		// find the index of the first "MACHINE" token
		for (token_idx = 0; token_idx < entryParts.length && entryParts[token_idx].compareTo(COMMAND_NAME) != 0; token_idx++) {
			// no body - just keep looping
		}

		// check that we found the statement we were looking for - if not error
		if (token_idx < entryParts.length) {
			// Parsing starts on the keyword itself, which the GENERAL state consumes. If the
			// keyword is missing, token_idx already equals the length, so the loop below is
			// skipped.
			state = PARSING_STATE_GENERAL;

		} else {
			// token not found - set the state to be in error
			state = PARSING_STATE_ERROR;
		}

		// parse the MACHINE statement
		while (token_idx < entryParts.length) {

			// get the token
			token = entryParts[token_idx];

			// parse the token, based on the current parsing state
			switch (state) {
			case PARSING_STATE_ERROR:
				// we're in an error state so stop parsing
				return;

			// This consumes the MACHINE keyword and moves on to the machine type.
			case PARSING_STATE_GENERAL:
				parseGeneral(token);
				token_idx++;
				break;

			case PARSING_STATE_MACHINE_TYPE:
				parseMachineType(token);
				token_idx++;
				break;
			case PARSING_STATE_MCPU:
				parseMcpu(token);
				token_idx++;
				break;
			// PARSING_STATE_END has no case of its own. Any token after a valid MCPU value lands
			// here and ends parsing, and the properties already set are kept.
			default:
				// invalid state - display warning and stop parsing
				WAVEDebug.debugMsg(getClass().toString(), "Error Parsing ACCOUNT on token " + token_idx + ". Entry = " + getEntry(),
						3);
				return;

			}

			//if the property doesn't exist, set it and the default value
			if (getProperty(PROPERTY_MACHINE_MCPU) == null) {
				// This check runs after every token, so "MACHINE XA" still ends with MCPU "1". It
				// also runs after a rejected MCPU value, so that property is "1" even though the
				// parse failed.
				setProperty(PROPERTY_MACHINE_MCPU, Integer.toString(MIN_MCPU));
			}
		}

	}

	/**
	 * A helper to parse a (potential) mcpu property.
	 * <ul>
	 * <li>Between {@link DirCtrlStmtMACHINE#MIN_MCPU} and {@link DirCtrlStmtMACHINE#MAX_MCPU}</li>
	 * </ul>
	 * 
	 * @param token
	 *            The next token in the list.
	 */
	private void parseMcpu(String token) {
		// convert the token to an int
		int value = WAVEconv.str2int(token);
		// The range 1 to 64 is inclusive. What a non-numeric token converts to depends on
		// WAVEconv.str2int. The token text is stored rather than the converted number, so "08" is
		// kept as "08".
		if (value >= MIN_MCPU && value <= MAX_MCPU) {
			// we have a valid mcpu, save of as a property
			setProperty(PROPERTY_MACHINE_MCPU, token);
			// Only one MCPU value is accepted; the next token hits the default branch.
			switchState(PARSING_STATE_END);

		} else {
			// invalid mcpu - error
			setParseSuccessful(false);
			// Clears the success flag that a valid machine type set earlier.
			switchState(PARSING_STATE_ERROR);
		}
	}

	/**
	 * A helper method for parsing for the machine Type of the MACHINE statement.
	 * 
	 * @param token
	 *            The next token in the list.
	 */
	private void parseMachineType(String token) {
		// cycle through the valid types
		for (int i = 0; i < ARR_VALID_MACHINE_TYPES.length; i++) {
			// check for a match
			if (token.compareTo(ARR_VALID_MACHINE_TYPES[i]) == 0) {
				// match
				setProperty(PROPERTY_MACHINE_TYPE, token);
				// This is the only place success is set true. A statement with a valid type and no
				// MCPU value therefore counts as successful.
				setParseSuccessful(true);
				switchState(PARSING_STATE_MCPU);
				return;
			}
		}

		// invalid machine type - error
		setParseSuccessful(false);
		// Matching is exact and case-sensitive, so "xa" is rejected.
		switchState(PARSING_STATE_ERROR);
	}

	/**
	 * A helper to step past the MACHINE keyword of the statement.
	 * 
	 * @param token
	 *            The next token in the list.
	 */
	private void parseGeneral(String token) {
		// the keyword has been found already, so move on to the machine type
		switchState(PARSING_STATE_MACHINE_TYPE);
	}
}
