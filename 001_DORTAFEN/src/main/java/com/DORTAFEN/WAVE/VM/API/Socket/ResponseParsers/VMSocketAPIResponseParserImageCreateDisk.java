/*
 * Handles a create-disk reply with no body. It maps return and reason codes to its own message
 * constants rather than the inherited RCERR ones.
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
public class VMSocketAPIResponseParserImageCreateDisk extends VMSocketAPIResponseParser {

    /**
     * Message texts that handleAPIError sets into errString; ERR_IN_USE and ERR_NOT_IN_USE end in
     * a trailing space.
     */
    public static final String ERR_NOT_FOUND = "Image not found";
    public static final String ERR_ACTIVE = "Image not active";
    public static final String ERR_IN_USE = "Image disk already in use ";
    public static final String ERR_NOT_IN_USE = "Image disk not in use ";
	
	@Override
	protected void continueParsing(DataInputStream in, int remainingOuputLength)
			throws IOException {

	}
    
    protected void handleAPIError(int rc, int rs) {
   	 // rc 200 uses rs 4 and 12, and rc 208 uses rs 4 and 8. Reason code 4 therefore gives
   	 // different text depending on the return code.
   	 if (rc == 200){
   		 if (rs == 4){
   			 errString = ERR_NOT_FOUND;
   		 } else if (rs == 12){
   			 errString = ERR_ACTIVE;
   		 }
   	 } else if (rc == 208) {
   		 if (rs == 4) {
   			errString = ERR_IN_USE;
   		 } else if (rs == 8) {
  			errString = ERR_NOT_IN_USE;
  		 }
   	 }
    }
}
