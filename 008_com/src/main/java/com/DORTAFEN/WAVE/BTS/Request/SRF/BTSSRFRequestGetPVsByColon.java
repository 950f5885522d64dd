/*
 * Builds a request carrying eight string parameters: a system name, a guest name, a device name
 * and five auth fields. The full constructor stores them under PARM_ keys. encodeRequest adds them
 * to XML after the superclass's content, and decodeRequest reads RequestParameters children back
 * into the same store. Keeping the key strings unchanged is what lets a stored value be found
 * again by name.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestGetPVsByColon extends BTSSRFRequest {
	/**
	 * Parameter keys; the constructor, encodeRequest and decoded XML must all use these exact
	 * strings for a value to be matched.
	 */
	public final static String PARM_GUEST_NAME = "guestName";
	public final static String PARM_AUTH_USER_NAME = "authUser";
	public final static String PARM_AUTH_USER_PASS = "authPass";
	public final static String PARM_AUTH_USER_PRVKEY = "authPrvKey";
	public final static String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
	public final static String PARM_AUTH_ROOT_PASS = "authRootPass";
	public final static String PARM_SYS_NAME = "sysName";
	public final static String PARM_DEVICE_NAME = "deviceName";

	/**
	 * Creates an empty request whose parameters can be filled later by decodeRequest.
	 */
	public BTSSRFRequestGetPVsByColon(BTSWorkunit currWorkunit) {
		super(BTSSRFRequestGetPVsByColon.class.getName(), currWorkunit);
	}

	/**
	 * Forwards the map, work unit and given class name to the superclass as they are; no
	 * parameters are set here.
	 */
	public BTSSRFRequestGetPVsByColon(HashMap<String, Object> usageArgsMap,
										BTSWorkunit currWorkunit,
										String className) {

		super(usageArgsMap, currWorkunit, className);
	}

	/** Creates a request with the given parameters.
	 */
	public BTSSRFRequestGetPVsByColon(String sysName,
										  String guestName,
										  String authUserName,
										  String authUserPass,
										  String authUserPrvKey,
										  String authUserPrvKeyPass,
										  String authRootPass,
										  String deviceName,
										  BTSWorkunit currWorkunit) {


		// The class literal is used, so this class's name is recorded even when called from a
		// subclass.
		super(BTSSRFRequestGetPVsByColon.class.getName(), currWorkunit);
		// Eight values are stored, each under its own key, ending with the device name.
		putParameter(PARM_SYS_NAME, sysName);
		putParameter(PARM_GUEST_NAME, guestName);
		putParameter(PARM_AUTH_USER_NAME, authUserName);
		putParameter(PARM_AUTH_USER_PASS, authUserPass);
		putParameter(PARM_AUTH_USER_PRVKEY, authUserPrvKey);
		putParameter(PARM_AUTH_PRVKEY_PASS, authUserPrvKeyPass);
		putParameter(PARM_AUTH_ROOT_PASS, authRootPass);
		putParameter(PARM_DEVICE_NAME, deviceName);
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
		// Superclass output comes first, then all eight parameters in constructor order.
		super.encodeRequest(currXML);
		encode(currXML, PARM_SYS_NAME);
		encode(currXML, PARM_GUEST_NAME);
		encode(currXML, PARM_AUTH_USER_NAME);
		encode(currXML, PARM_AUTH_USER_PASS);
		encode(currXML, PARM_AUTH_USER_PRVKEY);
		encode(currXML, PARM_AUTH_PRVKEY_PASS);
		encode(currXML, PARM_AUTH_ROOT_PASS);
		encode(currXML, PARM_DEVICE_NAME);
        // The caller's XML object is returned with the parameters appended.
        return currXML;
	}

    /**
     * Convert the input XML object to <code>this</code> BTSSRFRequestGetPVsByColon object.
     */
    public WAVExml decodeRequest() {
 		// A null from the superclass means the loop is skipped and null is returned.
 		WAVExml currXML = super.decodeRequest();
    	if (currXML!=null) {
			currXML.setChildrenList("RequestParameters");
			// Loops over RequestParameters children until setNextChildinList returns null, storing
			// each ParameterValue under its ParameterName, including names not among the PARM_
			// keys.
			while(currXML.setNextChildinList()!=null) {
				this.putParameter(currXML.getAttr("ParameterName"),
									currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}
	public String getSimpleName(){
		// Fixed label returned regardless of the parameters.
		return "Query Linux Service Name";
	}

}
