/*
 * Extracts the command text of a COMMAND or CMD directory statement into the COMMAND property,
 * after the inherited constructor has cleaned and upper-cased the entry.
 */
package com.DORTAFEN.WAVE.VM.Dirmaint;

import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class DirCtrlStmtCOMMAND extends DirCtrlStmt {

	
	public static final String COMMAND_NAME="COMMAND";
	public static final String COMMAND_NAME_ALTERNATIVE = "CMD";
	/**
	 * The property key has the same text as the command word.
	 */
	public static final String PROPERTY_COMMAND="COMMAND";
	
	/**
	 * Defines the maximum length of the command part of the COMMAND statement in a Virtual Machine's Directory.
	 */
	public static final int MAX_COMMAND_LENGTH = 220;

	public DirCtrlStmtCOMMAND(String inentry) {
		super(inentry);
	}
	
	@Override
	protected void parseEntry() {
        if (entry == null) {
            return;
        }

        String[] entryParts = entry.split( DEFAULT_ENTRY_DELIMITER );

        
        int token_idx  = 0;
        while (token_idx < entryParts.length) {
        	// Matching here is exact, unlike isCommandMatch, so a shortened form such as COMM is
        	// not recognised, and tokens before the keyword are skipped.
        	if (entryParts[token_idx].compareTo(COMMAND_NAME) == 0 || entryParts[token_idx].compareTo(COMMAND_NAME_ALTERNATIVE)  == 0)
        		break;
            token_idx++;	
        }
        
        // The keyword itself is kept. COMMAND SET RUN ON is stored as COMMAND SET RUN ON, with
        // single spaces and no trailing delimiter.
        if ( token_idx < entryParts.length) {
        	StringBuffer command = new StringBuffer();
        	while (token_idx < entryParts.length) {
        		command.append(entryParts[token_idx]);
        		if (token_idx+1 < entryParts.length)
        			command.append(DEFAULT_ENTRY_DELIMITER);
        		token_idx++;
        	}

        	// Text longer than 220 characters is not stored, so getProperty returns null for it.
        	if (command.length() <= MAX_COMMAND_LENGTH ) {
        		setProperty(PROPERTY_COMMAND, command.toString());
        	}
        }

	}



}
