/*
 * Lets the user move a list of z/VM guests to one target system through a single BTS workunit.
 * getBottomComponent builds the force check boxes, the immediate-processing combo box and the two
 * numeric time fields, and stores them in instance fields. performPostALLActions reads those
 * values once and applies the same options to every relocate request.
 * toggleOtherElementEnablementsBeforeRun uses the same fields, so both methods rely on
 * getBottomComponent having run first.
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestRelocate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskGuestRelocate;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * This class represents the frame which allows for the relocation of multiple
 * z/VM users.
 *
 */
@Copyright("Licensed Materials - Property of Example Corp " +
	"5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. " +
	"US Government Users Restricted Rights - Use, duplication or disclosure " +
	"restricted by GSA ADP Schedule Contract with Example Corp.")
public class CMSMultipleTaskRelocateFrame extends WAVEMultipleTaskFrame
{
	private static final long serialVersionUID = 1L;

	/**
	 * Target system name, set at construction and sent unchanged in every relocate request.
	 */
	String targetSystemName;
	
	//Relocation Options
	JCheckBox forceArchCB;
	/**
	 * The force check boxes are set in getBottomComponent, and their upper-cased labels become the
	 * force list.
	 */
	JCheckBox forceDomainCB;
	JCheckBox forceStorageCB;
	
	/**
	 * Holds NO or YES, filled in getBottomComponent with NO selected; the chosen item is passed as
	 * is.
	 */
	JComboBox immedCB;
	/**
	 * Optional time limits; empty text is sent as null.
	 */
	JTextField maxTotalTF;
	JTextField maxQuiesceTF;
	
	/**
	 * Constructor
	 * @param icon (ImageIcon) The frame's icon
	 * @param title (String) The frame's title
	 * @param width (int) The frame's width
	 * @param height (int) The frame's height
	 * @param list (List) The list of zVM users for which to relocate
	 * @param targetSystemName (String) The name of the system to which to relocate the zVM users
	 */
    public CMSMultipleTaskRelocateFrame(ImageIcon icon, String title, int width, int height, List<zVMuser> list, String targetSystemName)
	{
		super(icon, title, width, height, list, true, true);
		
		this.targetSystemName = targetSystemName;
	}
    
