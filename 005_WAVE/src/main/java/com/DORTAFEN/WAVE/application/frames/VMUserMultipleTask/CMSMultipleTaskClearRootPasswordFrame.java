/*
 * A deprecated frame that runs a clear-root-password task on each listed z/VM guest. It listens
 * for system updates and closes itself, after telling the user, when the relevant system's status
 * is no longer "Active".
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
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskClearRootPassword;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Deprecated
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")		
public class CMSMultipleTaskClearRootPasswordFrame extends WAVEMultipleTaskFrame
{
	private static final long serialVersionUID = 1L;

	public CMSMultipleTaskClearRootPasswordFrame(ImageIcon icon, String title, int width, int height, List<zVMuser> list) 
	{
		super(icon, title, width, height, list, true, true);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) 
	{
		return new MultipleTaskClearRootPassword("Clear Root password", obj, this.getTableModel());
	}

	@Override
	protected String getCenterComponentTitle() 
	{
		return "Clear the root password for the following z/VM Users:";
	}
	
	  /**
	   * Unregisters this frame from the event manager before the base class disposes it.
	   */
	  @Override
	  public void dispose()
	  {
			WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates
				(this, 1);
		    super.dispose();
	  }

	/**
	 * Matches the change to the selected system by name, and reacts only when its status property
	 * was updated; with no system selected, every change is checked. The system is looked up by
	 * the change's object ID, and the method does nothing if no system with that name exists.
	 * Otherwise a status other than "Active" shows a message and disposes the frame.
	 */
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change)
	{
		if (WAVEvariables.getInstance().getCurrSelectedSystem() == null ||
			WAVEvariables.getInstance().getCurrSelectedSystem() == null ||
			(change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) &&
				change.isPropertyUpdated("VM_System_Status")))
		{
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
			if (tmpSys == null)
				return;
			if (!tmpSys.getStatus().equals("Active"))
			{
				JOptionPane.showMessageDialog(this.getContentPane(),
						"The status of the selected z/VM System has changed. Press OK to close the frame.",
						"z/VM System status has changed." + "(" + getTitle() + ")",
						JOptionPane.INFORMATION_MESSAGE);
				dispose();
			}
		}
	}
}
