/*
 * Parses the reply to a GLAN ADAPTER CREATE request, which has no output data, so only the error
 * mapping does work. handleAPIError picks a message from the rc and rs pair, under rc 404 or rc
 * 400.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This class parses the byte stream received from the VM API GLAN ADAPTER CREATE request.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved."+
"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserGLANAdapterCreate extends VMSocketAPIResponseParser {

	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		//no response

	}

	/**
	 * Only rs 4 and 12 are mapped under each rc; for example rc 400 with rs 8 sets nothing, and
	 * errString keeps its earlier value.
	 */
	protected void handleAPIError(int rc, int rs) {
		if (rc == 404) {
			if (rs == 4) {
				errString = RCERR_IMAGEDEVD_RS_EXISTS;
			}
			else if (rs == 12) {
				errString = RCERR_IMAGEDEVD_RS_LOCKED;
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
