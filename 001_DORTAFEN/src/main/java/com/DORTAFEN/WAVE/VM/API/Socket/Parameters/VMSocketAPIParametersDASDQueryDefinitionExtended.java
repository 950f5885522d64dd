/*
 * Serializes a query whose body, after the common header and target user, is one length-prefixed
 * block built by joining whichever optional entries are present in the map. The keys for these
 * entries end in "=", and only their values are concatenated, as given and with no separator
 * added.
 */
package com.DORTAFEN.WAVE.VM.API.Socket.Parameters;

import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.io.DataOutputStream;
import java.util.HashMap;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class VMSocketAPIParametersDASDQueryDefinitionExtended extends VMSocketAPIParameters {
	public static final String PARM_TARGET_USER = "TargetUser";
	public static final String PARM_QUERY_TYPE = "query_type=";
	public static final String PARM_ENTRY_TYPE = "entry_type=";
	public static final String PARM_ENTRY_VALUE = "entry_names=";
	
	public VMSocketAPIParametersDASDQueryDefinitionExtended(HashMap<String, Object> parms) {
		super(parms);
	}


	@Override
	public void writeParametersToSocket(DataOutputStream out) {
		// The 4 bytes for the optional block's length field are counted even when no optional
		// entry is present.
		int inputParmLen = getBaseTVPParmsLength() +
				4 + ((String) getParmsByName(PARM_TARGET_USER)).length() +  /*  target user length (as an int), and value*/
				4; /*  length of the optional values (as an int) */
		
		int additionalParmsLength = 0; /*  Length of all optional values */
		String additionalParms = ""; /*  All the optional values combined */

		// Each present entry adds its length to both the total and the block length and is
		// appended in the fixed order query type, entry type, entry names; absent entries
		// contribute nothing.
		if (getParmsByName(PARM_QUERY_TYPE) != null){
			inputParmLen += ((String) getParmsByName(PARM_QUERY_TYPE)).length();
			additionalParms += (String) getParmsByName(PARM_QUERY_TYPE);
			additionalParmsLength += ((String) getParmsByName(PARM_QUERY_TYPE)).length();
		}
		if (getParmsByName(PARM_ENTRY_TYPE) != null){
			inputParmLen += ((String) getParmsByName(PARM_ENTRY_TYPE)).length();
			additionalParms += (String) getParmsByName(PARM_ENTRY_TYPE);
			additionalParmsLength += ((String) getParmsByName(PARM_ENTRY_TYPE)).length();
		}
		if (getParmsByName(PARM_ENTRY_VALUE) != null){
			inputParmLen += ((String) getParmsByName(PARM_ENTRY_VALUE)).length();
			additionalParms += (String) getParmsByName(PARM_ENTRY_VALUE);
			additionalParmsLength += ((String) getParmsByName(PARM_ENTRY_VALUE)).length();
		}

		try{
			writeBaseTVPParmsToSocket(inputParmLen, out);
			
			//Write the target user parm
			out.writeInt(((String) getParmsByName(PARM_TARGET_USER)).length()); /* Target_User_Name */
			out.write(((String) getParmsByName(PARM_TARGET_USER)).getBytes());

			//Write the additional parms
			out.writeInt(additionalParmsLength);
			// Example: query type "A", entry type "BB" and no entry names give the block "ABB"
			// preceded by length 3; with none present, a zero length and no bytes are sent.
			out.write(additionalParms.getBytes());
			
			out.flush();							
		}
		catch(Exception e){
			WAVEDebug.debugMsg(e);
		}
	}


}
