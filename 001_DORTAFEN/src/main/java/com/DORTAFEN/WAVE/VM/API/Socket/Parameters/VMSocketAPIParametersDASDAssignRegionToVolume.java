/*
 * Serializes a request with the same field layout and length rule as the group assignment. After
 * the common header from the base class come the target user, a one-byte function type, region and
 * volume names, a 4-byte start cylinder and cylinder count, a group name and a one-byte device
 * type.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class VMSocketAPIParametersDASDAssignRegionToVolume extends
		VMSocketAPIParameters {
	
	public static final String PARM_FUNCTION_TYPE = "FunctionType";
	public static final String PARM_TARGET_USER = "TargetUser";
	public static final String PARM_REGION_NAME = "regionName";
	public static final String PARM_VOLUME_NAME = "volumeName";
	public static final String PARM_START_CYL = "startCYL";
	public static final String PARM_SIZE = "size";
	public static final String PARM_GROUP_NAME = "groupName";
	public static final String PARM_DEVICE_TYPE = "deviceType";
	
	public VMSocketAPIParametersDASDAssignRegionToVolume(
			HashMap<String, Object> parms) {
		super(parms);
	}

	@Override
	public void writeParametersToSocket(DataOutputStream out) {
		// Example: target "MAINT" (5), region "REG01" (5), volume "V1" (2), an empty group name
		// and device type "1" give 4+5+1+4+5+4+2+4+4+4+0+1 = 38 on top of the base length; the
		// empty name still costs its 4-byte length.
		int inputParmLen = getBaseTVPParmsLength() +
				4 + ((String) getParmsByName(PARM_TARGET_USER)).length() + /*  target user length*/
				1 + /* function type */
				4 + ((String) getParmsByName(PARM_REGION_NAME)).length() + /*  Region name */ 
				4 + ((String) getParmsByName(PARM_VOLUME_NAME)).length() + /*  Volume name*/ 
				4 + /* start cylinder */
				4 + /* number of cylinders */
				4 + ((String) getParmsByName(PARM_GROUP_NAME)).length() + /*  Group name*/ 
				((String) getParmsByName(PARM_DEVICE_TYPE)).length() ; /* Device type */
					
		try{
			writeBaseTVPParmsToSocket(inputParmLen, out);
			out.writeInt(((String) getParmsByName(PARM_TARGET_USER)).length()); /* Target_User_Name */
			out.write(((String) getParmsByName(PARM_TARGET_USER)).getBytes());
			// Parsed with Integer.parseInt; writeByte keeps the low 8 bits of the value.
			out.writeByte(Integer.parseInt((String) getParmsByName(PARM_FUNCTION_TYPE))); /* Function Type*/
			out.writeInt(((String) getParmsByName(PARM_REGION_NAME)).length()); /* Region Name */
			out.write(((String) getParmsByName(PARM_REGION_NAME)).getBytes()); 
			out.writeInt(((String) getParmsByName(PARM_VOLUME_NAME)).length()); /* Volume Name */
			out.write(((String) getParmsByName(PARM_VOLUME_NAME)).getBytes());
			// Sent as 4-byte big-endian ints after decimal parsing.
			out.writeInt(Integer.parseInt((String) getParmsByName(PARM_START_CYL))); /* Start cylinder */
			out.writeInt(Integer.parseInt((String) getParmsByName(PARM_SIZE))); /*  Size (number of cylinders) */ 
			out.writeInt(((String) getParmsByName(PARM_GROUP_NAME)).length()); /* Group Name */
			out.write(((String) getParmsByName(PARM_GROUP_NAME)).getBytes());
			// Parsed and sent as one byte, the last field of the request.
			out.writeByte(Integer.parseInt((String) getParmsByName(PARM_DEVICE_TYPE))); /* Device type */
			out.flush();							
		}
		catch(Exception e){
			// Exceptions inside the try, such as parse failures, are logged and not rethrown.
			WAVEDebug.debugMsg(e);
		}
	}
	
}
