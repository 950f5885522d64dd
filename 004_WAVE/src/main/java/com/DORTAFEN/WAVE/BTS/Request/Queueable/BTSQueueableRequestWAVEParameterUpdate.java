package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * This class will encapsulate a request to update WAVE parameters.
 * This is a child of the common BTSQueueableRequest class.
 * 
 * @see BTSQueueableRequest 
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestWAVEParameterUpdate extends BTSQueueableRequest {

	/**
	 * Map of parameters to update
	 */
	public static final String PARM_PARAMETER_UPDATE_MAP = "permUpdateMap";

	/**
	 * Private Key sent with the parameter update
	 */
	public static final String PARM_PARAMETER_UPDATE_PRIVATE_KEY = "permUpdatePrivateKey";


	/**
	 * Create new instance
	 * 
	 * @param permUpdateMap Map of parameter changes
	 * @param privateKey The shared private key
	 * @param workunit The workunit that the request is associated with
	 */
	public BTSQueueableRequestWAVEParameterUpdate(HashMap<String,String> permUpdateMap,
			String privateKey,
			BTSWorkunit workunit) {
		// Passes this class's fully qualified name as the request name; the map constructor below
		// restores a saved request.
		super(BTSQueueableRequestWAVEParameterUpdate.class.getName(),workunit);
		/*
		 * Set request parameters
		 */
		putParameter(PARM_PARAMETER_UPDATE_MAP, permUpdateMap);
		// The update map is a HashMap, not a String. That is why encodeRequest uses encodeHashMap
		// rather than the per-String parameter loop.
		putParameter(PARM_PARAMETER_UPDATE_PRIVATE_KEY, privateKey);
	}

	/**
	 * Create existing instance
	 * 
	 * @param existingRequest The HashMap containing a serialized formatted version of the request
	 * @param workunit The workunit that the request is associated with
	 * @param name The name of the request
	 */
	public BTSQueueableRequestWAVEParameterUpdate(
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
		// This is a fixed text with no parameters, so nothing from the map or the key appears in
		// the name.
		return "WAVE Parameter Update";
	}

	/**
	 * Get the generic name of the request.
	 * 
	 * @return the generic name as a String
	 */
	public String getGenericName() {
		// The generic name and the simple name are always the same text.
		return getSimpleName();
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
		 * encode the hash map of changes
		 */
		encodeHashMap(currXML, PARM_PARAMETER_UPDATE_MAP);
		/*
		 * encode the shared private key
		 */
		encodeString(currXML, PARM_PARAMETER_UPDATE_PRIVATE_KEY);


		// Nothing here adds RequestParameters children directly; the map and the key are written
		// by the helper calls above.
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
		// When super returns null, nothing is restored and null is returned.
		WAVExml currXML = super.decodeRequest();

		/*
		 * Parent will add all common request parameters and actions.
		 */
		if (currXML != null) {
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				// Each value is stored back as the String read from the ParameterValue attribute.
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
		/*
		 * We don't lock anything
		 */
	}

	/*
	 * The private key is masked
	 */
	public List<String> maskDataFields() {
		// Names the private key parameter as the one field to mask. It is the only sensitive field
		// this request carries.
		List<String> fieldsList = new ArrayList<String>();
		fieldsList.add(PARM_PARAMETER_UPDATE_PRIVATE_KEY);
		return fieldsList;
	}
}
