package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

/**
 * This class implements a Request to Query get Full details z/VM System configuration
 */


@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved."
+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryGetFullDetailsVM extends BTSSRFRequest {

    /**
     * The first three strings are parameter keys, used both in the map and as XML ParameterName
     * values.
     */
    public static final String PARM_TVP_NAME = "systemName";
    public static final String PARM_GUEST_NAME = "guestName";
    public static final String PARM_PROFILE_NAME = "profileName";
    /**
     * These three are values, not keys. encodeRequest does not write them; they are public for use
     * by other code.
     */
    public static final String DIRECTORY_ENTRY = "directory";
    public static final String PROFILE_ENTRY = "profile";
    public static final String COMBINE_ENTRY = "combine";


    /**
     * Constructor used by the client to create this request
     * so that it can be passed into BTSWorkunit.addRequest(BTSRequest)
     *
     */
    public BTSSRFRequestQueryGetFullDetailsVM(BTSWorkunit workunit) {
       // Only the fully qualified class name is set; the parameters come later via putParameter.
       super(BTSSRFRequestQueryGetFullDetailsVM.class.getName(), workunit);
    }

    /**
     * Constructor used by the XML parsing framework to decode an XML WAVExml tree into Java
     * BTSRequest Classes
     *
     * @param anOptionsMap - Options used to indicate XML formatting information
     * @param workunit - BTSWorkunit to associate the Request with.
     */
    public BTSSRFRequestQueryGetFullDetailsVM(HashMap<String,Object> anOptionsMap, BTSWorkunit workunit, String workunitClassName) {
        super(anOptionsMap, workunit, workunitClassName);
    }

    /**
     * Constructor used by the client to create this request
     * so that it can be passed into BTSWorkunit.addRequest(BTSRequest)
     *
     */
    
    public BTSSRFRequestQueryGetFullDetailsVM(String sysName, String guestName, String profileName,BTSWorkunit workunit) {
        // profileName is stored under its own key next to the system and guest names. No value is
        // checked for null or empty.
        super(BTSSRFRequestQueryGetFullDetailsVM.class.getName(), workunit);
        putParameter(PARM_TVP_NAME, sysName);
        putParameter(PARM_GUEST_NAME, guestName);
        putParameter(PARM_PROFILE_NAME, profileName);
    }


    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        // Base fields are written first, then system, guest and profile names. Decoding is by
        // name, so this order affects only XML layout.
        super.encodeRequest(currXML);
        encode(currXML, PARM_TVP_NAME);
        encode(currXML, PARM_GUEST_NAME);
        encode(currXML, PARM_PROFILE_NAME);
        return currXML;
    }

    @Override
    public WAVExml decodeRequest() {
        // A null tree from super is returned as is. Otherwise every RequestParameters child is
        // copied, so any parameter absent from the XML stays unset.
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
        return "Query get Full Details VM  z/VM System Configuration";
    }


}
