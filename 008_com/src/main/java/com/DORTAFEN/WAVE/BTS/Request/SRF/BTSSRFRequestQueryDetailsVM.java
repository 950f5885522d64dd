package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

/**
 * This class implements a Request to Query z/VM System details VM attributes
 */


@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved."
+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryDetailsVM extends BTSSRFRequest {

    /**
     * These double as map keys and XML ParameterName values. decodeRequest copies names verbatim,
     * so any rename must match on both the encoding and the decoding side.
     */
    public static final String PARM_TVP_NAME = "systemName";
    public static final String PARM_GUEST_NAME = "guestName";


    /**
     * Constructor used by the client to create this request
     * so that it can be passed into BTSWorkunit.addRequest(BTSRequest)
     *
     */
    public BTSSRFRequestQueryDetailsVM(BTSWorkunit workunit) {
       // Only the type name is set here; parameters must be added later with putParameter before
       // encoding.
       super(BTSSRFRequestQueryDetailsVM.class.getName(), workunit);
    }

    /**
     * Constructor used by the XML parsing framework to decode an XML WAVExml tree into Java
     * BTSRequest Classes
     *
     * @param anOptionsMap - Options used to indicate XML formatting information
     * @param workunit - BTSWorkunit to associate the Request with.
     */
    public BTSSRFRequestQueryDetailsVM(HashMap<String,Object> anOptionsMap, BTSWorkunit workunit, String workunitClassName) {
        super(anOptionsMap, workunit, workunitClassName);
    }

    /**
     * Constructor used by the client to create this request
     * so that it can be passed into BTSWorkunit.addRequest(BTSRequest)
     *
     * @param sysName - name of the z/VM system
     * @param guestName - name of the guest to get details for
     */
    
    public BTSSRFRequestQueryDetailsVM(String sysName, String guestName,BTSWorkunit workunit) {
        super(BTSSRFRequestQueryDetailsVM.class.getName(), workunit);
        putParameter(PARM_TVP_NAME, sysName);
        putParameter(PARM_GUEST_NAME, guestName);
    }


    /**
     * Superclass fields go first. The parameter order below sets their order in XML, but
     * decodeRequest reads them by name, not position.
     */
    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        encode(currXML, PARM_TVP_NAME);
        encode(currXML, PARM_GUEST_NAME);
        return currXML;
    }

    /**
     * When super yields no tree, this returns null and stores nothing. The loop ends when
     * setNextChildinList returns null.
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
     * This label text is also returned by the DASD group request, so it cannot be used to tell the
     * two apart.
     */
    @Override
    public String getSimpleName() {
        return "Query z/VM System Configuration for DASD Group";
    }

}