    @Override
    protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj)
    {
    	return new MultipleTaskGuestRelocate("Relocate z/VM Guest", obj, getTableModel());
    }
    
    @Override
    protected void toggleOtherElementEnablementsBeforeRun(boolean enabled)
    {
    	// The base controls are toggled first, then the relocation options, so both sets are
    	// enabled and disabled together.
    	super.toggleOtherElementEnablementsBeforeRun(enabled);
    	
    	//Relocate Guests Specific
    	forceArchCB.setEnabled(enabled);
    	forceDomainCB.setEnabled(enabled);
    	forceStorageCB.setEnabled(enabled);
    	immedCB.setEnabled(enabled);
    	maxTotalTF.setEnabled(enabled);
    	maxQuiesceTF.setEnabled(enabled);
    }
    
    @Override
    protected void performPostALLActions()
    {
    	// shouldPerformAction is inherited; a non-null reason means no request is built.
    	if(shouldPerformAction() != null)
    	{
    		return;
    	}
    	
    	// With no task left to run, the user is warned and no workunit is created.
    	int tasksToRunCount = getFinalNumberOfTasksToRun();
    	if(tasksToRunCount == 0)
		{
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}
    	
    	BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Relocate z/VM Guests");
    	
    	String action = "MOVE"; /*This selection is not offered in the GUI*/
    	
    	// Builds an upper-case, space-separated list of the checked force options; for example
    	// Architecture and Storage checked gives ARCHITECTURE STORAGE, and with none checked it
    	// stays empty.
    	String finalForceStr = "";
    	
    	if(forceArchCB.isSelected())
    	{
    		finalForceStr += forceArchCB.getText().toUpperCase() + " ";
    	}
    	if(forceDomainCB.isSelected())
    	{
    		finalForceStr += forceDomainCB.getText().toUpperCase() + " ";
    	}
    	if(forceStorageCB.isSelected())
    	{
    		finalForceStr += forceStorageCB.getText().toUpperCase() + " ";
    	}
    	// Drops the space after the last option; the length check keeps substring from being
    	// called on an empty string.
    	if(finalForceStr.length() > 0)
    	{
    		finalForceStr = finalForceStr.substring(0, finalForceStr.length() - 1);
    	}
    	
    	// Empty fields become null rather than empty strings, so only values the user entered
    	// reach the request.
    	String finalMaxTotal = null;
    	if(maxTotalTF.getText().length() > 0)
    	{
    		finalMaxTotal = maxTotalTF.getText();
    	}
    	
    	String finalMaxQuiesce = null;
    	if(maxQuiesceTF.getText().length() > 0)
    	{
    		finalMaxQuiesce = maxQuiesceTF.getText();
    	}
    	
    	Iterator<AbstractMultipleTask> taskI = taskList.iterator();
    	while(taskI.hasNext())
    	{
    		AbstractMultipleTask tmpTask = taskI.next();
    		
    		// Tasks whose empty-key property is FALSE, or whose status starts with Skipped, are
    		// left out.
    		if(tmpTask.getPropertyValue("").equals(Boolean.FALSE) || tmpTask.getStatusString().startsWith("Skipped"))
    		{
    			continue;
    		}
    		
    		zVMuser tmpUser = (zVMuser)tmpTask.getTaskObject();
    		
            // Every request shares the target, action, force list, immediate choice and time
            // limits; only the source system and guest name differ per task.
            BTSQueueableRequestGuestRelocate relReq = new BTSQueueableRequestGuestRelocate(tmpUser.getSystem().getName(), tmpUser.getName(), targetSystemName, action, finalForceStr, (String) immedCB.getSelectedItem(), finalMaxTotal, finalMaxQuiesce, workunit);
            workunit.addRequest(relReq);
    	}
    	
    	// The loop may filter out every task, so the workunit is checked again and an empty one is
    	// never submitted.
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
    
    @Override
    protected Vector<Object> getTableColumnHeaders()
    {
    	// Four columns; the first header is empty and the others label the guest's name, system
    	// and status.
    	Vector<Object> colVec = new Vector<Object>();
        colVec.add("");
        colVec.add("Name");
        colVec.add("System");
        colVec.add("Status");
        
        return colVec;
    }
    
	@Override
	protected Component getBottomComponent()
	{
		// Assigning the option fields here is what makes them usable in performPostALLActions and
		// toggleOtherElementEnablementsBeforeRun.
		forceArchCB = new JCheckBox("Architecture");
		forceDomainCB = new JCheckBox("Domain");
		forceStorageCB = new JCheckBox("Storage");
		
		immedCB = new JComboBox<String>();
		maxTotalTF = WAVETextFieldFactory.createTextFieldNum(8);
		maxQuiesceTF = WAVETextFieldFactory.createTextFieldNum(8);
		
		//Options
		immedCB.addItem("NO");
		immedCB.addItem("YES");
		// NO is preselected, so immediate processing stays off unless the user picks YES.
		immedCB.setSelectedIndex(0);
		
		// The outer titled panel holds two titled sub-panels, one for the force options and one
		// for the other options, laid out left to right.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "With the Following Options:"));
		
		JPanel forcePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		forcePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Force Options:"));
		forcePanel.add(forceArchCB);
		forcePanel.add(forceDomainCB);
		forcePanel.add(forceStorageCB);
		
		JPanel otherOptionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		otherOptionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Other Options:"));
		otherOptionsPanel.add(new JLabel("Immediate Processing"));
		otherOptionsPanel.add(immedCB);
		otherOptionsPanel.add(new JLabel("Max Total Time:"));
		otherOptionsPanel.add(maxTotalTF);
		otherOptionsPanel.add(new JLabel("Max Quiesce Time:"));
		otherOptionsPanel.add(maxQuiesceTF);
		
		panel.add(forcePanel);
		panel.add(otherOptionsPanel);
		
		return panel;
	}
	
	@Override
	protected String getCenterComponentTitle()
    {
    	return "Relocate the following z/VM Guests:";
    }
}
