package com.DORTAFEN.WAVE.application.subclasses.labels;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

/**
 * A label used as a tab component, with an optional overlay color
 * painted behind its text. It never contains any point, so mouse
 * events pass through to the tab.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVETabComponentWithColor extends JLabel {
	
	private static final long serialVersionUID = 1L;

	Color overlayColor = null;
	
	public WAVETabComponentWithColor(String text) {
		super(text);
	}
	
	/**
	 * Repaints at once so the new color shows; null removes the overlay.
	 */
	public void setOverLayColor( Color c )
	{
		overlayColor = c;
		repaint();
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		// The fill comes before super.paintComponent so the label text is drawn on top of it.
		if( overlayColor != null )
		{
			Graphics2D g2d = (Graphics2D) g;
			Color prevColor = g2d.getColor();
			
			g2d.setColor( overlayColor );
			g2d.fillRoundRect( 0, 0, getWidth(), getHeight(), 2, 2 );
			
			// Restores the color so the JLabel painting that follows uses its own color.
			g2d.setColor(prevColor);
		}
		
		super.paintComponent(g);
	};
	
	@Override
	public boolean contains(int x, int y) {
	    return false;
	} 
}
