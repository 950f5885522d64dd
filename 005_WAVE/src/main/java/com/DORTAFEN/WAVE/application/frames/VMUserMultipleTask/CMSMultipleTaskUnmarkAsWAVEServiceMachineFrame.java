/*
 * Swing frame that unmarks a list of z/VM users as service machines, with one task per user shown
 * in the shared table. When run, it turns each selected task that is not skipped into a
 * guest-update request that moves the user into its system's USER-LOCAL group. It gathers these
 * requests into one BTS workunit and submits it. The constructor registers the frame for system
 * change events and dispose unregisters it, so the frame can close itself when the selected system
 * stops being Active.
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
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskUnmarkAsWAVEServiceMachine;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of Example Corp "+
		"5648-AE1 "+
		"(c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. "+
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class CMSMultipleTaskUnmarkAsWAVEServiceMachineFrame extends WAVEMultipleTaskFrame
{
	private static final long serialVersionUID = 1L;

	public CMSMultipleTaskUnmarkAsWAVEServiceMachineFrame(ImageIcon icon, String title, int width, int height, List<zVMuser> taskObjects)
	{
		super(icon, title, width, height, taskObjects, true, true);
		
		// Register and create listeners for status of selected system
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}
	
	/** @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame */
	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject taskObject)
	{
		// Each task gets the frame's table model, so its status and progress updates appear in
		// that task's row.
		return new MultipleTaskUnmarkAsWAVEServiceMachine("Unmark as "+GlobalProductName.productShortName+" Service Machine", taskObject, getTableModel());
	}
	
	/** @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame */
	@Override
	protected String getCenterComponentTitle()
	{
		return "Unmark the following z/VM Users as internal "+GlobalProductName.productShortName+" Service Machines:";
	}
	
	/**
	 * De-allocates non-memory resources
	 */
	@Override
	public void dispose()
	{
		// Un-register and un-creates listeners for status of selected system
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		// Unregistering before the superclass dispose stops later system events from reaching a
		// frame that is already closed.
		super.dispose();
	}
	
	/**
	 * Closes the frame when the status of the selected z/VM System changes to anything other than active.
	 * @see WAVEObjectChangeDescriptor
	 */
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor objChange)
	{
		// Because && binds tighter than ||, any system event passes when no system is selected.
		// Otherwise only a status update for the currently selected system passes.
		if (WAVEvariables.getInstance().getCurrSelectedSystem() == null || 
			objChange.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) &&
			objChange.isPropertyUpdated("VM_System_Status"))
		{
			zVMsystem tmpSys=zVMsystemManager.getInstance().getSystemByName(objChange.getObjectID());
			if (tmpSys==null){return;}//The system was removed most likely.
			// The match is exact, so any status other than "Active" closes the frame.
			if (!tmpSys.getStatus().equals("Active"))
			{
				JOptionPane.showMessageDialog(getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.",
		    			"z/VM System status has changed."+"("+getTitle()+")", JOptionPane.INFORMATION_MESSAGE);
				// Calling dispose here also unregisters the listener, so this dialog appears at
				// most once for the frame.
				this.dispose();
			}
		}
	}
	
	/** @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame */
	@Override
	protected void performPostALLActions()
	{
		// A non-null reason means the action must not run, so no workunit is built or submitted.
		if (reasonShouldPerforAction != null){return;}
		
		int tasksToRunCount=getFinalNumberOfTasksToRun();
		
		// With zero tasks, only a warning is shown and no workunit is created.
		if (tasksToRunCount==0)
		{
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		this.setProgressText("Creating BTS Workunit...");
		startProgressBarContinuousScrolling();
		// Go stays disabled while requests are added and is enabled again once the loop ends.
		getGoButton().setEnabled(false);
		
		// Create workunit to hold requests
		BTSWorkunit workunit=new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Unmark Guests as "+GlobalProductName.productShortName+" Service Machine");
		
		// Task through each task and create the request.
		Iterator<AbstractMultipleTask> taskI=taskList.iterator();
		while(taskI.hasNext())
		{
			AbstractMultipleTask tmpTask=taskI.next();
			// Tasks whose empty-named property is Boolean.FALSE, or whose status starts with
			// "Skipped", get no request and keep their current row status.
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE) || tmpTask.getStatusString().startsWith("Skipped")){continue;}
			
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");
			zVMuser tmpUser=(zVMuser) tmpTask.getTaskObject();
			HashMap<String,Object> changeMap=new HashMap<String,Object>(1);
			// The group ID joins the system name with ".USER-LOCAL", so a user on system SYS1 gets
			// "SYS1.USER-LOCAL".
			changeMap.put("VM_User_Group_ID",tmpUser.getSystem().getName()+"."+"USER-LOCAL");
			changeMap.put("VM_User_Group_Name","USER-LOCAL");
			// Each request is tied to the user's system and user name and is added to the shared
			// workunit. Nothing is sent until the whole loop has finished.
			BTSQueueableRequestGuestUpdate updateReq=new BTSQueueableRequestGuestUpdate(tmpUser.getSystem().getName(), tmpUser.getName(), changeMap, null, workunit);
			workunit.addRequest(updateReq);
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
		}
		
		setProgressText("Waiting for user input");
		stopProgressBarContinuousScrolling();
		getGoButton().setEnabled(true);
		
		// If the filter above skipped every task, the workunit stays empty and nothing is
		// submitted or reported.
		if (workunit.getAllRequests().size()>0)
		{
			UnifiedExternalReturnObject<VerificationResponse> subRet=WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
			// The submit result, success or failure, is passed to the application-wide handler for
			// display.
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}
}
