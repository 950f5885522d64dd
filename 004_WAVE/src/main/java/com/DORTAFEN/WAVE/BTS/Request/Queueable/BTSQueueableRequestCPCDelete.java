/*
 * Builds a queueable request to remove a CPC, identified only by its name. The name is stored as
 * one parameter and written to XML by the inherited encode helper after the base content.
 * decodeRequest reads it back by copying every RequestParameters child's name and value into the
 * parameter map.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestCPCDelete extends BTSQueueableRequest {
    public static final String PARM_CPC_NAME = "cpcName";

    public BTSQueueableRequestCPCDelete (String cpcName, BTSWorkunit workunit) {
        super (BTSQueueableRequestCPCDelete.class.getName(), workunit);
        this.putParameter(PARM_CPC_NAME, cpcName);
    }

    public BTSQueueableRequestCPCDelete(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
            super (map, workunit, className);
    }
    
    @Override
    public String getSimpleName() {
        // Example: a name of "C1" gives "Remove CPC C1"; the generic name below leaves the name
        // out.
        return ("Remove CPC " + (String) getParameterValue(PARM_CPC_NAME));
    }

    @Override
    public String getGenericName() {
        return("Remove CPC");
    }

    /**
     * No object IDs are added to the type map for this request.
     */
    @Override
    public void setObjectIDtoTypeMap() {
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        encode(currXML, PARM_CPC_NAME);
        return currXML;
    }

    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        // A null from the base decode skips the loop and is returned as is.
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
