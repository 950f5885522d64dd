/*
 * Handles a CPU-delete reply, which has no body, by mapping return and reason codes to errString.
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
public class VMSocketAPIResponseParserImageCPUdelete extends VMSocketAPIResponseParser {
	
	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength)
			throws IOException {
		
	}
    
    protected void handleAPIError(int rc, int rs) {
   	 // Only rc 520 with rs 28 or 30 is recognised; the CPU query parser uses the same mapping.
   	 if (rc == 520){
   		 if (rs == 28){
   			 errString = RCERR_CPU_DM_RS_CPU_OUT_OF_RANGE;
   		 } else if (rs == 30){
   			 errString = RCERR_CPU_DM_RS_CPU_NOT_FOUND;
   		 }
   	 }
    }
}
