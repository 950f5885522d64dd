/*
 * Builds the diagram node image for a device pool. The constructor stores the pool, turns on the
 * border, fit-to-image and anti-aliased text, then calls updateUI. buildImage asks the shared
 * image manager for a picture chosen from the pool's type, lock state and IAN flag.
 */
package com.DORTAFEN.WAVE.application.RalroTro.UI;

import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class TSSimpleHighlightedzVMDevicePoolUI extends TSSimpleHighlightDraggableNodeUI {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Marked transient, so it is skipped when the node is serialized.
	 */
	private transient DevicePool currDevPool;
	
	public TSSimpleHighlightedzVMDevicePoolUI(DevicePool inDevPool){
		currDevPool = inDevPool;
		setBorderDrawn(true);
		setFitToImage(true);
		setTextAntiAliasingEnabled(true);
		updateUI();
	}
	@Override
	protected void initializeImages() {
	}

	public double getMinimumHeight() {
		return 90;
	}

	public double getMinimumWidth() {
		return 120;
	}
	@Override
	public void buildImage() {
		setFinalImage(WAVEImageManager.getInstance().getImageForDevicePool(currDevPool.getType(), currDevPool.isLocked(),currDevPool.hasIAN(),this));
	}
}
