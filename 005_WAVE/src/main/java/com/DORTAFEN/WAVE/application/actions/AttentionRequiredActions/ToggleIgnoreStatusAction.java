/*
 * Swing action that toggles the ignore state of a set of attention-required entries by submitting
 * a BTS workunit with one toggle-ignore request, then showing the submit result. Unlike the reset
 * actions, it takes its label from the caller and sets no icon, so the caller decides the wording
 * shown.
 */
package com.DORTAFEN.WAVE.application.actions.AttentionRequiredActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAttentionRequiredToggleIgnore;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEAttentionRequiredEntry;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

@Copyright(value = "Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014, 2016.  All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems")
public class ToggleIgnoreStatusAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	/**
	 * The caller's list reference, read only when the action fires.
	 */
	ArrayList<WAVEAttentionRequiredEntry> entries = null;

	public ToggleIgnoreStatusAction(ArrayList<WAVEAttentionRequiredEntry> entries, String actionName) {
		super(actionName);
		this.entries = entries;

		// Evaluated only at construction: if freeze is on, the action is created disabled.
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
			setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		// Each firing creates a new workunit with an ID from getNewClientID, so repeated clicks
		// submit separate workunits rather than reusing one.
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Toggle ignored objects");
		BTSQueueableRequestAttentionRequiredToggleIgnore req = new BTSQueueableRequestAttentionRequiredToggleIgnore(
				entries, workunit);
		workunit.addRequest(req);
		UnifiedExternalReturnObject<VerificationResponse> subRet = 
				WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	}

}
