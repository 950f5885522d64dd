/*
 * Opens the repository editor frame in add mode to create a new Linux repository. Unlike the
 * display and update actions, it passes no descriptor to the frame. The action is disabled at
 * construction if a change freeze is enabled.
 */
package com.DORTAFEN.WAVE.application.actions.linuxRepository;

import com.DORTAFEN.WAVE.application.frames.LinuxRepository.WAVELinuxRepositoryUpdateFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

@Copyright(value="Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public class LinuxRepositoryAddAction extends AbstractLinuxRepositoryAction{

	private static final long serialVersionUID = 1L;

	public LinuxRepositoryAddAction() {
		super("Create "+GlobalProductName.productShortName+" Linux Repository");
		// The freeze is checked only once, when the action is built.
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled())setEnabled(false);
	}
	
	@Override
	public void doAction() {
		// mode 2: add a new repository
		WAVELinuxRepositoryUpdateFrame frame = new WAVELinuxRepositoryUpdateFrame(2);
		frame.setVisible(true);
	}
}
