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
 * Update Managed Entity Request Class
 */
@Copyright("Licensed Materials - Property of Sample Vendor. (c) Copyright Sample Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.")
public class BTSQueueableRequestManagedEntityUpdate extends BTSQueueableRequest  {
	
	/**
	 * These are the keys used in the parameter map and in the encoded ParameterName attributes.
	 * The ID key matches the Remove request's, but the name key differs in case: "EntityName"
	 * here, "entityName" there.
	 */
	static public final String PARM_MANAGED_ENTITY_ID = "EntityID"; 
	static public final String PARM_NEW_MANAGED_ENTITY_NAME = "EntityName";
	static public final String PARM_NEW_MANAGED_ENTITY_TYPE = "EntityType";
	static public final String PARM_NEW_MANAGED_ENTITY_DESC = "EntityDesc";

	
	/**  
	 * Constructor - creates the base request object
	 * @param entityID - ID of the managed entity
	 * @param newEntityName - new name of the managed entity
	 * @param newEntityType - new type of the managed entity
	 * @param newEntityDesc - new description of the managed entity
	 * @param workunit - Workunit that we created to fullfill this request
	 */
	public  BTSQueueableRequestManagedEntityUpdate(String entityID,String newEntityName, String newEntityType, String newEntityDesc,BTSWorkunit workunit) {
		// The base is given this class's fully qualified name, so moving or renaming the class
		// changes that value.
		super(BTSQueueableRequestManagedEntityUpdate.class.getName(),workunit);
		putParameter(PARM_MANAGED_ENTITY_ID,entityID);
		putParameter(PARM_NEW_MANAGED_ENTITY_NAME,newEntityName);
		putParameter(PARM_NEW_MANAGED_ENTITY_TYPE,newEntityType);
		putParameter(PARM_NEW_MANAGED_ENTITY_DESC,newEntityDesc);
	}
	

	
	/**  
	 * Constructor - use to reconstruct request from JPA Relational Data
	 * @param map 
	 * @param workunit - Workunit that we created to fullfill this request
	 * @param className 
	 */
	public BTSQueueableRequestManagedEntityUpdate(HashMap<String, Object> map,BTSWorkunit workunit,String className) {
		super(map,workunit,className);
	}


	
	@Override
	public String getSimpleName() {
		// The title shows the new name being applied, not the entity's current name. A missing
		// value prints as "null".
		return("Update " + GlobalProductName.productShortName + " Managed Entity " + getParameterValue(PARM_NEW_MANAGED_ENTITY_NAME) );
	}
	
	@Override
	public String getGenericName() {
		return("Update " + GlobalProductName.productShortName + " Managed Entity");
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
		
		// The base fields are written first; the parameter children follow under the same currXML.
		super.encodeRequest(currXML);
		
		String tmpParmName;
		
		// copy the simple request parameters
		Iterator<String> parmI = getRequestParameters().keySet().iterator();
		while (parmI.hasNext()) {
			tmpParmName = parmI.next();
			// Attributes go on the child just added. setParent returns to currXML so each
			// parameter is a sibling.
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass",String.class.getName());
			// The cast requires every stored value to be a String; any other type throws
			// ClassCastException.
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
		// When the base returns null, no parameters are restored and null is returned.
		if(currXML != null) {
	
			// get the request parameters
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
	        	// Each RequestParameters child is restored under its own name. ParameterClass is
	        	// ignored and values stay Strings.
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
	
	public List <String> maskDataFields() {
		// Returns null, not an empty list; callers must allow for that.
		return null;
	}

}
