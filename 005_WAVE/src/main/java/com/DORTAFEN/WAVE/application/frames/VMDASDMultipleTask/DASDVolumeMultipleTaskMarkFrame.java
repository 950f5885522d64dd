/*
 * Marks a list of DASDVolume objects with a mark type chosen by the caller, as one batch. The type
 * given to the constructor is used in three places. It appears in each task's name,
 * performPreActions pushes it into every MultipleTaskDASDVolumeMark before the tasks run, and
 * performPostALLActions puts it in the workunit description and in each
 * BTSQueueableRequestDASDVolumeMark. All of those requests are submitted in one BTSWorkunit. Like
 * its sibling frames, it listens for system changes from construction to dispose and closes when
 * the selected system is no longer Active.
 */
package com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeMark;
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
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskDASDVolumeMark;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DASDVolumeMultipleTaskMarkFrame extends WAVEMultipleTaskFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Mark type given at construction and read by task creation, performPreActions and
	 * performPostALLActions.
	 */
	private String markType;

	public DASDVolumeMultipleTaskMarkFrame(final ImageIcon icon,
			final String title, final int width, final int height,
			final List<DASDVolume> list, final String type) {
		super(icon, title, width, height, list, true, true);
		markType = type;
		// Registering for system-type changes is what routes events to objectChanged; dispose
		// removes it again.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,
				WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	@Override
	public void dispose() {
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,
				WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}
			
	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(
			final AbstractZVMObject obj) {
		// The task name carries the type; for example, type "X" gives "Mark Volume as X".
		return new MultipleTaskDASDVolumeMark("Mark Volume as " + markType, obj,
				getTableModel());
	}

	@Override
	protected String getCenterComponentTitle() {
		return "Mark Volumes ";
	}

	@Override
	protected void initFrameFilters() {
		addFilter(new WAVEFilterDASDVolumeByName());
	}

	@Override
	protected boolean performPreActions() {
		// The parent's pre-actions run first; their return value is not used, and this method
		// returns true.
		super.performPreActions();
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			// The cast holds because createTaskForAbstractzVMObject builds a
			// MultipleTaskDASDVolumeMark for every row; a task of any other type in taskList would
			// throw ClassCastException here.
			MultipleTaskDASDVolumeMark task = (MultipleTaskDASDVolumeMark) taskI
					.next();
			task.setMarkType(markType);
		}
		return true;
	}

	@Override
	protected void performPostALLActions() {
		// Stops when the parent frame has recorded a reason not to perform the action.
		if (reasonShouldPerforAction != null)
			return;
		// Get final number of tasks to run
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		// With no tasks left to run, the user is warned and no workunit is built.
		if (tasksToRunCount == 0) {
			JOptionPane
					.showMessageDialog(
							null,
							"No BTS Requests generated for action.",
							"BTS Workunit not Submitted",
							JOptionPane.WARNING_MESSAGE);
			return;
		}
		setProgressText("Creating BTS Workunit...");
		startProgressBarContinuousScrolling();
		setGoButtonEnabled(false);
		// A single workunit with a new client ID holds every mark request, and its description
		// carries the mark type.
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager
				.getInstance().getNewClientID(), "Mark DASD volume as "
				+ markType);
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			AbstractMultipleTask tmpTask = taskI.next();
			// Rows whose property under the empty key is false, or whose status starts with
			// "Skipped", contribute no request.
			if (tmpTask.getPropertyValue("").equals(false)
					|| tmpTask.getStatusString().startsWith("Skipped"))
				continue;
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");
			DASDVolume tmpVolume = (DASDVolume) tmpTask.getTaskObject();
			// Each request carries the volume's system name, ID and name, plus the frame's mark
			// type, and joins the shared workunit.
			BTSQueueableRequestDASDVolumeMark markReq = new BTSQueueableRequestDASDVolumeMark(
					tmpVolume.getSystem().getName(), tmpVolume.getID(),
					tmpVolume.getName(), markType, workunit);
			workunit.addRequest(markReq);
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
		}
		setProgressText("Waiting for user input");
		stopProgressBarContinuousScrolling();
		setGoButtonEnabled(true);
		// Submits only when at least one request was added, then passes the result to the
		// application to display.
		if (workunit.getAllRequests().size() > 0) {
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
					.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}

	@Override
	public void objectChanged(final WAVEObjectChangeDescriptor change) {
		// With no selected system, any system change is checked; otherwise only a VM_System_Status
		// update for the selected system is checked.
		if (WAVEvariables.getInstance().getCurrSelectedSystem() == null
				|| (change.getObjectID().equals(
						WAVEvariables.getInstance().getCurrSelectedSystem().getName()) && change
						.isPropertyUpdated("VM_System_Status"))) {
			// Get the new object from the manager
			zVMsystem tmpSys = zVMsystemManager.getInstance()
					.getSystemByName(change.getObjectID());
			if (tmpSys == null)
				return; // The system is not known to the manager
			// Check the new status
			if (!tmpSys.getStatus().equals("Active")) {
				// A non-Active status shows this notice and disposes the frame, which ends its
				// event registration.
				JOptionPane
						.showMessageDialog(
								getContentPane(),
								"The status of the selected z/VM System has changed. Press OK to close the frame.",
								"z/VM System status has changed.(" + getTitle()
										+ ")", JOptionPane.INFORMATION_MESSAGE);
				dispose();
			}
		}
	}

}
