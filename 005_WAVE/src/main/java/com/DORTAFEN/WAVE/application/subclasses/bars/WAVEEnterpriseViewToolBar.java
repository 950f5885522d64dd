/*
 * A panel, built once and shared through getInstance, that shows 'Enterprise View' followed by a
 * breadcrumb of the active filters on a blue-to-white gradient. setCurrentFilterLabel rebuilds the
 * label text from a filter list on each call, and paintComponent draws the gradient beneath the
 * label.
 */
package com.DORTAFEN.WAVE.application.subclasses.bars;

import com.DORTAFEN.WAVE.application.filters.WAVEFilter;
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
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEEnterpriseViewToolBar extends JPanel {

	private static final long serialVersionUID = 1L;
	public static final Color CSL_BLUE = new Color(127,157,255);
	
	public static final String BASE_CURR_SYSTEM_TEXT = "  Enterprise View";
	private static WAVEEnterpriseViewToolBar me = null;
	
	/**
	 * me is neither volatile nor guarded by a lock, so this lazy creation relies on the first call
	 * coming from a single thread.
	 */
	public static WAVEEnterpriseViewToolBar getInstance() {
		
		if (me == null)
			me = new WAVEEnterpriseViewToolBar();
		return me;
	}
	
	private Color startColor = CSL_BLUE;
	private Color endColor = Color.WHITE;
	private JLabel enterpriseViewLabel = null;
	
	private WAVEEnterpriseViewToolBar() {	
		//Set current system panel/label
		super();
		
		enterpriseViewLabel = new JLabel(BASE_CURR_SYSTEM_TEXT);
		setLayout(new BorderLayout(5,5));   //Border layout with 5 points  hgap and vgap
		// The empty border gives paintComponent zero insets from getBorder, so the gradient spans
		// the whole panel.
		setBorder(new EmptyBorder(0, 0, 0, 0));
		setOpaque(true);
        setPreferredSize(new Dimension(getWidth(), 24));
        
		enterpriseViewLabel.setForeground(Color.BLUE);
		enterpriseViewLabel.setFont(new Font(enterpriseViewLabel.getFont().getFontName(), Font.BOLD, enterpriseViewLabel.getFont().getSize()));
		enterpriseViewLabel.setOpaque(false);
		enterpriseViewLabel.setHorizontalAlignment(SwingConstants.LEFT);
		add(enterpriseViewLabel, BorderLayout.CENTER);
		
	}

	/**
	 * Each filter adds ' > name (pattern)'. For example, filters A with pattern x* and B with
	 * pattern y give '  Enterprise View  > A (x*) > B (y)'. An empty list leaves only the base
	 * text and a trailing space.
	 */
	public void setCurrentFilterLabel(List<WAVEFilter> filterList) {
		StringBuffer finalString = new StringBuffer();
		
		Iterator<WAVEFilter> filterI = filterList.iterator();
		while (filterI.hasNext()) {
			WAVEFilter tmpFilter = filterI.next();
			finalString.append(" > " + tmpFilter.getName() + " (" + tmpFilter.getPattern() + ")");
		}
		
		enterpriseViewLabel.setText(BASE_CURR_SYSTEM_TEXT + " " + finalString.toString());
	}
	
	@Override
    protected void paintComponent(Graphics g) 
    {
		Insets insets = getBorder().getBorderInsets(this) ;
        Graphics2D g2 = (Graphics2D) g;

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    	
        g2.setPaint(new GradientPaint(new Point2D.Double(0 + insets.left, 0 + insets.top),
                startColor,
                new Point2D.Double(this.getWidth() - insets.right,
                this.getHeight() - insets.bottom), endColor)) ;
        g2.fillRect(0, 0, getWidth(), getHeight()) ;

        // Turning opacity off around the superclass call keeps its background fill from covering
        // the gradient.
        setOpaque(false) ;
        super.paintComponent(g) ;
        setOpaque(true) ;
    }
	
}
