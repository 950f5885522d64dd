package com.DORTAFEN.WAVE.application.RalroTro.UI;

import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.bars.WAVECurrSystemToolBar;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ralrotro.graphicaldrawing.awt.TSEColor;
import com.ralrotro.graphicaldrawing.awt.TSEGraphics;
import com.ralrotro.graphicaldrawing.ui.simple.TSEShapeConnectorUI;

import java.awt.Color;
import java.awt.Image;

/**
 * The connector image is loaded once for each instance and is not serialized. Every instance draws
 * the same image named "connector".
 */
@Copyright(value = "Licensed Materials - Property of ExampleCo 5648-AE1 (c) Copyright ExampleCo Corp. 2014.  All Rights " +
"Reserved. US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with ExampleCo Corp.")
public class TSConnectorForNICUI  extends TSEShapeConnectorUI
{
	//----------------------------------------------------------------------
	// Class variables
	//----------------------------------------------------------------------
	/** The serial version UID. */
	private static final long serialVersionUID = 1L;

	/**
	 * The image drawn over the bounds of the shape.
	 */
	transient Image image = WAVEImageManager.getInstance().getImageForName("connector").getImage();
	
	/**
	 * Creates a shape element.
	 */
	public TSConnectorForNICUI()
	{
		setFillColor(new TSEColor(WAVECurrSystemToolBar.CSL_BLUE));
		// With no border and transparency on, the parent draws neither outline nor background, so
		// the fill color only shows if transparency is later turned off.
		setBorderDrawn(false);
		setTransparent(true);
	}
	
	
	/**
	 * Draws the shape and then the connector image over its bounds.
	 * 
	 * @param graphics  the graphics object with which to draw.
	 * @param fillColor the color used to fill in the background of the shape.
	 * @param borderColor the color used to draw the border of the shape.
	 * @param transparent true if the shape should not paint the background.
	 * @param border true if the shape should paint a border.
	 * 
	 * @see #getFillColor()
	 * @see #getBorderColor()
	 * @see #isTransparent()
	 * @see #isBorderDrawn()
	 */
	@Override
	public void drawShape(
	        TSEGraphics graphics,
	        Color fillColor,
	        Color borderColor,
	        boolean transparent,
	        boolean border)
	{
	    // Call the parent method.
	    
	    super.drawShape(graphics, fillColor, borderColor, transparent, border);
	    
	    // The image is drawn after the parent call so it lies on top of what the shape painted. It
	    // is stretched to the shape's bounds.
	    graphics.drawImage(image, getBounds(), null);
	}
	
}
