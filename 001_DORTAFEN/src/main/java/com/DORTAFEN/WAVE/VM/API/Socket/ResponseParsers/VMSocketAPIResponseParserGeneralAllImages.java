package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class parses the byte stream received from the VM API GENERAL ALL IMAGES request.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved."+
"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserGeneralAllImages extends VMSocketAPIResponseParser {
	public static final String RESP_RECORD_LIST = "recordList";
	
	/**
	 * Uses the same layout as the active-images list: an array length, then length-prefixed
	 * records, each decoded with the platform default charset. A zero or negative length stores an
	 * empty list.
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
			// A negative length, or one past the remaining array, throws before any allocation.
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
		//do nothing, there are no special messages to issue or actions to be taken
	}
}
