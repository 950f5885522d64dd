/*
 * Shows a multiple-task frame that sends one typed message to the listed guests as a single BTS
 * workunit. getBottomComponent builds the message text area, and the toggle, validation and
 * post-action methods all read that field afterwards. shouldPerformAction checks in a fixed order:
 * the inherited checks, a non-blank message, then SSH login credentials. The credential prompt
 * fills the inherited login fields that performPostALLActions copies into every request. The frame
 * registers for system-type change events in the constructor, unregisters in dispose, and
 * objectChanged closes it when the watched system is no longer "Active".
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestSendMessage;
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
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskSendMessage;
import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright(value={"Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp."})
public class CMSMultipleTaskSendMessageFrame extends WAVEMultipleTaskFrame {

	private static final long serialVersionUID = 1L;

	// Created in getBottomComponent, so every method that uses it depends on that call having run
	// first.
	private JTextArea messageArea;

	public CMSMultipleTaskSendMessageFrame(ImageIcon icon, String title, int width, int height, List<zVMuser> list) {
		super(icon, title, width, height, list, true, true);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);

	}

	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {

		// Called by the superclass once per listed object, and each task is given the frame's
		// table model.
		return new MultipleTaskSendMessage("Send Message", obj, getTableModel());
	}

	@Override
	protected String getCenterComponentTitle() {
		return "Send Message to the following users";
	}

	@Override
	protected void toggleOtherElementEnablementsBeforeRun(boolean enabled) {
		super.toggleOtherElementEnablementsBeforeRun(enabled);

		// The message is locked together with the other controls while tasks run, so the text
		// cannot change mid-run.
		messageArea.setEnabled(enabled);

	}

	@Override
	protected Component getBottomComponent() {

		JPanel messagePanel = new JPanel(new BorderLayout());
		messagePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Message"));
		// 10 rows by 80 columns sets the area's preferred size; the scroll pane handles longer
		// text.
		messageArea = new JTextArea(10, 80);
		messageArea.setFont(messageArea.getFont().deriveFont(12f));
		// LimitedDocument limits what can be typed to the WAVEstr.ALL_CHARS_MULTI_LINE set, so
		// line breaks are allowed.
		messageArea.setDocument(new LimitedDocument(WAVEstr.ALL_CHARS_MULTI_LINE));
		JScrollPane pane = new JScrollPane(messageArea);

		pane.setViewportView(messageArea);
		messagePanel.add(pane, BorderLayout.CENTER);

		JPanel outputPanel = new JPanel(new BorderLayout());
		outputPanel.add(messagePanel, BorderLayout.CENTER);

		return outputPanel;
	}

	@Override
	protected String shouldPerformAction() {
		// An inherited refusal wins over the checks below, so the credential prompt is shown only
		// when everything else passes.
		String error = super.shouldPerformAction();
		if (error != null) {
			return error;
		}

		// Whitespace-only text counts as empty: "  \n " trims to length 0 and is refused.
		if (messageArea.getText().trim().length() == 0) {
			return "Message is empty.\nPlease fill a message in the message text area.";
		}

		// Prompts for credentials labelled "Linux Guests"; credentialsOk and the login fields set
		// here are read below and in performPostALLActions.
		getSSHLoginCredentials("Linux Guests", false);
		if (!credentialsOk) {
			return "Aborted by user";
		}
		return null;

	}

	@Override
	public void dispose() {
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {

		if (WAVEvariables.getInstance().getCurrSelectedSystem() == null
				|| change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName())
				&& change.isPropertyUpdated("VM_System_Status")) {
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
			// non-sense check but have in case we don't have a reference
			// to tmpSys.
			if (tmpSys == null) {
				return;
			}
			if (!tmpSys.getStatus().equals("Active")) {
				// the system is no longer active, so tell the user and
				// close the frame.
				JOptionPane.showMessageDialog(this.getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.", "z/VM System status has changed.(" + this.getTitle()
						+ ")", JOptionPane.INFORMATION_MESSAGE);
				this.dispose();
			}
		}

	}

	@Override
	protected boolean performPreActions() {
		// The inherited pre-actions still run, but this override returns true whatever they
		// report.
		super.performPreActions();
		return true;
	}

	@Override
	protected Vector<Object> getTableColumnHeaders() {
		// Four columns; the first has an empty header, the same empty name the post-action filter
		// reads to decide whether a row is selected.
		Vector<Object> colVec = new Vector<Object>();
		colVec.add("");
		colVec.add("Name");
		colVec.add("System");
		colVec.add("Status");

		return colVec;
	}

	@Override
	protected void performPostALLActions() {
		// A non-null reason from the earlier check means the run was refused, so no workunit is
		// made.
		if (reasonShouldPerforAction != null) {
			return;
		}
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		if (tasksToRunCount == 0) {
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// The progress bar scrolls and Go stays disabled while requests are built; both are
		// restored below before submitting.
		setProgressText("Creating BTS Workunit...");
		startProgressBarContinuousScrolling();
		getGoButton().setEnabled(false);

		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Send Message to Guests");

		for (Iterator<AbstractMultipleTask> taskI = taskList.iterator(); taskI.hasNext();) {
			AbstractMultipleTask tmpTask = taskI.next();

			// Unselected rows and rows whose status starts with "Skipped" get no request and keep
			// their progress unchanged.
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE) || tmpTask.getStatusString().startsWith("Skipped")) {
				continue;
			}

			// Each kept row shows 30 while its request is built and 100 once it has been added.
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");

			zVMuser tmpUser = (zVMuser) tmpTask.getTaskObject();
			// The same current user name goes into every request, along with the message and
			// credentials.
			String currentUser = WAVEvariables.getInstance().getCurrWAVEUser().getName().toString();
			// The message text is sent as typed, not trimmed; " hi\n" is sent with its spaces and
			// line break.
			BTSQueueableRequestGuestSendMessage updateReq = new BTSQueueableRequestGuestSendMessage(tmpUser.getSystem().getName(), tmpUser.getName(), loginUser, loginPass, loginKeyString, loginKeyPass,
					delegationPass, messageArea.getText(), currentUser, workunit);
			workunit.addRequest(updateReq);

			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);

		}

		setProgressText("Waiting for user input");
		stopProgressBarContinuousScrolling();
		getGoButton().setEnabled(true);

		// An empty workunit is not submitted, and no warning is shown in that case.
		if (workunit.getAllRequests().size() > 0) {
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}
}
