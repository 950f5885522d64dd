/*
 * Reads a reply as a counted array of length-prefixed records into a list stored under recordList
 * in responseMap, after first putting an empty "Query result" entry. For rc 420, the reasons 8 and
 * 12 map to this class's own texts.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserDASDQueryFree extends VMSocketAPIResponseParser {
	public static final String RESP_RECORD_LIST = "recordList";
	public static final String ERR_NOT_DEFINED = "Group/Region/Volume not defined";
	public static final String ERR_NOT_IN_GROUP = "Region not in group";

	@Override
	protected void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		int queryArrayLength = in.readInt();
		List<String> retBuf = new ArrayList<String>();

		responseMap.put("Query result", "");

		// An array length of 7 with one record "ABC" gives 7 - (4 + 3) = 0, which ends the loop; a
		// length of zero gives an empty list.
		while (queryArrayLength > 0) {
			int recLen = in.readInt();
			// A record may not claim more than the bytes left after its 4-byte prefix. When fewer
			// than 4 bytes remain the bound is negative, so any length fails.
			if (recLen < 0 || recLen > queryArrayLength - 4) {
				throw new IOException("Invalid record length: " + recLen);
			}
			byte[] record = new byte[recLen];
			// Read exactly recLen bytes, not less
			in.readFully(record);
			String recordStr = new String(record);
			retBuf.add(recordStr);
			// Move along the records array by the 4 bytes holding the size of
			// the record and the length of the record
			queryArrayLength -= (4 + record.length);
		}
		responseMap.put(RESP_RECORD_LIST, retBuf);
	}

	@Override
	protected void handleAPIError(int rc, int rs) {
		if (rc == 420) {
			if (rs == 8) {
				errString = ERR_NOT_DEFINED;
			} else if (rs == 12) {
				errString = ERR_NOT_IN_GROUP;
			}
		}
	}
}
