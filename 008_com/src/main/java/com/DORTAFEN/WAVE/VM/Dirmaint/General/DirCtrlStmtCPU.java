/*
 * Parses a CPU statement: a two-digit hex CPU address followed by optional CPUID,
 * DEDICATE/NODEDICATE and CRYPTO operands, each stored as a property. parseEntry splits on single
 * spaces, skips to the CPU token and drives a state machine. After the address, each token chooses
 * its own state through optionState, so the options may come in any order. The statement is marked
 * parsed once a valid address is read, and switching to ERROR clears that mark again.
 */
package com.DORTAFEN.WAVE.VM.Dirmaint.General;

import com.DORTAFEN.WAVE.VM.Dirmaint.DirCtrlStmt;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

@Copyright( "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DirCtrlStmtCPU extends DirCtrlStmt {

	public static final String PROPERTY_CPU_ADDRESS = "CPUADDR";
	public static final String PROPERTY_CPU_ID = "CPUID";
	public static final String PROPERTY_CPU_DEDICATION = "DEDICATION";
    public static final String PROPERTY_CPU_CRYPTO = "CRYPTO"; 

	public static final String COMMAND_NAME = "CPU";
	private static final String CPUID_COMMAND = "CPUID";
    private static final String DEDICATED_COMMAND = "DEDICATE";
    private static final String DEDICATED_COMMAND_SHORT = "DED";
    private static final String NOT_DEDICATED_COMMAND = "NODEDICATE";
    private static final String NOT_DEDICATED_COMMAND_SHORT = "NODED";
    private static final String CRYPTO_COMMAND = "CRYPTO";
    private static final String CRYPTO_COMMAND_SHORT = "CRYP";
    
	
	private static final int CPU_ADDRESS_LENGTH = 2;
	private static final int CPU_ID_LENGTH = 6;

	
	/**
	 * Initial value only; parseEntry sets GENERAL or ERROR before its loop.
	 */
	private int state = PARSING_STATE_GENERAL;
	private static final int PARSING_STATE_ERROR = -1;
	
	private static final int PARSING_STATE_GENERAL = 0;

	private static final int PARSING_STATE_CPU_ADDRESS = 1;
	private static final int PARSING_STATE_CPU_ID   = 2;
	private static final int PARSING_STATE_DEDICATION = 3;
	private static final int PARSING_STATE_CRYPTO = 4;
	
	private static final int NUM_STATES = 5;

	public DirCtrlStmtCPU(String inentry) {
		super(inentry);
	}

	/**
	 * Accepts ERROR through CRYPTO. Entering ERROR also clears the parse-success flag, so an error
	 * after a valid address fails the whole statement.
	 */
	private void switchState(int newState) {
		if (newState < NUM_STATES && newState >= PARSING_STATE_ERROR)
		    {
		     if (newState < PARSING_STATE_GENERAL){
		      this.setParseSuccessful(false);
		     }
			state = newState;
		    }
	}

	@Override
	protected void parseEntry() {
        if (entry == null)
        	return;
        
        String entryParts[] = entry.split(" ");
        // first part should be directory control statement
        int token_idx = 0;
        // The same name is passed as both long and short form, so only the CPU token can start the
        // statement.
        while (token_idx < entryParts.length && !isCommandMatch(entryParts[token_idx], COMMAND_NAME, COMMAND_NAME))
        	token_idx++;
        if (token_idx < entryParts.length)
			switchState(PARSING_STATE_GENERAL);
        else switchState(PARSING_STATE_ERROR);

        
        while (token_idx < entryParts.length && state != PARSING_STATE_ERROR) {
        	// From CPU_ID onward the current token picks the state. An unrecognised token yields
        	// ERROR, the switch falls to default, and the loop ends at its next check.
        	if (state > PARSING_STATE_CPU_ADDRESS)
        		switchState(optionState(entryParts[token_idx]));
        	switch (state) {
        	case PARSING_STATE_GENERAL: parseGeneral(entryParts[token_idx]); break;
        	case PARSING_STATE_CPU_ADDRESS: parseCpuAddress(entryParts[token_idx]); break;
        	case PARSING_STATE_CPU_ID: 
        		// CPUID takes the next token as its value and consumes both: for 'CPU 01 CPUID
        		// 0A1B2C DED', index 2 reads index 3, and then index 4 is DED.
        		if (token_idx+1 < entryParts.length) {
        			parseCpuID(entryParts[token_idx], entryParts[token_idx+1]); 
        			token_idx++;
        		}
        		else {
        			WAVEDebug.debugMsg(getClass().toString()," error while searching for CPUID, entry = "+entry,WAVEDebug.DEBUG_LVL_ERROR);
        			switchState(PARSING_STATE_ERROR);
        		}
        		break;
        	case PARSING_STATE_DEDICATION: parseDedication(entryParts[token_idx]); break;
        	case PARSING_STATE_CRYPTO: parseCrypto(entryParts[token_idx]); break;
        	default: break;
        	}
        	token_idx++;
        }
	}

	private void parseCrypto(String command) {
		if (isCommandMatch(command, CRYPTO_COMMAND, CRYPTO_COMMAND_SHORT))
			setProperty(PROPERTY_CPU_CRYPTO, CRYPTO_COMMAND);
		else switchState(PARSING_STATE_ERROR);
	}

	private void parseDedication(String command) {
		// The long option name is stored whether the short or the long form was given.
		if (isCommandMatch(command, DEDICATED_COMMAND, DEDICATED_COMMAND_SHORT))
            setProperty(PROPERTY_CPU_DEDICATION, DEDICATED_COMMAND);
		else if (isCommandMatch(command, NOT_DEDICATED_COMMAND, NOT_DEDICATED_COMMAND_SHORT))
            setProperty(PROPERTY_CPU_DEDICATION, NOT_DEDICATED_COMMAND);
        else {
            switchState(PARSING_STATE_ERROR);		
        }
	}

	private void parseCpuID(String command, String cpuID) {
		// The keyword must equal CPUID exactly by compareTo, and the value must be exactly six hex
		// digits.
		if (command.compareTo(CPUID_COMMAND) == 0 && WAVEstr.isHex(cpuID) && cpuID.length() == CPU_ID_LENGTH ) {
			setProperty(PROPERTY_CPU_ID, cpuID);
			setParseSuccessful(true);
		}
		else switchState(PARSING_STATE_ERROR);
	}

	private int optionState(String command) {
		if (command.compareTo(CPUID_COMMAND) == 0)
			return PARSING_STATE_CPU_ID;
		if (isCommandMatch(command, DEDICATED_COMMAND, DEDICATED_COMMAND_SHORT) || isCommandMatch(command, NOT_DEDICATED_COMMAND, NOT_DEDICATED_COMMAND_SHORT))
			return PARSING_STATE_DEDICATION;
		if (isCommandMatch(command, CRYPTO_COMMAND, CRYPTO_COMMAND_SHORT))
			return PARSING_STATE_CRYPTO;
		return PARSING_STATE_ERROR;
	}

	private void parseCpuAddress(String command) {
		// The address must be exactly two hex characters, e.g. '01'; success is set here, so a
		// statement with only an address is complete.
		if (WAVEstr.isHex(command) && command.length() == CPU_ADDRESS_LENGTH) {
			setProperty(PROPERTY_CPU_ADDRESS, command);
			setParseSuccessful(true);
			switchState(PARSING_STATE_CPU_ID);
		}
		else switchState(PARSING_STATE_ERROR);
	}

	/**
	 * Ignores the matched CPU token and expects the address next.
	 */
	private void parseGeneral(String command) {
		switchState(PARSING_STATE_CPU_ADDRESS);
	}

	
}
