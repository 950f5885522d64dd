package com.DORTAFEN.WAVE.TestApp.SMAPI;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

/** Socket parameters class for the VM Server API Image_Query_DM call. Parameters are:
 * 	Target User:  Target user to query details from the directory
 * 
 */

@Copyright("Licensed Materials - Property of Northwind Ltd. 5648-AE1 (c) Copyright Northwind Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")

public class VMSocketAPIParametersImageQueryDetails extends VMSocketAPIParameters {
	public static final String PARM_TARGET_USER = "Target User";
	
	public VMSocketAPIParametersImageQueryDetails(HashMap<String,Object> map) {
		super(map);
	}
	
	/** Write API parameters to the socket. 
	 * 
	 */
	@Override
	public void writeParametersToSocket(DataOutputStream out) {
		// Four fields here: "Image_Query_DM" (14), a 5-char user, an 8-char password and a 7-char
		// target give 4+14+4+5+4+8+4+7 = 50. A missing map entry throws here, outside the try, and
		// the exception reaches performAPICall.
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
			out.flush();
		}
		catch(Exception e) {
			// Write failures are only logged, and performAPICall then goes on to read a response.
			WAVEDebug.debugMsg(e);
		}
	}

}
