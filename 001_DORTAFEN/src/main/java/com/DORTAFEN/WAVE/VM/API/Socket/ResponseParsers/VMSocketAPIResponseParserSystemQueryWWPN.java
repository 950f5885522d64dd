/*
 * Reads the remaining bytes of a socket API response, splits them at NUL separators into a list of
 * strings, and stores that list in the inherited responseMap under RESP_FCP_DETAILS. The error
 * hook maps one return/reason code pair to the invalid-parameter message.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

@Copyright(
		value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."
)
public class VMSocketAPIResponseParserSystemQueryWWPN extends VMSocketAPIResponseParser {

	/**
	 * Key under which continueParsing stores the parsed list in responseMap.
	 */
	public static final String RESP_FCP_DETAILS = "User Details";

	
	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		// readFully blocks until exactly remainingOuputLength bytes arrive and throws EOFException
		// if the stream ends first; a negative length fails when the array is created.
		byte[] record = new byte[remainingOuputLength];
		in.readFully(record);

		String tmpStr = new String(record);
		// Decoding uses the platform default charset. split drops trailing empty strings, so
		// "A\0B\0" gives [A, B], while zero bytes give a one-element list holding "".
		// Arrays.asList returns a fixed-size list.
		List<String> wwpnDetails = Arrays.asList(tmpStr.split("\0"));

		responseMap.put(RESP_FCP_DETAILS, wwpnDetails);
		

	}

	@Override
	protected void handleAPIError(int rc, int rs) {
		
		// Only rc 8 with rs 3002 sets errString; any other pair leaves errString unchanged.
		if(rc == 8 && rs == 3002){
			errString = VMSocketAPIResponseParser.RC_ERR_RS_INVALID_PARAMETER;
		}
	}


}
