/*
 * Handles a reply by reading no output from the stream and mapping three return codes to error
 * texts, whatever the reason code is.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserAsyncNotificationEnable extends VMSocketAPIResponseParser {

	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {

	}

	@Override
	protected void handleAPIError(int rc, int rs) {
        // Only rc is checked and rs is ignored; any other rc leaves errString as it was.
        if (rc == 400) {
            errString = RCERR_IMAGEDEF_RS_NOT_FOUND;
        } else if (rc == 428) {
            errString = RCERR_NOTIFY_RS_NOTIFY_DUP;
        } else if (rc == 500) {
            errString = RCERR_DM_RS_NOT_AVAILABLE;
        }
	}
}
