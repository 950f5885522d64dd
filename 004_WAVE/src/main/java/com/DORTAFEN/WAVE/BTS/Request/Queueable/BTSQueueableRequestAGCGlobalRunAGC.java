/*
 * Defines a queued request that runs AGC across all z/VM guests, carrying one flag that says
 * whether first-discovery rules are included. Besides encoding and decoding its parameter map, it
 * adds "AGC_GLOBAL_RUN_ENQ" to the ENQ names from the base class. Every instance of this request
 * therefore reports that same name.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Runs AGC on all z/VM guests, holding the global AGC run ENQ.
 * 
 *
 */
@Copyright("Licensed Materials - Property of Examplesoft "+
        "5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. "+
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "+
        "GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSQueueableRequestAGCGlobalRunAGC extends BTSQueueableRequest {
    
    public static final String PARM_SHOULD_INCLUDE_FIRST = "shouldIncludeFirst";
    
    
    public BTSQueueableRequestAGCGlobalRunAGC(boolean shouldRunFirstDiscoveryRules, BTSWorkunit workunit){
        super(BTSQueueableRequestAGCGlobalRunAGC.class.getName(), workunit);
        // The boolean is stored as text, "true" or "false", so it reads the same before and after
        // a decode.
        this.putParameter(PARM_SHOULD_INCLUDE_FIRST, ""+shouldRunFirstDiscoveryRules);
    }
    
    /** Used when decoding */
    public BTSQueueableRequestAGCGlobalRunAGC(HashMap<String, Object> requestInformation, BTSWorkunit workunit, String reqeustContext){
        super(requestInformation, workunit, reqeustContext);
    }

    @Override
    public String getSimpleName() {
        // This is fixed text; the flag is not shown in either name.
        return "Run AGC on all z/VM Guests";
    }

    @Override
    public String getGenericName() {
        return "Run AGC on all z/VM Guests";
    }
    
    @Override
    public List<String> getRequestENQs(){
        // The base list may be null, in which case a new list is created so the ENQ name can still
        // be added.
        List<String> currENQs = super.getRequestENQs();
        if(currENQs == null){
            currENQs = new ArrayList<>();
        }
        
        // The name is appended to whatever list the base class returned, once per call.
        currENQs.add("AGC_GLOBAL_RUN_ENQ");
        
        return currENQs;
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        Iterator<Map.Entry<String, Object>> entryI = this.getRequestParameters().entrySet().iterator();
        while(entryI.hasNext()){
            Map.Entry<String, Object> tmpEntry = entryI.next();
            String parmName = tmpEntry.getKey();
            // toString would also handle non-String values, though the flag is already stored as
            // text.
            String parmValue = tmpEntry.getValue().toString();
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
                // The flag comes back as the string "true" or "false", just as it was stored.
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
