/*
 * Carries a request to activate a named service machine on a system and converts it to and from
 * WAVExml. Unlike the site-defined group requests, encodeRequest writes every entry in the
 * parameter store rather than a fixed list, each tagged as a String. decodeRequest restores every
 * RequestParameters child by name. setObjectIDtoTypeMap adds nothing, so this request places no
 * entry in the object map.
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

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestServiceMachineActivate extends BTSQueueableRequest {

    public final static String PARM_TVP_NAME = "tvpName";
    public final static String PARM_SM_NAME = "smName";

    public BTSQueueableRequestServiceMachineActivate(String systemName, String smName, BTSWorkunit workunit) {
        super(BTSQueueableRequestServiceMachineActivate.class.getName(), workunit);
        this.putParameter(PARM_TVP_NAME, systemName);
        this.putParameter(PARM_SM_NAME, smName);
    }

    public BTSQueueableRequestServiceMachineActivate(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
        super(map, workunit, className);

    }

    /**
     * Falls back to the generic text when no machine name is stored; with SM1 it returns "Activate
     * Service Machine SM1".
     */
    public String getSimpleName() {
        String smName = (String) getParameterValue(PARM_SM_NAME);
        if (smName != null) {
            return "Activate Service Machine " + smName;
        } else {
            return "Activate Service Machine";
        }
    }

    /**
     * Return a generic name of this request.
     * 
     * @return	A generic name of this request
     */
    public String getGenericName() {
        return "Activate Service Machine";
    }

    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);

        // Iterates the whole parameter store, so a parameter added elsewhere is encoded without
        // changes here; the output order follows the store's iteration order.
        Iterator<Map.Entry<String, Object>> entryI = getRequestParameters().entrySet().iterator();
        while (entryI.hasNext()) {
            Map.Entry<String, Object> tmpEntry = entryI.next();
            String parmName = tmpEntry.getKey();
            // toString on a null value throws NullPointerException, so each stored value must be
            // non-null before encoding; non-String values are written as their toString text but
            // tagged as String.
            String parmValue = tmpEntry.getValue().toString();

            currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", parmName);
            currXML.addAttr("ParameterClass", String.class.getName());
            currXML.addAttr("ParameterValue", parmValue);
            currXML.setParent();
        }

        return currXML;

    }

    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        if (currXML != null) {

            // Copies every RequestParameters child into the store under its ParameterName; a null
            // from the superclass skips this.
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));

            }

        }
        return currXML;
    }

    /**
     * Left empty, so no object entry is recorded for this request.
     */
    public void setObjectIDtoTypeMap() {
    }

    /**
     * Returns null, so no parameter is listed for masking.
     */
    @Override
    public List<String> maskDataFields() {
        return null;
    }

}
