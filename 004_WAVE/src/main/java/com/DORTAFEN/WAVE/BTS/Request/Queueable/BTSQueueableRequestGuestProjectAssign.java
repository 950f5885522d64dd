package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Copyright ("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Corp. 2014.  All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.")
public class BTSQueueableRequestGuestProjectAssign extends BTSQueueableRequest
{
	public static final String PARM_TVP_NAME			= "tvpName";
	public static final String PARM_GUEST_NAME			= "GuestName";
	public static final String PARM_AGC_ENTRY_ID		= "agcEntryID";
	public static final String PARM_CURR_PROJECT_NAME	= "currProjectName";
	public static final String PARM_NEW_PROJECT_NAME	= "newProjectName";
	
	public BTSQueueableRequestGuestProjectAssign(String systemName, String guestName, Integer AGCentryID, String currProjectName, String newProjectName, BTSWorkunit workunit)
    {
		super(BTSQueueableRequestGuestProjectAssign.class.getName(), workunit);
		putParameter(PARM_TVP_NAME, systemName);
		putParameter(PARM_GUEST_NAME, guestName);
		
		// Null values are stored as empty strings, so every parameter stays a String for
		// encodeRequest. An empty new project removes the guest's project.
		if (AGCentryID == null)
			putParameter(PARM_AGC_ENTRY_ID, "");
		else
			putParameter(PARM_AGC_ENTRY_ID, AGCentryID.toString());
		
		putParameter(PARM_CURR_PROJECT_NAME, currProjectName == null ? "" : currProjectName);
		putParameter(PARM_NEW_PROJECT_NAME, newProjectName == null ? "" : newProjectName);
    }

	public BTSQueueableRequestGuestProjectAssign(HashMap<String, Object> map, BTSWorkunit workunit, String className)
    {
		super(map, workunit, className);
    }
	
	public String getSimpleName() 
	{
		String assignStr = "Remove Project from ";
		
		String newProject = (String) getParameterValue(PARM_NEW_PROJECT_NAME);
		if (newProject != null && newProject.length() > 0)
			assignStr = "Assign Project " + newProject + " to ";
		
		return assignStr + "guest " + getParameterValue(PARM_GUEST_NAME) + " (" + getParameterValue(PARM_TVP_NAME) + ")";
	}
	
	public String getGenericName() {return "Assign Project to z/VM Guest";}
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML) 
	{
		super.encodeRequest(currXML);
		
		// This writes every stored parameter, not a fixed list, so anything added with
		// putParameter is encoded too and must be a String. Decoding matches by name, so element
		// order does not matter.
		Iterator<Map.Entry<String, Object>> entryI = this.getRequestParameters().entrySet().iterator();
		while (entryI.hasNext()) 
		{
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

	@Override
	public WAVExml decodeRequest()
	{
		WAVExml currXML = super.decodeRequest();
		
		if (currXML != null)
		{
			currXML.setChildrenList("RequestParameters");
            while (currXML.setNextChildinList() != null)
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
		}
		
		return currXML;
	}
	
	public void setObjectIDtoTypeMap() {}
	
	public List<String> maskDataFields() {return null;}
}
