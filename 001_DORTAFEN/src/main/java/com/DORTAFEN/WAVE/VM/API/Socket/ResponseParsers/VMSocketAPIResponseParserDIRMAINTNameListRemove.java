/*
 * Parses the reply to a DIRMAINT NAMELIST REMOVE request, which carries no output data.
 * handleAPIError turns rc 28 into the file-not-found message and rc 200 into the image-operation
 * message, ignoring the reason code. Any other rc leaves errString as it was.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This class parses the byte stream received from the VM API DIRMAINT NAMELIST REMOVE request.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved."+
"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserDIRMAINTNameListRemove extends VMSocketAPIResponseParser {

	public final static String RESP_NUM_USERS_ACTIVATED = "Users activated";
	public final static String RESP_NUM_USERS_NOT_ACTIVATED = "Users not activated";
	public final static String RESP_IMAGE_FAILED_LIST = "Image failed list";
	
	/**
	 * Reads nothing, so remainingOuputLength is ignored and the stream is left as it is.
	 */
	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		//no response

	}

	protected void handleAPIError(int rc, int rs) {

		if (rc == 28) {
			errString = RCERR_FILE_NOT_FOUND_RS_NONE;
		}
		else if (rc == 200) {
			errString = RCERR_IMAGEOP_RS_NONE;
		}
	}

}
