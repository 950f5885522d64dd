/*
 * Handles the reply to a guest set-IPL request, which has no body to parse, by mapping known
 * return and reason codes to error strings.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

@Copyright("Licensed Materials - Property of IBM " +
                       "5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. " +
                       "US Government Users Restricted Rights - Use, duplication or disclosure " +
                       "restricted by GSA ADP Schedule Contract with IBM Corp."
        )
public class VMSocketAPIResponseParserGuestSetIPL extends VMSocketAPIResponseParser {

	@Override
	protected void handleAPIError(int rc, int rs) {
		// Only rc 400 with rs 4 or 12 sets errString; any other pair leaves it as it was.
		if(rc == 400){
			if(rs == 4){
				errString = RCERR_IMAGEDEF_RS_NOT_FOUND;
			}
			else if(rs == 12){
				errString = RCERR_IMAGEDEF_RS_LOCKED;
			}
		}
	}

	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength)
			throws IOException {
		
	}
}
