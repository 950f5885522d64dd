package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Copyright(value = { "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014."
+ "  All Rights Reserved. US Government Users Restricted Rights -"
+ " Use, duplication or disclosure restricted by"
+ " GSA ADP Schedule Contract with IBM Corp." })
public class VMSocketAPIResponseParserImageQueryDetails extends VMSocketAPIResponseParser
{

	// Response Const(s)
	public static final String RESP_USER_DETAILS = "User Details";

	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException
	{
		/**
		 * This is in the format of List<Strings>. The length of the array is given in bytes; each entry is a
		 * 4 byte length followed by the string data, of which at most 72 chars are kept.
		 */
		int recordArrayLength = in.readInt();
		List<String> retBuf = new ArrayList<String>();
		// Each entry takes its 4-byte length plus its data off the count, so an 80-byte entry
		// reduces it by 84. The loop stops at zero or below.
		while(recordArrayLength > 0)
		{

			//Get Length of the next User string entry
			int recLen = in.readInt();
			byte[] record = readBytes(in, recLen);

			// Decoded with the platform default charset.
			String tmpStr = new String(record);
			// Longer entries are cut to 72 chars. Every entry then gets a trailing newline.
			if (tmpStr.length() >= 72)
			{
				tmpStr = tmpStr.substring(0, 72);
			}

			retBuf.add(tmpStr+"\n");

			//Decrease the recordArrayLength by the length of the buffer we've used
			//Plus the 4 bytes of length
			recordArrayLength -= (4+record.length);
		}

		// Put the List of strings into the outer map
		responseMap.put(RESP_USER_DETAILS, retBuf);
	}

	// Reads exactly len bytes in chunks of at most 8192. A negative len throws IOException, zero
	// gives an empty array, and an early end of stream throws EOFException.
	private static byte[] readBytes(DataInputStream in, int len) throws IOException
	{
		if (len < 0)
		{
			throw new IOException("Invalid length in response: " + len);
		}
		byte[] buf = new byte[Math.min(len, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
		int remaining = len;
		while (remaining > 0)
		{
			int n = in.read(buf, 0, Math.min(remaining, buf.length));
			if (n < 0)
			{
				throw new EOFException();
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	// Only rc 400 with rs 4 is mapped; other codes leave errString unchanged.
	@Override
	protected void handleAPIError(int rc, int rs) {
		if (rc == 400 && rs == 4) {
			this.errString = RCERR_IMAGEDEF_RS_NOT_FOUND;
		}
	}
}
