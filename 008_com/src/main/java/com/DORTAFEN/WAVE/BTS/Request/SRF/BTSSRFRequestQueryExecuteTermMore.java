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
public class BTSSRFRequestQueryExecuteTermMore extends BTSSRFRequest {

    public static final String PARM_TVP_NAME = "systemName";
    public static final String PARM_GUEST_NAME = "guestName";
    /**
     * Both MORE state parameters are carried as separate keys alongside the system and guest
     * names. All four act as map keys and as XML ParameterName attributes.
     */
    public static final String PARM_MORE_STATE1 = "moreState1";
    public static final String PARM_MORE_STATE2 = "moreState2";


    /**
     * Constructor used by the client to create this request
     * so that it can be passed into BTSWorkunit.addRequest(BTSRequest)
     *
     */
    public BTSSRFRequestQueryExecuteTermMore(BTSWorkunit workunit) {
       // Only the fully qualified class name is set; the four parameters are added later with
       // putParameter.
       super(BTSSRFRequestQueryExecuteTermMore.class.getName(), workunit);
    }

    /**
     * Constructor used by the XML parsing framework to decode an XML WAVExml tree into Java
     * BTSRequest Classes
     *
     * @param anOptionsMap - Options used to indicate XML formatting information
     * @param workunit - BTSWorkunit to associate the Request with.
     */
    public BTSSRFRequestQueryExecuteTermMore(HashMap<String,Object> anOptionsMap, BTSWorkunit workunit, String workunitClassName) {
        super(anOptionsMap, workunit, workunitClassName);
    }

    /**
     * Constructor used by the client to create this request
     * so that it can be passed into BTSWorkunit.addRequest(BTSRequest)
     *
     * @param sysName - name of the z/VM system
     * @param guestName - name of the guest
     * @param moreState1 - first MORE state value
     * @param moreState2 - second MORE state value
     */
    
    public BTSSRFRequestQueryExecuteTermMore(String sysName, String guestName,String moreState1, String moreState2, BTSWorkunit workunit) {
        super(BTSSRFRequestQueryExecuteTermMore.class.getName(), workunit);
        putParameter(PARM_TVP_NAME, sysName);
        putParameter(PARM_GUEST_NAME, guestName);
        // moreState1 and moreState2 go under different keys, so swapping the arguments swaps the
        // values sent. Neither is checked.
        putParameter(PARM_MORE_STATE1, moreState1);
        putParameter(PARM_MORE_STATE2, moreState2);
    }


    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        // Super first, then the four parameters. decodeRequest matches by name, so this order sets
        // XML layout only.
        super.encodeRequest(currXML);
        encode(currXML, PARM_TVP_NAME);
        encode(currXML, PARM_GUEST_NAME);
        encode(currXML, PARM_MORE_STATE1);
        encode(currXML, PARM_MORE_STATE2);
        return currXML;
    }

    @Override
    public WAVExml decodeRequest() {
        // Nothing is stored when super returns null. Each RequestParameters child is copied under
        // its ParameterName, so a state absent from the XML stays unset.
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
        // The same label is returned by the other Execute requests.
        return "Query execute WAVE FOR a cmd in z/VM System";
    }

}
