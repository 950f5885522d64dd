/*
 * Builds a user-profile disconnect notification that holds an object type, an object ID and a
 * connect ID as string parameters, with conversion to and from WAVExml. Because the constructor
 * converts the integer ID to text, all three stored values are Strings, matching the String casts
 * and ParameterClass labels in encodeRequest. decodeRequest reads each RequestParameters element
 * back through putParameter.
 */
package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;

/**
 * Notification that WAVE is disconnecting from the userProfile connectId<br/>
 * Parameters:<br/>
 * 		ObjectType<br/>
 * 		ObjectID<br/>
 * 		connectId<br/>
 */
@Copyright("COPYRIGHT")
public class BTSAdministrativeRequestNotifyWAVEUserProfileDisconnect extends BTSAdministrativeRequest {
	public static final String PARM_OBJECT_TYPE = "ObjectType";
	public static final String PARM_OBJECT_ID = "ObjectID";
	public static final String PARM_OBJECT_CONNECT_ID = "connectID";

	/**
	 * Request constructor<br/>
	 * 
	 * @param objectType
	 * @param objectID
	 * @param connectID
	 * @param workunit
	 */
	public BTSAdministrativeRequestNotifyWAVEUserProfileDisconnect(String objectType, Integer objectID, String connectID, BTSWorkunit workunit) {
		super(BTSAdministrativeRequestNotifyWAVEUserProfileDisconnect.class.getName(), workunit);
		putParameter(PARM_OBJECT_TYPE, objectType);
		// Concatenation with an empty string converts the Integer, so 7 is stored as "7" and a
		// null objectID as the text "null".
		putParameter(PARM_OBJECT_ID, "" + objectID);
		putParameter(PARM_OBJECT_CONNECT_ID, connectID);
	}
	
	/**
	 * Delegates entirely to the superclass and puts no parameters itself.
	 */
	public BTSAdministrativeRequestNotifyWAVEUserProfileDisconnect(HashMap<String, Object> map, BTSWorkunit workunit, String requestClassName) {
		super(map,workunit, requestClassName);
	}
	

	@Override
	public String getSimpleName()
	{
		// The product short name is read on each call and placed between "Notify " and " Profile
		// Disconnect".
		return "Notify " + GlobalProductName.productShortName + " Profile Disconnect";
	}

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
        
        currXML.addChild("RequestParameters");
        {
        	currXML.addAttr("ParameterName", PARM_OBJECT_CONNECT_ID);
        	currXML.addAttr("ParameterClass", String.class.getName());
        	// The cast requires a String or null; a value of another type in the store throws
        	// ClassCastException here.
        	currXML.addAttr("ParameterValue", (String) getParameterValue(PARM_OBJECT_CONNECT_ID));
        }
        currXML.setParent();
        return currXML;
    }
    
    @Override
    public WAVExml decodeRequest() {
        WAVExml currXML = super.decodeRequest();
        if (currXML != null) {//safety check for null

            // Every RequestParameters child is read, so the connect ID is put under whatever name
            // the XML records for it.
            currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null) {
            	putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
            }
        }
        return currXML;
    }

}
