/*
 * Builds the Swing actions that the hardware view offers for z/VM systems and CPCs. Each getter
 * makes a new anonymous action bound to the object passed in, and most of them set its enabled
 * state once, from that object's status, lock, the current selection, user permissions and the
 * global freeze flag. The freeze check always comes last, so it overrides every earlier decision.
 * When run, an action opens a frame, submits a BTS workunit, or switches the hardware tabs.
 * Current system, current user, BTS connection and freeze state are read from shared singletons.
 */
package com.DORTAFEN.WAVE.application.actions.VMHardwareActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectLock;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectUnlock;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemRecycleSMAPI;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemRecycleServiceMachines;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSystemForManagedEntitiesInScope;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.CPCManager;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMCPC;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.VMDASDActions.DASDVolumeActions;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserActivateAction;
import com.DORTAFEN.WAVE.application.actions.WAVEActions.WAVEUpdateTVPAPICredsAction;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.application.frames.hardware.CPCCreateFrame;
import com.DORTAFEN.WAVE.application.frames.hardware.CPCDeleteFrame;
import com.DORTAFEN.WAVE.application.frames.hardware.CPCDisplayFrame;
import com.DORTAFEN.WAVE.application.frames.hardware.CPCUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.hardware.SystemCreateFrame;
import com.DORTAFEN.WAVE.application.frames.hardware.SystemDeleteFrame;
import com.DORTAFEN.WAVE.application.frames.hardware.SystemDisplayFrame;
import com.DORTAFEN.WAVE.application.frames.hardware.SystemShutdownFrame;
import com.DORTAFEN.WAVE.application.frames.hardware.SystemSpoolPurgerFrame;
import com.DORTAFEN.WAVE.application.frames.hardware.SystemUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANReadFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanDeleteFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * This class holds the actions which can be associated to zVM objects
 * 
 */

