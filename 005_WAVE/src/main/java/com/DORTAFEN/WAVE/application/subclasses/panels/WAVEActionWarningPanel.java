package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * shows a message and some buttons for basic activities
 * 
 */

@Copyright("Licensed Materials - Property of Northwind Systems "
		+ "5648-AE1 (c) Copyright Northwind Systems 2014.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")

public abstract class WAVEActionWarningPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	protected JLabel topLabel;
	protected JPanel buttonPanel;
	protected JButton actionBut = null;
	protected JButton detailsBut = null;
	/**
	 * Default title of the help dialog until setMessageDialogTitle is called.
	 */
	private String title = "Warning Message";

	/**
	 * Constructor which will set the border layout
	 */
	public WAVEActionWarningPanel() {
		super(new BorderLayout(5, 5));
		// This runs from the constructor, so overrides of getBasicMessage and getAction execute
		// before subclass fields are initialized and must not rely on them.
		this.initialize();
	}

	/**
	 * Initialize the panel and its components. 
	 */
	private void initialize() {
		this.setBackground(Color.ORANGE);
		this.setOpaque(true);
		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ""));

		// top label
		if (topLabel == null) {
			topLabel = new JLabel(getBasicMessage());
			topLabel.setFont(topLabel.getFont().deriveFont(Font.BOLD));
			topLabel.setFont(topLabel.getFont().deriveFont(16f));
			topLabel.setHorizontalAlignment(SwingConstants.LEFT);
			topLabel.setBackground(Color.ORANGE);
			topLabel.setOpaque(true);
			this.add(topLabel, BorderLayout.CENTER);
		} else
			topLabel.setText(getBasicMessage());
		// the show details button
		if (detailsBut == null) {
			detailsBut = new JButton(new AbstractAction("?") {
				private static final long serialVersionUID = -4485506868261077945L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// The help text is fetched on each click. A null parent centres the dialog on
					// the screen.
					JOptionPane.showMessageDialog(null, getHelpMessage(), getMessageDialogTitle(), JOptionPane.WARNING_MESSAGE);
				}
			});
			detailsBut.setToolTipText("Help on this message");
		}
		// main button panel
		if (buttonPanel == null) {
			buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			buttonPanel.setBackground(Color.ORANGE);
			buttonPanel.setOpaque(true);
			// add the action on this message
			AbstractAction tmpAction = getAction();
			if (tmpAction != null) {
				actionBut = new JButton(tmpAction);
				buttonPanel.add(actionBut);
			}
			// "?" follows the optional action button. Buttons added later through addButton appear
			// after it, left to right.
			buttonPanel.add(detailsBut);
			this.add(buttonPanel, BorderLayout.EAST);
		}
	}

	/**
	 * set the name of the title of the message alert popup
	 * @param title
	 */
	public void setMessageDialogTitle(String title) {
		this.title = title;
	}

	/**
	 * 
	 * @return the title of the message alert
	 */
	public String getMessageDialogTitle() {
		return this.title;
	}

	/**
	 * method which will add an ignore button to the panel
	 * @param actionName - the action to be displayed on the button
	 */
	public void addIgnoreButton(String actionName) {
		JButton ignoreBut = new JButton(new AbstractAction(actionName) {

			private static final long serialVersionUID = -5549944100492508522L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The panel is hidden before the hook runs; the default hook does nothing.
				setVisible(false); // remove the message
				doIgnoreAction(); // if needed
			}
		});
		this.addButton(ignoreBut);
	}

	/**
	 * Add a button to the action panel
	 * 
	 * @param but the button to be added
	 */
	public void addButton(JButton but) {
		// buttonPanel is always created by the constructor, so this can be called at any time
		// afterwards.
		this.buttonPanel.add(but);
	}

	/**
	 * Add a button using an action to the action panel
	 * 
	 * @param act the action to be associated with the button
	 */
	public void addButton(AbstractAction act) {
		this.addButton(new JButton(act));
	}

	/**
	 * method to be overriden in the inheriting class. should show the basic message 
	 */
	public abstract String getBasicMessage();

	/**
	 * the extended message, when the "help" button will be pushed
	 */
	public abstract String getHelpMessage();

	/**
	 * if the user wants to ignore the message
	 */
	protected void doIgnoreAction() {
		
	}

	/**
	 * what will be the action of the basic button
	 */
	protected AbstractAction getAction() {
		return null;
	}

	/**
	 * method which will refresh the basic message
	 */
	public void refreshBasicMessage() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				topLabel.setText(getBasicMessage());
			}
		};
		// Label text is changed on the event dispatch thread, directly when already on it.
		if (EventQueue.isDispatchThread())
			runnable.run();
		else
			SwingUtilities.invokeLater(runnable);
	}

}
