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
public class BTSSRFRequestQueryExecuteQSet extends BTSSRFRequest {

    /**
     * These are map keys and XML ParameterName values. QTerm uses the same two names, so the two
     * requests encode the same parameters and differ only in type name.
     */
    public static final String PARM_TVP_NAME = "systemName";
    public static final String PARM_GUEST_NAME = "guestName";


    /**
     * Constructor used by the client to create this request
     * so that it can be passed into BTSWorkunit.addRequest(BTSRequest)
     *
     */
    public BTSSRFRequestQueryExecuteQSet(BTSWorkunit workunit) {
       // The type name is the fully qualified class name. Parameters are added later with
       // putParameter.
       super(BTSSRFRequestQueryExecuteQSet.class.getName(), workunit);
    }

    /**
     * Constructor used by the XML parsing framework to decode an XML WAVExml tree into Java
     * BTSRequest Classes
     *
     * @param anOptionsMap - Options used to indicate XML formatting information
     * @param workunit - BTSWorkunit to associate the Request with.
     */
    public BTSSRFRequestQueryExecuteQSet(HashMap<String,Object> anOptionsMap, BTSWorkunit workunit, String workunitClassName) {
        super(anOptionsMap, workunit, workunitClassName);
    }

    /**
     * Constructor used by the client to create this request
     * so that it can be passed into BTSWorkunit.addRequest(BTSRequest)
     *
     * @param sysName - name of the z/VM system
     * @param guestName - name of the guest
     */
    
    public BTSSRFRequestQueryExecuteQSet(String sysName, String guestName,BTSWorkunit workunit) {
        super(BTSSRFRequestQueryExecuteQSet.class.getName(), workunit);
        putParameter(PARM_TVP_NAME, sysName);
        putParameter(PARM_GUEST_NAME, guestName);
    }


    /**
     * Base request fields are written before the parameters; the node given is filled in place and
     * returned.
     */
    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        encode(currXML, PARM_TVP_NAME);
        encode(currXML, PARM_GUEST_NAME);
        return currXML;
    }

    /**
     * A null from super means nothing to read, and null is returned. Each RequestParameters child
     * is stored under its own ParameterName, whether or not it is declared here.
     */
    @Override
    public WAVExml decodeRequest() {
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

    /**
     * Several Execute requests return this same label, so the class name, not this text,
     * identifies the request.
     */
    @Override
    public String getSimpleName() {
        return "Query execute WAVE FOR a cmd in z/VM System";
    }

}
