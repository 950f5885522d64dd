/*
 * Builds the Swing menus of the client: the application menu bar and the right-click popup menus
 * for z/VM guests, guest groups, projects, accounts, systems, CPCs, DASD volumes and groups,
 * prototypes, virtual networks, device pools and other listed objects. One lazily created instance
 * holds a map from string keys to the menu-bar actions. getMenuBarForApplication fills that map
 * and marks it initialized; updateActionStatus, reached through fireContextChangeEvent, later
 * enables, disables, shows or hides those entries from the selected system's status, the current
 * user's roles, the BTS connection and the freeze flag. The popup builders keep no state between
 * calls: each inspects the selection and the current user's roles, obtains actions for the chosen
 * entries and returns a new menu. Several builders reuse one another by moving the components of
 * one built popup into a submenu of another.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEMenus;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.descriptors.ZVMAccountDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulator;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulatorAccount;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulatorCPC;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulatorProject;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulatorSDG;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulatorSystem;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSCMSUserView;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.AccountActions.WAVEAccountDeleteAction;
import com.DORTAFEN.WAVE.application.actions.AccountActions.WAVEAccountUpdateAction;
import com.DORTAFEN.WAVE.application.actions.CustomAttributesActions.WAVECustomAttributeDeleteAction;
import com.DORTAFEN.WAVE.application.actions.CustomAttributesActions.WAVECustomAttributeUpdateAction;
import com.DORTAFEN.WAVE.application.actions.DevicePoolActions.DevicePoolDisassocSystemAction;
import com.DORTAFEN.WAVE.application.actions.DevicePoolActions.DevicePoolDisplayAction;
import com.DORTAFEN.WAVE.application.actions.DevicePoolActions.DevicePoolIANReadAction;
import com.DORTAFEN.WAVE.application.actions.DevicePoolActions.DevicePoolIANRemoveAction;
import com.DORTAFEN.WAVE.application.actions.DevicePoolActions.DevicePoolIANUpdateAction;
import com.DORTAFEN.WAVE.application.actions.DevicePoolActions.DevicePoolRemoveAction;
import com.DORTAFEN.WAVE.application.actions.DevicePoolActions.DevicePoolUpdateAction;
import com.DORTAFEN.WAVE.application.actions.ManagedEntityActions.WAVEManagedEntityDeleteAction;
import com.DORTAFEN.WAVE.application.actions.ManagedEntityActions.WAVEManagedEntityDisplayAction;
import com.DORTAFEN.WAVE.application.actions.ManagedEntityActions.WAVEManagedEntityUpdateAction;
import com.DORTAFEN.WAVE.application.actions.RealDeviceActions.RealDeviceTransferAction;
import com.DORTAFEN.WAVE.application.actions.VMDASDActions.DASDGroupActions;
import com.DORTAFEN.WAVE.application.actions.VMDASDActions.DASDVolumeActions;
import com.DORTAFEN.WAVE.application.actions.VMDASDActions.EDEVVolumeActions;
import com.DORTAFEN.WAVE.application.actions.VMDASDActions.WAVEDASDGroupDeleteInconsistantAction;
import com.DORTAFEN.WAVE.application.actions.VMDASDActions.WAVEDASDVolumeDeleteInconsistantAction;
import com.DORTAFEN.WAVE.application.actions.VMHardwareActions.hardwareActions;
import com.DORTAFEN.WAVE.application.actions.VMPrototypeActions.PrototypeActions;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.CMSUserActions;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserAGCRunAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserAccountAssignAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserAccountRemoveAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserActivateAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserAddCpuDynamicallyAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserAddMemoryDynamicallyAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserAddStorageAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserAssignCustomAttributeAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserAssignDistributionAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserAssignProjectAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserCLCAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserCloneAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserCreateLikeAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserCreatePrototypeAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserDeactivateAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserDeleteAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserDisplayAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserExecuteREXXAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserExecuteScriptAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserGetDASDList;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserIanDeleteAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserIanReadAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserIanUpdateAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserInitForWAVEAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserLaunchLinuxInstallationAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserLinuxConsoleVISTAAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserLinuxInstallationResetAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserLockAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserMarkAsInitedForWAVEAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserMarkAsWAVEServiceMachineAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserMoveToGroupAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserPauseAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserRecycleAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserRefreshLinuxDataAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserRelocateAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserRemoveAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserResetStatusAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserResumeAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserSSHAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserSendMessageAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserSetDefaultVMSystemAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserSetFunctionalityAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserStatusAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserUnlockAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserUnmarkAsWAVEServiceMachineAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserUpdateAction;
import com.DORTAFEN.WAVE.application.actions.VNSActions.VNSDeleteAction;
import com.DORTAFEN.WAVE.application.actions.VNSActions.VNSDisplayAction;
import com.DORTAFEN.WAVE.application.actions.VNSActions.VNSUpdateAction;
import com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions.VNDeleteAction;
import com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions.VNDisplayAction;
import com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions.VNFixAction;
import com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions.VNIANDisplayAction;
import com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions.VNIANRemoveAction;
import com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions.VNIANUpdateAction;
import com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions.VNLockAction;
import com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions.VNRemoveFromDBAction;
import com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions.VNUnlockAction;
import com.DORTAFEN.WAVE.application.actions.VirtualNetworkActions.VNUpdateAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.BackupWAVEDBAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.GeneralStatusViewerAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.HardwareViewerAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.IanDeleteProjectAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.IanReadProjectAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.IanUpdateProjectAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.MainMenuActions;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.RegenerateDBPassAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.ShowChangesLogAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.WAVEApplicationActions;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.WAVEBTSMonitorAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.WAVEBroadcastMessageAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.WAVEDisplayMessagesAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.WAVEUpdateMinidiskCredsAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.WAVEUpdateTVPAPICredsAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.WAVEUserActions;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.delProjectAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.lockProjectAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.unlockProjectAction;
import com.DORTAFEN.WAVE.application.actions.WAVEReportActions.ReportManagerAction;
import com.DORTAFEN.WAVE.application.actions.WAVEUserScriptActions.WAVEUserScriptManagerAction;
import com.DORTAFEN.WAVE.application.actions.linuxRepository.LinuxRepositoryDeleteAction;
import com.DORTAFEN.WAVE.application.actions.linuxRepository.LinuxRepositoryDisplayAction;
import com.DORTAFEN.WAVE.application.actions.linuxRepository.LinuxRepositoryReDiscoverAction;
import com.DORTAFEN.WAVE.application.actions.linuxRepository.LinuxRepositoryUpdateAction;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEProjectDisplayFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEProjectUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.Menus.WAVEJMenu;
import com.DORTAFEN.WAVE.application.subclasses.Menus.WAVEJPopupMenu;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.objects.descriptors.CustomAttributeDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ralrotro.graphicaldrawing.TSENode;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

@Copyright("Licensed Materials - Property of Acme 5648-AE1 (c) Copyright Acme 2014, 2016,  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme.")
public final class WAVEMenus {

	/**
	 * Keys of menuBarActionMap, not the labels the user sees, since menus add the Action objects
	 * and Swing takes the text from each action. Every key must differ from the others, because a
	 * second put with an equal string would replace the first action. ACTION_EXIT holds the same
	 * text as the literal "Exit Action" used for the exit entry, so either spelling reaches the
	 * same map entry.
	 */
	private final String	ACTION_EXIT							= "Exit Action";
	private final String	ACTION_PROTO_LIST					= "Prototype List Action";
	private final String	ACTION_STORAGE_MANAGER				= "Storage Manager Action";
	private final String	ACTION_STORAGE_PIE_CHART			= "Storage Pie Chart Action";
	private final String	ACTION_NETWORK_DISPLAY				= "Network Display Action";
	private final String	ACTION_USER_GROUP_DISPLAY			= "z/VM User Group Display Action";
	private final String	ACTION_ADD_CPC						= "Add New CPC";
	private final String	ACTION_SINGLE_USER_MODE				= "Toggle Single User Mode";
	/**
	 * Keys built from GlobalProductName.productShortName are fixed when the singleton is
	 * constructed, so that name must be set before getInstance first runs.
	 */
	private final String	ACTION_MANAGE_WAVE_USRES			= "Manage " + GlobalProductName.productShortName + " Users Action";
	private final String	ACTION_MANAGE_WAVE_USRES_PROFILE	= "Manage " + GlobalProductName.productShortName + " Users Profile Action";
	private final String	ACTION_VIEW_LOGGED_IN_WAVE_USERS	= "View Logged In " + GlobalProductName.productShortName + " Users Action";
	private final String	ACTION_VIEW_WRS_ELEMENTS			= "View WRS Elements Action";
	private final String	ACTION_PROJECT_MANAGER				= "Project Manager Action";
	private final String	ACTION_PROJECT_DISPLAY				= "Project Display Action";
	private final String	ACTION_DEVICE_POOL_DISPLAY			= "Device Pool Display Action";
	private final String	ACTION_DEVICE_POOL_MANAGER			= "Device Pool Manager Action";
	private final String	ACTION_MANAGED_ENTITY_MANAGER		= "Managed Entity Manager Action";
	private final String	ACTION_MANAGED_ENTITY_DISPLAY_ACTION	= "Managed Entity Display Action";
	private final String	ACTION_VNS_MANAGER_ACTION			= "VNS Manager Action";
	private final String	ACTION_VNS_DISPLAY_ACTION			= "VNS Display Action";
	private final String	ACTION_CUSTOM_ATTRIBUTES_MANAGER	= "Custom Attributes Manger Action";
	private final String	ACTION_DIRECTORY_MANAGER			= "Directory Manager Action";

	private final String	ACTION_ZVM_ACCOUNT_MANAGER			= "zVM Account Manager";

	private final String	ACTION_AGC_MANAGER					= "AGC Manager";
	private final String	ACTION_FCP_MANAGER					= "Manage FCP Information";

	private final String	ACTION_LINUX_REPO_MANAGER			= "Linux Repository Manager Action";

	private final String	ACTION_LINUX_REPO_DISPLAY_ACTION	= "Linux Repository Display Action";

	private final String	ACTION_UPDATE_TVPAPI_CREDS_ACTION	= "Update TVP-API Creds Action";
	private final String	ACTION_UPDATE_MINIDISK_PASSWORDS_ACTION	= "Update Minidisk Passwords Action";
	private final String	ACTION_IMPORT_GUEST_INFORMATION	= "Import Guest Information Action";

	private final String	ACTION_MANAGE_WAVE_PARAMETERS		= "Manage " + GlobalProductName.productShortName
																		+ " Paraemters Action";
	private final String	ACTION_AES_REGENERATE_KEYS			= "Regenerate Encryption keys";

	private final String	ACTION_BROADCAST_MESSAGE			= "Broadcast Message";

	private final String	ACTION_VIEW_MESSAGES				= "View " + GlobalProductName.productShortName + " Messages";
	private final String	ACTION_BTS_MONITOR					= GlobalProductName.productShortName + " BTS Manager";
	private final String	ACTION_DUMP_WAVE_DB					= "Backup " + GlobalProductName.productShortName + " Database";
	private final String	ACTION_REGEN_DB_PASS				= "Regenerate " + GlobalProductName.productShortName
																		+ " Database Password";
	private final String	ACTION_SEND_MESSAGE					= "Send Message To Linux Action";

	private final String	ACTION_INIT_USERS_FOR_WAVE_USE		= "Initialize VM Users for " + GlobalProductName.productShortName
																		+ "";
	private final String	ACTION_SHOW_CHANGES_LOG				= "Show Updates Log";
	private final String	ACTION_VIEW_LOG						= "View " + GlobalProductName.productShortName + " Log Action";
	private final String	ACTION_CHANGE_WAVE_USER_PASS		= "Change " + GlobalProductName.productShortName
																		+ " User Password Action";
	private final String	ACTION_CHANGE_WAVE_USER_PREFS		= "Change " + GlobalProductName.productShortName
																		+ " User Preferences Action";
	private final String	ACTION_DISPLAY_WAVE_USER_PERM		= "Display " + GlobalProductName.productShortName
																		+ " User Permission Action";
	private final String	ACTION_SCRIPT_MANAGER				= "Script Manager Action";
	private final String	ACTION_TRACE_TOGGLE					= "Trace GUI";
	private final String	ACTION_VIEW_HELP					= "View Help Action";
	private final String	ACTION_VIEW_JAVA_INFO				= "View Java Information";
	private final String	ACTION_WHATS_NEW					= "What's New";
	private final String	ACTION_VIEW_MANUAL					= "View User Manual";

	private final String	ACTION_VIEW_ADMIN_MANUAL			= "View Admin Manual";
	private final String	ACTION_RECYCLE_WAVEWRK				= "Recycle Service Machine Action";

	private final String	ACTION_RECYCLE_API_SERVER			= "Recycle API Server Action";
	private final String	ACTION_AUTODETECT					= "Autodetect Wizard Action";
	private final String	ACTION_REFRESH_USERS				= "Schedule Refresh z/VM Users from VM Action";
	private final String	ACTION_REFRESH_NETWORK				= "Schedule Refresh z/VM Network from VM Action";
	private final String	ACTION_REFRESH_PROTOTYPES			= "Schedule Refresh z/VM Prototypes from VM Action";
	private final String	ACTION_REFRESH_DASD					= "Schedule Refresh z/VM DASD from VM Action";
	private final String	ACTION_REFRESH_ALL					= "Schedule Refresh All from VM Action";
	private final String	ACTION_VIEW_OVERVIEW				= "View Overview Action";
	private final String	ACTION_REPORT_MANAGER				= "Report Manager Action";
	private final String	ACTION_GENERAL_STATUS_VIEWER		= "General Status Viewer";
	private final String	ACTION_HARDWARE_VIEWER				= "Hardware Viewer";

	/**
	 * Titles of the top-level menus and of the site and delete-CPC submenus. Besides being shown,
	 * updateActionStatus and repopulateDeleteCPCMenu find these menus again by comparing getText()
	 * with these strings, so changing a title here changes both places together; a menu renamed
	 * elsewhere would no longer be found.
	 */
	private final String	MENU_FILE							= "File";
	private final String	MENU_AUTODETECT						= "Auto Detect";
	private final String	MENU_CMS_USER_MANAGEMENT			= "User-Group Management";
	private final String	MENU_PROTO_MANAGEMENT				= "Prototype Management";
	private final String	MENU_NETWORK_MANAGEMENT				= "Network Management";
	private final String	MENU_STORAGE_MANAGEMENT				= "Storage Management";
	private final String	MENU_ADMINISTRATIVE					= "Administrative";
	private final String	MENU_SITE_MANAGEMENT				= "Site Management";

	private final String	MENU_TASKS							= "User Tasks";
	private final String	MENU_REPORTS						= "Reports";
	private final String	MENU_WINDOW							= "Window";
	private final String	MENU_HELP							= "Help";
	/**
	 * Title of the submenu that lists one delete action per CPC; repopulateDeleteCPCMenu searches
	 * for this exact text inside the site management submenu.
	 */
	private final String	MENU_DELETE_CPC						= "Remove CPC";
	/**
	 * Filled only by getMenuBarForApplication and read by updateActionStatus, which looks up each
	 * key with get() and calls setEnabled on the result. A key missing from the map would make
	 * that call fail, so every key read there has to be put here first.
	 */
	private HashMap<String, Action>	menuBarActionMap				= new HashMap<String, Action>();

	/**
	 * volatile so that a thread reading a non-null reference in the unsynchronized first check of
	 * getInstance also sees the fully constructed object.
	 */
	private static volatile WAVEMenus	me;
	/**
	 * Double-checked locking: the outer null test avoids taking the class lock once the instance
	 * exists, and the inner test inside the lock stops two threads that both saw null from each
	 * creating an instance.
	 */
	public static WAVEMenus getInstance() {
		if (me == null) {
			synchronized (WAVEMenus.class) {
				if (me == null) {
					me = new WAVEMenus();
				}
			}
		}
		return me;
	}

	/**
	 * Set true only at the end of getMenuBarForApplication; until then updateActionStatus changes
	 * nothing, since the map would be empty or only partly filled.
	 */
	private boolean actionInitialized	=	false;

	/**
	 * Private so that getInstance is the only way to obtain the object, and the action map and
	 * initialization flag exist once.
	 */
	private WAVEMenus() {

	}

	/**
	 * Both this method and updateActionStatus lock the same singleton, so the nested call
	 * re-enters a monitor the thread already holds and cannot deadlock; concurrent callers run the
	 * status refresh one at a time.
	 */
	public synchronized void fireContextChangeEvent() {
		getInstance().updateActionStatus();
	}

	/**
	 * Popup for a node of the grouped guest view. The populator class of the current view decides
	 * how the node is read: its user object is a user group in the site-defined-group view, an
	 * account descriptor in the account view and a project name lookup in the project view.
	 * Group-specific entries come first, then expand and collapse, a "More Actions" submenu, a
	 * "z/VM User Actions" submenu built from the guests under the node, and for system and CPC
	 * views the system or CPC popup moved into a submenu.
	 */
	public JPopupMenu getPopupMenuForSiteDefinedGroup(TSENode tmpNode,
			List<zVMuser> userList, TSCMSUserView currView) {
		String groupType = null;
		WAVEGraphPopulator populator = currView.getCurrPopulator();
		JPopupMenu menu = new WAVEJPopupMenu();
		JMenu userActionMenu = new WAVEJMenu("z/VM User Actions");
		JMenu moreActionsMenu = new WAVEJMenu("More Actions");
		// Holds just this node; it is the argument for the expand and collapse actions and the
		// source of the project checked for deletion below.
		List<TSENode> groupList = new ArrayList<TSENode>();
		groupList.add(tmpNode);
		/** GROUP / PROJECT / ACCOUNT */

		// adding group management entries
		if (populator instanceof WAVEGraphPopulatorSDG) {
			// The cast assumes every node in this view carries a zVMuserGroup, which is what the
			// SDG populator puts there.
			zVMuserGroup currGroup = (zVMuserGroup) tmpNode.getUserObject();
			groupType = "USERGROUP";
			menu.add(CMSUserActions.getInstance().getDisplayGroupInformationAction(currGroup));
			// Special groups get only the display entry; edit, lock, unlock, IAN and delete
			// entries are offered only for ordinary groups and only to a site-level administrator.
			if (!zVMuserGroup.isSpecialGroup(tmpNode.getName().toString())) {
				// if a non special group (per user group type) add group related actions
				if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
					menu.add(CMSUserActions.getInstance().getEditGroupInformationAction(currGroup));
					menu.addSeparator();
					moreActionsMenu.add(CMSUserActions.getInstance().getLockGroupAction(currGroup));
					moreActionsMenu.add(CMSUserActions.getInstance().getUNLockGroupAction(currGroup));
					moreActionsMenu.addSeparator();
					moreActionsMenu.add(CMSUserActions.getInstance().getReadIanGroupAction(currGroup));
					moreActionsMenu.add(CMSUserActions.getInstance().getUpdateIanGroupAction(currGroup));
					moreActionsMenu.add(CMSUserActions.getInstance().getDeleteIanGroupAction(currGroup));
					moreActionsMenu.addSeparator();
					// hide delete group action from end users
					moreActionsMenu.add(CMSUserActions.getInstance().getDeleteGroupAction(currGroup));
				}
			}
			else {
				menu.addSeparator();
				moreActionsMenu.setEnabled(false);
			}
		}
		else if (populator instanceof WAVEGraphPopulatorAccount) {
			// groupType is set before the role check, so in the account view a non-admin still
			// reaches the create-guest step below with type "ACCOUNT".
			groupType = "ACCOUNT";
			ZVMAccountDescriptor currDesc = (ZVMAccountDescriptor) tmpNode.getUserObject();
			// show ACC actions
			if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
				List<ZVMAccountDescriptor> descriptorList = new ArrayList<ZVMAccountDescriptor>();
				descriptorList.add(currDesc);
				// For a site-level administrator the popup built so far is thrown away and the
				// account popup (update and delete) becomes the base menu, so everything added
				// afterwards is appended to it.
				final JPopupMenu popMenu = getInstance().getPopupForZVMAccount(descriptorList);
				menu = popMenu;
				menu.addSeparator();
			}
		}

		else if (populator instanceof WAVEGraphPopulatorProject) {

			groupType = "PROJECT";
			// Anonymous action that resolves the project by the node's "Name" attribute only when
			// clicked, so a project renamed or removed after the menu was built is looked up
			// fresh; a null result does nothing.
			Action disProjDetAct = new AbstractAction("Display Project Details", new ImageIcon(
					this.getClass().getClassLoader().getResource(
							"Images/WAVE_project_icon.png"))) {

				private static final long serialVersionUID = -5339893213047242680L;

				@Override
				public void actionPerformed(ActionEvent e) {
					WAVEProject proj = ProjectManager.getInstance().getProject((String) tmpNode.getAttributeValue("Name"));
					WAVEProjectDisplayFrame frame;
					if (proj != null) {
						try {
							frame = new WAVEProjectDisplayFrame(proj);
						}
						catch (Throwable e1) {
							frame = null;
						}
						if (frame != null) {
							frame.showFrame();
						}
						else {
							WAVEapplication.showMsgDialog("Error creating Update Project panel", "Update Project",
									JOptionPane.WARNING_MESSAGE);
						}
					}
				}
			};

			// The entry is disabled for the placeholder node "No Project Assigned", which has no
			// project behind it, and while changes are frozen; either condition alone is enough.
			if (tmpNode.getAttributeValue("Name").equals("No Project Assigned")) {
				disProjDetAct.setEnabled(false);
			}
			if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
				disProjDetAct.setEnabled(false);
			}
			menu.add(disProjDetAct);
			if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
				// Update entry for site-level administrators. When the project has IAN data the
				// user is first shown an IanMultipleFrame and the update frame opens only if that
				// dialog asks to run and leaves at least one object; otherwise the update frame
				// opens directly.
				Action updProjDetAct = new AbstractAction("Update Project Details", new ImageIcon(
						this.getClass().getClassLoader().getResource(
								"Images/WAVE_project_icon.png"))) {
					private static final long serialVersionUID = 8236040595653453873L;

					@Override
					public void actionPerformed(ActionEvent e) {
						WAVEProject proj = ProjectManager.getInstance().getProject((String) tmpNode.getAttributeValue("Name"));
						WAVEProjectUpdateFrame frame;

						if (proj.hasIAN()) {
							final ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
							lst.add(proj);
							IanMultipleFrame frm = new IanMultipleFrame(lst, "Update Project", WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_PROJECT);
							frm.setVisible(true);
							frm.setModal(true);
							// shouldRunAction is read after the dialog closes; false means the
							// user cancelled, so no update frame is opened.
							if (frm.shouldRunAction == false) {
								return;
							}
							// A non-null but empty interface list means the user removed the only
							// object in the dialog, so there is nothing left to update.
							if (frm.getInterfaces() != null && frm.getInterfaces().size() == 0) {
								JOptionPane.showMessageDialog(null, "No Objects are left for action.", "",
										JOptionPane.INFORMATION_MESSAGE);
								return;
							}
						}
						try {
							frame = new WAVEProjectUpdateFrame(proj);
						}
						catch (Throwable e1) {
							frame = null;
						}
						if (frame != null) {
							frame.showFrame();
						}
						else {
							WAVEapplication.showMsgDialog("Error creating Update Project panel",
									"Update Project", JOptionPane.WARNING_MESSAGE);
						}
					}
				};

				if (tmpNode.getAttributeValue("Name").equals("No Project Assigned")) {
					updProjDetAct.setEnabled(false);
				}
				if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
					updProjDetAct.setEnabled(false);
				}

				// Looked up when the menu is built: a locked project disables the update entry,
				// and lock, unlock and IAN entries are added to "More Actions" only when the name
				// resolves to a project.
				WAVEProject proj = ProjectManager.getInstance().getProject((String) tmpNode.getAttributeValue("Name"));
				if (proj != null) {
					if (proj.isLocked()) {
						updProjDetAct.setEnabled(false);
					}
					moreActionsMenu.add(new lockProjectAction(proj));
					moreActionsMenu.add(new unlockProjectAction(proj));
					moreActionsMenu.addSeparator();
					moreActionsMenu.add(new IanReadProjectAction(proj));
					moreActionsMenu.add(new IanUpdateProjectAction(proj));
					moreActionsMenu.add(new IanDeleteProjectAction(proj));

				}

				menu.add(updProjDetAct);
				menu.addSeparator();

				// if project is allowed to be deleted - add it only to more actions menu
				if (groupList.size() == 1) {
					TSENode tmpProjNode = groupList.get(0);
					// only if the project is empty.
					if (tmpProjNode.getChildGraph().nodes().size() == 0) {
						moreActionsMenu.addSeparator();
						moreActionsMenu.add(new delProjectAction((WAVEProject) tmpProjNode.getUserObject()));
					}
				}

			}

		}
		/** end GROUP / PROJECT / ACCOUNT */

		menu.add(currView.getExpandAction(groupList));
		menu.add(currView.getCollapseAction(groupList));
		// "More Actions" is attached only for a site-level administrator in the group or project
		// view and only when it received entries, so an empty submenu is never shown.
		if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
			if ((populator instanceof WAVEGraphPopulatorSDG) || (populator instanceof WAVEGraphPopulatorProject)) {
				if (moreActionsMenu.getItemCount() > 0) {
					menu.addSeparator();
					menu.add(moreActionsMenu);
				}
			}
		}

		// build new user menu item
		if (groupType != null) {
			String groupName = (String) tmpNode.getAttributeValue("Name");
			// The create entry is offered for non-special groups outside enterprise mode.
			// Otherwise, if the node is the internal group, the user-actions submenu is disabled,
			// though guest actions may still be appended to it below.
			if (!zVMuserGroup.isSpecialGroup(groupName) && MainApplicationFrame.getInstance().isEnterpriseMode() == false) {
				userActionMenu.add(CMSUserActions.getInstance().getCreateAction(tmpNode, groupType));
			}
			else if (zVMuserGroup.isWAVEInternalGroup(groupName)) {
				// set the menu as disabled and empty
				userActionMenu.setEnabled(false);
			}
		}
		// build user related actions
		if (userList.size() != 0) {
			// isSubmenu true tells the list builder to skip its informational dialogs in several
			// branches, since a dialog popping up while a right-click menu is built would
			// interrupt the user.
			JPopupMenu tmpMenu = getPopupMenuForzVMUserList(userList, true);
			if ((userActionMenu.getItemCount() > 0) && (tmpMenu.getComponentCount() > 0))
			{
				userActionMenu.addSeparator();
			}
			Component[] compList = tmpMenu.getComponents();

			// getComponents returns an array, and adding a Swing component to a new parent removes
			// it from the old one, so iterating over this array moves every item into the submenu
			// without the loop missing entries as tmpMenu shrinks.
			for (int j = 0; j < compList.length; j++) {
				Component component = compList[j];
				userActionMenu.add(component);
			}
		}
		// add the grand menu of user related actions
		if (userActionMenu.getItemCount() > 0) {
			menu.addSeparator();
			menu.add(userActionMenu);
		}

		// grand menu of system related actions
		if (populator instanceof WAVEGraphPopulatorSystem)
		{
			final zVMsystem tmpSystem = (zVMsystem) tmpNode.getUserObject();
			final JMenu systemActionMenu = new JMenu("z/VM System Actions");
			JPopupMenu tmpMenu = getPopupForzVMSystem(tmpSystem);
			Component[] compList = tmpMenu.getComponents();
			for (int j = 0; j < compList.length; j++) {
				Component component = compList[j];
				systemActionMenu.add(component);
			}
			menu.addSeparator();
			menu.add(systemActionMenu);
		}
		else if (populator instanceof WAVEGraphPopulatorCPC)
		{
			// Same transplant as for systems, using the CPC popup.
			final zVMCPC tmpCPC = (zVMCPC) tmpNode.getUserObject();
			final JMenu cpcActionMenu = new JMenu("CPC Actions");
			JPopupMenu tmpMenu = getPopupForzVMCPC(tmpCPC);
			Component[] compList = tmpMenu.getComponents();
			for (int j = 0; j < compList.length; j++) {
				Component component = compList[j];
				cpcActionMenu.add(component);
			}
			menu.addSeparator();
			menu.add(cpcActionMenu);
		}

		return menu;
	}

	/**
	 * Disassociation needs exactly one system; any other selection size yields an empty menu.
	 */
	public JPopupMenu getPopupForAssociatedSystemsToDevicePool(DevicePool devPool, List<zVMsystem> sysList) {
		JPopupMenu menu = new JPopupMenu();
		if (sysList.size() == 1) {
			menu.add(new DevicePoolDisassocSystemAction(devPool, sysList.get(0)));
		}
		return menu;
	}

	/**
	 * Offers to move the selected real devices to another pool. The device type and current pool
	 * are taken from the first device only, so the list must be non-empty and is expected to share
	 * one type and one pool.
	 */
	public JPopupMenu getPopupForRealDeviceList(List<RealDevice> realDeviceList) {
		JPopupMenu menu = new JPopupMenu();
		String deviceType = realDeviceList.get(0).getUniqueIDInfo().getDeviceType();
		String currDevicePoolID = realDeviceList.get(0).getUniqueIDInfo().getDevicePoolID();
		List<DevicePool> devPoolList = DevicePoolManager.getInstance().getDevicePoolsForType(deviceType);
		JMenu transferMenu = new JMenu("Transfer to");
		Iterator<DevicePool> devPoolI = devPoolList.iterator();
		while (devPoolI.hasNext()) {
			DevicePool tmpPool = devPoolI.next();
			// Target pools are those of the same type other than the current pool that have at
			// least one associated system. Example: four pools of the type, one current and one
			// with no systems, gives two transfer entries.
			if (!tmpPool.getID().equals(currDevicePoolID)) {
				if (!tmpPool.getAssociatedSystemList().isEmpty()) {
					RealDeviceTransferAction tmpAction = new RealDeviceTransferAction(realDeviceList, currDevicePoolID,
							tmpPool.getID());
					transferMenu.add(tmpAction);
				}
			}

		}
		// With no eligible target the "Transfer to" submenu is still added but disabled, so the
		// user sees that a transfer exists but has nowhere to go.
		if (transferMenu.getItemCount() >= 1) {
			transferMenu.setEnabled(true);
		}
		else {
			transferMenu.setEnabled(false);
		}
		menu.add(transferMenu);
		return menu;
	}

	/**
	 * All pool actions work on one pool, so a multi-pool or empty selection gets an empty menu.
	 */
	public JPopupMenu getPopupForDevicePoolList(List<DevicePool> poolList) {
		JPopupMenu menu = new JPopupMenu();
		if (poolList.size() == 1) {
			menu.add(new DevicePoolDisplayAction(poolList.get(0)));
			menu.addSeparator();
			menu.add(new DevicePoolUpdateAction(poolList.get(0)));
			JMenu moreActionsMenu = new JMenu("More Actions");
			moreActionsMenu.add(new DevicePoolIANReadAction(poolList.get(0)));
			moreActionsMenu.add(new DevicePoolIANUpdateAction(poolList.get(0)));
			moreActionsMenu.add(new DevicePoolIANRemoveAction(poolList.get(0)));
			moreActionsMenu.addSeparator();
			moreActionsMenu.add(new DevicePoolRemoveAction(poolList.get(0)));
			menu.addSeparator();
			menu.add(moreActionsMenu);
		}
		return menu;
	}

	/**
	 * Administrators get display and update for a single segment and delete for any selection
	 * size, because the delete action takes the whole list. Others see only display, and only for
	 * a single segment, so a multiple selection gives them an empty menu.
	 */
	public JPopupMenu getPopupMenuForVNSList(List<WAVEVirtualNetworkSegment> segmentList) {
		JPopupMenu menu = new JPopupMenu();
		if (WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator()) {
			if (segmentList.size() == 1) {
				menu.add(new VNSDisplayAction(segmentList.get(0)));
				menu.addSeparator();
				menu.add(new VNSUpdateAction(segmentList.get(0)));
				menu.addSeparator();
			}
			menu.add(new VNSDeleteAction(segmentList));
		}
		else {
			if (segmentList.size() == 1) {
				menu.add(new VNSDisplayAction(segmentList.get(0)));
			}
		}
		return menu;
	}

	/**
	 * Popup for one or more selected guests. One pass sets flags and counters over the selection,
	 * then the branch is chosen by whether all, none or only some guests are internal, by
	 * enterprise mode, and by inconsistency, cloning and system-user findings. isSubmenu
	 * suppresses some of the informational dialogs when the result is embedded in another menu; an
	 * empty list returns an empty menu.
	 */
	public JPopupMenu getPopupMenuForzVMUserList(List<zVMuser> zVMuserList,
			boolean isSubmenu) {

		JPopupMenu menu;
		menu = new WAVEJPopupMenu();
		JMenu moreActionsMenu = new WAVEJMenu("More Actions");
		// Flags start true only where one counter-example disproves them (all internal, all on 6.2
		// or later systems) and start false where one match proves them.
		boolean isAllUsersWAVEInternalGroup = true;
		boolean isUserWAVEInternalGroupFound = false;
		boolean isCMSUserFound = false;
		boolean isSystemUserFound = false;
		boolean isAll62Guests = true;
		boolean isCloningGuestFound = false;

		if (zVMuserList.size() > 0)
		{
			int inconsistCount = 0;
			int ineligibleCount = 0;
			boolean isOSInconsist = false;
			int isInconsistantNOTEXISTcount = 0;
			List<zVMuser> tmpList = new ArrayList<zVMuser>();

			Iterator<zVMuser> userI = zVMuserList.iterator();
			while (userI.hasNext())
			{
				zVMuser tmpUser = userI.next();
				tmpList.add(tmpUser);
				if (tmpUser.isWAVEInternalUser())
				{
					isUserWAVEInternalGroupFound = true;
				}
				else
				{
					isAllUsersWAVEInternalGroup = false;
				}
				if (!tmpUser.isLinux())
				{
					isCMSUserFound = true;
				}
				if (tmpUser.isSystemUser())
				{
					isSystemUserFound = true;
				}
				if (tmpUser.isInconsistant())
				{
					inconsistCount++;
					if (!isOSInconsist)
					{
						isOSInconsist = tmpUser.isInconsistantOS();
					}
				}
				if (tmpUser.isEligable() == false)
				{
					ineligibleCount++;
				}

				// Counts guests that are locked or marked as not existing, but only while their
				// system's status is "Active". It includes consistent locked guests, so a
				// selection can reach the full count even when only some guests are inconsistent.
				if ((tmpUser.isLocked() || tmpUser.isInconsistantNOTEXIST()) && tmpUser.getSystem().getStatus().equals("Active"))
				{
					isInconsistantNOTEXISTcount++;
				}
				if (!tmpUser.getSystem().isVM62andUP())
				{
					isAll62Guests = false;
				}
				// Status strings are compared with the constant first, so a null status does not
				// fail here and simply does not count as cloning.
				String userStatus = tmpUser.getStatus();
				if (
						("Clone Pending".equals(userStatus)) || ("Cloning".equals(userStatus)) || ("Clone Source".equals(userStatus)))
				{
					isCloningGuestFound = true;
				}
			}
			// Example: three guests all ineligible give ineligibleCount 3 equal to the list size,
			// so the menu holds only an informational item and no actions; two of three ineligible
			// fall through to the normal branches.
			if (ineligibleCount == tmpList.size())
			{
				menu.add(new JMenuItem("No action may be executed on ineligible guests"));

				return menu;
			}
			// A mix of internal and non-internal guests offers nothing: the menu is emptied and,
			// outside submenu use, the user is told to clear the internal guests from the
			// selection.
			if (isAllUsersWAVEInternalGroup == false)
			{
				if (isUserWAVEInternalGroupFound)
				{
					if (isSubmenu == false)
					{
						JOptionPane.showMessageDialog(null,
								"There are no actions available for the current selection of guests.\n" +
										"Clear guests that are part of the WAVE-INTERNAL Site Defined Group,\n" +
										"or use the Hardware Viewer for managing WAVE-INTERNAL guests.",
								"No Actions Available", JOptionPane.INFORMATION_MESSAGE);
					}

					menu.removeAll();

					return menu;
				}
				else
				{

					// Enterprise mode: inconsistent selections allow at most removal, consistent
					// ones get update, activation and lock entries, with more entries added only
					// when no system user is selected.
					if (MainApplicationFrame.getInstance().isEnterpriseMode() == true)
					{
						if (inconsistCount > 0)
						{
							// Removal is offered only when every selected guest counted as locked
							// or not existing on an active system; otherwise a dialog explains
							// that nothing can run, and it is shown even when building a submenu.
							if (isInconsistantNOTEXISTcount == tmpList.size())
							{
								menu.add(new WAVEzVMUserRemoveAction(tmpList));
							}
							else
							{
								JOptionPane.showMessageDialog(null,
										"Some of the selected z/VM Guests are inconsistent.\n" +
												"No action may be executed on the selected guests.",
										"No Actions Available", JOptionPane.INFORMATION_MESSAGE);
							}
						}
						else
						{
							// Built up front but disabled; it is enabled further down only when
							// the selection holds no system users, so system users see a greyed
							// "Update".
							JMenu updateMenu = new JMenu("Update");
							updateMenu.add(new WAVEzVMUserAddCpuDynamicallyAction(tmpList));
							updateMenu.add(new WAVEzVMUserAddMemoryDynamicallyAction(tmpList));
							updateMenu.addSeparator();
							updateMenu.add(new WAVEzVMUserAssignDistributionAction(tmpList));
							updateMenu.add(new WAVEzVMUserAssignProjectAction(tmpList));
							// Move to group is offered only when every guest is on the same
							// system; the scan stops at the first guest whose system differs.
							// Example: guests on SYSA, SYSA, SYSB set allSameSys to false at the
							// third guest and the entry is left out.
							boolean allSameSys = true;
							zVMsystem tsys = null;

							Iterator<zVMuser> userIt = zVMuserList.iterator();
							while (userIt.hasNext())
							{
								zVMuser tmpUser = userIt.next();
								if (tsys == null)
								{
									tsys = tmpUser.getSystem();
								}
								else
								{
									if (!tsys.equals(tmpUser.getSystem()))
									{
										allSameSys = false;
										break;
									}
								}
							}
							if ((tsys != null) && (allSameSys))
							{
								updateMenu.add(new WAVEzVMUserMoveToGroupAction(tmpList));
							}
							updateMenu.add(new WAVEzVMUserAssignCustomAttributeAction(tmpList));
							updateMenu.add(new WAVEzVMUserAccountAssignAction(tmpList));
							updateMenu.add(new WAVEzVMUserAccountRemoveAction(tmpList));
							updateMenu.setEnabled(false);
							menu.add(updateMenu);

							menu.addSeparator();
							menu.add(new WAVEzVMUserActivateAction(tmpList));
							menu.add(new WAVEzVMUserDeactivateAction(tmpList));
							moreActionsMenu.add(new WAVEzVMUserLockAction(tmpList));
							moreActionsMenu.add(new WAVEzVMUserUnlockAction(tmpList));

							// Recycle, pause, resume and script entries need a selection made only
							// of Linux guests, so one CMS guest removes them while REXX, update
							// and the remaining entries stay.
							if (!isSystemUserFound)
							{
								if (!isCMSUserFound)
								{
									menu.add(new WAVEzVMUserRecycleAction(tmpList));

									menu.addSeparator();
									menu.add(new WAVEzVMUserPauseAction(tmpList));
									menu.add(new WAVEzVMUserResumeAction(tmpList));
									menu.addSeparator();

									menu.add(new WAVEzVMUserExecuteScriptAction(tmpList));

								}

								updateMenu.setEnabled(true);

								menu.add(new WAVEzVMUserExecuteREXXAction(tmpList));

								menu.addSeparator();
								// A guest that is inconsistent, internal or in a protected group
								// marks the whole selection as internal, which leaves out the
								// more-actions submenu with relocation, DASD list, init, refresh,
								// AGC and delete.
								boolean isSystemInternal = false;
								Iterator<zVMuser> it = tmpList.iterator();
								while (it.hasNext())
								{
									zVMuser tmpUser = it.next();
									// isActive returns the status text, not a boolean, and is
									// compared against the cloning states below.
									String userStatus = tmpUser.isActive();
									if ((tmpUser.isInconsistant()) || (tmpUser.isWAVEInternalUser()) ||
											(zVMuserGroup.isIBMGroup(tmpUser.getUserGroup())) ||
											(zVMuserGroup.isVMSecureGroup(tmpUser.getUserGroup())))
									{
										isSystemInternal = true;
										break;
									}
									if ((userStatus.equals("Cloning")) || (userStatus.equals("Clone Pending")) ||
											(userStatus.equals("Clone Error")))
									{

										// showMessageDialog blocks until dismissed; running it on
										// a separate thread lets this method empty the menu and
										// return at once instead of waiting for the user.
										Thread t = new Thread() {
											@Override
											public void run() {
												JOptionPane.showMessageDialog(null,
														"No actions available for the selected group while guests are in the middle of clone.",
														"No Actions Available", JOptionPane.INFORMATION_MESSAGE);
											}
										};
										t.start();
										menu.removeAll();

										return menu;
									}

								}
								if (!isSystemInternal)
								{
									// Relocation is considered only when every guest's system is
									// 6.2 or later and all guests share one SSI cluster name taken
									// from their directories.
									if (isAll62Guests) {
										String currSSICluster = "";
										boolean allSameSSI = true;
										String commonSystemName = "";
										boolean allSameSystem = true;

										Iterator<zVMuser> ssiI = tmpList.iterator();
										while (ssiI.hasNext())
										{
											zVMuser tmpUser = ssiI.next();
											zVMsystem tmpSystem = tmpUser.getSystem();
											zVMDirectory tmpDirectory = zVMDirectoryManager.getInstance().getDirectoryByID(
													tmpSystem.getDirectoryID());
											String tmpSSICluster = tmpDirectory.getSSIName();
											// The first non-null cluster name is remembered; a
											// later guest with a different name, or any guest
											// whose directory has no SSI name, ends the scan with
											// allSameSSI false. Example: clusters C1, C1, null
											// stops at the third guest.
											if (((currSSICluster.length() > 0) && (currSSICluster.equals(tmpSSICluster) == false)) ||
													(tmpSSICluster == null))
											{
												allSameSSI = false;
												break;
											}
											else
											{
												if ((currSSICluster.length() == 0) && (tmpSSICluster != null))
												{
													currSSICluster = tmpSSICluster;
												}
											}
											// allSameSystem turns false on the first guest on
											// another system and stays false; the loop keeps
											// running because the SSI check still needs every
											// guest.
											if ((commonSystemName.length() > 0) && (commonSystemName.equals(tmpSystem.getName()) == false))
											{
												allSameSystem = false;
											}
											else
											{
												if (commonSystemName.length() == 0)
												{
													commonSystemName = tmpSystem.getName();
												}
											}
										}
										// Every system in the shared cluster is a candidate
										// target, filtered by whether the guests sit on one common
										// system.
										if (allSameSSI)
										{
											moreActionsMenu.addSeparator();
											JMenu relocationMenu = new JMenu("Relocate to");
											Iterator<zVMsystem> sysI = zVMsystemManager.getInstance().getAllSystemsForSSICluster(
													currSSICluster).iterator();
											while (sysI.hasNext())
											{
												zVMsystem tmpSys = sysI.next();
												// when all guests share a system, that system is not a relocation target
												if ((allSameSystem && tmpSys.getName().equals(commonSystemName) == false) || (allSameSystem == false))
												{
													// Example: guests on SYSA and SYSB of a cluster with
													// SYSA, SYSB and SYSC list all three systems; guests
													// all on SYSA list only SYSB and SYSC.
													relocationMenu.add(new WAVEzVMUserRelocateAction(tmpList, tmpSys.getName()));
												}
											}

											// A relocation submenu with no targets, or whose
											// targets are all disabled, is added greyed out.
											if (areAllActionsDisabledInSubMenu(relocationMenu))
											{
												relocationMenu.setEnabled(false);
											}
											moreActionsMenu.add(relocationMenu);
										}
									}

									moreActionsMenu.addSeparator();
									moreActionsMenu.add(new WAVEzVMUserGetDASDList(tmpList));
									moreActionsMenu.addSeparator();
									moreActionsMenu.add(new WAVEzVMUserInitForWAVEAction(tmpList));
									moreActionsMenu.add(new WAVEzVMUserRefreshLinuxDataAction(tmpList));
									moreActionsMenu.add(new WAVEzVMUserAGCRunAction(tmpList));
									moreActionsMenu.addSeparator();
									moreActionsMenu.add(new WAVEzVMUserDeleteAction(tmpList));
									menu.addSeparator();
									menu.add(moreActionsMenu);

								}
							}
						}
					}
					else
					{
						// Outside enterprise mode any guest in a cloning state blocks every action
						// for the selection; the dialog appears only for a top-level menu.
						if (isCloningGuestFound)
						{
							if (isSubmenu == false)
							{
								JOptionPane.showMessageDialog(null,
										"No actions available for the selected group while guests are in the middle of clone.",
										"No Actions Available", JOptionPane.INFORMATION_MESSAGE);
							}

							menu.removeAll();

							return menu;
						}

						// With inconsistent guests, removal requires every guest to be
						// inconsistent. Example: 4 selected and 4 inconsistent, none with an OS
						// inconsistency, gives only "Remove"; 3 of 4 inconsistent and no OS
						// inconsistency gives an empty menu.
						if (inconsistCount > 0)
						{
							if (inconsistCount == tmpList.size())
							{
								menu.add(new WAVEzVMUserRemoveAction(tmpList));
							}
							// An OS inconsistency in any guest adds a distribution update and lock
							// entries, whether or not removal was also offered.
							if (isOSInconsist) {
								JMenu updateMenu = new JMenu("Update");
								updateMenu.add(new WAVEzVMUserAssignDistributionAction(tmpList));
								menu.add(updateMenu);
								menu.addSeparator();
								moreActionsMenu.add(new WAVEzVMUserLockAction(tmpList));
								moreActionsMenu.add(new WAVEzVMUserUnlockAction(tmpList));
								menu.add(moreActionsMenu);
							}
						}
						else
						{
							// Consistent selection outside enterprise mode: "Update" starts
							// disabled and empty and is filled and enabled only when no system
							// user is selected.
							JMenu updateMenu = new JMenu("Update");
							updateMenu.setEnabled(false);
							menu.add(updateMenu);

							menu.addSeparator();

							menu.add(new WAVEzVMUserActivateAction(tmpList));
							menu.add(new WAVEzVMUserDeactivateAction(tmpList));

							moreActionsMenu.add(new WAVEzVMUserLockAction(tmpList));
							moreActionsMenu.add(new WAVEzVMUserUnlockAction(tmpList));

							if (!isSystemUserFound)
							{
								if (!isCMSUserFound)
								{
									menu.add(new WAVEzVMUserRecycleAction(tmpList));

									menu.addSeparator();
									menu.add(new WAVEzVMUserPauseAction(tmpList));
									menu.add(new WAVEzVMUserResumeAction(tmpList));
									menu.addSeparator();
									menu.add(new WAVEzVMUserSendMessageAction(tmpList));
									menu.add(new WAVEzVMUserExecuteScriptAction(tmpList));
								}

								// Reached only without system users; the update submenu also gets
								// functionality and default-system entries here, which the
								// enterprise branch does not offer.
								updateMenu.setEnabled(true);
								menu.addSeparator();
								updateMenu.add(new WAVEzVMUserAddCpuDynamicallyAction(tmpList));
								updateMenu.add(new WAVEzVMUserAddMemoryDynamicallyAction(tmpList));
								updateMenu.addSeparator();
								updateMenu.add(new WAVEzVMUserAssignDistributionAction(tmpList));
								updateMenu.add(new WAVEzVMUserAssignProjectAction(tmpList));

								boolean allSameSys = true;
								zVMsystem tsys = null;

								Iterator<zVMuser> userIt = zVMuserList.iterator();
								while (userIt.hasNext())
								{
									zVMuser tmpUser = userIt.next();
									if (tsys == null)
									{
										tsys = tmpUser.getSystem();
									}
									else
									{
										if (!tsys.equals(tmpUser.getSystem()))
										{
											allSameSys = false;
											break;
										}
									}
								}
								if ((allSameSys) && (tsys != null))
								{
									updateMenu.add(new WAVEzVMUserMoveToGroupAction(tmpList));
								}
								updateMenu.add(new WAVEzVMUserAssignCustomAttributeAction(tmpList));

								updateMenu.add(new WAVEzVMUserAccountAssignAction(tmpList));
								updateMenu.add(new WAVEzVMUserAccountRemoveAction(tmpList));
								updateMenu.addSeparator();
								updateMenu.add(new WAVEzVMUserSetFunctionalityAction(tmpList));

								updateMenu.add(new WAVEzVMUserSetDefaultVMSystemAction(tmpList));

								// Marking guests as service machines is limited to site-level
								// administrators.
								if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
									moreActionsMenu.addSeparator();
									moreActionsMenu.add(new WAVEzVMUserMarkAsWAVEServiceMachineAction(tmpList));
								}
								moreActionsMenu.addSeparator();
								moreActionsMenu.add(new WAVEzVMUserInitForWAVEAction(tmpList));
								moreActionsMenu.add(new WAVEzVMUserRefreshLinuxDataAction(tmpList));
								moreActionsMenu.addSeparator();
								moreActionsMenu.add(new WAVEzVMUserAGCRunAction(tmpList));
								moreActionsMenu.addSeparator();
								moreActionsMenu.add(new WAVEzVMUserExecuteREXXAction(tmpList));
								moreActionsMenu.addSeparator();
								moreActionsMenu.add(new WAVEzVMUserGetDASDList(tmpList));
								moreActionsMenu.addSeparator();
								moreActionsMenu.add(new WAVEzVMUserDeleteAction(tmpList));
								menu.add(moreActionsMenu);

							}
						}
					}
				}
			}
			else {
				// Every guest is internal. Outside enterprise mode removal is offered only when
				// all are inconsistent; with no inconsistency a site-level administrator may
				// unmark them; partly inconsistent selections get nothing. In enterprise mode the
				// user is pointed to the Hardware Viewer instead.
				if (MainApplicationFrame.getInstance().isEnterpriseMode() == false)
				{
					if (inconsistCount > 0)
					{
						if (inconsistCount == tmpList.size())
						{
							menu.add(new WAVEzVMUserRemoveAction(tmpList));
						}
					}
					else if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
						menu.add(new WAVEzVMUserUnmarkAsWAVEServiceMachineAction(tmpList));
					}
				}
				else {
					if (isSubmenu == false)
					{
						JOptionPane.showMessageDialog(null,
								"There are no actions available for the current selection of guests.\n" +
										"Clear guests that are part of the WAVE-INTERNAL Site Defined Group,\n" +
										"or use the Hardware Viewer for managing WAVE-INTERNAL guests.",
								"No Actions Available", JOptionPane.INFORMATION_MESSAGE);
					}
				}
			}

		}
		return menu;
	}

	/**
	 * Returns false at the first enabled item and true when none is enabled; an empty menu also
	 * counts as all disabled, so a relocation submenu without targets is greyed out.
	 */
	private boolean areAllActionsDisabledInSubMenu(JMenu menu) {
		if (menu.getItemCount() == 0) {
			return true;
		}
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			if (item.isEnabled()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Popup for a virtual network. Inconsistent networks get only display and repair or removal
	 * entries; consistent ones get update, lock, IAN entries and, when visible connected guests
	 * exist, a submenu with the guest-list actions applied to all of them. Most changing entries
	 * require a network administrator.
	 */
	public JPopupMenu getPopupMenuForVirtualNetwork(zVMVirtualNetwork tmpVirtualNetwork, List<zVMuser> visibleUserList) {
		List<zVMuser> guestList = new ArrayList<zVMuser>();
		Iterator<zVMuser> userI = visibleUserList.iterator();
		while (userI.hasNext()) {
			zVMuser tmpUser = userI.next();
			// Only ordinary guests take part in the bulk actions: prototypes, system users and
			// internal users are skipped, and a guest listed twice is kept once.
			if ((tmpUser.isPrototype() == false) && (tmpUser.isSystemUser() == false) && (tmpUser.isWAVEInternalUser() == false)) {
				if (guestList.contains(tmpUser) == false) {
					guestList.add(tmpUser);
				}
			}
		}

		JPopupMenu menu = new JPopupMenu();
		JMenu moreActionsMenu = new JMenu("More Actions");
		menu.add(new VNDisplayAction(tmpVirtualNetwork));

		// For an inconsistent network every user may display its IAN data; update, remove, fix and
		// database removal need the network administrator role.
		if (tmpVirtualNetwork.isInconsistant())
		{

			moreActionsMenu.add(new VNIANDisplayAction(tmpVirtualNetwork));

			if (WAVEvariables.getInstance().getCurrWAVEUser().isNetworkAdmin()) {
				moreActionsMenu.add(new VNIANUpdateAction(tmpVirtualNetwork));
				moreActionsMenu.add(new VNIANRemoveAction(tmpVirtualNetwork));
			}
			moreActionsMenu.addSeparator();
			if (WAVEvariables.getInstance().getCurrWAVEUser().isNetworkAdmin()) {
				// The fix entry is offered only when the network reports "zVMLAN" as its BTS
				// request type.
				if (tmpVirtualNetwork.getTypeForBTSRequets().equals("zVMLAN"))
				{
					moreActionsMenu.add(new VNFixAction(tmpVirtualNetwork));
					moreActionsMenu.addSeparator();
				}
				moreActionsMenu.add(new VNRemoveFromDBAction(tmpVirtualNetwork));
			}
			menu.addSeparator();
			menu.add(moreActionsMenu);
		}
		else
		{
			if (WAVEvariables.getInstance().getCurrWAVEUser().isNetworkAdmin()) {
				menu.add(new VNUpdateAction(tmpVirtualNetwork));
				moreActionsMenu.add(new VNLockAction(tmpVirtualNetwork));
				moreActionsMenu.add(new VNUnlockAction(tmpVirtualNetwork));
				moreActionsMenu.addSeparator();
			}

			moreActionsMenu.add(new VNIANDisplayAction(tmpVirtualNetwork));

			if (WAVEvariables.getInstance().getCurrWAVEUser().isNetworkAdmin()) {
				moreActionsMenu.add(new VNIANUpdateAction(tmpVirtualNetwork));
				moreActionsMenu.add(new VNIANRemoveAction(tmpVirtualNetwork));
			}
			if (guestList.size() > 0) {
				JMenu withAllMenu = new JMenu("With All Visible Connected Users");
				// isSubmenu is false here, so building this popup may itself show the guest-list
				// dialogs, for example when a connected guest is cloning.
				JPopupMenu tmpMenu = getPopupMenuForzVMUserList(guestList,false);

				Component[] compList = tmpMenu.getComponents();
				for (int i = 0; i < compList.length; i++) {
					Component component = compList[i];
					withAllMenu.add(component);
				}
				// Attached only when the guest-list builder returned items, so a selection where
				// nothing applies leaves no empty submenu.
				if (withAllMenu.getItemCount() > 0) {
					menu.addSeparator();
					menu.add(withAllMenu);
				}
			}
			if (WAVEvariables.getInstance().getCurrWAVEUser().isNetworkAdmin()) {
				moreActionsMenu.addSeparator();
				moreActionsMenu.add(new VNDeleteAction(tmpVirtualNetwork));
			}
			if (moreActionsMenu.getItemCount() > 0) {
				menu.addSeparator();
				menu.add(moreActionsMenu);
			}

		}

		return menu;
	}

	/**
	 * System popup: display, reconnect and disconnect for everyone; edit for site-level
	 * administrators and credential update for administrators. "More Actions" holds lock, IAN,
	 * delete and default-guest activation for site-level administrators, only IAN read for others,
	 * and spool, page and purge entries for all; shutdown is added for site-level administrators.
	 */
	public JPopupMenu getPopupForzVMSystem(zVMsystem tmpSystem) {
		JPopupMenu menu = new JPopupMenu();
		JMenu moreActionsMenu = new JMenu("More Actions");
		menu.add(hardwareActions.getInstance().getDisplaySystemDetailAction(tmpSystem));
		if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
			menu.add(hardwareActions.getInstance().getEditSystemDetailAction(tmpSystem));
		}
		if (WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator()) {
			menu.add(hardwareActions.getInstance().getUpdateTVPAPICredentials(tmpSystem));
		}
		menu.addSeparator();
		menu.add(hardwareActions.getInstance().getReconnectAction(tmpSystem));
		menu.add(hardwareActions.getInstance().getDisconnectAction(tmpSystem));

		if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {

			moreActionsMenu.add(hardwareActions.getInstance().getLockSystemAction(tmpSystem));
			moreActionsMenu.add(hardwareActions.getInstance().getUNLockSystemAction(tmpSystem));
			moreActionsMenu.addSeparator();

			moreActionsMenu.add(hardwareActions.getInstance().getReadIanSystemAction(tmpSystem));
			moreActionsMenu.add(hardwareActions.getInstance().getUpdateIanSystemAction(tmpSystem));
			moreActionsMenu.add(hardwareActions.getInstance().getDeleteIanSystemAction(tmpSystem));
			moreActionsMenu.addSeparator();
			// hide delete system action from end users
			moreActionsMenu.add(hardwareActions.getInstance().getDeleteSystemAction(tmpSystem));
			moreActionsMenu.addSeparator();
			moreActionsMenu.add(hardwareActions.getInstance().getActivateDefaultGuestsInSystem(tmpSystem));
		}
		else {
			moreActionsMenu.add(hardwareActions.getInstance().getReadIanSystemAction(tmpSystem));
			moreActionsMenu.addSeparator();
		}

		// Spool purge and page and spool additions are added for every role; whether a user may
		// run them is left to the actions themselves.
		moreActionsMenu.add(hardwareActions.getInstance().getSpoolPurgeSystemAction(tmpSystem));
		moreActionsMenu.addSeparator();
		moreActionsMenu.add(hardwareActions.getInstance().getAddPagetoSystemAction(tmpSystem));
		moreActionsMenu.add(hardwareActions.getInstance().getAddSpooltoSystemAction(tmpSystem));

		if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
			moreActionsMenu.addSeparator();
			moreActionsMenu.add(hardwareActions.getInstance().getShutdownSystem(tmpSystem));
		}
		menu.addSeparator();
		menu.add(moreActionsMenu);
		return menu;
	}

	/**
	 * Site-level administrators get edit and a "More Actions" submenu with lock, IAN, add-system
	 * and delete entries. Other users get display plus the IAN read entry placed directly on the
	 * menu, with no submenu.
	 */
	public JPopupMenu getPopupForzVMCPC(zVMCPC tmpCPC) {
		JPopupMenu menu = new JPopupMenu();
		JMenu moreActionsMenu = new JMenu("More Actions");
		menu.add(hardwareActions.getInstance().getDisplayCPCDetailAction(tmpCPC));
		if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
			menu.add(hardwareActions.getInstance().getEditCPCDetailAction(tmpCPC));
			menu.addSeparator();

			moreActionsMenu.add(hardwareActions.getInstance().getLockCPCAction(tmpCPC));
			moreActionsMenu.add(hardwareActions.getInstance().getUNLockCPCAction(tmpCPC));
			moreActionsMenu.addSeparator();
			moreActionsMenu.add(hardwareActions.getInstance().getReadIanCPCAction(tmpCPC));
			moreActionsMenu.add(hardwareActions.getInstance().getUpdateIanCPCAction(tmpCPC));
			moreActionsMenu.add(hardwareActions.getInstance().getDeleteIanCPCAction(tmpCPC));
			moreActionsMenu.addSeparator();
			moreActionsMenu.add(hardwareActions.getInstance().getAddNewSystemAction(tmpCPC));
			moreActionsMenu.addSeparator();
			// hide delete cpc action from users
			moreActionsMenu.add(hardwareActions.getInstance().getDeleteCPCAction(tmpCPC, "Delete CPC"));
			menu.add(moreActionsMenu);

		}
		else {
			menu.addSeparator();
			menu.add(hardwareActions.getInstance().getReadIanCPCAction(tmpCPC));
		}

		return menu;
	}

	/**
	 * Convenience overload with no disk-mapping users, so the vary-offline action receives null.
	 */
	public JPopupMenu getPopupForDASDVolumeList(final List<DASDVolume> dasdVolumeList) {
		return getPopupForDASDVolumeList(dasdVolumeList, null);
	}

	/**
	 * Volume popup, built only for site-level administrators; other users get an empty menu. The
	 * first volume decides the display and EDEV entries and the system whose DASD groups are
	 * offered, so the list must be non-empty.
	 */
	public JPopupMenu getPopupForDASDVolumeList(final List<DASDVolume> dasdVolumeList,
			List<zVMuser> userListFromDiskMapping) {
		JPopupMenu menu = new JPopupMenu();
		int definedToGroup = 0;
		List<zVMuser> userFromDiskMappingList = null;
		// Copied into a new list so the vary-offline action keeps its own list; null input stays
		// null.
		if (userListFromDiskMapping != null) {
			userFromDiskMappingList = new ArrayList<zVMuser>();
			Iterator<zVMuser> userI = userListFromDiskMapping.iterator();
			while (userI.hasNext()) {
				zVMuser tmpUser = userI.next();
				userFromDiskMappingList.add(tmpUser);
			}
		}

		Iterator<DASDVolume> volumeI = dasdVolumeList.iterator();
		while (volumeI.hasNext()) {
			DASDVolume tmpVol = volumeI.next();

			// A volume is assignable when its status is "Defined" or "Enabled" and it is
			// consistent, online and unlocked. Example: three volumes with one Defined and online,
			// one Enabled but locked and one Free give a count of 1, so assignment stays enabled.
			if (tmpVol.getVolumeStatus().equals("Defined")
					& !tmpVol.isInconsistant() && tmpVol.isVolumeOnline()
					&& !tmpVol.isLocked())
			{
				definedToGroup += 1;
			}
			if (tmpVol.getVolumeStatus().equals("Enabled")
					& !tmpVol.isInconsistant() && tmpVol.isVolumeOnline()
					&& !tmpVol.isLocked())
			{
				definedToGroup += 1;
			}
		}
		menu.removeAll();

		if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
			DASDVolume tmpVol = dasdVolumeList.get(0);
			if (dasdVolumeList.size() == 1)
			{
				menu.add(DASDVolumeActions.getInstance().getVolumeDisplay(tmpVol));
				if (tmpVol.isEDEV())
				{
					menu.add(EDEVVolumeActions.getInstance().getModifyEDEVAction(
							tmpVol));
					menu.addSeparator();
					menu.add(EDEVVolumeActions.getInstance().getDeleteEDEVAction(
							tmpVol));
				}
				menu.addSeparator();
			}
			JMenu assignToGroupMenu = new JMenu("Assign Volumes to Group");
			assignToGroupMenu.setIcon(new ImageIcon(this.getClass().getClassLoader().getResource(
					"Images/DASD_add_volume_to_group_action_icon.png")));
			// Every DASD group of the first volume's system becomes one assignment target; null
			// entries in that list are skipped.
			Iterator<?> dasdGroupIt = tmpVol.getSystem().getDASDGroupList().iterator();
			while (dasdGroupIt.hasNext())
			{
				DASDGroup tmpGroup = (DASDGroup) dasdGroupIt.next();
				if (tmpGroup != null) {
					// Groups on a DIRMAINT system are assigned by region, others by volume,
					// decided per group from that group's own system.
					if (tmpGroup.getSystem().isDIRMAINT()) {
						assignToGroupMenu.add(DASDVolumeActions.getInstance().getAssignRegionToGroupAction(
								dasdVolumeList, tmpGroup));
					}
					else {
						assignToGroupMenu.add(DASDVolumeActions.getInstance().getAssignVolumeToGroupAction(
								dasdVolumeList, tmpGroup));
					}
				}
			}
			menu.add(assignToGroupMenu);
			// When no selected volume is assignable the submenu is still shown, with all its group
			// entries, but disabled.
			if (definedToGroup == 0)
			{
				assignToGroupMenu.setEnabled(false);
			}

			menu.add(DASDVolumeActions.getInstance().getUnassignVolumeFromGroupAction(
					dasdVolumeList));
			menu.addSeparator();
			// Region define and undefine depend on the system currently selected in the
			// application, not on the volumes' own system.
			if (WAVEvariables.getInstance().getCurrSelectedSystem().isDIRMAINT())
			{
				menu.add(DASDVolumeActions.getInstance().getDefineRegionToVolumeAction(
						dasdVolumeList));

				menu.add(DASDVolumeActions.getInstance().getUndefineRegionFromVolumeAction(
						dasdVolumeList));
				menu.addSeparator();

			}

			JMenu moreActionsMenu = new JMenu("More Actions");

			moreActionsMenu.add(DASDVolumeActions.getInstance().getLockDASDVolumeAction(
					dasdVolumeList));

			moreActionsMenu.add(DASDVolumeActions.getInstance().getUnlockDASDVolumeAction(
					dasdVolumeList));

			if (dasdVolumeList.size() == 1)
			{
				moreActionsMenu.addSeparator();
				moreActionsMenu.add(DASDVolumeActions.getInstance().getIanReadDASDgroupAction(tmpVol));

				moreActionsMenu.add(DASDVolumeActions.getInstance().getIanUpdateDASDgroupAction(tmpVol));

				moreActionsMenu.add(DASDVolumeActions.getInstance().getIanDeleteDASDgroupAction(tmpVol));
			}
			moreActionsMenu.addSeparator();
			moreActionsMenu.add(new WAVEDASDVolumeDeleteInconsistantAction(dasdVolumeList));
			moreActionsMenu.addSeparator();
			moreActionsMenu.add(DASDVolumeActions.getInstance().getAttachDASDVolumeToSystem(
					dasdVolumeList));

			moreActionsMenu.add(DASDVolumeActions.getInstance().getDetachDASDVolumeFromSystem(
					dasdVolumeList));

			moreActionsMenu.addSeparator();

			moreActionsMenu.add(DASDVolumeActions.getInstance().getVaryDASDVolumeOnlineAction(
					dasdVolumeList));

			// Vary offline is the only action that receives the disk-mapping users, which is why
			// this method copies them at the start.
			moreActionsMenu.add(DASDVolumeActions.getInstance().getVaryDASDVolumeOfflineAction(
					dasdVolumeList, userFromDiskMappingList));
			moreActionsMenu.addSeparator();

			moreActionsMenu.add(DASDVolumeActions.getInstance().getMarkDASDVolumePAGEAction(
					dasdVolumeList));

			moreActionsMenu.add(DASDVolumeActions.getInstance().getMarkDASDVolumeSPOOLAction(
					dasdVolumeList));
			moreActionsMenu.addSeparator();

			moreActionsMenu.add(DASDVolumeActions.getInstance().getUNMarkDASDVolumePAGEAction(
					dasdVolumeList));

			moreActionsMenu.add(DASDVolumeActions.getInstance().getUNMarkDASDVolumeSPOOLAction(
					dasdVolumeList));
			moreActionsMenu.addSeparator();

			moreActionsMenu.add(DASDVolumeActions.getInstance().getAddDASDVolumePAGE(
					dasdVolumeList));

			moreActionsMenu.add(DASDVolumeActions.getInstance().getAddDASDVolumeSPOOL(
					dasdVolumeList));

			moreActionsMenu.addSeparator();
			moreActionsMenu.add(DASDVolumeActions.getInstance().getExecuteREXXAction(
					dasdVolumeList));

			menu.add(moreActionsMenu);

		}
		return menu;
	}

	/**
	 * Popup for one DASD group; the single group is wrapped in a list because the REXX and
	 * inconsistent-delete actions take lists. Only site-level administrators get entries: delete
	 * for an inconsistent group, update and a "More Actions" submenu otherwise.
	 */
	public JPopupMenu getPopupForzVMDASDGroup(final DASDGroup tmpGroup) {
		JPopupMenu menu = new JPopupMenu();
		List<DASDGroup> DASDGroupList = new ArrayList<DASDGroup>();
		DASDGroupList.add(tmpGroup);
		menu.removeAll();

		// The list built above holds exactly one group, so this test passes on every call.
		if (DASDGroupList.size() < 2)
		{
			if (tmpGroup.isInconsistant())
			{
				if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
					menu.add(new WAVEDASDGroupDeleteInconsistantAction(DASDGroupList));
				}
			}
			else
			{
				if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
					menu.add(DASDGroupActions.getInstance().getUpdateDASDGroupAction(
							tmpGroup));

					JMenu moreActionsMenu = new JMenu("More Actions");
					moreActionsMenu.add(DASDGroupActions.getInstance().getLockDASDgroupAction(
							tmpGroup));

					moreActionsMenu.add(DASDGroupActions.getInstance().getUNLockDASDgroupAction(
							tmpGroup));
					moreActionsMenu.addSeparator();
					moreActionsMenu.add(DASDGroupActions.getInstance().getIANReadDASDgroupAction(
							tmpGroup));

					moreActionsMenu.add(DASDGroupActions.getInstance().getIanUpdateDASDgroupAction(
							tmpGroup));

					moreActionsMenu.add(DASDGroupActions.getInstance().getDeleteIANDASDgroupAction(
							tmpGroup));
					moreActionsMenu.addSeparator();
					moreActionsMenu.add(DASDGroupActions.getInstance().getExecuteREXXAction(
							DASDGroupList));
					moreActionsMenu.addSeparator();
					moreActionsMenu.add(DASDGroupActions.getInstance().getDeleteDASDGroupAction(
							tmpGroup));
					menu.addSeparator();
					menu.add(moreActionsMenu);

				}
			}
		}
		return menu;
	}

	/**
	 * Multi-group popup for site-level administrators only: REXX for the whole list, plus delete
	 * when at least one group is inconsistent. The delete action receives every selected group,
	 * not only the inconsistent ones.
	 */
	public JPopupMenu getPopupForzVMDASDGroupList(final List<DASDGroup> groupList) {
		JPopupMenu menu = new JPopupMenu();
		if (!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
			return menu;
		}

		menu.removeAll();
		boolean hasInconsistant = false;
		Iterator<DASDGroup> grpItr = groupList.iterator();
		while (grpItr.hasNext()) {
			DASDGroup grp = grpItr.next();
			if (grp.isInconsistant()) {
				hasInconsistant = true;
				break;
			}
		}
		menu.add(DASDGroupActions.getInstance().getExecuteREXXAction(groupList));
		if (hasInconsistant) {
			menu.addSeparator();
			menu.add(new WAVEDASDGroupDeleteInconsistantAction(groupList));
		}
		return menu;
	}

	/**
	 * Popup for one prototype. An inconsistent prototype gets a single repair entry chosen by its
	 * inconsistency code; a consistent one gets display, update, duplication and clone entries and
	 * a "More Actions" submenu ending in delete.
	 */
	public JPopupMenu getPopupForzVMPrototype(
			final zVMPrototype tmpPrototype) {
		JPopupMenu menu = new JPopupMenu();
		List<zVMPrototype> protoList = new ArrayList<zVMPrototype>();
		protoList.add(tmpPrototype);
		menu.removeAll();
		if (tmpPrototype.isInconsistant())
		{
			int inconsistType = tmpPrototype.getInconsistency();
			// Code 1 offers deleting the inconsistent prototype; any other code offers
			// disassociating its user instead.
			if (inconsistType == 1)
			{
				menu.add(PrototypeActions.getDeleteInconsistantPrototypeAction(protoList));
			}
			else
			{
				menu.add(PrototypeActions.getProtoDisassocUserAction(tmpPrototype));
			}
		}
		else
		{
			menu.add(PrototypeActions.getProtoDisplay(tmpPrototype));
			menu.add(PrototypeActions.getProtoUpdate(tmpPrototype));

			menu.addSeparator();
			menu.add(PrototypeActions.getProtoDuplicateVMUserDefinition(tmpPrototype));
			menu.add(PrototypeActions.getProtoClone(tmpPrototype));
			menu.add(PrototypeActions.getProtoDuplicate(tmpPrototype));

			menu.addSeparator();
			JMenu moreActionsMenu = new JMenu("More Actions");

			moreActionsMenu.add(PrototypeActions.getLockProtoypeAction(tmpPrototype));
			moreActionsMenu.add(PrototypeActions.getUNLockPrototypeAction(tmpPrototype));
			moreActionsMenu.addSeparator();

			moreActionsMenu.add(PrototypeActions.getIANReadPrototypeAction(tmpPrototype));
			moreActionsMenu.add(PrototypeActions.getIANUpdatePrototypeAction(tmpPrototype));
			moreActionsMenu.add(PrototypeActions.getIanDeletePrototypeAction(tmpPrototype));
			moreActionsMenu.addSeparator();

			// Associating and disassociating users is limited to administrators; other roles still
			// see lock, IAN, REXX and delete entries.
			if (WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator()) {
				moreActionsMenu.add(PrototypeActions.getProtoAssocUserAction(tmpPrototype));
				moreActionsMenu.add(PrototypeActions.getProtoDisassocUserAction(tmpPrototype));
				moreActionsMenu.addSeparator();
			}

			moreActionsMenu.add(PrototypeActions.getExecuteREXXAction(protoList));
			moreActionsMenu.addSeparator();
			moreActionsMenu.add(PrototypeActions.getProtoDelete(tmpPrototype));
			menu.add(moreActionsMenu);
		}

		return menu;
	}

	/**
	 * Popup for a single guest. Lock, unlock and IAN entries are placed in "More Actions" first,
	 * then the menu follows separate enterprise and non-enterprise paths that pick entries from
	 * eligibility, lock state, installation progress, inconsistency, cloning status and whether
	 * the guest is a system or internal user.
	 */
	public JPopupMenu getPopupMenuForzVMUser(zVMuser tmpUser) {
		JPopupMenu menu = new WAVEJPopupMenu();
		JMenu moreActionsMenu = new WAVEJMenu("More Actions");
		List<zVMuser> tmpList = new ArrayList<zVMuser>();
		tmpList.add(tmpUser);
		// Status text used for the cloning, shutdown and startup checks below.
		String userStatus = tmpUser.isActive();
		boolean systemUser = tmpUser.isSystemUser();

		moreActionsMenu.add(new WAVEzVMUserLockAction(tmpList));
		moreActionsMenu.add(new WAVEzVMUserUnlockAction(tmpList));
		moreActionsMenu.addSeparator();
		moreActionsMenu.add(new WAVEzVMUserIanReadAction(tmpList));
		moreActionsMenu.add(new WAVEzVMUserIanUpdateAction(tmpList));
		moreActionsMenu.add(new WAVEzVMUserIanDeleteAction(tmpList));

		// Enterprise path: every branch returns before the shared closing step at the end of the
		// method.
		if (MainApplicationFrame.getInstance().isEnterpriseMode())
		{
			if (!tmpUser.isEligable())
			{
				menu.add(new WAVEzVMUserDisplayAction(tmpList));
				return menu;
			}
			// The full menu applies when the guest is neither locked nor missing, or when its
			// system is not "Active". Example: a locked guest on an "Active" system gets the short
			// menu below; the same guest on a suspended system gets the full menu.
			if ((!tmpUser.isLocked() && !tmpUser.isInconsistantNOTEXIST())
					|| !tmpUser.getSystem().getStatus().equals("Active"))
			{
				// During an interactive installation only display, deactivate, installation reset
				// and, for status codes 1 and 2, SSH access are offered.
				if (tmpUser.isInteractiveInstallationInProgress())
				{
					menu.add(new WAVEzVMUserDisplayAction(tmpList));
					menu.addSeparator();
					menu.add(new WAVEzVMUserDeactivateAction(tmpList));
					menu.addSeparator();
					if ((tmpUser.getInstallationStatusCode().intValue() == 2)
							|| (tmpUser.getInstallationStatusCode().intValue() == 1))
					{
						JMenu accessMenu = new WAVEJMenu("Access...");
						accessMenu.add(new WAVEzVMUserSSHAction(tmpList));
						menu.add(accessMenu);
						menu.addSeparator();
					}
					menu.add(new WAVEzVMUserLinuxInstallationResetAction(tmpList));
					return menu;
				}
				// Ordinary guests get the full menu; system and internal users are handed to
				// generateMenuForInternalzVMGuest below.
				if (!systemUser && !tmpUser.isWAVEInternalUser())
				{
					menu.add(new WAVEzVMUserDisplayAction(tmpList));
					menu.addSeparator();
					JMenu updateMenu = new WAVEJMenu("Update");
					updateMenu.add(new WAVEzVMUserAddCpuDynamicallyAction(tmpList));
					updateMenu.add(new WAVEzVMUserAddMemoryDynamicallyAction(tmpList));
					updateMenu.addSeparator();
					updateMenu.add(new WAVEzVMUserAssignDistributionAction(tmpList));
					updateMenu.add(new WAVEzVMUserAssignProjectAction(tmpList));
					updateMenu.add(new WAVEzVMUserMoveToGroupAction(tmpList));
					updateMenu.add(new WAVEzVMUserAssignCustomAttributeAction(tmpList));
					updateMenu.add(new WAVEzVMUserAccountAssignAction(tmpList));
					updateMenu.add(new WAVEzVMUserAccountRemoveAction(tmpList));
					menu.add(updateMenu);
					menu.addSeparator();
					menu.add(new WAVEzVMUserActivateAction(tmpList));
					menu.add(new WAVEzVMUserDeactivateAction(tmpList));
					menu.add(new WAVEzVMUserRecycleAction(tmpList));
					menu.addSeparator();
					menu.add(new WAVEzVMUserPauseAction(tmpList));
					menu.add(new WAVEzVMUserResumeAction(tmpList));
					menu.addSeparator();
					menu.add(new WAVEzVMUserExecuteScriptAction(tmpList));
					menu.add(new WAVEzVMUserExecuteREXXAction(tmpList));
					menu.addSeparator();
					JMenu accessMenu = new WAVEJMenu("Access...");
					accessMenu.add(new WAVEzVMUserLinuxConsoleVISTAAction(tmpList, GlobalProductName.productShortName + " 3270 Display-only "
							+ (tmpUser.isLinux() ? "Linux " : "") + "Console", false));
					accessMenu.add(new WAVEzVMUserLinuxConsoleVISTAAction(tmpList, GlobalProductName.productShortName + " 3270 "
							+ (tmpUser.isLinux() ? "Linux " : "") + "Console", true));
					accessMenu.add(new WAVEzVMUserSSHAction(tmpList));
					accessMenu.add(new WAVEzVMUserCLCAction(tmpList));
					menu.add(accessMenu);
					// An inconsistent guest keeps the entries added so far but returns before
					// "More Actions" is attached, so lock, unlock and IAN entries are not shown
					// for it.
					if (tmpUser.isInconsistant())
					{
						return menu;
					}
					// Any of the three cloning states skips the rest of the full menu and falls to
					// the dialog and empty menu below.
					if (!userStatus.equals("Cloning") && !userStatus.equals("Clone Pending")
							&& !userStatus.equals("Clone Error"))
					{
						if (tmpUser.getSystem().isVM62andUP())
						{
							// offer the other systems of the guest's SSI cluster as relocation targets
							JMenu relocationMenu = new WAVEJMenu("Relocate to");
							zVMDirectory currDir = zVMDirectoryManager.getInstance().getDirectoryByID(
									tmpUser.getSystem().getDirectoryID());
							// A guest whose directory is not found gets no relocation entries; the
							// submenu is attached only when another system of the cluster exists.
							if (currDir != null)
							{
								Iterator<zVMsystem> sysI = zVMsystemManager.getInstance().getAllSystemsForSSICluster(
										currDir.getSSIName()).iterator();
								while (sysI.hasNext())
								{
									zVMsystem tmpSys = sysI.next();
									if (!tmpUser.getSystem().equals(tmpSys))
									{
										relocationMenu.add(new WAVEzVMUserRelocateAction(tmpList, tmpSys.getName()));
									}
								}
								if (relocationMenu.getItemCount() > 0)
								{
									moreActionsMenu.addSeparator();
									moreActionsMenu.add(relocationMenu);
								}
							}
						}
						moreActionsMenu.addSeparator();
						moreActionsMenu.add(new WAVEzVMUserGetDASDList(tmpList));
						moreActionsMenu.addSeparator();
						moreActionsMenu.add(new WAVEzVMUserInitForWAVEAction(tmpList));
						moreActionsMenu.add(new WAVEzVMUserRefreshLinuxDataAction(tmpList));
						moreActionsMenu.addSeparator();
						moreActionsMenu.add(new WAVEzVMUserAGCRunAction(tmpList));
						moreActionsMenu.addSeparator();
						moreActionsMenu.add(new WAVEzVMUserDeleteAction(tmpList));
						menu.addSeparator();
						menu.add(moreActionsMenu);
						return menu;
					}
					// The dialog runs on the calling thread and blocks until dismissed, and the
					// menu is emptied afterwards.
					JOptionPane.showMessageDialog(null,
							"No actions available for the selected group while guests are in the middle of clone.",
							"No Actions Available", JOptionPane.INFORMATION_MESSAGE);
					menu.removeAll();
					return menu;
				}
				generateMenuForInternalzVMGuest(tmpUser, menu, moreActionsMenu, tmpList, systemUser);
				return menu;
			}
			// Short menu for a locked or missing guest on an active system: display, removal when
			// the guest does not exist, and the DASD list under "More Actions" alongside lock,
			// unlock and IAN entries.
			menu.add(new WAVEzVMUserDisplayAction(tmpList));
			if (tmpUser.isInconsistantNOTEXIST())
			{
				menu.addSeparator();
				menu.add(new WAVEzVMUserRemoveAction(tmpList));
			}
			moreActionsMenu.addSeparator();
			moreActionsMenu.add(new WAVEzVMUserGetDASDList(tmpList));
			menu.addSeparator();
			menu.add(moreActionsMenu);
			return menu;
		}

		// Non-enterprise path: ineligible guests get display only, without "More Actions".
		if (!tmpUser.isEligable())
		{
			menu.add(new WAVEzVMUserDisplayAction(tmpList));
			return menu;
		}
		// A locked guest gets display plus "More Actions", which holds the lock, unlock and IAN
		// entries added at the top and the DASD list.
		if (tmpUser.isLocked())
		{
			menu.add(new WAVEzVMUserDisplayAction(tmpList));
			moreActionsMenu.addSeparator();
			moreActionsMenu.add(new WAVEzVMUserGetDASDList(tmpList));
			menu.addSeparator();
			menu.add(moreActionsMenu);
			return menu;
		}
		if (tmpUser.isInteractiveInstallationInProgress())
		{
			menu.add(new WAVEzVMUserDisplayAction(tmpList));
			menu.addSeparator();
			menu.add(new WAVEzVMUserDeactivateAction(tmpList));
			menu.addSeparator();
			if ((tmpUser.getInstallationStatusCode().intValue() == 2)
					|| (tmpUser.getInstallationStatusCode().intValue() == 1))
			{
				JMenu accessMenu = new WAVEJMenu("Access...");
				accessMenu.add(new WAVEzVMUserSSHAction(tmpList));
				menu.add(accessMenu);
				menu.addSeparator();
			}
			menu.add(new WAVEzVMUserLinuxInstallationResetAction(tmpList));
			return menu;
		}
		// Inconsistent guests get display, an update submenu and initialization when the OS is
		// inconsistent, and removal when the guest does not exist; the closing step then attaches
		// "More Actions".
		if (tmpUser.isInconsistant())
		{
			menu.add(new WAVEzVMUserDisplayAction(tmpList));
			if (tmpUser.isInconsistantOS())
			{
				JMenu updateMenu = new WAVEJMenu("Update");
				updateMenu.add(new WAVEzVMUserUpdateAction(tmpList));
				updateMenu.addSeparator();
				updateMenu.add(new WAVEzVMUserAssignDistributionAction(tmpList));
				menu.add(updateMenu);
				moreActionsMenu.addSeparator();
				moreActionsMenu.add(new WAVEzVMUserInitForWAVEAction(tmpList));
			}
			if (tmpUser.isInconsistantNOTEXIST())
			{
				menu.addSeparator();
				menu.add(new WAVEzVMUserRemoveAction(tmpList));
			}
		}
		else
		{
			// System and internal users share one builder in both modes; the enterprise path
			// reaches it only for guests that are not locked or missing.
			if (systemUser || tmpUser.isWAVEInternalUser())
			{
				generateMenuForInternalzVMGuest(tmpUser, menu, moreActionsMenu, tmpList, systemUser);
				return menu;
			}
			// The two cloning-in-progress states get display and status reset only; "Clone Error"
			// is handled inside this branch.
			if (!userStatus.equals("Cloning") && !tmpUser.isActive().equals("Clone Pending"))
			{
				// A failed clone offers reset of its status and deletion besides display.
				if (userStatus.equals("Clone Error"))
				{
					menu.add(new WAVEzVMUserDisplayAction(tmpList));
					moreActionsMenu.addSeparator();
					moreActionsMenu.add(new WAVEzVMUserResetStatusAction(tmpList));
					moreActionsMenu.add(new WAVEzVMUserDeleteAction(tmpList));
				}
				else
				{
					// A guest stuck in a transition state gets a reset-status entry in addition to
					// the full menu.
					if (userStatus.equals("Shutting Down") || userStatus.equals("Starting Up"))
					{
						moreActionsMenu.addSeparator();
						moreActionsMenu.add(new WAVEzVMUserResetStatusAction(tmpList));
					}
					menu.add(new WAVEzVMUserDisplayAction(tmpList));
					JMenu updateMenu = new WAVEJMenu("Update");
					updateMenu.add(new WAVEzVMUserUpdateAction(tmpList));
					updateMenu.addSeparator();
					updateMenu.add(new WAVEzVMUserAddCpuDynamicallyAction(tmpList));
					updateMenu.add(new WAVEzVMUserAddMemoryDynamicallyAction(tmpList));
					updateMenu.addSeparator();
					updateMenu.add(new WAVEzVMUserAssignDistributionAction(tmpList));
					updateMenu.add(new WAVEzVMUserAssignProjectAction(tmpList));
					// Move to group is offered only when the guest view exists, has no active
					// filter and groups by site-defined group, the grouping the target group
					// belongs to.
					TSCMSUserView userView = MainApplicationFrame.getInstance().getCMSUserView();
					if ((userView != null) && !userView.isFilterActive()
							&& (WAVEapplication.getInstance().getCMSUserView().getCurrPopulator() instanceof WAVEGraphPopulatorSDG))
					{
						updateMenu.add(new WAVEzVMUserMoveToGroupAction(tmpList));
					}
					updateMenu.add(new WAVEzVMUserAssignCustomAttributeAction(tmpList));
					updateMenu.add(new WAVEzVMUserAccountAssignAction(tmpList));
					updateMenu.add(new WAVEzVMUserAccountRemoveAction(tmpList));
					updateMenu.addSeparator();
					updateMenu.add(new WAVEzVMUserSetFunctionalityAction(tmpList));
					updateMenu.add(new WAVEzVMUserSetDefaultVMSystemAction(tmpList));
					menu.add(updateMenu);
					menu.add(new WAVEzVMUserStatusAction(tmpList));
					menu.addSeparator();
					menu.add(new WAVEzVMUserActivateAction(tmpList));
					menu.add(new WAVEzVMUserDeactivateAction(tmpList));
					menu.add(new WAVEzVMUserRecycleAction(tmpList));
					menu.addSeparator();
					menu.add(new WAVEzVMUserPauseAction(tmpList));
					menu.add(new WAVEzVMUserResumeAction(tmpList));
					menu.addSeparator();
					menu.add(new WAVEzVMUserSendMessageAction(tmpList));
					menu.add(new WAVEzVMUserExecuteScriptAction(tmpList));
					menu.addSeparator();
					// Service-machine marking and the inited mark are limited to site-level
					// administrators.
					if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
						moreActionsMenu.addSeparator();
						moreActionsMenu.add(new WAVEzVMUserMarkAsWAVEServiceMachineAction(tmpList));
						moreActionsMenu.add(new WAVEzVMUserMarkAsInitedForWAVEAction(tmpList));
						moreActionsMenu.addSeparator();
					}
					JMenu accessMenu = new WAVEJMenu("Access...");
					accessMenu.add(new WAVEzVMUserLinuxConsoleVISTAAction(tmpList, GlobalProductName.productShortName + " 3270 Display-only "
							+ (tmpUser.isLinux() ? "Linux " : "") + "Console", false));
					accessMenu.add(new WAVEzVMUserLinuxConsoleVISTAAction(tmpList, GlobalProductName.productShortName + " 3270 "
							+ (tmpUser.isLinux() ? "Linux " : "") + "Console", true));
					accessMenu.add(new WAVEzVMUserSSHAction(tmpList));
					accessMenu.add(new WAVEzVMUserCLCAction(tmpList));
					menu.add(accessMenu);
					JMenu cloningMenu = new WAVEJMenu("Cloning...");
					cloningMenu.add(new WAVEzVMUserCreateLikeAction(tmpList));
					cloningMenu.add(new WAVEzVMUserCloneAction(tmpList));
					cloningMenu.add(new WAVEzVMUserCreatePrototypeAction(tmpList));
					menu.add(cloningMenu);
					JMenu installMenu = new WAVEJMenu("Install...");
					installMenu.add(new WAVEzVMUserLaunchLinuxInstallationAction(tmpList));
					menu.add(installMenu);
					moreActionsMenu.addSeparator();
					moreActionsMenu.add(new WAVEzVMUserInitForWAVEAction(tmpList));
					moreActionsMenu.add(new WAVEzVMUserRefreshLinuxDataAction(tmpList));
					moreActionsMenu.addSeparator();
					moreActionsMenu.add(new WAVEzVMUserAGCRunAction(tmpList));
					moreActionsMenu.addSeparator();
					moreActionsMenu.add(new WAVEzVMUserAddStorageAction(tmpList));
					moreActionsMenu.addSeparator();
					moreActionsMenu.add(new WAVEzVMUserGetDASDList(tmpList));
					moreActionsMenu.addSeparator();
					moreActionsMenu.add(new WAVEzVMUserExecuteREXXAction(tmpList));
					moreActionsMenu.addSeparator();
					moreActionsMenu.add(new WAVEzVMUserDeleteAction(tmpList));
				}
			}
			else
			{
				menu.add(new WAVEzVMUserDisplayAction(tmpList));
				moreActionsMenu.addSeparator();
				moreActionsMenu.add(new WAVEzVMUserResetStatusAction(tmpList));
			}
		}
		// At this point "More Actions" already holds the lock, unlock and IAN entries added at the
		// top, so it is attached for every guest that reaches here.
		if (moreActionsMenu.getItemCount() > 0)
		{
			menu.addSeparator();
			menu.add(moreActionsMenu);
		}
		return menu;
	}

	/**
	 * Adds entries for a system user or an internal guest to the caller's menu. System users get
	 * activate and deactivate plus the caller's "More Actions", with display and update only for
	 * site-level administrators. Internal guests get display; outside enterprise mode they also
	 * get a display-only console, and a site-level administrator gets an unmark entry in a cleared
	 * "More Actions".
	 */
	private void generateMenuForInternalzVMGuest(zVMuser tmpUser, JPopupMenu menu, JMenu moreActionsMenu,
			List<zVMuser> tmpList, boolean systemUser) {

		if (systemUser)
		{
			if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
				menu.add(new WAVEzVMUserDisplayAction(tmpList));
				JMenu updateMenu = new WAVEJMenu("Update");
				updateMenu.add(new WAVEzVMUserUpdateAction(tmpList));
				menu.add(updateMenu);
				menu.addSeparator();
			}
			menu.add(new WAVEzVMUserActivateAction(tmpList));
			menu.add(new WAVEzVMUserDeactivateAction(tmpList));
			menu.addSeparator();
			menu.add(moreActionsMenu);

		}
		else
		{
			if (tmpUser.isWAVEInternalUser())
			{
				// The lock, unlock and IAN entries the caller added are removed, so an internal
				// guest shows at most the unmark entry there.
				moreActionsMenu.removeAll();
				menu.add(new WAVEzVMUserDisplayAction(tmpList));
				if (MainApplicationFrame.getInstance().isEnterpriseMode() == false)
				{

					menu.addSeparator();
					JMenu accessMenu = new WAVEJMenu("Access...");
					accessMenu.add(new WAVEzVMUserLinuxConsoleVISTAAction(tmpList, GlobalProductName.productShortName + " 3270 Display-only "
							+ (tmpUser.isLinux() ? "Linux " : "") + "Console", false));
					menu.add(accessMenu);
					if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
						moreActionsMenu.addSeparator();
						moreActionsMenu.add(new WAVEzVMUserUnmarkAsWAVEServiceMachineAction(tmpList));
						menu.addSeparator();
						menu.add(moreActionsMenu);
					}
				}
			}
		}
	}

	/**
	 * Creates the menu bar and fills menuBarActionMap with one action per key, then places the
	 * actions into the menus. Each call creates a new bar and replaces the map entries with the
	 * actions it obtains. Administrative starts hidden; updateActionStatus shows it for
	 * administrators and also sets enablement.
	 */
	public JMenuBar getMenuBarForApplication() {
		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu(MENU_FILE);
		JMenu autodetectMenu = new JMenu(MENU_AUTODETECT);
		JMenu UserGroupManageMenu = new JMenu(MENU_CMS_USER_MANAGEMENT);
		JMenu protoManageMenu = new JMenu(MENU_PROTO_MANAGEMENT);
		JMenu GLANManageMenu = new JMenu(MENU_NETWORK_MANAGEMENT);
		JMenu storageManageMenu = new JMenu(MENU_STORAGE_MANAGEMENT);
		JMenu AdministrativeMenu = new JMenu(MENU_ADMINISTRATIVE);
		AdministrativeMenu.setVisible(false);
		JMenu tasksMenu = new JMenu(MENU_TASKS);
		JMenu reportMenu = new JMenu(MENU_REPORTS);
		JMenu windowMenu = new JMenu(MENU_WINDOW);
		JMenu helpMenu = new JMenu(MENU_HELP);

		menuBar.add(fileMenu);
		menuBar.add(autodetectMenu);
		menuBar.add(UserGroupManageMenu);
		menuBar.add(GLANManageMenu);
		menuBar.add(protoManageMenu);
		menuBar.add(storageManageMenu);
		menuBar.add(AdministrativeMenu);
		menuBar.add(tasksMenu);
		menuBar.add(reportMenu);
		menuBar.add(windowMenu);
		menuBar.add(helpMenu);

		// Populate the Action Hashmap with the actions from global Action files
		menuBarActionMap.put("Exit Action", WAVEApplicationActions.getInstance().getExitAction());
		menuBarActionMap.put(ACTION_PROTO_LIST, hardwareActions.getInstance().getShowPrototypesAction());
		menuBarActionMap.put(ACTION_STORAGE_MANAGER, WAVEApplicationActions.getInstance().getShowDASDGroups());
		menuBarActionMap.put(ACTION_STORAGE_PIE_CHART, WAVEApplicationActions.getInstance().getShowDASDPIE());
		menuBarActionMap.put(ACTION_NETWORK_DISPLAY, hardwareActions.getInstance().getShowNetworkAction());
		menuBarActionMap.put(ACTION_ADD_CPC, hardwareActions.getInstance().getAddNewCPCAction());
		menuBarActionMap.put(ACTION_SINGLE_USER_MODE, WAVEApplicationActions.getInstance().getSingleUserModeAction());
		menuBarActionMap.put(ACTION_MANAGE_WAVE_USRES, WAVEApplicationActions.getInstance().getManageWAVEUsersAction());
		menuBarActionMap.put(ACTION_MANAGE_WAVE_USRES_PROFILE, WAVEApplicationActions.getInstance().getManageWAVEUsersProfileAction());
		menuBarActionMap.put(ACTION_VIEW_LOGGED_IN_WAVE_USERS, WAVEUserActions.getInstance().getViewLoggedInUsers());
		menuBarActionMap.put(ACTION_VIEW_WRS_ELEMENTS, WAVEApplicationActions.getInstance().getViewWRSElementsAction());
		menuBarActionMap.put(ACTION_MANAGE_WAVE_PARAMETERS, WAVEApplicationActions.getInstance().getManageParametersAction());
		menuBarActionMap.put(ACTION_PROJECT_MANAGER, WAVEApplicationActions.getInstance().getShowProjectManagerAction());
		menuBarActionMap.put(ACTION_DEVICE_POOL_MANAGER, WAVEApplicationActions.getInstance().getShowDevicePoolsManagerAction());
		menuBarActionMap.put(ACTION_PROJECT_DISPLAY, WAVEApplicationActions.getInstance().getDisplayProjectsAction());
		menuBarActionMap.put(ACTION_DEVICE_POOL_DISPLAY, WAVEApplicationActions.getInstance().getDisplayDevicePoolsAction());
		menuBarActionMap.put(ACTION_MANAGED_ENTITY_MANAGER, WAVEApplicationActions.getInstance().getShowManagedEntityManagerAction());
		menuBarActionMap.put(ACTION_MANAGED_ENTITY_DISPLAY_ACTION, WAVEApplicationActions.getInstance().getDisplayManagedEntityAction());
		menuBarActionMap.put(ACTION_VNS_MANAGER_ACTION, WAVEApplicationActions.getInstance().getShowVirtualNetworkSegmentManagerAction());
		menuBarActionMap.put(ACTION_VNS_DISPLAY_ACTION, WAVEApplicationActions.getInstance().getDisplayVirtualNetworkSegmentsAction());
		menuBarActionMap.put(ACTION_CUSTOM_ATTRIBUTES_MANAGER, WAVEApplicationActions.getInstance().getShowCustomAttributeMangerAction());
		menuBarActionMap.put(ACTION_DIRECTORY_MANAGER, WAVEApplicationActions.getInstance().getShowDirectoryMangerAction());
		menuBarActionMap.put(ACTION_ZVM_ACCOUNT_MANAGER, WAVEApplicationActions.getInstance().getShowZVMAccountMangerAction());

		menuBarActionMap.put(ACTION_AGC_MANAGER, WAVEApplicationActions.getInstance().getShowAGCMangerAction());
		menuBarActionMap.put(ACTION_FCP_MANAGER, WAVEApplicationActions.getInstance().getShowFCPMangerAction());
		menuBarActionMap.put(ACTION_LINUX_REPO_MANAGER, WAVEApplicationActions.getInstance().getShowLinuxRepositoryManagerAction());
		menuBarActionMap.put(ACTION_LINUX_REPO_DISPLAY_ACTION, WAVEApplicationActions.getInstance().getDisplayLinuxRepositoryManagerAction());

		// These actions are created here instead of coming from shared action factories, so each
		// call to this method replaces them with new instances.
		menuBarActionMap.put(ACTION_UPDATE_TVPAPI_CREDS_ACTION, new WAVEUpdateTVPAPICredsAction());
		menuBarActionMap.put(ACTION_UPDATE_MINIDISK_PASSWORDS_ACTION, new WAVEUpdateMinidiskCredsAction());
		menuBarActionMap.put(ACTION_SEND_MESSAGE, CMSUserActions.getInstance().getSendMessage());
		menuBarActionMap.put(ACTION_SCRIPT_MANAGER, new WAVEUserScriptManagerAction());

		menuBarActionMap.put(ACTION_INIT_USERS_FOR_WAVE_USE, new WAVEzVMUserInitForWAVEAction());
		menuBarActionMap.put(ACTION_SHOW_CHANGES_LOG, new ShowChangesLogAction());
		menuBarActionMap.put(ACTION_VIEW_LOG, WAVEApplicationActions.getInstance().getViewLogAction());

		menuBarActionMap.put(ACTION_CHANGE_WAVE_USER_PASS, WAVEApplicationActions.getInstance().getWAVEuserChangePasswordAction());

		menuBarActionMap.put(ACTION_CHANGE_WAVE_USER_PREFS, WAVEApplicationActions.getInstance().getWAVEuserChangePreferenceAction());

		menuBarActionMap.put(ACTION_DISPLAY_WAVE_USER_PERM, WAVEApplicationActions.getInstance().getWAVEuserCurrentPermissionAction());
		menuBarActionMap.put(ACTION_TRACE_TOGGLE, WAVEApplicationActions.getInstance().getTraceToggleAction());
		menuBarActionMap.put(ACTION_USER_GROUP_DISPLAY, hardwareActions.getInstance().getShowCMSUsersAction());
		menuBarActionMap.put(ACTION_RECYCLE_WAVEWRK, hardwareActions.getInstance().getRecycleServiceMachineAction());
		menuBarActionMap.put(ACTION_RECYCLE_API_SERVER, hardwareActions.getInstance().getRecycleAPIServerAction());
		menuBarActionMap.put(ACTION_IMPORT_GUEST_INFORMATION, WAVEApplicationActions.getInstance().getImportGuestInformationAction());
		menuBarActionMap.put(ACTION_AES_REGENERATE_KEYS, WAVEApplicationActions.getInstance().getAESRegenerateKeysAction());

		menuBarActionMap.put(ACTION_VIEW_HELP, WAVEApplicationActions.getInstance().getAboutDialogAction());
		menuBarActionMap.put(ACTION_VIEW_JAVA_INFO, WAVEApplicationActions.getInstance().getViewJavaInformationAction());
		menuBarActionMap.put(ACTION_WHATS_NEW, WAVEApplicationActions.getInstance().getViewWhatsNewAction());
		menuBarActionMap.put(ACTION_VIEW_MANUAL, WAVEApplicationActions.getInstance().getViewUserManualAction());
		menuBarActionMap.put(ACTION_VIEW_ADMIN_MANUAL, WAVEApplicationActions.getInstance().getViewAdminManualAction());

		menuBarActionMap.put(ACTION_AUTODETECT, MainMenuActions.getInstance().runAutoDetect());
		menuBarActionMap.put(ACTION_REFRESH_USERS, MainMenuActions.getInstance().scheduleZVMUserUpdate());
		menuBarActionMap.put(ACTION_REFRESH_PROTOTYPES, MainMenuActions.getInstance().schedulePrototypeUpdate());
		menuBarActionMap.put(ACTION_REFRESH_NETWORK, MainMenuActions.getInstance().scheduleGLANUpdate());
		menuBarActionMap.put(ACTION_REFRESH_DASD, MainMenuActions.getInstance().scheduleDASDUpdate());
		menuBarActionMap.put(ACTION_REFRESH_ALL, MainMenuActions.getInstance().scheduleAllUpdate());
		menuBarActionMap.put(ACTION_VIEW_OVERVIEW, MainMenuActions.getInstance().getOpenOverviewAction());
		menuBarActionMap.put(ACTION_DUMP_WAVE_DB, new BackupWAVEDBAction());
		menuBarActionMap.put(ACTION_REGEN_DB_PASS, new RegenerateDBPassAction());
		menuBarActionMap.put(ACTION_BROADCAST_MESSAGE, new WAVEBroadcastMessageAction());
		menuBarActionMap.put(ACTION_VIEW_MESSAGES, new WAVEDisplayMessagesAction());
		menuBarActionMap.put(ACTION_REPORT_MANAGER, new ReportManagerAction());
		menuBarActionMap.put(ACTION_BTS_MONITOR, new WAVEBTSMonitorAction());
		menuBarActionMap.put(ACTION_GENERAL_STATUS_VIEWER, new GeneralStatusViewerAction());
		menuBarActionMap.put(ACTION_HARDWARE_VIEWER, new HardwareViewerAction());

		// The menus were just created empty, so each removeAll finds nothing to remove.
		fileMenu.removeAll();
		fileMenu.add(menuBarActionMap.get("Exit Action"));

		// /// AutoDetect Menu
		autodetectMenu.removeAll();
		autodetectMenu.add(menuBarActionMap.get(ACTION_AUTODETECT));
		JMenu jMRefresh = new JMenu("Refresh");
		jMRefresh.add(menuBarActionMap.get(ACTION_REFRESH_USERS));
		jMRefresh.add(menuBarActionMap.get(ACTION_REFRESH_NETWORK));
		jMRefresh.add(menuBarActionMap.get(ACTION_REFRESH_PROTOTYPES));
		jMRefresh.add(menuBarActionMap.get(ACTION_REFRESH_DASD));
		jMRefresh.add(menuBarActionMap.get(ACTION_REFRESH_ALL));
		autodetectMenu.add(jMRefresh);

		UserGroupManageMenu.removeAll();
		UserGroupManageMenu.add(menuBarActionMap.get(ACTION_USER_GROUP_DISPLAY));

		GLANManageMenu.removeAll();
		GLANManageMenu.add(menuBarActionMap.get(ACTION_NETWORK_DISPLAY));

		protoManageMenu.removeAll();
		protoManageMenu.add(menuBarActionMap.get(ACTION_PROTO_LIST));

		storageManageMenu.removeAll();
		storageManageMenu.add(menuBarActionMap.get(ACTION_STORAGE_PIE_CHART));
		storageManageMenu.add(menuBarActionMap.get(ACTION_STORAGE_MANAGER));

		/// Administrative Menu
		AdministrativeMenu.removeAll();
		JMenu siteManageMenu = new JMenu(MENU_SITE_MANAGEMENT);
		siteManageMenu.add(menuBarActionMap.get(ACTION_MANAGED_ENTITY_MANAGER));
		siteManageMenu.addSeparator();
		siteManageMenu.add(menuBarActionMap.get(ACTION_DEVICE_POOL_MANAGER));
		siteManageMenu.add(menuBarActionMap.get(ACTION_VNS_MANAGER_ACTION));
		siteManageMenu.addSeparator();
		siteManageMenu.add(menuBarActionMap.get(ACTION_CUSTOM_ATTRIBUTES_MANAGER));
		siteManageMenu.add(menuBarActionMap.get(ACTION_DIRECTORY_MANAGER));
		siteManageMenu.add(menuBarActionMap.get(ACTION_ZVM_ACCOUNT_MANAGER));
		siteManageMenu.add(menuBarActionMap.get(ACTION_AGC_MANAGER));
		siteManageMenu.add(menuBarActionMap.get(ACTION_UPDATE_TVPAPI_CREDS_ACTION));
		siteManageMenu.add(menuBarActionMap.get(ACTION_UPDATE_MINIDISK_PASSWORDS_ACTION));
		siteManageMenu.addSeparator();
		siteManageMenu.add(menuBarActionMap.get(ACTION_FCP_MANAGER));

		siteManageMenu.addSeparator();
		siteManageMenu.add(menuBarActionMap.get(ACTION_LINUX_REPO_MANAGER));

		siteManageMenu.addSeparator();
		// The add-CPC entry and the delete-CPC submenu exist only when a site-level administrator
		// builds the bar; repopulateDeleteCPCMenu later only refreshes a submenu that was created
		// here.
		if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
			siteManageMenu.add(menuBarActionMap.get(ACTION_ADD_CPC));
			JMenu deleteCPCMenu = new JMenu(MENU_DELETE_CPC);
			Iterator<zVMCPC> cpcI = CPCManager.getInstance().getAllCPCs().iterator();
			while (cpcI.hasNext()) {
				zVMCPC tmpCPC = cpcI.next();
				deleteCPCMenu.add(hardwareActions.getInstance().getDeleteCPCAction(tmpCPC, tmpCPC.getName()));
			}
			siteManageMenu.add(deleteCPCMenu);
			siteManageMenu.addSeparator();
		}

		JMenu toolsMenu = new JMenu("Tools");
		toolsMenu.add(menuBarActionMap.get(ACTION_IMPORT_GUEST_INFORMATION));

		siteManageMenu.add(toolsMenu);

		AdministrativeMenu.add(siteManageMenu);
		AdministrativeMenu.addSeparator();
		AdministrativeMenu.add(menuBarActionMap.get(ACTION_SINGLE_USER_MODE));

		JMenu dbManageMenu = new JMenu("Acme Wave Database Actions");
		dbManageMenu.add(menuBarActionMap.get(ACTION_DUMP_WAVE_DB));
		dbManageMenu.add(menuBarActionMap.get(ACTION_REGEN_DB_PASS));
		dbManageMenu.add(menuBarActionMap.get(ACTION_AES_REGENERATE_KEYS));
		dbManageMenu.setIcon(WAVEImageManager.getInstance().getImageForName("DB_actions_icon"));
		AdministrativeMenu.add(dbManageMenu);

		AdministrativeMenu.addSeparator();
		AdministrativeMenu.add(menuBarActionMap.get(ACTION_MANAGE_WAVE_USRES));
		AdministrativeMenu.add(menuBarActionMap.get(ACTION_MANAGE_WAVE_USRES_PROFILE));
		AdministrativeMenu.add(menuBarActionMap.get(ACTION_PROJECT_MANAGER));

		AdministrativeMenu.addSeparator();
		AdministrativeMenu.add(menuBarActionMap.get(ACTION_VIEW_LOGGED_IN_WAVE_USERS));
		AdministrativeMenu.add(menuBarActionMap.get(ACTION_VIEW_WRS_ELEMENTS));
		AdministrativeMenu.addSeparator();
		AdministrativeMenu.add(menuBarActionMap.get(ACTION_BTS_MONITOR));
		AdministrativeMenu.addSeparator();
		AdministrativeMenu.add(menuBarActionMap.get(ACTION_SEND_MESSAGE));
		AdministrativeMenu.add(menuBarActionMap.get(ACTION_BROADCAST_MESSAGE));
		AdministrativeMenu.addSeparator();
		AdministrativeMenu.add(menuBarActionMap.get(ACTION_RECYCLE_WAVEWRK));
		AdministrativeMenu.add(menuBarActionMap.get(ACTION_RECYCLE_API_SERVER));
		AdministrativeMenu.addSeparator();
		AdministrativeMenu.add(menuBarActionMap.get(ACTION_MANAGE_WAVE_PARAMETERS));

		tasksMenu.removeAll();
		tasksMenu.add(menuBarActionMap.get(ACTION_VIEW_LOG));
		tasksMenu.addSeparator();
		tasksMenu.add(menuBarActionMap.get(ACTION_CHANGE_WAVE_USER_PASS));
		tasksMenu.add(menuBarActionMap.get(ACTION_CHANGE_WAVE_USER_PREFS));
		tasksMenu.add(menuBarActionMap.get(ACTION_DISPLAY_WAVE_USER_PERM));
		tasksMenu.addSeparator();
		tasksMenu.add(menuBarActionMap.get(ACTION_SCRIPT_MANAGER));
		tasksMenu.addSeparator();
		tasksMenu.add(menuBarActionMap.get(ACTION_PROJECT_DISPLAY));
		tasksMenu.add(menuBarActionMap.get(ACTION_DEVICE_POOL_DISPLAY));
		tasksMenu.add(menuBarActionMap.get(ACTION_MANAGED_ENTITY_DISPLAY_ACTION));
		tasksMenu.add(menuBarActionMap.get(ACTION_VNS_DISPLAY_ACTION));
		tasksMenu.add(menuBarActionMap.get(ACTION_LINUX_REPO_DISPLAY_ACTION));
		tasksMenu.add(menuBarActionMap.get(ACTION_VIEW_MESSAGES));
		tasksMenu.addSeparator();
		tasksMenu.add(menuBarActionMap.get(ACTION_INIT_USERS_FOR_WAVE_USE));
		tasksMenu.add(menuBarActionMap.get(ACTION_SHOW_CHANGES_LOG));
		tasksMenu.addSeparator();

		// The checkbox gets its label from the action and its starting state from the current
		// trace setting before setAction binds it to the toggle action.
		final JCheckBoxMenuItem traceItem = new JCheckBoxMenuItem((String) menuBarActionMap.get(ACTION_TRACE_TOGGLE).getValue("Name"),
				WAVEapplication.getTrace());

		traceItem.setAction(menuBarActionMap.get(ACTION_TRACE_TOGGLE));
		tasksMenu.add(traceItem);

		reportMenu.removeAll();
		reportMenu.add(menuBarActionMap.get(ACTION_REPORT_MANAGER));

		windowMenu.removeAll();
		windowMenu.add(menuBarActionMap.get(ACTION_VIEW_OVERVIEW));
		windowMenu.addSeparator();

		// Both window checkboxes start selected; updateActionStatus later writes SELECTED_KEY on
		// their actions, which Swing forwards to the checkbox state, to follow whether each viewer
		// is minimized.
		final JCheckBoxMenuItem generalStatusViewer = new JCheckBoxMenuItem(menuBarActionMap.get(ACTION_GENERAL_STATUS_VIEWER));
		generalStatusViewer.setSelected(true);
		windowMenu.add(generalStatusViewer);
		final JCheckBoxMenuItem generalHardwareViewer = new JCheckBoxMenuItem(menuBarActionMap.get(ACTION_HARDWARE_VIEWER));
		generalHardwareViewer.setSelected(true);
		windowMenu.add(generalHardwareViewer);

		helpMenu.removeAll();
		helpMenu.add(menuBarActionMap.get(ACTION_VIEW_HELP));
		helpMenu.add(menuBarActionMap.get(ACTION_VIEW_JAVA_INFO));
		helpMenu.add(menuBarActionMap.get(ACTION_WHATS_NEW));
		helpMenu.addSeparator();
		helpMenu.add(menuBarActionMap.get(ACTION_VIEW_MANUAL));
		helpMenu.add(menuBarActionMap.get(ACTION_VIEW_ADMIN_MANUAL));
		// Set last, so an updateActionStatus call made while the bar is being built still sees
		// false and skips its work.
		actionInitialized = true;
		return menuBar;
	}

	/**
	 * Recomputes enablement of every menu-bar action and visibility of the Administrative and
	 * Storage menus from the current state. It requires the frame's menu bar to be the one built
	 * by getMenuBarForApplication, because menus are found by title; before that method completes
	 * it does nothing.
	 */
	public synchronized void updateActionStatus() {
		boolean isSystemOnline = false;
		boolean isSystemSuspended = false;
		boolean isSystemNotReachable = false;
		boolean isCurrWAVEuserOK = false;
		boolean isUserAdministrator = false;
		boolean isUserSiteLevelAdmin = false;
		boolean isSystemLocked = false;
		boolean isBTSOnline = false;
		// Freezing disables most changing actions below while view-only entries stay enabled.
		boolean isFrozen = ChangeDescriptorManager.getInstance().isFreezeEnabled();
		boolean isGuestsViewInEnterpriseMode = false;
		zVMsystem currSelectedSystem = WAVEvariables.getInstance().getCurrSelectedSystem();

		if (currSelectedSystem != null)
		{
			if (currSelectedSystem.getStatus().equals("Active"))
			{
				isSystemOnline = true;
			}
			if (currSelectedSystem.getStatus().equals("Suspend"))
			{
				isSystemSuspended = true;
			}
			if (currSelectedSystem.getStatus().equals("Not Reachable"))
			{
				isSystemNotReachable = true;
			}
			if (currSelectedSystem.isLocked())
			{
				isSystemLocked = true;
			}
		}
		if (WAVEvariables.getInstance().getCurrWAVEUser() != null)
		{
			isCurrWAVEuserOK = true;
		}
		// A site-level administrator counts only when also an administrator, so the storage menu
		// and its actions require both roles.
		if ((WAVEvariables.getInstance().getCurrWAVEUser() != null)
				&& (WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator()))
		{
			isUserAdministrator = true;
			if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
				isUserSiteLevelAdmin = true;
			}
		}
		if (WAVEBTSConnectionManager.getInstance().isConnected()) {
			isBTSOnline = true;
		}
		// In enterprise mode the overview is also allowed when the first tab of the enterprise
		// viewer, the guests view, is selected.
		if ((MainApplicationFrame.getInstance().isEnterpriseMode())
				&& (MainApplicationFrame.getInstance().getEnterpriseViewerTabPane().getSelectedIndex() == 0)) {
			isGuestsViewInEnterpriseMode = true;
		}

		boolean isGeneralStatusViewerMinimized = false;
		// The status viewer counts as minimized when the divider sits within its own size of the
		// bottom. Example: pane height 600 and divider size 8 give a threshold of 591, so a
		// divider at 595 counts as minimized and one at 500 does not.
		if ((MainApplicationFrame.getInstance().getMainSplitPane() != null)
				&& (MainApplicationFrame.getInstance().getMainSplitPane().getDividerLocation() >= MainApplicationFrame.getInstance()
						.getMainSplitPane().getHeight()
						- MainApplicationFrame.getInstance().getMainSplitPane().getDividerSize() - 1)) {
			isGeneralStatusViewerMinimized = true;
		}
		boolean isHardwareViewerMinimized = false;
		// The hardware viewer counts as minimized when the divider is at position 0 or 1.
		if ((MainApplicationFrame.getInstance().getViewSplitPane() != null)
				&& (MainApplicationFrame.getInstance().getViewSplitPane().getDividerLocation() <= 1)) {
			isHardwareViewerMinimized = true;
		}

		// Both the map and the flag are checked, so nothing is touched before the first menu bar
		// is complete.
		if (menuBarActionMap.size() > 0 && actionInitialized){ //menubar and actions are initialized
			menuBarActionMap.get("Exit Action").setEnabled(isCurrWAVEuserOK);
			menuBarActionMap.get(ACTION_PROTO_LIST).setEnabled(isSystemOnline);
			menuBarActionMap.get(ACTION_STORAGE_MANAGER).setEnabled(isSystemOnline && isUserSiteLevelAdmin);
			menuBarActionMap.get(ACTION_STORAGE_PIE_CHART).setEnabled(isSystemOnline && isUserSiteLevelAdmin);
			menuBarActionMap.get(ACTION_USER_GROUP_DISPLAY).setEnabled(isSystemOnline);
			menuBarActionMap.get(ACTION_NETWORK_DISPLAY).setEnabled(isSystemOnline);

			// User, profile and project management need an administrator and an unfrozen state.
			menuBarActionMap.get(ACTION_MANAGE_WAVE_USRES).setEnabled((isUserAdministrator) && (!isFrozen));
			menuBarActionMap.get(ACTION_MANAGE_WAVE_USRES_PROFILE).setEnabled((isUserAdministrator) && (!isFrozen));
			menuBarActionMap.get(ACTION_VIEW_LOGGED_IN_WAVE_USERS).setEnabled(true);
			menuBarActionMap.get(ACTION_VIEW_WRS_ELEMENTS).setEnabled(!isFrozen);
			menuBarActionMap.get(ACTION_MANAGE_WAVE_PARAMETERS).setEnabled(!isFrozen);
			menuBarActionMap.get(ACTION_AES_REGENERATE_KEYS).setEnabled(!isFrozen);
			menuBarActionMap.get(ACTION_PROJECT_MANAGER).setEnabled((isUserAdministrator) && (!isFrozen));

			menuBarActionMap.get(ACTION_SEND_MESSAGE).setEnabled(isSystemOnline && !isFrozen);
			menuBarActionMap.get(ACTION_INIT_USERS_FOR_WAVE_USE).setEnabled(isSystemOnline && !isFrozen);

			menuBarActionMap.get(ACTION_VIEW_LOG).setEnabled(true);
			menuBarActionMap.get(ACTION_CHANGE_WAVE_USER_PASS).setEnabled(isCurrWAVEuserOK && !isFrozen);
			menuBarActionMap.get(ACTION_CHANGE_WAVE_USER_PREFS).setEnabled(isCurrWAVEuserOK && !isFrozen);
			menuBarActionMap.get(ACTION_DISPLAY_WAVE_USER_PERM).setEnabled(isCurrWAVEuserOK && !isFrozen);
			// The service-machine recycle action is set again further down with the rule "not
			// frozen and system active", and that later call decides its final state; the API
			// server recycle action also allows an unreachable system.
			menuBarActionMap.get(ACTION_RECYCLE_WAVEWRK).setEnabled(!isFrozen && (isSystemOnline || isSystemNotReachable));

			menuBarActionMap.get(ACTION_VIEW_HELP).setEnabled(true);
			menuBarActionMap.get(ACTION_VIEW_JAVA_INFO).setEnabled(true);
			menuBarActionMap.get(ACTION_WHATS_NEW).setEnabled(true);
			menuBarActionMap.get(ACTION_VIEW_MANUAL).setEnabled(true);
			menuBarActionMap.get(ACTION_VIEW_ADMIN_MANUAL).setEnabled(true);

			// Autodetect runs only for a suspended system, so an active system cannot start it; it
			// also needs BTS, no freeze and no lock on the system.
			menuBarActionMap.get(ACTION_AUTODETECT).setEnabled(isSystemSuspended && isBTSOnline && (!isFrozen) && (!isSystemLocked));

			// Each refresh requires an active system, a BTS connection, no freeze and
			// non-enterprise mode; all five refresh entries share this rule.
			menuBarActionMap.get(ACTION_REFRESH_USERS).setEnabled(isSystemOnline && isBTSOnline && (!isFrozen) && (!MainApplicationFrame.getInstance().isEnterpriseMode()));
			menuBarActionMap.get(ACTION_REFRESH_PROTOTYPES).setEnabled(isSystemOnline && isBTSOnline && (!isFrozen) && (!MainApplicationFrame.getInstance().isEnterpriseMode()));
			menuBarActionMap.get(ACTION_REFRESH_NETWORK).setEnabled(isSystemOnline && isBTSOnline && (!isFrozen) && (!MainApplicationFrame.getInstance().isEnterpriseMode()));
			menuBarActionMap.get(ACTION_REFRESH_DASD).setEnabled(isSystemOnline && isBTSOnline && (!isFrozen) && (!MainApplicationFrame.getInstance().isEnterpriseMode()));
			menuBarActionMap.get(ACTION_REFRESH_ALL).setEnabled(isSystemOnline && isBTSOnline && (!isFrozen) && (!MainApplicationFrame.getInstance().isEnterpriseMode()));

			menuBarActionMap.get(ACTION_VIEW_OVERVIEW).setEnabled((isSystemOnline) || (isGuestsViewInEnterpriseMode));
			menuBarActionMap.get(ACTION_BTS_MONITOR).setEnabled(isBTSOnline);
			menuBarActionMap.get(ACTION_SINGLE_USER_MODE).setEnabled(!isFrozen);
			menuBarActionMap.get(ACTION_DUMP_WAVE_DB).setEnabled(!isFrozen);
			menuBarActionMap.get(ACTION_REGEN_DB_PASS).setEnabled(!isFrozen);
			menuBarActionMap.get(ACTION_BROADCAST_MESSAGE).setEnabled(!isFrozen);

			menuBarActionMap.get(ACTION_RECYCLE_API_SERVER).setEnabled(!isFrozen && (isSystemOnline || isSystemNotReachable));
			menuBarActionMap.get(ACTION_RECYCLE_WAVEWRK).setEnabled(!isFrozen && (isSystemOnline));

			menuBarActionMap.get(ACTION_REPORT_MANAGER).setEnabled(!isFrozen);

			menuBarActionMap.get(ACTION_DEVICE_POOL_MANAGER).setEnabled(!isFrozen);
			menuBarActionMap.get(ACTION_ADD_CPC).setEnabled(!isFrozen);
			menuBarActionMap.get(ACTION_IMPORT_GUEST_INFORMATION).setEnabled(!isFrozen);
			// Rebuilds the delete-CPC list so it follows CPCs added or removed since the bar was
			// built.
			repopulateDeleteCPCMenu();

			// SELECTED_KEY is stored as a boolean, so a checkbox bound to each action is checked
			// while its viewer is visible.
			menuBarActionMap.get(ACTION_HARDWARE_VIEWER).putValue(Action.SELECTED_KEY, !isHardwareViewerMinimized);
			menuBarActionMap.get(ACTION_GENERAL_STATUS_VIEWER).putValue(Action.SELECTED_KEY, !isGeneralStatusViewerMinimized);

			// Menus are matched by title text, so the Administrative menu is visible only to
			// administrators and Storage Management only to site-level administrators.
			for (int i = 0; i < MainApplicationFrame.getInstance().getJMenuBar().getMenuCount(); i++) {
				JMenu tmpMenu = MainApplicationFrame.getInstance().getJMenuBar().getMenu(i);
				if (tmpMenu.getText().equals(MENU_ADMINISTRATIVE)) {
					tmpMenu.setVisible(isUserAdministrator);
				}
				if (tmpMenu.getText().equals(MENU_STORAGE_MANAGEMENT)) {
					tmpMenu.setVisible(isUserSiteLevelAdmin);
				}
			}
		}
	}

	/**
	 * Finds Administrative, then Site Management, then Remove CPC by title and refills it with one
	 * delete action per CPC known to CPCManager. When the submenu does not exist, for example for
	 * a bar built by a user who is not a site-level administrator, nothing changes.
	 */
	public void repopulateDeleteCPCMenu() {
		for (int i = 0; i < MainApplicationFrame.getInstance().getJMenuBar().getMenuCount(); i++) {
			JMenu tmpMenu = MainApplicationFrame.getInstance().getJMenuBar().getMenu(i);
			if (tmpMenu.getText().equals(MENU_ADMINISTRATIVE)) {
				for (int j = 0; j < tmpMenu.getMenuComponentCount(); j++) {
					if (tmpMenu.getMenuComponent(j) instanceof JMenu) {
						JMenu tmpSiteMenu = (JMenu) tmpMenu.getMenuComponent(j);
						if (tmpSiteMenu.getText().equals(MENU_SITE_MANAGEMENT)) // the site management sub menu
						{
							for (int g = 0; g < tmpSiteMenu.getMenuComponentCount(); g++) {
								if (tmpSiteMenu.getMenuComponent(g) instanceof JMenu) {
									JMenu tmpDeleteMenu = (JMenu) tmpSiteMenu.getMenuComponent(g);
									if (tmpDeleteMenu.getText().equals(MENU_DELETE_CPC)) {

										// The clear and each add are handed to
										// WaveSwingUtilities.invokeNowOrLater as separate
										// Runnables, submitted in order: the clear first, then one
										// add per CPC.
										Runnable runnable = new Runnable() {

											@Override
											public void run() {
												tmpDeleteMenu.removeAll();
											}
										};
										WaveSwingUtilities.invokeNowOrLater(runnable);

										// The CPC list is read on the calling thread; each
										// Runnable captures its own CPC through a final local, so
										// every queued add keeps its own CPC.
										Iterator<?> cpcI = CPCManager.getInstance().getAllCPCs().iterator();
										while (cpcI.hasNext()) {
											final zVMCPC tmpCPC = (zVMCPC) cpcI.next();

											Runnable menuDeleteEdtThread = new Runnable() {

												@Override
												public void run() {
													tmpDeleteMenu.add(hardwareActions.getInstance().getDeleteCPCAction(tmpCPC,
															tmpCPC.getName()));

												}
											};

											WaveSwingUtilities.invokeNowOrLater(menuDeleteEdtThread);
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Multi-prototype popup; a single or empty selection returns an empty menu, since single
	 * prototypes use getPopupForzVMPrototype.
	 */
	public JPopupMenu getPopupForzVMPrototypeList(List<zVMPrototype> protoList) {
		JPopupMenu menu = new JPopupMenu();
		if (protoList.size() > 1) {
			Iterator<zVMPrototype> protoItr = protoList.iterator();
			boolean foundInconsistant = false;
			int foundInconsistType = 0;

			while (protoItr.hasNext()) {
				zVMPrototype tmpProto = protoItr.next();
				// The scan stops at the first inconsistent prototype and keeps its code; null
				// entries are skipped.
				if (tmpProto != null && tmpProto.isInconsistant()) {
					foundInconsistant = true;
					foundInconsistType = tmpProto.getInconsistency();
					break;
				}
			}
			menu.add(PrototypeActions.getExecuteREXXAction(protoList));
			// Deletion is offered only when that first inconsistent prototype has code 1. Example:
			// consistent, code 2, code 1 stops at the code 2 entry, so no delete entry appears.
			if (foundInconsistant && foundInconsistType == 1) {
				menu.addSeparator();
				menu.add(PrototypeActions.getDeleteInconsistantPrototypeAction(protoList));
			}

		}
		return menu;
	}

	/**
	 * All managed-entity actions act on one entity, so any other selection size gives an empty
	 * menu.
	 */
	public JPopupMenu getPopupForWAVEManagedEntityList(List<WAVEManagedEntity> entityList) {
		JPopupMenu menu = new JPopupMenu();
		if (entityList.size() == 1) {
			WAVEManagedEntity tmpEntity = entityList.get(0);
			menu.add(new WAVEManagedEntityDisplayAction(tmpEntity));
			menu.addSeparator();
			menu.add(new WAVEManagedEntityUpdateAction(tmpEntity));
			menu.addSeparator();
			menu.add(new WAVEManagedEntityDeleteAction(tmpEntity));
		}

		return menu;
	}

	/**
	 * Update and delete act on one attribute descriptor; other selection sizes give an empty menu.
	 */
	public JPopupMenu getPopupForWAVECustomAttributes(List<CustomAttributeDescriptor> descriptorList) {
		JPopupMenu menu = new JPopupMenu();
		if (descriptorList.size() == 1) {
			CustomAttributeDescriptor attributeDesc = descriptorList.get(0);
			menu.add(new WAVECustomAttributeUpdateAction(attributeDesc));
			menu.add(new WAVECustomAttributeDeleteAction(attributeDesc));
		}
		return menu;
	}

	/**
	 * Same single-selection rule for accounts; this menu is also reused as the base of the
	 * account-view group popup.
	 */
	public JPopupMenu getPopupForZVMAccount(List<ZVMAccountDescriptor> descriptorList) {
		JPopupMenu menu = new JPopupMenu();
		if (descriptorList.size() == 1) {
			ZVMAccountDescriptor attributeDesc = descriptorList.get(0);
			menu.add(new WAVEAccountUpdateAction(attributeDesc));
			menu.add(new WAVEAccountDeleteAction(attributeDesc));
		}
		return menu;
	}

	/**
	 * Uses only the first descriptor, so the list must be non-empty and further selected
	 * repositories are ignored.
	 */
	public JPopupMenu getPopupForLinuxRepositoryList(List<LinuxRepositoryDescriptor> descList) {
		JPopupMenu menu = new JPopupMenu();
		LinuxRepositoryDescriptor tmpDesc = descList.get(0);
		menu.add(new LinuxRepositoryDisplayAction(descList.get(0)));
		menu.addSeparator();

		// A non-empty error condition offers rediscovery instead of update; a null or empty
		// condition offers update.
		if ((tmpDesc.getErrorCondition() != null) && (tmpDesc.getErrorCondition().length() != 0)) {
			menu.add(new LinuxRepositoryReDiscoverAction(descList.get(0)));
		}
		else {
			menu.add(new LinuxRepositoryUpdateAction(descList.get(0)));
		}
		menu.addSeparator();

		// The "No" delete entry is added for every repository; the "Yes" variant is added only
		// when an error condition is present.
		menu.add(new LinuxRepositoryDeleteAction(descList.get(0), "No"));
		if ((tmpDesc.getErrorCondition() != null) && (tmpDesc.getErrorCondition().length() > 0)) {
			menu.add(new LinuxRepositoryDeleteAction(descList.get(0), "Yes"));
		}
		return menu;
	}
}
