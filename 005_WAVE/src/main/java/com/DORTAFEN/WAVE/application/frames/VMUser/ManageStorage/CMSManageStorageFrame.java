package com.DORTAFEN.WAVE.application.frames.VMUser.ManageStorage;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUpdateDASD;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetDevmapToLVmap;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetDiskUtilization;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetFSTab;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetLVsByColon;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetPVsByColon;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetServiceBootStatus;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestGetVGsByColon;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestStatus;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSetServiceBootStatus;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUser.WAVESingleUserFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.LinuxFileSystemTableModel;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.LinuxVirtualGroupTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.LinuxFileSystemTable;
import com.DORTAFEN.WAVE.application.subclasses.Tables.LinuxVirualGroupTable;
import com.DORTAFEN.WAVE.application.subclasses.panels.EmptyTableIndicationPanel;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.linux.objects.LinuxFileSystemEntry;
import com.DORTAFEN.WAVE.linux.objects.LinuxFileSystemEntryLV;
import com.DORTAFEN.WAVE.linux.objects.LinuxFileSystemEntrySTD;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.FCPconnectionManager;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.LinuxInformationParser;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * The Main CMS parent Manage Storage Frame.
 */
@Copyright("Licensed Materials - Property of IBM "+
"5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government "+
"Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "+
"Contract with IBM Corp.")
public class CMSManageStorageFrame extends WAVESingleUserFrame implements ManageStorageChangePlanFrame.IDispose {
	private static final long	serialVersionUID	= 1L;

	/**
	 * The LVM partition type String.
	 */
	public static final String PART_TYPE_LVM = "LVM";

	/**
	 * The STD partition type String.
	 */
	public static final String PART_TYPE_STD = "STD";

	/**
	 * The Frame's width.
	 */
	private static final int FRAME_WIDTH = 850;

	/**
	 * The Frame's height.
	 */
	private static final int FRAME_HEIGHT = 450;

	/**
	 * String format for the Frame's Title.
	 */
	private static final String STR_FRAME_TITLE_FMT = "Manage z/VM User %1$s Storage";

	/**
	 * Linux File Systems Tab String
	 */
	private static final String STR_TAB_FS = "Linux File Systems";

	/**
	 * Linux File Systems Tab index
	 */
	private static final int INT_TAB_FS = 0;

	/**
	 * LVM Volume Groups Tab String
	 */
	private static final String STR_TAB_VG = "LVM Volume Groups";

	/**
	 * LVM Volume Groups Tab index
	 */
	private static final int INT_TAB_VG = 1;

	/**
	 * The "Retrieving Active LVM Volume Groups" text.
	 */
	public static final String RETRIEVE_LVM_TEXT = "Retrieving Active LVM Volume Groups...";

	/**
	 * The "No LVM Volume Groups Found" text.
	 */
	public static final String NO_LVM_FOUND_TEXT = "No LVM Volume Groups Found";

	/**
	 * The "LVM Not supported on server" text.
	 */
	public static final String LVM_NOT_SUPPORTED_TEXT = "LVM Not supported on server";

	/**
	 * The "Retrieving Active File Systems" text.
	 */
	public static final String RETRIEVE_REG_FS_TEXT = "Retrieving Active File Systems...";

	/**
	 * The Linux file system panel.
	 */
	protected EmptyTableIndicationPanel linuxFileSystemPanel;

	/**
	 * The Linux VG panel.
	 */
	protected EmptyTableIndicationPanel vgPanel;

	/**
	 * The Model for the Linux file systems table.
	 */
	protected LinuxFileSystemTableModel fsModel;

	/**
	 * The Linux file system table.
	 */
	protected LinuxFileSystemTable fsTable;

	/**
	 * The Model for the Linux VG table.
	 */
	protected LinuxVirtualGroupTableModel vgModel;

	/**
	 * The Linux VG table.
	 */
	protected LinuxVirualGroupTable vgTable;

	/**
	 * The new partition button.
	 */
	protected JButton addNewPartBut;

	/**
	 * The Extend selected partition button.
	 */
	protected JButton extSelPartBut;

	/**
	 * The "Error retrieving FS information from Linux" text.
	 */
	public static final String ERR_RETRIEVING_TEXT = "Error retrieving FS information from Linux";

	/**
	 * The DASD groups the user is permitted to add to Linux.
	 */
	protected transient List<DASDGroup> allowedGroupList;

	/**
	 * The list of already existing VGs in the system.
	 */
	protected List<String> existingVGList = new ArrayList<String>();

	/**
	 * The list of already existing VGs in the system and their free space.
	 */
	protected HashMap<String, Double> existingVGFreeMap = new HashMap<String, Double>();

	/**
	 * The list of already existing Mount points in the system.
	 */
	protected List<String> existingMountPointsOnline = new ArrayList<String>();

	/**
	 * The list of already existing Mount points in the /etc/fstab.
	 */
	protected List<String> exisitingMountPointsInFSTab = new ArrayList<String>();

	/**
	 * The map of already existing Logical Volumes to VGs.
	 */
	protected HashMap<String, String> existingLVMap = new HashMap<String, String>();

	/**
	 * The logical volume to device mapper map.
	 */
	protected HashMap<String, String> lvToDevMapperMap = new HashMap<String, String>();

	/**
	 * The device mapper name to device name map.
	 */
	protected HashMap<String, String> dmToDevMapperMap = new HashMap<String, String>();

	/**
	 * Whether LVM is supported on the server.
	 */
	protected boolean lvmSupportedOnServer;

	/**
	 * The indication to indicate if LVM has been initialized at boot on the
	 * server
	 */
	protected boolean lvmBootScriptOK = false;

	/**
	 * The Unique String that identifies this frame for the synchronization
	 * mechanism.
	 */
	protected String uniqueSyncObjectID = null;

	/**
	 * Whether the last DASD update succeeded; the buttons stay disabled
	 * while it is false.
	 */
	protected boolean wasDASDUpdateOK = true;

	/**
	 * Whether the retrieval of /etc/fstab has finished.
	 */
	protected boolean didFSTabSRFFinished = false;

	/**
	 * Whether a warning about /etc/fstab should be shown.
	 */
	protected boolean showWarningMessageAboutfstab = false;

	/**
	 * flag to know if the VG's were already loaded
	 */
	private boolean vgLoadFinished = false;

	/**
	 * Root file system volume group
	 */
	protected String rootFSVolumeGroupName = null;

	protected transient Thread getDetailsThread = null;

	List<AbstractManageStorageSubPanel> panelList;

	MultiplePathDefinitionPanel mpdf = null;

