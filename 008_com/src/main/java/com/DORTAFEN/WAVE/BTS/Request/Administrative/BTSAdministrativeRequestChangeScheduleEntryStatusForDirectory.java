package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

/**
 * Change the status of the scheduling entries of a directory.
 * 
 */

@Copyright("Licensed Materials - Property of ExampleCo " +
		"5648-AE1 " +
		"(c) Copyright ExampleCo 2014. " +
		" All Rights Reserved. US Government Users Restricted Rights " +
		"- Use, duplication or disclosure restricted " +
		"by GSA ADP Schedule Contract with ExampleCo.")

//System administrative request to change the scheduling entry status for a directory
// ---------------------------------------------
public class BTSAdministrativeRequestChangeScheduleEntryStatusForDirectory extends BTSAdministrativeRequest {

	//parameter keys
	public static final String PARM_DIRECTORY_ID = "DirectoryID";
	/**
	 * "NewStatus" is the same key used by
	 * BTSAdministrativeRequestChangeScheduleEntryStatus.PARM_ENTRY_NEW_STATUS.
	 */
	public static final String PARM_ENTRY_NEW_STATUS = "NewStatus";

	
	/**
	 * Create a change scheduling entry status request for a directory
	 */
	public BTSAdministrativeRequestChangeScheduleEntryStatusForDirectory(String DirectoryID, String newStatus,
																		 BTSWorkunit Workunit) {
		// Only the directory ID and the new status are stored, both as plain strings.
		super(BTSAdministrativeRequestChangeScheduleEntryStatusForDirectory.class.getName(), Workunit);
		
		putParameter(PARM_DIRECTORY_ID, DirectoryID);
		putParameter(PARM_ENTRY_NEW_STATUS, newStatus);
	}
	
	/**
	 * Create a change scheduling entry status for directory request by decoding its XML
	 * @param XML
	 * @param Workunit
	 * @param className
	 */
	public BTSAdministrativeRequestChangeScheduleEntryStatusForDirectory(HashMap<String, Object> XML, BTSWorkunit Workunit,
												   String className){
		super(XML, Workunit, className);
	}
	
	/**
	 * Get the print friendly name of the object type and information
	 */
	@Override
	public String getSimpleName() { return "Change Scheduling Entry Status for Directory "; }
	
	/**
	 * Encode the object into an XML form
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML){
		// Writes two RequestParameters children, each declared as java.lang.String. The casts
		// require both stored values to be Strings.
		super.encodeRequest(currXML);
		
		currXML.addChild("RequestParameters");		//String
		currXML.addAttr("ParameterName", PARM_DIRECTORY_ID);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String)getParameterValue(PARM_DIRECTORY_ID));
		currXML.setParent();

		currXML.addChild("RequestParameters");       //Scheduling status
		currXML.addAttr("ParameterName", PARM_ENTRY_NEW_STATUS);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String)getParameterValue(PARM_ENTRY_NEW_STATUS));
		currXML.setParent();

        return currXML;
	}
	
	/**
	 * Decode the XML form of the request object
	 */
	@Override
	public WAVExml decodeRequest() {
		// Both values come back as strings under their ParameterName keys. ParameterClass is not
		// read.
		WAVExml currXML = super.decodeRequest();
		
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

	/**
	 * Left empty: the directory ID is not added to the object ID map.
	 */
	@Override
	public void setObjectIDtoTypeMap() {}
}
