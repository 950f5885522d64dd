/*
 * Builds a request that carries a command together with a guest name, a system name and a full set
 * of credentials for that guest. An instance starts empty, is rebuilt from a map, or is filled
 * from all eight values in one call. encodeRequest writes the base fields and then the eight
 * parameters, and decodeRequest puts every RequestParameters name and value pair back into the
 * parameter store.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright(value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class BTSSRFRequestGOSGetAnswerAuth extends BTSSRFRequest {

	public static final String PARM_GUEST_NAME = "guestName";
	public static final String PARM_AUTH_USER_NAME = "authUser";
	public static final String PARM_AUTH_USER_PASS = "authPass";
	public static final String PARM_AUTH_USER_PRVKEY = "authPrvKey";
	public static final String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
	public static final String PARM_AUTH_ROOT_PASS="authRootPass" ;
	public static final String PARM_SYS_NAME = "sysName";
	/**
	 * The command is stored under its own key, separately from the credential keys, and is passed
	 * as one String.
	 */
	public static final String PARM_COMMAND= "command" ;

    public BTSSRFRequestGOSGetAnswerAuth (BTSWorkunit workunit) {
        super(BTSSRFRequestGOSGetAnswerAuth.class.getName(), workunit);
    }
	
	public BTSSRFRequestGOSGetAnswerAuth(HashMap<String, Object> map, BTSWorkunit workunit,
			String className) {
		super(map, workunit, className);
	}

    /**
     * The arguments are stored in the order sysName, guest, user, password, private key, key
     * passphrase, root password and command. The argument order and the storage order are the
     * same, so a positional mistake at a call site swaps keys without any error.
     */
    public BTSSRFRequestGOSGetAnswerAuth(String sysName, String guest ,String authUser, String authPass, String authPrvKey, String authPrvKeyPass, String authRootPass, String command, BTSWorkunit workunit) {
        super(BTSSRFRequestGOSGetAnswerAuth.class.getName(), workunit);
		putParameter(PARM_SYS_NAME, sysName);
        putParameter(PARM_GUEST_NAME, guest);
        putParameter(PARM_AUTH_USER_NAME,authUser);
        putParameter(PARM_AUTH_USER_PASS,authPass);
        putParameter(PARM_AUTH_USER_PRVKEY,authPrvKey);
        putParameter(PARM_AUTH_PRVKEY_PASS,authPrvKeyPass);
        putParameter(PARM_AUTH_ROOT_PASS,authRootPass);
        putParameter(PARM_COMMAND,command);
    }

    @Override
    public void setObjectIDtoTypeMap() {
        // Nothing to do in this method.
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		encode(currXML, PARM_SYS_NAME);
        encode(currXML,PARM_GUEST_NAME);
        encode(currXML, PARM_AUTH_USER_NAME);
        encode(currXML, PARM_AUTH_USER_PASS);
        encode(currXML, PARM_AUTH_USER_PRVKEY);
        encode(currXML, PARM_AUTH_PRVKEY_PASS);
        encode(currXML, PARM_AUTH_ROOT_PASS);
        // The command is encoded last, after all the credentials.
        encode(currXML, PARM_COMMAND);

		return currXML;
	}

    @Override
    public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		// Each child is restored under the name it was written with, so a parameter that was
		// encoded but not declared here still comes back.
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
		return "Get Answer Auth";
	}
}
