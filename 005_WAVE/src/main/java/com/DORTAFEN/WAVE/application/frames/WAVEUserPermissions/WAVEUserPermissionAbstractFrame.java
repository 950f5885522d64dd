/*
 * A modal dialog for viewing, or with shouldUpdate true for adding, one permission entry on a user
 * profile. The user picks a z/VM system, a scope type and a scope value. Choosing a scope type
 * refills the scope value list and uses a CardLayout to show the matching panel of tri-state
 * permission check boxes. populateFields copies an existing entry's yes/no action map into those
 * boxes; it is not called from the constructor and reads everything initialize builds, so it must
 * run after construction. The add button collects the visible panel's boxes into an action map,
 * submits it as a single queued request, then closes the dialog.
 */
package com.DORTAFEN.WAVE.application.frames.WAVEUserPermissions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestWAVEUserPermissionAdd;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.application.subclasses.JCheckBox.WAVEPermissionCheckBox;
import com.DORTAFEN.WAVE.application.subclasses.ListCellRenderers.ConditionalIconListCellRenderer;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.managers.WAVEUserPermissionManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.objects.WAVEUserPermissionDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.PatternMatch;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicComboBoxEditor;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEUserPermissionAbstractFrame extends WAVEDialogFrame
{

	private static final long serialVersionUID = 1L;

	/**
	 * Profile the permission belongs to; only its getIDint value is used, as the target of the add
	 * request.
	 */
	protected WaveUserProfileDescriptor				   currWAVEProfile;
	/**
	 * Existing entry shown by populateFields; nothing else in this class reads it.
	 */
	protected WAVEUserPermissionDescriptor             currPermission;

	/**
	 * Large icon left of the scope fields, swapped to the entry for the selected scope type
	 * whenever that type changes.
	 */
	JLabel scopeTypeLabel;
	/**
	 * Scope type name to its icon, rescaled to 48x48 in initialize; the keys match the scope type
	 * combo items.
	 */
	HashMap<String, ImageIcon> scopeTypeLabelIconMap;

	/**
	 * Editable, its editor limited to 512 alphanumeric characters plus "*"; its text is sent
	 * trimmed as the system of the new entry.
	 */
	protected JComboBox 								   systemCB;
	protected JComboBox 								   scopeTypeCB;
	/**
	 * Editable, with up to 512 characters of any kind; refilled from scratch each time the scope
	 * type changes.
	 */
	protected JComboBox								 	   scopeValueCB;
	protected JPanel									   userPermissionPanel;
	protected JPanel									   systemPermissionPanel;
	protected JPanel							  		   glanPermissionPanel;
	protected JPanel									   dasdGroupPermissionPanel;
	protected JPanel									   devicePoolPermissionPanel;
	/**
	 * CardLayout holder whose card names are the scope type strings, plus an empty "NONE" card.
	 */
	protected JPanel									   permissionCBPanel;
	protected JButton									   permitAllButton;
	protected JButton									   denyAllButton;
	protected JButton									   clearAllButton;
	protected JButton									   updateButton;

	/**
	 * Each array is parallel to the name list WAVEUserPermissionManager returns for its scope
	 * type; a box's text is its key in the action map.
	 */
	protected WAVEPermissionCheckBox[] systemPermissions;
	protected WAVEPermissionCheckBox[] projectPermissions;
	protected WAVEPermissionCheckBox[] glanPermissions;
	protected WAVEPermissionCheckBox[] dasdGroupPermissions;
	protected WAVEPermissionCheckBox[] devicePoolPermissions;

	/**
	 * When false, the bulk buttons start disabled, each check box is built with false, and no add
	 * button is shown, so the dialog only displays.
	 */
	boolean	update		= false;

	public WAVEUserPermissionAbstractFrame(String name, WaveUserProfileDescriptor prof, WAVEUserPermissionDescriptor permission, boolean shouldUpdate)
	{
		super(null, name, 800, 400, false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		currWAVEProfile = prof;
		currPermission = permission;
		// Assigned before initialize runs, because initialize reads update to enable the buttons
		// and build the check boxes.
		update = shouldUpdate;

		this.shouldDisplayProgInfo(false);
		this.setModal(true);

		initialize();
	}

	protected void populateFields()
	{
		// For update or view, initialise all check-boxes with user permission
		systemCB.setSelectedItem(currPermission.getEntrySystemName());
		// When this changes the selection, the scope type listener fires, clears and refills
		// scopeValueCB and switches the card. It must therefore precede the next line, or the
		// scope value set there would be wiped.
		scopeTypeCB.setSelectedItem(currPermission.getEntryType());
		scopeValueCB.setSelectedItem(currPermission.getEntryValue());

		// Maps a check box's text to "yes", "no" or anything else. A missing key gives null, which
		// lands in the not-set branch (state 0).
		HashMap<String, String> actionMap = currPermission.getEntryActionMap();
		if (currPermission.getEntryType().equals("Project"))
		{
			WAVEPermissionCheckBox displayCB = null;
			// Set to false by any "yes", but not by "no". For example,
			// {"Display":"no","Create":"yes"} leaves Display shown as denied but greyed out.
			boolean allDeniedOrNotSet = true;
			for (int i = 0; i < projectPermissions.length; i++)
			{
				try
				{
					String value = actionMap.get(projectPermissions[i].getText());
					if ("yes".equals(value))
					{
						// States used throughout: 1 for "yes" (permit), 2 for "no" (deny), 0 for
						// not set.
						projectPermissions[i].setSelected(1);
						allDeniedOrNotSet = false;
					}
					else if ("no".equals(value))
					{
						projectPermissions[i].setSelected(2);
					}
					else
					{
						projectPermissions[i].setSelected(0);
					}
					// Matched exactly here, while the device pool branch below matches any name
					// starting with "Display".
					if (projectPermissions[i].getText().equals("Display"))
					{
						displayCB = projectPermissions[i];
					}
				}
				catch (StringIndexOutOfBoundsException e)
				{
					// value may not be in permissions file - so mark as not
					// set.
					projectPermissions[i].setSelected(0);
				}
			}
			if (displayCB != null)
			{
				// Once any project action is permitted, the Display box cannot be toggled by hand;
				// Deny All and Clear All enable it again.
				if (allDeniedOrNotSet == false)
				{
					displayCB.setEnabled(false);
				}
			}
		}
		else if (currPermission.getEntryType().equals("GLAN"))
		{
			for (int i = 0; i < glanPermissions.length; i++)
			{
				String value = actionMap.get(glanPermissions[i].getText());
				try
				{
					if ("yes".equals(value))
					{
						glanPermissions[i].setSelected(1);
					}
					else if ("no".equals(value))
					{
						glanPermissions[i].setSelected(2);
					}
					else
					{
						glanPermissions[i].setSelected(0);
					}
				}
				catch (StringIndexOutOfBoundsException e)
				{
					// value may not be in permissions file - so mark as not
					// set.
					glanPermissions[i].setSelected(0);
				}
			}
		}
		else if (currPermission.getEntryType().equals("DASDGroup"))
		{
			for (int i = 0; i < dasdGroupPermissions.length; i++)
			{
				String value = actionMap.get(dasdGroupPermissions[i].getText());
				try
				{
					if ("yes".equals(value))
					{
						dasdGroupPermissions[i].setSelected(1);
					}
					else if ("no".equals(value))
					{
						dasdGroupPermissions[i].setSelected(2);
					}
					else
					{ 
						// implies permission doesn't exist in permission file
						dasdGroupPermissions[i].setSelected(0);
					}
				}
				catch (StringIndexOutOfBoundsException e)
				{
					// value may not be in permissions file - so mark as not
					// set.
					dasdGroupPermissions[i].setSelected(0);
				}
			}
		}		
		else if (currPermission.getEntryType().equals("DevicePool"))
		{
			WAVEPermissionCheckBox displayCB = null;
			// Unlike the project branch, both "yes" and "no" clear this flag, so a single explicit
			// deny is enough to lock the Display box.
			boolean allNotSet = true;
			for (int i = 0; i < devicePoolPermissions.length; i++)
			{
				String value = actionMap.get(devicePoolPermissions[i].getText());
				try
				{
					if ("yes".equals(value))
					{
						devicePoolPermissions[i].setSelected(1);
						allNotSet = false;
					}
					else if ("no".equals(value))
					{
						devicePoolPermissions[i].setSelected(2);
						allNotSet = false;
					}
					else
					{ 
						// implies permission doesn't exist in permission file
						devicePoolPermissions[i].setSelected(0);
					}
					if (devicePoolPermissions[i].getText().startsWith("Display"))
					{
						displayCB = devicePoolPermissions[i];
					}
				}
				catch (StringIndexOutOfBoundsException e)
				{
					// value may not be in permissions file - so mark as not
					// set.
					devicePoolPermissions[i].setSelected(0);
				}
			}
			if (displayCB != null)
			{
				if (allNotSet == false)
				{
					displayCB.setEnabled(false);		
				}
			}
		}
		else if (currPermission.getEntryType().equals("System"))
		{
			// entry value here is the system name
			systemCB.setSelectedItem(currPermission.getEntryValue());
			
			for (int i = 0; i < systemPermissions.length; i++)
			{
				String value = actionMap.get(systemPermissions[i].getText());
				try
				{
					if ("yes".equals(value))
					{
						systemPermissions[i].setSelected(1);
					}
					else if ("no".equals(value))
					{
						systemPermissions[i].setSelected(2);
					}
					else
					{ 
						// implies permission doesn't exist in permission file
						systemPermissions[i].setSelected(0);
					}
				}
				catch (StringIndexOutOfBoundsException e)
				{
					// value may not be in permissions file - so mark as not
					// set.
					systemPermissions[i].setSelected(0);
				}
			}
		}
	}

	protected void initialize()
	{

		// Keys are the same five strings added to scopeTypeCB, so the selected item can look up
		// its icon directly.
		scopeTypeLabelIconMap = new HashMap<String, ImageIcon>();
		scopeTypeLabelIconMap.put("System", WAVEImageManager.getInstance().getImageForName("zVMSystem"));
		scopeTypeLabelIconMap.put("Project", WAVEImageManager.getInstance().getImageForName("permTypeProject"));
		scopeTypeLabelIconMap.put("GLAN", WAVEImageManager.getInstance().getImageForName("zVMGLAN"));
		scopeTypeLabelIconMap.put("DASDGroup", WAVEImageManager.getInstance().getImageForName("zVMDASDGroup"));
		scopeTypeLabelIconMap.put("DevicePool", WAVEImageManager.getInstance().getImageForName("DevicePool"));
		
		Iterator<Map.Entry<String, ImageIcon>> scopeTypeIconI = scopeTypeLabelIconMap.entrySet().iterator();
		// setValue only replaces each icon with its rescaled copy, so changing the map while
		// iterating over it is allowed.
		while(scopeTypeIconI.hasNext())
		{
			Map.Entry<String, ImageIcon> tmpEnt = scopeTypeIconI.next();
			ImageIcon currIcon = tmpEnt.getValue();
			ImageIcon newIcon = new ImageIcon(currIcon.getImage().getScaledInstance(48, 48,  java.awt.Image.SCALE_DEFAULT));
			tmpEnt.setValue(newIcon);
		}

		systemCB = new JComboBox<String>();
		systemCB.setEditor(new BasicComboBoxEditor() {
			protected JTextField createEditorComponent()
			{
				editor = super.createEditorComponent();
				editor.setDocument(new LimitedDocument(512, WAVEstr.ALPHA_NUMERIC_NO_SPACE_WITH_STAR));

				return editor;
			}
		});
		// Typed text is checked by the ComboBoxSyntaxChecker attached near the end of this method.
		systemCB.setEditable(true);
				
		// The first item added to the empty combo becomes its selection, so "System" is already
		// selected before any listener is registered.
		scopeTypeCB = new JComboBox<String>();
		scopeTypeCB.addItem("System");
		scopeTypeCB.addItem("Project");
		scopeTypeCB.addItem("GLAN");
		scopeTypeCB.addItem("DASDGroup");
		scopeTypeCB.addItem("DevicePool");

		// A separate set of 14x14 icons for the drop-down rows, keyed by the same scope type
		// strings.
		HashMap<Object,ImageIcon> iconMap = new HashMap<Object,ImageIcon>();
		iconMap.put("GLAN", WAVEImageManager.getInstance().getImageForName("zVMGLAN"));
		iconMap.put("Project", WAVEImageManager.getInstance().getImageForName("permTypeProject"));
		iconMap.put("DASDGroup", WAVEImageManager.getInstance().getImageForName("zVMDASDGroup"));
		iconMap.put("System", WAVEImageManager.getInstance().getImageForName("zVMSystem"));
		iconMap.put("DevicePool", WAVEImageManager.getInstance().getImageForName("DevicePool"));
		Iterator<Map.Entry<Object,ImageIcon>> iconI = iconMap.entrySet().iterator();
		while(iconI.hasNext())
		{
			Map.Entry<Object,ImageIcon> tmpEnt = iconI.next();
			ImageIcon currIcon = tmpEnt.getValue();
			ImageIcon newIcon = new ImageIcon(currIcon.getImage().getScaledInstance(14, 14,  java.awt.Image.SCALE_DEFAULT));
			tmpEnt.setValue(newIcon);
		}
		
		scopeTypeCB.setRenderer(new ConditionalIconListCellRenderer(iconMap));
		scopeTypeCB.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Ignores the DESELECTED event for the old item, so each change is handled once.
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					// This listener uses scopeValueCB and scopeTypeLabel, which are created later
					// in initialize; it only runs on later selection changes, after both exist.
					String selectedValue = (String)scopeTypeCB.getSelectedItem();
					scopeValueCB.removeAllItems();
					scopeTypeLabel.setIcon(scopeTypeLabelIconMap.get(selectedValue));
					if (selectedValue.equals("System"))
					{
						// For System scope the value simply mirrors the chosen system and cannot
						// be edited.
						scopeValueCB.addItem(systemCB.getSelectedItem().toString());
						scopeValueCB.setEnabled(false);
					}
					else if (selectedValue.equals("Project"))
					{
						// Get the list of projects in scope and populate the project CB
						if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
						{
							// Site-level admins get "*" as the first choice for Project, DASD
							// group and device pool scopes.
							scopeValueCB.addItem("*");
						}
						
						Collection<WAVEProject> projVector = ProjectManager.getInstance().getProjectInScopeCollection();
						java.util.Iterator<WAVEProject> projI = projVector.iterator();
						while (projI.hasNext())
						{
							scopeValueCB.addItem(projI.next().getName());
						}
						scopeValueCB.setEnabled(true);
					}
					else if (selectedValue.equals("DASDGroup"))
					{
						if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
						{
							scopeValueCB.addItem("*");
						}
						
						// Get the list of DASD groups in scope and populate the DASD Group CB
						
						Iterator<zVMsystem> sysI = zVMsystemManager.getInstance().getSystemsList().iterator();
						Vector<String> dasdGroupNamesToAdd = new Vector<String>();
						while (sysI.hasNext())
						{
							zVMsystem tmpSys = sysI.next();
							// Only systems matching the chosen system, which may be "*" or end in
							// "*", contribute groups. A name found on several systems is listed
							// once; for example, "G1" on two matching systems gives one "G1"
							// entry.
							if (PatternMatch.isMatch(tmpSys.getName(), (String)systemCB.getSelectedItem()))
							{
								List<DASDGroup> DASDGroupList = tmpSys.getDASDGroupList();
								
								Iterator<DASDGroup> groupI = DASDGroupList.iterator();
								while(groupI.hasNext())
								{
									DASDGroup tmpGroup = groupI.next();
									if (dasdGroupNamesToAdd.contains(tmpGroup.getName()) == false)
									{
										dasdGroupNamesToAdd.add(tmpGroup.getName());
									}
								}
							}
						}

						Iterator<String> groupI = dasdGroupNamesToAdd.iterator();
						while(groupI.hasNext())
						{
							String tmpDASDGroupName = groupI.next();
							scopeValueCB.addItem(tmpDASDGroupName);
						}
						scopeValueCB.setEnabled(true);
					}
					else if (selectedValue.equals("DevicePool"))
					{
						if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
						{
							scopeValueCB.addItem("*");
						}
						
						// Get the list of device pools and populate the device pool CB
						
						Iterator<DevicePool> devPoolI = DevicePoolManager.getInstance().getDevicePoolList().iterator();
						while (devPoolI.hasNext())
						{
							DevicePool tmpPool = devPoolI.next();
							scopeValueCB.addItem(tmpPool.getName());
						}
						scopeValueCB.setEnabled(true);
					}
					
					CardLayout layout = (CardLayout)permissionCBPanel.getLayout();
					// Shows the card registered under the same name as the selected scope type.
					layout.show(permissionCBPanel, scopeTypeCB.getSelectedItem().toString());
				}
			}
		});

		scopeValueCB = new JComboBox<String>();
		scopeValueCB.setEditable(true);
		scopeValueCB.setEditor(new BasicComboBoxEditor() {
			protected JTextField createEditorComponent()
			{
				editor = super.createEditorComponent();
				editor.setDocument(new LimitedDocument(512, WAVEstr.ALL_CHARS));

				return editor;
			}
		});

		// Starts with "" as the value to restore, and "" itself passes the wildcard check.
		scopeValueCB.addActionListener(new ComboBoxSyntaxChecker(""));
		
		JPanel scopePanel = new JPanel(new BorderLayout(5,5));
		scopePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Permission Scope"));
		JPanel scopeFieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 5));
		JPanel systemPanel = new JPanel(new GridLayout(2, 1, 5, 0));
		systemPanel.add(new JLabel("z/VM System"));
		systemPanel.add(systemCB);
		JPanel scopeTypePanel = new JPanel(new GridLayout(2, 1, 5, 0));
		scopeTypePanel.add(new JLabel("Scope Type"));
		scopeTypePanel.add(scopeTypeCB);				
		JPanel scopeValuePanel = new JPanel(new GridLayout(2, 1, 5, 0));
		scopeValuePanel.add(new JLabel("Scope Value"));
		scopeValuePanel.add(scopeValueCB);
		scopeFieldPanel.add(systemPanel);
		scopeFieldPanel.add(scopeTypePanel);
		scopeFieldPanel.add(scopeValuePanel);
		scopeTypeLabel = new JLabel();
		scopePanel.add(scopeTypeLabel,BorderLayout.WEST);
		scopePanel.add(scopeFieldPanel,BorderLayout.CENTER);
		add(scopePanel, BorderLayout.NORTH);

		JPanel permissionPanel = new JPanel(new BorderLayout());
		permissionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Permissions"));
		
		// Each card is added under a scope type name, so the listener and the bulk buttons can
		// pick a card from the selected item.
		permissionCBPanel = new JPanel(new CardLayout());

		String userPermissionNames[] = WAVEUserPermissionManager.getInstance().getProjectPermissionEntries();
		projectPermissions = new WAVEPermissionCheckBox[userPermissionNames.length];

		String systemPermissionNames[] = WAVEUserPermissionManager.getInstance().getSystemPermissionEntries();
		systemPermissions = new WAVEPermissionCheckBox[systemPermissionNames.length];

		String glanPermissionNames[] = WAVEUserPermissionManager.getInstance().getGLANPermissionEntries();
		glanPermissions = new WAVEPermissionCheckBox[glanPermissionNames.length];

		String DASDGroupPermissionNames[] = WAVEUserPermissionManager.getInstance().getDASDGroupPermissionEntries();
		dasdGroupPermissions = new WAVEPermissionCheckBox[DASDGroupPermissionNames.length];

		String devicePoolPermissionNames[] = WAVEUserPermissionManager.getInstance().getDevicePoolPermissionEntries();
		devicePoolPermissions = new WAVEPermissionCheckBox[devicePoolPermissionNames.length];
		
		// The last argument shapes the grid in buildPermissionPanel: 4 across for project
		// permissions, 2 for system, 1 for the rest.
		userPermissionPanel = buildPermissionPanel("z/VM User", userPermissionNames, projectPermissions, 4);
		permissionCBPanel.add(userPermissionPanel, "Project");
		
		systemPermissionPanel = buildPermissionPanel("z/VM System", systemPermissionNames, systemPermissions, 2);
		permissionCBPanel.add(systemPermissionPanel, "System");
		
		glanPermissionPanel = buildPermissionPanel("z/VM GLAN", glanPermissionNames, glanPermissions, 1);
		permissionCBPanel.add(glanPermissionPanel, "GLAN");	
				
		dasdGroupPermissionPanel = buildPermissionPanel("DASD Group", DASDGroupPermissionNames, dasdGroupPermissions, 1);
		permissionCBPanel.add(dasdGroupPermissionPanel, "DASDGroup");

		devicePoolPermissionPanel = buildPermissionPanel("Device Pool", devicePoolPermissionNames, devicePoolPermissions, 1);
		permissionCBPanel.add(devicePoolPermissionPanel, "DevicePool");

		// Empty card that does not belong to any scope type.
		permissionCBPanel.add(new JPanel(), "NONE");
		
		permissionPanel.add(permissionCBPanel,BorderLayout.CENTER);

		JPanel permissionButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		permitAllButton = new JButton(new AbstractAction("Permit All")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// The five-way choice is the same in all three bulk buttons. For any other
				// selection the panel stays null and nothing happens.
				JPanel panel = null;
				if (scopeTypeCB.getSelectedItem().equals("Project"))
				{
					panel = userPermissionPanel;
				}
				else if (scopeTypeCB.getSelectedItem().equals("GLAN"))
				{
					panel = glanPermissionPanel;
				}
				else if (scopeTypeCB.getSelectedItem().equals("DASDGroup"))
				{
					panel = dasdGroupPermissionPanel;
				}
				else if (scopeTypeCB.getSelectedItem().equals("DevicePool"))
				{
					panel = devicePoolPermissionPanel;
				}
				else if (scopeTypeCB.getSelectedItem().equals("System"))
				{
					panel = systemPermissionPanel;
				}
				if (panel != null)
				{
					for (int i = 0; i < panel.getComponentCount(); i++)
					{
						// Every child of these panels is a WAVEPermissionCheckBox added by
						// buildPermissionPanel, so the cast after this test holds.
						if (panel.getComponent(i) instanceof JCheckBox)
						{
							WAVEPermissionCheckBox tmpCheckBox = (WAVEPermissionCheckBox) panel.getComponent(i);
							
							// The box is switched to the AUTO selection context only for this
							// programmatic change, then set back to MANUAL, so the AUTO handling
							// is limited to the bulk update.
							tmpCheckBox.setSelectionContext(tmpCheckBox.SELECTION_CONTEXT_AUTO);
							tmpCheckBox.setSelected(1);
							tmpCheckBox.setSelectionContext(tmpCheckBox.SELECTION_CONTEXT_MANUAL);
							
							// Matches the lock applied in populateFields: after permitting
							// everything, Display boxes are locked, except "Display Status".
							if(tmpCheckBox.getText().startsWith("Display") && tmpCheckBox.getText().startsWith("Display Status") == false)
							{
								tmpCheckBox.setEnabled(false);
							}
						}
					}
				}
			}
		});
		// The bulk buttons exist in view-only mode but stay disabled.
		permitAllButton.setEnabled(update);
		denyAllButton = new JButton(new AbstractAction("Deny All")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				JPanel panel = null;
				if (scopeTypeCB.getSelectedItem().equals("Project"))
				{
					panel = userPermissionPanel;
				}
				else if (scopeTypeCB.getSelectedItem().equals("GLAN"))
				{
					panel = glanPermissionPanel;
				}
				else if (scopeTypeCB.getSelectedItem().equals("DASDGroup"))
				{
					panel = dasdGroupPermissionPanel;
				}
				else if (scopeTypeCB.getSelectedItem().equals("DevicePool"))
				{
					panel = devicePoolPermissionPanel;
				}
				else if (scopeTypeCB.getSelectedItem().equals("System"))
				{
					panel = systemPermissionPanel;
				}
				if (panel != null)
				{
					for (int i = 0; i < panel.getComponentCount(); i++)
					{
						if (panel.getComponent(i) instanceof JCheckBox)
						{
							WAVEPermissionCheckBox tmpBox = (WAVEPermissionCheckBox) panel.getComponent(i);
							
							tmpBox.setSelectionContext(tmpBox.SELECTION_CONTEXT_AUTO);
							tmpBox.setSelected(2);
							tmpBox.setSelectionContext(tmpBox.SELECTION_CONTEXT_MANUAL);
							
							// Denying everything removes the reason to lock Display, so it becomes
							// editable again.
							if(tmpBox.getText().startsWith("Display"))
							{
								tmpBox.setEnabled(true);
							}
						}
					}
				}
			}
		});
		denyAllButton.setEnabled(update);
		clearAllButton = new JButton(new AbstractAction("Clear All")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				JPanel panel = null;
				if (scopeTypeCB.getSelectedItem().equals("Project"))
				{
					panel = userPermissionPanel;
				}
				else if (scopeTypeCB.getSelectedItem().equals("GLAN"))
				{
					panel = glanPermissionPanel;
				}
				else if (scopeTypeCB.getSelectedItem().equals("DASDGroup"))
				{
					panel = dasdGroupPermissionPanel;
				}
				else if (scopeTypeCB.getSelectedItem().equals("DevicePool"))
				{
					panel = devicePoolPermissionPanel;
				}
				else if (scopeTypeCB.getSelectedItem().equals("System"))
				{
					panel = systemPermissionPanel;
				}

				if (panel != null)
				{
					for (int i = 0; i < panel.getComponentCount(); i++)
					{
						if (panel.getComponent(i) instanceof JCheckBox)
						{
							WAVEPermissionCheckBox tmpBox = (WAVEPermissionCheckBox) panel.getComponent(i);
							tmpBox.setSelectionContext(tmpBox.SELECTION_CONTEXT_AUTO);
							// State 0 means not set, so no action for this scope is written as yes
							// or no.
							tmpBox.setSelected(0);
							tmpBox.setSelectionContext(tmpBox.SELECTION_CONTEXT_MANUAL);
							
							if(tmpBox.getText().startsWith("Display"))
							{
								tmpBox.setEnabled(true);						
							}
						}
					}
				}
			}
		});
		clearAllButton.setEnabled(update);
		permissionButtonPanel.add(permitAllButton);
		permissionButtonPanel.add(denyAllButton);
		permissionButtonPanel.add(clearAllButton);
		permissionPanel.add(permissionButtonPanel, BorderLayout.SOUTH);
		add(permissionPanel, java.awt.BorderLayout.CENTER);

		addButton(new JButton(new AbstractAction("Cancel")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// Closes without submitting anything.
				dispose();
			}
		}));

		updateButton = new JButton(new AbstractAction("Add permission")
		{
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0)
			{
				// Both combos are checked again here, because editable text may be submitted
				// without the combo's action listener having accepted it.
				if(checkInputWildcard((String)scopeValueCB.getSelectedItem()) && checkInputWildcard((String)systemCB.getSelectedItem()))
				{
					// Built only from the array of the selected scope type, so boxes on hidden
					// cards are never sent.
					HashMap<String, String> actionMap = new HashMap<String, String>();
					if (scopeTypeCB.getSelectedItem().equals("Project"))
					{
						for (int i = 0; i < projectPermissions.length; i++)
							actionMap.put(projectPermissions[i].getText(), projectPermissions[i].getSelectedPermissionStatus());
					}
					else if (scopeTypeCB.getSelectedItem().equals("GLAN"))
					{
						for (int i = 0; i < glanPermissions.length; i++)
							actionMap.put(glanPermissions[i].getText(), glanPermissions[i].getSelectedPermissionStatus());
					}
					else if (scopeTypeCB.getSelectedItem().equals("DASDGroup"))
					{
						for (int i = 0; i < dasdGroupPermissions.length; i++)
							actionMap.put(dasdGroupPermissions[i].getText(), dasdGroupPermissions[i].getSelectedPermissionStatus());
					}					
					else if (scopeTypeCB.getSelectedItem().equals("DevicePool"))
					{
						for (int i = 0; i < devicePoolPermissions.length; i++)
							actionMap.put(devicePoolPermissions[i].getText(), devicePoolPermissions[i].getSelectedPermissionStatus());
					}					
					else if (scopeTypeCB.getSelectedItem().equals("System"))
					{
						for (int i = 0; i < systemPermissions.length; i++)
							actionMap.put(systemPermissions[i].getText(), systemPermissions[i].getSelectedPermissionStatus());
					}
					
					// A fresh client ID labels the work unit, which carries exactly one request.
					BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Add Permission");
					// System and scope value are trimmed; the scope type comes straight from the
					// fixed combo items.
					BTSQueueableRequestWAVEUserPermissionAdd assignReq = new BTSQueueableRequestWAVEUserPermissionAdd(currWAVEProfile.getIDint(), systemCB.getSelectedItem().toString().trim(), scopeTypeCB.getSelectedItem().toString(), scopeValueCB.getSelectedItem().toString().trim(), actionMap, workunit);
					workunit.addRequest(assignReq);
	
					UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
					// The response is shown to the user, and the next line closes the dialog
					// whatever the response was.
					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
	
					dispose();			
				}
			}
		});

		// In view-only mode the only button added here is Cancel.
		if (update)		
			addButton(updateButton);

		// Populate the system combo box
		Vector<String> sysVector = new Vector<String>();
		List<HashMap<String, Object>> sysList = new ArrayList<HashMap<String, Object>>();
		
		if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
		{
			// Site-level admins see every system. Others see only the systems in getSystemsList,
			// converted to the same property maps so both paths share the loop below.
			sysList = zVMsystemManager.getInstance().getAllsystem();
		}
		else
		{
			Collection<zVMsystem> sysObjectList = zVMsystemManager.getInstance().getSystemsList();
			Iterator<zVMsystem> sysObjI = sysObjectList.iterator();
			while (sysObjI.hasNext())
			{
				zVMsystem tmpSys = sysObjI.next();
				sysList.add(tmpSys.getAllProperties());
			}
		}
		
		Iterator<HashMap<String, Object>> sysI = sysList.iterator();
		while (sysI.hasNext())
		{
			HashMap<String,Object> tmpSysMap = sysI.next();
			// Only the name is taken from each system's property map.
			String systemName = (String) tmpSysMap.get("VM_System_Name");

			sysVector.add(systemName);
		}
		
		java.util.Iterator<String> sysvI = sysVector.iterator();
		if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
		{
			// Added before the system names, so "*" is the default selection for admins.
			systemCB.addItem("*");
		}
		while (sysvI.hasNext())
			systemCB.addItem(sysvI.next());

		// The first item, "*" for admins or else the first system name, is what an invalid entry
		// reverts to. When the combo has no items this is null. The override keeps a System-scope
		// value in step with the system just accepted.
		systemCB.addActionListener(new ComboBoxSyntaxChecker((String)systemCB.getItemAt(0)) {
			public void postSyntaxCheck()
			{
				if (scopeTypeCB.getSelectedItem().equals("System"))
				{
					scopeValueCB.removeAllItems();
					scopeValueCB.addItem(systemCB.getSelectedItem().toString());
				}
			}
		});

		this.setFieldMandatory(systemCB, scopeTypeCB, scopeValueCB);
		
		// "System" is already selected, so this does not fire the scope type listener; the lines
		// below do by hand what that listener would do.
		scopeTypeCB.setSelectedItem("System");
		scopeValueCB.removeAllItems();
		scopeValueCB.addItem(systemCB.getSelectedItem().toString());
		scopeValueCB.setEnabled(false);
		scopeTypeLabel.setIcon(scopeTypeLabelIconMap.get(scopeTypeCB.getSelectedItem()));

		CardLayout layout = (CardLayout)permissionCBPanel.getLayout();
		layout.show(permissionCBPanel, "System");
	}

	private JPanel buildPermissionPanel(String label, String[] permissionNames, WAVEPermissionCheckBox[] permissionCB, int maxRows)
	{
		// For example, 10 names with maxRows 4 gives 10/4 = 2, raised to 3, so the grid is
		// GridLayout(3, 4). With 3 names the quotient 0 is kept, and GridLayout(0, 4) adds rows as
		// needed across 4 columns.
		int column = permissionNames.length/maxRows;
		if (permissionNames.length/maxRows > 0)
			column++;
		
		// setEnabled is overridden to pass the flag on to every child box as well as the panel.
		JPanel permissionPanel = new JPanel(new GridLayout(column, maxRows))
		{
			private static final long	serialVersionUID	= 1L;
	
			public void setEnabled(boolean enabled)
			{
				super.setEnabled(enabled);
				for (int i = 0; i < this.getComponentCount(); i++)
				{
					this.getComponent(i).setEnabled(enabled);
				}
			}
		};
	
		permissionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), label));

		for (int i = 0; i < permissionNames.length; i++)
		{
			// Each box gets its own label, the shared project permission array and the update
			// flag; the label becomes its key in the action map.
			permissionCB[i] = new WAVEPermissionCheckBox(permissionNames[i], projectPermissions, update);
		}

		for (int i = 0; i < permissionCB.length; i++)
		{
			permissionPanel.add(permissionCB[i]);
		}
		
		return permissionPanel;
	}
	
	/**
	 * Validates an editable combo on each action event. An invalid value is reverted to the last
	 * accepted one; a valid value is remembered and passed on to postSyntaxCheck.
	 */
	class ComboBoxSyntaxChecker implements ActionListener
	{
		String prevValue = "";
		
		public ComboBoxSyntaxChecker(String initialPrevValue)
		{
			prevValue = initialPrevValue;
		}
		
		public void actionPerformed(ActionEvent e)
		{
	        JComboBox cb = (JComboBox)e.getSource();
	        String valueInCB = (String)cb.getSelectedItem();
	        
	        if(valueInCB == null)
	        	return;
	        
	        valueInCB = valueInCB.trim(); 
	        
	        if (checkInputWildcard(valueInCB) == false)	        	
	        {
				JOptionPane.showMessageDialog(null, "The \"*\" wildcard is only permitted as a suffix, or as a single character mask.", "Invalid Value Entered", JOptionPane.ERROR_MESSAGE);
				// This fires another action event, but the restored value passed this check
				// before, so the second pass accepts it and stops.
				cb.setSelectedItem(prevValue);
				return;
	        }
	        
	        // remember the trimmed value for restoring on a later invalid entry
	        prevValue = valueInCB;
			postSyntaxCheck();
		}
		
		// hook for subclasses, called after a valid value was entered
		public void postSyntaxCheck()
		{
			return;
		}

	}
	
	/**
	 * Allows "*" only as the last character. "LINUX*" has the prefix "LINUX", with no "*", so it
	 * is valid. "LI*NUX" has the prefix "LI*NU", so it is rejected. "*" alone has an empty prefix
	 * and passes.
	 */
	public boolean checkInputWildcard(String value)
	{
		// Returning here keeps the substring below from being called with an end index of -1,
		// which would throw for an empty value.
		if (value.isEmpty())
			return true;
		// "*" is only allowed as the last character
		if(value.substring(0,value.length() - 1).indexOf('*') > -1)
			return false;
		return true;
	}
}
