/*
 * Lets the user pick one account for a batch of z/VM guests and turns the choice into one BTS
 * workunit with a single account-assign request per selected guest. getTopComponent builds the
 * sorted account combo box and, if any guest is active, a warning banner. shouldPerformAction
 * reads the chosen account into newAccountID and picks an AGC entry when the change needs one.
 * performPreActions hands each task its current and new account, and performPostALLActions builds
 * and submits the workunit from newAccountID and currAGCentry. The frame also listens for system
 * changes and closes itself when the selected system stops being active.
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestAccountAssign;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskGuestAssignBTS;
import com.DORTAFEN.WAVE.application.subclasses.JComboBoxRenderer.ComboRenderer;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class CMSMultipleTaskAccountAssignFrame extends WAVEMultipleTaskFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * Created in getTopComponent rather than here, and it carries no initializer, so the instance
	 * built there is the one the constructor and shouldPerformAction use.
	 */
	JComboBox newAccountCB;

	/**
	 * Set only by shouldPerformAction. performPreActions and performPostALLActions read whatever
	 * it last stored, which is null if validation never ran.
	 */
	Integer newAccountID = null;

	/**
	 * Change set passed to the AGC manager. Only the "VM_User_Acct" key is ever written, so each
	 * validation overwrites the previous value.
	 */
	HashMap<String, Object> changes = new HashMap<String, Object>();

	public CMSMultipleTaskAccountAssignFrame(ImageIcon icon, String title, int width, int height, List<zVMuser> list, String targetAccountName) {
		super(icon, title, width, height, list, true, true);
		setMinimumSize(new Dimension(width, height));

		// Paired with the unregister call in dispose, so objectChanged can close the frame when
		// the system status changes.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);

		// Preselects the requested account. This relies on newAccountCB already being filled when
		// the constructor body runs. An unknown name leaves the combo's default selection in
		// place.
		if (targetAccountName != null) {
			ZVMAccountDescriptor targetDesc = ZVMAccountManager.getInstance().getAccountDescByName(targetAccountName);
			if (targetDesc != null) {
				newAccountCB.setSelectedItem(targetDesc);
			}
		}
	}

	@Override
	protected Component getTopComponent() {
		newAccountCB = new JComboBox();
		newAccountCB.setRenderer(new ComboRenderer());
		List<ZVMAccountDescriptor> allAccountDescriptors = ZVMAccountManager.getInstance().getAllAccountDescriptors();

		// Case-insensitive order by name, so "beta" and "Alpha" are listed as Alpha, beta.
		Collections.sort(allAccountDescriptors, new Comparator<ZVMAccountDescriptor>() {

			@Override
			public int compare(ZVMAccountDescriptor o1, ZVMAccountDescriptor o2) {
				int result = o1.getName().compareToIgnoreCase(o2.getName());
				return result;
			}

		});

		Iterator<ZVMAccountDescriptor> descI = allAccountDescriptors.iterator();
		while (descI.hasNext()) {
			ZVMAccountDescriptor tmpDesc = descI.next();
			newAccountCB.addItem(tmpDesc);
		}

		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));

		// Adds the warning banner only if at least one selected guest is active. The break stops
		// after the first active guest, so at most one banner is added.
		Iterator<Object> objI = objectList.iterator();
		while (objI.hasNext()) {
			Object tmpObj = objI.next();
			if (!(tmpObj instanceof zVMuser)) {
				continue;
			}
			zVMuser tmpGuest = (zVMuser) tmpObj;
			if (tmpGuest.isActive().equals("Active")) {
				WAVEActionWarningPanel warnPanel = new WAVEActionWarningPanel() {
					private static final long serialVersionUID = 1L;

					@Override
					public String getHelpMessage() {
						return (new StringBuilder()).append(GlobalProductName.productShortName)
								.append(" will change the account directory statement for the selected guests.\n")
								.append("Additionally, for z/VM Guests that are currently logged-on, a dynamic change\n")
								.append("will be performed to the current active configuration. ").toString();
					}

					@Override
					public String getBasicMessage() {
						return "Active z/VM Guests selected for action - Dynamic change will be performed.";
					}

				};
				mainPanel.add(warnPanel, BorderLayout.NORTH);
				// Grows the minimum height by the banner's height so the banner does not squeeze
				// the guest table.
				setMinimumSize(new Dimension(getWidth(), getHeight() + warnPanel.getHeight()));
				break;
			}
		}

		JPanel newAccountPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		newAccountPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "New Account Selection"));

		newAccountPanel.add(new JLabel("Select new Account:"));
		newAccountPanel.add(newAccountCB);

		mainPanel.add(newAccountPanel, BorderLayout.CENTER);
		return mainPanel;
	}

	@Override
	protected String shouldPerformAction() {
		// Inherited checks run first, and their failure reason is returned unchanged.
		String reason = super.shouldPerformAction();
		if (reason != null) {
			return reason;
		}
		ZVMAccountDescriptor selectedDesc = (ZVMAccountDescriptor) newAccountCB.getSelectedItem();
		String newAccountIDstr = selectedDesc.getID();
		// A non-numeric ID (null result) or a negative ID fails validation. For example, "42"
		// gives 42, while "-1" is rejected.
		newAccountID = WAVEconv.str2int(newAccountIDstr);
		if (newAccountID == null || newAccountID < 0) {
			return "Error -Could not find account " + selectedDesc.getName() + "... ";
		}

		changes.put("VM_User_Acct", newAccountID);

		// When the account change affects AGC, exactly one AGC entry must end up in currAGCentry:
		// a single match is taken directly, no match fails, and several matches ask the user to
		// pick one in a modal dialog. If the change does not affect AGC, currAGCentry is left as
		// it was.
		if (AGCManager.getInstance().isChangeAffectAGC(changes.keySet())) {
			List<AGCEntry> AGClist = AGCManager.getInstance().getRelevantAGCEntriesForChange(changes);
			
			if (AGClist.size() != 1) {
				if (AGClist.isEmpty()) {
					return "No AGC entry found for the selected metadata. Action failed.";
				} else {
					currAGCentry = WAVEModalDialogs.getSelectedAGCentry(AGClist);

					if (currAGCentry == null) {
						return "Multiple AGC entries found for guest but none were selected. Action failed.";
					}
				}
			} else {
				currAGCentry = AGClist.get(0);
			}

		}

		return null;
	}

	@Override
	protected void performPostALLActions() {
		// Stops here when the inherited validation reason is set, so no workunit is built for a
		// rejected action.
		if (reasonShouldPerforAction != null) {
			return;
		}
		// With nothing to run, the code shows a warning and never creates a workunit.
		int tasksToRunCount = getFinalNumberOfTasksToRun();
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
		// Null when no AGC entry applies. Each request then carries a null AGC ID.
		Integer AGCEntryID = null;
		if (currAGCentry != null) {
			AGCEntryID = currAGCentry.getAGCEntryID();
		}
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Assign Account to z/VM Guests");

		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			AbstractMultipleTask tmpTask = taskI.next();

			// Tasks whose "" property is Boolean.FALSE, or whose status starts with "Skipped", get
			// no request and keep their status and progress.
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE) || tmpTask.getStatusString().startsWith("Skipped")) {
				continue;
			}

			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");

			// Each request carries the guest's system, its name, its current account and the new
			// account.
			zVMuser tmpUser = (zVMuser) tmpTask.getTaskObject();

			// Each request uses the account ID checked in shouldPerformAction, not the combo's
			// current selection.

			BTSQueueableRequestGuestAccountAssign assignReq = new BTSQueueableRequestGuestAccountAssign(tmpUser.getSystem().getName(),
					tmpUser.getName(), AGCEntryID, tmpUser.getUserAccount(), newAccountID, workunit);

			workunit.addRequest(assignReq);

			tmpTask.setPropertyValue("Status", "Done - Request Added");

			tmpTask.setProgressValue(100);
		}

		setProgressText("Waiting for user input");
		stopProgressBarContinuousScrolling();

		//enable the action button
		getGoButton().setEnabled(true);

		// Submits only if at least one request was added. The server response is then shown
		// through the application.
		if (workunit.getAllRequests().size() > 0) {
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}

	@Override
	protected boolean performPreActions() {
		super.performPreActions();

		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			MultipleTaskGuestAssignBTS task = (MultipleTaskGuestAssignBTS) taskI.next();

			zVMuser tmpUser = (zVMuser) task.getTaskObject();
			// Gives each task the guest's current account and the validated new ID so it can
			// compare the two.
			task.setCheckValues(tmpUser.getUserAccount(), newAccountID);
		}

		return true;
	}

	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
		return new MultipleTaskGuestAssignBTS("Set Account", obj, getTableModel());
	}

	@Override
	protected String getCenterComponentTitle() {
		return "Set Account for the following z/VM Guests:";
	}

	@Override
	public void dispose() {
		// Unregisters the listener added in the constructor before the window is released.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		// Reacts when no system is selected, or when the change is a "VM_System_Status" update on
		// the selected system. The frame closes only if the system named in the change exists and
		// is not "Active".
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
