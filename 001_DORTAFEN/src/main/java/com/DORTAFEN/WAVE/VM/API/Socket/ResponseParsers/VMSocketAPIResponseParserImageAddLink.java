/*
 * Handles an add-link reply, which has no body, by turning return and reason codes into errString.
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
public class VMSocketAPIResponseParserImageAddLink extends VMSocketAPIResponseParser {
	
	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength)
			throws IOException {
		
	}
    
    protected void handleAPIError(int rc, int rs) {
   	 // rc 400 covers rs 4 and 12, and rc 408 covers rs 4, 8, 12, 16, 28 and 32. The gaps, such as
   	 // rc 408 with rs 20 or 24, and any other return code leave errString unchanged. Example: rc
   	 // 408 with rs 28 selects RCERR_IMAGEDISKD_RS_PW_NEEDED.
   	 if (rc == 400){
   		 if (rs == 4){
   			 errString = RCERR_IMAGEDEF_RS_NOT_FOUND;
   		 } else if (rs == 12){
   			 errString = RCERR_IMAGEDEF_RS_LOCKED;
   		 }
   	 } else if (rc == 408){
   		 if (rs == 4){
   			 errString = RCERR_IMAGEDISKD_RS_EXISTS;
   		 } else if (rs == 8){
   			 errString = RCERR_IMAGEDISKD_RS_NOT_DEFINED;
   		 } else if (rs == 12){
   			 errString = RCERR_IMAGEDISKD_RS_LOCKED;
   		 } else if (rs == 16){
   			 errString = RCERR_IMAGEDISKD_RS_NO_SHARING;
   		 } else if (rs == 28){
   			 errString = RCERR_IMAGEDISKD_RS_PW_NEEDED;
   		 } else if (rs == 32){
   			 errString = RCERR_IMAGEDISKD_RS_BAD_PW;
   		 }
   	 }
    }
}
