/*
 * Lets a user pick one functionality from a list read from the "FUNCTIONALITY_MATRIX" parameter
 * and queue the same guest update for every selected z/VM guest in the frame's task table.
 * shouldPerformAction stores the chosen name in newFunc and in the changes map and resolves the
 * AGC entry. performPreActions then gives each task the guest's current functionality and newFunc.
 * performPostALLActions builds one BTS workunit with a BTSQueueableRequestGuestUpdate per
 * remaining task and submits it. The frame listens for system changes and closes when the selected
 * z/VM system is no longer Active.
 */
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
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskGuestAssignBTS;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.FunctionalityWrapper;
import com.DORTAFEN.WAVE.utils.WAVExml;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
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
 * GUI window for assigning functionality information for zVM guests.
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class CMSMultipleTaskAssignFunctionalityFrame extends WAVEMultipleTaskFrame
{

	private static final long serialVersionUID = 1L;
	/**
	 * Holds FunctionalityWrapper items, one per FuncEntry element of the parameter XML.
	 */
	JComboBox newFuncCB;
	/**
	 * Set only by shouldPerformAction and read by performPreActions; it is null until a selection
	 * has been validated.
	 */
	String newFunc;
	/**
	 * Update map shared by every request of a workunit; it only holds the "VM_User_Functionality"
	 * key, overwritten on each check.
	 */
	HashMap<String,Object> changes = new HashMap<String,Object>();

	/**
	 * GUI constructor
	 * 
	 * @param icon
	 * @param title
	 * @param width
	 * @param height
	 * @param list
	 */
	public CMSMultipleTaskAssignFunctionalityFrame(ImageIcon icon, String title,int width,int height,List<zVMuser> list)
	{
		super(icon,title,width,height,list,true,true);
		// Keeps the frame from being shrunk below its initial size.
		setMinimumSize(new Dimension(width,height));
		// 1 = status update notifications
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#getTopComponent()
	 */
	@Override
	protected Component getTopComponent()
	{
		this.newFuncCB=new JComboBox();
		
		// A missing or empty parameter leaves the combo empty, which later makes
		// shouldPerformAction fail with "No functionality selected".
		String functionalityMatrixXML=WAVEParametersManager.getInstance().getParameter("FUNCTIONALITY_MATRIX");
		if (functionalityMatrixXML!=null && functionalityMatrixXML.length()>0)
		{
			WAVExml funcXML=new WAVExml();
			funcXML.waveXMLread(functionalityMatrixXML);
			funcXML.setChildrenList("FuncEntry");
			
			// Walks the FuncEntry children until setNextChildinList returns null, turning the
			// FuncName and FuncActLevel attributes of each into one wrapper.
			while (funcXML.setNextChildinList()!=null)
			{

				String funcName=funcXML.getAttr("FuncName");
				String funcActLevel=funcXML.getAttr("FuncActLevel");
				FunctionalityWrapper wrapper=new FunctionalityWrapper(funcName,funcActLevel);
				newFuncCB.addItem(wrapper);
			}
		}
		
		JPanel mainPanel=new JPanel(new BorderLayout(5,5));
		mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"New Functionality Settings"));

		JPanel panel=new JPanel(new BorderLayout(5,5));
		panel.add(new JLabel("New Functionality:"),BorderLayout.WEST);
		panel.add(newFuncCB,BorderLayout.CENTER);
		mainPanel.add(panel,BorderLayout.WEST);
		// An empty panel fills the centre, so the label and combo sit at their preferred width on
		// the left.
		mainPanel.add(new JPanel(),BorderLayout.CENTER);
		return mainPanel;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#performPreActions()
	 */
	@Override
	protected boolean performPreActions()
	{
		super.performPreActions();
		Iterator<AbstractMultipleTask> taskI=taskList.iterator();
		
		while (taskI.hasNext())
		{
			MultipleTaskGuestAssignBTS task=(MultipleTaskGuestAssignBTS) taskI.next();
			zVMuser tmpUser=(zVMuser)task.getTaskObject();
			// Uses newFunc rather than the combo, so if shouldPerformAction has not run yet the
			// target value passed here is null.
			task.setCheckValues(tmpUser.getFunctionality(),newFunc);
		}
		
		return true;
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#shouldPerformAction()
	 */
	@Override
	protected String shouldPerformAction()
	{
		String reason = super.shouldPerformAction();
		if (reason!=null)
			return reason;
		
		
		FunctionalityWrapper tmpWrapper=(FunctionalityWrapper) newFuncCB.getSelectedItem();
		// Also the case when the parameter XML supplied no entries and the combo is empty.
		if (tmpWrapper==null)
			return "No functionality selected. Action failed.";
		// Only the name goes into the change; the wrapper's FuncActLevel is not sent.
		newFunc=tmpWrapper.getFuncName();
		
		changes.put("VM_User_Functionality", newFunc);
		
		// The AGC entry is resolved only when the changed key affects AGC; otherwise currAGCentry
		// keeps whatever value it already held.
		if  (AGCManager.getInstance().isChangeAffectAGC(changes.keySet()))
		{
			List<AGCEntry> AGClist = AGCManager.getInstance().getRelevantAGCEntriesForChange(changes);
			
			// Exactly one match is used directly, no match is an error, and two or more go to a
			// modal dialog where the user must choose one.
			if (AGClist.size()!=1)
			{
				
				if (AGClist.isEmpty())
					return "No AGC entry found for the selected metadata. Action failed.";
	
				currAGCentry = WAVEModalDialogs.getSelectedAGCentry(AGClist);
				if (currAGCentry==null)
					return "Multiple AGC entries found for guest but none were selected. Action failed.";
	
			} else 
				currAGCentry=AGClist.get(0);
		}
		
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#performPostALLActions()
	 */
	@Override
	protected void performPostALLActions()
	{
		if (reasonShouldPerforAction!=null) // Do nothing if already failed initially.
			return;
	
		int tasksToRunCount=getFinalNumberOfTasksToRun();	
		// With nothing left to run, no workunit is created and the user only sees a warning.
		if (tasksToRunCount==0)
		{
			javax.swing.JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted",javax.swing.JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		this.setProgressText("Creating BTS Workunit...");
		this.startProgressBarContinuousScrolling();
		// The Go button is disabled while requests are built and re-enabled before submission.
		this.getGoButton().setEnabled(false);

		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Assign Functionality to z/VM Guests");
		Iterator<AbstractMultipleTask> taskI=taskList.iterator();
		while (taskI.hasNext())
		{
			AbstractMultipleTask tmpTask=taskI.next();
			
			//Skip the tasks currently un-selected
			if (tmpTask.getPropertyValue("").equals(false) || tmpTask.getStatusString().startsWith("Skipped"))
				continue;
		
			tmpTask.setProgressValue(30);
			tmpTask.setPropertyValue("Status", "Adding BTS Request...");
			
			zVMuser tmpUser=(zVMuser)tmpTask.getTaskObject();
			// Every request shares the same changes map and AGC entry; only the system and guest
			// names vary.
			BTSQueueableRequestGuestUpdate updateReq= new BTSQueueableRequestGuestUpdate(tmpUser.getSystem().getName(), tmpUser.getName(), changes,currAGCentry,workunit); 
			workunit.addRequest(updateReq);
			
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
		}
		
		this.setProgressText("Waiting for user input");
		this.stopProgressBarContinuousScrolling();
		this.getGoButton().setEnabled(true);

		// Tasks may all have been skipped, so submission happens only when at least one request
		// was added, and its result is shown to the user.
		if (workunit.getAllRequests().size()>0)
		{
			UnifiedExternalReturnObject<VerificationResponse> subRet=WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#createTaskForAbstractzVMObject(com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject)
	 */
	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj)
	{
		// Each guest gets a MultipleTaskGuestAssignBTS, the type that performPreActions casts to.
		return new MultipleTaskGuestAssignBTS("Set Functionality", obj, this.getTableModel()); 
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#getCenterComponentTitle()
	 */
	@Override
	protected String getCenterComponentTitle()
	{
		return "Set Functionality for the following z/VM Guests:";
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#dispose()
	 */
	@Override
	public void dispose()
	{
		// Undoes the constructor's registration so objectChanged stops being called for this
		// frame.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}

	/*
	 * Closes the frame when the selected z/VM system is no longer active.
	 */
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change)
	{
		// Reacts when no system is selected, or when the selected system's "VM_System_Status"
		// property changed; either way the system named in the change is looked up.
		if (WAVEvariables.getInstance().getCurrSelectedSystem()==null ||
			( change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) && change.isPropertyUpdated("VM_System_Status")))
			{
				zVMsystem tmpSys= zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
				// A change naming an unknown system is ignored.
				if (tmpSys==null)
					return;
				
				if (!tmpSys.getStatus().equals("Active"))
				{
					javax.swing.JOptionPane.showMessageDialog(this.getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.", "z/VM System status has changed."+"("+this.getTitle()+")", javax.swing.JOptionPane.INFORMATION_MESSAGE);
					// dispose also removes the event registration.
					this.dispose();
				}
			}
	}


}
