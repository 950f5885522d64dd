/*
 * Removes an AGC entry by its numeric ID, taken from the agcValue parameter, then mirrors the
 * removal in AGCManager and queues an object-removed message for clients. Before the database call
 * it registers a volatile ENQ named after the entry ID. Progress reports 50 before removal, then
 * 70, 90 and 100 on success, and a failed removal throws BTSExceptionRequestProcessor. Audits
 * carry the short description, plus the reason on error.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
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
public class BTSQueueableRequestAGCEntryDeleteProcessor extends BTSRequestProcessor{

	@Override
	protected void process() throws BTSExceptionRequestProcessor{
		// agcValue must hold the entry's ID as a decimal string, for example "42" gives 42; a
		// non-numeric value throws NumberFormatException before the ENQ or the removal.
		Integer agcEntryID = Integer.parseInt((String) this.getRequest().getParameterValue("agcValue"));
		String agcEntryName = (String) this.getRequest().getParameterValue("agcShortDesc");
		
		// The ENQ name is built from the ID, so entry 42 gives AGC_ENTRY_UPDATE_ENQ_42, the same
		// name for every request on that entry.
		addExsistingVolatileENQ("AGC_ENTRY_UPDATE_ENQ_"+agcEntryID);
		
		// A failed removal leaves progress at 50.
		updateProgress(50);

		// Remove the AGC entry by id from the knowledgebase
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Removing AGC entry "+agcEntryName+" from knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);
		// Removal is by ID alone, and the short description serves only the logs and audits.
		UnifiedExternalReturnObject<Integer> delRet = ConnectionToSQLAGC.getInstance().removeAGCEntry(agcEntryID);
		
		// Check the return code in order to determine the error or success message
		if (delRet.isEndedOK()){
			WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "AGC entry "+agcEntryName+" removed successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
			updateProgress(70);
			
			//Fire ObjectChangeDescriptor in order to update the AGCManager
			HashMap <String, String> changeMap = new HashMap<String, String>();
			// Uses the ID parsed from the request, since the removal's return data is not read;
			// for example, 42 becomes "42".
			changeMap.put("ID", agcEntryID+""); 
			changeMap.put("TYPE", "AGCEntry");
			// "D" marks a deletion, the counterpart of "A" in the add processor.
			changeMap.put("CHANGE_TYPE", "D");
			changeMap.put("MANAGER", "AGCManager");
			
			WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
			// AGCManager drops the entry in-process before clients are told.
			AGCManager.getInstance().updateObject(cd);
			updateProgress(90);
			
			//Send messages to update the WAVEClients
			BTSMessagezVMObjectRemoved removeMsg = new BTSMessagezVMObjectRemoved(this.getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "AGCEntry", agcEntryID+"", false);
			BTSMasterService.getInstance().queueMessage(removeMsg);
			
			updateProgress(100);

		}else {
			
			// The return object's short message is appended to explain the failure.
			throw new BTSExceptionRequestProcessor("Error removing AGC entry from knowledgebase. " + delRet.getMessage().getShortMessage()); 
		}
	}

	@Override
	protected String getSystemForAuditMessage() {
		return "N/A";
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0338I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5338E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The reason follows the short description as the second element, and the null check skips
		// the append if the helper returns no list.
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null)
		{
			parmList.add(reason);
		}
		return parmList;
	}

	// Reads agcShortDesc again from the request, so both audit paths name the entry the same way.
	private LinkedList<String> buildAuditParameters()
	{
		return WAVEstr.convertStringsToLinkedList(new String[]{
				(String) this.getRequest().getParameterValue("agcShortDesc")});
	}
}
