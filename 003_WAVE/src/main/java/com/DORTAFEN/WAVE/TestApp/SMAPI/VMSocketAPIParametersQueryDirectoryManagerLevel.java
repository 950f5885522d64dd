package com.DORTAFEN.WAVE.TestApp.SMAPI;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

/** Socket parameters class for the VM Server API Query_Directory_Manager_Level_DM call. Parameters are:
 * 	TargetUser:  Name of Directory Manager server to Query
 * 
 */

@Copyright("Licensed Materials - Property of Northwind Ltd. 5648-AE1 (c) Copyright Northwind Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")

public class VMSocketAPIParametersQueryDirectoryManagerLevel extends VMSocketAPIParameters {
	public static final String PARM_TARGET_USER = "TargetUser";
	
	public VMSocketAPIParametersQueryDirectoryManagerLevel(HashMap<String,Object> parms) {
		super(parms);
	}
	
	/** Write API parameters to the socket. 
	 * 
	 */
	@Override
	public void writeParametersToSocket(DataOutputStream out) {
		// Field order is function name, user, password, target. "Query_Directory_Manager_Level_DM"
		// (32), a 5-char user, an 8-char password and "DIRMAINT" (8) give 4+32+4+5+4+8+4+8 = 69
		// bytes following this int.
		int inputParmLen = 4 + this.getFunctionName().length() + 4 + ((String)this.getParmsByName(PARM_USER_NAME)).length() + 4 + ((String)this.getParmsByName(PARM_USER_PASS)).length() + 4 + ((String)this.getParmsByName(PARM_TARGET_USER)).length();
		
		//Write input parameters
		try {
			out.writeInt(inputParmLen);
			// Function Name
			out.writeInt(this.getFunctionName().length());
			out.write(this.getFunctionName().getBytes());
			// User Name
			out.writeInt(((String)this.getParmsByName(PARM_USER_NAME)).length());
			out.write(((String)this.getParmsByName(PARM_USER_NAME)).getBytes());
			// User Password
			out.writeInt(((String)this.getParmsByName(PARM_USER_PASS)).length());
			out.write(((String)this.getParmsByName(PARM_USER_PASS)).getBytes());
			// Target User
			out.writeInt(((String)this.getParmsByName(PARM_TARGET_USER)).length());
			out.write(((String)this.getParmsByName(PARM_TARGET_USER)).getBytes());
			// The flush sends the buffered request before performAPICall starts reading the
			// response.
			out.flush();
		}
		catch(Exception e) {
			// Failures are logged and not rethrown, so the caller still goes on to read a
			// response.
			WAVEDebug.debugMsg(e);
		}
	}

}
