/*
 * Packages the connection details for a remote server, namely address, user name, password,
 * private key and key passphrase, together with a file system name, into a request for checking
 * that location. The constructor stores six parameters; encodeRequest writes the base data and
 * then all six, credentials included, in the order shown. decodeRequest lets the base class parse
 * and then restores every RequestParameters child into the map by name.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public class BTSSRFRequestCheckIfDirectoryExist extends BTSSRFRequest{
	/**
	 * Parameter keys used by the constructor and by encode; the same six strings appear in the
	 * writeable-directory and service-status requests.
	 */
	public static final String PARM_SERVER_IP="serverIP";
	public static final String PARM_AUTH_USER_NAME="authUser";
	public static final String PARM_AUTH_USER_PASS="authPass";
	public static final String PARM_AUTH_PRVKEY="authPrvKey";
	public static final String PARM_AUTH_PRVKEY_PASS="authPrvKeyPass";
	public static final String PARM_FS_NAME="fsName";
	
	public BTSSRFRequestCheckIfDirectoryExist(BTSWorkunit workunit) {
		super(BTSSRFRequestCheckIfDirectoryExist.class.getName(), workunit);
		
	}

	public BTSSRFRequestCheckIfDirectoryExist(HashMap<String, Object> properties, BTSWorkunit workunit, String requestType) {
		super(properties, workunit, requestType);
	}
	
	/**
	 * Either a password or a private key with its passphrase can be passed; all six values are
	 * stored as given, null included, with no check that one authentication form is present.
	 */
	public BTSSRFRequestCheckIfDirectoryExist(String serverIP,String authUserName,String authUserPass,String authPrvKey,String authPrvKeyPass,String fsname,BTSWorkunit workunit) {
		super(BTSSRFRequestCheckIfDirectoryExist.class.getName(), workunit);
		putParameter(PARM_SERVER_IP,serverIP);
		putParameter(PARM_AUTH_USER_NAME,authUserName);
		putParameter(PARM_AUTH_USER_PASS,authUserPass);
		putParameter(PARM_AUTH_PRVKEY,authPrvKey);
		putParameter(PARM_AUTH_PRVKEY_PASS,authPrvKeyPass);
		putParameter(PARM_FS_NAME,fsname);
	}
	
	@Override 
	public void setObjectIDtoTypeMap() {
		
	}
	
	@Override 
	public String getSimpleName() {
		return "Query Linux FS exist";
	}
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// Base data goes first, then the address, the three credential values, the key passphrase
		// and the file system name, all from the parameter map.
		super.encodeRequest(currXML);

		encode(currXML, PARM_SERVER_IP);
		encode(currXML, PARM_AUTH_USER_NAME);
		encode(currXML, PARM_AUTH_USER_PASS);
		encode(currXML, PARM_AUTH_PRVKEY);
		encode(currXML, PARM_AUTH_PRVKEY_PASS);
		encode(currXML, PARM_FS_NAME);
		
		return currXML;
	}



	@Override
	public WAVExml decodeRequest() {
		// A null base decode skips restoring and is returned unchanged.
		WAVExml currXML = super.decodeRequest();
		if (currXML!=null) {
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				// Each RequestParameters child adds one entry named by its ParameterName
				// attribute, whether or not that name is one of the six keys.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}
}
