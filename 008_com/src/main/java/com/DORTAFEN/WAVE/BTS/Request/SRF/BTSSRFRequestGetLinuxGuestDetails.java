/*
 * Builds a request naming a system and a guest plus five auth fields, seven string parameters in
 * all. The full constructor stores them under PARM_ keys, encodeRequest writes them after the
 * superclass's XML, and decodeRequest restores them from RequestParameters children. Five short
 * result keys are also published as constants. No method here puts those keys into the parameter
 * store.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestGetLinuxGuestDetails extends BTSSRFRequest {

	/**
	 * Parameter keys; the constructor, encodeRequest and any XML being decoded must all use these
	 * exact strings for a value to be found again by name.
	 */
	public final static String PARM_GUEST_NAME = "guestName";
	public final static String PARM_AUTH_USER_NAME = "authUser";
	public final static String PARM_AUTH_USER_PASS = "authPass";
	public final static String PARM_AUTH_USER_PRVKEY = "authPrvKey";
	public final static String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
	public final static String PARM_AUTH_ROOT_PASS = "authRootPass";
	public final static String PARM_SYS_NAME = "sysName";

	/**
	 * Short keys df, host, net, route and uptime are separate from the request parameters; neither
	 * the constructors nor encodeRequest puts them into the parameter store.
	 */
	public final static String DISK_USAGE_KEY = "df";
	public final static String HOSTNAME_KEY = "host";
	public final static String NETWORK_INFO_KEY = "net";
	public final static String ROUTING_DETAIL_KEY = "route";
	public final static String UPTIME_KEY = "uptime";

	/**
	 * Creates a request with no parameters, so decodeRequest can populate it afterwards.
	 */
	public BTSSRFRequestGetLinuxGuestDetails(BTSWorkunit currWorkunit) {
		super(BTSSRFRequestGetLinuxGuestDetails.class.getName(), currWorkunit);
	}

	/**
	 * Passes the map, work unit and given class name to the superclass as they are, adding
	 * nothing.
	 */
	public BTSSRFRequestGetLinuxGuestDetails(HashMap<String, Object> usageArgsMap,
										BTSWorkunit currWorkunit,
										String className) {

		super(usageArgsMap, currWorkunit, className);
	}

	/** Creates a request with the given parameters.
	 */
	public BTSSRFRequestGetLinuxGuestDetails(String sysName,
										  String guestName,
										  String authUserName,
										  String authUserPass,
										  String authUserPrvKey,
										  String authUserPrvKeyPass,
										  String authRootPass,
										  BTSWorkunit currWorkunit) {
		// The class literal fixes the recorded name to this class regardless of who calls.
		super(BTSSRFRequestGetLinuxGuestDetails.class.getName(), currWorkunit);
		// Seven values are stored, one per PARM_ key; no device name is part of this request.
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
		// Superclass content comes first, then the seven parameters in the same order the
		// constructor stored them.
		super.encodeRequest(currXML);
		encode(currXML, PARM_SYS_NAME);
		encode(currXML, PARM_GUEST_NAME);
		encode(currXML, PARM_AUTH_USER_NAME);
		encode(currXML, PARM_AUTH_USER_PASS);
		encode(currXML, PARM_AUTH_USER_PRVKEY);
		encode(currXML, PARM_AUTH_PRVKEY_PASS);
		encode(currXML, PARM_AUTH_ROOT_PASS);
        // Returns the caller's XML object with the parameters added.
        return currXML;
	}

    /**
     * Convert the input XML object to <code>this</code> BTSSRFRequestGetLinuxGuestDetails object.
     */
    public WAVExml decodeRequest() {
		// A null result from the superclass skips decoding entirely and is passed back as null.
		WAVExml currXML = super.decodeRequest();
    	if (currXML!=null) {
			currXML.setChildrenList("RequestParameters");
			// Iterates the RequestParameters children one by one; each sets the parameter named by
			// ParameterName to its ParameterValue, and the loop ends when setNextChildinList
			// returns null.
			while(currXML.setNextChildinList()!=null) {
				this.putParameter(currXML.getAttr("ParameterName"),
									currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}
	public String getSimpleName(){
		// Fixed label independent of the parameters.
		return "Query Linux Details";
	}

}
