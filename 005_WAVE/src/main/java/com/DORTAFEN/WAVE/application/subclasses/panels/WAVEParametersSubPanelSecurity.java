/*
 * Builds the security settings tab, which edits login timeouts, generic error messages, how Linux
 * guests are reached over SSH, the privilege command and its credentials, and the waveuser key
 * pair. The constructor runs initialize to build the widgets and wire their listeners, then
 * setValues to load stored parameters from WAVEParametersManager, then setTooltips. Selection
 * listeners keep the three radio groups consistent: choosing su or the internal user turns some
 * credential options off and picks a default credential. buildChangeMap reads the widgets back
 * into parameter keys; the private key is added only after a key pair has been generated here.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KeyPair;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Settings panel for login security, Linux SSH access and the waveuser key pair, built on the
 * shared parameters sub-panel base.
 */
public class WAVEParametersSubPanelSecurity extends WAVEParametersSubPanelAbstract {

	private static final long serialVersionUID = 1L;

	private static final String TOOLTIP_AUTH_METHOD_GUI_LOGIN = "<html>The user name specified at login is used<br>"
			+ "for SSH authentication with Linux guests.</html>";
	private static final String TOOLTIP_AUTH_METHOD_USER_PASSWORD = "<html>The user name defined in User Preferences is used<br>"
			+ "for SSH authentication with Linux guests.</html>";
	private static final String TOOLTIP_AUTH_METHOD_INTERNAL_USER = "<html>The " + GlobalProductName.productShortName
			+ " internal user is used<br>" + "for SSH authentication with Linux guests.</html>";

	private static final String TEXT_AUTH_CMD_SU = "su";
	private static final String TEXT_AUTH_CMD_SUDO = "sudo";
	private static final String TEXT_AUTH_CMD_OTHER = "Other:";
	private static final String TOOLTIP_AUTH_CMD_SU = "<html>The <b>su</b> command is used<br>"
			+ "for root access to authorized commands.</html>";
	private static final String TOOLTIP_AUTH_CMD_SUDO = "<html>The <b>sudo</b> command is used<br>"
			+ "for root access to authorized commands.</html>";
	private static final String TOOLTIP_AUTH_CMD_OTHER = "<html>A custom command is used<br>"
			+ "for root access to authorized commands.<br><b>Note:</b> The custom command must support<br>"
			+ "the syntax of either the <b>su</b> or <b>sudo</b> command.</html>";

	private static final String TOOLTIP_AUTH_CMDPASS_NONE = "<html>Select if no authentication<br>is required by your authorized commands program.</html>";
	private static final String TOOLTIP_AUTH_CMDPASS_SU_DISABLED = "<html>The 'su' command requires a root password.</html>";
	private static final String TOOLTIP_AUTH_CMDPASS_USER = "<html>Select if SSH user authentication<br>is required by your authorized commands program.</html>";
	private static final String TOOLTIP_AUTH_CMDPASS_USER_DISABLED = "<html>The " + GlobalProductName.productShortName
			+ " Internal User password is unavailable.</html>";
	private static final String TOOLTIP_AUTH_CMDPASS_ROOT = "<html>Select if root authentication<br>is required by your authorized commands program.</html>";

	/**
	 * The choices for the custom command's syntax combo box. Its length, 2, is also used to tell
	 * whether the blank placeholder item is present: a count of 3 means it is.
	 */
	private static final String[] OTHER_SYNTAX_LABELS = { TEXT_AUTH_CMD_SU, TEXT_AUTH_CMD_SUDO };
	
	private JTextArea jTAWaveuserKey = null;

	/**
	 * Holds the private key loaded by setValues or made by Regenerate Keys; buildChangeMap sends
	 * it back only while isGeneratedKeysChanged is true.
	 */
	private String waveUserPrivateKey = null;
	
    private JRadioButton rsaRB = null;
    private JRadioButton dsaRB = null;
	private JRadioButton jRBAccessMethodNoPassword = null;
	private JRadioButton jRBAccessMethodUserPassword = null;
	private JRadioButton jRBAccessMethodRootPassword = null;
	private JTextField jTFSecurityLoginSecOptDisableAcc = null;
	private JTextField jTFSecurityLoginSecOptTimeout = null;
	private JCheckBox jCBUseGenericMessages = null;
	private JRadioButton jRBAuthMethodWAVEUser = null;
	private JRadioButton jRBAuthMethodUserPassword = null;
	private JRadioButton jRBAuthMethodGUILogin = null;
	private JRadioButton jRBAuthCommandSU = null;
	private JRadioButton jRBAuthCommandSUDO = null;
	private JRadioButton jRBAuthCommandOther = null;
	private JTextField jTFAuthCommandOther = null;
	private JComboBox jCBAuthOtherSyntax = null;
	private JComboBox timeoutActionCB = null;
	private JLabel authSyntaxLabel;
	
