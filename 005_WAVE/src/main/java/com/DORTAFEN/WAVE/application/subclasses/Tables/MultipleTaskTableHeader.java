/*
 * A table header that, while a filter flag is set, paints a half-transparent red rounded badge
 * reading "Filtered" near its right edge, on top of the normal header. setFilterActive stores the
 * flag and repaints, and paintComponent reads the flag on every paint, so the badge appears or
 * disappears at once.
 */
package com.DORTAFEN.WAVE.application.subclasses.Tables;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

@Copyright("Licensed Materials - Property of Acme Systems " + "5648-AE1 (c) Copyright Acme Systems 2014. "
		+ " All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA "
		+ "ADP Schedule Contract with Acme Systems.")
public class MultipleTaskTableHeader extends JTableHeader{

	private static final long serialVersionUID = 1L;

	/**
	 * Read on every paint; only setFilterActive changes it.
	 */
	private boolean isFilterActive=false;

	public final static String FILTER_ACTIVE_TEXT="Filtered";

	public  MultipleTaskTableHeader(TableColumnModel model)
	{
		super(model);
		setReorderingAllowed(false);
	}

	public void setFilterActive(boolean isActive)
	{
		isFilterActive=isActive;
		// Without this repaint the badge would only change on the next unrelated paint.
		repaint();
	}

	public boolean isFilterActive() {
		return isFilterActive;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// The normal header is drawn first so that the badge lies over it.
		super.paintComponent(g);
		if(isFilterActive)
		{
			Graphics2D g2 = (Graphics2D)g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			g.setFont(g.getFont().deriveFont(12.0f));
			FontMetrics fm = g.getFontMetrics();
			// The text is drawn at x+5, so adding 10 leaves 5 px of padding on each side; for
			// example, text 50 px wide gives a badge 60 px wide.
			int w = fm.stringWidth(FILTER_ACTIVE_TEXT) +10;
			// Needs a table attached to the header while the filter is active.
			int h =getTable().getRowHeight();
			// Keeps the badge 5 px from the right edge; for example, a header 400 px wide with a
			// 60 px badge gives x = 335.
			int x =  getWidth()- w -5;
			int y = 1 ;
			// Saved and restored at the end so that the 50% alpha does not carry over to later
			// painting with the same Graphics.
			Composite oldComp = g2.getComposite();
			float alpha = 0.5f;
			Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
			g2.setComposite(alphaComp);
			g.setColor(Color.RED);
			g.fillRoundRect(x, y , w, h, 10, 10);
			g.setColor(Color.WHITE);
			g.drawString(FILTER_ACTIVE_TEXT,x+5, y+fm.getHeight()-3 );
			g2.setComposite(oldComp);
		}
	}
}
