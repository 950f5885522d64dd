/*
 * Builds a request that holds a system name, a guest name and login credentials, and converts it
 * to and from XML. The full constructor stores the seven values. encodeRequest lets the parent
 * write, then calls encode for each of the seven keys in a fixed order. decodeRequest lets the
 * parent parse, then copies each RequestParameters child's name and value into the map.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")

public class BTSSRFRequestGetHostname extends BTSSRFRequest {

	public static final String PARM_GUEST_NAME 			= "guestName";
	public static final String PARM_AUTH_USER_NAME 		= "authUser";
	public static final String PARM_AUTH_USER_PASS 		= "authPass";
	public static final String PARM_AUTH_USER_PRVKEY 	= "authPrvKey";
	public static final String PARM_AUTH_PRVKEY_PASS 	= "authPrvKeyPass";
	public static final String PARM_AUTH_ROOT_PASS 		= "authRootPass";
	/**
	 * One of seven keys; together they are all the parameters this request sets or writes.
	 */
	public static final String PARM_SYS_NAME 			= "sysName";

	/**
	 * Creates the request with an empty parameter set, to be filled later or by decoding.
	 */
	public BTSSRFRequestGetHostname(BTSWorkunit workunit) {
		super(BTSSRFRequestGetHostname.class.getName(), workunit);
	}

	public BTSSRFRequestGetHostname(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	/**
	 * Takes seven String values before the workunit. Because their types match, the compiler
	 * cannot catch an argument given in the wrong position.
	 */
	public BTSSRFRequestGetHostname(String sysName, String guestName,
										   String authUser, String authPass,
										   String authPrvKey, String authPrvKeyPass, String authRootPass,
								   		   BTSWorkunit workunit) {
		super(BTSSRFRequestGetHostname.class.getName(), workunit);

		putParameter(PARM_SYS_NAME, sysName);
		putParameter(PARM_GUEST_NAME, guestName);
		putParameter(PARM_AUTH_USER_NAME, authUser);
		putParameter(PARM_AUTH_USER_PASS, authPass);
		putParameter(PARM_AUTH_USER_PRVKEY, authPrvKey);
		putParameter(PARM_AUTH_PRVKEY_PASS, authPrvKeyPass);
		putParameter(PARM_AUTH_ROOT_PASS, authRootPass);
	}

	@Override
	public void setObjectIDtoTypeMap() {
	}
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// The parent writes first, so the parameter output follows whatever the parent adds.
		super.encodeRequest(currXML);

		// Seven fixed keys, passed one at a time; any other map entry is not written by this
		// method.
		encode(currXML, PARM_SYS_NAME);
		encode(currXML, PARM_GUEST_NAME);
		encode(currXML, PARM_AUTH_USER_NAME);
		encode(currXML, PARM_AUTH_USER_PASS);
		encode(currXML, PARM_AUTH_USER_PRVKEY);
		encode(currXML, PARM_AUTH_PRVKEY_PASS);
		encode(currXML, PARM_AUTH_ROOT_PASS);

		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();

		// Null from the parent means nothing is decoded, and null is returned.
		if (currXML != null) {
			// Set current position to the children.
			currXML.setChildrenList("RequestParameters");
			// Runs once for each RequestParameters child; the ParameterClass attribute is not
			// read.
			while (currXML.setNextChildinList() != null) {
				// get parameter name
				String parmName = currXML.getAttr("ParameterName");
				// get parameter value
				String parmValue = currXML.getAttr("ParameterValue");
				// Each value is put back as the String read from its attribute.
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
		return "Query Linux Service Name";
	}

}
