/*
 * Builds a batch window that prepares selected z/VM users for use by the product and sends one
 * combined BTS workunit for them. The constructor subscribes the window to system change events
 * and dispose removes that subscription; objectChanged closes the window when the watched system
 * leaves the Active status. Before the run, performPreALLActions prompts for SSH credentials for
 * the Linux guests. shouldPerformAction and performPostALLActions then read the inherited
 * credentialsOk flag, so both depend on that prompt having run first. performPostALLActions turns
 * each task that is still selected and not skipped into one init request carrying those
 * credentials, and getTopComponent shows a warning above the table when any user has distribution
 * code 6.
 */
package com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestInitForWAVE;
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
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskInitForWAVE;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.Component;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This Frame allows to perform an Init (enable) action on several z/VM users
 */
@Copyright (value = "Licensed Materials - Property of Sample Works 5648-AE1 (c) Copyright Sample Works 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Works")
public class CMSMultipleTaskInitForWAVEFrame extends WAVEMultipleTaskFrame
{
	private static final long serialVersionUID = 1L;
	
	// Help text for the warning panel built in getTopComponent. The short product name is joined
	// in when the class loads, and the text tells the user about the "Modify Zipl and fstab"
	// checkbox and the backup file names.
	private static final String SLES10_SP2_WARNING_MSG = "<html>Some or all of the selected z/VM Users are running the SLES 10 operating system." +
																							"<br>SLES10 SP2 has a known bug which causes the devices in the zipl.conf and fstab configuration files" +
																							"<br>to contain the actual device ID, instead of the logical name of the device." +
																							"<br>" + GlobalProductName.productShortName + " will be unable to initialize these users, unless the \"Modify Zipl and fstab\" checkbox is selected." +
																							"<br>" +
																							"<br>" +
																							"If this checkbox is selected, and " + GlobalProductName.productShortName + " locates the device ID in the zipl.conf or fstab," +
																							"<br>" +
																							"it will be automatically changed and a zipl and mkinitrd commands will be issued." +
																							"<br>" +
																							"<br>" +
																							"The old fstab and zipl.conf files will be saved under the /etc directory with the names \"fstab.WAVE\"" +
																							"<br>" +
																							"and \"zipl.conf.WAVE\" in case an error occurs in the process." +
																							"</html>";

	
	/**
	 * @see WAVEMultipleTaskFrame#WAVEMultipleTaskFrame(ImageIcon, String, int, int, List, boolean, boolean)
	 */
	public CMSMultipleTaskInitForWAVEFrame(ImageIcon icon, String title, int width, int height, List<zVMuser> list)
	{
		super(icon, title, width, height, list, true, true);
		
		// This registration pairs with the unregister in dispose; without it, system status
		// changes would not reach objectChanged.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(AbstractZVMObject obj)
	{
		// Each selected user gets its own task bound to the shared table model, so its progress
		// and status appear as a row in this frame's table.
		return new MultipleTaskInitForWAVE("Init for "+GlobalProductName.productShortName+" use", obj, getTableModel());
	}

	@Override
	protected String getCenterComponentTitle()
	{
		return "Initialize the following z/VM users for " + GlobalProductName.productShortName + " use";
	}
	
	/**
	 * @see WAVEMultipleTaskFrame#performPreALLActions()
	 */
	@Override
	protected boolean performPreALLActions()
	{
		// One prompt covers the whole batch. The method returns the inherited credentialsOk flag
		// as it stands after the prompt, which hands the go or stop decision to the base frame.
		getSSHLoginCredentials("Linux Guests", true);
		return credentialsOk;
	}

	@Override
	protected String shouldPerformAction()
	{
		// Null means the action may go ahead, and that happens only when credentials were
		// obtained; otherwise the returned string is the reason.
		if(credentialsOk)
			return null;
		return "Linux Credentials missing...";
	}
	
	/**
	 * Checks to see if any of the selected users are running the SLES 10 distribution,
	 * and if so returns a warning panel about its known device naming bug.
	 * @see WAVEMultipleTaskFrame#getTopComponent()
	 */
	@Override
	protected Component getTopComponent()
	{
		boolean sles10Found = false;
		// Every selected object is cast to zVMuser, so the list must hold only users. The loop
		// does not stop at the first match.
		Iterator<Object> i = objectList.iterator();
		while(i.hasNext())
		{
			zVMuser tmpUser = (zVMuser)i.next();
			// 6 is the distribution code of SLES 10
			if(tmpUser.getDistribution() == 6)
			{
				sles10Found = true;
			}
		}
		// With at least one match the warning panel is returned. For example, with two selected
		// users of which one has code 6, the panel uses the plural wording because objectList
		// holds two entries. With no match, an empty JPanel fills the top slot instead.
		if(sles10Found)
		{
			//Create special warning panel
			WAVEActionWarningPanel panel = new WAVEActionWarningPanel()
			{
				private static final long serialVersionUID = 1L;

				@Override
				public String getBasicMessage()
				{
					if(objectList.size() > 1)
						return "Some or all of the selected z/VM Users are running SLES10";
					else
						return "The selected z/VM User runs SLES10";
				}
				
				@Override
				public String getHelpMessage()
				{
					return SLES10_SP2_WARNING_MSG;
				}
			};
			panel.addIgnoreButton("Ignore");
			return panel;
		}
		else
			return new JPanel();


	}
	
	@Override
	protected void performPostALLActions()
	{
		// Repeats the credential check, so nothing is built or submitted when credentials are
		// missing.
		if(shouldPerformAction() != null)
			return;
		
		int tasksToRunCount = getFinalNumberOfTasksToRun();
		if(tasksToRunCount == 0)
		{
			JOptionPane.showMessageDialog(null, "No BTS Requests generated for action.", "BTS Workunit not Submitted", JOptionPane.WARNING_MESSAGE);
			// When there is nothing to run, the BTS enqueues owned by the tasks are released here,
			// because no workunit will be submitted for them.
			releaseBtsEnqsOwnedByTasks();
		}
		else
		{
			// One workunit, under a fresh client ID from the connection manager, collects every
			// request so the batch is submitted in a single call.
			BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Init z/VM Guests for "+GlobalProductName.productShortName);

			//Create requests
			Iterator<AbstractMultipleTask> taskI = taskList.iterator();
			while(taskI.hasNext())
			{
				AbstractMultipleTask tmpTask = taskI.next();
				// A task gets no request if its unnamed property reads Boolean.FALSE or its status
				// begins with "Skipped". For example, three tasks where one reads FALSE and one is
				// skipped yield a workunit with one request.
				if(tmpTask.getPropertyValue("").equals(Boolean.FALSE))
				{
					continue;
				}
				else if (tmpTask.getStatusString().startsWith("Skipped")){
					continue;
				}
					
				zVMuser tmpUser = (zVMuser)tmpTask.getTaskObject();
				// Each request names the user's system and user name, and carries the inherited
				// login user, password, key string, key pass and delegation password.
				BTSQueueableRequestGuestInitForWAVE relReq = new BTSQueueableRequestGuestInitForWAVE(tmpUser.getSystem().getName(), tmpUser.getName(), loginUser, loginPass, loginKeyString, loginKeyPass, delegationPass, workunit);
				workunit.addRequest(relReq);

			}
			// The request count is checked again because the filter can drop every task even when
			// getFinalNumberOfTasksToRun was positive. The submit response is passed to the
			// application to show.
			if (workunit.getAllRequests().size() > 0)
			{
				//Send workunit to BTS for processing
				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}
			else
				JOptionPane.showMessageDialog(this, "No Request sent to BTS", "BTS Interaction", JOptionPane.WARNING_MESSAGE);
		}
	}
	

	@Override
	public void dispose()
	{
		// Unregisters before the base dispose, so the closed frame stops receiving the system
		// events it subscribed to in the constructor.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change)
	{

		// Reacts when no system is selected at all, or when the change is a status update of the
		// selected system. In the first case any system event leads to the lookup below.
		if((WAVEvariables.getInstance().getCurrSelectedSystem() == null) || (change.getObjectID().equals(WAVEvariables.getInstance().getCurrSelectedSystem().getName()) && change.isPropertyUpdated("VM_System_Status")))
		{
			// A system unknown to the manager is ignored. Any status other than "Active" informs
			// the user and then closes the frame.
			zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
			if(tmpSys == null)
				return;
			if(!tmpSys.getStatus().equals("Active"))
			{
				JOptionPane.showMessageDialog(getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.", "z/VM System status has changed.(" + this.getTitle() + ")", JOptionPane.INFORMATION_MESSAGE);
				dispose();
			}
		}
	}
}
