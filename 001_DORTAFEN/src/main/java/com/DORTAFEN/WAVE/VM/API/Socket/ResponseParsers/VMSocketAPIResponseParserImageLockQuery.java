/*
 * Reads a lock query reply that reports who holds a lock on the image or on its devices.
 * continueParsing reads a byte count, then a 5-byte lock type. An image lock stores the locker's
 * name in RESP_QUERY_LOCKER_GUEST; a device lock stores a list of device strings in
 * RESP_QUERY_LOCKER_DEVICE. Each branch deducts what it reads from the count, and variable-length
 * fields go through readBytes.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@Copyright(value = { "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2016."
+ "  All Rights Reserved. US Government Users Restricted Rights -"
+ " Use, duplication or disclosure restricted by"
+ " GSA ADP Schedule Contract with IBM Corp." })
public class VMSocketAPIResponseParserImageLockQuery extends VMSocketAPIResponseParser
{

	// Response Const(s)
	private static final String LOCK_TYPE_IMAGE = "IMAGE";
	private static final String LOCK_TYPE_DEVICE = "DEVICE";
	public static final String RESP_QUERY_LOCKER_GUEST = "queryLockGuest";
	public static final String RESP_QUERY_LOCKER_DEVICE = "queryLockDevice";

	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException
	{

		// Get length of Array
		int recordArrayLength = in.readInt();
		while(recordArrayLength > 0)
		{

			//Get the lockType
			byte[] lockType = new byte[5];
			in.readFully(lockType);
			recordArrayLength -= lockType.length;
			// The five bytes match a type only if they form a prefix of its name: IMAGE matches in
			// full, while for DEVICE they must be its first five letters.
			if (new String(LOCK_TYPE_IMAGE).startsWith(new String(lockType)))
			{
				//Get the Guest Locking the image
				byte[] locker = readBytes(in, recordArrayLength);
				recordArrayLength -= locker.length;
				responseMap.put(RESP_QUERY_LOCKER_GUEST, new String(locker));
			}
			else if (new String(LOCK_TYPE_DEVICE).startsWith(new String(lockType)))
			{
				//Skip the single byte following the lock type
				in.readByte();
				recordArrayLength--;
				List<String> retBuf = new ArrayList<String>();
				int DeviceLockerLength = in.readInt();
				byte[] devicelocker = readBytes(in, DeviceLockerLength);
				// Deducts the 4-byte length prefix and the device data; with the 5 type bytes and
				// 1 skipped byte already taken off, a 10-byte list costs 20 in all.
				recordArrayLength -= 4 + devicelocker.length;
				/**
				 * This is a list of strings, seperated by a null char, which represent the devices currently dedicated to the user
				 */
				String deviceData="";
				// Any byte that is not positive ends an entry, including bytes above 0x7F, which
				// are negative in Java. For example, "A\0B\0" gives ["A", "B"], and two zero bytes
				// in a row add an empty string.
				for (byte tmpByte:devicelocker)
				{
					if (tmpByte > 0)
					{
						deviceData = deviceData + ((char)(tmpByte & 0x00FF));
					}else
					{
						retBuf.add(deviceData);
						deviceData = "";
					}
				}
				//Just in case there was no null char to end last device in string
				if (deviceData.length() > 0)
				{
					// This keeps a final device whose name is not followed by a zero byte.
					retBuf.add(deviceData);
				}

				responseMap.put(RESP_QUERY_LOCKER_DEVICE,retBuf);
			}
		}

	}

	private static byte[] readBytes(DataInputStream in, int len) throws IOException
	{
		if (len < 0)
		{
			throw new IOException("Invalid length in response: " + len);
		}
		// Chunks of at most 8192 bytes keep a large declared length from being allocated at once;
		// a negative length throws before any read.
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
		// Only 400 with reason 4 is mapped.
		if (rc == 400 ) {
			if (rs == 4) {
				this.errString = RCERR_IMAGEDEF_RS_NOT_FOUND;
			}
		}
	}

}
