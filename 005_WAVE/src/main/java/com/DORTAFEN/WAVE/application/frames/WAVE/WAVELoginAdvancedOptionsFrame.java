/*
 * A small modal dialog with one checkbox that shows and changes the application's trace flag. The
 * box starts from WAVEapplication.getTrace(). OK writes the box's state back with setTrace and
 * closes. Closing by the window control only disposes, so the flag stays as it was.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

@Copyright("Licensed Materials - Property of Sample Vendor Inc. 5648-AE1 (c) Copyright Sample Vendor Inc. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor Inc.")
public class WAVELoginAdvancedOptionsFrame extends JDialog
{
	private static final long serialVersionUID = 1L;
	
	JCheckBox debugCheckBox = new JCheckBox();
	
	WAVELoginAdvancedOptionsFrame()
	{
		super();
		setIconImage(new ImageIcon(this.getClass().getClassLoader().getResource("Images/application_icon.png")).getImage());
		// Size, minimum and maximum are all 200 by 100, so the dialog keeps that size.
		setSize(200, 100);
		setMinimumSize(new Dimension(200,100));
		setMaximumSize(new Dimension(200,100));
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // While modal, the dialog blocks input to the application's other windows until it is
        // disposed.
        setModal(true);

		initialize();
	}
	
	private void initialize()
	{
		setTitle("Advanced Options");
		
		JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 5));
		debugCheckBox.setText("Enable GUI Debug");
		debugCheckBox.setSelected(WAVEapplication.getTrace());
		optionsPanel.add(debugCheckBox);

		JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		buttonsPanel.add(new JButton(new AbstractAction("OK") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// The flag is set to the box's state on every OK, even when it has not changed.
				if(debugCheckBox.isSelected())
				{
					WAVEapplication.setTrace(true);
				}
				else
				{
					WAVEapplication.setTrace(false);
				}
				dispose();
			}		
		}));
		
		// These calls go to the content pane, whose default BorderLayout puts the options above
		// the buttons.
		add(optionsPanel, BorderLayout.NORTH);
		add(buttonsPanel, BorderLayout.SOUTH);
	}
}
