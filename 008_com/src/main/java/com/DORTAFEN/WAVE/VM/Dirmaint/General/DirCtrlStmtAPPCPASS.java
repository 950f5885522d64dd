/*
 * Parses an APPCPASS (or APPC) statement into four properties read in a fixed order: gateway LU,
 * gateway known LU, user ID and password. parseEntry splits the entry on single spaces, skips to
 * the command token, then hands each token to the handler for the current state. Each handler
 * stores its value and moves the state one step on, or switches to ERROR, which stops the loop.
 * Both LU names are right-padded with spaces to eight characters before storing, while user ID and
 * password are stored as given after a 1 to 8 character length check.
 */
package com.DORTAFEN.WAVE.VM.Dirmaint.General;

import com.DORTAFEN.WAVE.VM.Dirmaint.DirCtrlStmt;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright( "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DirCtrlStmtAPPCPASS extends DirCtrlStmt {

	public static final String COMMAND_NAME 				 = "APPCPASS";
	public static final String COMMAND_NAME_SHORT 			 = "APPC";
	public static final String PROPERTY_ACIGROUP_GATE_LU    = "GATE_LU";
	public static final String PROPERTY_ACIGROUP_GATE_KNOWN_LU = "GATE_KNOWN_LU";
	public static final String PROPERTY_ACIGROUP_USER_ID	= "USERID";
	public static final String PROPERTY_ACIGROUP_PASSWORD   = "PASSWORD";
	
	private static final int MAX_GATE_NAME_LENGTH = 8;	
	
	private static final int MAX_USER_ID_LENGTH 	    = 8;
	private static final int MIN_USER_ID_LENGTH	    = 1;
	
	private static final int MAX_PASSWORD_LENGTH 	    = 8;
	private static final int MIN_PASSWORD_LENGTH	    = 1;
	
	private static final int PARSING_STATE_ERROR       = -1;
	private static final int PARSING_STATE_GENERAL	   = 0;
	private static final int PARSING_STATE_GATE_LU     = 1;
	private static final int PARSING_STATE_GATE_KNOWN_LU = 2;
	private static final int PARSING_STATE_USER_ID       = 3;
	private static final int PARSING_STATE_PASSWORD      = 4;
	
	private static final int NUM_STATES = 5;
	
	

    
	private int state = PARSING_STATE_GENERAL;
	
	private void switchState(int newState) {
		// Out-of-range values leave the state unchanged; the handlers pass only the state
		// constants.
		if (newState >= PARSING_STATE_ERROR && newState <= NUM_STATES)
		state = newState;
	}
	
	public DirCtrlStmtAPPCPASS(String inentry) {
		super(inentry);
	}

	@Override
	protected void parseEntry() {

        if (entry == null)
        	return;
        
        
        String entryParts[] = entry.split(" ");
        // first part should be directory control statement
        int token_idx = 0;
        // If no token matches, token_idx reaches the length and the parsing loop is skipped,
        // leaving no properties set.
        while (token_idx < entryParts.length && !isCommandMatch(entryParts[token_idx], COMMAND_NAME, COMMAND_NAME_SHORT))
        	token_idx++;


        while (state != PARSING_STATE_ERROR && token_idx < entryParts.length) {
        	switch (state) {
        	case PARSING_STATE_ERROR : 
        		break;
        	case PARSING_STATE_GENERAL: 
        		// The command token itself only advances the state to GATE_LU.
        		parseGeneral(entryParts[token_idx]);
        		break;
        	case PARSING_STATE_GATE_LU:
        		parseGateLU(entryParts[token_idx]);
        		break;
        	case PARSING_STATE_GATE_KNOWN_LU: 
        		parseGateKnownLU(entryParts[token_idx]);
        		break;
        	case PARSING_STATE_USER_ID: 
        		parseUserID(entryParts[token_idx]);
        		break;
        	case PARSING_STATE_PASSWORD: 
        		parsePassword(entryParts[token_idx]);
        		// The password must be the last token: in 'APPCPASS L1 L2 USR PW' it sits at index
        		// 4 of 5 parts. Any trailing token switches to ERROR after the password property
        		// has already been stored.
        		if (token_idx+1 != entryParts.length) {
        			switchState(PARSING_STATE_ERROR);
        		}
        		break;
        	// Should never get here
        	default: WAVEDebug.debugMsg(getClass().toString(), "Invalid parsing state. entry = "+getEntry() + ", token_idx = "+token_idx,WAVEDebug.DEBUG_LVL_ERROR); break;
        	}
        	token_idx++;
        }

	}

	private void parseGeneral(String command) {
		switchState(PARSING_STATE_GATE_LU);
	}
	
	private void parseGateLU(String inCommand) {
		if (inCommand == null)
			return;

		StringBuffer command = new StringBuffer(inCommand);
		// Consecutive spaces in the entry produce empty tokens; an empty LU name switches to ERROR
		// rather than being stored.
		if ((inCommand.equalsIgnoreCase(" ")) || (inCommand.equalsIgnoreCase(""))) {
			switchState(PARSING_STATE_ERROR);
			return;
		}
		// Short names are padded, e.g. 'LU1' is stored as 'LU1' followed by five spaces; names
		// longer than eight characters are stored unchanged.
		if (command.length() < MAX_GATE_NAME_LENGTH)
			while (command.length() < MAX_GATE_NAME_LENGTH)
				command.append(" ");


		setProperty(PROPERTY_ACIGROUP_GATE_LU, command.toString());
		switchState(PARSING_STATE_GATE_KNOWN_LU);
		
	}

	private void parseGateKnownLU (String inCommand) {

		if (inCommand == null)
			return;
		
		StringBuffer command = new StringBuffer(inCommand);
		if ((inCommand.equalsIgnoreCase(" ")) || (inCommand.equalsIgnoreCase(""))) {
			switchState(PARSING_STATE_ERROR);
			return;
		}
		
		// Padding and empty-token handling match parseGateLU.
		if (command.length() < MAX_GATE_NAME_LENGTH)
			while (command.length() < MAX_GATE_NAME_LENGTH)
				command.append(" ");


		setProperty(PROPERTY_ACIGROUP_GATE_KNOWN_LU, command.toString());
		switchState(PARSING_STATE_USER_ID);
			
	}
	
	
	private void parseUserID(String command) {
		// A user ID must be 1 to 8 characters, so an empty token from doubled spaces switches to
		// ERROR.
		if (command.length() < MIN_USER_ID_LENGTH || command.length() > MAX_USER_ID_LENGTH) {
			WAVEDebug.debugMsg(getClass().toString(), "Error Parsing userid.\naccount number length should be between "+MIN_USER_ID_LENGTH+" and "+MAX_USER_ID_LENGTH+".",WAVEDebug.DEBUG_LVL_ERROR);		
			switchState(PARSING_STATE_ERROR);
		} else {
			setProperty(PROPERTY_ACIGROUP_USER_ID, command);
			switchState(PARSING_STATE_PASSWORD);
		}
	}

	private void parsePassword(String command) {
		if (command.length() < MIN_PASSWORD_LENGTH|| command.length() > MAX_PASSWORD_LENGTH) {
			WAVEDebug.debugMsg(getClass().toString(), "Error Parsing password.\n password length should be between "+MIN_USER_ID_LENGTH+" and "+MAX_USER_ID_LENGTH+".",WAVEDebug.DEBUG_LVL_ERROR);		
			switchState(PARSING_STATE_ERROR);
		} else {
			// The state stays at PASSWORD, so parseEntry's last-token check decides whether
			// anything may follow.
			setProperty(PROPERTY_ACIGROUP_PASSWORD, command);
		}
	}
}
