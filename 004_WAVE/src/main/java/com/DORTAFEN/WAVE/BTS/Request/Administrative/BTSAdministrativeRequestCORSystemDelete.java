/*
 * Builds a queued administrative request that names one system COR by its id and carries that id
 * through XML encoding and decoding. The id is stored as a String parameter under "CORID" at
 * construction. It is written as a single RequestParameters element after the base class writes
 * its own content. When the request is decoded, it is read back into the parameter map.
 */
package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * BTSAdministrativeRequestCORSystemDelete.
 * 
 * This is used by the administrator to remove system CORs that are not associated 
 * with a request.
 *
 */
@Copyright("Licensed Materials - Property of Examplesoft "+
        "5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. "+
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "+
        "GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSAdministrativeRequestCORSystemDelete extends BTSQueueableRequest {

    public static final String PARM_COR_ID = "CORID";
    
    public BTSAdministrativeRequestCORSystemDelete(String corID, BTSWorkunit workunit){
        super(BTSAdministrativeRequestCORSystemDelete.class.getName(), workunit);
        // The id is stored exactly as given, so getSimpleName and encodeRequest can later read it
        // back with a String cast.
        this.putParameter(BTSAdministrativeRequestCORSystemDelete.PARM_COR_ID, corID);
    }
    
    public BTSAdministrativeRequestCORSystemDelete(HashMap<String, Object> requestInformation, BTSWorkunit workunit, String reqeustContext){
        super(requestInformation, workunit, reqeustContext);
    }
    
    @Override
    public String getSimpleName() {
        // For a COR id of "ABC" this returns "Delete system COR ABC".
        return "Delete system COR "+(String) getParameterValue(BTSAdministrativeRequestCORSystemDelete.PARM_COR_ID);
    }

    @Override
    public String getGenericName() {
        return "Delete system COR";
    }
    
    @Override
    public void setObjectIDtoTypeMap(){}

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        // The base fields are encoded before the parameter element is added.
        super.encodeRequest(currXML);
        // Only the COR id is written, as one element; any other entries in the parameter map are
        // not encoded by this method.
        currXML.addChild("RequestParameters");
        currXML.addAttr("ParameterName", PARM_COR_ID);
        currXML.addAttr("ParameterClass", java.lang.String.class.getName());
        currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_COR_ID));
        currXML.setParent();
        return currXML;
    }
    
    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        if(currXML != null){
            currXML.setChildrenList("RequestParameters");
            while(currXML.setNextChildinList()!=null){
                // Each RequestParameters child becomes one map entry keyed by its ParameterName,
                // and values come back as Strings, matching how the id was stored.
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
