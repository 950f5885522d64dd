/*
 * Describes a queueable request that carries one system name and turns it into display names and
 * XML. The String constructor records the name under PARM_TVP_NAME, while the map constructor
 * passes a stored parameter map, workunit and class name to the superclass to rebuild a request.
 * encodeRequest lets the superclass write its part first and then appends the parameters, and
 * decodeRequest reverses that after the superclass has read its part, so the two must keep the
 * same child and attribute names.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Queueable request implementation for activate schedule autodetection request
 * Encodes parameter values as strings
 * 
 * @see BTSQueueableRequest
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
        + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
        + "Contract with IBM Corp.")
public class BTSQueueableRequestSystemAutodetectActivateSchedule extends BTSQueueableRequest {

    /**
     * Parameter name for system name
     */
    public static final String PARM_TVP_NAME = "tvpName";

    /**
     * Passes this class's fully qualified name and the workunit to the superclass, then stores the
     * system name as the only parameter set by this constructor.
     */
    public BTSQueueableRequestSystemAutodetectActivateSchedule(String systemName, BTSWorkunit workunit) {
        super(BTSQueueableRequestSystemAutodetectActivateSchedule.class.getName(), workunit);

        putParameter(PARM_TVP_NAME, systemName);
    }

    public BTSQueueableRequestSystemAutodetectActivateSchedule(HashMap<String, Object> map,
            BTSWorkunit workunit, String className) {

        super(map, workunit, className);
    }

    @Override
    public String getSimpleName() {

        // The cast expects a String, which holds for the constructor argument and for values put
        // back by decodeRequest.
        String sysName = (String) getParameterValue(PARM_TVP_NAME);
        // Without this check the concatenation would print the text null; an absent name simply
        // drops the suffix.
        if (sysName != null) {
            return "Activate Scheduling for z/VM System " + sysName;
        }

        return "Activate Scheduling for z/VM System";
    }

    @Override
    public String getGenericName() {

        return "Activate Scheduling for z/VM System";
    }

    @Override
    public void setObjectIDtoTypeMap() {

    } // setObjectIDtoTypeMap
      // /////////////////////////////////////////////////////////////

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {

        super.encodeRequest(currXML);

        // Each parameter entry gets its own RequestParameters child, and setParent after the three
        // attributes brings every following addChild back to the same level.
        Iterator<Map.Entry<String, Object>> entryI = getRequestParameters().entrySet().iterator();
        while (entryI.hasNext()) {
            Map.Entry<String, Object> tmpEntry = entryI.next();
            String parmName = tmpEntry.getKey();
            // Every value is written as its toString text and tagged as String, so an Integer 5
            // would be stored as "5" with ParameterClass java.lang.String.
            String parmValue = tmpEntry.getValue().toString();

            currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", parmName);
            currXML.addAttr("ParameterClass", String.class.getName());
            currXML.addAttr("ParameterValue", parmValue);
            currXML.setParent();
        }

        return currXML;

    } // encodeRequest
      /////////////////////////////////////////////////////////////

    @Override
    public WAVExml decodeRequest() {

        WAVExml currXML = super.decodeRequest();

        if (currXML != null) {
            // Selects all RequestParameters children; the loop ends once setNextChildinList
            // returns null.
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                // Each child becomes one putParameter call with the name and value attributes, so
                // values read back are always the attribute strings.
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }

        return currXML;

    } // decodeRequest
      // /////////////////////////////////////////////////////////////

    @Override
    public List<String> maskDataFields() {
        return null;
    }

}
