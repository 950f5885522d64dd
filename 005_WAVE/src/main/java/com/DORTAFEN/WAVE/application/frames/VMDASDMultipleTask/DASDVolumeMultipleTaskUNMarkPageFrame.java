/*
 * Frame marked @Deprecated that lists DASD volumes under the title "Unmark Volumes as Page",
 * filters them by name and returns null from its task factory for every volume. It registers for
 * system change events in the constructor and unregisters in dispose. In between, objectChanged
 * closes it when the selected z/VM system's status stops being Active.
 */
package com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterDASDVolumeByName;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
@Deprecated
public class DASDVolumeMultipleTaskUNMarkPageFrame extends WAVEMultipleTaskFrame{
	private static final long serialVersionUID = 1L;
	
	public DASDVolumeMultipleTaskUNMarkPageFrame(ImageIcon aFrameIcon, String aTitle, int aWidth, int aHeight, List<DASDVolume> aList)
	{
		super(aFrameIcon, aTitle, aWidth, aHeight, aList,true,true);
		// Subscribes to system-type change events so that objectChanged is called; the unregister
		// call in dispose pairs with it.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);	
	}
	
	
	@Override
	public void dispose()
	{
		// Removes the constructor's registration before the window closes, including when
		// objectChanged disposes the frame.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}
	
	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject aObject) {
		return null;
	}

	@Override
	protected String getCenterComponentTitle() {
		return "Unmark Volumes as Page";
	}

	@Override
	protected void initFrameFilters() {
		// Adds the filter by volume name, the same one the other volume frames in this package
		// use.
		this.addFilter(new WAVEFilterDASDVolumeByName());		
	}

	
	
	
	
	/**
	 * Runs the status check when no system is selected, or when the event names the selected
	 * system and reports a VM_System_Status update; for example, an event for a different system
	 * is ignored while one is selected.
	 */
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor aChangeDescriptor) 
	{
		//Check to see if the zVMsystem has changed to INACTIVE state
		if (WAVEvariables.getInstance().getCurrSelectedSystem()==null || (aChangeDescriptor.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) && aChangeDescriptor.isPropertyUpdated("VM_System_Status")))
		{
			//The system status has changed. Checking its new status
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(aChangeDescriptor.getObjectID());
			// An event whose ID matches no system known to the manager ends the check here.
			if (tmpSys==null)
				return;

			// Any status string other than "Active" shows the notice, then disposes the frame,
			// which also unregisters it.
			if (tmpSys.getStatus().equals("Active")==false)
			{
				JOptionPane.showMessageDialog(this.getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.", "z/VM System status has changed.("+this.getTitle()+")",JOptionPane.INFORMATION_MESSAGE);
				this.dispose();				
			}
		}
	}
}
