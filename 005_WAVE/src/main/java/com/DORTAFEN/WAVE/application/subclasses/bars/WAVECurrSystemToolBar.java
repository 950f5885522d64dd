/*
 * A non-floating toolbar singleton that shows the selected system's name in bold blue on a
 * blue-to-white diagonal gradient, followed by an optional active-group label. The group label is
 * held in a static field and updated through static methods that post their changes to the event
 * dispatch thread. paintComponent reads the system name from WAVEvariables on every repaint, so
 * the caption follows the current selection without callers setting it.
 */
package com.DORTAFEN.WAVE.application.subclasses.bars;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;

import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVECurrSystemToolBar extends JToolBar {

	private static final long serialVersionUID = 1L;
	public static final Color CSL_BLUE = new Color(127,157,255);
	
	public static final String BASE_CURR_SYSTEM_TEXT = "  Current System View";
	private static volatile WAVECurrSystemToolBar me = null;
	
	/**
	 * The second null check inside the lock stops two threads that both saw null from each
	 * building an instance.
	 */
	public static WAVECurrSystemToolBar getInstance() {
		
		if (me == null) {
			synchronized(WAVECurrSystemToolBar.class) {
				if (me == null)
					me = new WAVECurrSystemToolBar();
			}
		}
		return me;
	}
	
	Color startColor = CSL_BLUE;;
	Color endColor = Color.WHITE;
	/**
	 * Static and created by getCurrActiveLabel, which the constructor calls; setActiveGroup and
	 * displayActiveGroupLabel use it directly, so getInstance must have run before their posted
	 * tasks execute.
	 */
	static JLabel currActiveGroupLabel = null;
	private JLabel currSystemLabel = null;
	
	private WAVECurrSystemToolBar() {
		//Set current system panel/label
		setFloatable(false);
		setLayout(new BorderLayout(5,5));   //Border layout with 5 points  hgap and vgap
		setBorderPainted(false);
		setOpaque(true);
        // getWidth is still 0 while the bar is being built, so only the height of 24 matters here.
        setPreferredSize(new Dimension(getWidth(), 24));
        
		currSystemLabel = new JLabel(BASE_CURR_SYSTEM_TEXT);
		currSystemLabel.setForeground(Color.BLUE);
		currSystemLabel.setFont(new Font(currSystemLabel.getFont().getFontName(), Font.BOLD, currSystemLabel.getFont().getSize()));
		currSystemLabel.setOpaque(false);
		currSystemLabel.setHorizontalAlignment(SwingConstants.LEFT);
		add(currSystemLabel, BorderLayout.WEST);
		
		add(getCurrActiveLabel(), BorderLayout.CENTER);
	}
	
	public void setSystemNameForLabel(String sysName) {
		currSystemLabel.setText(BASE_CURR_SYSTEM_TEXT + " - \"" + sysName + "\"");
		
	}
	
	private static JLabel getCurrActiveLabel() {
		
		if (currActiveGroupLabel == null) {
			currActiveGroupLabel = new JLabel();
			currActiveGroupLabel.setText("");
			
			currActiveGroupLabel.setBackground(new Color(0,29,231));
			currActiveGroupLabel.setForeground(Color.WHITE);
			currActiveGroupLabel.setFont(new Font(currActiveGroupLabel.getFont().getFontName(), Font.BOLD, currActiveGroupLabel.getFont().getSize()));
			currActiveGroupLabel.setHorizontalAlignment(SwingConstants.LEFT);
			
		}
		
		return currActiveGroupLabel;
	}
	@Override
    protected void paintComponent(Graphics g) 
    {
		//Set text of current system label
		currSystemLabel.setText(BASE_CURR_SYSTEM_TEXT + " - \"" + WAVEvariables.getInstance().getCurrSelectedSystem().getName() + "\"");
		
		// Border insets move the gradient's start and end points inward, but the fill still covers
		// the whole component.
		Insets insets = getBorder().getBorderInsets(this) ;
        Graphics2D g2 = (Graphics2D) g;

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    	
        g2.setPaint(new GradientPaint(new Point2D.Double(0 + insets.left, 0 + insets.top),
                startColor,
                new Point2D.Double(this.getWidth() - insets.right,
                this.getHeight() - insets.bottom), endColor)) ;
        g2.fillRect(0, 0, getWidth(), getHeight()) ;

        // Opacity is dropped around the superclass call so that call does not paint the background
        // colour over the gradient, then restored so Swing still treats the bar as opaque.
        setOpaque(false) ;
        super.paintComponent(g) ;
        setOpaque(true) ;
    }
	
	public static void setActiveGroup(final String groupName) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// An empty name clears the label; any other name is shown after ' - ', e.g. 'lab'
				// shows ' - lab'.
				if (groupName.length() == 0) {
					currActiveGroupLabel.setText("");
				}
				else {
					currActiveGroupLabel.setText(" - " + groupName);
				}
			}
		});
	}

	public static void displayActiveGroupLabel(final boolean shouldDisplay) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				currActiveGroupLabel.setVisible(shouldDisplay);
				currActiveGroupLabel.repaint();
				currActiveGroupLabel.validate();
			}
		});
	}
}
