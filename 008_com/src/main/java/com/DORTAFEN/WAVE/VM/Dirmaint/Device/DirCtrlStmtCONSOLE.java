/*
 * Turns a CONSOLE directory statement into named properties using a small state machine over its
 * space-separated tokens. parseEntry skips tokens up to the CONSOLE or C keyword, then gives each
 * following token to the parse method for the current state. Each accepted token stores a property
 * and moves the state forward, from VDEV through device type, class and user ID to the OBSERVER
 * keyword. A rejected token sets the error state and marks parsing failed, which ends the loop.
 * The private parse methods share the state field and are called only from parseEntry.
 */
package com.DORTAFEN.WAVE.VM.Dirmaint.Device;

import com.DORTAFEN.WAVE.VM.Dirmaint.DirCtrlStmt;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

@Copyright( "Licensed Materials - Property of Acme 5648-AE1 " + "(c) Copyright Acme 2014.  All Rights Reserved. " + "US Government Users Restricted Rights - Use, duplication " + "or disclosure restricted by GSA ADP Schedule Contract " + "with Acme.")
public class DirCtrlStmtCONSOLE extends DirCtrlStmt {
	
	/**
	 * Indexed by the DEVICE_TYPE constants and scanned up to NUM_DEVICES, so all three must agree
	 * with the array length.
	 */
	static final String[] VALID_DEVICE_TYPES = { "3215", "3270" };
	public static final int DEVICE_TYPE_3215 = 0;
	public static final int DEVICE_TYPE_3270 = 1;
	public static final int NUM_DEVICES = 2;
	public static final String COMMAND_NAME = "CONSOLE";
	public static final String COMMAND_NAME_SHORT = "C";
	private static final String defaultClassType = "T";
	private static final int MIN_USER_ID_LENGTH = 1;
	private static final int MAX_USER_ID_LENGTH = 8;
	private static final String OBSERVER_COMMAND = "OBSERVER";
	private static final String OBSERVER_COMMAND_SHORT = "OBS";
	public static final String PROPERTY_VDEV = "VDEV";
	public static final String PROPERTY_DEVICE_TYPE = "DEVTYPE";
	public static final String PROPERTY_CLASS = "CLASS";
	public static final String PROPERTY_USER_ID = "USERID";
	public static final String PROPERTY_OBSERVER = "OBSERVER";

	// states
	private int state;
	/**
	 * switchState accepts only -1 through NUM_STATES - 1; any other value is logged at level 3 and
	 * the state is kept. The field starts at 0, the GENERAL state.
	 */
	private static final int PARSING_STATE_ERROR = -1;
	private static final int PARSING_STATE_GENERAL = 0;
	private static final int PARSING_STATE_VDEV = 1;
	private static final int PARSING_STATE_DEVICE_TYPE = 2;
	private static final int PARSING_STATE_CLASS = 3;
	private static final int PARSING_STATE_USER_ID = 4;
	private static final int PARSING_STATE_OBSERVER = 5;
	private static final int NUM_STATES = 6;

	public DirCtrlStmtCONSOLE(String inentry) {
		super(inentry);
	}

	/*
	 * ensures we're only switching to defined states
	 * 
	 * @param newState
	 */
	private void switchState(int newState) {
		if (newState >= PARSING_STATE_ERROR && newState < NUM_STATES) {
			this.state = newState;
		} else {
			WAVEDebug.debugMsg(this.getClass().toString(), "Error switching states current state = " + this.state
					+ " new state = " + newState + ".", 3);
		}
	}

