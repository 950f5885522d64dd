/*
 * Builds a request for the status of a named service on a server reached by IP address with a user
 * name, password and key passphrase. An instance starts empty from a workunit, is rebuilt from a
 * map, or is filled from all five values. encodeRequest writes the base request and then the five
 * parameters, and decodeRequest restores each RequestParameters child by name into the parameter
 * store.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright(value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class BTSSRFRequestCheckServiceStatus extends BTSSRFRequest {

	public static final String PARM_SERVER_IP="serverIP" ;
	public static final String PARM_AUTH_USER_NAME="authUser" ;
	public static final String PARM_AUTH_USER_PASS="authPass" ;
	public static final String PARM_AUTH_PRVKEY_PASS="authPrvKeyPass" ;
    /**
     * The service to query is stored under the key "service". It shares the server and credential
     * key strings with the file system request classes in this package.
     */
    public static final String PARM_SERVICE_NAME="service";

    public BTSSRFRequestCheckServiceStatus (BTSWorkunit workunit) {
        super(BTSSRFRequestCheckServiceStatus.class.getName(), workunit);
    }
	
	public BTSSRFRequestCheckServiceStatus(HashMap<String, Object> map, BTSWorkunit workunit,
			String className) {
		super(map, workunit, className);
	}

    /**
     * authKeyPass is stored under PARM_AUTH_PRVKEY_PASS and serviceName under PARM_SERVICE_NAME.
     * None of the values is checked before it is stored.
     */
    public BTSSRFRequestCheckServiceStatus(String serverIP, String authUser, String authPass, String authKeyPass, String serviceName, BTSWorkunit workunit) {
        super(BTSSRFRequestCheckServiceStatus.class.getName(), workunit);
        putParameter(PARM_SERVER_IP, serverIP);
        putParameter(PARM_AUTH_USER_NAME,authUser);
        putParameter(PARM_AUTH_USER_PASS,authPass);
        putParameter(PARM_AUTH_PRVKEY_PASS,authKeyPass);
        putParameter(PARM_SERVICE_NAME,serviceName);
    }

    @Override
    public void setObjectIDtoTypeMap() {
        // Nothing to do in this method.
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
        // The parameters follow the base fields and use the key constants above as their names in
        // the XML.
        encode(currXML,PARM_SERVER_IP);
        encode(currXML, PARM_AUTH_USER_NAME);
        encode(currXML, PARM_AUTH_USER_PASS);
        encode(currXML, PARM_AUTH_PRVKEY_PASS);
        encode(currXML, PARM_SERVICE_NAME);
		return currXML;
	}

    @Override
    public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		// Each name and value pair found is put back, overwriting any value already stored under
		// the same name.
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
		return "Query Linux Service Status";
	}
}
