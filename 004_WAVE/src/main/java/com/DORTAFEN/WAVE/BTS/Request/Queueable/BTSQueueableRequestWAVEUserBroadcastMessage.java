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
 * This class will encapsulate a request to broadcast a message to a WAVE User.
 * This is a child of the common BTSQueueableRequest class.
 * 
 * @see BTSQueueableRequest 
 */

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestWAVEUserBroadcastMessage extends BTSQueueableRequest {
	/**
	 * Parameter - WAVE User
	 */
	public static final String PARM_WAVE_USER_NAME = "WAVEUserName";

	/**
	 * Parameter - Message to send
	 */
	public static final String PARM_MESSAGE = "Message";
	
	/**
	 * Parameter - Whether the user is interrupted to show the message
	 */
	public static final String PARM_INTERRUPT_USER = "InterruptUser";
	
	/**
	 * Parameter setting - Yes User Interrupted
	 */
	public static final String INTERRUPT_YES = "Yes";
	
	/**
	 * Parameter setting - No User not Interrupted
	 */
	public static final String INTERRUPT_NO = "No";

	/**
	 * Create new instance
	 * 
	 * @param waveUserName The user we are broadcasting to
	 * @param message The message to broadcast
	 * @param interruptUser Should user be interrupted during broadcast
	 * @param workunit The workunit that the request is associated with
	 */
	public BTSQueueableRequestWAVEUserBroadcastMessage(
			String waveUserName,
			String message,
			String interruptUser,
			BTSWorkunit workunit) {
		// Passes this class's fully qualified name as the request name; the other constructor
		// restores a saved request.
		super(BTSQueueableRequestWAVEUserBroadcastMessage.class.getName(),workunit); 
		
		/*
		 * Set request parameters
		 */
		putParameter(PARM_WAVE_USER_NAME, waveUserName);
		putParameter(PARM_MESSAGE, message);
		// interruptUser is stored as given. INTERRUPT_YES and INTERRUPT_NO are the defined
		// settings, but nothing here checks the value against them.
		putParameter(PARM_INTERRUPT_USER, interruptUser);
	}

	/**
	 * Create existing instance
	 * 
	 * @param existingRequest The HashMap containing a serialized formatted version of the request
	 * @param workunit The workunit that the request is associated with
	 * @param name The name of the request
	 */
	public BTSQueueableRequestWAVEUserBroadcastMessage(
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
		// Example: user "U1" gives "Broadcast Message to " + the product short name + " User U1".
		String requestSimpleName = getGenericName() + " " + getParameterValue(PARM_WAVE_USER_NAME);
		return requestSimpleName;
	}

	/**
	 * Get the generic name of the request.
	 * 
	 * @return the generic name as a String
	 */
	public String getGenericName() {
		// The product short name comes from GlobalProductName, so the generic and simple names
		// follow it.
		return "Broadcast Message to " + GlobalProductName.productShortName + " User";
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
		// Every parameter is written as a RequestParameters child with ParameterClass
		// java.lang.String. All three values must be Strings for the cast to succeed.
		while (parmI.hasNext()) {
			String tmpParmName = parmI.next();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			currXML.addAttr("ParameterValue", (String)getParameterValue(tmpParmName));
			// Returns to the parent so the next parameter becomes a sibling.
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
			// Runs only when super returned a document; a null is passed back. The user, message
			// and interrupt setting are restored as Strings under their key names.
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	/**
	 * User Broadcast Message request does not need to lock anything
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
		// null means no parameter, including the message text, is masked.
		return null;
	}
}
