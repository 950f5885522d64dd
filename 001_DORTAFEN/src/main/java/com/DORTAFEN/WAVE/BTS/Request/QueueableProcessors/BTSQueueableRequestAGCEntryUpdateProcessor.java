/*
 * Updates one AGC entry from request parameters. It checks the ID and that no other entry already
 * uses the new value, then rereads the stored entry so its old fields can be audited, and writes
 * the new fields. After a successful write it refreshes the AGCManager copy, queues a client
 * change message and writes a field-by-field audit. The database read must come before the update,
 * because the old values feed the audit; if that read fails the update still runs, but the
 * refresh, message and audit are skipped. Progress moves through 50, 70, 90 and 100.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLAGC;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.LinkedList;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class BTSQueueableRequestAGCEntryUpdateProcessor extends BTSRequestProcessor
{
	@Override
	protected void process() throws BTSExceptionRequestProcessor
	{
		// Both integer parameters arrive as strings, so a missing or non-numeric value makes
		// Integer.parseInt throw NumberFormatException before any work is done.
		Integer agcEntryID = Integer.parseInt((String) getRequest().getParameterValue("agcEntryID"));
		String agcEntryValue = (String) getRequest().getParameterValue("agcValue");
		String agcEntryName = (String) getRequest().getParameterValue("agcShortDesc");
		String agcEntryLongDescription = (String) getRequest().getParameterValue("agcLongDesc");
		Integer agcEntryStatus = Integer.parseInt((String) getRequest().getParameterValue("agcEntryStatus"));
		String agcEntryDescStr = (String) getRequest().getParameterValue("agcMetadataXML");
		
		// Should never happen, but just in case...
		if (agcEntryID <= 0)
			throw new BTSExceptionRequestProcessor("Invalid AGC entry ID");
		
		updateProgress(50);
		
		// Hands the inherited enqueue method a name built from the entry ID; for example, ID 12
		// gives AGC_ENTRY_UPDATE_ENQ_12.
		addExsistingVolatileENQ("AGC_ENTRY_UPDATE_ENQ_" + agcEntryID);
		
		HashMap<String, Object> oldEntry = null;
		
		// The stored properties are read before the update so the audit can show the old values; a
		// failed read is only logged and does not stop the request.
		UnifiedExternalReturnObject<HashMap<String, Object>> agcRet = ConnectionToSQLAGC.getInstance().getAGCEntryPropertiesByID(agcEntryID);
		
		if (agcRet.isEndedOK())
			oldEntry = agcRet.getReturnData();
		else
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Error obtaining AGC entry from database. " + agcRet.getMessage().getShortMessage(), WAVEDebug.DEBUG_LVL_INFORMATION);
		
		AGCEntry entry = AGCManager.getInstance().getAGCEntryForValue(agcEntryValue);
		// A value may be reused only by the entry being updated: null means no entry holds the
		// value, and a matching ID means the value is unchanged. For example, entry 7 keeping its
		// own value passes, but entry 7 taking entry 9's value is rejected.
		if ((entry != null) && (entry.getAGCEntryID() != agcEntryID))
			throw new BTSExceptionRequestProcessor("Invalid AGC value");

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Updating AGC entry " + agcEntryName + " in database...", WAVEDebug.DEBUG_LVL_INFORMATION);
		
		UnifiedExternalReturnObject<Boolean> updateRet = ConnectionToSQLAGC.getInstance().updateAGCEntry(agcEntryID, agcEntryValue, agcEntryName, agcEntryLongDescription, agcEntryStatus, agcEntryDescStr,getRequestor());
		// The refresh, notification and audit need both a successful write and the old row,
		// because the audit compares against that row.
		if (updateRet.isEndedOK() && (oldEntry != null))
		{	
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "AGC entry " + agcEntryValue + " updated successfully.", WAVEDebug.DEBUG_LVL_INFORMATION);
			
			updateProgress(70);
			
			// The descriptor names the object by ID and type, marks the change as an update with
			// code U and names the owning manager; AGCManager.updateObject consumes it.
			HashMap<String, String> changeMap = new HashMap<String, String>();
			changeMap.put("ID", agcEntryID + "");
			changeMap.put("TYPE", "AGCEntry");
			changeMap.put("CHANGE_TYPE", "U");
			changeMap.put("MANAGER", "AGCManager");
			WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
			AGCManager.getInstance().updateObject(cd);
	
			updateProgress(90);
			
			BTSMessagezVMObjectChanged chgMsg = new BTSMessagezVMObjectChanged(getRequest().getBTSWorkunit().getClient(), this.getClass().getName(), "AGCEntry", agcEntryID + "", false);
			BTSMasterService.getInstance().queueMessage(chgMsg);
			
			// Each audited field maps to a pair of old value then new value, taken from the row
			// read earlier and from the request; compareUpdatesAndWriteAudit receives these pairs
			// with the success parameters and the message code.
			HashMap<String, Object[]> valueMap = new HashMap<String, Object[]>();
			valueMap.put("Name", new Object[] { oldEntry.get("PROPERTY_AGC_ENTRY_SHORT_DESC"), agcEntryName});
			valueMap.put("Value", new Object[] { oldEntry.get("PROPERTY_AGC_ENTRY_VALUE"), agcEntryValue});
			valueMap.put("Description", new Object[] { oldEntry.get("PROPERTY_AGC_ENTRY_LONG_DESC"), agcEntryLongDescription});
			// Status is stored as an integer, so both sides go through WAVEconv.intToStatus to be
			// compared in the same form.
			valueMap.put("Status", new Object[] { WAVEconv.intToStatus((Integer) oldEntry.get("PROPERTY_AGC_ENTRY_STATUS")), WAVEconv.intToStatus(agcEntryStatus)});
			valueMap.put("Metadata", new Object[] { oldEntry.get("PROPERTY_AGC_ENTRY_META_XML"), agcEntryDescStr});
			
			compareUpdatesAndWriteAudit("HWVB0337I", getAuditSuccessParms(), valueMap);
		}
		else
			WAVECORManager.getInstance().updateCOREntryLog(getRequest(), this.getClass().getName(), "Error updating AGC entry in database. " + updateRet.getMessage().getShortMessage(), WAVEDebug.DEBUG_LVL_INFORMATION);
		
		updateProgress(100);
	}
	
	@Override
	protected String getSystemForAuditMessage()
	{
		return "N/A";
	}

	@Override
	protected String getAuditSuccessCode()
	{
		// Not used - done in process() method
		return null;
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms()
	{
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode()
	{
		return "HWVB5337E";
	}

	/**
	 * Error parameters extend the success list with N/A and the failure reason; for example, short
	 * description Prod gives [Prod, N/A, reason]. A null list from the helper is returned as is.
	 */
	@Override
	protected LinkedList<String> getAuditErrorParms(String reason)
	{
		LinkedList<String> parmList = buildAuditParameters();
		if (parmList != null)
		{
			parmList.add("N/A");
			parmList.add(reason);
		}
		return parmList;
	}
	
	/**
	 * The short description is read from the request parameters rather than from state set in
	 * process(), so the audit hooks do not depend on how far process() got.
	 */
	private LinkedList<String> buildAuditParameters()
	{
		return WAVEstr.convertStringsToLinkedList(new String[] { (String) getRequest().getParameterValue("agcShortDesc") });
	}
}
