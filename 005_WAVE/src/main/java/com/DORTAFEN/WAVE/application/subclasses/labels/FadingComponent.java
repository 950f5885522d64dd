/*
 * Draws a speech-bubble hint over the main frame, next to the last tab of the active tab pane, and
 * fades it out. The constructor stores the text and color and restarts one static Swing timer.
 * After a 2000 ms initial delay the timer ticks every 10 ms; each tick doubles fadingIndex and
 * repaints, and paintComponent turns fadingIndex into the alpha. Once fadingIndex reaches 100,
 * doDoneFadingAction stops the timer, hides the component and the frame's glass pane, and installs
 * a new WAVEMainFrameGlassPane. Because the timer is static, only the most recently built instance
 * keeps animating.
 */
package com.DORTAFEN.WAVE.application.subclasses.labels;

import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEMainFrameGlassPane;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * A fading text bubble that runs as an overlay or glass pane
 * above the entire frame, next to the last tab of the current tab pane.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class FadingComponent extends JComponent {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Exponent for the next tick; starting at 1 makes the first tick set fadingIndex to 2.
	 */
	protected int fadingPower = 1;
	/**
	 * Fade progress that paintComponent divides by 100; its start value of 1 gives alpha 0.99
	 * until the first tick.
	 */
	protected float fadingIndex = 1;
	/**
	 * Shared by every instance and replaced under the class lock in initTimer.
	 */
	protected static volatile Timer timer;
	String componentText;
	Color background;
		
	public FadingComponent(String textString, Color backgroundColor){
		this.componentText = textString;
		this.background = backgroundColor;
		ActionListener fadeAction = new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable(){

					@Override
					public void run() {
						// Powers of two give 2, 4, 8, 16, 32, 64 and then 128, which ends the fade
						// on the seventh tick, so six faded repaints follow the first paint.
						fadingIndex = (float)Math.pow(2, fadingPower);
						fadingPower++;
						if(fadingIndex >= 100){
							doDoneFadingAction();
						}else{
							repaint();
						}
					}	
				});
			}	
		};
		
		initTimer(fadeAction);
	}
	
	/**
	 * Re-initializes the timer.
	 */
	protected static void initTimer(ActionListener fadeAction){

		synchronized(FadingComponent.class) {
			// Stopping a timer that is still running keeps an earlier bubble's listener from
			// firing next to the new one.
			if(timer != null && timer.isRunning()){
				timer.stop();
			}
			timer =  new Timer(10, fadeAction);
			timer.setInitialDelay(2000);
			timer.start();
		}

	}

	@Override
	protected void paintComponent(Graphics g) {
		if(this.isVisible()){
			Graphics2D g2d = (Graphics2D) g;		
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	                RenderingHints.VALUE_ANTIALIAS_ON);	
			g.setFont(new Font("Times new Roman", Font.PLAIN, 16));		
			FontMetrics fm = g.getFontMetrics();
			int w = fm.stringWidth(componentText) + 10;
			int h = fm.getHeight() + 10;
			
			JTabbedPane refPane;
			int index;
			// Outside enterprise mode a pane with no tabs draws nothing, because there is no last
			// tab to anchor to.
			if(! MainApplicationFrame.getInstance().isEnterpriseMode()){
				refPane = MainApplicationFrame.getInstance().getCurrSysTabPane();
				index = refPane.getTabCount();
				if(index <= 0){
					return;
				}
			}else{
				refPane = MainApplicationFrame.getInstance().getEnterpriseViewerTabPane();
				index = refPane.getTabCount();
			}
			
			// The anchor is the right edge of the last tab, 15 pixels above its top, converted to
			// frame coordinates.
			Rectangle origRect = refPane.getBoundsAt(index - 1);
			Rectangle rect = SwingUtilities.convertRectangle(refPane, origRect, MainApplicationFrame.getInstance());
			Point point = new Point((int)rect.getX(), (int)rect.getY());
			int x = (int)point.getX() + (int)rect.getWidth();
			int y = (int)point.getY() - 15;

			Composite oldComp = g2d.getComposite();
			
			// For example, fadingIndex 64 gives alpha 1 - 0.64 = 0.36.
			float alpha = (1 - (fadingIndex/100.0f));
			WAVEapplication.debugToConsole("Alpha is: " + alpha);
			Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
			g2d.setComposite(alphaComp);
			
			// The box spans x+20 to x+20+w and y-h-10 to y, and the closing edge from (x+20, y-10)
			// back to (x, y) forms a tail pointing at the tab.
			Polygon p = new Polygon();
			p.addPoint(x, y);
			p.addPoint(x + 20 + w, y);
			p.addPoint(x + 20 + w, y - h - 10);
			p.addPoint(x +20, y - h - 10);
			p.addPoint(x + 20, y - 10);
			// A null color falls back to the look-and-feel tooltip background.
			if(background == null){
				g2d.setColor((Color) UIManager.get("ToolTip.background"));
			}
			else{
				g2d.setColor(background);
			}
			g2d.fillPolygon(p);
			g2d.setColor(Color.BLACK);
			g2d.drawPolygon(p);
			g2d.setColor(Color.BLACK);

			double stringX = x + 25;
			double stringY = y - fm.getAscent() + 3;
			g.drawString(componentText, (int)stringX, (int)stringY);

			// Restoring the composite keeps the fade alpha out of any later painting that uses
			// this Graphics.
			g2d.setComposite(oldComp);
		}
		else{
			super.paintComponent(g);
		}
	}
	
	public void doDoneFadingAction(){
		timer.stop();
		setVisible(false);
		MainApplicationFrame.getInstance().getGlassPane().setVisible(false);
		MainApplicationFrame.getInstance().setGlassPane(new WAVEMainFrameGlassPane());	
	}
}
