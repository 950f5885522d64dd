package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This class parses the byte stream received from the VM API DIRMAINT TAG DEFINE request.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved."+
"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserDIRMAINTTagDefine extends VMSocketAPIResponseParser {

	/**
	 * Nothing is read, since this request returns no output data.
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

		// Only rc 432 is decoded, with rs 4, 8, 12 and 16 each mapped to its own tag message. Any
		// other rs or rc leaves errString unchanged.
		if (rc == 432) {
			if (rs == 4) {
				errString = RCERR_TAG_RS_DUP_NAME;
			}
			else if (rs == 8) {
				errString = RCERR_TAG_RS_NOT_DEFINED;
			}
			else if (rs == 12) {
				errString = RCERR_TAG_RS_DUP_ORDINAL;
			}
			else if (rs == 16) {
				errString = RCERR_TAG_RS_CANNOT_REVOKE;
			}
		}
	}
}
