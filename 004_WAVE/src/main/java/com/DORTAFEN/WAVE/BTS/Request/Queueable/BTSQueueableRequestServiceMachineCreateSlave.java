/*
 * Builds a queued request that carries the settings for creating a slave service machine as a map
 * of named parameters, and turns that map into and out of the request XML. The first constructor
 * fills the map from its arguments, while the map-based constructor hands an already built map to
 * the base class. encodeRequest writes one RequestParameters child per map entry after the base
 * class has written its own part, and decodeRequest reads those children back into the map as
 * Strings. maskDataFields lists the password parameter's key.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Create a slave Directory Manager Service Machine task
 * 
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Co. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Co.")
public class BTSQueueableRequestServiceMachineCreateSlave extends BTSQueueableRequest {
	/**
	 * Parameter keys, which are also written as the ParameterName attribute in the XML, so
	 * decodeRequest restores a value only under the key it was encoded with.
	 */
	public static final String	PARM_TVP_NAME		= "tvpName";
	public static final String	PARM_SM_NAME		= "smName";
	public static final String	PARM_TCPIP_GUEST_NAME	= "tcpipGuestName";
	public static final String	PARM_TCPIP_MDISK_ADDR   = "tcpipMdiskAddr";
	public static final String	PARM_MASTER_SM_NAME	= "masterSMName";
	public static final String	PARM_SM_PASS		= "smPass";
	public static final String      PARM_IS_LINK_EXCLUSIVE  = "linkExclusive";
	

	public BTSQueueableRequestServiceMachineCreateSlave(String systemName, String smName, String tcpipGuestName, String tcpipMDISKAddr, String masterSMName, BTSWorkunit workunit, String serviceMachinePass, boolean isLinkExclusive) {
		super(BTSQueueableRequestServiceMachineCreateSlave.class.getName(), workunit);
		putParameter(PARM_TVP_NAME, systemName);
		putParameter(PARM_SM_NAME, smName);
		putParameter(PARM_TCPIP_GUEST_NAME, tcpipGuestName);
		putParameter(PARM_TCPIP_MDISK_ADDR, tcpipMDISKAddr);
		putParameter(PARM_MASTER_SM_NAME, masterSMName);
		putParameter(PARM_SM_PASS, serviceMachinePass);
		// Stored here as a Boolean, but encodeRequest writes it through toString and decodeRequest
		// puts it back as the String "true" or "false", so code that reads this parameter after a
		// decode gets a String.
		putParameter(PARM_IS_LINK_EXCLUSIVE, Boolean.valueOf(isLinkExclusive));
	}
	public BTSQueueableRequestServiceMachineCreateSlave(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	@Override
	public String getSimpleName() {
		// When a machine name is stored it is appended to the label, e.g. smName "SM2" gives
		// "Create Slave Service Machine SM2"; without one the bare label is returned.
		String smName = (String) getParameterValue(PARM_SM_NAME);
		if (smName != null) {
			return "Create Slave Service Machine " + smName;
		} else {
			return "Create Slave Service Machine";
		}
	}
	@Override
	public String getGenericName() {
		return "Create Slave Service Machine";
	}
	@Override
	public void setObjectIDtoTypeMap() {
		// Nothing to map
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		// The base class writes its part first, so the parameter children follow it in currXML.
		super.encodeRequest(currXML);

		Iterator<Map.Entry<String, Object>> entryI = getRequestParameters().entrySet().iterator();
		while (entryI.hasNext()) {
			Map.Entry<String, Object> tmpEntry = entryI.next();
			String parmName = tmpEntry.getKey();
			// toString gives the text of each value, so the Boolean flag is written as "true" or
			// "false"; ParameterClass is recorded as String whatever the value's real type.
			String parmValue = tmpEntry.getValue().toString();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", parmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			currXML.addAttr("ParameterValue", parmValue);
			// Steps back out of the child just added, so the next parameter becomes a sibling
			// rather than a nested child.
			currXML.setParent();
		}

		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();

		// A null result from the base class is returned as is and leaves the parameter map
		// untouched.
		if (currXML != null) {
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				// Each child's name and value are put back as Strings, with one putParameter call
				// per child.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}

		return currXML;
	}
	
	@Override
	public List<String> maskDataFields(){
		List<String> maskList = new ArrayList<String>();
		// Only the password key is named; no other parameter appears in the list.
		maskList.add(PARM_SM_PASS);
		return maskList;
	}

}
