package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * This class parses the byte stream received from the VM API EVENT SUBSCRIBE request.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved."+
"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserEventSubscribe extends VMSocketAPIResponseParser {

	public static final String RESP_RECORD_LIST = "recordList";
	
	/**
	 * Reads the request ID, then skips event records until one whose type equals that ID; that
	 * record's rc and rs end the loop. Always returns 0.
	 */
	public int parseResponse(Socket sock, DataInputStream in, int whatDidIRead, int timeout) {

		int requestID;
		int totalDataLength;
		int evtDataLength;
		int eventType;
		int rc, rs;
		byte[] evtData;
		
		try {
			//read the request ID, then consume events until a record carrying the request ID as its type arrives
			requestID = in.readInt();
			System.out.println("Request ID: " + requestID);

			while (true) {
				totalDataLength = in.readInt();
				eventType = in.readInt();
				if (eventType == requestID) {
					rc= in.readInt();
					rs = in.readInt();
					System.out.println("Error RC: " + rc + ",rs: " + rs);
					responseMap.put("Return Code", rc);
					responseMap.put("Reason Code", rs);
					break;
				}

				// These are 2-byte shorts here, unlike the 4-byte rc and rs of the closing record.
				rc = in.readShort();
				rs = in.readShort();

				//event data is read and discarded
				evtDataLength = totalDataLength - 8;
				// The 8 is the type int plus the two shorts already read. Example: a total length
				// of 20 leaves 12 data bytes.
				if (evtDataLength < 0) {
					throw new IOException("Invalid event data length: " + evtDataLength);
				}
				// At most 4096 bytes are held at once, however large the length.
				evtData = new byte[Math.min(evtDataLength, 4096)];
				while (evtDataLength > 0) {
					int chunk = Math.min(evtDataLength, evtData.length);
					in.readFully(evtData, 0, chunk);
					evtDataLength -= chunk;
				}
			}	//end while
		}
		catch (SocketTimeoutException e) {
			e.printStackTrace();
			WAVEDebug.debugMsg(getClass().getName(), "API connection timeout while reading from socket.", WAVEDebug.DEBUG_LVL_ERROR);
			responseMap.put("Return Code", -3);
			responseMap.put("Reason Code", 0);
		}
		catch (IOException e) {
			WAVEDebug.debugMsg(getClass().getName(), "IO error while reading from socket.", WAVEDebug.DEBUG_LVL_ERROR);
			responseMap.put("Return Code", -5);
			responseMap.put("Reason Code", 0);		
		}
		
		return 0;
	}

	protected void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		//no response
		
	}

	protected void handleAPIError(int rc, int rs) {
		//do nothing, there are no special messages to issue or actions to be taken
	}
}
