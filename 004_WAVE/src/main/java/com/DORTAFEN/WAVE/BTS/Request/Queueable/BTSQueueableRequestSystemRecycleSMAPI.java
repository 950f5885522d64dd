/*
 * Represents a request to recycle a service machine on one system, identified by the name stored
 * under PARM_TVP_NAME. The name is stored at construction, or the superclass rebuilds the request
 * from a stored map. encodeRequest appends only that parameter after the superclass part, and
 * decodeRequest puts back every RequestParameters child as strings. setObjectIDtoTypeMap adds no
 * entries.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * Queueable request implementation for recycling the SMAPI machine on a z/VM
 * system
 * 
 * @see BTSQueueableRequest
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with IBM Corp.")
public class BTSQueueableRequestSystemRecycleSMAPI extends BTSQueueableRequest {

    /**
     * Parameter name for system name
     */
    public static final String PARM_TVP_NAME = "tvpName";

    /**
     * Passes this class's fully qualified name and the workunit to the superclass, then records
     * the system name.
     */
    public BTSQueueableRequestSystemRecycleSMAPI(String sysName, BTSWorkunit workunit) {
        super(BTSQueueableRequestSystemRecycleSMAPI.class.getName(), workunit);

        putParameter(PARM_TVP_NAME, sysName);
    }

    public BTSQueueableRequestSystemRecycleSMAPI(HashMap<String, Object> map, BTSWorkunit workunit,
            String className) {

        super(map, workunit, className);

    }

    @Override
    public String getSimpleName() {
        // The system name sits between the two fixed parts; an absent name appears as the text
        // null.
        return "Recycle z/VM system " + (String) getParameterValue(PARM_TVP_NAME) + " SMAPI";
    }

    @Override
    public String getGenericName() {

        return "Recycle z/VM system SMAPI";
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {

        super.encodeRequest(currXML);
        // Writes just the system name parameter; nothing else stored on the request is encoded.
        encode(currXML, PARM_TVP_NAME);

        return currXML;

    } // encodeRequest
      /////////////////////////////////////////////////////////////

    @Override
    public WAVExml decodeRequest() {

        WAVExml currXML = super.decodeRequest();

        if (currXML != null) {
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                // Restores each child as a name and value of string type.
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }

        return currXML;

    } // decodeRequest
      // /////////////////////////////////////////////////////////////

    @Override
    public void setObjectIDtoTypeMap() {
    }

    @Override
    public List<String> maskDataFields() {
        return null;
    }

}
