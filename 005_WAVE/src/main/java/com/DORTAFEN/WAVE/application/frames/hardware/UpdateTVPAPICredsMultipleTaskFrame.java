/*
 * Lets the user set new Authorized TVP-API credentials for a list of z/VM systems, one table row
 * per system, and submits one BTS workunit with one request for each selected row. Credentials
 * typed into the top panel are copied into every row, and each row can then be edited in place.
 * Before anything runs, shouldPerformAction checks the selected rows and asks for confirmation
 * when LOGONBY systems are selected. performPostALLActions runs only if that check returned null,
 * and it builds the workunit from the row values.
 */
package com.DORTAFEN.WAVE.application.frames.hardware;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemUpdateTVPAPICreds;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterSystemBySystemName;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskUpdateTVPAPICreds;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.PasswordTableCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright(value="Licensed Materials - Property of Example 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class UpdateTVPAPICredsMultipleTaskFrame extends WAVEMultipleTaskFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Change-descriptor type of the first listed object; used to register for delete events in the
	 * constructor and to unregister in dispose. It stays 0 when the list is empty.
	 */
	int objType;
	
	private JTextField newTVPAPIUserNameTF;
	private JPasswordField newTVPAPIUserPassPF;
	private String newTVPAPIUserName;
	private String newTVPAPIUserPass;
	/**
	 * Set to true at the start of each shouldPerformAction call, so the LOGONBY confirmation is
	 * considered again on every check.
	 */
	private Boolean shoudlShowUserChoiceConfirmDialog = true;
	/**
	 * Set when the user cancels or closes the LOGONBY dialog. It is cleared when a task is
	 * created, and after it has been turned into the cancel message.
	 */
	private boolean camcelOptionSelected=false;
	int storedAuthAPIuserChangeChoice =0;
	
	/**
	 * Table columns are 0 selection checkbox (property key ""), 1 System, 2 Username, 3 Password,
	 * 4 Status. Column 3 gets a password editor and renderer, and its tooltip is hidden so the
	 * value is not shown on hover.
	 */
	public UpdateTVPAPICredsMultipleTaskFrame(List<? extends AbstractZVMObject> list) {
		super(null, "Update Authorized TVP-API Credentials for z/VM Systems", 700, 400, list, true, true);
		if (list.size() > 0){
			AbstractZVMObject obj = list.get(0);
			objType = WAVEObjectChangeDescriptor.convertBTSObjectTypeToCDObjectType(obj.getTypeForBTSRequets());
			WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, objType);
		}
		
		getTable().getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(WAVETextFieldFactory.createPasswordFieldDefault()));
		getTable().getColumnModel().getColumn(3).setCellRenderer(new PasswordTableCellRenderer(taskList));
		
		// Only the Username and Password cells can be edited, so each system can have its own
		// credentials.
		getTable().setFieldEditable(2, true);
		getTable().setFieldEditable(3, true);
		
		getTable().setHiddenTooltipColum(3, true);
	}

	
	/**
	 * Builds one row task per system. A system whose VM_System_Status does not start with
	 * "Suspend" (for example "Active") starts unchecked, because shouldPerformAction rejects such
	 * systems if they are selected.
	 */
	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj){
		MultipleTaskUpdateTVPAPICreds task = new MultipleTaskUpdateTVPAPICreds("Update TVP-API Credentials for z/VM System " + obj.getName(),
			obj, getTableModel()); 
		
		//clearing the camcelOptionSelected flag whenever a task is created
		camcelOptionSelected=false;
			
		// only suspended systems are selected by default
		if (!((String) obj.getAllProperties().get("VM_System_Status")).startsWith("Suspend"))
			task.setPropertyValue("", false);
		return task;
	}
	
	/**
	 * The order must match the column indexes used in the constructor: editable columns 2 and 3,
	 * password column 3.
	 */
	@Override
	protected Vector<Object> getTableColumnHeaders() {
		Vector<Object> colVec = new Vector<Object>();
		colVec.add("");
		colVec.add("System");
		colVec.add("Username");
		colVec.add("Password");
		colVec.add("Status");
		
		return colVec;
	}

	/**
	 * Returns null when the action may go ahead. Otherwise it returns a message, either a list of
	 * problems or "CANCEL action selected", and performPostALLActions stops when that value is
	 * non-null.
	 */
	@Override
	protected String shouldPerformAction() {
		String retMsg  = "";
		shoudlShowUserChoiceConfirmDialog = true;		
		String tmpSysName;
		List<String> parmProblemSystemList = new ArrayList<String>();
		List<String> activeSystemList = new ArrayList<String>();
		
		// Only checked rows are examined. A row counts as a problem when its username or password
		// is empty, and it is rejected as active when its status does not start with "Suspend".
		// The last row's values stay in newTVPAPIUserName and newTVPAPIUserPass after the loop.
		for (Iterator<AbstractMultipleTask> taskI = taskList.iterator(); taskI.hasNext(); ) {
			MultipleTaskUpdateTVPAPICreds tmpTask = (MultipleTaskUpdateTVPAPICreds) taskI.next();
			newTVPAPIUserName=(String) tmpTask.getPropertyValue("Username");
			newTVPAPIUserPass=(String) tmpTask.getPropertyValue("Password");
			
			if (tmpTask.getPropertyValue("").equals(true)
					&& tmpTask.getTaskObject() instanceof AbstractZVMObject) {
				AbstractZVMObject tmpSysObj = (AbstractZVMObject) tmpTask.getTaskObject();
				if (newTVPAPIUserName.length() == 0 || newTVPAPIUserPass.length() == 0)
					parmProblemSystemList.add(tmpSysObj.getName());
				if (!((String) tmpSysObj.getAllProperties().get("VM_System_Status")).startsWith("Suspend"))
					activeSystemList.add(tmpSysObj.getName());
			}
		}
		
		if (shoudlShowUserChoiceConfirmDialog) {
    	    //confirm/warn dialog box if one of the system list set to LOGONBY-ENABLED, since APIUser will be changed for those z/VM system(s)
    		int numberSystemsInLine=0;
			String systemNames = "";
			List<String> selectedlogonbySystemNamex = new ArrayList<String>();
			// The dialog appears only when at least one checked row reports isLogonBy. Names are
			// trimmed and upper-cased so that sorting is case-insensitive.
			for(AbstractMultipleTask taskItem : taskList) //find the LOGONBY system selected
				if(((MultipleTaskUpdateTVPAPICreds) taskItem).isLogonBy() 
						&& ((Boolean) taskItem.getPropertyValue("")))
					selectedlogonbySystemNamex.add(((AbstractZVMObject)taskItem.getTaskObject()).getName().trim().toUpperCase());
			
		    if(selectedlogonbySystemNamex.size()>0) { //there is at least one LOGONBY system selected for User change
		    	Collections.sort(selectedlogonbySystemNamex);
		    	String separator=null;
		    	// A newline follows the name at index 6, 12, 18 and so on; every other name is
		    	// followed by a space. With names A, B, C the result is "A B C " plus the newline
		    	// added below.
		    	for(String name : selectedlogonbySystemNamex) { //add sorted name list, six names per line
					if(numberSystemsInLine > 0 && numberSystemsInLine % 6 == 0) // multiple of 6 in the array - format for new line
						separator = "\n";
					else
						separator = " "; //no new line. Just a space between systems
					systemNames=systemNames+name+separator;
					numberSystemsInLine++;
		    	}
		    	if(separator!=null && !separator.equals("\n")) systemNames=systemNames+"\n";//last round is not new line, then add new line at the end
		    	// The username shown comes from the last row read in the loop above.
		    	String msg="New Authorized API user is set for one or more z/VM systems. The following LOGONBY managed system(s) will be modified: \n"
		    				+systemNames
		    				+"Verify that the new API Authorized user "
		    				+newTVPAPIUserName.toUpperCase()+" is defined in the Directory Manager,"+"\n"
		    				+"and if necessary, the ESM and service machine directories.";
		    		
				storedAuthAPIuserChangeChoice=JOptionPane.showConfirmDialog(null, msg, "Changing Authorized API user", 
	    				JOptionPane.OK_CANCEL_OPTION);
				shoudlShowUserChoiceConfirmDialog=false; //disable the choice confirmation
	    		
				// Cancel sets a flag instead of returning at once, so the problem lists are still
				// built. The flag check below then replaces the whole message.
				if(storedAuthAPIuserChangeChoice == JOptionPane.CANCEL_OPTION 
						|| storedAuthAPIuserChangeChoice == JOptionPane.CLOSED_OPTION) {
					//closing the dialog is treated like cancel, so a non-null value is returned
					camcelOptionSelected=true;
					retMsg  = "CANCEL action selected";
				} 
			}//end systems selected for User change
		}//end shoudlShowUserChoiceConfirmDialog
		
		if (parmProblemSystemList.size() > 0) {
			retMsg  = "New Authorized TVP-API user credentials were not provided for the following z/VM System(s):\n";
			for (Iterator<String> problemI = parmProblemSystemList.iterator(); problemI.hasNext(); ) {
				tmpSysName = problemI.next();
				retMsg  += "* " + tmpSysName + "\n";
			}
		}
		
		// Appended after the credential problems, separated by a blank line, so one message can
		// report both lists.
		if (activeSystemList.size() > 0) {
			if (!retMsg .equals(""))
				retMsg += "\n";
			
			retMsg += "The following system(s) were not in the proper state to have their Authorized TVP-API user credentials modified:\n";
			for (Iterator<String> activeI = activeSystemList.iterator(); activeI.hasNext(); ) {
				tmpSysName = activeI.next();
				retMsg += "* " + tmpSysName + "\n";
			}
		}
		
		// Checked last so that cancellation wins over any problem messages built above.
		if (camcelOptionSelected) { //user selected CANCEL option or closed the dialog
			retMsg  = "CANCEL action selected";
			camcelOptionSelected=false; //reset for the next call to this method
		}
		
		if(retMsg.equals(""))
			return null;
		else
			return retMsg;
	}

	@Override
	protected void initFrameFilters() {
		addFilter(new WAVEFilterSystemBySystemName());
	}
	
	/**
	 * Does nothing unless the last shouldPerformAction result was null.
	 */
	@Override
	protected void performPostALLActions() {
		if (lastShouldPerforActionValue() != null)
			return;

		int tasksToRunCount = getFinalNumberOfTasksToRun();
		
		// This warning covers the case where the base frame counts no tasks to run. The else
		// branch below covers the case where every row is filtered out here.
		if (tasksToRunCount == 0) {
			JOptionPane.showMessageDialog(null,
					"No BTS Requests generated for action.",
					"BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update TVP-API Credentials");
		
		// Rows that are unchecked or whose status starts with "Skipped" are left out. Each
		// remaining row becomes one update request, built from its own Username and Password
		// cells.
		for (Iterator<AbstractMultipleTask> taskI = taskList.iterator(); taskI.hasNext(); ) {
			AbstractMultipleTask tmpTask = taskI.next();
			if (tmpTask.getPropertyValue("").equals(false) || tmpTask.getStatusString().startsWith("Skipped"))
				continue;
			AbstractZVMObject tmpObj = (AbstractZVMObject) tmpTask.getTaskObject();
			newTVPAPIUserName=(String) tmpTask.getPropertyValue("Username");
			newTVPAPIUserPass=(String) tmpTask.getPropertyValue("Password");
			BTSQueueableRequestSystemUpdateTVPAPICreds updateReq = new BTSQueueableRequestSystemUpdateTVPAPICreds(tmpObj.getName(),newTVPAPIUserName,newTVPAPIUserPass,workunit);
			workunit.addRequest(updateReq);
		}
		if (workunit.getAllRequests().size() > 0) {
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		} else {
			JOptionPane.showMessageDialog(this, "No Request sent to BTS",
					"BTS Interaction", JOptionPane.WARNING_MESSAGE);
		}
	}
	
	
	/**
	 * Builds the panel with the Username and Password fields and the Update button. The button
	 * fills every row from these fields.
	 */
	@Override
	protected Component getTopComponent() {
		newTVPAPIUserNameTF = WAVETextFieldFactory.createTextField(8);
		newTVPAPIUserPassPF = WAVETextFieldFactory.createPasswordField(8);
		
		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		topPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Set New Authorized TVP-API Credentials"));
		
		topPanel.add(new JLabel("Username:"));
		topPanel.add(newTVPAPIUserNameTF);
		topPanel.add(new JLabel("Password:"));
		topPanel.add(newTVPAPIUserPassPF);
		
		JButton updateAllButton = new JButton(new AbstractAction("Update") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
		        // The password is read from the password field and converted to a String so it can
		        // be stored as a row property.
		        newTVPAPIUserName=newTVPAPIUserNameTF.getText();
		        newTVPAPIUserPass=new String(newTVPAPIUserPassPF.getPassword());
				// The error dialog does not stop the copy below, so blank values still reach the
				// rows, where shouldPerformAction reports them.
				if (newTVPAPIUserName.length() == 0 || newTVPAPIUserPass.length() == 0)
					JOptionPane.showMessageDialog(null, "New TVP-API username and password are mandatory", "Invalid Input", JOptionPane.ERROR_MESSAGE);
				// Every row is updated, selected or not.
				for (Iterator<AbstractMultipleTask> taskI = taskList.iterator(); taskI.hasNext(); ) {
					AbstractMultipleTask tmpTask = taskI.next();
					tmpTask.setPropertyValue("Username", newTVPAPIUserName);
					tmpTask.setPropertyValue("Password", newTVPAPIUserPass);
				}
			}
		});
		topPanel.add(updateAllButton);
		
		// pressing Enter in either field triggers the Update action
		newTVPAPIUserNameTF.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "goUpdate");
		newTVPAPIUserPassPF.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "goUpdate");
		// Both fields are bound to the button's own Action instance, so pressing Enter runs
		// exactly the same code as clicking Update.
		newTVPAPIUserNameTF.getActionMap().put("goUpdate", updateAllButton.getAction());
		newTVPAPIUserPassPF.getActionMap().put("goUpdate", updateAllButton.getAction());
		
		return topPanel;
	}

	@Override
	protected String getCenterComponentTitle() {
		return "Update TVP-API Credentials for the Following z/VM Systems:";
	}
	
	@Override
	public void dispose(){
		// Uses the same objType as the constructor registration. Unregistering must happen before
		// super.dispose.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete( this, objType);	
		super.dispose();
	}
}
