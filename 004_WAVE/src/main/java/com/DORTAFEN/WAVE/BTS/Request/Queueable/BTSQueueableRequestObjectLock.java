package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * class used to keep track of an Object Lock queued request.
 */
@Copyright("Licensed Materials - Property of Sample Vendor. (c) Copyright Sample Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.")
public class BTSQueueableRequestObjectLock extends BTSQueueableRequest {

	/**
	 * Keys for the parameter map and for the ParameterName attributes. setObjectIDtoTypeMap and
	 * getSimpleName read the type, ID and name back by these exact strings.
	 */
	static public final String PARM_NEW_VN_MODIFIER = "ModifyingUser";			// string fully specifying the modifying user.
	static public final String PARM_EXISTING_OBJECT_BTS_TYPE = "objectType";		// 	string BTS Type of the existing object
	static public final String PARM_EXISTING_OBJECT_ID = "objectID";				// 	string containing the existing objects ID
	static public final String PARM_EXISTING_OBJECT_NAME = "objectName";			//	string containing the existing objects name
	static public final String PARM_EXISTING_OBJECT_SYSTEM_NAME = "systemName"; 	//	string containing the existing objects system.
	static public final String PARM_EXISTING_OBJECT_ENQ_NAME = "enqName"; 	//	string containing the existing objects ENQ Name.
		
	/**  
	 * Constructor - creates the request object
	 * @param parentWorkunit - workunit that we were created to process
	 * @param objectType - String BTS type of the object
	 * @param objectID - id of the object
	 * @param objectName - name of the object
	 * @param systemName - for external systems, the system name.  Otherwise blank (set to "" to avoid null string). 
	 * @param enqName - ENQ name of the object
	 * @param modifyingUserName - name of the User doing the modification
	 */
	public BTSQueueableRequestObjectLock(String objectType, String objectID,  String objectName, String systemName, String enqName, String modifyingUserName,BTSWorkunit parentWorkunit) {
		// The base is given this class's fully qualified name, so moving or renaming the class
		// changes that value.
		super(BTSQueueableRequestObjectLock.class.getName(),parentWorkunit);
		// All six values are stored as given. systemName is expected as "" rather than null for
		// non-external objects, per the constructor's contract.
		putParameter(PARM_EXISTING_OBJECT_BTS_TYPE,objectType);
		putParameter(PARM_EXISTING_OBJECT_ID,objectID);
		putParameter(PARM_EXISTING_OBJECT_NAME,objectName);
		putParameter(PARM_EXISTING_OBJECT_SYSTEM_NAME,systemName);
		putParameter(PARM_EXISTING_OBJECT_ENQ_NAME,enqName);
		putParameter(PARM_NEW_VN_MODIFIER,modifyingUserName);
	}

	/**
	 * Constructor to reconstruct from a relational database entry.  Example - from JPA.
	 * 
	 * @param map - key value pairs representing this object's data.
	 * @param Workunit - the parent workunit of this object
	 */
	public BTSQueueableRequestObjectLock(HashMap<String, Object> map,BTSWorkunit Workunit,String childClass) {
		super(map,Workunit,childClass);
	}

	
	@Override
	public String getSimpleName() {
		// The stored BTS type is converted to readable text before the object name is appended. A
		// missing name prints as "null".
		return("Lock " + WAVEconv.convertBTSTypeToHumanReadable((String)getParameterValue(PARM_EXISTING_OBJECT_BTS_TYPE)) + " " + getParameterValue(PARM_EXISTING_OBJECT_NAME));
	}
	
	@Override
	public String getGenericName() {
		return("Lock Object");
	}

	/**
	 * encode created a WAVExml to represent the object
	 * @param currXML - element that will be used as the parent for our object.  The existing contents of 
	 * 	this element ot not impact the returned XML and the children orf this element will not be changed.
	 * @return  Encoded WAVExml
	 */
	public WAVExml encodeRequest(WAVExml currXML) {
			
		// The base fields are written first, then one RequestParameters child per map entry.
		super.encodeRequest(currXML);
		
		String tmpParmName;
		
		// copy the request parameters
		Iterator<String> parmI = getRequestParameters().keySet().iterator();
		while (parmI.hasNext()) {
			tmpParmName = parmI.next();
			// Attributes go on the child just added. setParent returns to currXML so the children
			// stay siblings.
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass",String.class.getName());
			// Every stored value must be a String, or this cast throws ClassCastException.
			currXML.addAttr("ParameterValue", (String)getParameterValue(tmpParmName) );
			currXML.setParent();
		}
		
		return(currXML);			
		 
	}

	/**
	 * decodeRequest - decodes the common elements of the WAVExml that is the representation of thing object.
	 * 		The calling object should check if it has any additional elements within the XML representation.
	 * @return  WAVExml containing our object AND set us to the current element with the current object
	 */
	public WAVExml decodeRequest() {

		WAVExml currXML;
		String newParmName;
		
		// let our parent do the common bits
		currXML = super.decodeRequest();
		// A null from the base skips parameter restoration and is returned unchanged.
		if(currXML != null) {
	
			// get the request parameters
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
	        	// Each child is restored under its ParameterName as a String. setObjectIDtoTypeMap
	        	// depends on the type and ID keys being present after decoding.
	        	newParmName=	currXML.getAttr("ParameterName");
	        	// note - we are not checking for dups on the newParmName
	        	putParameter(newParmName,currXML.getAttr("ParameterValue"));
	        }
    	}
		return(currXML);
	}
	
	/**
	 * this method is calledd by the request to allow it to set the existing object id to type map
	 */
	public void setObjectIDtoTypeMap() {
		// The BTS type string is converted to the change descriptor's short type code. This needs
		// the type parameter set, either by the constructor or by decodeRequest.
		short objectType = WAVEObjectChangeDescriptor.convertBTSObjectTypeToCDObjectType((String)getParameterValue(PARM_EXISTING_OBJECT_BTS_TYPE)); 
		// The map is keyed by object ID, so the entry ties this object's ID to the converted type.
		objectIDtoTypeMap.put((String)getParameterValue(PARM_EXISTING_OBJECT_ID),objectType);
	}
	
	/**
	 * Returns null rather than an empty list.
	 */
	public List <String> maskDataFields() {
		return null;
	}

}
