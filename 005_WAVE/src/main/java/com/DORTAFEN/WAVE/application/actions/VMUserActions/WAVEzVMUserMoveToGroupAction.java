/*
 * Defines the action that moves selected users into a site-defined group through
 * CMSMultipleTaskAssignGroupFrame. The constructor labels the action with ASSIGN_GROUP_NAME, takes
 * its icon from WAVEImageManager, stores the selection and starts disabled under the change
 * freeze. runObjectStatusFilter enables the action for users that are unlocked, eligible and
 * accessible. doAction filters the selection with the short name "Transfer to SDG" before it opens
 * the group frame. getActionId returns USER_MOVETOGROUP_ACTION.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskAssignGroupFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

@SuppressWarnings("serial")
public class WAVEzVMUserMoveToGroupAction extends AbstractWAVEzVMUserAction
{
	private static final long serialVersionUID = -4379820776180466724L;
	
	/**
	 * This string is only the action label; the filter in doAction receives the separate value
	 * from getShortName.
	 */
	private static final String ASSIGN_GROUP_NAME = "Assign Site Defined Group";
	
	//****************************************************************************8

	public WAVEzVMUserMoveToGroupAction(final List<zVMuser> objList)
	{
		super(ASSIGN_GROUP_NAME, WAVEImageManager.getInstance().getImageForName("MoveToGroupAction"));
		setObjectsForAction(objList);
		
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
		{
			setEnabled(false);
		}
	}


	//************************************************************************************************************

	@Override
	public void doAction()
	{		
		final List<zVMuser> uList = new ArrayList<zVMuser>();
		final Iterator<Object> objI = objects.iterator();
		while (objI.hasNext())
		{
			// objects must hold only zVMuser instances, or this cast throws ClassCastException.
			uList.add((zVMuser)objI.next());
		}
		
		final List<zVMuser> filteredUserList = getFilteredByIanList(uList, getShortName());
		
		// A null filter result ends the action silently; an empty one shows the "No Items are
		// left" dialog.
		if (filteredUserList == null)
		{		
			return;
		}
		
		if (filteredUserList.size() == 0)
		{
			JOptionPane.showMessageDialog(null, "No Items are left for action.", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		CMSMultipleTaskAssignGroupFrame frame;
		
        try
		{
        	frame = new CMSMultipleTaskAssignGroupFrame(null, "Move Users to Group", 550, 350, filteredUserList);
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
		  WAVEapplication.showMsgDialog("Error creating Assign Project panel",  "Assign Project", JOptionPane.WARNING_MESSAGE);
	    }
	}
	
	//************************************************************************************************************
	
	@Override
	public String getShortName()
	{
		return "Transfer to SDG";
	}

	
	//*****************************************************************************
	@Override
	public void runObjectStatusFilter() 
	{
		setEnabled(false);
		
		final Iterator<Object> userI = objects.iterator();
		
		while(userI.hasNext())
		{
			final zVMuser tmpUser = (zVMuser)userI.next();
			
			// This test is stricter than the lock test because it also needs isAccessible. For
			// example, an unlocked, eligible user that is not accessible leaves the action
			// disabled unless a later user passes all three checks.
			if (tmpUser.isLocked() == false &&  tmpUser.isEligable() && tmpUser.isAccessible())
			{
				setEnabled(true);
				break;
			}	
		}
	}

	
	//***************************************************************************************
	
	@Override
	public zVMUserActionId getActionId() 
	{
		return zVMUserActionId.USER_MOVETOGROUP_ACTION;
	}
}
