/*
 * Handles a link removal reply with no data. It maps a missing or locked image definition (400)
 * and an undefined disk (408 with reason 8) to messages.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

@Copyright(value = { "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014."
+ "  All Rights Reserved. US Government Users Restricted Rights -"
+ " Use, duplication or disclosure restricted by"
+ " GSA ADP Schedule Contract with IBM Corp." })
public class VMSocketAPIResponseParserImageRemoveLink extends
		VMSocketAPIResponseParser {

	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength)
			throws IOException {
		// There is no response data
	}

	@Override
	protected void handleAPIError(int rc, int rs) {
		// Only the pairs 400/4, 400/12 and 408/8 set errString; any other pair leaves it
		// unchanged.
		if (rc == 400 ) {
			if (rs == 4) {
				this.errString = RCERR_IMAGEDEF_RS_NOT_FOUND;
			}
			else if (rs == 12)
			{
				this.errString = RCERR_IMAGEDEF_RS_LOCKED;
			}
		} else if (rc==408){
			if (rs == 8) {
				this.errString = RCERR_IMAGEDISKD_RS_NOT_DEFINED;
			}
		}
	}
}
