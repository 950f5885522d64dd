/*
 * Base for actions on z/VM systems. Enables the action only when the permissions manager allows
 * its short name on every selected object, and finds that name's position in the system permission
 * entries.
 */
package com.DORTAFEN.WAVE.application.actions.VMHardwareActions;

import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.managers.WAVEUserPermissionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Iterator;

import javax.swing.Icon;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Ltd. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.")
public abstract class AbstractSystemAction extends AbstractWAVEAction
{
	private static final long	serialVersionUID	= 1L;
	
	public AbstractSystemAction(String name)
	{
		super(name);
	}
	
	public AbstractSystemAction(String name, Icon icon)
	{
		super(name, icon, true);
	}
	
	public AbstractSystemAction(String name, Icon icon, zVMsystem sys)
	{
		super(name, icon, true);
		// The given system becomes the selected object that initPermissions checks.
		objects.add(sys);
	}
	
	@Override
	public boolean initPermissions()
	{
		// disable the action if any of the selected objects does not permit it
		Iterator<Object> objI = objects.iterator();
		while (objI.hasNext())
		{
			// Every selected object must be an AbstractZVMObject, or the cast throws.
			AbstractZVMObject tmpObj = ((AbstractZVMObject) objI.next());
			if (!WAVEPermissionsManager.getInstance().isActionPermitted(tmpObj, getShortName()))
			{
				// The first denied object disables the action and stops the loop; true is returned
				// either way.
				setEnabled(false);
				return true;
			}
		}
		// Also reached with no selected objects, so an empty selection is enabled.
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
		// system actions do no status filtering
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.DORTAFEN.WAVE.application.actions.AbstractWAVEAction#getActionIndex()
	 */
	@Override
	public int getActionIndex()
	{
		String[] permArray = WAVEUserPermissionManager.getInstance().getSystemPermissionEntries();
		for (int i = 0; i < permArray.length; i++)
		{
			String permissionEntry = permArray[i];
			// Returns the first match, e.g. entries {"Create","Delete"} with short name "Delete"
			// give 1; a null name matches nothing, giving -1.
			if (permissionEntry.equals(getShortName())) { return i; }
		}
		return -1;
	}
	
}
