/*
 * Carries a request to check whether a device is in use for a guest on one system, holding three
 * parameters: the system name, the guest name and the device name. The full constructor stores the
 * three values. encodeRequest writes the superclass part and then the three keys. decodeRequest
 * puts each RequestParameters name and value pair of the received XML back into the parameter
 * store.
 */
package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Corp.")
/**
 * Class BTSSRFRequestQueryCheckDeviceInUseForGuest is used for checking whether a device is in use for a guest.
*/

public class BTSSRFRequestQueryCheckDeviceInUseForGuest extends BTSSRFRequest {
    
    /**
     * These key strings are the parameter names on both the sending and receiving sides.
     */
    public static final String PARM_SYS_NAME = "sysName";
    public static final String PARM_GUEST_NAME = "guestName";
    public static final String PARM_DEVICE_NAME = "deviceName";

    /**
     * Passes the class name and the work unit to the superclass; no parameters are set, so they
     * must be added before encoding.
     */
    public BTSSRFRequestQueryCheckDeviceInUseForGuest(BTSWorkunit currWU) {
        super(BTSSRFRequestQueryCheckDeviceInUseForGuest.class.getName(),currWU);
    }

    /**
     * Builds the request from a received request map and header name; parameters appear only after
     * decodeRequest.
     */
    public BTSSRFRequestQueryCheckDeviceInUseForGuest(HashMap<String, Object> reqXML,BTSWorkunit currWU,String  hdrName) {
        super(reqXML,currWU,hdrName);
    }

    public BTSSRFRequestQueryCheckDeviceInUseForGuest(String serverName, String guestName, String deviceName, BTSWorkunit currWU) {
        super(BTSSRFRequestQueryCheckDeviceInUseForGuest.class.getName(),currWU);
        // Each argument is stored unchanged under its key, nulls included.
        this.putParameter(PARM_SYS_NAME,serverName);
        this.putParameter(PARM_GUEST_NAME,guestName);
        this.putParameter(PARM_DEVICE_NAME,deviceName);
    }

    public String getSimpleName() {return "Query Check Device In Use For Guest in z/VM System";}

    /**
    * This method builds up request XML with the system, guest and device names.
    */

    public WAVExml encodeRequest(WAVExml iXML) {
        // The superclass writes its part before the system, guest and device keys, which follow in
        // that order.
        super.encodeRequest(iXML);
        encode(iXML, PARM_SYS_NAME);
        encode(iXML, PARM_GUEST_NAME);
        encode(iXML, PARM_DEVICE_NAME);
        return iXML;
    }

    /**
    * This method receives Request XML and decodes it to initialize object specific variables
    */

    public WAVExml decodeRequest() {
        WAVExml decodeXML = super.decodeRequest();
        // When the superclass returns null, decoding stops there and null is returned.
        if(decodeXML != null) {
            String sParmName = "";
            String sParmValue = "";
            decodeXML.setChildrenList("RequestParameters");
            // The loop runs until setNextChildinList returns null. Any name is accepted, and each
            // value is kept as the String from getAttr.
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
