/*
 * Holds the same six parameters as the directory-exist request, namely server address, user,
 * password, private key, key passphrase and file system name, and encodes and decodes them in the
 * same way. The constructor fills the map, encodeRequest appends the parameters after the base
 * data, and decodeRequest copies each RequestParameters child back by name after the base class
 * parses.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

public class BTSSRFRequestCheckIfDirectoryIsWriteable extends BTSSRFRequest{
	/**
	 * Key strings identical to those in BTSSRFRequestCheckIfDirectoryExist, so both requests lay
	 * out their parameters with the same names.
	 */
	public static final String PARM_SERVER_IP="serverIP";
	public static final String PARM_AUTH_USER_NAME="authUser";
	public static final String PARM_AUTH_USER_PASS="authPass";
	public static final String PARM_AUTH_PRVKEY="authPrvKey";
	public static final String PARM_AUTH_PRVKEY_PASS="authPrvKeyPass";
	public static final String PARM_FS_NAME="fsName";
	
	public BTSSRFRequestCheckIfDirectoryIsWriteable(BTSWorkunit workunit) {
		super(BTSSRFRequestCheckIfDirectoryIsWriteable.class.getName(), workunit);
		
	}

	public BTSSRFRequestCheckIfDirectoryIsWriteable(HashMap<String, Object> properties, BTSWorkunit workunit, String requestType) {
		super(properties, workunit, requestType);
	}
	
	/**
	 * All six values are stored as given; null arguments are passed on to putParameter unchanged.
	 */
	public BTSSRFRequestCheckIfDirectoryIsWriteable(String serverIP,String authUserName,String authUserPass,String authPrvKey,String authPrvKeyPass,String fsname,BTSWorkunit workunit) {
		super(BTSSRFRequestCheckIfDirectoryIsWriteable.class.getName(), workunit);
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
		// Returns the same display text as BTSSRFRequestCheckIfDirectoryExist.
		return "Query Linux FS exist";
	}
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// The base data is written first; the six parameters follow in the order the constructor
		// sets them.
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
		// A null base decode skips the parameter loop and is returned to the caller.
		WAVExml currXML = super.decodeRequest();
		if (currXML!=null) {
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				// One map entry is added per child, keyed by its ParameterName attribute.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}
}