@Copyright ("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public final class hardwareActions {

//**********************************************************
// Constructor
//**********************************************************	
    
    /**
     * Singleton constructor
     */
    private hardwareActions() {
        
    }

    /**
     * This variable keeps track of this class unique instance.
     */
    private static hardwareActions me = null;

    /**
     * Method to return this class unique instance.
     * 
     * @return this class unique instance.
     */
    public static hardwareActions getInstance() {

        // Creates the single instance lazily on the first call; later calls return that same
        // object. The class keeps no instance fields, so the instance only gives access to the
        // getters.
        if (me == null) {
            me = new hardwareActions();
        }
        return me;
    }
  
//**********************************************************
// Public Methods Hardware
//**********************************************************	
    
    /**
     * Method to return the reconnect action for a given System
     * 
     * @param sys The system for which the action is to be returned
     * 
     * @return the reconnect action for a given System<br>
     */
    public Action getReconnectAction(final zVMsystem sys) {
        
        // The action captures sys. Clicking asks the hardware view to reconnect that system. The
        // icon is loaded as a classpath resource through this class's class loader, as it is for
        // most actions here.
        Action retAc = new AbstractAction(
                        "Reconnect",
                        new ImageIcon(
                                getClass()
                                        .getClassLoader()
                                        .getResource(
                                                "Images/reconnect_icon.jpg"))) {

            // AbstractAction is Serializable, so each anonymous action declares a fixed
            // serialVersionUID, as every action in this class does.
            private static final long serialVersionUID = 1L;

            // The handler does not re-check the system's state when clicked. It relies on the
            // enabled state computed below, when the action was built.
            @Override
            public void actionPerformed(final ActionEvent arg0) {
                MainApplicationFrame.getInstance().getHardwareView().requestSystemReconnect(sys);
            }
        };

        // The action stays enabled only if sys is non-null, has status "Active", is not locked and
        // equals the currently selected system. The null test comes first, so getStatus is never
        // called on null. Example: S1 is selected, active and unlocked, and the action is built
        // for S2. S2 passes the first two tests but fails the equality test, so it is disabled.
        if (sys != null) {
            if (!sys.getStatus().equals("Active")) {
                retAc.setEnabled(false);
            } else  if (sys.isLocked()) {
                retAc.setEnabled(false);
            } else if (!sys.equals(WAVEvariables.getInstance().getCurrSelectedSystem())) {
                retAc.setEnabled(false);
            }
        } else {
            retAc.setEnabled(false);
        }
        
        // Freeze is tested after the system checks and only ever disables. A system that passed
        // every check is still disabled while freeze is on.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }

        return retAc;
    }

    /**
     * method to return the showing of all CMS users action
     * 
     * @return the showing of all CMS users action
     */
    public Action getShowCMSUsersAction() {

        // The icon is the "Type_CMS" image scaled through WAVEImageManager.getSmallImage. This
        // getter sets no enabled state, so the action keeps AbstractAction's default and stays
        // enabled even during freeze.
        Action retAc = new AbstractAction("Show z/VM Users",
                        new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.
                        getInstance().getImageForName("Type_CMS").getImage()))) {

            private static final long serialVersionUID = 1L;

            // Nothing happens when no system is selected. Otherwise the view may leave enterprise
            // mode first, then the hardware area moves to tab 0 and the current system's tab pane
            // is searched by title.
            @Override
            public void actionPerformed(final ActionEvent arg0) {
                if (WAVEvariables.getInstance().getCurrSelectedSystem() != null) {
                	boolean shouldSwitchView = true;
                	if (MainApplicationFrame.getInstance().isEnterpriseMode()) {
                		// Only YES_OPTION allows leaving enterprise mode. Any other value,
                		// including closing the dialog, keeps the current view.
                		int res = WAVEModalDialogs.showSwitchToNormalModeQuestion();
                		if (res!=JOptionPane.YES_OPTION) {
                			shouldSwitchView = false;
                		}
                	}
                	
                	if (shouldSwitchView) {
	                	// Tab 0 of the hardware area is selected before the search, so the current
	                	// system's tab pane is the one on screen when its tab is chosen.
	                	MainApplicationFrame.getInstance().setTabInHardwareArea(0);
	                	// The loop matches titles exactly and has no break, so if two tabs share
	                	// the title the last one wins. If none matches, the selected tab stays as
	                	// it was. The title searched is "z/VM User Groups", not the action's
	                	// label.
	                	for (int i = 0 ; i < WAVEapplication.getInstance().getCurrSysTabPane().getTabCount() ; i++) {
	                		if (WAVEapplication.getInstance().getCurrSysTabPane().getTitleAt(i).equals("z/VM User Groups")) {
	                			WAVEapplication.getInstance().getCurrSysTabPane().setSelectedIndex(i);
	                		}
	                	}
                	}
                }
            }
        };

        return retAc;
    }

    /**
     * Method to return the action that opens the "Show Network" panel for the
     * current system
     * 
     * @return the action that opens the "Show Network" panel for the current
     *         system
     */
    public Action getShowNetworkAction() {

        // Same flow as the z/VM users action, but the icon comes straight from the image manager
        // and the target tab is "Network". No enabled state is set here either.
        Action retAc = new AbstractAction("Show Network Diagram",
                        WAVEImageManager.getInstance().getImageForName("Display_network_action")) {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
            	// With no selected system the click does nothing. There is no status check, so a
            	// selected system that is not active still switches the view.
            	if (WAVEvariables.getInstance().getCurrSelectedSystem() != null) {
            		boolean shouldSwitchView = true;
            		// In enterprise mode the user is asked first. Any answer other than
            		// YES_OPTION, including closing the dialog, leaves the view untouched.
            		if (MainApplicationFrame.getInstance().isEnterpriseMode()) {
            			int res = WAVEModalDialogs.showSwitchToNormalModeQuestion();
            			if (res!=JOptionPane.YES_OPTION) {
            				shouldSwitchView = false;
            			}
            		}

            		if (shouldSwitchView) {
            			MainApplicationFrame.getInstance().setTabInHardwareArea(0);
            			// The "Network" title must match exactly. The loop runs to the end, so a
            			// later duplicate title overrides an earlier one.
            			for (int i = 0 ; i < WAVEapplication.getInstance().getCurrSysTabPane().getTabCount() ; i++) {
            				if (WAVEapplication.getInstance().getCurrSysTabPane().getTitleAt(i).
            						equals("Network")) {
            					WAVEapplication.getInstance().getCurrSysTabPane().setSelectedIndex(i);
            				}
            			}
            		}
            	}
            }
        };

        return retAc;
    }
    
    /**
     * Method to return the action that opens the "Show Prototypes" panel for the
     * current system
     * 
     * @return the action that opens the "Show Prototypes"  panel for the current
     *         system
     */
    public Action getShowPrototypesAction() {

        // Unlike the users and network actions, this one also requires the selected system to be
        // "Active" at click time.
        Action retAc = new AbstractAction("Show Prototypes",
                        new ImageIcon(
                                getClass()
                                        .getClassLoader()
                                        .getResource(
                                                "Images/prototype_view_action_icon.png"))) {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
            	// The && short-circuits, so getStatus runs only on a non-null selected system.
            	// Example: a selected system with status "Suspend" makes the click do nothing,
            	// with no message.
            	if (WAVEvariables.getInstance().getCurrSelectedSystem() != null &&
            			WAVEvariables.getInstance().getCurrSelectedSystem().getStatus().equals("Active")) {
            		boolean shouldSwitchView = true;
            		// The enterprise-mode question gates the switch in the same way: only
            		// YES_OPTION goes on.
            		if (MainApplicationFrame.getInstance().isEnterpriseMode()) {
            			int res = WAVEModalDialogs.showSwitchToNormalModeQuestion();
            			if (res!=JOptionPane.YES_OPTION) {
            				shouldSwitchView = false;
            			}
            		}

            		if (shouldSwitchView) {
            			MainApplicationFrame.getInstance().setTabInHardwareArea(0);
            			// The search targets the exact title "Prototypes". With no match the tab
            			// selection does not change.
            			for (int i = 0 ; i < WAVEapplication.getInstance().getCurrSysTabPane().getTabCount() ; i++) {
            				if (WAVEapplication.getInstance().getCurrSysTabPane().getTitleAt(i).
            						equals("Prototypes")) {
            					WAVEapplication.getInstance().getCurrSysTabPane().setSelectedIndex(i);
            				}
            			}
            		}
            	}
            }
        };

        return retAc;
    }

    /**
     * Method to return the disconnect action for a given system
     * 
     * @param tmpSystem The system for which the action is to be returned
     * @return the disconnect action for a given system<br>
     */
    public Action getDisconnectAction(final zVMsystem tmpSystem) {

        // Clicking deselects whatever system is currently selected through the hardware view.
        // tmpSystem is not used in the handler; it only drives the enabled state below.
        Action retAc = new AbstractAction(
                        "Disconnect",
                        new ImageIcon(
                                getClass()
                                        .getClassLoader()
                                        .getResource(
                                                "Images/disconnect_action_icon.png"))) {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                // requestSystemDeselection takes no argument, so the disconnect applies to the
                // current selection at click time.
                MainApplicationFrame.getInstance().getHardwareView().requestSystemDeselection();
            }
        };

        // The three tests are independent, and each can only disable. The action stays enabled
        // only when tmpSystem is Active, is the selected system and is not locked. A null
        // tmpSystem is disabled without touching it.
        if (tmpSystem != null) {
            if (!tmpSystem.getStatus().equals("Active")) {
                retAc.setEnabled(false);
            }
            
            if (!tmpSystem.equals(WAVEvariables.getInstance().getCurrSelectedSystem())) {
                retAc.setEnabled(false);
            }
            
            if (tmpSystem.isLocked()) {
                retAc.setEnabled(false);
            }
        } else {
            retAc.setEnabled(false);
        }
        
        // Freeze overrides the system checks above.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }

        return retAc;
    }
    
    // Returns a new WAVEUpdateTVPAPICredsAction for the system. Its enabled state is whatever that
    // class sets; no lock or freeze check is added here.
    public Action getUpdateTVPAPICredentials(final zVMsystem tmpSystem) {
    	return new WAVEUpdateTVPAPICredsAction(tmpSystem);
    }

    /**
     * Method to return the edit system action for a given system
     * 
     * @param tmpSystem The system for which the action is to be returned
     * @return the edit system action for a given system<br>
     */
    public Action getEditSystemDetailAction(final zVMsystem tmpSystem) {

        // AbstractSystemAction subclasses put the work in doAction and name themselves through
        // getShortName, and they are built with the target system. Their enabled state is shaped
        // by initPermissions before the state checks below.
        AbstractSystemAction retAc = new AbstractSystemAction(
                        "Update Details",
                        new ImageIcon(
                                getClass()
                                        .getClassLoader()
                                        .getResource(
                                                "Images/zVMsystem_update_action_icon.png")), tmpSystem) {

            private static final long serialVersionUID = 1L;

            // The checks run in order: BTS connection, then the IAN gate, then frame creation.
            // Each failure returns early, so no later step runs.
            @Override
            public void doAction() {
                
                // The connection is tested before the IAN dialog, so a user with no BTS connection
                // never gets as far as the IAN prompt.
                if (!WAVEBTSConnectionManager.getInstance().isConnected()) {
                    WAVEapplication.showMsgDialog(
                                    "It is not possible to add, remove or edit " +
                                    GlobalProductName.productShortName +
                                    " hardware when the BTS is not connected.",
                                    "BTS Not Connected",
                                    JOptionPane.WARNING_MESSAGE);
                    return;
                }
                
                // An existing IAN is shown first; the update panel opens only if the frame's
                // shouldRunAction flag ends up true.
                if (tmpSystem.hasIAN()) {
                	// IanMultipleFrame takes a list, so the single system is wrapped in one. The
                	// action's Action.SHORT_DESCRIPTION property and the system object type are
                	// passed with it.
                	ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
                	lst.add(tmpSystem);
                	IanMultipleFrame frm = new IanMultipleFrame(lst, (String)getValue("ShortDescription"), WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
                	frm.setVisible(true);
                	frm.setModal(true);
                	if (!frm.shouldRunAction) { return;}
                }

                SystemUpdateFrame frame = null;
                
                
                // Any Throwable from the frame constructor, including Errors, is turned into a
                // null frame. The user then sees one generic warning dialog, and the throwable
                // itself is dropped.
                try {
                    frame = new SystemUpdateFrame(tmpSystem);
                } catch (Throwable e) {
                    frame = null;
                }
                
                if (frame != null) {
                    frame.showFrame();
                } else {
                    WAVEapplication.showMsgDialog("Error creating Update Details panel", "System Update Details", JOptionPane.WARNING_MESSAGE);
                }
            }

            @Override
            public String getShortName() {
                // Returns the same text as the action's label.
                return "Update Details";
            }
        };

        // The action is enabled before initPermissions runs, so permission handling starts from a
        // known enabled state. Everything after it can only narrow that state.
        retAc.setEnabled(true);
        retAc.initPermissions();
        
        // State checks apply only if permissions left the action enabled. A locked system, or one
        // with status "Autodetect", is disabled. Example: an unlocked system in "Autodetect" gets
        // a disabled action.
        if (retAc.isEnabled()) {
            if (tmpSystem.isLocked() || tmpSystem.getStatus().equals("Autodetect")) {
                retAc.setEnabled(false);
            }
        }
        
        // Freeze disables the action whatever permissions and status decided.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }

        return retAc;
    }

    /**
     * Method to return the system shutdown action for a given system
     * 
     * @param tmpSystem The system for which the action is to be returned
     * @return the system shutdown action for a given system<br>
     */
    public Action getShutdownSystem(
            final zVMsystem tmpSystem) {

        // The icon is the "Status_shutting_down" image scaled to small size.
        AbstractSystemAction retAc = new AbstractSystemAction(
                        "Shutdown System",
                        new ImageIcon(
                                        WAVEImageManager.getSmallImage(
                                        		WAVEImageManager.
                                        		getInstance().
                                        		getImageForName("Status_shutting_down").getImage())), tmpSystem) {

            private static final long serialVersionUID = 1L;

            @Override
            public void doAction() {
            	// Unlike update details, shutdown does not check the BTS connection before the IAN
            	// gate. If the system has an IAN, the IAN frame must set shouldRunAction or the
            	// shutdown frame is never built.
            	if (tmpSystem.hasIAN()) {
                	ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
                	lst.add(tmpSystem);
                	IanMultipleFrame frm = new IanMultipleFrame(lst, (String)getValue("ShortDescription"), WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
                	frm.setVisible(true);
                	frm.setModal(true);
                	if (!frm.shouldRunAction) { return;}
                }
            	
                SystemShutdownFrame frame = null;
                
                // A failure to build the shutdown frame shows one warning dialog in place of the
                // frame.
                try {
                    frame = new SystemShutdownFrame(tmpSystem);
                } catch (Throwable e) {
                    frame = null;
                }
                
                if (frame != null) {
                    frame.showFrame();
                } else {
                    WAVEapplication.showMsgDialog("Error creating System Shutdown Window", "System Shutdown", JOptionPane.WARNING_MESSAGE);
                }
            }

            @Override
            public String getShortName() {
                return "Shutdown System";
            }
        };

        // The action starts enabled, permissions may disable it, and the status checks only apply
        // to a still-enabled action.
        retAc.setEnabled(true);
        retAc.initPermissions();
        
        if (retAc.isEnabled()) {
            // Both tests can disable the action, so it ends up enabled only for an unlocked
            // "Active" system. Example: an "Active" but locked system fails the second test.
            if (!tmpSystem.getStatus().equals("Active")) {
                retAc.setEnabled(false);
            }

            if (tmpSystem.isLocked()) {
                retAc.setEnabled(false);
            }
        }
        
        // Freeze is checked last, so no earlier branch can re-enable the action.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }

        return retAc;
    }

    /**
     * Method to return the show system detail action for a given system
     * 
     * @param tmpSystem The system for which the action is to be returned
     * @return the show system detail action for a given system<br>
     */
    public Action getDisplaySystemDetailAction(
            final zVMsystem tmpSystem) {

        // Display Details opens its frame directly, with no BTS connection check and no IAN gate.
        AbstractSystemAction retAc = new AbstractSystemAction(
                        "Display Details",
                        new ImageIcon(
                                getClass()
                                        .getClassLoader()
                                        .getResource(
                                                "Images/zVMsystem_display_action_icon.png")), tmpSystem) {

            private static final long serialVersionUID = 1L;

            @Override
            public void doAction() {
            	
                // Any Throwable while building the display frame becomes a null frame and a
                // warning dialog.
                SystemDisplayFrame frame = null;
                
                try {
                    frame = new SystemDisplayFrame(tmpSystem);
                } catch (Throwable e) {
                    frame = null;
                }

                if (frame != null) {
                    frame.showFrame();
                } else {
                    WAVEapplication.showMsgDialog("Error creating System Display Details panel", "System Display Details", JOptionPane.WARNING_MESSAGE);
                }
            }

            @Override
            public String getShortName() {
                return "Display Details";
            }
        };

        // Superusers skip initPermissions and keep the enabled state the constructor left. There
        // are no lock, status or freeze checks, so during freeze this action stays as it was
        // built.
        if (!WAVEvariables.getInstance().getCurrWAVEUser().isSuperUser()) {
            retAc.initPermissions();
        }

        return retAc;
    }

    /**
     * Method to return the add new system action for a given CPC
     * 
     * @param tmpCPC
     *            The CPC for which the action is to be returned
     * @return the add new system action for a given CPC
     */
    public Action getAddNewSystemAction(final zVMCPC tmpCPC) {

        // A plain AbstractAction bound to the CPC that will receive the new system. When clicked,
        // it finds unmanaged z/VM Managed Entities, asks the BTS which of them are in scope, and
        // opens the create frame with those names.
        Action retAc = new AbstractAction(
                        "Add New System",
                        new ImageIcon(
                                getClass()
                                        .getClassLoader()
                                        .getResource(
                                                "Images/zVMsystem_add_action_icon.png"))) {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                
                // Without a BTS connection the scope query could not run, so the handler stops
                // with a warning before any entity lookup.
                if (!WAVEBTSConnectionManager.getInstance().isConnected()) {
                    WAVEapplication.showMsgDialog(
                                    "It is not possible to add or remove " +
                                    GlobalProductName.productShortName +
                                    " hardware when the BTS is not connected.",
                                    "BTS Not Connected",
                                    JOptionPane.WARNING_MESSAGE);
                    return;
                }

                SystemCreateFrame frame = null;
                
                try {
                    // Only z/VM Managed Entities which are not yet managed are offered
                    List<WAVEManagedEntity> managedentityZVMSystemList = ManagedEntityManager.getInstance()
                                    .getEntitiesForType("z/VM");
                    // The size is taken before filtering, so it counts every z/VM entity, managed
                    // or not. Zero later picks the "no Managed Entity at all" message.
                    int initialSize = managedentityZVMSystemList.size();
                    boolean foundNotManagedOutOfScope = false;
                   // Entries are removed through the iterator so the list can change during the
                   // walk without a ConcurrentModificationException.
                   Iterator<WAVEManagedEntity> entityI = managedentityZVMSystemList.iterator();
                    while (entityI.hasNext()) {
                        WAVEManagedEntity tmpEntity = entityI.next();
                        // Only the exact value "Yes" removes an entity. Any other value, such as
                        // "No" or a different case, keeps it as a candidate.
                        if (tmpEntity.getEntityManaged().equals("Yes")) {
                            entityI.remove();
                        }
                    }
                    // The empty default means a skipped or failed BTS query leads to the "no
                    // eligible entity" branch, not a null list.
                    List<String> validManagedEntitiesNames = new ArrayList<String>();
                    // The BTS is queried only when at least one unmanaged candidate remains. With
                    // none left, the names list stays empty.
                    if(!managedentityZVMSystemList.isEmpty()){
                        // A new SRF workunit with a fresh client ID carries a single scope
                        // request. submitAndWait returns the result object, which is checked just
                        // below.
                        BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(
                                        WAVEBTSConnectionManager.getInstance()
                                        .getNewClientID(), "Get All Systems For Managed Entities");
                        BTSSRFRequestSystemForManagedEntitiesInScope req = 
                                        new BTSSRFRequestSystemForManagedEntitiesInScope(sqlWU);
                        sqlWU.addRequest(req);
                        UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance()
                                        .submitAndWait(sqlWU);
                        // Names are replaced only when the request ended OK. The cast is
                        // unchecked. If the data is not an ArrayList, the ClassCastException is
                        // caught by the Throwable handler and the generic error dialog appears.
                        if (retobj.isEndedOK()) {
                            validManagedEntitiesNames = (ArrayList<String>) retobj.getReturnData();
                        }
                    }
                    // The message depends on what was found. Example: three z/VM entities, all
                    // managed. initialSize is 3 and the filtered list is empty, so there is no
                    // query and the names stay empty. That skips the zero-size branch and reaches
                    // the final "Not Enough Managed Entities" message.
                    if (validManagedEntitiesNames.isEmpty()) {
                        frame = null;
                        // Zero means the manager returned no z/VM entities at all, before any
                        // filtering.
                        if (initialSize == 0) {
                            WAVEapplication.showMsgDialog(
                                            "No Manage Entity of type z/VM system was Found. \n" +
                                            "You must create a Managed entity of type z/VM system for the new system \n before adding it to " +
                                            GlobalProductName.productShortName + ".", "No Managed Entity Found", JOptionPane.WARNING_MESSAGE);
                            
                        } else if (foundNotManagedOutOfScope) {
                            WAVEapplication.showMsgDialog(
                                            "No Managed Entity of type z/VM system was found in your scope. \n" +
                                            "You must create a Managed entity of type z/VM system with a name which matches your scope or change your z/VM system scope \n before adding it to " +
                                            GlobalProductName.productShortName + ".", "No Eligible Managed Entity Found", JOptionPane.WARNING_MESSAGE);
                            
                        } else {
                            // Reached when entities existed but none survived filtering or the BTS
                            // scope query.
                            WAVEapplication.showMsgDialog("To add a system entity to a z Systems CPC, you must have available system entities in your permission scope that are\n" +
                                                          "currently not managed by " +
                                                          GlobalProductName.productShortName +
                                                          ". To create system entities," + " use the " +
                                                          GlobalProductName.productShortName + " External Entities Manager",
                                    "Not Enough Managed Entities", JOptionPane.WARNING_MESSAGE);
                        }
                        // Returning here skips the null-frame error dialog below, so the user sees
                        // only the specific message.
                        return;
                    }
                    // The frame gets the CPC and the names returned by the BTS, not the locally
                    // filtered list. The local list only decides whether to ask.
                    frame = new SystemCreateFrame(tmpCPC, validManagedEntitiesNames);
                } catch (Throwable e) {
                    frame = null;
                }

                if (frame != null) {
                    frame.showFrame();
                } else {
                    WAVEapplication.showMsgDialog("Error creating Add New System panel", "Add New System", JOptionPane.WARNING_MESSAGE);
                }
            }
        };

        // Enabled by default, then disabled for a locked CPC or during freeze. No permission
        // handling is applied to this plain AbstractAction.
        retAc.setEnabled(true);

        if (tmpCPC.isLocked()) {
            retAc.setEnabled(false);
        }
        
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }

        return retAc;
    }

    /**
     * Method to return the delete system action for a given system
     * 
     * @param tmpSystem The system for which the action is to be returned
     * @return the delete system action for a given system<br>
     */
    public Action getDeleteSystemAction(
            final zVMsystem tmpSystem) {

        // Remove System follows the update action's flow: BTS connection check, IAN gate with the
        // system object type, then the delete frame.
        AbstractSystemAction retAc = new AbstractSystemAction(
                        "Remove System",
                        new ImageIcon(
                                        getClass()
                                        .getClassLoader()
                                        .getResource(
                                                "Images/zVMsystem_delete_action_icon.png")), tmpSystem) {

            private static final long serialVersionUID = 1L;

            @Override
            public void doAction() {

                // The connection check comes first, so the IAN dialog never opens without a BTS
                // connection.
                if (!WAVEBTSConnectionManager.getInstance().isConnected()) {
                    WAVEapplication.showMsgDialog(
                                    "It is not possible to add or remove " +
                                    GlobalProductName.productShortName +
                                    " hardware when the BTS is not connected.",
                                    "BTS Not Connected",
                                    JOptionPane.WARNING_MESSAGE);
                    return;
                }
                
                // A system with an IAN opens the IAN frame first, and the delete frame opens only
                // if that frame's shouldRunAction is true.
                if (tmpSystem.hasIAN()) {
                	ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
                	lst.add(tmpSystem);
                	IanMultipleFrame frm = new IanMultipleFrame(lst, (String)getValue("ShortDescription"), WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
                	frm.setVisible(true);
                	frm.setModal(true);
                	if (!frm.shouldRunAction) { return;}
                }
                
                SystemDeleteFrame frame = null;
                
                // If the delete frame fails to build, the user gets one warning dialog and the
                // throwable is not shown.
                try {
                    frame = new SystemDeleteFrame(tmpSystem);
                } catch (Throwable e) {
                    frame = null;
                }
                
                if (frame != null) {
                    frame.showFrame();
                } else {
                    WAVEapplication.showMsgDialog("Error creating delete z/VM System panel", "Delete z/VM system", JOptionPane.WARNING_MESSAGE);
                }
            }

            @Override
            public String getShortName() {
                return "Remove System";
            }
        };

        // The action starts enabled before initPermissions, and the checks below run only if
        // permissions kept it enabled.
        retAc.setEnabled(true);
        retAc.initPermissions();

        if (retAc.isEnabled()) {
            // Removal is offered only for status "Suspend". The explicit true branch cannot widen
            // the result, because this block runs only when the action is already enabled.
            // Example: an "Active" system is disabled here.
            if (tmpSystem.getStatus().equals("Suspend")) {
                retAc.setEnabled(true);
            } else {
                retAc.setEnabled(false);
            }

            // A lock disables the action even for a suspended system.
            if (tmpSystem.isLocked()) {
                retAc.setEnabled(false);
            }
        }
        
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }

        return retAc;
    }

    /**
     * Method to return the edit CPC detail action for a given CPC
     * 
     * @param tmpCPC
     *            The CPC for which the action is to be returned
     * @return the edit CPC detail action for a given CPC
     */
    public Action getEditCPCDetailAction(final zVMCPC tmpCPC) {

        // Update Details for a CPC is a plain AbstractAction, so it does not go through
        // initPermissions. It starts enabled by AbstractAction's default.
        Action retAc = new AbstractAction(
                        "Update Details",
                        new ImageIcon(
                                getClass()
                                        .getClassLoader()
                                        .getResource(
                                                "Images/CPC_update_action_icon.png"))) {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {

                // The BTS connection must be up before the IAN gate or the update frame.
                if (!WAVEBTSConnectionManager.getInstance().isConnected()) {
                    WAVEapplication.showMsgDialog(
                                    "It is not possible to add, remove or edit " +
                                    GlobalProductName.productShortName +
                                    " hardware when the BTS is not connected.",
                                    "BTS Not Connected",
                                    JOptionPane.WARNING_MESSAGE);
                    return;
                }
                
                // The IAN gate uses the CPC object type. It proceeds only if the IAN frame's
                // shouldRunAction is true.
                if (tmpCPC.hasIAN()) {
                	ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
                	lst.add(tmpCPC);
                	IanMultipleFrame frm = new IanMultipleFrame(lst, (String)getValue("ShortDescription"), WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
                	frm.setVisible(true);
                	frm.setModal(true);
                	if (!frm.shouldRunAction) { return;}
                }


                // Frame build failures become a null frame and a warning dialog.
                CPCUpdateFrame frame = null;
                
                try {
                    frame = new CPCUpdateFrame(tmpCPC);
                } catch (Throwable e) {
                    frame = null;
                }
                
                if (frame != null) {
                    frame.showFrame();
                } else {
                    WAVEapplication.showMsgDialog("Error creating CPC Update Details panel", "CPC Update Details", JOptionPane.WARNING_MESSAGE);
                }
            }
        };

        // Only lock and freeze disable this action. Status plays no part for CPCs.
        if (tmpCPC.isLocked()) {
            retAc.setEnabled(false);
        }
        
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }

        return retAc;
    }

    /**
     * Method to return the display CPC detail action for a given CPC
     * 
     * @param tmpCPC
     *            The CPC for which the action is to be returned
     * @return the display CPC detail action for a given CPC
     */
    public Action getDisplayCPCDetailAction(final zVMCPC tmpCPC) {

        // Display Details for a CPC has no enabled checks at all, so it stays enabled even for a
        // locked CPC or during freeze.
        AbstractAction retAc = new AbstractAction(
                        "Display Details",
                        new ImageIcon(
                                getClass()
                                        .getClassLoader()
                                        .getResource(
                                                "Images/CPC_display_action_icon.png"))) {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                
                CPCDisplayFrame frame = null;
                
                // Any Throwable while building the display frame results in the warning dialog.
                try {
                    frame = new CPCDisplayFrame(tmpCPC);
                } catch (Throwable e) {
                    frame = null;
                }
                
                if (frame != null) {
                    frame.showFrame();
                } else {
                    WAVEapplication.showMsgDialog("Error creating CPC Display Details panel", "CPC Display Details", JOptionPane.WARNING_MESSAGE);
                }
            }
        };

        return retAc;
    }

    /**
     * Method to return the add new CPC action
     * 
     * @return the add new CPC action
     */
    public Action getAddNewCPCAction() {

        // Add New CPC takes no target object. Unlike the other frames, CPCCreateFrame is shown
        // with setVisible, not showFrame.
        Action retAc = new AbstractAction(
                        "Add New CPC",
                        new ImageIcon(
                                getClass()
                                        .getClassLoader()
                                        .getResource(
                                                "Images/CPC_add_action_icon.png"))) {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {

                // No CPC is created without a BTS connection.
                if (!WAVEBTSConnectionManager.getInstance().isConnected()) {
                    WAVEapplication.showMsgDialog(
                                    "It is not possible to add, remove or edit " +
                                    GlobalProductName.productShortName +
                                    " hardware when the BTS is not connected.",
                                    "BTS Not Connected",
                                    JOptionPane.WARNING_MESSAGE);
                    return;
                }
                
                // Errors here are passed with the throwable to printThrowableMessage, not
                // swallowed into a generic dialog as the other frame builders do.
                try {
                    CPCCreateFrame frame = new CPCCreateFrame();
                    frame.setVisible(true);
                } catch (Throwable e) {
                    WAVEapplication.getInstance().printThrowableMessage("Error creating Add New CPC panel", "Add New CPC", e);
                }
            }
        };

        // Freeze is the only condition that disables this action.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }

        return retAc;
    }

    /**
     * 
     * Method to return the delete CPC action for a given CPC
     * 
     * @param tmpCPC
     *            The CPC for which the action is to be returned
     * @param actionName
     *            The delete action name action name
     * @return the delete CPC action for a given CPC
     */
    public Action getDeleteCPCAction(final zVMCPC tmpCPC,
                    final String actionName) {

        // The label appends the CPC's name when the action is built, so it does not follow a later
        // rename.
        Action retAc = new AbstractAction("Remove CPC " + tmpCPC.getName(),
                        new ImageIcon(getClass().getClassLoader().getResource("Images/CPC_delete_action_icon.png"))) {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                
                // No BTS connection check is made here. The IAN gate is the first step.
                if (tmpCPC.hasIAN()) {
                	ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
                	lst.add(tmpCPC);
                	IanMultipleFrame frm = new IanMultipleFrame(lst, (String)getValue("ShortDescription"), WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
                	frm.setVisible(true);
                	frm.setModal(true);
                	if (!frm.shouldRunAction) { return;}
                }


                CPCDeleteFrame frame = null;
                
                // If the delete frame fails to build, the user sees a warning dialog.
                try {
                    frame = new CPCDeleteFrame(tmpCPC);
                } catch (Throwable e) {
                    frame = null;
                }
                
                if (frame != null) {
                    frame.showFrame();
                } else {
                    WAVEapplication.showMsgDialog("Error creating CPC Delete panel", "CPC Update Details", JOptionPane.WARNING_MESSAGE);
                }
            }
        };

        // A CPC that still has any system is never offered for removal. Example: a CPC with one
        // system gets size 1, so the action is disabled.
        if (zVMsystemManager.getInstance().getSystemForCPC(tmpCPC).size() > 0) {
            retAc.setEnabled(false);
        }

        // Lock and freeze each disable the action on their own, in addition to the system count
        // check.
        if (tmpCPC.isLocked()) {
            retAc.setEnabled(false);
        }
        
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }

        return retAc;
    }

    /**
     * Method to return the add SPOOL to a system action for a given system
     * 
     * @param sys The system for which the action is to be returned
     * @return the add SPOOL to a system action for a given system<br>
     */
    public Action getAddSpooltoSystemAction(final zVMsystem sys) {

        // Add Spool collects the selected system's eligible volumes and hands them to the DASD
        // volume spool action.
        AbstractSystemAction retAc = new AbstractSystemAction(
                        "Add Spool",
                        new ImageIcon(
                                getClass()
                                        .getClassLoader()
                                        .getResource(
                                                "Images/zVMSystem_add_spool_action_icon.png")), sys) {

            private static final long serialVersionUID = 1L;

            @Override
            public void doAction() {
            	// The IAN gate runs before volumes are gathered. Cancelling it means the list is
            	// never built.
            	if (sys.hasIAN()) {
                	ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
                	lst.add(sys);
                	IanMultipleFrame frm = new IanMultipleFrame(lst, (String)getValue("ShortDescription"), WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
                	frm.setVisible(true);
                	frm.setModal(true);
                	if (!frm.shouldRunAction) { return;}
                }
            	
                List<DASDVolume> volList = new ArrayList<DASDVolume>();
                // getDASDVolumeList is read through a wildcard iterator, so each element is cast
                // to DASDVolume.
                Iterator<?> iSysVol = sys.getDASDVolumeList().iterator();
                while (iSysVol.hasNext()) {
                    DASDVolume tmpVol = (DASDVolume) iSysVol.next();
                    
                    // A volume qualifies if its status is "Spool" or "PageSpool", it is online and
                    // it is not locked. Example: volumes A "Spool" online, B "Page" online, C
                    // "PageSpool" offline. Only A is kept.
                    if (((tmpVol.getVolumeStatus().equals("Spool")) 
                                    || (tmpVol.getVolumeStatus().equals("PageSpool"))) 
                                    && tmpVol.isVolumeOnline()
                                    && !tmpVol.isLocked()) {
                        volList.add(tmpVol);
                    }
                } 
                
                // The DASD action is built for this list and run at once with a null event, not
                // returned to a menu. Whatever that action does with an empty list decides the
                // result when no volume qualifies.
                DASDVolumeActions.getInstance().getAddDASDVolumeSPOOL(volList).actionPerformed(null);
            }

            @Override
            public String getShortName() {
                return "Add Spool";
            }
        };

        // Enabled first, then permissions may disable it.
        retAc.setEnabled(true);
        retAc.initPermissions();

        if (retAc.isEnabled()) {
            // Within the enabled block, sys must be non-null, be the selected system and be
            // "Active". The true branch re-enables only an action that was already enabled.
            if (sys != null) {
                if (!sys.equals(WAVEvariables.getInstance().getCurrSelectedSystem())
                                || !sys.getStatus().equals("Active")) {
                    retAc.setEnabled(false);
                } else {
                    retAc.setEnabled(true);
                }
            } else {
                retAc.setEnabled(false);
            }

            // A second, separate null check precedes the lock test, so isLocked is never called on
            // null.
            if (sys != null) {
                if (sys.isLocked()) {
                    retAc.setEnabled(false);
                }
            } else {
                retAc.setEnabled(false);
            }
        }
        
        // Freeze overrides every state check.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }

        return retAc;
    }

    /**
     * Method to return the add Page to a system action for a given system
     * 
     * @param sys The system for which the action is to be returned
     * @return the add Page to a system action for a given system<br>
     */
    public Action getAddPagetoSystemAction(final zVMsystem sys) {

        // Add Page mirrors Add Spool but selects paging volumes and calls the DASD page action.
        AbstractSystemAction retAc = new AbstractSystemAction(
                        "Add Page",
                        new ImageIcon(
                                getClass()
                                        .getClassLoader()
                                        .getResource(
                                                "Images/zVMSystem_add_page_action_icon.png")), sys) {

            private static final long serialVersionUID = 1L;

            @Override
            public void doAction() {
            	// The IAN frame must allow the action before any page volumes are gathered.
            	if (sys.hasIAN()) {
                	ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
                	lst.add(sys);
                	IanMultipleFrame frm = new IanMultipleFrame(lst, (String)getValue("ShortDescription"), WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
                	frm.setVisible(true);
                	frm.setModal(true);
                	if (!frm.shouldRunAction) { return;}
                }

                List<DASDVolume> volList = new ArrayList<DASDVolume>();
                Iterator<?> iSysVol = sys.getDASDVolumeList().iterator();
                while (iSysVol.hasNext()) {
                    DASDVolume tmpVol = (DASDVolume) iSysVol.next();
                    
                    // The status filter is "Page" or "PageSpool". "PageSpool" volumes therefore
                    // qualify for both the page and the spool action. They must also be online and
                    // unlocked.
                    if (((tmpVol.getVolumeStatus().equals("Page")) 
                                    || (tmpVol.getVolumeStatus().equals("PageSpool"))) 
                                    && tmpVol.isVolumeOnline()
                                    && !tmpVol.isLocked()) {
                        volList.add(tmpVol);
                    }
                }
                
                // The DASD page action is created and run immediately with a null event.
                DASDVolumeActions.getInstance().getAddDASDVolumePAGE(volList).actionPerformed(null);

            }

            @Override
            public String getShortName() {
                return "Add Page";
            }
        };

        // Same enabling rule as Add Spool: permissions, then selected and "Active", then not
        // locked, then freeze.
        retAc.setEnabled(true);
        retAc.initPermissions();

        if (retAc.isEnabled()) {
            if (sys != null) {
                if (!sys.equals(WAVEvariables.getInstance().getCurrSelectedSystem())
                                || !sys.getStatus().equals("Active")) {
                    retAc.setEnabled(false);
                } else {
                    retAc.setEnabled(true);
                }
            } else {
                retAc.setEnabled(false);
            }

            if (sys != null) {
                if (sys.isLocked()) {
                    retAc.setEnabled(false);
                }
            } else {
                retAc.setEnabled(false);
            }
        }
        
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }

        return retAc;
    }

    /**
     * Method to return the RecycleServiceMachineAction for the BTS
     * 
     * @return the RecycleServiceMachineAction for the BTS
     */
    public Action getRecycleServiceMachineAction() {

        // Recycle Service Machines takes no system parameter. It acts on whichever system is
        // selected when clicked.
        Action retAc = new AbstractAction(
                        "Recycle Service Machines",
                        new ImageIcon(
                                getClass()
                                        .getClassLoader()
                                        .getResource(
                                                "Images/recycle_CLC_icon.png"))) {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                // The dialog offers OK and Cancel. Only OK submits; Cancel or closing the dialog
                // sends nothing.
                int res = JOptionPane
                        .showConfirmDialog(
                                        null,
                                        "You are about to restart the Example Corp Wave Service Machines.\n" +
                                                       "Are you sure you want to proceed?",
                                        "Force confirmation",
                                        JOptionPane.OK_CANCEL_OPTION);
                if (res == JOptionPane.OK_OPTION) {
                    // The workunit gets a fresh client ID and a description, then carries the
                    // single recycle request.
                    BTSWorkunit workunit = new BTSWorkunit(
                                    WAVEBTSConnectionManager.getInstance()
                                        .getNewClientID(),
                                    "Recycle Service Machines");
                    // The target is the selected system's name, read at click time, so it follows
                    // the selection at that moment, not when the action was built.
                    BTSQueueableRequestSystemRecycleServiceMachines recycleReq = new BTSQueueableRequestSystemRecycleServiceMachines(
                                                        WAVEvariables.getInstance()
                                                        .getCurrSelectedSystem().getName(),
                                                        workunit);
                    workunit.addRequest(recycleReq);
    
                    // submitWorkunit is given null as its second argument. The returned
                    // verification result goes to showReponseToBTSSubmit, which reports it to the
                    // user.
                    UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);

                    WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
                }
            }
        };

        // Freeze is the only build-time condition. There are no lock, status or permission checks.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }

        return retAc;
    }

    /**
     * Method to return the Recycle API action for a system
     * 
     * @return the RecycleAPIServerActionfor a system
     */
    public Action getRecycleAPIServerAction() {

        // Recycle API Servers follows the service machine flow but sends a recycle SMAPI request
        // for the selected system.
        Action retAc = new AbstractAction(
                        "Recycle API Servers",
                        new ImageIcon(
                                getClass()
                                .getClassLoader()
                                .getResource(
                                                "Images/recycle_CLC_icon.png"))) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                int res = JOptionPane
                        .showConfirmDialog(
                                        null,
                                        "You are about to restart the Example Corp API Servers.\n" +
                                                       "Are you sure you want to proceed?",
                                                       "Force confirmation",
                                                       JOptionPane.OK_CANCEL_OPTION);
                // Same OK/Cancel rule as the service machine recycle: only OK submits
                // the workunit.
                if (res == JOptionPane.OK_OPTION) {
                    // A new workunit with its own client ID holds the single SMAPI recycle
                    // request.
                    BTSWorkunit workunit = new BTSWorkunit(
                            WAVEBTSConnectionManager.getInstance()
                            .getNewClientID(),
                            "Recycle z/VM system SMAPI");
                    // The system name comes from the current selection at click time.
                    BTSQueueableRequestSystemRecycleSMAPI recycleReq = new BTSQueueableRequestSystemRecycleSMAPI(
                            WAVEvariables.getInstance()
                            .getCurrSelectedSystem().getName(),
                            workunit);
                    workunit.addRequest(recycleReq);
    
                    // The submit result is passed straight to the response display, with no
                    // further checks here.
                    UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
    
                    WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
                }
            }
        };

        // Only freeze disables this action.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }

        return retAc;
    }
    
    /**
     * Method for creating the lock CPC action.
     * 
     * @param tmpCPC
     *            The CPC for which the actions must be returned
     * @return the lock CPC action
     */
    public Action getLockCPCAction(final zVMCPC tmpCPC) {
        
        // Lock CPC sends a lock request after the IAN gate and a confirmation dialog.
        Action retAc = new AbstractAction(
                        "Lock CPC",
                        new ImageIcon(
                                getClass()
                                        .getClassLoader()
                                        .getResource(
                                                "Images/DASD_unlock_volume_action_icon.png"))) {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                
                // An existing IAN is shown first. Declining there ends the handler before the lock
                // warning.
                if (tmpCPC.hasIAN()) {
                	ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
                	lst.add(tmpCPC);
                	IanMultipleFrame frm = new IanMultipleFrame(lst, (String)getValue("ShortDescription"), WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
                	frm.setVisible(true);
                	frm.setModal(true);
                	if (!frm.shouldRunAction) { return;}
                }
        
                // Because a custom options array is passed, showOptionDialog returns the index of
                // the chosen button: 0 for "OK", 1 for "Cancel", or JOptionPane.CLOSED_OPTION if
                // the dialog is closed.
                String[] options = { "OK", "Cancel" };
                int res = JOptionPane.showOptionDialog(
                                                null,
                                                "NOTE: Locking will only affect " +
                                                                GlobalProductName.productShortName +
                                                                " driven actions.  " +
                                                                "Actions performed outside of " +
                                                                GlobalProductName.productShortName +
                                                                " will not be hindered by " +
                                                                GlobalProductName.productShortName + " Locks.",
                                                "CPC Locks", JOptionPane.YES_NO_OPTION,
                                                JOptionPane.WARNING_MESSAGE, null, options, options[0]);
                // Only index 0 ("OK") submits. Cancel or closing the dialog sends nothing.
                if (0 == res) {
                    BTSWorkunit workunit = new BTSWorkunit(
                                    WAVEBTSConnectionManager.getInstance().getNewClientID(),
                                    "Lock CPC");
                    // The request carries the type "zVMCPC", the CPC ID twice, the literal "N/A",
                    // the CPC's ENQ name and the current user name, and it is tied to its
                    // workunit.
                    BTSQueueableRequestObjectLock lockCPCReq = new BTSQueueableRequestObjectLock(
                                    "zVMCPC", tmpCPC.getID(), tmpCPC.getID(),
                                    "N/A", tmpCPC.getENQname(),
                                    WAVEvariables.getInstance().getCurrWAVEUserName(),
                                    workunit);
                    workunit.addRequest(lockCPCReq);
                    // The submit result is shown to the user. The CPC's lock state is not changed
                    // locally here.
                    UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance()
                                    .submitWorkunit(workunit, null);

                    WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
                }
            }
        };
        
        // Enabled exactly when the CPC is not locked, before the freeze override.
        if (!tmpCPC.isLocked()) {
            retAc.setEnabled(true);
        } else {
            retAc.setEnabled(false);
        }
        
        // Freeze wins over an unlocked CPC.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }

        return retAc;
    }
    
    /**
     * Method for creating the unlock CPC action.
     * 
     * @param tmpCPC
     *            The CPC for which the actions must be returned
     * @return the unlock CPC action
     */
    public Action getUNLockCPCAction(final zVMCPC tmpCPC) {
        
        // Unlock CPC sends an unlock request right after the IAN gate.
        Action retAc = new AbstractAction(
                        "Unlock CPC",
                        new ImageIcon(
                                getClass()
                                        .getClassLoader()
                                        .getResource(
                                                "Images/DASD_unlock_volume_action_icon.png"))) {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                
                // The IAN frame must allow the action before the unlock is sent.
                if (tmpCPC.hasIAN()) {
                	ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
                	lst.add(tmpCPC);
                	IanMultipleFrame frm = new IanMultipleFrame(lst, (String)getValue("ShortDescription"), WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
                	frm.setVisible(true);
                	frm.setModal(true);
                	if (!frm.shouldRunAction) { return;}
                }

                // Unlike locking, there is no confirmation dialog. The unlock workunit is
                // submitted as soon as the IAN gate passes.
                BTSWorkunit workunit = new BTSWorkunit(
                                WAVEBTSConnectionManager.getInstance().getNewClientID(),
                                "UnLock CPC");
                // The arguments mirror the lock request: type "zVMCPC", the ID twice, "N/A", the
                // ENQ name and the current user name.
                BTSQueueableRequestObjectUnlock lockCPCReq = new BTSQueueableRequestObjectUnlock(
                                "zVMCPC", tmpCPC.getID(), tmpCPC.getID(),
                                "N/A", tmpCPC.getENQname(),
                                WAVEvariables.getInstance().getCurrWAVEUserName(),
                                workunit);
                workunit.addRequest(lockCPCReq);

                UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);

                WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
            }
        };
        // The action starts disabled, so only a locked CPC can enable it. Example: a CPC locked by
        // another user enables it only for a site-level admin. The same CPC locked by the current
        // user enables it for that user.
        retAc.setEnabled(false);
        
        if (tmpCPC.isLocked()) {
            if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
                retAc.setEnabled(true);
            }

            // getLocker is compared only inside the locked branch, so an unlocked CPC's locker
            // value is never read.
            if (tmpCPC.getLocker().equals(WAVEvariables.getInstance().getCurrWAVEUserName())) {
                retAc.setEnabled(true);
            }
        }
        
        // Even the locker or an admin cannot unlock during freeze.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }

        return retAc;
    }
    
    /**
     * Method for creating the read IAN CPC action.
     * 
     * @param tmpCPC
     *            The CPC for which the actions must be returned
     * @return the read CPC IAN action
     */
    public Action getReadIanCPCAction(final zVMCPC tmpCPC) {
        
        // Read IAN for a CPC opens the IAN read frame with the CPC object type.
        Action retAc = new AbstractAction(
                        "Read IAN",
                        WAVEImageManager.getInstance().getImageForName("Ian_view_icon")) {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                
                IANReadFrame frame = null;
                
                // Any Throwable while building the read frame leads to a warning dialog.
                try {
                    frame = new IANReadFrame(tmpCPC, WAVEObjectChangeDescriptor.OBJECT_TYPE_CPC);
                } catch (Throwable e) {
                    frame = null;
                }
                
                if (frame != null) {
                    frame.showFrame();
                } else {
                    WAVEapplication.showMsgDialog("Error creating CPC IAN read panel", "CPC IAN read", JOptionPane.WARNING_MESSAGE);
                }
            }
        };
        
        // Enabled only when the CPC has an IAN. Lock and freeze do not affect reading.
        if (!tmpCPC.hasIAN()) {
            retAc.setEnabled(false);
        }
        
        return retAc;
    }
    
    /**
     * Method for creating the update IAN CPC action.
     * 
     * @param tmpCPC
     *            The CPC for which the actions must be returned
     * @return the update CPC IAN action
     */
    public Action getUpdateIanCPCAction(final zVMCPC tmpCPC) {
        
        // Update IAN for a CPC opens the IAN update frame. true is passed as its second argument.
        Action retAc = new AbstractAction(
                        "Update IAN",
                        WAVEImageManager.getInstance().getImageForName("Ian_update_icon")) {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                
                IANUpdateFrame frame = null;
                
                try {
                    // If the update frame fails to build, the user sees one warning dialog.
                    frame = new IANUpdateFrame(tmpCPC, true);
                } catch (Throwable e) {
                    frame = null;
                }
                
                if (frame != null) {
                    frame.showFrame();
                } else {
                    WAVEapplication.showMsgDialog("Error creating CPC IAN update panel", "CPC IAN update", JOptionPane.WARNING_MESSAGE);
                }
            }
        };
        
        // There is no hasIAN check here, unlike delete, so the action stays enabled for an
        // unlocked CPC without an IAN.
        if (tmpCPC.isLocked()) {
            retAc.setEnabled(false);
        }
        
        // Freeze disables the update.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }
        
        return retAc;
    }
    
    /**
     * Method for creating the delete IAN CPC action.
     * 
     * @param tmpCPC
     *            The CPC for which the actions must be returned
     * @return the delete CPC IAN action
     */
    public Action getDeleteIanCPCAction(final zVMCPC tmpCPC) {
        
        // Delete IAN for a CPC opens the IAN delete frame. true is passed as its second argument.
        Action retAc = new AbstractAction(
                        "Delete IAN",
                        WAVEImageManager.getInstance().getImageForName("Ian_delete_icon")) {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                
                IanDeleteFrame frame = null;
                
                // Failures to build the frame end in a warning dialog.
                try {
                    frame = new IanDeleteFrame(tmpCPC, true);
                } catch (Throwable e) {
                    frame = null;
                }
                
                if (frame != null) {
                    frame.showFrame();
                } else {
                    WAVEapplication.showMsgDialog("Error creating CPC IAN delete panel", "CPC IAN delete", JOptionPane.WARNING_MESSAGE);
                }
            }
        };
        
        // Disabled if the CPC is locked or has no IAN. Example: an unlocked CPC with no IAN is
        // still disabled.
        if (tmpCPC.isLocked() || !tmpCPC.hasIAN()) {
            retAc.setEnabled(false);
        }
        
        // Freeze overrides the lock and IAN checks.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }
        
        return retAc;
    }
    
    /**
     * Get the lock SYS action
     * 
     * @param tmpSYS The SYS
     * @return the lock SYS action
     */
    public Action getLockSystemAction(final zVMsystem tmpSYS) {
        
        // Lock z/VM System sends a system lock request after the IAN gate and a confirmation
        // dialog.
        AbstractSystemAction retAc = new AbstractSystemAction(
                        "Lock z/VM System",
                        new ImageIcon(
                                getClass()
                                        .getClassLoader()
                                        .getResource(
                                                "Images/DASD_unlock_volume_action_icon.png")), tmpSYS) {

            private static final long serialVersionUID = 1L;

            @Override
            public void doAction() {
                
                // The IAN gate uses the system object type. Declining stops before the lock
                // warning.
                if (tmpSYS.hasIAN()) {
                	ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
                	lst.add(tmpSYS);
                	IanMultipleFrame frm = new IanMultipleFrame(lst, (String)getValue("ShortDescription"), WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
                	frm.setVisible(true);
                	frm.setModal(true);
                	if (!frm.shouldRunAction) { return;}
                }
        
                String[] options = { "OK", "Cancel" };
                // The custom options make the return value a button index. Only 0 ("OK") proceeds.
                int res = JOptionPane.showOptionDialog(
                                                null,
                                                "NOTE: Locking will only affect " +
                                                                GlobalProductName.productShortName +
                                                                " driven actions.  " +
                                                                "Actions performed outside of " +
                                                                GlobalProductName.productShortName +
                                                                " will not be hindered by " +
                                                                GlobalProductName.productShortName + " Locks.",
                                                "z/VM System Locks", JOptionPane.YES_NO_OPTION,
                                                JOptionPane.WARNING_MESSAGE, null, options, options[0]);
                if (0 == res) {
                    BTSWorkunit workunit = new BTSWorkunit(
                                    WAVEBTSConnectionManager.getInstance().getNewClientID(),
                                    "Lock z/VM system");
                    // Unlike the CPC lock, the fourth argument is the system ID, not "N/A". The
                    // type is "zVMSystem", and the ENQ name and current user name follow.
                    BTSQueueableRequestObjectLock lockSysReq = new BTSQueueableRequestObjectLock(
                                    "zVMSystem", tmpSYS.getID(), tmpSYS.getID(),
                                    tmpSYS.getID(), tmpSYS.getENQname(),
                                    WAVEvariables.getInstance().getCurrWAVEUserName(),
                                    workunit);
                    workunit.addRequest(lockSysReq);
                    UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance()
                                    .submitWorkunit(workunit, null);

                    WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
                }
            }
            
            @Override
            public String getShortName() {
                return "Lock z/VM System";
            }
        };
        
        // This action is not explicitly enabled first. initPermissions works from the state the
        // constructor left, and the checks below run only if the action is still enabled.
        retAc.initPermissions();
        
        if (retAc.isEnabled()) {
            // Enabled only for an unlocked system whose status is not "Autodetect" and whose CPC,
            // looked up by CPC ID, is not locked. Example: an unlocked active system on a locked
            // CPC is disabled.
            if (!tmpSYS.isLocked() && !tmpSYS.getStatus().equals("Autodetect") 
            		&& !CPCManager.getInstance().getCPCByID(tmpSYS.getCPCID()).isLocked()) {
                retAc.setEnabled(true);
            } else {
                retAc.setEnabled(false);
            }
        }
        
        // Freeze overrides the lock checks.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }
        
        return retAc;
    }
    
    /**
     * Get the unlock SYS action
     * 
     * @param tmpSYS The SYS
     * @return the unlock SYS action
     */
    public Action getUNLockSystemAction(final zVMsystem tmpSYS) {
        
        // Unlock z/VM system sends an unlock request with no confirmation dialog.
        AbstractSystemAction retAc = new AbstractSystemAction(
                        "Unlock z/VM system",
                        new ImageIcon(
                                getClass()
                                        .getClassLoader()
                                        .getResource(
                                                "Images/DASD_unlock_volume_action_icon.png")), tmpSYS) {

            private static final long serialVersionUID = 1L;

            @Override
            public void doAction() {
                
                // The IAN gate must pass before the unlock workunit is built.
                if (tmpSYS.hasIAN()) {
                	ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
                	lst.add(tmpSYS);
                	IanMultipleFrame frm = new IanMultipleFrame(lst, (String)getValue("ShortDescription"), WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
                	frm.setVisible(true);
                	frm.setModal(true);
                	if (!frm.shouldRunAction) { return;}
                }

                BTSWorkunit workunit = new BTSWorkunit(
                                WAVEBTSConnectionManager.getInstance().getNewClientID(),
                                "Unlock z/VM system");
                // The arguments mirror the system lock request: type "zVMSystem", the system ID
                // three times, the ENQ name and the current user name.
                BTSQueueableRequestObjectUnlock lockSysReq = new BTSQueueableRequestObjectUnlock(
                                "zVMSystem", tmpSYS.getID(), tmpSYS.getID(),
                                tmpSYS.getID(), tmpSYS.getENQname(),
                                WAVEvariables.getInstance().getCurrWAVEUserName(),
                                workunit);
                workunit.addRequest(lockSysReq);
                UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance()
                                .submitWorkunit(workunit, null);

                WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
            }
            
            @Override
            public String getShortName() {
                return "Unlock z/VM system";
            }
        };
        
        retAc.initPermissions();
        
        if (retAc.isEnabled()) {
            // The first branch enables the action for any user when the system is locked and its
            // CPC is not. Otherwise it is enabled only when the current user is the system's
            // locker and the CPC is not locked. Example: an unlocked system on an unlocked CPC
            // falls to the second branch and stays enabled only if its locker equals the current
            // user name.
            if (tmpSYS.isLocked() && !CPCManager.getInstance().getCPCByID(tmpSYS.getCPCID()).isLocked()) {
                retAc.setEnabled(true);
            } else {
                // The comparison is called on the current user name, so a null locker compares as
                // false, not a NullPointerException.
                if (WAVEvariables.getInstance()
                                .getCurrWAVEUserName()
                                .equals(tmpSYS.getLocker()) &&
                    !CPCManager.getInstance().getCPCByID(tmpSYS.getCPCID()).isLocked()  ) {
                    retAc.setEnabled(true);
                } else {
                    retAc.setEnabled(false);
                }
            }
        }
        
        // Freeze disables the action whatever the lock tests decided.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }
        
        return retAc;
    }
    
    /**
     * Method for creating the read IAN System action.
     * 
     * @param tmpSYS
     *            The system for which the actions must be returned
     * @return the read System IAN action
     */
    public Action getReadIanSystemAction(final zVMsystem tmpSYS) {
        
        // Read IAN for a system opens the IAN read frame with the system object type. It is a
        // plain AbstractAction, so no permission handling is applied.
        Action retAc = new AbstractAction(
                        "Read IAN",
                        WAVEImageManager.getInstance().getImageForName("Ian_view_icon")) {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                
                IANReadFrame frame = null;
                
                try {
                    frame = new IANReadFrame(tmpSYS, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
                } catch (Throwable e) {
                    frame = null;
                }
                
                if (frame != null) {
                    frame.showFrame();
                } else {
                    WAVEapplication.showMsgDialog("Error creating System IAN read panel", "z/VM system IAN read", JOptionPane.WARNING_MESSAGE);
                }
            }
        };
        
        // Enabled only when the system has an IAN. Lock and freeze are not checked.
        if (!tmpSYS.hasIAN()) {
            retAc.setEnabled(false);
        }
        
        return retAc;
    }
    
    /**
     * Method for creating the update IAN System action.
     * 
     * @param tmpSYS
     *            The system for which the actions must be returned
     * @return the update System IAN action
     */
    public Action getUpdateIanSystemAction(final zVMsystem tmpSYS) {
        
        // Update IAN for a system goes through AbstractSystemAction, so initPermissions runs
        // below.
        AbstractSystemAction retAc = new AbstractSystemAction(
                        "Update IAN",
                        WAVEImageManager.getInstance().getImageForName("Ian_update_icon"), tmpSYS) {

            private static final long serialVersionUID = 1L;

            @Override
            public void doAction() {
                
                IANUpdateFrame frame = null;
                
                try {
                    // true is passed as the frame's second argument, as for CPCs. Build failures
                    // give a warning dialog.
                    frame = new IANUpdateFrame(tmpSYS, true);
                } catch (Throwable e) {
                    frame = null;
                }
                
                if (frame != null) {
                    frame.showFrame();
                } else {
                    WAVEapplication.showMsgDialog("Error creating System IAN update panel", "z/VM system IAN update", JOptionPane.WARNING_MESSAGE);
                }
            }
            
            @Override
            public String getShortName() {
                return "Update IAN";
            }
        };
        
        // After permissions, only a lock disables the action. A system without an IAN can still
        // open the update frame.
        retAc.initPermissions();
        
        if (retAc.isEnabled()) {
            if (tmpSYS.isLocked()) {
                retAc.setEnabled(false);
            }
        }
        
        // Freeze disables the update.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }
        
        return retAc;
    }
    
    /**
     * Method for creating the delete IAN System action.
     * 
     * @param tmpSYS
     *            The system for which the actions must be returned
     * @return the delete System IAN action
     */
    public Action getDeleteIanSystemAction(final zVMsystem tmpSYS) {
        
        // Delete IAN for a system opens the IAN delete frame, subject to permissions.
        AbstractSystemAction retAc = new AbstractSystemAction(
                        "Delete IAN",
                        WAVEImageManager.getInstance().getImageForName("Ian_delete_icon"), tmpSYS) {

            private static final long serialVersionUID = 1L;

            @Override
            public void doAction() {
                
                IanDeleteFrame frame = null;
                
                try {
                    // If the delete frame fails to build, the user sees a warning dialog.
                    frame = new IanDeleteFrame(tmpSYS, true);
                } catch (Throwable e) {
                    frame = null;
                }
                
                if (frame != null) {
                    frame.showFrame();
                } else {
                    WAVEapplication.showMsgDialog("Error creating System IAN delete panel", "z/VM system IAN delete", JOptionPane.WARNING_MESSAGE);
                }
            }
            
            @Override
            public String getShortName() {
                return "Delete IAN";
            }
            
        };
        
        retAc.initPermissions();
        
        if (retAc.isEnabled()) {
            // Disabled if locked or without an IAN, but only when permissions left the action
            // enabled.
            if (tmpSYS.isLocked() || !tmpSYS.hasIAN()) {
                retAc.setEnabled(false);
            }
        }
        
        // Freeze overrides the result.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }
        
        return retAc;
    }
    
    /**
     * Return the spool purger action for a system
     * 
     * @param tmpSYS
     *            The System
     * @return the spool purger action for a system
     */
    public Action getSpoolPurgeSystemAction(final zVMsystem tmpSYS) {

        // Purge spool opens the spool purger frame after the IAN gate. Its icon is the same image
        // as Delete IAN.
        AbstractSystemAction retAc = new AbstractSystemAction(
                        "Purge spool",
                        WAVEImageManager.getInstance().getImageForName("Ian_delete_icon"), tmpSYS) {

            private static final long serialVersionUID = 1L;

            @Override
            public void doAction() {
                
                // An existing IAN must be accepted in the IAN frame before the purger frame is
                // built.
                if (tmpSYS.hasIAN()) {
                	ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
                	lst.add(tmpSYS);
                	IanMultipleFrame frm = new IanMultipleFrame(lst, (String)getValue("ShortDescription"), WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
                	frm.setVisible(true);
                	frm.setModal(true);
                	if (!frm.shouldRunAction) { return;}
                }

                SystemSpoolPurgerFrame frame = null;
                
                // Any Throwable from the purger frame constructor becomes a null frame and a
                // warning dialog.
                try {
                    frame = new SystemSpoolPurgerFrame(tmpSYS);
                } catch (Throwable e) {
                    frame = null;
                }
                
                if (frame != null) {
                    frame.showFrame();
                } else {
                    WAVEapplication.showMsgDialog("Error creating System Spool Purger panel", "System Spool Purger", JOptionPane.WARNING_MESSAGE);
                }
            }
            
            @Override
            public String getShortName() {
                return "Purge spool";
            }
            
        };

        retAc.initPermissions();
        
        if (retAc.isEnabled()) {
            // Purging is offered only for an unlocked "Active" system that permissions allowed.
            // Example: "Active" but locked gives a disabled action.
            if (!tmpSYS.getStatus().equals("Active") || tmpSYS.isLocked()) {
                retAc.setEnabled(false);
            }
        }
        
        // Freeze is checked after the status tests.
        if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }

        return retAc;
    }
    
    
    /**
     * Return the action for activating all default guests in a system
     * 
     * @param tmpSYS
     *            The System
     * @return the action for activating all default guests in a system
     */
    public Action getActivateDefaultGuestsInSystem(final zVMsystem tmpSYS) {

        // Activate Default Guests gathers the system's users whose default system is this one and
        // activates them as a group.
        AbstractSystemAction retAc = new AbstractSystemAction(
                        "Activate Default Guests",
                        WAVEImageManager.getInstance().getImageForName("Activate_default_guests_icon"), tmpSYS) {

            private static final long serialVersionUID = 1L;

            @Override
            public void doAction() {
                
                // Users are collected into a fresh list, so the system's own user list is only
                // read.
                ArrayList<zVMuser> usersLst = new ArrayList<zVMuser>();
                Iterator<zVMuser> usersIt = tmpSYS.getUserList().iterator();
                while (usersIt.hasNext()) {
                	zVMuser user = usersIt.next();
                	// The match is by name: a user is kept when getDefaultVMSystemName equals this
                	// system's name exactly. Example: users U1 with default "SYSA" and U2 with
                	// default "SYSB" on system SYSA give a list holding only U1.
                	if (user.getDefaultVMSystemName().equals(tmpSYS.getName())) { usersLst.add(user);}
                
                }
                // With no matches the user gets an information dialog with an empty title, and no
                // activation is attempted.
                if (usersLst.isEmpty()) {
                	WAVEapplication.showMsgDialog("The z/VM system does not have any default z/VM Guests.", "", JOptionPane.INFORMATION_MESSAGE);
                } else {
                	// The collected users go to WAVEzVMUserActivateAction in one call, which runs
                	// at once through doAction.
                	new WAVEzVMUserActivateAction(usersLst).doAction();
                }

            }
            
            @Override
            public String getShortName() {
                return "Activate Default Guests";
            }
            
        };

        // This getter does not call initPermissions. Enablement depends only on the current
        // selection and freeze.
        zVMsystem currSelSys = WAVEvariables.getInstance().getCurrSelectedSystem();
        // The selected system is compared by name, not by equals, and its own lock and status are
        // tested. Example: the selection is null, or has the same name but is "Suspend", and
        // either disables the action. Freeze is folded into the same condition.
        if (currSelSys == null || !currSelSys.getName().equals(tmpSYS.getName()) || currSelSys.isLocked() || !"Active".equals(currSelSys.getStatus()) ||
        		ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
            retAc.setEnabled(false);
        }

        return retAc;
    }

}
