/*
 * Parses an IPL (or I) statement into a device, a LOADPARM value and a PARM value. After the
 * command token, parseEntry reads the device from one token and then consumes keyword/value pairs
 * two tokens at a time. The statement may stop after the device. If it goes on, the next pair must
 * be LOADPARM (or LOADP) with its value, followed by PARM with its value. The statement is marked
 * parsed as soon as the device is read. A wrong keyword where LOADPARM is expected, or any token
 * after the PARM value, clears that mark.
 */
package com.DORTAFEN.WAVE.VM.Dirmaint.General;

import com.DORTAFEN.WAVE.VM.Dirmaint.DirCtrlStmt;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright( "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DirCtrlStmtIPL extends DirCtrlStmt {

	public static final String PROPERTY_IPL_DEVICE = "DEVICE";
	public static final String PROPERTY_IPL_PARM = "PARM";
	public static final String PROPERTY_IPL_LOADPARM = "LOADPARM";

	public static final String COMMAND_NAME = "IPL";
	public static final String COMMAND_NAME_SHORT = "I";
	private static final String PROPERTY_IPL_LOADPARM_SHORT = "LOADP";

	private static final int PARSING_STATE_ERROR = -1;
	private static final int PARSING_STATE_GENERAL = 0;

	private static final int PARSING_STATE_DEVICE = 1;
	private static final int PARSING_STATE_LOAD_PARMS = 2;
	private static final int PARSING_STATE_PARMS = 3;
	private static final int PARSING_STATE_END = 4;

	private static final int NUM_STATES = 5;

	private int state = PARSING_STATE_GENERAL;

	private void switchState(int newState) {
		// Out-of-range states are logged and leave the state unchanged.
		if (newState >= PARSING_STATE_ERROR && newState < NUM_STATES)
			state = newState;
		else
			WAVEDebug.debugMsg(getClass().toString(),
					"Error switching states current state = " + state
							+ " new state = " + newState + ".",
					3);
	}

	public DirCtrlStmtIPL(String inentry) {
		super(inentry);
	}

	@Override
	protected void parseEntry() {

		if (entry == null)
			return;

		String entryParts[] = entry.split(" ");
		// first part should be directory control statement (Short or long)
		int token_idx = 0;
		while (token_idx < entryParts.length
				&& !isCommandMatch(entryParts[token_idx], COMMAND_NAME,
						COMMAND_NAME_SHORT))
			token_idx++;
		// No matching command token sets ERROR and clears success, and the loop is skipped.
		if (token_idx < entryParts.length)
			switchState(PARSING_STATE_GENERAL);
		else {
			switchState(PARSING_STATE_ERROR);
			setParseSuccessful(false);
		}

		while (token_idx < entryParts.length && state != PARSING_STATE_ERROR) {
			switch (state) {
			case PARSING_STATE_ERROR:
				break;
			case PARSING_STATE_GENERAL:
				parseGeneral(entryParts[token_idx]);
				token_idx++;
				break;
			case PARSING_STATE_DEVICE:
				parseDevice(entryParts[token_idx]);
				token_idx++;
				break;
			case PARSING_STATE_LOAD_PARMS:
				// Keyword and value are consumed together. With only one token left, the state
				// becomes ERROR while the success flag keeps the value parseDevice set.
				if (token_idx + 1 < entryParts.length) {
					parseLoadParms(entryParts[token_idx],
							entryParts[token_idx + 1]);
					token_idx++;
					token_idx++;
				} else
					switchState(PARSING_STATE_ERROR);
				break;
			case PARSING_STATE_PARMS:
				if (token_idx + 1 < entryParts.length) {
					parseParms(entryParts[token_idx], entryParts[token_idx + 1]);
					token_idx++;
					token_idx++;
				} else
					switchState(PARSING_STATE_ERROR);
				break;
			// END, set once PARM is stored, lands here, so any token after the PARM value fails
			// the statement: 'IPL 190 LOADP X PARM Y' succeeds, while appending another token
			// fails.
			default: {
				WAVEDebug.debugMsg(getClass().toString(), "Invalid state! state = " + state + ".", WAVEDebug.DEBUG_LVL_ERROR);
				switchState(PARSING_STATE_ERROR);
				setParseSuccessful(false);
				break;
			}}
		}

	}

	private void parseParms(String paramName, String param) {
		// A pair whose keyword is not PARM changes nothing, so the loop skips it two tokens at a
		// time and stays in PARMS.
		if (isCommandMatch(paramName, PROPERTY_IPL_PARM,
				PROPERTY_IPL_PARM)) {
			setProperty(PROPERTY_IPL_PARM, param);
			switchState(PARSING_STATE_END);
		}
	}

	private void parseLoadParms(String paramName, String param) {
		if (isCommandMatch(paramName, PROPERTY_IPL_LOADPARM,
				PROPERTY_IPL_LOADPARM_SHORT)) {
			setProperty(PROPERTY_IPL_LOADPARM, param);
			switchState(PARSING_STATE_PARMS);
		} else {
			setParseSuccessful(false);
			switchState(PARSING_STATE_ERROR);
		}

	}

	/**
	 * The device token is stored as given, with no format check, and on its own makes the
	 * statement successful, e.g. 'IPL 190'.
	 */
	private void parseDevice(String param) {
		setProperty(PROPERTY_IPL_DEVICE, param);
		setParseSuccessful(true);
		switchState(PARSING_STATE_LOAD_PARMS);
	}

	private void parseGeneral(String param) {
		switchState(PARSING_STATE_DEVICE);
	}

}
