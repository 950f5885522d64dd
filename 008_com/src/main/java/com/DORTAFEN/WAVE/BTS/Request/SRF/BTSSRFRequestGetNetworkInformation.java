/*
 * Builds a request carrying a system name, a guest name and five auth fields, seven string
 * parameters in all. Values go into the inherited parameter store through the full constructor or
 * through decodeRequest. encodeRequest turns them into XML after the superclass's content. The
 * PARM_ constants are the keys every one of these steps uses.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSSRFRequestGetNetworkInformation extends BTSSRFRequest {

	/**
	 * Keys naming each parameter; encodeRequest looks values up by these, and decodeRequest keeps
	 * whatever names the XML supplies.
	 */
	public final static String PARM_GUEST_NAME = "guestName";
	public final static String PARM_AUTH_USER_NAME = "authUser";
	public final static String PARM_AUTH_USER_PASS = "authPass";
	public final static String PARM_AUTH_USER_PRVKEY = "authPrvKey";
	public final static String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
	public final static String PARM_AUTH_ROOT_PASS = "authRootPass";
	public final static String PARM_SYS_NAME = "sysName";

	/**
	 * Creates a request with no parameters, ready for decodeRequest.
	 */
	public BTSSRFRequestGetNetworkInformation(BTSWorkunit currWorkunit) {
		super(BTSSRFRequestGetNetworkInformation.class.getName(), currWorkunit);
	}

	/**
	 * Hands the map, work unit and caller-chosen class name to the superclass without adding
	 * parameters.
	 */
	public BTSSRFRequestGetNetworkInformation(HashMap<String, Object> usageArgsMap,
										BTSWorkunit currWorkunit,
										String className) {

		super(usageArgsMap, currWorkunit, className);
	}

	/** Creates a request with the given parameters.
	 */
	public BTSSRFRequestGetNetworkInformation(String sysName,
										  String guestName,
										  String authUserName,
										  String authUserPass,
										  String authUserPrvKey,
										  String authUserPrvKeyPass,
										  String authRootPass,
										  BTSWorkunit currWorkunit) {
		// The class literal records this class's name whatever the calling context.
		super(BTSSRFRequestGetNetworkInformation.class.getName(), currWorkunit);
		// One putParameter per argument, in the order encodeRequest repeats.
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
		// The superclass part is written before any parameter, then each key follows in a fixed
		// order.
		super.encodeRequest(currXML);
		encode(currXML, PARM_SYS_NAME);
		encode(currXML, PARM_GUEST_NAME);
		encode(currXML, PARM_AUTH_USER_NAME);
		encode(currXML, PARM_AUTH_USER_PASS);
		encode(currXML, PARM_AUTH_USER_PRVKEY);
		encode(currXML, PARM_AUTH_PRVKEY_PASS);
		encode(currXML, PARM_AUTH_ROOT_PASS);
        // Returns the same XML object it was given.
        return currXML;
	}

    /**
     * Convert the input XML object to <code>this</code> BTSSRFRequestGetNetworkInformation object.
     */
    public WAVExml decodeRequest() {
		// If the superclass returns null, nothing is decoded and null comes back.
		WAVExml currXML = super.decodeRequest();
    	if (currXML!=null) {
			currXML.setChildrenList("RequestParameters");
			// Each RequestParameters child becomes one stored parameter, keyed by its
			// ParameterName with its ParameterValue, until setNextChildinList yields null.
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
