/*
 * Draws a legend sample: a 3-pixel horizontal line in the given color and dash style, across the
 * label's full width at half its height, painted over the normal label content. The label is sized
 * 40 by 20.
 */
package com.DORTAFEN.WAVE.application.subclasses.labels;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

import javax.swing.JLabel;

/**
 * This label class will display a color and line style in a label
 * in the legend of the various charts in the entire application.
 * 
 *
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVElegendLabel extends JLabel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Style codes checked in paintComponent; any other value draws the line with whatever stroke
	 * the Graphics already has.
	 */
	public static final int SOLID_STROKE = 1;
	public static final int DASH_STROKE = 2;
	public static final int DASH_DOT_STROKE = 3;
	
	Color currColor;
	int strokestyle; 

	public WAVElegendLabel(Color color, int stroke){
		currColor = color;
		strokestyle = stroke;
		setPreferredSize(new Dimension(40, 20));
		setMinimumSize(new Dimension(40, 20));
	}
	
	@Override
	public void paintComponent(Graphics g){
		super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        
        int x1 = 0;
        int x2 = getWidth();
        // On a 20-pixel-high label the line sits at y 10.
        int y1 = getHeight()/2;
        int y2 = y1;
        
        Paint prevPaint = g2d.getPaint();
        Stroke prevStroke = g2d.getStroke();
        g2d.setPaint(currColor);
        if(strokestyle == SOLID_STROKE){
        	g2d.setStroke(new BasicStroke(3));
        }
        else if(strokestyle == DASH_STROKE){
        	// Dashes and gaps are each 5 pixels long.
        	float dash[] = {5.0f};
        	g2d.setStroke(new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, dash, 0.0f));
        }
        else if(strokestyle == DASH_DOT_STROKE){
        	// One 10-pixel dash followed by two 4-pixel dashes, with a 4-pixel gap after each,
        	// repeating every 30 pixels.
        	float dash[] = {10.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f};
        	g2d.setStroke(new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, dash, 0.0f));
        }
        
        g2d.drawLine(x1, y1, x2, y2);
        // Restoring the paint and stroke keeps the color and line style out of later painting that
        // shares this Graphics.
        g2d.setPaint(prevPaint);
        g2d.setStroke(prevStroke);
	}

}
