/*
 * Reads a five-integer response header from a DataInputStream into a shared string-keyed map, then
 * branches on the return code. On success the remaining bytes go to the subclass's
 * continueParsing. The workunit code records a workunit ID. Any other code runs parseError and
 * then an error-text lookup. Subclasses supply continueParsing and handleAPIError; the general
 * code table is tried first, and the subclass lookup runs only when it set no text. Socket
 * timeouts and I/O errors are not rethrown but recorded as negative return codes, so callers read
 * getResponseMap and getErrString after parseResponse.
 */
package com.DORTAFEN.WAVE.TestApp.SMAPI;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.HashMap;

@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 " +
		"(c) Copyright ExampleCo Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication " +
		"or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.")
public abstract class VMSocketAPIResponseParser {
	public static final String RESP_REQ_VER = "Request Verification ID";
	public static final String RESP_OUTPUT_LENGTH = "Output length";
	public static final String RESP_REQUEST_ID = "Request ID";
	public static final String RESP_RETURN_CODE = "Return Code";
	public static final String RESP_REASON_CODE = "Reason Code";
	public static final String RESP_WORKUNIT_GENERATED = "Workunit ID";
	public static final String RESP_ERR_STRING = "Error in API";
	public static final String ERR_SYNTAX = "Syntax Error in API";
	public static final String ERR_AUTH_ESM = "Request not authorized by ESM";
	public static final String ERR_AUTH_SERVER = "Request not authorized by API server";
	public static final String ERR_AUTH_DM = "Resuest not authorized by Directory Manager";
	public static final String ERR_BAD_USER_PASS = "Bad User/Password";
	public static final String ERR_INTERNAL = "Internal Server Error";
	public static final String ERR_SERVER_API_NOT_VALID = "Function not valid for API server";
	public static final String ERR_SERVER_PARM_LIST = "Parm list not valid for API call";
	public static final String ERR_SERVER_SFS = "Error accessing SFS directory";
	public static final String ERR_SERVER_LENGTH = "Length of call not valid";
	public static final String ERR_DIRMAINT_NOT_AVAILABLE = "Directory manager not available";
	public static final String ERR_DIRMAINT_INTERNAL = "Internal Directory manager error";
	
	public static final int RC_OK = 0;
	public static final int RC_WORKUNIT = 592;
	public static final int RC_SOCK_TIMEOUT = -3;
	public static final int RC_SOCK_REFUSED = -4;
	public static final int RC_SOCK_IO_ERROR = -5;
	public static final int RS_NONE = 0;

	/**
	 * Results of parseResponse, keyed by the RESP_ constants; header fields are boxed Integers and
	 * subclasses add their own keys. Nothing here clears it, so keys from an earlier call on the
	 * same instance stay.
	 */
	public HashMap<String, Object> responseMap = new HashMap<String, Object>();
	/**
	 * Starts empty; handleGeneralAPIError treats an empty string as "no general text found" before
	 * asking the subclass.
	 */
	protected String errString = "";

