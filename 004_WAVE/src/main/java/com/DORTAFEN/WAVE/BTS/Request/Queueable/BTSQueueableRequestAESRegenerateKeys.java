/*
 * Defines a queued request to regenerate the AES encryption keys, which carries no parameters of
 * its own. Encoding writes one RequestParameters element per entry in the parameter map, after the
 * base content. Decoding reads every such element back into the map as name/value strings, so
 * whatever parameters the map holds survive a round trip.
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
 * BTSQueueableRequestAESRegenerateKeys
 * 
 * This request regenerates the AES encryption keys.
 * 
 *
 */
@Copyright("Licensed Materials - Property of Examplesoft "+
        "5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. "+
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by "+
        "GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSQueueableRequestAESRegenerateKeys extends BTSQueueableRequest {

    /**
     * Instantiates a new request to regenerate the AES keys.
     *
     * @param workunit the workunit
     */
    public BTSQueueableRequestAESRegenerateKeys(BTSWorkunit workunit){
        // This constructor puts no parameters, so encoding writes elements only for entries placed
        // in the map elsewhere, such as by decoding.
        super(BTSQueueableRequestAESRegenerateKeys.class.getName(), workunit);
    }

    /** Used when decoding */
    public BTSQueueableRequestAESRegenerateKeys(HashMap<String, Object> requestInformation, BTSWorkunit workunit, String reqeustContext) {
        super(requestInformation, workunit, reqeustContext);
    }

    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        Iterator<Map.Entry<String, Object>> entryI = this.getRequestParameters().entrySet().iterator();
        while(entryI.hasNext()){
            Map.Entry<String, Object> tmpEntry = entryI.next();
            String parmName = tmpEntry.getKey();
            // Values are cast rather than converted, so every entry in the map must already be a
            // String; entries restored by decodeRequest are.
            String parmValue = (String) tmpEntry.getValue();
            currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", parmName);
            // Every value is labelled as java.lang.String regardless of the stored object, which
            // matches the type decoding produces.
            currXML.addAttr("ParameterClass", java.lang.String.class.getName());
            currXML.addAttr("ParameterValue", parmValue);
            currXML.setParent();
        }
        return currXML;
    }

    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        // A null from the base decode is returned unchanged, and no parameters are read.
        if(currXML != null){
            currXML.setChildrenList("RequestParameters");
            while(currXML.setNextChildinList()!=null){
                this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }
    
    @Override
    public String getGenericName() {
        return "Regenerate AES Encryption keys";
    }

    @Override
    public String getSimpleName() {
        // Same text as the generic name, since the request has no parameter to show.
        return "Regenerate AES Encryption keys";
    }
    
    @Override
    public void setObjectIDtoTypeMap(){}

    @Override
    public List<String> maskDataFields() {
        return null;
    }
}
