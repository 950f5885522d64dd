/*
 * Multiple-task frame that locks a list of prototypes, creating one MultipleTaskLock per
 * prototype. Its top panel warns that locks only affect actions driven by this product. The frame
 * registers for system-type change events when it is built and unregisters in dispose. It closes
 * itself when the selected system's status leaves "Active".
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
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskLock;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.Component;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Deprecated
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class PrototypeMultipleTaskLockUserFrame extends WAVEMultipleTaskFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * The registration here is paired with the unregistration in dispose, so frames that are never
	 * disposed stay registered.
	 */
	public PrototypeMultipleTaskLockUserFrame(ImageIcon icon, String title, int width, int height, List<zVMPrototype> list) {
		super(icon, title, width, height, list, true, true);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
		// Each task shares the frame's table model, so its progress and status appear in that
		// prototype's row.
		return new MultipleTaskLock("Lock Prototype",obj,getTableModel());
	}

	@Override
	protected String shouldPerformAction() {
		// Always null, so this frame supplies no precondition message before the tasks run.
		return null;
	}


	@Override
	protected String getCenterComponentTitle() {
		return "Lock the following Prototypes";
	}
	
	protected Component getTopComponent(){
		WAVEActionWarningPanel topPanel = new WAVEActionWarningPanel(){
			private static final long serialVersionUID = 1L;

			@Override
			public String getBasicMessage() {
				return " Locking will only affect "+GlobalProductName.productShortName+" driven actions.";
			}

			@Override
			public String getHelpMessage() {
				return "<html>"+
				"Locking will only affect "+GlobalProductName.productShortName+" driven actions.  "+
				"<br>"+
				"Actions performed outside of "+GlobalProductName.productShortName+" will not be hindered by "+GlobalProductName.productShortName+" Locks."+
				"<br>"+
                "</html>";
			}
			
			protected void doIgnoreAction(){
				super.doIgnoreAction();
			}
		};
		
		return topPanel;
	}
	
	/**
	 * Unregistering before super.dispose stops further system events from reaching the closed
	 * frame.
	 */
	public void dispose(){
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}

	/**
	 * Reacts when no system is selected, or when the event names the selected system and reports a
	 * VM_System_Status update. Short-circuit evaluation skips getName when the selected system is
	 * null.
	 */
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		//If the current system was closed, or was inactive close this window.
		if(WAVEvariables.getInstance().getCurrSelectedSystem()==null ||
				(change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) && change.isPropertyUpdated("VM_System_Status"))){
			//Selected system has had a status change to inactive.
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
			
			// If the system can no longer be found by name, the frame stays open.
			if(tmpSys == null){
				//System closed.
				return;
			}
			
			// Any status other than the exact string "Active" shows an information dialog and then
			// closes the frame.
			if(!tmpSys.getStatus().equals("Active")){
				JOptionPane.showMessageDialog(getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.", "z/VM System status has changed.("+getTitle()+")", JOptionPane.INFORMATION_MESSAGE);			
				dispose();
			}
		}
	}
}
