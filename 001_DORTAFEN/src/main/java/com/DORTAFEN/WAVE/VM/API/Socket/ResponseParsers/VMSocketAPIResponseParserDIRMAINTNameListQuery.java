package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class parses the byte stream received from the VM API DIRMAINT NAMELIST QUERY request.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved."+
"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserDIRMAINTNameListQuery extends VMSocketAPIResponseParser {

	public static final String RESP_REC_LIST = "User Details";
	
	/**
	 * Uses the same length-prefixed record layout as the other list parsers, and stores the
	 * results under "User Details". A zero or negative array length stores an empty list.
	 */
	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		//parse response, if any
		int recordArrayLength;	//length of the records list array
		int recLen;		//length of the record (sub-array record)
		byte[] record;			//byte array holding 1 record read from the byte stream
		String tmpStr;	
		List<String> retBuf;	//return list holding the data received from the VM API
		
		//read in record array length
		recordArrayLength = in.readInt();
		retBuf = new ArrayList<String>();

		while (recordArrayLength > 0) {
			recLen = in.readInt();
			// Rejecting a length beyond the remaining array stops one bad field from reading into
			// later data.
			if (recLen < 0 || recLen > recordArrayLength - 4) {
				throw new IOException("Invalid record length: " + recLen);
			}
			record = new byte[recLen];
			in.readFully(record);
			tmpStr = new String(record);
			//keep at most the first 72 characters of the record
			if (tmpStr.length() >= 72) {
				// Counts characters after default-charset decoding, not bytes. An 80-character
				// record keeps 72, and a 72-character one is unchanged.
				tmpStr = tmpStr.substring(0, 72);
			}

			retBuf.add(tmpStr);
			recordArrayLength = recordArrayLength - 4 - recLen;	//4 is the record length value
		}
		
		responseMap.put(RESP_REC_LIST, retBuf);		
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
