package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * class used to keep track of a Notify Sync Object queued request.
 */
@Copyright("Licensed Materials - Property of Sample Vendor. (c) Copyright Sample Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.")
public class BTSQueueableRequestNotifySyncObject extends BTSQueueableRequest {
	
	/**
	 * The only parameter key. encodeRequest writes just this one, so any other entry put into the
	 * map is not encoded.
	 */
	static public final String PARM_OBJECT_ID = "ObjectID"; 

		
	/**  
	 * Constructor - creates the request object
	 * @param objectID - id of the object to sync
	 * @param parentWorkunit - workunit that we were created to process
	 */
	public BTSQueueableRequestNotifySyncObject(String objectID, BTSWorkunit parentWorkunit) {
		// The base is given this class's fully qualified name, so moving or renaming the class
		// changes that value.
		super(BTSQueueableRequestNotifySyncObject.class.getName(), parentWorkunit);
		putParameter(PARM_OBJECT_ID, objectID);
	}

	/**  
	 * Constructor - use to reconstruct request from JPA Relational Data
	 * @param map  - the object data (If you don't know what this is, look at any BTS Object)
	 * @param workunit - the process I was created to process
	 */
	public BTSQueueableRequestNotifySyncObject(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map,workunit,className);
	}
	
	
	@Override
	public String getSimpleName() {
		// A fixed title; the object ID does not appear in it.
		return("Notify Sync Object");
	}
	
	@Override
	public String getGenericName() {
		return(getSimpleName());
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
		
		super.encodeRequest(currXML);
		
		// A single RequestParameters child is written for ObjectID. setParent below returns the
		// cursor to currXML.
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_OBJECT_ID);
		currXML.addAttr("ParameterClass",String.class.getName());
		// The stored value must be a String or this cast throws ClassCastException.
		currXML.addAttr("ParameterValue", (String)getParameterValue(PARM_OBJECT_ID) );
		currXML.setParent();
		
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
		// When the base returns null, nothing is restored and null is returned.
		if(currXML != null) {
	
			// get the request parameters
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
	        	// Any ParameterName is accepted here, so a child carrying another name is restored
	        	// even though encode never writes one.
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
	 * Returns null, not an empty list; callers must check for null.
	 */
	public List <String> maskDataFields() {
		return null;
	}
}
