/*
 * Serializes a query request whose body, after the common header, holds the target user, one-byte
 * query type and entry type codes, and a length-prefixed entry value, all read as strings from the
 * parameter map.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class VMSocketAPIParametersDASDQueryDefinition extends VMSocketAPIParameters {

	public static final String PARM_TARGET_USER = "TargetUser";
	public static final String PARM_QUERY_TYPE = "queryType";
	public static final String PARM_ENTRY_TYPE = "entryType";
	public static final String PARM_ENTRY_VALUE = "entryValue";
	
	public VMSocketAPIParametersDASDQueryDefinition(HashMap<String, Object> parms) {
		super(parms);
	}


	@Override
	public void writeParametersToSocket(DataOutputStream out) {
		// Example: a 5-character target user and a 6-character entry value add 4+5+1+1+4+6 = 21 to
		// the base length.
		int inputParmLen = getBaseTVPParmsLength() +
				4 + ((String) getParmsByName(PARM_TARGET_USER)).length() + /*  target user length*/
				1 + /* query type */
				1 + /* entry type */
				4 + ((String) getParmsByName(PARM_ENTRY_VALUE)).length(); /*  entry value*/ 
					
		try{
			writeBaseTVPParmsToSocket(inputParmLen, out);
			out.writeInt(((String) getParmsByName(PARM_TARGET_USER)).length()); /* Target_User_Name */
			out.write(((String) getParmsByName(PARM_TARGET_USER)).getBytes());
			// Both type codes are parsed from decimal strings and sent as single bytes.
			out.writeByte(Integer.parseInt((String) getParmsByName(PARM_QUERY_TYPE))); /* query type */
			out.writeByte(Integer.parseInt((String) getParmsByName(PARM_ENTRY_TYPE))); /* entry type */
			// An empty entry value is sent as a zero length with no bytes.
			out.writeInt(((String) getParmsByName(PARM_ENTRY_VALUE)).length()); /* Entry value */
			out.write(((String) getParmsByName(PARM_ENTRY_VALUE)).getBytes());
			out.flush();							
		}
		catch(Exception e){
			// Failures are logged and the method returns normally.
			WAVEDebug.debugMsg(e);
		}
	}


}
