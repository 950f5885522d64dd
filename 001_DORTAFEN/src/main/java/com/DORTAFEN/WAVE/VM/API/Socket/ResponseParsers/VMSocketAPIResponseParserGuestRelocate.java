/*
 * Parses the reply to a GUEST RELOCATE request: a success carries no output data, and parseError
 * stores the whole remaining error record as one string under RESP_ERROR. handleAPIError sets no
 * message.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This class parses the byte stream received from the VM API GUEST RELOCATE request.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved."+
"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserGuestRelocate extends VMSocketAPIResponseParser {

	public static final String RESP_ERROR = "error"; 
	
	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		//no response
	
	}

	/**
	 * A negative remainingLength throws IOException before allocating. Otherwise readFully waits
	 * for exactly that many bytes and decodes them with the platform default charset.
	 */
	protected void parseError(DataInputStream in, int remainingLength) throws IOException {
		byte record[];
		String errorStr;
		
		//read in error record
		if (remainingLength < 0) {
			throw new IOException("Invalid error record length: " + remainingLength);
		}
		record = new byte[remainingLength];
		in.readFully(record);
		errorStr = new String(record);
		responseMap.put(RESP_ERROR, errorStr);
		return;
	}

	
	protected void handleAPIError(int rc, int rs) {
	}

}
