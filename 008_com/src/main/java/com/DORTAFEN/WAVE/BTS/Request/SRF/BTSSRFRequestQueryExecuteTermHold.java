package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

/**
 * This class implements a Request to Query execute WAVE for a cmd in z/VM System
 */


@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved."
+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryExecuteTermHold extends BTSSRFRequest {

    public static final String PARM_TVP_NAME = "systemName";
    public static final String PARM_GUEST_NAME = "guestName";
    /**
     * holdMode joins the shared system and guest keys. It is written as a ParameterName attribute,
     * so a rename must be matched wherever these requests are decoded.
     */
    public static final String PARM_HOLD_MODE = "holdMode";


    /**
     * Constructor used by the client to create this request
     * so that it can be passed into BTSWorkunit.addRequest(BTSRequest)
     *
     */
    public BTSSRFRequestQueryExecuteTermHold(BTSWorkunit workunit) {
       // The type name is the fully qualified class name. No parameters are set by this
       // constructor.
       super(BTSSRFRequestQueryExecuteTermHold.class.getName(), workunit);
    }

    /**
     * Constructor used by the XML parsing framework to decode an XML WAVExml tree into Java
     * BTSRequest Classes
     *
     * @param anOptionsMap - Options used to indicate XML formatting information
     * @param workunit - BTSWorkunit to associate the Request with.
     */
    public BTSSRFRequestQueryExecuteTermHold(HashMap<String,Object> anOptionsMap, BTSWorkunit workunit, String workunitClassName) {
        super(anOptionsMap, workunit, workunitClassName);
    }

    /**
     * Constructor used by the client to create this request
     * so that it can be passed into BTSWorkunit.addRequest(BTSRequest)
     *
     * @param sysName - name of the z/VM system
     * @param guestName - name of the guest
     * @param holMode - hold mode to set
     */
    
    public BTSSRFRequestQueryExecuteTermHold(String sysName, String guestName,String holMode, BTSWorkunit workunit) {
        super(BTSSRFRequestQueryExecuteTermHold.class.getName(), workunit);
        putParameter(PARM_TVP_NAME, sysName);
        putParameter(PARM_GUEST_NAME, guestName);
        // The hold mode string is stored unchecked. Its allowed values are not enforced in this
        // class.
        putParameter(PARM_HOLD_MODE, holMode);
    }


    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        // Superclass fields are encoded before system, guest and hold mode. The result is the same
        // node passed in.
        super.encodeRequest(currXML);
        encode(currXML, PARM_TVP_NAME);
        encode(currXML, PARM_GUEST_NAME);
        encode(currXML, PARM_HOLD_MODE);
        return currXML;
    }

    @Override
    public WAVExml decodeRequest() {
        // Null from super yields null with nothing stored. Names in the XML are copied as they
        // appear, so a missing holdMode stays absent rather than defaulting.
        WAVExml currXML = super.decodeRequest();
        if (currXML != null) {
            currXML.setChildrenList("RequestParameters");
            while ((currXML.setNextChildinList()) != null) {
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }

    @Override
    public void setObjectIDtoTypeMap() {
    }

    @Override
    public String getSimpleName() {
        // This label is shared with the other Execute requests.
        return "Query execute WAVE FOR a cmd in z/VM System";
    }

}
