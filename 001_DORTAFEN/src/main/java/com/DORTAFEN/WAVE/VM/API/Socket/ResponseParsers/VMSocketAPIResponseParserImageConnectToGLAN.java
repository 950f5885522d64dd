/*
 * Handles a connect-to-GLAN reply; no body is read, and handleAPIError maps return and reason
 * codes to errString.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

@Copyright("Licensed Materials - Property of IBM " +
                       "5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. " +
                       "US Government Users Restricted Rights - Use, duplication or disclosure " +
                       "restricted by GSA ADP Schedule Contract with IBM Corp."
        )
public class VMSocketAPIResponseParserImageConnectToGLAN extends VMSocketAPIResponseParser {
    
	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength)
			throws IOException {
		
	}
    
    protected void handleAPIError(int rc, int rs) {
    	// rc 400 with rs 4 or 12, and rc 404 with rs 8 or 12, are recognised; other pairs leave
    	// errString unchanged.
    	if (rc == 400){
    		if (rs == 4){
    			errString = RCERR_IMAGEDEF_RS_NOT_FOUND;
    		} else if (rs == 12){
    			errString = RCERR_IMAGEDEF_RS_LOCKED;
    		}
    	} else if (rc == 404){
    		if (rs == 8){
    			errString = RCERR_IMAGEDEVD_RS_NOT_EXSIST;
    		} else if (rs == 12){
    			errString = RCERR_IMAGEDEVD_RS_LOCKED;
    		}
    	}
    }
}
