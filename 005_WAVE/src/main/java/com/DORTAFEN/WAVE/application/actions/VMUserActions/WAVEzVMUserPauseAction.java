/*
 * Defines the action that pauses selected users through CMSMultipleTaskPauseUserFrame. Its small
 * icon is a reduced copy of the "Status_suspend" image. The constructor stores the selection and
 * starts disabled under the change freeze. runObjectStatusFilter enables the action for unlocked,
 * eligible users whose status string is active, starting up or shutting down. doAction filters the
 * selection with the short name "Pause" through getFilteredByIanList and then opens the pause
 * frame. getActionId returns USER_PAUSE_ACTION.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskPauseUserFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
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
public class WAVEzVMUserPauseAction extends AbstractWAVEzVMUserAction
{
	private static final long serialVersionUID = 1L;

	public WAVEzVMUserPauseAction(List<zVMuser> objList)
	{
		super("Pause");
		// The suspend image is shrunk with WAVEImageManager.getSmallImage and then wrapped in a
		// new ImageIcon for the small icon slot.
		putValue(SMALL_ICON, new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("Status_suspend").getImage())));
		setObjectsForAction(objList);
		
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
		{
			this.setEnabled(false);
		}
	}
	//************************************************************************************************
	
 
	
	@Override
	public void doAction()
	{		
		
		List<zVMuser> uList = new ArrayList<zVMuser>();
		Iterator<Object> objI = objects.iterator();
		while (objI.hasNext())
		{
			// The cast requires every element of objects to be a zVMuser; any other type throws
			// ClassCastException.
			uList.add((zVMuser)objI.next());
		}
		
		final List<zVMuser> filteredUserList = getFilteredByIanList(uList, getShortName());
		
		// A null result from the filter returns quietly, while an empty result shows an
		// informational dialog.
		if (filteredUserList == null)
		{		
			return;
		}
		
		if (filteredUserList.size() == 0)
		{
			JOptionPane.showMessageDialog(null, "No Items are left for action.", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		
		CMSMultipleTaskPauseUserFrame frame;
		
        try
		{
        	frame = new CMSMultipleTaskPauseUserFrame(null, "Pause z/VM Users",   550, 350, filteredUserList);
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
		  WAVEapplication.showMsgDialog("Error creating Pause panel",  "Delete", JOptionPane.WARNING_MESSAGE);
	    }
	}

	//************************************************************************************************
	
	@Override
	public String getShortName() 
	{
		return "Pause";
	}
	
	//*****************************************************************************
	@Override
	public void runObjectStatusFilter() 
	{
		setEnabled(false);
		
		Iterator<Object> userI = objects.iterator();
		
		while(userI.hasNext())
		{
			zVMuser tmpUser = (zVMuser)userI.next();
			
			// isActive returns a string that must match one of three exact values, and it must not
			// be null because equals is called on it. A user whose status is "Active", who is
			// unlocked and eligible, enables the action; a status outside those three values never
			// does.
			if ((tmpUser.isActive().equals("Active") || tmpUser.isActive().equals("Starting Up") || tmpUser.isActive().equals("Shutting Down")) && tmpUser.isLocked() == false && tmpUser.isEligable())
			{
				setEnabled(true);
				break;
			}	
		}
	}
	
	//************************************************************************************************
	
	@Override
	public zVMUserActionId getActionId() 
	{
		return zVMUserActionId.USER_PAUSE_ACTION;
	}
}
