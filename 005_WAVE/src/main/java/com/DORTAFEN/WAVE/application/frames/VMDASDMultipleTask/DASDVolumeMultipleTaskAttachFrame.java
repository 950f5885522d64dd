package com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeAttach;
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
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskDASDVolumeAttachToSystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * The purpose of this class is to manage the creation of DASD Volume attaching
 * multiple tasks.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016."
	+ "  All Rights Reserved. US Government Users Restricted Rights - "
	+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
	+ "Contract with IBM Corp.")
public class DASDVolumeMultipleTaskAttachFrame extends WAVEMultipleTaskFrame {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The user that the DASD will be attached to ("SYSTEM" attaches it to the
	 * entire system)
	 */
	private String attachUser;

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
	 */
	public DASDVolumeMultipleTaskAttachFrame(ImageIcon imgicon, String name,
		int width, int height, List<DASDVolume> objects) {
		// attachUser is set only here, so every request from this frame attaches to "SYSTEM".
		super(imgicon, name, width, height, objects, true, true);
		// Attach to system by default
		attachUser = "SYSTEM";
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
		// Unregister first so no further status events arrive while the parent tears the frame
		// down.
		super.dispose();
	}

	/*
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#createTaskForAbstractzVMObject(com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject)
	 */
	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
		return new MultipleTaskDASDVolumeAttachToSystem(
			"Attach to system", obj, getTableModel());
	}

	/*
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#getCenterComponentTitle()
	 */
	@Override
	protected String getCenterComponentTitle() {
		return "Attach Volume to z/VM system";
	}

	/*
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#performPostALLActions()
	 */
	@Override
	protected void performPostALLActions() {
		// The inherited reason field is read directly rather than calling shouldPerformAction; a
		// non-null value stops the action with no message.
		if (reasonShouldPerforAction != null) {
			return;
		}
		// At least one task should run, to generate BTS request(s)
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		if (tasksToRunCount == 0) {
			// No runnable tasks means no workunit is created and the frame state is left
			// unchanged.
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
			.getInstance().getNewClientID(), 
			"Attach DASD volume to z/VM system ");
		// iterate on all tasks
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			AbstractMultipleTask tmpTask = taskI.next();
			// Unselected tasks ("" property FALSE) and tasks marked "Skipped" add no request.
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE)
				|| tmpTask.getStatusString().startsWith("Skipped")) {
				continue;
			}
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");
			// Get the volume that should be attached
			DASDVolume tmpVolume = (DASDVolume) (tmpTask.getTaskObject());
			// create the request and add it to the workunit
			BTSQueueableRequestDASDVolumeAttach markReq = new BTSQueueableRequestDASDVolumeAttach(
				tmpVolume.getSystem().getName(),
				tmpVolume.getID(),
				tmpVolume.getName(),
				attachUser,
				workunit);
			// All attach requests share one workunit, so the selection is submitted together.
			workunit.addRequest(markReq);
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
		}
		// Progress and the Go button are reset before submitting, even when every task was
		// skipped.
		setProgressText("Waiting for user input");
		stopProgressBarContinuousScrolling();
		setGoButtonEnabled(true);
		// submit workunit to BTS
		if (workunit.getAllRequests().size() > 0) {
			// An empty workunit is never sent to BTS.
			UnifiedExternalReturnObject<VerificationResponse> subRet = 
				WAVEBTSConnectionManager.getInstance()
					.submitWorkunit(workunit, null);
			// Show the response to the user
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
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
		if (WAVEvariables.getInstance().getCurrSelectedSystem() != null
			&& !(change.getObjectID().equals(
				WAVEvariables.getInstance().getCurrSelectedSystem().getName())
				&& change.isPropertyUpdated("VM_System_Status"))) {
			// When a system is selected, only its own VM_System_Status updates get past this
			// check; without a selection every change is checked.
			return;
		}
		zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(
			change.getObjectID());
		if (tmpSys == null) {
			return;
		}
		// Leaving the "Active" status closes the frame after the user acknowledges the message.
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
