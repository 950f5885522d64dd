/*
 * Writes the parameters of one request to a socket stream: first the parent's base header, which
 * carries the total input length, then the target user as a 4-byte length followed by its
 * characters.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class VMSocketAPIParametersQueryDirectoryManagerLevel extends VMSocketAPIParameters {

	public static final String PARM_TARGET_USER = "TargetUser";

	public VMSocketAPIParametersQueryDirectoryManagerLevel(HashMap<String, Object> parms) {
		super(parms);
	}

	@Override
	public void writeParametersToSocket(DataOutputStream outToServer) {
		// Base header length, plus 4 for the int that writeInt sends, plus the length of the user
		// name; a user "ABC" gives base + 7.
		int inputParmLen = getBaseTVPParmsLength() + 4 + ((String) getParmsByName(PARM_TARGET_USER)).length();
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
