/*
 * Builds a disk utilization request that holds a system name, a guest name, login credentials and
 * a command argument, and converts it to and from XML. The long constructor fills the parameter
 * map. encodeRequest writes the parent's output and then passes each of the eight keys to encode
 * one after another. decodeRequest, after the parent parses, copies the name and value of each
 * RequestParameters child back into the map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")

public class BTSSRFRequestGetDiskUtilization extends BTSSRFRequest {

	public static final String PARM_GUEST_NAME 			= "guestName";
	public static final String PARM_AUTH_USER_NAME 		= "authUser";
	public static final String PARM_AUTH_USER_PASS 		= "authPass";
	public static final String PARM_AUTH_USER_PRVKEY 	= "authPrvKey";
	public static final String PARM_AUTH_PRVKEY_PASS 	= "authPrvKeyPass";
	public static final String PARM_AUTH_ROOT_PASS 		= "authRootPass";
	public static final String PARM_SYS_NAME 			= "sysName";
	/**
	 * Holds the argument passed along for the command; it is the only key here that is not an
	 * identity or credential value.
	 */
	public static final String PARM_FOR_COMMAND 		= "parmForCommand";

	/**
	 * Leaves every parameter unset; the values must come from decoding or from a later
	 * putParameter.
	 */
	public BTSSRFRequestGetDiskUtilization(BTSWorkunit workunit) {
		super(BTSSRFRequestGetDiskUtilization.class.getName(), workunit);
	}

	public BTSSRFRequestGetDiskUtilization(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	/**
	 * parmForCommand is the last String before the workunit. Since all eight are Strings, a
	 * swapped argument is accepted silently and ends up under the wrong key.
	 */
	public BTSSRFRequestGetDiskUtilization(String sysName, String guestName,
										   String authUser, String authPass,
										   String authPrvKey, String authPrvKeyPass, String authRootPass, String parmForCommand,
								   		   BTSWorkunit workunit) {
		super(BTSSRFRequestGetDiskUtilization.class.getName(), workunit);

		putParameter(PARM_SYS_NAME, sysName);
		putParameter(PARM_GUEST_NAME, guestName);
		putParameter(PARM_AUTH_USER_NAME, authUser);
		putParameter(PARM_AUTH_USER_PASS, authPass);
		putParameter(PARM_AUTH_USER_PRVKEY, authPrvKey);
		putParameter(PARM_AUTH_PRVKEY_PASS, authPrvKeyPass);
		putParameter(PARM_AUTH_ROOT_PASS, authRootPass);
		putParameter(PARM_FOR_COMMAND, parmForCommand);
	}

	/**
	 * Nothing is added to the object ID to type map for this request.
	 */
	@Override
	public void setObjectIDtoTypeMap() {
	}
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);

		// The order of these calls sets the order in which encode is applied. Adding a parameter
		// means adding a call here as well as a putParameter in the constructor.
		encode(currXML, PARM_SYS_NAME);
		encode(currXML, PARM_GUEST_NAME);
		encode(currXML, PARM_AUTH_USER_NAME);
		encode(currXML, PARM_AUTH_USER_PASS);
		encode(currXML, PARM_AUTH_USER_PRVKEY);
		encode(currXML, PARM_AUTH_PRVKEY_PASS);
		encode(currXML, PARM_AUTH_ROOT_PASS);
		encode(currXML, PARM_FOR_COMMAND);

		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();

		// A null tree from the parent skips parameter loading and is returned unchanged.
		if (currXML != null) {
			// Set current position to the children.
			currXML.setChildrenList("RequestParameters");
			// Reads each RequestParameters child until setNextChildinList returns null.
			while (currXML.setNextChildinList() != null) {
				// get parameter name
				String parmName = currXML.getAttr("ParameterName");
				// get parameter value
				String parmValue = currXML.getAttr("ParameterValue");
				// Stored as a String no matter what type the value had before encoding.
				putParameter(parmName, parmValue);
			}
		}
		return currXML;
	}

	/**
	 * Gives the label shown for this request.
	 */
	@Override
	public String getSimpleName() {
		return "Query Disk Utilization";
	}

}
