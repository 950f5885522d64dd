package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * class used to keep track of a Notify Network Changed queued request.
 */
@Copyright("Licensed Materials - Property of Sample Vendor. (c) Copyright Sample Vendor Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Corp.")
public class BTSQueueableRequestNotifyNetwork extends BTSQueueableRequest {
	
	/**
	 * Keys used in the parameter map. decodeRequest restores them from RequestParameters children
	 * by these exact strings.
	 */
	static public final String PARM_TVP_NAME = "tvpName";
	static public final String PARM_GUEST_NAME = "guestName";
	static public final String PARM_NETWORK_UPDATE = "NetworkUpdate";
	
	/**  
	 * Constructor - creates the request object
	 * @param parentWorkunit - workunit that we were created to process
	 * @param tvpName - name of the TVP
	 * @param guestName - name of the guest
	 * @param NetworkUpdate - network update data
	 */
	public BTSQueueableRequestNotifyNetwork( String tvpName, String guestName, String NetworkUpdate,BTSWorkunit parentWorkunit) {
		// The base is given this class's fully qualified name, so moving or renaming the class
		// changes that value.
		super(BTSQueueableRequestNotifyNetwork.class.getName(), parentWorkunit);
		putParameter(PARM_TVP_NAME, tvpName);
		putParameter(PARM_GUEST_NAME, guestName);
		putParameter(PARM_NETWORK_UPDATE, NetworkUpdate);
	}

	/**  
	 * Constructor - use to reconstruct request from JPA Relational Data
	 * @param map  - the object data (If you don't know what this is, look at any BTS Object)
	 * @param workunit - the process I was created to process
	 */
	public BTSQueueableRequestNotifyNetwork(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map,workunit,className);
	}
	
	
	@Override
	public String getSimpleName() {
		// A fixed title that carries none of the parameters, so every instance reads the same.
		return("Notify Network Changed");
	}
	
	@Override
	public String getGenericName() {
		// Delegating keeps the generic and simple titles identical; changing getSimpleName changes
		// both.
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
		
		// The base fields are written before the three parameters.
		super.encodeRequest(currXML);
		
		// The three keys are written one at a time in a fixed order. Any other entry put into the
		// map is not written here.
		encode(currXML,PARM_TVP_NAME);
		encode(currXML,PARM_GUEST_NAME);
		encode(currXML,PARM_NETWORK_UPDATE);
		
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
	        	// Every RequestParameters child found is restored under its ParameterName;
	        	// ParameterClass is not checked.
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
	 * Returns null rather than an empty list.
	 */
	public List <String> maskDataFields() {
		return null;
	}
}
