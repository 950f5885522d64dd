/*
 * Handles an add-from-prototype reply. There is no body, so only the return and reason codes
 * matter, and handleAPIError maps them to error strings.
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
public class VMSocketAPIResponseParserImageAddFromPrototype extends VMSocketAPIResponseParser {
	
	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		// No response body
	}
    
    protected void handleAPIError(int rc, int rs) {
    	// Each return code is tested once, and only the listed reason codes under it set
    	// errString: rc 400 with 8, 20 or 40; rc 408 with 24; rc 436 with 4 or 40; and rc 444 and
    	// 448 with reason 0. Unlisted pairs leave errString as it was.
    	if (rc == 400) {
    		if (rs == 8){
    			errString = RCERR_IMAGEDEF_RS_NAME_EXISTS;
    		} else if (rs == 20){
    			errString = RCERR_IMAGEDEF_RS_NOT_DEFINED;
    		} else if (rs == 40){
    			errString = RCERR_IMAGEDEF_RS_MULTIPLE;
    		}
    	 } else if (rc == 408){
    		 if (rs == 24){
    			 errString = RCERR_IMAGEDISKD_RS_NO_SPACE;
    		 }
    	 } else if (rc == 436){
    		 if (rs == 4){
    			 errString = RCERR_PROFILED_RS_NOT_FOUND;
    		 } else if (rs == 40){
    			 errString = RCERR_PROFILED_RS_MULTIPLE;
    		 }
    	 } else if (rc == 444){
    		 if (rs == 0){
    			 errString = RCERR_POLICY_PW_RS_NONE;
    		 }
    	 } else if (rc == 448){
    		 if (rs == 0){
    			 errString = RCERR_POLICY_ACCT_RS_NONE;
    		 }
    	 }
    }
}
