/*
 * Builds a request to check whether a named file system path exists on a server reached by IP
 * address with user credentials. An instance starts empty from a workunit, is rebuilt from a map,
 * or is filled from the server IP, user, password, key passphrase and path. encodeRequest writes
 * the base request and then those five parameters, and decodeRequest restores every
 * RequestParameters child by name.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright(value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class BTSSRFRequestCheckIfDirectoryExist extends BTSSRFRequest {

	public static final String PARM_SERVER_IP="serverIP" ;
	public static final String PARM_AUTH_USER_NAME="authUser" ;
	public static final String PARM_AUTH_USER_PASS="authPass" ;
	public static final String PARM_AUTH_PRVKEY_PASS="authPrvKeyPass" ;
    /**
     * The path to check is held under fsName. No private-key parameter is declared here, only the
     * key passphrase.
     */
    public static final String PARM_FS_NAME="fsName";

    public BTSSRFRequestCheckIfDirectoryExist (BTSWorkunit workunit) {
        super(BTSSRFRequestCheckIfDirectoryExist.class.getName(), workunit);
    }
	
	public BTSSRFRequestCheckIfDirectoryExist(HashMap<String, Object> map, BTSWorkunit workunit,
			String className) {
		super(map, workunit, className);
	}

    /**
     * The parameter authKeyPass is stored under PARM_AUTH_PRVKEY_PASS, so the constructor argument
     * name and the key name differ. All five values are stored unchecked.
     */
    public BTSSRFRequestCheckIfDirectoryExist (String serverIP, String authUser, String authPass, String authKeyPass, String fsName, BTSWorkunit workunit) {
        super(BTSSRFRequestCheckIfDirectoryExist.class.getName(), workunit);
        putParameter(PARM_SERVER_IP, serverIP);
        putParameter(PARM_AUTH_USER_NAME,authUser);
        putParameter(PARM_AUTH_USER_PASS,authPass);
        putParameter(PARM_AUTH_PRVKEY_PASS,authKeyPass);
        putParameter(PARM_FS_NAME,fsName);
    }

    @Override
    public void setObjectIDtoTypeMap() {
        // Nothing to do in this method.
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
        // Five parameters follow the base fields, in the same order the constructor stores them.
        encode(currXML,PARM_SERVER_IP);
        encode(currXML, PARM_AUTH_USER_NAME);
        encode(currXML, PARM_AUTH_USER_PASS);
        encode(currXML, PARM_AUTH_PRVKEY_PASS);
        encode(currXML, PARM_FS_NAME);
		return currXML;
	}

    @Override
    public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		// When the base decode yields null, the method returns null without touching the parameter
		// store.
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
		return "Query Linux FS exist";
	}
}
