/*
 * Parses an ACIGROUP (or ACI) statement whose single operand, a name of 1 to 8 characters, is
 * stored under GROUPNAME. Only in that case is the statement marked as parsed; every other form
 * logs an error.
 */
package com.DORTAFEN.WAVE.VM.Dirmaint.General;

import com.DORTAFEN.WAVE.VM.Dirmaint.DirCtrlStmt;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright( "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DirCtrlStmtACIGROUP extends DirCtrlStmt {

	public static final String COMMAND_NAME 				 = "ACIGROUP";
	public static final String COMMAND_NAME_SHORT 			 = "ACI";
    public static final String PROPERTY_ACIGROUP_GROUP_NAME = "GROUPNAME";
	public static final int MAX_ACCOUNT_NUM_LENGTH  = 8;
	public static final int MIN_ACCOUNT_NUM_LENGTH	= 1; 

    
	public DirCtrlStmtACIGROUP(String inentry) {
		super(inentry);
	}


	@Override
	protected void parseEntry() {

        if (entry == null)
        	return;

		String entryParts[] = entry.split(" ");
        // first part should be directory control statement (Short or long)
        int token_idx = 0;
        while (token_idx < entryParts.length && !isCommandMatch(entryParts[token_idx], COMMAND_NAME, COMMAND_NAME_SHORT))
        	token_idx++;
        // Steps past the command token. If no command was found, token_idx is now one past the
        // end, so the else branch below reports the missing command, as it also does when the
        // command is the last token.
        token_idx++;

        if (token_idx < entryParts.length ) {
	        // Exactly one token must follow the command: for 'ACIGROUP GRP1' the split gives 2
	        // parts, token_idx is 1, and 1 + 1 equals the length.
	        if (token_idx+1 != entryParts.length) {
	        	WAVEDebug.debugMsg(getClass().toString(), "invalid number of tokens in statement. statement = "+getEntry(),WAVEDebug.DEBUG_LVL_ERROR);
	        } else if (entryParts[token_idx].length() > MAX_ACCOUNT_NUM_LENGTH || entryParts[token_idx].length() < MIN_ACCOUNT_NUM_LENGTH){
	        	WAVEDebug.debugMsg(getClass().toString(), "group name is too long. statement = "+getEntry()+", groupName = "+entryParts[token_idx],WAVEDebug.DEBUG_LVL_ERROR);
	        } else {
	        	setProperty(PROPERTY_ACIGROUP_GROUP_NAME, entryParts[token_idx]);
	        	setParseSuccessful(true);
	        }
        } else WAVEDebug.debugMsg(getClass().toString(), "could not match command in statement. statement = "+getEntry()+", command (short)  = "+COMMAND_NAME_SHORT+" command = "+COMMAND_NAME,WAVEDebug.DEBUG_LVL_ERROR);
        
	}	
}
