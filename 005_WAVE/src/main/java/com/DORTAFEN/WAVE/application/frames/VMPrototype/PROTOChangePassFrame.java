/*
 * Modal dialog that asks for a new password for the user behind a prototype and reports whether
 * one was accepted. The constructor stores the prototype and then builds the UI through
 * initialize(), which reads the prototype user's name for the message, so the prototype and its
 * user must be non-null. Go accepts only when the first field is non-empty and both fields hold
 * the same characters; it then sets isValidPass and closes through a window-closing event. Callers
 * read isValidPass() and getNewPass() once the modal dialog returns, while Cancel clears both
 * fields and leaves isValidPass false.
 */
package com.DORTAFEN.WAVE.application.frames.VMPrototype;

import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

@Copyright(value = "Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public class PROTOChangePassFrame extends WAVEDialogFrame {

	// ****************************************************************************************************
	// private members
	// ****************************************************************************************************
	private static final String DIALOG_TITLE = "Change z/VM User Password";
	/**
	 * The %1$s placeholder is filled with the prototype user's name in initialize().
	 */
	private static final String DIALOG_MESSAGE_FMT = "<HTML><BODY>The current password of the z/VM User associated with this prototype is \"NOLOG\"<BR>Please set a new password for the z/VM User %1$s.</BODY></HTML>";
	private static final String LABEL_PASSWORD = "Password";
	private static final String LABEL_CONFIRM = "Verify Password";
	private static final String CANCEL_BUTTON_CAPTION = "Cancel";
	private static final String GO_BUTTON_CAPTION = "Go";
	private static final String ERROR_PASSWORDS_MATCH = "Passwords do not match.";
	private static final String ERROR_PASSWORDS_EMPTY = "Password / Verify Password are mandatory";
	private static final String ERROR_TITLE = "Error";

	private static final int DIALOG_WIDTH = 300;
	private static final int DIALOG_HEIGHT = 190;
	private static final int LAYOUT_GAP_SIZE = 5;
	private static final int TEXT_FIELD_SIZE = 20;

	private JPasswordField jtfNewPass;
	private JPasswordField jtfConfirmPass;
	/**
	 * Only a successful Go sets this to true; Cancel and every failed Go set it back to false, so
	 * a dialog closed any other way reports false.
	 */
	private boolean isValidPass;
	private zVMPrototype currProto;

	private static final long serialVersionUID = 1L;

	// ****************************************************************************************************
	// constructors
	// ****************************************************************************************************
	public PROTOChangePassFrame(zVMPrototype proto) {
		super(null, DIALOG_TITLE, DIALOG_WIDTH, DIALOG_HEIGHT, true);
		// init jtf
		jtfNewPass = WAVETextFieldFactory.createPasswordFieldDefault(TEXT_FIELD_SIZE);
		jtfConfirmPass = WAVETextFieldFactory.createPasswordFieldDefault(TEXT_FIELD_SIZE);
		isValidPass = false;
		currProto = null;
		// action
		currProto = proto;
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setResizable(false);
		// Modal, so a caller that shows the dialog waits until it closes, after which
		// isValidPass() and getNewPass() hold the outcome.
		setModal(true);
		// initialize() reads currProto for the message text, so it has to run after the assignment
		// above.
		initialize();
	}

	// ****************************************************************************************************
	// utility
	// ****************************************************************************************************
	public boolean isValidPass() {
		return this.isValidPass;
	}

	protected void initialize() {
		// init any properties
		jtfNewPass.setDocument(new LimitedDocument(8, WAVEstr.ALL_CHARS_NO_SPACE));
		jtfConfirmPass.setDocument(new LimitedDocument(8,
				WAVEstr.ALL_CHARS_NO_SPACE));
		setFieldMandatory(jtfNewPass);
		setFieldMandatory(jtfConfirmPass);

		JPanel centerPanel = new JPanel(new BorderLayout(LAYOUT_GAP_SIZE,
				LAYOUT_GAP_SIZE));
		centerPanel.setBorder(new EmptyBorder(LAYOUT_GAP_SIZE, LAYOUT_GAP_SIZE,
				LAYOUT_GAP_SIZE, LAYOUT_GAP_SIZE));

		// Dereferences the prototype and its user directly, so a null at either level throws here
		// while the dialog is being built.
		String lblString = String.format(DIALOG_MESSAGE_FMT, this.currProto
				.getProtoUser().getName());
		JLabel lblDialogMessage = new JLabel(lblString);
		centerPanel.add(lblDialogMessage, BorderLayout.NORTH);

		JButton jbtnCancelButton = new JButton(CANCEL_BUTTON_CAPTION);
		jbtnCancelButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// cancel
				PROTOChangePassFrame.this.jtfNewPass.setText("");
				PROTOChangePassFrame.this.jtfConfirmPass.setText("");
				PROTOChangePassFrame.this.isValidPass = false;
				PROTOChangePassFrame.this.closeFrame();
			}
		});

		JButton jbtnGoButton = new JButton(GO_BUTTON_CAPTION);
		jbtnGoButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// go
				if (PROTOChangePassFrame.this.jtfNewPass.getPassword().length != 0
						&& Arrays.equals(
								PROTOChangePassFrame.this.jtfNewPass
										.getPassword(),
								PROTOChangePassFrame.this.jtfConfirmPass
										.getPassword())) {
					// Reached only when the new password is non-empty and Arrays.equals finds the
					// same length and characters in both arrays, so an empty confirm field never
					// matches a non-empty new one.
					PROTOChangePassFrame.this.isValidPass = true;
					PROTOChangePassFrame.this.closeFrame();
				} else {
					// Both fields non-empty but different gives the mismatch message; if either is
					// empty the mandatory message is shown instead, e.g. "abc" with an empty
					// confirm field.
					if (PROTOChangePassFrame.this.jtfNewPass.getPassword().length != 0
							&& PROTOChangePassFrame.this.jtfConfirmPass
									.getPassword().length != 0) {

						JOptionPane.showMessageDialog(null,
								ERROR_PASSWORDS_MATCH, ERROR_TITLE,
								JOptionPane.ERROR_MESSAGE);
					} else {
						JOptionPane.showMessageDialog(null,
								ERROR_PASSWORDS_EMPTY, ERROR_TITLE,
								JOptionPane.ERROR_MESSAGE);
					}
					// After either error both fields are cleared and the dialog stays open, so the
					// user has to retype both.
					PROTOChangePassFrame.this.jtfNewPass.setText("");
					PROTOChangePassFrame.this.jtfConfirmPass
							.setText("");
					PROTOChangePassFrame.this.isValidPass = false;
				}
			}
		});

		addButton(jbtnCancelButton);
		addButton(jbtnGoButton);

		// The password fields built in the constructor are placed here, so they must exist before
		// initialize() runs.
		JPanel passPanel = CreatePasswordsPanel();
		centerPanel.add(passPanel, BorderLayout.CENTER);

		shouldDisplayProgInfo(false);
		add(centerPanel, BorderLayout.CENTER);

	}

	/**
	 * GroupLayout with two columns horizontally, labels then fields, and two baseline-aligned rows
	 * vertically, pairing each label with its field.
	 */
	private JPanel CreatePasswordsPanel() {
		JPanel panel = new JPanel();
		GroupLayout layout = new GroupLayout(panel);
		panel.setLayout(layout);

		layout.setAutoCreateGaps(true);
		layout.setAutoCreateContainerGaps(true);

		JLabel lblPassword = new JLabel(LABEL_PASSWORD);
		JLabel lblConfirm = new JLabel(LABEL_CONFIRM);

		// create horizontal Group
		GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
		hGroup.addGroup(layout.createParallelGroup().addComponent(lblPassword)
				.addComponent(lblConfirm));
		hGroup.addGroup(layout.createParallelGroup().addComponent(jtfNewPass)
				.addComponent(jtfConfirmPass));
		layout.setHorizontalGroup(hGroup);

		// create vertical group
		GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(lblPassword).addComponent(jtfNewPass));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
				.addComponent(lblConfirm).addComponent(jtfConfirmPass));
		layout.setVerticalGroup(vGroup);

		return panel;
	}

	// ****************************************************************************************************
	// frame control
	// ****************************************************************************************************
	public void closeFrame() {
		// posts window closing event for the current frame to close
		this.dispatchEvent(new WindowEvent(this,
				WindowEvent.WINDOW_CLOSING));
	}

	// ****************************************************************************************************
	// GETTERS
	// ****************************************************************************************************
	public String getNewPass() {
		// Builds a String from the field's characters; only meaningful when isValidPass() is true,
		// because a cancel or a failed Go leaves the field empty.
		return new String(jtfNewPass.getPassword());
	}
}
