/*
 * Writes the parameters of one request to a socket stream: the parent's base header with the total
 * input length, then the target user as a 4-byte length followed by its characters.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIParametersSystemQueryWWPN extends VMSocketAPIParameters {

	public static final String PARM_TARGET_USER = "Target User";
	
	public VMSocketAPIParametersSystemQueryWWPN(HashMap<String, Object> map) {
		super(map);
	}

	@Override
	public void writeParametersToSocket(DataOutputStream outToServer) {		
		int inputParmLen = getBaseTVPParmsLength() + 4 + ((String) getParmsByName(PARM_TARGET_USER)).length();
		// Exceptions from the writes are passed to WAVEDebug and swallowed, so the caller gets no
		// sign that the request was not sent.
		try {
			writeBaseTVPParmsToSocket(inputParmLen, outToServer);
			outToServer.writeInt(((String) getParmsByName(PARM_TARGET_USER)).length());
			outToServer.write(((String) getParmsByName(PARM_TARGET_USER)).getBytes());
			outToServer.flush();
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
		}
	}
}
