/*
 * Builds a Swing form for one z/VM system. initialize lays out a header with an icon, the system
 * name, the CPC and the status, puts the detail panel from getCenterPanel below it, and adds the
 * panel from buildCreatePanel at the bottom when showCreate returns true. getCenterPanel creates
 * every detail field and wires its listeners, then calls populateFields to copy the current
 * system's properties in and setEnabled to lock the fields, so the fields must exist before either
 * call. localCheckInput collects every validation problem into one newline-separated string,
 * including a database check for IP addresses already in use, and objectChanged redraws the icon
 * when the system changes.
 */
package com.DORTAFEN.WAVE.application.frames.hardware;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLSystemUsedIP;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.objects.SYSTEM_VERSIONS;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVESingleFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.Document.LimitedDocument;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.NFS.NFSServerDescriptor;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.Network;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * <code>WAVEsingleSystemFrame</code> is the frame for the single system
 * creation
 * 
 */
@Copyright("Licensed Materials - Property of Acme Systems 5648-AE1 (c) Copyright Acme Systems 2014,2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Systems.")
public abstract class WAVEsingleSystemFrame extends WAVESingleFrame
{
	private static final long serialVersionUID = 1L;

	/**
	 * Choices for directoryManagerCB. The combo's listener and localCheckInput compare the
	 * selected value by prefix (startsWith) against these same constants, so a new entry only
	 * affects the DASD fields if it matches one of those prefixes.
	 */
	private static final String[] DIRECTORY_VALUES = {
		zVMsystem.DIRECTORY_MANAGER_DIRMAINT, zVMsystem.DIRECTORY_MANAGER_VMSECURE,
		zVMsystem.DIRECTORY_MANAGER_VMDIRECT };

	/**
	 * Architecture choices; the leading empty entry lets the combo show no architecture when the
	 * system's "VM_System_Arch" property is blank.
	 */
	private static final String[] ARCHS =
	{
		"", "31", "64"
	};

	/**
	 * Status labels for systemStatusCombo. The combo is not editable, so selecting a
	 * "VM_System_Status" value that is not in this array leaves the current selection unchanged.
	 */
	private static final String[] STATUS =
	{
		"Active", "Suspend", "Suspend - Credentials Invalid", "Shutting Down", "Not Reachable", "Autodetect"
	};

	/**
	 * Holds WAVEManagedEntity objects rather than strings. The custom renderer shows each entity's
	 * name, and localCheckInput casts the selected item back to WAVEManagedEntity.
	 */
	protected JComboBox sysNameCB;
	/**
	 * Filled with every CPC from CPCManager and disabled in both constructors' paths, so the user
	 * never changes it here.
	 */
	protected JComboBox systemCPCCombo;
	protected JComboBox systemStatusCombo;
	protected JComboBox systemVersionCombo;
	protected JTextField systemAPIPortNo;
	protected JTextField systemServiceLevelField;
	protected JComboBox systemArchCombo;
	protected JTextField systemVMname;

	protected JTextField systemCommIP;
	protected JTextField systemCommIPv6;
	protected JTextField systemCommHostname;
	protected JComboBox systemNFSSeverCB;

	protected JComboBox systemSiteTypeCombo;
	protected JTextField systemSiteDescField;
	protected JTextField system3270PortTF;
	protected JCheckBox system3270isUseTLSCKBOX;
	protected JCheckBox systemisUseTLSCKBOX;
	protected JTextField sharedDiretoryNameTextFiled;

	protected JTextField systemCPUNoField;
	protected JTextField systemCPUSerialField;

	protected JTextField serviceMachineIPAddressTF;
	protected JTextField serviceMachinePortTF;
	protected JTextField serviceMachineShortTF;
	protected JTextField serviceMachineLongTF;
	protected JTextField serviceMachineCscTF;
	protected JTextField serviceMachinePerformance;
	protected JCheckBox serviceMachineLogonbyCB;
	/**
	 * Its action listener, added in getCenterPanel, makes the DASD dummy region fields mandatory
	 * or clears and disables them, depending on the selected directory manager.
	 */
	protected JComboBox directoryManagerCB;
	protected JTextField DASDDummyRegionNameTF;
	protected JTextField DASDDummyRegionVOLIDTF;

	protected JRadioButton jRBRun = null;
	protected JRadioButton jRBForce = null;
	protected JRadioButton jRBSOS = null;

	protected JRadioButton jRBTest = null;
	protected JRadioButton jRBTestSOS = null;

	/**
	 * Each EDEV field accepts at most four hex digits through a LimitedDocument. localCheckInput
	 * parses both in base 16 and requires the pair to be either both set or both blank.
	 */
	protected JTextField EDEVRangeLowTF = null;
	protected JTextField EDEVRangeHighTF = null;

	/**
	 * Created in initialize and redrawn by updateImageLabel, so updateImageLabel must not run
	 * before initialize has completed.
	 */
	protected JLabel imageLabel;

	// Names of the z/VM entities that are offered in the system name combo box
	protected java.util.List<String> managedEntitiesNames;

	/**
	 * Creates a new instance of SystemFrame
	 * 
	 * @param sys
	 *            The system if we are in edit
	 * @param TITLE
	 *            The title of the form
	 * @param systemList
	 *            The list of already created systems
	 */
	public WAVEsingleSystemFrame(zVMsystem sys, String TITLE,
			java.util.List<String> systemList)
	{
		// A null systemList becomes an empty mutable list because initialize may add the current
		// system's name to it. This constructor then sizes the frame to its contents with pack and
		// centres it on the screen.
		super(sys, TITLE, 300, 800, false);

		if (systemList == null)
		{
			systemList = new java.util.ArrayList<String>();
		}
		managedEntitiesNames = systemList;

		getjBTNcancel("Cancel");

		// initialize calls getCurrSystem() and, through getCenterPanel, populateFields, so it
		// relies on the system passed to super(...) being available by this point.
		initialize();

		// pack must follow initialize so that the preferred sizes of all added panels are known;
		// setLocationRelativeTo(null) then centres the packed frame on the screen.
		pack();
		setLocationRelativeTo(null);
	}

