/*
 * Shows DASD volumes in a multiple-task frame, one MultipleTaskDASDVolumeUnassign per volume, and
 * after all tasks finish turns each selected, non-skipped row into a request that unassigns that
 * volume from its DASD group. All requests go into one BTS workunit, which is submitted once if it
 * holds at least one request. Each request also carries the ENQ names gathered from every task in
 * the frame. The frame subscribes to system change events for its lifetime and closes itself when
 * the selected z/VM system is no longer Active.
 */
package com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDRegionUnassignFromGroup;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterDASDVolumeByName;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskDASDVolumeUnassign;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class DASDVolumeMultipleTaskUnassignFrame extends WAVEMultipleTaskFrame{
	
	private static final long serialVersionUID = 1L;

	public DASDVolumeMultipleTaskUnassignFrame(ImageIcon aFrameIcon, String aTitle, int aWidth, int aHeight, List<DASDVolume> aList)
	{
		super(aFrameIcon, aTitle, aWidth, aHeight, aList,true,true);
		// Subscribes to system-type change events so that objectChanged is called; dispose removes
		// the subscription.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);	
	}
	
	
	@Override
	public void dispose()
	{
		// Removes the constructor's registration before the window is disposed, on every close
		// path.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}
	
	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject aObject) {
		// Called by the base frame once per volume; every task gets the same title.
		return new MultipleTaskDASDVolumeUnassign("Unassign volume from DASD Group", aObject, this.getTableModel());
	}

	@Override
	protected String getCenterComponentTitle() {
		return "Unassign the following volumes from their respected DASD Groups";
	}

	@Override
	protected void initFrameFilters() {
		this.addFilter(new WAVEFilterDASDVolumeByName());		
	}

	
	

	@Override
	protected void performPostALLActions() {
		
		// A non-null result from shouldPerformAction ends the method before any workunit is built.
		if (this.shouldPerformAction()!=null)
			return;
		
		int tasksToRunCount=this.getFinalNumberOfTasksToRun();
		// With no tasks to run, the user is warned and nothing is submitted.
		if (tasksToRunCount==0)
		{
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.","BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// The busy state set here lasts through both request building and submission, and is
		// cleared only at the end of the method.
		this.setProgressText("Creating BTS Workunit...");
		this.startProgressBarContinuousScrolling();
		this.setGoButtonEnabled(false);		
		
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Unassign DASD Volumes from DASD Group");
		Iterator<AbstractMultipleTask> taskI = this.taskList.iterator();
		while(taskI.hasNext())
		{			
			AbstractMultipleTask tmpTask=taskI.next();
			// A FALSE value under the empty-named property marks a row not selected to run, so it
			// adds no request.
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE))
				continue;//This is a task that is not selected to run
			// Tasks whose status string starts with "Skipped" are also left out; only the
			// remaining tasks get a request.
			if (tmpTask.getStatusString().startsWith("Skipped"))
				continue;//Skip the task
			
			// Each included task shows progress 30 while its request is added and 100 once it
			// joins the workunit.
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");	
			DASDVolume tmpVol = (DASDVolume)tmpTask.getTaskObject();	
		
			//Collect the ENQs taken by all tasks of this frame
			List<String> takenEnqList = new ArrayList<>();
			// This local taskList hides the field of the same name; the outer loop still walks
			// this.taskList.
			List<AbstractMultipleTask> taskList = getTaskList();
			Iterator<AbstractMultipleTask> iTask = taskList.iterator();
			while(iTask.hasNext())
			{
				AbstractMultipleTask currTask = iTask.next();
				List<String> taskEnqList = currTask.getTakenEnqList();
				takenEnqList.addAll(taskEnqList);
			}
					
			// The request takes the volume's system name, ID and name, the gathered ENQ list, and
			// the shared workunit.
			BTSQueueableRequestDASDRegionUnassignFromGroup unAssignReq = new BTSQueueableRequestDASDRegionUnassignFromGroup(tmpVol.getSystem().getName(), tmpVol.getID(), tmpVol.getName(),
						takenEnqList, workunit);
			workunit.addRequest(unAssignReq);
			
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
			
		}
		
		// An empty workunit, when every task was unselected or skipped, is not submitted and
		// produces no message.
		if (workunit.getAllRequests().size()>0)
		{
			//Submit the workunit
			UnifiedExternalReturnObject<VerificationResponse> subRet=WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);			
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
		
		// The idle state comes back only after the submit response has been shown, so Go stays
		// disabled during submission.
		this.setProgressText("Waiting for user input");
		this.stopProgressBarContinuousScrolling();
		this.setGoButtonEnabled(true);		
		
	}


	/**
	 * Runs the status check when no system is selected, or when the event is for the selected
	 * system and VM_System_Status was updated; other systems' events are ignored while one is
	 * selected.
	 */
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor aChangeDescriptor) 
	{
		//Check to see if the zVMsystem has changed to INACTIVE state
		if (WAVEvariables.getInstance().getCurrSelectedSystem()==null || (aChangeDescriptor.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) && aChangeDescriptor.isPropertyUpdated("VM_System_Status")))
		{
			//The system status has changed. Checking its new status
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(aChangeDescriptor.getObjectID());
			// An event whose ID names no system known to the manager ends the check.
			if (tmpSys==null)
				return;

			// Any status other than exactly "Active" shows the notice, then disposes the frame,
			// which also unregisters it.
			if (tmpSys.getStatus().equals("Active")==false)
			{
				JOptionPane.showMessageDialog(this.getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.", "z/VM System status has changed.("+this.getTitle()+")",JOptionPane.INFORMATION_MESSAGE);
				this.dispose();				
			}
		}
	}
}
