/*
 * Parses responses with no body to read: continueParsing ignores its input and handleAPIError adds
 * no text, so the map holds only header fields and any general error text from the base class.
 */
package com.DORTAFEN.WAVE.TestApp.SMAPI;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataInputStream;
import java.io.IOException;

@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 " +
		"(c) Copyright ExampleCo Corp. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication " +
		"or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.")
public class VMSocketAPIResponseParserCheckAuthentication 
	extends VMSocketAPIResponseParser {

	@Override
	public void continueParsing(DataInputStream in, int remainingOuputLength) throws IOException {
		//No response for checkAuthentication
	}

	@Override
	protected void handleAPIError(int rc, int rs) {
	}

}
