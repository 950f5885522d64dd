/*
 * Adds an AGC entry to the knowledgebase from string request parameters, then keeps AGCManager and
 * the clients in step. After the insert through ConnectionToSQLAGC succeeds, a change descriptor
 * of type A is applied to AGCManager and an object-added message is queued, with progress moving
 * 50, 70, 90, 100. A failed insert throws BTSExceptionRequestProcessor. Audit parameters are the
 * short description, with the reason added on error.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAGC;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright (value="Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class BTSQueueableRequestAGCEntryAddProcessor extends BTSRequestProcessor{

	@Override
	protected void process() throws BTSExceptionRequestProcessor{
		
		String agcEntryValue = (String) this.getRequest().getParameterValue("agcValue");
		String agcEntryName = (String) this.getRequest().getParameterValue("agcShortDesc");
		String agcEntryLongDescription = (String) this.getRequest().getParameterValue("agcLongDesc");
		// The status must be a decimal string, so "3" gives 3, while null or "abc" makes parseInt
		// throw NumberFormatException before any progress or insert.
		Integer agcEntryStatus = Integer.parseInt((String) this.getRequest().getParameterValue("agcEntryStatus"));
		String agcEntryDescStr = (String) this.getRequest().getParameterValue("agcMetadataXML");
		
		// Progress reaches 50 before the insert, so a failed insert leaves it there.
		updateProgress(50);

		// Insert the AGC entry into the knowledgebase
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Adding AGC entry "+agcEntryName+" to knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// The requestor goes to the insert along with the fields, and the return data carries the
		// new entry's ID.
		UnifiedExternalReturnObject<Integer> addRet = ConnectionToSQLAGC.getInstance().insertAGCEntry(agcEntryValue,agcEntryName, agcEntryLongDescription, agcEntryStatus, agcEntryDescStr, this.getRequestor());

		// Check the return code in order to determine the error or success message
		if (addRet.isEndedOK()){

			// The success log names the entry by its value, while the earlier log used its short
			// description.
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "AGC entry "+agcEntryValue+" added successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
			updateProgress(70);
			
			//Fire ObjectChangeDescriptor in order to update the AGCManager
			int agcEntryID = (int) addRet.getReturnData();
			HashMap <String, String> changeMap = new HashMap<String, String>();
			changeMap.put("ID", agcEntryID+""); 
			changeMap.put("TYPE", "AGCEntry");
			// "A" marks an addition, while the delete processor sends "D" for the same type and
			// manager.
			changeMap.put("CHANGE_TYPE", "A");
			changeMap.put("MANAGER", "AGCManager");

			WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
			// AGCManager applies the change in-process before the client message is queued.
			AGCManager.getInstance().updateObject(cd);
			updateProgress(90);
			
			// Notify clients of the AGC entry addition
			BTSMessagezVMObjectAdded chgMsg = new BTSMessagezVMObjectAdded(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "AGCEntry", addRet.getReturnData().toString(), false);
			BTSMasterService.getInstance().queueMessage(chgMsg);
			
			updateProgress(100);

		}else {
			
			// Progress is not advanced on this path, so it stays at 50, and the return object's
			// short message is added to the text.
			throw new BTSExceptionRequestProcessor("Error adding AGC entry to knowledgebase. " + addRet.getMessage().getShortMessage()); 
		}

	}	


	@Override
	protected String getSystemForAuditMessage() {
		return "N/A";
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0336I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5336E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The reason is appended after the short description, for example ["Payroll", "Error
		// adding AGC entry..."]. The null check skips the append if the helper returns no list.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null)
		{
			parmList.add(reason);
		}
		return parmList;
	}

	// Reads agcShortDesc from the request on each call, so the audit has it even when process
	// failed before using it.
	private LinkedList<String> buildAuditParameters()
	{
		return WAVEstr.convertStringsToLinkedList(new String[]{
				(String) this.getRequest().getParameterValue("agcShortDesc")});
	}
}
