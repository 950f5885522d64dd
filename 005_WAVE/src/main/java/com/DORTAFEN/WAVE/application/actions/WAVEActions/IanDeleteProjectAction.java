/*
 * Swing action that opens the IAN delete frame for one project. It is enabled only when the
 * project is unlocked and has an IAN, and disabled in freeze mode; all of these are checked once
 * in the constructor. A click builds the frame and shows it, or shows a warning dialog when
 * building fails.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanDeleteFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of Examplecorp" +
		" 5648-AE1 (c) Copyright Examplecorp 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp.")
public class IanDeleteProjectAction extends AbstractAction{
	
	private static final long serialVersionUID = 1L;
	WAVEProject currProj;
	
	public IanDeleteProjectAction(WAVEProject proj) {
		super("IAN delete", WAVEImageManager.getInstance().getImageForName("Ian_delete_icon"));
		currProj = proj;
		setEnabled(!proj.isLocked() && proj.hasIAN());
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled())//freeze is enabled 
			setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		IanDeleteFrame frame;
		// Catching Throwable means even errors from the frame constructor end in the warning
		// message, not in an exception leaving actionPerformed.
		try{
			frame = new IanDeleteFrame(currProj, true);
		}catch (Throwable e){
			frame = null;
		}
			
		if (frame != null)
			frame.showFrame();
		else
			WAVEapplication.showMsgDialog("Error creating IAN panel", "IAN Project", JOptionPane.WARNING_MESSAGE);

	}
	

}
