/*
 * Opens the update frame for one device pool. The constructor stores the pool as the action's only
 * object and disables the action under a freeze. doAction reads the pool back from objects and
 * applies the same IAN check as the remove action. It then hands the frame the per-pool lock name
 * that DevicePoolRemoveAction also takes, so an update and a removal of one pool compete for the
 * same lock.
 */
package com.DORTAFEN.WAVE.application.actions.DevicePoolActions;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.DevicePools.WAVEDevicePoolUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;

import javax.swing.Action;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.") 

public class DevicePoolUpdateAction extends AbstractDevicePoolAction {

	private static final long serialVersionUID = 1L;
	
	public DevicePoolUpdateAction(DevicePool devPool) {
		super("Update Details",WAVEImageManager.getInstance().getImageForName("DevicePool_update_action_icon"));
		ArrayList<DevicePool> objList=new ArrayList<DevicePool>();
		objList.add(devPool);
		setObjectsForAction(objList);
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			setEnabled(false);
		}
		
	}

	@Override
	public void runObjectStatusFilter() {
		// No status-based enabling happens here; only the freeze check in the constructor changes
		// the enabled state.
		return;
	}

	@Override
	public void doAction() {
		// Index 0 is the single pool placed in the list by the constructor.
		DevicePool currDevPool=(DevicePool)objects.get(0);
		if (currDevPool.hasIAN()) {
			ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
			lst.add(currDevPool);
			IanMultipleFrame frm = new IanMultipleFrame(lst,
					(String) this.getValue(Action.SHORT_DESCRIPTION),
					12);
			frm.setVisible(true);
			frm.setModal(true);
			if (!frm.shouldRunAction)
				return;
		}
		try {
			String ENQName = "DEVICE_POOL_UPDATE_ENQ_"+currDevPool.getID();
			WAVEDevicePoolUpdateFrame frame = new  WAVEDevicePoolUpdateFrame(currDevPool, 
																			1);
			// The action takes no lock itself; it passes the name to the frame, unlike the remove
			// action, which calls ENQ directly.
			frame.addGlobalENQName(ENQName);
			frame.setVisible(true);
		} catch (Throwable e) {
			WAVEapplication.showMsgDialog("Error creating update device pool panel","Update device pool",
				2);
		}
	}
	
	public String getShortName(){
		return "Update Details";
	}

	
	

}
