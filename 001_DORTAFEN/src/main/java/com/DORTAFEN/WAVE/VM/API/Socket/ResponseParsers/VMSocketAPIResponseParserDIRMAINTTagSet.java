package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This class parses the byte stream received from the VM API DIRMAINT TAG SET request.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved."+
"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserDIRMAINTTagSet extends VMSocketAPIResponseParser {

	/**
	 * Nothing is read for this request.
	 */
	protected void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		//no response

	}

	/**
	 * Decodes the error message that is associated with the DIRMAINT error that was generated from the VM API call.
	 * @param rc int
	 * @param rs int
	 */
	protected void handleAPIError(int rc, int rs) {

		// rc 432 with rs 8 or 20 gives a tag message, and rc 400 with rs 4 gives
		// RCERR_IMAGEDEF_RS_NOT_FOUND. Every other pair leaves errString unchanged.
		if (rc == 432) {
			if (rs == 8) {
				errString = RCERR_TAG_RS_NOT_DEFINED;
			}
			else if (rs == 20) {
				errString = RCERR_TAG_RS_NOT_AUTHORIZED;
			}
		}
		else if (rc == 400) {
			if (rs == 4) {
				errString = RCERR_IMAGEDEF_RS_NOT_FOUND;
			}
		}
	
	}
}
