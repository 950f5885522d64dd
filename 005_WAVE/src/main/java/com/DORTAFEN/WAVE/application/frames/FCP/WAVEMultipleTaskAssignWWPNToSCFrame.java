/*
 * A multiple-task frame that assigns a list of WWPN strings to one storage controller chosen from
 * a combo box of all known controllers. The base frame makes one task per list item through
 * createTaskForSimpleObject and places getTopComponent's selector above the task table. It gates
 * the run on performUserConfirmation, then calls performPostALLActions. That last step builds one
 * work unit holding an assign request for each WWPN still included and not skipped, and submits
 * it. newSCCB is set only in getTopComponent, so the confirmation and post-action steps rely on
 * that method having run first.
 */
package com.DORTAFEN.WAVE.application.frames.FCP;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestFCPAssignWWPNToSC;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MultipleTasksSimple.SimpleMultipleTaskAssignWWPNToSC;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterBase;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.subclasses.JComboBoxRenderer.ComboBoxManagedEntityRenderer;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class WAVEMultipleTaskAssignWWPNToSCFrame extends WAVEMultipleTaskFrame {


	private static final long serialVersionUID = 1L;
	JComboBox newSCCB;
	
	
	
	
	public WAVEMultipleTaskAssignWWPNToSCFrame(ImageIcon icon, String title, int width, int height, List<String> listToSort) {
		super(icon, title, width, height, listToSort, true, true);
		// Minimum size and size are both set to the requested dimensions, so the window cannot be
		// shrunk below its opening size.
		this.setMinimumSize(new Dimension(width,height));
		this.setSize(new Dimension(width,height));
		reAssignRenderers();
		this.assignProgressBarRenderer();
	}

	@Override
	protected AbstractMultipleTask createTaskForSimpleObject(Object obj) {
		// The WWPN text serves as both the task label suffix and the task object, which
		// performPostALLActions later reads back as a String.
		return new SimpleMultipleTaskAssignWWPNToSC("Assign Storage Controller to WWPN "+obj.toString(), obj.toString(), this.getTableModel());
	}
	
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
		return null;
	}

	protected Component getTopComponent() {
		newSCCB = new JComboBox();
		newSCCB.setRenderer(new ComboBoxManagedEntityRenderer());
		//Get all Storage Controllers in the Knowledgebase
		List< WAVEManagedEntity> entList = ManagedEntityManager.getInstance().getEntitiesForType("Storage Controller");
		Iterator <WAVEManagedEntity> entI = entList.iterator();
		while(entI.hasNext()){
			WAVEManagedEntity tmpEnt = entI.next();
			newSCCB.addItem(tmpEnt);
		}
		JPanel mainPanel = new JPanel(new BorderLayout(5,5));
		mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "New Storage Controller Selection"));
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel("New Storage Controller Name:"));
		panel.add(newSCCB);
		mainPanel.add(panel, BorderLayout.CENTER);
		return mainPanel;
	}
	
	@Override
	protected Vector<Object> getTableColumnHeaders() {
		Vector<Object> vec = new Vector<Object>();
		// The untitled first column is the include flag that performPostALLActions reads with
		// getPropertyValue("").
		vec.add("");
		vec.add("Name");
		vec.add("Current SC");
		vec.add("Status");
		return vec;
	}

	@Override
	protected void initFrameFilters() {
		this.addFilter(new WAVEFilterBase());
	}
	
	@Override
	protected boolean performUserConfirmation() {
	
		WAVEManagedEntity selectedSC = (WAVEManagedEntity) newSCCB.getSelectedItem();
		// With no controllers the combo box has no selection, so the run stops here before any
		// confirmation.
		if (selectedSC == null) {
			JOptionPane.showMessageDialog(null, "Please select a Storage Controller.", "No Storage Controller Selected", JOptionPane.WARNING_MESSAGE);
			return false;
		}
		int res = JOptionPane.showConfirmDialog(null, "Are you sure you want to assign these WWPNs to Storage Controller "+selectedSC.getName()+"?", "Assign WWPN Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		// Only an explicit Yes proceeds; No or closing the dialog returns false.
		if (res == JOptionPane.YES_OPTION){
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	protected void performPostALLActions() {
		// A non-null result from shouldPerformAction ends the step with nothing built or
		// submitted.
		if (shouldPerformAction() != null) {
			return;
		}
		int tasksToRunCount = getFinalNumberOfTasksToRun();

		if (tasksToRunCount == 0) {
			JOptionPane.showMessageDialog(null,"No BTS Requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Read again here; performUserConfirmation has already ensured it is non-null.
		WAVEManagedEntity selectedSC = (WAVEManagedEntity) newSCCB.getSelectedItem();
		this.setProgressText("Creating BTS Workunit...");
		startProgressBarContinuousScrolling();
		// Go stays disabled while the work unit is built and is re-enabled at the end.
		getGoButton().setEnabled(false);

		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Assign WWPNs to Storage Controller");
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			AbstractMultipleTask tmpTask = taskI.next();
			// Tasks whose include flag is FALSE or whose status starts with "Skipped" get no
			// request. For example, of three WWPNs with one unchecked and one skipped, only one
			// request is added.
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE) || tmpTask.getStatusString().startsWith("Skipped")) {
				continue;
			}
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");
			String tmpWWPN = (String) tmpTask.getTaskObject();
			BTSQueueableRequestFCPAssignWWPNToSC assignReq = new BTSQueueableRequestFCPAssignWWPNToSC(selectedSC.getEntityID(), tmpWWPN, workunit);
			workunit.addRequest(assignReq);
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
		}
		// The count above may include tasks that are filtered out here, so submission happens only
		// if at least one request was actually added.
		if (workunit.getAllRequests().size() > 0) {
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		} 
		// The progress text, scrolling bar and Go button are restored whether or not anything was
		// submitted.
		this.setProgressText("Waiting for user input");
		this.stopProgressBarContinuousScrolling();
		this.getGoButton().setEnabled(true);
	}

	@Override
	protected String getCenterComponentTitle() {
		return "Assign the following WWPNs to a Storage Controller:";
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		
	}
	
}
