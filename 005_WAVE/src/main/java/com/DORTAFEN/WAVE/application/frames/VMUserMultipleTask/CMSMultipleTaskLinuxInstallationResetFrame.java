/*
 * Builds a batch window that resets the Linux installation status of selected guests and submits
 * one BTS workunit for them. The wasActionPerformed flag links two inherited steps:
 * shouldPerformAction records whether the base check passed, and performPostALLActions, after
 * running the base post-actions, builds requests only when it did. System change events,
 * registered in the constructor and removed in dispose, close the window once the selected system
 * leaves the Active status. On a successful submit the window disposes itself before the response
 * is shown.
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestLinuxInstallationReset;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskLinuxInstallationReset;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * This Frame allows to perform a Reset Installation Status.
 * It allows to batch execute this functionality for many guests at once.
 */
@Copyright (value = "Licensed Materials - Property of Sample Works 5648-AE1 (c) Copyright Sample Works 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Works")
public class CMSMultipleTaskLinuxInstallationResetFrame extends WAVEMultipleTaskFrame
{
	private static final long serialVersionUID = 1L;

	// Starts true and is rewritten on every shouldPerformAction call. If that method has not run,
	// performPostALLActions proceeds as if the action was confirmed.
	private boolean wasActionPerformed = true;
	
	/**
	 * @see WAVEMultipleTaskFrame#WAVEMultipleTaskFrame(ImageIcon, String, int, int, List, boolean, boolean)
	 */
	public CMSMultipleTaskLinuxInstallationResetFrame(ImageIcon icon, String title, int width, int height,List<zVMuser> list)
	{
		super(icon, title, width, height, list, true, true);

		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj)
	{
		return new MultipleTaskLinuxInstallationReset("Reset Installation Status for Guest", obj, getTableModel());
	}
	
	@Override
	protected void performPostALLActions()
	{
		// The base post-actions run first; the flag check below then decides whether this frame
		// builds its own workunit.
		super.performPostALLActions();
		
		if (!wasActionPerformed)
		{
			// Action was either not confirmed or it was aborted.
			return;
		}
		
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		
		if(tasksToRunCount == 0)
		{
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
		}
		else
		{
			BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Reset Linux Installation Status");

			//Create requests
			Iterator<AbstractMultipleTask> taskI = taskList.iterator();
			while(taskI.hasNext())
			{
				AbstractMultipleTask tmpTask = taskI.next();
				// A task whose unnamed property reads Boolean.FALSE, or whose status starts with
				// "Skipped", is excluded. For example, two selected guests with one skipped yield
				// a one-request workunit.
				if(tmpTask.getPropertyValue("").equals(Boolean.FALSE))
				{
					continue;
				}
				else if (tmpTask.getStatusString().startsWith("Skipped")){
					continue;
				}
					
				zVMuser tmpUser = (zVMuser)tmpTask.getTaskObject();
				// The request identifies the guest by user name and its system by ID rather than
				// by name, and is bound to the workunit.
				BTSQueueableRequestLinuxInstallationReset pauseReq = new BTSQueueableRequestLinuxInstallationReset(tmpUser.getName(), tmpUser.getSystem().getID(), workunit);
				workunit.addRequest(pauseReq);
			}
			if (workunit.getAllRequests().size() > 0)
			{
				//Send workunit to BTS for processing
				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
				// Disposing also unregisters the frame from events, so the submit response is
				// shown after the window has already closed.
				dispose();
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}
			else
				JOptionPane.showMessageDialog(this, "No Request sent to BTS", "BTS Interaction", JOptionPane.WARNING_MESSAGE);
		}
	}
	
	@Override
	protected String getCenterComponentTitle()
	{
		return "Reset Installation Status for the following Guests";
	}

	@Override
	public void dispose()
	{
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}
	
	@Override
	protected String shouldPerformAction()
	{
		// Resetting the flag to true first keeps a reason from an earlier call from blocking a
		// later valid run. A non-null reason from the base class sets the flag false and is passed
		// on unchanged.
		wasActionPerformed = true;
		String reason = super.shouldPerformAction();
		if (reason != null)
		{
			wasActionPerformed = false;
			return reason;
		}
		
		return null;
	}
	
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change)
	{
		// With no selected system any system event leads to a lookup; otherwise only a status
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
