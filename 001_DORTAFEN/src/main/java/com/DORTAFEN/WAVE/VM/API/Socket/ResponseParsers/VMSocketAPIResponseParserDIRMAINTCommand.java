package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class parses the byte stream received from the VM API DIRMAINT COMMAND request.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved."+
"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserDIRMAINTCommand extends VMSocketAPIResponseParser {

	public static final String RESP_RECORD_LIST = "recordList";
	
	/**
	 * Reads a 4-byte array length, then length-prefixed records until that length is used up. A
	 * length of zero or less stores an empty list.
	 */
	protected void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		//parse response, if any
		int queryArrayLength;	//length of the records list array
		int imageNameLen;		//length of the image name (sub-array record)
		byte[] imageRec;		//byte array holding 1 record name (sub-array record) read from the byte stream
		String imageStr;	
		List<String> retBuf;	//return list holding the data received from the VM API
		
		//read in record array length
		queryArrayLength = in.readInt();
		retBuf = new ArrayList<String>();
		
		// Stored before the loop, so this entry is present even when a bad record length aborts
		// parsing.
		responseMap.put("Query result", "");	//placeholder query result entry
		
		while (queryArrayLength > 0) {
			imageNameLen = in.readInt();
			// The record must fit in what remains after its own 4-byte length field. Example: 14
			// remaining allows at most 10.
			if (imageNameLen < 0 || imageNameLen > queryArrayLength - 4) {
				throw new IOException("Invalid record length: " + imageNameLen);
			}
			imageRec = new byte[imageNameLen];
			in.readFully(imageRec);
			imageStr = new String(imageRec);
			retBuf.add(imageStr);
			queryArrayLength = queryArrayLength - 4 - imageNameLen;	//4 is the record length value
		}
		
		responseMap.put(RESP_RECORD_LIST, retBuf);
	}

	protected void handleAPIError(int rc, int rs) {
		//do nothing, there are no special messages to issue or actions to be taken
	}
}
