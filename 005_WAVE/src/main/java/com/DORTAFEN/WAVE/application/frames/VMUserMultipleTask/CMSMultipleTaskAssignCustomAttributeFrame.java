/*
 * Lets the user pick one custom attribute name and value, and then builds a single BTS workunit
 * with one assign request for each guest row that is still marked to run. getTopComponent builds
 * two combo boxes, and the value list is refilled from the attribute's descriptor each time a name
 * is selected. performPostALLActions reads both selections for every request and submits the
 * workunit only if at least one request was added. The frame registers for system change events in
 * its constructor and unregisters in dispose; objectChanged closes the frame when the watched
 * system stops being "Active".
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestCustomAttributeAssignToGuest;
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
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
 * This class and instances of it creates the MultipleTaskAssignCustomAttributeFrame frame allows to assigning custom attributes to multiple z/VM guests
 * 
 * 
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class CMSMultipleTaskAssignCustomAttributeFrame extends WAVEMultipleTaskFrame{

	/**
	 * Serial version UID for this class
	 */
	private static final long serialVersionUID = 1L;

	// GUI Components
	JComboBox				attributeNameCB;
	/**
	 * Holds the selected attribute's default value first, then each entry of its
	 * semicolon-separated possible values, with no removal of duplicates.
	 */
	JComboBox				attributeValueCB;

	/**
	 * Instantiates a new MultipleTaskAssignCustomAttributeFrame Frame.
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
	 *            (List&lt;zVMuser&gt;) the list of z/VM guests.
	 */
	public CMSMultipleTaskAssignCustomAttributeFrame(ImageIcon icon, String title, int width, int height, List<zVMuser> list) {
		super(icon, title, width, height, list, true, true);
		setMinimumSize(new Dimension(width, height)); // make sure the width can not get smaller than set during creation
		// The registration is undone in dispose(); objectChanged below reacts to the system
		// changes that arrive for this object type.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(
				this, 
				WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	@Override
	protected Component getTopComponent() {
		// The value combo must exist before fillAttributeValues runs, because that method clears
		// and refills it.
		attributeValueCB = new JComboBox();
		attributeNameCB = new JComboBox();

		Iterator<CustomAttributeDescriptor> descI = CustomAttributeManager.getInstance().getAllAttributes().iterator();
		while (descI.hasNext())
			attributeNameCB.addItem(descI.next().getName());

		attributeNameCB.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A selection change also fires DESELECTED for the old item; filtering on SELECTED
				// refills the values once per change instead of twice.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					fillAttributeValues();
				}
			}
		});
		fillAttributeValues();

		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Attribute Settings"));
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel("Attribute Name:"));
		panel.add(attributeNameCB);
		panel.add(new JLabel("Attribute Value:"));
		panel.add(attributeValueCB);
		mainPanel.add(panel, BorderLayout.CENTER);
		return (mainPanel);
	}

	/**
	 * Refills the value list for the selected attribute name; an unknown name leaves it empty.
	 */
	private void fillAttributeValues() {
		String attribName = (String) attributeNameCB.getSelectedItem();
		attributeValueCB.removeAllItems();
		CustomAttributeDescriptor currDesc = CustomAttributeManager.getInstance().getAttributeByName(attribName);
		if (currDesc != null) {
			attributeValueCB.addItem(currDesc.getDefaultValue());
			String possibleValues = currDesc.getPossibleValues();
			// String.split drops trailing empty strings. For example, "a;b;" yields two values,
			// and "a" yields one value.
			String[] values = possibleValues.split(";");
			for (int i = 0; i < values.length; i++) {
				String tmpValue = values[i];
				attributeValueCB.addItem(tmpValue);
			}
		}
	}
	
	/**
	 * Set initial attribute name
	 *
	 * @param name the name of the attribute
	 */
	public void setInitialAttibuteName(String name) {
		// The name combo is not editable, so a name that is not in its list leaves the selection
		// unchanged. A real change fires the listener and refills the values. This needs
		// getTopComponent to have run first.
		attributeNameCB.setSelectedItem(name);
	}

	@Override
	protected void performPostALLActions()
	{
		// Stops here when a reason for not performing the action was recorded.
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

		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Assign Custom Attributes to z/VM Guests");
		// build the request list
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			AbstractMultipleTask tmpTask = taskI.next();
			// A task whose "" property equals Boolean.FALSE, or whose status text begins with
			// "Skipped", gets no request and keeps its progress unchanged.
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE))
				continue;
			if ((tmpTask.getStatusString()).startsWith("Skipped"))
				continue;
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");
			zVMuser tmpUser = (zVMuser) tmpTask.getTaskObject();
			// Both selections are read again in every pass, so all requests in one run carry the
			// same name and value pair. The directory ID is turned into a string by concatenation.
			BTSQueueableRequestCustomAttributeAssignToGuest assignReq = new BTSQueueableRequestCustomAttributeAssignToGuest(
					"" + tmpUser.getDirectoryID(), 
					tmpUser.getSystem().getName(), 
					tmpUser.getName(), 
					(String) attributeNameCB.getSelectedItem(),
					(String) attributeValueCB.getSelectedItem(), 
					workunit);
			workunit.addRequest(assignReq);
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
		// Each guest in the list becomes one table row backed by this task type.
		return  new MultipleTaskGuestAssignBTS("Set Custom Attributes", obj, getTableModel());
	}

	@Override
	protected String getCenterComponentTitle() {
		return "Set Custom Attributes for the following z/VM guests:";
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
		// This reacts to any system change when no system is selected. Otherwise it reacts only to
		// a "VM_System_Status" update on the selected system.
		if(WAVEvariables.getInstance().getCurrSelectedSystem() == null || 
			(change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) && change.isPropertyUpdated("VM_System_Status"))){
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
			// A change for a system that the manager cannot find is ignored.
			if(tmpSys == null)
				return;
			// Any status other than "Active" shows the message and then disposes the frame, which
			// also unregisters it from further events.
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
