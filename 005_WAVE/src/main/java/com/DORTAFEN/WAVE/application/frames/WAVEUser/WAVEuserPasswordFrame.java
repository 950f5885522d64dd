/*
 * Dialog that changes the current user's password. Pressing Update disables the inputs, copies the
 * three password fields into strings and validates them locally. If validation passes, a
 * password-update request is wrapped in a one-request work unit, submitted through the BTS
 * connection manager, its response is shown, and the dialog is disposed. If validation fails, an
 * error dialog is shown and the inputs are re-enabled. The constructor reads the current user
 * before building the UI, because both the global ENQ name and the submitted request use that
 * user's name.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUser;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserUpdatePassword;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Examplesoft 5648-AE1 (c) Copyright Examplesoft Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Examplesoft Corp.")
public class WAVEuserPasswordFrame extends WAVEDialogFrame {
	private static final long serialVersionUID = 1L;
	private JPanel mainPanel = null;
	private JPasswordField oldPassPF = WAVETextFieldFactory.createPasswordField(32);
	private JPasswordField newPassPF = WAVETextFieldFactory.createPasswordField(32);
	private JPasswordField newPassConfirmPF = WAVETextFieldFactory.createPasswordField(32);

	private JButton doUpdateButton = null;
	private JButton cancelButton = null;
	private WaveUserDescriptor currUser = null;
	/**
	 * Plain-text copies of the three fields, refreshed on every Update by doAction and then read
	 * by checkValues and doChangePass.
	 */
	private String oldPassword = null;
	private String newPassword = null;
	private String newPassword2 = null;

	public WAVEuserPasswordFrame() {
		super(null, "Change " + GlobalProductName.productShortName + " User Password", 300, 160, false);
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// The user is read once here, so the dialog keeps acting for the user who was current when
		// it opened.
		currUser = WAVEvariables.getInstance().getCurrWAVEUser();
		// The ENQ name is the prefix with the user name appended, e.g. "WAVE_USER_UPDATE" plus
		// "U1" gives "WAVE_USER_UPDATEU1".
		addGlobalENQName("WAVE_USER_UPDATE" + currUser.getName());
		initialize();
	}

	private void initialize() {
		this.getContentPane().add(getMainPanel(), BorderLayout.CENTER);
		shouldDisplayProgInfo(false);
	}

	private JPanel getMainPanel() {
		if (mainPanel == null) {
			mainPanel = new JPanel(new BorderLayout(5, 5));
			mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "New Password Options"));
			JPanel labelPanel = new JPanel(new GridLayout(3, 1, 5, 5));
			labelPanel.add(new JLabel("Old Password"));
			labelPanel.add(new JLabel("New Password"));
			labelPanel.add(new JLabel("Confirm New Password"));
			mainPanel.add(labelPanel, BorderLayout.WEST);
			JPanel fieldPanel = new JPanel(new GridLayout(3, 1, 5, 5));
			fieldPanel.add(oldPassPF);
			fieldPanel.add(newPassPF);
			fieldPanel.add(newPassConfirmPF);
			mainPanel.add(fieldPanel, BorderLayout.CENTER);
			setFieldMandatory(oldPassPF, newPassPF, newPassConfirmPF);
			JPanel endPanel = new JPanel();
			mainPanel.add(endPanel, BorderLayout.EAST);
			// Buttons
			cancelButton = new JButton(new AbstractAction("Cancel") {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					dispose();
				}
			});
			addButton(cancelButton);
			doUpdateButton = new JButton(new AbstractAction("Update") {
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {
					// Inputs and Update are disabled before validation starts. Only the failure
					// path re-enables them, because on success the dialog is disposed.
					enableFileds(false);
					doAction();
				}
			});

			addButton(doUpdateButton);
			oldPassPF.requestFocus();
		}
		return mainPanel;
	}

	protected void doAction() {
		char[] tmpChars = oldPassPF.getPassword();
		oldPassword = new String(tmpChars);

		tmpChars = newPassPF.getPassword();
		newPassword = new String(tmpChars);

		tmpChars = newPassConfirmPF.getPassword();
		newPassword2 = new String(tmpChars);

		// Example: old "a1", new "b2", confirm "b2" passes every check, so the request is
		// submitted. With confirm "b3", the match check fails and the inputs are unlocked again.
		if (checkValues()) {
			doChangePass();
			closeFrame();
		} else {
			enableFileds(true);
		}
	}

	private void closeFrame() {
		dispose();
	}

	private boolean checkValues() {
		// Only the raw length is tested here. A password of spaces passes this check and is
		// rejected by one of the trimmed checks below.
		if (oldPassword.length() == 0 || newPassword.length() == 0 || newPassword2.length() == 0) {
			showMsg("Old password and new passwords are mandatory");
			oldPassPF.requestFocus();
			return false;
		}
		// The comparison is exact and untrimmed, so "abc" and "abc " count as different.
		if (!newPassword.equals(newPassword2)) {
			showMsg("New passwords do not match");
			newPassPF.requestFocus();
			return false;
		}
		// This comparison is trimmed: a new "abc " against an old "abc" is rejected. It also
		// catches an all-space new password when the old one is blank after trimming.
		if (newPassword.trim().equals(oldPassword.trim())) {
			showMsg("New Password must be different than existing password");
			newPassPF.requestFocus();
			return false;
		}
		// Reached only when the trimmed new password differs from the trimmed old one. It rejects
		// a new password that is empty after trimming, such as "   ".
		if (newPassword.trim().length() == 0) {
			showMsg("New Password must contain alphanumeric characters");
			newPassPF.requestFocus();
			return false;
		}
		return true;
	}

	private void doChangePass() {
		// Each submission gets a work unit with a fresh client ID.
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Update User Password");
		BTSQueueableRequestWAVEUserUpdatePassword updReq = new BTSQueueableRequestWAVEUserUpdatePassword(
				currUser.getName(), oldPassword, newPassword, newPassword2, workunit);
		workunit.addRequest(updReq);
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
				.getInstance().submitWorkunit(workunit, null);
		// The application shows whatever the submission returned. doAction then disposes the
		// dialog whatever that response was.
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	}

	/**
	 * Cancel is not included, so the user can still close the dialog while the inputs are
	 * disabled.
	 */
	private void enableFileds(boolean enable) {
		oldPassPF.setEnabled(enable);
		newPassPF.setEnabled(enable);
		newPassConfirmPF.setEnabled(enable);
		doUpdateButton.setEnabled(enable);
	}

	private void showMsg(String message) {
		WAVEapplication.showMsgDialog(message, "Change Password", JOptionPane.ERROR_MESSAGE);
	}
}
