/*
 * Node UI for a managed entity. It sizes the node to its image and turns on text anti-aliasing.
 * buildImage fetches the picture for the entity's type from the image manager, passing this UI
 * along, and stores the result through setFinalImage.
 */
package com.DORTAFEN.WAVE.application.RalroTro.UI;

import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Image;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")

public class TSSimpleHighlightedManagedEntityUI extends TSSimpleHighlightDraggableNodeUI
{
	
	private static final long serialVersionUID = 1L;
	transient WAVEManagedEntity currEntity;
	transient Image baseImage;
	transient Image lockImange = null;
	transient Image ianImage = null;

	public TSSimpleHighlightedManagedEntityUI(WAVEManagedEntity entity)
	{
		currEntity = entity;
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
	 * A fixed floor of 90, paired with the width floor of 120 below, whatever the image size.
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
		// currEntity must be non-null here; after deserialization it is null because the field is
		// transient.
		setFinalImage(WAVEImageManager.getInstance().getImageForManagedEntity(currEntity.getEntityType(), this));
	}
	

}	//end class definition
