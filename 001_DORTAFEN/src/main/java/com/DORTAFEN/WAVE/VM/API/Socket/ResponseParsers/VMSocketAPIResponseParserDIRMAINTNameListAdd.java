package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This class parses the byte stream received from the VM API DIRMAINT NAMELIST ADD request.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved."+
"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserDIRMAINTNameListAdd extends VMSocketAPIResponseParser {

	/**
	 * This request returns no output data, so nothing is read from the stream.
	 */
	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		//no response

	}

	/**
	 * Only rc 28 and rc 36 get a message, whatever the rs. Other codes leave errString unchanged.
	 */
	protected void handleAPIError(int rc, int rs) {
		
		if (rc == 28) {
			errString = RCERR_FILE_NOT_FOUND_RS_NONE;
		}
		
		else if (rc == 36) {
			errString = RCERR_FILE_CANNOT_BE_UPDATED_RS_NONE;
		}
		
	}

}
