/*
 * Carries a request to check a guest's active DASD links on one system, holding two parameters:
 * the system name and the guest name. The full constructor stores both values. encodeRequest
 * writes the superclass part and then both keys. decodeRequest restores every RequestParameters
 * child of the received XML into the parameter store.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
/**
 * Class BTSSRFRequestQueryCheckActiveDASDLinksForUser is used for checking the active DASD links of a guest.
*/

public class BTSSRFRequestQueryCheckActiveDASDLinksForUser extends BTSSRFRequest {

    /**
     * This key is "systemName", unlike the "sysName" used by the sibling requests, so code reading
     * this request must use this constant.
     */
    public static final String PARM_SYS_NAME = "systemName";
    public static final String PARM_GUEST_NAME = "guestName";

    /**
     * Creates an empty request tied to the work unit, named by this class's fully qualified name.
     */
    public BTSSRFRequestQueryCheckActiveDASDLinksForUser(BTSWorkunit currWU) {
        super(BTSSRFRequestQueryCheckActiveDASDLinksForUser.class.getName(),currWU);
    }

    /**
     * Builds the request from a received map and header name; decodeRequest supplies the
     * parameters later.
     */
    public BTSSRFRequestQueryCheckActiveDASDLinksForUser(HashMap<String, Object> reqXML,BTSWorkunit currWU,String  hdrName) {
        super(reqXML,currWU,hdrName);
    }

    public BTSSRFRequestQueryCheckActiveDASDLinksForUser(String serverName, String guestName, BTSWorkunit currWU) {
        super(BTSSRFRequestQueryCheckActiveDASDLinksForUser.class.getName(),currWU);
        // Both values are stored as given, nulls included.
        this.putParameter(PARM_SYS_NAME,serverName);
        this.putParameter(PARM_GUEST_NAME,guestName);
    }

    public String getSimpleName() {return "Query z/VM System Configuration for DASD Group";}

    /**
    * This method builds up request XML with the system and guest names.
    */

    public WAVExml encodeRequest(WAVExml iXML) {
        // The superclass part is written first, then the two keys in a fixed order.
        super.encodeRequest(iXML);
        encode(iXML, PARM_SYS_NAME);
        encode(iXML, PARM_GUEST_NAME);
        return iXML;
    }

    /**
    * This method receives Request XML and decodes it to initialize object specific variables
    */

    public WAVExml decodeRequest () {
        WAVExml decodeXML = super.decodeRequest();
        // A null from the superclass leaves the parameters untouched and is returned to the
        // caller.
        if(decodeXML != null) {
            String sParmName = "";
            String sParmValue = "";
            decodeXML.setChildrenList("RequestParameters");
            // Each child adds one name and value pair; repeated names are passed to putParameter
            // again, in document order.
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
