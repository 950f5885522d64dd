/*
 * Sets the read, write and multi minidisk passwords for one or more systems through a
 * multiple-task table in which each row is a task. The three password columns use masked editors
 * and renderers, and a top panel can copy one set of passwords into every row. shouldPerformAction
 * names the systems with any empty password. performPostALLActions repeats that check, turns each
 * selected, non-skipped task into one credential-update request in a shared workunit and submits
 * it. The warning panel states that only the stored passwords change, not those on the host.
 * Delete events are registered in the constructor when the list is non-empty and unregistered in
 * dispose.
 */
package com.DORTAFEN.WAVE.application.frames.hardware;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemUpdateMinidiskCreds;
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
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskUpdateMinidiskCreds;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.PasswordTableCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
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
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of IBM " + 
"5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. " + 
"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class UpdateMinidiskCredsMultipleTaskFrame extends WAVEMultipleTaskFrame 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Change-descriptor type taken from the first listed object. It stays 0 when the list is empty
	 * and is reused to unregister in dispose.
	 */
	int objType;
	
	public UpdateMinidiskCredsMultipleTaskFrame(List<? extends AbstractZVMObject> list)
	{
		super(null , "Update Minidisk Passwords for Service Machines", 700, 400, list, true, true);

		// Only the first object's type is used, so the list should hold objects of a single type.
		if(list.size() > 0)
		{
			AbstractZVMObject obj = list.get(0);
	    	objType = WAVEObjectChangeDescriptor.convertBTSObjectTypeToCDObjectType(obj.getTypeForBTSRequets());
	    	WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, objType);
		}
		
		// Indexes 2, 3 and 4 are the "Read Password", "Write Password" and "Multi Password"
		// headers from getTableColumnHeaders. If the header order changes, these indexes must
		// change with it. Each column gets an 8-character password editor and a renderer built
		// from taskList.
		getTable().getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(WAVETextFieldFactory.createPasswordField(8, WAVEstr.ALL_CHARS)));
		getTable().getColumnModel().getColumn(2).setCellRenderer(new PasswordTableCellRenderer(taskList));
		getTable().getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(WAVETextFieldFactory.createPasswordField(8, WAVEstr.ALL_CHARS)));
		getTable().getColumnModel().getColumn(3).setCellRenderer(new PasswordTableCellRenderer(taskList));
		getTable().getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(WAVETextFieldFactory.createPasswordField(8, WAVEstr.ALL_CHARS)));
		getTable().getColumnModel().getColumn(4).setCellRenderer(new PasswordTableCellRenderer(taskList));
		
		// The password columns are made editable and their tooltips hidden, so the values are
		// typed into the masked cells and are not shown as tooltips.
		getTable().setFieldEditable(2, true);
		getTable().setFieldEditable(3, true);
		getTable().setFieldEditable(4, true);
		
		getTable().setHiddenTooltipColum(2, true);
		getTable().setHiddenTooltipColum(3, true);
		getTable().setHiddenTooltipColum(4, true);
	}
	
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj)
	{
		return new MultipleTaskUpdateMinidiskCreds(("Update Service Machine minidisk passwords for " + obj.getName()), obj, getTableModel());
	}
	
	/**
	 * Header texts also serve as task property keys: performPostALLActions reads "Read Password"
	 * and the others by name, and reads the unnamed first column "" as the Boolean selection flag.
	 */
	protected Vector<Object> getTableColumnHeaders()
	{
		Vector<Object> colVec = new Vector<Object>();
		colVec.add("");
		colVec.add("System");
		colVec.add("Read Password");
		colVec.add("Write Password");
		colVec.add("Multi Password");
		colVec.add("Status");
		
		return colVec;
	}

	/**
	 * Returns null when every task has all three passwords. Otherwise it returns a message with
	 * one "* name" line per system with an empty password; for example, systems A and B each
	 * missing a write password give "* A" and "* B". Every task is checked, selected or not, and
	 * each password property must be a non-null String.
	 */
	protected String shouldPerformAction()
	{
		List<String> problemSystemList = new ArrayList<String>();
		
		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while(taskI.hasNext())
		{
			AbstractMultipleTask tmpTask = taskI.next();

			String readPass = (String) tmpTask.getPropertyValue("Read Password");
			String writePass = (String) tmpTask.getPropertyValue("Write Password");
			String multiPass = (String) tmpTask.getPropertyValue("Multi Password");
			// Check that none of passwords are empty, all minidisk passwords must be provided
			if((readPass.length() == 0) || (writePass.length() == 0) || (multiPass.length() == 0))
			{
				AbstractZVMObject tmpSysObj = (AbstractZVMObject) tmpTask.getTaskObject();
				problemSystemList.add(tmpSysObj.getName());
			}			
		}
		
		if(problemSystemList.size() > 0)
		{
			String retMsg = "Minidisk passwords were not provided for the following z/VM System(s):\n";
			Iterator<String> problemI = problemSystemList.iterator();
			while(problemI.hasNext())
			{
				String tmpSysName = problemI.next(); 
				retMsg += "* " + tmpSysName + "\n";
			}
			
			return retMsg;
		}		

		return null;
	}
	
	@SuppressWarnings("unchecked")
	protected void performPostALLActions()
	{
		// Stops without any message here if any row still lacks a password.
		if(shouldPerformAction() != null)
			return;

		// No workunit is built when the frame reports zero tasks to run.
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		if(tasksToRunCount == 0)
		{
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.",
				"BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}

        // One workunit collects the requests for all eligible rows, so they are submitted
        // together.
        BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update minidisk passwords");

        Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while(taskI.hasNext())
		{
			AbstractMultipleTask tmpTask = taskI.next();
			
			// Rows whose selection property is Boolean.FALSE, or whose status starts with
			// "Skipped", add no request.
			if(tmpTask.getPropertyValue("").equals(Boolean.FALSE) || tmpTask.getStatusString().startsWith("Skipped"))
				continue;
			
			AbstractZVMObject tmpObj = (AbstractZVMObject) tmpTask.getTaskObject();

			String readPass = (String) tmpTask.getPropertyValue("Read Password");
			String writePass = (String) tmpTask.getPropertyValue("Write Password");
			String multiPass = (String) tmpTask.getPropertyValue("Multi Password");

			BTSQueueableRequestSystemUpdateMinidiskCreds updateReq = new BTSQueueableRequestSystemUpdateMinidiskCreds(tmpObj.getName(), readPass, writePass, multiPass, workunit);
			workunit.addRequest(updateReq);
		}

		// The list can still be empty if every counted task was filtered out above, so the warning
		// below covers that case.
		if(workunit.getAllRequests().size() > 0)
		{
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
		else
		{
			JOptionPane.showMessageDialog(this, "No Request sent to BTS", "BTS Interaction", JOptionPane.WARNING_MESSAGE);			
		}
	}

	protected void initFrameFilters()
	{
		addFilter(new WAVEFilterSystemBySystemName());
	}

	/**
	 * Created in getTopComponent and read by the Update action, so they are null until the top
	 * component is built.
	 */
	private JPasswordField minidiskReadPF;
	private JPasswordField minidiskWritePF;
	private JPasswordField minidiskMultiPF;
	
	protected Component getTopComponent()
	{
		JPanel mainPanel = new JPanel(new BorderLayout(5,5));

		// The anonymous panel supplies the short and long warning texts explaining that the host
		// passwords themselves are not changed.
		mainPanel.add(new WAVEActionWarningPanel()
		{
			private static final long serialVersionUID = 1L;

			public String getHelpMessage()
			{
				String retMsg = GlobalProductName.productShortName + " will change the minidisk passwords in the knowledgebase,\n";
				retMsg += "but the minidisk passwords on z/VM must be modified by the user.";

				return retMsg;
			}

			public String getBasicMessage()
			{
				return "Passwords will be changed in the Wave knowledgebase but not on z/VM";
			}
		}, BorderLayout.NORTH);

		minidiskReadPF = WAVETextFieldFactory.createPasswordField(8, WAVEstr.ALL_CHARS);
		minidiskWritePF = WAVETextFieldFactory.createPasswordField(8, WAVEstr.ALL_CHARS);
		minidiskMultiPF = WAVETextFieldFactory.createPasswordField(8, WAVEstr.ALL_CHARS);
		
		JPanel contentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		contentPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Set minidisk passwords"));
		
		contentPanel.add(new JLabel("Read:"));
		contentPanel.add(minidiskReadPF);

		contentPanel.add(new JLabel("Write:"));
		contentPanel.add(minidiskWritePF);
		
		contentPanel.add(new JLabel("Multi:"));
		contentPanel.add(minidiskMultiPF);

		// Requires all three fields to be non-empty, then writes the same three passwords into
		// every task in taskList, selected or not.
		final JButton updateAllButton = new JButton(new AbstractAction("Update")
		{
			private static final long serialVersionUID = 1L;
			
			public void actionPerformed(ActionEvent e)
			{
				char[] readPW = minidiskReadPF.getPassword();
				char[] writePW = minidiskWritePF.getPassword();
				char[] multiPW = minidiskMultiPF.getPassword();
				
				if((readPW.length == 0) || (writePW.length == 0) || (multiPW.length == 0))
				{
					JOptionPane.showMessageDialog(null, "read, write, and multi passwords are mandatory" , "Invalid Input", JOptionPane.ERROR_MESSAGE);
					return;
				}

				Iterator<AbstractMultipleTask> taskI = taskList.iterator();
				while(taskI.hasNext())
				{
					AbstractMultipleTask tmpTask = taskI.next();
					
					tmpTask.setPropertyValue("Read Password", new String(readPW));
					tmpTask.setPropertyValue("Write Password", new String(writePW));
					tmpTask.setPropertyValue("Multi Password", new String(multiPW));
				}
			}
		});
		
		contentPanel.add(updateAllButton);

	    // Enter in any of the three fields runs the Update button's action through the shared
	    // "goUpdate" key.
	    minidiskReadPF.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "goUpdate");
	    minidiskWritePF.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "goUpdate");
	    minidiskMultiPF.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "goUpdate");
	    
	    minidiskReadPF.getActionMap().put("goUpdate", updateAllButton.getAction());
		minidiskWritePF.getActionMap().put("goUpdate", updateAllButton.getAction());
		minidiskMultiPF.getActionMap().put("goUpdate", updateAllButton.getAction());
		
		mainPanel.add(contentPanel, BorderLayout.CENTER);

		return mainPanel;
	}
	
	protected String getCenterComponentTitle()
	{
		return "Update minidisk passwords for the following z/VM systems:";
	}

	public void dispose()
	{
		// Uses the objType captured in the constructor, matching the registration made there.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, objType);
		super.dispose();
	}
}
