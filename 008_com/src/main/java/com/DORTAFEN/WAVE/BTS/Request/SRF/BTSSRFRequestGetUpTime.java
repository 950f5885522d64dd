/*
 * Carries the parameters for querying how long a Linux guest has been up: the system name, the
 * guest name and the login credentials. The full constructor stores the seven values under their
 * PARM keys, and encodeRequest writes the same seven keys after the superclass header.
 * decodeRequest walks the RequestParameters children of the received XML and puts each name and
 * value pair back into the parameter store.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
/**
 * Class BTSSRFRequestGetUpTime is used for querying the up time of a Linux guest.
*/

public class BTSSRFRequestGetUpTime extends BTSSRFRequest {
    
    /**
     * These keys tie the constructor, encodeRequest and any reader of the parameters together, so
     * each string must match on both ends.
     */
    public static final String PARM_GUEST_NAME = "guestName";
    public static final String PARM_AUTH_USER_NAME = "authUser";
    public static final String PARM_AUTH_USER_PASS = "authPass";
    public static final String PARM_AUTH_USER_PRVKEY = "authPrvKey";
    public static final String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
    public static final String PARM_AUTH_ROOT_PASS = "authRootPass";
    public static final String PARM_SYS_NAME = "sysName";

    /**
     * Creates an empty request tied to the work unit, named by this class's fully qualified name.
     */
    public BTSSRFRequestGetUpTime(BTSWorkunit currWU) {
        super(BTSSRFRequestGetUpTime.class.getName(),currWU);
    }

    /**
     * Builds the request from a received map and header name; parameters are filled in later by
     * decodeRequest.
     */
    public BTSSRFRequestGetUpTime(HashMap<String, Object> reqXML,BTSWorkunit currWU,String  hdrName) {
        super(reqXML,currWU,hdrName);
    }

    public BTSSRFRequestGetUpTime(String serverName, String guestName,String authUserName, 
    		String authUserPass, String authUserPrvKey,
    		String authUserPrvKeyPass, String 	authUserRootPass, BTSWorkunit currWU) {
        super(BTSSRFRequestGetUpTime.class.getName(),currWU);
        // The seven arguments are stored unchanged, nulls included, one putParameter call per key.
        this.putParameter(PARM_SYS_NAME,serverName);
        this.putParameter(PARM_GUEST_NAME,guestName);
        this.putParameter(PARM_AUTH_USER_NAME,authUserName);
        this.putParameter(PARM_AUTH_USER_PASS,authUserPass);
        this.putParameter(PARM_AUTH_USER_PRVKEY,authUserPrvKey);
        this.putParameter(PARM_AUTH_PRVKEY_PASS,authUserPrvKeyPass);
        this.putParameter(PARM_AUTH_ROOT_PASS,authUserRootPass);
    }
    public String getSimpleName() {return "Query Linux Service Name";}

    /**
    * This method builds up request XML with the system, guest and credential parameters.
    */

    public WAVExml encodeRequest(WAVExml iXML) {
        // The header is written by the superclass before the parameters, and every key named here
        // is written whether or not a value was stored for it.
        super.encodeRequest(iXML);
        encode(iXML, PARM_SYS_NAME);
        encode(iXML, PARM_GUEST_NAME);
        encode(iXML, PARM_AUTH_USER_NAME);
        encode(iXML, PARM_AUTH_USER_PASS);
        encode(iXML, PARM_AUTH_USER_PRVKEY);
        encode(iXML, PARM_AUTH_PRVKEY_PASS);
        encode(iXML, PARM_AUTH_ROOT_PASS);
        return iXML;
    }

    /**
    * This method receives Request XML and decodes it to initialize object specific variables
    */

    public WAVExml decodeRequest() {
        WAVExml decodeXML = super.decodeRequest();
        // A null from the superclass means nothing is decoded, and that null is passed back to the
        // caller.
        if(decodeXML != null) {
            String sParmName = "";
            String sParmValue = "";
            decodeXML.setChildrenList("RequestParameters");
            // The loop ends when setNextChildinList returns null. A name seen twice is passed to
            // putParameter twice, in document order.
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
