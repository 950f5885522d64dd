/*
 * Parses the reply to a GLAN ADAPTER DELETE request, which has no output data. handleAPIError maps
 * rc 404 with rs 8, and rc 400 with rs 4 or 12, to their messages.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This class parses the byte stream received from the VM API GLAN ADAPTER DELETE request.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved."+
"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserGLANAdapterDelete extends VMSocketAPIResponseParser {

	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		//no response

	}

	/**
	 * Unlisted rc and rs pairs, such as rc 404 with rs 4, leave errString unchanged.
	 */
	protected void handleAPIError(int rc, int rs) {
		if (rc == 404) {
			if (rs == 8) {
				errString = RCERR_IMAGEDEVD_RS_NOT_DEFINED;
			}
		}
		else if (rc == 400) {
			if (rs == 4) {
				errString = RCERR_IMAGEDEF_RS_NOT_FOUND;
			}
			else if (rs == 12) {
				errString = RCERR_IMAGEDEF_RS_LOCKED;
			}
		}
	}

}
