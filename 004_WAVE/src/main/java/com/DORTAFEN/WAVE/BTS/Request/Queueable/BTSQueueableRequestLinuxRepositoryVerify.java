/*
 * Describes a queued request that verifies one Linux repository. It carries the repository ID, a
 * tvpID and an smPass value as string parameters. The first constructor records those three
 * values, while the map constructor leaves the work to the base class. encodeRequest writes every
 * parameter as a RequestParameters child after the base data, and decodeRequest reads those
 * children back, so both must use the same element and attribute names. The smPass value is listed
 * for masking.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Copyright("Licensed Materials - Property of Example Corp. 0000-XX0 (c) Copyright Example Corp. 2014.  All Rights Reserved. Restricted Rights - Use, duplication or disclosure restricted by contract with Example Corp.")
public class BTSQueueableRequestLinuxRepositoryVerify extends BTSQueueableRequest
{
	public static final String PARM_LINUX_REPO_ID = "repoID";
	public static final String PARM_TVP_ID = "tvpID";
	public static final String PARM_SM_PASS = "smPass";
	
	public static final int RC_OK  = 0; // OK
	public static final int RC_NOT_EXIST = 4;
	public static final int RC_FAILED = 8; // Failed
	
	public BTSQueueableRequestLinuxRepositoryVerify(String repoID, String tvpID, String smPass, BTSWorkunit workunit)
	{
		// Encode the base class and then our parameters
		super(BTSQueueableRequestLinuxRepositoryVerify.class.getName(), workunit);
		putParameter(PARM_LINUX_REPO_ID, repoID);
		putParameter(PARM_TVP_ID, tvpID);
		putParameter(PARM_SM_PASS, smPass);
	}
	
	
	/**
	 * Rebuild path: this constructor adds no parameters itself, so parameters only come back when
	 * decodeRequest later reads them.
	 */
	public BTSQueueableRequestLinuxRepositoryVerify(HashMap<String, Object> map, BTSWorkunit workunit, String className)
	{
		// Call the base constructor to decode the base class data
		super(map, workunit, className);
	}

	
	@Override
	public String getSimpleName()
	{
		String baseString = "Verify Linux Repository ";
		
		// The descriptor is looked up by the stored repository ID. If the manager has none for
		// that ID, the label becomes "Verify Linux Repository <Restricted>" instead of naming the
		// repository.
		LinuxRepositoryDescriptor tmpDesc = LinuxRepositoryManager.getInstance().getDescByID((String)getParameterValue(PARM_LINUX_REPO_ID));
		if (tmpDesc != null)
			return baseString + tmpDesc.getName();
		return baseString + "<Restricted>"; // did not find a desc to use
	}

	
	@Override
	public String getGenericName()
	{
		return "Verify Linux Repository";
	}
	
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML)
	{
		// Encode the base queueable request class
		super.encodeRequest(currXML);
		
		// Encode our request specific class data
		Iterator<Map.Entry<String, Object>> entryI = getRequestParameters().entrySet().iterator();
		while (entryI.hasNext())
		{
			Map.Entry<String, Object> tmpEntry = entryI.next();
			String parmName = tmpEntry.getKey();
			// Every value is cast to String, so a parameter stored as any other type throws
			// ClassCastException here.
			String parmValue = (String)tmpEntry.getValue();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName", parmName);
			// ParameterClass is always written as java.lang.String, and decodeRequest never reads
			// it back.
			currXML.addAttr("ParameterClass", String.class.getName());
			currXML.addAttr("ParameterValue", parmValue);
			// Steps back to the parent element so the next parameter is added as a sibling rather
			// than nested inside this one.
			currXML.setParent();
		}
		
		return currXML;
	}
	
	
	@Override
	public WAVExml decodeRequest()
	{
		// Decode the base queueable request class
		WAVExml currXML = super.decodeRequest();
		// If the base decode returns null, no parameters are restored and null is passed back to
		// the caller.
		if (currXML != null)
		{
			// get the return list data
			currXML.setChildrenList("RequestParameters");
			while (currXML.setNextChildinList() != null)
			{
				// Each child's name and value attributes are put back as parameters, which
				// restores what encodeRequest wrote.
				putParameter (currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}

	
	/**
	 * No object IDs are registered for this request.
	 */
	@Override
	public void setObjectIDtoTypeMap()
	{
	}


	@Override
	public List<String> maskDataFields()
	{
		// Only smPass is listed, so repoID and tvpID are left unmasked.
		List<String> maskList = new ArrayList<String>();
		maskList.add(PARM_SM_PASS); // don't show password in logs
		return maskList;
	}
}
