package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright(
		"Licensed Materials - Property of Examplesoft 5648-AE1 "+
		"(c) Copyright Examplesoft Ltd. 2014.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication " +
		"or disclosure restricted by GSA ADP Schedule Contract " +
		"with Examplesoft Ltd."
)

/**
 * Class for managing z/VM Directory requests for inclusion into, and processing by, the Worker component of the BTS
 * framework.
 * 
 * 
 */

public class BTSQueueableRequestDirectoryUpdate extends BTSQueueableRequest {

	/**
	 * These values are the serialized parameter names, including the spelling Desciption. Changing
	 * one stops older serialized requests from restoring that field under the new key.
	 */
	public static final String PARM_EXISTING_DIRECTORY_ID          = "DirectoryID";
	
	public static final String PARM_NEW_DIRECTORY_NAME = "dirName";
	
	public static final String PARM_NEW_DIRECTORY_DESCRIPTION = "Desciption";
	
	public static final String PARM_NEW_DIRECTORY_MODIFIER = "ModifyingUser";
	
	/**
	 * Constructor for when a Worker is creating new requests for inclusion in a Workunit
	 * 
	 * @param dirId       Assigned Directory ID
	 * @param dirName     Assigned Directory Name
	 * @param dirDesc     Assigned Directory Description
	 * @param DirModifyUser Directory modifier user Id
	 * @param workunit    the parent Workunit this request belongs to
	 */
	public BTSQueueableRequestDirectoryUpdate(String dirId, String dirName, String dirDesc, String DirModifyUser, BTSWorkunit workunit) {
		// The order of these puts has no effect on the XML; encodeRequest iterates the stored
		// keys.
		super(BTSQueueableRequestDirectoryUpdate.class.getName(), workunit);
		
	    putParameter(PARM_EXISTING_DIRECTORY_ID        , dirId);
	    putParameter(PARM_NEW_DIRECTORY_DESCRIPTION    , dirDesc);
	    putParameter(PARM_NEW_DIRECTORY_MODIFIER       , DirModifyUser);
	    putParameter(PARM_NEW_DIRECTORY_NAME           , dirName);
	}
	
	/**
	 * Constructor that restores a request from a parameter map
	 * 
	 * @param m map holding the request parameters
	 * @param workunit Workunit object related with parameter
	 * @param className name of the request class
	 */
	public BTSQueueableRequestDirectoryUpdate(HashMap<String, Object> m, BTSWorkunit workunit, String className) {
		super(m, workunit, className);
	}
	
	public String getSimpleName() {
		return "Update z/VM Directory " + getParameterValue(PARM_NEW_DIRECTORY_NAME);
	}

	public String getGenericName() {
		return "Update z/VM Directory";
	}
	/**
	 * Add the ENQ name of the z/VM Directory identified by the Directory ID as dependency for this request
	 */
	public List<String> getRequestENQs() {
		// A new list is built on every call, so the directory must be found by its ID each time
		// this runs, not only the first time.
		List<String> enqList = new ArrayList<String>();
		// DirectoryID must be set and numeric for str2int, or the lookup fails before getENQname.
		enqList.add(zVMDirectoryManager.getInstance().getDirectoryByID(WAVEconv.str2int(getParameterValue(PARM_EXISTING_DIRECTORY_ID).toString())).getENQname());
		return enqList;
	}
	
	/**
	 * Every stored parameter is written, each cast to String and tagged as java.lang.String. Any
	 * extra key added through putParameter is serialized as well.
	 */
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		// Loop thru the request parameters and append them to the XML stream
		Iterator<String> parmI = this.getRequestParameters().keySet().iterator();
		while (parmI.hasNext()) {
			String tmpParmName = parmI.next();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName",  tmpParmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			currXML.addAttr("ParameterValue", (String) getParameterValue(tmpParmName));
			currXML.setParent();
		}
		return currXML;
	}
	
	/**
	 * Convenience method to parse/deserialize the serialized XML representing this specific request that the xml property
	 * contains back into a local instance of the object
	 * 
	 * @return XML object with serialized request
	 */
	public WAVExml decodeRequest() {
		// Each child is put back under its own ParameterName, so all keys written by encodeRequest
		// return with string values.
		WAVExml currXML = super.decodeRequest();
		if (currXML != null) {
			currXML.setChildrenList("RequestParameters");
			while(currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	/**
	 * No ManagedEntityIDs are added to the IDs =&gt; Types map for this request
	 */
	public void setObjectIDtoTypeMap() {
	}
	
	public List<String> maskDataFields() {
		return null;
	}
}
