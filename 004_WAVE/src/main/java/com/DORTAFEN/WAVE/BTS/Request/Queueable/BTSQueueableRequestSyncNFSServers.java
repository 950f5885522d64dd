/*
 * Defines a queued request to synchronize NFS servers for one named script, and stores the script
 * name as its only parameter. It encodes and decodes that parameter through RequestParameters
 * children of the request XML. It also adds "Script" to the COR entry types that the base class
 * reports, and it records the script name against the user script object type in the inherited
 * id-to-type map. No field is masked.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * Request to Sync NFS Servers for a script
 * 
 *
 */
@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Co. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Co.")
public class BTSQueueableRequestSyncNFSServers extends BTSQueueableRequest {

	public static final String	PARM_SCRIPT_NAME      = "scriptName";
	/**
	 * Holds the value "*"; the methods here store and encode it like any other script name.
	 */
	public static final String  OPTION_ALL_SCRIPTS    = "*";
	
	public BTSQueueableRequestSyncNFSServers(String scriptName, BTSWorkunit workunit) {
		super(BTSQueueableRequestSyncNFSServers.class.getName(), workunit);
		putParameter(PARM_SCRIPT_NAME, scriptName);
	}
	public BTSQueueableRequestSyncNFSServers(HashMap<String, Object> map, BTSWorkunit workunit, String className) {
		super(map, workunit, className);
	}
	
	@Override
	public List<String> getCOREntryTypes() {
		// The type list from the base class is extended with "Script", and that same list object
		// is returned.
		List<String> CORtypes = super.getCOREntryTypes();
		CORtypes.add("Script");
		return CORtypes;
	}

	@Override
	public String getSimpleName() {
		return "Synchronize NFS Servers for Script " + getParameterValue(PARM_SCRIPT_NAME);
	}
	@Override
	public String getGenericName() {
		return "Synchronize NFS Servers for Script";
	}
	@Override
	public void setObjectIDtoTypeMap() {
		String scriptName = (String)getParameterValue(PARM_SCRIPT_NAME);
		// The entry is keyed by the script name itself, so "*" is stored under "*" as given.
		objectIDtoTypeMap.put(scriptName, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_SCRIPT);
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);

		Iterator<Map.Entry<String, Object>> entryI = getRequestParameters().entrySet().iterator();
		while (entryI.hasNext()) {
			Map.Entry<String, Object> tmpEntry = entryI.next();
			String parmName = tmpEntry.getKey();
			// The cast requires the script name to be a String, and both the constructor and
			// decodeRequest store it as one.
			String parmValue = (String)tmpEntry.getValue();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", parmName);
			currXML.addAttr("ParameterClass", String.class.getName());
			currXML.addAttr("ParameterValue", parmValue);
			// Returns to the parent so that the next parameter is added as a sibling.
			currXML.setParent();
		}

		return currXML;
	}

	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();

		// A null from the base decoder is returned at once without reading any parameters.
		if (currXML != null) {
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}

		return currXML;
	}

	@Override
	public List<String> maskDataFields(){
		// Not masking anything
		return null;
	}
	
}
