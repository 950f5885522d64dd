/*
 * Parses a NICDEF directory statement into properties for the virtual device, adapter type, LAN,
 * CHPID, MAC id and device count. parseEntry locates the NICDEF token and runs a state machine in
 * which keyword tokens pick the next state. Value handlers then validate a token, store it and
 * return to an options state. A failed check sets ERROR and ends parsing without success. After a
 * run that ends without error, DEVICES defaults to 3 when it is absent.
 */
package com.DORTAFEN.WAVE.VM.Dirmaint;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class DirCtrlStmtNICDEF extends DirCtrlStmt {
	
	
	public static final String COMMAND_NAME = "NICDEF";
	
	public static final String PROPERTY_NICDEF_VDEV = "VDEV";
	public static final String PROPERTY_NICDEF_TYPE = "TYPE";
	public static final String PROPERTY_NICDEF_DEV = "DEVICES";
	public static final String PROPERTY_NICDEF_LAN = "LAN";
	public static final String PROPERTY_NICDEF_CHPID = "CHPID";
	public static final String PROPERTY_NICDEF_MACID = "MACID";
	
	public static final String NICDEF_TYPE_QDIO = "QDIO";
	public static final String NICDEF_TYPE_HIPER = "HIPERSOCKETS";
	
	private static final String PROPERTY_NICDEF_DEV_SHORT = "DEV";
	private static final String NICDEF_TYPE_HIPER_SHORT = "HIPER";
	/**
	 * Device count stored when the statement gives no DEVICES operand.
	 */
	private static final int DEFAULT_NUM_DEVS = 3;
	/**
	 * Limits, in characters, on MACID and CHPID values, which are also checked as base-16 numbers.
	 */
	private static final int MAX_MAC_LENGTH = 6;
	private static final int MAX_CHPID_LENGTH = 2;
	private static final int HEX_BASE = 16;

	private static final int PARSING_STATE_ERROR = -1;
	private static final int PARSING_STATE_NICDEF_GENERAL = 0;
	private static final int PARSING_STATE_NICDEF_VDEV = PARSING_STATE_NICDEF_GENERAL+1;
	private static final int PARSING_STATE_NICDEF_TYPE = PARSING_STATE_NICDEF_VDEV+1;
	private static final int PARSING_STATE_NICDEF_OPTIONS = PARSING_STATE_NICDEF_TYPE+1;
	private static final int PARSING_STATE_NICDEF_LAN = PARSING_STATE_NICDEF_OPTIONS+1;
	private static final int PARSING_STATE_NICDEF_CHPID = PARSING_STATE_NICDEF_LAN+1;
	private static final int PARSING_STATE_NICDEF_MACID = PARSING_STATE_NICDEF_CHPID+1;
	private static final int PARSING_STATE_NICDEF_DEVICES = PARSING_STATE_NICDEF_MACID+1;
	/**
	 * Current parser state. Handlers assign it directly, and ERROR ends the token loop at its next
	 * step.
	 */
	private int state;
	
	
	public DirCtrlStmtNICDEF(String entry) {
		super(entry);
		// parseEntry has already run inside super(entry), so this resets the state it left to
		// GENERAL, while the stored properties and the success flag are kept.
		this.state = PARSING_STATE_NICDEF_GENERAL;
	}

	@Override
	public void parseEntry() {
	    if (entry == null) {
	    	return;
	    }

	    String[] entryParts = entry.split( DEFAULT_ENTRY_DELIMITER );
	    // A single-token entry returns unparsed with the success flag false.
	    if ( entryParts.length <= 1)
	    	return;
	    
	    int token_idx  = 0;

	    // Tokens before one exactly equal to NICDEF are skipped. Without such a token the state
	    // becomes ERROR and no token is read.
	    while (token_idx < entryParts.length && ( (entryParts[token_idx].compareTo(COMMAND_NAME) != 0)))
	    	token_idx++;	
	    
	    if (token_idx < entryParts.length)
	    	this.state = PARSING_STATE_NICDEF_GENERAL;
	    else
	    	this.state = PARSING_STATE_ERROR;
	    
	    while (token_idx < entryParts.length) {
	    	String token = entryParts[token_idx];
	    	// When the current token is the last one, nextToken stays empty, and parseLan treats
	    	// an empty net name as an error.
	    	String nextToken = "";
	    	if (token_idx+1 < entryParts.length) {
	    		nextToken = entryParts[token_idx+1];
	    	}

	    	switch (state) {
	    		case PARSING_STATE_ERROR:
	    			return;
	    		// Trace of NICDEF 0600 TYPE QDIO LAN SYSTEM VSW1 DEVICES 3. NICDEF moves to VDEV,
	    		// and 0600 is valid hex, so it is stored before returning to GENERAL. TYPE selects
	    		// TYPE and QDIO is stored. LAN selects LAN and SYSTEM VSW1 is stored as one value.
	    		// DEVICES selects DEVICES and 3 is stored, ending in OPTIONS.
	    		case PARSING_STATE_NICDEF_GENERAL:
	    			parseGeneral(token);
	    			token_idx++;
	    			break;
	    		case PARSING_STATE_NICDEF_VDEV:
	    			parseVdev(token);
	                token_idx++;
	    			break;
	    		case PARSING_STATE_NICDEF_TYPE:
	    			parseType(token);
	                token_idx++;
	    			break;
	    		case PARSING_STATE_NICDEF_OPTIONS:
	    			parseOptions(token);
	                token_idx++;
	    			break;
	    		case PARSING_STATE_NICDEF_LAN:
	    			parseLan(token, nextToken);
	                token_idx++;
	                token_idx++; // Skip the netName
	    			break;
	    		case PARSING_STATE_NICDEF_CHPID:
	    			parseCHPID(token);
	                token_idx++;
	    			break;
	    		case PARSING_STATE_NICDEF_MACID:
	    			parseMACID(token);
	                token_idx++;
	    			break;
	    		case PARSING_STATE_NICDEF_DEVICES:
	    			parseNumDevices(token);
	                token_idx++;
	    			break;
	    		default:
	    			WAVEDebug.debugMsg(getClass().toString(), "Error Parsing ACCOUNT on token " + token_idx + ". Entry = " + getEntry(), WAVEDebug.DEBUG_LVL_ERROR);
	    			return;
	    	}

	    }
	    
	    // An ERROR set by the handler of the last token is caught here, since the loop exits
	    // before seeing it.
	    if (this.state == PARSING_STATE_ERROR)
	    	return;

	    /* Sets default number of devices if not specified */
	    if (getProperty(PROPERTY_NICDEF_DEV) == null )
	    	setProperty(PROPERTY_NICDEF_DEV, Integer.toString(DEFAULT_NUM_DEVS));
	    
	    setParseSuccessful(true);

	}
	
	/**
	 * 
	 * @param commandPart
	 */
	private void parseNumDevices(String commandPart) {
		try {
			int nDevices = Integer.parseInt(commandPart);
			// The count is re-formatted from the parsed int, so 007 is stored as 7, and a
			// non-decimal value sets ERROR.
			this.setProperty(PROPERTY_NICDEF_DEV, Integer.toString(nDevices));
			this.state = PARSING_STATE_NICDEF_OPTIONS;
		} catch (NumberFormatException ex ) {
			WAVEDebug.debugMsg(this.getClass().getName(), "Invalid number", WAVEDebug.DEBUG_LVL_ERROR);
			WAVEDebug.debugMsg(ex);
			this.state = PARSING_STATE_ERROR;
		}
	}
	

	private void parseType(String commandPart) {
		String devType = "";
		// Passing QDIO as both the full and short form demands the exact word. Any spelling from
		// HIPER through HIPERSOCKETS stores HIPERSOCKETS, and any other type sets ERROR.
		if ( isCommandMatch(commandPart, NICDEF_TYPE_QDIO, NICDEF_TYPE_QDIO)) {
			devType = NICDEF_TYPE_QDIO;
			this.setProperty(PROPERTY_NICDEF_TYPE, devType);
			this.state = PARSING_STATE_NICDEF_OPTIONS;
		}
		else if (isCommandMatch(commandPart, NICDEF_TYPE_HIPER, NICDEF_TYPE_HIPER_SHORT)) {
			devType = NICDEF_TYPE_HIPER;
			this.setProperty(PROPERTY_NICDEF_TYPE, devType);
			this.state = PARSING_STATE_NICDEF_OPTIONS;
		}
		else {
			this.state = PARSING_STATE_ERROR;
			return;
		}
	}

	/**
	 * 
	 * @param owner
	 * @param netName
	 */
	private void parseLan(String owner, String netName) {

		// Both the owner and the following net name are required, and they are stored joined by
		// one space, as in SYSTEM VSW1.
		if (owner == null || netName == null || netName.equals("")) {
			this.state = PARSING_STATE_ERROR;
			return;
		}
		this.setProperty(PROPERTY_NICDEF_LAN, (owner + " " + netName) );
		this.state = PARSING_STATE_NICDEF_OPTIONS;
	}

	
	private void parseCHPID(String commandPart) {
		// A CHPID must be at most two characters and parse as hex, as F0 does. The token text is
		// stored as given, not the parsed value.
		if (commandPart.length() > MAX_CHPID_LENGTH) {
			this.state = PARSING_STATE_ERROR;
			return;
		}
		try {
			Integer.parseInt(commandPart, HEX_BASE);
		} catch (NumberFormatException ex ){
			WAVEDebug.debugMsg(this.getClass().getName(), "Invalid number", WAVEDebug.DEBUG_LVL_ERROR);
			WAVEDebug.debugMsg(ex);
			this.state = PARSING_STATE_ERROR;
			return;
		}
		
		this.setProperty(PROPERTY_NICDEF_CHPID, commandPart);
		this.state = PARSING_STATE_NICDEF_OPTIONS;

	}
	
	private void parseMACID(String commandPart) {
		// Same checks with a six-character limit. 0A1B2C passes, while seven characters or a
		// non-hex digit set ERROR.
		if (commandPart.length() > MAX_MAC_LENGTH) {
			this.state = PARSING_STATE_ERROR;
			return;
		}
		try {
			Integer.parseInt(commandPart, HEX_BASE);
		} catch (NumberFormatException ex ){
			WAVEDebug.debugMsg(this.getClass().getName(), "Invalid number", WAVEDebug.DEBUG_LVL_ERROR);
			WAVEDebug.debugMsg(ex);
			this.state = PARSING_STATE_ERROR;
			return;
		}
		
		this.setProperty(PROPERTY_NICDEF_MACID, commandPart);
		this.state = PARSING_STATE_NICDEF_OPTIONS;

	}
	
	/**
	 * 
	 * @param commandPart
	 */
	private void parseOptions(String commandPart) {
		// In OPTIONS only LAN, CHPID, MACID and the DEV to DEVICES spellings are keywords.
		// Anything else, including TYPE or a bare value, sets ERROR.
		if (isCommandMatch(commandPart,PROPERTY_NICDEF_LAN, PROPERTY_NICDEF_LAN ))  {
			this.state = PARSING_STATE_NICDEF_LAN;
		}
		
		else if (isCommandMatch(commandPart,PROPERTY_NICDEF_DEV, PROPERTY_NICDEF_DEV_SHORT ))  {
			this.state = PARSING_STATE_NICDEF_DEVICES;
		}
		else if (isCommandMatch(commandPart,PROPERTY_NICDEF_CHPID, PROPERTY_NICDEF_CHPID ))  {
			this.state = PARSING_STATE_NICDEF_CHPID;
		}
		else if (isCommandMatch(commandPart,PROPERTY_NICDEF_MACID, PROPERTY_NICDEF_MACID ))  {
			this.state = PARSING_STATE_NICDEF_MACID;
		}
		else
			this.state = PARSING_STATE_ERROR;	
	}

	/**
	 * 
	 * @param commandPart
	 */
	private void parseGeneral(String commandPart) {
		// In GENERAL a token matching no keyword leaves the state unchanged, so that token is
		// skipped. Unlike OPTIONS, GENERAL accepts TYPE, and GENERAL is the state reached after
		// the virtual address.
		if (isCommandMatch(commandPart,COMMAND_NAME, COMMAND_NAME )) {
			this.state = PARSING_STATE_NICDEF_VDEV;
		}
		else if (isCommandMatch(commandPart,PROPERTY_NICDEF_TYPE, PROPERTY_NICDEF_TYPE )) {
			this.state = PARSING_STATE_NICDEF_TYPE;
		}
		else if (isCommandMatch(commandPart,PROPERTY_NICDEF_LAN, PROPERTY_NICDEF_LAN )) {
			this.state = PARSING_STATE_NICDEF_LAN;
		}
		else if (isCommandMatch(commandPart,PROPERTY_NICDEF_DEV, PROPERTY_NICDEF_DEV_SHORT )) {
			this.state = PARSING_STATE_NICDEF_DEVICES;
		}
		else if (isCommandMatch(commandPart,PROPERTY_NICDEF_CHPID, PROPERTY_NICDEF_CHPID )) {
			this.state = PARSING_STATE_NICDEF_CHPID;
		}
		else if (isCommandMatch(commandPart,PROPERTY_NICDEF_MACID, PROPERTY_NICDEF_MACID )) {
			this.state = PARSING_STATE_NICDEF_MACID;
		}
	}


	/**
	 * 
	 * @param commandPart
	 */
	private void parseVdev(String commandPart) {
		
		try {
			// The virtual device must parse as hex. On success control returns to GENERAL, so the
			// next token is read as a keyword.
			Integer.parseInt(commandPart, HEX_BASE);
		} catch (NumberFormatException ex ){
			WAVEDebug.debugMsg(this.getClass().getName(), "Invalid number", WAVEDebug.DEBUG_LVL_ERROR);
			WAVEDebug.debugMsg(ex);
			this.state = PARSING_STATE_ERROR;
			return;
		}
		
		this.setProperty(PROPERTY_NICDEF_VDEV, commandPart);
		this.state = PARSING_STATE_NICDEF_GENERAL;
	}
	
	

}
