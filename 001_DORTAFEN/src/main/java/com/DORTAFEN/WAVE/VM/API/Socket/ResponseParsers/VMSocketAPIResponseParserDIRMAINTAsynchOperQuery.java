/*
 * Both overrides are empty, so the reply body is not read here and no rc/rs pair sets an error
 * text.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.ResponseParsers;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIResponseParserDIRMAINTAsynchOperQuery extends VMSocketAPIResponseParser {

	public static final String RESP_RECORD_LIST = "recordList";

	/**
	 * Leaves the stream untouched, whatever remainingOuputLength says.
	 */
	@Override
	protected void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
	}

	@Override
	protected void handleAPIError(int rc, int rs) {
	}
}
