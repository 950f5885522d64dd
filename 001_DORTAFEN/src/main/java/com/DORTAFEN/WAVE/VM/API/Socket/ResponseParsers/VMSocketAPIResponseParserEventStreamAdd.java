package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * This class parses the byte stream received from the VM API EVENT STREAMADD request.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved."+
"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserEventStreamAdd extends VMSocketAPIResponseParser {

	public static final String RESP_RECORD_LIST = "recordList";
	
	/**
	 * Reads nothing, since this request returns no output data.
	 */
	protected void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		//no response

	}

	/**
	 * No rc/rs pair is mapped to a message here.
	 */
	protected void handleAPIError(int rc, int rs) {
		//do nothing, there are no special messages to issue or actions to be taken
	}
}
