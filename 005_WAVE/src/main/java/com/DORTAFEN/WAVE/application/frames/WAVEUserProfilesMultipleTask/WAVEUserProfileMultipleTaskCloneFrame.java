/*
 * Builds a list of new profile names from a count and a base name, and shows each name as a table
 * row with an editable name cell and a status. When the superclass runs performPostALLActions, the
 * checked rows become one BTS workunit of clone requests that copy the source profile. The top
 * panel's Update button fills objectList and calls createTasksForObjects, which goes through
 * createTaskForSimpleObject to make one clone task per name. A table model listener keeps each
 * task's object and objectList in step when the user edits a name cell. performPostALLActions then
 * walks taskList, adds a request for each remaining task, and submits only if at least one request
 * was added.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUserProfilesMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserProfileClone;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MultipleTasksSimple.SimpleMultipleTaskCloneWAVEUserProfile;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterBase;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Frame to clone a {@link WaveUserProfileDescriptor} to one or more new profiles
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class WAVEUserProfileMultipleTaskCloneFrame extends WAVEMultipleTaskFrame {
    private static final long serialVersionUID = 1L;
    /** Label to show when more than 1 new profile is to be created */
    private static final String LABEL_FOR_MULTIPLE_PROFILES = "Base Name for new Profiles:";	
    /** Label to show when only 1 new profile is to be created */
    private static final String LABEL_FOR_SINGLE_PROFILE = "Name of new Profile:";
    /** The profile that should be cloned */
    private WaveUserProfileDescriptor sourceProfile;
	/**
	 * This is the count of profiles to create. Its caret listener enables or disables baseNameTF
	 * and updateButton and switches the label text.
	 */
	JTextField numberOfClonesTF;
    JTextField baseNameTF;
    JLabel baseNameLbl;
    /**
     * This button is separate from the Go button. It only rebuilds the rows, and then enables Go.
     */
    JButton updateButton;


    public WAVEUserProfileMultipleTaskCloneFrame (WaveUserProfileDescriptor sourceProf) {
    	// The frame starts with an empty object list, and rows appear only after the Update button
    	// builds them.
    	super(null, "Clone " + GlobalProductName.productShortName + " User Profile " + sourceProf.getName(), 750, 400, new ArrayList<>(), false, false);
    	sourceProfile = sourceProf;
    	reAssignRenderers();
		assignProgressBarRenderer(); 
    	// Column 1 holds the profile name and is the only column made editable in this frame.
    	getTable().setFieldEditable(1, true);
 		getTable().getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {					
				// A blank name is shown as a placeholder prompt so that an empty row stays
				// visible. A non-blank name is shown trimmed.
				if (value.toString().trim().length() == 0)  {
					value =  "<Insert Profile name here>";
					setText("<Insert Profile name here>");
				} else {
					setText(value.toString().trim());
				}
				return super.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, column);
			}

		});
    	// Go stays disabled until the Update button has run.
    	getGoButton().setEnabled(false);
    	getTable().getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				// Only single-row edits of the name column are handled. Column -1, which means a
				// whole-table change such as sorting, and multi-row updates are ignored.
				if (e.getType() ==  TableModelEvent.UPDATE) {
					if (e.getColumn() == -1)
						return; // changed all (like sorting) 
					if (e.getFirstRow() != e.getLastRow())
						return;
					if (e.getColumn() == 1) {
						int row = e.getFirstRow();
						Object newName = getTable().getModel().getValueAt(row, 1);					
						// The task's object is swapped for the edited name. objectList gets the
						// new name inserted at the row index and the old object removed, and then
						// the table is refreshed.
						Object oldObj = taskList.get(row).getTaskObject();
						taskList.get(row).setTaskObject(newName);
						objectList.add(row, taskList.get(row).getTaskObject());
						objectList.remove(oldObj);
						getTableModel().fireTableDataChanged();
					}
				}
			}
		});
	}


	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(
			AbstractZVMObject obj) {
		// Returns null because tasks in this frame are built by createTaskForSimpleObject.
		return null;
	}


	@Override
	protected Vector<Object> getTableColumnHeaders() {
		// Column 0 has an empty header, which matches the property key "" that
		// performPostALLActions reads to tell whether a row is checked.
		Vector<Object> vec = new Vector<>();
        vec.add("");		
        vec.add("Profile Name");
        vec.add("Status");
		return vec;
	}


	@Override
	protected Component getTopComponent() {
        JPanel panel = new JPanel(new FlowLayout((FlowLayout.LEFT)));
        panel.setBorder(new TitledBorder (new EtchedBorder(EtchedBorder.LOWERED) , "Clone Parameters"));

        panel.add(new JLabel("Number of users to add:"));
        numberOfClonesTF = WAVETextFieldFactory.createTextFieldNum(3);
    	numberOfClonesTF.addCaretListener(new CaretListener() {
			@Override
			public void caretUpdate(CaretEvent event) {
				// This runs on every caret move. An empty count or 0 disables the base name field
				// and the Update button. A count of 1 switches to the single-name label, and
				// larger counts switch to the base-name label.
				if (numberOfClonesTF.getText().length() == 0) { // Number of new users is empty
			        baseNameTF.setEnabled(false);
			        updateButton.setEnabled(false);
				} else { // Number of new users is entered
			        baseNameTF.setEnabled(true);
			        updateButton.setEnabled(true);
	                // For example, the text "3" enables both controls and shows the base-name
	                // label.
	                int numberOfNewUsers = Integer.parseInt(numberOfClonesTF.getText());
	                if (numberOfNewUsers == 0) {
				        baseNameTF.setEnabled(false);
				        updateButton.setEnabled(false);
					} else if (numberOfNewUsers == 1) {// Single
						 updateButton.setEnabled(true);
						 baseNameLbl.setText(LABEL_FOR_SINGLE_PROFILE);
    				} else { // Multiple
    					 updateButton.setEnabled(true);
       					 baseNameLbl.setText(LABEL_FOR_MULTIPLE_PROFILES);
    				}
				}
			}
		});
        panel.add(numberOfClonesTF);
        baseNameLbl = new JLabel(LABEL_FOR_MULTIPLE_PROFILES);
        panel.add(baseNameLbl);
        baseNameTF = WAVETextFieldFactory.createTextFieldDefault(20);
        panel.add(baseNameTF);
        updateButton = new JButton(new AbstractAction ("Update") {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent event) {
		    	// Clearing first means each press replaces the rows instead of appending to them.
		    	objectList.clear();
		    	String domainSuffix = "";
                int numberOfClones = Integer.parseInt(numberOfClonesTF.getText());
                // A single clone uses the base name text exactly as typed. For more than one, each
                // clone gets the trimmed base name plus its index from 0, so base "ops" with a
                // count of 3 gives ops0, ops1 and ops2. A blank base name gives blank names, which
                // render with the placeholder until the user fills them in.
                if (numberOfClones == 1) {
    		    	objectList.add(baseNameTF.getText() + domainSuffix);
                } else {
                	for (int i = 0; i < numberOfClones ; i++) {
            	    	String  newUserName = baseNameTF.getText().trim();
            	    	if (newUserName.length() > 0)
            	    		newUserName = newUserName + i;
            	    	newUserName = newUserName + domainSuffix;
            	    	objectList.add(newUserName);
                	}
                }
                // The current objectList is turned into tasks, the table is refreshed, and Go is
                // enabled.
                createTasksForObjects();
                getTableModel().fireTableDataChanged();
                getGoButton().setEnabled(true);
			}
		});
        panel.add(updateButton);
        // The starting count of 1 is set only after baseNameTF, baseNameLbl and updateButton
        // exist, because the caret listener uses all three.
        numberOfClonesTF.setText("1");
		return panel;
	}


	@Override
	protected void initFrameFilters() {
		// Only the base filter is installed.
		addFilter(new WAVEFilterBase());
	}


	@Override
	protected AbstractMultipleTask createTaskForSimpleObject(Object obj) {
		// Each name becomes one clone task that carries the source profile, with "Copy
		// Permissions" passed as its first argument.
		return new SimpleMultipleTaskCloneWAVEUserProfile("Copy Permissions", obj, getTableModel(), sourceProfile);
	}


	@Override
	protected String getCenterComponentTitle() {
		return "Create the following new " + GlobalProductName.productShortName + " User Profile ";
	}


	@Override
	protected void performPostALLActions() {
        // A non-null reasonShouldPerforAction ends this method before any workunit is built.
        if (reasonShouldPerforAction != null) {
        	return;
        }
		int tasksToRunCount = getFinalNumberOfTasksToRun();  	
		// When no task is to run, a warning is shown and no workunit is created.
		if (tasksToRunCount == 0) {
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted",JOptionPane.WARNING_MESSAGE);
			return;
		}
		setProgressText("Creating BTS Workunit...");
		startProgressBarContinuousScrolling();
		getGoButton().setEnabled(false);

		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"clone " + GlobalProductName.productShortName + " Users Profile");
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()) {
			SimpleMultipleTaskCloneWAVEUserProfile tmpTask = (SimpleMultipleTaskCloneWAVEUserProfile)taskI.next();
			// Rows unchecked in column 0 and tasks whose status starts with "Skipped" get no
			// request.
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE))
				continue;
			if (tmpTask.getStatusString().startsWith("Skipped"))
				continue;
			// Progress 30 and then 100 mark each task as queued. Nothing is sent until the loop
			// ends.
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");

			String targetName = (String) tmpTask.getTaskObject();
			// The source profile is given by ID and name, and the target only by the name held in
			// the task object.
			BTSQueueableRequestWAVEUserProfileClone assignReq = new BTSQueueableRequestWAVEUserProfileClone(sourceProfile.getIDint(), sourceProfile.getName(), targetName, workunit);
			workunit.addRequest(assignReq);
			
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
		}
		// The progress display is reset and Go is re-enabled before the submission.
		setProgressText("Waiting for user input");
		stopProgressBarContinuousScrolling();
		getGoButton().setEnabled(true);
		// The workunit is submitted only when at least one request was added. If every counted
		// task was skipped, nothing is sent.
		if (workunit.getAllRequests().size()>0) {	
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}
}
