/*
 * Asks the user for a private key passphrase through a modal dialog that the constructor builds
 * once and each promptPassphrase call reuses. promptPassphrase shows the dialog, which blocks
 * because it is modal, then returns what the buttons stored as the dialog's return value: the
 * typed text for Go, null for Cancel. Both buttons clear the field before disposing the dialog, so
 * the next prompt starts empty.
 */
package com.DORTAFEN.WAVE.application.Listeners;

import com.DORTAFEN.WAVE.Interface.WAVEPassPhraseListener;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.EtchedBorder;

@Copyright(
		"Licensed Materials - Property of IBM "
			+ "5648-AE1 (c) Copyright IBM Corp. 2014.  "
			+ "All Rights Reserved. US Government Users "
			+ "Restricted Rights - Use, duplication or disclosure "
			+ "restricted by GSA ADP Schedule Contract with IBM Corp."
)
public class WAVEPassphraseGUIListener implements WAVEPassPhraseListener {

	WAVEDialogFrame frame;
	
	JPasswordField passPF;

	public WAVEPassphraseGUIListener() {
		frame = new WAVEDialogFrame(
			null, "Input Private Key Passphrase", 400, 170, true);
		passPF = WAVETextFieldFactory.createPasswordFieldDefault(20);
		
		frame.setResizable(false);
		// Modality is what makes setVisible in promptPassphrase wait until a button or the close
		// box disposes the dialog.
		frame.setModal(true);
		frame.shouldDisplayProgInfo(false);
		// Top Panel
		WAVEActionWarningPanel warnPanel = new WAVEActionWarningPanel() {
			private static final long serialVersionUID = 1L;
			@Override
			public String getHelpMessage() {
				return "A passphrase is required to decipher the provided private key.";
			}
			@Override
			public String getBasicMessage() {
				return "The Private Key Requires a passphrase";
			}
		};
		frame.add(warnPanel, BorderLayout.NORTH);
		
		JPanel mainPanel = new JPanel(new FlowLayout());
		mainPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		mainPanel.add(new JLabel("Please input the passphrase for the private key:"));
		mainPanel.add(passPF);
		
		frame.add(mainPanel, BorderLayout.CENTER); 
		
		frame.addButton(new JButton(new AbstractAction("Cancel") {
			private static final long serialVersionUID = -6393767419044299363L;
			@Override
			public void actionPerformed(ActionEvent e) {
				passPF.setText("");
				frame.setReturnFromModalDialog(null);
				frame.dispose();
			}
		}));
		
		frame.addButton(new JButton(new AbstractAction("Go") {
			private static final long serialVersionUID = -4487284401127397807L;
			@Override
			public void actionPerformed(ActionEvent e) {
				// The characters are copied into the return value before the field is cleared,
				// since setText("") empties the field they are read from.
				frame.setReturnFromModalDialog(new String(passPF.getPassword()));
				passPF.setText("");
				frame.dispose();
			}
		}));
		
		// Closing the window disposes it without either button setting a return value here.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
	}

	@Override
	public String promptPassphrase() {
		frame.setVisible(true);
		// Reached only after the modal dialog has been closed, so the value read is the one the
		// pressed button stored.
		String res = (String) frame.getReturnFromModalDialog();
        return res;
	}

}
