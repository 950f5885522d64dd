/*
 * Main application window, kept as one lazily created instance that the static helpers and the
 * other classes all reach through getInstance. initialize() builds the frame shell, the title and
 * the tray icon. loadSessionParamsAndDisplay() then loads every manager's data on a background
 * SwingWorker and publishes StartupProgressUpdate items whose doAction() builds the split panes,
 * menus, main window, hardware view and messaging on the event thread, in the order they were
 * published. After login, setCurrSelectedSystem() tears down the previous system's views and
 * rebuilds them on a loader thread that holds apiDownWhileLoadingSyncObject, then applies the
 * saved per-system personalization. The performSavePersonalition* methods write the layout back
 * through WAVEPersonalizationManager, and shutdown runs through dispose(), requestDispose() and
 * canTerminate().
 */
package com.DORTAFEN.WAVE.application;

import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.BTS.Listeners.BTSOutputListener;
import com.DORTAFEN.WAVE.BTS.Messages.BTSClientMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSMultipleWorkunitsDeleted;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSRequestEnded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSRequestStarted;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSRequestUpdated;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSStatsFlagChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSWorkunitAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSWorkunitDeleted;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSWorkunitEnded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSWorkunitStarted;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageBTSWorkunitUpdated;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCOREntryAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCOREntryDeleted;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCOREntryUpdated;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCORSystemEntryDeleted;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCORSystemEntryRotate;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageCORSystemEntryUpdated;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageGuestAssociationChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageKnowledgebaseBackup;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageLinuxInstallationReady;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageProjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageProjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageProjectRemoved;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageSendMessage;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageShutdownWaveUser;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEParametersChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVESRVFileSystemUtilizationChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEServiceMachinesCheckResponse;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVESystemAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEUserMessageBroadcast;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEUserProfileAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEUserProfileChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEUserProfileConnect;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEUserProfileDisconnect;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessageWAVEUserProfileRemoved;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMBatchObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAdded;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAttentionRequiredChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectAttentionRequiredUserSeverityChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectChanged;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMObjectRemoved;
import com.DORTAFEN.WAVE.BTS.Messages.BTSMessagezVMSystemUtilizationChanged;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.ExternalResourcesMessageManager;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.Interfaces.SRFCustomAttributeSQLGUI;
import com.DORTAFEN.WAVE.application.Interfaces.SRFDevicePoolSQLGUI;
import com.DORTAFEN.WAVE.application.Interfaces.SRFExternalMessagesSQLGUI;
import com.DORTAFEN.WAVE.application.Interfaces.SRFLinuxRepositorySQLGUI;
import com.DORTAFEN.WAVE.application.Interfaces.SRFManagedEntitySQLGUI;
import com.DORTAFEN.WAVE.application.Interfaces.SRFRealDeviceSQLGUI;
import com.DORTAFEN.WAVE.application.Interfaces.SRFWAVEUserScriptsSQLGUI;
import com.DORTAFEN.WAVE.application.Interfaces.SRFaccountSQLGUI;
import com.DORTAFEN.WAVE.application.Interfaces.SRFagcSQLGUI;
import com.DORTAFEN.WAVE.application.Interfaces.SRFcpcSQLGUI;
import com.DORTAFEN.WAVE.application.Interfaces.SRFdirectorySQLGUI;
import com.DORTAFEN.WAVE.application.Interfaces.SRFdistributionSQLGUI;
import com.DORTAFEN.WAVE.application.Interfaces.SRFfcpSQLGUI;
import com.DORTAFEN.WAVE.application.Interfaces.SRFparametersSQLGUI;
import com.DORTAFEN.WAVE.application.Interfaces.SRFprojectSQLGUI;
import com.DORTAFEN.WAVE.application.Interfaces.SRFreportsSQLGUI;
import com.DORTAFEN.WAVE.application.Interfaces.SRFsystemSQLGUI;
import com.DORTAFEN.WAVE.application.Interfaces.SRFvnsSQLGUI;
import com.DORTAFEN.WAVE.application.Interfaces.SRFwaveuserSQLGUI;
import com.DORTAFEN.WAVE.application.Interfaces.SRFwaveuserprofileSQLGUI;
import com.DORTAFEN.WAVE.application.Listeners.GUIBTSOutputListener;
import com.DORTAFEN.WAVE.application.Listeners.WAVEscriptListener;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectDashboardElement;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectEnterpriseViewerFiltersElement;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectHardwareElement;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectSaveStatus;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectSelectedElement;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectStatusFilterElement;
import com.DORTAFEN.WAVE.application.Personalization.WAVEPersonalizationObjectUserPreferences;
import com.DORTAFEN.WAVE.application.RalroTro.utils.WAVETSOverviewFrame;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSAbstractView;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSCMSUserView;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSDASDGroupView;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSDASDVolumeView;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSHardwareView;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSNetworkView;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSPrototypeView;
import com.DORTAFEN.WAVE.application.RalroTro.views.WAVEGuestsAndGroupsViewerEnterprise;
import com.DORTAFEN.WAVE.application.RalroTro.views.WAVEGuestsAndGroupsViewerPerSystem;
import com.DORTAFEN.WAVE.application.actions.VMHardwareActions.hardwareActions;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.WAVEApplicationActions;
import com.DORTAFEN.WAVE.application.actions.WAVEMenus.WAVEMenus;
import com.DORTAFEN.WAVE.application.filters.WAVEFilter;
import com.DORTAFEN.WAVE.application.frames.BTS.BTSWorkunitsViewer;
import com.DORTAFEN.WAVE.application.frames.TableView.Descriptors.TableViewDescriptor;
import com.DORTAFEN.WAVE.application.frames.VMDASD.DASDPieChartFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASD.DASDViewPanel;
import com.DORTAFEN.WAVE.application.frames.VMDASD.DASDViewTabbedPaneWorker;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEAuditFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEWelcomeDialogFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUser.WAVEUserMessagesFrame;
import com.DORTAFEN.WAVE.application.frames.hardware.LoadDataForSystemFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEAttentionRequiredManager;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEOpenedFramesManager;
import com.DORTAFEN.WAVE.application.managers.WAVEPersonalizationManager;
import com.DORTAFEN.WAVE.application.managers.WAVEStandbyFramesManager;
import com.DORTAFEN.WAVE.application.subclasses.JSplitPane.WAVEDividerUI;
import com.DORTAFEN.WAVE.application.subclasses.TabPanes.statusTabbedPane;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.SeverityCenteredTableCellRenderer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.SeverityIconTableCellRederer;
import com.DORTAFEN.WAVE.application.subclasses.TableCellRenderers.SeverityTableCellRederer;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.AttRequiredTableModel;
import com.DORTAFEN.WAVE.application.subclasses.Tables.BTSSystemCorTable;
import com.DORTAFEN.WAVE.application.subclasses.Tables.WAVEUneditableTable;
import com.DORTAFEN.WAVE.application.subclasses.TextPanes.WAVEColorCodedTextPane;
import com.DORTAFEN.WAVE.application.subclasses.ThreadPool.WAVEThreadPool;
import com.DORTAFEN.WAVE.application.subclasses.bars.WAVECurrSystemToolBar;
import com.DORTAFEN.WAVE.application.subclasses.bars.WAVEEnterpriseStatusToolBar;
import com.DORTAFEN.WAVE.application.subclasses.bars.WAVEEnterpriseViewToolBar;
import com.DORTAFEN.WAVE.application.subclasses.bars.WAVEStatusBar;
import com.DORTAFEN.WAVE.application.subclasses.bars.WAVEToolBarManager;
import com.DORTAFEN.WAVE.application.subclasses.labels.WAVETabComponentWithColor;
import com.DORTAFEN.WAVE.application.subclasses.panels.FadingPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.PerSystemAutodetectPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEAttentionRequiredPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEBackgroundTableLoaderPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEEnterpriseStandbyProcessPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEEnterpriseViewStatusPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEEnterpriseViewerSelectionPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEEnterpriseViewerStatusPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEMainFrameGlassPane;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEStandbyProcessPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVESystemDialPlotPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVESystemStatusPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.propertyViewer;
import com.DORTAFEN.WAVE.application.utils.StartupProgressUpdate;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.logging.WAVEDebugTimer;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.managers.DistributionManager;
import com.DORTAFEN.WAVE.managers.FCPconnectionManager;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.managers.ReportManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.managers.WAVEUserProfileDescriptorManager;
import com.DORTAFEN.WAVE.managers.WAVEUserScriptManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WorkerThread;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.StyledDocument;

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public final class MainApplicationFrame extends JFrame {

	/**
	 * Prefix of the "n/m" progress text that setCurrSelectedSystem shows while the per-system
	 * views are being built, for example "Initializing views - Completed 2/5".
	 */
	private static final String INITIALIZING_VIEWS_PROGRESS_MESSAGE = "Initializing views - Completed ";
	/**
	 * %1$s receives the resolved host name and %2$s the value of getBTSurl(). buildTitle fills it
	 * twice: first with "Resolving...", then from the resolver thread with the looked-up name or
	 * "N/A".
	 */
	private static final String WAVE_TITLE_FMT_STRING = "Example Corp Wave for z/VM " + WAVEapplication.WAVE_MAJOR_VERSION + " (WAVESERV Hostname: %1$s,IP Address: %2$s)";
	/**
	 * Appended after a single space to the window title whenever WRS reports single mode, both in
	 * the first title and in the resolved one.
	 */
	public static final String SINGLE_USER_MODE_TITLE = "Single User Mode!!!";
	/**
	 * Action commands checked by the tray icon's action listener: MESSAGE restores the frame and
	 * shows the user messages frame, TASK restores it and switches to the Session Tasks tab when
	 * the selected system is Active. The listener resets the command to null after handling it.
	 */
	public static final String SYS_TRAY_ACTION_MESSAGE = "MESSAGE";
	public static final String SYS_TRAY_ACTION_TASK_DONE = "TASK";

	/**
	 * Tab titles of the per-system tab pane. setCurrSelectedSystem finds the old DASD, status and
	 * session-task tabs with indexOfTab on these titles, so they must match the names given to
	 * CurrSystemViewerTabDescriptor.
	 */
	public static final String ZVM_USER_VIEW_TAB = "z/VM User Groups";
	public static final String NETWORK_VIEW_TAB = "Network";
	public static final String PROTOTYPES_VIEW_TAB = "Prototypes";
	public static final String DASD_VIEW_TAB = "Storage";
	public static final String STANDBY_FRAMES_TAB = "Session Tasks";
	public static final String SYSTEM_STATUS_TAB = "System Status";

	/**
	 * Positions match the slots of the six-entry descriptor array built in setCurrSelectedSystem.
	 * Null slots are skipped when tabs are added, so without the storage view System Status ends
	 * up at index 3, not 4, and Session Tasks at 4; the code that reads the status tab picks 3 or
	 * 4 for that reason.
	 */
	public static final int ZVM_USER_VIEW_TAB_POSITION = 0;
	public static final int NETWORK_VIEW_TAB_POSITION = 1;
	public static final int PROTOTYPES_VIEW_TAB_POSITION = 2;
	public static final int DASD_VIEW_TAB_POSITION = 3;
	public static final int SYSTEM_STATUS_TAB_POSITION = 4;
	public static final int STANDBY_FRAMES_TAB_POSITION = 5;

	/**
	 * Card names of the CardLayout in currSysViewPanel; each one is registered in
	 * getCurrSysViewPanelEDT, and CardLayout.show with a name that was never added leaves the
	 * current card in place.
	 */
	public static final String SYS_ACTIVE_PANEL_NAME = "ACTIVE";
	public static final String SYS_NOT_REACHABLE_PANEL_NAME = "NOTREACHABLE";
	public static final String SYS_AUTODETECT_PANEL_NAME = "AUTODETECT";
	public static final String SYS_LOCKED_PANEL_NAME = "LOCKED";
	public static final String SYS_SHUTTING_DOWN_PANEL_NAME = "SHUTTING_DOWN";
	public static final String SYS_NOT_SELECTED_PANEL_NAME = "NOT_SELECTED";
	public static final String SYS_SUSPENDED_PANEL_NAME = "SUSPENDED";
	public static final String SYS_SUSPENDED_AUTH_PANEL_NAME = "SUSPENDED_AUTH";
	public static final String SYS_ENTERPRISE_PANEL_NAME = "ENTERPRISE_PANEL";
	public static final String SYS_ENTERPRISE_STATUS_PANEL_NAME = "ENTERPRISE_PANEL_STATUS";

	/**
	 * mainSplitPane is vertical (views on top, general status below), viewSplitPane horizontal
	 * (propertySplitPane left, per-system card panel right), and propertySplitPane vertical
	 * (hardware tab pane on top, property viewer below). All three are created in initSplitters
	 * and filled in initSessionSpecificComponenets.
	 */
	private JSplitPane mainSplitPane,viewSplitPane,propertySplitPane;
	/**
	 * The view whose graph the overview frame follows; set by the tab listeners, the
	 * personalization stages and the system-deselect path, and null when no graph view applies.
	 */
	private transient TSAbstractView currSelectedView = null;
	private transient TSCMSUserView CMSUsersView = null;
	private transient TSNetworkView networkView = null;
	/**
	 * Written by the storage pool thread during a system load and read on the event thread after
	 * the pool has terminated, when the DASDViewPanel is assembled from its three products.
	 */
	private transient DASDViewTabbedPaneWorker dasdTabePaneWorker = null;
	private transient TSPrototypeView prototypesView = null;
	private transient TSDASDVolumeView DASDVolumeView = null;
	private transient TSDASDGroupView DASDGroupView = null;
	private transient TSHardwareView hardwareView = null;
	private transient DASDPieChartFrame DASDPieChart = null;
	private transient WAVESystemStatusPanel statusPanel = null;
	/**
	 * Replaced by a fresh pane in getGeneralStatusPanel; appendBTSOutput writes to whatever
	 * instance this field holds when its runnable runs.
	 */
	private WAVEColorCodedTextPane BTSOutputArea = new WAVEColorCodedTextPane();
	/**
	 * Toggled by the "Scroll to bottom" check item in the log popup and read by the document
	 * listener before moving the caret to the end.
	 */
	private boolean isScrollWithMessages = true;
	/**
	 * Day-month-year with 24-hour time, used to stamp each BTS log line; appendBTSOutput only
	 * formats with it inside event-thread runnables.
	 */
	private static SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());
	private statusTabbedPane generalStatusTabPane = null;
	/**
	 * The NOT_SELECTED card; it is created in getCurrSysViewPanelEDT, so that method must have run
	 * before initSessionSpecificComponenets or setCurrSelectedCPC touch it.
	 */
	private FadingPanel CPCPanel;
	private transient TSCMSUserView enterpriseView = null;
	private JTable enterpriseStatusTable = null;
	private JTabbedPane enterpriseViewTabPane = null;
	private JPanel curSysTabPanePanel = null;
	private JPanel GeneralStatusPanel = null;
	private JPanel currSysViewPanel = null;
	private JTabbedPane currSysTabPane = null;
	
	private static final long serialVersionUID = 1L;
	/**
	 * Set only by getInstance; the static minimize, maximize and restore helpers dereference it,
	 * so they need getInstance to have run first.
	 */
	private static MainApplicationFrame me;
	private ImageIcon cslImage;
	/**
	 * Created once by initTrayIcon and stays null when the platform has no system tray, so every
	 * user checks it for null.
	 */
	private static TrayIcon applicationTrayIcon;
	/**
	 * volatile because the system loader thread writes it while other threads read it through
	 * isSystemDataIniting.
	 */
	private volatile boolean systemDataIniting = false;
	/**
	 * The system loader thread holds this lock for its entire run and requestSystemDisconnect
	 * takes it too, so a disconnect request waits until a running load has finished or been
	 * cancelled.
	 */
	public static final Object apiDownWhileLoadingSyncObject = new Object();
	/**
	 * Once set by setLockLogoff, dispose() skips the "are you sure" prompt and goes straight to
	 * requestDispose.
	 */
	private boolean isLockLogoff = false;
	/**
	 * Set only in done() after a successful startup. It gates hiding to the tray on minimize, the
	 * immediate termination in dispose and requestDispose, and the personalization saves and
	 * logoff during termination.
	 */
	private boolean isFinishedLogin = false;
	/**
	 * Both flags follow the hardware tab index: 0 clears both, 1 sets only isEnterpriseMode, 2
	 * sets both. While isEnterpriseMode is true, the per-system code leaves the enterprise card
	 * showing instead of switching cards.
	 */
	private boolean isEnterpriseMode = false;
	private boolean isEnterpriseStatusMode = false;
	/**
	 * Static and created in initHardwareView; setTabInHardwareArea and
	 * performSavePersonalitionStatus need that to have happened.
	 */
	private static JTabbedPane hardwareTabPane = null;
	private WAVEEnterpriseViewerSelectionPanel enterpriseViewerPanel;
	private WAVEEnterpriseViewerStatusPanel enterpriseViewerStatusPanel;
	private WAVEEnterpriseViewStatusPanel dashboardStatusPanel;
	/**
	 * Shared by the sequential background startup steps; each step pairs one start with one end,
	 * so steps must not overlap on it.
	 */
	WAVEDebugTimer timer = new WAVEDebugTimer();

	/**
	 * Gets the single instance. Singleton pattern.
	 * 
	 * @return The self instance.
	 */
	public static MainApplicationFrame getInstance() {

		// Plain null check with no locking; the constructor does no setup, so initialize() must
		// still be called once the instance exists.
		if (me == null)
			me = new MainApplicationFrame();
		return me;
	}

	/**
	 * Intentionally empty: all frame setup is deferred to initialize(), which works through the
	 * static instance.
	 */
	private MainApplicationFrame() {
		super();

	}

	/**
	 * Sets up the frame chrome: layout, title, toolbar, status bar, glass pane, icons and tray
	 * icon, then sizes and shows the frame. The icon image must be loaded before initTrayIcon,
	 * which builds the tray icon from cslImage.
	 */
	public void initialize() {

		// With DISPOSE_ON_CLOSE, closing the window calls the overridden dispose(), which asks for
		// confirmation and may return without closing anything.
		me.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		me.setBackground(new Color(198, 214, 255));
		final BorderLayout layout = new BorderLayout();
		layout.setVgap(3);
		layout.setHgap(3);
		me.setLayout(layout);
		buildTitle();

		me.add(WAVEToolBarManager.getInstance(), BorderLayout.NORTH);
		me.add(WAVEStatusBar.getInstance(), BorderLayout.SOUTH);
		me.addWindowStateListener(new WindowStateListener() {

			@Override
			public void windowStateChanged(final WindowEvent e) {
				// Bitwise test because the extended state can combine ICONIFIED with the maximized
				// bits. The frame is hidden only after login has finished and hiding on minimize
				// is enabled; the tray restore and maximize helpers make it visible again.
				if (((e.getNewState() & Frame.ICONIFIED) == Frame.ICONIFIED) && WAVEapplication.isHidingOnMiminized() && isFinishedLogin) {
					me.setVisible(false);
					if (applicationTrayIcon != null) {
						applicationTrayIcon.displayMessage(GlobalProductName.productName + " Application Still Running", "The application has been minimized to the system tray",
								TrayIcon.MessageType.INFO);
					}
				}

			}
		});
		me.setGlassPane(new WAVEMainFrameGlassPane());
		final URL url = getClass().getClassLoader().getResource("Images/application_icon.png");
		cslImage = new ImageIcon(url);

		// Any failure while reading the icon from the classpath shows an error and exits the JVM
		// with status 200.
		try {
			final BufferedImage img = ImageIO.read(url);
			final ArrayList<BufferedImage> lst = new ArrayList<BufferedImage>();
			lst.add(img);
			setIconImages(lst);
		} catch (final Exception e) {
			WAVEapplication.getInstance().printExceptionMessage("General Error has occurred.\nApplication will abort!\nPlease contact " + GlobalProductName.productName + " support", "Error",
					e);
			WAVEDebug.debugMsg(e);
			System.exit(200);
		}

		me.setIconImage(cslImage.getImage());
		initTrayIcon();

		// pack first so components get their preferred sizes, then the frame is stretched to the
		// screen size and the maximized bits are ORed into whatever state it already has.
		me.pack();
		me.setSize(me.getToolkit().getScreenSize());
		me.setExtendedState(me.getExtendedState() | JFrame.MAXIMIZED_BOTH);
		me.setVisible(true);
	}

	public WAVEEnterpriseViewerSelectionPanel getEnterpriseViewerSelectionPanel() {
		return enterpriseViewerPanel;
	}

	public WAVEEnterpriseViewerStatusPanel getEnterpriseViewerStatusPanel() {
		return enterpriseViewerStatusPanel;
	}

	public WAVEEnterpriseViewStatusPanel getDashboardStatusPanel() {
		return dashboardStatusPanel;
	}

	public JTabbedPane getEnterpriseViewerTabPane() {
		return enterpriseViewTabPane;
	}
	
	public boolean isEnterpriseMode(){
		return isEnterpriseMode;
	}
	
	public boolean isEnterpriseStatusMode(){
		return isEnterpriseStatusMode;
	}

	/**
	 * Gives each data manager its SQL access object. The startup loads in
	 * loadSessionParamsAndDisplay call these same managers, so this is expected to run before
	 * them; ProjectManager is not set up here but in initProjectManagement.
	 */
	public void initDBConnections() {
		// Set DB connections for managers
		LinuxRepositoryManager.getInstance().setLinuxRepositorySQL(new SRFLinuxRepositorySQLGUI());
		AGCManager.getInstance().setAgcSQL(new SRFagcSQLGUI());
		ZVMAccountManager.getInstance().setAccountSQL(new SRFaccountSQLGUI());
		CustomAttributeManager.getInstance().setCustomSQL(new SRFCustomAttributeSQLGUI());
		zVMDirectoryManager.getInstance().setDirectorySQL(new SRFdirectorySQLGUI());
		CPCManager.getInstance().setCPCsql(new SRFcpcSQLGUI());
		zVMsystemManager.getInstance().setSystemSQL(new SRFsystemSQLGUI());
		DevicePoolManager.getInstance().setDeviceSQL(new SRFDevicePoolSQLGUI());
		RealDeviceManager.getInstance().setRealDeviceSQL(new SRFRealDeviceSQLGUI());
		FCPconnectionManager.getInstance().setFCPsql(new SRFfcpSQLGUI());
		WAVEVirtualNetworkSegmentManager.getInstance().setVNSsql(new SRFvnsSQLGUI());
		ManagedEntityManager.getInstance().setManagedSQL(new SRFManagedEntitySQLGUI());
		WAVEUserScriptManager.getInstance().setSrciptSQL(new SRFWAVEUserScriptsSQLGUI());
		DistributionManager.getInstance().setDistSQL(new SRFdistributionSQLGUI());
		ExternalResourcesMessageManager.getInstance().setMsgSQL(new SRFExternalMessagesSQLGUI());
		WAVEParametersManager.getInstance().setParmsSQL(new SRFparametersSQLGUI());
		WAVEUserDescriptorManager.getInstance().setUserSQL(new SRFwaveuserSQLGUI());
		WAVEUserProfileDescriptorManager.getInstance().setProfileSQL(new SRFwaveuserprofileSQLGUI());
		ReportManager.getInstance().setReportsSQL(new SRFreportsSQLGUI());
	}

	/**
	 * Builds the message cache, then loads the parameters from the database; if they are not valid
	 * the user sees an error dialog and the JVM exits with status 8.
	 */
	public void setVariables() {
		ExternalResourcesMessageManager.getInstance().buildMessageCache();
		WAVEDebug.debugMsg("MainApplicationFrame", "Setting global parameters...", WAVEDebug.DEBUG_LVL_ALWAYS);
		WAVEParametersManager.getInstance().loadParametersFromDB();
		if (!WAVEParametersManager.getInstance().isParamtersValid()) {
			JOptionPane.showMessageDialog(me, "Could not get " + GlobalProductName.productShortName + " parameters! \n" + "WAVESRV root partition might be full." + "\n" + GlobalProductName.productShortName
					+ " aborted. ", GlobalProductName.productShortName + " error", JOptionPane.ERROR_MESSAGE);
			System.exit(8);
		}
	}

	/**
	 * Shows the welcome dialog and runs startup on a SwingWorker. doInBackground loads data off
	 * the event thread and publishes progress items; process() runs on the event thread, advancing
	 * the dialog and calling each item's doAction, so GUI building runs in publish order while
	 * loading carries on. The increments passed here add up to 103 when at least one system exists
	 * and to 93 when none does.
	 */
	public void loadSessionParamsAndDisplay() {

		// Create and show the welcome dialog
		final WAVEWelcomeDialogFrame welcomeDialog = new WAVEWelcomeDialogFrame("Welcome to " + GlobalProductName.productName + " ", 650, 528);
		welcomeDialog.setVisible(true);
		SwingWorker<Boolean, StartupProgressUpdate> worker = new SwingWorker<Boolean, StartupProgressUpdate>() {

			// Runs every loading step in a fixed order. Any exception thrown here reaches done()
			// through get() as an ExecutionException and terminates the application.
			@Override
			protected Boolean doInBackground() throws Exception {

				
				WAVEDebugTimer backgroundTimer = new WAVEDebugTimer();
				backgroundTimer.start("Loading GUI");
				
				// Init Event Manager
				publish(new StartupProgressUpdate("Initializing Event Manager..."));
				timer.start("Initializing Event Manager...");
				WAVEEventManager.getInstance();
				timer.end(getClass().getName());
				publish(new StartupProgressUpdate(10));

				// Init GUI layout
				publish(new StartupProgressUpdate("Initializing GUI Layout..."));
				// Only published, so the split panes are built later on the event thread; every
				// later GUI action that fills them is published after this one and therefore runs
				// after it.
				publish(new StartupProgressUpdate() {

					@Override
					public void doAction() {
						final WAVEDebugTimer actionTimer = new WAVEDebugTimer();
						actionTimer.start("Initializing GUI Layout...");
						initSplitters();
						actionTimer.end(getClass().getName());
					}
				});

				// Sizes both startup thread pools below and the per-system loader pool, with core
				// and maximum size equal.
				int threadPoolSize = WAVEvariables.getInstance().getGUILoadThreadsNumber();
				publish(new StartupProgressUpdate(3));

				publish(new StartupProgressUpdate("Initializing Linux Repositories..."));
				
				
				timer.start("Initializing Linux Repositories...");
				LinuxRepositoryManager.getInstance().loadAllRepositoriesFromDB();
				timer.end(getClass().getName());

				publish(new StartupProgressUpdate(1));
				
				publish(new StartupProgressUpdate("Initializing AGC Repositories..."));
				timer.start("Initializing AGC Repositories...");
				AGCManager.getInstance().AGCManagerInit();
				timer.end(getClass().getName());

				publish(new StartupProgressUpdate(1));
				
				publish(new StartupProgressUpdate("Initializing z/VM Accounts..."));
				timer.start("Initializing z/VM Accounts...");
				ZVMAccountManager.getInstance().loadAllAccountsFromDB();
				timer.end(getClass().getName());

				publish(new StartupProgressUpdate(2));
				publish(new StartupProgressUpdate("Initializing Custom Attributes..."));
				timer.start("Initializing Custom Attributes...");
				CustomAttributeManager.getInstance().loadAllAttributesFromDB();
				timer.end(getClass().getName());

				publish(new StartupProgressUpdate(2));
				
				publish(new StartupProgressUpdate("Initializing Report Templates..."));
				timer.start("Initializing Reports Templates...");
				ReportManager.getInstance().loadAllReportsFromDB();
				timer.end(getClass().getName());
				
				publish(new StartupProgressUpdate("Initializing Distributions ..."));
				timer.start("Initializing Distributions...");
				DistributionManager.getInstance().populateDistributionMaps();
				timer.end(getClass().getName());

				publish(new StartupProgressUpdate(2));
				publish(new StartupProgressUpdate("Initializing VNS..."));
				timer.start("Initializing VNS...");
				WAVEVirtualNetworkSegmentManager.getInstance().loadAllVirtualNetowrkSegmentsFromDB();
				timer.end(getClass().getName());
				publish(new StartupProgressUpdate(5));

				publish(new StartupProgressUpdate("Initializing CPCs..."));
				timer.start("Initializing CPCs...");
				initCpcs();
				timer.end(getClass().getName());
				publish(new StartupProgressUpdate(5));
				
				publish(new StartupProgressUpdate("Initializing z/VM Directories..."));
				timer.start("Initializing z/VM Directories...");
				zVMDirectoryManager.getInstance().loadAllDirectories();
				Collection<zVMDirectory> allDirectories = zVMDirectoryManager.getInstance().getAllDirectories();
				// One DirectoryInitThread per directory runs on a fixed-size pool. After
				// shutdown() no new tasks are accepted; the loop polls awaitTermination every
				// second and reports progress, for example "Completed 12/40..." with 40
				// directories and 12 finished.
				if (allDirectories.size() > 0) {
					final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();
					final WAVEThreadPool taskPool = new WAVEThreadPool(threadPoolSize, threadPoolSize, WAVEvariables.getInstance().getThreadKeepAliveTimeDuringGUILoad(), TimeUnit.SECONDS, tasks);
					Iterator<zVMDirectory> dirI = allDirectories.iterator();
					while (dirI.hasNext()) {
						zVMDirectory tmpDir = dirI.next();
						DirectoryInitThread thread = new DirectoryInitThread(tmpDir);
						taskPool.execute(thread);
					}
					taskPool.shutdown();
					while (!taskPool.awaitTermination(1, TimeUnit.SECONDS)) {
						publish(new StartupProgressUpdate("Initializing z/VM Directories - Completed " + taskPool.getCompletedTaskCount() + "/" + allDirectories.size() + "..."));
					}
					
					timer.end(getClass().getName());
				}
				publish(new StartupProgressUpdate(3));
				publish(new StartupProgressUpdate("Initializing z/VM Systems..."));
				timer.start("Initializing z/VM Systems...");
				initSystems();
				timer.end(getClass().getName());
				publish(new StartupProgressUpdate(2));
				
				publish(new StartupProgressUpdate("Initializing Device Pools..."));
				timer.start("Initializing Device Pools...");
				DevicePoolManager.getInstance().loadDevicePoolsFromDB();
				timer.end(getClass().getName());
				publish(new StartupProgressUpdate(5));
				publish(new StartupProgressUpdate("Initializing Managed Entities..."));
				timer.start("Initializing Managed Entities...");
				ManagedEntityManager.getInstance().loadAllEntitiesFromDB();
				timer.end(getClass().getName());
				publish(new StartupProgressUpdate(5));
				publish(new StartupProgressUpdate("Initializing FCP Volumes..."));
				timer.start("Initializing FCP Volumes...");
				FCPconnectionManager.getInstance().loadAll();

				timer.end(getClass().getName());
				publish(new StartupProgressUpdate("Initializing z/VM Systems Data..."));
				timer.start("Initializing All z/VM Systems");

				// Load system data using a thread pool
				Collection<zVMsystem> systemsList = zVMsystemManager.getInstance().getSystemsList();
				// Same pool-and-poll pattern as the directories, with one SystemInitThread per
				// system; with no systems the step is skipped along with its 10-point increment.
				if (systemsList.size() > 0) {
					final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();
					final WAVEThreadPool taskPool = new WAVEThreadPool(threadPoolSize, threadPoolSize, WAVEvariables.getInstance().getThreadKeepAliveTimeDuringGUILoad(), TimeUnit.SECONDS, tasks);
					Iterator<zVMsystem> sysI = systemsList.iterator();
					while (sysI.hasNext()) {
						zVMsystem tmpSystem = sysI.next();
						SystemInitThread tmpThread = new SystemInitThread(tmpSystem);
						taskPool.execute(tmpThread);
					}
					taskPool.shutdown();
					while (!taskPool.awaitTermination(1, TimeUnit.SECONDS)) {
						publish(new StartupProgressUpdate("Initializing z/VM Systems Data - Completed " + taskPool.getCompletedTaskCount() + "/" + systemsList.size() + "..."));
					}
					timer.end(getClass().getName());
					publish(new StartupProgressUpdate(10));
				}

				// Runs after the system pool has terminated, or at once when there are no systems,
				// so every system has finished initSystem before owner references are updated.
				FCPconnectionManager.getInstance().updateOwnerRefsForConnections();
				
				publish(new StartupProgressUpdate("Initializing Enterprise Viewers..."));
				// The enterprise panels are created on the event thread before initHardwareView is
				// published, which matters because that method adds them as tabs of the hardware
				// tab pane.
				publish(new StartupProgressUpdate() {

					@Override
					public void doAction() {
						final WAVEDebugTimer actionTimer = new WAVEDebugTimer();
						actionTimer.start("Initializing Enterprise Viewers...");
						enterpriseViewerPanel = new WAVEEnterpriseViewerSelectionPanel();
						enterpriseViewerStatusPanel = new WAVEEnterpriseViewerStatusPanel();
						actionTimer.end(getClass().getName());
					}
				});

				publish(new StartupProgressUpdate(2));
				publish(new StartupProgressUpdate("Initializing menus..."));
				
				
				// Installs the menu bar and fires a context change so menu items are enabled for
				// the current state.
				publish(new StartupProgressUpdate() {

					@Override
					public void doAction() {
						WAVEDebugTimer actionTimer = new WAVEDebugTimer();
						actionTimer.start("Initializing menus...");
						me.setJMenuBar(WAVEMenus.getInstance().getMenuBarForApplication());
						WAVEMenus.getInstance().fireContextChangeEvent();
						actionTimer.end(getClass().getName());
					}
				});
				publish(new StartupProgressUpdate(5));
				publish(new StartupProgressUpdate("Initializing Personalization..."));
				timer.start("Initializing Personalization...");
				initPersonalizationStart();
				timer.end(getClass().getName());
				publish(new StartupProgressUpdate(5));
				publish(new StartupProgressUpdate("Initializing Attention Required Items..."));
				timer.start("Initializing Attention Required Items...");
				WAVEAttentionRequiredManager.getInstance();
				timer.end(getClass().getName());
				publish(new StartupProgressUpdate("Initializing Main Window..."));
				// Builds the main window layout; it calls getCurrSysViewPanel, which creates
				// CPCPanel before the same method uses it.
				publish(new StartupProgressUpdate() {

					@Override
					public void doAction() {
						final WAVEDebugTimer actionTimer = new WAVEDebugTimer();
						actionTimer.start("Initializing Main Window...");
						initSessionSpecificComponenets();
						actionTimer.end(getClass().getName());
					}
				});

				publish(new StartupProgressUpdate(5));
				publish(new StartupProgressUpdate("Initializing Project Manager..."));
				publish(new StartupProgressUpdate() {

					@Override
					public void doAction() {
						final WAVEDebugTimer actionTimer = new WAVEDebugTimer();
						actionTimer.start("Initializing Project Manager...");
						initProjectManagement();
						actionTimer.end(getClass().getName());
					}
				});
				publish(new StartupProgressUpdate("Initializing Hardware View..."));
				// Published after the main window action, so initHardwareView replaces the
				// placeholder that initSessionSpecificComponenets put at the top of
				// propertySplitPane.
				publish(new StartupProgressUpdate() {

					@Override
					public void doAction() {
						final WAVEDebugTimer actionTimer = new WAVEDebugTimer();
						actionTimer.start("Initializing Hardware View...");
						initHardwareView();
						actionTimer.end(getClass().getName());
					}
				});
				publish(new StartupProgressUpdate("Initializing Scripts..."));
				timer.start("Initializing Scripts...");
				initScripts();
				timer.end(getClass().getName());
				publish(new StartupProgressUpdate(5));
				publish(new StartupProgressUpdate("Initializing Messaging..."));
				publish(new StartupProgressUpdate() {

					@Override
					public void doAction() {
						final WAVEDebugTimer actionTimer = new WAVEDebugTimer();
						actionTimer.start("Initializing Messaging...");
						initMessaging();
						actionTimer.end(getClass().getName());
					}
				});
				publish(new StartupProgressUpdate(25));
				publish(new StartupProgressUpdate("Clean Directory cached properties..."));
				// Last background step: each directory drops its unused common properties after
				// all systems and views have been initialized from them.
				Iterator<zVMDirectory> dirI = allDirectories.iterator();
				while (dirI.hasNext()) {
					zVMDirectory tmpDir = dirI.next();
					tmpDir.clearNotUsedCommonProperties();
				}
				
				backgroundTimer.end(getClass().getName() + " doInBackground");
				return true;
			}

			// Runs on the event thread. get() rethrows any failure from doInBackground; on failure
			// the welcome dialog is closed, the error shown and the application terminated. On
			// success login is marked finished, the dialog closed and hardware input enabled.
			@Override
			protected void done() {
				try {
					get();
				} catch (InterruptedException | ExecutionException e) {
					welcomeDialog.setVisible(false);
					welcomeDialog.dispose();
					WAVEapplication.getInstance().printExceptionMessage("General Error has occurred.\nApplication will abort!\nPlease contact " + GlobalProductName.productName + " support", "Error",
							e);
					WAVEDebug.debugMsg(e);
					WAVEapplication.getInstance().terminateApplication(true);
					return;
				}
				isFinishedLogin = true;
				welcomeDialog.setVisible(false);
				welcomeDialog.dispose();
				getInstance().enableHardwareInput();
				
				// Saved layout status is applied on its own thread; a default preferences record
				// is created when the user has none, and a saved selection is re-applied if one
				// exists.
				initPersonalizationEnd();
				WAVEPersonalizationObjectUserPreferences userPref = WAVEPersonalizationManager.getInstance().getAllPersonalizationObjectsForTypeUserPrefernce();
				if (userPref == null) {
					WAVEapplication.getInstance().createDefaultWAVEPersonalizationObjectUserPreferences(WAVEvariables.getInstance().getCurrWAVEUserName());
				}
				final WAVEPersonalizationObjectSelectedElement currSelected = WAVEPersonalizationManager.getInstance().getAllPersonalizationObjectsForTypeSelected();
				if (currSelected != null) {
					currSelected.performPersonalization();
				}
			}

			// A single call can receive several published items; they are handled in publish
			// order, the text is updated only for items with a non-empty message, and doAction
			// runs for every item.
			@Override
			protected void process(List<StartupProgressUpdate> progUpdateList) {
				Iterator<StartupProgressUpdate> iterator = progUpdateList.iterator();
				while (iterator.hasNext()) {
					StartupProgressUpdate progressElement = iterator.next();
					welcomeDialog.incrementProgressBar(progressElement.getProgressPercentage());
					if (!progressElement.getProgressMsg().equals(""))
						welcomeDialog.setProgressText(progressElement.getProgressMsg());
					progressElement.doAction();
				}
			}
		};
		worker.execute();
	}

	/**
	 * Applies the "SaveStatus" personalization on a separate named thread so done() returns
	 * without waiting for it.
	 */
	private void initPersonalizationEnd() {
		// Apply the saved status personalization asynchronously
		Thread personalizationInitTh = new Thread("Personalization Init Thread") {

			@Override
			public void run() {
				super.run();
				WAVEPersonalizationManager.getInstance().performPersonalizationForType("SaveStatus");
			}
		};
		personalizationInitTh.start();
	}

	/**
	 * Runs on the event thread as a published action; the project SQL object is set here, just
	 * before the projects in scope are loaded.
	 */
	private void initProjectManagement() {
		ProjectManager.getInstance().setProjectSQL(new SRFprojectSQLGUI());
		ProjectManager.getInstance().populateProjectsInScope();
	}

	/**
	 * Only creates the messages frame singleton, so it exists before any message arrives.
	 */
	private void initMessaging() {
		WAVEUserMessagesFrame.getInstance();

	}

	/**
	 * The listener is attached before scripts are loaded; a dialog reports that script execution
	 * is unavailable when the script manager says so.
	 */
	private void initScripts() {
		WAVEUserScriptManager.getInstance().setWAVEScriptListener(new WAVEscriptListener());
		WAVEUserScriptManager.getInstance().loadAllScriptsFromDB();
		if (!WAVEUserScriptManager.getInstance().isFunctionalityAvailable()) {
			JOptionPane.showMessageDialog(me, "Script Execution functionality is unavailable due to version mismatch");
		}
	}

	/**
	 * Builds the hardware graph and a three-tab pane: 0 Hardware Viewer, 1 Enterprise Viewer, 2
	 * Dashboard Viewer. Adding the canvas to the tab pane moves it out of propertySplitPane, whose
	 * top is then set to the tab pane; the enterprise panels must already exist.
	 */
	private void initHardwareView() {
		hardwareView = new TSHardwareView();
		WAVEapplication.getInstance().fireWaveUserAnimationChanged();
		hardwareView.doInteractiveLayout();
		propertySplitPane.setTopComponent(hardwareView.getCanvasPanel());
		hardwareTabPane = new JTabbedPane();
		hardwareTabPane.addTab("Hardware Viewer", hardwareView.getCanvasPanel());
		hardwareTabPane.addTab("Enterprise Viewer", enterpriseViewerPanel);
		hardwareTabPane.addTab("Dashboard Viewer", enterpriseViewerStatusPanel);
		
		hardwareTabPane.addChangeListener(new ChangeListener() {
			
			// Maps the selected tab to the two mode flags and the card shown on the right. For tab
			// 0 the card follows the selected system: Active shows the tabs, "Suspend" the
			// suspended card, a status starting with "Suspend - Credentials Invalid" the
			// credentials card, "Shutting Down" its card, anything else the not-reachable card.
			@Override
			public void stateChanged(ChangeEvent e) {
				
				JTabbedPane pane=(JTabbedPane)e.getSource();
				CardLayout layout = (CardLayout) currSysViewPanel.getLayout();
				if ((pane==null) || (layout==null)){
					WAVEDebug.debugMsg(getClass().getName(), "Invalid state for hardware tab pane.", WAVEDebug.DEBUG_LVL_ALWAYS);
					return;
				}
				zVMsystem selSys = WAVEvariables.getInstance().getCurrSelectedSystem();
				int selectedIdx= pane.getSelectedIndex();
				
			switch(selectedIdx){
			case 0:
				isEnterpriseMode = false;
				isEnterpriseStatusMode = false;
				if (selSys != null) {
					if ("Active".equals(selSys.getStatus()))
						layout.show(currSysViewPanel, SYS_ACTIVE_PANEL_NAME);
					else {

						if (selSys.getProperty("VM_System_Status").equals("Suspend")) {
							layout.show(currSysViewPanel, SYS_SUSPENDED_PANEL_NAME);

						} else if (((String) selSys.getProperty("VM_System_Status")).startsWith("Suspend - Credentials Invalid")) {
							layout.show(currSysViewPanel, SYS_SUSPENDED_AUTH_PANEL_NAME);
						} else if (selSys.getProperty("VM_System_Status").equals("Shutting Down"))
							layout.show(currSysViewPanel, SYS_SHUTTING_DOWN_PANEL_NAME);
						else
							layout.show(currSysViewPanel, SYS_NOT_REACHABLE_PANEL_NAME);
					}
				} else {
					layout.show(currSysViewPanel, SYS_NOT_SELECTED_PANEL_NAME);
				}
				break;
			case 1:
				isEnterpriseMode = true;
				isEnterpriseStatusMode = false;
				layout.show(currSysViewPanel, SYS_ENTERPRISE_PANEL_NAME);
				break;
			case 2:
				isEnterpriseMode = true;
				isEnterpriseStatusMode = true;
				layout.show(currSysViewPanel, SYS_ENTERPRISE_STATUS_PANEL_NAME);
				break;
			}
				// After any switch the menus recompute their enabled state and the overview frame
				// is pointed at the current graph.
				WAVEMenus.getInstance().fireContextChangeEvent();
				WAVETSOverviewFrame.getInstance().setViewToCurrentGraph();
			}
		});
		propertySplitPane.setTopComponent(hardwareTabPane);

		// Perform the selected panel personalization if exists

		final WAVEPersonalizationObjectEnterpriseViewerFiltersElement element = WAVEPersonalizationManager.getInstance().getAllPersonalizationObjectsForTypeEnterpriseFilters();
		if (element != null) {
			element.performPersonalization();
		}
		final WAVEPersonalizationObjectStatusFilterElement elementStatus = WAVEPersonalizationManager.getInstance().getAllPersonalizationObjectsForTypeStatusFilters();
		if (elementStatus != null) {
			elementStatus.performPersonalization();
		}
		final WAVEPersonalizationObjectDashboardElement elementDashboard = WAVEPersonalizationManager.getInstance().getAllPersonalizationObjectsForDashboard();
		if (elementDashboard != null) {
			elementDashboard.performPersonalization();
		}

	}

	/**
	 * Needs initHardwareView to have run; the index is 0 to 2, and selecting a tab fires the
	 * listener above, which updates the mode flags and the card.
	 */
	public void setTabInHardwareArea(int tabIndex) {
		hardwareTabPane.setSelectedIndex(tabIndex);
	}
	
	/**
	 * Assembles the main window on the event thread. The white panel is a placeholder at the top
	 * of propertySplitPane until initHardwareView replaces it; a resize weight of 1 gives extra
	 * height to the top part. The main and view panes get WAVEDividerUI and an 8-pixel divider,
	 * replacing the settings applied in initSplitters.
	 */
	private void initSessionSpecificComponenets() {
		// Create the property view
		final JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(300, 200));
		panel.setBackground(Color.WHITE);
		propertySplitPane.setTopComponent(panel);
		propertySplitPane.setBottomComponent(propertyViewer.getInstance());
		propertySplitPane.setResizeWeight(1.);

		 
		viewSplitPane.setDividerSize(8);
		viewSplitPane.setUI(new WAVEDividerUI("Hide Left Panel", "Restore Left Panel", false));

		// Add all elements to the splitters. The status panel (which registers the listener for the
		// server's change messages) comes first, so the views' graph library cannot keep it out.
		mainSplitPane.setUI(new WAVEDividerUI("Restore General Status Viewer", "Hide General Status Viewer", false));
		// getGeneralStatusPanel also registers the BTS output listener for all server change
		// messages, so calling it here is what starts the log and event handling.
		mainSplitPane.setBottomComponent(getGeneralStatusPanel());
		viewSplitPane.setLeftComponent(propertySplitPane);
		viewSplitPane.setRightComponent(getCurrSysViewPanel());
		viewSplitPane.setOneTouchExpandable(true);
		mainSplitPane.setTopComponent(viewSplitPane);
		mainSplitPane.setResizeWeight(1.);
		mainSplitPane.setOneTouchExpandable(true);
		mainSplitPane.setDividerSize(8);

		me.getContentPane().add(mainSplitPane, BorderLayout.CENTER);
		
		// The toolbar is rebuilt now that the main window content exists.
		WAVEToolBarManager.getInstance().reCreateToolBar();

		CPCPanel.setBackground(Color.GRAY);
		CPCPanel.setFadingText("Select A System from the Hardware View Panel");
		CPCPanel.showText();

		me.setVisible(true);
	}

	private void initPersonalizationStart() {
		WAVEPersonalizationManager.getInstance().performPersonalizationForType("UserPreferences");
	}

	private void initSystems() {
		zVMsystemManager.getInstance().reloadAllZVMSystems();
	}

	private void initCpcs() {
		CPCManager.getInstance().reloadAllCPCs();
	}

	/**
	 * Each pane starts with no border and a 3-pixel divider; only propertySplitPane keeps this
	 * divider UI, because the other two get WAVEDividerUI later.
	 */
	private void initSplitters() {
		mainSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		MainApplicationFrame.setSplitPaneAttrib(mainSplitPane);
		viewSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		MainApplicationFrame.setSplitPaneAttrib(viewSplitPane);
		propertySplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		MainApplicationFrame.setSplitPaneAttrib(propertySplitPane);
	}

	/**
	 * Only opens a disconnect dialog; nothing in this method hides or disposes it.
	 */
	public void unloadSessionParams() {
		// Create and show the welcome dialog
		final WAVEWelcomeDialogFrame welcomeDialog = new WAVEWelcomeDialogFrame("Disconnect from " + GlobalProductName.productName + " ", 650, 528);
		welcomeDialog.setVisible(true);
	}

	/**
	 * Builds the tray icon once and only when the platform supports a system tray. The popup
	 * offers Minimize, Restore and a bold Exit that uses the application's exit action.
	 */
	private void initTrayIcon() {
		if (applicationTrayIcon == null && SystemTray.isSupported()) {
			final SystemTray tray = SystemTray.getSystemTray();

			final PopupMenu popupMenu = new PopupMenu();
			JLabel label = new JLabel();
			MenuItem minimizeItem = new MenuItem("Minimize");
			minimizeItem.setFont(label.getFont().deriveFont(72 / Toolkit.getDefaultToolkit().getScreenResolution() * label.getFont().getSize()));
			minimizeItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					minimizeFrame();
				}
			});
			popupMenu.add(minimizeItem);
			MenuItem restoreItem = new MenuItem("Restore");
			restoreItem.setFont(label.getFont().deriveFont(72 / Toolkit.getDefaultToolkit().getScreenResolution() * label.getFont().getSize()));
			restoreItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					restoreFrame();
				}
			});
			popupMenu.add(restoreItem);
			popupMenu.addSeparator();
			MenuItem exitItem = new MenuItem("Exit");
			exitItem.setFont(label.getFont().deriveFont(72 / Toolkit.getDefaultToolkit().getScreenResolution() * label.getFont().getSize()));
			exitItem.setFont(exitItem.getFont().deriveFont(Font.BOLD));
			exitItem.addActionListener(WAVEApplicationActions.getInstance().getExitAction());
			popupMenu.add(exitItem);
			applicationTrayIcon = new TrayIcon(cslImage.getImage(), GlobalProductName.productName + " v" + WAVEapplication.WAVE_MAJOR_VERSION, popupMenu);
			applicationTrayIcon.setImageAutoSize(true);
			// Handles clicks on tray notifications by reading the action command that was set on
			// the icon, then clears it so a later click does not repeat the same action.
			applicationTrayIcon.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					String actionCmd = e.getActionCommand();
					if (actionCmd != null) {
						if (actionCmd.equals(SYS_TRAY_ACTION_MESSAGE)) {
							restoreFrame();
							WAVEUserMessagesFrame.getInstance().setVisible(true);
						} else if (actionCmd.equals(SYS_TRAY_ACTION_TASK_DONE)) {
							zVMsystem tmpSys = WAVEvariables.getInstance().getCurrSelectedSystem();
							if (tmpSys != null && "Active".equals(tmpSys.getStatus())) {
								restoreFrame();
								Runnable runnable = new Runnable() {

									@Override
									public void run() {
										// Runs after restoreFrame; the Session Tasks tab is looked
										// up by title because its index depends on whether the
										// storage tab exists.
										final int standbyTabIndex = getCurrSysTabPane().indexOfTab(STANDBY_FRAMES_TAB);
										if (standbyTabIndex != -1)
											getCurrSysTabPane().setSelectedIndex(standbyTabIndex);
									}
								};
								WaveSwingUtilities.invokeNowOrLater(runnable);
							}
						}
						applicationTrayIcon.setActionCommand(null);
					}
				}
			});

			// A double click restores the frame; on the popup trigger, Restore is enabled only
			// while the frame is iconified and Minimize only while it is not.
			applicationTrayIcon.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					if (e.getClickCount() == 2) {
						maximizeFrame();
					}
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					if (e.isPopupTrigger()) {
						PopupMenu menu = applicationTrayIcon.getPopupMenu();
						for (int i = 0; i < menu.getItemCount(); i++) {
							MenuItem item = menu.getItem(i);
							if (item.getLabel().equals("Restore")) {
								if ((me.getExtendedState() & Frame.ICONIFIED) == Frame.ICONIFIED) {
									item.setEnabled(true);
								} else {
									item.setEnabled(false);
								}
							}
							if (item.getLabel().equals("Minimize")) {
								if ((me.getExtendedState() & Frame.ICONIFIED) != 0)
									item.setEnabled(false);
								else
									item.setEnabled(true);
							}
						}
					}
					super.mouseReleased(e);
				}
			});
			// If the tray refuses the icon, a line goes to stderr and the application continues
			// without a working tray entry.
			try {
				tray.add(applicationTrayIcon);
			} catch (final AWTException e) {
				System.err.println("TrayIcon could not be added.");
			}
		}
	}

	/**
	 * Sets a title at once with "Resolving..." as the host name, then a separate thread does the
	 * lookup and rewrites the title; the single-user suffix is computed again there.
	 */
	private void buildTitle() {

		String tmpSingleUserMode;
		if (WRS.getInstance().isSingleMode()) {
			tmpSingleUserMode = " " + SINGLE_USER_MODE_TITLE;
		} else {
			tmpSingleUserMode = "";
		}
		String titleStr = String.format(WAVE_TITLE_FMT_STRING, "Resolving...", WAVEvariables.getInstance().getBTSurl());
		me.setTitle(titleStr + tmpSingleUserMode);
		Thread wavrsrvIPResolvTh = new Thread("WAVESRV IP Resolver") {
			@Override
			public void run() {
				String hostname = "N/A";
				try {
					InetAddress addr = java.net.InetAddress.getByName(WAVEvariables.getInstance().getBTSurl());
					String hostName = addr.getHostName();
					// When the looked-up name equals the configured address ignoring case, the
					// lookup found nothing better and "N/A" stays; a lookup error also leaves
					// "N/A".
					if (!hostName.equalsIgnoreCase(WAVEvariables.getInstance().getBTSurl())) {
						hostname = hostName;
					}
				} catch (UnknownHostException | SecurityException e) {
				}
				String tmpSingleUserMode;
				if (WRS.getInstance().isSingleMode()) {
					tmpSingleUserMode = " " + SINGLE_USER_MODE_TITLE;
				} else {
					tmpSingleUserMode = "";
				}
				String titleStr = String.format(WAVE_TITLE_FMT_STRING, hostname, WAVEvariables.getInstance().getBTSurl());
				me.setTitle(titleStr + tmpSingleUserMode);
			}
		};
		wavrsrvIPResolvTh.start();
	}

	/**
	 * ORs ICONIFIED into the current state so the maximized bits are kept; the window state
	 * listener may then hide the frame to the tray.
	 */
	public static void minimizeFrame() {
		int state = me.getExtendedState();
		state |= Frame.ICONIFIED;
		me.setExtendedState(state);
	}

	/**
	 * Close handling that may cancel. Before login finishes the application is terminated at once.
	 * When connected in single user mode, the text before the first space of the ENQ check result
	 * is compared with the current user, and that user must confirm.
	 */
	@Override
	public void dispose() {
		boolean isSUMExit = false;
		// If login has not finished, exit immediately
		if (!isFinishedLogin)
			WAVEapplication.getInstance().terminateApplication(true);
		if (WAVEBTSConnectionManager.getInstance().isConnected() && WRS.getInstance().isSingleMode()) {
			// Prompt the user for confirmation
			String tmpSingleUserMode = WRS.getInstance().ENQcheck("WAVE_SINGLE_USER_MODE");
			String tmpSingleUser = tmpSingleUserMode.substring(0, tmpSingleUserMode.indexOf(' '));
			if (tmpSingleUser != null && tmpSingleUser.equals(WAVEvariables.getInstance().getCurrWAVEUserName()))
				if (JOptionPane.showConfirmDialog(me, "The system is in Single User Mode!\n" + "Are you sure you want to exit?", "Confirm Exit", JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
					return;
			// Any single-user exit that was not cancelled skips the general confirmation below.
			isSUMExit = true;
		}

		// showOptionDialog returns the chosen index, so "Yes" yields 0, which equals YES_OPTION;
		// "No" is the default button and closing the dialog does not match either.
		final String[] strAr = { "Yes", "No" };
		int res;
		if (!isSUMExit && !isLockLogoff) {
			res = JOptionPane.showOptionDialog(me, "Are you sure you want to exit " + GlobalProductName.productName + "?", "Confirm Exit", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
					null, strAr, strAr[1]);
		} else
			res = JOptionPane.YES_OPTION;
		// The frame is not disposed here; requestDispose checks whether termination is possible
		// and ends the application.
		if (res == JOptionPane.YES_OPTION) {
			requestDispose();
		}
	}

	/**
	 * Clears only the ICONIFIED bit so a maximized frame returns maximized, and calls setVisible
	 * first to undo the hide done on minimize to tray; restoreFrame has the same body.
	 */
	public static void maximizeFrame() {
		int state = me.getExtendedState();
		state &= ~Frame.ICONIFIED;
		me.setVisible(true);
		me.setExtendedState(state);
		me.requestFocus();
	}

	public static void restoreFrame() {
		int state = me.getExtendedState();
		state &= ~Frame.ICONIFIED;
		me.setVisible(true);
		me.setExtendedState(state);
		me.requestFocus();
	}

	public static TrayIcon getTrayIcon() {
		return applicationTrayIcon;
	}

	/**
	 * Needs hardwareView, which exists only once initHardwareView has run during startup.
	 */
	public void enableHardwareInput() {
		hardwareView.registerTools();
	}

	/**
	 * The custom divider ignores setBorder, so the look and feel cannot put a border on it.
	 */
	public static void setSplitPaneAttrib(JSplitPane pane) {
		pane.setBorder(null);
		pane.setDividerSize(3);
		pane.setUI(new BasicSplitPaneUI() {

			@Override
			public BasicSplitPaneDivider createDefaultDivider() {
				return new BasicSplitPaneDivider(this) {
					private static final long serialVersionUID = 1L;

					@Override
					public void setBorder(final Border b) {
					}
				};
			}
		});

	}

	/**
	 * On the event thread the panel is built directly; from any other thread the build is queued
	 * on the event thread and this thread blocks for the result. It returns null when interrupted
	 * or when the build throws.
	 */
	public JPanel getCurrSysViewPanel() {

		if (EventQueue.isDispatchThread()) {
			return getCurrSysViewPanelEDT();
		}
		FutureTask<JPanel> dialogTask = new FutureTask<JPanel>(new Callable<JPanel>() {
			@Override
			public JPanel call() {
				return getCurrSysViewPanelEDT();
			}
		});
		SwingUtilities.invokeLater(dialogTask);
		try {
			return dialogTask.get();
		} catch (InterruptedException e1) {

		} catch (ExecutionException e1) {
			WAVEDebug.debugMsg(e1);
		}
		return null;

	}

	/**
	 * Builds the CardLayout panel once: the active tab panel, six status cards, the enterprise
	 * view and the enterprise status dashboard, starting on the NOT_SELECTED card. currSysTabPane
	 * is created first because getSysTabPanel wraps it.
	 */
	private JPanel getCurrSysViewPanelEDT() {
		if (currSysViewPanel == null) {
			currSysViewPanel = new JPanel(new CardLayout());
			currSysViewPanel.setBorder(new LineBorder(new Color(0, 29, 231)));
			currSysTabPane = new JTabbedPane();
			currSysTabPane.addChangeListener(new ChangeListener() {

				// Maps the selected per-system tab to the current view. On the storage tab, sub
				// tab 1 selects the group view, 2 the volume view and any other clears it; when
				// index 3 is not a DASDViewPanel, as for users without the storage view, the
				// current view is left unchanged. An empty pane gives -1 and clears the view.
				@Override
				public void stateChanged(ChangeEvent e) {
					if (currSysTabPane.getSelectedIndex() == ZVM_USER_VIEW_TAB_POSITION) {
						WAVECurrSystemToolBar.displayActiveGroupLabel(true);
						setCurrSelectedView(CMSUsersView);

					} else if (currSysTabPane.getSelectedIndex() == NETWORK_VIEW_TAB_POSITION) {
						WAVECurrSystemToolBar.displayActiveGroupLabel(false);
						setCurrSelectedView(networkView);
					} else if (currSysTabPane.getSelectedIndex() == PROTOTYPES_VIEW_TAB_POSITION) {
						WAVECurrSystemToolBar.displayActiveGroupLabel(false);
						setCurrSelectedView(prototypesView);
					} else if (currSysTabPane.getSelectedIndex() == DASD_VIEW_TAB_POSITION) {
						WAVECurrSystemToolBar.displayActiveGroupLabel(false);
						if (currSysTabPane.getComponentAt(3) instanceof DASDViewPanel) {
							final DASDViewPanel dasdPanel = (DASDViewPanel) currSysTabPane.getComponentAt(3);
							final int selDASDIndex = dasdPanel.getTabbedPane().getSelectedIndex();
							if (selDASDIndex == 1) {
								setCurrSelectedView(dasdPanel.getDASDGroupView());
							} else if (selDASDIndex == 2) {
								setCurrSelectedView(dasdPanel.getDASDVolumeView());
							} else {
								setCurrSelectedView(null);
							}
						}
					} else
						setCurrSelectedView(null);
					WAVEMenus.getInstance().fireContextChangeEvent();
				}
			});

			currSysViewPanel.add(getSysTabPanel(), SYS_ACTIVE_PANEL_NAME);
			// Each FadingPanel card shows a fixed message; the suspended and credentials cards use
			// white text on black and the locked card a red background.
			final FadingPanel sysInactivePanel = new FadingPanel("System is Not Reachable, No data may be displayed");
			sysInactivePanel.showText();
			currSysViewPanel.add(sysInactivePanel, SYS_NOT_REACHABLE_PANEL_NAME);

			final FadingPanel sysShuttingDownPanel = new FadingPanel("System is Shutting Down, No data may be displayed");
			sysShuttingDownPanel.showText();
			currSysViewPanel.add(sysShuttingDownPanel, SYS_SHUTTING_DOWN_PANEL_NAME);

			final PerSystemAutodetectPanel sysAutoDetectPanel = new PerSystemAutodetectPanel();
			sysAutoDetectPanel.showText();
			currSysViewPanel.add(sysAutoDetectPanel, SYS_AUTODETECT_PANEL_NAME);

			final FadingPanel suspendPanel = new FadingPanel("System is suspended, No data may be displayed");
			suspendPanel.showText();
			suspendPanel.setFadingTextColor(Color.WHITE);
			suspendPanel.setRectBackgroudColor(Color.BLACK);
			currSysViewPanel.add(suspendPanel, SYS_SUSPENDED_PANEL_NAME);

			final FadingPanel suspendAuthPanel = new FadingPanel("TVP-API Credentials Error, No data may be displayed");
			suspendAuthPanel.showText();
			suspendAuthPanel.setFadingTextColor(Color.WHITE);
			suspendAuthPanel.setRectBackgroudColor(Color.BLACK);
			currSysViewPanel.add(suspendAuthPanel, SYS_SUSPENDED_AUTH_PANEL_NAME);

			final FadingPanel lockErrorPanel = new FadingPanel("System is Locked, No data may be displayed");
			lockErrorPanel.showText();
			lockErrorPanel.setRectBackgroudColor(Color.RED);
			currSysViewPanel.add(lockErrorPanel, SYS_LOCKED_PANEL_NAME);

			CPCPanel = new FadingPanel("Select A System from the Hardware View panel on the left");
			currSysViewPanel.add(CPCPanel, SYS_NOT_SELECTED_PANEL_NAME);
			
			// Add the enterprise view
			final JPanel enterprisePanel = new JPanel(new BorderLayout());
			// Add toolbar for the enterprise
		
			enterprisePanel.add(WAVEEnterpriseViewToolBar.getInstance(), BorderLayout.NORTH);
			
			// Enterprise view is held as a CMS user view
			enterpriseView = new WAVEGuestsAndGroupsViewerEnterprise();
			enterpriseViewTabPane = new JTabbedPane(); 
			enterpriseViewTabPane.addTab("Guests",enterpriseView.getCanvasPanel());
			// One dial panel per system known when the panel is built, one per grid row; a row
			// count of zero lets GridLayout use as many rows as needed.
			final JPanel mainStatusPanel = new JPanel(new GridLayout(zVMsystemManager.getInstance().getSystemsList().size(), 1, 5, 5));
			Iterator<zVMsystem> sysI = zVMsystemManager.getInstance().getSystemsList().iterator();
			while (sysI.hasNext()) {
				zVMsystem tmpSys = sysI.next();
				final WAVESystemDialPlotPanel dialPanel = new WAVESystemDialPlotPanel(tmpSys);
				mainStatusPanel.add(dialPanel);
			}
			
			enterpriseViewTabPane.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(ChangeEvent e) {
					WAVEMenus.getInstance().fireContextChangeEvent();
					WAVETSOverviewFrame.getInstance().setViewToCurrentGraph();
				}
			});
		
			// Session tasks in enterprise mode get their own panel named "Enterprise Viewer",
			// separate from the per-system Session Tasks tab.
			WAVEEnterpriseStandbyProcessPanel panel = new WAVEEnterpriseStandbyProcessPanel();
			panel.setName("Enterprise Viewer");
			enterpriseViewTabPane.addTab("Session Tasks", panel);
			enterprisePanel.add(enterpriseViewTabPane, BorderLayout.CENTER);
			currSysViewPanel.add(enterprisePanel, SYS_ENTERPRISE_PANEL_NAME);
			
			JPanel statusPanel = new JPanel(new BorderLayout());
			statusPanel.add(WAVEEnterpriseStatusToolBar.getInstance(), BorderLayout.NORTH);
			dashboardStatusPanel = new WAVEEnterpriseViewStatusPanel();
			enterpriseStatusTable = dashboardStatusPanel.getStatusTable();
			statusPanel.add(dashboardStatusPanel, BorderLayout.CENTER);
			currSysViewPanel.add(statusPanel, SYS_ENTERPRISE_STATUS_PANEL_NAME);

			final CardLayout layout = (CardLayout) currSysViewPanel.getLayout();
			layout.show(currSysViewPanel, SYS_NOT_SELECTED_PANEL_NAME);
		}

		return currSysViewPanel;
	}

	/**
	 * Builds the bottom status panel once, with tabs 0 Audit Log Preview, 1 BTS Work Units, 2 BTS
	 * System COR, 3 BTS Log and 4 Attention Required. It also registers one GUIBTSOutputListener
	 * for every BTS message class listed, so each rebuild after setGeneralStatusPanelNull
	 * registers a new listener as well.
	 */
	public JPanel getGeneralStatusPanel() {
		if (GeneralStatusPanel == null) {
			GeneralStatusPanel = new JPanel(new BorderLayout());
			GeneralStatusPanel.setPreferredSize(new Dimension(100, 120));
			GeneralStatusPanel.setBorder(new LineBorder(new Color(0, 29, 231)));
			generalStatusTabPane = new statusTabbedPane();
			final JScrollPane logScrollPane = new JScrollPane(WAVEAuditFrame.getInstance().getPreviewPanelTable());
			logScrollPane.setBorder(null);
			logScrollPane.setViewportView(WAVEAuditFrame.getInstance().getPreviewPanelTable());
			// A click in the scroll pane outside the audit table clears that table's selection,
			// done later on the event thread.
			logScrollPane.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					Point point = e.getPoint();
					SwingUtilities.convertPointFromScreen(point, (Component) e.getSource());

					if (!WAVEAuditFrame.getInstance().getPreviewPanelTable().contains(point)) {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								WAVEAuditFrame.getInstance().getPreviewPanelTable().clearSelection();
							}

						});
					}
				}
			});
			generalStatusTabPane.addTab("Audit Log Preview", logScrollPane);

			// Adding background BTS workunits table loader
			generalStatusTabPane.addTab("BTS Work Units", new WAVEBackgroundTableLoaderPanel("Loading BTS Workunits...") {

				private static final long serialVersionUID = 1L;

				@Override
				protected JTable getTable() {
					return BTSWorkunitsViewer.getInstance().getTable();
				}
			});

			// Adding background BTS COR table loader
			generalStatusTabPane.addTab("BTS System COR", new WAVEBackgroundTableLoaderPanel("Loading BTS System COR Entries...") {

				private static final long serialVersionUID = 1L;

				@Override
				protected JTable getTable() {
					return BTSSystemCorTable.getInstance();
				}
			});

			// A fresh pane replaces the one from the field initializer; all listeners below attach
			// to this new instance.
			BTSOutputArea = new WAVEColorCodedTextPane();
			BTSOutputArea.setFont(BTSOutputArea.getFont().deriveFont(12f));
			BTSOutputArea.setEditable(false);
			BTSOutputArea.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseReleased(MouseEvent e) {
					super.mouseReleased(e);
					if (e.isPopupTrigger()) {
						showPopup(e);
					}
				}

				@Override
				public void mousePressed(MouseEvent e) {
					super.mousePressed(e);
					if (e.isPopupTrigger()) {
						showPopup(e);
					}
				}

				private void showPopup(MouseEvent e) {
					final JPopupMenu menu = new JPopupMenu();
					menu.add(new AbstractAction("Clear") {
						private static final long serialVersionUID = 1L;

						@Override
						public void actionPerformed(ActionEvent e) {
							SwingUtilities.invokeLater(new Runnable() {

								@Override
								public void run() {
									BTSOutputArea.setText("");
								}
							});
						}
					});
					Action setScrollAct = new AbstractAction("Scroll to bottom when messages arrive") {
						private static final long serialVersionUID = 1L;

						@Override
						public void actionPerformed(ActionEvent e) {
							isScrollWithMessages = !isScrollWithMessages;
						}
					};
					// Selects the whole text before the standard copy, so the entire log goes to
					// the clipboard.
					JMenuItem copyItem = new JMenuItem(new DefaultEditorKit.CopyAction() {
						private static final long serialVersionUID = 1L;

						@Override
						public void actionPerformed(ActionEvent e) {
							BTSOutputArea.selectAll();
							super.actionPerformed(e);
						}
					});
					copyItem.setText("Copy selected to clipboard");
					JCheckBoxMenuItem scrollWIthMsgCB = new JCheckBoxMenuItem(setScrollAct);
					if (isScrollWithMessages)
						scrollWIthMsgCB.setSelected(true);
					menu.add(copyItem);
					menu.addSeparator();
					menu.add(scrollWIthMsgCB);
					menu.show(BTSOutputArea, e.getX(), e.getY());
				}
			});

			// Every document change schedules a scroll on the event thread so it runs after the
			// change is complete. With scrolling on, the caret moves to the last character, or to
			// 0 when the log is empty.
			BTSOutputArea.getDocument().addDocumentListener(new DocumentListener() {
				private void doScroll() {
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							if (isScrollWithMessages) {
								final int logLength = BTSOutputArea.getDocument().getLength();
								if (logLength == 0) { // log is empty
									BTSOutputArea.setCaretPosition(0);
								} else {
									BTSOutputArea.setCaretPosition(logLength - 1);
								}
							}
						}
					});
				}

				@Override
				public void changedUpdate(DocumentEvent e) {
					doScroll();
				}

				@Override
				public void insertUpdate(DocumentEvent e) {
					doScroll();
				}

				@Override
				public void removeUpdate(DocumentEvent e) {
					doScroll();
				}
			});
			final JScrollPane btsScrollPane = new JScrollPane(BTSOutputArea);
			final String initialBTSMessage = "BTS Log started";
			// Written at level 6, so it appears only when the user's log level is 6 or higher.
			appendBTSOutput(initialBTSMessage, 6);
			BTSOutputListener listener = new GUIBTSOutputListener();
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSClientMessage.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessagezVMObjectAdded.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessagezVMBatchObjectAdded.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessagezVMBatchObjectRemoved.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessagezVMObjectChanged.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessagezVMBatchObjectChanged.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessagezVMObjectRemoved.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessagezVMObjectAttentionRequiredChanged.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageWAVESRVFileSystemUtilizationChanged.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessagezVMSystemUtilizationChanged.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageWAVEParametersChanged.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageShutdownWaveUser.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageWAVEServiceMachinesCheckResponse.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageProjectAdded.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageProjectChanged.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageProjectRemoved.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageSendMessage.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageBTSWorkunitAdded.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageBTSWorkunitUpdated.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageBTSWorkunitDeleted.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageBTSMultipleWorkunitsDeleted.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageBTSWorkunitStarted.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageBTSWorkunitEnded.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageBTSRequestStarted.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageBTSRequestEnded.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageBTSRequestUpdated.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageCOREntryDeleted.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageCOREntryUpdated.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageCOREntryAdded.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageCORSystemEntryDeleted.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageCORSystemEntryRotate.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageCORSystemEntryUpdated.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessagezVMObjectAttentionRequiredUserSeverityChanged.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageBTSStatsFlagChanged.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageLinuxInstallationReady.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageWAVEUserProfileAdded.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageWAVEUserProfileChanged.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageWAVEUserProfileConnect.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageWAVEUserProfileDisconnect.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageWAVEUserProfileRemoved.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageWAVEUserMessageBroadcast.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageWAVESystemAdded.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageGuestAssociationChanged.class, listener);
			WAVEBTSConnectionManager.getInstance().addOutputListener(BTSMessageKnowledgebaseBackup.class, listener);
			generalStatusTabPane.addTab("BTS Log", btsScrollPane);
			WAVETabComponentWithColor btsLogLbl = new WAVETabComponentWithColor("BTS Log");
			// The last tab is BTS Log at this point; a colored tab component replaces its plain
			// title, and the same initial stats flag sets both the tab color and the event manager
			// state.
			generalStatusTabPane.setTabComponentAt(generalStatusTabPane.getTabCount() - 1, btsLogLbl);
			generalStatusTabPane.updateBTSLogTabColor(WAVEvariables.getInstance().getInitialStatsFlagValue());
			WAVEEventManager.getInstance().setStatsFlagStatus(WAVEvariables.getInstance().getInitialStatsFlagValue());

			AttRequiredTableModel attReqModel = new AttRequiredTableModel();
			// The model is registered before the event is fired, so that first event fills it with
			// the current attention-required items.
			WAVEEventManager.getInstance().registerGlobalAttentionRequiredModel(attReqModel);
			/*
			 * Fill Data
			 */
			WAVEEventManager.getInstance().fireGlobalAttentionRequiredChangedEvent();
			JTable attReqTable = new WAVEUneditableTable(attReqModel) {

				private static final long serialVersionUID = 1L;

				// Tooltips containing ", " become HTML. "Guests: A,B, Status: Down" splits into
				// "Guests: A,B" and "Status: Down"; each part with a colon shows its label on one
				// line and each comma-separated item after the first colon as a bullet line. Text
				// after a second colon in a part is not shown.
				@Override
				public String getToolTipText(java.awt.event.MouseEvent event) {
					String toolTip = super.getToolTipText(event);
					StringBuffer finalToolTip = new StringBuffer(toolTip);
					if (toolTip.contains(", ")) {

						finalToolTip.setLength(0);
						finalToolTip.append("<html>");
						String[] toolTipParts = toolTip.split(", ");
						for (int i = 0; i < toolTipParts.length; i++) {
							String tmptoolTipPart = toolTipParts[i];
							if (tmptoolTipPart.contains(":")) {
								String[] colonSplit = tmptoolTipPart.split(":");
								finalToolTip.append(colonSplit[0] + ":<br>");
								String[] commaSplit = colonSplit[1].split(",");
								for (int j = 0; j < commaSplit.length; j++) {
									String tmpCommaEntry = commaSplit[j];
									finalToolTip.append("&nbsp;&nbsp;* " + tmpCommaEntry + "<br>");
								}
							} else {
								finalToolTip.append(tmptoolTipPart + "<br>");
							}
						}
						finalToolTip.append("</html>");
					}
					return finalToolTip.toString();
				};
			};
			// Columns 0 to 4 get severity renderers; column 3 gets a 2000-pixel preferred width so
			// it takes most of the row, and the others keep at least 100 pixels.
			attReqTable.getColumnModel().getColumn(0).setCellRenderer(new SeverityIconTableCellRederer(4));
			attReqTable.getColumnModel().getColumn(1).setCellRenderer(new SeverityTableCellRederer(4));
			attReqTable.getColumnModel().getColumn(2).setCellRenderer(new SeverityTableCellRederer(4));
			attReqTable.getColumnModel().getColumn(3).setCellRenderer(new SeverityTableCellRederer(4));
			attReqTable.getColumnModel().getColumn(4).setCellRenderer(new SeverityCenteredTableCellRenderer(4));
			attReqTable.getColumnModel().getColumn(0).setMinWidth(100);
			attReqTable.getColumnModel().getColumn(1).setMinWidth(100);
			attReqTable.getColumnModel().getColumn(2).setMinWidth(100);
			attReqTable.getColumnModel().getColumn(3).setPreferredWidth(2000);
			attReqTable.getColumnModel().getColumn(4).setMinWidth(100);

			final WAVEAttentionRequiredPanel attReqPanel = new WAVEAttentionRequiredPanel(attReqTable, true);
			attReqPanel.setSysFilterValue("");
			generalStatusTabPane.addTab("Attention Required", attReqPanel);

			GeneralStatusPanel.add(generalStatusTabPane);

			// On the audit and work unit tabs, a click outside the table clears that table's
			// selection; the other tabs ignore clicks.
			generalStatusTabPane.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					super.mouseClicked(e);
					int index = generalStatusTabPane.getSelectedIndex();
					Point point = e.getPoint();
					SwingUtilities.convertPointFromScreen(point, generalStatusTabPane);
					int x = (int) point.getX();
					int y = (int) point.getY();
					switch (index) {
					case 0:
						if (!WAVEAuditFrame.getInstance().getPreviewPanelTable().contains(x, y)) {
							SwingUtilities.invokeLater(new Runnable() {

								@Override
								public void run() {
									WAVEAuditFrame.getInstance().getPreviewPanelTable().clearSelection();

								}
							});
						}
						break;
					case 1:
						if (!BTSWorkunitsViewer.getInstance().getTable().contains(x, y)) {
							SwingUtilities.invokeLater(new Runnable() {

								@Override
								public void run() {
									BTSWorkunitsViewer.getInstance().getTable().clearSelection();

								}
							});
						}
						break;
					}
				}

			});
		}

		return GeneralStatusPanel;
	}

	/**
	 * The next getGeneralStatusPanel call builds a new panel and registers a new BTS listener.
	 */
	public void setGeneralStatusPanelNull() {
		GeneralStatusPanel = null;
	}

	/**
	 * Needs currSysTabPane, which getCurrSysViewPanelEDT creates before calling this.
	 */
	public JPanel getSysTabPanel() {
		if (curSysTabPanePanel == null) {
			curSysTabPanePanel = new JPanel(new BorderLayout());
			curSysTabPanePanel.add(WAVECurrSystemToolBar.getInstance(), BorderLayout.NORTH);
			curSysTabPanePanel.add(getCurrSysTabPane(), BorderLayout.CENTER);

		}
		return curSysTabPanePanel;
	}

	/**
	 * Reads the user's log level and size on the calling thread and does the rest on the event
	 * thread. A line is appended only when the user level, 1 if unset, is at least debugLevel;
	 * user level 3 shows levels 1 to 3 and hides 6.
	 */
	public void appendBTSOutput(String output, final int debugLevel) {

		final String userDebugLevelStr = (String) WAVEvariables.getInstance().getCurrWAVEUser().getPreference("BTSLogLevel");
		final String userLogSizeStr = (String) WAVEvariables.getInstance().getCurrWAVEUser().getPreference("BTSLogSize");
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				int userDebugLevel = 1;
				if (userDebugLevelStr != null) {
					userDebugLevel = WAVEDebug.getDebugStatusNameToIndexMap().get(userDebugLevelStr);
				}
				if (userDebugLevel >= debugLevel) {

					StyledDocument doc = BTSOutputArea.getStyledDocument();
					try {
						doc.insertString(doc.getLength(), getDateFormatter().format(new Date(System.currentTimeMillis())) + "   " + output + "\n", BTSOutputArea.getStyleFor(debugLevel));
					} catch (Exception e) {
						WAVEapplication.getInstance().printExceptionMessage("General Error has occurred.\nPlease contact " + GlobalProductName.productName + " support", "Error", e);
						WAVEDebug.debugMsg(e);
					}
				}
				// Trimming runs even when the line was filtered out. With the default limit of 100
				// and 102 lines, delta is 2: the loop finds the second newline and everything up
				// to and including it is removed, dropping the two oldest lines. split drops the
				// empty text after the final newline, so that newline does not count as a line.
				int userLogSize = 100;
				if (userLogSizeStr != null) {
					userLogSize = Integer.parseInt(userLogSizeStr);
				}
				String[] lines = BTSOutputArea.getText().split("\n");
				int currLineCount = lines.length;
				if (currLineCount > userLogSize) {
					int delta = currLineCount - userLogSize;
					try {
						int idx = 0;
						Document document = BTSOutputArea.getDocument();
						int documentLength = document.getLength();
						String documentText = document.getText(0, documentLength);
						for (int i = 0; i < delta; i++) {
							idx = documentText.indexOf('\n', idx + 1);
						}
						document.remove(0, idx + 1);
					} catch (Exception e) {
						WAVEapplication.getInstance().printExceptionMessage("General Error has occurred.\nPlease contact " + GlobalProductName.productName + " support", "Error", e);
						WAVEDebug.debugMsg(e);
					}
				}

			}

		});

	}

	public static DateFormat getDateFormatter() {
		return dateFormatter;
	}

	public WAVEColorCodedTextPane getBTSOutputArea() {
		return BTSOutputArea;
	}

	/**
	 * Asks each per-system view that exists to redo its graph and the DASD chart to redo itself;
	 * views not built yet are skipped. redoGraphs does the same.
	 */
	public void redoSystemGraphs() {
		if (CMSUsersView != null)
			CMSUsersView.requestRedoGraph();
		if (networkView != null)
			networkView.requestRedoGraph();
		if (prototypesView != null)
			prototypesView.requestRedoGraph();
		if (DASDVolumeView != null)
			DASDVolumeView.requestRedoGraph();
		if (DASDGroupView != null)
			DASDGroupView.requestRedoGraph();
		if (DASDPieChart != null)
			DASDPieChart.redoChart();
	}

	public void redoGraphs() {
		if (CMSUsersView != null)
			CMSUsersView.requestRedoGraph();
		if (networkView != null)
			networkView.requestRedoGraph();
		if (prototypesView != null)
			prototypesView.requestRedoGraph();
		if (DASDVolumeView != null)
			DASDVolumeView.requestRedoGraph();
		if (DASDGroupView != null)
			DASDGroupView.requestRedoGraph();
		if (DASDPieChart != null)
			DASDPieChart.redoChart();

	}

	public void setDASDPIEChart(final DASDPieChartFrame frame) {
		DASDPieChart = frame;
	}

	public DASDPieChartFrame getDASDPIEChart() {
		return DASDPieChart;
	}

	public TSAbstractView getCurrSelectedView() {
		return currSelectedView;
	}

	public JTabbedPane getCurrSysTabPane() {
		return currSysTabPane;
	}

	public TSDASDGroupView getDASDGroupView() {
		return DASDGroupView;
	}

	public void setDASDGroupView(final TSDASDGroupView view) {
		DASDGroupView = view;
	}

	public TSDASDVolumeView getDASDVolumeView() {
		return DASDVolumeView;
	}

	public void setDASDVolumeView(final TSDASDVolumeView view) {
		DASDVolumeView = view;
	}

	public TSCMSUserView getCMSUserView() {
		return CMSUsersView;
	}

	public TSNetworkView getNetworkView() {
		return networkView;
	}

	public TSPrototypeView getPrototypeView() {
		return prototypesView;
	}

	public TSHardwareView getHardwareView() {
		return hardwareView;
	}

	public TSCMSUserView getEnterpriseView() {
		return enterpriseView;
	}

	public JTable getEnterpriseStatusTable() {
		return enterpriseStatusTable;
	}

	public WAVESystemStatusPanel getSystemStatusPanel() {
		return statusPanel;
	}
	

	/**
	 * The overview frame is updated only while it is visible.
	 */
	public void setCurrSelectedView(final TSAbstractView view) {
		currSelectedView = view;
		if (WAVETSOverviewFrame.getInstance().isVisible()) {
			WAVETSOverviewFrame.getInstance().setViewToCurrentGraph();
		}
	}

	public statusTabbedPane getGeneralStatusTabPane() {
		return generalStatusTabPane;
	}

	public JTabbedPane getHardwareTabPane() {
		return hardwareTabPane;

	}

	/**
	 * Outside enterprise mode both branches show the NOT_SELECTED card; when no CPC is selected,
	 * the card's text and colors are also reset and its timer stopped. currSysViewPanel must
	 * already exist.
	 */
	public void setCurrSelectedCPC() {
		if (WAVEvariables.getInstance().getCurrSelectedCPC() != null) {
			if (!getInstance().isEnterpriseMode()) {
				CardLayout layout = (CardLayout) currSysViewPanel.getLayout();
				layout.show(currSysViewPanel, SYS_NOT_SELECTED_PANEL_NAME);
			}
		} else {

			CPCPanel.setFadingText("Select A System from the Hardware View panel on the left");
			CPCPanel.setFadingTextColor(Color.WHITE);
			CPCPanel.setRectBackgroudColor(Color.DARK_GRAY);
			CPCPanel.stopTimer();
			if (!getInstance().isEnterpriseMode()) {
				CardLayout layout = (CardLayout) currSysViewPanel.getLayout();
				layout.show(currSysViewPanel, SYS_NOT_SELECTED_PANEL_NAME);
			}
		}
	}

	/**
	 * Switches the storage tab to its volume sub tab (index 2) filtered to attention-required
	 * volumes; the cast needs a DASDViewPanel at position 3, which is there only when the storage
	 * view was built.
	 */
	public void setDASDvolumePanelFilterAttentionRequierd() {
		final Runnable runnable = new Runnable() {

			@Override
			public void run() {
				DASDViewPanel panel = (DASDViewPanel) getCurrSysTabPane().getComponentAt(DASD_VIEW_TAB_POSITION);
				panel.getDASDVolumeView().setFilterString("Attention Required=Yes;");
				panel.getDASDVolumeView().requestRedoGraph();
				panel.getTabbedPane().setSelectedIndex(2);
				getCurrSysTabPane().setVisible(true);

			}
		};
		WaveSwingUtilities.invokeNowOrLater(runnable);
	}

	public void disableHardwareInput() {
		hardwareView.disableInput();
	}

	/**
	 * -1 means no forced view, so the saved or default tab selection is kept.
	 */
	public void setCurrSelectedSystem(zVMsystem sys) {
		setCurrSelectedSystem(sys, -1);
	}

	/**
	 * Same blocking pattern as getCurrSysViewPanel; 0 is returned when interrupted or failing, and
	 * -1 is possible when no tab is selected, which the caller clamps to 0.
	 */
	public int getSelectedIndexCurrSysTabPane() {
		if (EventQueue.isDispatchThread()) {
			return getCurrSysTabPane().getSelectedIndex();
		}
		FutureTask<Integer> dialogTask = new FutureTask<Integer>(new Callable<Integer>() {
			@Override
			public Integer call() {
				return getCurrSysTabPane().getSelectedIndex();
			}
		});
		SwingUtilities.invokeLater(dialogTask);
		try {
			return dialogTask.get();
		} catch (InterruptedException e1) {

		} catch (ExecutionException e1) {
			WAVEDebug.debugMsg(e1);
		}
		return 0;
	}

	/**
	 * Requires the storage panel at position 3; performSavePersonalitionHardware calls it only for
	 * site-level admins with at least four tabs.
	 */
	public int getDASDViewPanelSubTabInSystemView() {
		if (EventQueue.isDispatchThread()) {
			DASDViewPanel panel = (DASDViewPanel) getCurrSysTabPane().getComponentAt(DASD_VIEW_TAB_POSITION);
			return panel.getTabbedPane().getSelectedIndex();
		}
		FutureTask<Integer> dialogTask = new FutureTask<Integer>(new Callable<Integer>() {
			@Override
			public Integer call() {
				DASDViewPanel panel = (DASDViewPanel) getCurrSysTabPane().getComponentAt(DASD_VIEW_TAB_POSITION);
				return panel.getTabbedPane().getSelectedIndex();
			}
		});
		SwingUtilities.invokeLater(dialogTask);
		try {
			return dialogTask.get();
		} catch (InterruptedException e1) {

		} catch (ExecutionException e1) {
			WAVEDebug.debugMsg(e1);
		}
		return 0;
	}

	/**
	 * Switches the right side to sys, or clears it for null. The outgoing system's view settings
	 * are saved first, the hardware view is locked, the old views stop receiving events and the
	 * tabs are emptied. An Active system then loads on a worker thread; other statuses just get
	 * their card.
	 */
	public void setCurrSelectedSystem(final zVMsystem sys, final int forcedView) {
		try {

			// Must run before the selection changes below, because it saves settings under the
			// currently selected system and reads the views that are about to be torn down.
			getInstance().performSavePersonalitionHardware();
			zVMsystem currSys = WAVEvariables.getInstance().getCurrSelectedSystem();
			if (currSys != null) {
				propertyViewer.getInstance().removePropertyCategoryFor(currSys);
			}
			disableHardwareInput();
			if (CMSUsersView != null) {
				CMSUsersView.unregisterForEvents();
				CMSUsersView.unregisterFilePanelForEvents();
				CMSUsersView.closeUpdatesQueue();
			}
			if (networkView != null) {
				networkView.unregisterForEvents();
				networkView.unregisterFilePanelForEvents();
				networkView.closeUpdatesQueue();
			}
			if (prototypesView != null) {
				prototypesView.unregisterForEvents();
				prototypesView.unregisterFilePanelForEvents();
				prototypesView.closeUpdatesQueue();
			}

			Runnable runnable = new Runnable() {

				@Override
				public void run() {
					// Old panels are found by tab title because their indexes depend on which tabs
					// were built.
					final int indexofOldPanel = getCurrSysTabPane().indexOfTab(DASD_VIEW_TAB);
					if (indexofOldPanel != -1) {
						DASDViewPanel pane = (DASDViewPanel) getCurrSysTabPane().getComponentAt(indexofOldPanel);
						pane.unregisterViewsForUpdates();
					}
					final int indexOfOldSystemStatusPanel = getCurrSysTabPane().indexOfTab(SYSTEM_STATUS_TAB);
					if (indexOfOldSystemStatusPanel != -1) {
						WAVESystemStatusPanel panel = (WAVESystemStatusPanel) getCurrSysTabPane().getComponentAt(indexOfOldSystemStatusPanel);
						if (panel != null)
							panel.unregisterListeners();
					}
					final int indexOfOldSystemStandbyFramesPanel = getCurrSysTabPane().indexOfTab(STANDBY_FRAMES_TAB);
					if (indexOfOldSystemStandbyFramesPanel != -1) {
						WAVEStandbyProcessPanel panel = (WAVEStandbyProcessPanel) getCurrSysTabPane().getComponentAt(indexOfOldSystemStandbyFramesPanel);
						if (panel != null)
							panel.unregisterListeners();
					}
				}
			};
			WaveSwingUtilities.invokeNowOrLater(runnable);
			WAVEvariables.getInstance().setCurrSelectedSystem(sys);
			// Runs after the new selection is stored, so the saved record names the newly chosen
			// element.
			getInstance().performSavePersonalitionSelected();
			WAVEEventManager.getInstance().unregisterAllDASDViews();
			WAVEEventManager.getInstance().unregisterAllAttReqPanels();
			WAVEStandbyFramesManager.getInstance().removeSystemModelListeners();
			Runnable runRemoveTab = new Runnable() {

				@Override
				public void run() {
					// The pane stays hidden while empty; stage 11 or the non-Active branch makes
					// it visible again.
					getCurrSysTabPane().setVisible(false);
					getCurrSysTabPane().removeAll();

				}
			};
			WaveSwingUtilities.invokeNowOrLater(runRemoveTab);
			zVMsystem selectedSys = WAVEvariables.getInstance().getCurrSelectedSystem();
			if (selectedSys != null) {
				if (selectedSys.getStatus().equals("Active")) {

					// Create the progressBarDialog frame and add it.
					final LoadDataForSystemFrame loadSystemDataProgressFrame = new LoadDataForSystemFrame(sys);
					loadSystemDataProgressFrame.setProgressText("Initializing views...");

					// Holds apiDownWhileLoadingSyncObject for the whole load and checks the
					// inherited stop flag between stages, so a cancel ends the load at the next
					// check instead of interrupting it. The selection is read again because it may
					// have been cleared after this thread was created.
					final WorkerThread loadSystemDataThread = new WorkerThread("Load System Data Thread") {
						@Override
						public void run() {
							synchronized (apiDownWhileLoadingSyncObject) {
								WAVEDebugTimer loadTimer = new WAVEDebugTimer();
								loadTimer.start("System Select Timer");
								try {
									/*
									 * Get select system Check if system data
									 * loading, if insuccessful log message and
									 * quit
									 */
									final zVMsystem selectedSys = WAVEvariables.getInstance().getCurrSelectedSystem();
									if (selectedSys == null) {
										setSystemDataIniting(false);
										SwingUtilities.invokeAndWait(new Runnable() {

											@Override
											public void run() {
												loadSystemDataProgressFrame.dispose();

											}
										});

										return;
									}

									// initSystem runs only when any of the three data sets is
									// missing, such as for a system not initialized during
									// startup.
									if (!selectedSys.isCMSDataReady() || !selectedSys.isNetworkDataReady() || !selectedSys.isPrototypeDataReady()) {
										zVMsystemManager.getInstance().initSystem(selectedSys);
									}

									if (shouldStop) {
										return;
									}

									if (selectedSys.isCMSDataReady() && selectedSys.isNetworkDataReady() && selectedSys.isPrototypeDataReady()) {
										if (!getInstance().isEnterpriseMode()) {
											SwingUtilities.invokeAndWait(new Runnable() {

												@Override
												public void run() {
													CardLayout layout = (CardLayout) currSysViewPanel.getLayout();
													layout.show(currSysViewPanel, SYS_ACTIVE_PANEL_NAME);
												}
											});
										}
										if (shouldStop) {
											return;
										}
										final int threadPoolSize = WAVEvariables.getInstance().getGUILoadThreadsNumber();
										// Slot i is the tab position: 0 guests, 1 network, 2
										// prototypes, 3 storage, 4 status, 5 session tasks. Pool
										// threads and event-thread runnables fill the slots, and
										// empty slots are skipped when tabs are added.
										final CurrSystemViewerTabDescriptor[] elementsToAddToTabPaneList = new CurrSystemViewerTabDescriptor[6];

										BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();
										WAVEThreadPool taskPool = new WAVEThreadPool(threadPoolSize, threadPoolSize, WAVEvariables.getInstance().getThreadKeepAliveTimeDuringGUILoad(), TimeUnit.SECONDS, tasks);
										int tmpPoolTaskCount = 0;
										// Start storage intialization only if
										// the user is site level admin
										if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
											WorkerThread loadStorageThread = new WorkerThread("Load Storage Thread") {
												@Override
												public void run() {
													WAVEDebugTimer dbgTimer = new WAVEDebugTimer();
													dbgTimer.start("Storage View");
													dasdTabePaneWorker = new DASDViewTabbedPaneWorker(selectedSys);
													dbgTimer.end(this.getName());
												}
											};
											taskPool.execute(loadStorageThread);
											tmpPoolTaskCount++;
										}

										WorkerThread loadNetworkThread = new WorkerThread("Load Network Thread") {
											@Override
											public void run() {
												WAVEDebugTimer dbgTimer = new WAVEDebugTimer();
												dbgTimer.start("Network View");
												networkView = new TSNetworkView(selectedSys);
												elementsToAddToTabPaneList[1] = new CurrSystemViewerTabDescriptor(NETWORK_VIEW_TAB, networkView.getCanvasPanel());
												dbgTimer.end(this.getName());

											}
										};
										taskPool.execute(loadNetworkThread);
										tmpPoolTaskCount++;
										WorkerThread loadGuestGroupThread = new WorkerThread("Load Guest Group Thread") {
											@Override
											public void run() {
												WAVEDebugTimer dbgTimer = new WAVEDebugTimer();
												dbgTimer.start("Guest Group View");
												CMSUsersView = new WAVEGuestsAndGroupsViewerPerSystem(selectedSys.getUserList());
												elementsToAddToTabPaneList[0] = new CurrSystemViewerTabDescriptor(ZVM_USER_VIEW_TAB, CMSUsersView.getCanvasPanel());
												dbgTimer.end(this.getName());

											}
										};
										taskPool.execute(loadGuestGroupThread);
										tmpPoolTaskCount++;
										WorkerThread loadPrototypesThread = new WorkerThread("Load Prototypes Thread") {
											@Override
											public void run() {
												WAVEDebugTimer dbgTimer = new WAVEDebugTimer();
												dbgTimer.start("Prototypes View");
												prototypesView = new TSPrototypeView(selectedSys);
												elementsToAddToTabPaneList[2] = new CurrSystemViewerTabDescriptor(PROTOTYPES_VIEW_TAB, prototypesView.getCanvasPanel());
												dbgTimer.end(this.getName());

											}
										};
										taskPool.execute(loadPrototypesThread);
										tmpPoolTaskCount++;
										taskPool.shutdown();
										// Progress while waiting is completed × 10 + (50 − tasks ×
										// 10). A site-level admin has 4 pool tasks and tabCount 5:
										// progress goes 10, 20, … 50, then the bar is set to 40
										// once the pool ends. Other users have 3 tasks: 20 to 50,
										// then 30.
										final int progressMultiplier = 10;
										final int poolTaskCount = tmpPoolTaskCount;
										final int tabCount = poolTaskCount + 1;
										final int poolMaxProgress = poolTaskCount * progressMultiplier;
										final int progressPad = 50 - poolMaxProgress;
										while (!taskPool.awaitTermination(1, TimeUnit.SECONDS)) {
											if (!shouldStop) {
												final long completedTaskCount = taskPool.getCompletedTaskCount();
												final int progress = (int) (completedTaskCount * progressMultiplier) + progressPad;
												SwingUtilities.invokeLater(new Runnable() {

													@Override
													public void run() {

														loadSystemDataProgressFrame.setProgressText(INITIALIZING_VIEWS_PROGRESS_MESSAGE + completedTaskCount + "/" + tabCount);
														loadSystemDataProgressFrame.setProgressBarValue(progress);
													}
												});
											}
										}
										if (shouldStop) {
											return;
										}

										SwingUtilities.invokeLater(new Runnable() {

											@Override
											public void run() {
												loadSystemDataProgressFrame.setProgressText(INITIALIZING_VIEWS_PROGRESS_MESSAGE + poolTaskCount + "/" + tabCount);
												loadSystemDataProgressFrame.setProgressBarValue(poolMaxProgress);
											}
										});

										// Runs only after the pool has terminated, so
										// dasdTabePaneWorker is set; the panel itself is built
										// through invokeNowOrLater.
										if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
											WAVEDebugTimer dbgTimer = new WAVEDebugTimer();
											dbgTimer.start("Storage View");
											Runnable runnable = new Runnable() {

												@Override
												public void run() {
													DASDViewPanel dasdPanel = new DASDViewPanel(selectedSys, dasdTabePaneWorker.getDASDPieChartFrame(), dasdTabePaneWorker.getDASDGroupView(), dasdTabePaneWorker.getDASDVolumeView());
													elementsToAddToTabPaneList[3] = new CurrSystemViewerTabDescriptor(DASD_VIEW_TAB, dasdPanel);

												}
											};
											WaveSwingUtilities.invokeNowOrLater(runnable);
											dbgTimer.end("Storage View");
										}

										WAVEDebugTimer dbgTimer = new WAVEDebugTimer();
										dbgTimer.start("System Status View");
										final Runnable runnableSystemStatusPanel = new Runnable() {
											@Override
											public void run() {

												statusPanel = new WAVESystemStatusPanel();
												elementsToAddToTabPaneList[4] = new CurrSystemViewerTabDescriptor(SYSTEM_STATUS_TAB, statusPanel);
											}

										};
										WaveSwingUtilities.invokeNowOrLater(runnableSystemStatusPanel);
										dbgTimer.end("System Status View");

										WAVEDebugTimer sessionTaskdbgTimer = new WAVEDebugTimer();
										sessionTaskdbgTimer.start("Session Tasks View");
										final Runnable runnableSessionTasksView = new Runnable() {
											@Override
											public void run() {
												final WAVEStandbyProcessPanel sessionTasksView = new WAVEStandbyProcessPanel();
												elementsToAddToTabPaneList[5] = new CurrSystemViewerTabDescriptor(STANDBY_FRAMES_TAB, sessionTasksView);
											}
										};
										WaveSwingUtilities.invokeNowOrLater(runnableSessionTasksView);
										sessionTaskdbgTimer.end("Session Tasks View");

										SwingUtilities.invokeLater(new Runnable() {

											@Override
											public void run() {
												loadSystemDataProgressFrame.setProgressText(INITIALIZING_VIEWS_PROGRESS_MESSAGE + tabCount + "/" + tabCount);
												loadSystemDataProgressFrame.setProgressBarValue(60);
											}
										});

										if (shouldStop) {
											return;
										}

										// The lock on currSysTabPane only covers handing the
										// add-tabs runnable to invokeNowOrLater; tabs are added in
										// slot order and null slots skipped.
										synchronized (currSysTabPane) {
											final Runnable runnableAddPanel = new Runnable() {
												@Override
												public void run() {

													for (CurrSystemViewerTabDescriptor tmpDesc : elementsToAddToTabPaneList)
														if (tmpDesc != null)
															getCurrSysTabPane().addTab(tmpDesc.getTabName(), tmpDesc.getComponent());

												}
											};
											WaveSwingUtilities.invokeNowOrLater(runnableAddPanel);
										}

										if (shouldStop) {
											return;
										}
										WAVEapplication.getInstance().fireWaveUserAnimationChanged();

										// The attention-required chart event fires only for users
										// who may display status or are site-level admins, and
										// this thread waits until it has been handled.
										final boolean hasDisplayPermission = WAVEPermissionsManager.getInstance().isActionPermitted(selectedSys, "Display Status");
										final boolean isSLA = WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin();
										if (hasDisplayPermission || isSLA) {
											SwingUtilities.invokeAndWait(new Runnable() {

												@Override
												public void run() {
													WAVEEventManager.getInstance().fireAttReqChartDataChangeEvent();
												}
											});

										}

										if (shouldStop) {
											return;
										}
										loadSystemDataProgressFrame.setProgressText("Applying personalized settings...");
										loadSystemDataProgressFrame.setProgressBarValue(70);
										final WAVEPersonalizationObjectHardwareElement hardwareObj;

										// The saved record is looked up by the system's type and
										// ID; with no record the views get a default layout in
										// stage 9.
										if (sys == null)
											hardwareObj = null;
										else
											hardwareObj = WAVEPersonalizationManager.getInstance().getPersonalizationHardware(sys.getTypeForBTSRequets(), sys.getID());

										if (hardwareObj != null) {
											// Selects the saved tab and the matching view. For
											// users without storage, saved tab 3 falls back to the
											// guests tab because index 3 holds the status panel
											// for them.
											final Runnable runnableStage1 = new Runnable() {
												@Override
												public void run() {
													loadSystemDataProgressFrame.setProgressText("Applying personalized settings (Hardware Selection)...");
													getCurrSysTabPane().setSelectedIndex(hardwareObj.getSelectedTabInSystemView());
													switch (hardwareObj.getSelectedTabInSystemView()) {
													case ZVM_USER_VIEW_TAB_POSITION:
														MainApplicationFrame.getInstance().setCurrSelectedView(CMSUsersView);
														break;
													case NETWORK_VIEW_TAB_POSITION:
														MainApplicationFrame.getInstance().setCurrSelectedView(networkView);
														break;
													case PROTOTYPES_VIEW_TAB_POSITION:
														MainApplicationFrame.getInstance().setCurrSelectedView(prototypesView);
														break;
													case DASD_VIEW_TAB_POSITION: {
														if (isSLA) {
															final DASDViewPanel panel = (DASDViewPanel) getCurrSysTabPane().getComponentAt(DASD_VIEW_TAB_POSITION);
															switch (panel.getTabbedPane().getSelectedIndex()) {
															case 1:
																MainApplicationFrame.getInstance().setCurrSelectedView(panel.getDASDGroupView());
																break;
															case 2:
																MainApplicationFrame.getInstance().setCurrSelectedView(panel.getDASDVolumeView());
																break;
															}
														} else {
															getCurrSysTabPane().setSelectedIndex(ZVM_USER_VIEW_TAB_POSITION);
															MainApplicationFrame.getInstance().setCurrSelectedView(CMSUsersView);

														}
														break;
													}

													}
													// For admins the saved DASD sub tab is restored;
													// selecting it can change the current view, so the
													// view chosen above is put back when they differ.
													TSAbstractView prevSelectedView = MainApplicationFrame.getInstance().getCurrSelectedView();
													if (isSLA && (getCurrSysTabPane().getTabCount() > DASD_VIEW_TAB_POSITION)) {
														final DASDViewPanel panel = (DASDViewPanel) getCurrSysTabPane().getComponentAt(DASD_VIEW_TAB_POSITION);
														panel.getTabbedPane().setSelectedIndex(hardwareObj.getSelectedSubTabInSystemView());
														if ((prevSelectedView != null) && (MainApplicationFrame.getInstance().getCurrSelectedView() != null)) {
															if (!(MainApplicationFrame.getInstance().getCurrSelectedView()).equals(prevSelectedView)) {
																MainApplicationFrame.getInstance().setCurrSelectedView(prevSelectedView);
															}
														}
													}
												}
											};
											WaveSwingUtilities.invokeNowOrLater(runnableStage1);
											if (shouldStop) {
												return;
											}
											final Runnable runnableStage2 = new Runnable() {
												@Override
												public void run() {
													loadSystemDataProgressFrame.setProgressText("Applying personalized settings (Saved Filters - Groups)...");
													CMSUsersView.setFilterString(hardwareObj.getUserGroupFilterString());
													CMSUsersView.setSelectedGroupByGraphIndex(hardwareObj.getCurrSelectedGroupByIndex());
													CMSUsersView.setCurrentViewType(hardwareObj.getUserGroupSelectedView());
													CMSUsersView.setSelectedColumnTypes(hardwareObj.getUserGroupSelectedViewFields());

												}
											};
											WaveSwingUtilities.invokeNowOrLater(runnableStage2);
											// Index 0 is the group sort and index 1 the user sort,
											// the same order performSavePersonalitionHardware uses
											// with getCurrentSortType(0) and (1).
											final List<String> sortTypes = new ArrayList<String>();
											sortTypes.add(hardwareObj.getUserGroupSortType());
											sortTypes.add(hardwareObj.getUserSortType());
											final List<String> sortOrders = new ArrayList<String>();
											sortOrders.add(hardwareObj.getUserGroupSortOrder());
											sortOrders.add(hardwareObj.getUserSortOrder());
											final Runnable runnableStage3 = new Runnable() {
												@Override
												public void run() {
													CMSUsersView.setCurrentSorts(sortTypes, sortOrders);
												}
											};
											WaveSwingUtilities.invokeNowOrLater(runnableStage3);

											if (shouldStop) {
												return;
											}
											// The status panel is at index 3 for users without the
											// storage tab and at SYSTEM_STATUS_TAB_POSITION (4)
											// for site-level admins, as set below.
											int tmpStatusTabIndex = 3;
											final Runnable runnableStage4 = new Runnable() {
												@Override
												public void run() {
													loadSystemDataProgressFrame.setProgressText("Applying personalized settings (Saved Filters - Network)...");
													networkView.setFilterString(hardwareObj.getNetworkFilterString());
													networkView.requestRedoGraph();
													networkView.setCurrentViewType(hardwareObj.getNetworkSelectedView());
													networkView.setSelectedColumnTypes(hardwareObj.getNetworkSelectedViewFields());
													networkView.setCurrentSort(hardwareObj.getNetworkSortType(), hardwareObj.getNetworkSortOrder());

												}
											};
											WaveSwingUtilities.invokeNowOrLater(runnableStage4);

											if (shouldStop) {
												return;
											}

											final Runnable runnableStage5 = new Runnable() {
												@Override
												public void run() {
													loadSystemDataProgressFrame.setProgressText("Applying personalized settings (Saved Filters - Prototypes)...");
													prototypesView.setFilterString(hardwareObj.getPrototypeFilterString());
													prototypesView.requestRedoGraph();
													prototypesView.setCurrentViewType(hardwareObj.getPrototypeSelectedView());
													prototypesView.setSelectedColumnTypes(hardwareObj.getPrototypeSelectedViewFields());
													prototypesView.setCurrentSort(hardwareObj.getPrototypeSortType(), hardwareObj.getPrototypeSortOrder());

												}
											};
											WaveSwingUtilities.invokeNowOrLater(runnableStage5);
											if (shouldStop) {
												return;
											}

											if (isSLA) {
												tmpStatusTabIndex = SYSTEM_STATUS_TAB_POSITION;
												final Runnable runnableStage6 = new Runnable() {
													@Override
													public void run() {
														final DASDViewPanel panel = (DASDViewPanel) getCurrSysTabPane().getComponentAt(DASD_VIEW_TAB_POSITION);
														loadSystemDataProgressFrame.setProgressText("Applying personalized settings (Saved Filters - DASD Groups)...");
														panel.getDASDGroupView().setFilterString(hardwareObj.getDasdGroupFilterString());
														panel.getDASDGroupView().requestRedoGraph();
														panel.getDASDGroupView().setCurrentViewType(hardwareObj.getDASDGroupSelectedView());
														panel.getDASDGroupView().setSelectedColumnTypes(hardwareObj.getDASDGroupSelectedViewFields());
														panel.getDASDGroupView().setCurrentSort(hardwareObj.getDasdGroupSortType(), hardwareObj.getDasdGroupSortOrder());
													}
												};
												WaveSwingUtilities.invokeNowOrLater(runnableStage6);
												if (shouldStop) {
													return;
												}
												final Runnable runnableStage7 = new Runnable() {
													@Override
													public void run() {
														final DASDViewPanel panel = (DASDViewPanel) getCurrSysTabPane().getComponentAt(DASD_VIEW_TAB_POSITION);
														loadSystemDataProgressFrame.setProgressText("Applying personalized settings (Saved Filters - DASD Volumes)...");
														// An empty saved volume filter turns filtering off
														// instead of applying an empty filter.
														String dasdVolumeFilterString = hardwareObj.getDasdVolumeFilterString();
														if (dasdVolumeFilterString.length() > 0) {
															panel.getDASDVolumeView().setFilterString(dasdVolumeFilterString);
															panel.getDASDVolumeView().requestRedoGraph();
														} else {
															panel.getDASDVolumeView().setFilterActive(false);
														}
														panel.getDASDVolumeView().setCurrentViewType(hardwareObj.getDASDVolumeSelectedView());
														panel.getDASDVolumeView().setSelectedColumnTypes(hardwareObj.getDASDVolumeSelectedViewFields());
														panel.getDASDVolumeView().setCurrentSort(hardwareObj.getDasdVolumeSortType(), hardwareObj.getDasdVolumeSortOrder());

													}
												};
												WaveSwingUtilities.invokeNowOrLater(runnableStage7);
											}
											if (shouldStop) {
												return;
											}
											final int statusTabIndex = tmpStatusTabIndex;
											final Runnable runnableStage8 = new Runnable() {
												@Override
												public void run() {
													loadSystemDataProgressFrame.setProgressText("Applying personalized settings (Saved Filters - Status)...");
													final WAVESystemStatusPanel statusPanel = (WAVESystemStatusPanel) getCurrSysTabPane().getComponentAt(statusTabIndex);
													statusPanel.getAttRequirePanel().setFilterString(hardwareObj.getSystemStatusFilterString());
													statusPanel.getAttRequirePanel().applyFilterFromFilterString();

												}
											};
											WaveSwingUtilities.invokeNowOrLater(runnableStage8);
										} else {
											// Without a saved record the guests view uses group-by
											// 0 and the other views get an automatic layout.
											final Runnable runnableStage9 = new Runnable() {
												@Override
												public void run() {
													loadSystemDataProgressFrame.setProgressText("Applying personalized settings (Performing Layout)...");
													CMSUsersView.setSelectedGroupByGraphIndex(0);
													networkView.doInteractiveLayout();
													prototypesView.doInteractiveLayout();
													if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
														final DASDViewPanel panel = (DASDViewPanel) getCurrSysTabPane().getComponentAt(DASD_VIEW_TAB_POSITION);
														panel.getDASDGroupView().doInteractiveLayout();
													}

												}
											};
											WaveSwingUtilities.invokeNowOrLater(runnableStage9);
										}
										// Only 1 (Network) and 2 (Prototypes) pass this check; the
										// -1 from the one-argument overload skips it.
										if ((forcedView > 0) && (forcedView < 3)) {
											final Runnable runnableStage10 = new Runnable() {
												@Override
												public void run() {
													getCurrSysTabPane().setSelectedIndex(forcedView);
													switch (forcedView) {
													case ZVM_USER_VIEW_TAB_POSITION:
														MainApplicationFrame.getInstance().setCurrSelectedView(CMSUsersView);
														break;
													case NETWORK_VIEW_TAB_POSITION:
														MainApplicationFrame.getInstance().setCurrSelectedView(networkView);
														break;
													case PROTOTYPES_VIEW_TAB_POSITION:
														MainApplicationFrame.getInstance().setCurrSelectedView(prototypesView);
														break;
													}
												}
											};
											WaveSwingUtilities.invokeNowOrLater(runnableStage10);
										}
									} else {
										// The data was still incomplete after initSystem; the user
										// is warned, and the hardware view is unlocked below all
										// the same.
										WAVEapplication.showMsgDialog("Error connecting to z/VM system " + selectedSys.getName() + ".\n"
												+ "There might be a database problem or the VSMAPI server is malfunctioning.", "Connect to z/VM System Error", JOptionPane.WARNING_MESSAGE);
									}
									setSystemDataIniting(false);

									// Last stage: unlocks the hardware view, closes the progress
									// frame and shows the rebuilt tab pane.
									final Runnable runnableStage11 = new Runnable() {
										@Override
										public void run() {
											loadSystemDataProgressFrame.setProgressBarValue(90);
											loadSystemDataProgressFrame.setProgressText("Unlocking Hardware View...");
											enableHardwareInput();
											loadSystemDataProgressFrame.setProgressBarValue(100);
											loadSystemDataProgressFrame.dispose();
											getCurrSysTabPane().setVisible(true);
										}
									};
									WaveSwingUtilities.invokeNowOrLater(runnableStage11);
								} catch (final Throwable t) {
									// Any failure during the load is reported, then the selection
									// is cleared on the event thread through the null path of this
									// method, and the hardware view deselects and unlocks.
									WAVEapplication
											.getInstance()
											.printThrowableMessage(
													"Error while loading data for z/VM System " + sys.getName() + "." + "\n" + "Please contact " + GlobalProductName.productName
															+ " support", "Error Loading z/VM System Data", t);
									WAVEDebug.debugMsg(t);
									setSystemDataIniting(false);
									try {
										SwingUtilities.invokeAndWait(new Runnable() {

											@Override
											public void run() {
												loadSystemDataProgressFrame.dispose();
												setCurrSelectedSystem(null);
												getHardwareView().requestSystemDeselection();
												enableHardwareInput();
											}
										});
									} catch (InvocationTargetException e) {
										WAVEDebug.debugMsg(e);
									} catch (InterruptedException e) {
									}
								}
								// The load time is logged at debug level on both the success and
								// the failure path.
								double timeElapsed = loadTimer.end(this.getClass().getName());
								WAVEDebug.debugMsg(this.getClass().getName(), "Time to load System: " + timeElapsed + " seconds", WAVEDebug.DEBUG_LVL_DEBUG);
							}

						}
					};

					// Cancel disables itself, asks the loader to stop without interrupting it, and
					// waits up to 30000 ms on a helper thread so the event thread is not blocked.
					// A loader still running after that is reported; either way the selection is
					// cleared and the progress frame closed.
					loadSystemDataProgressFrame.setCancelAction(new AbstractAction("Cancel") {
						private static final long serialVersionUID = 1L;

						@Override
						public void actionPerformed(final ActionEvent e) {
							loadSystemDataProgressFrame.setCancelButtonEnabled(false);
							loadSystemDataThread.requestStopNoInterrupt();
							loadSystemDataProgressFrame.startProgressBarContinuousScrolling();
							loadSystemDataProgressFrame.setProgressText("Canceling...");

							final Thread t = new Thread() {
								@Override
								public void run() {
									try {
										loadSystemDataThread.join(30000);
										if (loadSystemDataThread.isAlive()) {
											JOptionPane.showMessageDialog(me, "Failed to cancel load operation", "Cancel Load for z/VM System", JOptionPane.ERROR_MESSAGE);
										}
									} catch (final InterruptedException ee) {
										ee.printStackTrace();
									}
									setCurrSelectedSystem(null);
									getHardwareView().requestSystemDeselection();
									loadSystemDataProgressFrame.dispose();
								}
							};

							t.start();
						}
					});
					// The loader starts before the progress frame is shown; the frame is made
					// visible later on the event thread.
					loadSystemDataThread.start();
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							loadSystemDataProgressFrame.setVisible(true);
						}
					});

				} else {
					// For non-Active systems the card follows getStatus(), which adds an
					// Autodetect card to those used in the hardware tab listener. Hardware input
					// is unlocked at once and the empty tab pane shown.
					if (!getInstance().isEnterpriseMode()) {
						final CardLayout layout = (CardLayout) currSysViewPanel.getLayout();
						if (selectedSys.getStatus().equals("Suspend"))
							layout.show(currSysViewPanel, SYS_SUSPENDED_PANEL_NAME);
						else if (selectedSys.getStatus().startsWith("Suspend - Credentials Invalid"))
							layout.show(currSysViewPanel, SYS_SUSPENDED_AUTH_PANEL_NAME);
						else if (selectedSys.getStatus().equals("Shutting Down")) {
							layout.show(currSysViewPanel, SYS_SHUTTING_DOWN_PANEL_NAME);
						} else if (selectedSys.getStatus().equals("Autodetect")) {
							layout.show(currSysViewPanel, SYS_AUTODETECT_PANEL_NAME);
						} else
							layout.show(currSysViewPanel, SYS_NOT_REACHABLE_PANEL_NAME);
					}
					enableHardwareInput();
					Runnable runTabSetVisible = new Runnable() {

						@Override
						public void run() {
							getCurrSysTabPane().setVisible(true);
						}
					};
					WaveSwingUtilities.invokeNowOrLater(runTabSetVisible);
				}
			} else {
				// Deselection clears the current view and the DASD references so later refreshes
				// skip them.
				if (!getInstance().isEnterpriseMode()) {
					final CardLayout layout = (CardLayout) currSysViewPanel.getLayout();
					layout.show(currSysViewPanel, SYS_NOT_SELECTED_PANEL_NAME);
				}
				setCurrSelectedView(null);
				setDASDGroupView(null);
				setDASDVolumeView(null);
				setDASDPIEChart(null);
				enableHardwareInput();
			}
			// Menus recompute their enabled state after every branch.
			WAVEMenus.getInstance().fireContextChangeEvent();
		} catch (final Throwable t) {
			// A failure in the switch itself is reported, then the selection is cleared and the
			// hardware view unlocked.
			WAVEapplication.getInstance().printThrowableMessage(
					"Error while loading data for z/VM System " + (sys != null ? sys.getName() : "") + "." + "\n" + "Please contact " + GlobalProductName.productName + " support",
					"Error Loading z/VM System Data", t);
			WAVEDebug.debugMsg(t);
			setCurrSelectedSystem(null);
			getHardwareView().requestSystemDeselection();
			enableHardwareInput();
		}
	}

	/**
	 * Returns one "* ..." line per blocking reason, or an empty string when nothing blocks. With
	 * an open 3270 session and a running task the result has two lines. The enterprise task list
	 * is scanned only when no per-system task is still running.
	 */
	public String canTerminate() {

		String reason = "";
		if (WAVEOpenedFramesManager.getInstance().hasOpened3270Frames())
			reason += "* There are open 3270 sessions.\n";
		if (WAVEOpenedFramesManager.getInstance().hasOpenedCLCFrames())
			reason += "* There are open CLC Sessions.\n";
		if (WAVEStandbyFramesManager.getInstance().getModel().getRowCount() > 0 || WAVEStandbyFramesManager.getInstance().getModelEnterprise().getRowCount() > 0) {
			boolean foundNotDoneProcess = false;
			for (int i = 0; i < WAVEStandbyFramesManager.getInstance().getModel().getRowCount(); i++) {
				final WAVEMultipleTaskFrame frame = (WAVEMultipleTaskFrame) WAVEStandbyFramesManager.getInstance().getModel().getValueAt(i, 0);
				if (!frame.isProcessDone()) {
					foundNotDoneProcess = true;
				}
			}
			if (!foundNotDoneProcess) {
				for (int i = 0; i < WAVEStandbyFramesManager.getInstance().getModelEnterprise().getRowCount(); i++) {
					final WAVEMultipleTaskFrame frame = (WAVEMultipleTaskFrame) WAVEStandbyFramesManager.getInstance().getModelEnterprise().getValueAt(i, 0);
					if (!frame.isProcessDone()) {
						foundNotDoneProcess = true;
					}
				}
			}

			if (foundNotDoneProcess) {
				reason += "* There are active tasks running.\n";
			}
		}

		return reason;
	}

	/**
	 * Stores the three divider positions under fixed keys plus the selected general-status and
	 * hardware tab indexes, adding a record the first time and updating it afterwards.
	 */
	public void performSavePersonalitionStatus() {
		// Save the layout status into the database
		WAVEPersonalizationObjectSaveStatus currSaveStatObj = WAVEPersonalizationManager.getInstance().getAllPersonalizationObjectsForTypeStatus();
		boolean isNew = (currSaveStatObj == null);

		final HashMap<String, Integer> posMap = new HashMap<String, Integer>();
		posMap.put("MainSplitPanePos", mainSplitPane.getDividerLocation());
		posMap.put("ViewSplitPanePos", viewSplitPane.getDividerLocation());
		posMap.put("PropertySplitPanePos", propertySplitPane.getDividerLocation());
		if (currSaveStatObj == null) {
			currSaveStatObj = new WAVEPersonalizationObjectSaveStatus();
			currSaveStatObj.setCreatedByUser(WAVEvariables.getInstance().getCurrWAVEUserName());
			currSaveStatObj.setModifiedByUser(WAVEvariables.getInstance().getCurrWAVEUserName());
		}
		currSaveStatObj.setSplitPanesPositionMap(posMap);
		currSaveStatObj.setCurrSelectedGeneralStatusPanelTab(generalStatusTabPane.getSelectedIndex());
		currSaveStatObj.setCurrSelectedEnterprisePanelTab(hardwareTabPane.getSelectedIndex());
		currSaveStatObj.setModifiedByUser(WAVEvariables.getInstance().getCurrWAVEUserName());

		if (isNew) {
			WAVEPersonalizationManager.getInstance().addNewPersonalizationRecordStatus(currSaveStatObj);
		} else {
			WAVEPersonalizationManager.getInstance().updatePersonalizationRecordStatus(currSaveStatObj);
		}
	}

	/**
	 * Returns true without saving when nothing is selected; when both a CPC and a system are
	 * selected, the system overwrites the CPC type and name.
	 */
	public boolean performSavePersonalitionSelected() {
		boolean isNew = false;

		final zVMCPC selCPC = WAVEvariables.getInstance().getCurrSelectedCPC();
		final zVMsystem selSys = WAVEvariables.getInstance().getCurrSelectedSystem();
		if ((selCPC == null) && (selSys == null)) {
			return true;
		}

		WAVEPersonalizationObjectSelectedElement saveElementObj = WAVEPersonalizationManager.getInstance().getAllPersonalizationObjectsForTypeSelected();

		if (saveElementObj == null) {
			isNew = true;
			saveElementObj = new WAVEPersonalizationObjectSelectedElement();
			saveElementObj.setCreatedByUser(WAVEvariables.getInstance().getCurrWAVEUserName());
			saveElementObj.setModifiedByUser(WAVEvariables.getInstance().getCurrWAVEUserName());
		}

		if (selCPC != null) {
			saveElementObj.setCurrSelectedHardwareElementType("zVMCPC");
			saveElementObj.setCurrSelectedHardwareElementName(selCPC.getID());
		}

		if (selSys != null) {
			saveElementObj.setCurrSelectedHardwareElementType("zVMSystem");
			saveElementObj.setCurrSelectedHardwareElementName(selSys.getID());
		}

		if (isNew) {
			return WAVEPersonalizationManager.getInstance().addNewPersonalizationRecordStatus(saveElementObj);
		}

		return WAVEPersonalizationManager.getInstance().updatePersonalizationRecordStatus(saveElementObj);
	}

	/**
	 * The filter string holds one "name=pattern;" entry per active filter, for example
	 * "Status=Active;Owner=ADM*;", and stays empty when filtering is off. Sort index 0 is the
	 * group sort and 1 the user sort.
	 */
	public void performSavePersonalizationEV() {

		// Save the enterprise viewer settings into the database
		boolean isNew = false;
		WAVEPersonalizationObjectEnterpriseViewerFiltersElement saveElementObj = WAVEPersonalizationManager.getInstance().getAllPersonalizationObjectsForTypeEnterpriseFilters();
		if (saveElementObj == null) {
			isNew = true;
			saveElementObj = new WAVEPersonalizationObjectEnterpriseViewerFiltersElement();
			saveElementObj.setCreatedByUser(WAVEvariables.getInstance().getCurrWAVEUserName());
			saveElementObj.setModifiedByUser(WAVEvariables.getInstance().getCurrWAVEUserName());
		}
		@SuppressWarnings("rawtypes")
		List<WAVEFilter> activeFilterList = getInstance().getEnterpriseView().getCurrentActiveFilterListFromFilterPanel();
		StringBuffer finalFilterString = new StringBuffer();
		if (getInstance().getEnterpriseView().isFilterActive()) {
			Iterator<WAVEFilter> filterI = activeFilterList.iterator();

			while (filterI.hasNext()) {
				WAVEFilter tmpFilter = filterI.next();
				String tmpFilterName = tmpFilter.getName();
				String tmpFilterValue = tmpFilter.getPattern();
				finalFilterString.append(tmpFilterName + "=" + tmpFilterValue + ";");
			}
		}

		saveElementObj.setEVfilterString(finalFilterString.toString());
		saveElementObj.setFilterMap(getEnterpriseViewerSelectionPanel().getFilterMap());
		saveElementObj.setEVsortGroupType(getInstance().getEnterpriseView().getCurrentSortType(0));
		saveElementObj.setEVsortGroupOrder(getInstance().getEnterpriseView().getCurrentSortOrder(0));
		saveElementObj.setEVsortUserType(getInstance().getEnterpriseView().getCurrentSortType(1));
		saveElementObj.setEVsortUserOrder(getInstance().getEnterpriseView().getCurrentSortOrder(1));
		// CMS User view related fields
		saveElementObj.setGroupByIndex(getInstance().getEnterpriseView().getSelectedGroupByGraphInCombo());
		saveElementObj.setUserGroupSelectedViewFields(getInstance().getEnterpriseView().getSelectedColumnTypes());
		saveElementObj.setUserGroupSelectedView(getInstance().getEnterpriseView().getCurrentViewType());

		if (isNew) {
			WAVEPersonalizationManager.getInstance().addNewPersonalizationRecordStatus(saveElementObj);
		} else {
			WAVEPersonalizationManager.getInstance().updatePersonalizationRecordStatus(saveElementObj);
		}
	}

	/**
	 * Saves the dashboard table layout and the per-system heights, adding or updating the record
	 * as the other save methods do.
	 */
	public void performSavePersonalizationDashBoard() {

		// Save the dashboard settings into the database
		boolean isNew = false;
		WAVEPersonalizationObjectDashboardElement saveElementObj = WAVEPersonalizationManager.getInstance().getAllPersonalizationObjectsForDashboard();
		if (saveElementObj == null) {
			isNew = true;
			saveElementObj = new WAVEPersonalizationObjectDashboardElement();
			saveElementObj.setCreatedByUser(WAVEvariables.getInstance().getCurrWAVEUserName());
			saveElementObj.setModifiedByUser(WAVEvariables.getInstance().getCurrWAVEUserName());
		}

		saveElementObj.setDashboardTableViewDescriptor(getInstance().getDashboardStatusPanel().getTableViewDescriptor());
		saveElementObj.setDBexpendedList(getInstance().getDashboardStatusPanel().getSystemsHeights());

		if (isNew) {
			WAVEPersonalizationManager.getInstance().addNewPersonalizationRecordStatus(saveElementObj);
		} else {
			WAVEPersonalizationManager.getInstance().updatePersonalizationRecordStatus(saveElementObj);
		}
	}

	/**
	 * Collects view settings for the selected element, with the system taking priority over the
	 * CPC. View state is read only for an Active, unlocked system; if any of its three main views
	 * is missing it returns true without saving. Otherwise it saves defaults for anything not
	 * read.
	 */
	public boolean performSavePersonalitionHardware() {

		String HardwareElementName, HardwareElementType;
		final zVMCPC selectedCPC = WAVEvariables.getInstance().getCurrSelectedCPC();
		final zVMsystem selectedSystem = WAVEvariables.getInstance().getCurrSelectedSystem();
		if ((selectedCPC == null) && (selectedSystem == null)) {
			return true;
		}

		HardwareElementType = "";
		HardwareElementName = "";
		if (selectedCPC != null) {
			HardwareElementType = "zVMCPC";
			HardwareElementName = selectedCPC.getID();
		}
		if (selectedSystem != null) {
			HardwareElementType = "zVMSystem";
			HardwareElementName = selectedSystem.getID();
		}

		// Save the hardware element view settings into the database
		WAVEPersonalizationObjectHardwareElement saveStatusObj = WAVEPersonalizationManager.getInstance().getPersonalizationHardware(HardwareElementType, HardwareElementName);

		boolean isNew = (saveStatusObj == null);

		int selectedTabInSystemView = 0;
		int selectedSubTabInSystemView = 0;
		String cmsUsersFilterString = "";
		String networkFilterString = "";
		String protoFilterString = "";
		String dasdGroupFilterString = "";
		String dasdVolumeFilterString = "";
		String systemStatusFilterString = "";
		String cmsUserGroupsSortString = "";
		String cmsUsersSortString = "";
		String networkSortString = "";
		String protoSortString = "";
		String dasdGroupSortString = "";
		String dasdVolumeSortString = "";
		String cmsUserGroupsSortOrder = "";
		String cmsUsersSortOrder = "";
		String networkSortOrder = "";
		String protoSortOrder = "";
		String dasdGroupSortOrder = "";
		String dasdVolumeSortOrder = "";

		// View specific values
		String cmsUsersSelectedView, networkSelectedView, protoSelectedView, dasdGroupSelectedView, dasdVolumeSelectedView;
		cmsUsersSelectedView = "";
		networkSelectedView = "";
		protoSelectedView = "";
		dasdGroupSelectedView = "";
		dasdVolumeSelectedView = "";
		TableViewDescriptor cmsUsersSelectedViewFileds = new TableViewDescriptor();
		TableViewDescriptor networkSelectedViewFileds = new TableViewDescriptor();
		TableViewDescriptor protoSelectedViewFileds = new TableViewDescriptor();
		TableViewDescriptor dasdGroupSelectedViewFileds = new TableViewDescriptor();
		TableViewDescriptor dasdVolumeSelectedViewFileds = new TableViewDescriptor();

		// Graph data
		int currSelectedGroupByGraphIndex = 0;

		if (selectedSystem != null) {
			// A negative index, meaning no tab is selected, is stored as 0.
			selectedTabInSystemView = getSelectedIndexCurrSysTabPane();
			if (selectedTabInSystemView < 0)
				selectedTabInSystemView = 0;
			if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin())
				if ((getCurrSysTabPane() != null) && (getCurrSysTabPane().getTabCount() >= (DASD_VIEW_TAB_POSITION + 1))) {
					selectedSubTabInSystemView = getDASDViewPanelSubTabInSystemView();
				}

			final String sysStatus = selectedSystem.getStatus();
			if (sysStatus.equals("Active") && !selectedSystem.isLocked()) {
				final TSCMSUserView guestsView = getCMSUserView();
				final TSNetworkView netView = getNetworkView();
				final TSPrototypeView protoView = getPrototypeView();

				if ((guestsView == null) || (netView == null) || (protoView == null)) {
					return true;
				}

				cmsUsersFilterString = guestsView.getFilterString();
				cmsUserGroupsSortString = guestsView.getCurrentSortType(0);
				cmsUsersSortString = guestsView.getCurrentSortType(1);
				cmsUserGroupsSortOrder = guestsView.getCurrentSortOrder(0);
				cmsUsersSortOrder = guestsView.getCurrentSortOrder(1);
				cmsUsersSelectedView = guestsView.getCurrentViewType();
				cmsUsersSelectedViewFileds = guestsView.getSelectedColumnTypes();

				networkFilterString = netView.getFilterString();
				networkSelectedView = netView.getCurrentViewType();
				networkSelectedViewFileds = netView.getSelectedColumnTypes();
				networkSortString = netView.getCurrentSortType();
				networkSortOrder = netView.getCurrentSortOrder();

				protoFilterString = protoView.getFilterString();
				protoSortString = protoView.getCurrentSortType();
				protoSortOrder = protoView.getCurrentSortOrder();
				protoSelectedView = protoView.getCurrentViewType();
				protoSelectedViewFileds = protoView.getSelectedColumnTypes();

				// As in the load stages, the status panel is at index 3 without the storage tab
				// and at 4 with it; the component counts guard both casts.
				int statusTabIndex = 3;
				if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
					statusTabIndex = SYSTEM_STATUS_TAB_POSITION;
					if (getCurrSysTabPane().getComponentCount() > 3) { // Make sure DASD exists
						final DASDViewPanel panel = (DASDViewPanel) getCurrSysTabPane().getComponentAt(3);
						final TSDASDGroupView grView = panel.getDASDGroupView();
						dasdGroupFilterString = grView.getFilterString();
						dasdGroupSortString = grView.getCurrentSortType();
						dasdGroupSortOrder = grView.getCurrentSortOrder();
						dasdGroupSelectedView = grView.getCurrentViewType();
						dasdGroupSelectedViewFileds = grView.getSelectedColumnTypes();

						final TSDASDVolumeView volView = panel.getDASDVolumeView();
						dasdVolumeFilterString = volView.getFilterString();
						dasdVolumeSortString = volView.getCurrentSortType();
						dasdVolumeSortOrder = volView.getCurrentSortOrder();
						dasdVolumeSelectedView = volView.getCurrentViewType();
						dasdVolumeSelectedViewFileds = volView.getSelectedColumnTypes();
					}
				}
				if (getCurrSysTabPane().getComponentCount() > statusTabIndex) { // Make sure status exists
					final WAVESystemStatusPanel panel = (WAVESystemStatusPanel) getCurrSysTabPane().getComponentAt(statusTabIndex);
					systemStatusFilterString = panel.getAttRequirePanel().getFilterString();
					// Group-By info
					currSelectedGroupByGraphIndex = getCMSUserView().getSelectedGroupByGraphInCombo();
				}
			}
		}
		if (saveStatusObj == null) {
			saveStatusObj = new WAVEPersonalizationObjectHardwareElement();
			saveStatusObj.setCreatedByUser(WAVEvariables.getInstance().getCurrWAVEUserName());
			saveStatusObj.setModifiedByUser(WAVEvariables.getInstance().getCurrWAVEUserName());
		}
		saveStatusObj.setHardwareElementType(HardwareElementType);
		saveStatusObj.setHardwareElementName(HardwareElementName);
		saveStatusObj.setSelectedTabInSystemView(selectedTabInSystemView);
		saveStatusObj.setSelectedSubTabInSystemView(selectedSubTabInSystemView);
		saveStatusObj.setUserGroupFilterString(cmsUsersFilterString);
		saveStatusObj.setNetworkFilterString(networkFilterString);
		saveStatusObj.setPrototypeFilterString(protoFilterString);
		saveStatusObj.setDasdGroupFilterString(dasdGroupFilterString);
		saveStatusObj.setDasdVolumeFilterString(dasdVolumeFilterString);
		saveStatusObj.setSystemStatusFilterString(systemStatusFilterString);
		saveStatusObj.setUserGroupSortType(cmsUserGroupsSortString);
		saveStatusObj.setUserGroupSortOrder(cmsUserGroupsSortOrder);
		saveStatusObj.setUserSortType(cmsUsersSortString);
		saveStatusObj.setUserSortOrder(cmsUsersSortOrder);
		saveStatusObj.setNetworkSortType(networkSortString);
		saveStatusObj.setNetworkSortOrder(networkSortOrder);
		saveStatusObj.setPrototypeSortType(protoSortString);
		saveStatusObj.setPrototypeSortOrder(protoSortOrder);
		saveStatusObj.setDasdGroupSortType(dasdGroupSortString);
		saveStatusObj.setDasdGroupSortOrder(dasdGroupSortOrder);
		saveStatusObj.setDasdVolumeSortType(dasdVolumeSortString);
		saveStatusObj.setDasdVolumeSortOrder(dasdVolumeSortOrder);

		// Graph data
		saveStatusObj.setCurrSelectedGroupByIndex(currSelectedGroupByGraphIndex);

		// Table view data
		saveStatusObj.setUserGroupSelectedView(cmsUsersSelectedView);
		saveStatusObj.setUserGroupSelectedViewFields(cmsUsersSelectedViewFileds);
		saveStatusObj.setNetworkSelectedView(networkSelectedView);
		saveStatusObj.setNetworkSelectedViewFields(networkSelectedViewFileds);
		saveStatusObj.setPrototypeSelectedView(protoSelectedView);
		saveStatusObj.setPrototypeSelectedViewFields(protoSelectedViewFileds);
		saveStatusObj.setDASDGroupSelectedView(dasdGroupSelectedView);
		saveStatusObj.setDASDGroupSelectedViewFields(dasdGroupSelectedViewFileds);
		saveStatusObj.setDASDVolumeSelectedView(dasdVolumeSelectedView);
		saveStatusObj.setDASDVolumeSelectedViewFields(dasdVolumeSelectedViewFileds);

		if (isNew) {
			return WAVEPersonalizationManager.getInstance().addNewPersonalizationRecordHardware(saveStatusObj);
		}
		return WAVEPersonalizationManager.getInstance().updatePersonalizationHardware(saveStatusObj);
	}

	/**
	 * Waits for any running system load, which holds the same lock, before running the disconnect
	 * action for the selected system.
	 */
	public void requestSystemDisconnect() {
		synchronized (MainApplicationFrame.apiDownWhileLoadingSyncObject) {
			hardwareActions.getInstance().getDisconnectAction(WAVEvariables.getInstance().getCurrSelectedSystem()).actionPerformed(null);
		}

	}

	public void setLockLogoff() {
		this.isLockLogoff = true;

	}

	public JSplitPane getMainSplitPane() {
		return mainSplitPane;
	}

	public JSplitPane getViewSplitPane() {
		return viewSplitPane;
	}

	public JSplitPane getPropertySplitPane() {
		return propertySplitPane;
	}

	public boolean isSystemDataIniting() {
		return systemDataIniting;
	}

	public void setSystemDataIniting(final boolean systemDataIniting) {
		this.systemDataIniting = systemDataIniting;
	}

	/**
	 * Pairs a tab title with its panel; the array slot where it is stored decides the tab's
	 * position.
	 */
	class CurrSystemViewerTabDescriptor {
		String tabName;
		JPanel component;

		public CurrSystemViewerTabDescriptor(String tabName, JPanel component) {
			this.tabName = tabName;
			this.component = component;
		}

		public String getTabName() {
			return tabName;
		}

		public JPanel getComponent() {
			return component;
		}
	}

	/**
	 * Shows a termination progress dialog. Before login finishes, or when the server connection is
	 * down, the application is terminated at once. When canTerminate gives reasons, the user may
	 * force the exit; otherwise a worker thread saves all five personalization records, logs off
	 * and terminates.
	 */
	public void requestDispose() {
		// If login has not finished, exit immediately
		if (!isFinishedLogin)
			WAVEapplication.getInstance().terminateApplication(true);

		final WAVEDialogFrame frame = new WAVEDialogFrame(null, "Terminating Application", 300, 72, false);
		frame.setProgressText("Checking if termination is possible...");
		frame.setResizable(false);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.pack();
		frame.setVisible(true);
		if (!WAVEBTSConnectionManager.getInstance().isConnected()) {
			WAVEapplication.getInstance().terminateApplication(true);
		}
		String reason = canTerminate();

		if (reason.length() > 0) {
			int res = JOptionPane.showConfirmDialog(me, GlobalProductName.productName + " Cannot terminate due to the following reason(s):" + "\n" + reason + "\n" + " pressing YES will force logoff ",
					"Exit", JOptionPane.YES_NO_OPTION);
			if (res != JOptionPane.YES_OPTION) {
				frame.dispose();
				return;
			}
			WAVEapplication.getInstance().terminateApplication(true);
		} else {
			WorkerThread termTh = new WorkerThread(GlobalProductName.productName + " GUI Termination thread") {
				public void run() {
					if (isFinishedLogin) {
						// Steps of 30, 40, 20 and 10 add up to 100 for the exit progress; the
						// saves and the logoff happen only after a finished login.
						WAVEapplication.updateExitFrame(frame, "Saving current status...", 30);
						performSavePersonalitionHardware();
						performSavePersonalitionSelected();
						performSavePersonalitionStatus();
						performSavePersonalizationEV();
						performSavePersonalizationDashBoard();
					}
					WAVEapplication.updateExitFrame(frame, "Terminating active tasks...", 40);
					WAVEapplication.updateExitFrame(frame, "Logging off...", 20);
					if (isFinishedLogin) {
						WAVEapplication.getInstance().performLogoff();
					}
					WAVEapplication.updateExitFrame(frame, "Terminating application...", 10);
					WAVEapplication.getInstance().terminateApplication(false);
				};
			};

			termTh.start();
		}

	}

	/**
	 * One pool task per directory; it loads that directory's common system properties, which the
	 * startup clears again after all views are built.
	 */
	class DirectoryInitThread implements Runnable {

		zVMDirectory directory = null;

		public DirectoryInitThread(zVMDirectory dir) {
			this.directory = dir;
		}

		@Override
		public void run() {
			WAVEDebugTimer timer = new WAVEDebugTimer();
			timer.start("Initializing Directory " + directory.getName() + "...");
			directory.loadCommonSystemProperties();
			timer.end("Init Directory Thread");

		}

	}

	/**
	 * One pool task per system; it runs the manager's initSystem for that system during startup.
	 */
	class SystemInitThread implements Runnable {
		zVMsystem system = null;

		public SystemInitThread(zVMsystem sys) {
			this.system = sys;
		}

		@Override
		public void run() {
			WAVEDebugTimer timer = new WAVEDebugTimer();
			timer.start("Initializing z/VM System " + system.getName() + "...");
			zVMsystemManager.getInstance().initSystem(this.system);
			timer.end("Init System Thread");

		}
	}
}
