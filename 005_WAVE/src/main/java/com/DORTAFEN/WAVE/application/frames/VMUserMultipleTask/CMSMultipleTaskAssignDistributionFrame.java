/*
 * Lets a user pick one distribution short name and queue the same guest update for every selected
 * z/VM guest in the frame's task table. getTopComponent builds the combo box and the constructor
 * preselects the value that all guests share. shouldPerformAction turns the selection into a
 * numeric distribution ID, stores it in the changes map and settles which AGC entry to use.
 * performPreActions gives each task its current and target names, and performPostALLActions packs
 * one BTSQueueableRequestGuestUpdate per remaining task into a single BTS workunit and submits it.
 * While open, the frame listens for system changes and closes itself when the selected z/VM system
 * stops being Active.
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
import com.DORTAFEN.WAVE.application.subclasses.JComboBoxRenderer.ComboRenderer;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * GUI window for assigning distribution information to zVM guests.
 */
@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class CMSMultipleTaskAssignDistributionFrame extends WAVEMultipleTaskFrame
{

	private static final long serialVersionUID = 1L;
	/**
	 * Combo box of distribution short names, created in getTopComponent and read by the
	 * constructor and by the action hooks.
	 */
	private JComboBox newDistrCB;
	/**
	 * Update map shared by every request in one workunit; it only ever holds the
	 * "VM_User_Distribution_ID" key, which each run of shouldPerformAction overwrites.
	 */
	private HashMap<String,Object> changes = new HashMap<String,Object>();

	/**
	 * GUI constructor
	 * @param icon
	 * @param title
	 * @param width
	 * @param height
	 * @param list
	 */
	public CMSMultipleTaskAssignDistributionFrame(ImageIcon icon, String title,int width,int height,List<zVMuser> list)
	{
		super(icon, title,width, height, list, true, true);
		// Needs newDistrCB to exist already, so getTopComponent must have run by the time the
		// superclass constructor returns.
		setDefaultDistrCBSelection(list);
		// 1 = status update notifications
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	/**
	 * Preselects the distribution that every guest in the list already has, and leaves the combo's
	 * default selection when the guests differ.
	 */
	private void setDefaultDistrCBSelection(List<zVMuser> list) 
	{
		boolean areAllDistrValuesTheSame=true;
		boolean firstUserInList=true;
		String firstDistrValue=null;
		
		Iterator<zVMuser> trav=list.iterator();
		// Stops at the first mismatch; for names [A, A, null] the third check Objects.equals(null,
		// "A") is false, so nothing is preselected, while two null names count as equal.
		while (trav.hasNext() && areAllDistrValuesTheSame)
		{
			if (firstUserInList)
			{
				firstDistrValue=trav.next().getDistributionShortName();
				firstUserInList=false;
				continue;
			}
			
			areAllDistrValuesTheSame=Objects.equals(trav.next().getDistributionShortName(), firstDistrValue);
		}
		if (areAllDistrValuesTheSame)
			{
				// A shared null name selects "UNASSIGNED", as does an empty list, where the loop
				// never runs; getTopComponent makes sure that item is in the combo.
				if (firstDistrValue==null)
					newDistrCB.setSelectedItem("UNASSIGNED");
				else
					newDistrCB.setSelectedItem(firstDistrValue);
			}
		
	}

	/*
	 * (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#getTopComponent()
	 */
	@Override
	protected Component getTopComponent()
	{
		newDistrCB=new JComboBox();
		newDistrCB.setRenderer(new ComboRenderer());
		boolean isNullDistrInCB=false;
		// Every known short name becomes an item, and the flag records whether "UNASSIGNED" was
		// among them.
		Iterator<String> distI=DistributionManager.getInstance().getAllDistributionShortNames().iterator();
		while (distI.hasNext())
		{
			String nextDist=distI.next();
			newDistrCB.addItem(nextDist);
			if (nextDist.equals("UNASSIGNED"))
				isNullDistrInCB=true;
		}
		
		// Adds "UNASSIGNED" only when it is missing, so it appears exactly once.
		if (!isNullDistrInCB)
			newDistrCB.addItem("UNASSIGNED");
		
		JPanel mainPanel=new JPanel(new BorderLayout(5,5));
		JPanel newDistPanel=new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		newDistPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"New Distribution Selection"));
		newDistPanel.add(new JLabel("Select New Distribution:"));
		newDistPanel.add(newDistrCB);
		mainPanel.add(newDistPanel,BorderLayout.CENTER);
		return mainPanel;
	}
	
	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#performPreActions()
	 */
	@Override
	protected boolean performPreActions()
	{
		super.performPreActions();
		String currDist=(String)newDistrCB.getSelectedItem();
		// Reads the combo directly, so this does not depend on shouldPerformAction having run
		// first.
		Iterator<AbstractMultipleTask> taskI=taskList.iterator();
		
		while (taskI.hasNext())
		{
			// The cast holds because every task is built by createTaskForAbstractzVMObject.
			MultipleTaskGuestAssignBTS task=(MultipleTaskGuestAssignBTS) taskI.next();
			zVMuser tmpUser=(zVMuser)task.getTaskObject();
			task.setCheckValues(tmpUser.getDistributionShortName(),currDist);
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
		
		
		String currDist=(String)newDistrCB.getSelectedItem();
		// The manager returns the ID as a string; for example "12" becomes 12 and is stored, while
		// a null result or a value below zero aborts with the returned message.
		String distIDstr=DistributionManager.getInstance().getDistributionIDForShortName(currDist);
		Integer currDistID = WAVEconv.str2int(distIDstr);
		if (currDistID==null || currDistID<0)
			return "Error - Obtaining distribution ID for  "+currDist;
		
		changes.put("VM_User_Distribution_ID", currDistID);

		// The AGC entry is resolved only when the changed key affects AGC; otherwise currAGCentry
		// is not touched here and keeps whatever value it already held.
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
		
		// The Go button is disabled while requests are built and re-enabled before the workunit is
		// submitted.
		this.setProgressText("Creating BTS Workunit...");
		this.startProgressBarContinuousScrolling();
		this.getGoButton().setEnabled(false);

		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update Distribution to  z/VM Guests");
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
			// Every request carries the same changes map and AGC entry; only the system and guest
			// names differ between tasks.
			BTSQueueableRequestGuestUpdate updateReq= new BTSQueueableRequestGuestUpdate(tmpUser.getSystem().getName(), tmpUser.getName(), changes,currAGCentry,workunit); 
			workunit.addRequest(updateReq);
			
			tmpTask.setPropertyValue("Status", "Done - Request Added");
			tmpTask.setProgressValue(100);
		}
		
		this.setProgressText("Waiting for user input");
		this.stopProgressBarContinuousScrolling();
		this.getGoButton().setEnabled(true);

		// The loop may skip every task, so the workunit is submitted only when it holds at least
		// one request, and the submit result is then shown to the user.
		if (workunit.getAllRequests().size()>0)
		{
			UnifiedExternalReturnObject<VerificationResponse> subRet=WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit,null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}

		return;
	}


	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#createTaskForAbstractzVMObject(com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject)
	 */
	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj)
	{
		// Each guest gets a MultipleTaskGuestAssignBTS, the type that performPreActions casts to.
		return new MultipleTaskGuestAssignBTS("Assign Distribution", obj, this.getTableModel()); 
	}

	/* (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#getCenterComponentTitle()
	 */
	@Override
	protected String getCenterComponentTitle()
	{
		return "Assign the distribution to the following users";
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame#dispose()
	 */
	@Override
	public void dispose()
	{
		// Undoes the constructor's registration so objectChanged is no longer called for this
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
		// property changed; in both cases the system named in the change is looked up.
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
