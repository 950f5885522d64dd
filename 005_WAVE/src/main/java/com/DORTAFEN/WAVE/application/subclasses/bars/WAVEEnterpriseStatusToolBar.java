/*
 * A non-floating toolbar singleton with the same gradient look as the current-system bar, but with
 * a fixed bold blue caption and a static, initially empty white label in the centre. Nothing shown
 * here changes that centre label after construction. paintComponent resets the caption to its base
 * text on each repaint and paints a blue-to-white gradient beneath the children.
 */
package com.DORTAFEN.WAVE.application.subclasses.bars;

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

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEEnterpriseStatusToolBar extends JToolBar {

	private static final long serialVersionUID = 1L;
	public static final Color CSL_BLUE = new Color(127,157,255);
	
	public static final String BASE_TEXT = "  Enterprise Dashboard View";
	private static volatile WAVEEnterpriseStatusToolBar me = null;
	
	/**
	 * Double-checked locking over the volatile me field yields one shared instance even when it is
	 * first requested from several threads.
	 */
	public static WAVEEnterpriseStatusToolBar getInstance() {
		
		if (me == null) {
			synchronized(WAVEEnterpriseStatusToolBar.class) {
				if (me == null)
					me = new WAVEEnterpriseStatusToolBar();
			}
		}
		return me;
	}
	
	Color startColor = CSL_BLUE;;
	Color endColor = Color.WHITE;
	/**
	 * Static and held by the single instance; getCurrActiveLabel creates it on first use and
	 * returns the same label after that.
	 */
	static JLabel currActiveGroupLabel = null;
	private JLabel currSystemLabel = null;
	
	private WAVEEnterpriseStatusToolBar() {
		//Set current system panel/label
		setFloatable(false);
		setLayout(new BorderLayout(5,5));   //Border layout with 5 points  hgap and vgap
		setBorderPainted(false);
		setOpaque(true);
        setPreferredSize(new Dimension(getWidth(), 24));
        
		currSystemLabel = new JLabel(BASE_TEXT);
		currSystemLabel.setForeground(Color.BLUE);
		currSystemLabel.setFont(new Font(currSystemLabel.getFont().getFontName(), Font.BOLD, currSystemLabel.getFont().getSize()));
		currSystemLabel.setOpaque(false);
		currSystemLabel.setHorizontalAlignment(SwingConstants.LEFT);
		add(currSystemLabel, BorderLayout.WEST);
		
		add(getCurrActiveLabel(), BorderLayout.CENTER);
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
		// Any text set on the caption from outside is replaced with BASE_TEXT at the next repaint.
		currSystemLabel.setText(BASE_TEXT);
		
		Insets insets = getBorder().getBorderInsets(this) ;
        Graphics2D g2 = (Graphics2D) g;

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    	
        // The gradient runs diagonally from the inner top-left corner to the inner bottom-right
        // corner; for a 200 by 24 bar with zero insets it goes from (0,0) to (200,24).
        g2.setPaint(new GradientPaint(new Point2D.Double(0 + insets.left, 0 + insets.top),
                startColor,
                new Point2D.Double(this.getWidth() - insets.right,
                this.getHeight() - insets.bottom), endColor)) ;
        g2.fillRect(0, 0, getWidth(), getHeight()) ;

        // The superclass runs non-opaque so its background fill does not cover the gradient.
        setOpaque(false) ;
        super.paintComponent(g) ;
        setOpaque(true) ;
    }
}
