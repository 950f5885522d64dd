/*
 * Supplies the client's icons. Named PNG resources are loaded once from the classpath and kept in
 * a strong name-to-icon map. Per-kind compositors stack status, lock, notice, error and type
 * badges on a base icon for CPCs, systems, guests, groups, volumes, pools, prototypes, networks
 * and managed entities. The single instance is built lazily by getInstance, and its constructor
 * seeds the map with composite action icons drawn from other entries, so later lookups of those
 * keys are answered from the map. Each compositor turns its arguments into a dash-joined key and
 * returns a still-reachable cached image; otherwise it draws into an ARGB buffer, optionally greys
 * or dims it through filterImage, and caches the result under a weak reference.
 */
package com.DORTAFEN.WAVE.application.managers;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightDraggableNodeUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedCPCUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedSystemUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedVirtualNetworkUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzVMDASDVolumeUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzVMDevicePoolUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzVMPrototypeUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzVMUserGroupNodeUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightedzVMUserUI;
import com.DORTAFEN.WAVE.application.RalroTro.UI.TSSimpleHighlightzVMDASDGroupUI;
import com.DORTAFEN.WAVE.application.utils.WAVENameToIconMap;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.managers.WAVEUserProfileDescriptorManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.RectangleInsets;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class WAVEImageManager
{
    /**
     * Each constant is a key into imageMap. loadImage turns a key without a slash into the
     * classpath resource UserImages/<key>.png, so this key resolves to UserImages/zVMUser.png. The
     * exception is a key that populateImages has already stored an icon under: that key is
     * answered from the map and no file is looked up.
     */
    public static final String ZVMUSER_ICON = "zVMUser";

    public static final String ZVMSYSTEM_ICON = "zVMSystem";

    public static final String ZVMGLAN_ICON = "zVMGLAN";

    public static final String ZVMVSWITCH_ICON = "zVMVSWITCH";

    public static final String ZVMPROTOTYPE_ICON = "zVMPrototype";

    public static final String ZVMDASDVOLUME_ICON = "zVMDASDVolume";

    public static final String ZVMDASDVOLUME_EDEV_ICON = "zVMDASDVolumeEDEV";

    public static final String ZVMDASDGROUP_ICON = "zVMDASDGroup";

    public static final String ZVMUSERGROUP_EMPTY_ICON = "zVMUserGroup_empty";

    public static final String ZVMUSERGROUP_SOME_ACTIVE_ICON = "zVMUserGroup_some_active";

    public static final String ZVMUSERGROUP_ICON = "zVMUserGroup";

    public static final String ZVMDEVICEPOOL_ICON = "DevicePool";
    
    public static final String VIRTUAL_NETWORK_SEGMENT_ICON = "VNS";
    
    public static final String DIRECTORY_ICON = "Directory";
    
    public static final String SSI_ICON = "SSI_icon";
    
    public static final String zVMFCPVOLUME_ICON = "zVMFCPVolume";
    
    public static final String MANAGED_ENTITY_ROUTER_ICON = "Router";
    
    public static final String MANAGED_ENTITY_STORAGE_CONTROLLER = "StorageController";
    
    /**
     * This key and the next three are not backed by files. populateImages fills them with 16x16
     * smooth-scaled copies of the router, storage-controller, system and z/OS icons, and
     * buildManagedEntityDisplayActionIcon reads them directly from imageMap.
     */
    public static final String MANAGED_ENTITY_ROUTER_ICON_SMALL = "RouterSmall";
    
    public static final String MANAGED_ENTITY_STORAGE_CONTROLLER_SMALL = "StorageControllerSmall";
    
    public static final String MANAGED_ENTITY_ZVMSYSTEM_SMALL = "zVMSystemSmall";
    
    public static final String MANAGED_ENTITY_ZOS_SMALL = "zOSSmall";
    
    public static final String VLAN_DESCRIPTOR = "VLAN";
    
    /**
     * getBaseImageByType chooses among the CPC_* keys by testing whether the CPC type string
     * contains certain substrings. Several substrings can share one key; for example two different
     * substrings both select CPC_FLEX, and two others both select CPC_Z196.
     */
    public static final String CPC_FLEX = "CPCzFlex";
    
    public static final String CPC_Z800 = "CPCz800";
    
    public static final String CPC_Z890 = "CPCz890";
    
    public static final String CPC_Z900 = "CPCz900";
    
    public static final String CPC_Z990 = "CPCz990";
    
    public static final String CPC_Z9EC = "CPCz9ec";

    public static final String CPC_Z9BC = "CPCz9bc";
    
    public static final String CPC_Z10EC = "CPCz10ec";
    
    public static final String CPC_Z10BC = "CPCz10bc";
    
    public static final String CPC_Z196 = "CPCz196";
    
    /**
     * Unlike its neighbours, this key has no CPC prefix, so loadImage resolves it to
     * UserImages/ec12.png.
     */
    public static final String CPC_EC12 = "ec12";
    
    public static final String CPC_BC12 = "CPCzBC12";
    
    public static final String CPC_Z13 = "CPCz13";

    public static final String CPC_Z13S = "CPCz13s";

    public static final String TYPE_OS_DIST = "Type_OS_Dist";

    public static final String TYPE_LINUX_ICON = "Type_linux";
    
    public static final String TYPE_CMS_ICON = "Type_CMS";
    
    public static final String TYPE_SYSTEM = "Type_system";
    
    public static final String TYPE_WAVE = "Type_WAVE";
    
    public static final String TYPE_ZOS = "Type_ZOS";
    
    public static final String TYPE_ZVSE = "Type_ZVSE";
    
    public static final String TYPE_ZTPF = "Type_ZTPF";
    
    public static final String TYPE_ZVM = "Type_ZVM";
    
    public static final String TYPE_UNKNOWN = "Type_unknown";
    
    public static final String TYPE_OSA = "Type_OSA";
    
    public static final String TYPE_DASD = "Type_DASD";
    
    public static final String TYPE_HIPER = "Type_HIPER";

    public static final String STATUS_ACTIVE_ICON = "Status_active";

    public static final String STATUS_RECYCLING_ICON = "Status_recycling";

    public static final String STATUS_UNKNOWN_ICON = "Status_unknown";
    
    public static final String STATUS_SHUTTING_DOWN_ICON = "Status_shutting_down";
    
    public static final String STATUS_STARTING_UP_ICON = "Status_starting_up";
    
    /**
     * Both relocation keys are drawn in populateImages from the system icon and the go bullet
     * rather than loaded from files. getImageForGuest uses them as the status badge for the
     * matching guest status text.
     */
    public static final String STATUS_RELOCATION_SOURCE = "RelocationSource";
    
    public static final String STATUS_RELOCATION_TARGET = "RelocationTarget";

    public static final String STATUS_SUSPEND_ICON = "Status_suspend";

    public static final String STATUS_DORMANT_ICON = "Status_dormant";

    public static final String STATUS_LOCKED_ICON = "Status_locked_icon";
    
    /**
     * populateImages seeds this key from Images/DASD_unlock_volume_action_icon.png, so the name
     * itself never reaches loadImage's UserImages lookup.
     */
    public static final String STATUS_UNLOCKED_ICON = "Status_unlocked_icon";
    
    public static final String STATUS_DEFINED_ICON = "Status_defined";
    
    public static final String STATUS_ASSIGNED_ICON = "Status_assigned";
    
    public static final String STATUS_PAGE_ICON = "Status_page";
    
    public static final String STATUS_SPOOL_ICON = "Status_spool";
    
    public static final String STATUS_PAGE_SPOOL_ICON = "Status_page_spool";
    
    /**
     * This key and the next two reuse type-badge keys. As a result, getImageForDASDVolume shows
     * the unknown, CMS or z/VM type icon for a Free, User or SYS volume respectively.
     */
    public static final String STATUS_FREE_ICON = "Type_unknown";
    
    public static final String STATUS_USER_ICON = "Type_CMS";
    
    public static final String STATUS_SYSTEM_ICON = "Type_ZVM";
    
    public static final String NOT_CONNECTABLE_ICON = "Not_connectable";
     
    public static final String INCONSIST_ERROR = "Inconsist_error";

    public static final String INCONSIST_WARNING = "Inconsist_warning";

    public static final String MESSAGE_INDICATOR_ICON = "New_message_indicator";

    public static final String DEFAULT_GATEWAY_ICON = "Default_gateway_icon";

    public static final String IAN_ICON = "Ian_icon";

    public static final String DB_BACKUP_ACTION_ICON = "DB_backup_icon";

    public static final String DB_ACTIONS_ICON = "DB_actions_icon";

    public static final String DB_REGEN_PASS_ICON = "DB_regen_pass_icon";

    public static final String DB_RESTORE_ACTION_ICON = "DB_restore_icon";

    public static final String BTS_MANAGER_ACTION_ICON = "BTS_monitor_icon";

    public static final String IAN_VIEW_ACTION_ICON = "Ian_view_icon";

    public static final String IAN_UPDATE_ACTION_ICON = "Ian_update_icon";

    public static final String IAN_DELETE_ACTION_ICON = "Ian_delete_icon";

    public static final String DISPLAY_WAVE_MESSAGE_ACTION_ICON = "Display_WAVE_message_icon";

    public static final String SINGLE_USER_ACTION_ICON = "Single_user_icon";
    
    public static final String SEND_WAVE_MESSAGE_ACTION_ICON = "Send_message_icon";
    
    public static final String USER_MANUAL_ACTION_ICON = "User_manual_icon";
    
    public static final String TRACE_GUI_ACTION_ICON = "Trace_gui_icon";
    
    public static final String DASD_VOLUME_ATTACH_TO_SYSTEM_ACTION_ICON = "Attach_to_system_icon";
    
    public static final String DASD_VOLUME_DETACH_FROM_SYSTEM_ACTION_ICON = "Detach_from_system_icon";
    
    /**
     * The only key here that contains a slash, so loadImage reads it as
     * Images/prototype_delete_action_icon.png from the classpath root instead of under UserImages.
     */
    public static final String PROTO_DELETE_ACTION_ICON = "Images/prototype_delete_action_icon";
    
    public static final String ACTION_CLONE_WAVE_USER_REGULAR = "Clone_regular_user_action_icon";
    
    public static final String ACTION_CLONE_WAVE_USER_ADMINISTRATOR = "Clone_administrator_user_action_icon";
    
    public static final String ACTION_WAVE_USER_DELETE = "WAVEUser_Delete_User";
    
    /**
     * Shares its key string with IAN_DELETE_ACTION_ICON, so both actions resolve to the same
     * imageMap entry and show the same icon.
     */
    public static final String ACTION_PURGE_SPOOL = "Ian_delete_icon";
    
    public static final String ACTION_DISPLAY_NETWORK_ICON = "Display_network_action";
    
    public static final String ACTION_ZVMUSER_DASD_MAP_ICON = "zVMUser_dasd_map_action_icon";
    
    public static final String ACTION_ZVMUSER_INIT_FOR_WAVE_ICON = "CMS_user_init_for_wave_action";
    
    public static final String ACTION_DEVICEPOOL_DISPLAY_ICON = "DevicePool_display_action_icon";
    
    public static final String ACTION_DEVICEPOOL_ADD_ICON = "DevicePool_add_action_icon";
    
    public static final String ACTION_DEVICEPOOL_DELETE_ICON = "DevicePool_delete_action_icon";
    
    public static final String ACTION_DEVICEPOOL_UPDATE_ICON = "DevicePool_update_action_icon";
    
    public static final String ACTION_VNS_DISPLAY_ICON = "VNS_display_action_icon";
    
    public static final String ACTION_VNS_ADD_ICON = "VNS_add_action_icon";
    
    public static final String ACTION_VNS_DELETE_ICON = "VNS_delete_action_icon";
    
    public static final String ACTION_VNS_UPDATE_ICON = "VNS_update_action_icon";
    
    public static final String ACTION_MANAGED_ENTITY_DISPLAY = "ManagedEntity_display_action_icon_";
    
    public static final String ACTION_MANAGED_ENTITY_ADD = "ManagedEntity_add_action_icon_";
    
    public static final String ACTION_MANAGED_ENTITY_DELETE = "ManagedEntity_delete_action_icon_";
    
    public static final String ACTION_MANAGED_ENTITY_UPDATE = "ManagedEntity_update_action_icon_";
    
    public static final String ACTION_MARK_AS_INITED_FOR_WAVE = "CMS_user_mark_as_inited_for_wave_icon";
    
    public static final String ACTION_PRINT = "Print_action_icon";

    /**
     * The bullet keys are small overlays stamped onto base icons by the action-icon builders. Add
     * and delete bullets usually land at (8,8), update at (5,5), and go at (3,3) or (7,0),
     * depending on the icon being built.
     */
    public static final String BULLET_FOR_ADD_ACTIONS = "bullet_add";

    public static final String BULLET_FOR_UPDATE_ACTIONS = "bullet_update";

    public static final String BULLET_FOR_DELETE_ACTIONS = "bullet_delete";

    public static final String BULLET_FOR_GO_ACTIONS = "bullet_go";

    public static final String BULLET_ARROW_UP = "arrow_up";

    public static final String BULLET_ARROW_DOWN = "arrow_down";

    public static final String MENU_LAYERS = "Layers_action";

    public static final String ACTION_LAYER_SELECT = "Layer_select_action";
    
    public static final String ACTION_LAYER_ENABLE_ALL = "Layer_enable_all_action_icon";
    
    public static final String MENU_PREDEFINED_LAYERS = "Layer_predefined_menu_icon";
    
    public static final String MENU_SELECT_ALL = "Select_all_menu";
    
    public static final String ACTION_LAYOUT_ORTH_TOP_BOTTOM = "Layout_orth_action_icon";
    
    public static final String ACTION_LAYOUT_HEIRC_TOP_BOTTOM = "Layout_heirc_top_bottom_action_icon";
    
    public static final String ACTION_LAYOUT_HEIRC_LEFT_RIGHT = "Layout_heirc_left_right_action_icon";
    
    public static final String ACTION_LAYOUT_SYMM = "Layout_symm_action_icon";
    
    public static final String ACTION_LAYOUT_CIRC = "Layout_circ_action_icon";
    
    public static final String ACTION_SET_USER_SEVERITIES = "user_severities";

    /**
     * Seeded in populateImages as a composite of the starting-up status icon and a 14-pixel system
     * icon, squeezed to 16x16.
     */
    public static final String ACTION_ACT_DEFAULT_GUESTS = "Activate_default_guests_icon";

    public static final String ACTION_RESET_USER_SEVERITIES = "reset_user_severities";
    
    public static final String ACTION_IGNORE_ATT_REQ = "att_req_ignore";
    
    public static final String ACTION_UNIGNORE_ATT_REQ = "att_req_unignore";
    
    public static final String ACTION_CUSTOM_ATTRIBUTE_MANAGER = "Custom_attribute_manager_action_icon";
    
    public static final String ACTION_CUSTOM_ATTRIBUTE_ADD = "Custom_attribute_add_action_icon";
    
    public static final String ACTION_CUSTOM_ATTRIBUTE_DELETE = "Custom_attribute_delete_action_icon";
    
    public static final String ACTION_CUSTOM_ATTRIBUTE_UPDATE = "Custom_attribute_update_action_icon";

    public static final String ACTION_CUSTOM_ATTRIBUTE_ASSIGN = "Custom_attribute_assign_action_icon";
    
    /**
     * Same key string as BULLET_FOR_DELETE_ACTIONS, so this action shows the plain delete bullet.
     */
    public static final String ACTION_CUSTOM_ATTRIBUTE_DELETE_VALUE = "bullet_delete";
    
    public static final String ACTION_ASSIGN_DEFAULT_SYSTEM = "action_assign_default_system_icon";
    
    public static final String ACTION_MANAGED_ENTITY_MANAGER = "action_external_entities_manager";
    
    public static final String ACTION_SET_FUNCTIONALITY = "action_set_functionality";
    
    public static final String ACTION_ADD_BUTTON = "Plus_button";
    
    public static final String ACTION_CANCEL_BUTTON = "Cancel_button";
    
    public static final String	PIE_CHART_ICON = "piechart_icon";
    
    public static final String EMAIL_ICON = "email_icon";
    
    public static final String TABLE_VIEW_ICON = "Table_view_icon";
    
    public static final String DIAGRAM_VIEW_ICON = "Diagram_view_icon";
    
    public static final String ACTION_DIRECTORY_MANAGER = "Directory_small";
    
    public static final String ACTION_DIRECTORY_VALIDATE = "Directory_validate_action";
    
    public static final String ACTION_DIRECTORY_SYNC = "Directory_sync_action";
    
    public static final String ACTION_DIRECTORY_DELETE = "Directory_delete_action";
    
    public static final String ACTION_DIRECTORY_UPDATE = "Directory_update_action";
    
    /**
     * Seeded in populateImages on a 20x16 canvas, using the same layout as the relocation source
     * badge. ACTION_MOVE_TO_GROUP below is built the same way, with the small group icon in place
     * of the system icon.
     */
    public static final String ACTION_RELOCATION_SOURCE = "Relocation_action";
    
    public static final String ACTION_MOVE_TO_GROUP = "MoveToGroupAction";
    
    /**
     * Seeded in populateImages: a grey copy of the guest icon carrying the CMS type badge in
     * colour at its bottom-right corner.
     */
    public static final String PERM_TYPE_PROJECT = "permTypeProject";
    
    public static final String TYPE_LINUX_LARGE_ICON = "Type_linux_large";
    
    public static final String REPO_LARGE_ICON = "Linux_repo_large";
    
    public static final String REPO_SMALL_ICON = "Linux_repo_small";
    
    /**
     * This key and LINUX_REPO_SMALL are seeded composites of a repository icon and a Linux badge.
     * ACTION_LINUX_REPO_DISPLAY below has the same string as LINUX_REPO_SMALL, so the display
     * action gets that composite too.
     */
    public static final String LINUX_REPO_ICON_LARGE = "linuxRepoLarge";
    
    public static final String LINUX_REPO_SMALL = "linuxRepoSmall";
    
    public static final String ACTION_LINUX_REPO_DISPLAY = "linuxRepoSmall";
    
    public static final String ACTION_LINUX_REPO_UPDATE = "linuxReoUpdate";
    
    public static final String ACTION_LINUX_REPO_DELETE = "linuxRepoDelete";
    
    public static final String ACTION_LAUNCH_LINUX_INSTALL = "launchLinuxInstall";
    
    /**
     * Only this account key is read from a file. generateAccountActionIcons derives the add,
     * update and delete keys from it and stores them before any caller asks for them.
     */
    public static final String ACTION_ACCOUNT_ICON = "account";
    
    public static final String ACTION_ACCOUNT_ADD_ACTION = "accountAdd";
    
    public static final String ACTION_ACCOUNT_UPDATE_ACTION = "accountUpdate";
    
    public static final String ACTION_ACCOUNT_DELETE_ACTION = "accountDelete";
    
    public static final String WAVE_USER_SUPER_USER = "WAVEUser_Super_User";
    
    public static final String WAVE_USER_ADMINISTRATOR = "WAVEUser_Administrator";
    
    public static final String WAVE_USER_REGULAR_USER = "WAVEUser_Regular_User";
    
    public static final String WAVE_USER_UNKNOWN = "WAVEUser_unknown";

    /**
     * The base profile icon comes from a file. The four profile action keys that follow are all
     * drawn from it in generateWAVEUserProfileActionIcons.
     */
    public static final String WAVE_USER_PROFILE = "WAVEUserProfile";

    public static final String ACTION_WAVE_USER_PROFILE_ADD = "WAVEUserProfileAdd";
    
    public static final String ACTION_WAVE_USER_PROFILE_DELETE = "WAVEUserProfileDelete";
    
    public static final String ACTION_WAVE_USER_PROFILE_UPDATE = "WAVEUserProfileUpdate";
    
    public static final String ACTION_WAVE_USER_PROFILE_CLONE = "WAVEUserProfileClone";
    
    public static final String PERMISSION_NOSET = "Permission_NotSet";
    
    public static final String PERMISSION_ALLOW = "Permission_Allow";
    
    public static final String PERMISSION_DISALLOW = "Permission_Disallow";
    
    /**
     * Seeded by generatePermissionActionIcons from the allow and disallow icons, so no file with
     * this name is read.
     */
    public static final String EFFECTIVE_PERMISSIONS_ACTION = "EffectivePermissions";
    
    /**
     * The AGC keys contain spaces. generateAGCActionIcons seeds the manager, add, update, delete
     * and run keys. The enable and disable keys are not seeded in this class, so a lookup of
     * either goes to UserImages/<key>.png.
     */
    public static final String ACTION_AGC_MANAGER = "AGC Manager";
    
    public static final String ACTION_AGC_ADD = "AGC Add";
    
    public static final String ACTION_AGC_DELETE = "AGC Delete";
    
    public static final String ACTION_AGC_UPDATE = "AGC Update";

    public static final String ACTION_AGC_ENABLE = "AGC Enable";
    
    public static final String ACTION_AGC_DISABLE = "AGC Disable";
    
    public static final String ACTION_AGC_RUN = "AGC Run";
    
    public static final String AGC_BIDIRECTIONAL = "AGC_bidirectional_icon";
    
    public static final String AGC_DYNAMIC = "AGC_dynamic_icon";
    
    public static final String AGC_DISCOVERY = "AGC_discovery_icon";

    public static final String ACTION_REPORT_EDIT = "edit_report_icon";

    public static final String ACTION_EXPORT = "export-csv";
    
    public static final String ACTION_REPORT_CUSTOM_ATTRIBUTES = "Report_custom_attributes_icon";
    
    public static final String ACTION_REPORT_FCP_CONNECTIONS = "Report_FCP_Connections_icon";

    public static final String ACTION_SCSI_ADD_ARROW = "Arrow_Down_Add";

    public static final String ACTION_SCSI_ADD_ALL_AVAILALBE_ARROW = "Arrow_Down_Add_All_Available";

    public static final String ACTION_SCSI_REMOVE_ARROW = "Arrow_Up_Remove";

    public static final String ACTION_SCSI_REMOVE_ALL_ARROW = "Arrow_Up_Remove_All";
    
    /**
     * Volatile so that the unsynchronised first check in getInstance sees an instance only after
     * its constructor, and so every seeded entry, has finished.
     */
    private static volatile WAVEImageManager me;
    
    /**
     * Strong cache of icons by key. loadImage fills it on first use, and populateImages fills it
     * with drawn composites. Entries are never removed, so each loaded or seeded icon lives as
     * long as the singleton.
     */
    private HashMap<String, ImageIcon> imageMap = new HashMap<String, ImageIcon>();
    
    /**
     * Each compositor owns one of these caches, keyed by its dash-joined argument string. Values
     * are weak references, so an image that no caller still holds may be collected. A lookup that
     * finds a cleared reference rebuilds the image and overwrites the entry; the key strings
     * themselves are never removed.
     */
    private ConcurrentHashMap<String, WeakReference<Image>> cpcImagesCache = new ConcurrentHashMap<String, WeakReference<Image>>();
    
    private ConcurrentHashMap<String, WeakReference<Image>> systemImagesCache = new ConcurrentHashMap<String, WeakReference<Image>>();
    
    private ConcurrentHashMap<String, WeakReference<Image>> guestImagesCache = new ConcurrentHashMap<String, WeakReference<Image>>();
    
    private ConcurrentHashMap<String, WeakReference<Image>> VNImagesCache = new ConcurrentHashMap<String, WeakReference<Image>>();
    
    private ConcurrentHashMap<String, WeakReference<Image>> devicePoolImagesCache = new ConcurrentHashMap<String, WeakReference<Image>>();
    
    private ConcurrentHashMap<String, WeakReference<Image>> protoImagesCache = new ConcurrentHashMap<String, WeakReference<Image>>();
    
    private ConcurrentHashMap<String, WeakReference<Image>> dasdVolImagesCache = new ConcurrentHashMap<String, WeakReference<Image>>();
    
    private ConcurrentHashMap<String, WeakReference<Image>> dasdGrImagesCache = new ConcurrentHashMap<String, WeakReference<Image>>();
    
    private ConcurrentHashMap<String, WeakReference<Image>> directoryImagesCache = new ConcurrentHashMap<String, WeakReference<Image>>();
    
    private ConcurrentHashMap<String, WeakReference<Image>> FCPVolImagesCache = new ConcurrentHashMap<String, WeakReference<Image>>();
    
    private ConcurrentHashMap<String, WeakReference<Image>> managedEntityImagesCache = new ConcurrentHashMap<String, WeakReference<Image>>();
    
    private ConcurrentHashMap<String, WeakReference<Image>> vnsImagesCache = new ConcurrentHashMap<String, WeakReference<Image>>();
    
    private ConcurrentHashMap<String, WeakReference<Image>> vlanImagesCache = new ConcurrentHashMap<String, WeakReference<Image>>();
    
    /**
     * Keyed on the three user-type slots, the group type, lock and notice flags, and both status
     * strings, so any change in group membership types yields a separate entry.
     */
    private ConcurrentHashMap<String, WeakReference<Image>> guestGroupImagesCache = new ConcurrentHashMap<String, WeakReference<Image>>();

    /**
     * Lazily creates the single instance using double-checked locking. Every caller after the
     * first receives the same object, and so shares the same imageMap and compositor caches.
     */
    public static WAVEImageManager getInstance()
    {
        if (me == null)
        {
            synchronized (WAVEImageManager.class)
            {
                // check again in case someone created it while we were
                // synchronizing
                if (me == null)
                    me = new WAVEImageManager();
            }
            
        }
        return me;
    }
    
    /**
     * All seeding happens here, before getInstance publishes the instance. Code reached from
     * populateImages must therefore call methods on this object rather than getInstance(), which
     * would still see null and begin another construction.
     */
    private WAVEImageManager()
    {
        populateImages();
    }
    
    /**
     * Each block draws source icons into an ARGB buffer, scales the result, wraps it in an
     * ImageIcon and stores it under its key. The four generate helpers at the end follow the same
     * pattern for whole action families. Composites read other keys through getImageForName, so
     * every source they need must be file-backed or stored earlier in this method.
     */
    private void populateImages()
    {
        // Stored from a file under Images/, which bypasses the UserImages/<key>.png rule that
        // loadImage applies to ordinary keys.
        ImageIcon unlockIcon = new ImageIcon(getClass().getClassLoader().getResource("Images/DASD_unlock_volume_action_icon.png"));
        imageMap.put(STATUS_UNLOCKED_ICON, unlockIcon);
        // The small variants are smooth-scaled to 16x16 from the full-size icons regardless of
        // their aspect ratio.
        Image routerSmall = getScaledImage(getImageForName(MANAGED_ENTITY_ROUTER_ICON).getImage(), 16, 16);
        Image storageControllerSmall = getScaledImage(getImageForName(MANAGED_ENTITY_STORAGE_CONTROLLER).getImage(), 16, 16);
        Image zvmsystemSmall = getScaledImage(getImageForName(WAVEImageManager.ZVMSYSTEM_ICON).getImage(), 16, 16);
        Image zosSmall = getScaledImage(getImageForName(WAVEImageManager.TYPE_ZOS).getImage(), 16, 16);
        imageMap.put(MANAGED_ENTITY_ROUTER_ICON_SMALL, new ImageIcon(routerSmall));
        imageMap.put(MANAGED_ENTITY_STORAGE_CONTROLLER_SMALL, new ImageIcon(storageControllerSmall));
        imageMap.put(MANAGED_ENTITY_ZOS_SMALL, new ImageIcon(zosSmall));
        imageMap.put(MANAGED_ENTITY_ZVMSYSTEM_SMALL, new ImageIcon(zvmsystemSmall));
        
        // Wrapping both icons in ImageIcon makes their widths and heights known, which the
        // type-badge offset computed further down depends on.
        ImageIcon cmsUserIcon = new ImageIcon(getImageForName(WAVEImageManager.ZVMUSER_ICON).getImage());
        ImageIcon cmsTypeIcon = new ImageIcon(getImageForName(WAVEImageManager.TYPE_CMS_ICON).getImage());
        
        // grayScaleUserImage stays an untouched 48x48 colour copy that serves only as the pixel
        // source. The grey pixels are written into cmsUserForPerm, whose graphics context remains
        // in userGraphics for the badge drawn after the loop.
        BufferedImage grayScaleUserImage = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        Graphics2D userGraphics = (Graphics2D)grayScaleUserImage.getGraphics();
        userGraphics.drawImage(cmsUserIcon.getImage(), 0, 0, null);

        BufferedImage cmsUserForPerm = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        userGraphics = (Graphics2D)cmsUserForPerm.getGraphics();
        userGraphics.drawImage(cmsUserIcon.getImage(), 0, 0, null);

        // Every pixel keeps its alpha, and luminance 0.299R + 0.587G + 0.114B goes into all three
        // colour channels. For example, opaque pure red (255,0,0) gives lum 76 (0x4C), so the
        // written pixel is 0xFF4C4C4C. The shifted alpha may form a negative int, but the sum
        // still has the right bit pattern.
        for (int x = 0; x < grayScaleUserImage.getWidth(); x++)
        {
            for (int y = 0; y < grayScaleUserImage.getHeight(); y++)
            {
                int argb = grayScaleUserImage.getRGB(x, y);
                
                int alpha = (argb >> 24) & 0xff;
                int red   = (argb >> 16) & 0xff;
                int green = (argb >>  8) & 0xff;
                int blue  = (argb      ) & 0xff;

                int lum = (int)(0.299 * red + 0.587 * green + 0.114 * blue);
                
                cmsUserForPerm.setRGB(x, y, (alpha << 24) + (lum << 16) + (lum << 8) + lum);
            }
        }
        // Drawn after the grey loop, through the graphics of cmsUserForPerm, so the CMS type badge
        // keeps its colour. Subtracting the badge's size from the user icon's size aligns the
        // badge to the bottom-right corner.
        userGraphics.drawImage(cmsTypeIcon.getImage(), cmsUserIcon.getIconWidth() - cmsTypeIcon.getIconWidth(), cmsUserIcon.getIconHeight() - cmsTypeIcon.getIconHeight(), null);
        imageMap.put(PERM_TYPE_PROJECT, new ImageIcon(cmsUserForPerm.getScaledInstance(48, 48, BufferedImage.SCALE_DEFAULT)));
        
        // Draws the starting-up icon at the origin and a 14-pixel system icon at (7,10) over it on
        // a 21x24 canvas. The composite is then squeezed to 16x16, so the width shrinks by 21/16
        // and the height by 24/16.
        ImageIcon activateImage = new ImageIcon(getImageForName(STATUS_STARTING_UP_ICON).getImage());
        ImageIcon smallSystemImage = new ImageIcon(getImageForName(ZVMSYSTEM_ICON).getImage().getScaledInstance(14, 14, Image.SCALE_SMOOTH));
        BufferedImage actDefaultImage = new BufferedImage(21, 24, BufferedImage.TYPE_INT_ARGB);
        Graphics2D actDefaultGraphics = (Graphics2D)actDefaultImage.getGraphics();
        actDefaultGraphics.drawImage(activateImage.getImage(), 0, 0, null);
        actDefaultGraphics.drawImage(smallSystemImage.getImage(), 7, 10, null);
        imageMap.put(ACTION_ACT_DEFAULT_GUESTS, new ImageIcon(actDefaultImage.getScaledInstance(16, 16, BufferedImage.SCALE_DEFAULT)));
        
        // The go bullet and a 16-pixel system icon are shared by the two relocation badges, the
        // relocation action and the move-to-group image below.
        ImageIcon goImage = new ImageIcon(getImageForName(BULLET_FOR_GO_ACTIONS).getImage());
        ImageIcon sysImage = new ImageIcon(getImageForName(ZVMSYSTEM_ICON).getImage().getScaledInstance(16, 16, Image.SCALE_SMOOTH));
        // Source and target swap the x positions of the two icons. The source puts the system at x
        // 0 and the go bullet at x 7; the target puts the system at x 7 and the go bullet at x 0.
        // In both, the go bullet is drawn second and covers the overlap.
        BufferedImage relocationSourceImage = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
        Graphics2D relocationSourceGraphics = (Graphics2D)relocationSourceImage.getGraphics();
        relocationSourceGraphics.drawImage(sysImage.getImage(), 0, 0, null);
        relocationSourceGraphics.drawImage(goImage.getImage(), 7, 0, null);
        imageMap.put(WAVEImageManager.STATUS_RELOCATION_SOURCE, new ImageIcon(relocationSourceImage.getScaledInstance(24, 24, BufferedImage.SCALE_DEFAULT)));
        
        BufferedImage relocationTargetImage = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
        Graphics2D relocationTargetGraphics = (Graphics2D)relocationTargetImage.getGraphics();
        relocationTargetGraphics.drawImage(sysImage.getImage(), 7, 0, null);
        relocationTargetGraphics.drawImage(goImage.getImage(), 0, 0, null);
        imageMap.put(WAVEImageManager.STATUS_RELOCATION_TARGET, new ImageIcon(relocationTargetImage.getScaledInstance(24, 24, BufferedImage.SCALE_DEFAULT)));
        
        // The action variant repeats the source layout on a 20x16 canvas and keeps that size when
        // scaling.
        BufferedImage relocationActionImage = new BufferedImage(20, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D relocationActionGraphics = (Graphics2D)relocationActionImage.getGraphics();
        relocationActionGraphics.drawImage(sysImage.getImage(), 0, 0, null);
        relocationActionGraphics.drawImage(goImage.getImage(), 7, 0, null);
        imageMap.put(WAVEImageManager.ACTION_RELOCATION_SOURCE, new ImageIcon(relocationActionImage.getScaledInstance(20, 16, BufferedImage.SCALE_DEFAULT)));
        
        BufferedImage moveToGroupActionImage = new BufferedImage(20, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D moveToGroupGraphics = (Graphics2D)moveToGroupActionImage.getGraphics();
        // The group icon is read directly from Images/ rather than through a key, so it is not
        // added to imageMap.
        ImageIcon smallGroupImage = new ImageIcon(getClass().getClassLoader().getResource("Images/CMS_group_small_icon.png"));
        moveToGroupGraphics.drawImage(smallGroupImage.getImage(), 0, 0, null);
        moveToGroupGraphics.drawImage(goImage.getImage(), 7, 0, null);
        imageMap.put(WAVEImageManager.ACTION_MOVE_TO_GROUP, new ImageIcon(moveToGroupActionImage.getScaledInstance(20, 16, BufferedImage.SCALE_DEFAULT)));
        
        // The repository image is drawn at natural size, with a 48-pixel Linux badge at (16,16)
        // that reaches the 64-pixel edge exactly. getImageForGuest draws this entry as the status
        // badge while a guest is installing.
        BufferedImage linuxRepoLargeImage = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D linuxRepoLargeGraphics = (Graphics2D)linuxRepoLargeImage.getGraphics();
        Image repoImage = getImageForName(REPO_LARGE_ICON).getImage();
        // Wrapping the scaled instance in ImageIcon makes the icon's media tracker wait until the
        // scaled pixels exist. The drawImage calls with a null observer then draw the whole badge
        // rather than a partly produced one.
        Image linuxImage = new ImageIcon(getScaledImage(getImageForName(TYPE_LINUX_LARGE_ICON).getImage(), 48, 48)).getImage();
        linuxRepoLargeGraphics.drawImage(repoImage, 0, 0, null);
        linuxRepoLargeGraphics.drawImage(linuxImage, 16, 16, null);
        ImageIcon linuxRepoLargeIcon = new ImageIcon(linuxRepoLargeImage.getScaledInstance(64, 64, BufferedImage.SCALE_DEFAULT));
        imageMap.put(LINUX_REPO_ICON_LARGE, linuxRepoLargeIcon);
        
        // Small variant: a 10-pixel Linux badge at (6,6) ends exactly at the 16-pixel edge of the
        // canvas.
        BufferedImage linuxRepoSmallImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D linuxRepoSmallGraphics = (Graphics2D)linuxRepoSmallImage.getGraphics();
        
        Image repoImageSmall = getImageForName(REPO_SMALL_ICON).getImage();
        Image linuxImageSmall = new ImageIcon(getScaledImage(getImageForName(TYPE_LINUX_ICON).getImage(), 10,
                10)).getImage();
        linuxRepoSmallGraphics.drawImage(repoImageSmall, 0, 0, null);
        linuxRepoSmallGraphics.drawImage(linuxImageSmall, 6, 6, null);
        // Scaled to 15x15, one pixel smaller than the other small action icons built here.
        ImageIcon linuxRepoSmallIcon = new ImageIcon(linuxRepoSmallImage.getScaledInstance(15, 15, BufferedImage.SCALE_DEFAULT));
        imageMap.put(LINUX_REPO_SMALL, linuxRepoSmallIcon);
        
        // The repository update, delete and launch icons reuse the small repository image. They
        // stamp the update bullet at (5,5), the delete bullet at (7,7) and the go bullet at (3,3),
        // each at natural size, and any part past 16 pixels is clipped.
        BufferedImage linuxRepoUpdateImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D linuxRepoUpdateGraphics = (Graphics2D)linuxRepoUpdateImage.getGraphics();
        linuxRepoUpdateGraphics.drawImage(repoImageSmall, 0, 0, null);
        linuxRepoUpdateGraphics.drawImage(getImageForName(BULLET_FOR_UPDATE_ACTIONS).getImage(), 5, 5, null);
        ImageIcon linuxRepoUpdateActionIcon = new ImageIcon(linuxRepoUpdateImage.getScaledInstance(16, 16, BufferedImage.SCALE_DEFAULT));
        imageMap.put(ACTION_LINUX_REPO_UPDATE, linuxRepoUpdateActionIcon);
        
        BufferedImage linuxRepoDeleteImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D linuxRepoDeleteGraphics = (Graphics2D)linuxRepoDeleteImage.getGraphics();
        linuxRepoDeleteGraphics.drawImage(repoImageSmall, 0, 0, null);
        linuxRepoDeleteGraphics.drawImage(getImageForName(BULLET_FOR_DELETE_ACTIONS).getImage(), 7, 7, null);
        ImageIcon linuxRepoDeleteActionIcon = new ImageIcon(linuxRepoDeleteImage.getScaledInstance(16, 16, BufferedImage.SCALE_DEFAULT));
        imageMap.put(ACTION_LINUX_REPO_DELETE, linuxRepoDeleteActionIcon);
        
        BufferedImage launchLinuxInstActionImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        ImageIcon goImageSmall = getImageForName(WAVEImageManager.BULLET_FOR_GO_ACTIONS);
        Graphics2D launchLinuxGraphics = (Graphics2D)launchLinuxInstActionImage.getGraphics();
        launchLinuxGraphics.drawImage(repoImageSmall, 0, 0, null);
        launchLinuxGraphics.drawImage(goImageSmall.getImage(), 3, 3, null);
        ImageIcon launchLinuxInstActionIcon = new ImageIcon(launchLinuxInstActionImage.getScaledInstance(16, 16, BufferedImage.SCALE_DEFAULT));
        imageMap.put(ACTION_LAUNCH_LINUX_INSTALL, launchLinuxInstActionIcon);
        // These helpers read only file-backed keys and none of the composites stored above, so
        // their order relative to those blocks and to each other does not change the stored icons.
        generatePermissionActionIcons();
        generateAccountActionIcons();
        generateWAVEUserProfileActionIcons();
        generateAGCActionIcons();
    }

    /**
     * Builds the AGC manager icon from a 16-pixel CMS type badge overlaid by a wand icon read from
     * Images/. Each of the add, update, delete and run icons then starts from a copy of that
     * manager icon and gets the matching bullet stamped on it.
     */
    private void generateAGCActionIcons()
    {
        ImageIcon baseImageSmall = new ImageIcon(getScaledImage(getImageForName(TYPE_CMS_ICON).getImage(), 16, 16));
        ImageIcon wandImageSmall = new ImageIcon(getClass().getClassLoader().getResource("Images/autodetect_wizard_action_icon.png"));
        ImageIcon addImageSmall = getImageForName(BULLET_FOR_ADD_ACTIONS);
        ImageIcon updateImageSmall = getImageForName(BULLET_FOR_UPDATE_ACTIONS);
        ImageIcon deleteImageSmall = getImageForName(BULLET_FOR_DELETE_ACTIONS);
        ImageIcon goImageSmall = getImageForName(BULLET_FOR_GO_ACTIONS);
        // create base AGC manager icon
        BufferedImage baseAGCActionIcon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D baseGraphics = (Graphics2D)baseAGCActionIcon.getGraphics();
        baseGraphics.drawImage(baseImageSmall.getImage(), 0, 0, null);
        baseGraphics.drawImage(wandImageSmall.getImage(), 0, 0, null);
        
        // The derived icons draw this wrapped icon rather than the raw buffer, so all five AGC
        // entries share exactly the same base pixels.
        ImageIcon baseAGCImage = new ImageIcon(baseAGCActionIcon.getScaledInstance(16, 16, BufferedImage.SCALE_DEFAULT));
        imageMap.put(ACTION_AGC_MANAGER, baseAGCImage);
        
        BufferedImage agcAddActionIcon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D addGraphics = (Graphics2D)agcAddActionIcon.getGraphics();
        addGraphics.drawImage(baseAGCImage.getImage(), 0, 0, null);
        // Add and delete bullets go at (8,8), update at (5,5) and run at (3,3), all at natural
        // size. Anything past the 16x16 canvas is clipped.
        addGraphics.drawImage(addImageSmall.getImage(), 8, 8, null);
        ImageIcon addAGCImage = new ImageIcon(agcAddActionIcon.getScaledInstance(16, 16, BufferedImage.SCALE_DEFAULT));
        imageMap.put(ACTION_AGC_ADD, addAGCImage);
        BufferedImage agcUpdateActionIcon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D updateGraphics = (Graphics2D)agcUpdateActionIcon.getGraphics();
        updateGraphics.drawImage(baseAGCImage.getImage(), 0, 0, null);
        updateGraphics.drawImage(updateImageSmall.getImage(), 5, 5, null);
        ImageIcon updateAGCImage = new ImageIcon(agcUpdateActionIcon.getScaledInstance(16, 16, BufferedImage.SCALE_DEFAULT));
        imageMap.put(ACTION_AGC_UPDATE, updateAGCImage);
        
        BufferedImage agcDeleteActionIcon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D deleteGraphics = (Graphics2D)agcDeleteActionIcon.getGraphics();
        deleteGraphics.drawImage(baseAGCImage.getImage(), 0, 0, null);
        deleteGraphics.drawImage(deleteImageSmall.getImage(), 8, 8, null);
        ImageIcon deleteAGCImage = new ImageIcon(agcDeleteActionIcon.getScaledInstance(16, 16, BufferedImage.SCALE_DEFAULT));
        imageMap.put(ACTION_AGC_DELETE, deleteAGCImage);
        BufferedImage agcRunActionIcon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D runGraphics = (Graphics2D)agcRunActionIcon.getGraphics();
        runGraphics.drawImage(baseAGCImage.getImage(), 0, 0, null);
        runGraphics.drawImage(goImageSmall.getImage(), 3, 3, null);
        ImageIcon runAGCImage = new ImageIcon(agcRunActionIcon.getScaledInstance(16, 16, BufferedImage.SCALE_DEFAULT));
        imageMap.put(ACTION_AGC_RUN, runAGCImage);
    }

    /**
     * Derives the account add, update and delete icons. Each draws the file-backed account icon at
     * the origin and stamps the matching bullet toward its lower right: (8,8) for add and delete,
     * (5,5) for update.
     */
    private void generateAccountActionIcons()
    {
        ImageIcon baseAccountImageSmall = getImageForName(ACTION_ACCOUNT_ICON);
        ImageIcon addImageSmall = getImageForName(BULLET_FOR_ADD_ACTIONS);
        ImageIcon updateImageSmall = getImageForName(BULLET_FOR_UPDATE_ACTIONS);
        ImageIcon deleteImageSmall = getImageForName(BULLET_FOR_DELETE_ACTIONS);
        
        BufferedImage accountAddActionIcon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D addGraphics = (Graphics2D)accountAddActionIcon.getGraphics();
        addGraphics.drawImage(baseAccountImageSmall.getImage(), 0, 0, null);
        addGraphics.drawImage(addImageSmall.getImage(), 8, 8, null);
        ImageIcon addAccountImage = new ImageIcon(accountAddActionIcon.getScaledInstance(16, 16, BufferedImage.SCALE_DEFAULT));
        imageMap.put(ACTION_ACCOUNT_ADD_ACTION, addAccountImage);
        BufferedImage accountUpdateActionIcon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D updateGraphics = (Graphics2D)accountUpdateActionIcon.getGraphics();
        updateGraphics.drawImage(baseAccountImageSmall.getImage(), 0, 0, null);
        updateGraphics.drawImage(updateImageSmall.getImage(), 5, 5, null);
        ImageIcon updateAccountImage = new ImageIcon(accountUpdateActionIcon.getScaledInstance(16, 16, BufferedImage.SCALE_DEFAULT));
        imageMap.put(ACTION_ACCOUNT_UPDATE_ACTION, updateAccountImage);
        
        BufferedImage accountDeleteActionIcon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D deleteGraphics = (Graphics2D)accountDeleteActionIcon.getGraphics();
        deleteGraphics.drawImage(baseAccountImageSmall.getImage(), 0, 0, null);
        deleteGraphics.drawImage(deleteImageSmall.getImage(), 8, 8, null);
        ImageIcon deleteAccountImage = new ImageIcon(accountDeleteActionIcon.getScaledInstance(16, 16, BufferedImage.SCALE_DEFAULT));
        imageMap.put(ACTION_ACCOUNT_DELETE_ACTION, deleteAccountImage);
    }

    /**
     * Builds the effective-permissions icon. The allow icon is squeezed to 10x10 at the origin,
     * then the disallow icon to 10x10 at (6,6). The disallow icon, drawn second, covers their 4x4
     * overlap.
     */
    private void generatePermissionActionIcons()
    {
        ImageIcon permitImageSmall = getImageForName(PERMISSION_ALLOW);
        ImageIcon denyImageSmall = getImageForName(PERMISSION_DISALLOW);
        
        // create base permission manager icon
        BufferedImage permissionMangerIconImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D permissionManagerGraphics = (Graphics2D)permissionMangerIconImage.getGraphics();
        permissionManagerGraphics.drawImage(permitImageSmall.getImage(), 0, 0, 10, 10, null);
        permissionManagerGraphics.drawImage(denyImageSmall.getImage(), 6, 6, 10, 10, null);
        
        ImageIcon permissionManagerIcon = new ImageIcon(permissionMangerIconImage.getScaledInstance(16, 16, BufferedImage.SCALE_DEFAULT));
        imageMap.put(EFFECTIVE_PERMISSIONS_ACTION, permissionManagerIcon);
    }

    /**
     * Add, update and delete follow the same pattern as the account icons, using the profile icon
     * as the base.
     */
    private void generateWAVEUserProfileActionIcons()
    {
        ImageIcon baseProfileImageSmall = getImageForName(WAVE_USER_PROFILE);
        ImageIcon addImageSmall = getImageForName(BULLET_FOR_ADD_ACTIONS);
        ImageIcon updateImageSmall = getImageForName(BULLET_FOR_UPDATE_ACTIONS);
        ImageIcon deleteImageSmall = getImageForName(BULLET_FOR_DELETE_ACTIONS);
        
        BufferedImage waveUserProfileAddActionIcon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D addGraphics = (Graphics2D)waveUserProfileAddActionIcon.getGraphics();
        addGraphics.drawImage(baseProfileImageSmall.getImage(), 0, 0, null);
        addGraphics.drawImage(addImageSmall.getImage(), 8, 8, null);
        ImageIcon addActionImage = new ImageIcon(waveUserProfileAddActionIcon.getScaledInstance(16, 16, BufferedImage.SCALE_DEFAULT));
        imageMap.put(ACTION_WAVE_USER_PROFILE_ADD, addActionImage);
        BufferedImage waveUserProfileUpdateActionIcon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D updateGraphics = (Graphics2D)waveUserProfileUpdateActionIcon.getGraphics();
        updateGraphics.drawImage(baseProfileImageSmall.getImage(), 0, 0, null);
        updateGraphics.drawImage(updateImageSmall.getImage(), 5, 5, null);
        ImageIcon updateActionImage = new ImageIcon(waveUserProfileUpdateActionIcon.getScaledInstance(16, 16, BufferedImage.SCALE_DEFAULT));
        imageMap.put(ACTION_WAVE_USER_PROFILE_UPDATE, updateActionImage);
        
        BufferedImage waveUserProfileDeleteActionIcon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D deleteGraphics = (Graphics2D)waveUserProfileDeleteActionIcon.getGraphics();
        deleteGraphics.drawImage(baseProfileImageSmall.getImage(), 0, 0, null);
        deleteGraphics.drawImage(deleteImageSmall.getImage(), 8, 8, null);
        ImageIcon deleteActionImage = new ImageIcon(waveUserProfileDeleteActionIcon.getScaledInstance(16, 16, BufferedImage.SCALE_DEFAULT));
        imageMap.put(ACTION_WAVE_USER_PROFILE_DELETE, deleteActionImage);
        
        BufferedImage waveUserProfileCloneActionIcon = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D cloneGraphics = (Graphics2D)waveUserProfileCloneActionIcon.getGraphics();
        // The clone icon draws two 9x9 copies of the profile icon at (0,0) and (7,7). They overlap
        // by 2 pixels each way, and the second copy lies on top.
        cloneGraphics.drawImage(baseProfileImageSmall.getImage(), 0, 0, 9, 9, null);
        cloneGraphics.drawImage(baseProfileImageSmall.getImage(), 7, 7, 9, 9, null);
        ImageIcon cloneActionImage = new ImageIcon(waveUserProfileCloneActionIcon.getScaledInstance(16, 16, BufferedImage.SCALE_DEFAULT));
        imageMap.put(ACTION_WAVE_USER_PROFILE_CLONE, cloneActionImage);
    }

    /**
     * This method loads the corresponding image for a given AbstractZVMObject object based on its UI
     * @param obj The AbstractZVMObject to load the image for
     * @return The corresponding image, or null if error encountered
     */
    public static Image getImageForAbstarctzVMObject(AbstractZVMObject obj)
    {
        // A null object is reported on standard error and yields null instead of throwing, so
        // callers must handle a null image.
        if (obj == null)
        {
            System.err.println("WAVEDialogFrame.getImageForAbstarctzVMObject: could not identify ui type for object type, object is null");
            return null;
        }
        
        TSSimpleHighlightDraggableNodeUI ui = null;
        
        // Branches are tested in order and the first instanceof match wins, so a class that passes
        // more than one test gets the earlier UI. The user-group UI also receives the group's user
        // list. The DevicePool test upcasts to Object so that the test and cast compile however
        // DevicePool relates to AbstractZVMObject.
        if (obj instanceof zVMCPC)
            ui = new TSSimpleHighlightedCPCUI((zVMCPC)obj);
        else if (obj instanceof zVMsystem)
            ui = new TSSimpleHighlightedSystemUI((zVMsystem)obj);
        else if (obj instanceof zVMVirtualNetwork)
            ui = new TSSimpleHighlightedVirtualNetworkUI((zVMVirtualNetwork)obj);
        else if (obj instanceof DASDVolume)
            ui = new TSSimpleHighlightedzVMDASDVolumeUI((DASDVolume)obj);
        else if (obj instanceof DASDGroup)
            ui = new TSSimpleHighlightzVMDASDGroupUI((DASDGroup)obj);
        else if ((Object)obj instanceof DevicePool)
            ui = new TSSimpleHighlightedzVMDevicePoolUI((DevicePool)(Object)obj);
        else if (obj instanceof zVMPrototype)
            ui = new TSSimpleHighlightedzVMPrototypeUI((zVMPrototype)obj);
        else if (obj instanceof zVMuserGroup)
            ui = new TSSimpleHighlightedzVMUserGroupNodeUI((zVMuserGroup)obj, ((zVMuserGroup)obj).getVMuserList());
        else if (obj instanceof zVMuser)
            ui = new TSSimpleHighlightedzVMUserUI((zVMuser)obj);
        else
        {
            System.err.println("WAVEDialogFrame.getImageForAbstarctzVMObject: could not identify UI type for object type " + obj.getTypeForBTSRequets());
            return null;
        }
            
        // The image comes from the new UI object's getFinalImage. A fresh UI is built on every
        // call, and this method caches nothing itself.
        return ui.getFinalImage();
    }
    
    /**
     * Returns the image for a key, loading and caching it on first use. A key without '/' becomes
     * UserImages/<key>.png; a key with '/' is a path from the classpath root with .png appended.
     * Seeded composites are found in the map at the first lookup, so no file is sought for them.
     */
    public Image loadImage(String name)
    {
        ImageIcon icon = imageMap.get(name);
        if (icon == null)
        {
            URL location = null;
            try
            {
                
                // For example, the zVMUser key has no slash and gives UserImages/zVMUser.png,
                // while the prototype delete key gives Images/prototype_delete_action_icon.png.
                if (name.indexOf('/') == -1)
                {
                    location = getClass().getClassLoader().getResource("UserImages/" + name + ".png");
                }
                else
                {
                    location = getClass().getClassLoader().getResource(name+".png");
                }
                icon = new ImageIcon(location);
            }
            catch (RuntimeException e)
            {
                // A missing resource leaves location null. If building the icon then throws, the
                // key and the expected location are printed and the exception is rethrown. Nothing
                // is stored in imageMap in that case, so a later call tries the lookup again.
                System.err.println("Could not load image for " + name + ", location expected: " + location);
                throw e;
            }
            
            // Only reached once the icon was built. From here on the key always returns this icon,
            // even if the resource on the classpath changes.
            imageMap.put(name, icon);
        }
        
        return icon.getImage();
    }
    
    /**
     * Works like loadImage(name), except that the caller supplies the full resource path and the
     * icon is cached under name. Once a name is cached, the url of any later call is ignored, and
     * loadImage(name) returns the same entry.
     */
    public Image loadImage(String url, String name)
    {
        ImageIcon icon = imageMap.get(name);
        if (icon == null)
        {
            URL location = null;
            try
            {
                location = getClass().getClassLoader().getResource(url);
                icon = new ImageIcon(location);
            }
            catch (RuntimeException e)
            {
                System.err.println("Could not load image for " + name + ", location expected: " + location);
                throw e;
            }
            
            imageMap.put(name, icon);
        }
        
        return icon.getImage();
    }
    
    /**
     * Wraps the cached image in a new ImageIcon on every call. Construction waits for the image to
     * load, so callers can read its width and height right away.
     */
    public ImageIcon getImageForName(String name)
    {
        ImageIcon icon = new ImageIcon(loadImage(name));
        return icon;
    }
    
    /**
     * Smooth-scales to 16x16 regardless of the source's aspect ratio.
     */
    public static Image getSmallImage(Image image)
    {
        return image.getScaledInstance(16, 16, Image.SCALE_SMOOTH);
    }
    
    /**
     * Returns null for a null image. Otherwise it returns a smooth-scaled instance whose pixels
     * AWT produces on demand, which is why populateImages wraps such results in ImageIcon before
     * drawing them.
     */
    public static Image getScaledImage(Image image, int width, int height)
    {
        if (image == null)
            return null;
        return image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
    }

    /**
     * Generates a "clone source" image: three small copies of the type image drawn diagonally,
     * with a "go" icon over them.
     * @param typeImage The image of the template type to use
     * @return The image showing cloning from this type
     */
    public static Image buildCloneSourceImage(Image typeImage)
    {
        BufferedImage bImage = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D)bImage.getGraphics();
        // The three 10x10 copies run diagonally from the top right (14,0) to the bottom left
        // (0,14) of the 24x24 canvas.
        g2d.drawImage(typeImage, 14, 0, 10, 10, null);
        g2d.drawImage(typeImage, 7, 7, 10, 10, null);
        g2d.drawImage(typeImage, 0, 14, 10, 10, null);
        // The 16x16 go icon at (10,7) would extend to x 26, so its right two columns are clipped.
        // This static helper goes through getInstance, so it must not be reached while the
        // singleton is still being constructed.
        g2d.drawImage(WAVEImageManager.getInstance().getImageForName("go_icon").getImage(), 10, 7, 16, 16, null);
        g2d.dispose();
        
        return bImage.getScaledInstance(24, 24, Image.SCALE_DEFAULT);
        
    }

    /**
     * Generates a "cloning" image: three small copies of the type image drawn diagonally.
     * @param typeImage The image of the template type to use
     * @return The image showing cloning of this type
     */
    public static Image buildCloningImage(Image typeImage)
    {
        // Uses the same three-copy layout as buildCloneSourceImage, without the go icon.
        // getImageForGuest passes the guest's type badge here, and that badge is null when the
        // guest type matched none of its branches.
        BufferedImage bImage = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D)bImage.getGraphics();
        g2d.drawImage(typeImage, 14, 0, 10, 10, null);
        g2d.drawImage(typeImage, 7, 7, 10, 10, null);
        g2d.drawImage(typeImage, 0, 14, 10, 10, null);
        g2d.dispose();
        
        return bImage.getScaledInstance(24, 24, Image.SCALE_DEFAULT);
        
    }
    
    /**
     * Picks one of the four 16x16 icons seeded in populateImages by exact, case-sensitive entity
     * type text; any other type returns null. The add, update and delete builders below
     * dereference this result, so they require one of these four types.
     */
    public ImageIcon buildManagedEntityDisplayActionIcon(WAVEManagedEntity entity)
    {
        ImageIcon retIcon = null;
        if (entity.getEntityType().equals("Router"))
            retIcon = imageMap.get(MANAGED_ENTITY_ROUTER_ICON_SMALL);
        else if (entity.getEntityType().equals("Storage Controller"))
            retIcon = imageMap.get(MANAGED_ENTITY_STORAGE_CONTROLLER_SMALL);
        else if (entity.getEntityType().equals("z/VM"))
            retIcon = imageMap.get(MANAGED_ENTITY_ZVMSYSTEM_SMALL);
        else if (entity.getEntityType().equals("z/OS"))
            retIcon = imageMap.get(MANAGED_ENTITY_ZOS_SMALL);
        return retIcon;
    }
    
    public ImageIcon buildManagedEntityAddActionIcon(WAVEManagedEntity entity)
    {
        // Draws the display icon at full 16x16, then an 8x8 add bullet in the lower-right quarter.
        // A new icon is built on every call and nothing is cached.
        ImageIcon displayImage = buildManagedEntityDisplayActionIcon(entity);
        BufferedImage bImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D)bImage.getGraphics();
        g2d.drawImage(displayImage.getImage(), 0, 0, 16, 16, null);
        g2d.drawImage(getImageForName("bullet_add").getImage(), 8, 8, 8, 8, null);
        g2d.dispose();
        ImageIcon retImageIcon = new ImageIcon(bImage.getScaledInstance(16, 16, BufferedImage.SCALE_DEFAULT));
        return retImageIcon;
    }

    public ImageIcon buildManagedEntityUpdateActionIcon(WAVEManagedEntity entity)
    {
        ImageIcon displayImage = buildManagedEntityDisplayActionIcon(entity);
        BufferedImage bImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D)bImage.getGraphics();
        g2d.drawImage(displayImage.getImage(), 0, 0, 16, 16, null);
        // Here the update bullet is scaled to 11x11 at (5,5), so it reaches the right and bottom
        // edges. The add and delete variants use 8x8 at (8,8) instead.
        g2d.drawImage(getImageForName("bullet_update").getImage(), 5, 5, 11, 11, null);
        g2d.dispose();
        ImageIcon retImageIcon = new ImageIcon(bImage.getScaledInstance(16, 16, BufferedImage.SCALE_DEFAULT));
        return retImageIcon;
    }

    public ImageIcon buildManagedEntityDeleteActionIcon(WAVEManagedEntity entity)
    {
        ImageIcon displayImage = buildManagedEntityDisplayActionIcon(entity);
        BufferedImage bImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D)bImage.getGraphics();
        g2d.drawImage(displayImage.getImage(), 0, 0, 16, 16, null);
        g2d.drawImage(getImageForName("bullet_delete").getImage(), 8, 8, 8, 8, null);
        g2d.dispose();
        ImageIcon retImageIcon = new ImageIcon(bImage.getScaledInstance(16, 16, BufferedImage.SCALE_DEFAULT));
        return retImageIcon;
    }
    
    /**
     * The image must already be loaded. getWidth and getHeight return -1 for an image still
     * loading, and BufferedImage rejects non-positive sizes with an IllegalArgumentException.
     */
    public static Image getGrayscaleImage(Image image, ImageObserver observer)
    {
        // Copies the source into an ARGB buffer first, so that its pixels can be read with getRGB
        // whatever kind of Image was passed in.
        BufferedImage bImage = new BufferedImage(image.getWidth(observer), image.getHeight(observer), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D)bImage.getGraphics();
        g2d.drawImage(image, 0, 0, observer);
        g2d.dispose();
        
        BufferedImage bImage2 = new BufferedImage(image.getWidth(observer), image.getHeight(observer), BufferedImage.TYPE_INT_ARGB);
        // Uses the same luminance weights as populateImages. A pure green pixel (0,255,0) becomes
        // grey 149, because 0.587 * 255 = 149.7 and the cast truncates.
        for (int x = 0; x < bImage.getWidth(); x++)
        {
            for (int y = 0; y < bImage.getHeight(); y++)
            {
                int argb = bImage.getRGB(x, y);
                
                int alpha = (argb >> 24) & 0xff;
                int red   = (argb >> 16) & 0xff;
                int green = (argb >>  8) & 0xff;
                int blue  = (argb      ) & 0xff;
                
                int lum = (int)(0.299 * red + 0.587 * green + 0.114 * blue);
                
                bImage2.setRGB(x, y, (alpha << 24) + (lum << 16) + (lum << 8) + lum);
            }
        }
        
        // The hints argument is BufferedImage.TYPE_INT_ARGB, whose int value 2 equals
        // Image.SCALE_FAST. The requested size equals the source's, so the dimensions are
        // unchanged.
        return bImage2.getScaledInstance(image.getWidth(observer), image.getHeight(observer), BufferedImage.TYPE_INT_ARGB);
    }
    
    /**
     * The key is the type, lock flag and notice flag joined by dashes, for example
     * "2817-true-false". The same arguments return the cached image while any caller still holds
     * it.
     */
    public Image getImageForCPC(String type, boolean isLocked, boolean hasIAN, ImageObserver obs)
    {
        StringBuffer key = new StringBuffer(50); 
        key.append(type);
        key.append("-");
        key.append(isLocked);
        key.append("-");
        key.append(hasIAN);
        
        WeakReference<Image> reference = cpcImagesCache.get(key.toString());
        Image img = null;
        if (reference != null)
            img = reference.get();
        if (img == null)
        {
            Image baseImage = null;
            Image lockImage = null;
            Image ianImage = null;
            
            // An unrecognised type makes this null. The method then returns null without caching,
            // after having already fetched the lock and notice icons for nothing.
            baseImage = getBaseImageByType(type);
            
            // The lock is scaled to 32x32 in the bottom-left corner. The notice icon is centred on
            // the top edge at natural size and drawn before the lock.
            if (isLocked)
                lockImage = WAVEImageManager.getInstance().getImageForName(STATUS_LOCKED_ICON).getImage();
            
            if (hasIAN)
                ianImage = getImageForName(WAVEImageManager.IAN_ICON).getImage();
            
            if (baseImage == null)
                return null;
            
            BufferedImage bImage = new BufferedImage(baseImage.getWidth(obs), baseImage.getHeight(obs), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = (Graphics2D)bImage.getGraphics();
            g2d.drawImage(baseImage, 0, 0, obs);
            
            if (ianImage != null)
                g2d.drawImage(ianImage, (baseImage.getWidth(obs) - ianImage.getWidth(obs))/2, 0, obs);
            
            if (lockImage != null)
                g2d.drawImage(lockImage, 0, bImage.getHeight() - 32, 32, 32, obs);
            
            g2d.dispose();
            
            // The result is a scaled instance of equal size, and only a weak reference to it is
            // cached. The entry survives only while some caller keeps the returned image.
            img = bImage.getScaledInstance(bImage.getWidth(), bImage.getHeight(), BufferedImage.SCALE_DEFAULT);
            
            cpcImagesCache.put(key.toString(), new WeakReference<Image>(img));
        }
        return img;
    }
    
    /**
     * Matches by substring in the order written, and the first hit wins, so a type containing two
     * of the listed substrings takes the earlier one. No match returns null. A null type throws at
     * the first contains call.
     */
    public Image getBaseImageByType(String type)
    {
        Image image = null;
        
        if (type.contains("1247"))
            image = loadImage(CPC_FLEX);
        else if (type.contains("1090"))
            image = loadImage(CPC_FLEX);
        else if (type.contains("2066"))
            image = loadImage(CPC_Z800);
        else if (type.contains("2086"))
            image = loadImage(CPC_Z890);
        else if (type.contains("2064"))
            image = loadImage(CPC_Z900);
        else if (type.contains("2084"))
            image = loadImage(CPC_Z990);
        else if (type.contains("2096"))
            image = loadImage(CPC_Z9BC);
        else if (type.contains("2094"))
            image = loadImage(CPC_Z9EC);
        else if (type.contains("2097"))
            image = loadImage(CPC_Z10EC);
        else if (type.contains("2098"))
            image = loadImage(CPC_Z10BC);
        else if (type.contains("2817"))
            image = loadImage(CPC_Z196);
        else if (type.contains("2818"))
            image = loadImage(CPC_Z196);
        else if (type.contains("2827"))
            image = loadImage(CPC_EC12);
        else if (type.contains("2828"))
            image = loadImage(CPC_BC12);
        else if (type.contains("2964"))
            image = loadImage(CPC_Z13);
        else if (type.contains("2965"))
            image = loadImage(CPC_Z13S);

        return image;
    }

    /**
     * The key joins status, error level, lock flag and notice flag, for example
     * "Active-0-false-false".
     */
    public Image getImageForSystem(String status, int error, boolean isLocked, boolean hasIAN, ImageObserver obs)
    {
        StringBuffer key = new StringBuffer(50); 
        key.append(status);
        key.append("-");
        key.append(error);
        key.append("-");
        key.append(isLocked);
        key.append("-");
        key.append(hasIAN);
        
        WeakReference<Image> reference = systemImagesCache.get(key.toString());
        Image img = null;
        if (reference != null)
            img = reference.get();
        if (img == null)
        {
            // The base is always the system icon; only the overlays and the grey filter depend on
            // the arguments.
            Image baseImage = getImageForName(ZVMSYSTEM_ICON).getImage();
            Image suspendImage = null;
            Image shuttingDownImage = null;
            
            // The status picks at most one overlay. Any status beginning with Suspend gets the
            // suspend icon, Autodetect the recycling icon, Active none, Shutting Down its own
            // icon, and every other status the not-connectable icon. Suspend, recycling and
            // not-connectable share one variable and the 30x30 spot at (0,10) that shutting down
            // also uses.
            if (status.startsWith("Suspend"))
                suspendImage = getImageForName(STATUS_SUSPEND_ICON).getImage();
            else if (status.equals("Autodetect"))
                suspendImage = getImageForName(STATUS_RECYCLING_ICON).getImage();
            else if (status.equals("Active"))
                shuttingDownImage = null;
            else if (status.equals("Shutting Down"))
                shuttingDownImage = getImageForName(STATUS_SHUTTING_DOWN_ICON).getImage();
            else
                suspendImage = getImageForName(NOT_CONNECTABLE_ICON).getImage();
                
            Image lockImage = null;
            if (isLocked)
                lockImage = getImageForName(STATUS_LOCKED_ICON).getImage();
            
            Image ianImage = null;
            if (hasIAN)
                ianImage = getImageForName(IAN_ICON).getImage();
            
            // 1 = warning, 2 = error
            Image errorImage = null;
            if (error == 1)
                errorImage = getImageForName(INCONSIST_WARNING).getImage();
            else if (error == 2)
                errorImage = getImageForName(INCONSIST_ERROR).getImage();
            
            if (baseImage == null)
                return null;
            
            BufferedImage bImage = new BufferedImage(baseImage.getWidth(obs), baseImage.getHeight(obs), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = (Graphics2D)bImage.getGraphics();
            g2d.drawImage(baseImage, 0, 0, obs);
            // The lock is drawn at 32x32 in the bottom left, the status at 30x30 at (0,10), the
            // error at 30x30 at (width-40,10). The notice icon is centred at the top and drawn
            // last, so it sits above the rest.
            if (lockImage != null)
                g2d.drawImage(lockImage, 0, bImage.getHeight() - 32, 32, 32, obs);
            if (suspendImage != null)
                g2d.drawImage(suspendImage, 0, 10, 30, 30, obs);
            if (errorImage != null)
                g2d.drawImage(errorImage, bImage.getWidth() - 40, 10, 30, 30, obs);
            if (shuttingDownImage != null)
                g2d.drawImage(shuttingDownImage, 0, 10, 30, 30, obs);
            if (ianImage != null)
                g2d.drawImage(ianImage, (baseImage.getWidth(obs) - ianImage.getWidth(obs))/2, 0, obs);
            g2d.dispose();
            
            // Only Active and Shutting Down keep their colours. Every other status, including
            // Suspend and Autodetect, is greyed but not dimmed. Because filtering comes after the
            // overlays, those overlays are greyed too.
            boolean greyFilter = true;
            if (status.equals("Active") || status.equals("Shutting Down"))
                greyFilter = false;
            
            img = filterImage(bImage.getScaledInstance(bImage.getWidth(), bImage.getHeight(), BufferedImage.SCALE_DEFAULT), greyFilter, false, obs);
            
            systemImagesCache.put(key.toString(), new WeakReference<Image>(img));
        }
        return img;
    }
    
    private Image filterImage(Image image, boolean grayscale, boolean dimmed, ImageObserver obs)
    {
        // Only a grayscale request runs the gray loop; a dim-only request keeps its colors. With
        // both flags false the input is returned unchanged and no copy is made.
        if (grayscale || dimmed)
        {
            BufferedImage bImage = new BufferedImage(image.getWidth(obs), image.getHeight(obs), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = (Graphics2D)bImage.getGraphics();
            if (dimmed)
            {
                // Dimming draws the source at 30% opacity with SRC_OVER onto the transparent
                // buffer, so an opaque pixel ends with alpha of about 0.3 * 255, roughly 76,
                // before any grey pass.
                Composite alphaComp = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f);
                g2d.setComposite(alphaComp);
            }
            g2d.drawImage(image, 0, 0, obs);
            g2d.dispose();
            
            if (!grayscale)
            {
                // A dim-only request returns the 30% copy in its original colours, at the size of
                // the input.
                return bImage.getScaledInstance(image.getWidth(obs), image.getHeight(obs), BufferedImage.TYPE_INT_ARGB);
            }
            
            BufferedImage bImage2 = new BufferedImage(image.getWidth(obs), image.getHeight(obs), BufferedImage.TYPE_INT_ARGB);
            for (int x = 0; x < bImage.getWidth(); x++)
            {
                for (int y = 0; y < bImage.getHeight(); y++)
                {
                    int argb = bImage.getRGB(x, y);
                    
                    int alpha = (argb >> 24) & 0xff;
                    int red   = (argb >> 16) & 0xff;
                    int green = (argb >>  8) & 0xff;
                    int blue  = (argb      ) & 0xff;
                    
                    int lum = (int)(0.299 * red + 0.587 * green + 0.114 * blue);
                    
                    bImage2.setRGB(x, y, (alpha << 24) + (lum << 16) + (lum << 8) + lum);
                }
            }
            // The intermediate buffer's resources are released once its pixels have been copied
            // into bImage2.
            bImage.flush();
            bImage = null;
            
            return bImage2.getScaledInstance(image.getWidth(obs), image.getHeight(obs), BufferedImage.TYPE_INT_ARGB);
        }
        
        // The VLAN, virtual network and managed-entity compositors always pass both flags false,
        // so they get back exactly the scaled instance they passed in.
        return image;
    }
    
    /**
     * Adds a half-transparent filter to the bottom half of the image. 
     * @param image The image to filter
     * @param obs The observer used to read the image size
     * @return The filtered image
     */
    protected Image addHalfDimmedFilter(Image image, ImageObserver obs)
    {
        BufferedImage bImage = new BufferedImage(image.getWidth(obs), image.getHeight(obs), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = (Graphics2D)bImage.getGraphics();
        g2d.drawImage(image, 0, 0, obs);
        
        // Only the alpha byte changes, by masking: mc is 0x50FFFFFF, so colours stay and the new
        // alpha is alpha AND 0x50. An opaque 0xFF becomes 0x50 (80), and 0xC0 becomes 0x40. The
        // byte 80 is positive, so no sign extension disturbs the mask.
        byte newAlpha = (byte) 80;
        
        // Rows start at height/2 rounded down. For a 53-pixel image, rows 26 to 52 are changed, so
        // the middle row is included.
        for (int y = bImage.getHeight()/2; y < bImage.getHeight(); y++)
        {
            for (int x = 0; x < bImage.getWidth(); x++)
            {
                int argb = bImage.getRGB(x, y);
                int mc = ((newAlpha << 24) | 0x00ffffff);
                int newcolor = argb & mc;
                bImage.setRGB(x, y, newcolor);
            }    
        }
        
        g2d.dispose();
        
        return bImage.getScaledInstance(image.getWidth(obs), image.getHeight(obs), BufferedImage.TYPE_INT_ARGB);
    }
    
    /**
     * Loads the base pool icon before the cache check, so even a cache hit goes through
     * getImageForName. The key joins the type, lock flag and notice flag.
     */
    public Image getImageForDevicePool(String type, boolean isLocked, boolean hasIAN, ImageObserver obs)
    {
        Image baseImage = getImageForName(ZVMDEVICEPOOL_ICON).getImage();
        Image typeImage = null;
        
        StringBuffer key = new StringBuffer(20); 
        key.append(type);
        key.append("-");
        key.append(isLocked);
        key.append("-");
        key.append(hasIAN);
        
        WeakReference<Image> reference = devicePoolImagesCache.get(key.toString());
        Image img = null;
        if (reference != null)
            img = reference.get();
        if (img == null)
        {
            // The type is matched exactly against DASD, OSA and HIPER. Anything else gets no type
            // badge, but the image is still drawn and cached under its key.
            if (type.equals("DASD"))
                typeImage = getImageForName(WAVEImageManager.TYPE_DASD).getImage();
            else if (type.equals("OSA"))
                typeImage = getImageForName(WAVEImageManager.TYPE_OSA).getImage();
            else if (type.equals("HIPER"))
                typeImage = getImageForName(WAVEImageManager.TYPE_HIPER).getImage();
                
            Image lockImage = null;
            if (isLocked)
                lockImage = getImageForName(STATUS_LOCKED_ICON).getImage();
            
            Image ianImage = null;
            if (hasIAN)
                ianImage = getImageForName(IAN_ICON).getImage();
            
            BufferedImage bImage = new BufferedImage(baseImage.getWidth(obs), baseImage.getHeight(obs), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = (Graphics2D)bImage.getGraphics();
            g2d.drawImage(baseImage, 0, 0, baseImage.getWidth(obs), baseImage.getHeight(obs), obs);
            // The type badge is aligned to the bottom-right corner and the notice icon centred at
            // the top. The lock is drawn at natural size in the bottom-left corner, last of all.
            if (typeImage != null)
                g2d.drawImage(typeImage, bImage.getWidth() - typeImage.getWidth(obs), baseImage.getHeight(obs) - typeImage.getHeight(obs), obs);
            if (ianImage != null)
                g2d.drawImage(ianImage, (baseImage.getWidth(obs) - ianImage.getWidth(obs))/2, 0, obs);
            if (lockImage != null)
                g2d.drawImage(lockImage, 0, bImage.getHeight() - lockImage.getHeight(obs), obs);
            
            g2d.dispose();
            
            img = bImage.getScaledInstance(bImage.getWidth(), bImage.getHeight(), BufferedImage.SCALE_DEFAULT);
            
            devicePoolImagesCache.put(key.toString(), new WeakReference<Image>(img));
        }
        return img;
    }
    
    /**
     * The key joins all fifteen state arguments, so any change of status, flag or progress count
     * makes a new entry. During an operation each progress step adds its own key, and its image
     * stays cached only while a caller still holds it.
     */
    public Image getImageForGuest(String type, String status, boolean isAccessible, boolean isEligible, int inconsistency, int lockReason, 
            boolean hasIan, boolean isConnectable, boolean isInited, boolean isAGCWarn, boolean isCloning, boolean isRelocating, boolean isInstalling,
                int unitDoneCount, int unitTotalCount, ImageObserver obs)
    {
        StringBuffer key = new StringBuffer(20); 
        key.append(type);
        key.append("-");
        key.append(status);
        key.append("-");
        key.append(isAccessible);
        key.append("-");
        key.append(isEligible);
        key.append("-");
        key.append(inconsistency);
        key.append("-");
        key.append(lockReason);
        key.append("-");
        key.append(hasIan);
        key.append("-");
        key.append(isConnectable);
        key.append("-");
        key.append(isInited);
        key.append("-");
        key.append(isAGCWarn);
        key.append("-");
        key.append(isCloning);
        key.append("-");
        key.append(isRelocating);
        key.append("-");
        key.append(isInstalling);
        key.append("-");
        key.append(unitDoneCount);
        key.append("-");
        key.append(unitTotalCount);
        
        WeakReference<Image> reference = guestImagesCache.get(key.toString());
        Image img = null;
        if (reference != null)
            img = reference.get();

        if (img == null)
        {
            // The guest base icon sets the canvas width, and the canvas height unless an operation
            // adds room for the progress bar.
            Image baseImage = getImageForName(ZVMUSER_ICON).getImage();
            
            Image typeImage = null;
            Image errorImage = null;

            // Inaccessible or ineligible guests are dimmed. They are grayed only when grayScale is
            // set below.
            boolean dimmed = !isAccessible || !isEligible;
            boolean grayScale = false;
            
            // The type text is matched exactly. An unmatched type leaves typeImage null, and the
            // clone badges built below from typeImage are then drawn from that null.
            if (type.equals("system"))
                typeImage = getImageForName(TYPE_SYSTEM).getImage();
            else if (type.equals("internal"))
                typeImage = getImageForName(TYPE_WAVE).getImage();
            else if (type.equals("linux"))
                typeImage = getImageForName(TYPE_LINUX_ICON).getImage();
            else if (type.equals("cms"))
                typeImage = getImageForName(TYPE_CMS_ICON).getImage();
            else if (type.equals("ztpf"))
                typeImage = getImageForName(TYPE_ZTPF).getImage();
            else if (type.equals("zos"))
                typeImage = getImageForName(TYPE_ZOS).getImage();
            else if (type.equals("zvm"))
                typeImage = getImageForName(TYPE_ZVM).getImage();
            else if (type.equals("zvse"))
                typeImage = getImageForName(TYPE_ZVSE).getImage();
            else if (type.equals("other"))
                typeImage = getImageForName(TYPE_UNKNOWN).getImage();
            
            Image statusImage;
            // Clone statuses build a diagonal badge from typeImage and turn grayScale on. An
            // unrecognised status gets no badge and is greyed. Active, dormant, recycling,
            // starting, stopping, paused and the relocation statuses keep their colours.
            if (status.equals("Active"))
                statusImage = getImageForName(STATUS_ACTIVE_ICON).getImage();
            else if ("dormant".equals(status))
                statusImage = WAVEImageManager.getInstance().getImageForName(STATUS_DORMANT_ICON).getImage();
            else if (status.equals("Recycling"))
                statusImage = getImageForName(STATUS_RECYCLING_ICON).getImage();
            else if (status.equals("Shutting Down"))
                statusImage = getImageForName(STATUS_SHUTTING_DOWN_ICON).getImage();
            else if (status.equals("Starting Up"))
                statusImage = getImageForName(STATUS_STARTING_UP_ICON).getImage();
            else if (status.equals("Relocation Source"))
                statusImage = WAVEImageManager.getInstance().getImageForName(STATUS_RELOCATION_SOURCE).getImage();
            else if (status.equals("Relocation Target"))
                statusImage = WAVEImageManager.getInstance().getImageForName(STATUS_RELOCATION_TARGET).getImage();
            else if (status.equals("Paused"))
                statusImage = WAVEImageManager.getInstance().getImageForName(STATUS_SUSPEND_ICON).getImage();
            else if (status.equals("Clone Pending"))
            {
                statusImage = WAVEImageManager.buildCloningImage(typeImage);
                grayScale = true;
            }
            else if (status.equals("Clone Error"))
            {
                statusImage = WAVEImageManager.buildCloningImage(typeImage);
                errorImage = getImageForName(WAVEImageManager.INCONSIST_ERROR).getImage();
                grayScale = true;
            }
            else if (status.equals("Cloning"))
            {
                statusImage = WAVEImageManager.buildCloningImage(typeImage);
                grayScale = true;
            }
            else if (status.equals("Clone Source"))
            {
                statusImage = WAVEImageManager.buildCloneSourceImage(typeImage);
                grayScale = true;
            }
            else if (status.equals("Relocation Source"))
                statusImage = WAVEImageManager.getInstance().getImageForName(STATUS_RELOCATION_SOURCE).getImage();
            else if (status.equals("Relocation Target"))
                statusImage = WAVEImageManager.getInstance().getImageForName(STATUS_RELOCATION_TARGET).getImage();
            else
            {
                statusImage = null;
                grayScale = true;
            }
            
            // An install in progress overrides the choices above: the large repository composite
            // from populateImages becomes the badge and grayScale is cleared. The dimmed flag from
            // accessibility still applies.
            if (isInstalling)
            {
                grayScale = false;
                statusImage = WAVEImageManager.getInstance().getImageForName(LINUX_REPO_ICON_LARGE).getImage();
            }
            
            Image inconsistImage;
            // Any positive inconsistency count gives the centred error overlay; zero or a negative
            // count gives none.
            if (inconsistency > 0)
            {
                inconsistImage = getImageForName(INCONSIST_ERROR).getImage();
            }
            else
                inconsistImage = null;
            
            // For an uninitialised Linux guest, errorImage becomes the unknown-status icon,
            // replacing a Clone Error icon. Otherwise an AGC warning sets it only when no error
            // icon was chosen yet. Both cases are skipped when an inconsistency overlay is shown.
            if (!isInited && type.equals("linux") && (inconsistImage == null))
            {
                errorImage = getImageForName(WAVEImageManager.STATUS_UNKNOWN_ICON).getImage();
            }
            
            if (errorImage == null && isAGCWarn && (inconsistImage == null))
            {
                errorImage = getImageForName(WAVEImageManager.STATUS_UNKNOWN_ICON).getImage();
            }
            
            Image lockedImage;
            // -1 means not locked. Zero and above draw the lock; codes 1 to 4 also print G, P, S
            // or C over it, and any other value draws the lock alone.
            if (lockReason > -1)
                lockedImage = getImageForName(STATUS_LOCKED_ICON).getImage();
            else
                lockedImage = null;
            
            Image ianImage;
            if (hasIan)
                ianImage = getImageForName(WAVEImageManager.IAN_ICON).getImage();
            else
                ianImage = null;
            
            Image connectableImage;
            // The not-connectable mark applies only to Linux guests that are Active or dormant;
            // other types and statuses ignore isConnectable.
            if (type.equals("linux") && (status.equals("Active") || "dormant".equals(status)) && !isConnectable)
                connectableImage = getImageForName(NOT_CONNECTABLE_ICON).getImage();
            else
                connectableImage = null;

            BufferedImage bImage;
            if (!isCloning && !isRelocating && !isInstalling) // In cloning, relocation and installing operations we need to draw the progress bar below the image, so we need a shifted image
                bImage = new BufferedImage(baseImage.getWidth(obs), baseImage.getHeight(obs), BufferedImage.TYPE_INT_ARGB);
            else
                bImage = new BufferedImage(baseImage.getWidth(obs), baseImage.getHeight(obs) + 15, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = (Graphics2D)bImage.getGraphics();
            // The base is drawn at its own size, so in the taller canvas the extra 15 rows stay
            // transparent for the progress bar.
            g2d.drawImage(baseImage, 0, 0, baseImage.getWidth(obs), baseImage.getHeight(obs), obs);
            if (ianImage != null)
                g2d.drawImage(ianImage, (baseImage.getWidth(obs) - ianImage.getWidth(obs))/2, 0, 24, 24, obs);
            if (statusImage != null)
                g2d.drawImage(statusImage, 0, 0, 24, 24, obs);
            if (typeImage != null)
                g2d.drawImage(typeImage, bImage.getWidth() - typeImage.getWidth(obs), baseImage.getHeight(obs) - typeImage.getHeight(obs), obs);
            if (lockedImage != null)
            {
                // The not-connectable icon is drawn afterwards at x 0. The lock therefore moves
                // right by half that icon's width, and the two overlap only partly.
                int xOffest = 0;
                if (connectableImage != null)
                    xOffest = connectableImage.getWidth(obs)/2;
                    
                g2d.drawImage(lockedImage, xOffest, bImage.getHeight() - lockedImage.getHeight(obs), obs);
                
                String lockedReasonString;
                
                switch (lockReason)
                {
                    case 1:
                        lockedReasonString = "G";
                        break;
                    case 2:
                        lockedReasonString = "P";
                        break;
                    case 3:
                        lockedReasonString = "S";
                        break;
                    case 4:
                        lockedReasonString = "C";
                        break;
                    default:
                        lockedReasonString = "";
                        break;
                }
                
                if (lockedReasonString.length() > 0)
                {
                    // The letter is centred on the lock, at x = offset + lockWidth/2 -
                    // textWidth/2, with its baseline one pixel above the canvas bottom. The
                    // previous colour and font are restored afterwards, so later draws are
                    // unaffected.
                    Color prevColor = g2d.getColor();
                    Font prevFont = g2d.getFont();
                    g2d.setColor(Color.RED);
                    g2d.setFont(Font.getFont("Arial"));
                    g2d.setFont(g2d.getFont().deriveFont(9.0f));
                    g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
                    FontMetrics m = g2d.getFontMetrics();
                    g2d.drawString(lockedReasonString, xOffest + (lockedImage.getWidth(obs)/2 - m.stringWidth(lockedReasonString)/2), bImage.getHeight() - 1);
                    g2d.setFont(prevFont);
                    g2d.setColor(prevColor);
                }
            }
            if (connectableImage != null)
                g2d.drawImage(connectableImage, 0, bImage.getHeight() - connectableImage.getHeight(obs), obs);
            g2d.dispose();
            
            // Filtering happens on the stacked image before the inconsistency, error and progress
            // overlays go onto a fresh canvas. Those overlays therefore keep full colour and
            // opacity even on a grey or dimmed guest.
            BufferedImage finalBImage = new BufferedImage(bImage.getWidth(), bImage.getHeight(), BufferedImage.TYPE_INT_ARGB);
            g2d = (Graphics2D)finalBImage.getGraphics();
            g2d.drawImage(filterImage(bImage.getScaledInstance(bImage.getWidth(), bImage.getHeight(), BufferedImage.SCALE_DEFAULT), grayScale, dimmed, obs), 0, 0, obs);
            
            if (inconsistImage != null)
                g2d.drawImage(inconsistImage, bImage.getWidth()/2 - inconsistImage.getWidth(obs)/2, bImage.getHeight()/2 - inconsistImage.getHeight(obs)/2, obs);
            if (errorImage != null)
                g2d.drawImage(errorImage, bImage.getWidth() - 15, 0, 15, 15, obs);
            if (isCloning || isRelocating || isInstalling)
            {
                Stroke prevStrk = g2d.getStroke();
                Color prevColor = g2d.getColor();
                // The fraction done is done/total, inverted for a relocation source so its bar
                // shrinks. With a 64-pixel base, 3 of 4 units gives 0.75 and a bar of 60 * 0.75 =
                // 45 pixels, or 15 on a source. A zero total gives NaN or infinity, which the int
                // cast turns into 0 or Integer.MAX_VALUE.
                double value = ((double)unitDoneCount / (double)unitTotalCount); 
                if (status.equals("Relocation Source"))
                    value = 1 - value;
                double length = (baseImage.getWidth(obs)-4)*value; 
                g2d.setColor(Color.GREEN);
                // The filled bar sits at y = base height + 3 and is 11 pixels high, inside a black
                // 12-pixel outline at base height + 2, with 2-pixel side margins.
                g2d.fillRoundRect(2, baseImage.getHeight(obs) + 3 , (int)length, 11, 5, 5);
                g2d.setStroke(new BasicStroke(1));
                g2d.setColor(Color.BLACK);
                g2d.drawRoundRect(2, baseImage.getHeight(obs) + 2 , baseImage.getWidth(obs)-4, 12, 5, 5);
                g2d.setStroke(prevStrk);
                g2d.setColor(prevColor);
            }
            g2d.dispose();
            
            // Caching the scaled copy of the final canvas, not the canvas itself, means callers
            // never share a mutable BufferedImage.
            img = finalBImage.getScaledInstance(bImage.getWidth(), bImage.getHeight(), BufferedImage.SCALE_DEFAULT);
            
            guestImagesCache.put(key.toString(), new WeakReference<Image>(img));
        }
        return img;
    }
    
    /**
     * Chooses the SSI or plain directory icon by the flag and returns a copy of the same size. The
     * key is just "true" or "false", so the cache holds at most two entries.
     */
    public Image getImageForDirectory(boolean isSSI, ImageObserver obs)
    {
        StringBuffer key = new StringBuffer(20); 
        key.append(isSSI);
        
        WeakReference<Image> reference = directoryImagesCache.get(key.toString());
        Image img = null;
        if (reference != null)
            img = reference.get();
        if (img == null)
        {
            Image baseImage = null;
            if (isSSI)
                baseImage = getImageForName(WAVEImageManager.SSI_ICON).getImage();
            else
                baseImage = getImageForName(WAVEImageManager.DIRECTORY_ICON).getImage();

            BufferedImage bImage = new BufferedImage(baseImage.getWidth(obs), baseImage.getHeight(obs), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = (Graphics2D)bImage.getGraphics();
            g2d.drawImage(baseImage, 0, 0, baseImage.getWidth(obs), baseImage.getHeight(obs), obs);
            g2d.dispose();
            
            img = bImage.getScaledInstance(bImage.getWidth(), bImage.getHeight(), BufferedImage.SCALE_DEFAULT);
            
            directoryImagesCache.put(key.toString(), new WeakReference<Image>(img));
        }
        return img;
    }
    
    /**
     * The key joins the type, inconsistency code, lock flag, notice flag and user-inconsistency
     * flag.
     */
    public Image getImageForPrototype(String type, Integer inconsist, boolean locked, boolean hasIan, boolean userInconsist, ImageObserver obs)
    {
        StringBuffer key = new StringBuffer(20); 
        key.append(type);
        key.append("-");
        key.append(inconsist);
        key.append("-");
        key.append(locked);
        key.append("-");
        key.append(hasIan);
        key.append("-");
        key.append(userInconsist);
        
        WeakReference<Image> reference = protoImagesCache.get(key.toString());
        Image img = null;
        if (reference != null)
            img = reference.get();

        if (img == null)
        {
            Image baseImage = getImageForName(ZVMPROTOTYPE_ICON).getImage();
            Image typeImage = null;
            Image inconsistImage = null;
                    
            // The comparisons unbox inconsist, so a null value throws here. Only code 1 draws an
            // overlay, placed at the centre; userInconsist on its own draws nothing.
            if (inconsist != 0 || userInconsist)
            {    
                // 1 = error inconsistency
                if (inconsist == 1)
                    inconsistImage = getImageForName(INCONSIST_ERROR).getImage();
            }
            
            // An empty type gives no badge. linux and cms get their own badges, and any other
            // non-empty type gets the unknown badge.
            if (type.length() > 0)
            {
                if ("linux".equals(type))
                    typeImage = getImageForName(TYPE_LINUX_ICON).getImage();
                else if ("cms".equals(type))
                    typeImage = getImageForName(TYPE_CMS_ICON).getImage();
                else
                    typeImage = getImageForName(TYPE_UNKNOWN).getImage();
            }
            Image lockImage = null;
            if (locked)
                lockImage = getImageForName(STATUS_LOCKED_ICON).getImage();
            
            Image ianImage = null;
            if (hasIan)
                ianImage = getImageForName(IAN_ICON).getImage();
            
            BufferedImage bImage = new BufferedImage(baseImage.getWidth(obs), baseImage.getHeight(obs), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = (Graphics2D)bImage.getGraphics();
            g2d.drawImage(baseImage, 0, 0, baseImage.getWidth(obs), baseImage.getHeight(obs), obs);
            
            if (typeImage != null)
                g2d.drawImage(typeImage, bImage.getWidth() - typeImage.getWidth(obs), baseImage.getHeight(obs) - typeImage.getHeight(obs), obs);
            
            if (inconsistImage != null)
            {
                if (inconsist > 0)
                    g2d.drawImage(inconsistImage, bImage.getWidth()/2 - inconsistImage.getWidth(obs)/2, bImage.getHeight()/2 - inconsistImage.getHeight(obs)/2, obs);
                else if (typeImage != null)
                    g2d.drawImage(inconsistImage, bImage.getWidth() - typeImage.getWidth(obs) + 5, baseImage.getHeight(obs) - typeImage.getHeight(obs) + 10, 12, 12, obs);
            }
            if (ianImage != null)
                g2d.drawImage(ianImage, (baseImage.getWidth(obs) - ianImage.getWidth(obs))/2, 0, obs);
            if (lockImage != null)
                g2d.drawImage(lockImage, 0, bImage.getHeight() - lockImage.getHeight(obs), obs);
            
            g2d.dispose();
            img = bImage.getScaledInstance(bImage.getWidth(), bImage.getHeight(), BufferedImage.SCALE_DEFAULT);
        }
        // The put runs on every call, cache hit or not, so the entry is refreshed with a new weak
        // reference to the image being returned.
        protoImagesCache.put(key.toString(), new WeakReference<Image>(img));
        return img;
    }
    
    /**
     * The key joins all seven state arguments. The base is the EDEV icon when isEDEV is true and
     * the plain volume icon otherwise.
     */
    public Image getImageForDASDVolume(boolean isEDEV, String status, boolean isOnline, boolean inconsist, int lockReason, boolean hasIan,
            boolean isAllocationError, ImageObserver obs)
    {
        StringBuffer key = new StringBuffer(20); 
        key.append(isEDEV);
        key.append("-");
        key.append(status);
        key.append("-");
        key.append(isOnline);
        key.append("-");
        key.append(inconsist);
        key.append("-");
        key.append(lockReason);
        key.append("-");
        key.append(hasIan);
        key.append("-");
        key.append(isAllocationError);
        
        WeakReference<Image> reference = dasdVolImagesCache.get(key.toString());
        Image img = null;
        if (reference != null)
            img = reference.get();

        if (img == null)
        {
            Image baseImage;
            if (!isEDEV)
                baseImage = getImageForName(ZVMDASDVOLUME_ICON).getImage();
            else
                baseImage = getImageForName(ZVMDASDVOLUME_EDEV_ICON).getImage();
            
            Image typeImage = null;
            
            // An offline volume is passed to filterImage with both flags, so it is drawn at 30%
            // opacity and then greyed. An online volume returns unfiltered.
            boolean grayScale = !isOnline;
            
            // Statuses are matched exactly. Free, User and SYS use type-badge keys via their
            // constants, and any unlisted status gets no badge.
            if (status.equals("Defined"))
                typeImage = getImageForName(STATUS_DEFINED_ICON).getImage();
            else if (status.equals("Assigned"))
                typeImage = getImageForName(STATUS_ASSIGNED_ICON).getImage();
            else if (status.equals("Page"))
                typeImage = getImageForName(STATUS_PAGE_ICON).getImage();
            else if (status.equals("Spool"))
                typeImage = getImageForName(STATUS_SPOOL_ICON).getImage();
            else if (status.equals("PageSpool"))
                typeImage = getImageForName(STATUS_PAGE_SPOOL_ICON).getImage();
            else if (status.equals("Free"))
                typeImage = getImageForName(STATUS_FREE_ICON).getImage();
            else if (status.equals("User"))
                typeImage = getImageForName(STATUS_USER_ICON).getImage();
            else if (status.equals("SYS"))
                typeImage = getImageForName(STATUS_SYSTEM_ICON).getImage();
            
            Image lockImage = null;
            if (lockReason > -1)
                lockImage = getImageForName(STATUS_LOCKED_ICON).getImage();
            
            Image inconsistImage = null;
            if (inconsist)
                inconsistImage = getImageForName(INCONSIST_ERROR).getImage();
            
            Image ianImage = null;
            if (hasIan)
                ianImage = getImageForName(IAN_ICON).getImage();
            
            Image allocationErrorImage = null;
            if (isAllocationError)
                allocationErrorImage = getImageForName(STATUS_UNKNOWN_ICON).getImage();
            
            BufferedImage bImage = null;
            bImage = new BufferedImage(baseImage.getWidth(obs), baseImage.getHeight(obs), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = (Graphics2D)bImage.getGraphics();
            g2d.drawImage(baseImage, 0, 0, baseImage.getWidth(obs), baseImage.getHeight(obs), obs);
            
            if (inconsistImage != null)
                g2d.drawImage(inconsistImage, bImage.getWidth()/2 - inconsistImage.getWidth(obs)/2, bImage.getHeight()/2 - inconsistImage.getHeight(obs)/2, obs);
            if (typeImage != null)
                g2d.drawImage(typeImage, bImage.getWidth() - typeImage.getWidth(obs), baseImage.getHeight(obs) - typeImage.getHeight(obs), obs);
            if (ianImage != null)
                g2d.drawImage(ianImage, (baseImage.getWidth(obs) - ianImage.getWidth(obs))/2, 0, obs);
            if (lockImage != null)
            {
                int xOffest = 0;
                g2d.drawImage(lockImage, xOffest, bImage.getHeight() - lockImage.getHeight(obs), obs);
                
                String lockedReasonString;
                
                // Only lock reason 1 prints a letter here (G); every other non-negative reason
                // draws the lock alone.
                switch (lockReason)
                {
                    case 1:
                        lockedReasonString = "G";
                        break;
                    default:
                        lockedReasonString = "";
                        break;
                }
                
                if (lockedReasonString.length() > 0)
                {
                    Color prevColor = g2d.getColor();
                    Font prevFont = g2d.getFont();
                    g2d.setColor(Color.RED);
                    g2d.setFont(Font.getFont("Arial"));
                    g2d.setFont(g2d.getFont().deriveFont(9.0f));
                    g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
                    FontMetrics m = g2d.getFontMetrics();
                    g2d.drawString(lockedReasonString, xOffest + (lockImage.getWidth(obs)/2 - m.stringWidth(lockedReasonString)/2), bImage.getHeight() - 1);
                    g2d.setFont(prevFont);
                    g2d.setColor(prevColor);
                }
            }
            
            // The allocation-error mark is squeezed to 15x15 in the top-right corner.
            if (allocationErrorImage != null)
                g2d.drawImage(allocationErrorImage, bImage.getWidth() - 15, 0, 15, 15, obs);
            
            g2d.dispose();
            
            // Filtering comes last, so every overlay, including the lock letter and the error
            // mark, is greyed and dimmed along with an offline volume.
            img = filterImage(bImage.getScaledInstance(bImage.getWidth(), bImage.getHeight(), BufferedImage.SCALE_DEFAULT), grayScale, grayScale, obs);
            
            dasdVolImagesCache.put(key.toString(), new WeakReference<Image>(img));
        }
        return img;
    }
    
    /**
     * The key joins the flags and both chart values as printed doubles, so 50.0 and 50.00001 are
     * different entries. The font and the observer are not part of the key.
     */
    public Image getImageForDASDGroup(boolean isLocked, boolean hasIAN, boolean isInconsist, boolean shouldPopulateGraph, double usedx, double freex, Font fnt,
            boolean isAllocationError, ImageObserver obs)
    {
        StringBuffer key = new StringBuffer(50); 
        key.append(isLocked);
        key.append("-");
        key.append(hasIAN);
        key.append("-");
        key.append(isInconsist);
        key.append("-");
        key.append(shouldPopulateGraph);
        key.append("-");
        key.append(usedx);
        key.append("-");
        key.append(freex);
        key.append("-");
        key.append(isAllocationError);
        
        WeakReference<Image> reference = dasdGrImagesCache.get(key.toString());
        Image img = null;
        if (reference != null)
            img = reference.get();
        if (img == null)
        {
            Image baseImage = null;
            Image lockImage = null;
            Image ianImage = null;
            Image inconsistImage = null;
            Image allocationErrorImage = null;
            
            baseImage = WAVEImageManager.getInstance().getImageForName(ZVMDASDGROUP_ICON).getImage();
            
            if (isLocked)
                lockImage = getImageForName(STATUS_LOCKED_ICON).getImage();
            
            if (hasIAN)
                ianImage = getImageForName(IAN_ICON).getImage();
            
            if (isInconsist)
                inconsistImage = getImageForName(INCONSIST_ERROR).getImage();
            
            if (isAllocationError)
                allocationErrorImage = getImageForName(STATUS_UNKNOWN_ICON).getImage();
            
            if (baseImage == null)
                return null;
            
            BufferedImage bImage = new BufferedImage(baseImage.getWidth(obs), baseImage.getHeight(obs), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = (Graphics2D)bImage.getGraphics();
            
            g2d.drawImage(baseImage, 0, 0, obs);
            
            if (inconsistImage != null)
                g2d.drawImage(inconsistImage, bImage.getWidth()/2 - inconsistImage.getWidth(obs)/2, bImage.getHeight()/2 - inconsistImage.getHeight(obs)/2, obs);
            
            if (ianImage != null)
                g2d.drawImage(ianImage, (baseImage.getWidth(obs) - ianImage.getWidth(obs))/2, 0, obs);
            
            if (lockImage != null)
                g2d.drawImage(lockImage, 0, bImage.getHeight() - lockImage.getHeight(obs), obs);
            
            // With shouldPopulateGraph false, the chart below is still drawn, but from an empty
            // dataset.
            DefaultCategoryDataset dataset = new DefaultCategoryDataset();
            if (shouldPopulateGraph)
            {
                dataset.addValue(usedx, "Used", "1");
                dataset.addValue(freex, "Free", "1");
            }
            // Used is series 0, painted red, and free is series 1, painted green, stacked in one
            // category. The range axis is capped at 100, and axis lines, tick labels, legend,
            // tooltips and URLs are all turned off.
            JFreeChart chart = ChartFactory.createStackedBarChart3D("", "", "", dataset, PlotOrientation.VERTICAL, false, false, false);
            chart.getPlot().setForegroundAlpha(0.7f);
            
            RectangleInsets insets = new RectangleInsets(0.1, 0.1, 0.1, 0.1);
            chart.getPlot().setInsets(insets);
            chart.getPlot().setBackgroundPaint(Color.WHITE);
            
            chart.getCategoryPlot().setBackgroundPaint(Color.white);
            chart.setBackgroundPaint(Color.WHITE);
            chart.getCategoryPlot().setRangeCrosshairVisible(false);
            chart.getCategoryPlot().setRangeGridlinesVisible(false);

            chart.getCategoryPlot().getRangeAxis().setUpperBound(100.0);
            chart.getCategoryPlot().getRangeAxis().setAxisLineVisible(false);
            chart.getCategoryPlot().getRangeAxis().setTickLabelsVisible(false);
            chart.getCategoryPlot().getDomainAxis().setLabelFont(fnt);
            chart.getCategoryPlot().getDomainAxis().setAxisLineVisible(false);
            chart.getCategoryPlot().getDomainAxis().setTickLabelsVisible(false);
            CategoryItemRenderer renderer = chart.getCategoryPlot().getRenderer();
            renderer.setSeriesPaint(0, (Color.red));
            renderer.setSeriesPaint(1, (Color.green));
            
            Rectangle2D bounds = new Rectangle2D.Double();
            // The chart fills a strip from x 63 to 2 pixels short of the right edge, at full
            // height; for a 128-pixel-wide base that is x 63 with width 63.
            bounds.setFrame(63, 0, baseImage.getWidth(obs)-65, baseImage.getHeight(obs));
            chart.draw(g2d, bounds);

            // Drawn at natural size in the top-right corner after the chart, so it stays above the
            // bars.
            if (allocationErrorImage != null)
                g2d.drawImage(allocationErrorImage, bImage.getWidth() - allocationErrorImage.getWidth(obs), 0, obs);
            g2d.dispose();
            
            img = bImage.getScaledInstance(bImage.getWidth(), bImage.getHeight(), BufferedImage.SCALE_DEFAULT);
            
            dasdGrImagesCache.put(key.toString(), new WeakReference<Image>(img));
        }
        return img;
    }

    /**
     * The key joins the network type with the inconsistency, lock, notice and error flags.
     */
    public Image getImageForVirtualNetwork(String vnType, boolean inconsist, boolean locked, boolean hasIan, boolean hasErrors, ImageObserver obs)
    {
        StringBuffer key = new StringBuffer(20); 
        key.append(vnType);
        key.append("-");
        key.append(inconsist);
        key.append("-");
        key.append(locked);
        key.append("-");
        key.append(hasIan);
        key.append("-");
        key.append(hasErrors);
        
        WeakReference<Image> reference = VNImagesCache.get(key.toString());
        Image img = null;
        if (reference != null)
            img = reference.get();

        if (img == null)
        {
            Image baseImage;
            // Only the exact text zVMLAN selects the LAN icon; every other value, including an
            // unexpected one, is drawn as a switch.
            if (vnType.equals("zVMLAN"))
                baseImage = getImageForName(ZVMGLAN_ICON).getImage();
            else	// Virtual Switch
                baseImage = getImageForName(ZVMVSWITCH_ICON).getImage();
            
            Image inconsistImage;
            if (inconsist)
                inconsistImage = getImageForName(INCONSIST_ERROR).getImage();
            else
                inconsistImage = null;
            
            Image lockImage;
            if (locked)
                lockImage = getImageForName(STATUS_LOCKED_ICON).getImage();
            else
                lockImage = null;
            
            Image ianImage;
            if (hasIan)
                ianImage = getImageForName(IAN_ICON).getImage();
            else
                ianImage = null;
            
            Image errorImage;
            if (hasErrors)
                errorImage = getImageForName(STATUS_UNKNOWN_ICON).getImage();
            else
                errorImage = null;
            
            BufferedImage bImage = new BufferedImage(baseImage.getWidth(obs), baseImage.getHeight(obs), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = (Graphics2D)bImage.getGraphics();
            g2d.drawImage(baseImage, 0, 0, obs);
            if (inconsistImage != null)
                g2d.drawImage(inconsistImage, baseImage.getWidth(obs)/2 - inconsistImage.getWidth(obs)/2, baseImage.getHeight(obs)/2 - inconsistImage.getHeight(obs)/2, obs);
            if (ianImage != null)
                g2d.drawImage(ianImage, (baseImage.getWidth(obs) - ianImage.getWidth(obs))/2, 0, obs);
            if (lockImage != null)
                g2d.drawImage(lockImage, 0, bImage.getHeight() - lockImage.getHeight(obs), obs);
            if (errorImage != null)
                g2d.drawImage(errorImage, bImage.getWidth() - 15, 0, 15, 15, obs);
            g2d.dispose();
            
            // With both flags false, filterImage returns the scaled instance unchanged, so no grey
            // or dim state exists for networks.
            img = filterImage(bImage.getScaledInstance(bImage.getWidth(), bImage.getHeight(), BufferedImage.SCALE_DEFAULT), false, false, obs);
            
            VNImagesCache.put(key.toString(), new WeakReference<Image>(img));
        }
        return img;
    }
    
    /**
     * Follows the DASD volume pattern without a status badge or lock letter. An offline volume is
     * dimmed and greyed together with all its overlays.
     */
    public Image getImageForFCPVolume(boolean isOnline, boolean inconsist, boolean locked, boolean hasIan, ImageObserver obs)
    {
        StringBuffer key = new StringBuffer(20); 
        key.append(isOnline);
        key.append("-");
        key.append(inconsist);
        key.append("-");
        key.append(locked);
        key.append("-");
        key.append(hasIan);
        
        WeakReference<Image> reference = FCPVolImagesCache.get(key.toString());
        Image img = null;
        if (reference != null)
            img = reference.get();

        if (img == null)
        {
            Image baseImage = getImageForName(zVMFCPVOLUME_ICON).getImage();
            
            
            boolean grayScale = !isOnline;
            
            Image lockImage;
            if (locked)
                lockImage = getImageForName(STATUS_LOCKED_ICON).getImage();
            else
                lockImage = null;
            
            Image inconsistImage;
            if (inconsist)
                inconsistImage = getImageForName(INCONSIST_ERROR).getImage();
            else
                inconsistImage = null;
            
            Image ianImage;
            if (hasIan)
                ianImage = getImageForName(IAN_ICON).getImage();
            else
                ianImage = null;
            
            BufferedImage bImage = null;
            bImage = new BufferedImage(baseImage.getWidth(obs), baseImage.getHeight(obs), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = (Graphics2D)bImage.getGraphics();
            g2d.drawImage(baseImage, 0, 0, baseImage.getWidth(obs), baseImage.getHeight(obs), obs);
            
            if (inconsistImage != null)
                g2d.drawImage(inconsistImage, bImage.getWidth()/2 - inconsistImage.getWidth(obs)/2, bImage.getHeight()/2 - inconsistImage.getHeight(obs)/2, obs);
            if (ianImage != null)
                g2d.drawImage(ianImage, (baseImage.getWidth(obs) - ianImage.getWidth(obs))/2, 0, obs);
            if (lockImage != null)
                g2d.drawImage(lockImage, 0, bImage.getHeight() - lockImage.getHeight(obs), obs);
            
            g2d.dispose();
            
            img = filterImage(bImage.getScaledInstance(bImage.getWidth(), bImage.getHeight(), BufferedImage.SCALE_DEFAULT), grayScale, grayScale, obs);
            
            FCPVolImagesCache.put(key.toString(), new WeakReference<Image>(img));
        }
        return img;
    }

    /**
     * Writes the segment name in black with the graphics' default font, centred horizontally with
     * its baseline at y 27. The name alone is the key, so each distinct name gets its own entry.
     */
    public Image getImageForVNS(String name, ImageObserver obs)
    {
        StringBuffer key = new StringBuffer(20); 
        key.append(name);
        
        WeakReference<Image> reference = vnsImagesCache.get(key.toString());
        Image img = null;
        if (reference != null)
            img = reference.get();

        if (img == null)
        {
            Image baseImage = getImageForName(VIRTUAL_NETWORK_SEGMENT_ICON).getImage();
            
            BufferedImage bImage = null;
            bImage = new BufferedImage(baseImage.getWidth(obs), baseImage.getHeight(obs), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = (Graphics2D)bImage.getGraphics();
            g2d.drawImage(baseImage, 0, 0, baseImage.getWidth(obs), baseImage.getHeight(obs), obs);
            g2d.setColor(Color.BLACK);
            FontMetrics metrics = g2d.getFontMetrics();
            // A name wider than the icon gives a negative x, and the text is clipped on both
            // sides.
            int stringX = baseImage.getWidth(obs)/2 - metrics.stringWidth(name)/2;
            g2d.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.drawString(name, stringX, 27);
            g2d.dispose();
            
            img = bImage.getScaledInstance(bImage.getWidth(), bImage.getHeight(), BufferedImage.SCALE_DEFAULT);
            
            vnsImagesCache.put(key.toString(), new WeakReference<Image>(img));
        }
        return img;
    }

    /**
     * Has a single constant key, so the result is one unmodified copy of the VLAN icon, rebuilt
     * only after the previous copy has been collected.
     */
    public Image getImageForVLAN(ImageObserver obs)
    {
        StringBuffer key = new StringBuffer(4); 
        key.append(VLAN_DESCRIPTOR);
        
        WeakReference<Image> reference = vlanImagesCache.get(key.toString());
        Image img = null;
        if (reference != null)
            img = reference.get();

        if (img == null)
        {
            Image baseImage = getImageForName(VLAN_DESCRIPTOR).getImage();
            BufferedImage bImage = new BufferedImage(baseImage.getWidth(obs), baseImage.getHeight(obs), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = (Graphics2D)bImage.getGraphics();
            g2d.drawImage(baseImage, 0, 0, obs);
            g2d.dispose();
            
            img = filterImage(bImage.getScaledInstance(bImage.getWidth(), bImage.getHeight(), BufferedImage.SCALE_DEFAULT), false, false, obs);
            
            vlanImagesCache.put(key.toString(), new WeakReference<Image>(img));
        }
        return img;
    }

    /**
     * Keyed on the entity type text alone. The image is a plain copy of the chosen base with no
     * overlays.
     */
    public Image getImageForManagedEntity(String entityType, ImageObserver obs)
    {
        StringBuffer key = new StringBuffer(10); 
        key.append(entityType);
        
        WeakReference<Image> reference = managedEntityImagesCache.get(key.toString());
        Image img = null;
        if (reference != null)
            img = reference.get();
        
        if (img == null)
        {
            Image baseImage = null;
            
            // Exact type text picks the base. Unmatched types return null and are not cached, so
            // each such call repeats the lookup.
            if (entityType.equals("Router"))
                baseImage = getImageForName(MANAGED_ENTITY_ROUTER_ICON).getImage();
            else if (entityType.equals("z/VM"))
                baseImage = getImageForName(ZVMSYSTEM_ICON).getImage();
            else if (entityType.equals("z/OS"))
                baseImage = getImageForName(TYPE_ZOS).getImage();
            else if (entityType.equals("Storage Controller"))
                baseImage = getImageForName(WAVEImageManager.MANAGED_ENTITY_STORAGE_CONTROLLER).getImage();
            
            if (baseImage == null)
                return null;
            
            BufferedImage bImage = new BufferedImage(baseImage.getWidth(obs), baseImage.getHeight(obs), BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = (Graphics2D)bImage.getGraphics();
            g2d.drawImage(baseImage, 0, 0, obs);
            
            g2d.dispose();
            
            img = filterImage(bImage.getScaledInstance(bImage.getWidth(), bImage.getHeight(), BufferedImage.SCALE_DEFAULT), false, false, obs);
            
            managedEntityImagesCache.put(key.toString(), new WeakReference<Image>(img));
        }
        return img;
    }
    
    /**
     * The key joins the three user-type slots, group type, lock and notice flags, and the activity
     * and accessibility status strings.
     */
    public Image getImageForGuestGroup(String userType1, String userType2, String userType3, String groupType, boolean isLocked, boolean hasIan, String activeStatus, String accessibaleStatus, ImageObserver obs)
    {
        StringBuffer key = new StringBuffer(20); 
        key.append(userType1);
        key.append("-");
        key.append(userType2);
        key.append("-");
        key.append(userType3);
        key.append("-");
        key.append(groupType);
        key.append("-");
        key.append(isLocked);
        key.append("-");
        key.append(hasIan);
        key.append("-");
        key.append(activeStatus);
        key.append("-");
        key.append(accessibaleStatus);
        
        WeakReference<Image> reference = guestGroupImagesCache.get(key.toString());
        Image img = null;
        if (reference != null)
            img = reference.get();
        
        if (img == null)
        {
            Image baseImage = null;
            
            boolean emptyGrp = false;
            // The group counts as empty only when all three type slots are EMPTY; it then gets no
            // type strip and no accessibility filter. Otherwise SOME_ACTIVE selects a distinct
            // base icon.
            if (userType1.equals("EMPTY") && userType2.equals("EMPTY") && userType3.equals("EMPTY"))
            {
                baseImage = getImageForName(ZVMUSERGROUP_EMPTY_ICON).getImage();
                emptyGrp = true;
            }
            else if  (activeStatus.equals("SOME_ACTIVE"))
                baseImage = getImageForName(ZVMUSERGROUP_SOME_ACTIVE_ICON).getImage();
            else
                baseImage = getImageForName(ZVMUSERGROUP_ICON).getImage();
            
            Image groupTypeImage = null;
            // The group type is mapped to a display name looked up in WAVENameToIconMap. An
            // unlisted group type gets no corner badge.
            if (groupType.equals("SDG"))
                groupTypeImage = WAVENameToIconMap.getInstance().getIconForName("Site Defined Groups").getImage();
            else if (groupType.equals("PROJ"))
                groupTypeImage = WAVENameToIconMap.getInstance().getIconForName("Project").getImage();
            else if (groupType.equals("OS"))
                groupTypeImage = WAVENameToIconMap.getInstance().getIconForName("OS Distribution Group").getImage();
            else if (groupType.equals("SYS"))
                groupTypeImage = WAVENameToIconMap.getInstance().getIconForName("z/VM System").getImage();
            else if (groupType.equals("CPC"))
                groupTypeImage = WAVENameToIconMap.getInstance().getIconForName("CPC").getImage();
            else if (groupType.equals("ATTR"))
                groupTypeImage = WAVENameToIconMap.getInstance().getIconForName("Custom Attribute").getImage();
            else if (groupType.equals("ACCOUNT"))
                groupTypeImage = WAVENameToIconMap.getInstance().getIconForName("Account").getImage();

            boolean allInactive = activeStatus.equals("ALL_INACTIVE");
            // The canvas is 5 pixels larger each way and the base is drawn at x 3. The lock at the
            // left and the group-type badge at the bottom right can therefore extend past the
            // base.
            BufferedImage bImage = new BufferedImage(baseImage.getWidth(obs)+5, baseImage.getHeight(obs)+5, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = (Graphics2D)bImage.getGraphics();
            
            // ALL_INACTIVE greys only the base icon, before the overlays are drawn, so the lock,
            // notice, group badge and user-type strip keep their colour.
            if (allInactive)
                baseImage = filterImage(baseImage, true, false, obs);
            
            g2d.drawImage(baseImage, 3, 0, baseImage.getWidth(obs), baseImage.getHeight(obs), obs);
            
            if (isLocked)
            {
                Image lockedImage = getImageForName(STATUS_LOCKED_ICON).getImage();
                // The lock is scaled to 16x16 with its bottom edge at base height + 2.
                g2d.drawImage(lockedImage, 0, baseImage.getHeight(obs)+2 - 16, 16, 16, obs);
            }
            
            if (hasIan)
            {
                Image ianImage = getImageForName(IAN_ICON).getImage();
                g2d.drawImage(ianImage, (baseImage.getWidth(obs) - ianImage.getWidth(obs))/2, 0, obs);
            }
            
            if (groupTypeImage != null)
                g2d.drawImage(groupTypeImage, bImage.getWidth() - groupTypeImage.getWidth(obs), bImage.getHeight() - groupTypeImage.getHeight(obs), obs);
            
            if (!emptyGrp) {
                List<Image> typeList = new ArrayList<Image>();
                typeList.add(parseUserType(userType1));
                typeList.add(parseUserType(userType2));
                typeList.add(parseUserType(userType3));
                
                Iterator<Image> imageI = typeList.iterator();
                // The list always holds three slots, so interval is 37 / 3 = 12, and the badges
                // land at x 5, 17 and 29 on a 51x18 strip drawn onto the group at y 13. A slot
                // that is EMPTY or of an unknown type yields null from parseUserType.
                int interval = 37 / typeList.size();
                int currXPosition = 5;
                BufferedImage typeImage = new BufferedImage(51, 18, BufferedImage.TYPE_INT_ARGB);
                Graphics2D typeGraphics = (Graphics2D)typeImage.getGraphics();
                while (imageI.hasNext())
                {
                    Image tmpImage = imageI.next();
                    typeGraphics.drawImage(tmpImage, currXPosition, 0, obs);
                    currXPosition += interval;
                }
                g2d.drawImage(typeImage.getScaledInstance(typeImage.getWidth(), typeImage.getHeight(), Image.SCALE_SMOOTH), 0, 13, obs);
            }
            g2d.dispose();
            
            Image finalImage = bImage.getScaledInstance(bImage.getWidth(), bImage.getHeight(), BufferedImage.SCALE_DEFAULT);
            // "ALL_ACCESSIBLE" leaves the image as is, and "ALL_INACCESSIBLE" dims it. Any other
            // value dims the lower half only. An empty group is never filtered.
            if (!emptyGrp && !accessibaleStatus.equals("ALL_ACCESSIBLE"))
            {
                if (accessibaleStatus.equals("ALL_INACCESSIBLE"))
                    finalImage = filterImage(finalImage, false, true, obs);
                else
                    finalImage = addHalfDimmedFilter(finalImage, obs);
            }
            img = finalImage;
            
            guestGroupImagesCache.put(key.toString(), new WeakReference<Image>(img));
        }
        return img;
    }

    /**
     * Gets the appropriate image for the WAVEUserDescriptor object passed over
     * @param tmpUser the WAVEUserDescriptor to load the image for
     * @return The image to use
     */
    public Image getImageForWAVEUser(WaveUserDescriptor tmpUser)
    {
        Image img;
        // Checks run in order. Null gives the unknown icon. An internal user name always gets the
        // administrator icon. A directory-service user other than the current one gets the unknown
        // icon while LDAP is in use. Otherwise super user, administrator and regular user are
        // tried in that order.
        if (tmpUser == null)
            return loadImage(WAVEImageManager.WAVE_USER_UNKNOWN);
        
        if (WAVEUserDescriptorManager.getInstance().isInternalUser(tmpUser.getName()))
        {
            return loadImage(WAVEImageManager.WAVE_USER_ADMINISTRATOR);
        }
        if (tmpUser.isActiveDirectoryUser() && WAVEUserProfileDescriptorManager.getInstance().isLDAPused()
            && !tmpUser.equals(WAVEvariables.getInstance().getCurrWAVEUser()))
            return loadImage(WAVEImageManager.WAVE_USER_UNKNOWN);
        if (tmpUser.isSuperUser())
            img =  loadImage(WAVEImageManager.WAVE_USER_SUPER_USER);
        else if (tmpUser.isAdministrator())
            img =  loadImage(WAVEImageManager.WAVE_USER_ADMINISTRATOR);
        else
            img =  loadImage(WAVEImageManager.WAVE_USER_REGULAR_USER);

        return img;
    }


    /**
     * Gets the appropriate image for the WaveUserProfileDescriptor object passed over
     * @param tmpProf the WaveUserProfileDescriptor to load the image for
     * @return The image to use
     */
    public Image getImageForWAVEUserProfile(WaveUserProfileDescriptor tmpProf)
    {
        // Uses the same role order as getImageForWAVEUser, without the internal-user and
        // directory-service checks.
        Image img;
        if (tmpProf == null)
            return loadImage(WAVEImageManager.WAVE_USER_UNKNOWN);
        
        if (tmpProf.isSuperUser())
            img =  loadImage(WAVEImageManager.WAVE_USER_SUPER_USER);
        else if (tmpProf.isAdministrator())
            img =  loadImage(WAVEImageManager.WAVE_USER_ADMINISTRATOR);
        else
            img =  loadImage(WAVEImageManager.WAVE_USER_REGULAR_USER);
        
        return img;
    }

    /**
     * Maps the same type words as getImageForGuest to type badges. EMPTY and unrecognised words
     * return null, and a null word throws at the first equals call.
     */
    private Image parseUserType(String userType)
    {
        if (userType.equals("EMPTY"))
            return null;

        if (userType.equals("system"))
            return getImageForName(TYPE_SYSTEM).getImage();
        else if (userType.equals("internal"))
            return getImageForName(TYPE_WAVE).getImage();
        else if (userType.equals("linux"))
            return getImageForName(TYPE_LINUX_ICON).getImage();
        else if (userType.equals("cms"))
            return getImageForName(TYPE_CMS_ICON).getImage();
        else if (userType.equals("ztpf"))
            return getImageForName(TYPE_ZTPF).getImage();
        else if (userType.equals("zos"))
            return getImageForName(TYPE_ZOS).getImage();
        else if (userType.equals("zvm"))
            return getImageForName(TYPE_ZVM).getImage();
        else if (userType.equals("zvse"))
            return getImageForName(TYPE_ZVSE).getImage();
        else if (userType.equals("other"))
            return getImageForName(TYPE_UNKNOWN).getImage();
        
        return null;
    }
}
