/*
 * Parses a CLASS (or CL) statement whose single operand is a string of class characters. The
 * operand is stored under CLASSES only when it is the last token and each of its characters is an
 * uppercase letter, a digit 1 to 6 or an asterisk.
 */
package com.DORTAFEN.WAVE.VM.Dirmaint.General;

import com.DORTAFEN.WAVE.VM.Dirmaint.DirCtrlStmt;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright( "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DirCtrlStmtCLASS extends DirCtrlStmt {

	public static final String COMMAND_NAME 				 = "CLASS";
	public static final String COMMAND_NAME_SHORT 			 = "CL";
	public static final String PROPERTY_CLASSES      = "CLASSES";

	public DirCtrlStmtCLASS(String inentry) {
		super(inentry);
	}

	@Override
	protected void parseEntry() {
        if (entry == null)
        	return;
        
        String entryParts[] = entry.split(" ");
        // first part should be directory control statement
        int token_idx = 0;
        while (token_idx < entryParts.length && !isCommandMatch(entryParts[token_idx], COMMAND_NAME, COMMAND_NAME_SHORT))
        	token_idx++;
        // the classes follow the command
        token_idx++;
        // Requires exactly one token after the command, e.g. 'CLASS ABG' gives 2 parts with the
        // operand at index 1. If no command matched, token_idx is past the end and nothing is
        // stored.
        if (token_idx +1 == entryParts.length) {
        	String allowedChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ123456*";
        	for (int i = 0; i < entryParts[token_idx].length(); i++) {
        		// indexOf is case-sensitive, so a lowercase letter also rejects the whole operand
        		// and no property is set.
        		if (allowedChars.indexOf(entryParts[token_idx].charAt(i)) == -1)
        			return;
        	}
    		setProperty(PROPERTY_CLASSES, entryParts[token_idx]);
        }
	}
	
	
}
