/*
 * Handles an add-disk reply, which has no body, by translating return and reason codes into
 * errString.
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
public class VMSocketAPIResponseParserImageAddDisk extends VMSocketAPIResponseParser {

	@Override
	protected void continueParsing(DataInputStream in, int remainingOuputLength)
			throws IOException {
		
	}
    
    protected void handleAPIError(int rc, int rs) {
   	 // Recognised pairs are rc 400 with rs 4 or 12, rc 408 with rs 4 or 24, and rc 420 with rs 8.
   	 // Every other combination leaves errString unchanged, including other reason codes under a
   	 // matched return code.
   	 if (rc == 400){
   		 if (rs == 4){
   			 errString = RCERR_IMAGEDEF_RS_NOT_FOUND;
   		 } else if (rs == 12){
   			 errString = RCERR_IMAGEDEF_RS_LOCKED;
   		 }
   	 } else if (rc == 408){
   		 if (rs == 4){
   			 errString = RCERR_IMAGEDISKD_RS_EXISTS;
   		 } else if (rs == 24){
   			 errString = RCERR_IMAGEDISKD_RS_NO_SPACE;
   		 }
   	 } else if (rc == 420) {
   		 if (rs == 8) {
   			errString = RC_DASD_DM_RS_IVS_NAME_NOT_USED;
   		 }
   	 }
    }
}
