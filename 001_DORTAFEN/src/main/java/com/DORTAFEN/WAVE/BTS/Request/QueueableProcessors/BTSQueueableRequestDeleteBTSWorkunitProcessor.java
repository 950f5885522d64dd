/*
 * Deletes a BTS workunit and the COR entries of its requests, using the ID in the "btsWorkunitID"
 * request parameter. process rejects an ID whose str2int form is negative, then loads the workunit
 * row so its name can go into the audit text. It deletes the COR entry of each request linked to
 * the workunit, then deletes the workunit row itself. On success it queues a workunit-deleted
 * message and writes to the system COR; on failure it throws. Both audit parameter methods go
 * through buildAuditParameters, which reads the currWorkunit field that process fills in.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSWorkunitDeleted;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLBTS;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 
 * Queueable BTS request that deletes a BTS workunit entry
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BTSQueueableRequestDeleteBTSWorkunitProcessor extends BTSRequestProcessor {
	
	/**
	 * Set only when the lookup by ID in process succeeds and stays null otherwise, in which case
	 * buildAuditParameters falls back to the raw ID parameter.
	 */
	private BTSWorkunit currWorkunit = null;

	@Override
	protected void process() throws BTSExceptionRequestProcessor {
		String btsWorkunitID = (String) this.getRequest().getRequestParameters().get("btsWorkunitID");
		
		// Only the int form is range checked, and a negative value stops the request before
		// anything is deleted; the SQL calls below still take the original string.
		int workunitAK = WAVEconv.str2int(btsWorkunitID);
		if (workunitAK < 0) {
			throw new BTSExceptionRequestProcessor("Invalid BTS Workunit ID: " + btsWorkunitID);
		}
		
		// A failed lookup is not treated as an error: the deletion goes on and only the audit text
		// loses the workunit name.
		UnifiedExternalReturnObject<HashMap<String, Object>> retGetWU = ConnectionToSQLBTS.getInstance().getBTSworkunitByID(workunitAK);
		if (retGetWU.isEndedOK()) {
			this.currWorkunit = new BTSWorkunit(retGetWU.getReturnData(), null);
		}
		
		WAVECORManager.getInstance().updateCOREntryLog(this.getRequest(), this.getClass().getName(), "Deleting entry " +  btsWorkunitID, WAVEDebug.DEBUG_LVL_INFORMATION);
		
		//First delete the COR entries associated with this workunit
		UnifiedExternalReturnObject<List<HashMap<String, Object>>> reqList = ConnectionToSQLBTS.getInstance().getBTSrequestForWorkunit(btsWorkunitID);
		// If the request list cannot be read, no COR entry is deleted, but the workunit delete
		// below still runs.
		if (reqList.isEndedOK()) {
			Iterator<HashMap<String, Object>> iReq = reqList.getReturnData().iterator();
			while (iReq.hasNext()) {
				HashMap<String, Object> currReq = iReq.next();
				
				//Delete COR entry for request
				UnifiedExternalReturnObject<Boolean> delRC = ConnectionToSQLBTS.getInstance().deleteCORentryForRequest((String) currReq.get("Request_ID"));
				// A failed COR delete is only logged to the system COR and the loop moves on to
				// the next request, so it does not block the workunit delete.
				if (!delRC.isEndedOK()) {
					WAVECORManager.getInstance().updateSystemCOREntry(this.getRequest().getRequestName(), this.getClass().getName(), "Error deleting COR for request " + (String) currReq.get("Request_ID") + " workunit " + btsWorkunitID, WAVEDebug.DEBUG_LVL_ERROR);
				}	
			}
		}
		else {
			WAVECORManager.getInstance().updateSystemCOREntry(this.getRequest().getRequestName(), this.getClass().getName(), "Could not find requests for workunit " + btsWorkunitID, WAVEDebug.DEBUG_LVL_ERROR);
		}
		
		// The COR entries are removed before the workunit row. When this delete fails, no message
		// is queued and an exception is thrown.
		UnifiedExternalReturnObject<Boolean> uniObj = ConnectionToSQLBTS.getInstance().deleteBTSworkunit(btsWorkunitID);
		if (uniObj.isEndedOK()) {
			// The message carries the int form of the ID and gets null as its first argument.
			BTSMessageBTSWorkunitDeleted delMsg = new BTSMessageBTSWorkunitDeleted(null, workunitAK);
			BTSMasterService.getInstance().queueMessage(delMsg);
			
			//Update system COR as well
			WAVECORManager.getInstance().updateSystemCOREntry(this.getRequest().getClassName(), " ", "Workunit " + btsWorkunitID + " deleted", WAVEDebug.DEBUG_LVL_INFORMATION);
		}
		else {
			// By this point the COR entries for the workunit's requests have already been deleted,
			// and they are not restored when this delete fails.
			throw new BTSExceptionRequestProcessor("Error deleting BTS workunit " + btsWorkunitID);
		}
	}

	@Override
	protected String getStartingMessage() {
		// Reads the parameter directly instead of a field, so the message can be built before
		// process has run.
		String btsWorkunitID = (String) this.getRequest().getRequestParameters().get("btsWorkunitID");
		return "Started deleting BTS workunit " + btsWorkunitID;
	}

	@Override
	protected String getEndingMessage() {
		String btsWorkunitID = (String) this.getRequest().getRequestParameters().get("btsWorkunitID");
		return "Delete BTS workunit " + btsWorkunitID + " ended ";
	}

	@Override
	protected String getSystemForAuditMessage() {
		return "N/A";
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0404I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return buildAuditParameters();
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5404E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Error parameters are the success parameters with the failure reason appended last, for
		// example ["Backup (17)", reason].
		LinkedList<String> parmList =  buildAuditParameters();
		if (parmList != null) {
			parmList.add(reason);
		}
		return parmList;
	}
	
	/**
	 * For a loaded workunit named "Backup" with BTS ID 17 this gives "Backup (17)". If no workunit
	 * was loaded or its name is null, the raw btsWorkunitID parameter is used instead. An empty
	 * name still yields " (17)", because the length check runs after the ID has been appended.
	 */
	private LinkedList<String> buildAuditParameters(){
		String workunitName = null;
		
		if (currWorkunit != null) {
			workunitName = currWorkunit.getName();
			if (workunitName != null) {
				workunitName = workunitName + " (" + currWorkunit.getWorkunitBTSID() + ")";
			}
		}
		
		if (workunitName == null || workunitName.length() == 0) {
			workunitName = (String) this.getRequest().getParameterValue("btsWorkunitID");
		}
		
		return WAVEstr.convertStringsToLinkedList(new String[]{workunitName});
	}

}
