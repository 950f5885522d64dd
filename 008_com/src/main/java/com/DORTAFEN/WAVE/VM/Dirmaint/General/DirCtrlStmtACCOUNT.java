/*
 * Parses an ACCOUNT (or A) directory control statement into properties: a primary account number
 * under ACCTNUM1, a distribution code under DISTCODE, and up to eight alternate numbers under
 * ACCTNUM2 onward. parseEntry splits the entry on single spaces, skips to the command token, then
 * feeds one token at a time to the handler for the current state. Each handler moves the state on,
 * so tokens are taken in the fixed order command, primary, distribution, alternates. Any handler
 * may switch to ERROR, which ends the loop and leaves the statement unmarked as parsed.
 */
package com.DORTAFEN.WAVE.VM.Dirmaint.General;

import com.DORTAFEN.WAVE.VM.Dirmaint.DirCtrlStmt;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;

@Copyright( "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DirCtrlStmtACCOUNT extends DirCtrlStmt {

	public static final String COMMAND_NAME 				 = "ACCOUNT";
	public static final String COMMAND_NAME_SHORT 			 = "A";
    public static final String PROPERTY_ACCOUNT_ACOUNT_NUM_1= "ACCTNUM1";
	public static final String PROPERTY_ACCOUNT_DISTCODE     = "DISTCODE";
	public static final String PROPERTY_ACCOUNT_ACOUNT_NUM_N_PREFIX= "ACCTNUM";
	/**
	 * Caps the alternates list; since the primary takes ACCTNUM1, the highest property written is
	 * ACCTNUM9.
	 */
	public static final int MAX_ALTERNATE_ACCOUNTS	= 8;
	/**
	 * Both length limits apply to the primary and to each alternate number, but not to the
	 * distribution code.
	 */
	public static final int MAX_ACCOUNT_NUM_LENGTH  = 8;
	public static final int MIN_ACCOUNT_NUM_LENGTH	= 1; 

    
	/**
	 * Created on the first alternate; its size after each add picks the property suffix, so
	 * alternates are numbered from 2 upward.
	 */
	private ArrayList<String> alternativeNumbers;
	
	private static final int PARSING_STATE_ERROR = -1;
	private static final int PARSING_STATE_GENERAL			= 0;
	private static final int PARSING_STATE_PRIMARY 			= 1;
	private static final int PARSING_STATE_DISTRIBUTION 	= 2;
	private static final int PARSING_STATE_ALTERNATIVES		= 3;

	
	/**
	 * Current position in the fixed token order; once ERROR is set it stays for the rest of
	 * parseEntry.
	 */
	private int state = PARSING_STATE_GENERAL;
	
	/**
	 * Assigns without a range check; the handlers pass only the state constants above.
	 */
	private void switchState(int newState) {
		state = newState;
	}
	
	public DirCtrlStmtACCOUNT(String inentry) {
		super(inentry);
	}

	@Override
	protected void parseEntry() {

        if (entry == null)
        	return;
        
        // Consecutive spaces yield empty tokens, which fail the length check as a primary or
        // alternate but are accepted as a distribution code.
        String entryParts[] = entry.split(" ");
        // first part should be directory control statement
        int token_idx = 0;
        // Skips leading tokens until isCommandMatch accepts one as ACCOUNT or A; that token is
        // then handled by parseGeneral.
        while (token_idx < entryParts.length && !isCommandMatch(entryParts[token_idx], COMMAND_NAME, COMMAND_NAME_SHORT))
        	token_idx++;
        // With no matching token the state becomes ERROR and token_idx equals the length, so the
        // loop below does not run and success is not set.
        if (token_idx < entryParts.length)
		switchState(PARSING_STATE_GENERAL);
        else switchState(PARSING_STATE_ERROR);

        while (token_idx < entryParts.length) {
        	String token = entryParts[token_idx];
        	switch (state) {
        	case PARSING_STATE_ERROR:
        		return;
        	case PARSING_STATE_GENERAL:
        		// The command token itself only moves the state on to PRIMARY.
        		parseGeneral(token); break;
        	case PARSING_STATE_PRIMARY:
        		parsePrimary(token); break;
        	case PARSING_STATE_DISTRIBUTION:
        		parseDistribution(token); break;
        	case PARSING_STATE_ALTERNATIVES:
        		parseAlternative(token); break;
        	default:
        		WAVEDebug.debugMsg(getClass().toString(), "Error Parsing ACCOUNT on token "+token_idx+". Entry = "+getEntry(),WAVEDebug.DEBUG_LVL_ERROR);
        		return;
        	}
        	token_idx++;
        }

        // Reached without ERROR whenever every token seen was accepted, including a statement that
        // stops early, e.g. 'ACCOUNT 1234' ends in state DISTRIBUTION and still succeeds.
        if (state != PARSING_STATE_ERROR)
			setParseSuccessful(true);
			
        return;
	}

	private void parseAlternative(String command) {
		if (command.length() < MIN_ACCOUNT_NUM_LENGTH || command.length() > MAX_ACCOUNT_NUM_LENGTH) {
			WAVEDebug.debugMsg(getClass().toString(), "Error Parsing ACCOUNT.\naccount number length should be between "+MIN_ACCOUNT_NUM_LENGTH+" and "+MAX_ACCOUNT_NUM_LENGTH+".\n alternative = "+command+". Entry = "+getEntry()+".",WAVEDebug.DEBUG_LVL_ERROR);		
			switchState(PARSING_STATE_ERROR);
		} else {
			if (alternativeNumbers == null)
				alternativeNumbers = new ArrayList<String>();
			// A ninth alternate finds the list full and switches to ERROR, so the whole statement
			// is not marked parsed.
			if (alternativeNumbers.size() < MAX_ALTERNATE_ACCOUNTS) {
				alternativeNumbers.add(command);
				// The suffix is computed after the add: for 'ACCOUNT 1234 D1 X Y', X becomes
				// ACCTNUM2 and Y becomes ACCTNUM3.
				setProperty(PROPERTY_ACCOUNT_ACOUNT_NUM_N_PREFIX + (alternativeNumbers.size() + 1), command);
			} else {
				WAVEDebug.debugMsg(getClass().toString(), "Error Parsing ACCOUNT.\nToo many alternate accounts specified.\n alternative = "+command+". Entry = "+getEntry()+".",WAVEDebug.DEBUG_LVL_ERROR);
				switchState(PARSING_STATE_ERROR);
			}
		}
	}

	private void parseDistribution(String command) {
		setProperty(PROPERTY_ACCOUNT_DISTCODE, command);
		// Every later token is treated as an alternate number.
		switchState(PARSING_STATE_ALTERNATIVES);
	}

	private void parsePrimary(String command) {
		// The primary must be 1 to 8 characters; when it passes, it is stored as ACCTNUM1 and the
		// next token is read as the distribution code.
		if (command.length() < MIN_ACCOUNT_NUM_LENGTH || command.length() > MAX_ACCOUNT_NUM_LENGTH) {
			WAVEDebug.debugMsg(getClass().toString(), "Error Parsing ACCOUNT.\naccount number length should be between "+MIN_ACCOUNT_NUM_LENGTH+" and "+MAX_ACCOUNT_NUM_LENGTH+".\n alternative = "+command+". Entry = "+getEntry()+".",WAVEDebug.DEBUG_LVL_ERROR);		
			switchState(PARSING_STATE_ERROR);
		} else {
			setProperty(PROPERTY_ACCOUNT_ACOUNT_NUM_1, command);
			switchState(PARSING_STATE_DISTRIBUTION);
		}
	}

	private void parseGeneral(String command) {
		// Ignores the token, which is the matched command name.
		switchState(PARSING_STATE_PRIMARY);
	}
	
	
}
