package com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeAssignToGroup;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterDASDVolumeByName;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskDASDVolumeAssignVolume;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * The purpose of this class is to manage the creation of DASD Volume assignment
 * multiple tasks
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016."
	+ "  All Rights Reserved. US Government Users Restricted Rights - "
	+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
	+ "Contract with IBM Corp.")
public class DASDVolumeMultipleTaskAssignVolumeFrame extends WAVEMultipleTaskFrame {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The DASD Group the volumes will be assigned to
	 */
	private DASDGroup dasdGroup;

	/**
	 * Default constructor
	 * 
	 * @param imgicon
	 *            The image icon for the frame
	 * @param name
	 *            The frame name
	 * @param width
	 *            The frame width
	 * @param height
	 *            The frame height
	 * @param objects
	 *            The objects to iterate on
	 * @param dt
	 *            The DASD Group to add the volumes to
	 */
	public DASDVolumeMultipleTaskAssignVolumeFrame(ImageIcon imgicon,
		String name, int width, int height, List<DASDVolume> objects,
		DASDGroup dt) {
		// Every request built in performPostALLActions names this group, so a null group fails on
		// the first task that is not skipped.
		super(imgicon, name, width, height, objects, true, true);
		dasdGroup = dt;
		// Register the frame as dynamic event handler
		WAVEEventManager.getInstance()
			.registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	/*
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#dispose()
	 */
	@Override
	public void dispose() {
		// This frame does not need to get event manager updates anymore, so we
		// unregister
		WAVEEventManager.getInstance()
			.unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		// Unregister before the parent dispose so status events stop reaching this frame;
		// objectChanged also closes the frame through this method.
		super.dispose();
	}

	/*
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#performPostALLActions()
	 */
	@Override
	protected void performPostALLActions() {
		// Stop if the action should not be performed
		if (shouldPerformAction() != null) {
			// A non-null reason from shouldPerformAction refuses the action, and nothing is built
			// or submitted.
			return;
		}
		// At least one task should run, to generate BTS request(s)
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		if (tasksToRunCount == 0) {
			// With nothing to run, warn and stop before a workunit exists, so the progress bar and
			// Go button are left as they were.
			JOptionPane.showMessageDialog(null,
				"No BTS Requests generated for action.",
				"BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}
		setProgressText("Creating BTS Workunit...");
		startProgressBarContinuousScrolling();
		setGoButtonEnabled(false);
		// Create the workunit to start adding tasks to it
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager
			.getInstance().getNewClientID(), "Assign DASD Volumes to DASD Group");
		// iterate on all tasks
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			AbstractMultipleTask tmpTask = taskI.next();
			// Tasks whose "" property is FALSE or whose status begins with "Skipped" add no
			// request and keep their current status.
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE)
				|| tmpTask.getStatusString().startsWith("Skipped")) {
				continue;
			}
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");
			DASDVolume tmpVol = (DASDVolume) (tmpTask.getTaskObject());
			String deviceType = tmpVol.getVolumeVMDevType();
			// Use the VM device type unless the task holds a directory
			// manager device type
			if (tmpTask.getPropertyValue("TEMP_DIRMAINT_DEVT") != null) {
				// A TEMP_DIRMAINT_DEVT value on the task replaces the volume's VM device type in
				// the request, and it must be a String.
				deviceType = (String) tmpTask.getPropertyValue("TEMP_DIRMAINT_DEVT");
			}
			// create the request
			BTSQueueableRequestDASDVolumeAssignToGroup assignReq = new BTSQueueableRequestDASDVolumeAssignToGroup(
				tmpVol.getSystem().getName(), 
				tmpVol.getID(),
				deviceType,
				dasdGroup.getName(), 
				WAVEvariables.getInstance().getCurrWAVEUserName(), 
				workunit);
			// add it to the workunit
			workunit.addRequest(assignReq);
			// Well done..
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
		}
		// The frame is restored before submitting, whether or not any request was added.
		setProgressText("Waiting for user input");
		stopProgressBarContinuousScrolling();
		setGoButtonEnabled(true);
		// submit workunit to BTS
		if (workunit.getAllRequests().size() > 0) {
			// Runnable tasks can still all be skipped above, so only a workunit holding at least
			// one request is submitted.
			UnifiedExternalReturnObject<VerificationResponse> subRet = 
				WAVEBTSConnectionManager.getInstance()
					.submitWorkunit(workunit, null);
			// Show the response to the user
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}

	/*
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#createTaskForAbstractzVMObject(com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject)
	 */
	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
		return new MultipleTaskDASDVolumeAssignVolume("Assign volume to group",
			obj, getTableModel());
	}

	/*
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#getCenterComponentTitle()
	 */
	@Override
	protected String getCenterComponentTitle() {
		return "Assign the following Volumes to DASD Group";
	}

	/*
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#initFrameFilters()
	 */
	@Override
	protected void initFrameFilters() {
		addFilter(new WAVEFilterDASDVolumeByName());
	}

	/*
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#objectChanged(com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor)
	 */
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		// With a system selected, only a VM_System_Status update of that same system goes on; with
		// none selected, every change is looked up by its object ID.
		if (WAVEvariables.getInstance().getCurrSelectedSystem() != null
			&& !(change.getObjectID().equals(
				WAVEvariables.getInstance().getCurrSelectedSystem().getName())
				&& change.isPropertyUpdated("VM_System_Status"))) {
			return;
		}
		zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(
			change.getObjectID());
		// A change whose ID names no known system is ignored.
		if (tmpSys == null) {
			return;
		}
		// Any status other than "Active" closes the frame once the user dismisses the dialog.
		if (!tmpSys.getStatus().equals("Active")) {
			JOptionPane
				.showMessageDialog(
					this.getContentPane(),
					"The status of the selected z/VM System has changed. Press OK to close the frame.",
					"z/VM System status has changed.(" + getTitle() + ")",
					JOptionPane.INFORMATION_MESSAGE);
			dispose();
		}
	}

}
