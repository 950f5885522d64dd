/*
 * Refreshes a stored Linux repository from its server without asking for confirmation. doAction
 * takes the same per-name ENQ lock as the delete action and stops with the holder's name if the
 * lock is taken. It then builds one workunit: first a discover request using the server address,
 * media directory, protocol and protocol credentials, then an update request that rewrites the
 * record by ID with those fields plus the name and description. The workunit is submitted and the
 * response is shown.
 */
package com.DORTAFEN.WAVE.application.actions.linuxRepository;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryDiscover;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxRepositoryUpdate;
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
import com.ibm.wave.verification.VerificationResponse;

import javax.swing.JOptionPane;

@Copyright(value="Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public class LinuxRepositoryReDiscoverAction extends AbstractLinuxRepositoryAction{
	
	private static final long serialVersionUID = 1L;
	LinuxRepositoryDescriptor currRepoDesc;
	public LinuxRepositoryReDiscoverAction(LinuxRepositoryDescriptor tmpRepoDesc) {
		super("Re-Discover",WAVEImageManager.getInstance().getImageForName("linuxRepoSmall"));
		this.currRepoDesc = tmpRepoDesc;
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled())setEnabled(false);
	}

	@Override
	public void doAction() {
		String ENQname = "LINUX_REPO_UPDATE_ENQ_"+ currRepoDesc.getName();
		if(!WRS.getInstance().ENQ(ENQname, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI")){
			WAVEapplication.showMsgDialog("Linux Repository "+currRepoDesc.getName() +" is been updated by "+WRS.getInstance().ENQcheck(ENQname), "ENQ ERROR", JOptionPane.ERROR_MESSAGE);
			return;
		}
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Re-Discover Linux Repository");
		// The workunit is configured before any request is added to it.
		workunit.setContinueOnFaliure(false);
		BTSQueueableRequestLinuxRepositoryDiscover discoverReq = new BTSQueueableRequestLinuxRepositoryDiscover(
				currRepoDesc.getName(),
				currRepoDesc.getServerIPAddress(),
				currRepoDesc.getMediaDirectory(),
				currRepoDesc.getProtocol(),
				currRepoDesc.getProtocolUserName(),
				currRepoDesc.getProtocolPassword(),
				workunit
				);
		workunit.addRequest(discoverReq);
		// This call falls between the two addRequest calls, so the discover request and the update
		// request are separated by a step boundary; moving it would change which step each request
		// is added to.
		workunit.nextStep();
		
		// Every value comes straight from the held descriptor, and the description is sent only in
		// this request, not in the discover request.
		BTSQueueableRequestLinuxRepositoryUpdate addReq = new BTSQueueableRequestLinuxRepositoryUpdate(
				currRepoDesc.getID(),
				currRepoDesc.getName(),
				currRepoDesc.getDescription(),
				currRepoDesc.getServerIPAddress(),
				currRepoDesc.getMediaDirectory(),
				currRepoDesc.getProtocol(),
				currRepoDesc.getProtocolUserName(),
				currRepoDesc.getProtocolPassword(),
				workunit
				);
		workunit.addRequest(addReq);
		UnifiedExternalReturnObject<VerificationResponse>subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	}

}
