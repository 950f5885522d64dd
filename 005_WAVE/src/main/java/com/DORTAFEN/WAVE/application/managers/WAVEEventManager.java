/*
 * Acts as a single app-wide event hub between the data managers and the Swing user interface. On
 * first use it registers itself as change handler with eighteen managers. It then holds registries
 * of table models, frames, panels, BTS trackers and per-object-type listener maps. Each fire
 * method pushes one kind of event to the matching registry, often by posting the work to the Swing
 * event thread, while the notifyObject methods send change descriptors to components registered
 * for that object type. Components receive nothing until they register, and should unregister when
 * they go away.
 */
package com.DORTAFEN.WAVE.application.managers;

import com.DORTAFEN.WAVE.AGC.AGCManager;
import com.DORTAFEN.WAVE.Interface.WAVEDynamicallyUpdatedComponent;
import com.DORTAFEN.WAVE.Interface.WAVEObjectChangeHandler;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.Managers.ZVMAccountManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePoolManager;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDeviceManager;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.BTSCORTracker;
import com.DORTAFEN.WAVE.application.BTS.BTSSystemCORTracker;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitManager;
import com.DORTAFEN.WAVE.application.BTS.BTSWorkunitTracker;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.RalroTro.GraphPopulators.WAVEGraphPopulatorProject;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSDASDVolumeView;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserSSHAction;
import com.DORTAFEN.WAVE.application.frames.AGC.AGCManagerFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASD.DASDPieChartFrame;
import com.DORTAFEN.WAVE.application.frames.VMUser.CMS3270CLCFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.UtilizationStatFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEBTSMonitorFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.application.frames.WAVEMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUser.WAVEUserFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUser.WAVEUserMessagesFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUserProfiles.WAVEUserProfileFrame;
import com.DORTAFEN.WAVE.application.subclasses.TabPanes.statusTabbedPane;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.AttRequiredTableModel;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.WAVEUserModel;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.WAVEUserProfileByLDAPModel;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.WAVEUserProfileByProfileModel;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.scriptTableModel;
import com.DORTAFEN.WAVE.application.subclasses.bars.WAVEStatusBar;
import com.DORTAFEN.WAVE.application.subclasses.labels.FadingComponent;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEAttentionRequiredPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEEnterpriseViewStatusPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVESystemStatusPanel;
import com.DORTAFEN.WAVE.application.subclasses.panels.propertyViewer;
import com.DORTAFEN.WAVE.application.threads.WAVESessionTimeoutTimer;
import com.DORTAFEN.WAVE.application.utils.WaveSwingUtilities;
import com.DORTAFEN.WAVE.managers.AttentionRequiredDefinitionManager;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.managers.FCPconnectionManager;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.managers.ReportManager;
import com.DORTAFEN.WAVE.managers.WAVEMessagingManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.managers.WAVEUserProfileDescriptorManager;
import com.DORTAFEN.WAVE.managers.WAVEUserScriptManager;
import com.DORTAFEN.WAVE.managers.WAVEVirtualNetworkSegmentManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.objects.descriptors.WAVEUserBrodcastMessageDescriptor;
import com.DORTAFEN.WAVE.objects.linuxRepository.LinuxRepositoryManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.TrayIcon;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

@Copyright("Licensed Materials - Property of Acme Systems "
	+ "5648-AE1 (c) Copyright Acme Systems 2014, 2015, 2016.  All Rights Reserved. "
	+ "US Government Users Restricted Rights - Use, duplication or disclosure "
	+ "restricted by GSA ADP Schedule Contract with Acme Systems.")
public class WAVEEventManager implements WAVEObjectChangeHandler {

	/**
	 * Volatile so that the double-checked locking in getInstance never hands another thread a
	 * reference to a partly built instance.
	 */
	private static volatile WAVEEventManager me;
	/**
	 * The plain ArrayList registries below are filled by the register methods and walked by the
	 * fire methods. Nothing stops the same object being added twice, in which case it is refreshed
	 * twice per event.
	 */
	private List<statusTabbedPane> WAVEGeneralStatusPaneList = new ArrayList<statusTabbedPane>();
	private List<DASDPieChartFrame> WAVEDASDPieChartList = new ArrayList<DASDPieChartFrame>();
	private List<WAVEUserModel> WAVEUserModelList = new ArrayList<WAVEUserModel>();
	private List<WAVEUserFrame> WAVEUserFrameList = new ArrayList<WAVEUserFrame>();
	private List<WAVEUserProfileByLDAPModel> WAVEUserProfileByLDAPModelList = new ArrayList<WAVEUserProfileByLDAPModel>();
	private List<WAVEUserProfileByProfileModel> WAVEUserProfileModelList = new ArrayList<WAVEUserProfileByProfileModel>();
	private List<WAVEUserProfileFrame> WAVEUserProfileFrameList = new ArrayList<WAVEUserProfileFrame>();

	private List<TSDASDVolumeView> WAVEVolumeViewList = new ArrayList<TSDASDVolumeView>();
	private List<DefaultTableModel> WAVEProjectTableList = new ArrayList<DefaultTableModel>();
	private List<scriptTableModel> scriptTableModelList = new ArrayList<scriptTableModel>();

	/**
	 * Message table models are resized from the messaging manager's list in
	 * fireNewWAVEMessageEvent, not from their own data.
	 */
	private List<DefaultTableModel> WAVEMessageModelList = new ArrayList<DefaultTableModel>();
	/**
	 * The system status panels registered here are used by the pie chart updater, the
	 * attention-required chart events and the utilization refresh.
	 */
	private List<WAVESystemStatusPanel> WAVEAttentionReqPanelList = new ArrayList<WAVESystemStatusPanel>();
	private List<WAVEEnterpriseViewStatusPanel> WAVEEntrpriseDashBoradlList = new ArrayList<WAVEEnterpriseViewStatusPanel>();

	/**
	 * Copy-on-write lists iterate over a snapshot, so a component can register or unregister while
	 * an event is being delivered without a ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<UtilizationStatFrame> WAVEPerfomanceUtilizationList = new CopyOnWriteArrayList<UtilizationStatFrame>();
	private CopyOnWriteArrayList<WAVEDynamicallyUpdatedComponent> perfomanceUtilizationComponentlList = new CopyOnWriteArrayList<WAVEDynamicallyUpdatedComponent>();
	
	
	/**
	 * Each panel in this list gets its fading text set once and is then dropped by
	 * fireGlobalAttentionRequiredChangedEvent. A panel must register again to be reached by the
	 * next change.
	 */
	private List<WAVEAttentionRequiredPanel> WAVEAttentionRequiredPanelList = new ArrayList<WAVEAttentionRequiredPanel>();
	/**
	 * Stays null until registerGlobalAttentionRequiredModel is called. The getter and the global
	 * attention refresh both tolerate that.
	 */
	private AttRequiredTableModel WAVEGlobalAttentionRequiredModel;
	/**
	 * Lock held by the three notifyObject methods, so only one change descriptor is sent at a
	 * time. It is separate from the instance monitor taken by the synchronized fire methods, so
	 * those paths do not block each other.
	 */
	private Object syncObjectChange = new Object();
	/**
	 * Last state reported by fireBTSPeriodicTaskFlagStateChangedEvent or setStatsFlagStatus. It is
	 * read back through getStatsFlagStatus.
	 */
	boolean statsFlagStatus = false;

	
	private CopyOnWriteArrayList<BTSWorkunitTracker> btsWorkunitTrackerList = new CopyOnWriteArrayList<BTSWorkunitTracker>();
	private CopyOnWriteArrayList<BTSCORTracker> btsCORTrackerList = new CopyOnWriteArrayList<BTSCORTracker>();
	private CopyOnWriteArrayList<BTSSystemCORTracker> btsSystemCORTrackerList = new CopyOnWriteArrayList<BTSSystemCORTracker>();
	
	/**
	 * Keyed by the object-type codes returned by parseObjectType. A type's list is created on the
	 * first registration for that type. The register methods reject negative codes, so the -1
	 * returned for unknown types never has an entry.
	 */
	private ConcurrentHashMap<Integer, CopyOnWriteArrayList<WAVEDynamicallyUpdatedComponent>> addListeners = new ConcurrentHashMap<Integer, CopyOnWriteArrayList<WAVEDynamicallyUpdatedComponent>>();
	private ConcurrentHashMap<Integer, CopyOnWriteArrayList<WAVEDynamicallyUpdatedComponent>> removeListeners = new ConcurrentHashMap<Integer, CopyOnWriteArrayList<WAVEDynamicallyUpdatedComponent>>();
	private ConcurrentHashMap<Integer, CopyOnWriteArrayList<WAVEDynamicallyUpdatedComponent>> updateListeners = new ConcurrentHashMap<Integer, CopyOnWriteArrayList<WAVEDynamicallyUpdatedComponent>>();
	
	
	// BTS monitoring frames
	CopyOnWriteArrayList<WAVEBTSMonitorFrame> btsMonitorFrameList = new CopyOnWriteArrayList<WAVEBTSMonitorFrame>();
	
