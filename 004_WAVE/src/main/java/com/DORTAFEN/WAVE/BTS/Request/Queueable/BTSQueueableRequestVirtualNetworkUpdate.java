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
 * This class will encapsulate a request to update a Virtual Network.
 * This is a child of the common BTSQueueableRequest class.
 * 
 * @see BTSQueueableRequest 
 * 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestVirtualNetworkUpdate extends BTSQueueableRequest {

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
	 * Directory ID Parameter - contains the directory ID of the VN
	 */
	public static final String PARM_EXISTING_VN_DIRECTORY_ID = "directoryID";

	/**
	 * System Name Parameter - contains the z/VM System for the VN
	 */
	public static final String PARM_EXISTING_VN_SYSTEM_NAME = "SystemName";
	
	/**
	 * New DESCRIPTION Parameter - contains the new description of the Virtual Network
	 */
	public static final String PARM_NEW_VN_DESCRIPTION = "Desciption";

	/**
	 * New DEFAULT Parameter - contains the new setting for default NIC per VM
	 */
	public static final String PARM_NEW_VN_DEFAULT_NIC = "DefaultNIC";

	/**
	 * New UPDATING USER Parameter - contains the user making the update
	 */
	public static final String PARM_NEW_VN_MODIFIER = "ModifyingUser";

	/**
	 * New UPDATING LAYER Parameter - contains the Layer of VN being updated
	 */
	public static final String PARM_NEW_VN_LAYER = "ModifyingLayer";

	/**
	 * New UPDATING RESTRICTED Parameter - contains if the VN is restricted
	 */
	public static final String PARM_NEW_VN_RESTRICTED = "ModifyingRestricted";

	/**
	 * Create new instance
	 * 
	 * @param existingVNType The type of the virtual network to update
	 * @param existingVNID The ID of the virtual network to update
	 * @param existingVNName The name of the virtual network to update
	 * @param existingVNDirecotryID The directory ID of the virtual network to update
	 * @param existingVNSystemName The z/VM System of the virtual network to update
	 * @param newDefaultNIC The new default NIC setting of the Virtual Network
	 * @param newVNSDescription The new description of the Virtual Network
	 * @param modifierUserName The user making the update
	 * @param newLayer The layer of the Virtual Network
	 * @param newRestricted Whether the Virtual Network is restricted
	 * @param workunit The workunit that the request is associated with
	 */
	public BTSQueueableRequestVirtualNetworkUpdate(String existingVNType,
			String existingVNID, String existingVNName,
			String existingVNDirecotryID, String existingVNSystemName,
			String newDefaultNIC,
			String newVNSDescription,
			String modifierUserName, String newLayer, String newRestricted,
			BTSWorkunit workunit) {
		// Passes this class's fully qualified name as the request name; the map constructor below
		// restores a saved request.
		super(BTSQueueableRequestVirtualNetworkUpdate.class.getName(),workunit); 
		
		/*
		 * Set request parameters
		 */
		putParameter(PARM_EXISTING_VN_TYPE, existingVNType);
		// Identifies the existing network; the following entries carry its directory ID and
		// system.
		putParameter(PARM_EXISTING_VN_ID, existingVNID);
		putParameter(PARM_EXISTING_VN_NAME, existingVNName);
		// The directory ID also supplies the suffix of the ENQ name in getRequestENQs.
		putParameter(PARM_EXISTING_VN_DIRECTORY_ID, existingVNDirecotryID);
		putParameter(PARM_EXISTING_VN_SYSTEM_NAME, existingVNSystemName);
		// The new settings below are stored only as Strings, including the default NIC, layer and
		// restricted values. Nothing here parses or checks them.
		putParameter(PARM_NEW_VN_DESCRIPTION, newVNSDescription);
		putParameter(PARM_NEW_VN_MODIFIER, modifierUserName);
		putParameter(PARM_NEW_VN_DEFAULT_NIC, newDefaultNIC);
		putParameter(PARM_NEW_VN_LAYER, newLayer);
		// All ten keys are written into the XML as ParameterName and read back by name, so
		// renaming a constant breaks requests that are already saved.
		putParameter(PARM_NEW_VN_RESTRICTED, newRestricted);
	}

	/**
	 * Create existing instance
	 * 
	 * @param existingRequest The HashMap containing a serialized formatted version of the request
	 * @param workunit The workunit that the request is associated with
	 * @param name The name of the request
	 */
	public BTSQueueableRequestVirtualNetworkUpdate(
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
		// Example: type "T", name "N" and system "S" give "Update Virtual Network T N in z/VM
		// System S". A null value prints as "null".
		String requestSimpleName = "Update Virtual Network " +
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
		return "Update Virtual Network";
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
		// A new single-entry list is returned on each call and is never null, so an update always
		// runs under an ENQ.
		List<String> enqList = new ArrayList<String>();
		// Example: directory ID "D1" gives "WAVE_NETWORK_UPDATE_ENQ_D1". Recreate and RemoveFromDB
		// use the same prefix, so all three requests for one directory ID serialize on the same
		// ENQ.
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
		// One RequestParameters child per key, with ParameterClass always java.lang.String. Each
		// value must be a String or null; any other type throws ClassCastException at the cast.
		while (parmI.hasNext()) {
			String tmpParmName = parmI.next();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			currXML.addAttr("ParameterValue", (String)getParameterValue(tmpParmName));
			// Steps back to the parent so the next parameter is added beside this one.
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
			// Only when super returned a document; otherwise null is returned unchanged. Values
			// come back as Strings under their original names.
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
		// Records the VN ID with lock type 11, boxed as a Short because of the cast, the same as
		// the other Virtual Network requests.
		objectIDtoTypeMap.put((String)getParameterValue(PARM_EXISTING_VN_ID),(short) 11);
	}

	/*
	 * No data fields need masking
	 */
	public List<String> maskDataFields() {
		// null means no fields are masked.
		return null;
	}

}