	private boolean isGeneratedKeysChanged = false; // Have we generated a new public/private key pair?

	/**
	 * The order matters: setValues and setTooltips use components that only exist once initialize
	 * has run.
	 */
	public WAVEParametersSubPanelSecurity(String subName) {
		super(subName);
		initialize();
		setValues();
		setTooltips();
	}

	@Override
	protected void initialize() {
		setLayout(new BorderLayout(10, 10));
		
        // The numeric fields revert to 0 when they lose focus while empty.
        jTFSecurityLoginSecOptDisableAcc = WAVETextFieldFactory.createTextFieldNum(4);
        // Keeps the field from being left empty; an empty value is rewritten as "0" when focus
        // leaves.
        jTFSecurityLoginSecOptDisableAcc.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e){
                if (jTFSecurityLoginSecOptDisableAcc.getText().equals("")){
                    jTFSecurityLoginSecOptDisableAcc.setText("0");
                }
            }
        });

        jTFSecurityLoginSecOptTimeout = WAVETextFieldFactory.createTextFieldNum(4);
        jTFSecurityLoginSecOptTimeout.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e){
                if (jTFSecurityLoginSecOptTimeout.getText().equals("")){
                    jTFSecurityLoginSecOptTimeout.setText("0");
                }
            }
        });

		 jCBUseGenericMessages = new JCheckBox("Use Generic Error Messages");

		JPanel loginOptionsPanel = new JPanel(new BorderLayout(10, 10));

		JLabel loginSecDisableAccLabel = new JLabel("Suspend Account Threshold (days)");
		JLabel loginSecSessionTOLabel = new JLabel("Session Timeout Threshold (minutes)");
		JLabel loginSecSessionTOActionLabel = new JLabel("Session Timeout Action");
		timeoutActionCB = new JComboBox();
		timeoutActionCB.addItem("Lock Session");
		JLabel tmpLabel = new JLabel();

		// the following labels are used to add a gap for the
		// timeout action label.
		JLabel spacerLabel1 = new JLabel();
		JLabel spacerLabel2 = new JLabel();

		JPanel loginSecOptionPanel = new JPanel();
		loginSecOptionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				GlobalProductName.productShortName + " Login Security Options"));
		GroupLayout loginSecLayout = new GroupLayout(loginSecOptionPanel);
		loginSecOptionPanel.setLayout(loginSecLayout);
		loginSecLayout.setAutoCreateGaps(true);
		// Four columns: labels and the checkbox, the two numeric fields, then the timeout action
		// label and its combo box, each topped by a spacer label.
		loginSecLayout.setHorizontalGroup(loginSecLayout.createSequentialGroup()
				.addGroup(loginSecLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(loginSecDisableAccLabel).addComponent(loginSecSessionTOLabel)
						.addComponent(jCBUseGenericMessages))
				.addGroup(loginSecLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(jTFSecurityLoginSecOptDisableAcc, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(jTFSecurityLoginSecOptTimeout, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(tmpLabel))
				.addGroup(loginSecLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(spacerLabel1)
						.addComponent(loginSecSessionTOActionLabel))
				.addGroup(loginSecLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(spacerLabel2)
						.addComponent(timeoutActionCB, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)));
		// Three rows: suspend threshold, session timeout with its action, then the generic
		// messages checkbox. The spacer labels fill the first row so the action label and combo
		// box line up with the timeout row.
		loginSecLayout.setVerticalGroup(loginSecLayout.createSequentialGroup()
				.addGroup(loginSecLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(loginSecDisableAccLabel)
						.addComponent(jTFSecurityLoginSecOptDisableAcc, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(spacerLabel1).addComponent(spacerLabel2))
				.addGroup(loginSecLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
						.addComponent(loginSecSessionTOLabel)
						.addComponent(jTFSecurityLoginSecOptTimeout, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addComponent(loginSecSessionTOActionLabel).addComponent(timeoutActionCB,
								GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGroup(loginSecLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(jCBUseGenericMessages).addComponent(tmpLabel)));
		loginOptionsPanel.add(loginSecOptionPanel, BorderLayout.NORTH);

		JPanel loginLinuxOptionPanel = new JPanel(new GridLayout(1, 3));
		loginLinuxOptionPanel.setBorder(
				new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Linux Login Security Options"));

		JPanel linuxAuthMethodPanel = new JPanel(new GridLayout(3, 1));
		linuxAuthMethodPanel.setBorder(
				new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Linux SSH Authentication Method"));
		// Each ButtonGroup allows one selection at a time, so deselecting one button in a group
		// fires that button's item listener as well.
		final ButtonGroup grp1 = new ButtonGroup();
		jRBAuthMethodWAVEUser = new JRadioButton(WAVEParametersManager.HUMAN_LINUX_AUTH_METHOD_WAVE_USER);

		jRBAuthMethodUserPassword = new JRadioButton("SSH Login User");
		jRBAuthMethodGUILogin = new JRadioButton(WAVEParametersManager.HUMAN_LINUX_AUTH_METHOD_USER_GUI);
		grp1.add(jRBAuthMethodWAVEUser);
		grp1.add(jRBAuthMethodUserPassword);
		grp1.add(jRBAuthMethodGUILogin);
		linuxAuthMethodPanel.add(jRBAuthMethodWAVEUser);
		linuxAuthMethodPanel.add(jRBAuthMethodUserPassword);
		linuxAuthMethodPanel.add(jRBAuthMethodGUILogin);
		loginLinuxOptionPanel.add(linuxAuthMethodPanel);

		JPanel linuxAuthCommnadPanel = new JPanel(new BorderLayout(5, 5));
		linuxAuthCommnadPanel
				.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Authorized Commands Program"));
		final ButtonGroup grp2 = new ButtonGroup();
		jRBAuthCommandSU = new JRadioButton(TEXT_AUTH_CMD_SU);
		jRBAuthCommandSUDO = new JRadioButton(TEXT_AUTH_CMD_SUDO);
		jRBAuthCommandOther = new JRadioButton(TEXT_AUTH_CMD_OTHER);
		jTFAuthCommandOther = WAVETextFieldFactory.createTextField();

		jCBAuthOtherSyntax = new JComboBox();
		authSyntaxLabel = new JLabel("Syntax Type:");
		authSyntaxLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		for (String s : OTHER_SYNTAX_LABELS) {
			jCBAuthOtherSyntax.addItem(s);
		}
		grp2.add(jRBAuthCommandSU);
		grp2.add(jRBAuthCommandSUDO);
		grp2.add(jRBAuthCommandOther);
		// These listeners read the credential buttons created further down, so the internal user
		// and su buttons must not change state before those buttons exist.
		jRBAuthMethodWAVEUser.addItemListener(new ItemListener() {
			@Override
            public void itemStateChanged(ItemEvent e) {
				// Enablement is worked out again on both select and deselect, so leaving the
				// internal user turns the SSH login user's password back on unless su is still
				// selected.
				jRBAccessMethodNoPassword.setEnabled(checkIfShouldBeEnabled("NONE"));
				jRBAccessMethodUserPassword.setEnabled(checkIfShouldBeEnabled("USER"));
				jRBAccessMethodRootPassword.setEnabled(checkIfShouldBeEnabled("ROOT"));
				// When this method is chosen the credential falls back to a default: Root password
				// with su, No Password with sudo or a custom command.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if (jRBAuthCommandSU.isSelected()) {
						jRBAccessMethodRootPassword.setSelected(true);
					} else if (jRBAuthCommandSUDO.isSelected()) {
						jRBAccessMethodNoPassword.setSelected(true);
					} else {
						jRBAccessMethodNoPassword.setSelected(true);
					}
				}
				setTooltips();
			}
		});

		// No listener is attached to sudo; moving from su to sudo still updates the credential
		// buttons, because su's deselection fires this listener.
		jRBAuthCommandSU.addItemListener(new ItemListener() {
			@Override
            public void itemStateChanged(ItemEvent e) {
				jRBAccessMethodNoPassword.setEnabled(checkIfShouldBeEnabled("NONE"));
				jRBAccessMethodUserPassword.setEnabled(checkIfShouldBeEnabled("USER"));
				jRBAccessMethodRootPassword.setEnabled(checkIfShouldBeEnabled("ROOT"));
				// su needs the root password, so selecting it always moves the credential to Root
				// password, whatever auth method is set.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					jRBAccessMethodRootPassword.setSelected(true);
					if (jRBAuthMethodWAVEUser.isSelected())
						jRBAccessMethodRootPassword.setSelected(true);
				}
				setTooltips();
			}
		});
		jRBAuthCommandOther.addChangeListener(new ChangeListener() {
			@Override
            public void stateChanged(ChangeEvent e) {
				// A ChangeListener fires on every change to the button model, including hover and
				// press, so this branch runs many times while Other stays selected.
				if (jRBAuthCommandOther.isSelected()) {
					boolean wasEnabled = jTFAuthCommandOther.isEnabled();
					jTFAuthCommandOther.setEnabled(true);

					String tmpLinuxAuthCommand = WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_COMMAND");

					// The stored command is copied in once per switch to Other, and only when it
					// is a custom one, compared trimmed and case-insensitively, so switching from
					// su or sudo to Other leaves the field blank.
					if (!wasEnabled && tmpLinuxAuthCommand != null
							&& !(tmpLinuxAuthCommand.trim().equalsIgnoreCase(TEXT_AUTH_CMD_SUDO)
							|| tmpLinuxAuthCommand.trim().equalsIgnoreCase(TEXT_AUTH_CMD_SU))) {
						jTFAuthCommandOther.setText(tmpLinuxAuthCommand);
					}

					jCBAuthOtherSyntax.setEnabled(true);
					authSyntaxLabel.setEnabled(true);

					// A count above 2 means the blank placeholder is still in the list; it is
					// removed and the stored syntax selected again. Once the placeholder is gone,
					// later events skip this block.
					if (jCBAuthOtherSyntax.getItemCount() > OTHER_SYNTAX_LABELS.length) {
						// Drop the blank placeholder item
						jCBAuthOtherSyntax.removeItem("");

						String tmpLinuxAuthOtherSyntax = WAVEParametersManager.getInstance()
								.getParameter("LINUX_AUTH_CUSTOM_SU_OR_SUDO");

						jCBAuthOtherSyntax.setSelectedItem(tmpLinuxAuthOtherSyntax);
					}
				} else {
					// Leaving Other clears and disables the custom field. It also adds a blank
					// item and selects it, so the syntax combo box shows nothing while su or sudo
					// is in use.
					jTFAuthCommandOther.setEnabled(false);
					jCBAuthOtherSyntax.setEnabled(false);
					authSyntaxLabel.setEnabled(false);

					jTFAuthCommandOther.setText("");

					// Adding the placeholder only when the count is exactly 2 stops repeated
					// change events from adding a second blank item.
					if (jCBAuthOtherSyntax.getItemCount() == OTHER_SYNTAX_LABELS.length) {
						jCBAuthOtherSyntax.addItem("");
						jCBAuthOtherSyntax.setSelectedItem("");
					}

				}
				setTooltips();
			}
		});

		// Starts in the Other state. The listener runs while the credential buttons are still
		// null, which is why setTooltips checks each field for null.
		jRBAuthCommandOther.setSelected(true);
		// Four rows, so the syntax label lines up with the combo box in the centre column, below
		// two empty label cells and the custom command field.
		JPanel linuxAuthCommnadPanelLeft = new JPanel(new GridLayout(4, 1, 5, 5));

		linuxAuthCommnadPanelLeft.add(jRBAuthCommandSU);
		linuxAuthCommnadPanelLeft.add(jRBAuthCommandSUDO);
		linuxAuthCommnadPanelLeft.add(jRBAuthCommandOther);
		linuxAuthCommnadPanelLeft.add(authSyntaxLabel);
		linuxAuthCommnadPanel.add(linuxAuthCommnadPanelLeft, BorderLayout.WEST);
		JPanel linuxAuthCommnadPanelCenter = new JPanel(new GridLayout(4, 1, 5, 5));

		linuxAuthCommnadPanelCenter.add(new JLabel());
		linuxAuthCommnadPanelCenter.add(new JLabel());
		linuxAuthCommnadPanelCenter.add(jTFAuthCommandOther);
		linuxAuthCommnadPanelCenter.add(jCBAuthOtherSyntax);
		linuxAuthCommnadPanel.add(linuxAuthCommnadPanelCenter, BorderLayout.CENTER);

		loginLinuxOptionPanel.add(linuxAuthCommnadPanel);

		JPanel linuxAuthAccessPanel = new JPanel(new GridLayout(3, 1));
		linuxAuthAccessPanel
				.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Authorized Commands Credentials:"));
		final ButtonGroup grp3 = new ButtonGroup();
		jRBAccessMethodNoPassword = new JRadioButton("No Password");
		jRBAccessMethodUserPassword = new JRadioButton("SSH Login User's Password");
		jRBAccessMethodRootPassword = new JRadioButton("Root password");
		grp3.add(jRBAccessMethodNoPassword);
		grp3.add(jRBAccessMethodUserPassword);
		grp3.add(jRBAccessMethodRootPassword);
		linuxAuthAccessPanel.add(jRBAccessMethodNoPassword);
		linuxAuthAccessPanel.add(jRBAccessMethodUserPassword);
		linuxAuthAccessPanel.add(jRBAccessMethodRootPassword);
		loginLinuxOptionPanel.add(linuxAuthAccessPanel);

		loginOptionsPanel.add(loginLinuxOptionPanel, BorderLayout.CENTER);
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(loginOptionsPanel, BorderLayout.NORTH);

		JPanel keyOptionsPanel = new JPanel(new BorderLayout(5, 5));
		keyOptionsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Waveuser Options"));

		// Read-only display of the public key. Only Regenerate Keys or setValues change its text,
		// and buildChangeMap reads it back.
		jTAWaveuserKey = new JTextArea(3, 20);
		jTAWaveuserKey.setEditable(false);
		jTAWaveuserKey.setFont(new Font("Terminal", Font.PLAIN, 12));
		jTAWaveuserKey.setLineWrap(true);
		JScrollPane scrlPane = new JScrollPane(jTAWaveuserKey);
		// The key type shown in the title defaults to RSA, and stays RSA when no public key is
		// stored.
		String currentEncryption = "RSA";
		String currPublicKey =
			WAVEParametersManager.getInstance().getParameter("SECURITY_WAVEUSER_PUBKEY");
		if (currPublicKey != null && !currPublicKey.contains("ssh-rsa"))
			currentEncryption = "DSA"; // we assume that you can't get any keys other than RSA/DSA
		scrlPane.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
			"Current Waveuser public key (" + currentEncryption + ")"));
		scrlPane.setViewportView(jTAWaveuserKey);

		JButton btn = new JButton(new AbstractAction("Regenerate Keys") {
			private static final long serialVersionUID = -2327512086761992461L;

			@Override
            public void actionPerformed(ActionEvent e) {
				// Produces a new key pair of the type chosen with the RSA/DSA buttons and shows
				// it. Nothing is persisted here; the new keys are collected on the next
				// buildChangeMap.
				JSch jsch = new JSch();
				try {
					String newEncryption = "RSA";
					int keyEncryption = KeyPair.RSA;
					if (dsaRB.isSelected()) {
						keyEncryption = KeyPair.DSA;
						newEncryption = "DSA";
					}
					// KeyPair.genKeyPair and the write calls belong to the JSch library; a
					// JSchException skips every later step, so the display, the private key field
					// and the flag keep their earlier values.
					KeyPair pair = KeyPair.genKeyPair(jsch, keyEncryption);
					ByteArrayOutputStream keyStream = new ByteArrayOutputStream();
					pair.writePrivateKey(keyStream);
					String newPrivateKey = keyStream.toString();
					// The same buffer is reused, so it is emptied first; otherwise the public key
					// text would come after the private key.
					keyStream.reset();
					// The public key is written with "waveuser" as its comment.
					pair.writePublicKey(keyStream, "waveuser");
					String newPublicKey = keyStream.toString();
					jTAWaveuserKey.setText(newPublicKey);
					waveUserPrivateKey = newPrivateKey;
					// The title change takes effect on the existing border object of the scroll
					// pane, the one set a few lines above.
					TitledBorder border = (TitledBorder) scrlPane.getBorder();
					border.setTitle("Current Waveuser public key (" + newEncryption + ")");
					// Marks the new private key for inclusion in the change map.
					isGeneratedKeysChanged = true;
				} catch (JSchException ex) {
					// generation failed; the current keys are kept
				}
			}
		});
        rsaRB = new JRadioButton("RSA");
        dsaRB = new JRadioButton("DSA");

        final ButtonGroup rsaDsaGrp = new ButtonGroup();
        rsaDsaGrp.add(rsaRB);
        rsaDsaGrp.add(dsaRB);
        // The initial RSA/DSA choice follows the type of the stored key, so regenerating without
        // touching the buttons keeps the same key type.
        if (currentEncryption.equals("RSA"))
        	rsaRB.setSelected(true);
        else
        	dsaRB.setSelected(true);
		keyOptionsPanel.add(scrlPane, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(rsaRB);
        buttonPanel.add(dsaRB);
		buttonPanel.add(btn);
		keyOptionsPanel.add(buttonPanel, BorderLayout.SOUTH);

		topPanel.add(keyOptionsPanel, BorderLayout.SOUTH);

		add(topPanel, BorderLayout.NORTH);

	}

	@Override
	protected void setValues() {

		// A missing or empty timeout is shown as "0". Example: null gives "0", and "15" is shown
		// as "15".
		String tmpTOVal = WAVEParametersManager.getInstance().getParameter("WAVE_SESSION_TIMEOUT");
		if (tmpTOVal != null) {
			if (tmpTOVal.equals("")) {
				jTFSecurityLoginSecOptTimeout.setText("0");
			} else {
				jTFSecurityLoginSecOptTimeout.setText(tmpTOVal);
			}
		} else
			jTFSecurityLoginSecOptTimeout.setText("0");

		// Boolean.valueOf returns true only for "true" in any letter case; any other text, and a
		// missing value, leaves the box unticked.
		String tmpCBVal = WAVEParametersManager.getInstance()
				.getParameter("SECURITY_USE_GENERAL_MESSAGES");
		if (tmpCBVal != null) {
			jCBUseGenericMessages.setSelected(Boolean.valueOf(tmpCBVal));
		} else
			jCBUseGenericMessages.setSelected(false);

		// Unlike the timeout, a missing suspend threshold is shown as an empty field; the focus
		// listener turns it into "0" only after the field has had focus.
		String tmpAccountAutoDisableTO = WAVEParametersManager.getInstance()
				.getParameter("WAVE_ACCOUNT_SUSPEND_TIMEOUT");
		if (tmpAccountAutoDisableTO != null) {
			jTFSecurityLoginSecOptDisableAcc.setText(tmpAccountAutoDisableTO);
		} else
			jTFSecurityLoginSecOptDisableAcc.setText("");

		// An unknown value leaves the auth method buttons as they are.
		String tmpLinuxAuthMethod = WAVEParametersManager.getInstance()
				.getParameter("LINUX_AUTH_METHOD");
		if (tmpLinuxAuthMethod != null) {
			if (tmpLinuxAuthMethod.equals("WAVEUSER")) {
				jRBAuthMethodWAVEUser.setSelected(true);
			} else if (tmpLinuxAuthMethod.equals("USERGUI")) {
				jRBAuthMethodGUILogin.setSelected(true);
			} else if (tmpLinuxAuthMethod.equals("USERPASS")) {
				jRBAuthMethodUserPassword.setSelected(true);
			}
		}

		String tmpLinuxCommandInterface = WAVEParametersManager.getInstance()
				.getParameter("LINUX_AUTH_COMMAND");
		if (tmpLinuxCommandInterface != null) {
			// Matching here is exact and case-sensitive, so any other stored text, even an empty
			// string, is treated as a custom command and put into the Other field.
			if (tmpLinuxCommandInterface.equals("su")) {
				jRBAuthCommandSU.setSelected(true);
			} else if (tmpLinuxCommandInterface.equals("sudo")) {
				jRBAuthCommandSUDO.setSelected(true);
			} else {
				jRBAuthCommandOther.setSelected(true);
				jTFAuthCommandOther.setText(tmpLinuxCommandInterface);

				// Setting a syntax value that is not in the list leaves the combo box selection
				// unchanged.
				String tmpLinuxAuthOtherSyntax = WAVEParametersManager.getInstance()
						.getParameter("LINUX_AUTH_CUSTOM_SU_OR_SUDO");

				jCBAuthOtherSyntax.setSelectedItem(tmpLinuxAuthOtherSyntax);

			}
		}

		// Applied last so it replaces the defaults chosen by the auth method and su listeners; an
		// unknown value keeps whatever they selected.
		String tmpLinuxAccess = WAVEParametersManager.getInstance()
				.getParameter("LINUX_AUTH_ACCESS");
		if (tmpLinuxAccess != null) {
			if (tmpLinuxAccess.equals("USER")) {
				jRBAccessMethodUserPassword.setSelected(true);
			} else if (tmpLinuxAccess.equals("ROOT")) {
				jRBAccessMethodRootPassword.setSelected(true);
			} else if (tmpLinuxAccess.equals("NONE")) {
				jRBAccessMethodNoPassword.setSelected(true);
			}
		}

		String publicKey = WAVEParametersManager.getInstance()
			.getParameter("SECURITY_WAVEUSER_PUBKEY");
		if (publicKey != null) {
			jTAWaveuserKey.setText(publicKey);
		}

		// Loaded only into memory; it is not shown, and it goes back into the change map only
		// after a regeneration.
		String privateKey = WAVEParametersManager.getInstance()
			.getParameter("SECURITY_WAVEUSER_PRVKEY");
		if (privateKey != null) {
			waveUserPrivateKey = privateKey;
		}
	}

	@Override
	public String validatePanel() {
		// no validations
		return "";
	}

	/**
	 * Turns the current widget state into parameter key/value pairs. Every field except the
	 * private key goes through updateChangeMap from the base class.
	 */
	@Override
	public HashMap<String, String> buildChangeMap() {
		HashMap<String, String> parmUpdateMap = new HashMap<String, String>();

		updateChangeMap(parmUpdateMap, "WAVE_SESSION_TIMEOUT",
				jTFSecurityLoginSecOptTimeout.getText());

		updateChangeMap(parmUpdateMap, "WAVE_ACCOUNT_SUSPEND_TIMEOUT",
				jTFSecurityLoginSecOptDisableAcc.getText());

		// Stored as the text "true" or "false", which setValues turns back into the checkbox
		// state.
		String genMessagesStr = Boolean.valueOf(jCBUseGenericMessages.isSelected()).toString();
		updateChangeMap(parmUpdateMap, "SECURITY_USE_GENERAL_MESSAGES", genMessagesStr);

		// Stays empty when no button in the group is selected.
		String selectedLinuxAuthMethod = "";
		if (jRBAuthMethodWAVEUser.isSelected()) {
			selectedLinuxAuthMethod = "WAVEUSER";
		} else if (jRBAuthMethodGUILogin.isSelected()) {
			selectedLinuxAuthMethod = "USERGUI";
		} else if (jRBAuthMethodUserPassword.isSelected()) {
			selectedLinuxAuthMethod = "USERPASS";
		}
		updateChangeMap(parmUpdateMap, "LINUX_AUTH_METHOD", selectedLinuxAuthMethod);

		String authLinuxCommand = "";
		if (jRBAuthCommandSU.isSelected()) {
			authLinuxCommand = "su";
		} else if (jRBAuthCommandSUDO.isSelected()) {
			authLinuxCommand = "sudo";
		} else if (jRBAuthCommandOther.isSelected()) {
			// The custom command is taken as typed, without trimming. Its syntax is added only
			// when a real choice is selected, so the blank placeholder is never written.
			authLinuxCommand = jTFAuthCommandOther.getText();
			String authOtherSyntax = (String) jCBAuthOtherSyntax.getSelectedItem();
			if (authOtherSyntax != null && authOtherSyntax.length() > 0) {
				updateChangeMap(parmUpdateMap, "LINUX_AUTH_CUSTOM_SU_OR_SUDO", authOtherSyntax);
			}

		}
		updateChangeMap(parmUpdateMap, "LINUX_AUTH_COMMAND", authLinuxCommand);

		// Same codes that setValues recognises: USER, ROOT or NONE, or empty when nothing is
		// selected.
		String authLinuxAccess = "";
		if (jRBAccessMethodUserPassword.isSelected()) {
			authLinuxAccess = "USER";
		} else if (jRBAccessMethodRootPassword.isSelected()) {
			authLinuxAccess = "ROOT";
		} else if (jRBAccessMethodNoPassword.isSelected()) {
			authLinuxAccess = "NONE";
		} 
		updateChangeMap(parmUpdateMap, "LINUX_AUTH_ACCESS", authLinuxAccess);
		
		// The displayed public key is always passed on, whether it was loaded or regenerated.
		updateChangeMap(parmUpdateMap, "SECURITY_WAVEUSER_PUBKEY", jTAWaveuserKey.getText());
		// The private key is put straight into the map, not through updateChangeMap, and only
		// after Regenerate Keys has succeeded in this panel.
		if (isGeneratedKeysChanged)
			parmUpdateMap.put("SECURITY_WAVEUSER_PRVKEY", waveUserPrivateKey);

		return parmUpdateMap;
	}
	
	/**
	 * Lets a caller clear or set the flag; while it is false, later change maps leave out the
	 * private key.
	 */
	public void setGeneratedKeysChanged(boolean change) {
		isGeneratedKeysChanged = change;
	}

	/**
	 * Decides whether a credential button may be chosen, given the command and auth method
	 * selected now. Example: with su selected, NONE and USER give false and ROOT gives true. With
	 * sudo and the internal user, NONE and ROOT give true and USER gives false. Any other name
	 * gives false.
	 */
	protected boolean checkIfShouldBeEnabled(String buttonName) {
		boolean rc = false;
		if ("NONE".equals(buttonName)) {
			rc = true;
			if (jRBAuthCommandSU.isSelected())
				rc = false;
		} else if ("ROOT".equals(buttonName))
			rc = true;
		else if ("USER".equals(buttonName)) {
			rc = true;
			// The SSH user's password cannot be used with su, nor with the internal user, whose
			// password is unavailable according to the tooltip.
			if (jRBAuthCommandSU.isSelected() || jRBAuthMethodWAVEUser.isSelected())
				rc = false;
		}

		return rc;
	}

	/**
	 * First sets every tooltip to its normal text, then replaces the text on the credential
	 * buttons that checkIfShouldBeEnabled turns off. Calling it after each selection change
	 * therefore never leaves an out-of-date explanation behind.
	 */
	private void setTooltips() {
		if (jRBAuthMethodWAVEUser != null)
			jRBAuthMethodWAVEUser.setToolTipText(TOOLTIP_AUTH_METHOD_INTERNAL_USER);
		if (jRBAuthMethodUserPassword != null)
			jRBAuthMethodUserPassword.setToolTipText(TOOLTIP_AUTH_METHOD_USER_PASSWORD);
		if (jRBAuthMethodGUILogin != null)
			jRBAuthMethodGUILogin.setToolTipText(TOOLTIP_AUTH_METHOD_GUI_LOGIN);
		if (jRBAuthCommandSU != null)
			jRBAuthCommandSU.setToolTipText(TOOLTIP_AUTH_CMD_SU);
		if (jRBAuthCommandSUDO != null)
			jRBAuthCommandSUDO.setToolTipText(TOOLTIP_AUTH_CMD_SUDO);
		if (jRBAuthCommandOther != null)
			jRBAuthCommandOther.setToolTipText(TOOLTIP_AUTH_CMD_OTHER);
		if (jRBAccessMethodRootPassword != null)
			jRBAccessMethodRootPassword.setToolTipText(TOOLTIP_AUTH_CMDPASS_ROOT);
		if (jRBAccessMethodNoPassword != null)
			jRBAccessMethodNoPassword.setToolTipText(TOOLTIP_AUTH_CMDPASS_NONE);
		if (jRBAccessMethodUserPassword != null)
			jRBAccessMethodUserPassword.setToolTipText(TOOLTIP_AUTH_CMDPASS_USER);

		// With su both No Password and the SSH user's password are off, so both explain that su
		// needs the root password.
		if (jRBAuthCommandSU != null && jRBAuthCommandSU.isSelected()) {
			if (jRBAccessMethodUserPassword != null) {
				jRBAccessMethodUserPassword.setToolTipText(TOOLTIP_AUTH_CMDPASS_SU_DISABLED);
			}
			if (jRBAccessMethodNoPassword != null) {
				jRBAccessMethodNoPassword.setToolTipText(TOOLTIP_AUTH_CMDPASS_SU_DISABLED);
			}
		}

		// Checked after the su case, so with both su and the internal user selected, the user
		// password button shows the internal-user message.
		if (jRBAuthMethodWAVEUser != null && jRBAuthMethodWAVEUser.isSelected()) {
			if (jRBAccessMethodUserPassword != null) {
				jRBAccessMethodUserPassword.setToolTipText(TOOLTIP_AUTH_CMDPASS_USER_DISABLED);
			}
		}
	}
}
