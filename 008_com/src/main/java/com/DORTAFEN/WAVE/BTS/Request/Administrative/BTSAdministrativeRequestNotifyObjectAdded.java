/*
 * Reports that an object was added, as three string parameters: object type, object ID and a
 * scope-relevance flag. The first constructor fills the parameter map. encodeRequest turns each
 * key into a RequestParameters child after the base content. decodeRequest copies every child's
 * name and value back as Strings. The map-based constructor takes parameters already built, and no
 * objects are registered for locking.
 */
package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

@Copyright("Licensed Materials - Property of Examplesoft Inc. 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSAdministrativeRequestNotifyObjectAdded extends BTSAdministrativeRequest {
    
    /**
     * These three keys and literals match the Changed and Removed notify requests. Each literal is
     * both the map key and the ParameterName in XML.
     */
    public static final String PARM_OBJECT_TYPE             = "ObjectType";
    public static final String PARM_OBJECT_ID               = "ObjectID";
    public static final String PARM_OBJECT_RELEVANT_TO_SCOPE= "RelevantToScopeChange";
    
    @SuppressWarnings("unchecked")
    public BTSAdministrativeRequestNotifyObjectAdded(String objectType, String objectID, Boolean isRelevantToScope,
	    BTSWorkunit bwu) {
	super(BTSAdministrativeRequestNotifyObjectAdded.class.getName(), bwu);
	
	this.putParameter(PARM_OBJECT_TYPE, objectType);
	this.putParameter(PARM_OBJECT_ID, objectID);
	// The Boolean is stored as "true" or "false", so decoding yields that String rather than a
	// Boolean. A null isRelevantToScope throws NullPointerException.
	this.putParameter(PARM_OBJECT_RELEVANT_TO_SCOPE, isRelevantToScope.toString());
    }
    
    @SuppressWarnings("unchecked")
    public BTSAdministrativeRequestNotifyObjectAdded(HashMap<String,Object> parameters, BTSWorkunit bwu,
	    String requestorName) {
	super(parameters, bwu, requestorName);
    }

    @Override
    public String getSimpleName() {
	return "Notify Object Added";
    }

    @Override
    public void setObjectIDtoTypeMap() {
	//no objects to lock

    }
    @Override
    public WAVExml encodeRequest(WAVExml currXML) {
        // Each block opens a child, sets three attributes, and calls setParent before the next.
        // For example, isRelevantToScope TRUE becomes ParameterName=RelevantToScopeChange,
        // ParameterValue=true. A non-String value under a key makes its cast throw
        // ClassCastException.
        super.encodeRequest(currXML);
                
        currXML.addChild("RequestParameters");
        currXML.addAttr("ParameterName",PARM_OBJECT_TYPE);
        currXML.addAttr("ParameterClass", String.class.getName());
        currXML.addAttr("ParameterValue", (String) this.getParameterValue(PARM_OBJECT_TYPE));
        currXML.setParent();
        
        currXML.addChild("RequestParameters");
        currXML.addAttr("ParameterName",PARM_OBJECT_ID);
        currXML.addAttr("ParameterClass", String.class.getName());
        currXML.addAttr("ParameterValue", (String) this.getParameterValue(PARM_OBJECT_ID));
        currXML.setParent();
        
        currXML.addChild("RequestParameters");
        currXML.addAttr("ParameterName",PARM_OBJECT_RELEVANT_TO_SCOPE);
        currXML.addAttr("ParameterClass", String.class.getName());
        currXML.addAttr("ParameterValue", (String) this.getParameterValue(PARM_OBJECT_RELEVANT_TO_SCOPE));
        currXML.setParent();
        
        return currXML;
    }

    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();

        if (currXML != null) {
            // The loop keeps going until setNextChildinList returns null. It copies every
            // RequestParameters child regardless of name and never reads ParameterClass. If the
            // base decode returns null, null is returned unchanged.
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {

                this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }



}