	// AGC manager frames
	CopyOnWriteArrayList<AGCManagerFrame> agcMangerFrameList = new CopyOnWriteArrayList<AGCManagerFrame>();

	/**
	 * One Runnable is reused for every pie chart refresh, so each call to
	 * fireWAVEDASDPieChartInfoChange posts the same object to the event queue.
	 */
	private DASDPieChartUpdater DASDPieChartUpdater = new DASDPieChartUpdater();

	/**
	 * Double-checked locking: the unsynchronized first test avoids taking the class lock once the
	 * instance exists. The second test inside the lock stops two racing threads from both
	 * constructing it.
	 */
	public static WAVEEventManager getInstance() {
		if (me == null) {
			synchronized (WAVEEventManager.class) {
				if (me == null) {
					me = new WAVEEventManager();
				}
			}
		}
		return me;
	}

	/**
	 * Runs once, from getInstance, and subscribes this instance to every manager listed. Any
	 * manager missing from this list will not deliver its changes here.
	 */
	private WAVEEventManager() {
		CPCManager.getInstance().registerChangeHandler(this);
		zVMsystemManager.getInstance().registerChangeHandler(this);
		ProjectManager.getInstance().registerChangeHandler(this);
		WAVEUserScriptManager.getInstance().registerChangeHandler(this);
		WAVEParametersManager.getInstance().registerChangeHandler(this);
		DevicePoolManager.getInstance().registerChangeHandler(this);
		WAVEUserDescriptorManager.getInstance().registerChangeHandler(this);
		WAVEUserProfileDescriptorManager.getInstance().registerChangeHandler(this);
		RealDeviceManager.getInstance().registerChangeHandler(this);
		ManagedEntityManager.getInstance().registerChangeHandler(this);
		WAVEVirtualNetworkSegmentManager.getInstance().registerChangeHandler(this);
		CustomAttributeManager.getInstance().registerChangeHandler(this);
		zVMDirectoryManager.getInstance().registerChangeHandler(this);
		FCPconnectionManager.getInstance().registerChangeHandler(this);
		LinuxRepositoryManager.getInstance().registerChangeHandler(this);
		ZVMAccountManager.getInstance().registerChangeHandler(this);
		AGCManager.getInstance().registerChangeHandler(this);
		ReportManager.getInstance().registerChangeHandler(this);
	}
	
	
	/**
	 * Sums the list sizes over all object types. A component registered for three types therefore
	 * counts three times.
	 */
	public int getRegisteredForAddsCount(){
		int count=0;
		Iterator<CopyOnWriteArrayList<WAVEDynamicallyUpdatedComponent>> it = addListeners.values().iterator();
		while (it.hasNext()){
			count+=it.next().size();
		}
		return count;
	}
	
	/**
	 * Counts update registrations in the same way, one per object type a component was registered
	 * for.
	 */
	public int getRegisteredForUpdatesCount(){
		int count=0;
		Iterator<CopyOnWriteArrayList<WAVEDynamicallyUpdatedComponent>> it = updateListeners.values().iterator();
		while (it.hasNext()){
			count+=it.next().size();
		}
		return count;
	}
	
	/**
	 * Counts delete registrations in the same way, from the remove listener map.
	 */
	public int getRegisteredForDeletesCount(){
		int count=0;
		Iterator<CopyOnWriteArrayList<WAVEDynamicallyUpdatedComponent>> it = removeListeners.values().iterator();
		while (it.hasNext()){
			count+=it.next().size();
		}
		return count;
	}
	
	
	
	/**
	 * Clears only the nine lists named here. Script and message models, status, dashboard and
	 * utilization panels, BTS and AGC frames, trackers, the global attention model and the
	 * listener maps all keep their registrations.
	 */
	public void clearAllRegistered(){
		WAVEGeneralStatusPaneList.clear();
		WAVEDASDPieChartList.clear();
		WAVEUserModelList.clear();
		WAVEUserFrameList.clear();
		WAVEUserProfileByLDAPModelList.clear();
		WAVEUserProfileModelList.clear();
		WAVEUserProfileFrameList.clear();
		WAVEVolumeViewList.clear();
		WAVEProjectTableList.clear();
	}

	/**
	 * Converts the minutes parameter to milliseconds and restarts the timeout thread only when
	 * that differs from the timer's current value. Example: "15" gives 15*60*1000 = 900000. A
	 * missing or empty parameter gives 0. A non-numeric value makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public void restartSessionTimeoutThread() {
		long prevTimeoutValue = WAVESessionTimeoutTimer.getInstance().getTimeoutValue();
		String timeoutStr = WAVEParametersManager.getInstance().getParameter("WAVE_SESSION_TIMEOUT");
		long newTimeoutValue = 0;
		if (timeoutStr == null) {
			newTimeoutValue = 0;
		}
		else {
			if (timeoutStr.length() == 0) {
				timeoutStr = "0";
			}
			// The int from parseInt is multiplied by 60 as an int, then widened by the long 1000L,
			// so the result is in milliseconds.
			newTimeoutValue = Integer.parseInt(timeoutStr)*60*1000L;
		}
		if (prevTimeoutValue != newTimeoutValue) {
			WAVESessionTimeoutTimer.getInstance().initTimeoutThread();
		}
	}
	
	/**
	 * Enterprise mode leaves the current system view as it is. Otherwise the card layout is
	 * switched to the "NOT_SELECTED" card.
	 */
	public void firezVMSystemDisconnected() {
		if (!MainApplicationFrame.getInstance().isEnterpriseMode()) {
			CardLayout layout = (CardLayout) MainApplicationFrame.getInstance().getCurrSysViewPanel().getLayout();
			layout.show(MainApplicationFrame.getInstance().getCurrSysViewPanel(), "NOT_SELECTED");
		}
	}

	public void fireServiceMachineStatusChanged(String sysName, String serviceMachineType, String newStatus) {
	}

	public void fireSingleUserModeChanged() {
	}

	/**
	 * Uses -1 as the view argument for callers that do not choose one.
	 */
	public void firezVMSystemSelectedEvent(zVMsystem system) {
		firezVMSystemSelectedEvent(system, -1);
	}

	/**
	 * A non-null system is marked in the hardware view and clears the current CPC selection, so
	 * that a system and a CPC are not selected together. A null system only clears the current
	 * system.
	 */
	public void firezVMSystemSelectedEvent(zVMsystem system, int selectedView) {
		if (system != null) {
			WAVEapplication.getInstance().getHardwareView().setSystemSelected(system);
			WAVEapplication.getInstance().setCurrSelectedCPC(null);
			MainApplicationFrame.getInstance().setCurrSelectedSystem(system, selectedView);
		} else {
			MainApplicationFrame.getInstance().setCurrSelectedSystem(null);
		}
	}

	/**
	 * The system selection is cleared and the current CPC is set even when cpc is null, so a null
	 * argument leaves nothing selected.
	 */
	public void fireCPCSelectedEvent(zVMCPC cpc) {
		if (cpc != null) {
			WAVEapplication.getInstance().getHardwareView().setCPCSelected(cpc);
		}
		MainApplicationFrame.getInstance().setCurrSelectedSystem(null);
		WAVEapplication.getInstance().setCurrSelectedCPC(cpc);
	}

	public void firezVMSystemInitedEvent(zVMsystem sys) {
		propertyViewer.getInstance().setPropertiesForObject(sys);
	}

	/**
	 * Switches the current system panel's card layout to the "CPC" card.
	 */
	public void fireCPCDeleted() {
		CardLayout layout = (CardLayout) MainApplicationFrame.getInstance().getCurrSysViewPanel().getLayout();
		layout.show(MainApplicationFrame.getInstance().getCurrSysViewPanel(), "CPC");
	}

	/**
	 * Each model gets its own Runnable that captures it through the final local. The row count is
	 * updated before fireTableDataChanged, so that attached tables read the new number of rows.
	 * The work is handed to WaveSwingUtilities.invokeNowOrLater.
	 */
	public void updateScriptTableModels() {
		for (Iterator<scriptTableModel> modelI = scriptTableModelList.iterator(); modelI.hasNext();) {
			final scriptTableModel model = modelI.next();
			
			
			
			Runnable runnable = new Runnable() {
				public void run() {
					
					model.updateRowCount();
					model.fireTableDataChanged();
					 
				}
			};
			WaveSwingUtilities.invokeNowOrLater(runnable);
		}
	}

	/**
	 * The script ID is not used, and every registered script model is refreshed in full.
	 */
	public void fireWAVEUserScriptListChangeEvent(String scriptID) {
		updateScriptTableModels();
		updateScriptTableModels();
	}

	/**
	 * The script ID is ignored here too. Every registered script model reloads its row count.
	 */
	public void fireWAVEUserScriptListAddedEvent(String scriptID) {
		updateScriptTableModels();

	}

	public void fireWAVEUserScriptListRemovedEvent(String scriptID) {
		updateScriptTableModels();
	}

	/**
	 * Only the status bar's BTS indicator is updated. No registry is touched.
	 */
	public void fireWAVEServiceCheckerStatusChanged() {
		WAVEStatusBar.getInstance().updateBTSStatusIndicator();
	}

