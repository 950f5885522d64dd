package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.List;

/**
 * Pause z/VM Guest request allows an administrator to pause a z/VM guest
 *
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestGuestPause extends BTSQueueableRequest {

	/**
	 * Parameter keys for the system and the guest to pause. Each is written as its own
	 * ParameterName element when encoding.
	 */
	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_GUEST_NAME = "guestName";

	/**
	 * Instantiates a new BTS queueable pause z/VM guest request.
	 * 
	 * @param systemName
	 *            the name of the z/VM (guest) system to pause
	 * @param guestName
	 *            the name of the z/VM guest to pause
	 * @param wun
	 *            the workunit associated with this request
	 */
	public BTSQueueableRequestGuestPause(String systemName, String guestName, BTSWorkunit wun) {
		// Stores the system and guest names as given. Both are read back as strings in
		// setObjectIDtoTypeMap and encodeRequest.
		super(BTSQueueableRequestGuestPause.class.getName(), wun);

		this.putParameter(PARM_TVP_NAME, systemName);
		this.putParameter(PARM_GUEST_NAME, guestName);

	}

	/**
	 * Instantiates a new BTS queueable pause z/VM guest request.
	 * 
	 * Used by the decodeRequest() method
	 * 
	 * @param parms
	 *            HashMap of class parameters
	 * @param wun
	 *            BTS Workunit
	 * @param className
	 *            Class Name of this object
	 */
	public BTSQueueableRequestGuestPause(HashMap<String, Object> parms, BTSWorkunit wun, String className) {
		super(parms, wun, className);
	}

	/**
	 * Gets the request simple name.
	 * 
	 * @return the simple name
	 */
	@Override
	public String getSimpleName() {
		// String concatenation prints a missing name as "null".
		return "Pause z/VM Guest " + this.getParameterValue(PARM_GUEST_NAME) + " ("
				+ this.getParameterValue(PARM_TVP_NAME) + ")";
	}

	/**
	 * Gets the request generic name.
	 * 
	 * @return the generic name
	 */
	@Override
	public String getGenericName() {
		return "Pause z/VM Guest";
	}

	/**
	 * Allows the request to map all targeted z/VM guests in the
	 * objectIDToTypeMap, this is used to resolve BTS permissions using the TPS
	 * APIs
	 */
	@Override
	public void setObjectIDtoTypeMap() {
		// The key joins the system and guest with a dot, so system VMA and guest LNX1 give
		// "VMA.LNX1".
		String sourceSystemName = (String) this.getParameterValue(PARM_TVP_NAME);
		String guestName = (String) this.getParameterValue(PARM_GUEST_NAME);
		this.objectIDtoTypeMap.put(sourceSystemName + "." + guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	}

	/**
	 * Encodes BTS Request to WAVE Internal XML format
	 * 
	 * @param currXML
	 *            the current xml
	 * @return the incoming (existing XML to allow chaining, object is updated
	 *         outside of the method
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		// Each parameter gets its own RequestParameters element with name, class and value. The
		// setParent after each one returns to the request element, so the next addChild creates a
		// sibling.
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_TVP_NAME);
		// The class is always written as java.lang.String, because both values are cast to String
		// before encoding.
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String) this.getParameterValue(PARM_TVP_NAME));
		currXML.setParent();
		currXML.addChild("RequestParameters");
		currXML.addAttr("ParameterName", PARM_GUEST_NAME);
		currXML.addAttr("ParameterClass", String.class.getName());
		currXML.addAttr("ParameterValue", (String) this.getParameterValue(PARM_GUEST_NAME));
		currXML.setParent();
		return currXML;
	}

	/**
	 * Decodes BTS Request to WAVE Internal XML format
	 * 
	 * @return WAVE Internal XML with request encoded
	 */
	@Override
	public WAVExml decodeRequest() {
		// Returns null when the base decode returns null. Otherwise each RequestParameters child
		// is stored under its ParameterName with its ParameterValue, and ParameterClass is
		// ignored.
		WAVExml currXML = super.decodeRequest();
		if (currXML != null) {
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				this.putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}

		return currXML;
	}

	/**
	 * Mask secure data from queue dump trace
	 * 
	 * This method returns a list of parameters whose contents should be masked
	 * when writing queues to the trace. The return list can be null if no parms
	 * are to be masked.
	 * 
	 * @return List of parameter names whose data needs to be masked in trace
	 *         output
	 */
	@Override
	public List<String> maskDataFields() {
		// Nothing is masked, so the system and guest names appear in trace output.
		return null;
	}

}
