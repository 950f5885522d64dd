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
 * Queueable request which updates the definitions of a project.
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class BTSQueueableRequestProjectUpdate extends BTSQueueableRequest
{
	//Specific parameter names for this request
	public static final String PARM_PROJECT_NAME = "projectName";
	/**
	 * These key strings are written into the encoded XML and matched by name on decode. Renaming
	 * one stops existing encoded requests from restoring that field.
	 */
	public static final String PARM_PROJECT_DESCRIPTION = "projectDesc";
	public static final String PARM_PROJECT_CONTACT_NAME = "projectContactName";
	public static final String PARM_PROJECT_CONTACT_PHONE = "projectContactPhone";
	public static final String PARM_PROJECT_CONTACT_EMAIL = "projectContactEmail";
	public static final String PARM_PROJECT_TEAM = "projectTeam";
	public static final String PARM_PROJECT_DEPARTMENT = "projectDepartment";
	
	/////////////////////
	// Constructors
	/////////////////////
	
	/**
	 * Constructor
	 * Creates a BTSQueueableRequestProjectUpdate request.
	 * @param projectName The name of the project to update
	 * @param projectDesc The project description
	 * @param projectContactName The project contact name
	 * @param projectContactPhone The project contact phone
	 * @param projectContactEmail The project contact e-mail
	 * @param projectTeam The project team
	 * @param projectDepartment The project department
	 * @param wunit The workunit object containing the lifecycle of this request
	 */
	public BTSQueueableRequestProjectUpdate( 	String projectName, 
												String projectDesc, 
												String projectContactName, 
												String projectContactPhone, 
												String projectContactEmail, 
												String projectTeam, 
												String projectDepartment,
												BTSWorkunit wunit)
	{
		super(BTSQueueableRequestProjectUpdate.class.getName(), wunit);
		
		putParameter(PARM_PROJECT_NAME, projectName);
		putParameter(PARM_PROJECT_DESCRIPTION, projectDesc);
		putParameter(PARM_PROJECT_CONTACT_NAME, projectContactName);
		putParameter(PARM_PROJECT_CONTACT_PHONE, projectContactPhone);
		putParameter(PARM_PROJECT_CONTACT_EMAIL, projectContactEmail);
		putParameter(PARM_PROJECT_TEAM, projectTeam);
		putParameter(PARM_PROJECT_DEPARTMENT, projectDepartment);
	}

	/**
	 * Constructor
	 * Creates a BTSQueueableRequestProjectUpdate request from an existing parameter map.
	 * @param paramMap The HashMap that contains all of the (String) parameterNames and (Object) parameterValues that should be set for this request.
	 * @param wunit The workunit object containing the lifecycle of this request
	 * @param className The class name of this request
	 */
	public BTSQueueableRequestProjectUpdate( 	HashMap<String, Object> paramMap,
												BTSWorkunit wunit, 
												String className )
	{
		// Used to rebuild a request from a stored parameter map. Nothing is added here, so the map
		// must already hold the seven project keys.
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
		return "Update Project " + getParameterValue(PARM_PROJECT_NAME);
	}

	@Override
	public String getGenericName()
	{
		return "Update Project";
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
			// Every parameter value must be a String, or this cast throws ClassCastException. That
			// includes anything put into the map by the map constructor.
			String parmValue = (String)tmpEntry.getValue();

			// Each parameter becomes its own RequestParameters child, and the order follows the
			// map's iteration order. Decoding does not depend on that order, because each child
			// carries its own name. setParent steps back out so that the next child is added as a
			// sibling.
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
			// ParameterClass is never read back, so every value is restored as a String. If the
			// base class returns no XML, nothing is restored and null is returned.
			currXML.setChildrenList("RequestParameters");
		
			while(currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		
		return currXML;
	}	
}
