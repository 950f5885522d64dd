package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.zVMUserActionInterface;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.managers.WAVEUserPermissionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Ltd. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.")
public abstract class AbstractWAVEzVMUserAction extends AbstractWAVEAction implements zVMUserActionInterface
{
	private static final long	serialVersionUID	= 1L;
	
	public AbstractWAVEzVMUserAction(String name)
	{
		super(name);
	}
	
	public AbstractWAVEzVMUserAction(String name, Icon icon)
	{
		super(name, icon, false);
	}
	
	public AbstractWAVEzVMUserAction(String name, Icon icon, zVMuser user)
	{
		super(name, icon, false);
		objects.add(user);
	}
	
	@Override
	public boolean initPermissions()
	{
		// -3 means getShortName is null; such actions are enabled without any per-object check.
		if (getActionIndex() == -3)
		{
			setEnabled(true);
			return true;
		}
		// this covers when an action is specific to zVMusers.
		// if you have an action that will execute against any type of zVMOBject
		// this will need to change.
		Iterator<Object> objI = objects.iterator();
		while (objI.hasNext())
		{
			// Every selected object must be a zVMuser. The first refusal disables the action and
			// returns false; an empty selection enables it.
			zVMuser tmpObj = (zVMuser) objI.next();
			if (!WAVEPermissionsManager.getInstance().isActionPermitted(tmpObj, getShortName()))
			{
				setEnabled(false);
				return false;
			}
		}
		setEnabled(true);
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction#runObjectStatusFilter()
	 */
	@Override
	public void runObjectStatusFilter()
	{
		// user actions do no status filtering by default
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction#getActionIndex()
	 */
	@Override
	public int getActionIndex()
	{
		String actionNameForPermission = getShortName();
		// -3 marks an action with no permission name, kept apart from -1, which means the name is
		// missing from the project permission entries.
		if (actionNameForPermission == null) return -3;
		
		// Project entries, not the system ones; the result is the name's position, e.g. 2 when it
		// is the third entry.
		String[] permArray = WAVEUserPermissionManager.getInstance().getProjectPermissionEntries();
		for (int i = 0; i < permArray.length; i++)
		{
			String permissionEntry = permArray[i];
			if (permissionEntry.equals(actionNameForPermission)) { return i; }
		}
		return -1;
	}
	
	/**
	 * given a list of users and an action that is being performed against them, prompt the user if any have IAN and if so what to do.
	 * return the list that is allowed to continue with the action.
	 * 
	 * @param suggestedVolList
	 * @param actionName
	 * @return the users allowed to continue, or null if there are none
	 */
	protected List<zVMuser> getFilteredByIanList(List<zVMuser> suggestedVolList, String actionName)
	{
		// make a new list for them
		ArrayList<WAVEIANInterface> ianItems = new ArrayList<WAVEIANInterface>();
		
		// make a new list for the ones that are allowed
		ArrayList<zVMuser> userList = new ArrayList<zVMuser>();
		
		// for each one we are given
		for (zVMuser vol : suggestedVolList)
		{
			// if it has IAN
			if (vol.hasIAN())
			{
				// add it to the flagged items
				ianItems.add(vol);

			}
			else
			// otherwise, throw it in the response list
			{
				userList.add(vol);
			}
		}
		
		// if we have IAN we need to tell the user
		if (ianItems.size() > 0)
		{
			IanMultipleFrame frm = new IanMultipleFrame(ianItems, actionName, WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
			frm.setVisible(true);
			frm.setModal(true);
			
			// if they did not continue, only the users without IAN are returned
			if (!frm.shouldRunAction) 
			{
				// Null, not an empty list, when the user declined and every user had IAN.
				if (userList.size() == 0)
				{
					return null;
				}
				else
				{
					return userList;
				}
			}
			
			// get the items from the pane
			for (WAVEIANInterface item : frm.getInterfaces())
			{
				// Returned users are appended after those without IAN; each must be a zVMuser.
				userList.add((zVMuser)item);
			}
		}
		
		// this is a merge of both lists
		return userList;
	}
	


    /* (non-Javadoc)
     * @see com.DORTAFEN.WAVE.Interface.zVMUserActionInterface#isActionSupported()
     */
    @Override
    public boolean isActionSupported()
    {
        // Only the first selected user decides whether the action is supported.
        return this.isActionSupported((zVMuser)objects.get(0));
    }
}
