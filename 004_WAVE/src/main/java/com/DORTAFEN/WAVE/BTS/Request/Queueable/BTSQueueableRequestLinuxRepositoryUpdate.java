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
 * This class describes a BTS queueable request that is invoked to update an existing Linux Repository
 *
 */

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.")
public class BTSQueueableRequestLinuxRepositoryUpdate extends BTSQueueableRequest {

	// Request parameters -
	// - each have a static String denoting the name (typically the same as the parameter name defined below)
	// - each has a value for every instance of this request class
	public static final String PARM_NEW_LINUX_REPO_ID = "repoID";	// Identifies the repository to update
	/**
	 * repoID selects the repository; the values from here down are the settings to apply to it.
	 */
	public static final String PARM_NEW_LINUX_REPO_NAME = "repoName";
	public static final String PARM_NEW_LINUX_REPO_DESC = "repoDesc";
	public static final String PARM_NEW_LINUX_REPO_IP = "repoServerIP";
	public static final String PARM_NEW_LINUX_REPO_MEDIA_LOCATION = "repoMediaLocation";
	public static final String PARM_NEW_LINUX_REPO_PROTOCOL = "repoProtocol";
	public static final String PARM_NEW_LINUX_REPO_USERNAME = "repoUserName";
	public static final String PARM_NEW_LINUX_REPO_PASSWORD = "repoPassword";

	
	/**
	 * Initialize a new BTS queueable request to update an existing Linux Repository
	 * 
	 * @param repoID
	 * @param newRepoName
	 * @param newRepoDescription
	 * @param newRepoServerIPAddress
	 * @param newRepoMediaLocation
	 * @param newRepoProtocol
	 * @param newRepoProtocolUsername
	 * @param newRepoProtocolPassword
	 * @param workunit
	 */
	public BTSQueueableRequestLinuxRepositoryUpdate(String repoID, String newRepoName, String newRepoDescription, String newRepoServerIPAddress, String newRepoMediaLocation, String newRepoProtocol, String newRepoProtocolUsername, String newRepoProtocolPassword, BTSWorkunit workunit) {
		// All eight inputs are stored under the names above, which are what encodeRequest writes
		// and decodeRequest restores.
		super(BTSQueueableRequestLinuxRepositoryUpdate.class.getName(), workunit);
		
		// Set the Linux Repository inputs
		putParameter(PARM_NEW_LINUX_REPO_ID, repoID);
		putParameter(PARM_NEW_LINUX_REPO_NAME, newRepoName);
		putParameter(PARM_NEW_LINUX_REPO_DESC, newRepoDescription);
		putParameter(PARM_NEW_LINUX_REPO_IP, newRepoServerIPAddress);
		putParameter(PARM_NEW_LINUX_REPO_MEDIA_LOCATION, newRepoMediaLocation);
		putParameter(PARM_NEW_LINUX_REPO_PROTOCOL, newRepoProtocol);
		putParameter(PARM_NEW_LINUX_REPO_USERNAME, newRepoProtocolUsername);
		putParameter(PARM_NEW_LINUX_REPO_PASSWORD, newRepoProtocolPassword);
	}
	
	/**
	 * Initialize a new BTS queueable request to update an existing Linux Repository from a decoded XML document
	 * 
	 * @param map
	 * @param workunit
	 * @param className
	 */
	public BTSQueueableRequestLinuxRepositoryUpdate(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	
	
	@Override
	public String getSimpleName() {
		// The display name shows the requested new name, not the repository's current name; a null
		// name prints as null.
		return "Update Linux Repository " + getParameterValue(PARM_NEW_LINUX_REPO_NAME);
	}

	@Override
	public String getGenericName() {
		return "Update Linux Repository";
	}
	
	
	/**
	 * Create the XML string that describes that specific configuration information for this queued request event
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		
		// Each parameter becomes one RequestParameters child tagged as java.lang.String. The cast
		// throws ClassCastException for any value that is not a String.
		Iterator<Map.Entry<String, Object>> entryI = getRequestParameters().entrySet().iterator();
		while (entryI.hasNext()) {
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
	
	
	/**
	 * Decode the XML document and handle the specific configuration parameters
	 */
	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		
		if (currXML != null) {
			currXML.setChildrenList("RequestParameters");
			// Every RequestParameters child is put back by name with no filtering. If the base
			// decode returns null, nothing is restored and null is returned.
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		
		return currXML;
	}
	
	
	/**
	 * Set the object ID to type mapping for this request
	 */
	@Override
	public void setObjectIDtoTypeMap() {
		// Nothing needed
	}
	
	/**
	 * Names of the request parameters whose values are masked
	 */
	@Override
	public List<String> maskDataFields() {
		List<String> maskList = new ArrayList<String> ();
		// Only the password is masked; the user name, address and media location appear as
		// entered.
		maskList.add(PARM_NEW_LINUX_REPO_PASSWORD);
		
		return maskList;
	}

}
