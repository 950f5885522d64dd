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
 * class used to keep track of a New Project queued request.
 */
@Copyright("Licensed Materials - Property of Sample Vendor. (c) Copyright Sample Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.")
public class BTSQueueableRequestProjectAdd extends BTSQueueableRequest {
	
	/**
	 * Keys for the parameter map and for the encoded ParameterName attributes. decodeRequest
	 * restores values under these exact strings, and getSimpleName reads the project name by its
	 * key.
	 */
	static public final String PARM_PROJECT_NAME = "projectName";
	static public final String PARM_PROJECT_DESCRIPTION = "projectDesc";
	static public final String PARM_PROJECT_CONTACT_NAME = "projectContactName";
	static public final String PARM_PROJECT_CONTACT_PHONE = "projectContactPhone";
	static public final String PARM_PROJECT_CONTACT_EMAIL = "projectContactEmail";
	static public final String PARM_PROJECT_TEAM = "projectTeam";
	static public final String PARM_PROJECT_DEPARTMENT = "projectDepartment";

	
	/**  
	 * Constructor - creates the request object
	 * @param parentWorkunit - workunit that we were created to process
	 * @param projectName - name of the project we are to create
	 * @param projectDescription - project description
	 * @param projectContactName - name of the projects contact
	 * @param projectContactPhone - phone number of the projects contact
	 * @param projectContactEmail - email address of the projects contact
	 * @param projectTeam  - projects team
	 * @param projectDepartment - department of the project 
	 */
	public BTSQueueableRequestProjectAdd(String projectName, String projectDescription,
									 String projectContactName,String projectContactPhone, String projectContactEmail, 
									 String projectTeam, String projectDepartment, BTSWorkunit parentWorkunit) {
		// The base is given this class's fully qualified name, so moving or renaming the class
		// changes that value.
		super(BTSQueueableRequestProjectAdd.class.getName(), parentWorkunit);
		// All seven values are stored as given, including the contact phone and email; no value is
		// checked or masked here.
		putParameter(PARM_PROJECT_NAME, projectName);
		putParameter(PARM_PROJECT_DESCRIPTION,projectDescription);
		putParameter(PARM_PROJECT_CONTACT_NAME, projectContactName);
		putParameter(PARM_PROJECT_CONTACT_PHONE, projectContactPhone);
		putParameter(PARM_PROJECT_CONTACT_EMAIL, projectContactEmail);
		putParameter(PARM_PROJECT_TEAM, projectTeam);
		putParameter(PARM_PROJECT_DEPARTMENT, projectDepartment);
	}

	/**  
	 * Constructor - use to reconstruct request from JPA Relational Data
	 * @param map  - the object data (If you don't know what this is, look at any BTS Object)
	 * @param workunit - the process I was created to process
	 */
	public BTSQueueableRequestProjectAdd(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map,workunit,className);
	}

	@Override
	public String getSimpleName() {
		// The project name is read from the map at call time; a missing value prints as "null".
		return("Create New Project " + getParameterValue(PARM_PROJECT_NAME));
	}
	
	@Override
	public String getGenericName() {
		return("Create New Project");
	}

	/**
	 * encode created a WAVExml to represent the object
	 * @param currXML - element that will be used as the parent for our object.  The existing contents of 
	 * 	this element ot not impact the returned XML and the children orf this element will not be changed.
	 * @return  Encoded WAVExml
	 * <p>Additional fields we add to the base object.
	 * 
	 */
	public WAVExml encodeRequest(WAVExml currXML) {
		
		// The base fields are written first, then one child per map entry.
		super.encodeRequest(currXML);
		
		String parmName;
		String parmValue;
		
		// copy the simple request parameters
		Iterator<Map.Entry<String,Object>> entryI = getRequestParameters().entrySet().iterator();
		while (entryI.hasNext()) {
			Map.Entry<String,Object> tmpEntry = entryI.next();
			parmName = tmpEntry.getKey();
			// Every map value must be a String, or this cast throws ClassCastException.
			// ParameterClass is always written as String to match.
			parmValue = (String) tmpEntry.getValue();
			// Attributes go on the child just added. setParent returns to currXML so the children
			// stay siblings.
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", parmName);
			currXML.addAttr("ParameterClass",String.class.getName());
			currXML.addAttr("ParameterValue", parmValue);
			currXML.setParent();
		}
		
		return(currXML);
	}	
	
	/**
	 * 	decodeRequest - decodes the common elements of the WAVExml that is the representation of thing object.
	 * 		The calling object should check if it has any additional elements within the XML representation.
	 * 	@return  WAVExml containing our object AND set us to the current element with the current object
	 */
	public WAVExml decodeRequest() {

		WAVExml currXML;
		String newParmName;
		
		// let our parent do the common bits
		currXML = super.decodeRequest();
		// A null from the base skips parameter restoration and is returned as is.
		if(currXML != null) {
	
			// get the request parameters
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
	        	// Every RequestParameters child is restored under its ParameterName as a String;
	        	// ParameterClass is not read.
	        	newParmName=	currXML.getAttr("ParameterName");
	        	// note - we are not checking for dups on the newParmName
	        	putParameter(newParmName,currXML.getAttr("ParameterValue"));
	        }
    	}
		return(currXML);
	}

	/**
	 * This request adds no entries to the object ID to type map.
	 */
	@Override
	public void setObjectIDtoTypeMap() {
		
	}

	/**
	 * Returns null rather than an empty list, even though contact details are stored among the
	 * parameters; callers must check for null.
	 */
	public List <String> maskDataFields() {
		return null;
	}
}
