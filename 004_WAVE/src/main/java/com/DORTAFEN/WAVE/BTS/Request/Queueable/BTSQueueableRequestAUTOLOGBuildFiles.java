/*
 * Defines a queued request to build AUTOLOG files, carrying a system name and an AUTOLOG guest
 * name as String parameters. Encoding writes each parameter map entry as a RequestParameters
 * element after the base content. Decoding reads every such element back into the map as
 * name/value strings.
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
 * BTSQueueableRequestAUTOLOGBuildFiles.
 * 
 * This is used to generate autolog files for the specified TVP
 * 
 *
 */
@Copyright("Licensed Materials - Property of Examplesoft "+
        "5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. "+
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "+
        "GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSQueueableRequestAUTOLOGBuildFiles extends BTSQueueableRequest {
    
    /**
     * The system name passed to the constructor is stored under this key.
     */
    public static final String PARM_TVP_NAME = "tvpName";
    public static final String PARM_AUTOLOG_GUEST_NAME = "guestName";
    
    public BTSQueueableRequestAUTOLOGBuildFiles(String systemName, String autologGuestName, BTSWorkunit workunit){
        super(BTSQueueableRequestAUTOLOGBuildFiles.class.getName(), workunit);
        // For system "SYS1" and guest "AUTOLOG1" the map holds tvpName=SYS1 and
        // guestName=AUTOLOG1.
        this.putParameter(BTSQueueableRequestAUTOLOGBuildFiles.PARM_TVP_NAME, systemName);
        this.putParameter(BTSQueueableRequestAUTOLOGBuildFiles.PARM_AUTOLOG_GUEST_NAME, autologGuestName);
    }
    
    /** Used when decoding */
    public BTSQueueableRequestAUTOLOGBuildFiles(HashMap<String, Object> requestInformation, BTSWorkunit workunit, String reqeustContext){
        super(requestInformation, workunit, reqeustContext);
    }

    @Override
    public String getSimpleName() {
        // Neither name is included, so every instance shows the same text.
        return "Build AUTOLOG files for z/VM System";
    }

    @Override
    public String getGenericName() {
        return "Build AUTOLOG files for z/VM System";
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        Iterator<Map.Entry<String, Object>> entryI = this.getRequestParameters().entrySet().iterator();
        while(entryI.hasNext()){
            Map.Entry<String, Object> tmpEntry = entryI.next();
            String parmName = tmpEntry.getKey();
            // toString is called on each value, so a null system or guest name throws
            // NullPointerException here.
            String parmValue = tmpEntry.getValue().toString();
            currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", parmName);
            // Both values are already Strings, matching the class attribute written for every
            // element.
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
                // Entries are keyed by the ParameterName attribute, so the decoded map uses the
                // same tvpName and guestName keys.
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