	/**
	 * Creates a new instance of SystemFrame
	 * 
	 * @param sys
	 *            The system if we are in edit
	 * @param TITLE
	 *            The title of the form
	 * @param high
	 *            The frame's height
	 * @param weight
	 *            The frame's width
	 * @param systemList
	 *            The list of already created systems
	 */
	public WAVEsingleSystemFrame(zVMsystem sys, String TITLE, int high, int weight,
			java.util.List<String> systemList)
	{
		super(sys, TITLE, high, weight, false);
		if (systemList == null)
		{
			systemList = new java.util.ArrayList<String>();
		}
		managedEntitiesNames = systemList;
		// Unlike the other constructor, this one keeps the size passed in instead of calling pack,
		// and it stops the user from resizing the frame.
		setResizable(false);
		getjBTNcancel("Cancel");
		initialize();
	}

	/**
	 * Gets the system
	 * 
	 * @return The system
	 */
	public zVMsystem getCurrSystem()
	{
		// Returns null when the frame was opened without a system. Every null check on this call
		// throughout the class is what separates create behaviour from edit behaviour.
		return (zVMsystem) getCurrObject();
	}

	/**
	 * Should we show the create panel
	 * 
	 * @return True if we should show the create panel
	 */
	protected boolean showCreate()
	{
		// initialize adds the panel from buildCreatePanel at BorderLayout.SOUTH only when this
		// returns true; a subclass overrides it to leave that panel out.
		return true;
	}

