/*
 * Describes a queued job that waits for an installation medium to become available to a guest,
 * holding its inputs as string parameters: repository ID, guest IP, medium wait timeout and port,
 * guest name, hypervisor ID and an initial password. Encoding writes each parameter as a
 * RequestParameters XML child and decoding reads them back. The name methods return fixed text, no
 * object IDs are registered, and only the initial password is masked.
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

@Copyright("Licensed Materials - Property of Northwind Labs 5648-AE1 (c) Copyright Northwind Labs 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Labs")
public class BTSQueueableRequestLinuxInstallationWaitInstMedium extends BTSQueueableRequest {
	
	// parameters of the Request
	public static final String PARM_LINUX_REPO_ID="repoID";
	public static final String PARM_TVP_ID="tvpID";
	public static final String PARM_GUEST_IP="guestIP";
	public static final String PARM_INST_MEDIUM_WAIT_TIMEOUT = "InstMedTimeout";
	public static final String PARM_INST_MEDIUM_WAIT_PORT = "InstMedWaitPort";
	public static final String PARM_TARGET_GUEST_NAME = "targetGuestName";
	public static final String PARM_INITIAL_PASSWORD = "initialPassword";

	/**
	 * The hypervisorID argument is stored under the tvpID key; timeout and port are kept as given,
	 * without parsing.
	 */
	public BTSQueueableRequestLinuxInstallationWaitInstMedium( String repoID, String guestIP, 
			String installationMediumWaitTimeout, String installationMediumWaitPort, 
			String targetGuestName, String hypervisorID, String initialPassword, 
			BTSWorkunit workunit) {
		super(BTSQueueableRequestLinuxInstallationWaitInstMedium.class.getName(), workunit);
		putParameter( PARM_LINUX_REPO_ID, repoID);
		putParameter( PARM_GUEST_IP, guestIP);
		putParameter( PARM_INST_MEDIUM_WAIT_TIMEOUT, installationMediumWaitTimeout);
		putParameter( PARM_INST_MEDIUM_WAIT_PORT, installationMediumWaitPort);
		putParameter( PARM_TARGET_GUEST_NAME, targetGuestName);
		putParameter( PARM_TVP_ID, hypervisorID);
		putParameter( PARM_INITIAL_PASSWORD, initialPassword);
	}

	// Constructor from Map
	public BTSQueueableRequestLinuxInstallationWaitInstMedium(HashMap<String, Object> map, BTSWorkunit workunit, String className ) {
		super(map, workunit, className);
	}

	public String getSimpleName() {
		String baseString = "Wait for Installation Medium availability";
		return baseString;
	}
	
	public String getGenericName() {
		String baseString = "Wait for Installation Medium availability";
		return baseString;
	}

	@SuppressWarnings("hiding")
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		// The cast assumes every stored value is a String, otherwise ClassCastException.
		Iterator<Map.Entry<String, Object>> entryI = getRequestParameters().entrySet().iterator();
		while(entryI.hasNext()) {
			Map.Entry<String, Object> tmpEntry = entryI.next();
				String parmName = tmpEntry.getKey();
				String parmValue = (String) tmpEntry.getValue();
			currXML.addChild("RequestParameters");
				currXML.addAttr("ParameterName", parmName);
				currXML.addAttr("ParameterClass", String.class.getName());
				currXML.addAttr("ParameterValue", parmValue);
			currXML.setParent();
		}
		return currXML;
	}

	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		// A null result from the superclass decode skips the loop and is returned unchanged.
		if (currXML !=null) {
			currXML.setChildrenList("RequestParameters");
			// Each RequestParameters child restores one parameter from its ParameterName and
			// ParameterValue; ParameterClass is ignored.
			while (currXML.setNextChildinList()!=null) {
				this.putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
			}
		}			
		return currXML;
	}

	/**
	 * No object IDs are registered for this job.
	 */
	public void setObjectIDtoTypeMap() {
	}

	/**
	 * Only the initial password is masked; guest IP, port and the other parameters stay visible.
	 */
	public List<String> maskDataFields() {
		List<String> maskList = new ArrayList<String>();
		maskList.add(PARM_INITIAL_PASSWORD);
		return maskList;
	}
}
