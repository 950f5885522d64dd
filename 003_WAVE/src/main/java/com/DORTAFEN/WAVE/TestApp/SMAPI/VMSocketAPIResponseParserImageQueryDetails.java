/*
 * Reads a success body made of a length-prefixed array of length-prefixed records, keeping each
 * record as a string cut to 72 characters plus a newline, in a list stored under
 * RESP_USER_DETAILS. Return code 400 maps to ERR_IMAGE_NOT_FOUND when the general table has no
 * text.
 */
package com.DORTAFEN.WAVE.TestApp.SMAPI;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 " +
		"(c) Copyright ExampleCo Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication " +
		"or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.")
public class VMSocketAPIResponseParserImageQueryDetails 
	extends VMSocketAPIResponseParser {
	
	public static final String RESP_USER_DETAILS = "User Details";
	public static final String ERR_IMAGE_NOT_FOUND = "Image Not Found";
	
	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		//4 bytes: length of record array (the next length) - integer
		//4 bytes: length of the record (the next length) - integer
		//n bytes: data
		
		int recordArrayLength = in.readInt();
		
		// The array length must fit in the remaining output after its own 4-byte prefix.
		if (recordArrayLength > remainingOuputLength - 4) {
			throw new IOException("Record array length " + recordArrayLength + " exceeds output length");
		}
		
		List<String> retBuf = new ArrayList<String>();
		
		while (recordArrayLength > 0) {
			int recLen = in.readInt();
			// Each record's data must fit in what is left of the array after its 4-byte prefix.
			// For example, an array length of 30 holds one record of 26 bytes, after which the
			// counter reaches 0.
			if (recLen < 0 || recLen > recordArrayLength - 4) {
				throw new IOException("Record length " + recLen + " not valid");
			}
			byte [] record = new byte[recLen];
			in.readFully(record);
			
			String tmpStr = new String(record);
			
			// Clipping counts characters after default-charset decoding, not raw bytes.
			if (tmpStr.length() >= 72) {
				tmpStr = tmpStr.substring(0,72);
			}
			
			retBuf.add(tmpStr + "\n");
			// Subtracting the prefix as well as the data ensures even a zero-length record moves
			// the counter toward zero.
			recordArrayLength -= (4 + record.length);
		}

		responseMap.put(RESP_USER_DETAILS, retBuf);
	}

	@Override
	protected void handleAPIError(int rc, int rs) {
		if (rc == 400) {
			errString = ERR_IMAGE_NOT_FOUND;
		}
	}
}
