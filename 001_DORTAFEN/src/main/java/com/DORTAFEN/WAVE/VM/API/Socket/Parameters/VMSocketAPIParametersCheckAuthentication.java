/*
 * Serializes a request that builds its own header instead of the base one: the function name, the
 * target user, and the password from the "TargetPass" entry, each with a 4-byte length, with no
 * calling user name or "userPass" password.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.SecureString;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class VMSocketAPIParametersCheckAuthentication extends VMSocketAPIParameters {

	public static final String PARM_TARGET_USER = "TargetUser";

	public VMSocketAPIParametersCheckAuthentication(HashMap<String, Object> parms) {
		super(parms);
	}

	@Override
	public void writeParametersToSocket(DataOutputStream out) {
		SecureString targetPass = (SecureString) getParmsByName("TargetPass");
		// Counts 4 length bytes plus the text of each of the three fields, not the leading total;
		// a missing TargetPass or target user throws here, before the try, and that exception
		// reaches the caller.
		int inputParmLen = 
							4 + getFunctionName().length() + 				/* function name */ 
							4 + ((String) getParmsByName(PARM_TARGET_USER)).length() + /* target user  */
							4 + targetPass.getStringLength();				/* target password  */						
				
		try{
			out.writeInt(inputParmLen); /* Write the bufLen */								
			out.writeInt(getFunctionName().length());
			out.write(getFunctionName().getBytes());					
			out.writeInt(((String) getParmsByName(PARM_TARGET_USER)).length());
			out.write(((String) getParmsByName(PARM_TARGET_USER)).getBytes());
			writeSecurePasswordParameterToSocket(out, targetPass);
			out.flush();							
		}
		catch(Exception e){
			// Failures while writing, including an IOException rethrown by the password helper,
			// are logged and not rethrown.
			WAVEDebug.debugMsg(e);
		}

	}

}
