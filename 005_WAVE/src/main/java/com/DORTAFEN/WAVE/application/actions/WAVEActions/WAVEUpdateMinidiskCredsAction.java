/*
 * Opens a task frame for updating minidisk passwords on every z/VM system the system manager lists
 * when the action fires. The freeze state is checked once, when the action is built, and can leave
 * the action disabled.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.frames.hardware.UpdateMinidiskCredsMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 "
		+ "(c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users "
		+ "Restricted Rights - Use, duplication or disclosure restricted by GSA ADP "
		+ "Schedule Contract with Examplesoft Corp.")
public class WAVEUpdateMinidiskCredsAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	
	/**
	 * Creates the action that updates the minidisk passwords on all known z/VM systems
	 */
	public WAVEUpdateMinidiskCredsAction(){
		super("Update Minidisk Passwords", WAVEImageManager.getInstance().getImageForName("zVMSystemSmall"));
		
		// if the system is frozen, the menu will be disabled
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			// This runs only in the constructor, so a freeze that starts or ends later does not
			// change whether this action is enabled.
			setEnabled(false);
		}
	}
	
	
	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The frame gets its own list holding the systems present at the time of the click.
		List<zVMsystem> sysLst = new ArrayList<zVMsystem>(zVMsystemManager.getInstance().getSystemsList());
		
		UpdateMinidiskCredsMultipleTaskFrame frame 
				= new UpdateMinidiskCredsMultipleTaskFrame(sysLst);

		// Each invocation builds and shows a new frame.
		frame.setVisible(true);
	}
}
