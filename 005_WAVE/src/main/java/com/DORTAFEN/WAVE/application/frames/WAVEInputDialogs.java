/*
 * Asks for a missing VM or root password for a user in a modal dialog and returns what was
 * entered. Both methods build the same layout: read-only explanatory text, a password field, a
 * save checkbox, and Update and Cancel buttons whose actions receive the frame. Because the frame
 * is modal, setVisible blocks until an action or the window closes it; the method then reads the
 * frame's modal return value. The VM variant uses that value only as a flag and reads the password
 * field itself. The root variant returns the stored value directly.
 */
package com.DORTAFEN.WAVE.application.frames;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Corp.")
public class WAVEInputDialogs {
	
	
	/**
	 * Returns the contents of the password field once the modal dialog closes; an empty field
	 * gives an empty string, and Cancel gives null.
	 */
	public static String showCMSVMPasswordUpdateFrame(zVMuser user){
		WAVEDialogFrame frame = new WAVEDialogFrame(null, "Update VM password for " + user.getName(), 290, 180, true);
		JPanel mainPanel = new JPanel(new BorderLayout(5,5));
		JTextArea area = new JTextArea(GlobalProductName.productShortName
				+ " does not have the VM password for this user in the database. "
				+ "Please specify the VM password.");
		// Giving the text area the panel's background makes the read-only text look like a label,
		// not an input box.
		area.setBackground(mainPanel.getBackground());
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setFont(area.getFont().deriveFont(12f));
		area.setEditable(false);
		mainPanel.add(area, BorderLayout.NORTH);
		mainPanel.add(new JLabel("Enter Password:"), BorderLayout.WEST);
		JPasswordField passwordField = WAVETextFieldFactory.createPasswordFieldDefault(32);
		mainPanel.add(passwordField, BorderLayout.CENTER);
		
		JCheckBox saveVMPassword = new JCheckBox("Save password in DB");
		
		mainPanel.add(saveVMPassword, BorderLayout.SOUTH);
		frame.getContentPane().add(mainPanel, BorderLayout.CENTER);
		frame.addButton(new JButton(new updateVMPassAction(frame)));
		frame.addButton(new JButton(new cancelAction(frame)));
		frame.shouldDisplayProgInfo(false);
		// Modality must be set before setVisible, so that the call below blocks until the dialog
		// closes.
		frame.setModal(true);
		// Cancel clears this return value; Update leaves it.
		frame.setReturnFromModalDialog(Boolean.TRUE);
		// Blocks until the dialog closes; the password field can still be read afterwards because
		// the component object outlives the disposed window.
		frame.setVisible(true);
		// Any non-null value, not only TRUE, counts as Update and leads to reading the field.
		if (frame.getReturnFromModalDialog() == null) {
			return null;
		}
		// getPassword returns a char array, which is turned into a String here.
		return new String(passwordField.getPassword());
	}
	
	public static String showCMSRootPasswordUpdateFrame(zVMuser user){
		WAVEDialogFrame frame = new WAVEDialogFrame(null, "Update Root password for " + user.getName(), 290, 180, true);
		JPanel mainPanel = new JPanel(new BorderLayout(5,5));
		JTextArea area = new JTextArea(GlobalProductName.productShortName
				+ " does not have the root password for this user in the database. "
				+ "Please specify the root password.");
		area.setBackground(mainPanel.getBackground());
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		area.setFont(area.getFont().deriveFont(12f));
		area.setEditable(false);
		mainPanel.add(area, BorderLayout.NORTH);
		mainPanel.add(new JLabel("Enter Password:"), BorderLayout.WEST);
		JPasswordField passwordField = WAVETextFieldFactory.createPasswordFieldDefault(32);
		mainPanel.add(passwordField, BorderLayout.CENTER);
		
		JCheckBox saveRootPassword = new JCheckBox("Save password in DB");
		
		mainPanel.add(saveRootPassword, BorderLayout.SOUTH);
		frame.getContentPane().add(mainPanel, BorderLayout.CENTER);
		frame.addButton(new JButton(new updateRootPassAction(frame)));
		frame.addButton(new JButton(new cancelAction(frame)));
		frame.shouldDisplayProgInfo(false);
		frame.setModal(true);
		frame.setVisible(true);
		// No default is set before showing, so the result is whatever the chosen action stored in
		// the frame; a value that is not a String throws ClassCastException.
		return (String) frame.getReturnFromModalDialog();
	}
}
