/*
 * Abstract orange warning panel for an action the user must take. The subclass supplies a bold
 * message, which is shown in the center, and a help text, which the "?" button on the east opens
 * in an information dialog. Callers can add more buttons to that strip, including an ignore button
 * that hides the panel and then calls the doIgnoreAction hook.
 */
package com.DORTAFEN.WAVE.CLI.panels;

import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * this panel is used to warn the user about actions that he/she must do
 * some of the warnings can be ignored, the user click on the ignore button to ignore them. 
 *
 */
@Copyright(value="Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor Inc.")
public abstract class WAVEActionWarningPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Strip that holds the "?" button and every button added later. It is created during
	 * construction, so the addButton methods work on any constructed panel.
	 */
	JPanel buttonPanel;
	
	public WAVEActionWarningPanel(){
		super(new BorderLayout(5,5));
		initialize();
	}

	private void initialize() {
		setBackground(Color.ORANGE);
		setOpaque(true);
		
		setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ""));
		
		// The subclass message is read only once, during construction, so a later change to what
		// getBasicMessage returns does not update the label.
		JLabel topLabel = new JLabel(getBasicMessage());
		topLabel.setFont(topLabel.getFont().deriveFont(Font.BOLD));
		// This derives from the already bold font, so the label ends up bold at 16 points.
		topLabel.setFont(topLabel.getFont().deriveFont(16f));
		topLabel.setHorizontalAlignment(SwingConstants.LEFT);
		topLabel.setBackground(Color.ORANGE);
		topLabel.setOpaque(true);
		add(topLabel, BorderLayout.CENTER);
		
		JButton detailsBut = new JButton(new AbstractAction("?") {
			private static final long serialVersionUID = -4485506868261077945L;

			@Override
			public void actionPerformed(ActionEvent e) {
				JOptionPane.showMessageDialog(null, getHelpMessage(), "Warning Message", JOptionPane.INFORMATION_MESSAGE);
			}
		});
		detailsBut.setToolTipText("Help on this message");
		
		buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttonPanel.setBackground(Color.ORANGE);
		buttonPanel.setOpaque(true);
		buttonPanel.add(detailsBut);
		add(buttonPanel, BorderLayout.EAST);
	}
	
	public void addIgnoreButton(String actionName){
		JButton ignoreBut = new JButton(new AbstractAction(actionName) {

			private static final long serialVersionUID = -5549944100492508522L;

			@Override
			public void actionPerformed(ActionEvent e) {
			
				// The panel is hidden before the hook runs; it stays in its parent container.
				setVisible(false);
				doIgnoreAction();
			}
			
		});
		// FlowLayout.LEFT keeps buttons in the order they were added, so this one follows the "?"
		// button.
		addButton(ignoreBut);
	}
	
	public void addButton(JButton but){
		buttonPanel.add(but);
	}
	
	public void addButton(AbstractAction act){
		addButton(new JButton(act));
	}
	
	public abstract String getBasicMessage();
	
	public abstract String getHelpMessage();
	
	/**
	 * Empty by default, so on a subclass that does not override it, the ignore button only hides
	 * the panel.
	 */
	protected void doIgnoreAction() {
	}
}
