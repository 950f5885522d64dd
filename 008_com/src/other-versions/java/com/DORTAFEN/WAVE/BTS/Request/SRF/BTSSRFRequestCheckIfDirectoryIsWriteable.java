/*
 * Builds a request about whether a file system path on a server reached by IP can be written to,
 * using a user name, password and key passphrase. The constructors leave the parameters empty,
 * rebuild them from a map, or store all five values at once. encodeRequest appends the five
 * parameters to the base XML, and decodeRequest reads every RequestParameters child back by name.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

public class BTSSRFRequestCheckIfDirectoryIsWriteable extends BTSSRFRequest {

	public static final String PARM_SERVER_IP="serverIP" ;
	public static final String PARM_AUTH_USER_NAME="authUser" ;
	public static final String PARM_AUTH_USER_PASS="authPass" ;
	public static final String PARM_AUTH_PRVKEY_PASS="authPrvKeyPass" ;
    /**
     * The path under test is kept under the fsName key.
     */
    public static final String PARM_FS_NAME="fsName";

    public BTSSRFRequestCheckIfDirectoryIsWriteable (BTSWorkunit workunit) {
        super(BTSSRFRequestCheckIfDirectoryIsWriteable.class.getName(), workunit);
    }
	
	public BTSSRFRequestCheckIfDirectoryIsWriteable(HashMap<String, Object> map, BTSWorkunit workunit,
			String className) {
		super(map, workunit, className);
	}

    /**
     * authKeyPass is stored under PARM_AUTH_PRVKEY_PASS. Values are not validated, so null or
     * empty strings pass straight through.
     */
    public BTSSRFRequestCheckIfDirectoryIsWriteable(String serverIP, String authUser, String authPass, String authKeyPass, String fsName, BTSWorkunit workunit) {
        super(BTSSRFRequestCheckIfDirectoryIsWriteable.class.getName(), workunit);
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
		// The base request is encoded first, and the parameters are then appended to the same
		// currXML, which is also returned.
		super.encodeRequest(currXML);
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
		// Restoration is by name, so it does not depend on the order of the encode calls above.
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
