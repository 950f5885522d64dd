/*
 * Parses an AMDISK directory statement into named properties with a small state machine. The
 * inherited constructor cleans and upper-cases the entry and then calls parseEntry. parseEntry
 * skips the leading command word and feeds each later token to the handler for the current state,
 * and each handler may store a property and move the state through switchState. The first token
 * after the command is stored as the virtual address, the next as the device type, and every later
 * token is checked against the block-type prefixes. The success flag is set when the token loop
 * ends without returning.
 */
package com.DORTAFEN.WAVE.VM.Dirmaint;

import com.DORTAFEN.WAVE.VM.Dirmaint.Device.DirCtrlStmtMDISK;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - " +
        "Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class DirCtrlStmtAMDISK extends  DirCtrlStmt {

	/**
	 * Command name
	 */
	public static final String COMMAND_NAME = "AMDISK";
	/**
	 * Shortest accepted spelling. isCommandMatch accepts a token that starts with AMD and is a
	 * prefix of AMDISK, so AMD, AMDI, AMDIS and AMDISK match while AM or AMDISKS do not.
	 */
	public static final String COMMAND_NAME_SHORT = "AMD";
	
	/**
	 * VADDR property name
	 */
	public static final String PROPERTY_VADDR = "VADDR";
	
	/**
	 * DEVTYPE property name denotes which MDISK type is used
	 */
	public static final String PROPERTY_DEV_TYPE = "DEVTYPE";
	
	public static final String PROPERTY_START_LOC= "STARTLOC";

	/**
	 * Block-type keys checked by parseBlockType. A token is stored whole under the first of AUTOG,
	 * GBLK, AUTOR and RBLK that it starts with.
	 */
	public static final String PROPERTY_AUTOG = "AUTOG";
	public static final String PROPERTY_GBLK = "GBLK";
	public static final String PROPERTY_AUTOR = "AUTOR";
	public static final String PROPERTY_RBLK = "RBLK";
	public static final String PROPERTY_AUTOV = "AUTOV";
	public static final String PROPERTY_VBLK = "VBLK";
	public static final String PROPERTY_T_DISK= "T-DISK";
	public static final String PROPERTY_TBLK = "TBLK";
	public static final String PROPERTY_VDBS = "VDBS";


	/**
	 * Device size property name
	 */
	public static final String PROPERTY_SIZE = "SIZE";
	

	public static final String PROPERTY_END = "END";
	
	/**
	 * Specified what mode will be used when attempting to link this MDISK.
	 */
	public static final String PROPERTY_MODE = "MODE";
	
	/**
	 * Suffix property name
	 */
	public static final String PROPERTY_SUFFIX = "SUFFIX";
	
	/**
	 * Block size property name
	 */
	public static final String PROPERTY_BLKSIZE= "BLKSIZE";
	public static final String PROPERTY_BLKSIZE_SHORT= "BLK";
	
	/**
	 * Label property name
	 */
	public static final String PROPERTY_LABEL = "LABEL";
	public static final String PROPERTY_LABEL_SHORT = "LAB";
	
	/**
	 * Password property names
	 */
	public static final String PROPERTY_PWS = "PWS";
	public static final String PROPERTY_PWS_SHORT = "PW";
	public static final String PROPERTY_READPASS = "READPASS";
	public static final String PROPERTY_WRITEPASS = "WRITEPASS";
	public static final String PROPERTY_MULTIPASS = "MULTIPASS";
	
	
	/**
	 * Volume label property name
	 */
	public static final String PROPERTY_VOLID = "VOLID";
	public static final String PROPERTY_GROUPNAME = "GROUPNAME";
	public static final String PROPERTY_REGIONNAME = "REGIONNAME";
	public static final String PROPERTY_DEVNO = "DEVNO";
	public static final String PROPERTY_RADDR = "RADDR";
	/**
	 * States are numbered from GENERAL = 0 upward in steps of one, with ERROR = -1 below them.
	 * NUM_STATES is one past MULTIPASS, so switchState accepts -1 through NUM_STATES - 1.
	 */
	private static final int PARSING_STATE_ERROR = -1;
	private static final int PARSING_STATE_AMDISK_GENERAL = 0;
	private static final int PARSING_STATE_AMDISK_VADDR = PARSING_STATE_AMDISK_GENERAL+1;
	private static final int PARSING_STATE_AMDISK_DEVTYPE = PARSING_STATE_AMDISK_VADDR+1;
	private static final int PARSING_STATE_AMDISK_BLOCK_TYPE = PARSING_STATE_AMDISK_DEVTYPE+1;
	private static final int PARSING_STATE_AMDISK_SIZE = PARSING_STATE_AMDISK_BLOCK_TYPE+1;
	private static final int PARSING_STATE_AMDISK_RADDR = PARSING_STATE_AMDISK_SIZE+1;
	private static final int PARSING_STATE_AMDISK_VOLID = PARSING_STATE_AMDISK_RADDR+1;
	private static final int PARSING_STATE_AMDISK_GROUPNAME = PARSING_STATE_AMDISK_VOLID+1;
	private static final int PARSING_STATE_AMDISK_REGIONNAME = PARSING_STATE_AMDISK_GROUPNAME+1;
	private static final int PARSING_STATE_AMDISK_MODE = PARSING_STATE_AMDISK_REGIONNAME+1;
	private static final int PARSING_STATE_AMDISK_SUFFIX = PARSING_STATE_AMDISK_MODE+1;
	private static final int PARSING_STATE_AMDISK_FORMATING = PARSING_STATE_AMDISK_SUFFIX+1;
	private static final int PARSING_STATE_AMDISK_BLKSIZE = PARSING_STATE_AMDISK_FORMATING+1;
	private static final int PARSING_STATE_AMDISK_LABEL = PARSING_STATE_AMDISK_BLKSIZE+1;
	private static final int PARSING_STATE_AMDISK_PWS = PARSING_STATE_AMDISK_LABEL+1;
	private static final int PARSING_STATE_AMDISK_READPASS = PARSING_STATE_AMDISK_PWS+1;
	private static final int PARSING_STATE_AMDISK_WRITEPASS = PARSING_STATE_AMDISK_READPASS+1;
	private static final int PARSING_STATE_AMDISK_MULTIPASS = PARSING_STATE_AMDISK_WRITEPASS+1;
	private static final int NUM_STATES = PARSING_STATE_AMDISK_MULTIPASS+1;
	
	/**
	 * Current parser state, read by the loop in parseEntry and moved by the token handlers between
	 * tokens of one parse.
	 */
	private int state;
	
	public DirCtrlStmtAMDISK(String inentry) {
		super(inentry);
		// The superclass constructor has already run parseEntry by the time this line runs. This
		// resets the state that parse left to GENERAL, while the stored properties and the success
		// flag are kept.
		this.state = PARSING_STATE_AMDISK_GENERAL;
	}

	@Override
	protected void parseEntry() {
        // The inherited constructor calls parseEntry only for a non-null entry, so this guard
        // covers any other caller.
        if (entry == null) {
            return;
        }

        String[] entryParts = entry.split( DEFAULT_ENTRY_DELIMITER );
        // An entry of a single token, such as AMDISK alone, carries no operands and returns with
        // the success flag left false.
        if ( entryParts.length <= 1)
        	return;
        
        int token_idx  = 0;

        // Skips leading tokens that are spellings of the command word. A first token that is not
        // one ends the skip at once, and that token is then taken as the virtual address.
        while (token_idx < entryParts.length && ( isCommandMatch(entryParts[token_idx], COMMAND_NAME, COMMAND_NAME_SHORT) ))
        	token_idx++;	
        
        // If every token was a command word, the state becomes ERROR and the loop below has no
        // token left to run on.
        if (token_idx < entryParts.length)
        	this.state = PARSING_STATE_AMDISK_GENERAL;
        else
        	this.state = PARSING_STATE_ERROR;
        
        while (token_idx < entryParts.length) {
        	String token = entryParts[token_idx];
        	
        	if (token_idx + 1 < entryParts.length)
        	{
        		
        	}

        	// Transitions are GENERAL (which stores the virtual address) to DEVTYPE to BLOCK_TYPE.
        	// BLOCK_TYPE never switches state, so it receives every remaining token.
        	switch (state) {
        		case PARSING_STATE_ERROR:
        			return;
        		// Worked example, AMDISK 0191 3390 AUTOG 10. Index 0 is skipped. 0191 is stored as
        		// VADDR and the state moves to DEVTYPE. 3390 is stored as DEVTYPE and the state
        		// moves to BLOCK_TYPE. AUTOG is stored under AUTOG. 10 starts with no block-type
        		// key, so it is dropped.
        		case PARSING_STATE_AMDISK_GENERAL:
        			parseGeneral(token);
        			token_idx++;
        			break;
        		case PARSING_STATE_AMDISK_VADDR:
        			parseVaddr(token);
                    token_idx++;
        			break;
        		case PARSING_STATE_AMDISK_DEVTYPE:
        			parseDevType(token);
                    token_idx++;
        			break;
        		case PARSING_STATE_AMDISK_BLOCK_TYPE:
        			parseBlockType(token);
                    token_idx++;
        			break;
        		case PARSING_STATE_AMDISK_SIZE:
        			parseSize(token);
                    token_idx++;
        			break;
        		case PARSING_STATE_AMDISK_RADDR:
        			parseraddr(token);
                    token_idx++;
        			break;
        		case PARSING_STATE_AMDISK_VOLID:
        			parseVolid(token);
                    token_idx++;
        			break;
        		case PARSING_STATE_AMDISK_GROUPNAME:
        			parseGroupName(token);
                    token_idx++;
        			break;
        		case PARSING_STATE_AMDISK_REGIONNAME:
        			parseRegionName(token);
                    token_idx++;
        			break;
        		case PARSING_STATE_AMDISK_MODE:
        			parseMode(token);
                    token_idx++;
        			break;
        		case PARSING_STATE_AMDISK_SUFFIX:
        			parseSuffix(token);
                    token_idx++;
        			break;
        		case PARSING_STATE_AMDISK_FORMATING:
        			parseFormating(token, (token+1));
                    token_idx++;
                    token_idx++;
        			break;
        		case PARSING_STATE_AMDISK_PWS:
        			parsePasswords(token);
                    token_idx++;
        			break;
        		case PARSING_STATE_AMDISK_READPASS:
        			parseReadPassword(token);
                    token_idx++;
        			break;
        		case PARSING_STATE_AMDISK_WRITEPASS:
        			parseWritePassword(token);
                    token_idx++;
        			break;
        		case PARSING_STATE_AMDISK_MULTIPASS:
        			parseMultiPassword(token);
                    token_idx++;
        			break;
        		default:
        			// States without a case, such as BLKSIZE and LABEL, log the token index and
        			// entry and return without marking the parse successful.
        			WAVEDebug.debugMsg(getClass().toString(), "Error Parsing on token " + token_idx + ". Entry = " + getEntry(), WAVEDebug.DEBUG_LVL_ERROR);
        			return;
        	}

        }
        
        
        // Reached whenever the loop ends without returning, including when no token followed the
        // command words.
        setParseSuccessful(true);
	}
	
	
	/**
	 * Moves the parser to newState when it lies between ERROR and NUM_STATES - 1. Any other value
	 * is logged and the current state is kept, so parsing continues in it.
	 */
	private void switchState( int newState) {
		if ( newState < PARSING_STATE_ERROR ||  newState >= NUM_STATES) {
			WAVEDebug.debugMsg(getClass().toString(), "Error switching states current state = " + this.state + " new state = " + newState + ".", WAVEDebug.DEBUG_LVL_ERROR);
		}
		else 
			this.state = newState;
		
	}
	

	private void parseMultiPassword(String token ) {
		
	}

	private void parseWritePassword(String token) {
		
	}

	private void parseReadPassword(String token) {
		
	}

	private void parsePasswords(String token) {
		
	}

	/**
	 * 
	 * @param formatType
	 * @param value
	 */
	private void parseFormating(String formatType, String value) {
		
	}

	/**
	 * @param token
	 */
	private void parseSuffix(String token) {
		
	}

	/**
	 * @param token
	 */
	private void parseMode(String token) {
		
	}


	/**
	 * @param token
	 */
	private void parseRegionName(String token) {
		
	}

	/**
	 * @param token
	 */
	private void parseGroupName(String token) {
		
	}

	/**
	 * @param token
	 */
	private void parseVolid(String token) {
		
	}

	/**
	 * @param token
	 */
	private void parseraddr(String token) {
		
	}

	private void parseSize(String token) {
		//TODO Add #cyls, #BLKS, B(yte) K M G T P(-bits) E(xabytes), Z(ettabyte), Y(ottabyte)
		
	}

	/**
	 * 
	 * @param token
	 */
	private void parseBlockType(String token) {
		// Tests the prefixes in this order and stores the whole token under the first key it
		// starts with, so AUTOG5 is stored as AUTOG = AUTOG5. A token matching none is ignored.
		// Because the state never leaves BLOCK_TYPE, a later token with the same prefix overwrites
		// the earlier value.
		if ( token.startsWith(PROPERTY_AUTOG) )
			this.setProperty(PROPERTY_AUTOG, token);
		else if ( token.startsWith(PROPERTY_GBLK) )
			this.setProperty(PROPERTY_GBLK, token);
		else if ( token.startsWith(PROPERTY_AUTOR) )
			this.setProperty(PROPERTY_AUTOR, token);
		else if ( token.startsWith(PROPERTY_RBLK) )
			this.setProperty(PROPERTY_RBLK, token);
	}

	/**
	 * @param token
	 */
	private void parseDevType(String token) {
		// The device type is stored as given, without checking it against known types, and the
		// next token goes to the block-type check.
		this.setProperty(PROPERTY_DEV_TYPE, token);
		switchState(PARSING_STATE_AMDISK_BLOCK_TYPE);
	}

	/**
	 * 
	 * @param token
	 */
	private void parseVaddr(String token) {
		// The address token is stored unchecked, and the following token is then read as the
		// device type.
		this.setProperty(PROPERTY_VADDR, token);
		switchState(PARSING_STATE_AMDISK_DEVTYPE);
	}

	/**
	 * Parses the first instance of this entry and determins the state change that should follow.
	 * @param token
	 */
	private void parseGeneral(String token) {
		// The first token after the command word is the virtual address.
		parseVaddr(token);

	}
	
	/**
	 * Checks whether a MDISK statement is compatible with this one.
	 * 
	 * @param disk The disk to check compatablity with
	 * @return true if is safe false otherwise.
	 */
	boolean isCompatibleWithMdiskStmt(DirCtrlStmtMDISK disk)
	{
		// Returns false for every disk, so no MDISK statement is reported as compatible.
		return false;
	}

}