	/**
	 * Instantiates a new Manage Storage Frame for this user.
	 * 
	 * @param tmpUser
	 *            is the user whose devices we need.
	 * 
	 */
	public CMSManageStorageFrame(zVMuser tmpUser) {
		super(tmpUser, String.format(STR_FRAME_TITLE_FMT, tmpUser.getName()), FRAME_WIDTH, FRAME_HEIGHT, true);
		reloadAllowedGroups();
		this.addButton(getExtendSelectedPartitionButton());
		this.addButton(getCreateNewPartitionButton());

		initialize();

		// register for events relating to DASD groups and regions
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);

		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);

		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);

		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);

		setFieldMandatory(new JButton());
	}

	protected String takeENQsForFrame() {
		String errMessage = "";
		// An empty return means the user ENQ was taken.
		String enqName = getCurrUser().getENQname();

		boolean userEnqOK = addOtherBTSENQ(enqName);

		if (!userEnqOK) {
			errMessage += ("* Could not take ENQ for user " + getCurrUser()
					.getName());
		}

		return errMessage;
	}

	@Override
	protected String localCheckInput() {
		String enqGetErrorMessage = takeENQsForFrame();

		return enqGetErrorMessage == null ? "" : enqGetErrorMessage;
	}

	@Override
	protected boolean doAction() {
		// does nothing
		return false;
	}

	/**
	 * Initializes the frame's tab panes.
	 * 
	 */
	protected void buildTabs() {
		// Add the Panel for the linux file systems
		addTabs(STR_TAB_FS, getLinuxFileSystemPanel(), true);

		// Add the Panel for the LVM file systems
		addTabs(STR_TAB_VG, getLinuxVGPanel(), true);
	}

	protected LVMSupportedListener getLVMListener() {
		return (new LVMSupportedListener() {
			public void fireLVMSupported(boolean supported) {
				// The listener is fired from the details thread, so the panel is updated on the
				// event thread. This relies on the VG tab sitting at INT_TAB_VG, the order
				// buildTabs adds it in.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						EmptyTableIndicationPanel tmpPanel = (EmptyTableIndicationPanel) gettabPane().getComponentAt(
								INT_TAB_VG);
						tmpPanel.getFadingPanel().stopTimer();
						String text;
						// Once retrieval ends, the VG tab shows either the empty-list text or the
						// unsupported text.
						if (supported) {
							text = NO_LVM_FOUND_TEXT;
						}
						else {
							text = LVM_NOT_SUPPORTED_TEXT;
						}
						tmpPanel.getFadingPanel().setFadingText(text);
						tmpPanel.getFadingPanel().showText();
					}
				});
			}
		});
	}

	/**
	 * Performs the initialization for the frame.
	 * 
	 */
	protected void initialize() {
		// The Linux details thread is used only when the user supports the add-storage action.
		// Only that thread gets the LVM support listener.
		if (this.getCurrUser().isSupportedLinuxAction(zVMUserActionId.USER_ADDSTORAGE_ACTION)) {
			getDetailsThread = new GetLinuxFSThread();
		}
		else {
			getDetailsThread = new GetCMSFSThread();
		}

		if (this.getDetailsThread instanceof GetLinuxFSThread) {
			((GetLinuxFSThread) getDetailsThread).setLVMSupportedListener(getLVMListener());
		}

		// Add a listener to detect a change in the selected tab and
		// change the texts of the buttons.
		this.gettabPane().addChangeListener(new ChangeListener() {
			/**
			 * the state has changed and we need to show the proper button.
			 */
			public void stateChanged(ChangeEvent e) {
				// The indices must match the tab order from buildTabs. A tab index outside both
				// leaves the button texts unchanged.
				if (gettabPane().getSelectedIndex() == INT_TAB_FS) {
					getExtendSelectedPartitionButton().setText("Extend Selected Partition");
					getCreateNewPartitionButton().setText("Create New Partition");
				}
				else if (gettabPane().getSelectedIndex() == INT_TAB_VG) {
					getExtendSelectedPartitionButton().setText("Extend Selected Volume Group");
					getCreateNewPartitionButton().setText("Create New LVM Volume Group");
				}
			}
		});
	}

	/**
	 * Returns the action needed to be performed for the extend partition
	 * button.
	 * 
	 * @return the action needed to be performed for the extend partition
	 *         button.
	 */
	private Action getExtendPartAction() {
		String actionName = "Extend Partition";
		if (this.gettabPane().getSelectedIndex() == INT_TAB_VG) {
			actionName = "Extend Volume Group";
		}

		AbstractAction act = new AbstractAction(actionName) {
			private static final long serialVersionUID = 1L;

			/**
			 * Extend a file system / volume group.
			 * 
			 * @param e
			 *            is the source of the action.
			 * 
			 */
			public void actionPerformed(ActionEvent e) {
				ManageStorageChangePlanFrame frame = null;
				// The shared field is replaced on every invocation, so it always holds the panels
				// of the most recent plan.
				panelList = new ArrayList<AbstractManageStorageSubPanel>();
				// handling file system extend uses.
				if (gettabPane().getSelectedIndex() == INT_TAB_FS) {
					int selectedRow = fsTable.getSelectedRow();
					boolean dasdSelected = true;
					// Model column 6 holds the storage type, "FCP" or "DASD". This and the lines
					// below need a selected row, which the action's enabled state guarantees.
					if (fsTable.getModel().getValueAt(fsTable.convertRowIndexToModel(selectedRow),
							6).equals("FCP")) {
						// the partition is on the FCP storage pool.
						dasdSelected = false;
					}

					int frameHeight = 290;

					LinuxFileSystemTableModel model = (LinuxFileSystemTableModel) fsTable.getModel();
					LinuxFileSystemEntry fileSystemEnt = model.getFileSystemEntryForRow(fsTable.convertRowIndexToModel(selectedRow));

					// get the free space in the physical volume
					String vgName = "N/A";
					Double free = 0.0;
					// Only LV entries have a VG. For STD entries the name stays "N/A", the free
					// space stays 0.0, and no LV extend panel is built.
					if (fileSystemEnt instanceof LinuxFileSystemEntryLV) {
						LinuxFileSystemEntryLV lvFsEnt = (LinuxFileSystemEntryLV) fileSystemEnt;
						vgName = lvFsEnt.getVGName();

						free = vgModel.getFreeForName(vgName);
					}

					ExtendLVUsingExistingSpacePanel extendPanel = null;

					if (fileSystemEnt instanceof LinuxFileSystemEntryLV) {
						extendPanel = new ExtendLVUsingExistingSpacePanel(getCurrUser(), dasdSelected,
								fileSystemEnt, free, loginUser, loginPass, delegationPass, loginKeyString, loginKeyPass);
						panelList.add(extendPanel);
					}

					if (dasdSelected) {
						AddDevicesCKDPanel storageAddPanel = new AddDevicesCKDPanel(getCurrUser(), loginUser,
								loginPass, delegationPass, loginKeyString, loginKeyPass);

						// The LV extend panel reports its allocation changes to the device panel,
						// which is switched to extend mode.
						if (extendPanel != null) {
							extendPanel.registerAllocationChangeListener(storageAddPanel);
							storageAddPanel.setEnabledForExtend();
						}

						panelList.add(storageAddPanel);
					}
					else {
						frameHeight = 450;

						mpdf = new MultiplePathDefinitionPanel(getCurrUser(), loginUser, loginPass,
								delegationPass, loginKeyString, loginKeyPass);

						if (extendPanel != null) {
							extendPanel.registerAllocationChangeListener(mpdf);
							mpdf.setEnabledForExtend();
						}

						panelList.add(mpdf);
					}

					panelList.add(new ExtendFileSystemPanel(getCurrUser(), loginUser, loginPass,
							delegationPass, loginKeyString, loginKeyPass, fileSystemEnt, extendPanel));

					// The order of assignments decides the height. Without an LV extend panel the
					// height is 230 even on FCP, where 450 was set above. With one it is 290 for
					// DASD and 450 for FCP.
					if (extendPanel == null) {
						frameHeight = 230;
					}
					frame = new ManageStorageChangePlanFrame("Extend Linux File System", 485,
							frameHeight, panelList);
					frame.pack();
				}
				else { // handling volume groups extend uses.
					boolean dasdSelected = true;
					int selectedRow = vgTable.getSelectedRow();

					// In the VG table, model column 0 is the VG name and column 1 is the storage
					// type.
					Object storageType = vgTable.getModel().getValueAt(
							vgTable.convertRowIndexToModel(selectedRow), 1);
					if (storageType.equals("FCP")) {
						// the partition is on the FCP storage pool.
						dasdSelected = false;
					}

					if (dasdSelected) {
						panelList.add(new AddDevicesCKDPanel(getCurrUser(), loginUser, loginPass,
								delegationPass, loginKeyString, loginKeyPass));

						ExtendVGPanel extVGPanel = new ExtendVGPanel(getCurrUser(), loginUser, loginPass,
								delegationPass, loginKeyString, loginKeyPass, existingVGList,
								(String) vgTable.getModel().getValueAt(
										vgTable.convertRowIndexToModel(selectedRow), 0));
						panelList.add(extVGPanel);

						frame = new ManageStorageChangePlanFrame("Extend DASD Volume Group", 400, 205,
								panelList);
					}
					else {

						mpdf = new MultiplePathDefinitionPanel(getCurrUser(), loginUser, loginPass,
								delegationPass, loginKeyString, loginKeyPass);

						panelList.add(mpdf);

						panelList.add(new ExtendVGPanel(getCurrUser(), loginUser, loginPass,
								delegationPass, loginKeyString, loginKeyPass, existingVGList,
								(String) vgTable.getModel().getValueAt(
										vgTable.convertRowIndexToModel(selectedRow), 0)));

						frame = new ManageStorageChangePlanFrame("Extend FCP Volume Group", 400, 300,
								panelList);
					}
				}
				buildAndSubmitWorkunit(frame);
			}
		};

		// Set the texts for buttons and menu item

		act.putValue(Action.SMALL_ICON, new ImageIcon(this.getClass().getClassLoader()
				.getResource("Images/DASD_add_volume_to_group_action_icon.png")));

		// The action starts disabled with no tooltip. It is enabled only once the VG data has
		// loaded and the selection passes the checks below.
		act.setEnabled(false);
		act.putValue(Action.SHORT_DESCRIPTION, null);

		// Eliminate the cases on which the extend button is not supposed to be
		// enabled.
		boolean isLinuxTabSelected = gettabPane().getSelectedIndex() == INT_TAB_FS;
		boolean isLVMSelected = gettabPane().getSelectedIndex() == INT_TAB_VG;

		// This counts only the file system table. On the VG tab the VG table's own selection is
		// read instead.
		boolean isAnyRowSelected = (fsTable.getSelectedRow() != -1);

		// need to check that the vg details for LVM filesystems have been
		// retrieved before allowing the option to be made available to the
		// user.
		if (vgLoadFinished) {
			if (isLinuxTabSelected && isAnyRowSelected) {
				if (shouldEnableExtendForSelectedRow()) {
					act.setEnabled(true);
					act.putValue(Action.SHORT_DESCRIPTION, null);
				}
				else {
					if (getTypeOfSelected().equals("STD")) {
						// its ok to show the ToolTip only if the select is LVM
						act.putValue(Action.SHORT_DESCRIPTION, null);
					}
					else {
						act.putValue(Action.SHORT_DESCRIPTION,
								"This partition cannot be extended because it contains the root file system.");
					}
				}
			}
			else if (isLVMSelected) {
				int selectedRow = vgTable.getSelectedRow();
				Object selectedVgName = vgTable.getModel().getValueAt(
						vgTable.convertRowIndexToModel(selectedRow), 0);
				// The root VG name is compared with the selected VG name. A null root name never
				// matches, so every VG can then be extended.
				if (!selectedVgName.equals(rootFSVolumeGroupName)) {
					act.setEnabled(true);
					act.putValue(Action.SHORT_DESCRIPTION, null);
				}
				else {
					act.putValue(Action.SHORT_DESCRIPTION,
							"This volume group cannot be extended because it contains the root file system.");
				}
			}
		}
		return act;
	}

	private String getTypeOfSelected() {

		int selectedRow = fsTable.getSelectedRow();
		int rowIndex = fsTable.convertRowIndexToModel(selectedRow);

		Object partType = fsModel.getValueAt(rowIndex, 5);

		return partType.toString();
	}

	private boolean shouldEnableExtendForSelectedRow() {
		boolean result = false;
		// Get the selected row.
		int selectedRow = fsTable.getSelectedRow();

		// Model columns: 0 is the device path, 1 the file system type, 5 the partition type and 7
		// the mount point.
		TableModel fsModel = fsTable.getModel();
		int rowIndex = fsTable.convertRowIndexToModel(selectedRow);

		// Get the part type
		Object partType = fsModel.getValueAt(rowIndex, 5);
		// Get the FS type
		Object fsType = fsModel.getValueAt(rowIndex, 1);
		// Get the mount point.
		Object currMountPoint = fsModel.getValueAt(rowIndex, 7);
		// Get the current location
		Object path = fsModel.getValueAt(rowIndex, 0);

		// This can be the latest element added to the model,
		if (partType == null || fsType == null || currMountPoint == null || path == null) {
			// the model was changed but the table was not refreshed yet. We
			// just return.
			result = false;
		}
		else {
			// An LVM row can be extended only when the boot scripts are on, it is not mounted at
			// "/", and its device is not an LV of the root VG. An STD row can be extended only
			// when it is btrfs and its device is not also mounted at "/". Any other row cannot be
			// extended.
			boolean isTypeLvm = partType.equals(PART_TYPE_LVM);
			boolean isMountPointRoot = "/".equals(currMountPoint);
			// enable only when the boot script is running
			if (isTypeLvm
					&& lvmBootScriptOK
					&& !isMountPointRoot
					&& !isPartOfRootVG(path.toString())) {
				// OK to allow the user to extend the volume.
				result = true;
			}
			else if (partType.equals(PART_TYPE_STD) && "btrfs".equals(fsType)) {
				// need to check if this is a partition that is part of a larger
				// FS.

				boolean isFSPartOfRoot = isBtrfsPartOfRoot(rowIndex);

				if (!isFSPartOfRoot) {
					// OK to allow the user to extend the volume.
					result = true;
				}
			}
		}
		return result;
	}

	private void buildAndSubmitWorkunit(ManageStorageChangePlanFrame frame) {
		if (frame != null) {
			// The result is read right after setVisible returns, which relies on the plan frame
			// blocking until it is closed.
			frame.setVisible(true);

			// If the OK button was selected, the actions will be scheduled for
			// execution.
			if (frame.getReturnFromModalDialog().equals(0)) {
				BTSWorkunit workunit = frame.getGeneratedBTSWorkunit();
				workunit.nextStep();
				// Add BTSRequestUpdateDASD to workunit as queueable.
				BTSQueueableRequestUpdateDASD newDasdUpdateReq = new BTSQueueableRequestUpdateDASD(
						getCurrUser().getSystem(), workunit);

				workunit.addRequest(newDasdUpdateReq);

				// Set the continueOnFailure to false
				workunit.setContinueOnFaliure(false);

				// The ENQs are taken only after the user confirms the plan. When that fails, the
				// error is shown and nothing is submitted, and this frame stays open.
				String errorMessage = localCheckInput();

				if (errorMessage != null && errorMessage.length() > 0) {
					WAVEapplication.showMsgDialog(errorMessage, frame.getTitle(),
							JOptionPane.ERROR_MESSAGE);
					return;
				}

				// The ENQs held by the frame travel with the workunit. The list is cleared only
				// when submission did not end in error, so a failed submit leaves them with the
				// frame.
				workunit.addExistedVolatileEnqs(getOtherBTSEnqList());

				@SuppressWarnings("unchecked")
				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance()
						.submitWorkunit(workunit, null);

				if (!subRet.isEndedError()) {
					getOtherBTSEnqList().clear();
				}

				// The frame is disposed before the submit response is shown, whatever the submit
				// outcome.
				this.dispose();

				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}
		}
	}

	private JButton getExtendSelectedPartitionButton() {
		if (extSelPartBut == null) {
			extSelPartBut = new JButton(getExtendPartAction());

			extSelPartBut.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent arg0) {
					JButton tmpBut = (JButton) arg0.getSource();

					// This vetoes any attempt to enable the button while wasDASDUpdateOK is false,
					// whichever code path tried it.
					if (tmpBut.isEnabled() && !wasDASDUpdateOK) {
						tmpBut.setEnabled(false);
					}
				}
			});
		}

		// Every call to this getter redraws the button. The selection listeners and enableUpdate
		// rely on that side effect to refresh its state.
		redrawExtendButton();

		return extSelPartBut;
	}

	private boolean isPartOfRootVG(String path) {
		boolean result = false;

		Iterator<String> lvToDevMapperI = lvToDevMapperMap.keySet().iterator();
		// The path is matched against the device-mapper paths of the LVs. The loop stops at the
		// first LV whose VG equals the root VG name.
		while (lvToDevMapperI.hasNext() && (!result)) {
			String lvName = lvToDevMapperI.next();
			if (lvToDevMapperMap.get(lvName).equals(path) && existingLVMap.get(lvName).equals(rootFSVolumeGroupName)) {
				result = true;
			}
		}
		return result;
	}

	private void redrawExtendButton() {

		// Until the details thread sets vgLoadFinished, the button is only disabled and no table
		// is read. This lets the button be built in the constructor before any data is loaded.
		if (vgLoadFinished) {
			// needs to enable disable the new partition depending on the
			// selection.
			if (gettabPane().getSelectedIndex() == INT_TAB_FS) {
				if (fsTable.getSelectedRowCount() == 0) {
					extSelPartBut.setEnabled(false);
					extSelPartBut.setToolTipText(null);
				}
				else {
					if (shouldEnableExtendForSelectedRow()) {
						extSelPartBut.setEnabled(true);
						extSelPartBut.setToolTipText(null);
					}
					else {
						extSelPartBut.setEnabled(false);
						// The root-file-system tooltip is shown for non-STD rows only. A disabled
						// STD row gets no tooltip.
						if (!getTypeOfSelected().equals("STD")) {
							extSelPartBut.setToolTipText("This partition cannot be extended because it contains the root file system.");
						}
						else {
							// its ok to show the ToolTip only if the select is
							// LVM
							extSelPartBut.setToolTipText(null);
						}
					}

					// A disabled table overrides the selection rules and turns the button off with
					// no tooltip.
					if (!fsTable.isEnabled()) {
						extSelPartBut.setEnabled(false);
						extSelPartBut.setToolTipText(null);
					}
				}
			}
			else {
				if (vgTable.getSelectedRowCount() == 0) {
					extSelPartBut.setEnabled(false);
					extSelPartBut.setToolTipText(null);
				}
				else if (lvmBootScriptOK) {
					// check that this is not root vg
					int selectedRow = vgTable.getSelectedRow();
					int convertRowIndexToModel = vgTable.convertRowIndexToModel(selectedRow);
					Object selectedVG = vgTable.getModel().getValueAt(convertRowIndexToModel, 0);
					boolean isSelectedVgIsPartOfRoot = selectedVG.toString() != null
							&& selectedVG.toString().equals(
									rootFSVolumeGroupName);
					if (selectedVG != null && isSelectedVgIsPartOfRoot) {
						extSelPartBut.setEnabled(false);
						extSelPartBut.setToolTipText("This volume group cannot be extended because it contains the root file system.");
					}
					else {
						extSelPartBut.setEnabled(true);
						extSelPartBut.setToolTipText(null);
					}
				}
				// As on the file system tab, a disabled VG table forces the button off.
				if (!vgTable.isEnabled()) {
					extSelPartBut.setEnabled(false);
					extSelPartBut.setToolTipText(null);
				}
			}
		}
		else {
			extSelPartBut.setEnabled(false);
		}
	}

	/**
	 * Returns the action needed to be performed for the create partition
	 * button.
	 * 
	 * @return the action needed to be performed for the create partition
	 *         button.
	 */
	private AbstractAction getCreateNewPartAction() {
		AbstractAction act = new AbstractAction("Create New Partition...") {
			private static final long serialVersionUID = 1L;

			/**
			 * Create a new file system / VG.
			 * 
			 * @param e
			 *            is the source of the action.
			 * 
			 */
			public void actionPerformed(ActionEvent e) {
				// determin if this is a DASD or FCP frame.
				boolean fcpEnabled = false;
				// The FCP choice is offered only when an FCP pool tied to this system holds at
				// least one real device. Otherwise DASD is used without asking.
				Iterator<DevicePool> devPoolI = DevicePoolManager.getInstance().getDevicePoolsAssociatedWithSystem(
						currSystem.getName()).iterator();
				while (devPoolI.hasNext()) {
					DevicePool tmpPool = devPoolI.next();
					if (tmpPool.getType().equals("FCP")
							&& tmpPool.getRealDeviceRepository().getAllRealDevicesInRepository().size() > 0) {
						fcpEnabled = true;
						break;
					}
				}

				boolean dasdSelected = false;
				if (fcpEnabled) {
					// Determin the type of the added volume (FCP / DASD)
					String[] options = new String[] { "DASD", "FCP" };
					// showOptionDialog returns the index of the chosen option, so YES_OPTION (0)
					// is "DASD" and NO_OPTION (1) is "FCP". Closing the dialog returns
					// CLOSED_OPTION, which falls into the cancel branch.
					int resp = JOptionPane
							.showOptionDialog(CMSManageStorageFrame.this,
									"Please select the type of partition to add",
									"FCP / DASD Selection", JOptionPane.YES_NO_OPTION,
									JOptionPane.QUESTION_MESSAGE, null, options, "DASD");
					if (resp == JOptionPane.YES_OPTION) {
						// The DASD option was selected
						dasdSelected = true;
					}
					else if (resp == JOptionPane.NO_OPTION) {
						// The FCP option was selected
						dasdSelected = false;
					}
					else {
						// A Cancel was selected
						return;
					}
				}
				else {
					dasdSelected = true;
				}

				ManageStorageChangePlanFrame frame = null;
				List<AbstractManageStorageSubPanel> panelList = new ArrayList<AbstractManageStorageSubPanel>();

				if (gettabPane().getSelectedIndex() == INT_TAB_FS) {
					String frameTitle = "Create New DASD Partition";
					int frameHeight = 360;

					NewFilesystemDefinitionPanel fsDefPanel = new NewFilesystemDefinitionPanel(getCurrUser(),
							lvmSupportedOnServer, existingVGList, loginUser, loginPass, delegationPass,
							loginKeyString, loginKeyPass, existingMountPointsOnline, exisitingMountPointsInFSTab,
							showWarningMessageAboutfstab, rootFSVolumeGroupName);

					// The Linux FS tab was selected
					if (dasdSelected) {
						AddDevicesCKDPanel addCKDPanel = new AddDevicesCKDPanel(getCurrUser(), loginUser,
								loginPass, delegationPass, loginKeyString, loginKeyPass);
						// The DASD panel is linked to the file system definition panel that
						// follows it in the same plan.
						addCKDPanel.setNewFSPanel(fsDefPanel);

						panelList.add(addCKDPanel);

					}
					else {
						HashMap<String, Integer> fcpwwpnToSCMap = FCPconnectionManager.getInstance()
								.getFCPWWPNToSCMap();
						// FCP creation needs at least one target WWPN mapped to a storage
						// controller. Otherwise the action ends before any frame is built.
						if (fcpwwpnToSCMap.size() == 0) {
							WAVEModalDialogs
									.showDetailedMsgDialog(
											"No target WWPN is set. Cannot add FCP partition.",
											"z/VM Administrator must manually add target WWPN to Storage Controller before attempting to add an FCP partition.",
											"Add FCP partition", JOptionPane.ERROR_MESSAGE);
							return;
						}

						frameTitle = "Create New FCP Partition";
						frameHeight = 410;

						mpdf = new MultiplePathDefinitionPanel(getCurrUser(), loginUser, loginPass,
								delegationPass, loginKeyString, loginKeyPass);

						panelList.add(mpdf);
					}

					panelList.add(fsDefPanel);

					frame = new ManageStorageChangePlanFrame(frameTitle, 400, frameHeight, panelList);

					// Only the file system plan frame calls back doFrameDispose. That callback
					// disposes the latest multipath panel.
					frame.addDisposeListener(CMSManageStorageFrame.this);
				}
				else {
					String frameTitle = "Create New DASD Volume Group";
					int frameHeight = 250;

					if (dasdSelected) {
						AddDevicesCKDPanel addCKDPanel = new AddDevicesCKDPanel(getCurrUser(), loginUser,
								loginPass, delegationPass, loginKeyString, loginKeyPass);
						panelList.add(addCKDPanel);

						// A DASD volume group plan uses a height of 205. The FCP plan keeps 250 to
						// make room for the path definition panel.
						frameHeight = 205;
					}
					else {
						frameTitle = "Create New FCP Volume Group";

						mpdf = new MultiplePathDefinitionPanel(getCurrUser(), loginUser, loginPass,
								delegationPass, loginKeyString, loginKeyPass);

						panelList.add(mpdf);
					}

					// The Volume Groups tab was selected
					panelList.add(new CreateNewVGPanel(getCurrUser(), loginUser, loginPass,
							delegationPass, loginKeyString, loginKeyPass, existingLVMap));

					frame = new ManageStorageChangePlanFrame(frameTitle, 400, frameHeight, panelList);
				}

				buildAndSubmitWorkunit(frame);
			}
		};
		act.putValue(Action.SMALL_ICON, new ImageIcon(this.getClass().getClassLoader()
				.getResource("Images/DASD_add_volume_to_group_action_icon.png")));
		return act;
	}

	/**
	 * Returns the "Create new partition" button for this UI.
	 * 
	 * @return the "Create new partition" button for this UI.
	 * 
	 */
	private JButton getCreateNewPartitionButton() {
		if (this.addNewPartBut == null) {
			this.addNewPartBut = new JButton(getCreateNewPartAction());
			this.addNewPartBut.addActionListener(new ActionListener() {
				/**
				 * The action was fired.
				 */
				public void actionPerformed(ActionEvent e) {
					// Pressing create clears any row selection in both tables. The VG table is
					// checked for null because it is only built with the VG tab.
					fsTable.clearSelection();

					// the virtual group table can be null in cms users
					if (vgTable != null) {
						vgTable.clearSelection();
					}
				}
			});

			this.addNewPartBut.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent arg0) {
					JButton tmpBut = (JButton) arg0.getSource();

					// The same veto as on the extend button applies here: the button cannot become
					// enabled while wasDASDUpdateOK is false.
					if (tmpBut.isEnabled() && !wasDASDUpdateOK) {
						tmpBut.setEnabled(false);
					}
				}
			});
		}

		if (this.gettabPane().getSelectedIndex() == INT_TAB_FS) {
			// On the file system tab, creation needs at least one listed file system and a
			// finished fstab query.
			if (this.fsModel.getRowCount() > 0 && didFSTabSRFFinished) {
				setAddNewPartButEnabled(true);
			}
			else {
				// the linux list models are empty.
				setAddNewPartButEnabled(false);
			}
		}
		else {
			// On the VG tab, creation needs LVM support on the server and the boot scripts
			// accepted.
			if (lvmSupportedOnServer && lvmBootScriptOK) {
				setAddNewPartButEnabled(true);
			}
			else {
				setAddNewPartButEnabled(false);
			}
		}

		return this.addNewPartBut;
	}

	/**
	 * Sets the Add new partition button enabled / disabled.
	 * 
	 * @param enabled
	 *            is the enabled flag for the new partition button.
	 * 
	 */
	private void setAddNewPartButEnabled(boolean enabled) {
		final boolean T_enabled = enabled;
		Runnable runnable = new Runnable() {
			public void run() {
				addNewPartBut.setEnabled(T_enabled);
			}
		};
		// This is called from the details thread as well as the event thread, so the change is
		// routed through invokeNowOrLater.
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	@Override
	protected void enableUpdate(boolean newStatus) {
		super.enableUpdate(newStatus);

		fsTable.setEnabled(newStatus);
		fsTable.getTableHeader().setEnabled(newStatus);

		if (this.vgTable != null) {
			vgTable.setEnabled(newStatus);
			vgTable.getTableHeader().setEnabled(newStatus);
			vgTable.getTableHeader().setFocusable(false);
		}

		gettabPane().setEnabledAt(INT_TAB_FS, newStatus);
		gettabPane().setEnabledAt(INT_TAB_VG, newStatus);

		JButton tmpBut = getCreateNewPartitionButton();
		tmpBut.setEnabled(newStatus);
		// The getter redraws the button first, and this call then overwrites the result. The
		// redraw below restores the rule-based state when enabling.
		getExtendSelectedPartitionButton().setEnabled(newStatus);

		if (newStatus) {
			// Calling the getter again reruns redrawExtendButton. That way the selection and root
			// rules override the blanket setEnabled(newStatus) just above.
			getExtendSelectedPartitionButton();

			if (!wasDASDUpdateOK) {
				tmpBut.setEnabled(false);
				getExtendSelectedPartitionButton().setEnabled(false);
			}
		}
	}

	/**
	 * The Thread to get CMS Guest Files System details.
	 * 
	 */
	class GetCMSFSThread extends Thread {

		/**
		 * The default constructor.
		 * 
		 */
		public GetCMSFSThread() {
			super("Get CMS File System Details Thread");
		}

		/**
		 * Run the thread.
		 * 
		 */
		public void run() {
			addActiveThread(this);
			setProgressText(RETRIEVE_REG_FS_TEXT);

			startProgressBarContinuousScrolling();

			fsModel.setRowCount(0);

			// /////////////////////////////////////////////////////////////
			// Get the MDisk entries from the User Direct entry. ////
			// /////////////////////////////////////////////////////////////

			HashMap<String, List<String>> details = getCurrUser().getUserDirectoryWithProfile();

			if (details == null) {
				WAVEapplication.showMsgDialog("Error getting active file systems from z/VM",
						"Error Retrieving Active File Systems", JOptionPane.ERROR_MESSAGE);
				stopRun();

				return;
			}
			List<String> fsDetails = details.get("directory");

			if (fsDetails != null) {
				Iterator<?> entryI = fsDetails.iterator();

				while (entryI.hasNext()) {
					String tmpLine = (String) entryI.next();

					tmpLine = tmpLine.trim();

					WAVEapplication.debugToConsole("Going over user entry: " + tmpLine);

					// Get the details
					String[] detLineParse = tmpLine.trim().split(" ");

					// Directory lines starting with "*" are skipped, and only lines containing
					// MDISK are parsed.
					if (!tmpLine.startsWith("*")) {
						// Found an MDISK entry. Get the details form
						// zVMuser
						if (tmpLine.indexOf("MDISK") != -1) {
							String tmpVol = "";
							DASDVolume vol = null;

							WAVEapplication.debugToConsole("Adding MDISK entry: " + detLineParse[1].trim());

							tmpLine = WAVEstr.clean(tmpLine);

							String[] lineData = tmpLine.split(" ");

							Vector<String> rowData = new Vector<String>();
							rowData.add(lineData[1]);// device number
							rowData.add("CMS");// device type
							// When field 4 is "END", the size comes from the configured volume
							// named in field 5. A volume that is not configured gives "N/A".
							if (lineData[4].equalsIgnoreCase("END")) {
								tmpVol = lineData[5];
								vol = getCurrUser().getSystem().getDASDVolumeByName(tmpVol);
								if (vol != null) {
									rowData.add(String.valueOf(vol.getVolumeSizeInUnits())); // size
								}
								else {
									rowData.add("N/A"); // volume not configured,
														// size unknown
								}
							}
							else {
								rowData.add(lineData[4]); // size
							}
							rowData.add("N/A"); // mount point
							rowData.add("N/A"); // volume group
							rowData.add("N/A"); // logical volume

							rowData.add("N/A"); // location / path
							rowData.add("0"); // free

							fsModel.addRow(new LinuxFileSystemEntrySTD(lineData[1], "CMS", "0", "0", "0", PART_TYPE_STD, "N/A", "N/A"));
						}
					}
				}
				stopRun();
			}
			else {
				// an error has occurred. Notify the user and show error.
				WAVEapplication.showMsgDialog("Error getting active file systems from z/VM",
						"Error Retrieving Active File Systems", JOptionPane.ERROR_MESSAGE);

				stopRun();
			}
		}

		/**
		 * Stops the run.
		 * 
		 */
		public void stopRun() {
			setProgressText("Waiting for user input");

			stopProgressBarContinuousScrolling();

			removeActiveThread(this);
		}
	}

	/**
	 * The Thread to get Linux File Systems details.
	 * 
	 */
	class GetLinuxFSThread extends Thread {
		LVMSupportedListener listener;

		/**
		 * The default constructor.
		 * 
		 */
		public GetLinuxFSThread() {
			super("Get Linux File System Details Thread");
		}

		public void setLVMSupportedListener(LVMSupportedListener l) {
			this.listener = l;
		}

		public void removeLVMSuppoertedListener() {
			this.listener = null;
		}

		public boolean hasLVMSuppoertedListener() {
			if (this.listener != null) {
				return true;
			}
			return false;
		}

		private void setLVMSupportedOnServer(boolean supported) {
			if (hasLVMSuppoertedListener()) {
				listener.fireLVMSupported(supported);
			}
		}

		/**
		 * Run the thread.
		 * 
		 */
		public void run() {
			addActiveThread(this);
			vgPanel.setFadingText(RETRIEVE_LVM_TEXT);
			vgPanel.getFadingPanel().startTimer();
			linuxFileSystemPanel.setFadingText(RETRIEVE_REG_FS_TEXT);
			linuxFileSystemPanel.getFadingPanel().startTimer();

			setProgressText("Verifying active status in z/VM System...");

			BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
					"Query Guest Status");
			BTSSRFRequestQueryGuestStatus reqDetailsV = null;
			reqDetailsV = new BTSSRFRequestQueryGuestStatus(getCurrUser().getSystem().getName(),
					getCurrUser().getName(), workunitSRF);
			workunitSRF.addRequest(reqDetailsV);

			@SuppressWarnings("unchecked")
			UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(
					workunitSRF);

			// The guest must be active in z/VM before any Linux query is made. Otherwise the run
			// ends after the message.
			if (!getCurrUser().isActiveVM((String) retObj.getReturnData())) {
				WAVEapplication.showMsgDialog("The z/VM User is not active in the z/VM System.",
						"z/VM User not active in z/VM System", JOptionPane.ERROR_MESSAGE);
				stopRun();
				return;
			}

			setProgressText("Connecting to z/VM User...");

			resetProgressBar();
			startProgressBarContinuousScrolling();

			// need to clean old info if any
			fsModel.setRowCount(0);

			if (vgModel != null) {
				vgModel.setRowCount(0);
			}

			try {
				getSSHLoginCredentials(getCurrUser().getName(),
						false);

				// credentialsOk is read right after getSSHLoginCredentials. Without credentials
				// the frame is closed.
				if (!credentialsOk) {
					JOptionPane.showMessageDialog(null, "Failed to retrieve Linux login credentials",
							"Error retrieving Information", JOptionPane.ERROR_MESSAGE);
					stopRun();
					dispose();
					return;
				}

				// Only SuSE guests have their boot.lvm and multipathd boot status checked.
				if (getCurrUser().isSuSE()) {
					setProgressText("Checking LVM status...");

					String lvmActive = "";
					String multipathdStatus = "";

					// First get the status of boot.lvm
					workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
							"Get Service boot Status");

					BTSSRFRequestGetServiceBootStatus reqStatus = new BTSSRFRequestGetServiceBootStatus(
							getCurrUser().getSystem().getName(), getCurrUser().getName(), loginUser, loginPass,
							loginKeyString, loginKeyPass, delegationPass, "boot.lvm", workunitSRF);

					workunitSRF.addRequest(reqStatus);
					@SuppressWarnings("unchecked")
					UnifiedExternalReturnObject<Object> retObj2 = WAVEBTSConnectionManager.getInstance()
							.submitAndWait(workunitSRF);

					if (!retObj2.isEndedOK()) {
						JOptionPane.showMessageDialog(null, "Failed to retrieve Linux boot.lvm information",
								"Error retrieving Linux boot.lvm", JOptionPane.ERROR_MESSAGE);
						stopRun();
						dispose();
						return;
					}
					else {
						lvmActive = (String) retObj2.getReturnData();
					}

					// Get now the status of multipathd
					workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
							"Get Service boot Status");

					BTSSRFRequestGetServiceBootStatus reqMulti = new BTSSRFRequestGetServiceBootStatus(
							getCurrUser().getSystem().getName(), getCurrUser().getName(), loginUser, loginPass,
							loginKeyString, loginKeyPass, delegationPass, "multipathd", workunitSRF);

					workunitSRF.addRequest(reqMulti);
					@SuppressWarnings("unchecked")
					UnifiedExternalReturnObject<Object> retObjMulti = WAVEBTSConnectionManager.getInstance()
							.submitAndWait(workunitSRF);

					if (!retObjMulti.isEndedOK()) {
						JOptionPane.showMessageDialog(null, "Failed to retrieve Linux multipathd information",
								"Error retrieving Linux multipathd", JOptionPane.ERROR_MESSAGE);
						stopRun();
						dispose();
						return;
					}
					else {
						multipathdStatus = (String) retObjMulti.getReturnData();
					}

					lvmActive = lvmActive.trim();
					lvmActive = WAVEstr.clean(lvmActive);
					String[] tmpSplit = lvmActive.split(" ");
					// Keeps the second space-separated token of the cleaned service status, e.g.
					// "boot.lvm on" gives "on". A reply with only one token throws
					// ArrayIndexOutOfBoundsException, which the outer catch reports as a general
					// error.
					lvmActive = tmpSplit[1];

					multipathdStatus = multipathdStatus.trim();
					multipathdStatus = WAVEstr.clean(multipathdStatus);
					tmpSplit = multipathdStatus.split(" ");
					multipathdStatus = tmpSplit[1];

					// The case where both services are off is tested first, so one prompt can turn
					// on both. The two branches after it each handle a single service that is off.
					if (("off").equals(lvmActive) && ("off").equals(multipathdStatus)) {
						// It seems that neither boot.lvm, nor multipathd are
						// active.
						int res = JOptionPane
								.showConfirmDialog(
										CMSManageStorageFrame.this,
										"It seems that the initialization scripts for LVM (boot.lvm, multipathd) is not configured to run at boot.\n"
												+ "Would you like "
												+ GlobalProductName.productShortName
												+ " to activate this script at boot time?"
												+ "\n"
												+ ""
												+ "\n"
												+ "Note: As long as the boot.lvm and multipathd scripts does not run at startup, "
												+ GlobalProductName.productShortName
												+ " will not be able to add LVM file systems to this z/VM Guest.",
										"LVM Initialization scripts not active at boot",
										JOptionPane.YES_NO_OPTION);

						if (res == JOptionPane.YES_OPTION) {
							// Activate boot lvm
							workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
									"Set Service boot Status");

							BTSSRFRequestSetServiceBootStatus reqSetboot = new BTSSRFRequestSetServiceBootStatus(
									getCurrUser().getSystem().getName(), getCurrUser().getName(), loginUser, loginPass,
									loginKeyString, loginKeyPass, delegationPass, "boot.lvm", "on", workunitSRF);

							workunitSRF.addRequest(reqSetboot);
							@SuppressWarnings("unchecked")
							UnifiedExternalReturnObject<Object> retObjSetBoot = WAVEBTSConnectionManager.getInstance()
									.submitAndWait(workunitSRF);

							if (!retObjSetBoot.isEndedOK()) {

							}

							// now activate multipathd
							workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
									"Set Service boot Status");

							BTSSRFRequestSetServiceBootStatus reqSetbootMulti = new BTSSRFRequestSetServiceBootStatus(
									getCurrUser().getSystem().getName(), getCurrUser().getName(), loginUser, loginPass,
									loginKeyString, loginKeyPass, delegationPass, "multipathd", "on", workunitSRF);

							workunitSRF.addRequest(reqSetbootMulti);
							@SuppressWarnings("unchecked")
							UnifiedExternalReturnObject<Object> retObjSetBootMulti = WAVEBTSConnectionManager
									.getInstance().submitAndWait(workunitSRF);

							if (!retObjSetBootMulti.isEndedOK()) {

							}

							lvmBootScriptOK = true;

						}
						else {
							lvmBootScriptOK = false;

						}
					}
					else if (("off").equals(lvmActive)) {
						// Need to tell the user that LVM is not configured to
						// run at boot
						int res = JOptionPane
								.showConfirmDialog(
										CMSManageStorageFrame.this,
										"It seems that the initialization script for LVM (boot.lvm) is not configured to run at boot.\n"
												+ "Would you like "
												+ GlobalProductName.productShortName
												+ " to activate this script at boot time?"
												+ "\n"
												+ ""
												+ "\n"
												+ "Note: As long as the boot.lvm script does not run at startup, "
												+ GlobalProductName.productShortName
												+ " will not be able to add LVM file systems to this z/VM Guest.",
										"LVM Initialization script not active at boot",
										JOptionPane.YES_NO_OPTION);

						if (res == JOptionPane.YES_OPTION) {
							// Activate boot lvm
							workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
									"Set Service boot Status");

							BTSSRFRequestSetServiceBootStatus reqSetboot = new BTSSRFRequestSetServiceBootStatus(
									getCurrUser().getSystem().getName(), getCurrUser().getName(), loginUser, loginPass,
									loginKeyString, loginKeyPass, delegationPass, "boot.lvm", "on", workunitSRF);

							workunitSRF.addRequest(reqSetboot);
							@SuppressWarnings("unchecked")
							UnifiedExternalReturnObject<Object> retObjSetBoot = WAVEBTSConnectionManager.getInstance()
									.submitAndWait(workunitSRF);

							if (!retObjSetBoot.isEndedOK()) {

							}

							lvmBootScriptOK = true;
						}
						else {
							lvmBootScriptOK = false;
						}
					}
					else if (("off").equals(multipathdStatus)) {
						int res = JOptionPane
								.showConfirmDialog(
										CMSManageStorageFrame.this,
										"It seems that the initialization script for LVM (multipathd) is not configured to run at boot.\n"
												+ "Would you like "
												+ GlobalProductName.productShortName
												+ " to activate this script at boot time?"
												+ "\n"
												+ ""
												+ "\n"
												+ "Note: As long as the multipathd script does not run at startup, "
												+ GlobalProductName.productShortName
												+ " will not be able to add LVM file systems to this z/VM Guest.",
										"LVM Initialization script not active at boot",
										JOptionPane.YES_NO_OPTION);

						if (res == JOptionPane.YES_OPTION) {
							// Activate MULTIPATHD
							workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
									"Set Service boot Status");

							BTSSRFRequestSetServiceBootStatus reqSetbootMulti = new BTSSRFRequestSetServiceBootStatus(
									getCurrUser().getSystem().getName(), getCurrUser().getName(), loginUser, loginPass,
									loginKeyString, loginKeyPass, delegationPass, "multipathd", "on", workunitSRF);

							workunitSRF.addRequest(reqSetbootMulti);
							@SuppressWarnings("unchecked")
							UnifiedExternalReturnObject<Object> retObjSetBootMulti = WAVEBTSConnectionManager
									.getInstance().submitAndWait(workunitSRF);

							if (!retObjSetBootMulti.isEndedOK()) {

							}

							lvmBootScriptOK = true;
						}
						else {
							lvmBootScriptOK = false;
						}
					}
					else {
						lvmBootScriptOK = true;
					}
				}
				else {
					// Server isn't SLES so no boot.lvm and multipathd exist so
					// LVM is OK to be used
					lvmBootScriptOK = true;
				}

				setProgressText("Querying LVM Volume Groups...");

				String vgs = "";

				workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
						"Get VGS by colon");

				BTSSRFRequestGetVGsByColon reqVGS = new BTSSRFRequestGetVGsByColon(getCurrUser().getSystem().getName(),
						getCurrUser().getName(), loginUser, loginPass, loginKeyString, loginKeyPass, delegationPass, "",
						workunitSRF);

				workunitSRF.addRequest(reqVGS);
				@SuppressWarnings("unchecked")
				UnifiedExternalReturnObject<Object> retObjVGsGet = WAVEBTSConnectionManager.getInstance().submitAndWait(
						workunitSRF);

				// On a failed query vgs stays "", which none of the error markers below match.
				if (retObjVGsGet.isEndedOK()) {
					vgs = (String) retObjVGsGet.getReturnData();
				}

				boolean foundVGs = true;
				boolean lvmInstalled = true;
				HashMap<String, String> vgToStorageTypeMap = new HashMap<String, String>();

				// check for possible error that may appear while querying if
				// LVM is installed on the server.
				if (vgs.indexOf("command not found") != -1 || vgs.indexOf("No such file or directory") != -1) {
					lvmInstalled = false;
				}

				if ((vgs.indexOf("no lvm group found") != -1) || (vgs.indexOf("No volume groups found") != -1)) {
					foundVGs = false;
				}

				String[] vgOutput = vgs.split("\n");

				// LVM counts as unsupported only when the reply is a single line and carries one
				// of the not-installed messages. An empty reply from a failed query splits into
				// one empty string with lvmInstalled still true, so LVM is then treated as
				// supported.
				if ((vgOutput.length == 1) && !lvmInstalled) {
					// LVM is not supported on this server. just inform users
					lvmSupportedOnServer = false;
					setLVMSupportedOnServer(false);
				}
				else {
					lvmSupportedOnServer = true;
					setLVMSupportedOnServer(true);

					if (foundVGs) {
						existingVGList.clear();

						// get the list of PVS so we can find out if a VG is
						// DASD or FCP
						String pvs = "";

						workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
								"Get VGS by colon");

						BTSSRFRequestGetPVsByColon reqPVS = new BTSSRFRequestGetPVsByColon(getCurrUser().getSystem()
								.getName(), getCurrUser().getName(), loginUser, loginPass, loginKeyString,
								loginKeyPass, delegationPass, "", workunitSRF);

						workunitSRF.addRequest(reqPVS);
						@SuppressWarnings("unchecked")
						UnifiedExternalReturnObject<Object> retObjGetPVs = WAVEBTSConnectionManager.getInstance()
								.submitAndWait(workunitSRF);

						if (retObjGetPVs.isEndedOK()) {
							pvs = (String) retObjGetPVs.getReturnData();
						}

						String[] pvSplit = pvs.split("\n");

						// Got the list of PVs
						List<HashMap<String, Object>> vgList = LinuxInformationParser.parseLinuxLVMVolumeGroupInformation(vgs);

						if (vgList == null) {
							WAVEModalDialogs.showDetailedMsgDialog("Invalid Linux file system information",
									"vgdisplay returned:\n" + vgs, "Unexpected Error", JOptionPane.ERROR_MESSAGE);
							stopRun();
							dispose(true);
							return;
						}

						Iterator<HashMap<String, Object>> vgListI = vgList.iterator();

						DecimalFormat format = new DecimalFormat();
						format.setMaximumFractionDigits(2);
						format.setMinimumFractionDigits(2);

						while (vgListI.hasNext()) {
							HashMap<String, Object> tmpMap = vgListI.next();

							// get the PV types of the Logical volumes
							String storageType = "FCP";

							String vgName = (String) tmpMap.get("VG Name");

							// A VG is DASD as soon as any PV line of the form "device:vg..." names
							// it with a device under /dev/dasd. For example, "/dev/dasdb1:vg01"
							// makes vg01 DASD. Any other VG, including every VG when the PV query
							// failed, stays FCP.
							for (int i = 0; i < pvSplit.length; i++) {
								String tmpPVEnt = pvSplit[i].trim();
								String[] tmpPVEntSplit = tmpPVEnt.split(":");

								if (tmpPVEntSplit.length > 1) {
									if (tmpPVEntSplit[1].equals(vgName)) {
										if (tmpPVEntSplit[0].startsWith("/dev/dasd")) {
											storageType = "DASD";
											break;
										}
									}
								}
							}

							vgToStorageTypeMap.put(vgName, storageType);
							existingVGList.add((String) tmpMap.get("VG Name"));

							// Parsing a non-numeric size throws NumberFormatException, which the
							// outer catch reports as a general error.
							double totSizeGB = Double.parseDouble((String) tmpMap
									.get("Total Size"));
							double totFreeGB = Double.parseDouble((String) tmpMap
									.get("Total Free"));

							// Free space is kept per VG name. A later VG with the same name
							// overwrites the earlier value.
							existingVGFreeMap.put((String) tmpMap.get("VG Name"),
									totFreeGB);

							String[] newRow = new String[5];
							newRow[0] = (String) tmpMap
									.get("VG Name");
							newRow[1] = storageType;
							newRow[2] = (String) tmpMap
									.get("PV Number");
							newRow[3] = Double.toString(totSizeGB);
							newRow[4] = Double.toString(totFreeGB);

							// Add the table entry
							final String[] T_newRow = newRow;

							// The row is copied into a final local so the Runnable can capture it.
							// It is added through invokeNowOrLater because this loop runs off the
							// event thread.
							Runnable runnable = new Runnable() {
								public void run() {
									vgModel.addRow(T_newRow);
								}
							};

							WaveSwingUtilities.invokeNowOrLater(runnable);
						}
					}

					setProgressText("Querying LVM Logical Volumes...");
					String lvs = "";

					workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
							"Get VGS by colon");

					BTSSRFRequestGetLVsByColon reqPVS = new BTSSRFRequestGetLVsByColon(getCurrUser().getSystem()
							.getName(), getCurrUser().getName(), loginUser, loginPass, loginKeyString, loginKeyPass,
							delegationPass, "", workunitSRF);

					workunitSRF.addRequest(reqPVS);
					@SuppressWarnings("unchecked")
					UnifiedExternalReturnObject<Object> retObjGetLVs = WAVEBTSConnectionManager.getInstance()
							.submitAndWait(workunitSRF);

					if (retObjGetLVs.isEndedOK()) {
						lvs = (String) retObjGetLVs.getReturnData();
					}

					lvs = WAVEstr.clean(lvs);
					String[] lvLines = lvs.split("\n");

					existingLVMap.clear();

					// The parse runs only when the reply is non-empty and does not say no VGs
					// exist. Otherwise existingLVMap stays empty, because it was cleared just
					// above.
					if ((lvs.indexOf("No volume groups found") == -1) && lvs.length() > 0) {
						for (int i = 0; i < lvLines.length; i++) {
							if (lvLines[i].indexOf("Couldn't find device with uuid") == -1) {
								String[] lvLineDetails = lvLines[i].split(":");
								// Each LV line is "path:vg:...". The LV name is the text after the
								// last slash, so "/dev/vg01/lv_home:vg01" maps lv_home to vg01.
								// Lines that carry the missing-uuid warning are skipped.
								String lvName = lvLineDetails[0].substring(lvLineDetails[0].lastIndexOf("/") + 1);
								String vgName = lvLineDetails[1];

								existingLVMap.put(lvName, vgName);
							}
						}
					}

					Iterator<String> vgI = existingVGList.iterator();
					lvToDevMapperMap.clear();
					while (vgI.hasNext()) {
						String tmpVGName = vgI.next();

						workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
								"Get VGS by colon");

						BTSSRFRequestGetDevmapToLVmap reqDevmapToLVmap = new BTSSRFRequestGetDevmapToLVmap(
								getCurrUser().getSystem().getName(), getCurrUser().getName(), loginUser, loginPass,
								loginKeyString, loginKeyPass, delegationPass, tmpVGName, workunitSRF);

						workunitSRF.addRequest(reqDevmapToLVmap);
						@SuppressWarnings("unchecked")
						UnifiedExternalReturnObject<Object> retObDevMaptoLVmap = WAVEBTSConnectionManager.getInstance()
								.submitAndWait(workunitSRF);

						if (retObDevMaptoLVmap.isEndedOK()) {
							// Element 0 of the reply is merged into lvToDevMapperMap and element 1
							// into dmToDevMapperMap. Entries gather across all VGs through putAll,
							// and a failed query for one VG adds nothing for it.
							lvToDevMapperMap
									.putAll((Map<? extends String, ? extends String>) ((ArrayList<Object>) retObDevMaptoLVmap
											.getReturnData()).get(0));
							dmToDevMapperMap
									.putAll((Map<? extends String, ? extends String>) ((ArrayList<Object>) retObDevMaptoLVmap
											.getReturnData()).get(1));
						}
					}
				}

				setProgressText("Querying standard file systems...");

				String fileSystemDetails = "";

				workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
						"Get Disk util");

				BTSSRFRequestGetDiskUtilization reqDiskUtil = new BTSSRFRequestGetDiskUtilization(getCurrUser()
						.getSystem().getName(), getCurrUser().getName(), loginUser, loginPass, loginKeyString,
						loginKeyPass, delegationPass, "-aTl", workunitSRF);

				workunitSRF.addRequest(reqDiskUtil);
				@SuppressWarnings("unchecked")
				UnifiedExternalReturnObject<Object> retObjDiskUtil = WAVEBTSConnectionManager.getInstance()
						.submitAndWait(workunitSRF);

				if (!retObjDiskUtil.isEndedOK()) {
					WAVEapplication.showMsgDialog("Error retrieving Linux FS information",
							"Error retrieving information", JOptionPane.WARNING_MESSAGE);

					stopRun();

					return;
				}
				else {
					fileSystemDetails = (String) retObjDiskUtil.getReturnData();

					if (fileSystemDetails == null || fileSystemDetails.length() == 0) {
						WAVEapplication.showMsgDialog("Error retrieving Linux FS information",
								"Error retrieving information", JOptionPane.WARNING_MESSAGE);

						stopRun();

						return;
					}
				}

				// Got here. Let's parse the FS details.
				List<Vector<String>> fsData = LinuxInformationParser.parseFileSystemInformation(fileSystemDetails);

				Iterator<Vector<String>> fsI = fsData.iterator();

				while (fsI.hasNext()) {
					Vector<String> tmpLine = fsI.next();
					String deviceName = tmpLine.get(0).trim();
					// if the mount point is device mapper - entry named dm-x,
					// we need to put it in the remaining file systems list
					if (deviceName.startsWith("/dev/mapper") || deviceName.startsWith("/dev/dm-")) {
						// present the device mapper as an LVM
						String lvName = null;
						String vgName = null;
						boolean lvFound = false;

						if (deviceName.startsWith("/dev/dm-")) {
							// For a /dev/dm-N device the short name is taken from the "/dm-"
							// marker on, e.g. "/dev/dm-3" gives "dm-3". It is then looked up in
							// dmToDevMapperMap to get the LV name. lvFound is set whatever that
							// lookup returns, so every /dev/dm- device is listed as an LVM row and
							// never reaches the dev-mapper path search below.
							String dmdeviceName = deviceName.substring(deviceName.indexOf("/dm-") + 1);
							lvName = dmToDevMapperMap.get(dmdeviceName);
							vgName = existingLVMap.get(lvName);
							lvFound = true;
						}

						String mountPoint = tmpLine.get(5);

						// The root VG is recorded only when "/" sits on a device-mapper device. It
						// is null when that device is not in lvToDevMapperMap, and it stays unset
						// when root is on a standard partition.
						if (mountPoint.equals("/")) {
							rootFSVolumeGroupName = findVolumeGroupIfExists(deviceName);
						}

						// A /dev/mapper path is resolved by matching it against the LV
						// device-mapper paths.
						Iterator<String> lvToDevMapperI = lvToDevMapperMap.keySet().iterator();

						while (lvToDevMapperI.hasNext() && !lvFound) {
							lvName = lvToDevMapperI.next();

							if (lvToDevMapperMap.get(lvName).equals(deviceName)) {
								vgName = existingLVMap.get(lvName);
								lvFound = true;
								break;
							}
						}

						// A device-mapper device that no LV maps to, such as a multipath device,
						// is listed as a standard FCP partition.
						if (!lvFound) {
							// this is device mapper that is not part of the
							// lvm.
							// We need to show it in the registered file systems
							// list

							String storageType = "FCP";

							fsModel.addRow(new LinuxFileSystemEntrySTD( // locationPath
									deviceName, // fs type
									tmpLine.get(1),

									// Size
									tmpLine.get(2),

									// Used
									tmpLine.get(3),

									// Free
									tmpLine.get(4),

									// type
									CMSManageStorageFrame.PART_TYPE_STD,

									// Loc/storage type
									storageType,

									// mount point
									tmpLine.get(5)));

							if (existingMountPointsOnline != null) {
								existingMountPointsOnline.add(tmpLine
										.get(5));
							}
						}
						else {
							fsModel.addRow(new LinuxFileSystemEntryLV(deviceName, // location path
									vgName, // volume group
									lvName, // logical volume
									// fs type
									tmpLine.get(1),
									// size
									tmpLine.get(2),
									// used
									tmpLine.get(3),
									// free
									tmpLine.get(4),
									// type
									CMSManageStorageFrame.PART_TYPE_LVM,

									// Loc/storage type
									vgToStorageTypeMap.get(vgName),

									// mount point
									tmpLine.get(5)));

							if (existingMountPointsOnline != null) {
								existingMountPointsOnline.add(tmpLine
										.get(5));
							}
						}
					}
					else {
						// Found a standard file system that is not device
						// mapper

						String storageType = "DASD";

						// Devices under /dev/sd and names containing "mpath" are FCP. Every other
						// standard device counts as DASD.
						if (deviceName.startsWith("/dev/sd") || deviceName.contains("mpath")) {
							// dev/sd is FCP device
							storageType = "FCP";
						}

						fsModel.addRow(new LinuxFileSystemEntrySTD(deviceName, // locationPath
								tmpLine.get(1),

								// Size
								tmpLine.get(2),

								// Used
								tmpLine.get(3),

								// Free
								tmpLine.get(4),

								// type
								CMSManageStorageFrame.PART_TYPE_STD,

								// Loc/storage type
								storageType,

								// mount point
								tmpLine.get(5)));

						if (existingMountPointsOnline != null) {
							existingMountPointsOnline.add(tmpLine.get(5));
						}
					}
				}
				// This is set only when the run gets this far. Every early return above leaves it
				// false, which keeps the extend button disabled through redrawExtendButton.
				vgLoadFinished = true;

				setProgressText("Retrieving /etc/fstab...");

				workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),
						"Get /etc/fstab file content");

				BTSSRFRequestGetFSTab requestForFsTab = new BTSSRFRequestGetFSTab(getCurrUser().getSystem().getName(),
						getCurrUser().getName(), loginUser, loginPass, loginKeyString, loginKeyPass, delegationPass,
						workunitSRF);
				workunitSRF.addRequest(requestForFsTab);

				@SuppressWarnings("unchecked")
				UnifiedExternalReturnObject<Object> retObjFromFSTab = WAVEBTSConnectionManager.getInstance()
						.submitAndWait(workunitSRF);

				// When the fstab query fails, it still counts as finished so that partition
				// creation stays possible, but the fstab warning flag is raised. When it succeeds
				// with a reply that is not a List, didFSTabSRFFinished stays false, and the create
				// button stays disabled on the file system tab.
				if (!retObjFromFSTab.isEndedOK()) {
					didFSTabSRFFinished = true;
					showWarningMessageAboutfstab = true;
					WAVEapplication
							.showMsgDialog(
									"IBM Wave could not retrieve the /etc/fstab file.\nThe option to update /etc/fstab with new mount points is disabled for this Manage Storage request.",
									"Retrieve /etc/fstab Warning", JOptionPane.WARNING_MESSAGE);
					stopRun();
				}
				else {
					Object tempReturnObject = retObjFromFSTab.getReturnData();
					if ((tempReturnObject != null) && (tempReturnObject instanceof List<?>)) {
						exisitingMountPointsInFSTab = (List<String>) retObjFromFSTab.getReturnData();
						didFSTabSRFFinished = true;
					}
				}
			}
			catch (Exception e) {
				WAVEDebug.debugMsg(e);
				WAVEapplication.getInstance().printExceptionMessage("General Error has occurred.\nPlease contact "
						+ GlobalProductName.productName + " support", "Error", e);
			}
			finally {
				// This runs on every exit from the try, including the returns above that already
				// call stopRun themselves.
				stopRun();
			}
		}

		/**
		 * Stops the thread run.
		 * 
		 */
		void stopRun() {
			stopProgressBarContinuousScrolling();
			setProgressText("Waiting for user input");

			// Enabled or disable the "Create new partition" button.
			getCreateNewPartitionButton();

			linuxFileSystemPanel.getFadingPanel().stopTimer();
			linuxFileSystemPanel.getFadingPanel().showText();

			if (listener != null) {
				synchronized (linuxFileSystemPanel.getFadingPanel().getFadingText()) {
					if (linuxFileSystemPanel.getFadingPanel().getFadingText().equals(RETRIEVE_LVM_TEXT)) {
						vgPanel.getFadingPanel().stopTimer();
						vgPanel.getFadingPanel().showText();
					}
				}
			}

			removeActiveThread(this);
		}
	}

	private String findVolumeGroupIfExists(String deviceName) {
		// This returns the VG of the first LV whose device-mapper path equals deviceName, or null
		// when none matches.
		Iterator<String> lvToDevMapperI = lvToDevMapperMap.keySet().iterator();
		String lvName = "";
		String vgName = "";
		while (lvToDevMapperI.hasNext()) {
			lvName = lvToDevMapperI.next();

			if (lvToDevMapperMap.get(lvName).equals(deviceName)) {
				vgName = existingLVMap.get(lvName);
				return vgName;
			}
		}
		return null;
	}

	/**
	 * Returns the Linux file systems panel.
	 * 
	 * @return the panel with the Linux file systems table.
	 * 
	 */
	protected JPanel getLinuxFileSystemPanel() {
		if (this.linuxFileSystemPanel == null) {

			fsModel = new LinuxFileSystemTableModel();
			fsTable = new LinuxFileSystemTable(fsModel);

			fsTable.setToolTipAddition(" (Right-click for options)");

			fsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					getExtendSelectedPartitionButton();
				}
			});

			MouseAdapter listMouseListener = new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					super.mousePressed(e);
					// Popup triggers are checked on both press and release because platforms raise
					// them on different events.
					if (e.isPopupTrigger()) {
						showSubMenu(e);
					}
				}

				public void mouseReleased(MouseEvent e) {
					super.mouseReleased(e);
					if (e.isPopupTrigger()) {
						showSubMenu(e);
					}
				}

				private void showSubMenu(MouseEvent e) {
					JTable table = (JTable) e.getSource();

					if (table.isEnabled()) {
						int row = table.rowAtPoint(e.getPoint());

						table.setRowSelectionInterval(row, row);
						// if the event was not on a specific item get selected
						// item
						if (fsTable.getSelectedRow() != -1) {
							JPopupMenu menu = new JPopupMenu();
							// A fresh action is built for each menu, so its enabled state and
							// tooltip reflect the current selection.
							menu.add(getExtendPartAction());
							menu.show(fsTable, e.getX(), e.getY());
						}
					}
				}
			};

			fsTable.addMouseListener(listMouseListener);

			linuxFileSystemPanel = new EmptyTableIndicationPanel(fsTable, RETRIEVE_REG_FS_TEXT);
			linuxFileSystemPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
					"Current Active File Systems on Server"));

			// The panel listens to the model so it can switch between the status text and the
			// table as rows arrive.
			fsModel.addTableModelListener(linuxFileSystemPanel);
		}
		return linuxFileSystemPanel;
	}

	/**
	 * Returns the LVM volume groups panel.
	 * 
	 * @return the panel with the LVM volume groups table.
	 * 
	 */
	protected JPanel getLinuxVGPanel() {
		if (this.vgPanel == null) {

			vgModel = new LinuxVirtualGroupTableModel();
			vgTable = new LinuxVirualGroupTable(vgModel);
			vgTable.getTableHeader().setReorderingAllowed(false);
			vgTable.setToolTipAddition(" (Right-click for options)");

			vgPanel = new EmptyTableIndicationPanel(vgTable, RETRIEVE_LVM_TEXT);
			vgPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
					"Current Active LVM Volume Groups"));

			vgTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					getExtendSelectedPartitionButton();
				}
			});

			MouseAdapter listMouseListener = new MouseAdapter() {
				public void mousePressed(MouseEvent e) {
					super.mousePressed(e);
					if (e.isPopupTrigger()) {
						showSubMenu(e);
					}
				}

				public void mouseReleased(MouseEvent e) {
					super.mouseReleased(e);
					if (e.isPopupTrigger()) {
						showSubMenu(e);
					}
				}

				private void showSubMenu(MouseEvent e) {
					JTable table = (JTable) e.getSource();

					if (table.isEnabled()) {
						int row = table.rowAtPoint(e.getPoint());

						table.setRowSelectionInterval(row, row);
						// if the event was not on a specific item get selected
						// item
						if (vgTable.getSelectedRow() != -1) {
							JPopupMenu menu = new JPopupMenu();
							menu.add(getExtendPartAction());
							menu.show(vgTable, e.getX(), e.getY());
						}
					}
				}
			};

			vgTable.addMouseListener(listMouseListener);
		}
		return this.vgPanel;
	}

	/**
	 * Unregister from all events and dispose the frame.
	 * 
	 */
	@Override
	public void dispose() {
		// These must mirror the six registrations in the constructor, DASD groups and regions for updates,
		// adds and deletes.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);

		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_REGION);

		super.dispose();
	}

	/**
	 * Reloads the groups allowed for the update.
	 * 
	 */
	private void reloadAllowedGroups() {
		List<DASDGroup> allowedGroupList = new ArrayList<DASDGroup>();

		Iterator<DASDGroup> DASDGroupI = getCurrUser().getSystem().getDASDGroupList().iterator();
		while (DASDGroupI.hasNext()) {
			DASDGroup tmpGroup = DASDGroupI.next();

			// check permissions
			if (WAVEPermissionsManager.getInstance().isActionPermitted(tmpGroup, "Add To Linux")) {
				allowedGroupList.add(tmpGroup);
			}
		}
		// The list is assigned only when complete, so readers never see it half filled.
		this.allowedGroupList = allowedGroupList;
	}

	/**
	 * Parse the return message from the server and prepare it for printing.
	 * 
	 * @param msg
	 *            is the return string to parse.
	 * @return the parsed message.
	 */
	public String parseLinuxReturn(String msg) {
		if (msg.indexOf(";") == -1) {
			return msg;
		}
		// The text before the first ";" is shown as the command and the second segment as the
		// output. For example, "ls /x;No such file" yields both parts, and any later segments are
		// dropped.
		String[] splitMsg = msg.split(";");
		String retString = "The command issued was : \n" + splitMsg[0] + "\n" + "The output received was : \n"
				+ splitMsg[1] + "\n\n";

		return retString;
	}

	/**
	 * An object has been updated. Update the frame status.
	 * 
	 */
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		// Only DASD group and region changes reload the allowed groups. Other changes go to the
		// superclass, while other adds and deletes are ignored.
		if (change.getObjectType().equals("zVMDASDGroup") || change.getObjectType().equals("zVMDASDRegion")) {
			// reload the allowed groups
			reloadAllowedGroups();
		}
		else {
			super.objectChanged(change);
		}
	}

	/**
	 * An object has been added. Process it.
	 * 
	 */
	public void objectAdded(WAVEObjectChangeDescriptor change) {
		if (change.getObjectType().equals("zVMDASDGroup") || change.getObjectType().equals("zVMDASDRegion")) {
			// reload the allowed groups
			reloadAllowedGroups();
		}
	}

	/**
	 * An object has been deleted. Process it.
	 * 
	 */
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		if (change.getObjectType().equals("zVMDASDGroup") || change.getObjectType().equals("zVMDASDRegion")) {
			// reload the allowed groups
			reloadAllowedGroups();
		}
	}

	@Override
	public void setVisible(boolean b) {
		super.setVisible(b);

		if (isVisible() && getDetailsThread != null) {
			// The details thread is started on every call that leaves the frame visible. A Thread
			// can be started only once, so a second such call throws IllegalThreadStateException.
			getDetailsThread.start();
		}
	}

	@Override
	public void doFrameDispose() {
		// Only the most recently built multipath panel is disposed.
		if (mpdf != null) {
			mpdf.dispose();
		}

	}

	interface LVMSupportedListener {
		public void fireLVMSupported(boolean supported);
	}

	/**
	 * Checks whether the device of the given row is also mounted as root.
	 * 
	 * @param currRow
	 *            is the model row to check.
	 * @return true if the row's device is mounted on "/".
	 */
	protected boolean isBtrfsPartOfRoot(int currRow) {
		// This is true when any row with the same device path is mounted at "/". For example, with
		// "/dev/dasda1" mounted at both "/" and "/home", the "/home" row counts as part of root.
		String currDevice = (String) fsModel.getValueAt(currRow, 0);
		boolean isFSPartOfRoot = false;

		// now search the table for a file system mounted on another
		// location.
		for (int i = 0; i < fsModel.getRowCount(); i++) {
			String tmpMountPoint = (String) fsModel.getValueAt(i, 7);

			if (tmpMountPoint.equals("/")
					&& ((String) fsModel.getValueAt(i, 0))
					.equals(currDevice)) {

				isFSPartOfRoot = true;

				break;
			}
		}

		return isFSPartOfRoot;
	}

	@Override
	protected JPanel getDBDataPanel() {
		return new JPanel();
	}
}
