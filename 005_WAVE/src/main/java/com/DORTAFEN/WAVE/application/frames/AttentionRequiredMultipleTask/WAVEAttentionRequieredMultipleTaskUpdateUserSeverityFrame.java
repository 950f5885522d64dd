/*
 * Sets one new user severity on a list of attention-required entries and sends the change as a
 * single BTS workunit. The constructor runs the Update action at once, which builds one task per
 * entry from the severity field and enables Go. performPostALLActions then walks the task list and
 * skips rows that are left unchecked or marked Skipped. It adds one update request per remaining
 * entry to the workunit and submits the workunit only if it holds at least one request.
 */
package com.DORTAFEN.WAVE.application.frames.AttentionRequiredMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestAttentionRequiredUpdateUserSeverity;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MultipleTasksSimple.SimpleMultipleTaskUpdateUserSeverity;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterAttentionRequiredBySystemName;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.objects.WAVEAttentionRequiredEntry;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

@Copyright("Licensed Materials - Property of Sample Corp 5648-AE1 (c) Copyright Sample Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Corp.")
public class WAVEAttentionRequieredMultipleTaskUpdateUserSeverityFrame extends WAVEMultipleTaskFrame {
	
	private static final long serialVersionUID = 1L;
	
	// GUI Components
	private JTextField updateSeverityTF;
	private JButton updateButton;
	

	/**
	 * @param entries - list of WAVEAttentionRequiredEntry's to add new user severity to.
	 */
	public WAVEAttentionRequieredMultipleTaskUpdateUserSeverityFrame(List<WAVEAttentionRequiredEntry> entries) {
		super(null, "Update Attention Required user severities", 750, 400, entries, false, false);
		
		reAssignRenderers();
		assignProgressBarRenderer();
		
		// invoke update
		updateButton.getAction().actionPerformed(null);
	}
	

	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
		// No task is built for this kind of object; this frame builds its tasks in
		// createTaskForSimpleObject.
		return null;
	}
	
	@Override
	protected AbstractMultipleTask createTaskForSimpleObject(Object obj) {
		// The severity is read from the field at the moment each task is built.
		return new SimpleMultipleTaskUpdateUserSeverity("Update User Severity", obj, getTableModel(), updateSeverityTF.getText());
	}
	
	@Override
	protected String getCenterComponentTitle() {
		return "Select Entries to Update:";
	}
	
	@Override
	protected Component getTopComponent() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		JLabel label = new JLabel("New Severity:");
		panel.add(label);
		
		updateSeverityTF = WAVETextFieldFactory.createTextFieldNum(3);
		// The field starts at 1.
		updateSeverityTF.setText("1");
    	updateSeverityTF.addFocusListener(new FocusAdapter() {					
			@Override
			public void focusLost(FocusEvent e) {
				// On focus loss the value is clamped: empty text becomes "1", a parsed 0 becomes
				// "1", and 100 or more becomes "100". For example, "250" is replaced by "100",
				// while "42" is kept.
				if(updateSeverityTF.getText().length() == 0)
					updateSeverityTF.setText("1");							
				
				int value = WAVEconv.str2int(updateSeverityTF.getText());
				
				if(value == 0)
					updateSeverityTF.setText("1");
				else if (value >= 100)
					updateSeverityTF.setText("100");
					
			}
		});
		panel.add(updateSeverityTF);
		
		updateButton = new JButton(new AbstractAction("Update") {
			 
			private static final long serialVersionUID = 1L;
			
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// The action rebuilds the tasks from the current field value, enables Go, and
				// tells the table that all rows changed.
				createTasksForObjects();
				getGoButton().setEnabled(true);
				getTableModel().fireTableDataChanged();
			}
		});
		panel.add(updateButton);
		
		return panel;
	}

	@Override
	protected Vector<Object> getTableColumnHeaders() {
		// The unnamed first column holds each row's Boolean include flag, which
		// performPostALLActions reads back with getPropertyValue(""). Status is the column the
		// submit loop writes its progress text into.
		Vector<Object> vec = new Vector<>();
		
		vec.add("");
		vec.add("System");
		vec.add("Entry Type");
		vec.add("Name");
		vec.add("New Severity");
		vec.add("Status");
		
		return vec;
	}
	
	@Override
	protected void initFrameFilters() {
		addFilter(new WAVEFilterAttentionRequiredBySystemName());
	}
	
	
	@Override
	protected void performPostALLActions() {
		// A non-null answer from shouldPerformAction stops the method here, before any workunit is
		// created.
		if(shouldPerformAction() != null)
			return;
		
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		
		// When there are no tasks to run, the user is warned and nothing is sent.
		if(tasksToRunCount == 0) {
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		setProgressText("Creating BTS Workunit...");
		startProgressBarContinuousScrolling();
		getGoButton().setEnabled(false);
				
		// Create BTS Workunit
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Update Attention Required user severities");
		
		// The severity sent is the field's text at submit time, and every request in the workunit
		// gets the same value.
		String userSev = updateSeverityTF.getText();
		
		// Go over all tasks and add requests
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		
		AbstractMultipleTask tmpTask;
		while (taskI.hasNext()) {
			tmpTask = taskI.next();
			
			// Rows whose include flag is FALSE are left out of the workunit.
			if(tmpTask.getPropertyValue("").equals(Boolean.FALSE))
				continue;
			
			// Tasks whose status text starts with "Skipped" are left out as well.
			if(tmpTask.getStatusString().startsWith("Skipped"))
				continue;
			
			// Set task for progress				
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");
			
			// Create BTS request
			WAVEAttentionRequiredEntry entry = (WAVEAttentionRequiredEntry)tmpTask.getTaskObject();
			
			// The request is built from the entry's object type, name and system, which are read
			// from its properties under these keys.
			String objType = entry.getPropertyValue("WAVE_Attention_Required_Object_Type");
			String objName = entry.getPropertyValue("WAVE_Attention_Required_Object_Name");
			String objSys = entry.getPropertyValue("WAVE_Attention_Required_Object_System");
			
			BTSQueueableRequestAttentionRequiredUpdateUserSeverity req = new BTSQueueableRequestAttentionRequiredUpdateUserSeverity(userSev, objType, objName, objSys, workunit);
			workunit.addRequest(req);
			
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
			setProgressText("Waiting for user input");
			
			stopProgressBarContinuousScrolling();
			getGoButton().setEnabled(true);
		}
		
		// The workunit is submitted only when at least one request was added, and the BTS response
		// is then shown to the user.
		if(workunit.getAllRequests().size() > 0) {
			// Submit workunit to BTS
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}
}
