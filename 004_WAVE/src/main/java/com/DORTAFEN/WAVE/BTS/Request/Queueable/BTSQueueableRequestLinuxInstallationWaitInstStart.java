/*
 * Describes a queued job that waits for an interactive Linux installation to start on a guest,
 * holding its inputs as string parameters: repository ID, guest IP, installation medium port, wait
 * timeout, guest name, hypervisor ID and login credentials. Encoding writes each parameter as a
 * RequestParameters XML child and decoding reads them back. The name methods return fixed text, no
 * object IDs are registered, and only the password is masked.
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
public class BTSQueueableRequestLinuxInstallationWaitInstStart extends BTSQueueableRequest {
	
	// parameters of the Request
	public static final String PARM_LINUX_REPO_ID= "repoID";
	public static final String PARM_GUEST_IP = "guestIP";
	public static final String PARM_INST_MEDIUM_PORT = "InstMedPort";
	public static final String PARM_WAIT_TIMEOUT = "waitTimeout";
	public static final String PARM_TARGET_GUEST_NAME = "targetGuestName";
	public static final String PARM_TVP_ID = "tvpID";
	public static final String PARM_USERNAME = "username";
	public static final String PARM_PASSWORD = "password";

	/**
	 * The port goes under the InstMedPort key and the hypervisorID under tvpID; timeout and port
	 * are stored as given, without parsing.
	 */
	public BTSQueueableRequestLinuxInstallationWaitInstStart( String repoID, String guestIP, 
			String installationMediumWaitPort, String waitTimeout, 
			String targetGuestName, String hypervisorID, String userName, String password, 
			BTSWorkunit workunit) {
		super(BTSQueueableRequestLinuxInstallationWaitInstStart.class.getName(), workunit);
		putParameter( PARM_LINUX_REPO_ID, repoID);
		putParameter( PARM_GUEST_IP, guestIP);
		putParameter( PARM_INST_MEDIUM_PORT, installationMediumWaitPort);
		putParameter( PARM_WAIT_TIMEOUT, waitTimeout);
		putParameter( PARM_TARGET_GUEST_NAME, targetGuestName);
		putParameter( PARM_TVP_ID, hypervisorID);
		putParameter( PARM_USERNAME, userName);
		putParameter( PARM_PASSWORD, password);
	}

	// Constructor from Map
	public BTSQueueableRequestLinuxInstallationWaitInstStart(HashMap<String, Object> map, BTSWorkunit workunit, String className ) {
		super(map, workunit, className);
	}

	public String getSimpleName() {
		String baseString = "Wait for Interactive Installation to start";
		return baseString;
	}
	
	public String getGenericName() {
		String baseString = "Wait for Interactive Installation to start";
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
				this.putParameter(currXML.getAttr("ParameterName"), 
						currXML.getAttr("ParameterValue"));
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
	 * Only the password is masked; the user name and guest IP stay visible.
	 */
	public List<String> maskDataFields() {
		List<String> maskList = new ArrayList<String>();
		maskList.add(PARM_PASSWORD);
		return maskList;
	}
}
