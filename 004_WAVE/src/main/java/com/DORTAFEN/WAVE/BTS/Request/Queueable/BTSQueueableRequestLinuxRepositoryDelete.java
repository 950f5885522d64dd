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
 * This class describes a BTS queueable request that is invoked to delete a Linux Repository
 *
 */

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.")
public class BTSQueueableRequestLinuxRepositoryDelete extends BTSQueueableRequest {
	
	// Request parameters -
	// - each have a static String denoting the name (typically the same as the parameter name defined below)
	// - each has a value for every instance of this request class
	public static final String PARM_LINUX_REPO_ID = "repoID";
	public static final String PARM_LINUX_REPO_DELETE_FORCE = "deleteForce";

	/**
	 * deleteForce is compared to DELETE_FORCE_YES exactly and case-sensitively. Any other value,
	 * including DELETE_FORCE_NO, means no force.
	 */
	public static final String DELETE_FORCE_YES = "Yes";
	public static final String DELETE_FORCE_NO = "No";
	
	
	/**
	 * Initialize a new BTS queueable request to delete an existing Linux Repository
	 * 
	 * @param repoID
	 * @param shouldForce
	 * @param workunit
	 */
	public BTSQueueableRequestLinuxRepositoryDelete(String repoID, String shouldForce, BTSWorkunit workunit) {
		super(BTSQueueableRequestLinuxRepositoryDelete.class.getName(), workunit);
		
		// Set the Linux Repository ID
		putParameter(PARM_LINUX_REPO_ID, repoID);
		// shouldForce is expected to be DELETE_FORCE_YES or DELETE_FORCE_NO. getSimpleName calls
		// equals on it, so a null value throws there.
		putParameter(PARM_LINUX_REPO_DELETE_FORCE, shouldForce);
		
	}
	
	/**
	 * Initialize a new BTS queueable request to delete an existing Linux Repository from a decoded XML document
	 * 
	 * @param map
	 * @param workunit
	 * @param className
	 */
	public BTSQueueableRequestLinuxRepositoryDelete(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}
	
	// Indicates if this request (during processing) deleted the repository
	public boolean hasDeletedRepository = false;
	
	
	@Override
	public String getSimpleName() {
		String baseString = "Delete Linux Repository ";
		
		String shouldForce = (String) getParameterValue(PARM_LINUX_REPO_DELETE_FORCE);
		if (shouldForce.equals(DELETE_FORCE_YES)) {
			baseString += "(Force) ";
		}
		
		// The name comes from the current descriptor, not from the request. When the lookup by ID
		// returns null, for example after the repository is gone, <Restricted> is shown instead.
		LinuxRepositoryDescriptor tmpDesc = LinuxRepositoryManager.getInstance().getDescByID((String) getParameterValue(PARM_LINUX_REPO_ID));
		if (tmpDesc != null) {
			return baseString + tmpDesc.getName();
		} else {
			return baseString + "<Restricted>";
		}
	}

	@Override
	public String getGenericName() {
		return "Delete Linux Repository";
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
			// Every RequestParameters child is restored by name with no filtering. If the base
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
		// Nothing needed at this time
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
