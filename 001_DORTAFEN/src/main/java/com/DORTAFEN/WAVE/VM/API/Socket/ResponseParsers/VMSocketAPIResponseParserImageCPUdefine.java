/*
 * Handles a CPU-define reply, which has no body, by mapping return and reason codes to errString.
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
public class VMSocketAPIResponseParserImageCPUdefine extends VMSocketAPIResponseParser {
	
	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength)
			throws IOException {
		
	}
    
    protected void handleAPIError(int rc, int rs) {
   	 // rc 500 with rs 8, and rc 520 with rs 24, 28, 32 or 45, are recognised. Reason codes under
   	 // 520 are matched exactly, so rs 44 or 46 falls through and errString keeps its earlier
   	 // value.
   	 if (rc == 500) {
   		 if (rs == 8) {
   			 errString = RCERR_DM_RS_NOT_AVAILABLE;
   		 }
   	 } else if (rc == 520){
   		 if (rs == 24){
   			 errString = RCERR_CPU_DM_RS_ONLY1_BASE_ALLOWED;
   		 } else if (rs == 28){
   			 errString = RCERR_CPU_DM_RS_CPU_OUT_OF_RANGE;
   		 } else if (rs == 32){
   			 errString = RCERR_CPU_DM_RS_MAX_EXCEEDED;
   		 }  else if (rs == 45){
   			 errString = RCERR_CPU_DM_RS_CRYPTO_NOT_INSTALLED;
   		 }
   	 }
    }
}
