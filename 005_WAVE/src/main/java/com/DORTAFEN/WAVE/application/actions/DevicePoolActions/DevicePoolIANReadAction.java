/*
 * Opens IANReadFrame for the pool given at construction, tagged with
 * WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL. The action starts disabled during a freeze
 * or when the pool has no IAN.
 */
package com.DORTAFEN.WAVE.application.actions.DevicePoolActions;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANReadFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class DevicePoolIANReadAction extends AbstractDevicePoolAction {

	private static final long serialVersionUID = 1L;
	DevicePool currDevPool;
	public DevicePoolIANReadAction(DevicePool devPool) {
		super("Read IAN", WAVEImageManager.getInstance().getImageForName("Ian_view_icon"));
		currDevPool = devPool;
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			this.setEnabled(false);
		}
		// Both checks can only disable and neither re-enables, so either condition alone leaves
		// the action off.
		if(currDevPool.hasIAN() == false){
			this.setEnabled(false);
		}
	}

	@Override
	public void runObjectStatusFilter() {}

	@Override
	public void doAction() {
		// A new frame is opened on every run.
		IANReadFrame frame = new IANReadFrame(currDevPool, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
		frame.setVisible(true);
	}

	@Override
	public String getShortName() {
		return "Read IAN";
	}

}
