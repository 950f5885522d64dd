/*
 * Sends one typed message to a list of user names. The constructor hands the names to the
 * multi-task base frame and then builds one broadcast task per name; every task shares the same
 * message area. getBottomComponent builds the message area and the interrupt check box. When the
 * action runs, shouldPerformAction first rejects a blank message. performPostALLActions then adds
 * one request for each selected, non-skipped row to a single work unit and submits that work unit
 * once. Each row's progress and status cells show how far its request got.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserBroadcastMessage;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MultipleTasksSimple.SimpleMultipleTaskBroadcastMessage;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterBase;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Corp.")
public class WAVEUserMultipleTaskBroadcastMessageFrame extends WAVEMultipleTaskFrame {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Created in getBottomComponent and shared by every row's task. Its text is read again when
	 * requests are built.
	 */
	private JTextArea msgArea;
	private JCheckBox interruptUserCB;
	
	public WAVEUserMultipleTaskBroadcastMessageFrame(List<String> WAVEUserNameList, boolean shouldInterruptUser){
		super(null,"Broadcast Messages",500,400,WAVEUserNameList, false, false);
		
		// Tasks are built only after the base constructor returns, one per name in the list passed
		// in. Column 0 has an empty header and holds the row's selection flag, so it is narrowed
		// to 16 pixels.
		createTasksForObjects();
		getTable().getColumnModel().getColumn(0).setMaxWidth(16);
		reAssignRenderers();
		assignProgressBarRenderer();
		
		// interruptUserCB is never created in this constructor, so this relies on
		// getBottomComponent having run during base construction.
		if(shouldInterruptUser == true)
			interruptUserCB.setSelected(true);
	}
	
	
	
	public WAVEUserMultipleTaskBroadcastMessageFrame(List<String> WAVEUserNameList){
		this(WAVEUserNameList, false);
	}

	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
		// This frame works only on plain user-name strings, so it makes no task for these objects.
		return null;
	}

	@Override
	protected String getCenterComponentTitle() {
		return "Send a broadcast message to the following logged-in " + GlobalProductName.productShortName + " Users"; 
	}

	@Override
	protected AbstractMultipleTask createTaskForSimpleObject(Object obj) {
		// List entries must be Strings; any other type fails this cast.
		String currElement = (String)obj;
		return new SimpleMultipleTaskBroadcastMessage("Broadcast Message", currElement, getTableModel(), msgArea);
	}

	@Override
	protected void initFrameFilters() {
		addFilter(new WAVEFilterBase());
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Component getBottomComponent() {

		JPanel broadcastMessagePanel = new JPanel(new BorderLayout(5,5));
		broadcastMessagePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Message Contents:"));
		
		msgArea = new JTextArea(5,80);
		msgArea.setFont(msgArea.getFont().deriveFont(12f));
		// LimitedDocument limits what can be typed to the multi-line character set given.
		msgArea.setDocument(new LimitedDocument(WAVEstr.ALL_CHARS_MULTI_LINE));
		broadcastMessagePanel.add(new JScrollPane(msgArea), BorderLayout.CENTER);
		
		interruptUserCB = new JCheckBox("Message should interrupt target recipients");
		broadcastMessagePanel.add(interruptUserCB, BorderLayout.SOUTH);
		
		return broadcastMessagePanel;
	}

	
	@Override
	protected Vector<Object> getTableColumnHeaders() {
		Vector<Object> vec = new Vector<Object>();
		
		vec.add("");
		vec.add("Name");
		vec.add("Status");
		return vec;
	}
	
	@Override
	protected void performPostALLActions(){
		
		// A non-null reason means validation failed, so no work unit is built.
		if (this.reasonShouldPerforAction!=null){
			return;
		}
		
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		
		if (tasksToRunCount==0){
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.","BTS Workunit not Submitted",JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		setProgressText("Creating BTS Workunit...");
		startProgressBarContinuousScrolling();
		getGoButton().setEnabled(false);
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Broadcast Message to "+GlobalProductName.productShortName+" Users"); 
		
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()){
			
			SimpleMultipleTaskBroadcastMessage tmpTask = (SimpleMultipleTaskBroadcastMessage)taskI.next();
			
			// The column with the empty header holds a Boolean selection flag, and unticked rows
			// get no request.
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE)){
				continue;
			}
			
			// Rows whose status starts with "Skipped" are also left out, so fewer requests than
			// tasksToRunCount may be added.
			if (tmpTask.getStatusString().startsWith("Skipped")){
				continue;
			}
			
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status","Adding BTS Request...");
		
			String tmpWAVEUserName = (String)tmpTask.getTaskObject();
			
			// Each newline becomes the two characters backslash and n, so the text fits one field.
			// For example, "Hi" newline "Bye" becomes Hi\nBye. The replacement string needs four
			// backslashes because both Java and the regex replacement treat backslash as an
			// escape.
			String finalMessage = msgArea.getText().replaceAll("\n", "\\\\n");
			// The interrupt choice is sent as the text "Yes" or "No", not as a boolean.
			String shouldInterrupt = "No";
			if(interruptUserCB.isSelected()){
				shouldInterrupt = "Yes";
			}
			
			BTSQueueableRequestWAVEUserBroadcastMessage assignReq = new BTSQueueableRequestWAVEUserBroadcastMessage(tmpWAVEUserName, finalMessage, shouldInterrupt, workunit);
			workunit.addRequest(assignReq);
			
			tmpTask.setPropertyValue("Status","Done - Request Added");
			tmpTask.setProgressValue(100);
		} // End while
		// The progress display and Go button are restored before submitting, whether or not any
		// request was added.
		setProgressText("Waiting for user input");
		stopProgressBarContinuousScrolling();
		getGoButton().setEnabled(true);
		
		// Submit workunit
		if (workunit.getAllRequests().size() > 0){
			
			// Only reached when at least one row produced a request. The result is then shown to
			// the user.
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}
	
	@Override
	protected String shouldPerformAction(){
		String error = super.shouldPerformAction();
		if (error!=null)
			return error;
		
		// The base checks run first. A message made only of spaces or newlines counts as empty
		// here.
		if(msgArea.getText().trim().length() == 0){
			return "Broadcast message is mandatory";
		}

		return null;
	}
	
}
