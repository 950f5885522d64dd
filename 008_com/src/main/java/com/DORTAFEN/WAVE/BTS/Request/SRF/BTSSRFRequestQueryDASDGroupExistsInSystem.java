package com.DORTAFEN.WAVE.BTS.Request.SRF;

import com.DORTAFEN.WAVE.BTS.Request.BTSSRFRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

/**
 * This class implements a Request to check for DASD Group Name in system
 */


@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved."
+ " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSSRFRequestQueryDASDGroupExistsInSystem extends BTSSRFRequest {

    /**
     * These strings are both the parameter-map keys and the ParameterName attributes written to
     * XML. decodeRequest stores whatever name arrives, so renaming one breaks lookups for requests
     * encoded under the old name.
     */
    public static final String PARM_TVP_NAME = "systemName";
    public static final String PARM_NEW_DASD_GROUP_NAME = "DASDGroupName";

    /**
     * Constructor used by the client to create this request
     * so that it can be passed into BTSWorkunit.addRequest(BTSRequest)
     *
     */
    public BTSSRFRequestQueryDASDGroupExistsInSystem(BTSWorkunit workunit) {
       // getName() gives the fully qualified class name, so moving or renaming this class changes
       // the request type string it is created with.
       super(BTSSRFRequestQueryDASDGroupExistsInSystem.class.getName(), workunit);
    }

    /**
     * Constructor used by the XML parsing framework to decode an XML WAVExml tree into Java
     * BTSRequest Classes
     *
     * @param anOptionsMap - Options used to indicate XML formatting information
     * @param workunit - BTSWorkunit to associate the Request with.
     */
    public BTSSRFRequestQueryDASDGroupExistsInSystem(HashMap<String,Object> anOptionsMap, BTSWorkunit workunit, String workunitClassName) {
        super(anOptionsMap, workunit, workunitClassName);
    }

    /**
     * Constructor used by the client to create this request
     * so that it can be passed into BTSWorkunit.addRequest(BTSRequest)
     *
     * @param sysName - name of the z/VM system to check
     * @param dasdGrouop - DASD Group name to look for
     */
    
    public BTSSRFRequestQueryDASDGroupExistsInSystem(String sysName, String dasdGrouop,
            BTSWorkunit workunit) {
        super(BTSSRFRequestQueryDASDGroupExistsInSystem.class.getName(), workunit);
        // Values are stored as given, with no null or empty check here.
        putParameter(PARM_TVP_NAME, sysName);
        putParameter(PARM_NEW_DASD_GROUP_NAME, dasdGrouop);
    }


    /**
     * The superclass fields are written first, then the two parameters; the same node passed in is
     * returned.
     */
    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        encode(currXML, PARM_TVP_NAME);
        encode(currXML, PARM_NEW_DASD_GROUP_NAME);
        return currXML;
    }

    /**
     * A null tree from super is returned unchanged and no parameters are stored. Otherwise every
     * RequestParameters child is copied by name, including names not declared above.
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
    public String getSimpleName() {
        return "Query z/VM System Configuration for DASD Group";
    }

    @Override
    public void setObjectIDtoTypeMap() {}

}
