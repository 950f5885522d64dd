package com.DORTAFEN.WAVE.VM.Dirmaint.SystemAffinity;

import com.DORTAFEN.WAVE.VM.Dirmaint.DirCtrlStmt;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * A concrete control statement class, for dealing with SYSAFFIN control statements from z/VM control files
 * 
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DirCtrlStmtSYSAFFIN extends DirCtrlStmt {
	
	/** The name of the SYSAFFIN command */
	public final static String COMMAND_NAME = "SYSAFFIN";
	/** The shortened name of the SYSAFFIN command */
	public final static String COMMAND_NAME_SHORT = "SYS";

	/** a list of valid operands for the SYSAFFIN statement */
	final static String[] VALID_OPERANDS = { "EXIST_AT", "LOGON_AT", "NOLOG_AT", "*" };
	/** The property used to hold a the systems affinity id related to the statement */
	public static final String PROPERTY_SYS_AFFIN_ID = "SYSAFINID";
	/** The property used to hold a the systems affinity operand related to the statement */
	public static final String PROPERTY_SYS_AFFIN_OPERAND = "OPERAND";

	/** The minimum length of a system affinity id */
	public static final int MIN_SYS_AFFIN_LENGTH = 1;
	/** The maximum length of a system affinity id */
	public static final int MAX_SYS_AFFIN_LENGTH = 8;

	/**
	 * The usual constructor for the control statement class.
	 * 
	 * @param inentry
	 *            The control statement that is to be parsed.
	 */
	public DirCtrlStmtSYSAFFIN(String inentry) {
		super(inentry);
	}

	/**
	 * Accepts "SYSAFFIN id" or "SYSAFFIN operand id", with the id as the final token. The short
	 * form "SYS" is matched through isCommandMatch.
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

		// find the index of the first "SYSAFFIN" token
		for (token_idx = 0; token_idx < entryParts.length && !isCommandMatch(entryParts[token_idx], COMMAND_NAME, COMMAND_NAME_SHORT); token_idx++) {
			// no body
		}

		// increment the index so we are now pointing to the operand or the sys id
		token_idx++;

		// nothing follows the command name
		if (token_idx >= entryParts.length) {
			// Covers both a missing keyword, where token_idx is length + 1, and a keyword that is
			// the last token. Nothing is set in either case.
			return;
		}

		// A matching operand is stored as a property straight away, even if no valid id follows.
		if (parseOperand(entryParts[token_idx])) {
			//it was a valid operand
			token_idx++;
			// After an operand the id must be the only remaining token. "SYSAFFIN LOGON_AT" alone,
			// or with extra tokens, keeps the operand but sets no id and no success flag.
			if(token_idx + 1 == entryParts.length) {
				//next token should be the sys id
				parseSysID(entryParts[token_idx]);
				setParseSuccessful(true);
			}
			
		} else if(token_idx + 1 == entryParts.length){
			// no operand supplied, so assume just the sys id is given
			parseSysID(entryParts[token_idx]);
			setParseSuccessful(true);
		}
	}

	/**
	 * Parses out the sys affinity id from the statement
	 * 
	 * @param command the command string containing the sys affinity id
	 */
	private void parseSysID(String command){
		//check the system affinity id length
		if(command.length() >= MIN_SYS_AFFIN_LENGTH && command.length() <= MAX_SYS_AFFIN_LENGTH){
			// Ids must be 1 to 8 characters long inclusive.
			setProperty(PROPERTY_SYS_AFFIN_ID, command);
		} else{
			setParseSuccessful(false);
		}
	}
	
	/**
	 * checks if the command contains an valid operand
	 * 
	 * @param command the command string to be checked
	 * @return true if it contains a valid operand, false if it does not
	 */
	private boolean parseOperand(String command) {
		// loop through the list of valid sys affinity operands
		for (int i = 0; i < VALID_OPERANDS.length; i++) {
			//check if it matches the given argument
			if (command.compareTo(VALID_OPERANDS[i]) == 0) {
				//its a valid operand, so save off and return true
				setProperty(PROPERTY_SYS_AFFIN_OPERAND, command);
				// Matching is exact and case-sensitive. "*" counts as an operand, so "SYSAFFIN *
				// SYS1" stores both the operand and the id.
				return true;
			}
		}
		//if we get to here we didn't return, so it can't be a valid operand
		//so return false
		return false;
	}

}