	/**
	 * Each readInt takes four bytes in big-endian order, so the header fields must arrive in
	 * exactly the order read below.
	 */
	public void parseResponse(DataInputStream in) {
		try {
			// Parse the first 5 items:
			//
			// Request verification ID - 4 byte integer
			// Output length - 4 byte integer
			// Request ID - 4 byte integer
			// Return code - 4 byte integer
			// Reason code - 4 byte integer
			responseMap.put(RESP_REQ_VER, in.readInt());
			WAVEDebug.debugMsg(getClass().toString(), "Read request verification: " + responseMap.get(RESP_REQ_VER), WAVEDebug.DEBUG_LVL_DEBUG);
			responseMap.put(RESP_OUTPUT_LENGTH, in.readInt());
			responseMap.put(RESP_REQUEST_ID, in.readInt());
			responseMap.put(RESP_RETURN_CODE, in.readInt());
			
			responseMap.put(RESP_REASON_CODE, in.readInt());
			
			int remainingOutputLength = (Integer)responseMap.get(RESP_OUTPUT_LENGTH);
			// The body bound is the reported output length minus 12, so an output length of 20
			// leaves 8, which continueParsing and parseError receive as their limit.
			remainingOutputLength = remainingOutputLength - 12;

			Integer tmpResp = (Integer) responseMap.get(RESP_RETURN_CODE);
			int resp = tmpResp.intValue();
			
			WAVEDebug.debugMsg(getClass().toString(), 
					"Done reading first batch, RC is: " + resp, 9);
					
			// On success the body is parsed only if the output length leaves bytes after the
			// header. Otherwise the map holds just the header fields.
			if (resp == RC_OK)	{
				// If we still have input to continue reading - let's do so, 
				// if not return the map
				if (remainingOutputLength > 0) {
					continueParsing(in, remainingOutputLength);
				}
			} else if (resp == RC_WORKUNIT) {
				WAVEDebug.debugMsg(getClass().toString(), 
						"Got workunit RC", 9);
				
				// The workunit ID is the reason code, or the next 4 bytes if the reason code is zero
				WAVEDebug.debugMsg(getClass().toString(), 
						"SMAPI Request Response Parser got WUID RC", 9);
				Integer tmpInt = (Integer) responseMap.get(RESP_REASON_CODE);
				WAVEDebug.debugMsg(getClass().toString(), 
						"SMAPI Request Response Parser got Reason Code: " + 
						tmpInt.intValue(), 9);
				int wuid = tmpInt.intValue();
				
				// A reason code of zero means the ID was not in the header, so four more bytes are
				// consumed from the stream.
				if (wuid == RS_NONE) {
					byte wuidByte[] = new byte[4];
					in.readFully(wuidByte);
					
					// ByteBuffer defaults to big-endian, matching how readInt decoded the header.
					ByteBuffer wuidWrapped = ByteBuffer.wrap(wuidByte);
					tmpInt = Integer.valueOf(wuidWrapped.getInt());
					wuid = tmpInt.intValue();
				}
				
				WAVEDebug.debugMsg(getClass().toString(), 
						"SMAPI Request Got workunit ID:" + wuid, 9);
				
				responseMap.put(RESP_WORKUNIT_GENERATED, wuid);
			} else {
				// These boxed values are unboxed into the int parameters of handleGeneralAPIError.
				Integer tmpRetun = (Integer) responseMap.get(RESP_RETURN_CODE);
				Integer tmpReason = (Integer) responseMap.get(RESP_REASON_CODE);
				
				// parseError runs before the text lookup so a subclass can consume any error body
				// first; the default does nothing.
				parseError(in, remainingOutputLength);
				handleGeneralAPIError(tmpRetun, tmpReason);
				// The stored text already carries the RC/RS suffix added by handleGeneralAPIError.
				responseMap.put(RESP_ERR_STRING, errString);
			}
		} catch (SocketTimeoutException e) {
			WAVEDebug.debugMsg(getClass().getName(), 
					"API connection timeout while reading from socket.", 3);
			// Overwrites whatever return code was read, so callers see -3; header fields read
			// before the timeout remain in the map.
			responseMap.put(RESP_RETURN_CODE, RC_SOCK_TIMEOUT);
			responseMap.put(RESP_REASON_CODE, RS_NONE);
		} catch (IOException e) {
			WAVEDebug.debugMsg(getClass().getName(), 
					"IO error while reading from socket. " +
					"(Ensure that the TLS Encryption box is selected for machines using TLS connections.)", 3);
			responseMap.put(RESP_RETURN_CODE, RC_SOCK_IO_ERROR);
			responseMap.put(RESP_REASON_CODE, RS_NONE);
		}
	}

	/**
	 * Hook for reading an error body, given the same remaining length as continueParsing; the base
	 * version reads nothing.
	 */
	protected void parseError(DataInputStream in, int remainingLength) throws IOException {
	}
	
	public String getErrString() {
		return errString;
	}

	/**
	 * Example: rc 100 with rs 8 gives ERR_AUTH_ESM plus " (RC: 100,RS: 8)"; rc 100 with rs 4
	 * matches nothing here, so the subclass is asked.
	 */
	private void handleGeneralAPIError(int rc, int rs) {
		if (rc == 24) {
			errString = ERR_SYNTAX;
		} else if (rc == 100) {
			if (rs == 8) {
				errString = ERR_AUTH_ESM;
			} else if (rs == 12) {
				errString = ERR_AUTH_DM;
			} else if (rs == 16) {
				errString = ERR_AUTH_SERVER;
			}
		} else	if (rc == 120) {
			errString = ERR_BAD_USER_PASS;
		} else	if (rc == 396) {
			errString = ERR_INTERNAL;
		} else if (rc == 500){
			errString = ERR_DIRMAINT_NOT_AVAILABLE;
		} else if (rc == 596) {
			errString = ERR_DIRMAINT_INTERNAL;
		} else if (rc == 900) {
			if (rs == 12) {
				errString = ERR_SERVER_API_NOT_VALID;
			} else if (rs == 20) {
				errString = ERR_SERVER_PARM_LIST;
			} else if (rs == 24) {
				errString = ERR_SERVER_SFS;
			} else if (rs == 36) {
				errString = ERR_SERVER_LENGTH;
			}
		}
		
		if (errString.length() == 0) {
			// If we didn't capture the return code in our general error codes, now let's
			// look at the more specific ones.
			handleAPIError(rc, rs);
		}
		// The suffix is always appended, so if neither table matches, for example rc 400 with no
		// subclass text, errString is just " (RC: 400,RS: 0)".
		errString += " (RC: " + rc + ",RS: " + rs + ")";
	}
	
	/**
	 * Subclass-specific texts; called only when the general table left errString empty.
	 */
	protected abstract void handleAPIError(int rc, int rs);
	
	/**
	 * Reads the success body; remainingOuputLength is the header's output length minus 12.
	 */
	protected abstract void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException;
	
	public HashMap<String, Object> getResponseMap() {
		return responseMap;
	}
	
	/**
	 * Negative lengths are rejected before allocating; zero yields an empty string. readFully
	 * throws if the stream ends early, and the bytes are decoded with the platform default
	 * charset.
	 */
	public static String readString(int length, DataInputStream in) throws IOException {
		if (length < 0) {
			throw new IOException("String length " + length + " not valid");
		}
		byte bytes[] = new byte[length];
		in.readFully(bytes);
		
		return new String(bytes);
	}
	
}
