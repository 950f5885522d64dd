/*
 * Parses the reply to a GUEST DELETE IPL request, which has no output data. handleAPIError maps
 * four rc and rs pairs to messages: rs 4 or 12 under rc 400, rs 8 under rc 408 and rs 4 under rc
 * 460. Every other pair leaves errString unchanged.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This class parses the byte stream received from the VM API GUEST DELETE IPL request.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved."+
"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserGuestDeleteIPL extends VMSocketAPIResponseParser {

	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		//no response
	}

	/**
	 * The reason code is checked only inside a matching rc branch, so rs 4 selects a different
	 * message under rc 400 than under rc 460.
	 */
	protected void handleAPIError(int rc, int rs) {
		
		if (rc == 400) {
			if (rs == 4) {
				errString = RCERR_IMAGEDEF_RS_NOT_FOUND;
			}
			else if (rs == 12) {
				errString = RCERR_IMAGEDEF_RS_LOCKED;
			}
		}
		else if (rc == 408) {
			if (rs == 8) {
				errString = RCERR_IMAGEDISKD_RS_NOT_DEFINED;
			}
		}
		else if (rc == 460) {
			if (rs == 4) {
				errString = RC_IPL_DM_RS_IPL_NOT_FOUND;
			}
		}
	}

}
