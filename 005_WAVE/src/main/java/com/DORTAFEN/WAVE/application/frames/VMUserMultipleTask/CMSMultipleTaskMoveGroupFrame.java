/*
 * Builds a batch window, marked deprecated, that moves selected z/VM users to the group named at
 * construction. The constructor stores the group name, and performPreActions hands it to every
 * task; shouldPerformAction then asks the user to confirm the change. System events, registered in
 * the constructor and removed in dispose, close the window when the selected system leaves the
 * Active status.
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskMoveToGroup;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Deprecated
@Copyright (value = "Licensed Materials - Property of Sample Works 5648-AE1 (c) Copyright Sample Works 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Works")
public class CMSMultipleTaskMoveGroupFrame extends WAVEMultipleTaskFrame
{

	private static final long serialVersionUID = 1L;

	// Target group name, fixed at construction and copied into each task before the run.
	String group;
	
	public CMSMultipleTaskMoveGroupFrame(ImageIcon icon, String title, int width, int height, List<zVMuser> list, String groupName)
	{
		super(icon, title, width, height, list, true, true);
		group = groupName;
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	@Override
	protected boolean performPreActions()
	{
		// The base pre-actions run first, but their result is not used; this method returns true
		// whatever they return.
		super.performPreActions();
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while(taskI.hasNext())
		{
			// The cast holds because createTaskForAbstractzVMObject in this class creates only
			// MultipleTaskMoveToGroup tasks.
			MultipleTaskMoveToGroup task = (MultipleTaskMoveToGroup)taskI.next();
			task.setNewGroup(group);
		}
		return true;
	}
	
	@Override
	protected String shouldPerformAction()
	{
		String reason = super.shouldPerformAction();
		if(reason != null)
			return reason;

		// The dialog is shown only after the base check passes. Choosing No or closing the dialog
		// both give an abort reason, so only an explicit Yes returns null and lets the run go on.
		int res = JOptionPane.showConfirmDialog(this, "Are you sure you wish to change the group of these users?", "Confirm Group Change", JOptionPane.YES_NO_OPTION);		
		if(res != JOptionPane.YES_OPTION)
			return "Multiple Action aborted";
		
		return null;
	}
	
	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj)
	{
		return new MultipleTaskMoveToGroup("Move To Group", obj, getTableModel());
	}

	@Override
	protected String getCenterComponentTitle()
	{
		return "Move the following users";
	}
	
	@Override
	public void dispose()
	{
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change)
	{
		// With no selected system any system event triggers the lookup; otherwise only a status
		// change of the selected system does. A known system that is not "Active" closes the frame
		// after a message.
		if((WAVEvariables.getInstance().getCurrSelectedSystem() == null) || (change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) && change.isPropertyUpdated("VM_System_Status")))
		{
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
			if(tmpSys == null)
				return;
			if(!tmpSys.getStatus().equals("Active"))
			{
				JOptionPane.showMessageDialog(getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.", "z/VM System status has changed.(" + this.getTitle() + ")", JOptionPane.INFORMATION_MESSAGE);
				dispose();
			}
		}
	}
}
