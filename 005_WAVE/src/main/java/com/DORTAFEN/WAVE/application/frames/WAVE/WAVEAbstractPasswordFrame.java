/*
 * Abstract modal dialog for changing a named user's password: it builds two password fields and a
 * Change Password / Cancel button row, and checks the entries locally before any update.
 * Subclasses supply the old password, the component grouping, and the actual update through
 * btsUpdatePassword. The GroupLayout and its two empty sequential groups are created in
 * getCredentialsPanel and kept in protected fields for subclasses to fill. After the dialog
 * closes, callers read isCancelled, isPasswordChanged and getNewPassword.
 */
package com.DORTAFEN.WAVE.application.frames.WAVE;

import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * abstract base dialog for replacing a user's password
 * */

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  " + "All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted " + "by GSA ADP Schedule Contract with IBM Corp.")
public abstract class WAVEAbstractPasswordFrame extends JDialog
{
	private static final long serialVersionUID = 1L;

	private JButton cancelButton;
	
	/**
	 * Set to true by Cancel or by closing the window, and back to false after successful
	 * validation.
	 */
	private boolean wasCancelled = false;

	protected JButton changePasswordButton;

	protected String userName;

	/**
	 * Holds whatever btsUpdatePassword returned; stays false on cancel or when validation fails.
	 */
	protected boolean wasPasswordChanged = false;

	protected JPasswordField tfNewPass;

	protected JPasswordField tfVerPass;

	/**
	 * Both sequential groups start empty; components are added to them by subclasses.
	 */
	protected GroupLayout.SequentialGroup hGroup;

	protected GroupLayout.SequentialGroup vGroup;

	protected JLabel lblNewPass = new JLabel("New Password:");

	protected JLabel lblVerPass = new JLabel("Verify Password:");

	protected GroupLayout layout;

	/**
	 * Creates the change password dialog for the given user
	 */
	public WAVEAbstractPasswordFrame(String userName)
	{
		this.setTitle("Change Password for user " + userName);
		this.setModal(true);
		this.setIconImage(new ImageIcon(getClass().getClassLoader().getResource("Images/application_icon.png")).getImage());
		this.userName = userName;

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout(10, 10));
		// The credentials panel is built before the buttons panel, and pack runs after both are
		// added, so the centering below uses the packed size.
		mainPanel.add(getCredentialsPanel(), BorderLayout.CENTER);
		mainPanel.add(getButtonsPanel(), BorderLayout.SOUTH);

		this.add(mainPanel);

		this.pack();

