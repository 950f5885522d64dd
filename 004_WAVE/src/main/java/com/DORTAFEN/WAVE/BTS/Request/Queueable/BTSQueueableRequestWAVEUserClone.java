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
 * This class will encapsulate a request to clone a WAVE User.
 * This is a child of the common BTSQueueableRequest class.
 * 
 * @see BTSQueueableRequest 
 */

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestWAVEUserClone extends BTSQueueableRequest {
	/**
	 * Parameter - Original WAVE User
	 */
	public static final String PARM_SOURCE_WAVE_USER_NAME = "origWAVEUserName";

	/**
	 * Parameter - Clone WAVE User
	 */
	public static final String PARM_TARGET_WAVE_USER_NAME = "targetWAVEUserName";
	
	/**
	 * Create new instance
	 * 
	 * @param origWaveUserName The original user that we are cloning
	 * @param targetWaveUserName The name of the new user once it has been cloned.
	 * @param workunit The workunit that the request is associated with
	 */
	public BTSQueueableRequestWAVEUserClone(
			String origWaveUserName,
			String targetWaveUserName,
			BTSWorkunit workunit) {
		// Passes this class's fully qualified name as the request name; the map constructor
		// rebuilds a saved request.
		super(BTSQueueableRequestWAVEUserClone.class.getName(),workunit); 
		
		/*
		 * Set request parameters
		 */
		putParameter(PARM_SOURCE_WAVE_USER_NAME, origWaveUserName);
		// Source and target names are both stored as given. Nothing here requires them to differ
		// or to be non-null.
		putParameter(PARM_TARGET_WAVE_USER_NAME, targetWaveUserName);
	}

	/**
	 * Create existing instance
	 * 
	 * @param existingRequest The HashMap containing a serialized formatted version of the request
	 * @param workunit The workunit that the request is associated with
	 * @param name The name of the request
	 */
	public BTSQueueableRequestWAVEUserClone(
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
		// Example: source "A" and target "B" give "clone " + the product short name + " User A to
		// B". A null name prints as "null".
		String requestSimpleName = getGenericName() + " " + getParameterValue(PARM_SOURCE_WAVE_USER_NAME) + " to " + getParameterValue(PARM_TARGET_WAVE_USER_NAME);
		return requestSimpleName;
	}

	/**
	 * Get the generic name of the request.
	 * 
	 * @return the generic name as a String
	 */
	public String getGenericName() {
		// The product short name is read from GlobalProductName each time, so the text follows
		// that value.
		return "clone " + GlobalProductName.productShortName + " User";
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
		// Writes both names as RequestParameters children with ParameterClass java.lang.String. A
		// value that is not a String throws ClassCastException at the cast.
		while (parmI.hasNext()) {
			String tmpParmName = parmI.next();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			currXML.addAttr("ParameterValue", (String)getParameterValue(tmpParmName));
			// Steps back to the parent so the next parameter is a sibling.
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
			// Skipped when super returns null, and that null is returned. Both user names are
			// restored as Strings under their keys.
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
		/*
		 * Request does not need to lock anything
		 */
	}

	/*
	 * No data fields need masking
	 */
	public List<String> maskDataFields() {
		// null means neither user name is masked.
		return null;
	}
}
