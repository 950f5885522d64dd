/*
 * Lets the user confirm and delete a list of user descriptors as one batch. The constructor hands
 * the list to the shared multiple-task frame, and createTaskForSimpleObject supplies a
 * SimpleMultipleTaskDeleteWAVEUser for each descriptor, shown in a three-column table with a name
 * filter. performUserConfirmation lists each selected non-internal user by role for approval.
 * performPostALLActions then gathers every task's BTS request into a single workunit and submits
 * it.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MultipleTasksSimple.SimpleMultipleTaskDeleteWAVEUser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterWaveUserByName;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrameWithYesNoDetails;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

@Copyright(value = "Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Ltd. 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Ltd.")
public class WAVEUserMultipleTaskDeleteFrame extends WAVEMultipleTaskFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * The title depends on list size: more than one user gets FRAME_TITLE with the trailing s,
	 * while one or zero users get FRAME_TITLE_SINGLE.
	 */
	public static final String FRAME_TITLE_SINGLE = "Delete " + GlobalProductName.productShortName + " User";
	public static final String FRAME_TITLE = FRAME_TITLE_SINGLE + "s";
	public static final String WORKUNIT_NAME = "Delete " + GlobalProductName.productShortName + " Users";
	public static final String CENTER_TITLE = "Delete the Following " + GlobalProductName.productShortName + " Users";
	public static final String TASK_NAME = "Delete " + GlobalProductName.productShortName + " User";

	/**
	 * The double cast through List<?> lets the descriptor list be passed where the frame expects
	 * List<Object>, and the unchecked warning it raises is suppressed here.
	 */
	@SuppressWarnings("unchecked")
	public WAVEUserMultipleTaskDeleteFrame(final List<WaveUserDescriptor> WAVEUserList)
	{
		super(
				null,
				WAVEUserList.size() > 1 ? FRAME_TITLE : FRAME_TITLE_SINGLE,
				500,
				400,
				(List<Object>)(List<?>) WAVEUserList,
				false,
				false);

		createTasksForObjects();

		// Column 0 is the blank-headed first column from getTableColumnHeaders, capped at 16
		// pixels.
		getTable().getColumnModel().getColumn(0).setMaxWidth(16);

		reAssignRenderers();

		assignProgressBarRenderer();

	}

	/**
	 * This frame builds its tasks in createTaskForSimpleObject, so this hook yields no task.
	 */
	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(
			AbstractZVMObject obj) {
		return null;
	}

	@Override
	protected String getCenterComponentTitle() {
		return CENTER_TITLE;
	}

	@Override
	protected AbstractMultipleTask createTaskForSimpleObject(Object obj) {

		// The cast relies on every list entry being a WaveUserDescriptor, as the constructor's
		// parameter type requires.
		WaveUserDescriptor currElement = (WaveUserDescriptor) obj;

		return new SimpleMultipleTaskDeleteWAVEUser(TASK_NAME, currElement, getTableModel());
	}

	@Override
	protected void initFrameFilters() {
		addFilter(new WAVEFilterWaveUserByName());
	}

	@Override
	protected Vector<Object> getTableColumnHeaders() {
		Vector<Object> vec = new Vector<Object>();
		vec.add("");
		vec.add("User Name");
		vec.add("Status");
		return vec;
	}

	@Override
	protected void performPostALLActions() {

		// A non-null reasonShouldPerforAction stops the batch before any workunit is made.
		if(reasonShouldPerforAction != null) {
			return;
		}

		int tasksToRunCount = this.getFinalNumberOfTasksToRun();

		// With nothing to run, a warning is shown and no workunit is created.
		if(tasksToRunCount == 0) {
			JOptionPane.showMessageDialog(null, "No BTS requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		this.setProgressText("Creating BTS Workunit...");
		this.startProgressBarContinuousScrolling();

		// Go stays disabled while the workunit is built and submitted, and is re-enabled at the
		// end.
		this.setGoButtonEnabled(false);

		//Create the workunit and add the requests
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), WORKUNIT_NAME);

		// Every task in taskList is cast to the delete task type, asked to add its request to the
		// one shared workunit, and then marked at 100 percent.
		for(AbstractMultipleTask task : taskList) {

			SimpleMultipleTaskDeleteWAVEUser tmpTask = (SimpleMultipleTaskDeleteWAVEUser) task;

			tmpTask.addBTSRequest(workunit);
			tmpTask.setProgressValue(100);

		}

		// Submission happens only if at least one request was added, and whatever submitWorkunit
		// returns is shown to the user.
		if(workunit.getAllRequests().size() > 0)
		{
			UnifiedExternalReturnObject<VerificationResponse> subRet = 
					WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
		
		this.setProgressText("Waiting for user input");
		this.stopProgressBarContinuousScrolling();
		this.setGoButtonEnabled(true);
	}

	@Override
	protected boolean performUserConfirmation() {

		String title = "Confirm Delete " + GlobalProductName.productShortName + " User";
		String desc  = "The selected " + GlobalProductName.productShortName + " User";

		// Plural wording is chosen when more than one task exists, counting all tasks rather than
		// only the selected ones.
		if(taskList != null && taskList.size() > 1)
		{
			title += "s";
			desc += "s";
		}

		desc += " will be permanently deleted. Are you sure you want to continue?";

		WAVEDialogFrameWithYesNoDetails messageFrame = new WAVEDialogFrameWithYesNoDetails(title);

		WaveUserDescriptor currUserDesc;
		StringBuffer usersList = new StringBuffer();
		for(AbstractMultipleTask task : taskList)
		{
			// Unselected tasks and internal users are left out of the details list.
			if(task.isSelected() == false) {
				continue;
			}

			currUserDesc = (WaveUserDescriptor) task.getTaskObject();

			if(WAVEUserDescriptorManager.getInstance().isInternalUser(currUserDesc.getName())) {
				continue;
			}

			// Roles are checked in the order LDAP, Super, Administrator, so a user who is both an
			// Active Directory user and a super user is listed as LDAP.
			if (currUserDesc.isActiveDirectoryUser()) {
				usersList.append("LDAP");
			} else if (currUserDesc.isSuperUser()) {
				usersList.append("Super");
			} else if (currUserDesc.isAdministrator()) {
				usersList.append("Administrator");
			} else {
				usersList.append("Regular");
			}
			usersList.append(" user ");
			usersList.append(currUserDesc.getName());
			usersList.append(" will be deleted.\n");
		}

		if(usersList.length() > 0)
		{
			// This drops the trailing newline, e.g. "Regular user A will be deleted.\nSuper user B
			// will be deleted.\n" loses only its final \n.
			String userListStr = usersList.substring(0, usersList.length() - 1);

			messageFrame.showDetailedMsgDialogWithYesNo(desc, userListStr, title , JOptionPane.WARNING_MESSAGE, false);

			return messageFrame.getIsConfirmed();
		}

		// With no selected non-internal users there is nothing to confirm, so the action proceeds
		// as confirmed.
		return true; //No listed users to confirm
	}
}
