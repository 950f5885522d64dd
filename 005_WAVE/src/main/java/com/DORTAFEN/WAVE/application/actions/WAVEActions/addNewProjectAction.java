/*
 * Menu action that opens the frame for creating a new project. It is disabled while a freeze is
 * enabled. When triggered, it first rejects users who are not administrators and only then builds
 * the add-project frame.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEProjectAddFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class addNewProjectAction extends AbstractAction {


	private static final long serialVersionUID = 1L;
    /**
     * Loaded from the classpath when each instance is created and used as the action's small icon.
     */
    ImageIcon icon = new ImageIcon(getClass().getClassLoader().getResource("Images/WAVE_project_add_icon.png"));

	public addNewProjectAction() {
		super("Add New Project");
		putValue(Action.SMALL_ICON, icon);
	    if(ChangeDescriptorManager.getInstance().isFreezeEnabled()) setEnabled(false);
	}

	public void actionPerformed(ActionEvent arg0) {
		WAVEProjectAddFrame frame;
		// The administrator check sits inside the try, so a Throwable thrown while reading the
		// current user also ends in the warning dialog below rather than propagating.
		try {
			if (!WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator())
			{
				JFrame framePr = new JFrame("");
				JOptionPane.showMessageDialog(framePr, "You must be WAVE administrator to create a project");
				// Non-administrators get a message and no frame is built.
				return;
			}
			frame = new WAVEProjectAddFrame();
		} catch (Throwable e1) {
			// Any failure while building the frame is reduced to null, and the user sees a generic
			// warning with no details.
			frame = null;
		}
		if (frame != null)
		  frame.showFrame();
		else
		  WAVEapplication.showMsgDialog("Error creating Add New Project panel", "Add New Project", JOptionPane.WARNING_MESSAGE);
	}

}
