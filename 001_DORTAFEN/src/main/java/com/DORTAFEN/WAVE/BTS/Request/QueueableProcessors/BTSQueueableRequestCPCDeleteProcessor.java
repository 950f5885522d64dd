/*
 * Deletes a named CPC as a queued request. process() checks the name, looks the CPC up through
 * CPCManager and refuses a locked one, then takes a volatile enqueue on the name and removes the
 * CPC from the knowledgebase and from the manager's list. It then deletes the CPC's
 * personalization entry and queues an object-removed message for the requesting client, reporting
 * progress from 25 up to 100 along the way. The cpcName field set by process() is what the audit
 * parameter methods report.
 */
package com.DORTAFEN.WAVE.BTS.Request.QueueableProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVEAuditManager;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLCPC;
import com.DORTAFEN.WAVE.DB.SQL.ConnectionToSQLPersonalization;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.LinkedList;

@Copyright(value = "Licensed Materials - Property of Example 5648-AE1 (c) "
		+ "Copyright Example Corp. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class BTSQueueableRequestCPCDeleteProcessor extends BTSRequestProcessor {

	/**
	 * Set at the start of process() and read by the audit parameter methods; it stays null until
	 * process() runs.
	 */
	private String cpcName = null;

	// ***************************************************************************
	// Method to process request
	// ***************************************************************************

	@SuppressWarnings("null")
	protected void process() throws BTSExceptionRequestProcessor {

		// The value is cast to String, and an empty name is rejected before any lookup.
		cpcName = (String) getRequest().getParameterValue("cpcName");

		if (cpcName.length() == 0) {
			throw new BTSExceptionRequestProcessor("Invalid new CPC name");
		}

		// Each check up to the enqueue throws before anything is changed, so a rejected request
		// leaves both the knowledgebase and the manager's list as they were.
		zVMCPC currCPC = CPCManager.getInstance().getCPCByName(cpcName);
		if (currCPC == null) {
			throw new BTSExceptionRequestProcessor("Could not obtain CPC");
		}

		if (currCPC.isLocked()) {
			throw new BTSExceptionRequestProcessor("CPC is locked");
		}

		// The update processor builds the same key, so both request types share one key per CPC;
		// for a CPC named CPC1 the key is CPC_UPDATE_ENQ_CPC1.
		addExsistingVolatileENQ("CPC_UPDATE_ENQ_" + cpcName);

		updateProgress(25);

		WAVECORManager.getInstance().updateCOREntryLog(getRequest(),
				getClass().getName(), "Deleting CPC from knowledgebase...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// The database row goes first. The CPC is dropped from CPCManager's list only when this
		// ends OK, so a failed delete keeps it listed.
		UnifiedExternalReturnObject<Boolean> delRes = ConnectionToSQLCPC
				.getInstance().removeZVMCPC(currCPC.getName());

		if (!delRes.isEndedOK()) {
			throw new BTSExceptionRequestProcessor(
					"Error while deleting CPC from knowledgebase.");
		}

		CPCManager.getInstance().removeCPCFromList(currCPC.getName());

		updateProgress(50);

		updateProgress(75);

		WAVECORManager
				.getInstance()
				.updateCOREntryLog(
						getRequest(),
						getClass().getName(),
						"Removing personalization for CPC...", WAVEDebug.DEBUG_LVL_INFORMATION);

		// Personalization is keyed as HW.zVMCPC plus a dot and the CPC name, for example
		// HW.zVMCPC.CPC1. Its outcome is only logged: an error, a warning (logged as no entry
		// found) or success never stops the request, because the CPC row is already gone by now.
		UnifiedExternalReturnObject<Boolean> retPersonal = ConnectionToSQLPersonalization
				.getInstance().deletePersonalizationEntryByName(
						"HW.zVMCPC." + currCPC.getName());

		if (retPersonal.isEndedError()) {
			WAVECORManager
					.getInstance()
					.updateCOREntryLog(
							getRequest(),
							getClass().getName(),
							"Error while removing CPC personalization.", WAVEDebug.DEBUG_LVL_ERROR);
		} else if (retPersonal.isEndedWarning()) {
			WAVECORManager
					.getInstance()
					.updateCOREntryLog(getRequest(), getClass().getName(),
							"No CPC personalization found.", WAVEDebug.DEBUG_LVL_INFORMATION);
		} else {
			WAVECORManager
					.getInstance()
					.updateCOREntryLog(getRequest(), getClass().getName(),
							"Personalization for CPC removed.", WAVEDebug.DEBUG_LVL_INFORMATION);
		}

		updateProgress(85);

		// Tells the requesting client that the zVMCPC object with this name was removed.
		BTSMessagezVMObjectRemoved addMsg = new BTSMessagezVMObjectRemoved(
				getRequest().getBTSWorkunit().getClient(), getClass()
						.getName(), "zVMCPC", currCPC.getName(), false);
		BTSMasterService.getInstance().queueMessage(addMsg);

		updateProgress(100);
	}

	// ***************************************************************************
	// Method to get system for audit
	// ***************************************************************************

	protected String getSystemForAuditMessage() {
		WAVEAuditManager.getInstance();
		// The audit message gets the fixed text N/A as its system.
		return "N/A";
	}

	// ***************************************************************************
	// Method to get audit success code
	// ***************************************************************************

	protected String getAuditSuccessCode() {
		// Fixed message code for the success audit entry.
		return "HWVB0103I";
	}

	// ***************************************************************************
	// Method to get audit success parameters
	// ***************************************************************************

	protected LinkedList<String> getAuditSuccessParms() {
		// One parameter, the CPC name taken from the request.
		return WAVEstr.convertStringsToLinkedList(new String[] { cpcName });
	}

	// ***************************************************************************
	// Method to get extended audit error code
	// ***************************************************************************

	protected String getAuditErrorCode() {
		// Fixed message code for the error audit entry.
		return "HWVB5103E";
	}

	// ***************************************************************************
	// Method to get audit error parameters
	// ***************************************************************************

	protected LinkedList<String> getAuditErrorParms(String reason) {
		// Error parameters are the CPC name followed by the reason passed in.
		return WAVEstr.convertStringsToLinkedList(new String[] { cpcName,
				reason });
	}

}
