package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

/**
 * Tell a SRF to remove or add itself from the attention required list
 *
 */

@Copyright("Licensed Materials - Property of ExampleCo " +
        "5648-AE1 " +
        "(c) Copyright ExampleCo 2014. " +
        " All Rights Reserved. US Government Users Restricted Rights " +
        "- Use, duplication or disclosure restricted " +
        "by GSA ADP Schedule Contract with ExampleCo.")

public class BTSAdministrativeRequestAttentionRequiredChanged  extends BTSAdministrativeRequest {

	//parameter keys for the member hashmap
	public static final String PARM_OBJECT_TYPE = "ObjectType";
	/**
	 * These values are the ParameterName attributes in the XML. Renaming one stops earlier encoded
	 * requests from decoding into the same key.
	 */
	public static final String PARM_OBJECT_ID = "ObjectID";
	public static final String PARM_NEW_STATUS = "NewStatus";
	public static final String PARM_ERRORS = "Errors";
	public static final String PARM_SEVERITY = "Severity";
	public static final String PARM_USER_SEVERITY = "UserSeverity";

	/**
	 * Create an attention required changed request; the user severity falls back to the severity when null
	 */
	public BTSAdministrativeRequestAttentionRequiredChanged(String objectType, String objectID, String newStatus,
															String errors, String severity, String userSeverity,
															BTSWorkunit Workunit) {
		super(BTSAdministrativeRequestAttentionRequiredChanged.class.getName(), Workunit);

		putParameter(PARM_OBJECT_TYPE, objectType);
		putParameter(PARM_OBJECT_ID, objectID);
		putParameter(PARM_NEW_STATUS, newStatus);
		putParameter(PARM_ERRORS, errors);
		putParameter(PARM_SEVERITY, severity);

		// If no user severity is given, the severity is copied in its place, so both keys are
		// always stored. For example, severity "High" with userSeverity null stores "High" under
		// Severity and UserSeverity.
		if(userSeverity != null)
			putParameter(PARM_USER_SEVERITY, userSeverity);
		else putParameter(PARM_USER_SEVERITY, severity);
	}

	/**
	 * Create an attention required changed request by decoding its XML
	 * @param XML
	 * @param Workunit
	 * @param className
	 */
	public BTSAdministrativeRequestAttentionRequiredChanged(HashMap<String, Object> XML, BTSWorkunit Workunit,
                                                            String className){
		super(XML, Workunit, className);
	}

	/**
	 * Encode the object into an XML form
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML){
		// All six keys are written every time, each declared as java.lang.String. The cast throws
		// ClassCastException if any stored value is not a String.
		super.encodeRequest(currXML);

		currXML.addChild("RequestParameters");       //String
		currXML.addAttr("ParameterName", PARM_OBJECT_TYPE);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String)getParameterValue(PARM_OBJECT_TYPE));
		currXML.setParent();

		currXML.addChild("RequestParameters");       //String
		currXML.addAttr("ParameterName", PARM_OBJECT_ID);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String)getParameterValue(PARM_OBJECT_ID));
		currXML.setParent();

		currXML.addChild("RequestParameters");       //String
		currXML.addAttr("ParameterName", PARM_NEW_STATUS);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String)getParameterValue(PARM_NEW_STATUS));
		currXML.setParent();

		currXML.addChild("RequestParameters");       //String
		currXML.addAttr("ParameterName", PARM_ERRORS);
		currXML.addAttr("ParameterClass",  String.class.getName());
		currXML.addAttr("ParameterValue", (String)getParameterValue(PARM_ERRORS));
		currXML.setParent();

		currXML.addChild("RequestParameters");       //String
		currXML.addAttr("ParameterName", PARM_SEVERITY);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue",  (String)getParameterValue(PARM_SEVERITY));
		currXML.setParent();

		currXML.addChild("RequestParameters");       //String
		currXML.addAttr("ParameterName", PARM_USER_SEVERITY);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue",  (String)getParameterValue(PARM_USER_SEVERITY));
		currXML.setParent();

		return currXML;
	}

	/**
	 * Decode the XML form of the request object
	 */
	@Override
	public WAVExml decodeRequest(){
		// Entries are stored under whatever ParameterName the XML carries. A key missing from the
		// XML is simply not put.
		WAVExml currXML = super.decodeRequest();

		if(currXML != null) {

			currXML.setChildrenList("RequestParameters");

			//iterate through all of the XML entries and place them in our hashmap
			while (currXML.setNextChildinList() != null) {
				// ParameterClass is ignored; every value is kept as the text getAttr returns.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue")); //values are kept as strings
			}
		}

		return currXML;
	}

	/**
	 * Get the print friendly name of the object type and information
	 */
	@Override
	public String getSimpleName() { return "Attention Required Changed"; }

	/**
	 * Left empty: none of the six values is added to the object ID map.
	 */
	@Override
	public void setObjectIDtoTypeMap() {}
}
