/*
 * Handles the administrative request that adds one BTS worker to the master service and logs the
 * addition at debug level. Both audit paths report the worker count read when the audit parameters
 * are built, so on success that count already includes the new worker.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.LinkedList;

@Copyright ("Licensed Materials - Property of Examplesoft Inc. 5648-AE1 (c) Copyright Examplesoft Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Inc.")
public class BTSAdministrativeRequestAddBTSWorkerProcessor extends BTSAdministrativeRequestProcessor {

	@Override
	protected void process() {
		BTSMasterService.getInstance().addWorker();
		WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "BTS Worker added successfully", WAVEDebug.DEBUG_LVL_DEBUG);
	}

	@Override
	protected String getAuditSuccessCode() {
		return "HWVB0292I";
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		return WAVEstr.convertStringsToLinkedList(new String[]{BTSMasterService.getInstance().getWorkerCount() + ""});
	}

	@Override
	protected String getAuditErrorCode() {
		return "HWVB5292E";
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		// The error audit carries the same single value, the current worker count, and ignores the
		// reason text.
		return WAVEstr.convertStringsToLinkedList(new String[]{BTSMasterService.getInstance().getWorkerCount() + ""});
	}

}
