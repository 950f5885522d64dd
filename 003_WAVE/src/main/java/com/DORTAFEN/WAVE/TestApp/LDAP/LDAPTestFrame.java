/*
 * Builds a Swing panel where LDAP/Active Directory connection and search settings and a user login
 * are entered, then runs a login test against those settings. generateLDAPPanel builds the panel
 * once. Its listeners keep the user and group filter previews current and enable or disable
 * dependent fields as the anonymous-search, group and TLS checkboxes change. Pressing Test Login,
 * or Enter in the login section, starts a background thread. That thread validates the inputs with
 * checkValues, copies them into a parameter map and passes the map to an LDAPTester, whose status
 * messages are appended to the result area on the Swing event thread. The component fields stay
 * null until generateLDAPPanel has run, so the private helpers only work after it.
 */
package com.DORTAFEN.WAVE.TestApp.LDAP;

import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class LDAPTestFrame {
	/**
	 * Written into the port field at start-up and again whenever TLS is turned off. It is a String
	 * because it goes straight into a text field.
	 */
	private final String DEFAULT_LDAP_PORT = "389";

	/**
	 * Written into the port field whenever TLS is turned on, replacing any port the user typed.
	 */
	private final String DEFAULT_LDAP_PORT_TLS = "636";

	private JCheckBox jCBUseLDAPgroup = null;

	private JCheckBox jCBUseLDAPTLS = null;

	private JTextField jTFLDAPTLSCert = null;

	private JTextField jTFLoginUserObject = null;

	private JTextField jTFLoginUserAttribute = null;

	private JTextField jTFLoginUserFilterPreview = null;

	private JTextField jTFLoginGroupObject = null;

	/**
	 * Built from groupAttributes, so "member" is the initial selection. The chosen value sets both
	 * the group filter attribute and the placeholder wording in the group preview.
	 */
	private JComboBox jCBLoginGroupAttribute = null;

	/**
	 * Display-only field, disabled at creation. It is written only by updateGroupPreview.
	 */
	private JTextField jTFLoginGroupFilterPreview = null;

	public static final String LDAP_MEMBER_ATTRIBUTE = "member";

	/**
	 * The only attribute for which the group preview shows a uid placeholder instead of an FQDN
	 * placeholder.
	 */
	public static final String LDAP_MEMBERUID_ATTRIBUTE = "memberUid";

	public static final String LDAP_UNIQUE_MEMBER_ATTRIBUTE = "uniqueMember";

	/**
	 * Array order sets the combo box order, so the first entry becomes the default selection.
	 */
	private String[] groupAttributes = { LDAP_MEMBER_ATTRIBUTE, LDAP_MEMBERUID_ATTRIBUTE, LDAP_UNIQUE_MEMBER_ATTRIBUTE };

	/**
	 * Assigned during panel construction. The Enter key binding in the login section clicks it.
	 */
	private JButton loginButton;

	/**
	 * Cleared at the start of each test run and then filled line by line by the tester's status
	 * notifier.
	 */
	private JTextArea returnArea;

	private JTextField jTFLoginADHostname = null;

	private JTextField jTFLoginADDefaultDomain = null;

	private JTextField jTFLoginADPort = null;

	private JTextField jTFLDAPBindLogin = null;

	private JTextField jTFLDAPBindPass = null;

	private JTextField jTFLoginUserName = null;

	private JTextField jTFLoginUserPass = null;

	/**
	 * Labels are created eagerly so the checkbox listeners and updateLDAPPanel can grey them out
	 * together with their fields.
	 */
	private JLabel loginUserLabel = new JLabel("Login Username:");

	private JLabel loginPassLabel = new JLabel("Login Password:");

	private JLabel ldapHostnameLabel = new JLabel("LDAP/Active Directory Hostname");

	private JLabel ldapPortLabel = new JLabel("LDAP/Active Directory Port");

	private JLabel ldapDomainLabel = new JLabel("LDAP/Active Directory Base Domain");

	private JLabel ldapAdminLabel = new JLabel("LDAP/Active Directory Bind User FQDN");

	private JLabel ldapPassLabel = new JLabel("LDAP/Active Directory Bind User Password");

	private JLabel ldapUserObjectLabel = new JLabel("User Search Object Class");

	private JLabel ldapUserAttributeLabel = new JLabel("User Search Attribute");

	private JLabel ldapUserFilterPreviewLabel = new JLabel("User Search filter preview");

	private JLabel ldapGroupObjectLabel = new JLabel("Group Search Object Class");

	private JLabel ldapGroupAttributeLabel = new JLabel("Group Search Attribute");

	private JLabel ldapGroupFilterPreviewLabel = new JLabel("Group Search filter preview");

	private JLabel LDAPTLSCertLabel = new JLabel("CA Certificate file or directory");

	/**
	 * When selected, the bind login and password are disabled, cleared, and left out of both
	 * validation and the test parameters.
	 */
	private JCheckBox jCBLDAPAnonymousSearch = null;

	/**
	 * Stays null until the first generateLDAPPanel call and acts as the guard that makes the panel
	 * get built only once.
	 */
	private JPanel LDAPPanel = null;

	/**
	 * Returns the cached panel when it already exists. Otherwise it creates all components,
	 * attaches listeners before any initial text is set so the previews fill themselves, lays out
	 * the options, login and result sections, and ends with updateLDAPPanel(true) to reconcile
	 * enabled states.
	 */
	public JPanel generateLDAPPanel() {
		if (LDAPPanel == null) {
			LDAPPanel = new JPanel(new BorderLayout(5, 5));

			jTFLoginADHostname = WAVETextFieldFactory.createTextFieldDefault(25);
			jTFLoginADPort = WAVETextFieldFactory.createTextFieldDefault(4);
			jTFLoginADDefaultDomain = WAVETextFieldFactory.createTextFieldDefault(32);
			// Replaces the factory document with an LDAPLimitedDocument before any text is set, so
			// that document's rules govern everything typed into the base domain field.
			jTFLoginADDefaultDomain.setDocument(new LDAPLimitedDocument(199, WAVEstr.ALL_CHARS));
			jTFLDAPBindLogin = WAVETextFieldFactory.createTextFieldDefault(32);
			// The factory's password field is held in a JTextField variable, so later reads of it
			// go through getText.
			jTFLDAPBindPass = WAVETextFieldFactory.createPasswordFieldDefault(25);
			jTFLDAPBindLogin.setText("");
			jTFLDAPBindPass.setText("");

			jTFLoginUserObject = WAVETextFieldFactory.createTextFieldDefault(25);
			jTFLoginUserAttribute = WAVETextFieldFactory.createTextFieldDefault(25);
			jTFLoginUserFilterPreview = WAVETextFieldFactory.createTextFieldDefault(32);
			// Disabled so it only shows generated filters. updateLDAPPanel never re-enables it.
			jTFLoginUserFilterPreview.setEnabled(false);
			jTFLoginGroupObject = WAVETextFieldFactory.createTextFieldDefault(25);
			jCBLoginGroupAttribute = new JComboBox<String>(groupAttributes);
			jTFLoginGroupFilterPreview = WAVETextFieldFactory.createTextFieldDefault(32);
			jTFLoginGroupFilterPreview.setEnabled(false);
			jTFLDAPTLSCert = WAVETextFieldFactory.createTextFieldDefault(25);

			jTFLoginUserName = WAVETextFieldFactory.createTextFieldDefault(10);
			jTFLoginUserName.setBounds(5, 5, 100, 100);
			// The layouts add this field with its preferred size as both minimum and maximum, so
			// this dimension fixes its on-screen size.
			jTFLoginUserName.setPreferredSize(new Dimension(120, 20));

			jTFLoginUserPass = WAVETextFieldFactory.createPasswordFieldDefault(10);
			jTFLoginUserPass.setBounds(5, 5, 100, 100);
			jTFLoginUserPass.setPreferredSize(new Dimension(120, 20));

			// listeners
			jTFLoginUserObject.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void changedUpdate(DocumentEvent e) {
					// All three document events recompute the preview, so typing, deleting and
					// programmatic setText calls all keep it in step.
					updateUserPreview();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					updateUserPreview();
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					updateUserPreview();
				}
			});

			// The user preview depends on both the object class and the attribute, so each field
			// needs its own listener.
			jTFLoginUserAttribute.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void changedUpdate(DocumentEvent e) {
					updateUserPreview();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					updateUserPreview();
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					updateUserPreview();
				}
			});

			// This also fires when unchecking the group box clears this field. By then the
			// checkbox reads unselected, so the preview ends up blank.
			jTFLoginGroupObject.getDocument().addDocumentListener(new DocumentListener() {
				@Override
				public void changedUpdate(DocumentEvent e) {
					updateGroupPreview();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					updateGroupPreview();
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					updateGroupPreview();
				}
			});

			// A selection change fires one DESELECTED and one SELECTED event, so the preview is
			// rebuilt twice. Both runs give the same result.
			jCBLoginGroupAttribute.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					updateGroupPreview();
				}
			});

			jCBLDAPAnonymousSearch = new JCheckBox("Anonymous search enabled");
			jCBLDAPAnonymousSearch.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// Turning anonymous search on clears the bind credentials as well as disabling
					// them, so earlier values are not kept behind a disabled field.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						jTFLDAPBindLogin.setEnabled(false);
						jTFLDAPBindPass.setEnabled(false);
						ldapAdminLabel.setEnabled(false);
						ldapPassLabel.setEnabled(false);
						jTFLDAPBindLogin.setText("");
						jTFLDAPBindPass.setText("");
					} else {
						jTFLDAPBindLogin.setEnabled(true);
						jTFLDAPBindPass.setEnabled(true);
						ldapAdminLabel.setEnabled(true);
						ldapPassLabel.setEnabled(true);
					}
				}
			});

			// One blank label serves as spacer in several rows of both layouts.
			JLabel spaceLDAP = new JLabel(" ");

			jCBUseLDAPgroup = new JCheckBox("Use LDAP Groups for Scope/Permissions");
			jCBUseLDAPgroup.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						jTFLoginGroupObject.setEnabled(true);
						jCBLoginGroupAttribute.setEnabled(true);
						ldapGroupObjectLabel.setEnabled(true);
						ldapGroupAttributeLabel.setEnabled(true);
						ldapGroupFilterPreviewLabel.setEnabled(true);
						// The preview is refreshed here because it was blanked while groups were
						// off.
						updateGroupPreview();
					} else {
						jTFLoginGroupObject.setEnabled(false);
						jCBLoginGroupAttribute.setEnabled(false);
						// Clearing the object class triggers the document listener, which blanks
						// the group preview because the checkbox is already unselected.
						jTFLoginGroupObject.setText("");
						ldapGroupObjectLabel.setEnabled(false);
						ldapGroupAttributeLabel.setEnabled(false);
						ldapGroupFilterPreviewLabel.setEnabled(false);
					}
				}
			});

			jCBUseLDAPTLS = new JCheckBox("Use TLS when connecting to LDAP");
			jCBUseLDAPTLS.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// Toggling TLS always overwrites the port. For example, with 10389 typed,
					// checking TLS sets 636 and unchecking it sets 389, so the typed value is
					// lost.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						jTFLDAPTLSCert.setEnabled(true);
						jTFLoginADPort.setText(DEFAULT_LDAP_PORT_TLS);
						LDAPTLSCertLabel.setEnabled(true);
					} else {
						jTFLDAPTLSCert.setEnabled(false);
						jTFLDAPTLSCert.setText("");
						jTFLoginADPort.setText(DEFAULT_LDAP_PORT);
						LDAPTLSCertLabel.setEnabled(false);
					}
				}
			});

			// A two-column GroupLayout: labels and checkboxes form the first column and input
			// fields the second. Each vertical row pairs a label with its field, or a checkbox
			// with the spacer.
			JPanel adOptionPanel = new JPanel();
			adOptionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "LDAP/Active Directory Options"));
			GroupLayout adLayout = new GroupLayout(adOptionPanel);
			adOptionPanel.setLayout(adLayout);
			adLayout.setAutoCreateGaps(true);

			// Horizontal group: the first parallel group is the label column and the second is the
			// field column. Fields are pinned to their preferred width.
			adLayout.setHorizontalGroup(adLayout
					.createSequentialGroup()
					.addGroup(
							adLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
									.addComponent(ldapPortLabel).addComponent(ldapDomainLabel).addComponent(ldapHostnameLabel)
									.addComponent(ldapUserObjectLabel).addComponent(ldapUserAttributeLabel)
									.addComponent(ldapUserFilterPreviewLabel).addComponent(spaceLDAP).addComponent(jCBLDAPAnonymousSearch)
									.addComponent(ldapAdminLabel).addComponent(ldapPassLabel).addComponent(spaceLDAP)
									.addComponent(jCBUseLDAPgroup).addComponent(ldapGroupObjectLabel).addComponent(ldapGroupAttributeLabel)
									.addComponent(ldapGroupFilterPreviewLabel).addComponent(spaceLDAP).addComponent(jCBUseLDAPTLS)
									.addComponent(LDAPTLSCertLabel))
					.addGroup(
							adLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
									.addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(jTFLoginADPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(jTFLoginADDefaultDomain, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(jTFLoginADHostname, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(jTFLoginUserObject, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(jTFLoginUserAttribute, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(jTFLoginUserFilterPreview, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(jTFLDAPBindLogin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(jTFLDAPBindPass, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(jTFLoginGroupObject, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(jCBLoginGroupAttribute, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(jTFLoginGroupFilterPreview, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(jTFLDAPTLSCert, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));

			// Vertical group: each parallel group is one row, centred. The order here decides the
			// top-to-bottom order on screen and must match the pairing of labels to fields.
			adLayout.setVerticalGroup(adLayout
					.createSequentialGroup()
					.addGroup(
							adLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(ldapPortLabel)
									.addComponent(jTFLoginADPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(
							adLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(ldapDomainLabel)
									.addComponent(jTFLoginADDefaultDomain, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(
							adLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(ldapHostnameLabel)
									.addComponent(jTFLoginADHostname, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(
							adLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(ldapUserObjectLabel)
									.addComponent(jTFLoginUserObject, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(ldapUserAttributeLabel)
							.addComponent(jTFLoginUserAttribute, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(ldapUserFilterPreviewLabel)
							.addComponent(jTFLoginUserFilterPreview, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(
							adLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(spaceLDAP)
									.addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(
							adLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(jCBLDAPAnonymousSearch)
									.addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(
							adLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(ldapAdminLabel)
									.addComponent(jTFLDAPBindLogin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(ldapPassLabel)
							.addComponent(jTFLDAPBindPass, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(
							adLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(spaceLDAP)
									.addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(
							adLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(jCBUseLDAPgroup)
									.addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(
							adLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(ldapGroupObjectLabel)
									.addComponent(jTFLoginGroupObject, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(ldapGroupAttributeLabel)
							.addComponent(jCBLoginGroupAttribute, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(adLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(ldapGroupFilterPreviewLabel)
							.addComponent(jTFLoginGroupFilterPreview, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(
							adLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(spaceLDAP)
									.addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(
							adLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(jCBUseLDAPTLS)
									.addComponent(spaceLDAP, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(
							adLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(LDAPTLSCertLabel)
									.addComponent(jTFLDAPTLSCert, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
			// The options section sits at the top. The login section goes WEST and the result area
			// CENTER, which takes the remaining space.
			LDAPPanel.add(adOptionPanel, BorderLayout.NORTH);

			JPanel loginOptionPanel = new JPanel();
			loginOptionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Login Options"));
			GroupLayout loginLayout = new GroupLayout(loginOptionPanel);
			loginOptionPanel.setLayout(loginLayout);
			loginLayout.setAutoCreateGaps(true);

			// Build login elements
			loginButton = getLoginButton();
			// Binds Enter for any component inside the login section, so Enter in the username or
			// password field can start the test without the mouse.
			loginOptionPanel.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "doAction");
			loginOptionPanel.getActionMap().put("doAction", new AbstractAction() {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					// doClick runs the same action as a mouse click, so Enter also starts a new
					// test thread.
					loginButton.doClick();
				}
			});

			// Login labels go in one column, and the fields plus the button in the next. The
			// spacer sits beside the button.
			loginLayout.setHorizontalGroup(loginLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
					loginLayout.createSequentialGroup().addGroup(
							loginLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(loginUserLabel)
									.addComponent(loginPassLabel).addComponent(spaceLDAP)).addGroup(
							loginLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
									.addComponent(jTFLoginUserName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(jTFLoginUserPass, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
									.addComponent(loginButton))));

			loginLayout.setVerticalGroup(loginLayout
					.createSequentialGroup()
					.addGroup(
							loginLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(loginUserLabel)
									.addComponent(jTFLoginUserName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(
							loginLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(loginPassLabel)
									.addComponent(jTFLoginUserPass, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
					.addGroup(loginLayout.createParallelGroup(GroupLayout.Alignment.CENTER).addComponent(spaceLDAP).addComponent(loginButton)));

			LDAPPanel.add(loginOptionPanel, BorderLayout.WEST);

			// Listeners are already attached, so these initial values flow into the previews. The
			// user preview shows the posixAccount/uid filter straight away.
			jTFLoginADHostname.setText("");
			jTFLoginADPort.setText(DEFAULT_LDAP_PORT);
			jTFLoginADDefaultDomain.setText("");

			jTFLoginUserObject.setText("posixAccount");
			jTFLoginUserAttribute.setText("uid");

			// The group preview stays blank after this because the group checkbox is still
			// unselected.
			jTFLoginGroupObject.setText("posixGroup");
			jCBLDAPAnonymousSearch.setSelected(true); // triggers disabling of bind-only fields

			jTFLDAPBindLogin.setText("");
			jTFLDAPBindPass.setText("");

			// The checkbox is already unselected, so no item event fires. The group fields get
			// their disabled state from updateLDAPPanel below.
			jCBUseLDAPgroup.setSelected(false);
			jTFLDAPTLSCert.setText("");
			// The TLS checkbox starts unselected, so its listener never runs here and the
			// certificate field has to be disabled directly.
			jTFLDAPTLSCert.setEnabled(false);
			jCBUseLDAPTLS.setSelected(false);

			JPanel returnInfoPanel = new JPanel(new BorderLayout());
			returnInfoPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Result"));
			returnArea = new JTextArea();
			// Derives a 12-point copy of the area's current font.
			returnArea.setFont(returnArea.getFont().deriveFont(12f));
			// Read-only but still enabled, so results keep their normal colour and can be selected
			// and copied.
			returnArea.setEditable(false);
			returnArea.setEnabled(true);
			returnInfoPanel.add(new JScrollPane(returnArea), BorderLayout.CENTER);

			LDAPPanel.add(returnInfoPanel, BorderLayout.CENTER);

			// Applies enabled states that depend on the checkbox values set above, such as keeping
			// the bind and group fields disabled.
			updateLDAPPanel(true);
		}
		return LDAPPanel;
	}

	/**
	 * Builds the Test Login button. Each press starts a fresh worker thread, so the LDAP test
	 * never runs on the event thread. Repeated presses can run tests at the same time, all writing
	 * to the same result area.
	 */
	private JButton getLoginButton() {
		return new JButton(new AbstractAction("Test Login") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Thread doldapTh = new Thread("Do LDAP Test") {
					public void run() {

						// Validation runs first. An empty string means every check passed.
						String userErrors = checkValues();

						if (userErrors.length() == 0) {

							// Optional keys are added only when their option is on. Bind
							// credentials appear only without anonymous search, group keys only
							// with groups, and the CA path only with TLS, while the boolean flags
							// are always present.
							HashMap<String, Object> parmMap = new HashMap<String, Object>();

							parmMap.put("ldapPort", jTFLoginADPort.getText());
							parmMap.put("ldapDomain", jTFLoginADDefaultDomain.getText());
							parmMap.put("ldapHostname", jTFLoginADHostname.getText());
							parmMap.put("ldapUserObjectClass", jTFLoginUserObject.getText());
							parmMap.put("ldapUserAttribute", jTFLoginUserAttribute.getText());
							parmMap.put("ldapAnonymousSearchEnabled", jCBLDAPAnonymousSearch.isSelected());
							if (!jCBLDAPAnonymousSearch.isSelected()) {
								parmMap.put("ldapBindFQDN", jTFLDAPBindLogin.getText());
								parmMap.put("ldapBindPW", jTFLDAPBindPass.getText());
							}
							parmMap.put("ldapGroupSearchEnabled", jCBUseLDAPgroup.isSelected());
							if (jCBUseLDAPgroup.isSelected()) {
								parmMap.put("ldapGroupObjectClass", jTFLoginGroupObject.getText());
								// The combo box holds three items and is not made editable here,
								// so a selection is always present for toString.
								parmMap.put("ldapGroupAttribute", jCBLoginGroupAttribute.getSelectedItem().toString());
							}
							parmMap.put("ldapUseTLS", jCBUseLDAPTLS.isSelected());
							if (jCBUseLDAPTLS.isSelected()) {
								parmMap.put("ldapCA", jTFLDAPTLSCert.getText());
							}

							parmMap.put("loginUsername", jTFLoginUserName.getText());
							parmMap.put("loginPassword", jTFLoginUserPass.getText());

							// Cleared before the tester starts, so the area shows only this run's
							// messages.
							returnArea.setText("");
							LDAPTester tester = new LDAPTester(parmMap);
							tester.registerStatusNotifier(new LDAPTesterStatusNotifier() {
								@Override
								public void notifyStatusChanged(String status) {
									// Status may arrive on the worker thread, so invokeLater moves
									// each append onto the Swing event thread in arrival order.
									SwingUtilities.invokeLater(new Runnable() {
										@Override
										public void run() {
											returnArea.append(status + "\n");
										}
									});
								}
							});
							// Runs on this worker thread. Results reach the user only through the
							// registered notifier.
							tester.testLDAP();
						} else {
							// With a null parent the dialog is centred on screen. It lists every
							// collected problem at once.
							JOptionPane.showMessageDialog(null, "Cannot run Test due to the following reasons:\n" + userErrors,
									"Error parsing parameters", JOptionPane.ERROR_MESSAGE);
						}
					}
				};
				doldapTh.start();
			}
		});
	}

	/**
	 * Turns the whole panel on or off. Dependent controls follow both the flag and their checkbox:
	 * for example, with on true and anonymous search selected, the bind fields and labels stay
	 * disabled. It is only called with true here.
	 */
	private void updateLDAPPanel(boolean on) {

		jTFLoginUserName.setEnabled(on);
		jTFLoginUserPass.setEnabled(on);

		jTFLoginADHostname.setEnabled(on);
		jTFLoginADPort.setEnabled(on);
		jTFLoginADDefaultDomain.setEnabled(on);

		jTFLDAPBindLogin.setEnabled(on && !jCBLDAPAnonymousSearch.isSelected());
		jTFLDAPBindPass.setEnabled(on && !jCBLDAPAnonymousSearch.isSelected());

		jTFLoginUserObject.setEnabled(on);
		jTFLoginUserAttribute.setEnabled(on);
		jTFLoginGroupObject.setEnabled(on && jCBUseLDAPgroup.isSelected());
		jCBLoginGroupAttribute.setEnabled(on && jCBUseLDAPgroup.isSelected());

		jCBUseLDAPTLS.setEnabled(on);
		jCBLDAPAnonymousSearch.setEnabled(on);
		jCBUseLDAPgroup.setEnabled(on);

		ldapHostnameLabel.setEnabled(on);
		ldapPortLabel.setEnabled(on);
		ldapDomainLabel.setEnabled(on);
		ldapAdminLabel.setEnabled(on && !jCBLDAPAnonymousSearch.isSelected());
		ldapPassLabel.setEnabled(on && !jCBLDAPAnonymousSearch.isSelected());
		ldapUserObjectLabel.setEnabled(on);
		ldapUserAttributeLabel.setEnabled(on);
		ldapUserFilterPreviewLabel.setEnabled(on);
		ldapGroupObjectLabel.setEnabled(on && jCBUseLDAPgroup.isSelected());
		ldapGroupAttributeLabel.setEnabled(on && jCBUseLDAPgroup.isSelected());
		ldapGroupFilterPreviewLabel.setEnabled(on && jCBUseLDAPgroup.isSelected());
		LDAPTLSCertLabel.setEnabled(on && jCBUseLDAPTLS.isSelected());
	}

	/**
	 * Collects every failed check as a line starting with "* " and ending in a newline, instead of
	 * stopping at the first problem. For example, an empty hostname and an empty base domain give
	 * two lines. An empty result means the input is usable.
	 */
	private String checkValues() {
		String error = "";

		int port = WAVEconv.str2int(jTFLoginADPort.getText());

		// Any value from 0 to 65535 inclusive passes this range check.
		if (port < 0 || port > 65535)
			error += "* Invalid API port value.\n";

		if (jTFLoginADDefaultDomain.getText().length() == 0)
			error += "* Base Domain is mandatory.\n";
		if (jTFLoginADHostname.getText().length() == 0)
			error += "* LDAP hostname is mandatory.\n";
		if (jTFLoginUserObject.getText().length() == 0)
			error += "* User search Object Class is mandatory.\n";
		if (jTFLoginUserAttribute.getText().length() == 0)
			error += "* User search Attribute is mandatory.\n";
		// Bind credentials are checked only when anonymous search is off, matching the parameters
		// that are then sent.
		if (!jCBLDAPAnonymousSearch.isSelected()) { // non-anonymous search requires the following
			if (jTFLDAPBindLogin.getText().length() == 0)
				error += "* Bind User FQDN is mandatory when anonymous search is disabled.\n";
			if (jTFLDAPBindPass.getText().length() == 0)
				error += "* Bind User Password is mandatory when anonymous search is disabled.\n";
		}
		if (jCBUseLDAPgroup.isSelected()) {
			if (jTFLoginGroupObject.getText().length() == 0)
				error += "* Group search Object Class is mandatory when searching LDAP groups.\n";
		}
		if (jCBUseLDAPTLS.isSelected()) {
			if (jTFLDAPTLSCert.getText().length() == 0)
				error += "* LDAP certificate file or directory is mandatory for TLS connections.\n";
		}

		// A single message covers a missing username, a missing password, or both.
		if (jTFLoginUserName.getText().length() == 0 || jTFLoginUserPass.getText().length() == 0)
			error += "* Username/Password is mandatory.\n";

		return error;
	}

	/**
	 * Rebuilds the user filter preview with the shared LDAPTester filter builder, using the
	 * literal placeholder "[username]" in place of a real login name.
	 */
	private void updateUserPreview() {
		String object = jTFLoginUserObject.getText();
		String attribute = jTFLoginUserAttribute.getText();

		jTFLoginUserFilterPreview.setText(LDAPTester.generateSearchFilter(object, attribute, "[username]"));
	}

	/**
	 * Rebuilds the group filter preview from the object class and the selected attribute, or
	 * blanks it when groups are off.
	 */
	private void updateGroupPreview() {
		String object = jTFLoginGroupObject.getText();
		String attribute = jCBLoginGroupAttribute.getSelectedItem().toString();
		String user;
		// give distinction in place holders to make clear what needs to be supplied
		if (attribute.equals(LDAP_MEMBERUID_ATTRIBUTE))
			user = "User uid";
		else
			user = "User FQDN";

		// This check comes after the placeholder choice. With groups off the preview is emptied
		// and the filter builder is not called.
		if (!jCBUseLDAPgroup.isSelected()) { // groups disabled
			jTFLoginGroupFilterPreview.setText("");
			return;
		}

		jTFLoginGroupFilterPreview.setText(LDAPTester.generateSearchFilter(object, attribute, user));
	}

}
