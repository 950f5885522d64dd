/*
 * Handles a reply by reading no output; for rc 420, the reasons 4, 8 and 36 each select a DASD
 * error text.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserDASDAssignRegionToGroup extends VMSocketAPIResponseParser {

	@Override
	protected void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
	}

	@Override
	protected void handleAPIError(int rc, int rs) {
        // Every other rc, and rc 420 with any other rs, leaves errString unchanged.
        if (rc == 420) {
            if (rs == 4) {
                errString = RC_DASD_DM_RS_IVS_NAME_USED;
            } else if (rs == 8) {
            	errString = RC_DASD_DM_RS_IVS_NAME_NOT_USED;
            } else if (rs == 36){
            	errString = RC_DASD_DM_RS_IVS_NAME_NOT_DASD;
            }
        }
	}
}
