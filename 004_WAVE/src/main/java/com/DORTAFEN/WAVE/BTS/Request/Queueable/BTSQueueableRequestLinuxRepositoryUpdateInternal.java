package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class describes a BTS queueable request that is invoked to update the internal minidisk address and hypervisor name of an existing Linux Repository.
 */

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.")
public class BTSQueueableRequestLinuxRepositoryUpdateInternal extends BTSQueueableRequest {

	// Request parameters -
	// - each have a static String denoting the name (typically the same as the parameter name defined below)
	// - each has a value for every instance of this request class
	public static final String PARM_LINUX_REPO_ID = "repoID";
	/**
	 * These two values are the new internal settings for the repository that repoID selects.
	 */
	public static final String PARM_NEW_SM_MINIDISK_ADDRESS = "minidiskAddress";
	public static final String PARM_NEW_USING_HYPERVISOR_NAME = "usingHypervisorName";

	
	/**
	 * Initialize a new BTS queueable request to update an existing Linux Repository
	 * 
	 * @param repoID
	 * @param newMinidiskAddress
	 * @param newHypervisorName
	 * @param workunit
	 */
	public BTSQueueableRequestLinuxRepositoryUpdateInternal(String repoID, String newMinidiskAddress, String newHypervisorName, BTSWorkunit workunit) {
		// All three inputs are stored as given under the names above.
		super(BTSQueueableRequestLinuxRepositoryUpdateInternal.class.getName(), workunit);
		
		// Set the Linux Repository ID
		putParameter(PARM_LINUX_REPO_ID, repoID);
		
		putParameter(PARM_NEW_SM_MINIDISK_ADDRESS, newMinidiskAddress);
		putParameter(PARM_NEW_USING_HYPERVISOR_NAME, newHypervisorName);
	}
	
	/**
	 * Initialize a new BTS queueable request to update an existing Linux Repository from a decoded XML document
	 * 
	 * @param map
	 * @param workunit
	 * @param className
	 */
	public BTSQueueableRequestLinuxRepositoryUpdateInternal(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}

	
	@Override
	public String getSimpleName() {
		String baseString = "Update Linux Repository ";
		
		// The name comes from the current descriptor looked up by ID. When the lookup returns
		// null, <Restricted> is shown, and the text still ends with (Internal).
		LinuxRepositoryDescriptor tmpDesc = LinuxRepositoryManager.getInstance().getDescByID((String) getParameterValue(PARM_LINUX_REPO_ID));
		if (tmpDesc != null) {
			baseString += tmpDesc.getName();
		} else {
			baseString += "<Restricted>";
		}
		
		baseString += " (Internal)";

		return baseString;
	}

	@Override
	public String getGenericName() {
		return "Update Linux Repository (Internal)";
	}
	
	
	/**
	 * Create the XML string that describes that specific configuration information for this queued request event
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		
		// Each parameter becomes one RequestParameters child tagged as java.lang.String. A value
		// that is not a String throws ClassCastException at this cast.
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
			// decode returns null, nothing is restored.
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
		// No mapping needed at this time
	}
	
	
	/**
	 * Names of the request parameters whose values are masked
	 */
	@Override
	public List<String> maskDataFields() {
		// No data fields to mask
		return null;
	}
	
}
