package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class describes a BTS queueable request that is invoked to write the parmfile contents for a Linux installation on a guest
 *
 */

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.")
public class BTSQueueableRequestLinuxInstallationWriteParmfile extends BTSQueueableRequest {
	
	// Request parameters -
	// - each have a static String denoting the name (typically the same as the parameter name defined below)
	// - each has a value for every instance of this request class
	public static final String PARM_REPO_ID = "repoID";
	/**
	 * Every key below shares one parameter map with the parmfile entries added in the constructor.
	 */
	public static final String PARM_TVP_ID = "tvpID";
	public static final String PARM_TARGET_GUEST_NAME = "targetGuestName";
	public static final String PARM_PARMFILE_CONTENTS = "parmfileContents";
	public static final String PARM_SM_PASS = "smPass";

	
	/**
	 * Initialize a new BTS queueable request to write the parmfile contents
	 * 
	 * @param repoID
	 * @param tvpID
	 * @param targetGuestName
	 * @param parmfileContents
	 * @param workunit
	 * @param smPass
	 */
	public BTSQueueableRequestLinuxInstallationWriteParmfile(String repoID, String tvpID, String targetGuestName, HashMap<String, String> parmfileContents, BTSWorkunit workunit, String smPass) {
		super(BTSQueueableRequestLinuxInstallationWriteParmfile.class.getName(), workunit);
		
		// Set the Linux Repository ID
		putParameter(PARM_REPO_ID, repoID);
		
		// Set the Target Virtual Machine information
		putParameter(PARM_TVP_ID, tvpID);
		putParameter(PARM_TARGET_GUEST_NAME, targetGuestName);
		
		putParameter(PARM_SM_PASS, smPass);
		
		//Set the Parmfile information
		Iterator<Map.Entry<String, String>> parmFileI = parmfileContents.entrySet().iterator();
		// Each parmfile entry is stored as its own request parameter keyed by its extension. This
		// happens after the fixed parameters, so an extension equal to repoID, tvpID,
		// targetGuestName or smPass replaces that value. parmfileContents must not be null; an
		// empty map adds nothing.
		while(parmFileI.hasNext()){
			Map.Entry<String,String> tmpEnt = parmFileI.next();
			String extension = tmpEnt.getKey();
			String contents = tmpEnt.getValue();
			
			putParameter(extension,  contents);
			
		}
	}
	
	/**
	 * Initialize a new BTS queueable request from a decoded XML document
	 * 
	 * @param map
	 * @param workunit
	 * @param className
	 */
	public BTSQueueableRequestLinuxInstallationWriteParmfile(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}
	
	
	
	@Override
	public String getSimpleName() {
		// If targetGuestName is null, the text ends in null.
		String baseString = "Write Parmfile information for Linux Installation on guest ";
		baseString += getParameterValue(PARM_TARGET_GUEST_NAME);
		return baseString;
	}

	@Override
	public String getGenericName() {
		return "Write Parmfile information for Linux Installation";
	}
	
	
	/**
	 * Create the XML string that describes that specific configuration information for this queued request event
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		
		// Every parameter, including each parmfile extension, becomes one RequestParameters child
		// tagged as java.lang.String. Each value is cast to String, so a non-String value throws
		// ClassCastException here.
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
			// All RequestParameters children are read back by name with no filtering, which is how
			// parmfile extensions not known in advance are restored. If the base decode returns
			// null, nothing is restored and null is returned.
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
		String sysID = (String) getParameterValue(PARM_TVP_ID);
		String userName = (String) getParameterValue(PARM_TARGET_GUEST_NAME);
		
		// tvpID is looked up as a system name; if no system matches, no mapping is added.
		zVMsystem tmpHypervisor = zVMsystemManager.getInstance().getSystemByName(sysID);
		// The key joins hypervisor and guest with a dot, for example SYS1 and LINUX01 give
		// SYS1.LINUX01, mapped to type code 8.
		if (tmpHypervisor != null) {
			// Map the target guest (hypervisor.user) to its object type
			objectIDtoTypeMap.put(tmpHypervisor.getName() + "." + userName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		}
	}
	
	/**
	 * Names of the request parameters whose values are masked
	 */
	@Override
	public List<String> maskDataFields() {
		List<String> maskList = new ArrayList<String> ();
		// Only smPass is listed; parmfile contents and the other parameters are not masked.
		maskList.add(PARM_SM_PASS);
		
		return maskList;
	}
	
}
