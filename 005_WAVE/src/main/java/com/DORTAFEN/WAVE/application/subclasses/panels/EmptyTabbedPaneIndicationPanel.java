/*
 * Stacks a tabbed pane and a FadingPanel message in one CardLayout and shows the message card
 * while the pane has no tabs. A change listener on the pane's selection model calls checkTabCount,
 * which switches cards only when the tab count differs from the last count it recorded.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A JPanel with tabbed panel showing and FadingPanel when there are no tabs.
 */
@Copyright(
		"Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor")
public class EmptyTabbedPaneIndicationPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	public static final String EMPTY_PANEL = "EmptyPanel";
	public static final String TABBED_PANE_PANEL = "TabbedPanePanel";
	JTabbedPane tabbedPane;
	String emptyPaneText;
	FadingPanel fadingPanel;
	JPanel tabbedPanePanel = new JPanel(new BorderLayout(5, 5));
	CardLayout layout = new CardLayout();
	/**
	 * Dark gray until setBackgroundColorForText replaces it.
	 */
	Color backgroundColor = Color.DARK_GRAY;
	/**
	 * Tab count recorded by the last checkTabCount; starting at 0 matches the empty card shown
	 * first.
	 */
	int nTabs = 0;

	public EmptyTabbedPaneIndicationPanel(JTabbedPane pane, String emptyPaneText) {
		setLayout(layout);
		this.tabbedPane = pane;
		this.emptyPaneText = emptyPaneText;

		tabbedPanePanel.add(pane, BorderLayout.CENTER);

		this.add(tabbedPanePanel, TABBED_PANE_PANEL);

		// create empty text indication panel
		this.fadingPanel = new FadingPanel(this.emptyPaneText);
		fadingPanel.showText();
		this.add(fadingPanel, EMPTY_PANEL);

		// Runs on change events from the pane's selection model; callers can also invoke
		// checkTabCount directly after changing tabs.
		tabbedPane.getModel().addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				checkTabCount();
			}
		});
		// Starts on the empty card. Because nTabs is 0, checkTabCount switches to the tabs if the
		// pane already has some.
		layout.show(this, EMPTY_PANEL);
		checkTabCount();
	}

	public void checkTabCount() {
		// Example: going from 2 tabs to 0 sets nTabs to 0 and shows the empty card, and a later
		// event that still finds 0 tabs does nothing.
		if (tabbedPane.getTabCount() != nTabs) {
			nTabs = tabbedPane.getTabCount();
			if (tabbedPane.getTabCount() > 0)
				layout.show(this, TABBED_PANE_PANEL);
			else
				layout.show(this, EMPTY_PANEL);

		}
	}

	/**
	 * The colour is stored and passed to the fading panel's rectangle background setter before the
	 * panel is repainted.
	 */
	public void setBackgroundColorForText(Color c) {
		this.backgroundColor = c;
		fadingPanel.setRectBackgroudColor(c);
		repaint();
	}

	public FadingPanel getFadingPanel() {
		return this.fadingPanel;
	}

	public void setFadingText(String text) {
		fadingPanel.setFadingText(text);
		fadingPanel.repaint();
	}

	public JPanel getTabbedPanePanel() {
		return tabbedPanePanel;
	}

	public JTabbedPane getTabbedPane() {
		return tabbedPane;
	}
}
