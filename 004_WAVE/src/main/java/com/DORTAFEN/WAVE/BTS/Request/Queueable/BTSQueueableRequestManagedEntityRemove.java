package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Remove Managed Entity Request Class
 */
@Copyright("Licensed Materials - Property of Sample Vendor. (c) Copyright Sample Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.")
public class BTSQueueableRequestManagedEntityRemove extends BTSQueueableRequest  {
	
	/**
	 * These constants are the ParameterName keys written by encodeRequest and read back by
	 * decodeRequest. Changing a value means entries stored under the old key are no longer found
	 * by getSimpleName.
	 */
	static public final String PARM_MANAGED_ENTITY_ID = "EntityID"; 
	static public final String PARM_MANAGED_ENTITY_NAME = "entityName";
	

	
	/**  
	 * Constructor - creates the base request object
	 * @param entityID -  ID of the managed entity 
	 * @param entityName - name of the managed entity
	 * @param workunit - Workunit that we created to fullfill this request
	 */
	public  BTSQueueableRequestManagedEntityRemove(String entityID,String entityName,BTSWorkunit workunit) {
		// The base is given this class's fully qualified name rather than a literal, so moving or
		// renaming the class changes that value.
		super(BTSQueueableRequestManagedEntityRemove.class.getName(),workunit);
		putParameter(PARM_MANAGED_ENTITY_ID,entityID);
		putParameter(PARM_MANAGED_ENTITY_NAME,entityName);
	}
	

	
	/**  
	 * Constructor - use to reconstruct request from JPA Relational Data
	 * @param map 
	 * @param workunit - Workunit that we created to fullfill this request
	 * @param className 
	 */
	public BTSQueueableRequestManagedEntityRemove(HashMap<String, Object> map,BTSWorkunit workunit,String className) {
		super(map,workunit,className);
	}


	
	@Override
	public String getSimpleName() {
		// The name is read from the parameter map at call time. If it was never set or not
		// restored, string concatenation prints "null".
		return("Delete " + GlobalProductName.productShortName + " Managed Entity " + getParameterValue(PARM_MANAGED_ENTITY_NAME) );
	}
	
	@Override
	public String getGenericName() {
		return("Delete " + GlobalProductName.productShortName + " Managed Entity");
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
		
		// The base fields are written first; the parameter children are then added under the same
		// currXML.
		super.encodeRequest(currXML);
		
		String tmpParmName;
		
		// copy the simple request parameters
		Iterator<String> parmI = getRequestParameters().keySet().iterator();
		while (parmI.hasNext()) {
			tmpParmName = parmI.next();
			// addChild makes the new child current, so the addAttr calls land on it. setParent
			// steps back to currXML so the next parameter becomes a sibling rather than nested.
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass",String.class.getName());
			// Every stored value must be a String, or this cast throws ClassCastException.
			// ParameterClass is always written as String to match.
			currXML.addAttr("ParameterValue", (String)getParameterValue(tmpParmName) );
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
		// A null from the base means nothing was decoded; the null is returned unchanged and no
		// parameters are added.
		if(currXML != null) {
	
			// get the request parameters
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
	        	// Any ParameterName is accepted, not just the constants above. ParameterClass is
	        	// not read, and every value comes back as a String.
	        	newParmName=	currXML.getAttr("ParameterName");
	        	// note - we are not checking for dups on the newParmName
	        	putParameter(newParmName,currXML.getAttr("ParameterValue"));
	        }
    	}
		return(currXML);
	}

	@Override
	public void setObjectIDtoTypeMap() {
		
	}
	
	public List <String> maskDataFields() {
		// Returns null rather than an empty list, so callers must check for null.
		return null;
	}

}
