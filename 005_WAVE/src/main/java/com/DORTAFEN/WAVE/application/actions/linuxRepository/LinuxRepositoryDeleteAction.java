/*
 * Removes one Linux repository. doAction first takes a named ENQ lock, keyed by the repository
 * name, for the current user. If another holder has the lock, it names that holder and stops.
 * Otherwise it asks for confirmation, and on Yes it submits a workunit with a single request that
 * deletes the repository by ID, passing the force flag. The result of the submit is then shown to
 * the user.
 */
package com.DORTAFEN.WAVE.application.actions.linuxRepository;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryDelete;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import javax.swing.Action;
import javax.swing.JOptionPane;

@Copyright(value="Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public class LinuxRepositoryDeleteAction extends AbstractLinuxRepositoryAction{

	private static final long serialVersionUID = 1L;
	LinuxRepositoryDescriptor currRepoDesc;
	/**
	 * Passed unchanged to the delete request; it also decides the menu label.
	 */
	String forceString;
	public LinuxRepositoryDeleteAction(LinuxRepositoryDescriptor tmpRepoDesc, String forceString) {
		super("Remove",WAVEImageManager.getInstance().getImageForName("linuxRepoDelete"));
		this.currRepoDesc = tmpRepoDesc;
		this.forceString = forceString;
		// forceString must not be null because equals is called on it. The comparison is
		// case-sensitive, so only the exact "Yes" changes the label to "Remove (Force)".
		if(forceString.equals("Yes")){
			putValue(Action.NAME, "Remove (Force)");
		}
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled())setEnabled(false);
	}

	@Override
	public void doAction() {
		// The re-discover and update actions build the same name, so they share this lock for the
		// same repository name.
		String ENQname = "LINUX_REPO_UPDATE_ENQ_"+ currRepoDesc.getName();
		// When ENQ fails, ENQcheck is called to get the current holder for the error text.
		if(!WRS.getInstance().ENQ(ENQname, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI")){
			WAVEapplication.showMsgDialog("Linux Repository "+currRepoDesc.getName() +" is been updated by "+WRS.getInstance().ENQcheck(ENQname), "ENQ ERROR", JOptionPane.ERROR_MESSAGE);
			return;
		}
		int res = JOptionPane.showConfirmDialog(null, "Are you sure you want to remove this Linux Repository?", "Delete Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
		// Choosing No or closing the dialog submits nothing.
		if(res == JOptionPane.YES_OPTION){
			BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Delete "+GlobalProductName.productShortName+" Linux Repository");
			// The deletion is keyed by the repository ID, while the lock above is keyed by its
			// name.
			BTSQueueableRequestLinuxRepositoryDelete remReq = new BTSQueueableRequestLinuxRepositoryDelete(currRepoDesc.getID(), forceString, workunit);
			workunit.addRequest(remReq);
			UnifiedExternalReturnObject<VerificationResponse>subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}		
	}
}
