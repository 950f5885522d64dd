/*
 * Builds the shared modal dialog used to create, update or display one user, and turns the form's
 * input into fields that subclasses send on. initialize() lays out three tabs: general details and
 * status, user type, and scope and permissions. It enables each control from three inputs: the
 * update flag, whether a user was passed in, and the roles of the logged-in user. The Update
 * button runs doAction() on a worker thread. doAction() copies the inputs into the new* fields,
 * checks them, then calls the subclass's doCreate(). The permission table and permList are
 * refilled together by updateUserPermissions(), and the permission actions and profile-change
 * events trigger that refill.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUser;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserPermissionDel;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEMessageDialog;
import com.DORTAFEN.WAVE.application.frames.WAVEUserMultipleTask.WAVEUserMultipleTaskCopyPermissionsFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUserPermissions.WAVEUserPermissionAddFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUserPermissions.WAVEUserPermissionUpdateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.ConditionalIconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * Abstract base dialog: subclasses must supply localCheckInput() and doCreate(), and may override
 * createAction() to switch on creation mode. Everything visible is built once in initialize(),
 * called from the constructor.
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted " + //$NON-NLS-1$
		"Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.") //$NON-NLS-1$
public abstract class WAVEuserAbstractFrame extends WAVEDialogFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * These label strings double as values. STR_ACTIVE is also compared with the stored user
	 * status in populateFields().
	 */
	protected static final String STR_AD_USER = "LDAP User"; //$NON-NLS-1$
	protected static final String STR_ACTIVE = "Active"; //$NON-NLS-1$
	protected static final String STR_A_SUSPEND = "A-Suspend"; //$NON-NLS-1$
	protected static final String STR_USER_REGULAR = "Regular User"; //$NON-NLS-1$
	protected static final String STR_USER_ADMIN = "Administrator"; //$NON-NLS-1$
	protected static final String STR_USER_ADMIN_NET = "Network Admin"; //$NON-NLS-1$
	protected static final String STR_USER_ADMIN_SITE = "Site Level Admin"; //$NON-NLS-1$
	protected static final String STR_CLOSE = "Close"; //$NON-NLS-1$
	protected static final String STR_UPDATE = "Update"; //$NON-NLS-1$
	protected static final String STR_CREATE = "Create"; //$NON-NLS-1$
	protected static final String STR_CANCEL = "Cancel"; //$NON-NLS-1$
	/**
	 * The permission table's tooltip checks whether the window title starts with STR_TITLE_UPDATE
	 * or STR_TITLE_CREATE to choose "Update" or "Display" wording.
	 */
	protected static final String STR_TITLE_CREATE = "Create New " //$NON-NLS-1$
			+ GlobalProductName.productShortName + " User"; //$NON-NLS-1$
	protected static final String STR_TITLE_UPDATE = "Update " //$NON-NLS-1$
			+ GlobalProductName.productShortName + " User "; //$NON-NLS-1$
	protected static final String STR_TITLE_DISPLAY = "Display " //$NON-NLS-1$
			+ GlobalProductName.productShortName + " User "; //$NON-NLS-1$
	protected static final String STR_SECTION_USER_DETAILS = "User Details"; //$NON-NLS-1$
	protected static final String STR_SECTION_USER_STATUS = "User Status"; //$NON-NLS-1$
	protected static final String STR_SECTION_USER_TYPE = "User Type"; //$NON-NLS-1$
	protected static final String STR_SECTION_SCOPE_PERM = "Current Permissions"; //$NON-NLS-1$
	protected static final String STR_EXPIRE_PASSWORD = "Change Password On Next Login"; //$NON-NLS-1$

	/**
	 * Only created for an existing user; it stays null when the dialog is opened without a user.
	 */
	protected WAVEActionWarningPanel warningPanel;
	private static final int SHORT_FIELD_SIZE = 20;
	private static final int LONG_FIELD_SIZE = 255;

	private static final int FRAME_WIDTH = 450;
	private static final int FRAME_HEIGHT = 500;

	/**
	 * MAX_PASS_LENGTH caps the password, confirmation and answer fields through the factory.
	 * MIN_PASS_LENGTH is checked in checkValues() against the trimmed password.
	 */
	public static final int MIN_PASS_LENGTH = 8;
	public static final int MAX_PASS_LENGTH = 32;

	private static final int DEFAULT_GRID_GAP_SIZE = 5;

	/**
	 * The label, field and end columns all use this 10-row grid, so row N of each column lines up.
	 * Nine labels plus one blank row fill it.
	 */
	private static final int USER_DETAILS_GRID_ROWS = 10;
	private static final int USER_DETAILS_GRID_COLS = 1;

	private static final int USER_STATUS_GRID_ROWS = 2;
	private static final int USER_STATUS_GRID_COLS = 1;
	private static final int USER_TYPE_GRID_ROWS = 2;
	private static final int USER_TYPE_GRID_COLS = 2;
	protected JTextField userNameTextField = WAVETextFieldFactory.createTextField(49);
	protected JPasswordField userPasswordTextField = WAVETextFieldFactory.createPasswordField(MAX_PASS_LENGTH);
	/**
	 * Its item listener clears the credential fields and locks them while it is selected.
	 */
	protected JCheckBox isADUser = new JCheckBox(STR_AD_USER);
	protected JPasswordField userPassConfirmTextField = WAVETextFieldFactory
			.createPasswordField(MAX_PASS_LENGTH);
	protected JTextField userSecurityQuestionTextField = WAVETextFieldFactory
			.createTextField(LONG_FIELD_SIZE);
	protected JPasswordField userAnswerTextField = WAVETextFieldFactory.createPasswordField(MAX_PASS_LENGTH);
	protected JCheckBox isPassExpiredNextLoginCB = new JCheckBox(STR_EXPIRE_PASSWORD);
	protected JTextField userDesciptionTextField = WAVETextFieldFactory.createTextField();
	protected JRadioButton activeRadio = new JRadioButton(STR_ACTIVE);
	protected JRadioButton AsuspendRadio = new JRadioButton(STR_A_SUSPEND);

	protected JButton cancelButton = null;
	protected JButton updateButton = null;
	protected JTextField userCreatedByField = WAVETextFieldFactory.createTextField();
	protected JTextField userModifiedByField = WAVETextFieldFactory.createTextField();

	protected JRadioButton secRegularUserRB = new JRadioButton(STR_USER_REGULAR);
	protected JRadioButton secAdministratorRB = new JRadioButton(STR_USER_ADMIN);
	protected JCheckBox secNetAdminCB = new JCheckBox(STR_USER_ADMIN_NET);
	protected JCheckBox secSiteLevelAdminCB = new JCheckBox(STR_USER_ADMIN_SITE);

	/**
	 * Each table row is added in the same order as permList, so view row i is read as
	 * permList.get(i).
	 */
	protected DefaultTableModel secPermissionModel;
	protected JTable secPermissionTable;
	protected JButton secDeletePermissionButton;
	protected JButton secAddPermissionButton;

	protected JTabbedPane tabPane;
	// variables to store the new values of the fields
	protected String newUserName = null;
	/**
	 * Filled by doAction() just before checkValues() and doCreate(), which read these values
	 * rather than the widgets.
	 */
	protected String newPassword = null;
	protected String newPassword2 = null;
	protected String newSecurityQuestion = null;
	protected String newAnswer = null;
	protected String newDescription = null;
	/**
	 * Bit mask built in doAction(): 4 or 8 from the type radio buttons, plus 2 and 1 for the two
	 * admin checkboxes.
	 */
	protected int newUserType = 0;
	protected String newStatus = null;
	/**
	 * Null means the dialog is creating a new user. Many enable rules and mandatory markings
	 * branch on this.
	 */
	protected WaveUserDescriptor currUser = null;
	protected WaveUserProfileDescriptor currProfile = null;
	/**
	 * Only enabled while the third tab is selected (see the tab change listener).
	 */
	protected AbstractAction copyPermAction;
	/**
	 * Defaults to true, so the no-argument constructor produces an editable form. False gives a
	 * read-only display.
	 */
	protected boolean update = true;

	/**
	 * Kept index-aligned with the rows of secPermissionModel. Double-click and delete both look
	 * entries up by row index.
	 */
	protected List<WAVEUserPermissionDescriptor> permList = new ArrayList<WAVEUserPermissionDescriptor>();

	/**
	 * Opens the dialog for an existing user. updateUser chooses editing (true) or display only
	 * (false).
	 */
	public WAVEuserAbstractFrame(WaveUserDescriptor user, boolean updateUser) {

		super(null, "", FRAME_WIDTH, FRAME_HEIGHT, false); //$NON-NLS-1$
		this.setResizable(false);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.currUser = user;
		// The permission add and update frames work on this first profile. objectChanged()
		// replaces it when the profile changes elsewhere.
		this.currProfile = user.getFirstProfile();
		this.update = updateUser;
		// initialize() reads currUser and update, so both must be assigned before it runs.
		this.initialize();

		// Subscribes to user-profile change events, which arrive through objectChanged(). The
		// no-argument constructor does not subscribe.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_PROFILE);
	}

	/**
	 * Opens the dialog with no user, meaning creation. update keeps its default of true.
	 */
	public WAVEuserAbstractFrame() {

		super(null, "", FRAME_WIDTH, FRAME_HEIGHT, false); //$NON-NLS-1$
		this.setResizable(false);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.initialize();
	}

	// this metod initializes the contents of the frame
	private void initialize() {
		this.shouldDisplayProgInfo(false);
		this.cancelButton = new JButton(new AbstractAction(STR_CLOSE) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				dispose();
			}
		});

		// Disables itself before starting the worker thread so a second click cannot start a
		// second doAction(). doAction() re-enables it when it ends.
		this.updateButton = new JButton(new AbstractAction(STR_UPDATE) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				updateButton.setEnabled(false);
				final String THREAD_NAME = "Update " //$NON-NLS-1$
						+ GlobalProductName.productShortName + " User Thread"; //$NON-NLS-1$
				Thread th = new Thread(THREAD_NAME) {
					@Override
					public void run() {
						doAction();
					}
				};

				th.start();
			}
		});
		// adding different tabs
		JPanel userDetPanel = new JPanel(new BorderLayout());
		userDetPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				STR_SECTION_USER_DETAILS));
		JPanel labelPanel = new JPanel(new GridLayout(USER_DETAILS_GRID_ROWS, USER_DETAILS_GRID_COLS,
				DEFAULT_GRID_GAP_SIZE, DEFAULT_GRID_GAP_SIZE));
		labelPanel.add(new JLabel("User Name:")); //$NON-NLS-1$
		labelPanel.add(new JLabel("Password:")); //$NON-NLS-1$
		labelPanel.add(new JLabel("Confirm:")); //$NON-NLS-1$
		labelPanel.add(new JLabel("Security Question:")); //$NON-NLS-1$
		labelPanel.add(new JLabel("Answer:")); //$NON-NLS-1$
		labelPanel.add(this.isPassExpiredNextLoginCB);
		labelPanel.add(new JLabel("Description:")); //$NON-NLS-1$
		labelPanel.add(new JLabel("Created by:")); //$NON-NLS-1$
		labelPanel.add(new JLabel("Last modified by:")); //$NON-NLS-1$

		userDetPanel.add(labelPanel, BorderLayout.WEST);
		WAVETextFieldFactory.applySQLFilter(this.userNameTextField);
		WAVETextFieldFactory.applySQLFilter(this.userDesciptionTextField);

		JPanel fieldPanel = new JPanel(new GridLayout(USER_DETAILS_GRID_ROWS, USER_DETAILS_GRID_COLS,
				DEFAULT_GRID_GAP_SIZE, DEFAULT_GRID_GAP_SIZE));
		fieldPanel.add(this.userNameTextField);

		fieldPanel.add(this.userPasswordTextField);
		fieldPanel.add(this.userPassConfirmTextField);
		fieldPanel.add(this.userSecurityQuestionTextField);
		fieldPanel.add(this.userAnswerTextField);

		// Blank cell in the field column, opposite the password-expiry checkbox that sits in the
		// label column.
		fieldPanel.add(new JLabel());
		fieldPanel.add(this.userDesciptionTextField);
		fieldPanel.add(this.userCreatedByField);
		fieldPanel.add(this.userModifiedByField);
		// Every detail field follows the update flag. The created-by and modified-by fields are
		// forced read-only again further down.
		this.userNameTextField.setEditable(this.update);

		this.userPasswordTextField.setEditable(this.update);
		this.userPassConfirmTextField.setEditable(this.update);
		this.userSecurityQuestionTextField.setEditable(this.update);
		this.userAnswerTextField.setEditable(this.update);

		this.userDesciptionTextField.setEditable(this.update);
		this.userCreatedByField.setEditable(this.update);
		this.userModifiedByField.setEditable(this.update);

		this.isPassExpiredNextLoginCB.setEnabled(this.update);

		userDetPanel.add(fieldPanel, BorderLayout.CENTER);

		// Right-hand column. Its second row holds the LDAP checkbox, beside the password field,
		// and the rest is padding.
		JPanel endPanel = new JPanel(new GridLayout(USER_DETAILS_GRID_ROWS, USER_DETAILS_GRID_COLS,
				DEFAULT_GRID_GAP_SIZE, DEFAULT_GRID_GAP_SIZE));
		this.isADUser.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// warn if credentials were supplied, because they get
					// cleared.
					boolean hasPass = userPasswordTextField.getPassword().length > 0;
					boolean hasConfirm = userPassConfirmTextField.getPassword().length > 0;
					boolean hasSecQuestion = userSecurityQuestionTextField.getText().length() > 0;
					boolean hasAnswer = userAnswerTextField.getPassword().length > 0;
					boolean removedSelection = false;
					// Asks for confirmation only if some credential is already typed in. If the
					// fields are empty, it clears and locks them without asking.
					if (hasPass || hasConfirm || hasSecQuestion || hasAnswer) {
						removedSelection = true;

						int res = JOptionPane.showConfirmDialog(null,
								"LDAP users are not managed by " //$NON-NLS-1$
										+ GlobalProductName.productShortName + ".\n " //$NON-NLS-1$
										+ "Selecting this option will clear the " //$NON-NLS-1$
										+ "Password, Password Confirmation, " //$NON-NLS-1$
										+ "Security Question and Answer Fields.\n " //$NON-NLS-1$
										+ "Are you sure you want to continue?", //$NON-NLS-1$
								"Confirm LDAP Selection", JOptionPane.YES_NO_OPTION); //$NON-NLS-1$
						// On "No" the box is unticked and the method returns early. The resulting
						// DESELECTED event makes the fields editable again.
						if (res != JOptionPane.YES_OPTION) {
							isADUser.setSelected(false);
							return;
						}
					}

					// LDAP users keep no local credentials, so all four fields are emptied and
					// locked, and password expiry is unticked and disabled.
					userPasswordTextField.setText(""); //$NON-NLS-1$
					userPassConfirmTextField.setText(""); //$NON-NLS-1$
					userSecurityQuestionTextField.setText(""); //$NON-NLS-1$
					userAnswerTextField.setText(""); //$NON-NLS-1$
					isPassExpiredNextLoginCB.setSelected(false);
					userPasswordTextField.setEditable(false);
					userPassConfirmTextField.setEditable(false);
					userSecurityQuestionTextField.setEditable(false);
					userAnswerTextField.setEditable(false);
					isPassExpiredNextLoginCB.setEnabled(false);
					// For a new user these fields stop being mandatory while LDAP is ticked. They
					// are marked mandatory again on deselect.
					if (currUser == null) {
						setFieldRegular(userPasswordTextField);
						setFieldRegular(userPassConfirmTextField);
						setFieldRegular(userSecurityQuestionTextField);
						setFieldRegular(userAnswerTextField);
					}
					// Selects the box again after the confirmation dialog, so it ends up ticked
					// once the user has agreed.
					if (removedSelection == true) {
						isADUser.setSelected(true);
					}
				} else if (e.getStateChange() == ItemEvent.DESELECTED) {

					// Unticking gives back editable credential fields. Existing users get no
					// mandatory marking, because keeping a stored password is allowed.
					userPasswordTextField.setEditable(true);
					userPassConfirmTextField.setEditable(true);
					userSecurityQuestionTextField.setEditable(true);
					userAnswerTextField.setEditable(true);
					isPassExpiredNextLoginCB.setEnabled(true);
					if (currUser == null) {
						setFieldMandatory(userPasswordTextField);
						setFieldMandatory(userPassConfirmTextField);
						setFieldMandatory(userSecurityQuestionTextField);
						setFieldMandatory(userAnswerTextField);
					}
				}

			}
		});

		// this adds the LDAP label
		endPanel.add(new JLabel());
		endPanel.add(isADUser);
		this.isADUser.setEnabled(this.update);

		endPanel.add(new JLabel());
		endPanel.add(new JLabel());
		endPanel.add(new JLabel());
		endPanel.add(new JLabel());
		endPanel.add(new JLabel());
		endPanel.add(new JLabel());
			userDetPanel.add(endPanel, BorderLayout.EAST)
					;

		JPanel userStatPanel = new JPanel(new GridLayout(USER_STATUS_GRID_ROWS, USER_STATUS_GRID_COLS));
		userStatPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				STR_SECTION_USER_STATUS));
		// Active and A-Suspend are mutually exclusive, and Active is the default until
		// populateFields() reads the stored status.
		ButtonGroup group = new ButtonGroup();
		group.add(this.activeRadio);
		group.add(this.AsuspendRadio);
		this.activeRadio.setSelected(true);
		userStatPanel.add(this.activeRadio);
		userStatPanel.add(this.AsuspendRadio);
		this.activeRadio.setEnabled(this.update);
		this.AsuspendRadio.setEnabled(this.update);
		JPanel generalDetPanel = new JPanel(new BorderLayout());
		generalDetPanel.add(userDetPanel, BorderLayout.CENTER);
		generalDetPanel.add(userStatPanel, BorderLayout.SOUTH);

		JPanel userTypePanel = new JPanel(new GridLayout(3, 1));
		JPanel secGenTypePanel = new JPanel(new GridLayout(USER_TYPE_GRID_ROWS, USER_TYPE_GRID_COLS,
				DEFAULT_GRID_GAP_SIZE, DEFAULT_GRID_GAP_SIZE));
		secGenTypePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				STR_SECTION_USER_TYPE));
		ButtonGroup genTypeGroup = new ButtonGroup();
		genTypeGroup.add(this.secRegularUserRB);
		genTypeGroup.add(this.secAdministratorRB);
		// Regular is the default type. populateFields() switches it to Administrator for existing
		// admins.
		this.secRegularUserRB.setSelected(true);

		// must set correct defaults for user that is Administrator or Site Level
		// Administrator
		WaveUserDescriptor currentWaveUser = WAVEvariables.getInstance().getCurrWAVEUser();

		// What may be assigned depends on the logged-in user: site-level admins may set
		// everything, network admins may grant network admin only, and anyone else may change no
		// role.
		if (currentWaveUser.isSiteLevelAdmin()) {
			// set the listener for the SLA
			this.secSiteLevelAdminCB.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// Ticking site-level admin forces the Administrator type and locks both type
					// radios. Unticking unlocks them but leaves Administrator selected.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						secAdministratorRB.setSelected(true);
						secAdministratorRB.setEnabled(false);
						secRegularUserRB.setEnabled(false);
					} else {
						secAdministratorRB.setEnabled(true);
						secRegularUserRB.setEnabled(true);
					}
				}
			});
				// For a site-level admin, all four role controls simply follow the update flag.
				this.secNetAdminCB.setEnabled(update);
				this.secAdministratorRB.setEnabled(update);
				this.secSiteLevelAdminCB.setEnabled(update);
				this.secRegularUserRB.setEnabled(update);
			
		} else if (currentWaveUser.isNetworkAdmin()) {
			// A network admin creating a user may tick network admin, but may not grant
			// Administrator or site-level admin.
			if (this.currUser == null) {
				// new user, the only options available are regular and Net Admin
				this.secNetAdminCB.setEnabled(true);
				this.secAdministratorRB.setEnabled(false);
				this.secSiteLevelAdminCB.setEnabled(false);
				this.secRegularUserRB.setEnabled(update);
			} else {
				// A network admin may not change any role of an existing administrator, so all
				// four controls are locked.
				if (this.currUser.isAdministrator()) {
					// existing user, this options must be disabled
					this.secRegularUserRB.setEnabled(false);
					this.secNetAdminCB.setEnabled(false);
					this.secAdministratorRB.setEnabled(false);
					this.secSiteLevelAdminCB.setEnabled(false);
				} else {
					// existing user, but not administrator
					// only options enabled are regular user and Net Admin
					this.secNetAdminCB.setEnabled(true);
					this.secAdministratorRB.setEnabled(false);
					this.secSiteLevelAdminCB.setEnabled(false);
					this.secRegularUserRB.setEnabled(update);
				}
			}
		} else {
			// Other logged-in users cannot grant any admin role. For a new user only the Regular
			// radio follows update.
			if (this.currUser == null) {
				// new user, this options can not be mark
				this.secNetAdminCB.setEnabled(false);
				this.secAdministratorRB.setEnabled(false);
				this.secSiteLevelAdminCB.setEnabled(false);
				this.secRegularUserRB.setEnabled(update);
			} else {
				// An existing user with any admin role is fully locked against users without an
				// admin role.
				if (this.currUser.isAdministrator() || this.currUser.isNetworkAdmin()
						|| this.currUser.isSiteLevelAdmin()) {
					// existing user, this options must be disabled
					this.secRegularUserRB.setEnabled(false);
					this.secNetAdminCB.setEnabled(false);
					this.secAdministratorRB.setEnabled(false);
					this.secSiteLevelAdminCB.setEnabled(false);
				} else {
							// For an existing regular user the Regular radio is left in its
							// default enabled state. Only the three admin controls are disabled.
							this.secNetAdminCB.setEnabled(false);
							this.secAdministratorRB.setEnabled(false);
							this.secSiteLevelAdminCB.setEnabled(false);
				}
			}
		}

		secGenTypePanel.add(this.secRegularUserRB);
		secGenTypePanel.add(this.secNetAdminCB);
		secGenTypePanel.add(this.secAdministratorRB);
		secGenTypePanel.add(this.secSiteLevelAdminCB);
		userTypePanel.add(secGenTypePanel);

		JPanel scopePermissionPanel = new JPanel(new BorderLayout());
		JPanel secPermissionPanel = new JPanel(new BorderLayout());
		secPermissionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				STR_SECTION_SCOPE_PERM));
		// Column order must match the row array built in updateUserPermissions(). Index 1 gets the
		// icon renderer, and index 2 gets a fixed tooltip.
		String[] columns = new String[] { "System", "Permission Type", "Entry Value", "Permissions" }; //$NON-NLS-1$
		this.secPermissionModel = new DefaultTableModel(columns, 0);

		this.secPermissionTable = new JTable(this.secPermissionModel) {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column) {
				// Cells are never edited in place. Changes go through the permission add and
				// update frames instead.
				return false;
			}

			@Override
			public String getToolTipText(MouseEvent event) {
				java.awt.Point pt = event.getPoint();
				int row = secPermissionTable.rowAtPoint(pt);
				int col = secPermissionTable.columnAtPoint(pt);
				// if this is the permission ID column, we provide a longer
				// message
				if (col == 2) {
					// Entry Value column: a fixed tooltip whose wording depends on whether the
					// title marks an update or create dialog.
					if (getTitle().startsWith(STR_TITLE_UPDATE)
							|| getTitle().startsWith(STR_TITLE_CREATE)) {
						return "Current Permissions (Double Click to Update)"; //$NON-NLS-1$
					} else {
						return "Current Permissions (Double Click to Display)"; //$NON-NLS-1$
					}
				} else {
					if (getTitle().startsWith(STR_TITLE_UPDATE)
							|| getTitle().startsWith(STR_TITLE_CREATE)) {
						// Any other column shows the cell value with the double-click hint. For
						// example, "System" in an update dialog becomes "System (Double Click to
						// Update)".
						return this.getValueAt(row, col) + " (Double Click to Update)"; //$NON-NLS-1$
					} else {
						return this.getValueAt(row, col) + " (Double Click to Display)"; //$NON-NLS-1$
					}
				}
			}
		};
		// The tooltip and renderer use fixed column indexes, so reordering is turned off to keep
		// view and model columns the same.
		this.secPermissionTable.getTableHeader().setReorderingAllowed(false);
		// Delete and double-click both act on one row, read through getSelectedRow().
		this.secPermissionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.secPermissionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// In update mode, Delete is enabled while a row is selected. The exception is when
				// the target user is an administrator and the logged-in user is not a site-level
				// admin.
				if (update) {
					if (secPermissionTable.getSelectedRowCount() > 0) {
						if (currUser.isAdministrator()	&& !WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {							
								secDeletePermissionButton.setEnabled(false);							
						} else {
							secDeletePermissionButton.setEnabled(true);
						}
					} else {
						secDeletePermissionButton.setEnabled(false);
					}
				}
			}
		});

		this.secPermissionTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double-click opens the permission update frame for the selected row, passing
				// the update flag so display dialogs open it read-only.
				if (e.getClickCount() == 2) {
					if (currUser != null) {
						// only an SLA may modify the permissions of an administrator
						if (!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()
								&& currUser.isAdministrator()) {
							WAVEapplication.showMsgDialog("Only an " //$NON-NLS-1$
									+ GlobalProductName.productShortName
									+ " SLA can modify the scope and permissions of an " //$NON-NLS-1$
									+ GlobalProductName.productShortName + " administrator", //$NON-NLS-1$
									"Insufficient privileges", 2); //$NON-NLS-1$
						} else {
							WAVEUserPermissionUpdateFrame frame = null;
							try {
								// The selected view row is used directly as the permList index,
								// which holds because rows and permList are filled in the same
								// order.
								frame = new WAVEUserPermissionUpdateFrame(
										currProfile,
										permList
												.get(secPermissionTable.getSelectedRow()),	update);
							} catch (Throwable ePNL) {
								// A failure building the frame is logged, and the null frame then
								// leads to the error dialog below.
								WAVEDebug.debugMsg(ePNL);
							}

							if (frame != null) {
								frame.showFrame();
								// Reloads the table after showFrame() returns, so any change made
								// in that frame shows up.
								updateUserPermissions();
							} else {
								WAVEapplication.showMsgDialog("Error creating " //$NON-NLS-1$
										+ GlobalProductName.productShortName
										+ " user permission panel", "" //$NON-NLS-1$
										+ GlobalProductName.productShortName
										+ " user permission", //$NON-NLS-1$
										2);
							}
						}

					}
				}
			}
		});
		// Maps permission-type strings to icons for the renderer on column 1. Four icons are
		// loaded from classpath images and one comes from the image manager.
		HashMap<Object, ImageIcon> iconMap = new HashMap<Object, ImageIcon>();
		iconMap.put("GLAN", new ImageIcon(this.getClass().getClassLoader().getResource("Images/switch_small.jpg"))); //$NON-NLS-1$
		iconMap.put("Project", new ImageIcon(this.getClass().getClassLoader().getResource("Images/CMS_user_small.jpg"))); //$NON-NLS-1$
		iconMap.put("DASDGroup", new ImageIcon(this.getClass().getClassLoader().getResource("Images/DASD_group_small.png"))); //$NON-NLS-1$
		iconMap.put("System", new ImageIcon(this.getClass().getClassLoader().getResource("Images/zVMsystem_small_icon.png"))); //$NON-NLS-1$
		iconMap.put("DevicePool", WAVEImageManager.getInstance().getImageForName("DevicePool_display_action_icon")); //$NON-NLS-1$ //$NON-NLS-2$

		this.secPermissionTable.getColumnModel().getColumn(1)
				.setCellRenderer(new ConditionalIconCellRenderer(iconMap, 1));
		this.secPermissionTable.getColumnModel().getColumn(0).setPreferredWidth(55);
		this.secPermissionTable.getColumnModel().getColumn(1).setPreferredWidth(100);
		this.secPermissionTable.getColumnModel().getColumn(2).setPreferredWidth(75);
		this.secPermissionTable.getColumnModel().getColumn(3).setPreferredWidth(200);

		secPermissionPanel.add(new JScrollPane(this.secPermissionTable));
		scopePermissionPanel.add(secPermissionPanel, BorderLayout.CENTER);

		JPanel secPermissionButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		this.secAddPermissionButton = new JButton(new addPermissionAction());
		this.secDeletePermissionButton = new JButton(new deletePermissionAction("Delete Permission")); //$NON-NLS-1$
		// Add Permission is disabled unless the logged-in user is a site-level admin, whenever the
		// target is new or is an administrator. Otherwise it follows update.
		if(WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin() == false && (this.currUser == null || currUser.isAdministrator() == true)){
			this.secAddPermissionButton.setEnabled(false);
	
		}else {
			this.secAddPermissionButton.setEnabled(this.update);
		}
		// Always starts disabled. The selection listener enables it once a row is picked.
		this.secDeletePermissionButton.setEnabled(false);
		secPermissionButtonPanel.add(this.secDeletePermissionButton);
		secPermissionButtonPanel.add(this.secAddPermissionButton);
		scopePermissionPanel.add(secPermissionButtonPanel, BorderLayout.SOUTH);

		this.tabPane = new JTabbedPane();
		// The General Details tab is always added. The type and permission tabs are left out only
		// when LOGIN_USE_LDAP_GROUP is true and the existing user is an LDAP user.
		tabPane.add("General Details", generalDetPanel); //$NON-NLS-1$
		// if the user is not a LDAP user, allow user assignments, and access
		// to scopes and permissions.
		// if this is an LDAP user and we're configured not to be using
		// LDAP groups, allow user assignments, and access to scopes
		// and permissions.
		if (currUser == null) {
			tabPane.add(STR_SECTION_USER_TYPE, userTypePanel);
			tabPane.add("Scope and Permissions", scopePermissionPanel); //$NON-NLS-1$
		} else if (WAVEParametersManager.getInstance().getParameterBoolean(
				"LOGIN_USE_LDAP_GROUP") == false) { //$NON-NLS-1$
			tabPane.add(STR_SECTION_USER_TYPE, userTypePanel);
			tabPane.add("Scope and Permissions", scopePermissionPanel); //$NON-NLS-1$
		} else if (currUser.isActiveDirectoryUser() == false) {
			tabPane.add(STR_SECTION_USER_TYPE, userTypePanel);
			tabPane.add("Scope and Permissions", scopePermissionPanel); //$NON-NLS-1$
		}

		this.tabPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Index 2 is the Scope and Permissions tab. While it is shown, Update is disabled
				// and the copy action is enabled, and the reverse holds on other tabs.
				if (tabPane.getSelectedIndex() == 2) {
					updateButton.setEnabled(false);
					copyPermAction.setEnabled(true);
				} else {
					updateButton.setEnabled(true);
					copyPermAction.setEnabled(false);
				}
			}
		});

		// the permission tab is disabled if we are in user creation mode.
		if (createAction() == true) {
			// In creation mode the permission tab stays disabled until doCreate() succeeds,
			// because there is no stored user whose permissions could be listed.
			tabPane.setEnabledAt(2, false);
		}

		this.getContentPane().add(this.tabPane, BorderLayout.CENTER);

		// must be done after the tab pane exists.
		if (createAction() == false) {
			// populateFields() fills the permission table, so it has to run after the table model
			// exists.
			this.populateFields();
		}
		// fields to be read only
		this.userCreatedByField.setEditable(false);
		this.userModifiedByField.setEditable(false);

		// the user name is always mandatory
		this.setFieldMandatory(this.userNameTextField);

		// if this is a new user, the password is mandatory
		if (this.currUser == null) {
			// A new user needs all four credential fields. The LDAP checkbox listener toggles
			// these markings afterwards.
			this.setFieldMandatory(this.userPasswordTextField);
			this.setFieldMandatory(this.userPassConfirmTextField);
			this.setFieldMandatory(this.userSecurityQuestionTextField);
			this.setFieldMandatory(this.userAnswerTextField);
		}
		// The banner explains how permissions are assigned for this user. Its text is evaluated
		// each time it is asked for, so it tracks the current parameter value.
		if (this.currUser != null) {
			warningPanel = new WAVEActionWarningPanel() {
				private static final long serialVersionUID = 1L;

				@Override
				public String getBasicMessage() {
					if (WAVEParametersManager.getInstance()
							.getParameterBoolean("LOGIN_USE_LDAP_GROUP") //$NON-NLS-1$
							&& currUser.isActiveDirectoryUser()) {
						return new String(
							"LDAP User Permissions managed by LDAP groups"); //$NON-NLS-1$
					} else {
						return new String("ldap groups for scopes and permissions not in use"); //$NON-NLS-1$
					}
				}

				@Override
				public String getHelpMessage() {
					if (WAVEParametersManager.getInstance()
							.getParameterBoolean("LOGIN_USE_LDAP_GROUP") //$NON-NLS-1$
							&& currUser.isActiveDirectoryUser()) {
						return new StringBuilder()
								.append("LDAP users are currently " //$NON-NLS-1$
										+ "configured to have their scopes and permissions set" //$NON-NLS-1$
										+ " by their LDAP group and associated " //$NON-NLS-1$
										+ "IBM Wave user profile.\n" //$NON-NLS-1$
										+ "This setting can be managed by the ") //$NON-NLS-1$
								.append(GlobalProductName.productShortName)
								.append(" Administrator under the " //$NON-NLS-1$
										+ "Login tab in the ") //$NON-NLS-1$
								.append(GlobalProductName.productShortName)
								.append(" Parameter window.\n") //$NON-NLS-1$
								.append("\n") //$NON-NLS-1$
								.append("For more information about LDAP Group based " //$NON-NLS-1$
										+ "Scope/Permission assignment, see the ") //$NON-NLS-1$
								.append(GlobalProductName.productShortName)
								.append(" Administration and Customization Guide") //$NON-NLS-1$
								.toString();
					} else {
						return new StringBuilder()
								.append("Assignment of Scope and Permission " //$NON-NLS-1$
										+ "sets based on the LDAP groups to " //$NON-NLS-1$
										+ "which users belong is currently not in use." //$NON-NLS-1$
										+ "\nThis setting can be managed by the ") //$NON-NLS-1$
								.append(GlobalProductName.productShortName)
								.append(" Administrator under the " //$NON-NLS-1$
										+ "Login tab in the ") //$NON-NLS-1$
								.append(GlobalProductName.productShortName)
								.append(" Parameter window.\n") //$NON-NLS-1$
								.append("\n") //$NON-NLS-1$
								.append("For more information about LDAP Group based" //$NON-NLS-1$
										+ " Scope/Permission assignment, see the ") //$NON-NLS-1$
								.append(GlobalProductName.productShortName)
								.append(" Administration and Customization Guide").toString(); //$NON-NLS-1$
					}
				}
			};

			// Visible only when LDAP groups are in use and the user is an LDAP user, the same case
			// in which the permission tabs were left out.
			if (currUser == null) {
				warningPanel.setVisible(false);
			} else if (WAVEParametersManager.getInstance().getParameterBoolean(
					"LOGIN_USE_LDAP_GROUP") == false) { //$NON-NLS-1$
				warningPanel.setVisible(false);
			} else if (currUser.isActiveDirectoryUser() == false) {
				warningPanel.setVisible(false);
			} else {
				warningPanel.setVisible(true);
			}
			this.getContentPane().add(warningPanel, BorderLayout.NORTH);
		}
		JMenuBar bar = new JMenuBar();
		JMenu actionMenu = new JMenu("Actions"); //$NON-NLS-1$
		// Opens the copy-permissions frame for this user, then reloads the table.
		this.copyPermAction = new AbstractAction("Copy Permissions and Scope...") { //$NON-NLS-1$
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				WAVEUserMultipleTaskCopyPermissionsFrame frame = new WAVEUserMultipleTaskCopyPermissionsFrame(
						currUser);
				frame.setVisible(true);
				updateUserPermissions();
			}
		};
		// Starts disabled. The tab listener enables it only on the permission tab, and it appears
		// in the menu only in update mode.
		this.copyPermAction.setEnabled(false);
		if (this.update == true) {
			actionMenu.add(copyPermAction);
		}
		bar.add(actionMenu);
		this.setJMenuBar(bar);
		bar.setEnabled(false);
		// Display-only dialogs get just the Close button.
		if (this.update) {
			addButton(this.updateButton);
		}
		addButton(this.cancelButton);
		// Modal, so the calling code waits until this dialog closes.
		this.setModal(true);
	}

	/**
	 * Copies the stored user into the widgets. It does nothing for a new user.
	 */
	private void populateFields() {
		if (this.currUser == null) {
			return;
		}
		this.userNameTextField.setText(this.currUser.getName());
		this.userNameTextField.setEditable(false);
		this.userDesciptionTextField.setText(this.currUser.getDescription());
		// Any status other than exactly "Active" selects the suspend radio.
		if (STR_ACTIVE.equals(this.currUser.getStatus())) {
			this.activeRadio.setSelected(true);
		} else {
			this.AsuspendRadio.setSelected(true);
		}

		// Shown as "<user> on <timestamp>" for both the creation and the last update.
		this.userCreatedByField.setText(
			this.currUser.getCreateUser() + " on " + this.currUser.getCreateTimeStamp()); //$NON-NLS-1$
		this.userModifiedByField.setText(
			this.currUser.getUpdateUser() + " on " + this.currUser.getUpdateTimeStamp()); //$NON-NLS-1$
		this.userSecurityQuestionTextField.setText(this.currUser.getQuestion());
		// Stored secrets are never shown. A mask of '#' the same length as the answer is shown
		// instead; a 6-character answer appears as "######".
		int ansSize = this.currUser.getAnswerLength();
		if (ansSize > 0) {
			String ans = "";
			for (int cnt = 0; cnt < ansSize; cnt++) {
				ans = ans + "#";
			}
			this.userAnswerTextField.setText(ans);
		}

		this.userSecurityQuestionTextField.setText(this.currUser.getQuestion());
		// Password and confirmation get the same mask, for example ten '#' for a 10-character
		// password, so they match and pass checkValues() if left unchanged.
		int passSize = this.currUser.getPasswordLength();
		if (passSize > 0) {
			String pass = "";
			for (int cnt = 0; cnt < passSize; cnt++) {
				pass = pass + "#";
			}
			this.userPasswordTextField.setText(pass);
			this.userPassConfirmTextField.setText(pass);
		}
		// mark the appropriate radio button based on the type
		if (this.currUser.isAdministrator()) {
			this.secAdministratorRB.setSelected(true);
		} else {
			this.secRegularUserRB.setSelected(true);
		}

		if (this.currUser.isNetworkAdmin()) {
			this.secNetAdminCB.setSelected(true);
		}

		if (this.currUser.isSiteLevelAdmin()) {
			this.secSiteLevelAdminCB.setSelected(true);
		}

		// Selecting this may fire the LDAP item listener, which locks the credential fields for
		// LDAP users.
		this.isADUser.setSelected(this.currUser.isActiveDirectoryUser());
		this.isPassExpiredNextLoginCB.setSelected(this.currUser.isPassExpired());
		// populating the permissions returned with the user
		updateUserPermissions();
	}

	/**
	 * Runs on the worker thread started by the Update button. It captures the form, checks it,
	 * calls doCreate(), and always re-enables the button at the end.
	 */
	protected void doAction() {
		this.newUserName = this.userNameTextField.getText();

		char[] tmpChars = this.userPasswordTextField.getPassword();
		this.newPassword = new String(tmpChars);

		tmpChars = this.userPassConfirmTextField.getPassword();
		this.newPassword2 = new String(tmpChars);
		this.newSecurityQuestion = this.userSecurityQuestionTextField.getText();

		tmpChars = this.userAnswerTextField.getPassword();
		this.newAnswer = new String(tmpChars);

		this.newDescription = this.userDesciptionTextField.getText();

		// Reset before ORing. Example: Regular with network admin ticked gives 4|2 = 6, and
		// Administrator with site-level admin gives 8|1 = 9.
		this.newUserType = 0;

		// set the proper type
		if (this.secRegularUserRB.isSelected()) {
			this.newUserType |= 4;
		} else {
			this.newUserType |= 8;

		}

		if (this.secNetAdminCB.isSelected()) {
			this.newUserType |= 2;
		}

		if (this.secSiteLevelAdminCB.isSelected()) {
			this.newUserType |= 1;
		}

		// set the status
		if (this.activeRadio.isSelected()) {
			// The status sent on is either the STR_ACTIVE text or "ASuspend".
			this.newStatus = STR_ACTIVE;
		} else {
			this.newStatus = "ASuspend"; //$NON-NLS-1$
		}

		// check the values
		if (this.checkValues()) {
			// no problems, we create the user
			this.doCreate();
			// close only if the permission tab is absent or already enabled
			if (this.tabPane.getTabCount() < 3 || this.tabPane.isEnabledAt(2)) {
				// Closes if there is no permission tab or it is already enabled (update mode).
				// Otherwise it was a first creation, and the dialog stays open.
				this.dispose();
			} else {
				// After creation the dialog switches to update behaviour: the permission tab is
				// unlocked and the buttons are relabelled Update and Close.
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						// enable all the tab pane
						tabPane.setEnabledAt(2, true);

						// user creation succesful, turned into update
						updateButton.setText(STR_UPDATE);

						cancelButton.setText(STR_CLOSE);
					}
				};

				WaveSwingUtilities.invokeNowOrLater(runnable);

			}
		}
		// Runs whether the check passed or failed, undoing the disable done by the button handler.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				updateButton.setEnabled(true);
			}
		};

		WaveSwingUtilities.invokeNowOrLater(runnable);

	}

	/**
	 * Returns false at the first failed rule, after showing its message and, for most rules,
	 * focusing the field concerned. It reads the new* fields, so doAction() must fill them first.
	 */
	private boolean checkValues() {
		String localCheck = this.localCheckInput();

		// The subclass's check comes first. Any non-empty string it returns is shown as the error.
		if (localCheck.length() > 0) {
			this.showMsg(localCheck, 0);
			return false;
		}

		// not null
		if (this.userNameTextField.getText().length() == 0) {
			this.showMsg("Invalid " //$NON-NLS-1$
					+ GlobalProductName.productShortName + " User Name.", 0); //$NON-NLS-1$
			return false;
		}

		// Rules for non-LDAP users apply in this order: password present, not all whitespace,
		// matching, long enough, question present, answer present.
		if (this.isADUser.isSelected() == false) {
			if (this.newPassword.length() == 0) {
				this.showMsg("Password is mandatory for non-LDAP " //$NON-NLS-1$
						+ GlobalProductName.productShortName + " Users.", 0); //$NON-NLS-1$
				this.userPasswordTextField.requestFocus();

				return false;
			}

			// A password of only spaces, such as "   ", has length 3 but trims to 0, so it fails
			// here.
			if (this.newPassword.trim().length() == 0) {
				this.showMsg("Password must contain alphanumeric characters.", //$NON-NLS-1$
						0);
				this.userPasswordTextField.requestFocus();

				return false;
			}

			// The comparison uses trimmed values, so "secret12 " and "secret12" count as matching.
			if (this.newPassword.trim().length() > 0
					&& this.newPassword.trim().equals(this.newPassword2.trim()) == false) {
				this.showMsg("Password for " + this.newUserName //$NON-NLS-1$
						+ " does not match.", 0); //$NON-NLS-1$
				this.userPasswordTextField.requestFocus();

				return false;
			}

			// The length is measured after trimming: " abc1234 " trims to 7 characters and fails
			// the minimum of 8.
			if (this.newPassword.trim().length() < MIN_PASS_LENGTH) {
				this.showMsg("New password must be at least " //$NON-NLS-1$
						+ MIN_PASS_LENGTH + " characters long", //$NON-NLS-1$
						0);
				this.userPasswordTextField.requestFocus();
				return false;
			}
			if (this.userSecurityQuestionTextField.getText().length() == 0) {
				this.showMsg(GlobalProductName.productShortName
						+ " User must have a security question.", 0); //$NON-NLS-1$
				this.userSecurityQuestionTextField.requestFocus();

				return false;
			}
			if (this.userAnswerTextField.getPassword().length == 0) {
				this.showMsg(GlobalProductName.productShortName
						+ " User must have an answer for the security question.", //$NON-NLS-1$
						0);
				this.userAnswerTextField.requestFocus();

				return false;
			}
		} else {
			// If the user selected to be an AD user
			// there should be NO password.
			if (this.newPassword.length() > 0) {
				// LDAP users must leave the password empty. A typed password fails even though the
				// field is normally locked.
				this.showMsg("Password is not permitted for LDAP " //$NON-NLS-1$
						+ GlobalProductName.productShortName + " Users.", 0); //$NON-NLS-1$
				this.userPasswordTextField.requestFocus();

				return false;
			}
		}
		return true;
	}
	
	/**
	 * Subclass validation. It returns an empty string when the input is acceptable, or the message
	 * to show.
	 */
	protected abstract String localCheckInput();

	/**
	 * Rebuilds the table and permList from the stored permissions of currUser. A new user is left
	 * with both empty.
	 */
	protected void updateUserPermissions() {
		// Both are cleared together so that row indexes and list indexes stay aligned.
		this.secPermissionModel.setRowCount(0);
		this.permList.clear();
		if (this.currUser == null) {
			return;
		}

		// This local list is the fetched result. The field this.permList is refilled from it
		// below.
		List<WAVEUserPermissionDescriptor> permList = WAVEUserDescriptorManager.getInstance()
				.getAllUserPermissions(this.currUser.getName());
		if (permList != null) {
			Iterator<WAVEUserPermissionDescriptor> permI = permList.iterator();
			while (permI.hasNext()) {
				WAVEUserPermissionDescriptor tmpPerm = permI.next();

				// The values go in the same order as the table columns: system, type, value,
				// allowed permissions.
				final String[] row = { tmpPerm.getEntrySystemName(), tmpPerm.getEntryType(),
						tmpPerm.getEntryValue(), tmpPerm.getEntryAllowedPermissions() };
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						secPermissionModel.addRow(row);
					}
				};

				WaveSwingUtilities.invokeNowOrLater(runnable);

				// Added in the same order as the rows are queued, keeping row i matched with
				// permList.get(i).
				this.permList.add(tmpPerm);
			}
		} else {
			// A null result shows an error, and the table stays empty.
			WAVEMessageDialog.showMessageDialog(MainApplicationFrame.getInstance(),
				"Error obtaining IBM Wave user permissions from knowledgebase",
				"Error obtaining IBM Wave user permissions", 0);
		}
	}


	/**
	 * Default is update mode. A subclass returns true for creation, which disables the permission
	 * tab and skips populateFields().
	 */
	protected boolean createAction() {
		return false;
	}

	/**
	 * Sends the values captured in the new* fields. It is called only after checkValues() passes.
	 */
	protected abstract void doCreate(); 

	/**
	 * Every validation message uses the dialog's title as its caption.
	 */
	private void showMsg(String message, int type) {
		WAVEapplication.showMsgDialog(message, this.getTitle(), type);
	}

	/**
	 * Receives user-profile change events. On the event thread it looks for a changed object equal
	 * to currProfile, adopts it, reloads permissions, and stops at the first match.
	 */
	@Override
	public void objectChanged(final WAVEObjectChangeDescriptor change) {
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				for (final WAVEUpdatableObject changedObject : change.getChangedObjects()) {
					// Each changed object is cast to a profile descriptor, as the registration is
					// for user-profile objects.
					WaveUserProfileDescriptor newDesc = (WaveUserProfileDescriptor) changedObject;
					if (newDesc.equals(currProfile)) {
						// The profile was updated elsewhere; reload its
						// permissions.
						currProfile = newDesc;
						updateUserPermissions();
						// Only the first matching profile is applied.
						break;
					}
				}
			}
		});
	}

	/**
	 * Deletes the selected permission by submitting a one-request work unit. It does not reload
	 * the table itself.
	 */
	class deletePermissionAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public deletePermissionAction(String name) {
			super(name);
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			// The selected row is converted to its model index before looking it up in permList.
			WAVEUserPermissionDescriptor tmpPerm = permList.get(secPermissionTable
					.convertRowIndexToModel(secPermissionTable.getSelectedRow()));
			// A fresh client id tags the work unit, which carries just the single delete request.
			BTSWorkunit workunit = new BTSWorkunit(
					WAVEBTSConnectionManager.getInstance().getNewClientID(), "Del Permission");

			// The request identifies the entry by profile id, system, type, value and action map,
			// all taken from the stored descriptor.
			BTSQueueableRequestWAVEUserPermissionDel assignReq = new BTSQueueableRequestWAVEUserPermissionDel(
					tmpPerm.getEntryProfileID(),
					tmpPerm.getEntrySystemName(),
					tmpPerm.getEntryType(),
					tmpPerm.getEntryValue(),
					tmpPerm.getEntryActionMap(),
					workunit);
			workunit.addRequest(assignReq);

			// The result of the submission is shown through the application's standard response
			// display.
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
					.getInstance().submitWorkunit(workunit, null);

			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);

		}
	}

	/**
	 * Opens the add-permission frame for currProfile, then reloads the table and fires a
	 * user-changed event.
	 */
	class addPermissionAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public addPermissionAction() {
			super("Add Permission"); //$NON-NLS-1$
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			WAVEUserPermissionAddFrame frame = null;
			try {
				frame = new WAVEUserPermissionAddFrame(
						currProfile);
			} catch (Throwable ePNL) {
			}
			// If building the frame failed, the frame is still null and an error dialog appears
			// instead.
			if (frame != null) {
				frame.showFrame();
				// The table is reloaded after the frame returns, and then other components are
				// notified that the user changed.
				updateUserPermissions();
				// Fire our object has been updated event!
				WAVEEventManager.getInstance().fireWAVEUserChanged();
			} else {
				WAVEapplication.showMsgDialog("Error creating " //$NON-NLS-1$
						+ GlobalProductName.productShortName
						+ " user permission panel", //$NON-NLS-1$
						GlobalProductName.productShortName
								+ " user permission", //$NON-NLS-1$
						2);
			}
		}
	}
}
