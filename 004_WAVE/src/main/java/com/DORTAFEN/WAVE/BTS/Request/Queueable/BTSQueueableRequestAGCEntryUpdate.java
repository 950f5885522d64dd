/*
 * Defines a queued request that modifies an existing AGC entry, carrying its integer id plus a new
 * value, short and long descriptions, status and metadata XML. The id and status are stored as
 * Integers and the rest as Strings. Encoding writes each map entry as a RequestParameters element
 * using toString. Decoding puts every element back as a String, so after a round trip an id of 7
 * reads as "7".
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
 * BTSQueueableRequestAGCEntryUpdate.
 * 
 * This is used to modify specific AGC Entry Values
 * 
 *
 */
@Copyright("Licensed Materials - Property of Examplesoft "+
        "5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. "+
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "+
        "GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSQueueableRequestAGCEntryUpdate extends BTSQueueableRequest {
    
    /**
     * The id has its own key here and "agcValue" holds the entry value, whereas in the delete
     * request "agcValue" holds the id.
     */
    public static final String PARM_AGC_ENTRY_ID = "agcEntryID";
    public static final String PARM_AGC_ENTRY_VALUE = "agcValue";
    public static final String PARM_AGC_ENTRY_SHORT_DESC = "agcShortDesc";
    public static final String PARM_AGC_ENTRY_LONG_DESC = "agcLongDesc";
    public static final String PARM_AGC_ENTRY_STATUS = "agcEntryStatus";
    public static final String PARM_AGC_ENTRY_METADATA_XML = "agcMetadataXML";
    
    public BTSQueueableRequestAGCEntryUpdate(Integer entryID, String entryValue, String shortDesc,
            String longDesc, Integer status, String metadataXML, BTSWorkunit workunit){
        super(BTSQueueableRequestAGCEntryUpdate.class.getName(), workunit);
        // The id is stored as an Integer, not converted to text as the delete request does.
        this.putParameter(PARM_AGC_ENTRY_ID, entryID);
        this.putParameter(BTSQueueableRequestAGCEntryUpdate.PARM_AGC_ENTRY_VALUE, entryValue);
        this.putParameter(BTSQueueableRequestAGCEntryUpdate.PARM_AGC_ENTRY_SHORT_DESC, shortDesc);
        this.putParameter(BTSQueueableRequestAGCEntryUpdate.PARM_AGC_ENTRY_LONG_DESC, longDesc);
        this.putParameter(BTSQueueableRequestAGCEntryUpdate.PARM_AGC_ENTRY_STATUS, status);
        this.putParameter(BTSQueueableRequestAGCEntryUpdate.PARM_AGC_ENTRY_METADATA_XML, metadataXML);
    }
    
    /** Used when decoding */
    public BTSQueueableRequestAGCEntryUpdate(HashMap<String, Object> requestInformation, BTSWorkunit workunit, String reqeustContext){
        super(requestInformation, workunit, reqeustContext);
    }

    @Override
    public String getSimpleName() {
        // For short description "Backup" this returns "Update AGC Entry Backup".
        return "Update AGC Entry "+(String) this.getParameterValue(PARM_AGC_ENTRY_SHORT_DESC);
    }

    @Override
    public String getGenericName() {
        return "Update AGC Entry";
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        Iterator<Map.Entry<String, Object>> entryI = this.getRequestParameters().entrySet().iterator();
        while(entryI.hasNext()){
            Map.Entry<String, Object> tmpEntry = entryI.next();
            String parmName = tmpEntry.getKey();
            // toString handles both Integer and String values, but a null value, such as a null
            // long description, throws NullPointerException here.
            String parmValue = tmpEntry.getValue().toString();
            currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", parmName);
            // Every value is tagged as java.lang.String, which matches the type decoding produces.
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
                // Each element restores one map entry by name, and the Integer parameters come
                // back as Strings.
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
