/*
 * A modal Swing dialog base for creating, updating or displaying one user profile, laid out as
 * three tabs: general details with an LDAP group table, administrative profile type, and a
 * scope-and-permissions table. Subclasses supply checkValues, doAction and localEnable, and may
 * override shouldUpdateButton and shouldMenubarButton; the update button runs checkValues and then
 * doAction on a worker thread. Adding or removing an LDAP group and deleting a permission each
 * submit a one-request BTS workunit at once, without waiting for the update button. The permission
 * table and permList are reloaded together by updateProfilePermissions, which runs after the add,
 * update and copy dialogs return and when the event manager reports a change to the current
 * profile. setProfile must be called before populateFields, which reads currProfile without a null
 * check.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUserProfiles;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserPermissionDel;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserProfileLDAPconnect;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserProfileLDAPdisconnect;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUserPermissions.WAVEUserPermissionAddFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUserPermissions.WAVEUserPermissionUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUserProfilesMultipleTask.WAVEUserProfileMultipleTaskCopyPermissionsFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.ConditionalIconCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.WAVEUserProfileDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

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

@Copyright("Licensed Materials - Property of Example Corp. 5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
abstract public class WAVEuserProfileAbstractFrame extends WAVEDialogFrame
{
	private static final long serialVersionUID = 1L;

	//---------------- section names
	private static final String STR_SECTION_PROFILE_DETAILS = "Profile General Details";
	private static final String STR_SECTION_LDAP_PERM = "Associated LDAP Groups";
	private static final String STR_SECTION_PROFILE_TYPE = "Administrative Privileges When Using this Profile";
	private static final String STR_SECTION_SCOPE_PERM = "Current Permissions";
	
	/**
	 * Labels for the profile type controls; the two radio buttons and two checkboxes below use
	 * them as their visible text.
	 */
	protected static final String STR_PROFILE_REGULAR = "Regular user";
	protected static final String STR_PROFILE_ADMIN = "Administrator";
	protected static final String STR_PROFILE_ADMIN_NET = "Network Admin";
	protected static final String STR_PROFILE_ADMIN_SITE = "Site Level Admin";

	//---------------- buttons
	protected static final String STR_CLOSE = "Close";
	protected static final String STR_DELETE = "Delete";
	protected static final String STR_UPDATE = "Update";
	protected static final String STR_CREATE = "Create";
	protected static final String STR_CANCEL = "Cancel";

	//---------------- titles
	protected static final String STR_TITLE_CREATE = "Create New " + GlobalProductName.productShortName + " User Profile";
	/**
	 * The update and display titles end in a space, and the permission tooltip tests the window
	 * title with startsWith, so text appended after these prefixes still selects the right tooltip
	 * wording.
	 */
	protected static final String STR_TITLE_UPDATE = "Update " + GlobalProductName.productShortName + " User Profile ";
	protected static final String STR_TITLE_DISPLAY = "Display " + GlobalProductName.productShortName + " User Profile ";
	
	//---------------- position & size
	private final static int FRAME_WIDTH = 450;
	/**
	 * Passed with FRAME_WIDTH to the superclass constructor; the dialog is also made
	 * non-resizable, so this stays the final size.
	 */
	private final static int FRAME_HEIGHT = 450;
	private final static int DEFAULT_GRID_GAP_SIZE = 5;
	/**
	 * Four rows match the four labels and the four fields added below, so label i sits beside
	 * field i; changing one list without the other misaligns them.
	 */
	private final static int PROFILE_DETAILS_GRID_ROWS = 4;
	private final static int PROFILE_DETAILS_GRID_COLS = 1;
	/**
	 * A 2 x 2 grid filled row by row: regular user and network admin on the first row,
	 * administrator and site level admin on the second.
	 */
	private final static int PROFILE_TYPE_GRID_ROWS = 2;
	private final static int PROFILE_TYPE_GRID_COLS = 2;
	
	//---------------- miscellaneous
	protected JTextField jTFprofileName = WAVETextFieldFactory.createTextField();
	protected JTextField JTFprofileDesc = WAVETextFieldFactory.createTextField();
	protected JButton cancelButton = null;
	protected JButton updateButton = null;
	/**
	 * Shown for information only; setEnable keeps both creator and modifier fields read-only
	 * whatever flag it is given.
	 */
	protected JTextField profileCreatedByField = WAVETextFieldFactory.createTextField();
	protected JTextField profileModifiedByField = WAVETextFieldFactory.createTextField();
	/**
	 * The two radio buttons share a ButtonGroup, so exactly one is selected; the two checkboxes
	 * are independent of them and of each other.
	 */
	protected JRadioButton secRegularUserRB = new JRadioButton(STR_PROFILE_REGULAR);
	protected JRadioButton secAdministratorRB = new JRadioButton(STR_PROFILE_ADMIN);
	protected JCheckBox secNetAdminCB = new JCheckBox(STR_PROFILE_ADMIN_NET);
	protected JCheckBox secSiteLevelAdminCB = new JCheckBox(STR_PROFILE_ADMIN_SITE);
	/**
	 * Row i of this model describes permList element i; both are refilled together in
	 * updateProfilePermissions, and the double-click and delete handlers rely on that pairing.
	 */
	protected DefaultTableModel secPermissionModel;
	protected JTable secPermissionTable;
	protected JButton secDeletePermissionButton;
	protected JButton secAddPermissionButton;
	protected JTabbedPane tabPane;
	protected DefaultTableModel ldapConnectionModel;
	protected JTable ldapConnectionTable;
	protected JButton ldapConnectionDeleteButton;
	protected JButton ldapConnectionAddButton;
	/**
	 * Keeps the "LDAP not in use" warning to a single showing per dialog instance, however many
	 * groups are added.
	 */
	protected boolean ldapwarningShowed = false;
	
	protected String newProfileName = null;
	protected String newDescription = null;
	protected int newProfileType = 0;
	protected String newStatus = null;
	/**
	 * Null while a profile is still being created; the LDAP and permission helpers return early in
	 * that case, so only the local tables change.
	 */
	protected WaveUserProfileDescriptor currProfile = null;
	/**
	 * Enabled only while the Scope and Permissions tab is selected and the LDAP profile map holds
	 * more than one entry.
	 */
	protected AbstractAction copyPermAction;
	/**
	 * Replaced, not just refilled, by updateProfilePermissions, so a reference held elsewhere goes
	 * stale after each reload.
	 */
	protected List<WAVEUserPermissionDescriptor> permList = new ArrayList<WAVEUserPermissionDescriptor>();
	
	/**
	 * Builds a dialog with no owner and an empty title; subclasses set the title, and tooltip
	 * wording depends on it.
	 */
	public WAVEuserProfileAbstractFrame()
	{
		super(null, "", FRAME_WIDTH, FRAME_HEIGHT, false);
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		shouldDisplayProgInfo(false);
		// initialize runs inside this constructor, so the overridable shouldUpdateButton and
		// shouldMenubarButton are called before any subclass field initializers; overrides must
		// not depend on subclass instance fields.
		initialize();
		// Registration comes after initialize so that objectChanged, which touches the tables,
		// cannot be called on a half-built dialog.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_PROFILE);
	}
	
	/**
	 * Only stores the reference; nothing on screen changes until populateFields or
	 * updateProfilePermissions runs.
	 */
	public void setProfile(WaveUserProfileDescriptor prof)
	{
		currProfile = prof;
	}
	
	/**
	 * Buttons and actions are created before the listeners that use them; copyPermAction is
	 * assigned near the end, which works because the tab listener reads it only when the tab
	 * changes after construction.
	 */
	private void initialize()
	{
		cancelButton = new JButton(new AbstractAction(STR_CLOSE){
			private static final long serialVersionUID = 1L;
			public void actionPerformed( ActionEvent e)
			{
				dispose();
			}
			
		});

		// Starts with an empty label; after the first successful action it is relabelled Update.
		updateButton = new JButton(new AbstractAction(""){
			private static final long serialVersionUID = 1L;
			public void actionPerformed( ActionEvent e)
			{
				Runnable runnable = new Runnable()
				{
					public void run()
					{
						// Disabling first keeps further clicks from starting overlapping worker
						// threads while checkValues and doAction run.
						updateButton.setEnabled(false);
					}
				};
				WaveSwingUtilities.invokeNowOrLater(runnable);
				
				//---------------- new class instance of the Thread to do actual work
				String THREAD_NAME = "Update " + GlobalProductName.productShortName + " User Profile Thread";
				// checkValues and doAction run off the event thread so they may block on server
				// calls; Swing changes made from this thread are posted through invokeNowOrLater.
				Thread th = new Thread(THREAD_NAME)
				{
					public void run()
					{
						if ( checkValues() )
						{
							doAction();
							// Tab 2 (scope and permissions) being disabled marks a dialog that has not yet
							// completed an action. The first success enables tab 2 and switches the buttons to
							// Update/Close, keeping the dialog open. Later successes close it.
							if ( tabPane.isEnabledAt(2) ) 
							{
								dispose();
							}
							else
							{
								Runnable runnable = new Runnable()
								{
									public void run()
									{
										tabPane.setEnabledAt(2, true);
										updateButton.setText(STR_UPDATE);
										cancelButton.setText(STR_CLOSE);
									}
								};
								WaveSwingUtilities.invokeNowOrLater(runnable);
							}
						}
						// Runs whether or not checkValues passed, so rejected input leaves the
						// button usable for another try.
						Runnable runnable = new Runnable()
						{							
							public void run()
							{
								updateButton.setEnabled(true);
							}
						};
						WaveSwingUtilities.invokeNowOrLater(runnable);
					}
					
				};
				th.start();
			}
			
		});
		
		//---------------- general profile attributes
		JPanel profileDetailsPanel = new JPanel(new BorderLayout());
		profileDetailsPanel.setBorder(new TitledBorder (new EtchedBorder (EtchedBorder.LOWERED), STR_SECTION_PROFILE_DETAILS));
		
		JPanel labelPanel = new JPanel(new GridLayout(PROFILE_DETAILS_GRID_ROWS, PROFILE_DETAILS_GRID_COLS, DEFAULT_GRID_GAP_SIZE, DEFAULT_GRID_GAP_SIZE));
		labelPanel.add(new JLabel("Profile Name:"));
		labelPanel.add(new JLabel("Description:"));
		labelPanel.add(new JLabel("Created by:"));
		labelPanel.add(new JLabel("Last modified by:"));
		profileDetailsPanel.add(labelPanel, BorderLayout.WEST);

		WAVETextFieldFactory.applySQLFilter(jTFprofileName);
		WAVETextFieldFactory.applySQLFilter(JTFprofileDesc);
		
		JPanel fieldPanel = new JPanel(new GridLayout(PROFILE_DETAILS_GRID_ROWS, PROFILE_DETAILS_GRID_COLS, DEFAULT_GRID_GAP_SIZE, DEFAULT_GRID_GAP_SIZE));
		fieldPanel.add(jTFprofileName);
		fieldPanel.add(JTFprofileDesc);
		fieldPanel.add(profileCreatedByField);
		fieldPanel.add(profileModifiedByField);
		profileDetailsPanel.add(fieldPanel, BorderLayout.CENTER);
		
		//---------------- ldap connections
		ldapConnectionAddButton = new JButton(new AbstractAction("Add Group")
		{
			private static final long serialVersionUID = 1L;
			public void actionPerformed( ActionEvent e)
			{
				// showInputDialog returns null when the user cancels, which ends the action with
				// no change.
				Object newLDAP = JOptionPane.showInputDialog(null, "Enter new LDAP Group", "LDAP Group", JOptionPane.INFORMATION_MESSAGE);
				if ( newLDAP == null)
					return;
				String[] newRow = new String[1];
				newRow[0] = (String) newLDAP;
				// Whitespace-only names are ignored, but a non-blank name is stored and sent
				// untrimmed, e.g. " grpA " keeps its spaces.
				if ( newRow[0].trim().length() == 0)
					return;
				// The row is added locally before the server request; for a profile not yet
				// created, updateLDAPconnectionInMangerTable sends nothing, so only this table
				// changes.
				ldapConnectionModel.addRow(newRow);
				ldapConnectionModel.fireTableDataChanged();
				updateLDAPconnectionInMangerTable(newRow[0]);
				// warning
				if ( !ldapwarningShowed && !WAVEUserProfileDescriptorManager.getInstance().isLDAPused())
				{
					WAVEapplication.showMsgDialog ( "Warning - Assignment of Scope and Permission sets based on the LDAP groups to which users belong is currently not in use.",
							GlobalProductName.productShortName + " User Profile", JOptionPane.WARNING_MESSAGE);
					ldapwarningShowed = true;
				}
			}
			
		});

		ldapConnectionDeleteButton = new JButton(new AbstractAction("Delete Group")
		{
			private static final long serialVersionUID = 1L;
			public void actionPerformed( ActionEvent e)
			{
				// The delete button is enabled only while a row is selected, per the selection
				// listener below.
				int row = ldapConnectionTable.getSelectedRow();
				Object remGroup = ldapConnectionModel.getValueAt(row, 0);
				if ( remGroup == null)
					return;
				String remGroupStr = (String) remGroup;
				if ( remGroupStr.trim().length() == 0)
					return;
				ldapConnectionModel.removeRow(row);
				ldapConnectionModel.fireTableDataChanged();
				// The model row is removed first; the disconnect request then carries the group
				// name exactly as it was stored.
				updateLDAPdisonnectionInMangerTable(remGroupStr);
			} 
		});

		JPanel ldapGroupPanel = new JPanel(new BorderLayout());
		JPanel ldapConnectionPanel = new JPanel(new BorderLayout());
		ldapConnectionPanel.setBorder(new TitledBorder (new EtchedBorder (EtchedBorder.LOWERED), STR_SECTION_LDAP_PERM));

		String[] ldapColumns = {"LDAP group name"};
		
		ldapConnectionModel = new DefaultTableModel(ldapColumns ,0);
		
		// Cells cannot be edited in place and an empty tooltip string suppresses cell tooltips;
		// groups change only through the Add and Delete buttons.
		ldapConnectionTable = new JTable(ldapConnectionModel){
			private static final long serialVersionUID = 1L;
			public boolean isCellEditable( int row, int column)
			{
				return false;
			}
			
			public String getToolTipText(MouseEvent event )
			{
				return "";
			} 

		};
		
		ldapConnectionTable.getTableHeader().setReorderingAllowed(false);
		//selection
		ldapConnectionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListSelectionModel rowSM = ldapConnectionTable.getSelectionModel();
		// Keeps the delete button's enabled state in step with whether any LDAP row is selected.
		rowSM.addListSelectionListener(new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				if ( ldapConnectionTable.getSelectedRowCount() > 0)
				{
					ldapConnectionDeleteButton.setEnabled(true);
				}
				else
				{
					ldapConnectionDeleteButton.setEnabled(false);
				}
			} 
			
		} );
		
		MouseListener ml = new MouseAdapter() 
		{
			public void mouseClicked(MouseEvent e)
			{ 
			}
		};
		ldapConnectionTable.addMouseListener(ml);
		
		// Only one column exists, so this width is effectively the table's preferred width.
		ldapConnectionTable.getColumnModel().getColumn(0).setPreferredWidth(200);
		ldapConnectionPanel.add(new JScrollPane(ldapConnectionTable));
		ldapGroupPanel.add(ldapConnectionPanel, BorderLayout.CENTER);

		JPanel ldapConnectionButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		ldapConnectionButtonPanel.add(ldapConnectionDeleteButton);
		ldapConnectionButtonPanel.add(ldapConnectionAddButton);
		ldapGroupPanel.add(ldapConnectionButtonPanel, BorderLayout.SOUTH);

		//---------------- general profile panel and profile type panel (wave user profile details)
		JPanel generalDetPanel = new JPanel(new BorderLayout());
		generalDetPanel.add(profileDetailsPanel, BorderLayout.NORTH);
		generalDetPanel.add(ldapGroupPanel, BorderLayout.CENTER);
		
		// Three rows with a single panel added, so the type section fills the top third of the tab
		// and the rest stays empty.
		JPanel profileTypePanel = new JPanel(new GridLayout(3,1));
		JPanel secGenTypePanel = new JPanel(new GridLayout(PROFILE_TYPE_GRID_ROWS, PROFILE_TYPE_GRID_COLS, DEFAULT_GRID_GAP_SIZE, DEFAULT_GRID_GAP_SIZE));
		secGenTypePanel.setBorder(new TitledBorder (new EtchedBorder (EtchedBorder.LOWERED), STR_SECTION_PROFILE_TYPE));

		ButtonGroup genTypeGroup = new ButtonGroup();
		genTypeGroup.add(secRegularUserRB);
		genTypeGroup.add(secAdministratorRB);
		// The default for a new profile; populateFields overrides it from currProfile.
		secRegularUserRB.setSelected(true);
		secGenTypePanel.add(secRegularUserRB);
		secGenTypePanel.add(secNetAdminCB);
		secGenTypePanel.add(secAdministratorRB);
		secGenTypePanel.add(secSiteLevelAdminCB);
		profileTypePanel.add(secGenTypePanel);
		
		//---------------- scope and permission panel (wave profile permissions details)
		JPanel scopePermissionPanel = new JPanel(new BorderLayout());

		JPanel secPermissionPanel = new JPanel(new BorderLayout());
		secPermissionPanel.setBorder(new TitledBorder (new EtchedBorder (EtchedBorder.LOWERED), STR_SECTION_SCOPE_PERM));
		
		String[] columns = {"System", "Permission Type", "Entry Value", "Permissions"};
		secPermissionModel = new DefaultTableModel(columns ,0);
		// Column 2 gets a fixed text, other columns echo the cell value; the suffix is "Update"
		// for create or update titles and "Display" otherwise, e.g. value SYS1 under an update
		// title gives "SYS1 (Double Click to Update)".
		secPermissionTable = new JTable(secPermissionModel){
			private static final long serialVersionUID = 1L;
			public boolean isCellEditable( int row, int column)
			{
				return false;
			}
			
			public String getToolTipText(MouseEvent event )
			{
			    int row = secPermissionTable.rowAtPoint(event.getPoint());
			    int col =   	secPermissionTable.columnAtPoint(event.getPoint());
			    
			
			    if ( col == 2)
			    {
			    	if ( getTitle().startsWith(STR_TITLE_UPDATE) || getTitle().startsWith(STR_TITLE_CREATE))
			    	{
			    		return "Current Permissions (Double Click to Update)";
			    	}
			    	return "Current Permissions (Double Click to Display)";
			    }
			    
		    	if ( getTitle().startsWith(STR_TITLE_UPDATE) || getTitle().startsWith(STR_TITLE_CREATE))
		    	{
		    		return secPermissionTable.getValueAt(row, col) + " (Double Click to Update)";
		    	}
				// Implement table cell tool tips.
				return secPermissionTable.getValueAt(row, col) + " (Double Click to Display)";
			}
		};
		
		secPermissionTable.getTableHeader().setReorderingAllowed(false);
		//selection
		secPermissionTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		MouseListener permTableMouseListener = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// Only a double click opens the permission dialog, and only for a current user who
				// is a site level admin; others get an insufficient-privileges message.
				if(e.getClickCount() == 2)
				{
					if ( WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()  )
					{
						WAVEUserPermissionUpdateFrame frame;
						try
						{
							// No row sorter is set on this table, so the view row equals the
							// permList index; with no selection, get(-1) throws and the catch
							// below leads to the error dialog.
							frame = new WAVEUserPermissionUpdateFrame( currProfile, permList.get(secPermissionTable.getSelectedRow()), shouldUpdateButton());
						}catch(Throwable ex)
						{
							WAVEDebug.debugMsg(ex);
							frame = null;
						}
						if ( frame != null)
						{
							// The permission list is reloaded once showFrame returns so the table
							// reflects any change made there.
							frame.showFrame();
							updateProfilePermissions();
						}
						else
						{
							WAVEapplication.showMsgDialog ( "Error creating " + GlobalProductName.productShortName + " User Profile permission panel",
									GlobalProductName.productShortName + " User Profile permission", JOptionPane.WARNING_MESSAGE);
						}
					}
					else
					{
						WAVEapplication.showMsgDialog ( "Only an " + GlobalProductName.productShortName + " SLA can modify the scope and permissions of an "+ 
								GlobalProductName.productShortName + " administrator",
								"Insufficient privileges", JOptionPane.WARNING_MESSAGE);
					}
				}
			}
		};
		secPermissionTable.addMouseListener(permTableMouseListener);
		
        // Create a map which associates different matching icons according to values.
        HashMap<Object, ImageIcon> iconMap = new HashMap<Object, ImageIcon>();
        iconMap.put("GLAN", new ImageIcon(getClass().getClassLoader().getResource("Images/switch_small.jpg")));
        iconMap.put("Project", new ImageIcon(getClass().getClassLoader().getResource("Images/CMS_user_small.jpg")));
        iconMap.put("DASDGroup", new ImageIcon(getClass().getClassLoader().getResource("Images/DASD_group_small.png")));
        iconMap.put("System", new ImageIcon(getClass().getClassLoader().getResource("Images/zVMsystem_small_icon.png")));
        iconMap.put("DevicePool", WAVEImageManager.getInstance().getImageForName("DevicePool_display_action_icon"));

		secPermissionTable.getColumnModel().getColumn(1).setCellRenderer(new ConditionalIconCellRenderer(iconMap, 1));
		
		secPermissionTable.getColumnModel().getColumn(0).setPreferredWidth(55);
		secPermissionTable.getColumnModel().getColumn(1).setPreferredWidth(100);
		secPermissionTable.getColumnModel().getColumn(2).setPreferredWidth(75);
		secPermissionTable.getColumnModel().getColumn(3).setPreferredWidth(200);
		secPermissionPanel.add(new JScrollPane(secPermissionTable));
		scopePermissionPanel.add(secPermissionPanel, BorderLayout.CENTER);

		JPanel secPermissionButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		// Add starts enabled and delete disabled; setEnable later sets both to its flag.
		secAddPermissionButton = new JButton(new addPermissionAction());
		secDeletePermissionButton = new JButton(new deletePermissionAction("Delete Permission"));
		secDeletePermissionButton.setEnabled(false);
		secPermissionButtonPanel.add(secDeletePermissionButton);
		secPermissionButtonPanel.add(secAddPermissionButton);
		scopePermissionPanel.add(secPermissionButtonPanel, BorderLayout.SOUTH);
		
		tabPane = new JTabbedPane();
		tabPane.add ("General Details", generalDetPanel);
		tabPane.add ("Profile Type", profileTypePanel);
		tabPane.add ("Scope and Permissions", scopePermissionPanel);
		
		// Index 2 follows the order tabs are added above, so reordering the add calls
		// changes what these checks mean.
		tabPane.addChangeListener(new ChangeListener()
		{ 
			public void stateChanged(ChangeEvent e)
			{
				//---------------- tab selected is scope and permissions
				if ( tabPane.getSelectedIndex() == 2)
				{
					updateButton.setEnabled(false);
					if ( WAVEUserProfileDescriptorManager.getInstance().getLDAPProfileMap().size() > 1 )
					{
						copyPermAction.setEnabled(true);
					}
				}
				else
				{
					updateButton.setEnabled(true);
					copyPermAction.setEnabled(false);
				}
			}
		});
		
		getContentPane().add(tabPane, BorderLayout.CENTER);
		
		//---------------- required fields
		setFieldMandatory(jTFprofileName);		
		
		//---------------- menu
		JMenuBar bar = new JMenuBar();
        JMenu actionMenu = new JMenu("Actions");

        //---------------- add copy permission menu option
        copyPermAction = new AbstractAction("Copy Permissions and Scope...") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
        	{
        		WAVEUserProfileMultipleTaskCopyPermissionsFrame frame = new WAVEUserProfileMultipleTaskCopyPermissionsFrame(currProfile);
        		frame.setVisible(true);
        		updateProfilePermissions();
        	}
		};
		// Stays disabled until the tab listener turns it on; if shouldMenubarButton is false the
		// action exists but no menu item shows it.
		copyPermAction.setEnabled(false);
		if ( shouldMenubarButton()  )
		{
			actionMenu.add( copyPermAction);
		}
		
		bar.add(actionMenu);
        setJMenuBar(bar);
		bar.setEnabled(false);
		
		//---------------- add buttons to the main frame
		if ( shouldUpdateButton() )
		{
			addButton(updateButton);
		}
		addButton(cancelButton);
		
		// Set last, after every component is built, so showing the dialog blocks its caller until
		// it is disposed.
		setModal(true);
	}
	
	/**
	 * Reads currProfile with no null check, so setProfile must come first; the name becomes
	 * read-only because it identifies an existing profile.
	 */
	protected void populateFields()
	{
		jTFprofileName.setText(currProfile.getName());
		jTFprofileName.setEditable(false);
		JTFprofileDesc.setText(currProfile.getDescription());
		profileCreatedByField.setText(currProfile.getCreateUser() + " on " + currProfile.getCreateTimeStamp());
		profileModifiedByField.setText(currProfile.getUpdateUser() + " on " + currProfile.getUpdateTimeStamp());
		
		// The map goes from LDAP group name to profile ID; each group whose ID equals
		// currProfile's gets a row, e.g. {grpA→7, grpB→9} with ID 7 lists only grpA.
		HashMap<String, Integer> ldapMap = WAVEUserProfileDescriptorManager.getInstance().getAllLDAPToProfileMap();
		Iterator<Map.Entry<String, Integer>> iLDAP = ldapMap.entrySet().iterator();
		while ( iLDAP.hasNext() )
		{
			Map.Entry<String, Integer> tmpEntry = iLDAP.next();
			if ( currProfile.getIDint().equals( tmpEntry.getValue() ))
			{
				ldapConnectionModel.addRow(new String[] {tmpEntry.getKey()});
			}
		}
		ldapConnectionModel.fireTableDataChanged();
		
		if ( currProfile.isAdministrator() )
		{
			secAdministratorRB.setSelected(true);
		}
		else
		{
			secRegularUserRB.setSelected(true);
		}
		
		//checkboxes
		if ( currProfile.isNetworkAdmin() )
		{
			secNetAdminCB.setSelected(true);
		}
		if ( currProfile.isSiteLevelAdmin() )
		{
			secSiteLevelAdminCB.setSelected(true);
		}
		
		updateProfilePermissions();
	}
	
	/**
	 * Default hooks for subclasses; both are read during construction, so overrides should return
	 * fixed values.
	 */
	protected boolean shouldUpdateButton()
	{
		return true;
	}
	
	protected boolean shouldMenubarButton()
	{
		return true;
	}
	
	//---------------- abstract doAction
	abstract protected void doAction();
	
	//---------------- abstract check
	abstract protected boolean checkValues();
	
	//---------------- abstract local enable
	abstract protected void localEnable();
	
	/**
	 * Created and modified fields stay read-only and LDAP delete starts disabled regardless of the
	 * flag; delete becomes enabled again only through row selection. localEnable runs last so a
	 * subclass can adjust any of these.
	 */
	protected void setEnable(boolean enable)
	{
		jTFprofileName.setEditable(enable);
		JTFprofileDesc.setEditable(enable);
		profileCreatedByField.setEditable(false);
		profileModifiedByField.setEditable(false);
		ldapConnectionTable.setEnabled(enable);
		ldapConnectionAddButton.setEnabled(enable);
		ldapConnectionDeleteButton.setEnabled(false);
		secNetAdminCB.setEnabled(enable);
		secAdministratorRB.setEnabled(enable);
		secSiteLevelAdminCB.setEnabled(enable);
		secRegularUserRB.setEnabled(enable);
		secDeletePermissionButton.setEnabled(enable);
		secAddPermissionButton.setEnabled(enable);
		
		//---------------- local enable
		localEnable();
	}
	
	/**
	 * Clears the table and list first, so a null profile leaves both empty; a null result from the
	 * manager yields an empty list plus an error dialog.
	 */
	protected void updateProfilePermissions()
	{
		secPermissionModel.setRowCount(0);
		permList.clear();
		
		if ( currProfile == null )
		{
			return;
		}
		// The manager's list becomes permList, keeping the row-to-entry pairing that the
		// double-click and delete handlers use.
		permList = WAVEUserProfileDescriptorManager.getInstance().getAllProfilePermissionsForProfile(currProfile.getIDint());
		
		if ( permList != null)
		{
			Iterator<?> permI = permList.iterator();
			while ( permI.hasNext() )
			{
				WAVEUserPermissionDescriptor tmpPerm = (WAVEUserPermissionDescriptor) permI.next(); 
				
				String[] row = new String[] { tmpPerm.getEntrySystemName(), tmpPerm.getEntryType(), tmpPerm.getEntryValue(),tmpPerm.getEntryAllowedPermissions() };
				
				secPermissionModel.addRow(row);
			}
		}
		else
		{
			permList = new ArrayList<WAVEUserPermissionDescriptor>();
			JOptionPane.showMessageDialog(
					MainApplicationFrame.getInstance(),
					"Error obtaining WAVE user permissions knowledgebase",
					"Error obtaining WAVE user permissions",
					JOptionPane.ERROR_MESSAGE);
		}
		
	}
	
	//---------------- assign requests
	protected void updateLDAPconnectionInMangerTable(String newLdapGroup)
	{
		// Without a stored profile there is no ID to link the group to, so nothing is sent.
		if ( currProfile == null )
		{
			return;
		}
		//---------------- generate workunit
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Connect " + GlobalProductName.productShortName + " User profile " + newLdapGroup);
		//---------------- submit request
		BTSQueueableRequestWAVEUserProfileLDAPconnect assignReq = new BTSQueueableRequestWAVEUserProfileLDAPconnect(currProfile.getIDint(), currProfile.getName(), newLdapGroup, workunit);
		// A fresh client ID per workunit; the workunit carries this single connect request, and
		// the submit result is shown to the user.
		workunit.addRequest( assignReq );

		//---------------- submit workunit
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		//show reponse
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	}

	//---------------- disassign requests
	protected void updateLDAPdisonnectionInMangerTable(String remGroupStr)
	{
		// Same rule as the connect path: no stored profile, no request.
		if ( currProfile == null )
		{
			return;
		}
		//---------------- generate workunit
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "disconnect " + GlobalProductName.productShortName + " User profile " + remGroupStr );
		//---------------- submit request
		BTSQueueableRequestWAVEUserProfileLDAPdisconnect assignReq = new BTSQueueableRequestWAVEUserProfileLDAPdisconnect(currProfile.getIDint(), currProfile.getName(), remGroupStr, workunit);
		// Mirrors the connect path with a disconnect request built from the profile's ID, its name
		// and the group name.
		workunit.addRequest( assignReq );

		//---------------- submit workunit
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		//show reponse
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	}

	/**
	 * Uses the window title as the dialog title, so messages read as coming from this dialog.
	 */
	protected void showMsg (String message, int type)
	{
		WAVEapplication.showMsgDialog(message, getTitle(), type);
	}

	/**
	 * Sends a server delete for the selected permission; nothing is removed locally, and the rows
	 * change when updateProfilePermissions next runs, for example from objectChanged.
	 */
	class deletePermissionAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;
		public deletePermissionAction(String name)
		{
			super(name);
		} 
		public void actionPerformed( ActionEvent e)
		{
			int selectedRow = secPermissionTable.getSelectedRow();
			// A negative index means nothing is selected, so no request is built.
			if ( selectedRow < 0 )
			{
				return;
			}
			WAVEUserPermissionDescriptor tmpPerm = permList.get(secPermissionTable.convertRowIndexToModel(selectedRow));
			//---------------- generate workunit
			BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Del Permission");
			// The request uses the permission entry's own profile ID and fields rather than
			// currProfile's.
			BTSQueueableRequestWAVEUserPermissionDel assignReq = new BTSQueueableRequestWAVEUserPermissionDel( tmpPerm.getEntryProfileID(), tmpPerm.getEntrySystemName(), 
					tmpPerm.getEntryType(), tmpPerm.getEntryValue(), tmpPerm.getEntryActionMap(), workunit);
			workunit.addRequest( assignReq );

			//---------------- submit workunit
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
			//show reponse
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		} 
	}
	
	/**
	 * Opens the add-permission dialog for currProfile and reloads the table after it returns; any
	 * failure while constructing it leads to the warning message instead.
	 */
	class addPermissionAction extends AbstractAction
	{
		private static final long serialVersionUID = 1L;
		public addPermissionAction()
		{
			super("Add Permission");
		} 
		public void actionPerformed( ActionEvent e)
		{
			WAVEUserPermissionAddFrame frame;
			try
			{
				frame = new WAVEUserPermissionAddFrame( currProfile );
			}catch(Throwable ex)
			{
				frame = null;
			}
			if ( frame != null)
			{
				frame.showFrame();
				updateProfilePermissions();
			}
			else
			{
				WAVEapplication.showMsgDialog ( "Error creating " + GlobalProductName.productShortName + " Permission panel",
						GlobalProductName.productShortName + " Permission", JOptionPane.WARNING_MESSAGE);
			}
			
		}

	}

	
	/**
	 * Returns false after showing an error when the name is blank or a profile with that name
	 * already exists, e.g. "   " trims to length 0 and gives the mandatory message. The lookup
	 * uses the untrimmed text.
	 */
	protected boolean checkProfileNameValues()
	{
		String profName = jTFprofileName.getText();
		if (profName.trim().length() == 0)
		{
			showMsg ( GlobalProductName.productShortName + " User Profile Name is mandatory.", JOptionPane.ERROR_MESSAGE);
			return false;
		}
		WaveUserProfileDescriptor tmpProfile = WAVEUserProfileDescriptorManager.getInstance().getProfileByName(profName);
		if ( tmpProfile != null )
		{
			showMsg ( GlobalProductName.productShortName + " User Profile or " + GlobalProductName.productShortName + " User with the same name already exists.",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
	
	//---------------- register for profile updates
	public void objectChanged(final WAVEObjectChangeDescriptor change)
	{
		SwingUtilities.invokeLater(new Runnable() 
		{
		      public void run() 
		      {
		    	  for (WAVEUpdatableObject changedObject : change.getChangedObjects())
		    	  {
		    		  WaveUserProfileDescriptor newDesc = (WaveUserProfileDescriptor)changedObject;
		    		  if (newDesc.equals(currProfile))
		    		  {
		    			  currProfile = newDesc;
		    			  updateProfilePermissions();
		    			  break;
		    		  }
		    	  }
		      }
		});
	}
	
}
