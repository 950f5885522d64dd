/*
 * Carries the parameters of a volume group query for one device on a Linux guest: the system name,
 * the guest name, the login credentials and the device name. The full constructor stores the eight
 * values under their PARM keys. encodeRequest writes the superclass part and then those keys, in a
 * fixed order. decodeRequest fills the parameter store back from the RequestParameters children of
 * the received XML.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
/**
 * Class BTSSRFRequestGetVGsByColon carries the system, guest, credential and device parameters
 * of a volume group query.
*/

public class BTSSRFRequestGetVGsByColon extends BTSSRFRequest {
    
    /**
     * The key strings are shared by putParameter and encode, so a renamed value changes the
     * parameter name on the receiving side as well.
     */
    public static final String PARM_GUEST_NAME = "guestName";
    public static final String PARM_AUTH_USER_NAME = "authUser";
    public static final String PARM_AUTH_USER_PASS = "authPass";
    public static final String PARM_AUTH_USER_PRVKEY = "authPrvKey";
    public static final String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
    public static final String PARM_AUTH_ROOT_PASS = "authRootPass";
    public static final String PARM_SYS_NAME = "sysName";
    public static final String PARM_DEVICE_NAME = "deviceName";

    /**
     * Passes this class's fully qualified name and the work unit up and sets no parameters; they
     * must be added before encoding.
     */
    public BTSSRFRequestGetVGsByColon(BTSWorkunit currWU) {
        super(BTSSRFRequestGetVGsByColon.class.getName(),currWU);
    }

    /**
     * Builds the request from a received request map and header name; nothing is decoded until
     * decodeRequest is called.
     */
    public BTSSRFRequestGetVGsByColon(HashMap<String, Object> reqXML,BTSWorkunit currWU,String  hdrName) {
        super(reqXML,currWU,hdrName);
    }

    public BTSSRFRequestGetVGsByColon(String serverName, String guestName,String authUserName, 
    		String authUserPass, String authUserPrvKey,
    		String authUserPrvKeyPass, String 	authUserRootPass, String deviceName, BTSWorkunit currWU) {
        super(BTSSRFRequestGetVGsByColon.class.getName(),currWU);
        // Each argument is stored as given under its key, nulls included; deviceName is the one
        // parameter that sets this request apart from the sibling Linux queries.
        this.putParameter(PARM_SYS_NAME,serverName);
        this.putParameter(PARM_GUEST_NAME,guestName);
        this.putParameter(PARM_AUTH_USER_NAME,authUserName);
        this.putParameter(PARM_AUTH_USER_PASS,authUserPass);
        this.putParameter(PARM_AUTH_USER_PRVKEY,authUserPrvKey);
        this.putParameter(PARM_AUTH_PRVKEY_PASS,authUserPrvKeyPass);
        this.putParameter(PARM_AUTH_ROOT_PASS,authUserRootPass);
        this.putParameter(PARM_DEVICE_NAME,deviceName);
    }
    public String getSimpleName() {return "Query Linux Service Name";}

    /**
    * This method builds up request XML with the system, guest, credential and device parameters.
    */

    public WAVExml encodeRequest(WAVExml iXML) {
        // The superclass part comes first, then the eight keys through the inherited encode
        // helper.
        super.encodeRequest(iXML);
        encode(iXML, PARM_SYS_NAME);
        encode(iXML, PARM_GUEST_NAME);
        encode(iXML, PARM_AUTH_USER_NAME);
        encode(iXML, PARM_AUTH_USER_PASS);
        encode(iXML, PARM_AUTH_USER_PRVKEY);
        encode(iXML, PARM_AUTH_PRVKEY_PASS);
        encode(iXML, PARM_AUTH_ROOT_PASS);
        encode(iXML, PARM_DEVICE_NAME);
        return iXML;
    }

    /**
    * This method receives Request XML and decodes it to initialize object specific variables
    */

    public WAVExml decodeRequest() {
        WAVExml decodeXML = super.decodeRequest();
        // When the superclass yields null, the loop is skipped and null is returned.
        if(decodeXML != null) {
            String sParmName = "";
            String sParmValue = "";
            decodeXML.setChildrenList("RequestParameters");
            // Stops when setNextChildinList returns null. Names outside the eight keys are stored
            // too, and every value arrives as a String.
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
