/*
 * Describes a queued request that assigns an account to a guest, or removes one, on a given
 * system. The first constructor stores the system and guest names and converts the three Integer
 * IDs to strings, using an empty string for null. getSimpleName reads the new account ID to choose
 * between an assign and a remove label, looking the account up through the account manager.
 * encodeRequest writes whatever the parameter map holds, and decodeRequest restores each child by
 * name.
 */
package com.DORTAFEN.WAVE.BTS.Request.Queueable;

import com.DORTAFEN.WAVE.BTS.Request.BTSQueueableRequest;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVExml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Copyright ("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Corp. 2014.  All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo Corp.")
public class BTSQueueableRequestGuestAccountAssign extends BTSQueueableRequest
{
	public static final String PARM_TVP_NAME			= "tvpName";
	public static final String PARM_GUEST_NAME			= "GuestName";
	// Integer IDs are kept as decimal strings; an empty string stands for no ID, and getSimpleName
	// relies on that for the new account ID.
	public static final String PARM_AGC_ENTRY_ID		= "agcEntryID";
	public static final String PARM_CURR_ACCOUNT_ID		= "currAccountID";
	public static final String PARM_NEW_ACCOUNT_ID		= "newAccountID";
	
	@SuppressWarnings("unchecked")
	public BTSQueueableRequestGuestAccountAssign(String systemName, String guestName, Integer AGCentryID, Integer currAccountID, Integer newAccountID, BTSWorkunit workunit)
    {
		super(BTSQueueableRequestGuestAccountAssign.class.getName(), workunit);
		putParameter(PARM_TVP_NAME, systemName);
		putParameter(PARM_GUEST_NAME, guestName);
		
		// A null Integer is stored as "" instead of null so later code can test length and
		// encodeRequest always has text to write.
		if (AGCentryID == null)
			putParameter(PARM_AGC_ENTRY_ID, "");
		else
			putParameter(PARM_AGC_ENTRY_ID, AGCentryID.toString());
		
		if (currAccountID == null)
			putParameter(PARM_CURR_ACCOUNT_ID, "");
		else
			putParameter(PARM_CURR_ACCOUNT_ID, currAccountID.toString());
		
		if (newAccountID == null)
			putParameter(PARM_NEW_ACCOUNT_ID, "");
		else
			putParameter(PARM_NEW_ACCOUNT_ID, newAccountID.toString());
    }
	// Restores the parameters through the base constructor only; the empty-string convention for
	// IDs holds only if the map was built the same way.
	@SuppressWarnings("unchecked")
	public BTSQueueableRequestGuestAccountAssign(HashMap<String, Object> map, BTSWorkunit workunit, String className)
    {
		super(map, workunit, className);
    }
	
	public String getSimpleName() 
	{
		// Default label when there is no new account ID or when no account is found for it.
		String assignStr = "Remove Account from ";
		
		String newAccountID = (String) getParameterValue(PARM_NEW_ACCOUNT_ID);
		// An empty new ID means removal; for "7" the string is converted to 7 and looked up, and
		// only a found descriptor switches the label to assign.
		if (newAccountID.length() > 0)
		{
			Integer accountID = WAVEconv.str2int(newAccountID);
			ZVMAccountDescriptor tmpDesc = ZVMAccountManager.getInstance().getAccountDescByID(accountID);
			
			if (tmpDesc != null)
				assignStr = "Assign Account " + tmpDesc.getName() + " to ";
		}
		
		String sysName = (String) getParameterValue(PARM_TVP_NAME);
		
		// For account X on guest G1 of SYS1 the result is "Assign Account X to guest G1 (SYS1)";
		// without it, "Remove Account from guest G1 (SYS1)".
		return assignStr + "guest " + getParameterValue(PARM_GUEST_NAME) + " (" + sysName + ")";
	}
	
	public String getGenericName() {return "Assign Account to z/VM Guest";}
	
	@Override
	public WAVExml encodeRequest(WAVExml currXML) 
	{
		super.encodeRequest(currXML);
		
		// Iterates the whole parameter map instead of naming each key, so every stored parameter
		// is written, in the map's own iteration order.
		Iterator<Map.Entry<String, Object>> entryI = this.getRequestParameters().entrySet().iterator();
		while (entryI.hasNext()) 
		{
			Map.Entry<String, Object> tmpEntry = entryI.next();
			
			String parmName = tmpEntry.getKey();
			// The cast requires every parameter value to be a String, which the constructor keeps
			// by converting the IDs first.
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
            // Restoration is by name, so the order in which encodeRequest wrote the children does
            // not matter.
            while (currXML.setNextChildinList() != null)
                putParameter(currXML.getAttr("ParameterName"), currXML.getAttr("ParameterValue"));
		}
		
		return currXML;
	}
	
	public void setObjectIDtoTypeMap() {}
	
	public List<String> maskDataFields() {return null;}
}
