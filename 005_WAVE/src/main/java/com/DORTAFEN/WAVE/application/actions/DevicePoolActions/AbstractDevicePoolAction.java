/*
 * Base for the device-pool actions. initPermissions sets the enabled state from the current WAVE
 * user's rights over the pools in the inherited objects list. getActionIndex maps the action's
 * short name to its position among the device-pool permission entries. Subclasses supply doAction,
 * runObjectStatusFilter and getShortName, and that short name is the key for both the permission
 * check and the index lookup.
 */
package com.DORTAFEN.WAVE.application.actions.DevicePoolActions;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.actions.AbstractBTSDrivenAction;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.managers.WAVEUserPermissionManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Iterator;

import javax.swing.Icon;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public abstract class AbstractDevicePoolAction extends AbstractBTSDrivenAction {

	private static final long serialVersionUID = 1L;
	
	public AbstractDevicePoolAction(String name) {
		super(name);
	}

	public AbstractDevicePoolAction(String name, Icon icon) {
		super(name, icon);
	}

	@Override
	public boolean initPermissions() {
		// The action is enabled as soon as one pool passes and disabled if none does, including
		// when objects is empty. Every path returns true, so the outcome is read from the enabled
		// state.
		Iterator<Object> objI = objects.iterator();
		while(objI.hasNext()){
			// Each entry is cast to AbstractZVMObject and then to DevicePool, so any other type in
			// objects throws ClassCastException.
			AbstractZVMObject tmpObj = (AbstractZVMObject) objI.next();
			DevicePool tDevPool = (DevicePool)(Object)tmpObj;
			// A pool with no associated systems is only available to administrators
			if(tDevPool.getAssociatedSystemList().size() == 0){
				// An administrator or site-level admin enables the action and anyone else disables
				// it. Either way the method returns at the first pool with no systems, so later
				// pools in objects are not checked.
				if(WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator() || WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()){
					this.setEnabled(true);
					return true;
				}
				this.setEnabled(false);
				return true;
			}
			
			// For a pool with systems, isActionPermitted is asked once per system name with this
			// action's short name; one permitted system is enough.
			Iterator<zVMsystem> sysLstIt = tDevPool.getAssociatedSystemList().iterator();
			while(sysLstIt.hasNext()){
				zVMsystem sys = sysLstIt.next();
				if(WAVEPermissionsManager.getInstance().isActionPermitted(tDevPool, sys.getName(), this.getShortName())){
					this.setEnabled(true);
					return true;
				}
			}
		}
		this.setEnabled(false);
		return true;
	}

	@Override
	public abstract void runObjectStatusFilter();

	@Override
	public int getActionIndex() {
		// Linear search on equals. For example, with entries [Display Details, Read IAN], "Read
		// IAN" gives 1. A name that matches nothing, including a null short name, gives -1.
		String[] permArray = WAVEUserPermissionManager.getInstance().getDevicePoolPermissionEntries();
		for(int i=0;i<permArray.length;i++){
			String permissionEntry = permArray[i];
			if(permissionEntry.equals(this.getShortName()))
				return i;
		}
		return -1;
	}


}
