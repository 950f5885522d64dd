/*
 * Reads a reply as a counted array of length-prefixed records. Each record becomes a string in a
 * list stored under recordList in responseMap. For rc 420, the reasons 8 and 12 map to DASD error
 * texts.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserDASDQueryDefinition extends VMSocketAPIResponseParser {
	public static final String RESP_RECORD_LIST = "recordList";

	@Override
	protected void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		int queryArrayLength = in.readInt();
		List<String> retBuf = new ArrayList<String>();

		responseMap.put("Query result", "");

		// With an array length of 13 holding "ABC" and "DE", the first pass uses 4+3 and leaves 6,
		// and the second uses 4+2 and leaves 0. An array length of zero or less gives an empty
		// list.
		while(queryArrayLength > 0){
			int recLen = in.readInt();
			// If fewer than 4 bytes remain, the bound is negative and every record length fails.
			if (recLen < 0 || recLen > queryArrayLength - 4) {
				throw new IOException("Invalid record length: " + recLen);
			}
			byte[] record = new byte[recLen];
			// Read exactly recLen bytes, not less
			in.readFully(record);
			String recordStr = new String(record);
			retBuf.add(recordStr);
			// Move along the records array by the  4 bytes holding the size of the record and the length of the record
			queryArrayLength -= (4 + record.length);
		}
		responseMap.put(RESP_RECORD_LIST, retBuf);
	}

	@Override
	protected void handleAPIError(int rc, int rs) {
		if (rc == 420) {
			if (rs == 8) {
				errString = VMSocketAPIResponseParser.RC_DASD_DM_RS_IVS_NAME_NOT_USED;
			} else if (rs == 12) {
				errString = VMSocketAPIResponseParser.RC_DASD_DM_RS_IVS_NAME_NOT_INCLUDED;
			}
		}
	}
}
