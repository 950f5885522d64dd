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
 * A work unit that can delete a z/VM Custom Attribute from WAVE.
 * <p>
 * BTSWorkunit Parameters
 * <li>AttributeName    - String -> Name of z/VM Custom Attribute to delete</li>
 */
@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestCustomAttributeDelete extends BTSQueueableRequest {
    public static final String PARM_ATTRIBUTE_NAME = "AttributeName";  // String -> Name of z/VM Custom Attribute to delete
    /**
     * Create a store and forward workunit that can delete a Custom Attribute from WAVE
     * @param AttrName      String -> Name of the z/VM custom attribute
     * @param workunit      BTSWorkunit -> workunit object this request is part of
     */
    public BTSQueueableRequestCustomAttributeDelete(String AttrName, BTSWorkunit workunit) {
        // The request type is this class's fully qualified name, so a rename changes what new
        // requests record.
        super(BTSQueueableRequestCustomAttributeDelete.class.getName(),workunit);
        putParameter(PARM_ATTRIBUTE_NAME, AttrName);
    }

    /**
     * Rebuilds the request from a stored map, keeping the supplied class name.
     */
    public BTSQueueableRequestCustomAttributeDelete(HashMap<String,Object> map, BTSWorkunit workunit, String className) {
        super(map,workunit,className);
    }
    /**
     * Get a readable display name for this request
     * @return String -> readable name for this work unit
     */
    @Override
    public String getSimpleName() {
        // A missing name parameter is concatenated as the text "null".
        return "Delete Custom Attribute " + this.getParameterValue(PARM_ATTRIBUTE_NAME);
    }

    /**
     * Get a generic (non-specific to the parameters) readable name for this request
     * @return String -> generic readable name for this work unit
     */
    @Override
    public String getGenericName() {
        return "Delete Custom Attribute";
    }

    /** {@inheritDoc}
     */
    @Override
    public void setObjectIDtoTypeMap() {
    }

    /** {@inheritDoc}
     */
    @Override
    public List<String> maskDataFields() {
        // No parameter is listed for masking, and the result is null rather than an empty list.
        return null;
    }


    /** {@inheritDoc}
     */
    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        // All stored values are cast to String and written as java.lang.String, so a non-String
        // value throws ClassCastException here.
        Iterator<Map.Entry<String, Object>> entryI = this.getRequestParameters().entrySet().iterator();
        while(entryI.hasNext()) {
            Map.Entry<String, Object> tmpEntry = entryI.next();
            String parmName  = tmpEntry.getKey();
            String parmValue = (String) tmpEntry.getValue();
            currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", parmName);
            currXML.addAttr("ParameterClass", String.class.getName());
            currXML.addAttr("ParameterValue", parmValue);
            // Return to the parent so the following parameter becomes a sibling element.
            currXML.setParent();
        }
        return currXML;
    }

    /** {@inheritDoc}
     */
    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        if(currXML != null) {
            currXML.setChildrenList("RequestParameters");
            // Every RequestParameters child is put back by its name, so any parameter present in
            // the XML is restored, not only AttributeName.
            while(currXML.setNextChildinList() != null) {
                this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }


}
