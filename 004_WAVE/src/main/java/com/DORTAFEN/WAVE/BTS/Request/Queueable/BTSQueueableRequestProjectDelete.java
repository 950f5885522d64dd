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
 * Queueable request that deletes a project. Its only parameter is the project name, stored under
 * projectName.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSQueueableRequestProjectDelete extends BTSQueueableRequest
{
	//Specific parameter names for this request
	public static final String PARM_PROJECT_NAME = "projectName";

	/**
	 * Constructor
	 * Creates a BTSQueueableRequestProjectDelete request.
	 * @param projectName The name of the project to delete
	 * @param wunit The workunit object containing the lifecycle of this request
	 */
	public BTSQueueableRequestProjectDelete( 	String projectName,
												BTSWorkunit wunit )
	{
		super(BTSQueueableRequestProjectDelete.class.getName(), wunit);
		putParameter(PARM_PROJECT_NAME, projectName);
	}

	/**
	 * Constructor
	 * Creates a BTSQueueableRequestProjectDelete request from an existing parameter map.
	 * @param paramMap The HashMap that contains all of the (String) parameterNames and (Object) parameterValues that should be set for this request.
	 * @param wunit The workunit object containing the lifecycle of this request
	 * @param className The class name of this request
	 */
	public BTSQueueableRequestProjectDelete( 	HashMap<String, Object> paramMap,
												BTSWorkunit wunit, 
												String className )
	{
		// Used to rebuild a request from a stored parameter map. No parameters are added here, so
		// the map must already hold projectName.
		super(paramMap, wunit, className);
	}

	//////////////////////////////////
	// Naming
	//////////////////////////////////

	@Override
	public String getSimpleName()
	{
		// A missing project name shows up as "null" in this text, because Java string
		// concatenation renders null that way.
		return "Delete New Project " + getParameterValue(PARM_PROJECT_NAME);
	}

	@Override
	public String getGenericName()
	{
		return "Delete Project";
	}

	/**
	 * Overrides the setObjectIDToType method from BTSQueueableRequest.  
	 * This request does not record any object IDs, so it does not need to do any work. 
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{
		//nothing needs to happen here.
	}

	/**
	 * Returns null rather than an empty list, so callers must check for null.
	 */
	@Override
	public List<String> maskDataFields()
	{
		// No data fields to mask here
		return null;
	}
	
	/////////////////////////////////
	// Encoding and Decoding
	/////////////////////////////////
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML)
	{
		super.encodeRequest(currXML);

		//Now, add each of the RequestParameters
		Iterator<Map.Entry<String, Object>> entryI = getRequestParameters().entrySet().iterator();
		while(entryI.hasNext()) {
			Map.Entry<String, Object> tmpEntry = entryI.next();
			String parmName = tmpEntry.getKey();
			// Every parameter value must be a String, or this cast throws ClassCastException.
			String parmValue = (String)tmpEntry.getValue();

			// Each parameter becomes its own RequestParameters child. setParent steps back out so
			// that the next parameter is added beside this one rather than inside it.
			currXML.addChild("RequestParameters");
				currXML.addAttr("ParameterName", parmName);
				currXML.addAttr("ParameterClass", String.class.getName());
				currXML.addAttr("ParameterValue", parmValue);
			currXML.setParent();
		}

		return currXML;
	}

	@Override
	public WAVExml decodeRequest()
	{
		WAVExml currXML = super.decodeRequest();

		if (currXML != null) {
			// ParameterClass is never read back, so every decoded value is stored as a String. If
			// the base class returns no XML, no parameters are restored and null is returned.
			currXML.setChildrenList("RequestParameters");
		
			while(currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		
		return currXML;
	}	
}
