/*
 * Builds a request for the status of a named service on a remote server, carrying the address,
 * user name, password, private key, key passphrase and service name as six parameters. The
 * constructor stores them, encodeRequest writes the base data followed by all six, and
 * decodeRequest lets the base class parse before copying every RequestParameters child into the
 * map by name.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public class BTSSRFRequestCheckServiceStatus extends BTSSRFRequest{
	/**
	 * The five connection keys match those of the directory requests; only the last key,
	 * "service", differs from their "fsName".
	 */
	public static final String PARM_SERVER_IP="serverIP";
	public static final String PARM_AUTH_USER_NAME="authUser";
	public static final String PARM_AUTH_USER_PASS="authPass";
	public static final String PARM_AUTH_PRVKEY="authPrvKey";
	public static final String PARM_AUTH_PRVKEY_PASS="authPrvKeyPass";
	public static final String PARM_SERVICE_NAME="service";
	
	public BTSSRFRequestCheckServiceStatus(BTSWorkunit workunit) {
		super(BTSSRFRequestCheckServiceStatus.class.getName(), workunit);
		
	}

	public BTSSRFRequestCheckServiceStatus(HashMap<String, Object> properties, BTSWorkunit workunit, String requestType) {
		super(properties, workunit, requestType);
	}
	
	/**
	 * Values are stored exactly as passed, null included; nothing here checks which authentication
	 * form was supplied.
	 */
	public BTSSRFRequestCheckServiceStatus(String serverIP,String authUserName,String authUserPass,String authPrvKey,String authPrvKeyPass,String service,BTSWorkunit workunit) {
		super(BTSSRFRequestCheckServiceStatus.class.getName(), workunit);
		putParameter(PARM_SERVER_IP,serverIP);
		putParameter(PARM_AUTH_USER_NAME,authUserName);
		putParameter(PARM_AUTH_USER_PASS,authUserPass);
		putParameter(PARM_AUTH_PRVKEY,authPrvKey);
		putParameter(PARM_AUTH_PRVKEY_PASS,authPrvKeyPass);
		putParameter(PARM_SERVICE_NAME,service);
	}
	
	@Override 
	public void setObjectIDtoTypeMap() {
		
	}
	
	@Override 
	public String getSimpleName() {
		return "Query Linux Service Status";
	}
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// Base data is written before the parameters, and the same currXML is returned after the
		// service name is appended last.
		super.encodeRequest(currXML);

		encode(currXML, PARM_SERVER_IP);
		encode(currXML, PARM_AUTH_USER_NAME);
		encode(currXML, PARM_AUTH_USER_PASS);
		encode(currXML, PARM_AUTH_PRVKEY);
		encode(currXML, PARM_AUTH_PRVKEY_PASS);
		encode(currXML, PARM_SERVICE_NAME);
		
		return currXML;
	}



	@Override
	public WAVExml decodeRequest() {
		// A null result from the base decode leaves the parameter map untouched and is returned as
		// is.
		WAVExml currXML = super.decodeRequest();
		if (currXML!=null) {
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				// Each child's ParameterName and ParameterValue attributes become one map entry,
				// so a document may add names beyond the six keys.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}
}
