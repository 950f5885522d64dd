package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.application.subclasses.borders.CompTitledBorder;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A panel with a component (usually a check box) as its title. The title component sits on the
 * top line of the CompTitledBorder and the panel's content goes into getContentPane(), which
 * fills the area inside the border. Both are placed by doLayout, whatever layout manager callers
 * set on the pane itself; the content pane's own layout is the caller's.
 */
public class CompTitledPane extends JPanel {

	private static final long serialVersionUID = 1L;

	protected JComponent component;
	protected JPanel panel;

	public CompTitledPane() {
		this(new JLabel());
	}

	public CompTitledPane(JComponent component) {
		this.component = component;
		panel = new JPanel();
		setBorder(new CompTitledBorder(BorderFactory.createEtchedBorder(), component));
		add(component);
		add(panel);
	}

	public JComponent getTitleComponent() {
		return component;
	}

	public void setTitleComponent(JComponent newComponent) {
		remove(component);
		component = newComponent;
		add(component);
		if (getBorder() instanceof CompTitledBorder) {
			((CompTitledBorder) getBorder()).setTitleComponent(newComponent);
		}
		revalidate();
		repaint();
	}

	public JPanel getContentPane() {
		return panel;
	}

	@Override
	public void setBorder(Border border) {
		super.setBorder(border);
		revalidate();
	}

	@Override
	public void doLayout() {
		Insets insets = getInsets();
		Rectangle rect = new Rectangle(0, 0, getWidth(), getHeight());
		if (getBorder() instanceof CompTitledBorder) {
			component.setBounds(((CompTitledBorder) getBorder()).getComponentRect(rect, insets));
		} else {
			Dimension size = component.getPreferredSize();
			component.setBounds(insets.left, 0, size.width, size.height);
		}
		panel.setBounds(insets.left, insets.top,
				Math.max(0, rect.width - insets.left - insets.right),
				Math.max(0, rect.height - insets.top - insets.bottom));
	}

	@Override
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet() || panel == null) {
			return super.getPreferredSize();
		}
		Insets insets = getInsets();
		Dimension content = panel.isVisible() ? panel.getPreferredSize() : new Dimension(0, 0);
		Dimension title = component.getPreferredSize();
		int width = Math.max(content.width, title.width + 10) + insets.left + insets.right;
		return new Dimension(width, content.height + insets.top + insets.bottom);
	}

	@Override
	public Dimension getMinimumSize() {
		if (isMinimumSizeSet() || panel == null) {
			return super.getMinimumSize();
		}
		return getPreferredSize();
	}

}
