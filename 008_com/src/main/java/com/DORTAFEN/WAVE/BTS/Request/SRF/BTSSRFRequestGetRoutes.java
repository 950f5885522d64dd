/*
 * Builds a request naming a system and a guest plus five auth fields, seven string parameters in
 * all. The full constructor stores them under PARM_ keys. encodeRequest writes them after the
 * superclass's XML, and decodeRequest restores RequestParameters children into the same store.
 * Matching key strings are what link a stored value to its XML form and back.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestGetRoutes extends BTSSRFRequest {
	/**
	 * Keys that name each parameter for putParameter and encode; decoded XML must use the same
	 * strings for values to be found.
	 */
	public final static String PARM_GUEST_NAME = "guestName";
	public final static String PARM_AUTH_USER_NAME = "authUser";
	public final static String PARM_AUTH_USER_PASS = "authPass";
	public final static String PARM_AUTH_USER_PRVKEY = "authPrvKey";
	public final static String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
	public final static String PARM_AUTH_ROOT_PASS = "authRootPass";
	public final static String PARM_SYS_NAME = "sysName";

	/**
	 * Creates a request with no parameters, to be filled by decodeRequest.
	 */
	public BTSSRFRequestGetRoutes(BTSWorkunit currWorkunit) {
		super(BTSSRFRequestGetRoutes.class.getName(), currWorkunit);
	}

	/**
	 * Passes the map, work unit and given class name straight up, setting no parameters.
	 */
	public BTSSRFRequestGetRoutes(HashMap<String, Object> usageArgsMap,
										BTSWorkunit currWorkunit,
										String className) {

		super(usageArgsMap, currWorkunit, className);
	}

	/** Creates a request with the given parameters.
	 */
	public BTSSRFRequestGetRoutes(String sysName,
										  String guestName,
										  String authUserName,
										  String authUserPass,
										  String authUserPrvKey,
										  String authUserPrvKeyPass,
										  String authRootPass,
										  BTSWorkunit currWorkunit) {
		// The class literal records this class's own name for the request.
		super(BTSSRFRequestGetRoutes.class.getName(), currWorkunit);
		// Stores each argument under its key, in the order encodeRequest uses.
		putParameter(PARM_SYS_NAME, sysName);
		putParameter(PARM_GUEST_NAME, guestName);
		putParameter(PARM_AUTH_USER_NAME, authUserName);
		putParameter(PARM_AUTH_USER_PASS, authUserPass);
		putParameter(PARM_AUTH_USER_PRVKEY, authUserPrvKey);
		putParameter(PARM_AUTH_PRVKEY_PASS, authUserPrvKeyPass);
		putParameter(PARM_AUTH_ROOT_PASS, authRootPass);
	}

	/**
	 * sets the objectId to Type Mapping
	 */
	public void setObjectIDtoTypeMap() {
	}

    /**
     * Convert <code>this</code> object to XML format.
     */
	public WAVExml encodeRequest(WAVExml currXML) {
		// Superclass output first, then the seven parameters in constructor order.
		super.encodeRequest(currXML);
		encode(currXML, PARM_SYS_NAME);
		encode(currXML, PARM_GUEST_NAME);
		encode(currXML, PARM_AUTH_USER_NAME);
		encode(currXML, PARM_AUTH_USER_PASS);
		encode(currXML, PARM_AUTH_USER_PRVKEY);
		encode(currXML, PARM_AUTH_PRVKEY_PASS);
		encode(currXML, PARM_AUTH_ROOT_PASS);
        // The caller's XML object is returned with the parameters appended.
        return currXML;
	}

    /**
     * Convert the input XML object to <code>this</code> BTSSRFRequestGetRoutes object.
     */
    public WAVExml decodeRequest() {
		// A null superclass result skips decoding and is returned as null.
		WAVExml currXML = super.decodeRequest();
    	if (currXML!=null) {
			currXML.setChildrenList("RequestParameters");
			// Loops until setNextChildinList returns null, putting each child's ParameterValue
			// under its ParameterName.
			while(currXML.setNextChildinList()!=null) {
				this.putParameter(currXML.getAttr("ParameterName"),
									currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}
	public String getSimpleName(){
		// Fixed label, whatever the parameters.
		return "Query Linux Service Name";
	}

}
