/*
 * Shows a table of DASD volumes, each wrapped in an unlock task, and closes itself when the
 * selected z/VM system stops being active. The constructor subscribes the frame to system change
 * events, objectChanged reacts to them, and dispose removes the subscription before releasing the
 * window, so events keep arriving until dispose is called.
 */
package com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.frames.zVMabstractMultipleTask.UnlockMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskUnlock;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Deprecated
@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 " +
"(c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public class DASDVolumeMultipleTaskUnlockFrame extends UnlockMultipleTaskFrame{

	
	private static final long serialVersionUID = 1L;

	/**
	 * Subscribes only after the superclass constructor has returned, so change events reach a
	 * frame that is already built.
	 */
	public DASDVolumeMultipleTaskUnlockFrame(ImageIcon frameIcon, String title,
			int width, int height, List<DASDVolume> dasdVolumeList) {
		super(frameIcon, title,width, height, dasdVolumeList);
		
		// Register the dynamically updated components to receive updates
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}
	
	public void dispose(){
		// Unsubscribing first stops system events from reaching a closed frame; objectChanged also
		// ends here when the system goes inactive.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}
	
	protected AbstractMultipleTask createTaskForAbstractzVMObject(
			AbstractZVMObject object) {
		
		// Each unlock task shares this frame's table model, so its progress and status appear in
		// the frame's table.
		return new MultipleTaskUnlock("Unlock DASD Volume",object,this.getTableModel());
	}

	protected String getCenterComponentTitle() {
		return "Unlock the following Volumes";
	}

	/**
	 * Because && binds tighter than ||, the check passes when no system is selected at all, or
	 * when the event names the selected system and its status property changed; with no selection,
	 * any system event leads to a lookup by the event's ID.
	 */
	public void objectChanged(WAVEObjectChangeDescriptor desc) {

		// If no system is selected, or the status of the selected VM System changed, then check status
		if(WAVEvariables.getInstance().getCurrSelectedSystem() == null
				|| desc.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName())
				&&  desc.isPropertyUpdated("VM_System_Status") ) { 
			// Get the corresponding object
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(desc.getObjectID());
			// If there is no corresponding object, return
			if(tmpSys == null)
				return;

			// If object is not active, inform the user and dispose the frame.
			if(!tmpSys.getStatus().equals("Active")){
				// The dialog is modal, so the frame is disposed only after the user presses OK.
				JOptionPane.showMessageDialog(this.getContentPane(),
						"The status of the selected z/VM System has changed. Press OK to close the frame.",
						"z/VM System status has changed.(" + this.getTitle() + ")", JOptionPane.INFORMATION_MESSAGE);
				dispose();
			}			
		}
	}

}
