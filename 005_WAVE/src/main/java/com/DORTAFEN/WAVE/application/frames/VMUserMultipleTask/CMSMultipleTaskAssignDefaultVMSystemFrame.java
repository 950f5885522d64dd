package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestUpdate;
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
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskGuestAssignDefaultVMSystem;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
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

/**
 * This class and instances of it creates the MultipleTaskAssignDefaultVMSystemFrame frame<br>
 * The frame allows changing the default z/VM system to multiple z/VM guests
 * 
 * 
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class CMSMultipleTaskAssignDefaultVMSystemFrame extends WAVEMultipleTaskFrame{

	/**
	 * Serial version UID for this class
	 */
	private static final long serialVersionUID = 1L;

	// GUI Components
	JComboBox				newSysNameCB;
	
	/**
	 * Set in shouldPerformAction from the combo, and null until that runs. performPreActions
	 * copies it into every task.
	 */
	String			newDefaultSystem;
	
	/**
	 * Holds the single change "VM_User_Default_VM_System". It is reused for every request, and
	 * each run overwrites the value.
	 */
	HashMap<String, Object>		changes = new HashMap<String, Object>();

	/**
	 * Instantiates a new MultipleTaskAssignDefaultVMSystemFrame frame
	 * 
	 * @param icon
	 *            (ImageIcon) the frame icon
	 * @param title
	 *            (String) the frame title
	 * @param width
	 *            (int) the initial frame width
	 * @param height
	 *            (int) the initial frame height
 	 * @param list
	 *            (List&lt;zVMuser&gt;) the list of z/VM guests
	 */
	public CMSMultipleTaskAssignDefaultVMSystemFrame(ImageIcon icon, String title, int width, int height, List<zVMuser> list) {
		super(icon, title, width, height, list, true, true);
		setMinimumSize(new Dimension(width, height)); // make sure the width can not get smaller than set during creation
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	@Override
	protected Component getTopComponent() {
		newSysNameCB = new JComboBox();
		
		// go over guest list. for each unique directory add z/VM systems
		List<Integer> addedDirectoryList = new ArrayList<Integer>();
		Iterator<Object> guestI = objectList.iterator();
		while(guestI.hasNext()){
			zVMuser tmpGuest = (zVMuser)guestI.next();
			Integer tmpDirID = tmpGuest.getDirectoryID();
			if(addedDirectoryList.contains(tmpDirID))
				continue;
			addedDirectoryList.add(tmpDirID);
			Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getAllSystemsForDirectory(tmpDirID).iterator();
			while(sysIt.hasNext()){
				zVMsystem sys = sysIt.next();
				newSysNameCB.addItem(sys.getName());
			}
		}
		// add "" to empty out default system
		newSysNameCB.addItem("");

		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Default z/VM System Settings"));
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(new JLabel("New default z/VM System:"),BorderLayout.WEST);
		panel.add(newSysNameCB,BorderLayout.CENTER);
		mainPanel.add(panel,BorderLayout.WEST);
		mainPanel.add(new JPanel(),BorderLayout.CENTER);
		return (mainPanel);
	}
	
	@Override
	protected boolean performPreActions() {
		// Every task gets the same system name, the one chosen in shouldPerformAction.
		super.performPreActions();
		/* Go over tasks and set the new default system name... */
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext())
		{
			MultipleTaskGuestAssignDefaultVMSystem t = (MultipleTaskGuestAssignDefaultVMSystem) taskI.next();
			t.setSystemName(newDefaultSystem);
			}
		return (true);
	}

	/**
	 * Called by the parent class to see if the required action have been approved
	 * 
	 * @return (String) Return null if the action should be performed. Otherwise return the reason for not performing the actions.
	 */
	@Override
	protected String shouldPerformAction() {
		String reason = super.shouldPerformAction();
		if (reason != null)
			return (reason);

		// At this point user has been approved of the action

		// confirm with the user if the chosen default system is empty
		newDefaultSystem = (String) newSysNameCB.getSelectedItem();
		// Whitespace-only counts as empty, so it also needs confirmation before the default is
		// removed.
		if (newDefaultSystem.trim().length() == 0)
		{
			int res = JOptionPane.showConfirmDialog(null,
					"Selecting an empty Default z/VM System will remove the Default z/VM System definition for this z/VM Guest.\n" +
					"Are you sure you want to continue?", 
					"Confirmation", 
					JOptionPane.YES_NO_OPTION, 
					JOptionPane.QUESTION_MESSAGE);
			if (res != JOptionPane.YES_OPTION)
			{
				return ("Action aborted by user");
			}
		}
		// The change must be in the map before the AGC checks, because both checks read it.
		changes.put("VM_User_Default_VM_System",newDefaultSystem);
		// see if this actions require an AGC entry
		if (AGCManager.getInstance().isChangeAffectAGC(changes.keySet())) {
			// get list of relevant AGC entries
			List<AGCEntry> AGClist = AGCManager.getInstance().getRelevantAGCEntriesForChange(changes);

			// if more then 1 entry found, ask user to choose the right
			// one
			if (AGClist.size() != 1) {
				// Exactly one entry is used directly. None fails the action. Several make the user
				// choose, and cancelling fails the action. When the change does not affect AGC,
				// currAGCentry is left as it is.
				if (AGClist.isEmpty()) {
					return ("No AGC entry found for the selected metadata. Action failed.");
				}
				currAGCentry = WAVEModalDialogs.getSelectedAGCentry(AGClist);
				if (currAGCentry == null) {
					return ("Multiple AGC entries found for guest but none were selected. Action failed.");
				}
			} else
				currAGCentry = AGClist.get(0);
		}
		return (null);
	}

	@Override
	protected void performPostALLActions()
	{
		if (reasonShouldPerforAction != null)
			return;

		// test if we have any tasks to run
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		if (tasksToRunCount == 0) {
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}

		setProgressText("Creating BTS Workunit...");
		startProgressBarContinuousScrolling();
		getGoButton().setEnabled(false);

		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Assign Default z/VM system to z/VM Guests");
		// build the request list
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			AbstractMultipleTask tmpTask = taskI.next();
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE))
				continue;
			if ((tmpTask.getStatusString()).startsWith("Skipped"))
				continue;
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");
			zVMuser tmpUser = (zVMuser) tmpTask.getTaskObject();
			// Every request shares the same changes map and AGC entry.
			BTSQueueableRequestGuestUpdate updateReq = new BTSQueueableRequestGuestUpdate(
					tmpUser.getSystem().getName(), 
					tmpUser.getName(), 
					changes,
					currAGCentry, 
					workunit);
			workunit.addRequest(updateReq);
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
		} // end for going over ALL tasks
		
		setProgressText("Waiting for user input");
		stopProgressBarContinuousScrolling();
		getGoButton().setEnabled(true);

		// Here is where we submit the BTS request
		if (workunit.getAllRequests().size() > 0) {
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}

	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
		return  new MultipleTaskGuestAssignDefaultVMSystem("Set Default System", obj, getTableModel());
	}

	@Override
	protected String getCenterComponentTitle() {
		return "Set default z/VM system for the following z/VM guests:";
	}

	@Override
	public void dispose(){
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(
				this, 
				WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}
	
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		// Same rule as the other frames: close when the selected system is no longer Active, and
		// ignore IDs that name no known system.
		if(WAVEvariables.getInstance().getCurrSelectedSystem() == null || 
			(change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) && change.isPropertyUpdated("VM_System_Status"))){
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
			if(tmpSys == null)
				return;
			if(!tmpSys.getStatus().equals("Active")){
				JOptionPane.showMessageDialog(
						getContentPane(), 
						"The status of the selected z/VM System has changed. Press OK to close the frame.", 
						"z/VM System status has changed." + "(" + getTitle() +")",
						JOptionPane.INFORMATION_MESSAGE);
				dispose();
			}
		}
	}
}
