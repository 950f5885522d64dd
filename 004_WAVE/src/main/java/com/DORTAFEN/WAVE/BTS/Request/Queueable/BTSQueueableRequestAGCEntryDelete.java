/*
 * Defines a queued request that removes one AGC entry, identified by its integer value and given a
 * short description for display. Both parameters are stored as Strings and written as
 * RequestParameters elements after the base content. Decoding reads them back the same way.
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
 * 
 * BTSQueueableRequestAGCEntryDelete.
 * 
 * This is used to remove specific AGC Entry Values
 * 
 *
 */
@Copyright("Licensed Materials - Property of Examplesoft "+
        "5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. "+
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "+
        "GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSQueueableRequestAGCEntryDelete extends BTSQueueableRequest {
    
    /**
     * This key has the same text, "agcValue", that the add and update requests use for the entry
     * value.
     */
    public static final String PARM_AGC_ENTRY_ID = "agcValue";
    public static final String PARM_AGC_ENTRY_SHORT_DESC = "agcShortDesc";
    
    public BTSQueueableRequestAGCEntryDelete(Integer entryValue, String shortDesc, BTSWorkunit workunit){
        super(BTSQueueableRequestAGCEntryDelete.class.getName(), workunit);
        // Concatenating with an empty string turns the Integer into text, so 42 becomes "42" and
        // null becomes "null", which keeps the String cast in encodeRequest valid.
        this.putParameter(PARM_AGC_ENTRY_ID, ""+entryValue);
        this.putParameter(PARM_AGC_ENTRY_SHORT_DESC, shortDesc);
    }
    
    /** Used when decoding */
    public BTSQueueableRequestAGCEntryDelete(HashMap<String, Object> requestInformation, BTSWorkunit workunit, String reqeustContext){
        super(requestInformation, workunit, reqeustContext);
    }

    @Override
    public String getSimpleName() {
        // For short description "Backup" this returns "Delete AGC Entry Backup".
        return "Delete AGC Entry "+(String) this.getParameterValue(PARM_AGC_ENTRY_SHORT_DESC);
    }

    @Override
    public String getGenericName() {
        return "Delete AGC Entry";
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        Iterator<Map.Entry<String, Object>> entryI = this.getRequestParameters().entrySet().iterator();
        while(entryI.hasNext()){
            Map.Entry<String, Object> tmpEntry = entryI.next();
            String parmName = tmpEntry.getKey();
            // A cast is used rather than toString, so every map value must be a String; both
            // constructor parameters are, and decoded values are too.
            String parmValue = (String) tmpEntry.getValue();
            currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", parmName);
            currXML.addAttr("ParameterClass", java.lang.String.class.getName());
            currXML.addAttr("ParameterValue", parmValue);
            currXML.setParent();
        }
        return currXML;
    }

    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        if(currXML != null){
            currXML.setChildrenList("RequestParameters");
            while(currXML.setNextChildinList()!=null){
                // Each element's name and value are put back as Strings, restoring the entries
                // written by encodeRequest.
                this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }
    
    @Override
    public void setObjectIDtoTypeMap(){}

    @Override
    public List<String> maskDataFields() {
        return null;
    }

}
