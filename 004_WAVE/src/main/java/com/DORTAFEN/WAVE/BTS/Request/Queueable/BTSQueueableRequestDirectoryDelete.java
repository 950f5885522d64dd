package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVExml;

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
public class BTSQueueableRequestDirectoryDelete extends BTSQueueableRequest {

	/**
	 * DirectoryID must hold a numeric string, because getRequestENQs converts it with str2int to
	 * look up the directory.
	 */
	public static final String PARM_DIRECTORY_ID = "DirectoryID";
	
	/**
	 * DirectoryName is used only for the display name.
	 */
	public static final String PARM_DIRECTORY_NAME = "DirectoryName";
	
	/**
	 * Constructor for when a Worker is creating new requests for inclusion in a Workunit
	 *  
	 * @param workunit the parent Workunit this request belongs to
	 */
	public BTSQueueableRequestDirectoryDelete(String dirId, String dirName, BTSWorkunit workunit) {
		super(BTSQueueableRequestDirectoryDelete.class.getName(), workunit);
	    putParameter(PARM_DIRECTORY_ID,   dirId);
		putParameter(PARM_DIRECTORY_NAME, dirName);
	}
	
	/**
	 * Constructor that restores a request from a parameter map
	 * 
	 * @param m map holding the request parameters
	 * @param workunit Workunit object related with parameter
	 * @param className name of the request class
	 */
	public BTSQueueableRequestDirectoryDelete(HashMap<String, Object> m, BTSWorkunit workunit, String className) {
		super(m, workunit, className);
	}
	
	public String getSimpleName() {
		return "Delete z/VM Directory " + getParameterValue(PARM_DIRECTORY_NAME);
	}

	public String getGenericName() {
		return "Delete z/VM Directory";
	}
	/**
	 * Add the ENQ name of the z/VM Directory identified by the Directory ID as dependency for this request
	 */
	public List<String> getRequestENQs() {
		// The list is filled on the first call only and reused afterwards. The directory must
		// still be known to zVMDirectoryManager at that first call, and DirectoryID must be set,
		// or toString is called on null.
		if (requestENQs.size() == 0) {
			requestENQs.add(zVMDirectoryManager.getInstance().getDirectoryByID(WAVEconv.str2int(getParameterValue(PARM_DIRECTORY_ID).toString())).getENQname());
		}
		return requestENQs;
	}
	
	/**
	 * Writes every stored parameter, not a fixed set, in key-set iteration order. Each value is
	 * cast to String, so a non-String value throws here.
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
	 */
	public WAVExml decodeRequest() {
		// Values are restored by name, so the order in which encodeRequest wrote them does not
		// matter.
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
