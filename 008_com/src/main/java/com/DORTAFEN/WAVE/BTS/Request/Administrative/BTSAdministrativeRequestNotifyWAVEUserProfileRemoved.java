/*
 * Builds an administrative request that carries an object type and an object ID as two text
 * parameters, and moves them to and from WAVExml. The first constructor stores the parameters
 * directly. The second hands a data line to the superclass, and decodeRequest then reads the
 * parameters back from the XML that super.decodeRequest returns. encodeRequest and decodeRequest
 * must keep the same RequestParameters layout, because decode copies each child's name and value
 * without checking the name.
 */
package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;

@Copyright ("Licensed Materials - Property of Sample Vendor Ltd. 5648-AE1 (c) Copyright Sample Vendor Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Ltd.")
public class BTSAdministrativeRequestNotifyWAVEUserProfileRemoved extends BTSAdministrativeRequest
{
	public static final String PARM_OBJECT_TYPE = "ObjectType";
	public static final String PARM_OBJECT_ID = "ObjectID";
	
	// The ID is stored as text by string concatenation, so 17 becomes "17" and a null Integer
	// becomes "null". The String casts in encodeRequest depend on every stored value being a
	// String.
	public BTSAdministrativeRequestNotifyWAVEUserProfileRemoved (String objectType,Integer objectID,BTSWorkunit workunit){
        super (BTSAdministrativeRequestNotifyWAVEUserProfileRemoved.class.getName(),workunit);
        putParameter(PARM_OBJECT_TYPE,objectType);
        putParameter(PARM_OBJECT_ID,""+objectID);
    }
    
    // Builds the request from a data line and sets no parameters here. They are expected to arrive
    // through the superclass or decodeRequest.
    public BTSAdministrativeRequestNotifyWAVEUserProfileRemoved (HashMap<String, Object> in_dataLine, BTSWorkunit in_thisWorkUnit, String interfaceName){
    	
        super (in_dataLine, in_thisWorkUnit,interfaceName);
       
    }

	@Override
	public String getSimpleName() {
		// The label includes GlobalProductName.productShortName, so it follows that setting.
		return "Notify "+GlobalProductName.productShortName+" User Profile removed";
	}

	// Registers no object IDs, even though the request holds an object type and ID.
	@Override
	public void setObjectIDtoTypeMap() {

	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		
		
		// Each parameter is written as its own RequestParameters child with name, class and value
		// attributes, and each addChild is paired with a setParent. ParameterClass is always
		// String because the values are stored as text.
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", BTSAdministrativeRequestNotifyWAVEUserProfileRemoved.PARM_OBJECT_TYPE);
		currXML.addAttr("ParameterClass", java.lang.String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(BTSAdministrativeRequestNotifyWAVEUserProfileRemoved.PARM_OBJECT_TYPE));
		currXML.setParent();
		
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", BTSAdministrativeRequestNotifyWAVEUserProfileRemoved.PARM_OBJECT_ID);
		currXML.addAttr("ParameterClass", java.lang.String.class.getName());
		currXML.addAttr("ParameterValue", (String) getParameterValue(BTSAdministrativeRequestNotifyWAVEUserProfileRemoved.PARM_OBJECT_ID));
		currXML.setParent();
		
		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		// A null result from the superclass is returned unchanged and sets no parameters.
		// Otherwise each RequestParameters child is copied in under its ParameterName, so the ID
		// comes back as a string.
		WAVExml currXML=super.decodeRequest();
		if (currXML != null){
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList()!=null){
				putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
			}
		}
		return currXML; 
	}

}
