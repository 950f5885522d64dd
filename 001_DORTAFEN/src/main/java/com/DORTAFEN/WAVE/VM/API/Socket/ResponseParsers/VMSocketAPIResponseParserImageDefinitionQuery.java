/*
 * Reads one length-prefixed definition string from the reply and stores it in responseMap under
 * RESP_DEF_LIST. The bytes come through readBytes, which rejects a negative length and fails if
 * the stream ends early; return code 400 with reason 4 reports a missing definition.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

@Copyright(value = { "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014."
+ "  All Rights Reserved. US Government Users Restricted Rights -"
+ " Use, duplication or disclosure restricted by"
+ " GSA ADP Schedule Contract with IBM Corp." })
public class VMSocketAPIResponseParserImageDefinitionQuery extends VMSocketAPIResponseParser
{

	//Response Const(s)
	public static final String RESP_DEF_LIST = "DefList";

	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException
	{
		//Length of the definition
		int defLength = in.readInt();

		//Read the definition
		byte[] record = readBytes(in, defLength);
		// new String(byte[]) decodes with the platform default charset, so non-ASCII text depends
		// on the JVM setting.
		String defStr = new String(record);

		//Put the String into the map
		responseMap.put(RESP_DEF_LIST, defStr);
	}

	private static byte[] readBytes(DataInputStream in, int len) throws IOException
	{
		if (len < 0)
		{
			throw new IOException("Invalid length in response: " + len);
		}
		// Reads in chunks of at most 8192 bytes, so a large declared length is not allocated up
		// front: len 10000 is read as 8192 then 1808, or in smaller pieces if read returns less. A
		// zero length returns an empty array.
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

	@Override
	protected void handleAPIError(int rc, int rs)
	{
		if (rc == 400 && rs == 4) {
			this.errString = RCERR_IMAGEDEF_RS_NOT_FOUND;
		}
	}

}
