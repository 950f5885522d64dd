/*
 * Defines the action that locks a selection of users. The constructor stores the selection and
 * leaves the action disabled while the change freeze is on. runObjectStatusFilter turns the action
 * on when at least one selected user is unlocked and eligible. doAction copies the selection into
 * a typed list and filters it through getFilteredByIanList under the "Lock/Unlock" short name. It
 * then opens LockMultipleTaskFrame on the users that remain, and getActionId ties the class to
 * USER_LOCK_ACTION.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.zVMabstractMultipleTask.LockMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

@SuppressWarnings("serial")
public class WAVEzVMUserLockAction extends AbstractWAVEzVMUserAction
{
	private static final long serialVersionUID = 1L;

	public WAVEzVMUserLockAction(List<zVMuser> objList)
	{
		super("Lock z/VM User");
		putValue(SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("Images/DASD_unlock_volume_action_icon.png")));
		setObjectsForAction(objList);
		
		// The freeze check runs after setObjectsForAction, so the selection is stored even when
		// the action starts disabled.
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
		{
			this.setEnabled(false);
		}	
	}
	//************************************************************************************************

	@Override
	public void doAction()
    {
		
		List<zVMuser> userList = new ArrayList<zVMuser>();
		Iterator<Object> objI = objects.iterator();
		while (objI.hasNext())
		{
			// Every element of objects must be a zVMuser, or this cast throws ClassCastException
			// before any dialog appears.
			userList.add((zVMuser)objI.next());
		}
		
		final List<zVMuser> filteredUserList = getFilteredByIanList(userList, getShortName());
		
		// A null result ends the action with no message, while an empty list shows the user that
		// nothing is left to lock.
		if (filteredUserList == null)
		{		
			return;
		}
		
		if (filteredUserList.size() == 0)
		{
			JOptionPane.showMessageDialog(null, "No Items are left for action.", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		LockMultipleTaskFrame frame;
		
        try
		{
        	frame = new LockMultipleTaskFrame(null, "Lock z/VM Users",  580, 370, filteredUserList);
		}
        catch(Throwable t)
        {
        	frame = null;
        }
        
        if(frame != null)
        {
        	frame.showFrame();
        }
	    else
	    {
		  WAVEapplication.showMsgDialog("Error creating Lock panel",  "Connect", JOptionPane.WARNING_MESSAGE);
	    }
    }

	//************************************************************************************************
	
	@Override
	public String getShortName() 
	{
		 return "Lock/Unlock";
	}

	
	//*****************************************************************************
	@Override
	public void runObjectStatusFilter() 
	{
		// The action is disabled first and then enabled by the first unlocked, eligible user. With
		// users [locked, unlocked and eligible, any], the loop stops at the second user, and the
		// third is never checked.
		setEnabled(false);
		
		Iterator<Object> userI = objects.iterator();
		
		while(userI.hasNext())
		{
			zVMuser tmpUser = (zVMuser)userI.next();
			
			if (tmpUser.isLocked() == false && tmpUser.isEligable())
			{
				this.setEnabled(true);
				break;
			}	
		}
	}

	@Override
	public zVMUserActionId getActionId() 
	{
		return zVMUserActionId.USER_LOCK_ACTION;
	}
}
