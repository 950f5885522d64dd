package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

/**
 * Register a user with the COR
 *
 */

@Copyright("Licensed Materials - Property of ExampleCo " +
        "5648-AE1 " +
        "(c) Copyright ExampleCo 2014. " +
        " All Rights Reserved. US Government Users Restricted Rights " +
        "- Use, duplication or disclosure restricted " +
        "by GSA ADP Schedule Contract with ExampleCo.")

public class BTSAdministrativeRequestCORRegisterUser extends BTSAdministrativeRequest {

	//parameter keys
	public static final String PARM_REQUEST_ID = "requestID";
	/**
	 * The value equals the constant's own name. setObjectIDtoTypeMap looks the username up by the
	 * literal "PARM_USERNAME", so these two must stay identical.
	 */
	public static final String PARM_USERNAME = "PARM_USERNAME";
	public static final String PARM_USERTYPE = "PARM_USERTYPE";

	/**
	 * Create a COR register user request
	 */
	public BTSAdministrativeRequestCORRegisterUser(String requestID, String username, String userType, BTSWorkunit Workunit) {
		// All three values are stored as given, in the order request ID, username, user type.
		super(BTSAdministrativeRequestCORRegisterUser.class.getName(), Workunit);

		putParameter(PARM_REQUEST_ID, requestID);
		putParameter(PARM_USERNAME, username);
		putParameter(PARM_USERTYPE, userType);
	}

	/**
	 * Create a COR register user request by decoding its XML
	 * @param XML
	 * @param Workunit
	 * @param className
	 */
	public BTSAdministrativeRequestCORRegisterUser(HashMap<String, Object> XML, BTSWorkunit Workunit,
												   String className){
		super(XML, Workunit, className);
	}

	/**
	 * Get the print friendly name of the object type and information
	 */
	@Override
	public String getSimpleName() { return "Change Scheduling Entry Status"; }

	/**
	 * Encode the object into an XML form
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML){
		// Writes three RequestParameters children, each declared as java.lang.String. The casts
		// require each stored value to be a String.
		super.encodeRequest(currXML);

		currXML.addChild("RequestParameters");       //String
		currXML.addAttr("ParameterName", PARM_REQUEST_ID);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue",  (String)getParameterValue(PARM_REQUEST_ID));
		currXML.setParent();

		currXML.addChild("RequestParameters");       //String
		currXML.addAttr("ParameterName", PARM_USERNAME);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue",  (String)getParameterValue(PARM_USERNAME));
		currXML.setParent();

		currXML.addChild("RequestParameters");       //String
		currXML.addAttr("ParameterName", PARM_USERTYPE);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue",  (String)getParameterValue(PARM_USERTYPE));
		currXML.setParent();

		return currXML;
	}

	/**
	 * Decode the XML form of the request object
	 */
	@Override
	public WAVExml decodeRequest(){
		// The three values come back as strings under their ParameterName keys. ParameterClass is
		// not read.
		WAVExml currXML =  super.decodeRequest();

		if(currXML != null){
			currXML.setChildrenList("RequestParameters");

			//iterate through all of the XML entries and place them in our hashmap
			while(currXML.setNextChildinList() != null){
				// Any other RequestParameters child in the XML is stored as well, under its own
				// name.
				putParameter( currXML.getAttr("ParameterName"),  currXML.getAttr("ParameterValue")); //values are kept as strings
			}
		}

		return currXML;
	}

	@Override
	public void setObjectIDtoTypeMap() {
		// The literal key matches PARM_USERNAME only while that constant keeps its value. The
		objectIDtoTypeMap.put((String)getParameterValue("PARM_USERNAME"), WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER);
	}
}
