/*
 * Handles the reply to a set-LOADDEV request: continueParsing reads nothing, and handleAPIError
 * turns known return and reason codes into errString values.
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
public class VMSocketAPIResponseParserGuestSetLOADDEV extends VMSocketAPIResponseParser {

	public VMSocketAPIResponseParserGuestSetLOADDEV() {
		super();
	}

	@Override
	protected void handleAPIError(int rc, int rs) {
		// Two pairs are recognised: rc 400 rs 4 gives RCERR_IMAGEDEF_RS_NOT_FOUND, and rc 456 rs 4
		// gives RCERR_SCSI_RS_LOADDEV_NOT_FOUND. Other pairs leave errString unchanged.
		if(rc == 400){
			if(rs == 4){
				errString = RCERR_IMAGEDEF_RS_NOT_FOUND;
			}
		}
		else if(rc == 456){
			if(rs == 4){
				errString = RCERR_SCSI_RS_LOADDEV_NOT_FOUND;
			}
		}
	}

	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength)
			throws IOException {
		
	}
}
