/*
 * Paints the label normally, then washes its background color over the whole area at 50% opacity,
 * so the text and the background are both tinted.
 */
package com.DORTAFEN.WAVE.application.subclasses.labels;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

/**
 * A label that paints its background color half-transparent over itself.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEGraphicLabel extends JLabel{
	
	private static final long serialVersionUID = 1L;

	Color background;
		
	public WAVEGraphicLabel(String textString, Color backgroundColor){
		super(textString);
		this.background = backgroundColor;
		
	}
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if(this.isVisible()){
			// Marks the label opaque from its first visible paint, so later repaints no longer
			// paint whatever lies behind it.
			setOpaque(true);
			Graphics2D g2 = (Graphics2D) g;		
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
			g.setColor(background);
			// The 5-pixel overshoot runs past the edges, and the Graphics clip keeps the fill
			// inside the component.
			int w = getWidth() + 5;
			int h = getHeight() + 5;
			int x = 0;
			int y = 0;
			g.fillRect(x, y, w, h);
		}
	}
}
