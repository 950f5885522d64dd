package com.DORTAFEN.WAVE.application.RalroTro.UI;

import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.VLANDescriptor;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Image;

/**
 * Node UI for VLAN descriptors displayed in the graphs.
 */

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class TSSimpleHighlightedVLANDescriptorUI extends TSSimpleHighlightDraggableNodeUI
{

	private static final long serialVersionUID = 1L;

	transient VLANDescriptor currDescriptor;
	transient Image baseImage = VLANDescriptorBaseIcon;

	public TSSimpleHighlightedVLANDescriptorUI(VLANDescriptor currDescriptor)
	{
		this.currDescriptor = currDescriptor;
		
		setFitToImage(true);
		
		setTextAntiAliasingEnabled(true);
		
		updateUI();
	}
	
	/**
	 * Overrides the base class's method; no static images are loaded here, the image is built in buildImage
	 */
	protected void initializeImages()
	{		
	}
	
	/**
	 * Minimum node size is 120 wide by 90 high, matching the other network nodes.
	 */
	public double getMinimumHeight()
	{
		return 90;
	}

	public double getMinimumWidth()
	{
		return 120;
	}
	
	public void buildImage()
	{
		// No descriptor state is passed; only this UI object is handed to the image manager.
		setFinalImage(WAVEImageManager.getInstance().getImageForVLAN(this));
	}

}	//end class definition
