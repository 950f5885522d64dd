/*
 * Defines the action that recycles selected users through CMSMultipleTaskRecycleFrame. The
 * constructor stores the selection and starts disabled under the change freeze.
 * runObjectStatusFilter enables the action only for unlocked, eligible users whose status is
 * exactly "Active". doAction filters the selection with the short name "Recycle" and builds and
 * shows the frame in one guarded block. getActionId returns USER_RECYCLE_ACTION.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskRecycleFrame;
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
public class WAVEzVMUserRecycleAction  extends AbstractWAVEzVMUserAction
{
	private static final long serialVersionUID = 1L;

	public WAVEzVMUserRecycleAction(List<zVMuser> objList)
	{
		super("Recycle");
		// The icon is loaded through this class's class loader from the Images folder on the
		// classpath.
		putValue(SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("Images/recycle_CLC_icon.png")));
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
			// Each element of objects is cast to zVMuser; a foreign type throws
			// ClassCastException.
			uList.add((zVMuser)objI.next());
		}
		
		final List<zVMuser> filteredUserList = getFilteredByIanList(uList, getShortName());
		
		// A null list means the filter ended the action, so doAction returns without a dialog.
		if (filteredUserList == null)
		{
			return;
		}
		
		if (filteredUserList.size() == 0)
		{
			JOptionPane.showMessageDialog(null, "No Items Left for action.", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		// Both construction and showFrame run inside this try, so a failure in either is caught,
		// and the throwable is passed to printThrowableMessage rather than dropped.
		try
		{
			CMSMultipleTaskRecycleFrame frame = new CMSMultipleTaskRecycleFrame(null, "Recycle z/VM Users",  600, 350, filteredUserList); 
			frame.showFrame();
		}
		catch (Throwable t)
		{
			WAVEapplication.getInstance().printThrowableMessage("Error creating Recycle panel",  "Recycle", t);
		}
	}

	//************************************************************************************************

	@Override
	public String getShortName()
	{		
		return "Recycle";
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
			
			// Only the exact status "Active" counts, so a user who is starting up or shutting down
			// enables the pause action but not this one.
			if (tmpUser.isActive().equals("Active") && tmpUser.isLocked() == false && tmpUser.isEligable())
			{
				this.setEnabled(true);
				break;
			}	
		}
	}

	//***************************************************************************************
	
	@Override
	public zVMUserActionId getActionId() 
	{
		return zVMUserActionId.USER_RECYCLE_ACTION;
	}

}
