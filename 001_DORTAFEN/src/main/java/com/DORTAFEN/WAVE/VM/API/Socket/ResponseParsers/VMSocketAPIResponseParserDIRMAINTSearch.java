package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This class parses the byte stream received from the VM API DIRMAINT SEARCH request.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved."+
"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserDIRMAINTSearch extends VMSocketAPIResponseParser {

	public static final String RESP_RECORD_LIST = "recordList";
	
	/**
	 * Each array entry holds two length-prefixed fields, image name first and statement second.
	 * Each entry becomes "statement@image".
	 */
	protected void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		//parse response, if any
		int queryArrayLength;	//length of the records list array
		int statementLen;		//length of the statement (sub-array record)
		int imageNameLen;		//length of the image name (sub-array record)
		byte[] statementRec;	//byte array holding 1 statement (sub-array record) read from the byte stream
		byte[] imageRec;		//byte array holding 1 record name (sub-array record) read from the byte stream
		String imageStr;	
		String statementStr;
		List<String> retBuf;	//return list holding the data received from the VM API
		
		//read in record array length
		queryArrayLength = in.readInt();
		retBuf = new ArrayList<String>();
		
		// Stored before the loop, so it exists even if a bad length aborts parsing.
		responseMap.put("Query result", "");	//placeholder query result entry
		
		while (queryArrayLength > 0) {
			imageNameLen = in.readInt();
			if (imageNameLen < 0 || imageNameLen > queryArrayLength - 4) {
				throw new IOException("Invalid record length: " + imageNameLen);
			}
			imageRec = new byte[imageNameLen];
			in.readFully(imageRec);
			imageStr = new String(imageRec);
			statementLen = in.readInt();
			// The statement must fit after the image name and both 4-byte length fields.
			if (statementLen < 0 || statementLen > queryArrayLength - 4 - imageNameLen - 4) {
				throw new IOException("Invalid record length: " + statementLen);
			}
			statementRec = new byte[statementLen];
			in.readFully(statementRec);
			statementStr = new String(statementRec);
			retBuf.add(statementStr + "@" + imageStr);
			// Example: a name of 6 bytes and a statement of 10 consume 4 + 6 + 4 + 10 = 24 bytes,
			// so an array of 24 ends after one entry.
			queryArrayLength = queryArrayLength - 4 - imageNameLen - 4 - statementLen;	//4 is the size of each length field
		}
		
		responseMap.put(RESP_RECORD_LIST, retBuf);
	}

	protected void handleAPIError(int rc, int rs) {
		//do nothing, there are no special messages to issue or actions to be taken
	}
}
