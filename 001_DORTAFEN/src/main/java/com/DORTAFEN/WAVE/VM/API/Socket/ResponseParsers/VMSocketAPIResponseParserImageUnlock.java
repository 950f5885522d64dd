/*
 * Handles an image unlock reply with no data. Errors report a definition that is missing or not
 * locked (400) or a device that is not locked (404 with reason 4).
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

@Copyright(value = { "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014."
+ "  All Rights Reserved. US Government Users Restricted Rights -"
+ " Use, duplication or disclosure restricted by"
+ " GSA ADP Schedule Contract with IBM Corp." })
public class VMSocketAPIResponseParserImageUnlock extends
		VMSocketAPIResponseParser {

	// Response Const
	public static final String ERR_DEFINITION_NOT_FOUND = "Definition not found";

	@Override
	protected void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		//There is NO response data
	}

	@Override
	protected void handleAPIError(int rc, int rs) {
		// Reason 4 means not found under 400 but not locked under 404, so the return code must be
		// checked before the reason.
		if (rc == 400 ) {
			if (rs == 4) {
				this.errString = RCERR_IMAGEDEF_RS_NOT_FOUND;
			}
			else if (rs == 24)
			{
				this.errString = RCERR_IMAGEDEF_RS_NOT_LOCKED;
			}
		} else if (rc==404){
			if (rs == 4) {
				this.errString = RCERR_IMAGEDEVD_RS_NOT_LOCKED;
			}
		}
	}
}
