package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

/**
 * Delete the system COR identified by its ID.
 *
 */

@Copyright("Licensed Materials - Property of ExampleCo " +
		"5648-AE1 " +
		"(c) Copyright ExampleCo 2014. " +
		" All Rights Reserved. US Government Users Restricted Rights " +
		"- Use, duplication or disclosure restricted " +
		"by GSA ADP Schedule Contract with ExampleCo.")


	//System administrative request COR system delete
	// ---------------------------------------------
public class BTSAdministrativeRequestCORSystemDelete extends BTSQueueableRequest {

	// COR ID parameter string key value
	public static final String PARM_COR_ID = "CORID";

	/***
	 * Create a delete system COR request.
	 *
	 * @param corID ID of the system COR to delete
	 * @param Workunit
	 */
	public BTSAdministrativeRequestCORSystemDelete(String corID, BTSWorkunit Workunit) {
		// This class extends BTSQueueableRequest, not BTSAdministrativeRequest like its
		// neighbours. The COR ID is its single parameter.
		super(BTSAdministrativeRequestCORSystemDelete.class.getName(), Workunit);
		putParameter(PARM_COR_ID, corID);
	}

	/**
	 * Create a delete system COR request by decoding its XML
	 * @param XML
	 * @param Workunit
	 * @param className
	 */
	public BTSAdministrativeRequestCORSystemDelete(HashMap<String, Object> XML, BTSWorkunit Workunit,
												   String className){
		super(XML, Workunit, className);
	}

	/**
	 * Get the print friendly name of the object type and information
	 */
	@Override
	public String getSimpleName() {
		// The label includes the ID: COR ID "7" gives "Delete system COR 7". getGenericName
		// returns the same text without the ID.
		return "Delete system COR " + (String)getParameterValue(PARM_COR_ID);
	}

	@Override
	public String getGenericName() {
		return "Delete system COR";
	}

	@Override
	public void setObjectIDtoTypeMap() {}

	/**
	 * Encode the object into an XML form
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML){
		super.encodeRequest(currXML);

		// Writes the single COR ID entry, declared as java.lang.String. The cast requires the
		// stored ID to be a String.
		currXML.addChild("RequestParameters");		//String
		currXML.addAttr(	"ParameterName"		, PARM_COR_ID);
		currXML.addAttr(	"ParameterClass"	, java.lang.String.class.getName());
		currXML.addAttr(	"ParameterValue"	, (String)getParameterValue(PARM_COR_ID));
		currXML.setParent();

		return currXML;
	}

	/**
	 * Decode the XML form of the request object
	 */
	@Override
	public WAVExml decodeRequest() {
		// The COR ID returns as a string under "CORID". Every other RequestParameters child is
		// stored under its own name.
		WAVExml currXML = super.decodeRequest();

		if(currXML != null){
			currXML.setChildrenList("RequestParameters");

			//iterate through all of the XML entries and place them in our hashmap
			while(currXML.setNextChildinList() != null){
				putParameter( currXML.getAttr("ParameterName"),  currXML.getAttr("ParameterValue")); //values are kept as strings
			}
		}

		return currXML;
	}
}
