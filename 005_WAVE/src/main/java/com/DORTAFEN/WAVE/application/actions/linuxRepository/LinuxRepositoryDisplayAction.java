/*
 * Opens the repository editor frame in display mode for the descriptor given at construction. It
 * checks no change freeze, so the action stays enabled during a freeze, and it takes no ENQ lock.
 */
package com.DORTAFEN.WAVE.application.actions.linuxRepository;

import com.DORTAFEN.WAVE.application.frames.LinuxRepository.WAVELinuxRepositoryUpdateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright(value="Licensed Materials - Property of Acme Software 5648-AE1 (c) Copyright Acme Software 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Software.")
public class LinuxRepositoryDisplayAction extends AbstractLinuxRepositoryAction{

	private static final long serialVersionUID = 1L;
	/**
	 * Captured when the action is built; the frame is given this same object each time the action
	 * runs.
	 */
	LinuxRepositoryDescriptor currRepoDesc;
	public LinuxRepositoryDisplayAction(LinuxRepositoryDescriptor tmpRepoDesc) {
		super("Display Details",WAVEImageManager.getInstance().getImageForName("linuxRepoSmall"));
		this.currRepoDesc = tmpRepoDesc;
	}

	@Override
	public void doAction() {
		// mode 0: display only
		WAVELinuxRepositoryUpdateFrame frame = new WAVELinuxRepositoryUpdateFrame(currRepoDesc,0);
		frame.setVisible(true);
	}
}
