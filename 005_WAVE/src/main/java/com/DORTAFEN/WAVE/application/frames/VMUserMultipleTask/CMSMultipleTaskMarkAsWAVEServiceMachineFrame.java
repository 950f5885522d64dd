/*
 * Builds a batch window that marks selected z/VM users as internal service machines by moving them
 * into the WAVE-INTERNAL group through one BTS workunit. Tasks are created per user.
 * performPostALLActions turns each selected, non-skipped task into a guest update request, and
 * while doing so it drives the frame's progress bar, the Go button, and each task's progress and
 * status. The constructor's event registration, undone in dispose, lets objectChanged close the
 * window when the selected system stops being Active.
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestUpdate;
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
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskMarkAsWAVEServiceMachine;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * This Frame allows to mark several z/VM users as internal WAVE Service Machines
 */
@Copyright (value = "Licensed Materials - Property of Sample Works 5648-AE1 (c) Copyright Sample Works 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Works")
public class CMSMultipleTaskMarkAsWAVEServiceMachineFrame extends WAVEMultipleTaskFrame
{
	private static final long serialVersionUID = 1L;

	/**
	 * @see WAVEMultipleTaskFrame#WAVEMultipleTaskFrame(ImageIcon, String, int, int, List, boolean, boolean)
	 */
	public CMSMultipleTaskMarkAsWAVEServiceMachineFrame(ImageIcon icon, String title, int width, int height, List<zVMuser> list)
	{
		super(icon, title, width, height, list, true, true);
		
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj)
	{
		return new MultipleTaskMarkAsWAVEServiceMachine("Mark as " + GlobalProductName.productShortName + " Service Machine", obj, getTableModel());
	}

	@Override
	protected String getCenterComponentTitle()
	{
		return "Mark the following z/VM Users as internal " + GlobalProductName.productShortName + " Service Machines:";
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
		// With no selected system any system event leads to the lookup; otherwise only a status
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
	
	@Override
	protected void performPostALLActions()
	{
		// Reads the inherited reasonShouldPerforAction field instead of calling
		// shouldPerformAction, so it relies on a reason having been stored earlier in the run. Any
		// non-null reason ends the method here with nothing built.
		if(reasonShouldPerforAction != null)
		{
			return;
		}
		int tasksToRunCount = getFinalNumberOfTasksToRun();

		if(tasksToRunCount == 0)
		{
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			// Returns before the progress bar and Go button are touched, so their state is left as
			// it was when there is nothing to run.
			return;
		}

		// While requests are built, the bar scrolls and the Go button is disabled so the batch
		// cannot be started again. The three steps after the loop undo this.
		setProgressText("Creating BTS Workunit...");
		startProgressBarContinuousScrolling();
		getGoButton().setEnabled(false);
		
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Mark Guests as " + GlobalProductName.productShortName + " Service Machine");
		
		//Create requests
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while(taskI.hasNext())
		{
			AbstractMultipleTask tmpTask = taskI.next();
			if(tmpTask.getPropertyValue("").equals(Boolean.FALSE))
			{
				continue;
			}
			else if (tmpTask.getStatusString().startsWith("Skipped")){
				continue;
			}
			
			// Each included task's row moves to 30 with a status while its request is added, then
			// to 100 once the request is in the workunit. Excluded tasks keep their rows
			// untouched.
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");
			
			zVMuser tmpUser = (zVMuser)tmpTask.getTaskObject();

			HashMap<String, Object> changeMap = new HashMap<String, Object>(1);
			// The group ID is the system name and the group name joined by a dot. For example, a
			// user on system "SYS1" gets the ID "SYS1.WAVE-INTERNAL" and the group name
			// "WAVE-INTERNAL".
			changeMap.put("VM_User_Group_ID", tmpUser.getSystem().getName() + "." + "WAVE-INTERNAL");
			changeMap.put("VM_User_Group_Name", "WAVE-INTERNAL");

			// The update passes the user's system name, the user name, the change map, null as the
			// fourth argument, and the workunit.
			BTSQueueableRequestGuestUpdate updateReq = new BTSQueueableRequestGuestUpdate(tmpUser.getSystem().getName(), tmpUser.getName(), changeMap, null, workunit);
			workunit.addRequest(updateReq);

			tmpTask.setPropertyValue("Status","Done - Request Added");
			tmpTask.setProgressValue(100);
		}

		setProgressText("Waiting for user input");
		stopProgressBarContinuousScrolling();
		getGoButton().setEnabled(true);
		
		// When the filter drops every task, nothing is submitted and no message is shown.
		if (workunit.getAllRequests().size() > 0)
		{
			//Send workunit to BTS for processing
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}


}
