/*
 * Defines a queued request that adds an AGC entry from a value, short and long descriptions, a
 * status and metadata XML, all held in the parameter map. Encoding turns each map entry into a
 * RequestParameters element whose value is rendered by toString. Decoding puts each element back
 * as a String, so a status given as the Integer 2 returns as the text "2".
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
 * BTSQueueableRequestAGCEntryAdd.
 * 
 * This is used to add a new AGC Entry
 * 
 *
 */
@Copyright("Licensed Materials - Property of Examplesoft "+
        "5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. "+
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "+
        "GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSQueueableRequestAGCEntryAdd extends BTSQueueableRequest {
    
    public static final String PARM_AGC_ENTRY_VALUE = "agcValue";
    public static final String PARM_AGC_ENTRY_SHORT_DESC = "agcShortDesc";
    public static final String PARM_AGC_ENTRY_LONG_DESC = "agcLongDesc";

    public static final String PARM_AGC_ENTRY_METADATA_XML = "agcMetadataXML";
    public static final String PARM_AGC_ENTRY_STATUS = "agcEntryStatus";

    
    public BTSQueueableRequestAGCEntryAdd(String entryValue, String shortDesc,
            String longDesc, Integer status, String metadataXML, BTSWorkunit workunit){
        super(BTSQueueableRequestAGCEntryAdd.class.getName(), workunit);
        this.putParameter(BTSQueueableRequestAGCEntryAdd.PARM_AGC_ENTRY_VALUE, entryValue);
        this.putParameter(BTSQueueableRequestAGCEntryAdd.PARM_AGC_ENTRY_SHORT_DESC, shortDesc);
        this.putParameter(BTSQueueableRequestAGCEntryAdd.PARM_AGC_ENTRY_LONG_DESC, longDesc);
        // Status is the only non-String parameter; it stays an Integer until an encode and decode
        // turn it into text.
        this.putParameter(BTSQueueableRequestAGCEntryAdd.PARM_AGC_ENTRY_STATUS, status);
        this.putParameter(BTSQueueableRequestAGCEntryAdd.PARM_AGC_ENTRY_METADATA_XML, metadataXML);
        
    }
    
    /** Used when decoding */
    public BTSQueueableRequestAGCEntryAdd(HashMap<String, Object> requestInformation, BTSWorkunit workunit, String reqeustContext){
        super(requestInformation, workunit, reqeustContext);
    }

    @Override
    public String getSimpleName() {
        // The short description names the entry, so short description "Backup" gives "Add AGC
        // Entry Backup".
        return "Add AGC Entry "+(String) this.getParameterValue(PARM_AGC_ENTRY_SHORT_DESC);
    }

    @Override
    public String getGenericName() {
        return "Add New AGC Entry";
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        Iterator<Map.Entry<String, Object>> entryI = this.getRequestParameters().entrySet().iterator();
        while(entryI.hasNext()){
            Map.Entry<String, Object> tmpEntry = entryI.next();
            String parmName = tmpEntry.getKey();
            // toString lets the Integer status be written, but it is called on every value, so a
            // null value such as a missing long description throws NullPointerException here.
            String parmValue = tmpEntry.getValue().toString();
            currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", parmName);
            // The class attribute is always java.lang.String, even for the status, which matches
            // what decoding produces.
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
                // Keys come from the ParameterName attributes, so the decoded map uses the same
                // PARM constant names that encoding wrote.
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