	/**
	 * Posts the shared updater to the Swing event thread instead of redrawing on the caller's
	 * thread.
	 */
	public void fireWAVEDASDPieChartInfoChange() {
		SwingUtilities.invokeLater(DASDPieChartUpdater);
	}

	/**
	 * Runs on the event thread. It redraws every registered DASD pie chart frame, then tells every
	 * system status panel that its storage pie chart changed.
	 */
	class DASDPieChartUpdater implements Runnable {

		@Override
		public void run() {
			for (Iterator<DASDPieChartFrame> frameI = WAVEDASDPieChartList.iterator(); frameI.hasNext();) {
				DASDPieChartFrame tmpFrame = frameI.next();
				tmpFrame.redoChart();
			}
			
			for (Iterator<WAVESystemStatusPanel> attReqI = WAVEAttentionReqPanelList.iterator(); attReqI.hasNext();) {
				WAVESystemStatusPanel attReqPan = attReqI.next();
				attReqPan.fireStoragePieChartChanged();
			}

		}

	}

	/**
	 * Refreshes every WAVE user table, then each user frame's warning panel. fireWAVEUserAddEvent
	 * performs the same steps.
	 */
	public void fireWAVEUserChanged() {
		for (Iterator<WAVEUserModel> modelI = WAVEUserModelList.iterator(); modelI.hasNext();) {
			modelI.next().fireTableDataChanged();
		}
		for (Iterator<WAVEUserFrame> frmI = WAVEUserFrameList.iterator(); frmI.hasNext();) {
			WAVEUserFrame frm = frmI.next();
			frm.updateWarningPanel();
		}
	}

	/**
	 * Refreshes both kinds of profile table model, then the warning panel of each profile frame.
	 */
	public void fireWAVEUserPorfileChanged() {
		for (Iterator<WAVEUserProfileByLDAPModel> modelLDAPI = WAVEUserProfileByLDAPModelList.iterator(); modelLDAPI
				.hasNext();) {
			modelLDAPI.next().fireTableDataChanged();
		}
		for (Iterator<WAVEUserProfileByProfileModel> modelI = WAVEUserProfileModelList.iterator(); modelI.hasNext();) {
			modelI.next().fireTableDataChanged();
		}
		for (Iterator<WAVEUserProfileFrame> frmI = WAVEUserProfileFrameList.iterator(); frmI.hasNext();) {
			WAVEUserProfileFrame frm = frmI.next();
			frm.updateWarningPanel();
		}
	}

	public void fireWAVEUserAddEvent() {
		for (Iterator<WAVEUserModel> modelI = WAVEUserModelList.iterator(); modelI.hasNext();) {
			modelI.next().fireTableDataChanged();
		}
		for (Iterator<WAVEUserFrame> frmI = WAVEUserFrameList.iterator(); frmI.hasNext();) {
			WAVEUserFrame frm = frmI.next();
			frm.updateWarningPanel();
		}
	}

	
	
	
	/**
	 * Both model kinds receive the same LDAP name and profile descriptor as a new row. Profile
	 * frames are not refreshed here.
	 */
	public void fireWAVEUserPorfileAddEvent(String ldapName, WaveUserProfileDescriptor prof) {
		for (Iterator<WAVEUserProfileByLDAPModel> modelLDAPI = WAVEUserProfileByLDAPModelList.iterator(); modelLDAPI
				.hasNext();) {
			modelLDAPI.next().addRow(ldapName, prof);
		}
		for (Iterator<WAVEUserProfileByProfileModel> modelI = WAVEUserProfileModelList.iterator(); modelI.hasNext();) {
			modelI.next().addRow(ldapName, prof);
		}

	}

	/**
	 * Both model kinds link the LDAP group to the profile in their own rows.
	 */
	public void fireWAVEUserPorfileConnectEvent(String ldapName, WaveUserProfileDescriptor prof) {
		for (Iterator<WAVEUserProfileByLDAPModel> modelLDAPI = WAVEUserProfileByLDAPModelList.iterator(); modelLDAPI
				.hasNext();) {
			modelLDAPI.next().connectGroup(ldapName, prof);
		}
		for (Iterator<WAVEUserProfileByProfileModel> modelI = WAVEUserProfileModelList.iterator(); modelI.hasNext();) {
			modelI.next().connectGroup(ldapName, prof);
		}
	}

	/**
	 * Both model kinds remove the link between the LDAP group and the profile.
	 */
	public void fireWAVEUserPorfileDisconnectEvent(String ldapName, WaveUserProfileDescriptor prof) {
		for (Iterator<WAVEUserProfileByLDAPModel> modelLDAPI = WAVEUserProfileByLDAPModelList.iterator(); modelLDAPI
				.hasNext();) {
			modelLDAPI.next().disconnectGroup(ldapName, prof);
		}
		for (Iterator<WAVEUserProfileByProfileModel> modelI = WAVEUserProfileModelList.iterator(); modelI.hasNext();) {
			modelI.next().disconnectGroup(ldapName, prof);
		}
	}

	/**
	 * Rows are deleted by the profile's integer ID, so prof must not be null.
	 */
	public void fireWAVEUserPorfileDeleteEvent(WaveUserProfileDescriptor prof) {
		for (Iterator<WAVEUserProfileByLDAPModel> modelLDAPI = WAVEUserProfileByLDAPModelList.iterator(); modelLDAPI
				.hasNext();) {
			modelLDAPI.next().deleteRow(prof.getIDint());
		}
		for (Iterator<WAVEUserProfileByProfileModel> modelI = WAVEUserProfileModelList.iterator(); modelI.hasNext();) {
			modelI.next().deleteRow(prof.getIDint());
		}
	}
	
	

	/**
	 * Every registered DASD volume view is filtered to the given group, on the caller's thread.
	 */
	public void fireWAVEDASDGroupDoubleClickedEvent(DASDGroup group) {
		for (Iterator<TSDASDVolumeView> viewI = WAVEVolumeViewList.iterator(); viewI.hasNext();) {
			TSDASDVolumeView tmpView = viewI.next();
			tmpView.setFilterForDASDGroup(group);
		}
	}

