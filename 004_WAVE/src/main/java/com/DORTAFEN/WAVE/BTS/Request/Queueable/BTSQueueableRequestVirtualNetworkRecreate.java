package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * This class will encapsulate a request to recreate a Virtual Network.
 * This is a child of the common BTSQueueableRequest class.
 * 
 * @see BTSQueueableRequest 
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestVirtualNetworkRecreate extends BTSQueueableRequest {
	
	/*
	 * Virtual Network Parameters
	 */
	/**
	 * TYPE Parameter - specifies the type of the Virtual Network
	 */
	public static final String PARM_EXISTING_VN_TYPE = "vnType";

	/**
	 * ID Parameter - contains the unique identifier for the Virtual Network
	 */
	public static final String PARM_EXISTING_VN_ID = "vnID";
	
	/**
	 * NAME Parameter - contains the name of the Virtual Network
	 */
	public static final String PARM_EXISTING_VN_NAME = "vnName";

	/**
	 * Directory ID Parameter - contains the directory ID of the Virtual Network
	 */
	public static final String PARM_EXISTING_VN_DIRECTORY_ID = "direcotryID";

	/**
	 * System Name Parameter - contains the z/VM System for the VN
	 */
	public static final String PARM_EXISTING_VN_SYSTEM_NAME = "SystemName";

	/**
	 * Create new instance
	 * 
	 * @param existingVNType The type of the Virtual Network
	 * @param existingVNID The ID of the Virtual Network
	 * @param existingVNName The name of the Virtual Network
	 * @param existingVNDirectoryID The directory ID of the Virtual Network
	 * @param existingVNSystemName The z/VM System of the Virtual Network
	 * @param workunit The workunit that the request is associated with
	 */
	public BTSQueueableRequestVirtualNetworkRecreate(String existingVNType,
			String existingVNID, String existingVNName, String existingVNDirectoryID, String existingVNSystemName,
			BTSWorkunit workunit) {
		// Passes this class's fully qualified name as the request name; the map-based constructor
		// below restores a saved request instead.
		super(BTSQueueableRequestVirtualNetworkRecreate.class.getName(),workunit); 
		
		/*
		 * Set request parameters
		 */
		putParameter(PARM_EXISTING_VN_TYPE, existingVNType);
		// All five values are stored as Strings under the PARM_ keys. encodeRequest writes each
		// key as ParameterName and decodeRequest restores it by that name, so changing a key
		// string leaves saved requests unable to fill the same parameter.
		putParameter(PARM_EXISTING_VN_ID, existingVNID);
		putParameter(PARM_EXISTING_VN_NAME, existingVNName);
		// getRequestENQs builds the lock name from this entry, so it must be set before the
		// request runs.
		putParameter(PARM_EXISTING_VN_DIRECTORY_ID, existingVNDirectoryID);
		putParameter(PARM_EXISTING_VN_SYSTEM_NAME, existingVNSystemName);
	}

	/**
	 * Create existing instance
	 * 
	 * @param existingRequest The HashMap containing a serialized formatted version of the request
	 * @param workunit The workunit that the request is associated with
	 * @param name The name of the request
	 */
	public BTSQueueableRequestVirtualNetworkRecreate(
			HashMap<String,Object> existingRequest,
			BTSWorkunit workunit,
			String name) {
		super(existingRequest,workunit,name);
	}
	
	/**
	 * Get the simple name of the request.
	 * 
	 * @return the simple name as a String
	 */
	public String getSimpleName() {
		// Example: type "T", name "N" and system "S" give "Recreate Virtual Network T N in z/VM
		// System S". A null value shows up as the text "null".
		String requestSimpleName = "Recreate Virtual Network " +
				getParameterValue(PARM_EXISTING_VN_TYPE) +
				" " + getParameterValue(PARM_EXISTING_VN_NAME) + " in z/VM System " + getParameterValue(PARM_EXISTING_VN_SYSTEM_NAME);
		return requestSimpleName;
	}

	/**
	 * Get the generic name of the request.
	 * 
	 * @return the generic name as a String
	 */
	public String getGenericName() {
		return "Recreate Virtual Network";
	}

	/**
	 * Get a List whose contents are the ENQ names that should be placed
	 * on the request prior to running.
	 * 
	 * @return A java.util.List object whose contents are the ENQ names (type String),
	 * that should be placed on the request. The request will hold these ENQs while it
	 * is being executed. The caller should return a List object populated with the 
	 * ENQ names. A null object may also be specified indicating that the request
	 * does not require ENQs be assigned at request execution time.
	 * If not set by the caller (request uses default constructor) this value
	 * will be null. Therefore Request subclasses can just not override
	 * this classes method has they do not want ENQs assigned.
	 */
	public List<String> getRequestENQs() {
		// Every call returns a new one-element list and never null, so this request always holds
		// an ENQ while it runs.
		List<String> enqList = new ArrayList<String>();
		// Example: directory ID "D1" gives "WAVE_NETWORK_UPDATE_ENQ_D1". Update and RemoveFromDB
		// build the same name from their own directory ID, so these requests serialize on one
		// directory ID.
		enqList.add("WAVE_NETWORK_UPDATE_ENQ_" + getParameterValue(PARM_EXISTING_VN_DIRECTORY_ID));
		return enqList;
	}
	
	/**
	 * Encode the request. This method takes a reference to a 
	 * WAVExml object and builds the XML representation of the request
	 * belonging to the WAVExml object. 
	 * This will be used to serialize the object to a 
	 * BFS file or database. The child can override this if the VM or group
	 * can use it. The default implementation will add the TYPE
	 * as the 1st child, the requestParameters and the actions.
	 * 
	 * @param currXML The XML formatted document as a WAVExml
	 * @return The XML formatted document as a WAVExml
	 */
	public WAVExml encodeRequest(WAVExml currXML) {
		/*
		 * Parent will encode all common request parameters and actions.
		 */
		super.encodeRequest(currXML);
		
		
		/*
		 * Walk the parameterHashMap and build a parm for each entry.
		 */
		Iterator<String> parmI = getRequestParameters().keySet().iterator();
		// Each parameter becomes one RequestParameters child whose ParameterClass is always
		// java.lang.String. The cast requires every value to be a String; any other type throws
		// ClassCastException.
		while (parmI.hasNext()) {
			String tmpParmName = parmI.next();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			currXML.addAttr("ParameterValue", (String)getParameterValue(tmpParmName));
			// Steps back up before the next addChild, so each parameter is added as a sibling and
			// not nested in the previous one.
			currXML.setParent();
		}
		
		return currXML;
	}

	/**
	 * Decode the request. The BTS base request
	 * version of this method will handle decoding all common tags. This includes
	 * actions and parameters. If a child is to override this method, to decode its 
	 * own tags, they should call super to allow the parent to decode its common tags.
	 * The child should test if super is returning null and skip processing if it is. 
	 * 
	 * @return The XML formatted document as a WAVExml.  The centered point
	 * will be the WAVE request tag.
	 */
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		/*
		 * Parent will add all common request parameters and actions.
		 */
		if (currXML != null) {
			// Runs only when super returned a document; a null from super is passed straight back.
			// Every value is restored as a String, whatever its type was when encoded.
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	/**
	 * Insert the ID to lock type mappings into the common BTS request
	 * ID to type Map.
	 */
	public void setObjectIDtoTypeMap() {
		// Registers the VN ID with lock type 11. The (short) cast makes the literal box to a Short
		// rather than an Integer. The other Virtual Network requests use the same value.
		objectIDtoTypeMap.put((String)getParameterValue(PARM_EXISTING_VN_ID),(short) 11);
	}

	/*
	 * No data fields need masking
	 */
	public List<String> maskDataFields() {
		// null means no parameter is masked.
		return null;
	}
}
