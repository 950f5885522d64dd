/*
 * Asks the user to confirm, then sends one request to dissociate a z/VM system from a device pool,
 * both given at construction. On Yes it builds a BTSWorkunit with a new client ID and adds a
 * BTSQueueableRequestDevicePoolDisassocSystem carrying the pool's ID and the system's name. It
 * submits the workunit through WAVEBTSConnectionManager and shows the response. The action has no
 * icon and returns a null short name.
 */
package com.DORTAFEN.WAVE.application.actions.DevicePoolActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDevicePoolDisassocSystem;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class DevicePoolDisassocSystemAction extends AbstractDevicePoolAction {

	private static final long serialVersionUID = 1L;
	/**
	 * Pool and system are kept in fields rather than passed to setObjectsForAction, so this
	 * constructor leaves the inherited objects list as it was.
	 */
	DevicePool currDevPool;
	zVMsystem currSystem;
	public DevicePoolDisassocSystemAction(DevicePool devPool, zVMsystem sys) {
		super("Disassociate z/VM System");
		currDevPool = devPool;
		currSystem = sys;
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			this.setEnabled(false);
		}
	}
	
	@Override
	public void runObjectStatusFilter() { }

	@Override
	public void doAction() {
		int res = JOptionPane.showConfirmDialog(null, "Are you sure you wish to dissociate the Device Pool "+currDevPool.getName() +" with the z/VM System "+currSystem.getName()+"?", 
				"Dissociate Device Pool Confirmation", JOptionPane.YES_NO_OPTION);
		// No, or closing the dialog, sends nothing and shows nothing.
		if(res == JOptionPane.YES_OPTION){
			BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Dissociate z/VM System from Device Pool");
			// The pool is identified by its ID and the system by its name; the workunit
			// description is a fixed string.
			BTSQueueableRequestDevicePoolDisassocSystem removeReq = new BTSQueueableRequestDevicePoolDisassocSystem(currDevPool.getID(), currSystem.getName(), workunit);
			workunit.addRequest(removeReq);
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}

	/**
	 * With null, getActionIndex matches no entry and returns -1, and initPermissions passes null
	 * as the action name to isActionPermitted.
	 */
	@Override
	public String getShortName() {
		return null;
	}

}
