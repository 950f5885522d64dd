/*
 * Writes the parameters of one request to a socket stream: the parent's base header with the total
 * input length, then the target user with a 4-byte length prefix, then the dev_num= value with no
 * prefix.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIParametersSystemQuerySCSIdisk extends VMSocketAPIParameters {

	public static final String PARM_TARGET_USER = "Target User";
	public static final String PARM_FCP_DEVICE = "dev_num=";

	public VMSocketAPIParametersSystemQuerySCSIdisk(HashMap<String, Object> map) {
		super(map);
	}
	
	@Override
	public void writeParametersToSocket(DataOutputStream outToServer) {
		// The 4 is the int written just before the user name; the device value adds only its
		// length because it is written bare.
		int inputParmLen = getBaseTVPParmsLength() + 4 + ((String) getParmsByName(PARM_TARGET_USER)).length()
				+ ((String) getParmsByName(PARM_FCP_DEVICE)).length()
				;
				// Any exception while writing is handed to WAVEDebug and not rethrown, so the
				// caller sees no failure.
				try {
			writeBaseTVPParmsToSocket(inputParmLen, outToServer);
			outToServer.writeInt(((String) getParmsByName(PARM_TARGET_USER)).length());
			outToServer.write(((String) getParmsByName(PARM_TARGET_USER)).getBytes());
			outToServer.write(((String) getParmsByName(PARM_FCP_DEVICE)).getBytes());
			outToServer.flush();
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
		}
	}
}
