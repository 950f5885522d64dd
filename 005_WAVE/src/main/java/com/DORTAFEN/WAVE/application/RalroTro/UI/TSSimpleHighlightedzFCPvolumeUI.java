package com.DORTAFEN.WAVE.application.RalroTro.UI;

import com.DORTAFEN.WAVE.VM.objects.FCPVolume;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * This encapsulates the UI elements for the zFCP volumes we utilize across all of WAVEs graphs
 */


@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class TSSimpleHighlightedzFCPvolumeUI extends TSSimpleHighlightDraggableNodeUI
{

	private static final long serialVersionUID = 1L;
	transient private FCPVolume currFCPVolume;

	public TSSimpleHighlightedzFCPvolumeUI(FCPVolume volume)
	{
		currFCPVolume = volume;
		
		updateUI();
	}
	
	/**
	 * Overrides the base class's method; no static images are loaded here, the image is built in buildImage
	 */
	protected void initializeImages()
	{		
	}
	

	/**
	 * Minimum node size is 60 wide by 90 high, narrower than the network nodes.
	 */
	public double getMinimumHeight()
	{
		return 90;
	}

	public double getMinimumWidth()
	{
		return 60;
	}
	
	public void buildImage()
	{
		// Inconsistency is passed straight from the volume, without the Attention Required ignore
		// check used for DASD volumes.
		setFinalImage(WAVEImageManager.getInstance().getImageForFCPVolume(currFCPVolume.isOnline(), currFCPVolume.isInconsistant(), currFCPVolume.isLocked(), currFCPVolume.hasIAN(), this));
	}  

}	//end class definition
