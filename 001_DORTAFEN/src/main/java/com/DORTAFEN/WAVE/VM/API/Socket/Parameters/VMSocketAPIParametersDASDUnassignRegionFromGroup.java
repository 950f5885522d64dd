/*
 * Serializes a request whose body, after the common header, holds the target user, a one-byte
 * function type, and the region, volume and group names, each name as a 4-byte length followed by
 * its bytes. Unlike the two assignment requests, it carries no cylinder values and no device type.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class VMSocketAPIParametersDASDUnassignRegionFromGroup extends
		VMSocketAPIParameters {
	
	public static final String PARM_FUNCTION_TYPE = "FunctionType";
	public static final String PARM_TARGET_USER = "TargetUser";
	public static final String PARM_REGION_NAME = "regionName";
	public static final String PARM_VOLUME_NAME = "volumeName";
	public static final String PARM_GROUP_NAME = "groupName";
	
	public VMSocketAPIParametersDASDUnassignRegionFromGroup(
			HashMap<String, Object> parms) {
		super(parms);
	}

	@Override
	public void writeParametersToSocket(DataOutputStream out) {
		// Example: target "U1", region "R1", volume "V1" and group "G1", 2 characters each, add
		// 4+2+1+4+2+4+2+4+2 = 25 to the base length.
		int inputParmLen = getBaseTVPParmsLength() +
				4 + ((String) getParmsByName(PARM_TARGET_USER)).length() + /*  target user length*/
				1 + /* function type */
				4 + ((String) getParmsByName(PARM_REGION_NAME)).length() + /*  Region name */ 
				4 + ((String) getParmsByName(PARM_VOLUME_NAME)).length() + /*  Volume name*/ 
				4 + ((String) getParmsByName(PARM_GROUP_NAME)).length(); /*  Group name*/ 
					
		try{
			writeBaseTVPParmsToSocket(inputParmLen, out);
			out.writeInt(((String) getParmsByName(PARM_TARGET_USER)).length()); /* Target_User_Name */
			out.write(((String) getParmsByName(PARM_TARGET_USER)).getBytes());
			// Parsed from a decimal string and sent as one byte.
			out.writeByte(Integer.parseInt((String) getParmsByName(PARM_FUNCTION_TYPE))); /* Function Type*/
			out.writeInt(((String) getParmsByName(PARM_REGION_NAME)).length()); /* Region Name */
			out.write(((String) getParmsByName(PARM_REGION_NAME)).getBytes()); 
			out.writeInt(((String) getParmsByName(PARM_VOLUME_NAME)).length()); /* Volume Name */
			out.write(((String) getParmsByName(PARM_VOLUME_NAME)).getBytes());
			out.writeInt(((String) getParmsByName(PARM_GROUP_NAME)).length()); /* Group Name */
			out.write(((String) getParmsByName(PARM_GROUP_NAME)).getBytes());
			out.flush();					
		}
		catch(Exception e){
			// Logged only; the caller gets no exception.
			WAVEDebug.debugMsg(e);
		}
	}
	
}
