/*
 * Swing action that, when fired, packs a reset-ignore request for a list of attention-required
 * entries into one BTS workunit, submits it through the connection manager and hands the returned
 * result to the application for display. The entries are fixed at construction. The action is
 * created disabled whenever freeze is enabled at that moment.
 */
package com.DORTAFEN.WAVE.application.actions.AttentionRequiredActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAttentionRequiredResetIgnore;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEAttentionRequiredEntry;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

@Copyright(value = "Licensed Materials - Property of Northwind Systems 5648-AE1 (c) Copyright Northwind Systems 2014, 2016.  All Rights Reserved. US Government "
		+ "Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Northwind Systems")
public class ResetIgnoredObjectsAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	/**
	 * Holds the caller's list reference, not a copy, so the request is built from whatever the
	 * list contains when the action fires.
	 */
	ArrayList<WAVEAttentionRequiredEntry> entries = null;

	public ResetIgnoredObjectsAction(ArrayList<WAVEAttentionRequiredEntry> entries) {
		super("Reset ignored objects", WAVEImageManager.getInstance().getImageForName("att_req_unignore"));
		this.entries = entries;

		// Freeze is checked only once, here at construction, and nothing in this class looks at it
		// again afterwards.
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
			setEnabled(false);
	}

	public void actionPerformed(ActionEvent e) {
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Reset ignored objects");
		BTSQueueableRequestAttentionRequiredResetIgnore req = new BTSQueueableRequestAttentionRequiredResetIgnore(
				entries, workunit);
		workunit.addRequest(req);
		UnifiedExternalReturnObject<VerificationResponse> subRet = 
				WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	}


}
