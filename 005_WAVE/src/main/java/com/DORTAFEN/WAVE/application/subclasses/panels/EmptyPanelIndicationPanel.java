package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.CardLayout;

import javax.swing.JPanel;

/**
 * A JPanel with FadingPanel showing as an empty indication replacement.
 * The actual panel used is a referenece to an existing parent JPanel class.
 */
@Copyright(
		"Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor")
public abstract class EmptyPanelIndicationPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private static final String EMPTY_PANEL = "EmptyPanel";
	private static final String PANE_PANEL = "PanePanel";
	private JPanel refPanel;
	private String emptyPaneText;
	private FadingPanel fadingPanel;
	private CardLayout layout = new CardLayout();


	/**
	 * Constructor with a reference JPanel and a string to put in case of an empty state.
	 * @param refPanel reference to panel being used. All functionality of this panel is kept.
	 * @param emptyPaneText text to show in case of empty state.
	 */
	public EmptyPanelIndicationPanel(JPanel refPanel, String emptyPaneText) {
		super();
		this.refPanel = refPanel;
		this.emptyPaneText = emptyPaneText;
		initLayout();
	}

	/**
	 * Runs from the constructor. Both cards are added here, and the empty card is shown first, so
	 * nothing of refPanel appears until showPanel is called.
	 */
	protected void initLayout() {
		setLayout(layout);

		add(refPanel, PANE_PANEL);
		// create empty text indication panel
		this.fadingPanel = new FadingPanel(emptyPaneText);
		fadingPanel.showText();
		add(fadingPanel, EMPTY_PANEL);
		layout.show(this, EMPTY_PANEL);
	}

	public FadingPanel getFadingPanel() {
		return this.fadingPanel;
	}

	public void setFadingText(String text) {
		// A null text is passed on as "".
		if (text == null)
			text = "";
		fadingPanel.setFadingText(text);
		fadingPanel.repaint();
	}
	
	public void showEmptyIndication(){
		layout.show(this, EMPTY_PANEL);
	}
	
	public void showPanel(){
		layout.show(this, PANE_PANEL);
	}

	/**
	 * Subclasses decide here whether to call showEmptyIndication or showPanel.
	 */
	public abstract void checkIndication();
}
