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
public class BTSSRFRequestQueryExecuteSetRun extends BTSSRFRequest {

    public static final String PARM_TVP_NAME = "systemName";
    public static final String PARM_GUEST_NAME = "guestName";
    /**
     * runMode is a third key beside the system and guest names. It appears in XML as a
     * ParameterName attribute, so both sides must spell it the same.
     */
    public static final String PARM_RUN_MODE = "runMode";


    /**
     * Constructor used by the client to create this request
     * so that it can be passed into BTSWorkunit.addRequest(BTSRequest)
     *
     */
    public BTSSRFRequestQueryExecuteSetRun(BTSWorkunit workunit) {
       // This sets the type name only. All three parameters are still unset until putParameter is
       // called.
       super(BTSSRFRequestQueryExecuteSetRun.class.getName(), workunit);
    }

    /**
     * Constructor used by the XML parsing framework to decode an XML WAVExml tree into Java
     * BTSRequest Classes
     *
     * @param anOptionsMap - Options used to indicate XML formatting information
     * @param workunit - BTSWorkunit to associate the Request with.
     */
    public BTSSRFRequestQueryExecuteSetRun(HashMap<String,Object> anOptionsMap, BTSWorkunit workunit, String workunitClassName) {
        super(anOptionsMap, workunit, workunitClassName);
    }

    /**
     * Constructor used by the client to create this request
     * so that it can be passed into BTSWorkunit.addRequest(BTSRequest)
     *
     * @param sysName - name of the z/VM system
     * @param guestName - name of the guest
     * @param runMode - run mode to set
     */
    
    public BTSSRFRequestQueryExecuteSetRun(String sysName, String guestName,String runMode, BTSWorkunit workunit) {
        super(BTSSRFRequestQueryExecuteSetRun.class.getName(), workunit);
        putParameter(PARM_TVP_NAME, sysName);
        putParameter(PARM_GUEST_NAME, guestName);
        // The mode string is stored as given; this class does not check its allowed values.
        putParameter(PARM_RUN_MODE, runMode);
    }


    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        // Base fields come first, then system, guest and run mode. The order affects only XML
        // layout, since decodeRequest matches by name.
        super.encodeRequest(currXML);
        encode(currXML, PARM_TVP_NAME);
        encode(currXML, PARM_GUEST_NAME);
        encode(currXML, PARM_RUN_MODE);
        return currXML;
    }

    @Override
    public WAVExml decodeRequest() {
        // A null tree from super is passed back with nothing stored. Otherwise every
        // RequestParameters child is copied, so an absent runMode stays unset.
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
        // Shared label with the other Execute requests, so it does not identify this one.
        return "Query execute WAVE FOR a cmd in z/VM System";
    }

}
