/*
 * Carries a CPC's name, model, CPU ID and description as four named parameters of a queueable
 * request. The constructor stores all four and puts an empty string in place of a null
 * description. encodeRequest writes them in that fixed order after the base content through the
 * inherited encode helper. decodeRequest restores every RequestParameters child as a name and
 * value pair, so it does not depend on that order.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestCPCUpdate extends BTSQueueableRequest {
    public static final String PARM_CPC_NAME = "cpcName";
    public static final String PARM_CPC_MODEL = "cpcModel";
    public static final String PARM_CPC_CPUID = "cpcCPUID";
    public static final String PARM_CPC_DESCRIPTION = "cpcDescription";

    public BTSQueueableRequestCPCUpdate (String cpcName, String cpcModel, String cpcCPUID, String cpcDescription, BTSWorkunit workunit) {
        super (BTSQueueableRequestCPCUpdate.class.getName(), workunit);
        this.putParameter(PARM_CPC_NAME, cpcName);
        this.putParameter(PARM_CPC_MODEL, cpcModel);
        this.putParameter(PARM_CPC_CPUID, cpcCPUID);
        // The empty-string default keeps a description parameter present for encoding even when
        // none is given; the other three values are stored as passed.
        if (cpcDescription != null)
            this.putParameter(PARM_CPC_DESCRIPTION, cpcDescription);
        else
            this.putParameter(PARM_CPC_DESCRIPTION, "");
    }

    public BTSQueueableRequestCPCUpdate(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
            super (map, workunit, className);
    }
    
    @Override
    public String getSimpleName() {
        // Example: name "C1" and model "M2" give "Add CPC C1 M2", while getGenericName returns
        // just "Add CPC".
        return ("Add CPC " + (String) getParameterValue(PARM_CPC_NAME)+" "+(String) getParameterValue(PARM_CPC_MODEL));
    }

    @Override
    public String getGenericName() {
        return("Add CPC");
    }

    /**
     * No object IDs are recorded in the type map.
     */
    @Override
    public void setObjectIDtoTypeMap() {
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        encode(currXML, PARM_CPC_NAME);
        encode(currXML, PARM_CPC_MODEL);
        encode(currXML, PARM_CPC_CPUID);
        encode(currXML, PARM_CPC_DESCRIPTION);
        return currXML;
    }

    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        // With a null from the base decode, nothing is read and null is returned.
        if (currXML != null) {
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
                this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }

    @Override
    public List<String> maskDataFields() {
        return null;
    }
}