		// Closing the window from its frame counts as a cancel, the same as the Cancel button.
		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent _e)
			{
				wasCancelled = true;
			}
		});

		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		// Shifting right by one halves the free space. For example, a 1920-wide screen and a
		// 400-wide dialog give (1920 - 400) >> 1 = 760.
		int x = (screenSize.width - this.getWidth()) >> 1;
		int y = (screenSize.height - this.getHeight()) >> 1;
		this.setLocation(x, y);
	}

	/**
	 * abstract method for groups
	 */
	protected abstract void createGroups();

	/**
	 * abstract method for extra action within class' change password button
	 */
	protected abstract boolean btsUpdatePassword();

	/**
	 * abstract method for getting old password
	 * 
	 * @return the old password
	 */
	protected abstract String getOldPassword();

	/**
	 * This method initializes the credentials panel
	 * @return javax.swing.JPanel
	 */
	protected JPanel getCredentialsPanel()
	{
		JPanel credentialsPanel = new JPanel();

		// create text fields

		tfNewPass = WAVETextFieldFactory.createPasswordField(32);
		tfVerPass = WAVETextFieldFactory.createPasswordField(32);

		// setup layout
		layout = new GroupLayout(credentialsPanel);
		credentialsPanel.setLayout(layout);
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		// setup horizontal group
		hGroup = layout.createSequentialGroup();
		layout.setHorizontalGroup(hGroup);

		// setup vertical group
		vGroup = layout.createSequentialGroup();
		layout.setVerticalGroup(vGroup);

		// Clicks Cancel when Cancel has focus and Change Password otherwise. It is stored in the
		// panel's action map under the key "go".
		AbstractAction action = new AbstractAction()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (!getCancelButton().isFocusOwner())
				{
					getChangePasswordButton().doClick();
				}
				else
				{
					getCancelButton().doClick();
				}
			}
		};
		credentialsPanel.getActionMap().put("go", action);

		return credentialsPanel;
	}

	/**
	 * This 'cancel button'. pressing this button closes the frame and moves the frame to 'cancelled' state
	 * @return javax.swing.JButton
	 */
	protected JButton getCancelButton()
	{
		// Created once and cached, so the buttons panel and the "go" action share the same
		// instance.
		if (cancelButton == null)
		{
			cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					wasCancelled = true;
					WAVEAbstractPasswordFrame.this.dispose();
				}
			});
		}
		return cancelButton;
	}

	protected JButton getChangePasswordButton()
	{

		if (changePasswordButton == null)
		{
			changePasswordButton = new JButton("Change Password");
			changePasswordButton.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Both entries are trimmed, so leading and trailing spaces never count toward
					// the length or the match.
					String pass = new String(tfNewPass.getPassword()).trim();
					String verPass = new String(tfVerPass.getPassword()).trim();
					// getOldPassword may return null, in which case the same-as-old check is
					// skipped.
					ValidationMessagesEnum validationMessages = localCheckInput(pass, verPass, getOldPassword());
					if (validationMessages == ValidationMessagesEnum.OK)
					{
						// The dialog closes after validation whether or not the update succeeded;
						// the outcome is left in wasPasswordChanged.
						wasPasswordChanged = btsUpdatePassword();
						wasCancelled = false;
						WAVEAbstractPasswordFrame.this.dispose();
					}
					else
					{
						// On failure the dialog stays open so the user can correct the entries.
						JOptionPane.showMessageDialog(null, validationMessages.getMessageContent(), "", JOptionPane.ERROR_MESSAGE);
					}
				}
			});
		}
		return changePasswordButton;
	}

	/**
	 * This method initializes the buttons panel
	 * @return javax.swing.JPanel
	 */
	protected JPanel getButtonsPanel()
	{
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonsPanel.add(getChangePasswordButton());
		buttonsPanel.add(getCancelButton());
		return buttonsPanel;
	}

	public boolean isPasswordChanged()
	{
		return wasPasswordChanged;
	}

	public boolean isCancelled()
	{
		return wasCancelled;
	}

	/**
	 * OK carries an empty message and marks success; the other constants carry the text shown to
	 * the user.
	 */
	protected enum ValidationMessagesEnum
	{
		OK(""), OLD_SAME_AS_NEW("New password cannot be the same as old password."), PASSWORDS_NOT_MATCH("Passwords do not match."), EMPTY_ANSWER("Answer field cannot be empty"), 
		SHORT_PASSWORD("New password must be at least 8 characters long."),
		;

		private final String messageContent;

		ValidationMessagesEnum(String _messageContent)
		{
			messageContent = _messageContent;
		}

		public String getMessageContent()
		{
			return messageContent;
		}
	}

	/**
	 * check input entered by user.
	 * 
	 * @param newPassword - the password entered in "new password" field
	 * @param verifyPassword - the password entered in "verify password" field
	 * @param oldPassword - old password
	 * @return error message if changing password failed or OK enum if all good
	 * 
	 */
	protected ValidationMessagesEnum localCheckInput(String newPassword, String verifyPassword, String oldPassword)
	{
	    // The checks run in order and the first failure wins. For example, "abc" with "xyz"
	    // reports SHORT_PASSWORD, not a mismatch. Comparisons use String.equals and are
	    // case-sensitive.
	    if (newPassword.trim().length() < 8)
        {
            return ValidationMessagesEnum.SHORT_PASSWORD;
        }
        else if (!verifyPassword.equals(newPassword))
        {
            return ValidationMessagesEnum.PASSWORDS_NOT_MATCH;
        }
        else if (oldPassword != null && verifyPassword.equals(oldPassword))
        {
            return ValidationMessagesEnum.OLD_SAME_AS_NEW;
        }
        else
        {
            return ValidationMessagesEnum.OK;
        }
	}

	/**
	 * Reads the field again, trimmed the same way as during validation.
	 */
	public String getNewPassword()
	{
		return new String(tfNewPass.getPassword()).trim();
	}
}
