/*
 * Shows DASD volumes as rows of a multiple-task frame, one MultipleTaskDASDVolumeUNMark per
 * volume, and turns the selected rows into a single BTS workunit that removes a given mark type
 * from each volume. The mark type passed to the constructor labels each task, is copied into every
 * task in performPreActions, and goes into each unmark request and into the workunit description.
 * After all tasks finish, performPostALLActions builds one request per selected, non-skipped task
 * and submits the workunit once if it holds any request. While open, the frame listens for system
 * change events and closes when the selected z/VM system is no longer Active.
 */
package com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeUnmark;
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
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskDASDVolumeUNMark;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class DASDVolumeMultipleTaskUNMarkFrame extends WAVEMultipleTaskFrame{
	private static final long serialVersionUID = 1L;

	/**
	 * Mark type to remove, set once in the constructor and read by the task titles,
	 * performPreActions and every unmark request.
	 */
	private String markType;
	
	public DASDVolumeMultipleTaskUNMarkFrame(ImageIcon aFrameIcon, String aTitle, int aWidth, int aHeight, List<DASDVolume> aList, String aMarkType)
	{
		super(aFrameIcon, aTitle, aWidth, aHeight, aList,true,true);
		this.markType=aMarkType;
		// Subscribes to system-type change events so that objectChanged is called; dispose removes
		// this registration.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);	
	}
	
	
	@Override
	public void dispose()
	{
		// Drops the registration made in the constructor before the window itself is disposed,
		// which also covers the close done by objectChanged.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}
	
	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject aObject) {
		// Called by the base frame for each volume; with markType M the task title is "Unmark
		// Volume as M".
		return new MultipleTaskDASDVolumeUNMark("Unmark Volume as "+markType, aObject, this.getTableModel());
	}

	@Override
	protected String getCenterComponentTitle() {
		return "Unmark Volumes ";
	}

	@Override
	protected void initFrameFilters() {
		this.addFilter(new WAVEFilterDASDVolumeByName());		
	}

	
	
	@Override
	protected boolean performPreActions() {
		// The base pre-actions run, but their result is not used, and this override returns true
		// in every case.
		super.performPreActions();
		//Pass the mark type on to every task
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while(taskI.hasNext())
		{
			// The cast holds while createTaskForAbstractzVMObject builds only
			// MultipleTaskDASDVolumeUNMark tasks; any other task type in taskList would throw
			// ClassCastException here.
			MultipleTaskDASDVolumeUNMark task=(MultipleTaskDASDVolumeUNMark)taskI.next();
			task.setMarkType(markType);
		}		
		return true;
	}
	
	@Override
	protected void performPostALLActions() {
		// When reasonShouldPerforAction holds a value, the method returns before building any
		// workunit.
		if (this.reasonShouldPerforAction!=null)
			return;
		
		int tasksToRunCount=this.getFinalNumberOfTasksToRun();
		// With no tasks to run, the user gets a warning and nothing is submitted.
		if (tasksToRunCount==0)
		{
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.","BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// The scrolling bar and the disabled Go button cover only the loop that builds requests;
		// both are restored before submission.
		this.setProgressText("Creating BTS Workunit...");
		this.startProgressBarContinuousScrolling();
		this.setGoButtonEnabled(false);		
		
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Unmark DASD volume from "+this.markType);
		Iterator<AbstractMultipleTask> taskI = this.taskList.iterator();
		while(taskI.hasNext())
		{			
			AbstractMultipleTask tmpTask=taskI.next();
			// A FALSE value under the empty-named property marks a row the user left unselected,
			// so it adds no request.
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE))
				continue;//This is a task that is not selected to run
			if (tmpTask.getStatusString().startsWith("Skipped"))
				continue;//Skip the task
			
			// Progress for an included task goes from 30 to 100 as its request is added; nothing
			// is sent to the server per task at this point.
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");			
			DASDVolume tmpVolume = (DASDVolume)tmpTask.getTaskObject();
				
			// Each request carries the volume's system name, ID and name plus the frame's mark
			// type, and is tied to the one shared workunit.
			BTSQueueableRequestDASDVolumeUnmark markReq = new BTSQueueableRequestDASDVolumeUnmark(tmpVolume.getSystem().getName(),tmpVolume.getID(), tmpVolume.getName(),markType,workunit);		
			workunit.addRequest(markReq);
			
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
			
		}
		// The idle text and the enabled Go button come back before the workunit is submitted.
		this.setProgressText("Waiting for user input");
		this.stopProgressBarContinuousScrolling();
		this.setGoButtonEnabled(true);		
		
		// If every task was unselected or skipped, the workunit stays empty and is neither
		// submitted nor reported.
		if (workunit.getAllRequests().size()>0)
		{
			//Submit the workunit
			UnifiedExternalReturnObject<VerificationResponse> subRet=WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);			
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}

	/**
	 * The status check runs when no system is selected, or when the event names the selected
	 * system and reports a VM_System_Status update; while a system is selected, events for other
	 * systems are ignored.
	 */
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor aChangeDescriptor) 
	{
		//Check to see if the zVMsystem has changed to INACTIVE state
		if (WAVEvariables.getInstance().getCurrSelectedSystem()==null || (aChangeDescriptor.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) && aChangeDescriptor.isPropertyUpdated("VM_System_Status")))
		{
			//The system status has changed. Checking its new status
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(aChangeDescriptor.getObjectID());
			// An event whose ID names no known system ends the check.
			if (tmpSys==null)
				return;

			// Any status other than exactly "Active" shows the notice, then closes the frame once
			// the user presses OK.
			if (tmpSys.getStatus().equals("Active")==false)
			{
				JOptionPane.showMessageDialog(this.getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.", "z/VM System status has changed.("+this.getTitle()+")",JOptionPane.INFORMATION_MESSAGE);
				this.dispose();				
			}
		}
	}
}