	/**
	 * The status list is read later, when the posted Runnable runs on the event thread, so the
	 * views see its contents at that time.
	 */
	public void fireWAVEDASDPieSectionDoubleClickedEvent(final List<String> status) {

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (Iterator<TSDASDVolumeView> viewI = WAVEVolumeViewList.iterator(); viewI.hasNext();) {
					TSDASDVolumeView tmpView = viewI.next();
					tmpView.setFilterForDASDVolumeStatus(status);
				}
			}
		});
	}

	/**
	 * Refreshes every project table, then asks the CMS user view and the enterprise view to redraw
	 * their graphs. A view is redrawn only if it exists and its current populator is the project
	 * graph populator.
	 */
	public void fireWAVEProjectDeleteEvent(WAVEProject proj) {
		for (Iterator<DefaultTableModel> modelI = WAVEProjectTableList.iterator(); modelI.hasNext();) {
			DefaultTableModel model = modelI.next();
			model.fireTableDataChanged();
		}

		if (WAVEapplication.getInstance().getCMSUserView() != null) {
			if (WAVEapplication.getInstance().getCMSUserView().getCurrPopulator() instanceof WAVEGraphPopulatorProject)
				WAVEapplication.getInstance().getCMSUserView().requestRedoGraph();
		}

		if (MainApplicationFrame.getInstance().getEnterpriseView() != null) {
			if (MainApplicationFrame.getInstance().getEnterpriseView()
					.getCurrPopulator() instanceof WAVEGraphPopulatorProject)
				MainApplicationFrame.getInstance().getEnterpriseView().requestRedoGraph();
		}

	}

	/**
	 * Refreshes the project tables and graphs in the same way as a project delete.
	 */
	public void fireWAVEProjectAddEvent(WAVEProject proj) {
		ProjectManager.getInstance().getAllProjects();
		for (Iterator<DefaultTableModel> modelI = WAVEProjectTableList.iterator(); modelI.hasNext();) {
			DefaultTableModel model = modelI.next();
			model.fireTableDataChanged();
		}

		if (WAVEapplication.getInstance().getCMSUserView() != null) {
			if (WAVEapplication.getInstance().getCMSUserView().getCurrPopulator() instanceof WAVEGraphPopulatorProject)
				WAVEapplication.getInstance().getCMSUserView().requestRedoGraph();
		}

		if (MainApplicationFrame.getInstance().getEnterpriseView() != null) {
			if (MainApplicationFrame.getInstance().getEnterpriseView()
					.getCurrPopulator() instanceof WAVEGraphPopulatorProject)
				MainApplicationFrame.getInstance().getEnterpriseView().requestRedoGraph();
		}

	}

	/**
	 * After refreshing the tables, an update ("U") descriptor of type, ID and manager "PROJ" is
	 * sent through notifyObjectChanged. This happens only while a system is selected, so update
	 * listeners for the project type are otherwise not told.
	 */
	public void fireWAVEProjectUpdatedEvent(WAVEProject proj) {
		for (Iterator<DefaultTableModel> modelI = WAVEProjectTableList.iterator(); modelI.hasNext();) {
			DefaultTableModel model = modelI.next();
			model.fireTableDataChanged();
		}

		if (WAVEvariables.getInstance().getCurrSelectedSystem() != null) {
			HashMap<String, String> changeMap = new HashMap<String, String>();
			String objectType = proj.getObjectType();
			changeMap.put("TYPE", objectType);
			changeMap.put("ID", proj.getID());
			changeMap.put("MANAGER", "PROJ");
			WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
			// If no ID specified, skip.
			if (cd.getObjectID() == null) {
				return;
			}
			cd.setChangeType("U");
			cd.setChangedObject(proj);
			WAVEEventManager.getInstance().notifyObjectChanged(cd);
		}

	}

	
	/**
	 * Each message table is resized to the messaging manager's list length before firing, so its
	 * row count follows the shared list. An urgent message ("Yes") shows a modal warning, then
	 * opens the messages frame with that message's details. Any other message shows a tray notice
	 * with action command "MESSAGE" when a tray icon exists, and nothing otherwise.
	 */
	public synchronized void fireNewWAVEMessageEvent(WAVEUserBrodcastMessageDescriptor messageDesc) {
		
		for (Iterator<DefaultTableModel> modelI = WAVEMessageModelList.iterator(); modelI.hasNext();) {
			DefaultTableModel model = modelI.next();
			model.setRowCount(WAVEMessagingManager.getInstance().getMessageList().size());
			model.fireTableDataChanged();
			
		}

		// With the messages frame already open, the status bar's new-message indication is
		// removed.
		if (WAVEUserMessagesFrame.getInstance().isVisible()) {
			WAVEStatusBar.getInstance().removeMessageIndication();
		}

		// if urgent
		if (messageDesc.getShouldInterrupt().equals("Yes")) {
			JOptionPane.showMessageDialog(null, ("You have received an urgent message from an " + GlobalProductName.productShortName + " administrator.")
					+ "\n" + "Click \"Ok\" to view the message", "Urgent Message from "
					+ GlobalProductName.productShortName + " Administrator "+ messageDesc.getFromUserName(), JOptionPane.WARNING_MESSAGE);
			WAVEUserMessagesFrame.getInstance().setVisible(true);
			WAVEUserMessagesFrame.getInstance().showMessageDetailsFrame(messageDesc);
		} else if (WAVEapplication.getInstance().getSystemTrayIcon() != null) {
			( WAVEapplication.getInstance().getSystemTrayIcon()).setActionCommand("MESSAGE");
			(WAVEapplication.getInstance().getSystemTrayIcon()).displayMessage(
					GlobalProductName.productShortName + ": New Message Waiting",
					("You have received a new message from an " + GlobalProductName.productShortName + " administrator") + "\n" + "\n"
							+ "(Click here to view the message)", TrayIcon.MessageType.INFO);
		}

	}

	/**
	 * Changes the title of tab index 1 in every registered status tab pane, then repaints the pane
	 * so that the new title shows.
	 */
	public synchronized void fireWorkUnitListIniting(boolean isIniting) {
		for (Iterator<statusTabbedPane> paneI = WAVEGeneralStatusPaneList.iterator(); paneI.hasNext();) {
			statusTabbedPane tmpPane = paneI.next();
			if (isIniting) {
				tmpPane.setTitleAt(1, "Work Units (Populating...)");
			} else {
				tmpPane.setTitleAt(1, "Work Units");
			}
			tmpPane.repaint();
		}

	}

	public synchronized void fireAttReqChangeEvent() {
	}

	/**
	 * Each panel rebuilds its charts, and its general status picks a tab colour: 1 orange, 2 red,
	 * anything else the default JLabel background. The colour is applied to the "System Status"
	 * tab of the current system tab pane. Every panel targets that same tab, so with several
	 * panels the last one's status decides the colour.
	 */
	public synchronized void fireAttReqChartStructureChangeEvent() {
		for (Iterator<WAVESystemStatusPanel> panelI = WAVEAttentionReqPanelList.iterator(); panelI.hasNext();) {
			WAVESystemStatusPanel tmpPanel = panelI.next();
			tmpPanel.fireChartsStructureChanged();
			int genStatus = tmpPanel.getGeneralStatus();
			Color labelColor = new JLabel().getBackground();
			if (genStatus == 1) {
				labelColor = Color.ORANGE;
			} else if (genStatus == 2) {
				labelColor = Color.RED;
			}
			Component comp = (WAVEapplication.getInstance().getCurrSysTabPane())
					.getTabComponentAt(((WAVEapplication.getInstance().getCurrSysTabPane()).indexOfTab("System Status")));
			// An existing label tab component is recoloured in place. Otherwise a new opaque label
			// is installed, because a JLabel only paints its background when opaque.
			if (comp instanceof javax.swing.JLabel) {
				JLabel tmpLabel = (JLabel) comp;
				tmpLabel.setBackground(labelColor);
			} else {
				JLabel label = new JLabel("System Status");
				label.setOpaque(true);
				label.setBackground(labelColor);
				(WAVEapplication.getInstance().getCurrSysTabPane())
						.setTabComponentAt(
								(MainApplicationFrame.getInstance()).getCurrSysTabPane().indexOfTab("System Status"),
								label);
			}
		}

	}

	/**
	 * The contains check keeps each component at most once in the utilization list.
	 */
	public synchronized void registerSystemUtilizationUpdatedComponent(WAVEDynamicallyUpdatedComponent updComponent){
		if (!perfomanceUtilizationComponentlList.contains(updComponent)){
			perfomanceUtilizationComponentlList.add(updComponent);
		}
	}
	
	public synchronized void unregisterSystemUtilizationUpdatedComponent(WAVEDynamicallyUpdatedComponent updComponent){
		perfomanceUtilizationComponentlList.remove(updComponent);
	}
	
	/**
	 * Calls every utilization component directly on the caller's thread while holding the instance
	 * monitor.
	 */
	public synchronized void fireSystemUtilizationUpdatedComponent(WAVEObjectChangeDescriptor change){
		for (WAVEDynamicallyUpdatedComponent tmpComponent : perfomanceUtilizationComponentlList){
			tmpComponent.updateSystemUtilization(change);
		}
	}
	
	/**
	 * The panel updates are posted to the event thread, so the instance monitor is only held while
	 * posting.
	 */
	public synchronized void fireSystemUtilizationUpdated() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				
				for (Iterator<WAVESystemStatusPanel> panelI = WAVEAttentionReqPanelList.iterator(); panelI.hasNext();) {
					WAVESystemStatusPanel tmpPanel = panelI.next();
					tmpPanel.updateUtilizaionBorderTitle();
					tmpPanel.fireChartsDataChanged();
				}
			}
		});

	}
	
	/**
	 * Every enterprise dashboard panel is told which system's data changed, on the caller's
	 * thread.
	 */
	public synchronized void fireEnerpriseSystemUtilizationUpdated(zVMsystem chgSys) {
		for (Iterator<WAVEEnterpriseViewStatusPanel> panelI = WAVEEntrpriseDashBoradlList.iterator(); panelI.hasNext();) {
			WAVEEnterpriseViewStatusPanel tmpPanel = panelI.next();
			tmpPanel.fireChartsDataChanged(chgSys);
		}

	}
	
	/**
	 * Only frames whose system name equals the changed system's name are updated. Example: a
	 * change for "SYSA" skips a frame showing "SYSB".
	 */
	public synchronized void fireUtilizationPopupFramesUpdated(zVMsystem chgSys){
		for (Iterator<UtilizationStatFrame> panelI = WAVEPerfomanceUtilizationList.iterator(); panelI.hasNext();) {
			UtilizationStatFrame tmpPanel = panelI.next();
			if (tmpPanel.getSystem().getName().equals(chgSys.getName()))
			tmpPanel.performUpdate();
		}

	}

	
	/**
	 * Works like fireAttReqChartStructureChangeEvent, but each panel only refreshes chart data
	 * before the "System Status" tab is recoloured from its general status.
	 */
	public synchronized void fireAttReqChartDataChangeEvent() {
		

		for (Iterator<WAVESystemStatusPanel> panelI = WAVEAttentionReqPanelList.iterator(); panelI.hasNext();) {
			WAVESystemStatusPanel tmpPanel = panelI.next();
			tmpPanel.fireChartsDataChanged();
			int genStatus = tmpPanel.getGeneralStatus();
			Color labelColor = new JLabel().getBackground();
			if (genStatus == 1) {
				labelColor = Color.ORANGE;
			} else if (genStatus == 2) {
				labelColor = Color.RED;
			}
			Component comp = (WAVEapplication.getInstance().getCurrSysTabPane())
					.getTabComponentAt(((WAVEapplication.getInstance().getCurrSysTabPane())
							.indexOfTab("System Status")));
			if (comp instanceof javax.swing.JLabel) {
				JLabel tmpLabel = (JLabel) comp;
				tmpLabel.setBackground(labelColor);
			} else {
				JLabel label = new JLabel("System Status");
				label.setOpaque(true);
				label.setBackground(labelColor);
				(WAVEapplication.getInstance().getCurrSysTabPane())
						.setTabComponentAt(
								(MainApplicationFrame.getInstance()).getCurrSysTabPane()
										.indexOfTab("System Status"), label);
			}

		}

	}

	/**
	 * Nothing happens while the task frame is visible. Otherwise a tray notice with action command
	 * "TASK" is shown, or, with no tray icon, a fading message on a new glass pane.
	 */
	public synchronized void fireMultipleActionFinishedEvent(WAVEMultipleTaskFrame frame) {
		if (!frame.isVisible()) {
			TrayIcon icon = (WAVEapplication.getInstance().getSystemTrayIcon());
			if (icon != null) {
				icon.setActionCommand("TASK");
				icon.displayMessage(
						GlobalProductName.productShortName + ": Multiple Task Finished",
						("Task " + frame.getBaseTitle() + " has finished") + "\n" + "\n"
								+ "(Click here to view the session task window)", TrayIcon.MessageType.INFO);
			} else {
				// The old glass pane is hidden before being replaced, and the new one is made
				// visible after it is set.
				MainApplicationFrame.getInstance().getGlassPane().setVisible(false);
				MainApplicationFrame.getInstance().setGlassPane(
						new FadingComponent("Task " + frame.getBaseTitle() + " has finished", Color.CYAN));
				MainApplicationFrame.getInstance().getGlassPane().setVisible(true);
			}
		}

	}
	

	/**
	 * Returns null until registerGlobalAttentionRequiredModel has been called.
	 */
	public DefaultTableModel getGlobalAttentionRequiredTableModel() {
		return WAVEGlobalAttentionRequiredModel;
	}

	/**
	 * Panels added here are dropped after the next global attention change.
	 */
	public void registerAttentionRequiredPanel(WAVEAttentionRequiredPanel panel) {
		WAVEAttentionRequiredPanelList.add(panel);
	}

	public void unRegisterAttentionRequiredPanel(WAVEAttentionRequiredPanel panel) {
		WAVEAttentionRequiredPanelList.remove(panel);
	}

	/**
	 * Each system's attention status is derived from its highest severity: above 40 is warning
	 * (1), and 70 or more is error (2). Example: 40 gives 0, 41 gives 1, 70 gives 2. The work runs
	 * directly when already on the event thread and is posted otherwise.
	 */
	public synchronized void fireGlobalAttentionRequiredChangedEvent() {
		Runnable attReqChangedRunner = new Runnable() {

			public void run() {
				Collection<zVMsystem> sysList = zVMsystemManager.getInstance().getSystemsList();
				// With no system list nothing changes, and the global model and panels are not
				// refreshed either.
				if (sysList == null) {
					return;
				}
				for (Iterator<zVMsystem> sysI = sysList.iterator(); sysI.hasNext();) {
					zVMsystem tmpSystem = sysI.next();
					int maxSeverity = WAVEAttentionRequiredManager.getInstance().getMaxSeverityForzVMSystem(
							tmpSystem.getName());
					int newStatus = 0;
					int attReqWarningThreshold = 40;
					int attReqErrorThreshold = 70;

					// 1 = warning, 2 = error
					if (maxSeverity > attReqWarningThreshold) {
						newStatus = 1;
					}
					if (maxSeverity >= attReqErrorThreshold) {
						newStatus = 2;
					}
					tmpSystem.setAttReqStatus(newStatus);
				}
				// The panels are only updated and cleared when a global model exists. Without one
				// they stay registered.
				if (WAVEGlobalAttentionRequiredModel != null) {
					WAVEGlobalAttentionRequiredModel.fireTableDataChanged();
					for (Iterator<WAVEAttentionRequiredPanel> panelI = WAVEAttentionRequiredPanelList.iterator(); panelI
							.hasNext();) {
						WAVEAttentionRequiredPanel pan = panelI.next();
						pan.getFadingPanel().stopTimer();
						pan.setFadingText("No objects requiring attention exist");
					}
					WAVEAttentionRequiredPanelList.clear();
				}
			}

		};
		if (EventQueue.isDispatchThread()) {
			attReqChangedRunner.run();
		} else {
			SwingUtilities.invokeLater(attReqChangedRunner);
		}
	}

	/**
	 * Replaces any previously registered model. Only the most recent one is refreshed.
	 */
	public void registerGlobalAttentionRequiredModel(AttRequiredTableModel model) {
		WAVEGlobalAttentionRequiredModel = model;
	}

	/**
	 * Status panes registered here get their work-unit tab title changed by
	 * fireWorkUnitListIniting.
	 */
	public void registerWAVEGenralStatusPane(statusTabbedPane pane) {
		WAVEGeneralStatusPaneList.add(pane);
	}

	public void registerWAVEDASDPieChart(DASDPieChartFrame frame) {
		WAVEDASDPieChartList.add(frame);
	}

	public void registerWAVEUserModel(WAVEUserModel model) {
		WAVEUserModelList.add(model);
	}

	public void unregisterWAVEUserModel(WAVEUserModel model) {
		WAVEUserModelList.remove(model);
	}

	public void registerWAVEUserManagerFrame(WAVEUserFrame frm) {
		WAVEUserFrameList.add(frm);
	}

	public void unregisterWAVEUserManagerFrame(WAVEUserFrame frm) {
		WAVEUserFrameList.remove(frm);
	}

	public void registerWAVEUserProfileManagerFrame(WAVEUserProfileFrame frm) {
		WAVEUserProfileFrameList.add(frm);
	}

	public void unregisterWAVEUserProfileManagerFrame(WAVEUserProfileFrame frm) {
		WAVEUserProfileFrameList.remove(frm);
	}
	
	/**
	 * The overload taking the by-profile model goes to the profile list. The next overload takes
	 * the by-LDAP model.
	 */
	public void registerWAVEUserProfileModel(WAVEUserProfileByProfileModel frm) {
		WAVEUserProfileModelList.add(frm);
	}
	
	public void registerWAVEUserProfileModel(WAVEUserProfileByLDAPModel frm) {
		WAVEUserProfileByLDAPModelList.add(frm);
	}

	public void registerDASDVolumeView(TSDASDVolumeView view) {
		WAVEVolumeViewList.add(view);
	}

	/**
	 * Any DefaultTableModel can be registered. It only receives fireTableDataChanged on project
	 * add, update or delete.
	 */
	public void registerWAVEProjectTable(DefaultTableModel model) {
		WAVEProjectTableList.add(model);
	}

	public void registerWAVEUserScriptTableModel(scriptTableModel model) {
		scriptTableModelList.add(model);
	}

	public void unregisterWAVEUserScriptTableModel(scriptTableModel model) {
		scriptTableModelList.remove(model);
	}

	/**
	 * Message models must be DefaultTableModel because fireNewWAVEMessageEvent calls setRowCount
	 * on them.
	 */
	public void registerWAVEMessageModel(DefaultTableModel model) {
		WAVEMessageModelList.add(model);
	}

	public void unregisterWAVEMessageModel(DefaultTableModel model) {
		WAVEMessageModelList.remove(model);
	}

	/**
	 * Clears DASD volume views and pie chart frames together. There is no single unregister for
	 * either.
	 */
	public void unregisterAllDASDViews() {
		WAVEVolumeViewList.clear();
		WAVEDASDPieChartList.clear();
	}

	public void registerAttReqPanel(WAVESystemStatusPanel panel) {
		WAVEAttentionReqPanelList.add(panel);
	}

	/**
	 * Attention-required status panels can only be removed all at once.
	 */
	public void unregisterAllAttReqPanels() {
		WAVEAttentionReqPanelList.clear();
	}

	public void registerDashBoardPanel(WAVEEnterpriseViewStatusPanel panel) {
		WAVEEntrpriseDashBoradlList.add(panel);
	}


	/**
	 * Frames registered here are updated per system by fireUtilizationPopupFramesUpdated.
	 */
	public void registerWAVEPerfomanceUtilizationPanel(UtilizationStatFrame panel) {
		WAVEPerfomanceUtilizationList.add(panel);
	}
	public void unRegisterWAVEPerfomanceUtilizationPanel(UtilizationStatFrame panel) {
		WAVEPerfomanceUtilizationList.remove(panel);
	}
	

	/**
	 * Dashboard panels can only be removed all at once.
	 */
	public void unregisterAllDashBoardPanels() {
		WAVEEntrpriseDashBoradlList.clear();
	}

	/**
	 * Monitor frames registered here get their periodic-task tab recoloured when the BTS flag
	 * changes.
	 */
	public void registerBTSMonitorFrame(WAVEBTSMonitorFrame frame){
		btsMonitorFrameList.add(frame);
	}
	
	public void unregisterBTSMonitorFrame(WAVEBTSMonitorFrame frame){
		btsMonitorFrameList.remove(frame);
	}
	
	/**
	 * AGC frames registered here refresh their warning message whenever parameters change.
	 */
	public void registerAGCMangerFrame(AGCManagerFrame frame){
		agcMangerFrameList.add(frame);
	}
	
	public void unRegisterAGCMangerFrame(AGCManagerFrame frame){
		agcMangerFrameList.remove(frame);
	}

	/**
	 * The type name is mapped to its code before the lookup. An unknown name maps to -1, finds no
	 * list, and the method returns. Listener callbacks run on the caller's thread while the
	 * syncObjectChange lock is held.
	 */
	public void notifyObjectAdded(WAVEObjectChangeDescriptor change) {
		synchronized (syncObjectChange) {
			int objectType = parseObjectType(change.getObjectType());

			List<WAVEDynamicallyUpdatedComponent> listeners = addListeners.get(objectType);
			if (listeners == null) {
				return;
			}
			Iterator<WAVEDynamicallyUpdatedComponent> it = listeners.iterator();
			while (it.hasNext()) {
				WAVEDynamicallyUpdatedComponent component = it.next();
				component.objectAdded(change);
			}

		}

	}

	// Maps an object type name to the listener type code used in the listener maps
	private int parseObjectType(String objType) {
		// Each name is compared with a string literal on the left, so a null type falls through
		// every test to -1. Example: "zVMUser" returns 8 and "WAVEReport" returns 7.
		if ("zVMDASDGroup".equals(objType)) {
			return 13;
		}
		if ("zVMDASDVolume".equals(objType)) {
			return 14;
		}
		if ("zVMUserGroup".equals(objType)) {
			return 16;
		}
		if ("zVMDASDRegion".equals(objType)) {
			return 19;
		}
		if ("zVMPrototype".equals(objType)) {
			return 12;
		}
		if ("zVMLAN".equals(objType)) {
			return 10;
		}
		if ("zVMVSwitch".equals(objType)) {
			return 11;
		}
		if ("zVMVirtualNetworkConnection".equals(objType)) {
			return 9;
		}
		if ("zVMDevicePool".equals(objType)) {
			return 5;
		}
		if ("zVMRealDevice".equals(objType)) {
			return 15;
		}
		if ("zVMSystem".equals(objType)) {
			return 1;
		}
		if ("zVMCPC".equals(objType)) {
			return 0;
		}
		if ("zVMUser".equals(objType)) {
			return 8;
		}
		if ("WAVEProject".equals(objType)) {
			return 4;
		}
		if ("WAVEScript".equals(objType)) {
			return 6;
		}
		if ("WaveUser".equals(objType)){
			return 2;
		}
		if ("WaveUserProfile".equals(objType)){
			return 27;
		}
		if ("ManagedEntity".equals(objType)){
			return 17;
		}
		if ("VNS".equals(objType)){
			return 18;
		}
		if ("CustomAttribute".equals(objType)){
			return 20;
		}
		if ("zVMDirectory".equals(objType)){
			return 21;
		}
		
		if ("zVMFCPConnection".equals(objType)){
			return 23;
		}
		if ("zVMFCPVolume".equals(objType)){
			return 22;
		}
		if ("FCPTargetWWPN".equals(objType)){
			return 24;
		}
		if ("zVMProfile".equals(objType)){
			return 25;
		}
		if ("LinuxRepository".equals(objType)){
			return 26;
		}
		if ("zVMAccount".equals(objType)){
			return 28;
		}
		if ("AGCEntry".equals(objType)){
			return 29;
		}
		if ("WAVEReport".equals(objType)){
			return 7;
		}

		
		// Unmatched names get -1, for which no listener can be registered.
		return -1;
	}

	/**
	 * Delivers deletions from removeListeners in the same way as notifyObjectAdded, including the
	 * early return for unknown types.
	 */
	public void notifyObjectDeleted(WAVEObjectChangeDescriptor change) {
		synchronized (syncObjectChange) {
			int objectType = parseObjectType(change.getObjectType());

			List<WAVEDynamicallyUpdatedComponent> listeners = removeListeners.get(objectType);
			if (listeners == null) {
				return;
			}
			Iterator<WAVEDynamicallyUpdatedComponent> it = listeners.iterator();
			while (it.hasNext()) {
				WAVEDynamicallyUpdatedComponent component = it.next();
				component.objectDeleted(change);
			}

		}

	}

	/**
	 * Delivers updates from updateListeners under the same lock. The project and BTS fire methods
	 * in this class also route their update descriptors through here.
	 */
	public void notifyObjectChanged(WAVEObjectChangeDescriptor change) {
		synchronized (syncObjectChange) {
			int objectType = parseObjectType(change.getObjectType());

			List<WAVEDynamicallyUpdatedComponent> listeners = updateListeners.get(objectType);
			if (listeners == null) {
				return;
			}

			Iterator<WAVEDynamicallyUpdatedComponent> it = listeners.iterator();
			while (it.hasNext()) {
				WAVEDynamicallyUpdatedComponent component = it.next();
				component.objectChanged(change);
			}
		}
	}

	/**
	 * Out-of-range codes are ignored without error. putIfAbsent stores the new one-element list if
	 * the type had none. Otherwise it returns the existing list and the component is added to
	 * that. Example: the first call for type 8 creates [A]; a second call with B gives [A, B].
	 * Registering A twice gives [A, A].
	 */
	public void registerDynamicallyUpdatedComponentForUpdates(WAVEDynamicallyUpdatedComponent component, int objectType) {
		if (objectType < 0 || objectType >= WAVEObjectChangeDescriptor.OBJECT_TYPE_MAX) {
			return;
		}
		CopyOnWriteArrayList<WAVEDynamicallyUpdatedComponent> listeners = new CopyOnWriteArrayList<WAVEDynamicallyUpdatedComponent>();
		listeners.add(component);
		listeners = updateListeners.putIfAbsent(objectType, listeners);
		if (listeners != null) {
			listeners.add(component);
		}
	}

	/**
	 * List.remove takes out only the first occurrence, so a component registered twice needs two
	 * calls to stop all updates.
	 */
	public void unRegisterDynamicallyUpdatedComponentForUpdates(WAVEDynamicallyUpdatedComponent component,
			int objectType) {
		List<WAVEDynamicallyUpdatedComponent> listeners = updateListeners.get(objectType);
		if (listeners != null) {
			listeners.remove(component);
		}
	}

	/**
	 * Adds to addListeners using the same putIfAbsent pattern and range check as the update
	 * registration.
	 */
	public void registerDynamicallyUpdatedComponentForAdds(WAVEDynamicallyUpdatedComponent component, int objectType) {
		if (objectType < 0 || objectType >= WAVEObjectChangeDescriptor.OBJECT_TYPE_MAX) {
			return;
		}
		CopyOnWriteArrayList<WAVEDynamicallyUpdatedComponent> listeners = new CopyOnWriteArrayList<WAVEDynamicallyUpdatedComponent>();
		listeners.add(component);
		listeners = addListeners.putIfAbsent(objectType, listeners);
		if (listeners != null) {
			listeners.add(component);
		}
	}

	/**
	 * Removes one occurrence from the type's add list. An unknown type is ignored.
	 */
	public void unRegisterDynamicallyUpdatedComponentForAdds(WAVEDynamicallyUpdatedComponent component, int objectType) {
		List<WAVEDynamicallyUpdatedComponent> listeners = addListeners.get(objectType);
		if (listeners != null) {
			listeners.remove(component);
		}
	}

	/**
	 * Adds to removeListeners using the same putIfAbsent pattern and range check.
	 */
	public void registerDynamicallyUpdatedComponentForDelete(WAVEDynamicallyUpdatedComponent component, int objectType) {
		if (objectType < 0 || objectType >= WAVEObjectChangeDescriptor.OBJECT_TYPE_MAX) {
			return;
		}
		CopyOnWriteArrayList<WAVEDynamicallyUpdatedComponent> listeners = new CopyOnWriteArrayList<WAVEDynamicallyUpdatedComponent>();
		listeners.add(component);
		listeners = removeListeners.putIfAbsent(objectType, listeners);
		if (listeners != null) {
			listeners.add(component);
		}
	}

	/**
	 * Removes one occurrence from the type's delete list. An unknown type is ignored.
	 */
	public void unRegisterDynamicallyUpdatedComponentForDelete(WAVEDynamicallyUpdatedComponent component,
			int objectType) {
		CopyOnWriteArrayList<WAVEDynamicallyUpdatedComponent> listeners = removeListeners.get(objectType);
		if (listeners != null) {
			listeners.remove(component);
		}
	}

	/**
	 * The work-unit key is forwarded unchanged to every work-unit tracker.
	 */
	public void fireBTSWorkunitAdded(int btsWorkunitAK) {
		for (Iterator<BTSWorkunitTracker> it = btsWorkunitTrackerList.iterator(); it.hasNext();) {
			BTSWorkunitTracker tmpTracker = it.next();
			tmpTracker.fireBTSWorkunitAdded(btsWorkunitAK);
		}

	}

	/**
	 * After the trackers, the work unit's object map is scanned for guests. Those being relocated
	 * or installed interactively get an update descriptor, whichever system they belong to. A
	 * second pass covers only the selected system's guests whose state is "Cloning".
	 */
	public void fireBTSWorkunitUpdated(int btsWorkunitAK) {
		for (Iterator<BTSWorkunitTracker> it = btsWorkunitTrackerList.iterator(); it.hasNext();) {
			BTSWorkunitTracker tmpTracker = it.next();
			tmpTracker.fireBTSWorkunitUpdated(btsWorkunitAK);
		}
		HashMap<String, Short> objectIDMap = BTSWorkunitManager.getInstance().getObjectIDTpTypeMapForWorkunit(
				btsWorkunitAK);
		if (objectIDMap != null) {
			Iterator<Map.Entry<String, Short>> entryI = objectIDMap.entrySet().iterator();
			while (entryI.hasNext()) {
				Map.Entry<String, Short> tmpEntry = entryI.next();
				// 8 = guest (zVMuser) object type
				if (tmpEntry.getValue() == 8) {
					String guestID = tmpEntry.getKey();
					// The system name is the part of the guest ID before the first dot. Example:
					// "SYS1.LINUX01" gives "SYS1".
					String sysName = guestID.substring(0, guestID.indexOf('.'));
					zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(sysName);
					if (tmpSys != null) {
						zVMuser tmpGuest = tmpSys.getzVMUserByID(guestID);
						if (tmpGuest != null) {
							// zVMuser is being relocated or installed
							if (tmpGuest.isActive().equals("Relocation Source")
									|| tmpGuest.isActive().equals("Relocation Target")
									|| tmpGuest.isInteractiveInstallationInProgress()) {
								HashMap<String, String> changeMap = new HashMap<String, String>();
								String objectType = tmpGuest.getObjectType();
								changeMap.put("TYPE", objectType);
								changeMap.put("ID", tmpGuest.getID());
								changeMap.put("MANAGER", "SYS");
								WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
								// If no ID specified, skip.
								if (cd.getObjectID() == null) {
									return;
								}
								cd.setChangeType("U");
								cd.setChangedObject(tmpGuest);
								WAVEEventManager.getInstance().notifyObjectChanged(cd);

							}
						}
					}
				}
			}

		}

		// If a system is selected, notify listeners about its guests that are being cloned.
		if (WAVEvariables.getInstance().getCurrSelectedSystem() != null) {
			zVMsystem tmpSys = WAVEvariables.getInstance().getCurrSelectedSystem();
			if (objectIDMap != null) {
				Iterator<Map.Entry<String, Short>> entryI = objectIDMap.entrySet().iterator();
				while (entryI.hasNext()) {
					Map.Entry<String, Short> tmpEntry = entryI.next();
					if (tmpEntry.getValue() == 8) {
						String guestID = tmpEntry.getKey();
						zVMuser tmpGuest = tmpSys.getzVMUserByID(guestID);
						if (tmpGuest != null) {
							if (tmpGuest.isActive().equals("Cloning")) {
								HashMap<String, String> changeMap = new HashMap<String, String>();
								String objectType = tmpGuest.getObjectType();
								changeMap.put("TYPE", objectType);
								changeMap.put("ID", tmpGuest.getID());
								changeMap.put("MANAGER", "SYS");
								WAVEObjectChangeDescriptor cd = new WAVEObjectChangeDescriptor(changeMap);
								// If no ID specified, skip.
								if (cd.getObjectID() == null) {
									return;
								}
								cd.setChangeType("U");
								cd.setChangedObject(tmpGuest);
								WAVEEventManager.getInstance().notifyObjectChanged(cd);
							}
						}
					}
				}
			}

		}

	}

	/**
	 * Forwards the deleted work-unit key to every tracker.
	 */
	public void fireBTSWorkunitDeleted(int btsWorkunitAK) {
		for (Iterator<BTSWorkunitTracker> it = btsWorkunitTrackerList.iterator(); it.hasNext();) {
			BTSWorkunitTracker tmpTracker = it.next();
			tmpTracker.fireBTSWorkunitDeleted(btsWorkunitAK);
		}

	}

	/**
	 * Trackers get one bulk callback with no keys, so each must work out for itself what was
	 * removed.
	 */
	public void fireBTSMutlipleWorkunitsDeleted() {
		for (Iterator<BTSWorkunitTracker> it = btsWorkunitTrackerList.iterator(); it.hasNext();) {
			BTSWorkunitTracker tmpTracker = it.next();
			tmpTracker.fireBTSMultipleWorkunitsDeleted();
		}

	}

	/**
	 * The work-unit key and request ID are passed through to every work-unit tracker.
	 */
	public void fireBTSRequestUpdated(int btsWorkunitAK, String btsRequestID) {
		for (Iterator<BTSWorkunitTracker> it = btsWorkunitTrackerList.iterator(); it.hasNext();) {
			BTSWorkunitTracker tmpTracker = it.next();
			tmpTracker.fireBTSRequestUpdated(btsWorkunitAK, btsRequestID);
		}
	}

	/**
	 * Forwards to every COR tracker, passing btsRequestID before btsWorkunitID.
	 */
	public void fireCOREntryAdded(String corEntryID, String btsWorkunitID, String btsRequestID) {
		for (Iterator<BTSCORTracker> it = btsCORTrackerList.iterator(); it.hasNext();) {
			BTSCORTracker tmpTracker = it.next();
			tmpTracker.fireCOREntryAdded(corEntryID, btsRequestID, btsWorkunitID);
		}

	}

	public void fireCOREntryUpdated(String corEntryID, String btsWorkunitID, String btsRequestID) {
		for (Iterator<BTSCORTracker> it = btsCORTrackerList.iterator(); it.hasNext();) {
			BTSCORTracker tmpTracker = it.next();
			tmpTracker.fireCOREntryUpdated(corEntryID, btsRequestID, btsWorkunitID);
		}

	}

	public void fireCOREntryDeleted(String corEntryID, String btsWorkunitID, String btsRequestID) {
		for (Iterator<BTSCORTracker> it = btsCORTrackerList.iterator(); it.hasNext();) {
			BTSCORTracker tmpTracker = it.next();
			tmpTracker.fireCOREntryDeleted(corEntryID, btsRequestID, btsWorkunitID);
		}

	}

	/**
	 * Null trackers are skipped, so the fire loops never call through a null entry.
	 */
	public void registerBTSWorkunitTracker(BTSWorkunitTracker tracker) {
		if (tracker != null) {
			btsWorkunitTrackerList.add(tracker);
		}

	}

	public void unRegisterBTSWorkunitTracker(BTSWorkunitTracker tracker) {

		btsWorkunitTrackerList.remove(tracker);
	}

	/**
	 * Null COR trackers are skipped in the same way.
	 */
	public void registerBTSCORTracker(BTSCORTracker tracker) {
		if (tracker != null) {
			btsCORTrackerList.add(tracker);
		}

	}

	public void unRegisterBTSCORTracker(BTSCORTracker tracker) {
		btsCORTrackerList.remove(tracker);
	}

	/**
	 * Trackers get no separate close callback. A closed entry reaches them as fireCOREntryUpdated.
	 */
	public void fireCOREntryClosed(String btsWorkunitID, String btsRequestID, String btsCORID) {
		for (Iterator<BTSCORTracker> it = btsCORTrackerList.iterator(); it.hasNext();) {
			BTSCORTracker tmpTracker = it.next();
			tmpTracker.fireCOREntryUpdated(btsCORID, btsRequestID, btsWorkunitID);
		}

	}


	public void unRegisterBTSSystemCORTracker(BTSSystemCORTracker tracker) {
		btsSystemCORTrackerList.remove(tracker);
		
	}
	public void registerBTSSystemCORTracker(BTSSystemCORTracker tracker) {
		btsSystemCORTrackerList.add(tracker);
		
	}

	/**
	 * The new ID is stored in WAVEvariables before the trackers are called, so a tracker that
	 * reads the current active system COR ID sees the new value.
	 */
	public void fireSystemCorEntryRotated(String newSystemCORID) {
		WAVEvariables.getInstance().setCurrentActiveSystemCORID(newSystemCORID);
		for (Iterator<BTSSystemCORTracker> it = btsSystemCORTrackerList.iterator(); it.hasNext();) {
			BTSSystemCORTracker tmpTracker = it.next();
			tmpTracker.systemCORRotated(newSystemCORID);
		}
		
	}

	/**
	 * Every system COR tracker gets the ID of the deleted entry.
	 */
	public void fireSystemCorEntryDeleted(String systemCORTID) {

		for (Iterator<BTSSystemCORTracker> it = btsSystemCORTrackerList.iterator(); it.hasNext();) {
			BTSSystemCORTracker tmpTracker = it.next();
			tmpTracker.systemCORDeleted(systemCORTID);
		}
		
	}

	/**
	 * Trackers are told only that the entry changed, not which one.
	 */
	public void fireSystemCorEntryUpdated() {

		
		for (Iterator<BTSSystemCORTracker> it = btsSystemCORTrackerList.iterator(); it.hasNext();) {
			BTSSystemCORTracker tmpTracker = it.next();
			tmpTracker.systemCORUpdated();
		}
		
	}

	/**
	 * Closes the BTS connection, then shows a modal dialog that blocks until dismissed. The detail
	 * text is a fixed TLS message when the security settings changed, and the caller's reason
	 * otherwise. Afterwards the selected system's 3270 frames are disposed, passing whether each
	 * is still connected. Finally logoff is locked and the main frame disposed.
	 */
	public void fireForceUserLogoff(String reason) {
		WAVEBTSConnectionManager.getInstance().closeConnection();
		
		if (WAVEBTSConnectionManager.getInstance().isSecuritySettingChange()){
			WAVEModalDialogs.showDetailedMsgDialog("BTS connection terminated. "+GlobalProductName.productShortName+" will close this session.", ( "TLS parameter changed. Connection to BTS is reset."), "BTS Connection Terminated", JOptionPane.ERROR_MESSAGE);	
		}
		else {
			WAVEModalDialogs.showDetailedMsgDialog("BTS connection terminated. "+GlobalProductName.productShortName+" will close this session.", reason, "BTS Connection Terminated", JOptionPane.ERROR_MESSAGE);
		}
		
		List<WAVEDialogFrame> openedWindows = WAVEOpenedFramesManager.getInstance().getOpenedFrameForSystem(WAVEvariables.getInstance().getCurrSelectedSystem());
		if (openedWindows != null){
			for (Iterator<WAVEDialogFrame> it = openedWindows.iterator(); it.hasNext();) {
				WAVEDialogFrame frm =it.next();
				if (frm instanceof CMS3270CLCFrame){
					// Any exception while disposing one frame is ignored, so the remaining frames
					// and the main frame are still disposed.
					try {
						if (((CMS3270CLCFrame)frm).is3270Connected()){
							((CMS3270CLCFrame)frm).dispose(true);
						} else {
							((CMS3270CLCFrame)frm).dispose(false);
						}
						
					}
					catch (Exception e){
					}
				}
			}
		}
		
		MainApplicationFrame.getInstance().setLockLogoff();
		MainApplicationFrame.getInstance().dispose();
		
	}

	/**
	 * The new state is stored first, so that the BTS log tab and each monitor frame's
	 * periodic-task tab are coloured from the same value.
	 */
	public void fireBTSPeriodicTaskFlagStateChangedEvent(
			boolean newState) {
		statsFlagStatus = newState;
		MainApplicationFrame.getInstance().getGeneralStatusTabPane().updateBTSLogTabColor(statsFlagStatus);
		for (Iterator<WAVEBTSMonitorFrame> frameI = btsMonitorFrameList.iterator(); frameI.hasNext();){
			WAVEBTSMonitorFrame tmpFrame = frameI.next();
			tmpFrame.updatePeriodicTaskTabColor(statsFlagStatus);
		}
	}

	/**
	 * The attention severity definitions are decoded from the parameter XML first, so the chart
	 * rebuild and status recalculation that follow run after the new definitions are loaded. After
	 * that the session timeout is checked, and every AGC frame refreshes its warning.
	 */
	public void fireWAVEParametersChanged() {
		AttentionRequiredDefinitionManager.getInstance().decodeDescListXML(WAVEParametersManager.getInstance().getParameter("ATTENTION_REQUIRED_SEVERITIES"), true);
		fireAttReqChartStructureChangeEvent();
		fireGlobalAttentionRequiredChangedEvent();
		restartSessionTimeoutThread();
		for (Iterator<AGCManagerFrame> frameI = agcMangerFrameList.iterator(); frameI.hasNext();){
			AGCManagerFrame tmpFrame = frameI.next();
			tmpFrame.refreshAGCUsedWarningMessage();
		}
		
	}

	public boolean getStatsFlagStatus() {
		return this.statsFlagStatus;
	}

	public void setStatsFlagStatus(boolean newState) {
		this.statsFlagStatus = newState;
	}

	
	/**
	 * Runs on the event thread and does nothing if the hypervisor or guest name is not found. The
	 * returned index follows the options array, so 1 means "Start SSH Session". That starts an SSH
	 * action as root with the given password and IP. Choosing "Ok" (0) or closing the dialog (-1)
	 * does nothing more.
	 */
	public void fireLinuxInstallationReadyForGuestEvent(final String hypervisorName, final String guestName, final String initialPassword, final String guestIP ) {
		SwingUtilities.invokeLater(new Runnable() {
			
			public void run() {
				zVMsystem hypervisor = zVMsystemManager.getInstance().getSystemByName(hypervisorName);
				if (hypervisor != null){
					zVMuser guest = hypervisor.getzVMuserByName(guestName);
					if (guest != null){
						List<zVMuser> guestList = new ArrayList<zVMuser>();
						guestList.add(guest);
						
						final String CONTINUE = "Ok";
						final String START_SSH_SESSION = "Start SSH Session";
						String[] options={CONTINUE, START_SSH_SESSION};
						int res = JOptionPane.showOptionDialog(null,
									"The interactive installation is ready for guest " + guestName + " in hypervisor "+ hypervisorName+ "\n"+
									"Click \"" +START_SSH_SESSION+ "\" to access the guest and start the installation process.\n"+
									"If installing SLES12, login with \"root\" and run yast.ssh to begin installation.\n"+
									"If installing SLES10 or SLES11, login with \"root\" and run yast to begin installation.\n"+
									"If installing RHEL6 or RHEL7 login with \"install\"\n"+
									"If installing RHEL5 login with \"root\"\n"+
									"If installing UBUNTU16 login with \"installer\"", 
									"Interactive Installation Ready",
									JOptionPane.YES_NO_OPTION,
									JOptionPane.INFORMATION_MESSAGE, null, options, START_SSH_SESSION);
						if (res == 1) {
							WAVEzVMUserSSHAction sshAction = new WAVEzVMUserSSHAction(guest, "root", initialPassword, guestIP);
							sshAction.actionPerformed(null);
						}
					}
				}
				
		
			}
		});
}


	/**
	 * Users who do not use the changed profile get no message. Otherwise the information dialog is
	 * posted to the event thread.
	 */
	public void fireWAVEUserProfileChanged(Integer objectID) {
		if (!WAVEvariables.getInstance().getCurrWAVEUser().doesUserUseProfile(objectID)){
			return;
		}
		SwingUtilities.invokeLater(new Runnable(){

			
			public void run() {
				JOptionPane.showMessageDialog(null,
						("The "+GlobalProductName.productShortName+" Scope and Permission sets for your user have been changed by an "+GlobalProductName.productShortName+" administrator. ") + "\n"
								+ "It is possible that your user will have a different set of scopes and permissions the next time you log into the system.",
						GlobalProductName.productShortName + " User Scope/Permissions", JOptionPane.INFORMATION_MESSAGE);

			}});
		
	}

	/**
	 * The dialog is shown only when the current user uses both the profile and the LDAP group
	 * being disconnected.
	 */
	public void fireWAVEUserProfileDisconnect(Integer objectID, String connect) {
		if (!WAVEvariables.getInstance().getCurrWAVEUser().doesUserUseProfile(objectID)){
			return;
		}
		
		if (!WAVEvariables.getInstance().getCurrWAVEUser().doesUserUseLDAPGroup(connect)){
			return;
		}
		
		SwingUtilities.invokeLater(new Runnable(){

			
			public void run() {
				JOptionPane.showMessageDialog(null,
						("The "+GlobalProductName.productShortName+" Scope and Permission sets for your user have been changed by an "+GlobalProductName.productShortName+" administrator. ") + "\n"
								+ "It is possible that your user will have a different set of scopes and permissions the next time you log into the system.",
						GlobalProductName.productShortName + " User Scope/Permissions", JOptionPane.INFORMATION_MESSAGE);

			}});
	}

	/**
	 * Shows the same notice as the other profile events, again only for users of that profile.
	 */
	public void fireWAVEUserProfileRemoved(Integer objectID) {
		if (!WAVEvariables.getInstance().getCurrWAVEUser().doesUserUseProfile(objectID)){
			return;
		}
		SwingUtilities.invokeLater(new Runnable(){

			
			public void run() {
				JOptionPane.showMessageDialog(null,
						("The "+GlobalProductName.productShortName+" Scope and Permission sets for your user have been changed by an "+GlobalProductName.productShortName+" administrator. ") + "\n"
								+ "It is possible that your user will have a different set of scopes and permissions the next time you log into the system.",
						GlobalProductName.productShortName + " User Scope/Permissions", JOptionPane.INFORMATION_MESSAGE);

			}});
	}

	
	
	/**
	 * Registers the component in all three maps for the type. Each call applies its own range
	 * check, so an invalid code registers nothing.
	 */
	public void registerDynamicallyUpdatedComponentForAll(WAVEDynamicallyUpdatedComponent component, int objectType) {
		registerDynamicallyUpdatedComponentForAdds(component, objectType);
		registerDynamicallyUpdatedComponentForUpdates(component, objectType);
		registerDynamicallyUpdatedComponentForDelete(component, objectType); 
	}

	
	/**
	 * Removes one occurrence of the component from each of the three maps for the type.
	 */
	public void unRegisterDynamicallyUpdatedComponentForAll(WAVEDynamicallyUpdatedComponent component, int objectType) {
		unRegisterDynamicallyUpdatedComponentForAdds(component, objectType);
		unRegisterDynamicallyUpdatedComponentForUpdates(component, objectType);
		unRegisterDynamicallyUpdatedComponentForDelete(component, objectType);
		
	}

}
