/*
 * Deletes volumes listed as inconsistent from the database as one batch, with each volume a
 * MultipleTaskDASDVolumeDeleteInconsistant row. getBottomComponent builds a checkbox that is
 * selected by default. performPostALLActions copies the checkbox state into every
 * BTSQueueableRequestDASDVolumeRemoveInconsist, so one choice decides, for all volumes in the
 * single submitted BTSWorkunit, whether directory manager storage definitions are removed.
 * getTopComponent puts a warning about leftover definitions above the parent's top component. As
 * in the other volume frames, system changes are watched from construction to dispose, and the
 * frame closes when the selected system leaves Active.
 */
package com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDVolumeRemoveInconsist;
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
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskDASDVolumeDeleteInconsistant;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DASDVolumeMultipleTaskRemoveInconsistantFrame extends
		WAVEMultipleTaskFrame {

	private static final long serialVersionUID = 1L;
	private String removeCheckboxText;
	/**
	 * Created in getBottomComponent and read in performPostALLActions, so the bottom panel must be
	 * built before that method runs; a null field there would throw.
	 */
	private JCheckBox removeConfFilesCB;

	public DASDVolumeMultipleTaskRemoveInconsistantFrame(
			final ImageIcon icon, final String title, final int width,
			final int height, final List<DASDVolume> list) {
		super(icon, title, width, height, list, true, true);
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
		// Each volume becomes one removal task bound to the shared table model, so its status and
		// progress appear in its table row.
		return new MultipleTaskDASDVolumeDeleteInconsistant("Remove from DB",
				obj, getTableModel());
	}

	@Override
	protected String getCenterComponentTitle() {
		return "Delete the following inconsistent volumes from DB";
	}

	@Override
	protected void initFrameFilters() {
		addFilter(new WAVEFilterDASDVolumeByName());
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
				// A status other than "Active" shows this notice, then disposes the frame and so
				// ends its event registration.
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

	@Override
	protected void performPostALLActions() {
		// This frame asks shouldPerformAction() directly; a non-null result stops before any
		// workunit is built.
		if (this.shouldPerformAction() != null)
			return;
		// Get final number of tasks to run
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		// With zero tasks to run, the user is warned and nothing is submitted.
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
		// One workunit with a fresh client ID gathers the removal requests of all rows.
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager
				.getInstance().getNewClientID(),
				"Remove Inconsistant DASD Volumes");
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			AbstractMultipleTask tmpTask = taskI.next();
			// Rows whose property under the empty key is false, or whose status starts with
			// "Skipped", add no request.
			if (tmpTask.getPropertyValue("").equals(false)
					|| tmpTask.getStatusString().startsWith("Skipped"))
				continue;
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");
			DASDVolume tmpVolume = (DASDVolume) tmpTask.getTaskObject();
			// The checkbox is read for each request, so every request in this run carries the same
			// removal choice.
			BTSQueueableRequestDASDVolumeRemoveInconsist req = new BTSQueueableRequestDASDVolumeRemoveInconsist(
					tmpVolume.getSystem().getName(), tmpVolume.getID(),
					tmpVolume.getName(), removeConfFilesCB.isSelected(),
					workunit);
			workunit.addRequest(req);
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
			setProgressText("Waiting for user input");
			stopProgressBarContinuousScrolling();
			setGoButtonEnabled(true);
		}
		// Submits only when at least one request was added, then hands the result to the
		// application to show.
		if (workunit.getAllRequests().size() > 0) {
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
					.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}

	@Override
	protected Component getTopComponent() {
		// BorderLayout puts the warning in NORTH above the parent's top component in SOUTH, so
		// whatever the parent shows there is kept.
		JPanel topPanel = new JPanel(new BorderLayout());
		WAVEActionWarningPanel warningDiscPan = new WAVEActionWarningPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getBasicMessage() {
				return "Some directory manager definitions might remain.";
			}

			@Override
			public String getHelpMessage() {
				// HTML, so that the BR tags split the help text into lines in the dialog.
				String detailedMsg = "<html>Some of the following inconsistent volumes definitions can still remain in the directory manager configuration files. <BR>If the \"Remove storage definitions from the directory manager\" checkbox is checked, IBM Wave will remove these definitions.  <BR></html>";
				return detailedMsg;
			}

			@Override
			public String getMessageDialogTitle() {
				return "Directory Manager Definitions Might Remain";
			}
		};
		topPanel.add(warningDiscPan, BorderLayout.NORTH);
		topPanel.add(super.getTopComponent(), BorderLayout.SOUTH);
		return topPanel;
	}

	@Override
	protected Component getBottomComponent() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// The label matches the checkbox name quoted in the help message of getTopComponent, so
		// the two should change together.
		removeCheckboxText = "Remove storage definitions from the directory manager";
		removeConfFilesCB = new JCheckBox(removeCheckboxText);
		removeConfFilesCB.setEnabled(true);
		// Selected by default, so unless the user clears it, every request asks for the directory
		// manager definitions to be removed.
		removeConfFilesCB.setSelected(true);
		panel.add(removeConfFilesCB);
		panel.setBorder(new TitledBorder(new TitledBorder("")));
		return panel;
	}

}
