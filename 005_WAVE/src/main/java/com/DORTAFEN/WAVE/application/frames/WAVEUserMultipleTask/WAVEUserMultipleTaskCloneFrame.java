/*
 * Clones an existing user into one or more new users. The top panel takes a count and a base name,
 * and its Update button rebuilds objectList with the new names and recreates one clone task per
 * name. The name column is editable, and a table listener copies each edited name back into the
 * row's task and into objectList. The Go action builds one clone request per selected, non-skipped
 * row, each naming the source user and the new user. All of them go into one work unit, which is
 * submitted once.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserClone;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MultipleTasksSimple.SimpleMultipleTaskCloneWAVEUser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterBase;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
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

@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems Corp.")
public class WAVEUserMultipleTaskCloneFrame extends WAVEMultipleTaskFrame {

	private static final long serialVersionUID = 1L;
	
	/**
	 * The label above the name field switches between these two texts as the count goes between
	 * one and more than one.
	 */
	private final static String LABEL_FOR_MULTIPLE_USERS = "Base Name for new users:";
	private final static String LABEL_FOR_SINGLE_USER = "Name of new user:";
	
	private WaveUserDescriptor sourceUser;
	private WaveUserProfileDescriptor sourceProfile;
	JTextField numberOfClonesTF;
	JTextField baseNameTF;
	JLabel baseNameLbl;
	JButton updateButton;
	
	
	public WAVEUserMultipleTaskCloneFrame(WaveUserDescriptor sourceUser){
		// Starts with an empty name list, so the table has no rows until Update is pressed.
		super(null,"Clone "+GlobalProductName.productShortName+" User " + sourceUser.getName(),750,400,new ArrayList<String>(), false, false);
		this.sourceUser = sourceUser;
		
		reAssignRenderers();
		
		assignProgressBarRenderer();
		
		// Allow editing in the user name column
		getTable().setFieldEditable(1,true);
		// Change the cell renderer for the WAVE User Name column for nice names
		getTable().getColumnModel().getColumn(1).setCellRenderer(new DefaultTableCellRenderer(){

			private static final long serialVersionUID = 1L;

			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
		    	   // The placeholder is also assigned to value because the superclass call sets
		    	   // the label text from value, which would overwrite the setText before it.
		    	   if (value.toString().trim().length()==0){
		    		   value="<Insert user name here>";
		    		   setText("<Insert user name here>");
		    	   }
		    	   else{
		    		   setText(value.toString().trim());
		    	   }
		    	   return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,	column);
		       }
		});
		
		// Go stays disabled until Update has filled the table.
		setGoButtonEnabled(false);
		
		
		getTable().getModel().addTableModelListener(new TableModelListener(){
			
		    public void tableChanged(TableModelEvent e) {
		    	// fireTableDataChanged reports an update with ALL_COLUMNS, so the refresh this
		    	// listener fires itself returns early here instead of calling the listener again.
		    	if (e.getType()==TableModelEvent.UPDATE){
		    		if (e.getColumn()==TableModelEvent.ALL_COLUMNS)
		        		return;
		        	if (e.getFirstRow()!=e.getLastRow())
		        		return; // only react to single row values
		
		        	if (e.getColumn()==1){
		        		// value changed in the WAVE User Name column
		        		int row = e.getFirstRow();
		        		Object newName = getTable().getModel().getValueAt(row, 1);
		        		// The old name is kept before it is replaced so it can be removed from
		        		// objectList afterwards.
		        		Object oldObj = taskList.get(row).getTaskObject();
		        		taskList.get(row).setTaskObject(newName);
		        		// The new name is inserted at the row, then the old one is removed by
		        		// value. For example, [a, b] with row 1 renamed to c becomes [a, c, b],
		        		// then [a, c].
		        		objectList.add(row,taskList.get(row).getTaskObject());
		        		objectList.remove(oldObj);
		        		getTableModel().fireTableDataChanged();
		        	} 
		        } 
		    }
		});
	}

	@Override
	protected void initFrameFilters() {
		addFilter(new WAVEFilterBase());
	}

	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj) {
		return null;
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
	protected Component getTopComponent() {
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Clone Parameters"));
		
		panel.add(new JLabel("Number of users to add:"));
		numberOfClonesTF = WAVETextFieldFactory.createTextFieldNum(3);
		numberOfClonesTF.addCaretListener(new CaretListener(){

			public void caretUpdate(CaretEvent arg0) {
				// Caret updates follow each text change. An empty count disables both the name
				// field and Update.
				if (numberOfClonesTF.getText().length()==0){
					baseNameTF.setEnabled(false);
					updateButton.setEnabled(false);
					return;
				}
				
				baseNameTF.setEnabled(true);
				updateButton.setEnabled(true);
				// parseInt expects the field to hold only digits, as set up by the numeric field
				// factory.
				int numberOfNewUsers=Integer.parseInt(numberOfClonesTF.getText());
				if (numberOfNewUsers==0){
					baseNameTF.setEnabled(false);
					updateButton.setEnabled(false);
				} else if (numberOfNewUsers==1){
					updateButton.setEnabled(true);
					baseNameLbl.setText(LABEL_FOR_SINGLE_USER);
				} else{
					updateButton.setEnabled(true);
					baseNameLbl.setText(LABEL_FOR_MULTIPLE_USERS);
				}
			}						
		});
		this.setFieldMandatory(numberOfClonesTF);
		panel.add(numberOfClonesTF);
		
		// The label, name field and button are created after the listener is added. The listener
		// first fires from setText below, when all of them exist.
		baseNameLbl=new JLabel(LABEL_FOR_MULTIPLE_USERS);
		panel.add(baseNameLbl);
		
		baseNameTF = WAVETextFieldFactory.createTextFieldDefault(20);
		
		panel.add(baseNameTF);
		
		updateButton = new JButton(new AbstractAction("Update") {	
			private static final long serialVersionUID = 1L;	
				public void actionPerformed(ActionEvent arg0) {
			
					// The list is rebuilt from scratch, so names edited by hand in the table are
					// lost.
					objectList.clear();
					
					int numberOfClones = Integer.parseInt(numberOfClonesTF.getText());
				
					// A single clone uses the name exactly as typed, without trimming. Several
					// clones use the trimmed base name plus an index starting at 0: base "dev"
					// with count 3 gives dev0, dev1, dev2. With no base name they get empty names,
					// which the renderer shows as the placeholder.
					if(numberOfClones == 1)
						objectList.add(baseNameTF.getText());						
				
					else{
						for(int i=0; i<numberOfClones; i++){
							String newUserName = baseNameTF.getText().trim();
							if (newUserName.length()>0){
								newUserName+=i; // Don't add i if no base name is provided
							}
							objectList.add(newUserName);
						}
					}
					
					// Tasks are rebuilt from the new objectList before the table is refreshed and
					// Go is enabled.
					createTasksForObjects();
					getTableModel().fireTableDataChanged();
					setGoButtonEnabled(true);
				}
				});
		
		panel.add(updateButton);		
		// Setting the text moves the caret, which runs the listener once, so the label and buttons
		// match the starting count of 1.
		numberOfClonesTF.setText("1"); // Trigger update
		return panel;
	}
	
	@Override
	protected AbstractMultipleTask createTaskForSimpleObject(Object obj){
		
		// Each row's task carries the source user and source profile along with its new name.
		return new SimpleMultipleTaskCloneWAVEUser("Copy Permissions", obj, getTableModel(), this.sourceUser, this.sourceProfile);

	}

	@Override
	protected String getCenterComponentTitle() {
		return "Create the following new "+GlobalProductName.productShortName+" Users";
	}
	
	@Override
	protected void performPostALLActions(){
		
		// A non-null reason means validation failed, so nothing is built.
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
		setGoButtonEnabled(false);
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"clone "+GlobalProductName.productShortName+" Users"); 
		
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext()){
			
			SimpleMultipleTaskCloneWAVEUser tmpTask = (SimpleMultipleTaskCloneWAVEUser)taskI.next();
			
			// Rows whose Boolean selection flag is false are left out.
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

			// The new name comes from the task object, so it reflects any edit made in the table
			// after Update.
			BTSQueueableRequestWAVEUserClone assignReq = new BTSQueueableRequestWAVEUserClone(sourceUser.getName(), tmpWAVEUserName, workunit);
			workunit.addRequest(assignReq);
			
			tmpTask.setPropertyValue("Status","Done - Request Added");
			tmpTask.setProgressValue(100);
		} // End while
		setProgressText("Waiting for user input");
		stopProgressBarContinuousScrolling();
		// Go is re-enabled before submission, even when no request was added.
		setGoButtonEnabled(true);
			
		
		// Submit workunit
		if (workunit.getAllRequests().size() > 0){
			
			// Submitted only when at least one row produced a request. The result is then shown to
			// the user.
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}

}
