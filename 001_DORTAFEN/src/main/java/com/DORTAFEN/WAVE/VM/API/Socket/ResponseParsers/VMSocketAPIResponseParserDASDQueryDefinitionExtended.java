/*
 * Reads the whole remaining reply as one byte block, splits it at NUL characters and stores the
 * pieces under recordList in responseMap. For rc 420, the reasons 8, 12 and 36 map to DASD error
 * texts.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserDASDQueryDefinitionExtended extends VMSocketAPIResponseParser {
	public static final String RESP_RECORD_LIST = "recordList";

	@Override
	protected void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		// Reads exactly remainingOuputLength bytes; readFully throws EOFException if the stream
		// ends first.
		byte[] recArray = new byte[remainingOuputLength];
		in.readFully(recArray);
		String recStr = new String(recArray);
		// Records in the output are separated by NUL characters
		String[] parts = recStr.split("\0");
		// Split drops trailing empty strings, so "A\0B\0" gives [A, B]; the list from asList is
		// fixed in size.
		responseMap.put(RESP_RECORD_LIST, Arrays.asList(parts));
	}

	@Override
	protected void handleAPIError(int rc, int rs) {
		if (rc == 420) {
			if (rs == 8) {
				errString = VMSocketAPIResponseParser.RC_DASD_DM_RS_IVS_NAME_NOT_USED;
			} else if (rs == 12) {
				errString = VMSocketAPIResponseParser.RC_DASD_DM_RS_IVS_NAME_NOT_INCLUDED;
			} else if (rs == 36){
				errString = VMSocketAPIResponseParser.RC_DASD_DM_RS_IVS_NAME_NOT_DASD;
			}
		}
	}
}
