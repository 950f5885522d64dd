/*
 * Swing action that opens a read view of a project's IAN, enabled only when the project has one.
 * Unlike the delete and update actions it does not look at lock or freeze state. A click builds
 * the frame for the project with the WAVE project object type; if building throws anything, a
 * warning dialog is shown instead.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANReadFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of Examplecorp" +
		" 5648-AE1 (c) Copyright Examplecorp 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplecorp.")
public class IanReadProjectAction extends AbstractAction{
	
	private static final long serialVersionUID = 1L;
	WAVEProject currProj;
	
	public IanReadProjectAction(WAVEProject proj) {
		super("IAN Read", WAVEImageManager.getInstance().getImageForName("Ian_view_icon"));
		currProj = proj;
		setEnabled(currProj.hasIAN());
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		IANReadFrame frame;
		try{
			frame = new IANReadFrame(currProj, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);

		}catch (Throwable e){
			frame = null;
		}
			
		// frame is null only when construction threw.
		if (frame != null)
			frame.showFrame();
		else
			WAVEapplication.showMsgDialog("Error creating IAN panel", "IAN Project", JOptionPane.WARNING_MESSAGE);

	}
	

}
