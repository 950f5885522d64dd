/*
 * Handles an image status query reply with no data; its only mapping is for return code 0.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

@Copyright(value = { "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016."
+ "  All Rights Reserved. US Government Users Restricted Rights -"
+ " Use, duplication or disclosure restricted by"
+ " GSA ADP Schedule Contract with IBM Corp." })

public class VMSocketAPIResponseParserImageStatusQuery extends VMSocketAPIResponseParser {
	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException	{
		// There is no response data
	}
@Override
	protected void handleAPIError(int rc, int rs){
		// Return code 0 with reason 12 still sets a message, so a successful call can carry a
		// not-active status in errString.
		if (rc == 0 ) {
			if (rs == 12) {
				this.errString = RC_OK_RS_NOT_ACTIVE;
		}
		}
	}


}
