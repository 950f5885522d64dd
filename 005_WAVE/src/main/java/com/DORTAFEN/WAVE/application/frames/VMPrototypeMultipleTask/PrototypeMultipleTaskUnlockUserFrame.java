/*
 * Multiple-task frame that unlocks a list of prototypes, creating one MultipleTaskUnlock per
 * prototype. The frame registers for system-type change events when it is built and unregisters in
 * dispose. It closes itself when the selected system's status leaves "Active".
 */
package com.DORTAFEN.WAVE.application.frames.VMPrototypeMultipleTask;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskUnlock;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * @deprecated
 */
@Deprecated
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class PrototypeMultipleTaskUnlockUserFrame extends WAVEMultipleTaskFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * The event registration here is undone only in dispose.
	 */
	public PrototypeMultipleTaskUnlockUserFrame(ImageIcon icon, String title, int width, int height, List<zVMPrototype> list) {
		super(icon, title, width, height, list, true, true);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
		// Each task shares the frame's table model, so its progress appears in that prototype's
		// row.
		return new MultipleTaskUnlock("Unlock Prototype",obj,getTableModel());
	}

	@Override
	protected String shouldPerformAction() {
		// Always null, so this frame supplies no precondition message.
		return null;
	}

	@Override
	protected String getCenterComponentTitle() {
		return "Unlock the following Prototype";
	}

	/**
	 * Unregistering first stops system events from reaching the frame after it closes.
	 */
	public void dispose(){
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}

	/**
	 * Acts when no system is selected, or when the event names the selected system and reports a
	 * VM_System_Status update.
	 */
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		//If the current system was closed, or was inactive close this window.
		if(WAVEvariables.getInstance().getCurrSelectedSystem()==null ||
				(change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) && change.isPropertyUpdated("VM_System_Status"))){
			//Selected system has had a status change to inactive.
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
			
			// A system that cannot be found by name leaves the frame open.
			if(tmpSys == null){
				//System closed.
				return;
			}
			
			// Any status other than exactly "Active" shows a dialog and closes the frame.
			if(!tmpSys.getStatus().equals("Active")){
				JOptionPane.showMessageDialog(getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.", "z/VM System status has changed.("+getTitle()+")", JOptionPane.INFORMATION_MESSAGE);			
				dispose();
			}
		}
	}
}
