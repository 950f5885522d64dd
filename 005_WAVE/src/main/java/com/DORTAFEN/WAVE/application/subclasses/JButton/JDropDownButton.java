package com.DORTAFEN.WAVE.application.subclasses.JButton;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Ltd. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Ltd.")
public class JDropDownButton extends JButton {
	
	private static final long serialVersionUID = 1L;

	/* Draws a divider and a drop-down arrow over the button */
	
	@Override
	public void paint(Graphics g) {
		// The standard button is painted first, so the divider and arrow are drawn on top of it.
		super.paint( g );
		// Create a Graphics context
		Graphics2D g2 = (Graphics2D) g;
		FontMetrics fm = getFontMetrics(getFont());
		// Reference font size used for scaling
		int baseFontSize = 11;
		// Coordinates for line to the right of text
		int fontWidth = fm.stringWidth(this.getText().trim());
		// Right edge of the centred text. With width 100 and text width 40: (100-40)/2+40 = 70.
		int baseX = (this.getWidth()-fontWidth)/2 + fontWidth;
		int baseY = this.getHeight()/2;
		
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	            RenderingHints.VALUE_ANTIALIAS_ON);
		
		// Draw line to the right of text
		Stroke lineStroke = new BasicStroke((this.getFont().getSize()/baseFontSize),BasicStroke.CAP_SQUARE,BasicStroke.JOIN_BEVEL);
	    // Stroke width is font size / 11 in integer division. 11 to 21 pt gives 1; below 11 gives
	    // 0, the thinnest line.
	    g2.setStroke(lineStroke);
	    g2.draw(new Line2D.Double(baseX,2,baseX,this.getHeight()-2));
	    // Draw arrow for open context menu from button
	    // Coordinates for arrow
	    int size = 3*this.getFont().getSize()/baseFontSize;
		// 3*size/11 truncated: an 11 pt font gives 3, a 22 pt font gives 6.
		Stroke arrowStroke = new BasicStroke(size,BasicStroke.CAP_SQUARE,BasicStroke.JOIN_BEVEL);
	    g2.setStroke(arrowStroke);
	    // Find center of available space to the right of line
	    baseX += (this.getWidth()-baseX)/2+size;
	    int xPoints[] = {baseX, baseX-size, baseX-size, baseX-size-size};
	    int yPoints[]   = {baseY, baseY+size, baseY+size, baseY};
	    // Draw arrow in center of available space
	    GeneralPath polyline = new GeneralPath(GeneralPath.WIND_EVEN_ODD, xPoints.length);
	    polyline.moveTo (xPoints[0], yPoints[0]);
	    for ( int index = 1; index < xPoints.length; index++ ) {
	        polyline.lineTo(xPoints[index], yPoints[index]);
	    }
	    g2.draw(polyline);
	}
	
	public JDropDownButton(String buttonText, final JPopupMenu popupMenu) {
		super(buttonText);
		// Opens on mouse press, not on action, so the menu appears at once. It is placed
		// left-aligned just below the button.
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				showPopup(e);
			}
			
			private void showPopup(MouseEvent e) {
				popupMenu.show(JDropDownButton.this, 0,
						getHeight());
			}		
		});
		
	}

}
