package com.DORTAFEN.WAVE.application.subclasses.JToolBars;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JToolBar;

/**
 * Tool bar of the views and panels, painted with a gradient from the application's blue at the
 * top to white at the bottom when it is opaque.
 */
public class WAVEGradientToolBar extends JToolBar {

	private static final long serialVersionUID = 1L;

	/** The application's blue, the same as the split pane background set at startup. */
	public static final Color CSL_BLUE = new Color(198, 214, 255);

	public WAVEGradientToolBar() {
		super();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (!isOpaque()) {
			super.paintComponent(g);
			return;
		}
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setPaint(new GradientPaint(0, 0, CSL_BLUE, 0, getHeight(), Color.WHITE));
		g2d.fillRect(0, 0, getWidth(), getHeight());
		g2d.dispose();
	}

}
