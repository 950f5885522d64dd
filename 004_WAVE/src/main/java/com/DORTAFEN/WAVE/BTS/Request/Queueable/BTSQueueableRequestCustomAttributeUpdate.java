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
 * A work unit that can update a z/VM Custom Attribute in WAVE.
 * <p>
 * BTSWorkunit Parameters
 * <li>AttributeName            - String -> Name of z/VM Custom Attribute to update</li>
 * <li>AttributeValues          - String -> Description of this z/VM Custom Attribute to update</li>
 * <li>AttribtueComment         - String -> Default value of this z/VM Custom Attribute to update</li>
 * <li>AttributeDefaultValue    - String -> List of legal values for this z/VM Custom Attribute to update</li>
 */
@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestCustomAttributeUpdate extends BTSQueueableRequest {
    public static final String PARM_ATTRIBUTE_NAME         = "AttributeName";               // String -> Name of z/VM Custom Attribute to update
    /**
     * The key strings do not pair with the constant names: the default value is stored under
     * "AttribtueComment". The literal string is what goes into the encoded XML. Changing it means
     * requests encoded under the old key no longer map to this constant.
     */
    public static final String PARM_ATTRIBUTE_DEFAULT_VAL  = "AttribtueComment";            // String -> Default value of this z/VM Custom Attribute to update
    /**
     * The legal-values parameter is stored under the key "AttributeDefaultValue". Keep the literal
     * unchanged for the same reason.
     */
    public static final String PARM_ATTRIBUTE_VALUES       = "AttributeDefaultValue";       // String -> List of legal values for this z/VM Custom Attribute to update
    /**
     * The description parameter is stored under the key "AttributeValues".
     */
    public static final String PARM_ATTRIBUTE_COMMENT      = "AttributeValues";             // String -> Description of this z/VM Custom Attribute to update
    /**
     * Create a store and forward workunit that can update a Custom Attribute in WAVE
     * @param AttrName              String -> Name of the z/VM custom attribute
     * @param AttrComment           String -> Description of this z/VM custom attribute
     * @param AttrDefaultVal        String -> Default value of this z/VM custom attribute
     * @param AttrValues            String -> Legal values of this z/VM custom attribute
     * @param workunit              BTSWorkunit -> workunit object this request is part of
     */
    public BTSQueueableRequestCustomAttributeUpdate(String AttrName, String AttrComment, String AttrDefaultVal, String AttrValues, BTSWorkunit workunit) {
        super(BTSQueueableRequestCustomAttributeUpdate.class.getName(),workunit);
        putParameter(PARM_ATTRIBUTE_NAME, AttrName);
        // Puts are made by constant, so each argument lands under its constant's key string, not
        // under the key its name suggests.
        putParameter(PARM_ATTRIBUTE_COMMENT, AttrComment);
        putParameter(PARM_ATTRIBUTE_DEFAULT_VAL, AttrDefaultVal);
        putParameter(PARM_ATTRIBUTE_VALUES, AttrValues);
    }

    /**
     * Rebuilds the request from a stored map, passing the class name through.
     */
    public BTSQueueableRequestCustomAttributeUpdate(HashMap<String,Object> map, BTSWorkunit workunit, String className) {
        super(map,workunit,className);
    }
    /**
     * Get a readable display name for this request
     * @return String -> readable name for this work unit
     */
    @Override
    public String getSimpleName() {
        // Only the attribute name appears in the display name. A missing name shows as "null".
        return "Update Custom Attribute " + this.getParameterValue(PARM_ATTRIBUTE_NAME);
    }

    /**
     * Get a generic (non-specific to the parameters) readable name for this request
     * @return String -> generic readable name for this work unit
     */
    @Override
    public String getGenericName() {
        return "Update Custom Attribute";
    }

    /** {@inheritDoc}
     */
    @Override
    public void setObjectIDtoTypeMap() {
        /*
         * No objects to tag
         */
    }

    /** {@inheritDoc}
     */
    @Override
    public List<String> maskDataFields() {
        // Nothing is marked for masking, and null is returned instead of an empty list.
        return null;
    }


    /** {@inheritDoc}
     */
    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        super.encodeRequest(currXML);
        // Writes every stored parameter, whatever its key. Each value must be a String or the cast
        // fails.
        Iterator<Map.Entry<String, Object>> entryI = this.getRequestParameters().entrySet().iterator();
        while(entryI.hasNext()) {
            Map.Entry<String, Object> tmpEntry = entryI.next();
            String parmName  = tmpEntry.getKey();
            String parmValue = (String) tmpEntry.getValue();
            currXML.addChild("RequestParameters");
            currXML.addAttr("ParameterName", parmName);
            currXML.addAttr("ParameterClass", String.class.getName());
            currXML.addAttr("ParameterValue", parmValue);
            // Move back up so each parameter is a separate child of the same parent.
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
            // Values are restored under the exact key strings found in the XML, so the literals
            // above must match those used when the request was encoded.
            while(currXML.setNextChildinList() != null) {
                this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }


}
