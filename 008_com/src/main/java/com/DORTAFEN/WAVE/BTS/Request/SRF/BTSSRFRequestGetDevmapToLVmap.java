/*
 * Builds a request that holds a system name, a guest name, a set of login credentials and a
 * vgName, and converts it to and from XML. The full constructor stores all eight values.
 * encodeRequest writes the parent's part and then hands each of the eight keys to encode in a
 * fixed order. decodeRequest restores parameters only from RequestParameters children that carry
 * ParameterName and ParameterValue attributes.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Northwind 5648-AE1 (c) Copyright Northwind Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Ltd.")

public class BTSSRFRequestGetDevmapToLVmap extends BTSSRFRequest {

	/**
	 * Of the eight keys, the five named auth hold the credentials; all of them share one parameter
	 * map.
	 */
	public static final String PARM_GUEST_NAME 			= "guestName";
	public static final String PARM_AUTH_USER_NAME 		= "authUser";
	public static final String PARM_AUTH_USER_PASS 		= "authPass";
	public static final String PARM_AUTH_USER_PRVKEY 	= "authPrvKey";
	public static final String PARM_AUTH_PRVKEY_PASS 	= "authPrvKeyPass";
	public static final String PARM_AUTH_ROOT_PASS 		= "authRootPass";
	public static final String PARM_SYS_NAME 			= "sysName";
	public static final String PARM_VG_NAME 			= "vgName";

	/**
	 * Starts with no parameters, yet encodeRequest still asks for all eight keys.
	 */
	public BTSSRFRequestGetDevmapToLVmap(BTSWorkunit workunit) {
		super(BTSSRFRequestGetDevmapToLVmap.class.getName(), workunit);
	}

	public BTSSRFRequestGetDevmapToLVmap(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	/**
	 * The arguments come in a different order from the field declarations: sysName first and
	 * vgName last before the workunit. Callers must match this order, because every argument is a
	 * String and the compiler cannot catch a swap.
	 */
	public BTSSRFRequestGetDevmapToLVmap(String sysName, String guestName,
										   String authUser, String authPass,
										   String authPrvKey, String authPrvKeyPass, String authRootPass, String vgName,
								   		   BTSWorkunit workunit) {
		super(BTSSRFRequestGetDevmapToLVmap.class.getName(), workunit);

		putParameter(PARM_SYS_NAME, sysName);
		putParameter(PARM_GUEST_NAME, guestName);
		putParameter(PARM_AUTH_USER_NAME, authUser);
		putParameter(PARM_AUTH_USER_PASS, authPass);
		putParameter(PARM_AUTH_USER_PRVKEY, authPrvKey);
		putParameter(PARM_AUTH_PRVKEY_PASS, authPrvKeyPass);
		putParameter(PARM_AUTH_ROOT_PASS, authRootPass);
		putParameter(PARM_VG_NAME, vgName);
	}

	/**
	 * Empty: this request adds nothing to the object ID to type map.
	 */
	@Override
	public void setObjectIDtoTypeMap() {
	}
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// Unlike the loop-based requests, only these eight keys are written, in this exact order;
		// any other entry in the map is not written by this method.
		super.encodeRequest(currXML);

		encode(currXML, PARM_SYS_NAME);
		encode(currXML, PARM_GUEST_NAME);
		encode(currXML, PARM_AUTH_USER_NAME);
		encode(currXML, PARM_AUTH_USER_PASS);
		encode(currXML, PARM_AUTH_USER_PRVKEY);
		encode(currXML, PARM_AUTH_PRVKEY_PASS);
		encode(currXML, PARM_AUTH_ROOT_PASS);
		encode(currXML, PARM_VG_NAME);

		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();

		// When the parent decode returns null, no parameters are read.
		if (currXML != null) {
			// Set current position to the children.
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				// get parameter name
				String parmName = currXML.getAttr("ParameterName");
				// get parameter value
				String parmValue = currXML.getAttr("ParameterValue");
				// Each value is stored as a String under the name read from the element.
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
