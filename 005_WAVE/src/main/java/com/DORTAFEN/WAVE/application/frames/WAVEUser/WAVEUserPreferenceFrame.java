/*
 * Edits one user descriptor's preferences in a modal dialog and saves them both to the descriptor
 * and to a personalization record. The constructor calls initialize(), which builds the panels
 * once through getMainPanel(). getMainPanel() fills the fields with populateFields() and then
 * attaches change listeners. Any edit sets the shared changed flag. For the parameters field, each
 * edit also re-runs the password-exposure check that shows or hides the warning panel. Update and
 * window closing both end in closeFrame(). checkInput() must pass before doUpdate() writes the
 * preferences. The frame is disposed only once changed is false or the user declines to save.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUser;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectUserPreferences;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUser.CMSsshFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEPersonalizationManager;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@Copyright(value = "Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEUserPreferenceFrame extends WAVEDialogFrame
{
	private static final long serialVersionUID = 1L;
	/**
	 * Tooltip texts for the SSH fields. getMainPanel() chooses among the user-name and key
	 * variants from the LINUX_AUTH_METHOD parameter.
	 */
	private static final String TOOLTIP_EXTERNAL_SSH_PROGRAM_PATH      = "<html>The external SSH program local path for accessing Linux guests.</html>";
	private static final String TOOLTIP_EXTERNAL_SSH_PROGRAM_SYNTAX    = "<html>The external SSH program parameters syntax.<br>Use the <b>insert</b> button to add parameters.</html>";
	private static final String TOOLTIP_EXTERNAL_SSH_PROGRAM_KEY       = "<html>The Linux user private key file used with the external SSH program.</html>";
	private static final String TOOLTIP_BTS_SSH_KEY                    = "<html>The Linux user private key file used for accessing Linux guests.</html>";
	private static final String TOOLTIP_BTS_SSH_KEY_DISABLED           = "<html>This Field is not applicatble for Internal Wave User Authentication.</html>";
	private static final String TOOLTIP_ACCESS_SSH_USER                = "<html>The Linux user name used for accessing Linux guests.</html>";
	private static final String TOOLTIP_BTS_SSH_USER                   = "<html>The Linux user name used for accessing Linux guests.</html>";
	private static final String TOOLTIP_GUI_SSH_USER                   = "<html>The " + GlobalProductName.productShortName + " user name specified at login<br>is used for accessing Linux guests.</html>";
	
	/**
	 * Window title passed to the dialog superclass by both constructors.
	 */
	private static String TITLE = "Change User Preferences";
	/**
	 * Must match the label of the password-syntax menu item in showInsertSSHOptionsMenu()
	 * character for character, because InsertSSHOptionAction compares its action name against this
	 * text.
	 */
	private final String DEFAULT_PUTTY_PASSWORD_SYNTAX = "Insert default PuTTY Password Syntax";
	/**
	 * The trailing space is part of the match. "-pw secret" triggers the warning, but "-pwd" or a
	 * text ending in a bare "-pw" does not.
	 */
	private final String PUTTY_PASSWORD_PARAMETER = "-pw ";

	private JPanel mainPanel = null;
	private JCheckBox jCBAnimation = null;
	private JCheckBox jCBMinimizeApp = null;
	private JCheckBox jCBHideIBMMachines = null;
	private JCheckBox jCBHideGuests = null;
	/**
	 * Filled by getMainPanel(), so this field and the other null-initialised controls stay null
	 * until the panel is built.
	 */
	private JComboBox jCBBTSLogLevel = null;
	private JTextField jTFBTSLogSize = null;

	protected JButton jBtnCancel = null;
	protected JButton jBtnUpdate = null;
	protected JTextField jTFExternalSSHApplicationPath = WAVETextFieldFactory.createTextFieldDefault();
	protected JTextField jTFExternalSSHApplicationParms = WAVETextFieldFactory.createTextFieldDefault();
	protected JTextField jTFPrivateExtKeyLocation = WAVETextFieldFactory.createTextField();
	protected JTextField jTFPrivateBTSKeyLocation = WAVETextFieldFactory.createTextField();
	protected JButton jBtnExtKeyFileBrowser =new JButton("Browse...");
	protected JButton jBtnBTSKeyFileBrowser =new JButton("Browse...");
	protected JButton jBtnExternalSSHBrowser = new JButton("Browse...");
	protected JButton jBtnExternalSSHParms = new JButton("Insert...");
	protected JTextField jTFLoginSSHUserName = WAVETextFieldFactory.createTextFieldDefault(); 
	protected JCheckBox jCBzvmLogonBy = new JCheckBox();
	protected JTextField jTFzvmLogonByUserName = WAVETextFieldFactory.createTextFieldDefault(8);
	protected JCheckBox jCBDismissMessageWorkUnitSubmitted = new JCheckBox("Submit Work Unit");
	
	/**
	 * Descriptor being edited. populateFields() reads it, and doUpdate() writes the new values
	 * back into it.
	 */
	private WaveUserDescriptor currUser = null;
	/**
	 * LINUX_AUTH_METHOD value cached by getMainPanel(). populateFields(), enableFields() and
	 * checkInput() read it to treat "USERGUI" and "USERPASS" specially.
	 */
	private String authMethod;
	
	/**
	 * Banner shown at the top of the window while the parameters syntax contains the password
	 * option.
	 */
	protected WAVEActionWarningPanel warningPanel;
	
	/**
	 * Set by the item and document listeners and cleared only at the end of doUpdate().
	 * closeFrame() uses it to decide whether to prompt before disposing.
	 */
	protected boolean changed = false;
	
	/**
	 * Edits the preferences of the user currently logged in, as held by WAVEvariables.
	 */
	public WAVEUserPreferenceFrame()
	{
		super(null, TITLE, 700, 520, false);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.currUser = WAVEvariables.getInstance().getCurrWAVEUser();
		initialize();
		pack();
	}
	
	/**
	 * @param tmpUser
	 */
	public WAVEUserPreferenceFrame(WaveUserDescriptor tmpUser)
	{
		// Edits the preferences of the given descriptor instead of the logged-in user. The admin
		// check in getMainPanel() still looks at the logged-in user.
		super(null, TITLE, 700, 520, false);
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		currUser = tmpUser;
		initialize();
		pack();
	}
	
	/**
	 * Builds the window in a fixed order. The panel is built and its fields populated before the
	 * change listeners are attached, so loading saved values does not mark the dialog as changed.
	 */
	private void initialize()
	{
		// Closing is handled by closeFrame(), which may ask to save changes first.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				closeFrame();
			}
		});
		
		// Anonymous subclass that only supplies the warning texts. It starts hidden and is shown
		// by checkIfShouldDisplayWarningMessage() or by the insert action.
		warningPanel = new WAVEActionWarningPanel()
		{
			private static final long serialVersionUID = 1L;

			@Override
			public String getBasicMessage()
			{
				return "Security Warning - Program Parameters Syntax";
			}

			@Override
			public String getHelpMessage()
			{
				return "The Program Parameters Syntax field specifies the -pw parameter.\n" +
					   "This parameter exposes the password, leaving it unprotected.\n" +
					   "Use the PuTTy Key Syntax to avoid this exposure.";
			}
		};
		
		// Each of the three Browse buttons opens a fresh file chooser and copies the chosen path
		// into its own text field. Cancelling the chooser leaves the field unchanged.
		jBtnExtKeyFileBrowser.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser chooser = new JFileChooser();
				int returnVal = chooser.showDialog(getContentPane(), "Select");
				if (returnVal == JFileChooser.APPROVE_OPTION)
				{
					File file = chooser.getSelectedFile();
					String path = file.getPath();
					jTFPrivateExtKeyLocation.setText(path);
				}				
			}
		});
		
		jBtnBTSKeyFileBrowser.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser chooser = new JFileChooser();
				int returnVal = chooser.showDialog(getContentPane(), "Select");
				if (returnVal == JFileChooser.APPROVE_OPTION)
				{
					File file = chooser.getSelectedFile();
					String path = file.getPath();
					jTFPrivateBTSKeyLocation.setText(path);
				}				
			}
		});
		
		jBtnExternalSSHBrowser.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				JFileChooser chooser = new JFileChooser();
				int returnVal = chooser.showDialog(getContentPane(), "Select");
				if (returnVal == JFileChooser.APPROVE_OPTION)
				{
					File file = chooser.getSelectedFile();
					String path = file.getPath();
					jTFExternalSSHApplicationPath.setText(path);
				}				
			}
		});
		
		// Opens the token menu. Chosen tokens are inserted at the caret of the parameters field.
		jBtnExternalSSHParms.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				showInsertSSHOptionsMenu(e);				
			}
		});
		
		// Keeps the logon-by user name editable only while its checkbox is ticked.
		// populateFields() applies the same rule after loading.
		jCBzvmLogonBy.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				jTFzvmLogonByUserName.setEnabled(jCBzvmLogonBy.isSelected());
			}
		});
		// The panel was just created above, so this guard always passes here. It hides the banner
		// until the loaded parameters are checked.
		if (warningPanel != null)
		{
			warningPanel.setVisible(false);
			warningPanel.setMessageDialogTitle("Security Warning");
		}
		// Banner goes NORTH above the preference panels, and getMainPanel() builds and populates
		// the centre content on this first call.
		this.getContentPane().add(warningPanel, BorderLayout.NORTH);
		this.getContentPane().add(getMainPanel(), BorderLayout.CENTER);
		this.addButton(getCloseButton());
		this.addButton(getUpdateButton());
		
		shouldDisplayProgInfo(false);
		// Runs after populateFields(), so a saved parameters string that already contains the
		// password option shows the banner as soon as the window opens.
		checkIfShouldDisplayWarningMessage();
		
		// Shared by every checkbox and the log-level combo. It only marks the dialog as changed
		// and does no validation.
		ItemListener itemListener = new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				changed = true;
			}
		};
		
		// Shared by the text fields. Every insert, removal or attribute change marks the dialog as
		// changed and re-checks the parameters field for the password option. That also repacks
		// the window on each keystroke.
		DocumentListener documentListener = new DocumentListener()
		{
			@Override
			public void removeUpdate(DocumentEvent e)
			{
				changed = true;
				checkIfShouldDisplayWarningMessage();
			}
			
			@Override
			public void insertUpdate(DocumentEvent e)
			{
				changed = true;
				checkIfShouldDisplayWarningMessage();
			}
			
			@Override
			public void changedUpdate(DocumentEvent e)
			{
				changed = true;
				checkIfShouldDisplayWarningMessage();
			}
		};
		
		// The BTS key field has no listener attached here, so editing or browsing it does not by
		// itself set changed.
		jCBAnimation.addItemListener(itemListener);
		jCBMinimizeApp.addItemListener(itemListener);
		jCBHideIBMMachines.addItemListener(itemListener);
		jCBHideGuests.addItemListener(itemListener);
		jCBBTSLogLevel.addItemListener(itemListener);
		jTFBTSLogSize.getDocument().addDocumentListener(documentListener);
		jTFExternalSSHApplicationPath.getDocument().addDocumentListener(documentListener);
		jTFExternalSSHApplicationParms.getDocument().addDocumentListener(documentListener);
		jTFPrivateExtKeyLocation.getDocument().addDocumentListener(documentListener);
		jTFLoginSSHUserName.getDocument().addDocumentListener(documentListener);
		jCBzvmLogonBy.addItemListener(itemListener);
		jCBDismissMessageWorkUnitSubmitted.addItemListener(itemListener);
		jTFzvmLogonByUserName.getDocument().addDocumentListener(documentListener);
		
		// Made modal last, after all components and listeners are in place.
		setModal(true);
	}
	
	/**
	 * Shows the banner when the parameters text contains the password option and hides it
	 * otherwise. It repacks in both cases so the window grows or shrinks with the banner.
	 */
	private void checkIfShouldDisplayWarningMessage()
	{
		if (jTFExternalSSHApplicationParms != null)
		{
			String text = jTFExternalSSHApplicationParms.getText();
			if (text != null && text.contains(PUTTY_PASSWORD_PARAMETER))
			{
				warningPanel.setVisible(true);
				this.pack();
			}
			else
			{
				warningPanel.setVisible(false);
				this.pack();
			}
		}
	}
	
	/**
	 * Builds a new popup on every click and shows it at the button's own x and y offsets relative
	 * to the button. Each item inserts a placeholder token, or a whole preset command line, into
	 * the parameters field.
	 */
	private void showInsertSSHOptionsMenu(ActionEvent e)
	{
		JPopupMenu menu = new JPopupMenu();
		menu.add(new JMenuItem(new InsertSSHOptionAction("Insert Login User",        "<LOGIN_USER>"))); 
		menu.add(new JMenuItem(new InsertSSHOptionAction("Insert IP Address",        "<IP_ADDRESS>")));
		menu.add(new JMenuItem(new InsertSSHOptionAction("Insert Login Password",    "<LOGIN_PASSWORD>")));
		menu.add(new JMenuItem(new InsertSSHOptionAction("Insert Key File Location", "<KEY_FILE_LOCATION>")));
		menu.add(new JMenuItem(new InsertSSHOptionAction("Insert Key File Passphrase", "<KEY_FILE_PASSPHRASE>")));
		menu.addSeparator();
		// Selecting this preset inserts text containing "-pw ", so the document listener shows the
		// security banner.
		menu.add(new JMenuItem(new InsertSSHOptionAction("Insert default PuTTY Password Syntax", " <LOGIN_USER>@<IP_ADDRESS> -pw <LOGIN_PASSWORD>"))); 
		menu.add(new JMenuItem(new InsertSSHOptionAction("Insert default PuTTY Key Syntax", " <LOGIN_USER>@<IP_ADDRESS> -i <KEY_FILE_LOCATION>"))); 
		menu.show(jBtnExternalSSHParms, jBtnExternalSSHParms.getX(), jBtnExternalSSHParms.getY());
	}

	/**
	 * Lazily builds the content panel once; later calls return the cached panel.
	 */
	private JPanel getMainPanel()
	{
		if (mainPanel == null)
		{
			// With "WAVEUSER" the BTS key field and its Browse button are disabled.
			// populateFields() then leaves the field blank, and doUpdate() saves that blank text.
			if ("WAVEUSER".equals(WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_METHOD")))
			{
				jTFPrivateBTSKeyLocation.setEnabled(false);
				jBtnBTSKeyFileBrowser.setEnabled(false);
				jTFPrivateBTSKeyLocation.setToolTipText(TOOLTIP_BTS_SSH_KEY_DISABLED);
				jTFLoginSSHUserName.setToolTipText(TOOLTIP_BTS_SSH_USER);
			}
			else
			{
				if ("USERGUI".equals(WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_METHOD")))
				{
					jTFLoginSSHUserName.setToolTipText(TOOLTIP_GUI_SSH_USER);
				}
				else 
				{
					jTFLoginSSHUserName.setToolTipText(TOOLTIP_BTS_SSH_USER);
				}
				jTFPrivateBTSKeyLocation.setToolTipText(TOOLTIP_BTS_SSH_KEY);
			}
			
			// Layout: three small preference groups in a row at the top, the external SSH group in
			// the centre, and the credentials, logon-by and message groups stacked at the bottom.
			mainPanel = new JPanel(new BorderLayout(5,5));
			mainPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ""));
			
			JPanel topPanel = new JPanel(new GridLayout(1, 3, 5, 5));
			
			JPanel guiPrefPanel = new JPanel(new GridLayout(2, 1, 5, 5));
			guiPrefPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "GUI Preferences"));
			jCBAnimation    = new JCheckBox("Use Animation");
			jCBMinimizeApp  = new JCheckBox("Hide When Minimized");
			guiPrefPanel.add(jCBAnimation);
			guiPrefPanel.add(jCBMinimizeApp);
			topPanel.add(guiPrefPanel);
	
			JPanel BTSPrefPanel = new JPanel(new BorderLayout(5,5));
			BTSPrefPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "BTS Preferences"));
			JPanel BTSPrefLabelPanel = new JPanel(new GridLayout(2, 1, 5, 5));
			BTSPrefLabelPanel.add(new JLabel("BTS Log Level"));
			BTSPrefLabelPanel.add(new JLabel("BTS Log Size"));
			BTSPrefPanel.add(BTSPrefLabelPanel, BorderLayout.WEST);
			JPanel BTSPrefFieldPanel = new JPanel(new GridLayout(2, 1, 5, 5));
			// Log levels are the key set of the debug status map, in that map's iteration order.
			// Index 0, used as the default in populateFields(), is whichever key comes first.
			jCBBTSLogLevel = new JComboBox<String>(new Vector<String>(WAVEDebug.getDebugStatusNameToIndexMap().keySet()));
			jTFBTSLogSize  = WAVETextFieldFactory.createTextFieldNum();
			BTSPrefFieldPanel.add(jCBBTSLogLevel);
			BTSPrefFieldPanel.add(jTFBTSLogSize);
			BTSPrefPanel.add(BTSPrefFieldPanel, BorderLayout.CENTER);
			JPanel endPanel = new JPanel();
			BTSPrefPanel.add(endPanel, BorderLayout.EAST);
			topPanel.add(BTSPrefPanel);
			
			JPanel vmPrefPanel = new JPanel(new GridLayout(2, 1, 5, 5));
			vmPrefPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Users and Groups Viewer"));
			jCBHideIBMMachines  = new JCheckBox("Hide Well Known IBM Machines");
			jCBHideGuests    = new JCheckBox("Hide Ineligible Guests");
			//we shold set IBM to be hidden and fozen, for non administratros at least
			if (!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin() &&
				!WAVEvariables.getInstance().getCurrWAVEUser().isNetworkAdmin())
			{
				// For users who are neither site-level nor network admins, this option is forced
				// on and locked. populateFields() only ever selects it, so the forced state
				// survives loading.
				jCBHideIBMMachines.setSelected(true);
				jCBHideIBMMachines.setEnabled(false);
			}
			vmPrefPanel.add(jCBHideIBMMachines);
			vmPrefPanel.add(jCBHideGuests);
			topPanel.add(vmPrefPanel);
			
			JPanel sshPrefPanel = new JPanel(new BorderLayout(5,5));
			sshPrefPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "External SSH Options"));
			JPanel sshPrefLabelPanel = new JPanel(new GridLayout(3, 1, 5, 5));
			sshPrefLabelPanel.add(new JLabel("Program Path"));
			sshPrefLabelPanel.add(new JLabel("Program Parameters Syntax"));
			JLabel locationLabel = new JLabel("Private Key File Path");
			sshPrefLabelPanel.add(locationLabel);
			JPanel sshPrefFieldPanel = new JPanel(new GridLayout(3, 1, 5, 5));
			sshPrefFieldPanel.add(jTFExternalSSHApplicationPath);
			sshPrefFieldPanel.add(jTFExternalSSHApplicationParms);
			sshPrefFieldPanel.add(jTFPrivateExtKeyLocation);
			jTFPrivateExtKeyLocation.setToolTipText(TOOLTIP_EXTERNAL_SSH_PROGRAM_KEY);
			jTFExternalSSHApplicationParms.setToolTipText(TOOLTIP_EXTERNAL_SSH_PROGRAM_SYNTAX);
			jTFExternalSSHApplicationPath.setToolTipText(TOOLTIP_EXTERNAL_SSH_PROGRAM_PATH);
			JPanel sshPrefButtonPanel = new JPanel(new GridLayout(3,1,5,5));
			sshPrefButtonPanel.add(jBtnExternalSSHBrowser);
			sshPrefButtonPanel.add(jBtnExternalSSHParms);
			sshPrefButtonPanel.add(jBtnExtKeyFileBrowser);
			sshPrefPanel.add(sshPrefLabelPanel, BorderLayout.WEST);
			sshPrefPanel.add(sshPrefFieldPanel, BorderLayout.CENTER);
			sshPrefPanel.add(sshPrefButtonPanel, BorderLayout.EAST);
			
			JPanel sshLoginUserPanel = new JPanel(new BorderLayout(5,5));
			sshLoginUserPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "SSH Login Credentials"));
			JPanel sshLoginUserLabelPanel = new JPanel(new GridLayout(2, 1, 5, 5));
			sshLoginUserLabelPanel.add(new JLabel("SSH login user name"));
			JLabel btsKeyLabel = new JLabel("BTS SSH Key");
			sshLoginUserLabelPanel.add(btsKeyLabel);
			JPanel sshLoginUserFieldPanel = new JPanel(new GridLayout(2, 1, 5, 5));
			sshLoginUserFieldPanel.add(jTFLoginSSHUserName);
			sshLoginUserFieldPanel.add(jTFPrivateBTSKeyLocation);
			JPanel sshLoginKeyBrowsePanel = new JPanel(new GridLayout(2, 1, 5, 5));
			sshLoginKeyBrowsePanel.add(new JLabel(""));
			sshLoginKeyBrowsePanel.add(jBtnBTSKeyFileBrowser);
			sshLoginUserPanel.add(sshLoginUserLabelPanel, BorderLayout.WEST);
			sshLoginUserPanel.add(sshLoginUserFieldPanel, BorderLayout.CENTER);
			sshLoginUserPanel.add(sshLoginKeyBrowsePanel, BorderLayout.EAST);
			
		
			// The checkbox carries its own text label in the left column, with the user-name label
			// below it.
			jCBzvmLogonBy.setText("z/VM logon by");
			JPanel zvmLoginUserPanel = new JPanel(new BorderLayout(5,5));
			zvmLoginUserPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "zVM Login user"));
			JPanel zvmLoginUserLabelPanel = new JPanel(new GridLayout(2, 1, 5, 5));
			zvmLoginUserLabelPanel.add(jCBzvmLogonBy);
			zvmLoginUserLabelPanel.add(new JLabel("z/VM logon by user "));					
			JPanel zvmLoginUserFiledPanel = new JPanel(new GridLayout(2, 1, 5, 5));
			zvmLoginUserFiledPanel.add(new JLabel(" "));
			zvmLoginUserFiledPanel.add(jTFzvmLogonByUserName);
			zvmLoginUserPanel.add(zvmLoginUserLabelPanel, BorderLayout.WEST);
			zvmLoginUserPanel.add(zvmLoginUserFiledPanel, BorderLayout.CENTER);
			
			JPanel messagesPreferencesPanel = new JPanel(new BorderLayout(5,5));
			messagesPreferencesPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Message Preferences"));
			messagesPreferencesPanel.add(new JLabel("Display these messages in the system tray and dismiss automatically:"), BorderLayout.NORTH);
			messagesPreferencesPanel.add(jCBDismissMessageWorkUnitSubmitted);
			
			JPanel southPanels = new JPanel(new GridLayout(3, 1, 5, 5));
			southPanels.add(sshLoginUserPanel);
			southPanels.add(zvmLoginUserPanel);
			southPanels.add(messagesPreferencesPanel);
			
			mainPanel.add(topPanel,    BorderLayout.NORTH);
			mainPanel.add(sshPrefPanel,    BorderLayout.CENTER);
			mainPanel.add(southPanels, BorderLayout.SOUTH);
			// The parameter is read again here and cached for the other methods. "USERGUI" locks
			// the login name, and "USERPASS" marks it mandatory, which checkInput() enforces.
			authMethod = WAVEParametersManager.getInstance().getParameter("LINUX_AUTH_METHOD");
			if ("USERGUI".equals(authMethod))
			{
				jTFLoginSSHUserName.setEnabled(false);
				jTFLoginSSHUserName.setToolTipText(TOOLTIP_GUI_SSH_USER);
			}
			else if ("USERPASS".equals(authMethod))
			{
				setFieldMandatory(jTFLoginSSHUserName);
			}
			
			// Must run after all controls above exist, since it sets every one of them.
			populateFields();
		}
		
		return mainPanel;
	}
	
	/**
	 * Copies the descriptor's stored preferences into the controls. Missing values fall back to
	 * fixed defaults: log size "100", the first log level, empty paths and unticked boxes.
	 */
	private void populateFields()
	{
		if (currUser.isAnimation())
			jCBAnimation.setSelected(true);
		else
			jCBAnimation.setSelected(false);
		// These three checkboxes are only ever ticked here, never cleared. A missing or false
		// preference leaves the box in its current state.
		if (Boolean.TRUE.equals(currUser.getPreference("HideOnMinimized")))
			jCBMinimizeApp.setSelected(true);
		if (Boolean.TRUE.equals(currUser.getPreference("HideIBMMachines")))
			jCBHideIBMMachines.setSelected(true);
		if (Boolean.TRUE.equals(currUser.getPreference("HideIneligableGuests")))
			jCBHideGuests.setSelected(true);
			
		// If the stored level is not among the combo's items, setSelectedItem keeps the current
		// selection.
		if (currUser.getPreference("BTSLogLevel") != null)
			jCBBTSLogLevel.setSelectedItem(currUser.getPreference("BTSLogLevel"));
		else
			jCBBTSLogLevel.setSelectedIndex(0);
		if (currUser.getPreference("BTSLogSize") != null)
			jTFBTSLogSize.setText((String)currUser.getPreference("BTSLogSize"));
		else
			jTFBTSLogSize.setText("100");
		
		if (currUser.getPreference("DefaultPrivateKeyLocation") != null)
			jTFPrivateExtKeyLocation.setText((String)currUser.getPreference("DefaultPrivateKeyLocation"));
		else
			jTFPrivateExtKeyLocation.setText("");
		
		// The stored BTS key is shown only when the field is enabled, that is, when the auth
		// method is not "WAVEUSER".
		if (jTFPrivateBTSKeyLocation.isEnabled() && currUser.getPreference("DefaultBTSPrivateKeyLocation") != null)
			jTFPrivateBTSKeyLocation.setText((String)currUser.getPreference("DefaultBTSPrivateKeyLocation"));
		else
			jTFPrivateBTSKeyLocation.setText("");

		if (currUser.getPreference("ExternalSSHApplicationParms") != null)
			jTFExternalSSHApplicationParms.setText((String)currUser.getPreference("ExternalSSHApplicationParms"));
		else
			jTFExternalSSHApplicationParms.setText("");
			
		// Prefers the separate path preference. Otherwise it splits the older single-string
		// preference into a program path and a parameter string.
		if (currUser.getPreference("ExternalSSHApplicationPath") != null)
			jTFExternalSSHApplicationPath.setText((String)currUser.getPreference("ExternalSSHApplicationPath"));
		else if (currUser.getPreference("ExternalSSHApplication") != null)
		{
			// For example, parts ["ssh.exe", "-l", "bob"] give path "ssh.exe" and parameters "-l
			// bob". The parts are joined with single spaces and the trailing space is trimmed.
			ArrayList<String> _parts = CMSsshFrame.parseLegacySSHpathIntoParts((String)currUser.getPreference("ExternalSSHApplication"));
			// With one part or none, both fields keep whatever text they already hold.
			if (_parts.size() > 1)
			{
				String _path       = _parts.get(0);
				String _parms      = "";
				for (int i = 1; i < _parts.size(); i++)
					_parms += _parts.get(i) + " ";
				_parms = _parms.trim();
				
				jTFExternalSSHApplicationPath.setText(_path);
				jTFExternalSSHApplicationParms.setText(_parms);
			}
		}
		else
			jTFExternalSSHApplicationPath.setText("");
		
		// Under "USERGUI" the stored login name is ignored. The field stays empty and disabled,
		// because the name given at login is used instead.
		if (currUser.getPreference("LoginSSHUser") != null)
		{
			if (!"USERGUI".equals(authMethod))
				jTFLoginSSHUserName.setText((String)currUser.getPreference("LoginSSHUser"));
			else
				jTFLoginSSHUserName.setText("");
		}
		else
			jTFLoginSSHUserName.setText("");

		// A missing Boolean preference is treated as false, so unboxing into setSelected cannot
		// fail on null.
		Boolean isUsingLogonByPref = (Boolean)currUser.getPreference("LoginByZVM");
		if(isUsingLogonByPref == null){
			isUsingLogonByPref = false;
		}
		jCBzvmLogonBy.setSelected(isUsingLogonByPref);
		
		if (currUser.getPreference("LoginByZVMUser") != null)
		{
			jTFzvmLogonByUserName.setText((String)currUser.getPreference("LoginByZVMUser"));
		}
		else
			jTFzvmLogonByUserName.setText("");
		// Needed because the checkbox listener fires only on a change of state. Loading an
		// unticked state would otherwise leave the text field enabled.
		jTFzvmLogonByUserName.setEnabled(jCBzvmLogonBy.isSelected());
		
	    Boolean shouldDismissWorkUnitMessage = (Boolean)currUser.getPreference("DismissMessageWorkUnitSubmitted");
		if (shouldDismissWorkUnitMessage == null)
			shouldDismissWorkUnitMessage = false;
		jCBDismissMessageWorkUnitSubmitted.setSelected(shouldDismissWorkUnitMessage);
	}
			
	/**
	 * Lazily creates the Close button. It goes through closeFrame(), so unsaved edits still
	 * prompt.
	 */
	private JButton getCloseButton()
	{
		if (jBtnCancel == null)
		{
			jBtnCancel = new JButton("Close");
			jBtnCancel.setEnabled(true);
			jBtnCancel.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					closeFrame();
				}
			});
		}
		return jBtnCancel;
	}
	
	/**
	 * Lazily creates the Update button. It saves and closes only when checkInput() passes.
	 */
	private JButton getUpdateButton()
	{
		if (jBtnUpdate == null)
		{
			jBtnUpdate = new JButton("Update");
			jBtnUpdate.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// On success checkInput() leaves the fields disabled, which is harmless
					// because the frame closes right after. doUpdate() clears changed, so
					// closeFrame() disposes without prompting.
					if(checkInput()){
						doUpdate();
						closeFrame();
					}
				}
			});
		}
		return jBtnUpdate;
	}
	
	/**
	 * Disposes at once when nothing changed. Otherwise it defers a Yes/No/Cancel prompt to the
	 * event queue. Yes validates and saves, No discards the edits, and Cancel or dismissing the
	 * prompt keeps the window open.
	 */
	protected void closeFrame()
	{
		if (!changed)
			this.dispose();
		else
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					// The cursor is reset first so the prompt does not appear under a busy cursor.
					int ret = JOptionPane.showConfirmDialog(getContentPane(), "Do you want to save " + GlobalProductName.productShortName + " user preference changes?", GlobalProductName.productShortName + " user preferences changed", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
					if (ret == JOptionPane.YES_OPTION)
					{
						// Update is disabled during the save. When validation fails, checkInput()
						// has already re-enabled the fields and Update is re-enabled here.
						jBtnUpdate.setEnabled(false);
						if (checkInput())
						{
							doUpdate();
						}
						else
							jBtnUpdate.setEnabled(true);
						
						// changed is still true only when validation failed, so the window stays
						// open for the user to correct the input.
						if (!changed)
							dispose();
					}
					else if (ret == JOptionPane.NO_OPTION)
						dispose();
				}
			});	
	}
	
	/**
	 * Writes every control value into the descriptor and then into a personalization record
	 * through the manager. It creates the record if none exists and reports the outcome in a
	 * message dialog.
	 */
	protected void doUpdate()
	{
		boolean useAnimation      = jCBAnimation.isSelected();
		currUser.setPreference("Animation", WAVEconv.boolean2Boolean(useAnimation));
		boolean hideOnMin      = jCBMinimizeApp.isSelected();
		currUser.setPreference("HideOnMinimized", WAVEconv.boolean2Boolean(hideOnMin));
		boolean hideIBM     = jCBHideIBMMachines.isSelected();
		boolean hideGuests     = jCBHideGuests.isSelected();
		
		// The previous hide flags are read before the new values are written. This lets the code
		// detect a change that needs the views redrawn.
		boolean prevHideIBM  = currUser.isHidingIBMMachine();
		boolean prevHideGuests  = currUser.isHidingIneligableGuests();
		
		// For example, the previous hide-guests flag false with the box now ticked gives true, so
		// both graphs are rebuilt after a successful save.
		boolean shouldRedoEV = hideIBM != prevHideIBM || hideGuests != prevHideGuests;
		
		currUser.setPreference("HideIBMMachines", WAVEconv.boolean2Boolean(hideIBM));
		currUser.setPreference("HideIneligableGuests", WAVEconv.boolean2Boolean(hideGuests));
		currUser.setPreference("BTSLogLevel", jCBBTSLogLevel.getSelectedItem());
		currUser.setPreference("BTSLogSize", jTFBTSLogSize.getText());
		
		currUser.setPreference("ExternalSSHApplicationPath", jTFExternalSSHApplicationPath.getText());
		currUser.setPreference("ExternalSSHApplicationParms", jTFExternalSSHApplicationParms.getText().trim());
		currUser.setPreference("DefaultPrivateKeyLocation", jTFPrivateExtKeyLocation.getText());
		currUser.setPreference("DefaultBTSPrivateKeyLocation", jTFPrivateBTSKeyLocation.getText());
		currUser.setPreference("LoginSSHUser", jTFLoginSSHUserName.getText());
		currUser.setPreference("LoginByZVM", jCBzvmLogonBy.isSelected());
		currUser.setPreference("LoginByZVMUser", jTFzvmLogonByUserName.getText());
		currUser.setPreference("DismissMessageWorkUnitSubmitted", jCBDismissMessageWorkUnitSubmitted.isSelected());
	
		// Read back from the descriptor. Any null falls back to defaults: animation and
		// hide-on-minimize true, the two hide options false.
		Boolean prefAnimation = (Boolean)currUser.getPreference("Animation");
		Boolean prefHideOnMinimized = (Boolean)currUser.getPreference("HideOnMinimized");
		Boolean prefHideIBMMachines = (Boolean)currUser.getPreference("HideIBMMachines");
		Boolean prefHideIneligableGuests = (Boolean)currUser.getPreference("HideIneligableGuests");
		
		if(prefAnimation == null){
			prefAnimation = true;
		}
		if(prefHideOnMinimized == null){
			prefHideOnMinimized = true;
		}
		if(prefHideIBMMachines == null){
			prefHideIBMMachines = false;
		}
		if(prefHideIneligableGuests == null){
			prefHideIneligableGuests = false;
		}
		
		// A null result means this user has no stored record yet. A new one is built with the
		// current user name as both creator and modifier, and it is added rather than updated.
		WAVEPersonalizationObjectUserPreferences prefObj = WAVEPersonalizationManager.getInstance().getAllPersonalizationObjectsForTypeUserPrefernce();
		boolean isNew = false;
		if (prefObj == null) {
			isNew = true;
			prefObj = new WAVEPersonalizationObjectUserPreferences();
			prefObj.setCreatedByUser(WAVEvariables.getInstance().getCurrWAVEUserName());
			prefObj.setModifiedByUser(WAVEvariables.getInstance().getCurrWAVEUserName());
		}
		
		prefObj.setPrefAnimation(prefAnimation);
		prefObj.setPrefHideOnMinimized(prefHideOnMinimized);
		prefObj.setPrefHideIBMMachines(prefHideIBMMachines);
		prefObj.setPrefHideIneligableGuests(prefHideIneligableGuests);
		prefObj.setPrefBTSLogLevel((String)jCBBTSLogLevel.getSelectedItem());
		prefObj.setPrefBTSLogSize(jTFBTSLogSize.getText());
		prefObj.setPrefPrivateKeyLocation(jTFPrivateExtKeyLocation.getText());
		prefObj.setPrefBTSKeyLocation(jTFPrivateBTSKeyLocation.getText());
		prefObj.setPrefExternalSSHApplicationPath(jTFExternalSSHApplicationPath.getText());
		prefObj.setPrefExternalSSHApplicationParms(jTFExternalSSHApplicationParms.getText().trim());
		prefObj.setPrefLoginSSHUserName(jTFLoginSSHUserName.getText());
		prefObj.setPrefLogonBy(jCBzvmLogonBy.isSelected());
		prefObj.setPrefLogonByUser(jTFzvmLogonByUserName.getText());
		prefObj.setPrefDismissMessageWorkUnitSubmitted(jCBDismissMessageWorkUnitSubmitted.isSelected());
		
		boolean updatedOK = true;
		if(isNew){
			if(WAVEPersonalizationManager.getInstance().addNewPersonalizationRecordUserPrefernce(prefObj)){
				updatedOK = true;
			}
			else {
				updatedOK = false;
			}
		}
		else {
			if(WAVEPersonalizationManager.getInstance().updatePersonalizationRecordUserPrefernce(prefObj)){
				updatedOK = true;
			}
			else {
				updatedOK = false;
			}
		}
			
		String finalMsg;
		String[] msgParms = {currUser.getName()};
		if (updatedOK)
		{
			finalMsg = "WAVE User preferences for WAVE User " + currUser.getName() + " updated successfully";
			WAVEapplication.showMsgDialog(finalMsg, "", JOptionPane.INFORMATION_MESSAGE);
			// Listeners are notified only after a successful save. The graphs are redrawn only
			// when one of the hide options actually changed.
			WAVEapplication.getInstance().fireWaveUserAnimationChanged();
			if (shouldRedoEV)
			{
				MainApplicationFrame.getInstance().getEnterpriseView().requestRedoGraph();
				WAVEapplication.getInstance().redoSystemGraphs();
			}
		}
		else
		{
			finalMsg = "There was an error updating the WAVE User Preferences for WAVE User " + currUser.getName();
			WAVEapplication.showMsgDialog(finalMsg, "", JOptionPane.ERROR_MESSAGE);
		}
		// Cleared on both outcomes, so closeFrame() disposes even after a failed save.
		changed = false;
	}
	
	/**
	 * Menu action that inserts its token into the parameters field at the caret. The menu label
	 * serves as the action name.
	 */
	class InsertSSHOptionAction extends AbstractAction
	{
		private static final long serialVersionUID = 92948400984239868L;
		private String optionName;
		
		public InsertSSHOptionAction(String humanReadableName, String optionName)
		{
			super(humanReadableName);
			this.optionName = optionName;
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			try
			{
				// insertString can throw BadLocationException. Any exception here is reported to
				// the user and logged, not rethrown.
				jTFExternalSSHApplicationParms.getDocument().insertString(jTFExternalSSHApplicationParms.getCaretPosition(), optionName, null);
				// The insertion has already fired the document listener, which shows the banner
				// for any text containing "-pw ". This line shows it for the password preset by
				// name.
				if ((getValue(Action.NAME)).equals(DEFAULT_PUTTY_PASSWORD_SYNTAX))
					warningPanel.setVisible(true);
			}
			catch (Exception ee)
			{
				WAVEapplication.getInstance().printExceptionMessage("General Error has occurred.\nPlease contact " + GlobalProductName.productShortName + " support", "Error", ee);
				WAVEDebug.debugMsg(ee);
			}
		}
	}

	
	/**
	 * Toggles the editable controls while input is validated. The BTS key field, its Browse button
	 * and the Insert button are not touched. The login name stays disabled under "USERGUI".
	 */
	private void enableFields(boolean enable)
	{
		jBtnUpdate.setEnabled(enable);
		jCBAnimation.setEnabled(enable);
		jCBMinimizeApp.setEnabled(enable);
		jCBBTSLogLevel.setEnabled(enable);
		jTFBTSLogSize.setEnabled(enable);
		jCBHideIBMMachines.setEnabled(enable);
		jCBHideGuests.setEnabled(enable);
		jTFExternalSSHApplicationPath.setEnabled(enable);
		jTFExternalSSHApplicationParms.setEnabled(enable);
		jTFPrivateExtKeyLocation.setEnabled(enable);
		jBtnExtKeyFileBrowser.setEnabled(enable);
		jBtnExternalSSHBrowser.setEnabled(enable);
		if(!"USERGUI".equals(authMethod))
			jTFLoginSSHUserName.setEnabled(enable);
		
		jCBzvmLogonBy.setEnabled(enable);
		// Follows the checkbox rather than the enable flag, so a ticked logon-by box keeps its
		// user-name field enabled even while the rest are disabled.
		jTFzvmLogonByUserName.setEnabled(jCBzvmLogonBy.isSelected());
		
		jCBDismissMessageWorkUnitSubmitted.setEnabled(enable);
	}
	
	/**
	 * Disables the controls, then checks the input. The only rule enforced is a non-blank login
	 * user name when the auth method is "USERPASS". On failure it shows an error, re-enables the
	 * fields and returns false.
	 */
	private boolean checkInput(){
		enableFields(false);
		
		if ("USERPASS".equals(authMethod) && jTFLoginSSHUserName.getText().trim().length() == 0)
		{
			JOptionPane.showMessageDialog(null, "Default user name is mandatory.", "Error", JOptionPane.ERROR_MESSAGE); 
			enableFields(true);
			return false;
		}

		// The fields stay disabled on success. Both callers then save and close the window.
		return true;
	
	}
}
