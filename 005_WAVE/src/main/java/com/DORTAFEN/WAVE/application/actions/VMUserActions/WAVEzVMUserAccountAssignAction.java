/*
 * Builds the menu action that assigns an account to one or more selected guests. The constructor
 * stores the selection and disables the action during a change freeze or when any guest lacks the
 * "Set Account" permission. doAction narrows the guests through getFilteredByIanList and passes
 * the rest, with an optional preset account name, to CMSMultipleTaskAccountAssignFrame.
 * runObjectStatusFilter later decides enablement from guest status alone.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskAccountAssignFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEzVMUserAccountAssignAction extends AbstractWAVEzVMUserAction 
{
	private static final long serialVersionUID = 1L;

	/**
	 * Preset account name passed to the assign frame; it stays null when the one-argument
	 * constructor is used, and the frame then receives null.
	 */
	String targetAccountName = null; 

	public WAVEzVMUserAccountAssignAction(List<zVMuser> objList) {
		super("Assign Account");
		this.putValue(SMALL_ICON,  WAVEImageManager.getInstance().getImageForName("account"));

		setObjectsForAction(objList);

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) 
		{
			this.setEnabled(false);
		}
		else
		{
			Iterator<zVMuser> userI = objList.iterator();

			// The loop ends at the first guest without "Set Account" permission, so one refused
			// guest among ten disables the action for the whole selection.
			while (userI.hasNext() && this.isEnabled()) 
			{
				zVMuser tmpUser = userI.next();

				if (!WAVEPermissionsManager.getInstance().isActionPermitted(tmpUser, "Set Account"))
				{
					this.setEnabled(false);

				}
			}
		}
	}

	public WAVEzVMUserAccountAssignAction(List<zVMuser> objList, String newAccountName) {
		this(objList);
		this.targetAccountName = newAccountName;
	}


	public void doAction() 
	{
		List<zVMuser> uList=new ArrayList<zVMuser>();
		Iterator<Object> objI = objects.iterator();
		while(objI.hasNext())
		{
			uList.add((zVMuser) objI.next());
		}
		// A null result ends the action with no message; an empty list means every guest was
		// filtered out, and the user is told so.
		List<zVMuser> filteredUserList=getFilteredByIanList(uList, getShortName());
		if(filteredUserList==null)
		{
			return;
		}
		if(filteredUserList.size()==0)
		{
			JOptionPane.showMessageDialog(null, "No Items are left for action.", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}


		CMSMultipleTaskAccountAssignFrame frame = null;

		// Catching Throwable turns any failure while building the frame, errors included, into the
		// warning dialog below.
		try
		{
			frame = new CMSMultipleTaskAccountAssignFrame(null, "Assign Account to z/VM Guests", 550, 350, filteredUserList, this.targetAccountName);
		}
		catch (Throwable e)
		{
			frame  = null;
		}	

		if (frame != null) 
		{
			frame.showFrame();
		} 
		else 
		{
			WAVEapplication.showMsgDialog("Error creating Assign Account panel", "Assign Account", JOptionPane.WARNING_MESSAGE);
		}
	}


	public String getShortName() {
		return "Set Account";
	}

	@Override
	public void runObjectStatusFilter() {
		// Starts disabled and turns on at the first guest that is unlocked, eligible and
		// accessible, so [locked, usable] ends enabled. This result replaces whatever state the
		// constructor set.
		this.setEnabled(false);	

		Iterator<Object> userI = objects.iterator();

		while (userI.hasNext()) {
			zVMuser tmpUser = (zVMuser) userI.next();
			if ((!tmpUser.isLocked()) && tmpUser.isEligable() && tmpUser.isAccessible()) {
				this.setEnabled(true);	
				break;
			}
		}

	}


	@Override
	public zVMUserActionId getActionId()
	{
		return zVMUserActionId.USER_ACCOUNTASSIGN_ACTION;
	}
}
