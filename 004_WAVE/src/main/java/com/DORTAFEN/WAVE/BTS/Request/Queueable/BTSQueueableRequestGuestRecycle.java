package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Recycle z/VM Guest request allows recycling a z/VM guest
 * 
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestGuestRecycle extends BTSQueueableRequest {

	/**
	 * Parameter keys for the system, the guest and the deactivation parms. The deactivation parms
	 * are stored under the shutdownParms name.
	 */
	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_GUEST_NAME = "guestName";
	public static final String PARM_SHUTDOWN_PARMS = "shutdownParms";

	/**
	 * Instantiates a new BTS queueable recycle z/VM guest request.
	 * 
	 * @param sysName
	 *            the name of the z/VM (guest) system to recycle
	 * @param guestName
	 *            the name of the z/VM guest to recycle
	 * @param deactivateParamteres
	 *            parms to be passed to the deactivate guest utility
	 * @param wun
	 *            the workunit associated with this request
	 */
	public BTSQueueableRequestGuestRecycle(String sysName, String guestName, String deactivateParamteres,
			BTSWorkunit wun) {
		super(BTSQueueableRequestGuestRecycle.class.getName(), wun);

		this.putParameter(PARM_TVP_NAME, sysName);
		this.putParameter(PARM_GUEST_NAME, guestName);
		// The deactivation parameters are stored under PARM_SHUTDOWN_PARMS.
		this.putParameter(PARM_SHUTDOWN_PARMS, deactivateParamteres);
	}

	/**
	 * Instantiates a new BTS queueable recycle z/VM guest request.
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
	public BTSQueueableRequestGuestRecycle(HashMap<String, Object> parms, BTSWorkunit wun, String className) {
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
		return "Recycle z/VM Guest " + this.getParameterValue(PARM_GUEST_NAME) + " ("
				+ this.getParameterValue(PARM_TVP_NAME) + ")";
	}

	/**
	 * Gets the request generic name.
	 * 
	 * @return the generic name
	 */
	@Override
	public String getGenericName() {
		return "Recycle z/VM Guest";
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
		String sysName = (String) this.getParameterValue(PARM_TVP_NAME);
		String guestName = (String) this.getParameterValue(PARM_GUEST_NAME);
		this.objectIDtoTypeMap.put(sysName + "." + guestName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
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
		
		// Writes every stored parameter, not a fixed set, so any parameter added to this request
		// is encoded too. The order follows the parameter map's iteration order.
		Iterator<String> parmI = this.getRequestParameters().keySet().iterator();
		while (parmI.hasNext()) {
			String tmpParmName = parmI.next();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", tmpParmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			// Each value is cast to String, so every stored value must be a String or null or the
			// cast throws. ParameterClass is always written as java.lang.String.
			currXML.addAttr("ParameterValue", (String)this.getParameterValue(tmpParmName));
			currXML.setParent();
		}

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
		// is stored under its ParameterName with its ParameterValue.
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
		// Nothing is masked, so the shutdown parms appear in trace output as given.
		return null;
	}

}
