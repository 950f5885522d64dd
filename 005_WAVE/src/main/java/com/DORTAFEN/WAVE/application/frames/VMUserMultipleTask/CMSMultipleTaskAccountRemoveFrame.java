/*
 * Removes the account statements from a batch of z/VM guests. It reuses the account-assign BTS
 * request, passing null as the new account. The top component is only a warning banner, validation
 * adds nothing to the inherited checks, and performPreActions gives each task its current account
 * with a null target. performPostALLActions builds one workunit holding one request per selected
 * guest, then submits it. Like the assign frame, it closes itself when the selected system stops
 * being active.
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestAccountAssign;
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
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskGuestAssignBTS;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class CMSMultipleTaskAccountRemoveFrame extends WAVEMultipleTaskFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Written nowhere in this class.
	 */
	HashMap<String, Object> changes = new HashMap<String, Object>();

	public CMSMultipleTaskAccountRemoveFrame(ImageIcon icon, String title, int width, int height, List<zVMuser> list) {
		super(icon, title, width, height, list, true, true);
		setMinimumSize(new Dimension(width, height));

		// Paired with the unregister call in dispose.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	@Override
	protected Component getTopComponent() {

		return new WAVEActionWarningPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getHelpMessage() {
				return "This action will remove all ACCOUNT statements from the z/VM Guest's directory definition";
			}

			@Override
			public String getBasicMessage() {
				return "All Account Statements Will Be Removed From Guest";
			}

		};
	}

	@Override
	protected String shouldPerformAction() {
		// No extra validation and no AGC lookup are done here, so currAGCentry keeps whatever
		// value it inherited.
		String reason = super.shouldPerformAction();
		if (reason != null) {
			return reason;
		}
		return null;
	}

	@Override
	protected void performPostALLActions() {
		// Returns early when the inherited validation reason is set.
		if (reasonShouldPerforAction != null) {
			return;
		}
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		// With no tasks to run, the code warns and skips building a workunit.
		if (tasksToRunCount == 0) {
			String message = "No BTS Requests generated for action.";
			String title = "BTS Workunit not Submitted";
			int messageType = JOptionPane.WARNING_MESSAGE;
			JOptionPane.showMessageDialog(null, message, title, messageType);
			return;
		}

		setProgressText("Creating BTS Workunit...");
		startProgressBarContinuousScrolling();

		//disable the action button
		getGoButton().setEnabled(false);
		// Filled only from the inherited currAGCentry, which this class never assigns.
		Integer AGCEntryID = null;
		if (currAGCentry != null) {
			AGCEntryID = currAGCentry.getAGCEntryID();
		}
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Remove Account from z/VM Guests");

		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			AbstractMultipleTask tmpTask = taskI.next();

			// Tasks whose "" property is Boolean.FALSE, or whose status starts with "Skipped", get
			// no request.
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE) || tmpTask.getStatusString().startsWith("Skipped")) {
				continue;
			}

			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");

			zVMuser tmpUser = (zVMuser) tmpTask.getTaskObject();

			// A null new account next to the guest's current account is what makes this assign
			// request a removal.
			BTSQueueableRequestGuestAccountAssign assignReq = new BTSQueueableRequestGuestAccountAssign(tmpUser.getSystem().getName(),
					tmpUser.getName(), AGCEntryID, tmpUser.getUserAccount(), null, workunit);

			workunit.addRequest(assignReq);

			tmpTask.setPropertyValue("Status", "Done - Request Added");

			tmpTask.setProgressValue(100);
		}

		setProgressText("Waiting for user input");
		stopProgressBarContinuousScrolling();

		//enable the action button
		getGoButton().setEnabled(true);

		// The workunit is submitted only if at least one request was added.
		if (workunit.getAllRequests().size() > 0) {
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}

	@Override
	protected boolean performPreActions() {
		// The super result is ignored and true is always returned. The cast needs tasks created by
		// createTaskForAbstractzVMObject.
		super.performPreActions();

		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			MultipleTaskGuestAssignBTS task = (MultipleTaskGuestAssignBTS) taskI.next();

			zVMuser tmpUser = (zVMuser) task.getTaskObject();
			// A null target matches the null new account used in the requests.
			task.setCheckValues(tmpUser.getUserAccount(), null);
		}

		return true;
	}

	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
		return new MultipleTaskGuestAssignBTS("Remove Account", obj, getTableModel());
	}

	@Override
	protected String getCenterComponentTitle() {
		return "Remove Account statements from the following z/VM Guests:";
	}

	@Override
	public void dispose() {
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		// Closes the frame only when no system is selected or the selected system's status
		// changed, the named system is found, and it is not "Active".
		if (WAVEvariables.getInstance().getCurrSelectedSystem() == null
				|| (change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) && change
						.isPropertyUpdated("VM_System_Status"))) {

			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
			if (tmpSys == null) {
				return;
			}
			if (!tmpSys.getStatus().equals("Active")) {
				JOptionPane.showMessageDialog(getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.",
						"z/VM System status has changed.(" + this.getTitle() + ")", JOptionPane.INFORMATION_MESSAGE);
				dispose();
			}
		}
	}
}
