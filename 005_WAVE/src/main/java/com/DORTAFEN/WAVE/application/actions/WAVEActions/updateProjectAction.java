/*
 * Menu action that opens the update frame for one project. It is enabled only for unlocked
 * projects and only when no freeze is enabled. If the project has an IAN, an IanMultipleFrame is
 * shown first, and the update frame opens only when that frame allows it and leaves objects to act
 * on.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEProjectUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class updateProjectAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
    ImageIcon icon = new ImageIcon(getClass().getClassLoader().getResource("Images/WAVE_project_add_icon.png"));
    WAVEProject currProj;

	public updateProjectAction(WAVEProject proj) {
		super("Update Project");
		putValue(Action.SMALL_ICON, icon);
		currProj = proj;
		// Locked projects cannot be updated from here, and the freeze check that follows can only
		// disable the action further.
		setEnabled(!proj.isLocked());
	    if(ChangeDescriptorManager.getInstance().isFreezeEnabled()) setEnabled(false);
	}

	public void actionPerformed(ActionEvent arg0) {
        if(currProj.hasIAN())
        {
            ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
            lst.add(currProj);
            IanMultipleFrame frm = new IanMultipleFrame(lst,"Update Project",WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
            frm.setVisible(true);
            frm.setModal(true);
            // Nothing happens unless the IAN frame sets shouldRunAction.
            if(!frm.shouldRunAction) return;
            // An empty list ends with a notice, while a null list is treated as "go ahead".
            if(frm.getInterfaces() != null && frm.getInterfaces().size() == 0)
            {
                JOptionPane.showMessageDialog(null, "No Objects left for action.","",JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }
	    WAVEProjectUpdateFrame frame;
		// Only construction of the frame is inside the try; showFrame runs afterwards outside it.
		try {
			frame = new WAVEProjectUpdateFrame(currProj);
		} catch (Throwable e1) {
			// Any Throwable during construction becomes null, and the user gets a generic warning
			// instead of the failure's details.
			frame = null;
		}
		if (frame != null)
		  frame.showFrame();
		else
	      WAVEapplication.showMsgDialog("Error creating Update Project panel","Update Project", JOptionPane.WARNING_MESSAGE);
	}

}