	/**
	 * Uses the same icon choice as initialize: the current object's own image scaled to 85x70, or
	 * the generic "zVMSystem" image when there is no object. The update is wrapped in a Runnable
	 * and handed to WaveSwingUtilities.invokeNowOrLater.
	 */
	public void updateImageLabel()
	{
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				if (getCurrObject() != null)
				{
					imageLabel.setIcon(new ImageIcon(
							WAVEImageManager.getScaledImage(
									WAVEImageManager
											.getImageForAbstarctzVMObject(getCurrObject()),
									85, 70)));
				}
				else
				{
					imageLabel.setIcon(new ImageIcon(
							WAVEImageManager.getScaledImage(WAVEImageManager
									.getInstance().getImageForName("zVMSystem")
									.getImage(), 85, 70)));
				}
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	/**
	 * Intializes the frame
	 */
	protected void initialize()
	{
		// mainPanel stacks three regions: the general header in NORTH, the detail panel from
		// getCenterPanel in CENTER, and the optional create panel in SOUTH.
		JPanel mainPanel = new JPanel(new BorderLayout());

		JPanel generalInfoPanel = new JPanel(new BorderLayout(5, 5));
		generalInfoPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED), "General Information"));

		JPanel imagePanel = new JPanel(new BorderLayout(5, 5));
		imageLabel = new JLabel();
		if (getCurrObject() != null)
		{
			imageLabel.setIcon(new ImageIcon(WAVEImageManager
					.getScaledImage(WAVEImageManager.getImageForAbstarctzVMObject(getCurrObject()), 85, 70)));
		}
		else
		{
			imageLabel.setIcon(new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager
					.getInstance().getImageForName("zVMSystem").getImage(), 85, 70)));
		}
		imageLabel.setVerticalAlignment(SwingConstants.TOP);

		imagePanel.add(imageLabel);

		generalInfoPanel.add(imagePanel, BorderLayout.WEST);

		JPanel generalPanel = new JPanel(new BorderLayout(5, 5));

		// The three labels line up row for row with the three fields in generalFieldPanel, so a
		// row added to one GridLayout(3, 1) needs a matching row in the other.
		JPanel generalLabelPanel = new JPanel(new GridLayout(3, 1, 5, 5));
		generalLabelPanel.add(new JLabel("System Name"));
		generalLabelPanel.add(new JLabel("CPC Name"));
		generalLabelPanel.add(new JLabel("System Status"));

		generalPanel.add(generalLabelPanel, BorderLayout.WEST);

		JPanel generalFieldPanel = new JPanel(new GridLayout(3, 1, 5, 5));
		sysNameCB = new JComboBox();
		// The combo items are WAVEManagedEntity objects, so this renderer replaces their toString
		// text with getName(). A null value, which occurs when the combo is empty, keeps the
		// default rendering. Any non-entity item added to the combo would fail the cast.
		sysNameCB.setRenderer(new DefaultListCellRenderer()
		{
			private static final long serialVersionUID = 1L;
			
			/**
			 * 
			 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList,
			 *      java.lang.Object, int, boolean, boolean)
			 */
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index,
					boolean isSelected, boolean cellHasFocus)
			{
				Component comp = super.getListCellRendererComponent(list, value, index, isSelected,
						cellHasFocus);
				WAVEManagedEntity tmpEntity = (WAVEManagedEntity) value;
				if (tmpEntity != null)
				{
					setText(tmpEntity.getName());
					setBackground(comp.getBackground());
					setForeground(comp.getForeground());
				}

				return this;
			}

		});

		// In edit mode with an empty name list, the current system's name is added so that its
		// entity passes the name filter below. For example, an empty list and a current system
		// "VMSYS1" give the list ["VMSYS1"].
		if (managedEntitiesNames.isEmpty() && getCurrSystem() != null)
		{
			managedEntitiesNames.add(getCurrSystem().getName());
		}

		// Only "z/VM" entities whose names appear in managedEntitiesNames are offered, in the
		// order the entity manager returns them. A name in the list that has no matching entity is
		// skipped without any message.
		Iterator<WAVEManagedEntity> zvmEntityI = ManagedEntityManager.getInstance()
				.getEntitiesForType("z/VM").iterator();
		while (zvmEntityI.hasNext())
		{
			WAVEManagedEntity tmpEntity = zvmEntityI.next();
			if (managedEntitiesNames.contains(tmpEntity.getName()))
			{
				sysNameCB.addItem(tmpEntity);
			}
		}

		setFieldMandatory(sysNameCB);
		sysNameCB.setEditable(false);
		generalFieldPanel.add(sysNameCB);
		systemCPCCombo = new JComboBox(CPCManager.getInstance().getAllCPCs()
				.toArray());
		systemCPCCombo.setEnabled(false);
		generalFieldPanel.add(systemCPCCombo);
		systemStatusCombo = new JComboBox(STATUS);
		generalFieldPanel.add(systemStatusCombo);
		systemStatusCombo.setEnabled(false);

		// Edit mode. A non-editable JComboBox ignores setSelectedItem for an item it does not
		// contain, so if the filter above left the current entity out, it is appended and then
		// selected. The name combo is then disabled so the system name cannot change while
		// editing.
		if (getCurrSystem() != null)
		{
			WAVEManagedEntity curSelectedEnt = ManagedEntityManager.getInstance()
					.getentityForTypeAndName("z/VM", getCurrSystem().getName());
			sysNameCB.setSelectedItem(curSelectedEnt);

			if (sysNameCB.getSelectedItem() == null
					|| !sysNameCB.getSelectedItem().equals(curSelectedEnt))
			{
				sysNameCB.addItem(curSelectedEnt);
				sysNameCB.setSelectedItem(curSelectedEnt);
			}
			sysNameCB.setEnabled(false);
			systemCPCCombo.setSelectedItem(CPCManager.getInstance().getCPCByName(
					getCurrSystem().getCPCID()));
			systemCPCCombo.setEnabled(false);
			systemStatusCombo.setSelectedItem(getCurrSystem().getProperty(
					"VM_System_Status"));
		}

		generalPanel.add(generalFieldPanel, BorderLayout.CENTER);

		generalInfoPanel.add(generalPanel, BorderLayout.CENTER);

		mainPanel.add(generalInfoPanel, BorderLayout.NORTH);

		// getCenterPanel also fills the detail fields from the current system and locks them
		// before returning.
		mainPanel.add(getCenterPanel(), BorderLayout.CENTER);
		if (showCreate())
		{
			mainPanel.add(buildCreatePanel(), BorderLayout.SOUTH);
		}

		getContentPane().add(mainPanel, BorderLayout.CENTER);
	}

	/**
	 * Fills the fields from the current system
	 */
	protected void populateFields()
	{
		// Copies the current system's values into the detail fields. Property values are cast to
		// the types this code expects: String for ports, addresses and text, Integer for the
		// service level, and Boolean for the TLS and LOGONBY flags.
		systemVersionCombo.setSelectedItem(getCurrSystem()
				.getProperty("VM_System_Version"));
		systemAPIPortNo.setText((String) getCurrSystem().getProperty("VM_System_API_Port"));
		systemServiceLevelField.setText(((Integer)
				getCurrSystem().getProperty("VM_System_Service_Level")).toString());
		systemArchCombo.setSelectedItem(getCurrSystem().getProperty("VM_System_Arch"));
		systemVMname.setText(getCurrSystem().getSystemVMname());
		systemCommIP.setText(getCurrSystem().getIP());
		systemCommIPv6.setText((String) getCurrSystem().getProperty("VM_System_IPv6"));
		systemCommHostname
				.setText((String) getCurrSystem().getProperty("VM_System_HOSTNAME"));
		systemNFSSeverCB.setSelectedItem(getCurrSystem().getProperty(
				"VM_System_NFS_Server_Name"));
		systemSiteTypeCombo.setSelectedItem(getCurrSystem().getProperty("VM_System_Type"));
		systemSiteDescField.setText((String) getCurrSystem().getProperty("VM_system_Description"));
		system3270PortTF.setText((String) getCurrSystem().getProperty("VM_System_3270_Port"));

		// The 3270 tunnel flag is stored as a string. A null value or "0" leaves the box
		// unchecked, and any other value, for example "1" or even "", checks it.
		String b = (String) getCurrSystem().getProperty("VM_System_3270_Tunnel");
		boolean val = true;
		if (b == null)
		{
			val = false;
		}
		else if (b.equals("0"))
		{
			val = false;
		}

		system3270isUseTLSCKBOX.setSelected(val);

		systemisUseTLSCKBOX.setSelected((Boolean) getCurrSystem().getProperty("isTLSEnc"));

		// The shared directory is looked up by the system's directory ID. A missing directory, or
		// one with a blank name, is shown as "N/A".
		String SharedDirectoryName = null;
		com.DORTAFEN.WAVE.VM.objects.zVMDirectory sharedDirect = com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager
				.getInstance().getDirectoryByID(getCurrSystem().getDirectoryID());
		if (sharedDirect != null)
		{
			SharedDirectoryName = sharedDirect.getName();
		}
		if (SharedDirectoryName == null || SharedDirectoryName.trim().length() == 0)
		{
			SharedDirectoryName = "N/A";
		}
		sharedDiretoryNameTextFiled.setText(SharedDirectoryName);

		// A CPU count of zero or less is shown as "N/A". localCheckInput only replaces an empty
		// CPU field with "0", so "N/A" remains in the field.
		int tmpCPUnum = getCurrSystem().getCPUnum();
		if (tmpCPUnum > 0)
		{
			systemCPUNoField.setText(Integer.toString(tmpCPUnum));
		}
		else
		{
			systemCPUNoField.setText("N/A");
		}
		systemCPUNoField.setEditable(false);

		// The CPU serial comes from the CPU ID of the system's CPC, not from a property of the
		// system itself.
		systemCPUSerialField.setText(CPCManager.getInstance().getCPCByID(getCurrSystem().getCPCID())
				.getCPUID());
		systemCPUSerialField.setEditable(false);

		serviceMachineIPAddressTF.setText(getCurrSystem().getServiceMachineServerIPAddress());
		serviceMachinePortTF.setText(Integer.toString(getCurrSystem()
				.getServicMachineServerPortShort()));

		serviceMachineShortTF.setText(getCurrSystem().getShortServiceMachineName());
		serviceMachineLongTF.setText(getCurrSystem().getLongServiceMachineName());
		serviceMachineCscTF.setText(getCurrSystem().getCSCServiceMachineName());
		serviceMachinePerformance.setText(getCurrSystem().getPerformanceServiceMachineName());
		serviceMachineLogonbyCB.setSelected((Boolean) getCurrSystem().getProperty("VM_System_Service_Machine_Logonby_Access"));

		// directoryManagerCB.setSelectedItem fires the combo's action listener, so the DASD fields
		// are marked mandatory or cleared according to the stored manager before they are filled
		// on the next lines.
		directoryManagerCB.setSelectedItem(getCurrSystem().getDirectoryManager());

		DASDDummyRegionNameTF.setText(getCurrSystem().getDASDummyRegionName());
		DASDDummyRegionVOLIDTF.setText(getCurrSystem().getDASDDummyRegionVOLID());
		// The status is selected here again, in addition to the selection already made in
		// initialize.
		systemStatusCombo.setSelectedItem(getCurrSystem().getProperty("VM_System_Status"));

		EDEVRangeLowTF.setText(getCurrSystem().getEDEVRangeLow());
		EDEVRangeHighTF.setText(getCurrSystem().getEDEVRangeHigh());

		return;
	}

	/**
	 * Disables the fields that cannot be changed
	 */
	protected void setEnabled()
	{
		// Takes no arguments, so it is an overload and does not override
		// Component.setEnabled(boolean). Text fields are only made read-only, so their text can
		// still be selected, while combos, check boxes and the DASD and EDEV fields are disabled
		// outright. getCenterPanel calls it after populateFields, so every detail field ends up
		// locked.
		systemStatusCombo.setEnabled(false);

		/** System Version Field* */
		systemVersionCombo.setEnabled(false);
		systemAPIPortNo.setEditable(false);
		systemServiceLevelField.setEditable(false);
		systemArchCombo.setEnabled(false);
		systemVMname.setEditable(false);

		/** Communication Related Fields* */
		systemCommIP.setEditable(false);
		systemCommIPv6.setEditable(false);
		systemCommHostname.setEditable(false);
		systemNFSSeverCB.setEnabled(false);

		systemSiteTypeCombo.setEnabled(false);
		systemSiteDescField.setEditable(false);
		system3270isUseTLSCKBOX.setEnabled(false);
		systemisUseTLSCKBOX.setEnabled(false);
		system3270PortTF.setEditable(false);

		serviceMachineIPAddressTF.setEditable(false);
		serviceMachinePortTF.setEditable(false);
		serviceMachineShortTF.setEditable(false);
		serviceMachineLongTF.setEditable(false);
		serviceMachineCscTF.setEditable(false);
		serviceMachinePerformance.setEditable(false);
		serviceMachineLogonbyCB.setEnabled(false);

		directoryManagerCB.setEnabled(false);
		// The DASD fields are disabled rather than made read-only, matching how the directory
		// manager listener toggles them with setEnabled.
		DASDDummyRegionNameTF.setEnabled(false);
		DASDDummyRegionVOLIDTF.setEnabled(false);

		EDEVRangeLowTF.setEnabled(false);
		EDEVRangeHighTF.setEnabled(false);

		return;
	}

	/**
	 * Shows an error message
	 * 
	 * @param msg
	 *            The message to be shown
	 */
	protected void showErrorMsg(String msg)
	{
		// Uses the frame's title as the dialog title, with the error icon.
		WAVEapplication.showMsgDialog(msg, getTitle(),
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * 
	 * @see com.DORTAFEN.WAVE.application.frames.WAVESingleFrame#localCheckInput()
	 */
	@Override
	protected String localCheckInput()
	{
		// validate
		String errMessage = "";

		// Returns an empty string when every check passes. Each problem adds one line of the form
		// " * text \n", so the user sees all problems at once. The system name must be 4 to 8
		// characters: "VM1" fails the length rule and "" gives the mandatory message.
		WAVEManagedEntity tmpEntity = (WAVEManagedEntity) sysNameCB.getSelectedItem();
		String newSys = tmpEntity.getName();

		if (newSys.length() == 0)
		{
			errMessage += " * System Name is mandatory. \n";
		}
		else if (newSys.length() > 8 || newSys.length() < 4)
		{
			errMessage += " * System Name must be between 4 and 8 chars long. \n";
		}

		// An index below zero means no version is selected.
		if (systemVersionCombo.getSelectedIndex() < 0)
		{
			errMessage += " * z/VM version is mandatory. \n";
		}

		// An empty port gives the mandatory message, and a negative result from WAVEconv.str2int
		// gives the invalid message; no upper port limit is checked here.
		if (systemAPIPortNo.getText().length() == 0)
		{
			errMessage += " * API port is mandatory. \n";
		}
		else if (WAVEconv.str2int(systemAPIPortNo.getText()) < 0)
		{
			errMessage += " * API port value invalid. \n";
		}

		// Emptiness is tested on the trimmed text, but Network.isHost receives the text untrimmed.
		if (systemCommIP.getText().trim().length() == 0)
		{
			errMessage += " * System IP is mandatory. \n";
		}
		else if (!Network.isHost(systemCommIP.getText()))
		{
			errMessage += " * System IP is invalid. \n";
		}

		if (serviceMachineIPAddressTF.getText().trim().length() == 0)
		{
			errMessage += " * " + GlobalProductName.productShortName
					+ " Service Machine IP is mandatory. \n";
		}
		else if (!Network.isHost(serviceMachineIPAddressTF.getText()))
		{
			errMessage += " * " + GlobalProductName.productShortName
					+ " Service Machine IP is invalid. \n";
		}

		if (serviceMachinePortTF.getText().length() == 0)
		{
			errMessage += " * " + GlobalProductName.productShortName
					+ " Service Machine port is mandatory. \n";
		}
		else if (WAVEconv.str2int(serviceMachinePortTF.getText()) < 0)
		{
			errMessage += " * " + GlobalProductName.productShortName
					+ " Service Machine Port value invalid. \n";
		}

		// The short, long and CSC service machine names are mandatory; the performance machine
		// name is not checked.
		if (serviceMachineShortTF.getText().length() == 0)
		{
			errMessage += " * " + GlobalProductName.productShortName
					+ " Service Machine short is mandatory. \n";
		}

		if (serviceMachineLongTF.getText().length() == 0)
		{
			errMessage += " * " + GlobalProductName.productShortName
					+ " Service Machine Long is mandatory. \n";
		}

		if (serviceMachineCscTF.getText().length() == 0)
		{
			errMessage += " * " + GlobalProductName.productShortName
					+ " Service Machine CSC is mandatory. \n";
		}

		// Only presence is checked for the 3270 port; the field itself was created to accept
		// numbers only, up to 5 characters.
		if (system3270PortTF.getText().length() == 0)
		{
			errMessage += " * 3270 port value is mandatory. \n";
		}

		// The DASD dummy region name and VOLID are required only when the selected manager starts
		// with the DIRMAINT constant; for the other managers both fields are left blank.
		String selectedItem = directoryManagerCB.getSelectedItem().toString();
		if (selectedItem != null && selectedItem.startsWith(zVMsystem.DIRECTORY_MANAGER_DIRMAINT))
		{
			if (DASDDummyRegionNameTF.getText().trim().length() == 0)
			{
				errMessage += " * DASD Dummy region name is mandatory. \n";
			}

			if (DASDDummyRegionVOLIDTF.getText().trim().length() == 0)
			{
				errMessage += " * DASD Dummy region VOLID is mandatory. \n";
			}
		}

		// A blank service level or CPU count is filled with "0", and a blank CPU serial is taken
		// from the system's CPC, instead of being reported as an error. The serial lookup uses
		// getCurrSystem(), so without one (create mode) a blank serial stays blank. These are
		// Swing field updates, so they are passed to invokeNowOrLater.
		Runnable runnable = new Runnable()
		{
			public void run()
			{
				if (systemServiceLevelField.getText().length() == 0)
				{
					systemServiceLevelField.setText("0");
				}

				if (systemCPUNoField.getText().length() == 0)
				{
					systemCPUNoField.setText("0");
				}

				if (systemCPUSerialField.getText().length() == 0 && getCurrSystem() != null)
				{
					systemCPUSerialField.setText(CPCManager.getInstance()
							.getCPCByID(getCurrSystem().getCPCID()).getCPUID());
				}
			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);

		// Validating EDEV range for the system
		if (EDEVRangeLowTF.getText().length() == 0)
		{
			if (EDEVRangeHighTF.getText().length() != 0)
			{
				// instead of returning, proceed with other checks
				errMessage += " * The EDEV range upper limit cannot be specified without a lower limit. \n";
			}
		}
		else
		{
			if (EDEVRangeHighTF.getText().length() == 0)
			{
				// instead of returning, proceed with other checks
				errMessage += " * The EDEV range lower limit cannot be specified without an upper limit. \n";
			}
		}

		// Both values are parsed in base 16; four hex digits at most always fit in an int. For
		// example, a low value of "0200" (512) and a high value of "01FF" (511) fail, while equal
		// values are allowed because the range is inclusive.
		if (EDEVRangeLowTF.getText().length() > 0 && EDEVRangeHighTF.getText().length() > 0)
		{
			int edevLow = Integer.parseInt(EDEVRangeLowTF.getText(), 16);
			int edevHigh = Integer.parseInt(EDEVRangeHighTF.getText(), 16);

			if (edevHigh < edevLow)
			{
				// instead of returning, proceed with other checks
				errMessage += " * The EDEV range upper limit must be greater than or equal to the lower limit. \n";
			}
		}

		// used IP checking
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(
				WAVEBTSConnectionManager.getInstance().getNewClientID(), "Validate IP" );
		BTSSRFRequestSQLSystemUsedIP req = new BTSSRFRequestSQLSystemUsedIP(systemCommIP
				.getText().trim(), sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance()
				.submitAndWait(sqlWU);
		// A failed lookup adds one message instead of stopping validation, so the other results
		// are still returned.
		if (!retobj.isEndedOK())
		{
			// problem connecting to the DB
			errMessage += " * " + GlobalProductName.productShortName
					+ " could not determine if the IP addresses specified for the z/VM System and Service Machines are in use due to a database problem \n";
		}
		else
		{
			// The return map holds four entries, each naming the system whose system or service
			// machine uses the IP. A value is treated as a hit only when its length is above zero,
			// so an empty string means no use.
			HashMap<String, String> retData = (HashMap<String, String>) retobj
					.getReturnData();
			String usedSystemForSystemIP = retData.get("usedSystemForSystem");
			String usedSMForSystemIP = retData.get("usedSMForSystem");
			String usedSystemForSMIP = retData.get("usedSystemForSM");
			String usedSMForSMIP = retData.get("usedSMForSM");

			// In edit mode, a hit that names the current system itself is ignored, so saving an
			// unchanged IP passes. For example, with current system "VMSYS1", a
			// usedSystemForSystem value of "VMSYS1" is accepted, while "VMSYS2" adds an error.
			if (getCurrSystem() != null)
			{
				if (!usedSystemForSystemIP.equals(getCurrSystem().getName())
						&& usedSystemForSystemIP.length() > 0)
				{
					errMessage += " * The IP specified for the z/VM System is already used by another z/VM System \n";
				}
				if (!usedSMForSystemIP.equals(getCurrSystem().getName())
						&& usedSMForSystemIP.length() > 0)
				{
					errMessage += " * The IP specified for the Service Machines is already used by another z/VM System's Service Machine \n";
				}
				if (!usedSystemForSMIP.equals(getCurrSystem().getName())
						&& usedSystemForSMIP.length() > 0)
				{
					errMessage += " * The IP specified for the Service Machines is already used by another z/VM System \n";
				}
				if (!usedSMForSMIP.equals(getCurrSystem().getName()) && usedSMForSMIP.length() > 0)
				{
					errMessage += " * The IP specified for the Service Machines is already used by another z/VM System's Service Machine \n";
				}
			}
			else
			{
				// In create mode there is no own name to exclude, so any non-empty hit is an
				// error.
				if (usedSystemForSystemIP.length() > 0)
				{
					errMessage += " * The IP specified for the z/VM System is already used by another z/VM System \n";
				}
				if (usedSMForSystemIP.length() > 0)
				{
					errMessage += " * The IP specified for the Service Machines is already used by another z/VM System's Service Machine \n";
				}
				if (usedSystemForSMIP.length() > 0)
				{
					errMessage += " * The IP specified for the Service Machines is already used by another z/VM System \n";
				}
				if (usedSMForSMIP.length() > 0)
				{
					errMessage += " * The IP specified for the Service Machines is already used by another z/VM System's Service Machine \n";
				}
			}
		}

		return errMessage;
	}

	/**
	 * Builds the panel with the system details
	 */
	protected JPanel getCenterPanel()
	{

		// Each section uses the same pattern: a BorderLayout with a label column in WEST and a
		// field column in CENTER, both GridLayouts with the same number of rows. Blank labels pad
		// the rows so each label stays next to its field.
		JPanel versionPanel = new JPanel(new BorderLayout(5, 5));
		versionPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED), "Version Information"));

		JPanel versionLabelPanel = new JPanel(new GridLayout(6, 1, 5, 5));
		versionLabelPanel.add(new JLabel("z/VM Version"));
		versionLabelPanel.add(new JLabel("API Port no"));
		versionLabelPanel.add(new JLabel("z/VM Service Level"));
		versionLabelPanel.add(new JLabel("z/VM Architecture"));
		versionLabelPanel.add(new JLabel("z/VM name"));
		versionLabelPanel.add(new JLabel(""));
		versionPanel.add(versionLabelPanel, BorderLayout.WEST);

		JPanel versionFieldPanel = new JPanel(new GridLayout(6, 1, 5, 5));

		// UIManager defaults are global, so this makes disabled combo boxes created from now on
		// anywhere in the application draw with the normal foreground colour, which keeps locked
		// values readable.
		UIManager.put("ComboBox.disabledForeground",
				UIManager.get("ComboBox.foreground"));

		// The defaults "VM62" and port "44444" apply to a new system; populateFields overwrites
		// them from the stored properties.
		systemVersionCombo = new JComboBox(SYSTEM_VERSIONS.getVersions());
		systemVersionCombo.setSelectedItem("VM62");
		setFieldMandatory(systemVersionCombo);
		systemAPIPortNo = WAVETextFieldFactory.createTextFieldNum();
		setFieldMandatory(systemAPIPortNo);
		systemAPIPortNo.setText("44444");

		systemServiceLevelField = WAVETextFieldFactory.createTextFieldNum();
		systemArchCombo = new JComboBox(ARCHS);
		systemVMname = WAVETextFieldFactory.createTextField();
		systemVMname.setEditable(false);

		versionFieldPanel.add(systemVersionCombo);
		versionFieldPanel.add(systemAPIPortNo);
		versionFieldPanel.add(systemServiceLevelField);
		versionFieldPanel.add(systemArchCombo);
		versionFieldPanel.add(systemVMname);
		versionFieldPanel.add(new JLabel(""));
		versionPanel.add(versionFieldPanel, BorderLayout.CENTER);

		JPanel commPanel = new JPanel(new BorderLayout(5, 5));
		commPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				"Communication Information"));

		JPanel commLabelPanel = new JPanel(new GridLayout(5, 1, 5, 5));
		commLabelPanel.add(new JLabel("IP Address"));
		commLabelPanel.add(new JLabel("IPv6  Address"));
		commLabelPanel.add(new JLabel("Hostname"));
		commLabelPanel.add(new JLabel("NFS Server"));
		commLabelPanel.add(new JLabel());
		commPanel.add(commLabelPanel, BorderLayout.WEST);

		JPanel commFieldPanel = new JPanel(new GridLayout(5, 1, 5, 5));
		systemCommIP = WAVETextFieldFactory.createTextField(15, WAVEstr.IP_ADDRESS_CHARS);
		setFieldMandatory(systemCommIP);
		systemCommIPv6 = WAVETextFieldFactory.createTextField(15,
				WAVEstr.IPV6_ADDRESS_CHARS);
		systemCommHostname = WAVETextFieldFactory.createTextFieldDefault(15);
		WAVETextFieldFactory.applySQLFilter(systemCommHostname);
		// "WAVESERV" is always the first choice, followed by the server names from the configured
		// NFS server descriptors in list order.
		systemNFSSeverCB = new JComboBox();
		systemNFSSeverCB.addItem("WAVESERV");
		java.util.List<NFSServerDescriptor> descList = WAVEParametersManager.getInstance()
				.getNFSServerDescriptorList();
		Iterator<NFSServerDescriptor> descI = descList.iterator();
		while (descI.hasNext())
		{
			NFSServerDescriptor tmpDesc = descI.next();
			systemNFSSeverCB.addItem(tmpDesc.getServerName());
		}

		commFieldPanel.add(systemCommIP);
		commFieldPanel.add(systemCommIPv6);
		commFieldPanel.add(systemCommHostname);
		commFieldPanel.add(systemNFSSeverCB);
		commFieldPanel.add(new JLabel());
		commPanel.add(commFieldPanel, BorderLayout.CENTER);

		JPanel sitePanel = new JPanel(new BorderLayout(5, 5));
		sitePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				"Site Information"));

		JPanel siteLabelPanel = new JPanel(new GridLayout(6, 1, 5, 5));
		siteLabelPanel.add(new JLabel("System Type"));
		siteLabelPanel.add(new JLabel("Description"));
		siteLabelPanel.add(new JLabel("Associate Directory"));
		siteLabelPanel.add(new JLabel("3270 Connection Port"));
		siteLabelPanel.add(new JLabel());
		siteLabelPanel.add(new JLabel());

		sitePanel.add(siteLabelPanel, BorderLayout.WEST);

		JPanel siteFieldPanel = new JPanel(new GridLayout(6, 1, 5, 5));
		systemSiteTypeCombo = new JComboBox(zVMsystem.SYSTEM_TYPES.getTypes());
		systemSiteDescField = WAVETextFieldFactory.createTextField();
		system3270PortTF = WAVETextFieldFactory.createTextFieldNum(5);
		// Default 3270 port; populateFields replaces it with the stored value.
		system3270PortTF.setText("23");

		system3270isUseTLSCKBOX = new JCheckBox("Use TLS tunnel for 3270");
		systemisUseTLSCKBOX = new JCheckBox("Use TLS for TVP-API");
		WAVETextFieldFactory.applySQLFilter(systemSiteDescField);

		sharedDiretoryNameTextFiled = WAVETextFieldFactory.createTextField();
		sharedDiretoryNameTextFiled.setEditable(false);

		siteFieldPanel.add(systemSiteTypeCombo);
		siteFieldPanel.add(systemSiteDescField);
		siteFieldPanel.add(sharedDiretoryNameTextFiled);
		siteFieldPanel.add(system3270PortTF);
		siteFieldPanel.add(system3270isUseTLSCKBOX);
		siteFieldPanel.add(systemisUseTLSCKBOX);
		sitePanel.add(siteFieldPanel, BorderLayout.CENTER);

		JPanel cpuPanel = new JPanel(new BorderLayout(5, 5));
		cpuPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				"CPC Information"));

		JPanel cpuLabelPanel = new JPanel(new GridLayout(4, 1, 5, 5));
		cpuLabelPanel.add(new JLabel("No. of CPUs"));
		cpuLabelPanel.add(new JLabel("CPU Serial"));
		cpuLabelPanel.add(new JLabel());
		cpuLabelPanel.add(new JLabel());

		cpuPanel.add(cpuLabelPanel, BorderLayout.WEST);

		JPanel cpuFieldPanel = new JPanel(new GridLayout(4, 1, 5, 5));
		systemCPUNoField = WAVETextFieldFactory.createTextFieldNum();
		systemCPUSerialField = WAVETextFieldFactory.createTextFieldHex(6);

		cpuFieldPanel.add(systemCPUNoField);
		cpuFieldPanel.add(systemCPUSerialField);
		cpuFieldPanel.add(new JLabel());
		cpuFieldPanel.add(new JLabel());
		cpuPanel.add(cpuFieldPanel, BorderLayout.CENTER);

		JPanel serviceMachinePanel = new JPanel(new BorderLayout(5, 5));
		serviceMachinePanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED), GlobalProductName.productShortName
				+ " Service Machine Information"));

		JPanel serviceMachineLabelPanel = new JPanel(new GridLayout(7, 1, 5, 6));
		serviceMachineLabelPanel.add(new JLabel("Service Machine IP"));
		serviceMachineLabelPanel.add(new JLabel(
				"Service Machine Port"));
		serviceMachineLabelPanel.add(new JLabel(
				"Short Service Machine"));
		serviceMachineLabelPanel.add(new JLabel(
				"Long Service Machine"));
		serviceMachineLabelPanel.add(new JLabel("CSC Service Machine"));

		serviceMachineLabelPanel.add(new JLabel("Performance Machine"));
		serviceMachineLabelPanel.add(new JLabel());
		serviceMachinePanel.add(serviceMachineLabelPanel, BorderLayout.WEST);

		JPanel serviceMachineFieldPanel = new JPanel(new GridLayout(7, 1, 5, 6));
		serviceMachineIPAddressTF = WAVETextFieldFactory.createTextField(15,
				WAVEstr.IP_ADDRESS_CHARS);
		setFieldMandatory(serviceMachineIPAddressTF);

		serviceMachinePortTF = WAVETextFieldFactory.createTextFieldNum();
		setFieldMandatory(serviceMachinePortTF);

		serviceMachineShortTF = WAVETextFieldFactory.createTextField(8,
				WAVEstr.GUEST_NAME_CHARS_ALLOWED);
		setFieldMandatory(serviceMachineShortTF);

		serviceMachineLongTF = WAVETextFieldFactory.createTextField(8,
				WAVEstr.GUEST_NAME_CHARS_ALLOWED);
		setFieldMandatory(serviceMachineLongTF);
		serviceMachineCscTF = WAVETextFieldFactory.createTextField(8,
				WAVEstr.GUEST_NAME_CHARS_ALLOWED);
		setFieldMandatory(serviceMachineCscTF);

		serviceMachinePerformance = WAVETextFieldFactory.createTextField(8,
				WAVEstr.GUEST_NAME_CHARS);
		serviceMachineLogonbyCB = new JCheckBox("LOGONBY Access");

		serviceMachineFieldPanel.add(serviceMachineIPAddressTF);
		serviceMachineFieldPanel.add(serviceMachinePortTF);
		serviceMachineFieldPanel.add(serviceMachineShortTF);
		serviceMachineFieldPanel.add(serviceMachineLongTF);
		serviceMachineFieldPanel.add(serviceMachineCscTF);
		serviceMachineFieldPanel.add(serviceMachinePerformance);
		serviceMachineFieldPanel.add(serviceMachineLogonbyCB);
		serviceMachinePanel.add(serviceMachineFieldPanel, BorderLayout.CENTER);

		JPanel dirmDASDPanel = new JPanel(new BorderLayout(5, 5));
		dirmDASDPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				"Directory Manager Options"));

		JPanel dirmDASDLabelPanel = new JPanel(new GridLayout(4, 1, 5, 5));
		dirmDASDLabelPanel.add(new JLabel("Directory Manager"));
		dirmDASDLabelPanel.add(new JLabel("DASD Dummy Region Name"));
		dirmDASDLabelPanel.add(new JLabel("DASD Dummy Region VOLID"));
		dirmDASDLabelPanel.add(new JLabel());
		dirmDASDPanel.add(dirmDASDLabelPanel, BorderLayout.WEST);

		JPanel dirmDASDFieldPanel = new JPanel(new GridLayout(4, 1, 5, 5));
		directoryManagerCB = new JComboBox(DIRECTORY_VALUES);
		// When the selection starts with DIRMAINT, both DASD fields become mandatory and enabled,
		// and in edit mode any non-empty stored value is filled in and locked. When it starts with
		// VMSECURE or VMDIRECT, both fields are cleared, marked regular and disabled. The DASD
		// fields are created just below this listener, which is safe because the listener first
		// fires from populateFields after they exist.
		directoryManagerCB.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent arg0)
			{
				String selectedItem = directoryManagerCB.getSelectedItem().toString();
				if (selectedItem != null)
				{
					if (selectedItem.startsWith(zVMsystem.DIRECTORY_MANAGER_DIRMAINT))
					{
						setFieldMandatory(DASDDummyRegionNameTF);
						setFieldMandatory(DASDDummyRegionVOLIDTF);
						DASDDummyRegionNameTF.setEnabled(true);
						DASDDummyRegionVOLIDTF.setEnabled(true);
						if (getCurrSystem() != null)
						{
							String tmpDummy = getCurrSystem().getDASDummyRegionName();
							if (tmpDummy != null && tmpDummy.length() > 0)
							{
								DASDDummyRegionNameTF.setText(tmpDummy);
								DASDDummyRegionNameTF.setEnabled(false);
							}
							String tmpVolid = getCurrSystem().getDASDDummyRegionVOLID();
							if (tmpVolid != null && tmpVolid.length() > 0)
							{
								DASDDummyRegionVOLIDTF.setText(tmpVolid);
								DASDDummyRegionVOLIDTF.setEnabled(false);
							}
						}
					}
					else if (selectedItem.startsWith(zVMsystem.DIRECTORY_MANAGER_VMSECURE)
							|| selectedItem.startsWith(zVMsystem.DIRECTORY_MANAGER_VMDIRECT))
					{
						DASDDummyRegionNameTF.setText("");
						setFieldRegular(DASDDummyRegionNameTF);
						DASDDummyRegionNameTF.setEnabled(false);
						DASDDummyRegionVOLIDTF.setText("");
						setFieldRegular(DASDDummyRegionVOLIDTF);
						DASDDummyRegionVOLIDTF.setEnabled(false);
					}
				}
			}
		});
		DASDDummyRegionNameTF = WAVETextFieldFactory.createTextField(8,
				WAVEstr.ALPHA_NUMERIC_NO_SPACE);
		DASDDummyRegionVOLIDTF = WAVETextFieldFactory.createTextField(6,
				WAVEstr.ALPHA_NUMERIC_NO_SPACE);

		// The initial mandatory marking covers create mode and any stored manager that starts with
		// DIRMAINT, before the listener runs for the first time.
		if (getCurrSystem() == null
				|| getCurrSystem().getDirectoryManager().startsWith(
						zVMsystem.DIRECTORY_MANAGER_DIRMAINT))
		{
			setFieldMandatory(DASDDummyRegionNameTF);
			setFieldMandatory(DASDDummyRegionVOLIDTF);
		}

		dirmDASDFieldPanel.add(directoryManagerCB);
		dirmDASDFieldPanel.add(DASDDummyRegionNameTF);
		dirmDASDFieldPanel.add(DASDDummyRegionVOLIDTF);
		dirmDASDFieldPanel.add(new JLabel());
		dirmDASDPanel.add(dirmDASDFieldPanel, BorderLayout.CENTER);

		JPanel EDEVPanel = new JPanel(new BorderLayout(5, 5));
		EDEVPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				"EDEV Address Range (inclusive)"));
		JPanel EDEVLabelPanel = new JPanel(new GridLayout(4, 1, 5, 5));
		EDEVLabelPanel.add(new JLabel("From "));
		EDEVLabelPanel.add(new JLabel("To "));
		EDEVLabelPanel.add(new JLabel());
		EDEVLabelPanel.add(new JLabel());

		JPanel EDEVFieldPanel = new JPanel(new GridLayout(4, 1, 5, 5));
		EDEVRangeLowTF = WAVETextFieldFactory.createTextField();
		// setDocument replaces the document that the factory created, limiting the field to four
		// characters from the hex set without spaces.
		EDEVRangeLowTF.setDocument(new LimitedDocument(4, WAVEstr.HEX_NO_SPACE));
		EDEVFieldPanel.add(EDEVRangeLowTF);
		EDEVRangeHighTF = WAVETextFieldFactory.createTextField();
		EDEVRangeHighTF.setDocument(new LimitedDocument(4, WAVEstr.HEX_NO_SPACE));
		EDEVFieldPanel.add(EDEVRangeHighTF);
		EDEVFieldPanel.add((new JLabel()));
		EDEVFieldPanel.add((new JLabel()));

		EDEVPanel.add(EDEVLabelPanel, BorderLayout.WEST);
		EDEVPanel.add(EDEVFieldPanel, BorderLayout.CENTER);

		// Two columns: the left one stacks the version, site and service machine sections, and the
		// right one stacks the communication, CPC, directory manager and EDEV sections. The add
		// calls are interleaved, but each column keeps its own order.
		JPanel secondaryPanel = new JPanel(new GridLayout(1, 2));
		JPanel leftPanel = new JPanel(new GridLayout(3, 1));
		JPanel rightPanel = new JPanel(new GridLayout(4, 1));

		leftPanel.add(versionPanel);
		rightPanel.add(commPanel);
		leftPanel.add(sitePanel);
		rightPanel.add(cpuPanel);
		leftPanel.add(serviceMachinePanel);
		rightPanel.add(dirmDASDPanel);
		rightPanel.add(EDEVPanel);

		secondaryPanel.add(leftPanel);
		secondaryPanel.add(rightPanel);

		// Mirror the system IP into the service machine IP until the user edits it
		systemCommIP.addCaretListener(new CaretListener()
		{
			public void caretUpdate(CaretEvent e)
			{
				if (serviceMachineIPAddressTF.getClientProperty("ADDRESS_ENTERED") == null)
				{
					serviceMachineIPAddressTF.setText(systemCommIP.getText());
				}
			}
		});

		// ADDRESS_ENTERED is set only while the service machine field has focus, so the setText
		// from the mirroring listener, which runs while the system IP field has focus, does not
		// set it. Once the user has typed in or clicked into the field, mirroring stops; nothing
		// in this class clears the flag.
		serviceMachineIPAddressTF.addCaretListener(new CaretListener()
		{
			public void caretUpdate(CaretEvent e)
			{
				if (serviceMachineIPAddressTF.hasFocus())
				{
					serviceMachineIPAddressTF.putClientProperty("ADDRESS_ENTERED", Boolean.TRUE);
				}
			}
		});

		// Fields are filled first and then locked, and both calls require every field above to
		// have been created.
		populateFields();

		setEnabled();
		return secondaryPanel;
	}

	/**
	 * Redraws the icon for any change except one that updates only "VM_System_Machine_ID". A
	 * change to that property together with any other property still triggers a redraw.
	 */
	public void objectChanged(WAVEObjectChangeDescriptor change)
	{
		if (change.isPropertyUpdated("VM_System_Machine_ID") && change.getNumberOfPropertiesChanged() == 1)
		{
			return;
		}

		updateImageLabel();
	}
}
