/*
 * Packages a removed project's object type and object ID as string parameters and serializes them
 * into WAVExml and back. The value constructor stores both, and encodeRequest emits them as two
 * RequestParameters elements, type before ID, after the superclass content. decodeRequest restores
 * every such element into the parameter store.
 */
package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

/**
 * Notification that an existing Project has been removed<br/>
 * Parameters:<br/>
 * 		ObjectType<br/>
 * 		ObjectID<br/>
 */
@Copyright("COPYRIGHT")
public class BTSAdministrativeRequestNotifyProjRemoved extends BTSAdministrativeRequest {
	public static final String PARM_OBJECT_TYPE = "ObjectType";
	public static final String PARM_OBJECT_ID = "ObjectID";

	/**
	 * Request constructor<br/>
	 * 
	 * @param objectType
	 * @param objectID
	 * @param workunit
	 */
	public BTSAdministrativeRequestNotifyProjRemoved(String objectType, String objectID, BTSWorkunit workunit) {
		super(BTSAdministrativeRequestNotifyProjRemoved.class.getName(), workunit);
		putParameter(PARM_OBJECT_TYPE, objectType);
		putParameter(PARM_OBJECT_ID, objectID);
	}
	
	public BTSAdministrativeRequestNotifyProjRemoved(HashMap<String, Object> map, BTSWorkunit workunit, String requestClassName) {
		super(map,workunit, requestClassName);
	}
	

	@Override
	public String getSimpleName()
	{
		return "Notify Project Removed";
	}

	/**
	 * Empty override, so calling it on this request does nothing.
	 */
	@Override
	public void setObjectIDtoTypeMap() {
	}

    @Override
    public WAVExml encodeRequest(WAVExml currXML)
    {
    	super.encodeRequest(currXML);
        currXML.addChild("RequestParameters");
        {
        	currXML.addAttr("ParameterName", PARM_OBJECT_TYPE);
        	currXML.addAttr("ParameterClass", String.class.getName());
        	currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_OBJECT_TYPE));
        }
        currXML.setParent();
        
        currXML.addChild("RequestParameters");
        {
        	currXML.addAttr("ParameterName", PARM_OBJECT_ID);
        	currXML.addAttr("ParameterClass", String.class.getName());
        	currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_OBJECT_ID));
        }
        currXML.setParent();
        return currXML;
    }
    
    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        // When the superclass yields null, no parameters are read and null is returned to the
        // caller.
        if (currXML != null) {//safety check for null

            currXML.setChildrenList("RequestParameters");
            // Loops until setNextChildinList returns null; with no RequestParameters children the
            // body never runs and no parameter is put.
            while (currXML.setNextChildinList() != null) {
            	// ParameterClass is not consulted, so each value is stored as getAttr returns it,
            	// whatever class was recorded at encoding.
            	putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }

}
