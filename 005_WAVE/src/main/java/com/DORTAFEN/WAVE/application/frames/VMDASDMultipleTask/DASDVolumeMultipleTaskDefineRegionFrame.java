package com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeDefineRegion;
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
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskDASDVolumeDefineRegion;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * The purpose of this class is to provide a common interface for defining
 * regions on multiple volumes.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 "
	+ "(c) Copyright IBM Corp. 2014,2015,2016. "
	+ " All Rights Reserved. US Government Users Restricted Rights - "
	+ "Use, duplication or disclosure restricted by GSA ADP Schedule "
	+ "Contract with IBM Corp.")
public class DASDVolumeMultipleTaskDefineRegionFrame extends WAVEMultipleTaskFrame {

	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Whether the action was canceled
	 */
	private boolean isCanceled;

	/**
	 * Default constructor
	 * 
	 * @param imgIcon
	 *            The image icon to use for the frame
	 * @param caption
	 *            The frame caption
	 * @param width
	 *            The frame width
	 * @param height
	 *            The frame height
	 * @param objects
	 *            The objects to display
	 */
	public DASDVolumeMultipleTaskDefineRegionFrame(ImageIcon imgIcon,
		String caption, int width, int height, List<DASDVolume> objects) {
		super(imgIcon, caption, width, height, objects, true, true);
		// The flag is set again by shouldPerformAction below on every run.
		isCanceled = false;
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
		super.dispose();
	}

	/*
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#createTaskForAbstractzVMObject(com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject)
	 */
	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
		return new MultipleTaskDASDVolumeDefineRegion("Define Region to volume", 
			obj, getTableModel());
	}

	/*
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#getCenterComponentTitle()
	 */
	@Override
	protected String getCenterComponentTitle() {
		return "Define Regions to the following Volumes";
	}

	/*
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#initFrameFilters()
	 */
	@Override
	protected void initFrameFilters() {
		addFilter(new WAVEFilterDASDVolumeByName());
	}

	/*
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#performPostALLActions()
	 */
	@Override
	protected void performPostALLActions() {
		// The action was canceled, so we return immediately
		if (isCanceled) {
			// Cancellation is silent; the reason was produced by shouldPerformAction.
			return;
		}
		// At least one task should run, to generate BTS request(s)
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		if (tasksToRunCount == 0) {
			// No runnable tasks means nothing is built, and the frame state is unchanged.
			JOptionPane.showMessageDialog(null,
				"No BTS Requests generated for action.",
				"BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}
		boolean shouldShowWarning = false;
		// iterate on all tasks
		Iterator<AbstractMultipleTask> warningTaskI = taskList.iterator();
		// The scan stops at the first selected task whose directory device type was not found; one
		// is enough to show the warning.
		while ((warningTaskI.hasNext()) & (!shouldShowWarning)) {
			// The cast holds because createTaskForAbstractzVMObject only creates
			// MultipleTaskDASDVolumeDefineRegion tasks.
			MultipleTaskDASDVolumeDefineRegion tmpTask = 
				(MultipleTaskDASDVolumeDefineRegion) warningTaskI.next();
			if (tmpTask.isSelected()) {
				if (!tmpTask.isFoundDeviceType()) {
					shouldShowWarning = true;
				}
			}
		}
		// The warning only informs the user; building continues, and the affected volumes are
		// expected to be left out by shouldRun below.
		if (shouldShowWarning) {
			JOptionPane
				.showMessageDialog(
					this,
					"Unknown Directory device type found, " +
					"volumes will be skipped... \n"
						+ "(If it is a standard size, update the directory manager)",
					"Unknown Directory device type",
					JOptionPane.WARNING_MESSAGE);
		}

		setProgressText("Creating BTS Workunit...");
		startProgressBarContinuousScrolling();
		setGoButtonEnabled(false);
		// Create the workunit to start adding tasks to it
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager
			.getInstance().getNewClientID(), 
			"Define Region on DASD Volumes");
		// iterate on all tasks
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			AbstractMultipleTask tmpTask = taskI.next();
			// Unlike the other volume frames, the decision to add a request is left to the task's
			// shouldRun.
			if (!tmpTask.shouldRun()) {
				continue;
			}
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");
			// Get the DASD Volume
			DASDVolume tmpVol = (DASDVolume) (tmpTask.getTaskObject());
			// create the request
			BTSQueueableRequestDASDVolumeDefineRegion assignReq = 
				new BTSQueueableRequestDASDVolumeDefineRegion(
				tmpVol.getSystem().getName(), 
				tmpVol.getID(), 
				workunit);
			// add it to the workunit
			workunit.addRequest(assignReq);
			// Well done..
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			// Each request carries only the system name and volume ID.
			tmpTask.setProgressValue(100);
		}
		// The frame is restored before submitting, whether or not any request was added.
		setProgressText("Waiting for user input");
		stopProgressBarContinuousScrolling();
		setGoButtonEnabled(true);
		// submit workunit to BTS
		if (workunit.getAllRequests().size() > 0) {
			// Only a workunit with at least one request is submitted.
			UnifiedExternalReturnObject<VerificationResponse> subRet = 
				WAVEBTSConnectionManager.getInstance().
					submitWorkunit(workunit, null);
			// Show the response to the user
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}

	/*
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#shouldPerformAction()
	 */
	@Override
	protected String shouldPerformAction() {
		// Any reason from the parent check also sets isCanceled, which performPostALLActions
		// reads.
		String ret = super.shouldPerformAction();
		isCanceled = false;
		// If any problem exists with taking the action
		if (ret != null) {
			// Update the cancel flag
			isCanceled = true;
			return ret;
		}
		// Null means no objection to performing the action.
		return null;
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
			// When a system is selected, only a VM_System_Status update of that system continues;
			// otherwise every change is checked.
			return;
		}
		zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(
			change.getObjectID());
		if (tmpSys == null) {
			return;
		}
		// Any status but "Active" closes the frame after the dialog, and dispose unregisters it
		// from updates.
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
