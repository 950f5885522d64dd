/*
 * Builds a queueable request that assigns an account to, or removes one from, a z/VM guest, and
 * keeps every argument as a String parameter. The main constructor fills the parameters and turns
 * each null Integer into an empty string, while the map constructor hands a parameter map to the
 * superclass. getSimpleName reads the new account ID back and asks ZVMAccountManager for its
 * descriptor to pick the display text. encodeRequest writes every stored parameter as a
 * RequestParameters child, and decodeRequest reads those children back into parameters.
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
import java.util.Map;

/**
 * 
 * Assign (or remove) an account assignment on a guest
 * 
 */

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved." +
				   " US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule " +
				   "Contract with IBM Corp.")

public class BTSQueueableRequestGuestAccountAssign extends BTSQueueableRequest {

	/**
	 * These key strings are written as ParameterName by encodeRequest and read back by
	 * decodeRequest, so changing one stops a previously encoded request from finding its value
	 * under the new key.
	 */
	public static final String PARM_TVP_NAME = "tvpName";
	public static final String PARM_GUEST_NAME = "GuestName";
	public static final String PARM_AGC_ENTRY_ID = "agcEntryID";
	public static final String PARM_CURR_ACCOUNT_ID = "currAccountID";
	public static final String PARM_NEW_ACCOUNT_ID = "newAccountID";
	
	/**
	 * Constructor 
	 * 
	 * 
	 * @param systemName
	 * @param guestName
	 * @param AGCentryID
	 * @param requestedAccount
	 * @param newAccount
	 * @param workunit
	 */
	public BTSQueueableRequestGuestAccountAssign(String systemName, String guestName, Integer AGCentryID, Integer requestedAccount, Integer newAccount,BTSWorkunit workunit) {
		super(BTSQueueableRequestGuestAccountAssign.class.getName(), workunit);
		// setup the parameters
		putParameter(PARM_TVP_NAME, systemName);
		putParameter(PARM_GUEST_NAME,guestName);
		// Null IDs become empty strings so every value stays a String, which the casts in
		// getSimpleName and encodeRequest depend on; a null newAccount, for example, is stored as
		// "" and later shown as a removal.
		if (AGCentryID == null){
			putParameter(PARM_AGC_ENTRY_ID,"");
		}
		else {
			putParameter(PARM_AGC_ENTRY_ID,AGCentryID.toString());
		}
		if (requestedAccount == null){
			putParameter(PARM_CURR_ACCOUNT_ID,"");
		}
		else {
			putParameter(PARM_CURR_ACCOUNT_ID,requestedAccount.toString());
		}
	
		if (newAccount == null){
			putParameter(PARM_NEW_ACCOUNT_ID,"");
		}
		else {
			putParameter(PARM_NEW_ACCOUNT_ID,newAccount.toString());
		}
	}

	/**
	 * Alternative constructor
	 * 
	 * 
	 * @param map
	 * @param workunit
	 * @param className
	 */
	public BTSQueueableRequestGuestAccountAssign(HashMap<String, Object> map,
			BTSWorkunit workunit, String className) {
		super(map, workunit, className);
		
	}
	
	public String getSimpleName() {
		String assignStr = "Remove Account from " ;
		String newAccountID = (String)getParameterValue(PARM_NEW_ACCOUNT_ID);
		// An empty new account ID means a removal, and a non-empty ID with no known descriptor
		// keeps the removal wording too: 42 with no matching account yields "Remove Account from
		// guest G (S)".
		if (newAccountID.length() > 0){
			Integer accountID = WAVEconv.str2int(newAccountID);
			ZVMAccountDescriptor tmpDesc = ZVMAccountManager.getInstance().getAccountDescByID(accountID);
			if (tmpDesc != null){
				assignStr = "Assign Account " + tmpDesc.getName() + " to ";
			}		}
		String sysName = (String)getParameterValue(PARM_TVP_NAME);
		
		return assignStr + "guest " + getParameterValue(PARM_GUEST_NAME) + " (" + sysName + ")" ; 
	}

	/**
	 *  Give a generic line for this request 
	 * 
	 * @return
	 */
	public String getGenericName() {
		return "Assign Account to z/VM Guest"; 
	}

	/**
	 * Set the Object to Type Map for this type of object 
	 * we do not handle it 
	 */
	@Override
	public void setObjectIDtoTypeMap() {
	}

	
	/**
	 * Encode the request.
	 * 
	 */
	@Override
	public WAVExml encodeRequest(WAVExml currXML) {
		super.encodeRequest(currXML);
		
		Map.Entry<String,Object> tmpEntry = null;
		
		// save the parameters
		Iterator<Map.Entry<String, Object>> entryI = getRequestParameters().entrySet()
				.iterator();
		// Writes one RequestParameters child per stored parameter, each tagged with String as its
		// class; the String cast holds only while every value is a String, as the main constructor
		// makes them.
		while (entryI.hasNext()) {
			tmpEntry = (entryI.next());
			String parmName = tmpEntry.getKey();
			String parmValue = (String)tmpEntry.getValue();
			currXML.addChild("RequestParameters");
			currXML.addAttr("ParameterName",parmName);
			currXML.addAttr("ParameterClass",String.class.getName());
			currXML.addAttr("ParameterValue",parmValue);
			currXML.setParent();
		}	
		return currXML;
	}

	/**
	 *  Decode the request from the XML 
	 * 
	 * @return
	 */
	@Override
	public WAVExml decodeRequest() {
		WAVExml currXML = super.decodeRequest();
		
		// pull out specific Data
		if (currXML != null){
			
			// pull out specifics
			currXML.setChildrenList("RequestParameters");
			// Each child's name and value go back through putParameter, so decoded values are
			// Strings and an empty account ID round-trips as an empty string.
			while (currXML.setNextChildinList() != null) {
				putParameter(currXML.getAttr("ParameterName"),currXML.getAttr("ParameterValue"));
			}
		}
		return currXML;
	}
}
