/*
 * Carries the parameters of a request about one Linux service on a guest: the system name, the
 * guest name, the login credentials and the service name. The full constructor stores each value
 * under its PARM key. encodeRequest writes the superclass part and then those eight keys into the
 * request XML. On the receiving side, decodeRequest reads every RequestParameters child back into
 * the parameter store by name.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
/**
 * Class BTSSRFRequestGetServiceBootStatus is used for querying the boot status of a Linux service.
*/

public class BTSSRFRequestGetServiceBootStatus extends BTSSRFRequest {
    
    /**
     * These strings are the keys used both to store a value and to write it out, so changing one
     * changes the name that the receiving side sees.
     */
    public static final String PARM_GUEST_NAME = "guestName";
    public static final String PARM_AUTH_USER_NAME = "authUser";
    public static final String PARM_AUTH_USER_PASS = "authPass";
    public static final String PARM_AUTH_USER_PRVKEY = "authPrvKey";
    public static final String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
    public static final String PARM_AUTH_ROOT_PASS = "authRootPass";
    public static final String PARM_SYS_NAME = "sysName";
    public static final String PARM_SERVICE_NAME = "serviceName";

    /**
     * Passes this class's fully qualified name and the work unit to the superclass and sets no
     * parameters.
     */
    public BTSSRFRequestGetServiceBootStatus(BTSWorkunit currWU) {
        super(BTSSRFRequestGetServiceBootStatus.class.getName(),currWU);
    }

    /**
     * Builds the request from a received request map and header name; its parameters stay unset
     * until decodeRequest runs.
     */
    public BTSSRFRequestGetServiceBootStatus(HashMap<String, Object> reqXML,BTSWorkunit currWU,String  hdrName) {
        super(reqXML,currWU,hdrName);
    }

    public BTSSRFRequestGetServiceBootStatus(String serverName, String guestName,String authUserName, 
    		String authUserPass, String authUserPrvKey,
    		String authUserPrvKeyPass, String 	authUserRootPass, String serviceName, BTSWorkunit currWU) {
        super(BTSSRFRequestGetServiceBootStatus.class.getName(),currWU);
        // Each argument, null included, goes to putParameter as given under its own key.
        this.putParameter(PARM_SYS_NAME,serverName);
        this.putParameter(PARM_GUEST_NAME,guestName);
        this.putParameter(PARM_AUTH_USER_NAME,authUserName);
        this.putParameter(PARM_AUTH_USER_PASS,authUserPass);
        this.putParameter(PARM_AUTH_USER_PRVKEY,authUserPrvKey);
        this.putParameter(PARM_AUTH_PRVKEY_PASS,authUserPrvKeyPass);
        this.putParameter(PARM_AUTH_ROOT_PASS,authUserRootPass);
        this.putParameter(PARM_SERVICE_NAME,serviceName);
    }
    
    public String getSimpleName() {return "Query Linux Service Name";}

    /**
    * This method builds up request XML for querying the boot status of a Linux service.
    */

    public WAVExml encodeRequest(WAVExml iXML) {
        // The superclass writes its part first; then each of the eight keys is written by the
        // inherited encode helper in the order below.
        super.encodeRequest(iXML);
        encode(iXML, PARM_SYS_NAME);
        encode(iXML, PARM_GUEST_NAME);
        encode(iXML, PARM_AUTH_USER_NAME);
        encode(iXML, PARM_AUTH_USER_PASS);
        encode(iXML, PARM_AUTH_USER_PRVKEY);
        encode(iXML, PARM_AUTH_PRVKEY_PASS);
        encode(iXML, PARM_AUTH_ROOT_PASS);
        encode(iXML, PARM_SERVICE_NAME);
        return iXML;
    }

    /**
    * This method receives Request XML and decodes it to initialize object specific variables
    */

    public WAVExml decodeRequest() {
        WAVExml decodeXML = super.decodeRequest();
        // When the superclass returns null, the loop is skipped and null is returned, so callers
        // must check for it.
        if(decodeXML != null) {
            String sParmName = "";
            String sParmValue = "";
            decodeXML.setChildrenList("RequestParameters");
            // Each RequestParameters child gives one name and value pair. Any name is accepted,
            // not only the eight keys, and each value is stored as the String that getAttr
            // returned.
            while (decodeXML.setNextChildinList() != null) {
                sParmName = decodeXML.getAttr("ParameterName");
                sParmValue = decodeXML.getAttr("ParameterValue");
                this.putParameter(sParmName, sParmValue);
            }
        }
        return decodeXML;
    }

    public void setObjectIDtoTypeMap() {
    }
}
