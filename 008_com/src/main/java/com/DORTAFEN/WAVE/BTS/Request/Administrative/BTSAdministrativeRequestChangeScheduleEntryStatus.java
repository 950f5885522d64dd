package com.DORTAFEN.WAVE.BTS.Request.Administrative;

import com.DORTAFEN.WAVE.BTS.Request.BTSAdministrativeRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;

/**
 * Change the status of a scheduling entry.
 * 
 */

@Copyright("Licensed Materials - Property of ExampleCo " +
		"5648-AE1 " +
		"(c) Copyright ExampleCo 2014. " +
		" All Rights Reserved. US Government Users Restricted Rights " +
		"- Use, duplication or disclosure restricted " +
		"by GSA ADP Schedule Contract with ExampleCo.")

//System administrative request to change the status of a scheduling entry
// ---------------------------------------------
public class BTSAdministrativeRequestChangeScheduleEntryStatus extends BTSAdministrativeRequest {

	//parameter keys
	public static final String PARM_ENTRY_CLASS_NAME = "ClassName";
	/**
	 * These values are the ParameterName attributes in the XML. "NewStatus" is also the key
	 * AttentionRequiredChanged and the directory variant use.
	 */
	public static final String PARM_ENTRY_PARAMETERS = "EntryParameters";
	public static final String PARM_ENTRY_SCHED_TYPE = "SchedType";
	public static final String PARM_ENTRY_SCHED_PARMS = "SchedParms";
	public static final String PARM_ENTRY_NEW_STATUS = "NewStatus";

	/**
	 * Create a change scheduling entry status request
	 * @param entryClassName
	 * @param entryParameters
	 * @param entrySchedType
	 * @param entrySchedParms
	 * @param newStatus
	 * @param Workunit
	 */
	public BTSAdministrativeRequestChangeScheduleEntryStatus(String entryClassName, String entryParameters,
															 String entrySchedType, String entrySchedParms,
															 String newStatus, BTSWorkunit Workunit) {
		// All five values are stored as plain strings, including the scheduling type, its
		// parameters and the new status.
		super(BTSAdministrativeRequestChangeScheduleEntryStatus.class.getName(), Workunit);

		putParameter(PARM_ENTRY_CLASS_NAME, entryClassName);
		putParameter(PARM_ENTRY_PARAMETERS, entryParameters);
		putParameter(PARM_ENTRY_SCHED_TYPE, entrySchedType);
		putParameter(PARM_ENTRY_SCHED_PARMS, entrySchedParms);
		putParameter(PARM_ENTRY_NEW_STATUS, newStatus);
	}
	
	/**
	 * Create a change scheduling entry status request by decoding its XML
	 * @param XML
	 * @param Workunit
	 * @param className
	 */
	public BTSAdministrativeRequestChangeScheduleEntryStatus(HashMap<String, Object> XML, BTSWorkunit Workunit,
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
		// Writes five RequestParameters children in a fixed order. The new status is also declared
		// as java.lang.String, so any status value must already be a String when stored.
		super.encodeRequest(currXML);
		
		currXML.addChild("RequestParameters");		//String
		currXML.addAttr(	"ParameterName"		, PARM_ENTRY_CLASS_NAME);
		currXML.addAttr(	"ParameterClass"	, String.class.getName());
		// The cast throws ClassCastException if a stored value is not a String.
		currXML.addAttr(	"ParameterValue"	, (String)getParameterValue(PARM_ENTRY_CLASS_NAME));
		currXML.setParent();

		currXML.addChild("RequestParameters");		//String
		currXML.addAttr(	"ParameterName"		, PARM_ENTRY_PARAMETERS);
		currXML.addAttr(	"ParameterClass"	, String.class.getName());
		currXML.addAttr(	"ParameterValue"	, (String)getParameterValue(PARM_ENTRY_PARAMETERS));
		currXML.setParent();

		currXML.addChild("RequestParameters");       //String
		currXML.addAttr("ParameterName", PARM_ENTRY_SCHED_TYPE);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String)getParameterValue(PARM_ENTRY_SCHED_TYPE));
		currXML.setParent();

		currXML.addChild("RequestParameters");       //String
		currXML.addAttr("ParameterName", PARM_ENTRY_SCHED_PARMS);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String)getParameterValue(PARM_ENTRY_SCHED_PARMS));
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
		// Each value returns as a string under its ParameterName. ParameterClass is not read, so a
		// status always comes back as text.
		WAVExml currXML = super.decodeRequest();
		
		if(currXML != null){
			currXML.setChildrenList("RequestParameters");
			
			//iterate through all of the XML entries and place them in our hashmap
			while(currXML.setNextChildinList() != null){
				// Children with names outside the five keys are stored too.
				putParameter( currXML.getAttr("ParameterName"),  currXML.getAttr("ParameterValue")); //values are kept as strings
			}
		}
				
		return currXML;
	}

	/**
	 * Left empty: none of the scheduling entry values is added to the object ID map.
	 */
	@Override
	public void setObjectIDtoTypeMap() {}
}
