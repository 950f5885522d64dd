/*
 * Represents a queued request to populate the master service machine. It carries the system name,
 * the machine name, the directory manager guest name and a password as String parameters. The
 * constructor fills the parameter map, encodeRequest appends each entry to the request XML as a
 * RequestParameters child after the base class's own encoding, and decodeRequest restores the
 * entries from those children. The password key is the one name that maskDataFields reports.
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
 * Populate the master Directory Manager Service Machine task
 * 
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Co. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Co.")
public class BTSQueueableRequestServiceMachinePopulate extends BTSQueueableRequest {
	public static final String	PARM_TVP_NAME   = "tvpName";
	public static final String	PARM_SM_NAME	= "smName";
	/**
	 * Holds the directory manager guest name that is passed to the constructor as dirManGuestName.
	 */
	public static final String PARM_DIRECTORY_MANAGER_GUEST_NAME = "dirManGuestName";
	public static final String  PARM_SM_PASS	= "smPass";


	/**
	 * serviceMachinePass is stored under smPass, the key that maskDataFields reports.
	 */
	public BTSQueueableRequestServiceMachinePopulate(String systemName, String smName, String dirManGuestName, BTSWorkunit workunit, String serviceMachinePass) {
		super(BTSQueueableRequestServiceMachinePopulate.class.getName(), workunit);
		putParameter(PARM_TVP_NAME, systemName);
		putParameter(PARM_SM_NAME, smName);
		putParameter(PARM_DIRECTORY_MANAGER_GUEST_NAME, dirManGuestName);
		putParameter(PARM_SM_PASS, serviceMachinePass);
	}
	public BTSQueueableRequestServiceMachinePopulate(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	@Override
	public String getSimpleName() {
		String smName = (String) getParameterValue(PARM_SM_NAME);
		if (smName != null) {
			return "Populate Master Service Machine " + smName;
		} else {
			return "Populate Master Service Machine";
		}
	}
	@Override
	public String getGenericName() {
		return "Populate Master Service Machine";
	}
	@Override
	public void setObjectIDtoTypeMap() {
		// Nothing to map
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);

		Iterator<Map.Entry<String, Object>> entryI = getRequestParameters().entrySet().iterator();
		while (entryI.hasNext()) {
			Map.Entry<String, Object> tmpEntry = entryI.next();
			String parmName = tmpEntry.getKey();
			// Each value must be a String for this cast, unlike the encoders that call toString;
			// the constructor and decodeRequest store only Strings.
			String parmValue = (String)tmpEntry.getValue();
			
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", parmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			currXML.addAttr("ParameterValue", parmValue);
			// Moves back to the parent so that the next entry is added beside this one.
			currXML.setParent();
		}

		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();

		// A null from the base decoder skips the loop and is returned unchanged.
		if (currXML != null) {
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				// Values come back as Strings, which is the type the cast in encodeRequest expects
				// on a later encode.
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}

		return currXML;
	}

	@Override
	public List<String> maskDataFields(){
		List<String> maskList = new ArrayList<String>();
		// Lists the password parameter's key so that it is named for masking.
		maskList.add(PARM_SM_PASS);
		return maskList;
	}
	
}
