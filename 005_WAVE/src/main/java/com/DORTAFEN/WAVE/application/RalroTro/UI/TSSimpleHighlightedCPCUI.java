/*
 * Node UI for a CPC in the graph. The constructor keeps the CPC and sets a larger font. buildImage
 * then asks the image manager for a picture chosen by the CPC's model, lock state and IAN flag,
 * and stores it through setFinalImage.
 */
package com.DORTAFEN.WAVE.application.RalroTro.UI;

import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.graphicaldrawing.awt.TSEFont;

import java.awt.Image;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class TSSimpleHighlightedCPCUI extends TSSimpleHighlightDraggableNodeUI
{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Transient, so it is not serialized, and buildImage reads it on every call.
	 */
	transient zVMCPC currCPC;
	transient Image baseImage = null;
	transient Image errorImage = null;
	transient Image lockImage = null;
	transient Image ianImage = null;
	
	
	public TSSimpleHighlightedCPCUI(zVMCPC cpc)
	{
		currCPC = cpc;
		
		// Keeps the inherited font face but sets its size to 16 points.
		setFont(new TSEFont(getFont().getFont().deriveFont(16.0f)));
		
		updateUI();
	}
	
	/**
	 * Overrides the base class's method; no static images are loaded here, the image is built in buildImage
	 */
	protected void initializeImages()
	{		
	}
	
	
	public void buildImage()
	{
		setFinalImage(WAVEImageManager.getInstance().getImageForCPC(currCPC.getModel(), currCPC.isLocked(), currCPC.hasIAN(), this));
	}
	
}	//end class definition
