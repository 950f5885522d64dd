/*
 * Opens WAVEDevicePoolUpdateFrame for one pool with the argument 0. Unlike the other pool actions,
 * it stores the pool with setObjectsForAction, which is the objects list that initPermissions
 * walks. It has no freeze check.
 */
package com.DORTAFEN.WAVE.application.actions.DevicePoolActions;

import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.application.frames.DevicePools.WAVEDevicePoolUpdateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class DevicePoolDisplayAction extends AbstractDevicePoolAction {

	private static final long serialVersionUID = 1L;

	public DevicePoolDisplayAction(DevicePool devPool) {
		super("Display Details", WAVEImageManager.getInstance().getImageForName("DevicePool_display_action_icon"));
		// A one-element list; doAction reads it back with objects.get(0).
		ArrayList<DevicePool> objList = new ArrayList<DevicePool>();
		objList.add(devPool);
		this.setObjectsForAction(objList);
	}


	@Override
	public void runObjectStatusFilter() { }

	@Override
	public void doAction() {
		// The pool is read from objects at run time, not from a field.
		DevicePool currDevPool = (DevicePool)objects.get(0);
		WAVEDevicePoolUpdateFrame frame = new WAVEDevicePoolUpdateFrame(currDevPool, 0);
		frame.setVisible(true);
	}

	@Override
	public String getShortName() {
		return "Display Details";
	}

}
