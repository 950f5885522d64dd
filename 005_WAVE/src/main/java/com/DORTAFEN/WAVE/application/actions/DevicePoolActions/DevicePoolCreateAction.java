/*
 * Opens WAVEDevicePoolUpdateFrame with the argument 2 and no pool. The action starts disabled when
 * ChangeDescriptorManager reports a freeze.
 */
package com.DORTAFEN.WAVE.application.actions.DevicePoolActions;

import com.DORTAFEN.WAVE.application.frames.DevicePools.WAVEDevicePoolUpdateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class DevicePoolCreateAction extends AbstractDevicePoolAction {

	private static final long serialVersionUID = 1L;

	public DevicePoolCreateAction() {
		super("Create New Device Pool", WAVEImageManager.getInstance().getImageForName("DevicePool_update_action_icon"));
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			this.setEnabled(false);
		}
	}

	@Override
	public void runObjectStatusFilter() { }

	@Override
	public void doAction() {
		// The display action passes a pool and 0; this one passes only 2.
		WAVEDevicePoolUpdateFrame frame = new WAVEDevicePoolUpdateFrame(2);
		frame.setVisible(true);
	}
	
	/**
	 * initPermissions and getActionIndex both use this string, so it must equal a device-pool
	 * permission entry for the index to be non-negative.
	 */
	@Override
	public String getShortName() {
		return "Create Device Pool";
	}

}
