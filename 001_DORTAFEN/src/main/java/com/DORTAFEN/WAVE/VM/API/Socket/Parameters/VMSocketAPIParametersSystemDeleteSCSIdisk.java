/*
 * Writes the parameters of one request to a socket stream: the parent's base header with the total
 * input length, then the target user with its 4-byte length, then the device and persist values
 * back to back with no prefix of their own.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIParametersSystemDeleteSCSIdisk extends VMSocketAPIParameters {

	public static final String PARM_TARGET_USER = "Target User";
	public static final String PARM_FCP_DEVICE = "dev_num=";
	public static final String PARM_PERSIST = "persist=";

	public VMSocketAPIParametersSystemDeleteSCSIdisk(HashMap<String, Object> map) {
		super(map);
	}

	@Override
	public void writeParametersToSocket(DataOutputStream outToServer) {
		// Base length + 4 + the three value lengths; with user "ABC", device "x" and persist "y"
		// the total is base + 9.
		int inputParmLen = getBaseTVPParmsLength() + 4 + ((String) getParmsByName(PARM_TARGET_USER)).length()
				+ ((String) getParmsByName(PARM_FCP_DEVICE)).length()
				+ ((String) getParmsByName(PARM_PERSIST)).length()
				;
		try {
			writeBaseTVPParmsToSocket(inputParmLen, outToServer);
			outToServer.writeInt(((String) getParmsByName(PARM_TARGET_USER)).length());
			outToServer.write(((String) getParmsByName(PARM_TARGET_USER)).getBytes());
			outToServer.write(((String) getParmsByName(PARM_FCP_DEVICE)).getBytes());
			outToServer.write(((String) getParmsByName(PARM_PERSIST)).getBytes());
			outToServer.flush();
		} catch (Exception e) {
			WAVEDebug.debugMsg(e);
		}

	}
}
