/*
 * Handles a reply by reading no output; only the rc/rs pairs 100/8, 100/16 and 120/0 set an error
 * text.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserCheckAuthentication extends VMSocketAPIResponseParser {

	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
	}

	@Override
	protected void handleAPIError(int rc, int rs) {
		// Any other pair, including rc 100 with a different rs, leaves errString unchanged.
		if (rc == 100) {
			if(rs == 8){
				errString = RCERR_AUTH_RS_AUTHERR_ESM;
			} else if(rs == 16){
				errString = RCERR_AUTH_RS_AUTHERR_SERVER;
			}
		} else if(rc == 120) {
			if(rs == 0){
				errString = RCERR_USER_PW_BAD_RS_NONE;
			}
		}
	}
}
