/*
 * Swing action that opens the IAN update frame for one project. It starts enabled only for an
 * unlocked project and is disabled in freeze mode, both checked only in the constructor; unlike
 * delete, having an IAN is not required. A click builds and shows the frame, or shows a warning
 * dialog if construction throws.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANUpdateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of Examplecorp" +
		" 5648-AE1 (c) Copyright Examplecorp 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp.")
public class IanUpdateProjectAction extends AbstractAction{
	
	private static final long serialVersionUID = 1L;
	WAVEProject currProj;
	
	public IanUpdateProjectAction(WAVEProject proj) {
		super("IAN update",WAVEImageManager.getInstance().getImageForName("Ian_update_icon"));
		currProj = proj;
		setEnabled(!proj.isLocked());
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled())//freeze is enabled 
			setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		IANUpdateFrame frame;
		try{
			// Any Throwable from the constructor leaves frame null and is neither logged nor
			// rethrown.
			frame = new IANUpdateFrame(currProj, true);
		}catch (Throwable e){
			frame = null;
		}
			
		if (frame != null)
			frame.showFrame();
		else
			WAVEapplication.showMsgDialog("Error creating IAN panel", "IAN Project", JOptionPane.WARNING_MESSAGE);

	}
	

}
