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
public class BTSSRFRequestQueryExecuteQTerm extends BTSSRFRequest {

    /**
     * These are map keys and XML ParameterName values, identical to QSet's. Changing one here
     * alone splits the naming between the two requests.
     */
    public static final String PARM_TVP_NAME = "systemName";
    public static final String PARM_GUEST_NAME = "guestName";


    /**
     * Constructor used by the client to create this request
     * so that it can be passed into BTSWorkunit.addRequest(BTSRequest)
     *
     */
    public BTSSRFRequestQueryExecuteQTerm(BTSWorkunit workunit) {
       // The fully qualified class name becomes the type string, so it shifts if the class is
       // moved or renamed.
       super(BTSSRFRequestQueryExecuteQTerm.class.getName(), workunit);
    }

    /**
     * Constructor used by the XML parsing framework to decode an XML WAVExml tree into Java
     * BTSRequest Classes
     *
     * @param anOptionsMap - Options used to indicate XML formatting information
     * @param workunit - BTSWorkunit to associate the Request with.
     */
    public BTSSRFRequestQueryExecuteQTerm(HashMap<String,Object> anOptionsMap, BTSWorkunit workunit, String workunitClassName) {
        super(anOptionsMap, workunit, workunitClassName);
    }

    /**
     * Constructor used by the client to create this request
     * so that it can be passed into BTSWorkunit.addRequest(BTSRequest)
     *
     * @param sysName - name of the z/VM system
     * @param guestName - name of the guest
     */
    
    public BTSSRFRequestQueryExecuteQTerm(String sysName, String guestName,BTSWorkunit workunit) {
        super(BTSSRFRequestQueryExecuteQTerm.class.getName(), workunit);
        putParameter(PARM_TVP_NAME, sysName);
        putParameter(PARM_GUEST_NAME, guestName);
    }


    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        // Super runs first so base fields come before the parameters. Decoding reads by name, so
        // reordering the encode lines changes only XML order.
        super.encodeRequest(currXML);
        encode(currXML, PARM_TVP_NAME);
        encode(currXML, PARM_GUEST_NAME);
        return currXML;
    }

    @Override
    public WAVExml decodeRequest() {
        // No parameters are stored if super returns null. Unknown parameter names in the XML are
        // kept, not rejected.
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
        // The same label is used by QSet, SetRun, TermHold and TermMore.
        return "Query execute WAVE FOR a cmd in z/VM System";
    }

}
