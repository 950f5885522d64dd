/*
 * Builds a dialog that duplicates an existing VM user definition under a new name, using the given
 * user as the prototype. The constructor wires change tracking, the cancel confirmation and the
 * storage warning, and registers the frame for object-change events, which objectChanged,
 * objectAdded and objectDeleted turn into refreshes of combos and tables. localCheckInput
 * validates the input, including directory-entry minidisks, networks and free extent space.
 * doAction then builds a property map and submits a BTS workunit with the duplicate request, plus
 * a DASD update step when storage is needed. DASDGroupName and requiresStorage are set only during
 * validation (the latter through hasSufficientContSpace) and are read by doAction, so validation
 * has to run first for them to match the current input.
 */
package com.DORTAFEN.WAVE.application.frames.VMUser;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestDuplicateVMDefinition;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateDASD;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryStorageVolume;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkVSwitch;
import com.DORTAFEN.WAVE.VM.objects.zVMDASDGroupCombo;
import com.DORTAFEN.WAVE.VM.objects.zVMVirtualNetworkConnection;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.JComboBox.StorageGroupsCombo;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVERealDevicesTable;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEnetwrokTable;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.application.utils.ConfirmErrorContainer;
import com.DORTAFEN.WAVE.constant.WaveUserDirectoryDC;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEThreeTiersConnection;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.FunctionalityWrapper;
import com.DORTAFEN.WAVE.utils.WAVEconv;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class CMSDuplicateVMDefinitionFrame extends AbstractCMSCreateFrame {

	private static final long serialVersionUID = 1L;

	public static final int RC_ALLOCATION_FAILED = 20;
	public static final int RS_INSUFFICIENT_STORAGE = 8;

	/**
	 * Built in getStorageSelectionPanel with a leading entry that wraps a null group; when that
	 * entry is selected, localCheckInput reports the storage group as mandatory.
	 */
	protected StorageGroupsCombo jCBnewDASDgroup;
	/**
	 * Set by localCheckInput from the combo selection and read by hasSufficientContSpace, whose
	 * free-extent query uses its name, so it must be non-null by then.
	 */
	private DASDGroup selectedGroup;
	/**
	 * Name of selectedGroup, or an empty string when the combo is disabled or a password field is
	 * empty; doAction passes it to the duplicate request.
	 */
	protected String DASDGroupName;
	/**
	 * Directory entry of the prototype split into lines; rebuilt on every localCheckInput run.
	 */
	private List<String> userDetails = null;
	/**
	 * Devices that initStorageTable could not place; when the list is non-empty, the warning panel
	 * lists each address with its device pool.
	 */
	protected List<RealDevice> unAssignedDevicesList;
	/**
	 * Switched on by hasSufficientContSpace once the prototype needs extents; doAction then adds a
	 * DASD update request in a second workunit step.
	 */
	private boolean requiresStorage = false;
	/**
	 * Raised by every document and item listener below; the cancel button closes without asking
	 * only while it is false and no work devices are listed.
	 */
	protected boolean inputModified = false;

	private WAVEActionWarningPanel warningPanel;

	/**
	 * Default Constructor.
	 *
	 * @param tmpUser
	 *            - The user from WAVE that is used as prototype for the new user to be created.
	 */
	public CMSDuplicateVMDefinitionFrame(zVMuser tmpUser) {
		// The title carries the prototype name; 800 by 760 is the frame size handed to the base
		// class.
		super(tmpUser, "Duplicate " + tmpUser.getName() + " VM User Definition", 800, 760, false);

		// mandatory properties
		currSystem = WAVEvariables.getInstance().getCurrSelectedSystem();

		// The project combo is fetched here before anything is selected in it; objectChanged,
		// objectAdded and objectDeleted call the same method whenever projects change.
		getProjectCBNolock();
		WAVEProject proj = ProjectManager.getInstance().getProject(tmpUser.getProject());

		// With no project found, the combo keeps its default selection; a locked project is not
		// preselected, and -1 is passed in place of a name.
		if (proj != null) {
			if (!proj.isLocked()) {
				getProjectCBNolock().setSelectedItem(proj.getName());
			} else {
				getProjectCBNolock().setSelectedItem(-1);
			}
		}

		// Mandatory buttons
		getjBTNupdate("Create", false);

		setProgressText("Getting information...");

		// One listener is shared by all text fields; insert, remove and attribute changes all
		// count as edits.
		DocumentListener tfChangeListener = new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				inputModified = true;
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				inputModified = true;
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				inputModified = true;
			}
		};

		// Selection and deselection both count, so one switch of a combo item sets the flag
		// whichever event arrives first.
		ItemListener cbItemListener = new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent evt) {
				if (evt.getStateChange() == ItemEvent.SELECTED) {
					inputModified = true;
				}
				else if (evt.getStateChange() == ItemEvent.DESELECTED) {
					inputModified = true;
				}
			}
		};

		// Password, memory, CPU count and description fields all feed the same edit flag as the
		// user name.
		userNameTF.getDocument().addDocumentListener(tfChangeListener);
		jPFnew.getDocument().addDocumentListener(tfChangeListener);
		jPFreNew.getDocument().addDocumentListener(tfChangeListener);
		jTFDBMemoryInitial.getDocument().addDocumentListener(tfChangeListener);
		jTFDBMemoryMax.getDocument().addDocumentListener(tfChangeListener);
		jTFDBMemoryStandby.getDocument().addDocumentListener(tfChangeListener);
		jTFDBMemoryReserved.getDocument().addDocumentListener(tfChangeListener);
		jTFDBCPUnum.getDocument().addDocumentListener(tfChangeListener);
		jTFDBDescription.getDocument().addDocumentListener(tfChangeListener);

		jCBProject.addItemListener(cbItemListener);
		jCBDBFunctionality.addItemListener(cbItemListener);
		jCBDBDefaultSystem.addItemListener(cbItemListener);
		// jCBnewDASDgroup must already be non-null at this point, because the listener is added
		// straight to it.
		jCBnewDASDgroup.addItemListener(cbItemListener);

		renameBTNcancel("Cancel");
		JButton jBTNcancel = getjBTNcancel("Cancel");

		// remove the current action listeners before adding the confirming one
		for (ActionListener l : jBTNcancel.getActionListeners()) {
			jBTNcancel.removeActionListener(l);
		}

		jBTNcancel.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Example: an untouched form with a null or empty work devices table closes at
				// once, while any edit or one listed work device brings up the yes/no confirmation
				// first.
				if (!inputModified && (workDevicesTable == null || workDevicesTable.getRowCount() <= 0)) {
					inputModified = false;
					dispose();
				} else if (JOptionPane.showConfirmDialog(CMSDuplicateVMDefinitionFrame.this, "Are you sure you want to cancel " + getTitle() + "?",
					"Cancel " + getTitle() + " Confirmation", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					// Choosing No leaves the frame open and inputModified unchanged.
					dispose();
					inputModified = false;
				}
			}
		});

		// Select tabs
		setTabs("z/VM View");
		setTabs("Data");
		// Only the VM-side tabs are active here; the Linux tab stays disabled and custom
		// attributes are hidden.
		enableTabs("Linux View", false);

		// Other
		setFieldsEnabled(true);
		hideTab("Custom Attributes");

		// initStorageTable fills the storage table from the prototype and returns what it could
		// not duplicate, which decides whether the warning panel is shown.
		unAssignedDevicesList = initStorageTable(jCBnewDASDgroup);
		if (unAssignedDevicesList != null && unAssignedDevicesList.size() > 0) {
			warningPanel = new WAVEActionWarningPanel() {
				private static final long serialVersionUID = 2L;

				@Override
				public String getMessageDialogTitle() {
					return "Devices not duplicated";
				}

				@Override
				public String getHelpMessage() {
					// Builds one line per unassigned device, so three devices give three lines in
					// the help dialog.
					String message = "";

					for (RealDevice rdev : unAssignedDevicesList) {
						message += "There were no free devices for the rdev " + rdev.getAddress() + " in device pool "
								+ rdev.getUniqueIDInfo().getDevicePoolID() + "\n";
					}
					return message;
				}

				@Override
				public String getBasicMessage() {
					return "Some devices were not duplicated into the storage configuration";
				}
			};

			// The warning panel sits above the general details in a new top pane placed in the
			// north of the content pane.
			JPanel topPane = new JPanel(new BorderLayout());
			topPane.add(warningPanel, BorderLayout.NORTH);
			topPane.add(getGeneralDetailPanel(), BorderLayout.CENTER);
			getContentPane().add(topPane, BorderLayout.NORTH);
		}

		// we need to register this dialog for system status changes.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		// System objects are registered only for updates, while the other six types are registered
		// for adds, changes and deletes; dispose removes exactly these seven registrations.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GLAN);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REAL_DEVICE);
	}

	@Override
	public void showRemoveFromStorageConfigPOPUP(MouseEvent e) {
		// The clicked row is added to the selection with addSelectionInterval, so right-clicking
		// an unselected row extends the selection instead of replacing it.
		JTable table = (JTable) e.getSource();
		table.getSelectionModel().addSelectionInterval(table.rowAtPoint(e.getPoint()), table.rowAtPoint(e.getPoint()));

		int[] selectedRows = storageTable.getSelectedRows();
		Boolean mdiskSelected = false;
		// Rows are converted to model indexes because sorting can reorder the view; the scan stops
		// at the first row whose column 0 is MDISK.
		for (int row = selectedRows.length - 1; row >= 0; row--) {
			int currRow = storageTable.convertRowIndexToModel(selectedRows[row]);
			String type = (String) storageModel.getValueAt(currRow, 0);
			// if at least one of the rows in the selection is an MDISK
			if ("MDISK".equalsIgnoreCase(type)) {
				mdiskSelected = true;
				break;
			}
		}

		// if none of the selected rows is an MDISK
		// then allow the user to try removing them, connected vdevs may be a
		// problem
		if (!mdiskSelected) {
			// The remove menu is offered only when the selection holds no MDISK rows; otherwise
			// the click does nothing.
			JPopupMenu removeMenu = new JPopupMenu("Remove");
			removeMenu.add(getRemoveAction());
			removeMenu.show(storageTable, e.getX(), e.getY());
		}
	}

	// When the add dialog is first created, reserved rdevs are removed from the workDevicesTable.
	@Override
	protected WAVEDialogFrame getSCSIAddDialog() {

		// The work-table cleanup runs only on first creation; later calls return the cached dialog
		// untouched.
		if (addSCSIDialog == null) {
			super.getSCSIAddDialog();

			boolean wasWorkTableUpdated = false;
			if (reservedRdevMap != null && reservedRdevMap.size() > 0) {
				Iterator<String> reservedMapItr = reservedRdevMap.keySet().iterator();
				while (reservedMapItr.hasNext()) {
					String tmpRdevAddr = reservedMapItr.next();
					// Work devices are keyed as system name, dot, address, so reserved address
					// 0100 on system SYS1 is removed as SYS1.0100.
					if (workDevicesTable.getModel().removeRealDevice(currSystem.getName() + "." + tmpRdevAddr)) {
						wasWorkTableUpdated = true;
					}
				}
			}

			// The model is refreshed only when at least one reserved device was actually removed.
			if (wasWorkTableUpdated) {
				workDevicesTable.getModel().fireTableDataChanged();
			}
		}
		return addSCSIDialog;
	}

	/**
	 * overridden method (the table has a different constructor here)
	 */
	@Override
	protected WAVEnetwrokTable getNetworkTable() {
		// Created lazily for the prototype user; the cast on return relies on table holding a
		// WAVEnetwrokTable.
		if (table == null) {
			table = new WAVEnetwrokTable(getCurrUser());
			// We don't want the user to be able to change the column locations
			((WAVEnetwrokTable) table).getTableHeader().setReorderingAllowed(false);
		}
		return (WAVEnetwrokTable) table;
	}

	/**
	 * overridden method, building the jCBnewDASDgroup as not <code>editable</code>.
	 *
	 * @return A JPanel with the storage group selection and the add SCSI button.
	 **/
	@Override
	protected JPanel getStorageSelectionPanel() {
		// The storage group row goes in the north of the panel and the add SCSI button in the
		// west.
		JPanel buttonPanel = new JPanel(new BorderLayout(5, 5));

		// Build the storage section
		JPanel storageGroupPan = new JPanel(new FlowLayout(FlowLayout.LEFT));
		storageGroupPan.add(new JLabel("New Storage Group: "));
		jCBnewDASDgroup = new StorageGroupsCombo();
		// This first entry wraps null and stands for no group chosen.
		jCBnewDASDgroup.addItem(new zVMDASDGroupCombo(null));

		// Every group of the current system is listed here; refreshDASDGroups later drops groups
		// that are inconsistent.
		List<DASDGroup> groupList = currSystem.getDASDGroupList();
		if (groupList != null) {
			Iterator<DASDGroup> iGroup = groupList.iterator();
			while (iGroup.hasNext()) {
				DASDGroup tmpGroup = iGroup.next();
				jCBnewDASDgroup.addItem(new zVMDASDGroupCombo(tmpGroup));
			}
		}
		jCBnewDASDgroup.setEditable(false);
		setFieldMandatory(jCBnewDASDgroup);
		jCBnewDASDgroup.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// Null or disabled entries are ignored, leaving the storage configuration
				// unchanged.
				if (jCBnewDASDgroup.getSelectedItem() == null || !((zVMDASDGroupCombo) jCBnewDASDgroup.getSelectedItem()).isEnabled()) {
					return;
				}
				// Only the first row whose column 2 holds an MdiskAdded statement gets the new
				// group, because the loop breaks after it.
				DASDGroup tmpGrp = ((zVMDASDGroupCombo) jCBnewDASDgroup.getSelectedItem()).getDasdGroup();

				// Update the storage group in the storage config
				for (int storIdx = 0; storIdx < storageModel.getRowCount(); storIdx++) {
					if (storageModel.getValueAt(storIdx, 2) instanceof MdiskAdded) {
						MdiskAdded tmpMdiskStatement = (MdiskAdded) storageModel.getValueAt(storIdx, 2);

						tmpMdiskStatement.setGroup(tmpGrp);
						break;
					}
				}
				storageModel.fireTableDataChanged();
			}

		});

		storageGroupPan.add(jCBnewDASDgroup);
		buttonPanel.add(storageGroupPan, BorderLayout.NORTH);
		buttonPanel.add(jBTAddSCSI, BorderLayout.WEST);
		return buttonPanel;
	}

	/**
	 * Checks user input in the UI.
	 *
	 * @return Error message String.
	 */
	@Override
	protected String localCheckInput() {

		// Every return path below stops the continuous progress bar before handing back its
		// message.
		startProgressBarContinuousScrolling();

		String errMessage = "";
		// Check that the memory values were attributed correctly according to
		// zVM's restriction

		ConfirmErrorContainer confirmErrorContainer = checkMemory();
		// Memory and CPU messages are joined, and if either is non-empty the method returns before
		// parsing the directory entry.
		errMessage += confirmErrorContainer.getErrorMessage();

		confirmErrorContainer = checkCpu();
		errMessage += confirmErrorContainer.getErrorMessage();
		if (errMessage.length() > 0) {
			stopProgressBarContinuousScrolling();
			return errMessage;
		}

		setProgressText("Checking Directory Entry...");

		userDetails = WAVEstr.stringToListString(getCurrUser().getDirectoryEntry(), "\n");
		Iterator<String> userDetailsIt = userDetails.iterator();
		while (userDetailsIt.hasNext()) {
			String userDetailsLine = userDetailsIt.next();
			// Lines are cleaned and split on single spaces, so MDISK 0191 3390 100 END VOL001
			// gives address defs[1], start cylinder defs[3], END in defs[4] and volume name
			// defs[5].
			userDetailsLine = WAVEstr.clean(userDetailsLine);
			String[] defs = userDetailsLine.split(" ");

			// DEVNO anywhere in any line aborts at once, whatever else the entry holds.
			if (userDetailsLine.indexOf("DEVNO") != -1) {
				errMessage = "This z/VM User has DEVNO (dedicated) devices. " + GlobalProductName.productShortName + " cannot duplicate this z/VM guest definition\n";
				stopProgressBarContinuousScrolling();
				return errMessage;
			}

			// check mdisk
			if (userDetailsLine.startsWith("MDISK") && defs[4].equals("END")) {

				// Verify DASD in directory exists on defined SYSTEM and if the size fits
				int startCyl = WAVEconv.str2int(defs[3]);
				// The volume named in the statement must be known to the current system, or
				// validation stops with that name and the minidisk address.
				DASDVolume tmpDASD = currSystem.getDASDVolumeByName(defs[5]);

				if (tmpDASD == null) {
					errMessage = "Cannot retrieve information about DASD Volume with name \"" + defs[5] + "\" for minidisk defined at address " + defs[1];
					stopProgressBarContinuousScrolling();
					return errMessage;
				}

				int endCyl = tmpDASD.getVolumeSizeInUnits();
				// The size is only checked for sign; for example, a 3339-unit volume with start
				// 100 gives 3239 and passes, while start 4000 gives -661 and fails.
				int mdiskSize = endCyl - startCyl;
				if (mdiskSize < 0) {
					errMessage = "The minidisk at address " + defs[1] + " is defined with the \"END\" keyword on the DASD Volume " + defs[5] + "." + "\n"
							+ "This DASD Volume is defined as a model " + tmpDASD.getVolumeDevType() + ", but the start cylinder defined " + "\n"
							+ "to the minidisk exceeds the default size for this model. Please correct this error and try the operation again.";
					stopProgressBarContinuousScrolling();
					return errMessage;
				}

			}
		}
		// From here messages accumulate, so every field problem is reported together instead of
		// one at a time.
		setProgressText("Validating User Input...");

		if (userNameTF.getText().trim().length() == 0) {
			errMessage += " * User Name is Mandatory.\n";
		}

		// The new name must not already exist on the prototype's system.
		if (getCurrUser().getSystem().getzVMuserByName(userNameTF.getText().trim()) != null) {
			errMessage += " * User " + userNameTF.getText().trim() + " exists \n";
		}

		String tmpPass = getNewPasswordStr();
		if (tmpPass.length() == 0) {
			errMessage += " * User Password is Mandatory.\n";
		}

		String tmpRepass = getConfirmPasswordStr();
		if (tmpRepass.length() == 0) {
			errMessage += " * Confirm New Password. \n";
		}

		// A mismatch is reported only when both password fields are filled, which keeps it from
		// repeating the empty-field messages.
		if (tmpPass.length() > 0 && tmpRepass.length() > 0 && !tmpPass.equals(tmpRepass)) {
			errMessage += " * Passwords are different.\n";
		}

		//  we can't allow the user to connect to the Native VLAN
		Iterator<WAVEVirtualNetworkSegment> newNetworkI = getNetworkTable().getSelectedMap().keySet().iterator();

		while (newNetworkI.hasNext()) {
			WAVEVirtualNetworkSegment tmpSegment = newNetworkI.next();
			zVMVirtualNetwork tmpVN = getNetworkTable().getSelectedMap().get(tmpSegment);

			// vlan aware checks are relevant only for vSwitches
			if (tmpVN.isVLANAware()) {
				String segmentVlanID = WAVEstr.left(tmpSegment.getVirtualNetworkSegmentVLANID());
				String vswitchNativeVlan = ((zVMVirtualNetworkVSwitch) tmpVN).getNativeVLAN();

				// A segment whose VLAN ID equals the switch's native VLAN is rejected, with the
				// segment named in the message.
				if (vswitchNativeVlan.equals(segmentVlanID)) {
					errMessage += "Connecting to the native VLAN ID is not allowed (VNS: " + tmpSegment.getName() + ").\n";
				}
			}
		}

		// Storage input - only if storage exists as copy - storage is an option
		// to connect to
		if (tmpPass.length() > 0 && tmpRepass.length() > 0 && jCBnewDASDgroup.isEnabled()) {

			// The cast assumes every combo entry is a zVMDASDGroupCombo, which is all
			// getStorageSelectionPanel and refreshDASDGroups ever add.
			selectedGroup = ((zVMDASDGroupCombo) jCBnewDASDgroup.getSelectedItem()).getDasdGroup();

			if (selectedGroup == null) {
				errMessage += " * Storage Group is Mandatory.\n";
			} else {
				DASDGroupName = selectedGroup.getName();

				// Asks for one repetition of the prototype's needed allocations; the result always
				// holds key 1 (CKD) and key 2 (FBA), so unboxing both is safe.
				HashMap<Integer, Integer> enoughSpace = hasSufficientContSpace(getCurrUser().getNeededAllocations(), 1);
				int spaceCKD = enoughSpace.get(1);
				int spaceFBA = enoughSpace.get(2);

				// A count below 1 means even a single copy does not fit; both types failing gives
				// one combined message.
				if (spaceCKD < 1 && spaceFBA < 1) {
					errMessage += " * Not enough continuous space in FBA and CKD volumes.\n";
				}
				else if (spaceCKD < 1) {
					errMessage += " * Not enough continuous space in CKD volumes.\n";
				}
				else if (spaceFBA < 1) {
					errMessage += " * Not enough continuous space in FBA volumes.\n";
				}
			}
		} else {
			// no storage group is used
			DASDGroupName = "";
		}

		// error messages further down the test
		if (errMessage.length() > 0) {
			stopProgressBarContinuousScrolling();
			return errMessage;
		}

		setProgressText("Checking Network information...");

		String vn2vnsListOfNames = "";
		boolean popGrantError = false;

		newNetworkI = getNetworkTable().getSelectedMap().keySet().iterator();
		// The prototype's own connections are used so the new guest keeps the NIC addresses the
		// prototype already uses.
		List<zVMVirtualNetworkConnection> userConn = getCurrUser().getAllUserConnections();
		WAVEThreeTiersConnection threeTiersConn = new WAVEThreeTiersConnection();

		while (newNetworkI.hasNext()) {
			WAVEVirtualNetworkSegment tmpSegment = newNetworkI.next();
			zVMVirtualNetwork tmpVN = getNetworkTable().getSelectedMap().get(tmpSegment);

			String virtualNetworkDefaultNIC = tmpVN.getVirtualNetworkDefaultNIC();

			// When the prototype connects to the same network, its NIC address replaces the
			// network default, and the last matching connection wins.
			for (zVMVirtualNetworkConnection conn : userConn) {
				if (conn.getConnectionVirtualNetworkID().equals(tmpVN.getID())) {
					virtualNetworkDefaultNIC = conn.getConnectionNICAddress();
				}
			}

			// check three tiers definition conflicts
			threeTiersConn.vnsConnectionTopologyAddSegment(virtualNetworkDefaultNIC, tmpSegment, getNetworkTable().getSelectedMap());

			// Add check that if the VN is VLAN aware and the segment has no
			// VLANID, to raise a pop up window confirm box for the user
			// and add the VN to the window.
			if (tmpVN.isVLANAware() && tmpSegment.getVirtualNetworkSegmentVLANID().length() == 0) {

				// The first entry starts the list and later ones are appended after a comma and
				// newline, so two offending pairs give two bullet lines.
				if (popGrantError == false) {
					vn2vnsListOfNames = " * Virtual Network " + tmpVN.getName() + " with VNS " + tmpSegment.getName();
				} else {
					vn2vnsListOfNames = vn2vnsListOfNames + ", \n " + " * Virtual Network " + tmpVN.getName() + " with VNS " + tmpSegment.getName();
				}

				popGrantError = true;
			}
		}

		// error: mutual nicdef conflict
		if (threeTiersConn.isVnsConnectionTopologyConflict()) {
			// The conflict is recorded but validation goes on, so the grant prompt below can still
			// appear before this error is returned.
			errMessage += "Error - " + WaveUserDirectoryDC.getErrorMutualNicdefConflict();
		}

		// ask for user's confirmation to continue if VNS ID issues are in the
		// list, as the grant will not be issued for them.
		if (popGrantError == true) {
			String[] options = new String[2];
			options[0] = "Continue";
			options[1] = "Stop";

			String msg = GlobalProductName.productShortName + " will not be able to grant access to the Virtual Networks listed below because the Virtual Networks are VLAN aware and \n"
					+ "the VNSs used for the connections do not have a default VLANID. \n" + "\n"
					+ "Virtual Network to VNS list that will need manual care : \n " + vn2vnsListOfNames + " " + "\n \n" + "Press " + "Continue" + " to continue without "
					+ GlobalProductName.productShortName + " issuing the grant command"
					+ " and add the grant manually. \n" + "Press " + "Stop" + " to stop the action";

			// Only index 1, Stop, aborts; Continue and closing the dialog, which returns -1, both
			// carry on without the grant.
			int optionAnswer = JOptionPane.showOptionDialog(null, msg, "Failed to grant access for new Machines", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
					options, options[0]);

			if (optionAnswer == 1) { // The user chose "Stop"
				stopProgressBarContinuousScrolling();
				return ("The user aborted the action.");
			}
		}

		// check that MDISK VDEV locations don't conflict with SCSI
		// rdevs
		errMessage = localCheckInputSCSIStorage(errMessage);
		// Each SCSI row whose real address matches one of the prototype's minidisk addresses,
		// ignoring case, adds its own duplicate message.
		List<String> currGuestMdiskList = currUser.getMinidiskVDEVs();
		if ((currGuestMdiskList != null) && (currGuestMdiskList.size() > 0)) {
			for (int storageRow = 0; storageRow < storageTable.getRowCount(); storageRow++) {
				if (storageModel.getValueAt(storageRow, 0).equals("SCSI")) {
					String devAdd = ((WAVERealDevicesTable.RealDeviceRowObj) storageModel.getValueAt(storageRow, 2)).getRealAddress();
					Iterator<String> currGuestMdiskListItr = currGuestMdiskList.iterator();
					while (currGuestMdiskListItr.hasNext()) {
						if ((currGuestMdiskListItr.next()).equalsIgnoreCase(devAdd)) {
							errMessage += "* Duplicate vdev between MDISK statement " + storageModel.getValueAt(storageRow, 1) + " and SCSI device " + "\n";
						}
					}
				}
			}
		}

		// A non-empty string from setMatchingAGCEntry is an error for the selected project, and is
		// collected with the others.
		String agcError = setMatchingAGCEntry(getSelectedProject());
		if (!agcError.isEmpty()) {
			errMessage += "* " + agcError;
		}

		// Errors are returned before devices are removed or ENQs taken, so a failed check leaves
		// the device state untouched.
		if (errMessage.length() > 0) {
			stopProgressBarContinuousScrolling();
			setProgressText("");
			return errMessage;
		}

		// Don't allow to create the user if certain devices are not available
		errMessage = removeUnavailableDevices("Duplicate z/VM Guest Definition: Unavailable Storage Removal");
		// An empty string here means no device had to be refused.
		if (errMessage.length() > 0) {
			stopProgressBarContinuousScrolling();
			setProgressText("");
			return errMessage;
		}

		// Take ENQ's for stuff that may have been used in the new candidate
		// device map
		errMessage += takeENQsForFrame();

		// An empty result means no check produced a message; otherwise it carries the ENQ errors.
		stopProgressBarContinuousScrolling();
		setProgressText("");
		return errMessage;

	}

	/**
	 * The actual action performed by selecting the OK button.
	 */
	@Override
	protected boolean doAction() {

		// Empty fields are first filled with the prototype's values so the form shows what will be
		// submitted.
		setProgressText("Creating new user...");

		// fill empty fields with the source user parameters

		if (jTFDBMemoryInitial.getText().trim().equals("")) {
			// A prototype value of 0 or less leaves the field blank; the same pattern repeats for
			// the other memory and CPU fields below.
			int t = getCurrUser().getMemoryInitial();
			if (t > 0)
				jTFDBMemoryInitial.setText("" + t);
		}

		if (jTFDBMemoryMax.getText().trim().equals("")) {
			int t = getCurrUser().getMemoryMax();
			if (t > 0)
				jTFDBMemoryMax.setText("" + t);
		}

		if (jTFDBMemoryStandby.getText().trim().equals("")) {
			int t = getCurrUser().getMemoryStandby();
			if (t > 0)
				jTFDBMemoryStandby.setText("" + t);
		}

		if (jTFDBMemoryReserved.getText().trim().equals("")) {
			int t = getCurrUser().getMemoryReserved();
			if (t > 0)
				jTFDBMemoryReserved.setText("" + t);
		}

		if (jTFDBCPUnum.getText().trim().equals("")) {
			int t = getCurrUser().getCPUs();
			if (t > 0)
				jTFDBCPUnum.setText("" + t);
		}

		if (jTFDBMaxCPUnum.getText().trim().equals("")) {
			int t = getCurrUser().getMaxCpus();
			if (t > 0)
				jTFDBMaxCPUnum.setText("" + t);
		}

		// Fixed progress step once defaults are filled in.
		incrementProgressBar(5);

		// Minimal information for creating the user entry in the DB.
		HashMap<String, Object> guestDBProperties = new HashMap<String, Object>();

		// The name is upper-cased here and again for VM_User_ID and the request, so all three
		// agree whatever case was typed.
		guestDBProperties.put("VM_User_Name", userNameTF.getText().trim().toUpperCase());
		guestDBProperties.put("VM_User_Inconsistancy", zVMuser.USER_INCONSIST_NO);
		guestDBProperties.put("VM_User_Project", getSelectedProject());

		// Functionality
		FunctionalityWrapper selectedWrapper = (FunctionalityWrapper) jCBDBFunctionality.getSelectedItem();
		// The functionality combo holds FunctionalityWrapper items, and only the name goes into
		// the properties.
		String functionality = selectedWrapper.getFuncName();
		guestDBProperties.put("VM_User_Functionality", functionality);

		// A blank description is stored as an empty string rather than left out.
		if (jTFDBDescription.getText().trim().length() > 0) {
			guestDBProperties.put("VM_User_Description", jTFDBDescription.getText().trim());
		} else {
			guestDBProperties.put("VM_User_Description", "");
		}

		// always the unknown distribution for Duplicate user
		guestDBProperties.put("VM_User_Distribution_ID", DistributionManager.getInstance().getDistributionShortNameForID(String.valueOf(99)));
		guestDBProperties.put("VM_User_HasZIPL", Boolean.FALSE);
		guestDBProperties.put("VM_User_HasHCP", Boolean.FALSE);

		// empty in duplicate user
		guestDBProperties.put("VM_User_Root_Pass", "");
		guestDBProperties.put("VM_User_VM_Pass", "");
		guestDBProperties.put("VM_User_Hostname", "");
		guestDBProperties.put("VM_User_Locker", "");
		guestDBProperties.put("VM_User_Ian", "");

		// force this parameter to 1
		guestDBProperties.put("VM_User_IsInitedForWAVE", 1);

		// unchanged parameters - copy
		guestDBProperties.put("VM_User_Directory_Entry", currSystem.getDirectoryID());
		guestDBProperties.put("VM_User_Default_VM_System", getCurrUser().getDefaultVMSystemName());
		guestDBProperties.put("VM_User_Original_VM_User_ID", getCurrUser().getID());
		guestDBProperties.put("VM_User_Directory_ID", currSystem.getDirectoryID());
		guestDBProperties.put("VM_User_Acct", getCurrUser().getUserAccount());

		// new directory entry
		Iterator<zVMsystem> sysIt = zVMsystemManager.getInstance().getAllSystemsForDirectory(currSystem.getDirectoryID()).iterator();
		// The first system sharing the current directory becomes the new user's system; the list
		// must not be empty or next() throws.
		zVMsystem tmpSys = sysIt.next();

		// The ID is system name, dot, upper-cased user name, so system SYS1 and name linux01 give
		// SYS1.LINUX01.
		guestDBProperties.put("VM_User_ID", tmpSys.getName() + "." + userNameTF.getText().trim().toUpperCase());
		guestDBProperties.put("VM_User_System_Name", tmpSys.getName());
		guestDBProperties.put("VM_User_Status", "Inactive");

		guestDBProperties.put("VM_User_Authrization_Class", "G");
		// The group comes from the prototype and is qualified with the same system name for the
		// group ID.
		String groupName = getCurrUser().getGroup();
		guestDBProperties.put("VM_User_Group_ID", tmpSys.getName() + "." + groupName);
		guestDBProperties.put("VM_User_Group_Name", groupName);
		guestDBProperties.put("VM_User_Eligability", "SYS EXIST_AT *");

		// field value, or the source user value
		guestDBProperties.put("VM_User_Memory_Initial", getValueOrDefault(jTFDBMemoryInitial.getText().trim(), getCurrUser().getMemoryInitial()));
		// Each memory and CPU property takes the field text together with the prototype value
		// passed as the default.
		guestDBProperties.put("VM_User_Memory_Max", getValueOrDefault(jTFDBMemoryMax.getText().trim(), getCurrUser().getMemoryMax()));
		guestDBProperties.put("VM_User_Memory_Standby", getValueOrDefault(jTFDBMemoryStandby.getText().trim(), getCurrUser().getMemoryStandby()));
		guestDBProperties.put("VM_User_Memory_Reserved", getValueOrDefault(jTFDBMemoryReserved.getText().trim(), getCurrUser().getMemoryReserved()));
		guestDBProperties.put("VM_User_Num_CPU", getValueOrDefault(jTFDBCPUnum.getText().trim(), getCurrUser().getCPUs()));
		guestDBProperties.put("VM_User_Max_CPUs", getValueOrDefault(jTFDBMaxCPUnum.getText().trim(), getCurrUser().getMaxCpus()));

		// Disk space and profile are copied from the prototype as they are.
		guestDBProperties.put("VM_User_Diskspace", getCurrUser().getDiskSpaceBytes());
		guestDBProperties.put("VM_User_Profile_ID", getCurrUser().getProfileID());

		guestDBProperties.put("VM_User_IsConnectable", Boolean.FALSE);
		guestDBProperties.put("VM_User_Inital_Connected", null);
		guestDBProperties.put("VM_User_IsRouter", 0);

		// always empty by default
		guestDBProperties.put("VM_User_Router_File_Machine_Name", "");
		guestDBProperties.put("VM_User_Router_File_Minidisk_Address", "");
		guestDBProperties.put("VM_User_Router_File_Name", "");

		// Each vector holds, in order, the segment ID, the network ID and the network type for the
		// request.
		List<Vector<String>> networkMap = new ArrayList<Vector<String>>();
		Iterator<WAVEVirtualNetworkSegment> newNetworkI = getNetworkTable().getSelectedMap().keySet().iterator();
		while (newNetworkI.hasNext()) {
			WAVEVirtualNetworkSegment tmpSegment = newNetworkI.next();
			zVMVirtualNetwork tmpNetwork = getNetworkTable().getSelectedMap().get(tmpSegment);
			Vector<String> connectionVec = new Vector<String>();

			connectionVec.add(tmpSegment.getVirtualNetworkSegmentID());
			connectionVec.add(tmpNetwork.getID());
			connectionVec.add(tmpNetwork.getTypeForBTSRequets());
			networkMap.add(connectionVec);
		}

		// The workunit gets a fresh client ID from the connection manager.
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Duplicate z/VM definitions");
		setProgressText("Adding BTS Request...");

		String currAGCString = null;
		// Stays null when no AGC entry matched the project during validation.
		if (currAGCEntry != null) {
			currAGCString = currAGCEntry.getAGCEntryID().toString();
		}

		// always use Template for CMS Duplicate Guest
		Boolean useTemplate = true;

		// Arguments are positional: system, new name, prototype name, properties, AGC ID,
		// password, storage group, networks, the template flag as text, group name, vdev-to-rdev
		// map and the owning workunit.
		BTSQueueableRequestGuestDuplicateVMDefinition createReq = new BTSQueueableRequestGuestDuplicateVMDefinition(currSystem.getName(),
				userNameTF.getText().trim().toUpperCase(), // new user name
				getCurrUser().getName(),  // name of user to be copied
				guestDBProperties, currAGCString,
				getNewPasswordStr(), DASDGroupName,
				networkMap, // network
				useTemplate.toString(), // extraProperties
				groupName, // newUserGroupName for adding group using agcentry
				vdev2Rdev, // vdev2RDevMap
				workunit);

		workunit.addRequest(createReq);

		// The DASD update goes into a following step of the same workunit, after the duplicate
		// request.
		if (requiresStorage) {
			workunit.nextStep();
			BTSQueueableRequestUpdateDASD dasdUpdate = new BTSQueueableRequestUpdateDASD(currSystem, workunit);
			workunit.addRequest(dasdUpdate);
		}

		// The outcome reaches the user only through showReponseToBTSSubmit; the method returns
		// true in every case.
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);

		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		setProgressText("Done - Request Added");

		setProgressBarValue(100);

		return true;
	}

	/**
	 * Checks continuous space for the wanted user & return the possible allocations that were found available.
	 * The return map: Key(Integer) -> 1/2 for CKD/FBA, Value(Integer) -> number of repetitions that are available.
	 * @param neededExtents needed extent sizes, keyed 1/2 for CKD/FBA
	 * @param repetitions number of repetitions wanted
	 * @return available repetitions for CKD and FBA
	 */
	public HashMap<Integer, Integer> hasSufficientContSpace(HashMap<Integer, List<Integer>> neededExtents, int repetitions) {

		// A null request reports zero repetitions for both types.
		if (neededExtents == null) {
			HashMap<Integer, Integer> mapErr = new HashMap<Integer, Integer>();
			mapErr.put(1, 0);
			mapErr.put(2, 0);
			return mapErr;
		}

		// no needed extents -> all repetitions are available
		if (neededExtents.size() == 0) {
			HashMap<Integer, Integer> mapErr = new HashMap<Integer, Integer>();
			mapErr.put(1, repetitions);
			mapErr.put(2, repetitions);
			return mapErr;
		}

		// From here on the duplicate needs storage, which makes doAction add the DASD update step.
		requiresStorage = true;

		// A synchronous query for free regions in selectedGroup; submitAndWait blocks until the
		// result arrives.
		BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Query prototype VM Definition");
		BTSSRFRequestQueryStorageVolume reqDetailsV = new BTSSRFRequestQueryStorageVolume(currSystem.getSystem().getName(), "FREE",
				"GROUP", selectedGroup.getName(), workunitSRF);
		workunitSRF.addRequest(reqDetailsV);

		// submit and wait for the output
		UnifiedExternalReturnObject<Object> freeExtRet = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);

		// A failed query or missing data reports zero for both types, which localCheckInput turns
		// into a space error.
		if (freeExtRet.isEndedOK() == false || freeExtRet.getReturnData() == null) {
			HashMap<Integer, Integer> mapErr = new HashMap<Integer, Integer>();
			mapErr.put(1, 0);
			mapErr.put(2, 0);
			return mapErr;
		}

		@SuppressWarnings("unchecked")
		List<HashMap<String, Object>> freeExtRes = (List<HashMap<String, Object>>) freeExtRet.getReturnData();

		// sorted -> first is biggest
		List<Integer> freeExtCKD = new ArrayList<Integer>();
		List<Integer> freeExtFBA = new ArrayList<Integer>();

		// each extent is free - from which it's type is detected
		Iterator<HashMap<String, Object>> retIt = freeExtRes.iterator();
		while (retIt.hasNext()) {
			HashMap<String, Object> retMap = retIt.next();
			// REGION_SIZE is parsed from its string form, and region types starting with 9336 go
			// to the FBA list, all others to CKD.
			Integer free = Integer.parseInt(retMap.get("REGION_SIZE").toString());

			if (retMap.get("REGION_DEV_TYPE").toString().startsWith("9336")) {
				freeExtFBA.add(free);
			} else {
				freeExtCKD.add(free);
			}
		}

		// sort by descending order
		Collections.sort(freeExtCKD);
		Collections.sort(freeExtFBA);
		Collections.reverse(freeExtCKD);
		Collections.reverse(freeExtFBA);

		List<Integer> neededCKD = neededExtents.get(1);
		List<Integer> neededFBA = neededExtents.get(2);

		// sort by descending order
		if (neededCKD != null) {
			// The caller's needed lists are sorted in place, largest first, so the biggest extents
			// are placed while the most space is left.
			Collections.sort(neededCKD);
			Collections.reverse(neededCKD);
		}

		if (neededFBA != null) {
			Collections.sort(neededFBA);
			Collections.reverse(neededFBA);
		}

		// first CKD
		int repsCKD = repetitions;
		if (neededCKD != null) {
			while (repsCKD > 0 && !checkEnoughFree(neededCKD, freeExtCKD, repsCKD)) {
				repsCKD--;
			}
		}

		// then FBA
		int repsFBA = repetitions;
		if (neededFBA != null) {
			while (repsFBA > 0 && !checkEnoughFree(neededFBA, freeExtFBA, repsFBA)) {
				repsFBA--;
			}
		}

		// Both keys are always filled, matching the early returns above.
		HashMap<Integer, Integer> mapRet = new HashMap<Integer, Integer>();
		mapRet.put(1, repsCKD);
		mapRet.put(2, repsFBA);
		return mapRet;
	}

	/**
	 * Checks if there's enough continuous space.
	 * Works also for number of repetitions (the free space values are updated in every run)
	 * @param neededExt needed extent sizes
	 * @param freeExt free extent sizes (NOTE: can contain a few values of the same size)
	 * @param repetitions number of repetitions to check
	 * @return true if there is enough space
	 */
	private boolean checkEnoughFree(List<Integer> neededExt, List<Integer> freeExt, int repetitions) {
		// Null needed extents always pass, while a null or empty free list always fails.
		if (neededExt == null)
			return true;
		if (freeExt == null || freeExt.size() == 0)
			return false;

		Iterator<Integer> neededIt = neededExt.iterator();

		while (neededIt.hasNext()) {
			// for every needed extent (before the repetitions)
			Integer currExt = neededIt.next();

			// check repetitions times
			for (int i = 0; i < repetitions; i++) {

				// Before each placement the free list is sorted again, because the previous
				// subtraction may have made the first entry smaller than the others.
				Collections.sort(freeExt);
				Collections.reverse(freeExt);
				// biggest in the free list
				Integer maxFree = freeExt.get(0);

				// did not find enough space
				if (maxFree < currExt) {
					// Example: needed 300 and 100 with free 500 and 200: 300 leaves 200 and 200,
					// then 100 leaves 100 and 200, so it passes; needed 300 and 250 fails because
					// the largest free extent is then only 200.
					return false;
				}

				// update space value
				freeExt.set(0, maxFree - currExt);
			}

		}
		return true;
	}

	@Override
	public void dispose() {
		// Mirrors the seven registrations made in the constructor before the base class disposes
		// the frame.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_GLAN);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAll(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_REAL_DEVICE);
		super.dispose();
	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		if (change.getObjectType().equals("zVMSystem")) {
			// act only if the frame has no system or the system changed status
			if (currSystem == null || change.getObjectID().equals(currSystem.getName()) && change.isPropertyUpdated("VM_System_Status")) {
				zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(change.getObjectID());
				// An unknown system name is ignored.
				if (tmpSys == null) {
					return;
				}

				// Any status other than Active closes the frame after telling the user.
				if (!tmpSys.getStatus().equals("Active")) {
					JOptionPane.showMessageDialog(getContentPane(), "The status of the selected z/VM System has changed. Press OK to close the frame.", "z/VM System status has changed.",
							JOptionPane.INFORMATION_MESSAGE);
					dispose();
				}
			}
		} else if (change.getObjectType().equals("zVMLAN")) {
			refreshLans();
		} else if ("zVMDASDRegion".equals(change.getObjectType())) {
			// Region and group changes both rebuild the storage group combo.
			refreshDASDGroups();
		} else if ("zVMDASDGroup".equals(change.getObjectType())) {
			refreshDASDGroups();
		} else if (change.getObjectType().equals("WAVEProject")) {
			getProjectCBNolock();
		} else if (change.getObjectType().equals("zVMRealDevice")) {
			// Each changed object is cast to RealDevice and its rows in the tables are refreshed
			// by ID.
			for (WAVEUpdatableObject obj : change.getChangedObjects()) {
				RealDevice changedDevice = (RealDevice) obj;
				refreshDevicesInTables(changedDevice.getID());
			}
		} else if (change.getObjectType().equals("zVMDevicePool")) {
			// Each changed pool is refreshed by ID.
			for (WAVEUpdatableObject obj : change.getChangedObjects()) {
				DevicePool changedDevice = (DevicePool) obj;
				refreshDevicePools(changedDevice.getID());
			}
		}
	}

	@Override
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		if (change.getObjectType().equals("zVMLAN")) {
			refreshLans();
		} else if (change.getObjectType().equals("zVMDASDGroup") || change.getObjectType().equals("zVMDASDRegion")) {
			refreshDASDGroups();
		} else if (change.getObjectType().equals("WAVEProject")) {
			getProjectCBNolock();
		} else if (change.getObjectType().equals("zVMDevicePool")) {
			for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				DevicePool changedPool = (DevicePool) changedObject;
				refreshDevicePools(changedPool.getID());
			}
		} else if (change.getObjectType().equals("zVMRealDevice")) {
			// New real devices are added to the tables one by one by ID.
			for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				RealDevice changedDevice = (RealDevice) changedObject;
				addSpecificRealDevice(changedDevice.getID());
			}
		}
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		if (change.getObjectType().equals("zVMLAN")) {
			refreshLans();
		} else if (change.getObjectType().equals("zVMDASDGroup") || change.getObjectType().equals("zVMDASDRegion")) {
			refreshDASDGroups();
		} else if (change.getObjectType().equals("WAVEProject")) {
			getProjectCBNolock();
		} else if (change.getObjectType().equals("zVMDevicePool")) {
			for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				DevicePool changedPool = (DevicePool) changedObject;
				refreshDevicePools(changedPool.getID());
			}
		} else if (change.getObjectType().equals("zVMRealDevice")) {
			// Deleted real devices are taken out of the tables by ID.
			for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
				RealDevice changedDevice = (RealDevice) changedObject;
				removeSpecificDevice(changedDevice.getID());
			}
		}
	}

	@Override
	protected void refreshDASDGroups() {
		// The current selection is kept so the same group can be selected again after the rebuild.
		Object selectedItem = jCBnewDASDgroup.getSelectedItem();
		jCBnewDASDgroup.removeAllItems();
		// The null entry is always re-added first, matching getStorageSelectionPanel.
		jCBnewDASDgroup.addItem(new zVMDASDGroupCombo(null));
		List<DASDGroup> groupList = currSystem.getDASDGroupList();
		if (groupList != null) {
			Iterator<DASDGroup> iGroup = groupList.iterator();
			while (iGroup.hasNext()) {
				DASDGroup tmpGroup = iGroup.next();
				zVMDASDGroupCombo tmpItem = new zVMDASDGroupCombo(tmpGroup);
				// Inconsistent groups are left out of the list.
				if (!tmpGroup.isInconsistant()) {
					jCBnewDASDgroup.addItem(tmpItem);
				}

				if (selectedItem != null && selectedItem instanceof zVMDASDGroupCombo) {
					zVMDASDGroupCombo selCombo = (zVMDASDGroupCombo) selectedItem;
					// Groups are matched with equals, so the new wrapper for the previously
					// selected group becomes the selection.
					if (tmpGroup.equals(selCombo.getDasdGroup())) {
						jCBnewDASDgroup.setSelectedItem(tmpItem);
					}
				}
			}
		}
	}

	@Override
	protected boolean isShowDisk() {
		return true;
	}
}
