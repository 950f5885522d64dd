/*
 * Singleton factory for audit-log actions. It builds one Truncate Log action, which submits a
 * BTSWorkunit holding a single audit-truncate request and shows the submit response through
 * WAVEapplication. Each call returns a new action object. The action is disabled if freeze is on
 * or if the current user is not an administrator, and both checks run once, at creation.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAuditTruncateLog;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public final class WAVEAuditActions {

	// ---------------------------------------- Methods ----------------------------------------

	/**
	 * Singleton infrastructure - begin
	 */
	private static WAVEAuditActions me = null;

	/**
	 * Lazily creates the shared instance on first use and returns that same object on every later
	 * call.
	 */
	public static WAVEAuditActions getInstance() {
		if (me == null) {
			me = new WAVEAuditActions();
		}
		return me;
	}

	private WAVEAuditActions() {

	}

	/**
	 * Singleton infrastructure - end
	 */

	/**
	 * Action for truncating the audit log (administrators only).
	 * 
	 */
	public Action getTruncateLogAction() {
		Action retAc = new AbstractAction("Truncate Log",
				new ImageIcon(getClass().getClassLoader().getResource("Images/empty_log_icon.png"))) {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {

				// No target system is involved. Each click gets a new client ID and a workunit
				// holding only the truncate request.
				BTSWorkunit workunit = new BTSWorkunit(
						WAVEBTSConnectionManager.getInstance().getNewClientID(), "Truncate Audit Log");
				BTSQueueableRequestAuditTruncateLog auditReq = new BTSQueueableRequestAuditTruncateLog(workunit);

				// Unlike the named update actions, this workunit is submitted with null as the
				// completion text.
				workunit.addRequest(auditReq);

				// submit the workunit
				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance()
						.submitWorkunit(workunit, null);
				// show the BTS submit response
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);

			}
		};

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		// Either check alone disables the action and neither re-enables it. A non-administrator
		// therefore gets a disabled action even when freeze is off.
		if (!(WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator())) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

}
