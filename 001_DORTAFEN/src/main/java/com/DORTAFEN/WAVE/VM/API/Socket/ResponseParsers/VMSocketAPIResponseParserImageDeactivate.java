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
public class VMSocketAPIResponseParserImageDeactivate extends VMSocketAPIResponseParser
{

	// Response Const(s)
	public static final String RESP_NUM_USERS_DEACTIVATED = "Users activated";
	public static final String RESP_NUM_USERS_NOT_DEACTIVATED = "Users not activated";
	public static final String RESP_IMAGE_FAILED_LIST = "Image failed list";

	// Layout: a 4-byte count of users deactivated, a 4-byte count not deactivated, then a 4-byte
	// byte length of the failed-image array, whose entries are read until that length drops to
	// zero or below.
	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException
	{

		// Get number users deactivated
		responseMap.put(RESP_NUM_USERS_DEACTIVATED, in.readInt());

		// Get number users failing
		responseMap.put(RESP_NUM_USERS_NOT_DEACTIVATED, in.readInt());

		// Get length of failing array
		int failingArrayLength = in.readInt();
		List<failingImage> retBuf = new ArrayList<failingImage>();
		// This placeholder key is separate from RESP_IMAGE_FAILED_LIST, which receives the parsed
		// list below.
		responseMap.put("Failed images", "");
		while(failingArrayLength > 0)
		{
			// fail image format is  < length of string (4 bytes)><String data><rc((4bytes>)><rs(4 bytes)>
			int imageNameLen = in.readInt();
			byte[] record = readBytes(in, imageNameLen);
			// The name is decoded with the platform default charset.
			String imageName = new String(record);
			int imageRC = in.readInt();
			int imageRS = in.readInt();

			retBuf.add(new failingImage(imageName,imageRC,imageRS));
			// Each entry reduces the count by the name length plus its 4-byte length prefix and the
			// 8 bytes of rc and rs, so a 6-byte name takes 18 off.
			failingArrayLength -= (4 + record.length + 8);
		}
		// Put the List of strings into the outer map
		responseMap.put(RESP_IMAGE_FAILED_LIST, retBuf);
	}

	// Reads exactly len bytes in chunks of at most 8192, so a large length from the wire does not
	// allocate it all up front. A negative len throws IOException, zero returns an empty array,
	// and an early end of stream throws EOFException.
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
			// read may return fewer bytes than asked, so the loop runs until remaining reaches
			// zero.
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

	// Only rc 200 reason codes are mapped; any other code leaves errString unchanged.
	@Override
	protected void handleAPIError(int rc, int rs)
	{
		if (rc == 200 )
		{
			if (rs == 12)
			{
				this.errString = RCERR_IMAGEOP_RS_NOT_ACTIVE;
			}
			else if (rs == 16)
			{
				this.errString = RCERR_IMAGEOP_RS_BEING_DEACT;
			}
			else if (rs == 32)
			{
				this.errString = RCERR_IMAGEOP_RS_SOME_NOT_DEACT;
			}
			else if (rs == 32)
			{
				this.errString = RCERR_IMAGEOP_RS_TIME_NOT_VALID;
			}
		}
	}

	// One failed image with its own rc and rs; toString gives the display line.
	static class failingImage
	{
		String imageName;
		int rc;
		int rs;
		public failingImage(String name, int rc, int rs)
		{
			this.imageName=name;
			this.rc = rc;
			this.rs=rs;
		}
		@Override
		public String toString()
		{
			return ("Image failed " + this.imageName + " RC: " + this.rc+",RS: "+this.rs);
		}
	}
}
