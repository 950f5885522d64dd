/*
 * When opaque, the label fills itself with a diagonal gradient from the blue start colour to
 * white, then draws its text and icon on top; when not opaque, it paints as a plain JLabel.
 */
package com.DORTAFEN.WAVE.application.frames.step;

import com.DORTAFEN.WAVE.application.subclasses.JToolBars.WAVEGradientToolBar;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;

import javax.swing.JLabel;

@Copyright(
value="Licensed Materials - Property of Example Vendor 5648-AE1 "
		+ "(c) Copyright Example Vendor Inc. 2014.  All Rights "
		+ "Reserved. US Government Users Restricted Rights "
		+ "- Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Example Vendor Inc."
)
public class StepLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	Color gradientStartColor = WAVEGradientToolBar.CSL_BLUE;
	Color gradientEndColor = Color.WHITE;
	
	public StepLabel() {
		super();
	}
	
	public StepLabel(String text) {
		super(text);
	}
	
	protected void paintComponent(Graphics g) {
	        if (!isOpaque()) {
	            super.paintComponent(g);
	            return;
	        }
	        Graphics2D g2d = (Graphics2D)g;
	        // If a border exists, its insets replace the component insets, so the gradient runs
	        // from the top-left inner corner to the bottom-right inner corner.
	        Insets insets = getInsets();
	        if (getBorder()!=null) {
	        	insets = getBorder().getBorderInsets(this);
	        }
	        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,  RenderingHints.VALUE_ANTIALIAS_ON);
	        g2d.setPaint(new GradientPaint(new Point2D.Double(0 + insets.left, 0 + insets.top),
                    gradientStartColor, new Point2D.Double(getWidth()- insets.right, getHeight() - insets.bottom), gradientEndColor));
	        // The fill covers the whole component, and outside the gradient line the colour stays
	        // at the nearest end colour.
	        g2d.fillRect(0,0,getWidth(),getHeight());
	        // JLabel fills its background while opaque, so turning opacity off for the super call
	        // stops it from painting over the gradient; opacity is restored right after.
	        setOpaque(false);
	        super.paintComponent(g);
	        setOpaque(true);
	}
	
	
}
