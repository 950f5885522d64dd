/*
 * When visible, paints over the clone frame a translucent light gray band 205 pixels tall, placed
 * 305 pixels below the height of the frame's table parent, with a dark rounded box centered in it
 * holding a white message. Positions are recomputed on each paint from the frame's current table
 * layout.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * This designs the pane for the disabled fields while cloning.
 */
@Copyright("Licensed Materials - Property of Vendor Co. 5648-AE1 " +
"(c) Copyright Vendor Co. 2014.  All Rights Reserved. US Government Users Restricted Rights " +
"- Use, duplication or disclosure restricted by GSA ADP Schedule " +
"Contract with Vendor Co.")
public class WAVECloneFrameGlassPane extends JComponent {

	private static final long serialVersionUID = 1L;
	private String text = "Press \"Update\" to enable these fields";
	private WAVEMultipleTaskFrame frame;
	
	public WAVECloneFrameGlassPane(WAVEMultipleTaskFrame frame){
		this.frame = frame;
	}
	@Override
	public void setVisible(boolean flag) {
		super.setVisible(flag);
	}
	@Override
	protected void paintComponent(Graphics g) {
		if (isVisible()) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setFont(new Font("Times new Roman", Font.PLAIN, 30));
			FontMetrics fm = g.getFontMetrics();
			// Twenty pixels of padding on each side; a 300-pixel-wide text gives a 340-pixel box.
			int w = fm.stringWidth(text) + 40;
			int h = fm.getHeight() + 40;
			int x = (this.getWidth() - w) / 2;
			// Centers the box vertically in the 205-pixel band: a 75-pixel box starts 65 pixels
			// below the band's top.
			int y = getY()+frame.getTable().getParent().getHeight()+305 + (205-h) / 2;
			
			//draw the transparent background
			Composite oldComp = g2d.getComposite();
			float alpha = 0.7f;
			// SRC_OVER at 0.7 alpha lets the fields beneath show through faintly.
			Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
			g2d.setComposite(alphaComp);
			g2d.setColor(Color.LIGHT_GRAY);
			g2d.fillRect(getX(), getY()+frame.getTable().getParent().getHeight()+305, this.getWidth(), 205);
			//draw the text box
			g2d.setColor(Color.DARK_GRAY);
			g2d.fillRoundRect(x, y, w, h, 10, 10);
			//draw the text
			g2d.setColor(Color.WHITE);
			double stringX = x + 20;
			// Baseline sits the top padding plus the font ascent below the box top.
			double stringY = y + 20 + fm.getAscent();
			g.drawString(text, (int)stringX, (int)stringY);
			//restore old composite
			g2d.setComposite(oldComp);
		} else
			super.paintComponent(g);
	}
}
