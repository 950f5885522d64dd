/*
 * Runs AGC on a list of z/VM guests from one multiple-task frame, with a checkbox that decides
 * whether first-discovery metadata associations are included. The checkbox is disabled before the
 * tasks run. Afterwards it is re-enabled, and one BTS workunit is built and submitted holding an
 * AGC request for each guest that was neither deselected nor skipped. The frame listens for system
 * changes from its creation until dispose, and closes itself when the changed system's status is
 * no longer Active.
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestAGCRun;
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
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskAGCRunUser;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * A Multiple frame to run AGC on multiple z/VM Guests.
 * 
 */
@Copyright("Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ExampleCo.")
public class CMSMultipleTaskAGCRunFrame extends WAVEMultipleTaskFrame
{

	private static final long	serialVersionUID	= 1L;
	/**
	 * Assigned only in getBottomComponent, which the pre and post callbacks depend on having run.
	 */
	private JCheckBox includeFirstDiscoveryElementsCB;

	private boolean wasActionPerformed = true;

	public CMSMultipleTaskAGCRunFrame(ImageIcon icon, String title, int width, int height, List<zVMuser> taskList)
	{
		super(icon, title, width, height, taskList, true, true);
		// We need to unregister the frame in the end.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject taskObject)
	{
		// Each guest becomes one task row labelled Run AGC for Guest, sharing the frame's table
		// model.
		return new MultipleTaskAGCRunUser("Run AGC for Guest", taskObject, getTableModel());
	}

	@Override
	protected String getCenterComponentTitle()
	{
		return "Run AGC for the following z/VM Guests";
	}

	@Override
	protected Component getBottomComponent()
	{
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(new TitledBorder("With the following Options:"));

		includeFirstDiscoveryElementsCB = new JCheckBox("Include First Discovery Metadata Associations", true);
		panel.add(includeFirstDiscoveryElementsCB, BorderLayout.CENTER);

		return panel;
	}

	@Override
	protected boolean performPreActions()
	{
		super.performPreActions();

		return true;
	}

	/**
	 * Disables the options checkbox so it cannot be changed while the tasks
	 * run.
	 */
	@Override
	protected boolean performPreALLActions()
	{

		Runnable runnable = new Runnable()
		{
			public void run()
			{
				// The checkbox is changed through invokeNowOrLater so that the update happens on
				// the Swing event thread.
				includeFirstDiscoveryElementsCB.setEnabled(false);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);

		return super.performPreALLActions();
	}

	@Override
	protected void performPostALLActions()
	{
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				includeFirstDiscoveryElementsCB.setEnabled(true);
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
		super.performPostALLActions();
		if (!wasActionPerformed)
			return;
		// With zero tasks to run, the method ends here with a warning, before any workunit is
		// created or submitted.
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		if (tasksToRunCount == 0)
		{
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		// The option is sent as the string True or False rather than as a boolean; an unchecked
		// box sends False.
		String shouldIncludeFirstDiscovery = "True";
		if(!includeFirstDiscoveryElementsCB.isSelected())
			shouldIncludeFirstDiscovery = "False";


		// A single workunit collects the requests for every remaining guest, so they reach BTS in
		// one submission.
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Run AGC for z/VM Guests");

		Iterator<AbstractMultipleTask> taskI = taskList.iterator();
		while (taskI.hasNext())
		{
			AbstractMultipleTask tmpTask = taskI.next();
			// Guests whose task value is FALSE, or whose status starts with Skipped, get no
			// request.
			if (tmpTask.getPropertyValue("").equals(Boolean.FALSE) || tmpTask.getStatusString().startsWith("Skipped"))
				continue;

			zVMuser tmpUser = (zVMuser) tmpTask.getTaskObject();
			
			BTSQueueableRequestGuestAGCRun runReq = new BTSQueueableRequestGuestAGCRun(tmpUser.getSystem().getName(), tmpUser.getName(), shouldIncludeFirstDiscovery, workunit);
			workunit.addRequest(runReq);
		}

		// The workunit can still be empty if every task was deselected or skipped, so a second
		// warning covers that case.
		if (workunit.getAllRequests().size() > 0)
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
	protected String shouldPerformAction()
	{
		String reason = super.shouldPerformAction();
		
		return reason;
	}

	@Override
	public void dispose()
	{
		// Undoes the constructor's registration before the frame is torn down.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change)
	{
		// Reacts when no system is currently selected, or when the change names the selected
		// system and updates its VM_System_Status property; the system is then looked up by the
		// change's ID. Example: if the selected system goes from Active to any other status, a
		// notice is shown and the frame closes, while an ID that finds no system returns quietly.
		if (WAVEvariables.getInstance().getCurrSelectedSystem() == null || (change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) && change.isPropertyUpdated("VM_System_Status")))
		{
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());

			if (tmpSys == null)
				return;

			if (!tmpSys.getStatus().equals("Active"))
			{
				JOptionPane.showMessageDialog(getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.", "z/VM System status has changed.(" + getTitle() + ")", JOptionPane.INFORMATION_MESSAGE);
				dispose();
			}
		}

	}

}
