package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class parses the byte stream received from the VM API GENERAL ACTIVE IMAGES request.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved."+
"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserGeneralActiveImages extends VMSocketAPIResponseParser {
	public static final String RESP_RECORD_LIST = "recordList";
	
	/**
	 * Reads a 4-byte array length, then length-prefixed records until that length is used up. A
	 * zero or negative length stores an empty list.
	 */
	protected void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		int recordArrayLen;
		List<String> retBuf;
		int recLen;
		byte[] recBuf;		//byte array holding 1 record read from the byte stream
		String tmpStr;
		
		//read in record array length
		recordArrayLen = in.readInt();
		retBuf = new ArrayList<String>();

		//parse records
		while (recordArrayLen > 0) {
			recLen = in.readInt();
			// Keeps each record inside the remaining array. Example: 30 remaining allows up to 26,
			// leaving 30 - 4 - 26 = 0.
			if (recLen < 0 || recLen > recordArrayLen - 4) {
				throw new IOException("Invalid record length: " + recLen);
			}
			recBuf = new byte[recLen];
			in.readFully(recBuf);
			tmpStr = new String(recBuf);
			retBuf.add(tmpStr);
			recordArrayLen = recordArrayLen - 4 - recLen;	//4 is the size of the "record length" field in the array
		}
		
		//add all responses to the responseMap
		responseMap.put(RESP_RECORD_LIST, retBuf);
	}
	
	protected void handleAPIError(int rc, int rs) {
		
		// Only rc 200 is decoded, for rs 4, 8, 16 and 24. Other pairs leave errString unchanged.
		if (rc == 200) {
			if (rs == 4) {
				errString = RCERR_IMAGEOP_RS_NOT_FOUND;
			}
			else if (rs == 8) {
				errString = RCERR_IMAGEOP_RS_ALREADY_ACTIVE;
			}
			else if (rs == 16) {
				errString = RCERR_IMAGEOP_RS_BEING_DEACT;
			}
			else if (rs == 24) {
				errString = RCERR_IMAGEOP_RS_NOT_ALL;
			}
		}

	}
	
}
