/*
 * Deletes one z/VM account through a BTS workunit, guarded by a named lock on that account. The
 * constructor disables the action under freeze or when the account is in use. doAction takes the
 * lock, asks for confirmation, and on Yes submits a single delete request and shows the submit
 * response. On decline it releases the lock.
 */
package com.DORTAFEN.WAVE.application.actions.AccountActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAccountDelete;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import javax.swing.JOptionPane;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEAccountDeleteAction extends AbstractWAVEAccountAction {
	private static final long serialVersionUID = 1L;
	/**
	 * The account this action deletes; its ID and name go into the delete request.
	 */
	private ZVMAccountDescriptor currDescriptor;
	
	public WAVEAccountDeleteAction(ZVMAccountDescriptor tmpDesc) {
		super("Delete z/VM Account", WAVEImageManager.getInstance().getImageForName("accountDelete"));
		this.currDescriptor = tmpDesc;
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) this.setEnabled(false);
		// An account marked as used cannot be deleted from this action at all.
		if (tmpDesc.isUsed()) this.setEnabled(false);
	}

	@Override
	public void doAction() {
		// The lock name is built from the account name, so the update and delete paths contend
		// only for the same account.
		String ENQname = "VM_ACCOUNT_UPDATE_ENQ_" + currDescriptor.getName();
		if (!WRS.getInstance().ENQ(ENQname, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI")) {
			// When another holder has the lock, the message names that holder and the method
			// returns without asking for confirmation.
			WAVEapplication.showMsgDialog("z/VM Account "  + currDescriptor.getName() + " Is been updated by " + WRS.getInstance().ENQcheck(ENQname), "ENQ ERROR", JOptionPane.ERROR_MESSAGE); return;
		}
		int res = JOptionPane.showConfirmDialog(null, "Are you sure you want to remove this z/VM Account?\nAny AGC Entries associated with this z/VM Account will be deleted.", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
		if (res == JOptionPane.YES_OPTION) {
			// A fresh client ID is drawn for each delete, and the workunit carries exactly one
			// request.
			BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Delete z/VM Account");
			BTSQueueableRequestAccountDelete remReq = new BTSQueueableRequestAccountDelete(this.currDescriptor.getID(), this.currDescriptor.getName(), workunit);
			workunit.addRequest(remReq);
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		} else WRS.getInstance().DEQ(ENQname, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI");
	}
}
