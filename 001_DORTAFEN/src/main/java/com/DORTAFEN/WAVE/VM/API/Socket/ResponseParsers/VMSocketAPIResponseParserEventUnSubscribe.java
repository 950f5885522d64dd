package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * This class parses the byte stream received from the VM API EVENT UNSUBSCRIBE request.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved."+
"  US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserEventUnSubscribe extends VMSocketAPIResponseParser {

	public static final String RESP_RECORD_LIST = "recordList";
	
	/**
	 * Replaces the base parsing. Only the request ID is read, and it is stored under "Request
	 * Verification ID". Always returns 0.
	 */
	public int parseResponse(Socket sock, DataInputStream in, int whatDidIRead, int timeout) {
		int requestID;

		try {
			//read the request ID from the socket stream
			requestID = in.readInt();
			System.out.println("Request ID: " + requestID);
			
			responseMap.put("Request Verification ID", requestID);
		}
			
		catch (SocketTimeoutException e) {
			// This catch must precede the IOException catch, because a timeout is an IOException.
			// It yields return code -3 instead of -5.
			e.printStackTrace();
			WAVEDebug.debugMsg(getClass().getName(), "API connection timeout while reading from socket.", WAVEDebug.DEBUG_LVL_ERROR);
			responseMap.put("Return Code", -3);
			responseMap.put("Reason Code", 0);
		}
		catch (IOException e) {
			e.printStackTrace();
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
