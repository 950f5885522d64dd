package com.DORTAFEN.WAVE.application.subclasses.borders;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;

import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;

/**
 * A titled border whose title is a component (a check box or a label) instead of a text. The
 * given border is drawn around the area, its top line passing through the middle of the title
 * component and broken where the component sits. The component itself is a child of the
 * bordered container (CompTitledPane places it in the title area), so it paints itself and
 * takes mouse clicks.
 */
public class CompTitledBorder extends AbstractBorder {

	private static final long serialVersionUID = 1L;

	/** Distance of the title component from the left edge of the border. */
	protected static final int TITLE_OFFSET = 5;

	protected Border border;
	protected JComponent component;

	public CompTitledBorder(Border border, JComponent component) {
		this.border = border;
		this.component = component;
	}

	public JComponent getTitleComponent() {
		return component;
	}

	public void setTitleComponent(JComponent component) {
		this.component = component;
	}

	/**
	 * The rectangle the title component takes inside a container of the given bounds.
	 */
	public Rectangle getComponentRect(Rectangle rect, Insets borderInsets) {
		Dimension size = (component == null) ? new Dimension(0, 0) : component.getPreferredSize();
		Insets lineInsets = border.getBorderInsets(component);
		int x = rect.x + lineInsets.left + TITLE_OFFSET;
		int width = Math.min(size.width, Math.max(0, rect.width - x - lineInsets.right - TITLE_OFFSET));
		return new Rectangle(x, rect.y, width, size.height);
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Rectangle titleRect = getComponentRect(new Rectangle(x, y, width, height), getBorderInsets(c));
		// The line runs through the vertical middle of the title.
		int lineTop = y + Math.max(0, (titleRect.height - border.getBorderInsets(c).top) / 2);

		Shape oldClip = g.getClip();
		Area clip = new Area(oldClip == null ? new Rectangle(x, y, width, height) : oldClip);
		clip.subtract(new Area(titleRect));
		g.setClip(clip);
		border.paintBorder(c, g, x, lineTop, width, height - (lineTop - y));
		g.setClip(oldClip);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		Insets lineInsets = border.getBorderInsets(c);
		int titleHeight = (component == null) ? 0 : component.getPreferredSize().height;
		return new Insets(Math.max(lineInsets.top, titleHeight), lineInsets.left, lineInsets.bottom, lineInsets.right);
	}

	@Override
	public Insets getBorderInsets(Component c, Insets insets) {
		Insets computed = getBorderInsets(c);
		insets.top = computed.top;
		insets.left = computed.left;
		insets.bottom = computed.bottom;
		insets.right = computed.right;
		return insets;
	}

	@Override
	public boolean isBorderOpaque() {
		return false;
	}

}
