package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class BTSQueueableRequestWAVEUserDelete extends BTSQueueableRequest {
	
 	//request parameters names and objects
	public static final String PARM_WAVE_USER_NAME = "WAVEUserName"; 
	
	/**
	 * Constructor when a new Request must be created.
	 * @param userName Name of the WAVE user being deleted.
	 * @param workunit Workunit on which this Request is running.
	 */
	public BTSQueueableRequestWAVEUserDelete(String userName, BTSWorkunit workunit){
		super(BTSQueueableRequestWAVEUserDelete.class.getName(),workunit);
		
		// Set the parameters
		putParameter(PARM_WAVE_USER_NAME, userName);
	}
	
	/**
	 * Creates a BTSQueueableRequestWAVEUserDelete object from a map containing the attributes.
	 * @param args: a map containing the BTSQueueableRequestWAVEUserDelete attributes.
	 * @param workunit: the BTS Workunit
	 */
	public BTSQueueableRequestWAVEUserDelete(HashMap<String,Object> args,BTSWorkunit workunit, String simpleName){
		super(args,workunit,simpleName);	
	}
		
	@Override
	public void setObjectIDtoTypeMap() {
		//nothing to be set
	}
	
	@Override
	public String getSimpleName() {
		// For example, user "USER1" gives "Delete " + productShortName + " User USER1".
		return "Delete " + GlobalProductName.productShortName + " User " + getParameterValue(PARM_WAVE_USER_NAME);
	}
	
	@Override
	public String getGenericName() {
		return "Delete " + GlobalProductName.productShortName + " User";
	}

	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		
		//encode common parameters
		super.encodeRequest(currXML);
		
		//encode request parameters
		Iterator<String> parmI = getRequestParameters().keySet().iterator();
		// Writes every stored parameter, not just the user name. Each value must be a String or
		// the cast throws, and ParameterClass is always reported as String.
		while (parmI.hasNext()) {
			String tmpParmName = parmI.next();

			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName",tmpParmName);
			currXML.addAttr("ParameterClass",String.class.getName());
			currXML.addAttr("ParameterValue", (String)getParameterValue(tmpParmName));
			currXML.setParent();
		}
				
		return currXML;
	}
	
	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		
		if (currXML != null) {
			currXML.setChildrenList("RequestParameters");
			// Every child is restored by its own ParameterName, as Strings.
			while (currXML.setNextChildinList() != null){
				putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
			}
		}
			
		return currXML;
	}

	@Override
	public List<String> maskDataFields() {
		// Returns null, not an empty list; no fields are masked for this request.
		return null;
	}
	
}
