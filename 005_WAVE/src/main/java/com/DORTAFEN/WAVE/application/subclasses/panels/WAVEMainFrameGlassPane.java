/*
 * Overlays the window with a translucent light-gray wash and a centered red rounded box reading
 * "DB Disconnected" whenever it is shown. Showing it registers the component as its own mouse and
 * motion listener, and hiding it unregisters them. The handlers do nothing, so the listeners exist
 * only to have Swing deliver mouse events to this pane.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

@Copyright ("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEMainFrameGlassPane extends JComponent implements MouseListener,MouseMotionListener{


	private static final long serialVersionUID = 1L;

	/**
	 * Shows or hides the pane; while visible it listens to the mouse so that
	 * events do not reach the components underneath.
	 */
	@Override
	public void setVisible(boolean flag) {
			super.setVisible(flag);
			if(flag){
								addMouseListener(this);
								addMouseMotionListener(this);
							}else{
								removeMouseListener(this);
								removeMouseMotionListener(this);
							}
		}

	@Override
	protected void paintComponent(Graphics g) {
		// The overlay is drawn only while visible; otherwise the default JComponent painting runs.
		if(isVisible()){
			Graphics2D g2d = (Graphics2D) g;

			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			//Get sizes for the words

			g.setFont(new Font("Times new Roman", Font.PLAIN, 30));
			FontMetrics fm = g.getFontMetrics();
			// The box adds 20 pixels of padding on each side of the text, hence the +40; for
			// example, a 200-pixel-wide label gives w = 240.
			int w = fm.stringWidth("DB Disconnected") + 40;
			int h = fm.getHeight() + 40;
			// This centers the box: in an 800-wide pane with w = 240, x = (800 - 240) / 2 = 280.
			int x = (getWidth() - w) / 2;
			int y = (getHeight() - h) / 2;


			// The current composite is kept so it can be restored after the 0.7-alpha drawing;
			// otherwise later painting on this Graphics would stay translucent.
			Composite oldComp = g2d.getComposite();
			float alpha = 0.7f;
			Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
			g2d.setComposite(alphaComp);
			g2d.setColor(Color.LIGHT_GRAY);
			g2d.fillRect(getX(),getY(),getWidth(),getHeight());
			g2d.setColor(Color.RED);
			g2d.fillRoundRect(x, y, w, h, 10, 10);

			g2d.setColor(Color.WHITE);
			double stringX = x + 20;
			// drawString takes the baseline, so the ascent is added below the 20-pixel top padding
			// to place the text inside the box.
			double stringY = y + 20 + fm.getAscent();
			g.drawString("DB Disconnected", (int)stringX, (int)stringY);
			g2d.setComposite(oldComp);
		}else{
			super.paintComponent(g);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	//do nothing
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		//do nothing
	}

	@Override
	public void mouseExited(MouseEvent e) {
		//do nothing
	}


	@Override
	public void mousePressed(MouseEvent e) {
		//do nothing
	}


	@Override
	public void mouseReleased(MouseEvent e) {
		//do nothing
	}


	@Override
	public void mouseDragged(MouseEvent e) {
		//do nothing
	}


	@Override
	public void mouseMoved(MouseEvent e) {
	//do nothing
	}
}
