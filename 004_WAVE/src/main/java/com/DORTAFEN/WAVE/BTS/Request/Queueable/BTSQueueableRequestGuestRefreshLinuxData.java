package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Refresh z/VM Guest OS data request allows the refreshing of Linux data within
 * WAVE
 * 
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestGuestRefreshLinuxData extends BTSQueueableRequest {

	/**
	 * Parameter keys for the target guest and the credentials used to reach it. The four secret
	 * values among them are listed in maskDataFields.
	 */
	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_GUEST_NAME = "guestName";
	public static final String PARM_AUTH_USER_NAME = "authUser";
	public static final String PARM_AUTH_USER_PASS = "authPass";
	public static final String PARM_AUTH_USER_PRVKEY = "authPrvKey";
	public static final String PARM_AUTH_PRVKEY_PASS = "authPrvKeyPass";
	public static final String PARM_AUTH_ROOT_PASS = "authRootPass";

	/**
	 * Instantiates a new BTS queueable refresh z/VM Guest OS data request.
	 * 
	 * @param sysName
	 *            the name of the z/VM (guest) system
	 * @param guestName
	 *            the name of the z/VM guest to refresh data on
	 * @param authUser
	 *            the username wave will use to authenticate to z/VM guest
	 * @param authPass
	 *            the password wave will use to authenticate to z/VM guest
	 * @param authPrvKey
	 *            the SSH private key wave will use to authenticate to z/VM
	 *            guest
	 * @param authPrvKeyPass
	 *            the SSH private key password wave will use to authenticate to
	 *            z/VM guest
	 * @param authRootPass
	 *            the attempted root password wave will use to authenticate to
	 *            z/VM guest
	 * @param wun
	 *            the workunit associated with this request
	 */
	public BTSQueueableRequestGuestRefreshLinuxData(String sysName, String guestName, String authUser, String authPass,
			String authPrvKey, String authPrvKeyPass, String authRootPass, BTSWorkunit wun) {
		// All seven values are stored as given, including the passwords and the private key.
		// Masking applies only to trace output.
		super(BTSQueueableRequestGuestRefreshLinuxData.class.getName(), wun);

		this.putParameter(PARM_TVP_NAME, sysName);
		this.putParameter(PARM_GUEST_NAME, guestName);
		this.putParameter(PARM_AUTH_USER_NAME, authUser);
		this.putParameter(PARM_AUTH_USER_PASS, authPass);
		this.putParameter(PARM_AUTH_USER_PRVKEY, authPrvKey);
		this.putParameter(PARM_AUTH_PRVKEY_PASS, authPrvKeyPass);
		this.putParameter(PARM_AUTH_ROOT_PASS, authRootPass);
	}

	/**
	 * Instantiates a new BTS queueable refresh z/VM Guest OS data request.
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
	public BTSQueueableRequestGuestRefreshLinuxData(HashMap<String, Object> parms, BTSWorkunit wun, String className) {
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
		return "Refresh Linux Data for z/VM Guest " + this.getParameterValue(PARM_GUEST_NAME) + " ("
				+ this.getParameterValue(PARM_TVP_NAME) + ")";
	}

	/**
	 * Gets the request generic name.
	 * 
	 * @return the generic name
	 */
	@Override
	public String getGenericName() {
		return "Refresh Linux Data for z/VM Guest";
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
		
		// Writes every stored parameter that has a value, with its runtime class name and toString text,
		// so a String value gives ParameterClass java.lang.String. The order follows the parameter
		// map's iteration order.
		Iterator<Map.Entry<String, Object>> entI = this.getRequestParameters().entrySet().iterator();
		while (entI.hasNext()) {
			Map.Entry<String, Object> tmpEnt = entI.next();
			String parmName = tmpEnt.getKey();
			Object parmValue = tmpEnt.getValue();
			if (parmValue == null) {
				continue;
			}

			// Each parameter gets its own RequestParameters element. The setParent after each one
			// returns to the request element, so the next parameter is a sibling.
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", parmName);
			currXML.addAttr("ParameterClass", parmValue.getClass().getName());
			currXML.addAttr("ParameterValue", parmValue.toString());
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
		// Returns null when the base decode returns null. Otherwise each value is stored under its
		// ParameterName, and the ParameterClass written by encodeRequest is not used.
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
		// The password, private key, key passphrase and root password are masked in trace output.
		// The user name, system and guest stay visible.
		List<String> maskList = new ArrayList<String>();
		maskList.add(PARM_AUTH_USER_PRVKEY);
		maskList.add(PARM_AUTH_ROOT_PASS);
		maskList.add(PARM_AUTH_USER_PASS);
		maskList.add(PARM_AUTH_PRVKEY_PASS);
		return maskList;
	}

}
