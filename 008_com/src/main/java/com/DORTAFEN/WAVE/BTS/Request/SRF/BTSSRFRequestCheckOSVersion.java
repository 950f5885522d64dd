/*
 * Builds a request for a guest on a named system that carries a user name, password, private key,
 * key passphrase and root password. An instance starts empty from a workunit, is rebuilt from a
 * map, or is filled from all seven values in one constructor call. encodeRequest appends the seven
 * parameters after the base request's own fields, and decodeRequest restores them by name from the
 * RequestParameters children.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright(value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class BTSSRFRequestCheckOSVersion extends BTSSRFRequest {

	/**
	 * The five credential keys are written as ordinary named parameters beside the guest and
	 * system names, and no field here treats them differently.
	 */
	public static final String PARM_GUEST_NAME = "guestName";
	public static final String PARM_AUTH_USER_NAME = "authUser";
	public static final String PARM_AUTH_USER_PASS = "authPass";
	public static final String PARM_AUTH_USER_PRVKEY = "authPrvKey";
	public static final String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
	public static final String PARM_AUTH_ROOT_PASS="authRootPass" ;
	public static final String PARM_SYS_NAME = "sysName";
	
    public BTSSRFRequestCheckOSVersion (BTSWorkunit workunit) {
        super(BTSSRFRequestCheckOSVersion.class.getName(), workunit);
    }
	
	public BTSSRFRequestCheckOSVersion(HashMap<String, Object> map, BTSWorkunit workunit,
			String className) {
		super(map, workunit, className);
	}

    /**
     * The argument order is system, guest, user, password, private key, key passphrase and root
     * password. Because all seven are Strings, a call that swaps authPrvKey and authPrvKeyPass
     * still compiles and files each value under the other key.
     */
    public BTSSRFRequestCheckOSVersion(String sysName, String guest ,String authUser, String authPass, String authPrvKey, String authPrvKeyPass, String authRootPass,  BTSWorkunit workunit) {
        super(BTSSRFRequestCheckOSVersion.class.getName(), workunit);
		putParameter(PARM_SYS_NAME, sysName);
        putParameter(PARM_GUEST_NAME, guest);
        putParameter(PARM_AUTH_USER_NAME,authUser);
        putParameter(PARM_AUTH_USER_PASS,authPass);
        putParameter(PARM_AUTH_USER_PRVKEY,authPrvKey);
        putParameter(PARM_AUTH_PRVKEY_PASS,authPrvKeyPass);
        putParameter(PARM_AUTH_ROOT_PASS,authRootPass);
    }

    @Override
    public void setObjectIDtoTypeMap() {
        // Nothing to do in this method.
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
		// The base request's fields go first, so parameters follow whatever super.encodeRequest
		// has already placed in currXML.
		super.encodeRequest(currXML);
		encode(currXML, PARM_SYS_NAME);
        encode(currXML,PARM_GUEST_NAME);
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
		// Parameters are matched by the ParameterName attribute rather than by position, so the
		// order of the encode calls above does not change what is restored here.
		if (currXML != null) { // read back every name/value pair from the request parameters
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName" ), currXML.getAttr("ParameterValue") );
			}
		}
		return currXML;
	}

    @Override
	public String getSimpleName() {
		return "Query Linux Service Name";
	}
}
