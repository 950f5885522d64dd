/*
 * Opens the repository editor frame in update mode for the selected repository, and the action is
 * disabled at construction during a change freeze. Unlike delete and re-discover, doAction takes
 * no lock itself. It builds the same per-name ENQ name and passes it to the frame before showing
 * it.
 */
package com.DORTAFEN.WAVE.application.actions.linuxRepository;

import com.DORTAFEN.WAVE.application.frames.LinuxRepository.WAVELinuxRepositoryUpdateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public class LinuxRepositoryUpdateAction extends AbstractLinuxRepositoryAction{

	private static final long serialVersionUID = 1L;
	LinuxRepositoryDescriptor currRepoDesc;
	public LinuxRepositoryUpdateAction(LinuxRepositoryDescriptor tmpRepoDesc) {
		super("Update Details",WAVEImageManager.getInstance().getImageForName("linuxReoUpdate"));
		this.currRepoDesc = tmpRepoDesc;
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled())setEnabled(false);
	}

	@Override
	public void doAction() {
		String ENQname = "LINUX_REPO_UPDATE_ENQ_"+ currRepoDesc.getName();
		// mode 1: update existing repository
		WAVELinuxRepositoryUpdateFrame frame = new WAVELinuxRepositoryUpdateFrame(currRepoDesc,1);
		// Registered before setVisible, so the frame has the lock name from the moment it appears.
		frame.addGlobalENQName(ENQname);
		frame.setVisible(true);
	}
}
