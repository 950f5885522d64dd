/*
 * Node UI for a virtual network segment. The image comes from the image manager, keyed on the
 * network the segment belongs to, and buildImage stores it through setFinalImage each time it
 * runs.
 */
package com.DORTAFEN.WAVE.application.RalroTro.UI;

import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class TSSimpleHighlightedVNSUI extends TSSimpleHighlightDraggableNodeUI
{
	
	private static final long serialVersionUID = 1L;
	transient private WAVEVirtualNetworkSegment currSegment;

	public TSSimpleHighlightedVNSUI(WAVEVirtualNetworkSegment segment)
	{
		// Stored first because buildImage reads it on every call and throws NullPointerException
		// if it is null.
		currSegment = segment;
		
		setTextAntiAliasingEnabled(true);

		setFitToImage(true);

		updateUI();
	} 	
	

	
	/**
	 * Overrides the base class's method; no static images are loaded here, the image is built in buildImage
	 */
	protected void initializeImages()
	{		
	}
	

	/**
	 * Returns a fixed 90 regardless of image size; the width floor is 120.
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
		setFinalImage(WAVEImageManager.getInstance().getImageForVNS(currSegment.getVirtualNetworkSegmentNetwork(), this));
	}

}	//end class definition
