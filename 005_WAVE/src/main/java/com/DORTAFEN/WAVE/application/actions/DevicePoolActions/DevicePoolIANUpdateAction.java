/*
 * Opens IANUpdateFrame for the pool given at construction, with the flag true. Of the checks the
 * other IAN actions make, only the freeze check applies here.
 */
package com.DORTAFEN.WAVE.application.actions.DevicePoolActions;

import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANUpdateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class DevicePoolIANUpdateAction extends AbstractDevicePoolAction {

	private static final long serialVersionUID = 1L;
	DevicePool currDevPool;
	public DevicePoolIANUpdateAction(DevicePool devPool) {
		super("Update IAN", WAVEImageManager.getInstance().getImageForName("Ian_update_icon"));
		currDevPool = devPool;
		// There is no hasIAN check, unlike the read and remove actions, so the action stays
		// available for a pool that has no IAN.
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			this.setEnabled(false);
		}
	}

	@Override
	public void runObjectStatusFilter() { }

	@Override
	public void doAction() {
		IANUpdateFrame frame = new IANUpdateFrame(currDevPool, true);
		frame.setVisible(true);
	}
	
	
	/**
	 * initPermissions and getActionIndex use this string as the key into the permission entries.
	 */
	@Override
	public String getShortName() {
		return "Update IAN";
	}

}
