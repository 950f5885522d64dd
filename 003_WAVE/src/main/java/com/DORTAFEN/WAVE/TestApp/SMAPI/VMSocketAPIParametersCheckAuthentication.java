package com.DORTAFEN.WAVE.TestApp.SMAPI;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;

/** Socket parameters class for the VM Server API Check_Authentication call. Parameters are:
 * 	TargetUser: 	String, User to check authorization for
 * 	TargetPass: 	String, User's password
 * 
 */

@Copyright("Licensed Materials - Property of Northwind Ltd. 5648-AE1 (c) Copyright Northwind Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")

public class VMSocketAPIParametersCheckAuthentication extends VMSocketAPIParameters {
	public static final String PARM_TARGET_USER = "TargetUser";
	public static final String PARM_TARGET_PASS = "TargetPass";
	
	public VMSocketAPIParametersCheckAuthentication(HashMap<String,Object> map) {
		super(map);
	}
	
	/** Write API parameters to the socket. 
	 * 
	 */
	@Override
	public void writeParametersToSocket(DataOutputStream out) throws IOException {
		// Byte count of everything after this int: a 4-byte big-endian length plus the bytes of
		// each field. "Check_Authentication" (20), a 5-char user and an 8-char password give
		// 4+20+4+5+4+8 = 45. Counts use String.length(), so values must be one byte per character
		// in the default charset.
		int inputParmLen = 4 + this.getFunctionName().length() + 4 + ((String)this.getParmsByName(PARM_TARGET_USER)).length() + 4 + ((String)this.getParmsByName(PARM_TARGET_PASS)).length();
		
		//Write input parameters
		out.writeInt(inputParmLen);
		// Function Name
		out.writeInt(this.getFunctionName().length());
		out.write(this.getFunctionName().getBytes());
		// Target User
		out.writeInt(((String)this.getParmsByName(PARM_TARGET_USER)).length());
		out.write(((String)this.getParmsByName(PARM_TARGET_USER)).getBytes());
		// Target User Password
		out.writeInt(((String)this.getParmsByName(PARM_TARGET_PASS)).length());
		out.write(((String)this.getParmsByName(PARM_TARGET_PASS)).getBytes());
		// The stream is buffered, so without this flush the request stays local and the response
		// read waits until the socket timeout.
		out.flush();
	}

}
