/*
 * Opens IanDeleteFrame for the pool given at construction, with the flag true. The action starts
 * disabled during a freeze, when the pool has no IAN, or when the pool reports isLocked.
 */
package com.DORTAFEN.WAVE.application.actions.DevicePoolActions;

import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanDeleteFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class DevicePoolIANRemoveAction extends AbstractDevicePoolAction {

	private static final long serialVersionUID = 1L;
	DevicePool currDevPool;
	public DevicePoolIANRemoveAction(DevicePool devPool) {
		super("Remove IAN", WAVEImageManager.getInstance().getImageForName("Ian_delete_icon"));
		currDevPool = devPool;
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			this.setEnabled(false);
		}
		// Unlike the read and update actions, a locked pool also blocks removal; either condition
		// alone disables the action.
		if(currDevPool.hasIAN() == false || currDevPool.isLocked()){
			this.setEnabled(false);
		}
	}

	@Override
	public void runObjectStatusFilter() {}

	@Override
	public void doAction() {
		// A new frame is opened on every run.
		IanDeleteFrame frame = new IanDeleteFrame(currDevPool, true);
		frame.setVisible(true);
	}
	
	@Override
	public String getShortName() {
		return "Remove IAN";
	}

}
