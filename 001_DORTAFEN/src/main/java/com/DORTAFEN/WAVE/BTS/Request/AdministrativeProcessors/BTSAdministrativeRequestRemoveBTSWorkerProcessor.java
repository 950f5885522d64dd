/*
 * Removes one BTS worker thread from the master service on an administrative request, and supplies
 * the audit message codes and parameters for that action. Removal is refused while one or fewer
 * workers exist, so this path never asks the service to drop its last worker.
 */
package com.DORTAFEN.WAVE.BTS.Request.AdministrativeProcessors;

import com.DORTAFEN.WAVE.BTS.Exceptions.BTSExceptionSRFRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Managers.WAVECORManager;
import com.DORTAFEN.WAVE.BTS.RequestProcessors.BTSAdministrativeRequestProcessor;
import com.DORTAFEN.WAVE.BTS.Services.BTSMasterService;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.LinkedList;

@Copyright(value = "Licensed Materials - Property of Acme Widgets 5648-AE1 (c) Copyright Acme Widgets 2014,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Widgets.")

public class BTSAdministrativeRequestRemoveBTSWorkerProcessor extends BTSAdministrativeRequestProcessor {

	public BTSAdministrativeRequestRemoveBTSWorkerProcessor() {
		super();
	}

	@Override
	protected void process() throws BTSExceptionSRFRequestProcessor {
		// For example, with 3 workers the guard passes and one is removed. With 1 worker it fails,
		// and the exception text reports "Only 1".
		if (BTSMasterService.getInstance().getWorkerCount()>1) {
			BTSMasterService.getInstance().removeWorker();
			WAVECORManager.getInstance().updateSystemCOREntry(this.getClass().getName(), "", "BTS Worker removed successfully", WAVEDebug.DEBUG_LVL_DEBUG);
		}
		else {
			throw (new BTSExceptionSRFRequestProcessor("Only " + BTSMasterService.getInstance().getWorkerCount() + " worker Therad left"));
		}
	}

	@Override
	protected String getAuditSuccessCode() {
		return ("HWVB0293I");
	}

	@Override
	protected LinkedList<String> getAuditSuccessParms() {
		// The count is read when the audit parameters are built rather than saved before removal,
		// so it reflects any removal that has already happened.
		return WAVEstr.convertStringsToLinkedList(new String[] { "" + BTSMasterService.getInstance().getWorkerCount() });
	}

	@Override
	protected String getAuditErrorCode() {
		return ("HWVB5293E");
	}

	@Override
	protected LinkedList<String> getAuditErrorParms(String reason) {
		return WAVEstr.convertStringsToLinkedList(new String[] { "" + BTSMasterService.getInstance().getWorkerCount() });
	}
}