	@Override
	protected void parseEntry() {
		if (this.entry == null) {
			return;
		}

		// Runs of spaces yield empty tokens, which fail the class and user ID length checks.
		String[] entryParts = this.entry.split(" ");

		int token_idx = 0;

		// jump to the relevant part of the command
		while (token_idx < entryParts.length
				&& !isCommandMatch(entryParts[token_idx], COMMAND_NAME, COMMAND_NAME_SHORT)) {
			token_idx++;
		}

		// Example: for CONSOLE 009 3215 T MAINT, if isCommandMatch accepts CONSOLE, the scan stops
		// at index 0; parseGeneral then consumes that same token, so 009 is read as the VDEV.
		if (token_idx < entryParts.length) {
			// we found the relevant part of the command!
			switchState(PARSING_STATE_GENERAL);
		} else {
			// we couldn't find the relevant part of the command... this is a big
			// problem
			switchState(PARSING_STATE_ERROR);
			setParseSuccessful(false);
		}

		// loop through the rest of the command and parse it (token by token)
		for (; token_idx < entryParts.length && (this.state != PARSING_STATE_ERROR); token_idx++) {
			// Every rejecting parse method sets the error state, so the loop ends at the first bad
			// token; with no keyword the index already equals the length and nothing is parsed.
			switch (this.state) {
			case PARSING_STATE_ERROR: {
				break;
			}
			case PARSING_STATE_GENERAL: {
				parseGeneral(entryParts[token_idx]);
				break;
			}
			case PARSING_STATE_VDEV: {
				parseVDev(entryParts[token_idx]);
				break;
			}
			case PARSING_STATE_DEVICE_TYPE: {
				parseDeviceType(entryParts[token_idx]);
				break;
			}
			case PARSING_STATE_CLASS: {
				parseClass(entryParts[token_idx]);
				break;
			}
			case PARSING_STATE_USER_ID: {
				parseUserID(entryParts[token_idx]);
				break;
			}
			case PARSING_STATE_OBSERVER: {
				parseObsever(entryParts[token_idx]);
				break;
			}
			default: {
				WAVEDebug.debugMsg(this.getClass().toString(), "Invalid state! state = " + this.state + ".", WAVEDebug.DEBUG_LVL_ERROR);
				switchState(PARSING_STATE_ERROR);
				setParseSuccessful(false);
			}
			}
		}

		// set the default class type if needed
		if (this.state != PARSING_STATE_ERROR && getProperty(PROPERTY_CLASS) == null) {
			// Reached only without errors and when getProperty returns null for CLASS, e.g.
			// CONSOLE 009 3270 stops before the class and gets T.
			setProperty(PROPERTY_CLASS, defaultClassType);
		}
	}

	private void parseObsever(String command) {
		if (isCommandMatch(command, OBSERVER_COMMAND, OBSERVER_COMMAND_SHORT)) {
			// Stores OBSERVER even when OBS was given and keeps the state, so each further token
			// must also match the keyword.
			setProperty(PROPERTY_OBSERVER, OBSERVER_COMMAND);
		} else {
			switchState(PARSING_STATE_ERROR);
			setParseSuccessful(false);
		}
	}

	private void parseUserID(String command) {
		// A user ID must have 1 to 8 characters: MAINT (5) passes, a 9-character token fails.
		if (command.length() < MIN_USER_ID_LENGTH || command.length() > MAX_USER_ID_LENGTH) {
			switchState(PARSING_STATE_ERROR);
			setParseSuccessful(false);
		} else {
			setProperty(PROPERTY_USER_ID, command);
			switchState(PARSING_STATE_OBSERVER);
		}
	}

	private void parseClass(String command) {
		if (command.length() != 1) {
			switchState(PARSING_STATE_ERROR);
			setParseSuccessful(false);
		} else {
			setProperty(PROPERTY_CLASS, command);
			switchState(PARSING_STATE_USER_ID);
		}
	}

	private void parseDeviceType(String command) {
		for (int i = 0; i < NUM_DEVICES; i++) {
			// Case-sensitive match on the trimmed token, yet the untrimmed token is stored; this
			// is the one place in the class that marks the parse successful.
			if (VALID_DEVICE_TYPES[i].compareTo(command.trim()) == 0) {
				setProperty(PROPERTY_DEVICE_TYPE, command);
				setParseSuccessful(true);
				switchState(PARSING_STATE_CLASS);
				return;
			}
		}
		/*
		 * if we're still here, we didn't find the device type, and this is an
		 * error
		 */
		switchState(PARSING_STATE_ERROR);
		setParseSuccessful(false);
	}

	private void parseVDev(String command) {
		if (WAVEstr.isHex(command)) {
			setProperty(PROPERTY_VDEV, command);
			switchState(PARSING_STATE_DEVICE_TYPE);
		} else {
			switchState(PARSING_STATE_ERROR);
			setParseSuccessful(false);
		}
	}

	private void parseGeneral(String command) {
		// Ignores its token, which is the CONSOLE keyword itself, and moves to VDEV.
		switchState(PARSING_STATE_VDEV);
	}
}
