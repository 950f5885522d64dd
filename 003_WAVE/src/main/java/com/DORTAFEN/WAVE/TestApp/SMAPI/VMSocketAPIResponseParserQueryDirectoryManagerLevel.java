/*
 * Reads a success body holding one length-prefixed string and stores it, cut to 72 characters,
 * under RESP_DM_LEVEL. When the length is zero or less the stored value is empty. It also supplies
 * its own texts for return and reason code pairs, which the base class uses only when its general
 * table set nothing, and the base class then appends the same RC/RS suffix.
 */
package com.DORTAFEN.WAVE.TestApp.SMAPI;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 " +
			"(c) Copyright ExampleCo Corp. 2014.  All Rights Reserved. " +
			"US Government Users Restricted Rights - Use, duplication " +
			"or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.")
public class VMSocketAPIResponseParserQueryDirectoryManagerLevel 
		extends VMSocketAPIResponseParser {
	
	/**
	 * These codes have the same values as the return codes tested in the base class;
	 * RCERR_ASYNC_DM equals RC_WORKUNIT.
	 */
	private static final int RCERR_SYNTAX = 24;
	
	private static final int RCERR_AUTH = 100;
	private static final int RCERR_USER_PW_BAD = 120;
	private static final int RCERR_DM = 500;
	private static final int RCERR_ASYNC_DM = 592;
	private static final int RCERR_INTERNAL_DM = 596;
	private static final int RCERR_SERVER = 900;
	
	private static final int RS_AUTHERR_ESM = 8;
	private static final int RS_AUTHERR_DM = 12;
	private static final int RS_AUTHERR_SERVER = 16;
	
	/**
	 * Hides the base class's RS_NONE with the same value, 0.
	 */
	private static final int RS_NONE = 0;
	
	private static final int RS_NOT_AVAILABLE = 8;
	
	private static final int RS_FUNCTION_NOT_VALID = 12;
	private static final int RS_PARM_LIST_NOT_VALID = 20;
	private static final int RS_SFS_ERROR = 24;
	private static final int RS_LENGTH_NOT_VALID = 36;
	
	public static final String RESP_DM_LEVEL = "DMLevel";
	
	@Override
	protected void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		//4 bytes: length of the output (the next length) - integer
		//          [this is the length of the string of the dir manager level]
		//n bytes: data
		
		int levelLength = in.readInt();
		
		// The string must fit after its 4-byte prefix, so a remaining length of 10 allows at most
		// 6 bytes. Only the upper bound is checked here.
		if (levelLength > remainingOuputLength - 4) {
			throw new IOException("Directory manager level length " + levelLength + " exceeds output length");
		}
		
		String retStr = "";
		
		// A zero or negative length reads nothing more and stores the empty string.
		if (levelLength > 0) {
			byte [] record = new byte[levelLength];
			in.readFully(record);
			
			String tmpStr = new String(record);
			
			// Clipping counts characters after default-charset decoding.
			if (tmpStr.length() >= 72) {
				tmpStr = tmpStr.substring(0,72);
			}
			
			retStr = tmpStr;
		}
		responseMap.put(RESP_DM_LEVEL, retStr);
	}
	
	@Override
	protected void handleAPIError(int rc, int rs) {
		if (rc == RCERR_SYNTAX) {
			// The reason code is reported as the number of the failing parameter.
			errString = "Syntax Error on parameter " + rs;
		} else if (rc == RCERR_AUTH) {
			if (rs == RS_AUTHERR_ESM) {
				errString = "Request not authorized by external security manager";
			} else if (rs == RS_AUTHERR_DM) {
				errString = "Request not authorized by directory manager";
			} else if (rs == RS_AUTHERR_SERVER) {
				errString = "Request not authorized by server";
			}
		} else if (rc == RCERR_USER_PW_BAD) {
			if (rs == RS_NONE) {
				errString = "Authentication error; userid or password not valid";
			}
		} else if (rc == RCERR_DM) {
			if (rs == RS_NOT_AVAILABLE) {
				errString = "Directory manager is not available";
			}
		} else if (rc == RCERR_ASYNC_DM) {
			// The reason code is shown as the asynchronous operation ID.
			errString = "synchronous operation started - product-specific asynchronous operation ID = " + rs;
		} else if (rc == RCERR_INTERNAL_DM) {
			// The reason code is passed through as the directory manager's own return code.
			errString = "Internal directory manager error - product-specific return code = " + rs;
		} else if (rc == RCERR_SERVER) {
			// Reason codes not listed under 900 leave errString empty, so the final text is just
			// the RC/RS suffix.
			if (rs == RS_FUNCTION_NOT_VALID) {
				errString = "Specified function does not exist";
			} else if (rs == RS_PARM_LIST_NOT_VALID) {
				errString = "Total length does not match the specified input data";
			} else if (rs == RS_SFS_ERROR) {
				errString = "Error accessing SFS directory";
			} else if (rs == RS_LENGTH_NOT_VALID) {
				errString = "Specified length was not valid, out of valid server data range";
			}
		}
	}

}
