/*
 * Builds the Swing Action objects behind the application's menus and toolbars, reached through one
 * shared instance from getInstance. Each getter makes a new AbstractAction with a label and an
 * icon. Its actionPerformed opens a frame or dialog, flips a flag, or moves the main window to a
 * given tab, and many of them catch failures and report them through WAVEapplication's message
 * helpers so they do not reach the event thread. Many getters read the freeze flag from
 * ChangeDescriptorManager once, when the action is built, and return the action disabled. The AGC
 * Manager and What's New actions keep their open frame in a field of the shared instance, so a
 * second request brings that frame forward. The single-user-mode action records its outcome in the
 * audit log through AuditWriteMessge.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestAuditWriteMessage;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.RalroTro.views.TSDASDVolumeView;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.AGC.AGCManagerFrame;
import com.DORTAFEN.WAVE.application.frames.DevicePools.WAVEDevicePoolManagerFrame;
import com.DORTAFEN.WAVE.application.frames.Directory.DirectoryManagerFrame;
import com.DORTAFEN.WAVE.application.frames.FCP.WAVEFCPManagerFrame;
import com.DORTAFEN.WAVE.application.frames.Help.WAVEHelpAboutFrame;
import com.DORTAFEN.WAVE.application.frames.LinuxRepository.WAVELinuxRepositoryManagerFrame;
import com.DORTAFEN.WAVE.application.frames.ManagedEntity.WAVEManagedEntityManagerFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASD.DASDPieChartFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASD.DASDViewPanel;
import com.DORTAFEN.WAVE.application.frames.VNS.VirtualNetworkSegmentManagerFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEAESRegenerateKeysFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEAuditFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEImportFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEJavaInformationFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEParametersFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEProjectManagerFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEUpdatePasswordFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEWRSFrame;
import com.DORTAFEN.WAVE.application.frames.WAVE.WAVEWhatsNewFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.application.frames.WAVEUser.WAVEUserCurrPermissionFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUser.WAVEUserFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUser.WAVEUserPreferenceFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUser.WAVEUserShutdownWAVEUser;
import com.DORTAFEN.WAVE.application.frames.WAVEUserProfiles.WAVEUserProfileFrame;
import com.DORTAFEN.WAVE.application.frames.account.ZVMAccountManagerFrame;
import com.DORTAFEN.WAVE.application.frames.customAttributes.CustomAttributeManagerFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.managers.ManagedEntityManager;
import com.DORTAFEN.WAVE.objects.WAVEManagedEntity;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of Example Corp " +
               "5648-AE1 " +
               "(c) Copyright Example Corp. 2014.  All Rights Reserved. " +
               "US Government Users Restricted Rights - Use, duplication or disclosure restricted " +
               "by GSA ADP Schedule Contract with Example Corp.")
public final class WAVEApplicationActions {
   /**
    * Held for the life of the class. The AGC and What's New frame fields live on this one object,
    * so every action the getters hand out shares the same open-frame tracking.
    */
   private static WAVEApplicationActions me = null;

   /**
    * Creates the instance on the first call and returns that same object on every later call. The
    * constructor is private, so this is the only way to obtain one.
    */
   public static WAVEApplicationActions getInstance(){
      if (me == null){
         me = new WAVEApplicationActions();
      }
      return me;
   }

   /**
    * Set while an AGC Manager frame is open and cleared by that frame's windowClosed listener. A
    * non-null value means a frame exists that should be brought forward instead of creating
    * another.
    */
   AGCManagerFrame agcManagerFrame = null;
   /**
    * Plays the same role as agcManagerFrame for the What's New frame, but is guarded by a
    * different lock: the WAVEWhatsNewFrame class object.
    */
   WAVEWhatsNewFrame whatsNewFrame = null;

   private WAVEApplicationActions() {

   }

   public Action getTraceToggleAction(){
      // Looks up its icon by name in WAVEImageManager rather than loading an image file through
      // the class loader. The action has no enable check.
      Action retAc = new AbstractAction("Trace GUI", WAVEImageManager.getInstance().getImageForName("Trace_gui_icon")){
         private static final long serialVersionUID = 1L;

         @Override
         public void actionPerformed(ActionEvent event) {
            // Each trigger reads the current trace flag and stores its inverse, so two triggers in
            // a row return it to where it started.
            WAVEapplication.setTrace(!WAVEapplication.getTrace());
         }
      };
      return retAc;
   }

   public Action getExitAction(){
      // The icon is loaded through the class loader. If the image is not on the classpath,
      // getResource yields null and the ImageIcon constructor throws, so the getter fails before
      // any action exists. The same holds for every getter here that loads an icon this way.
      Action retAc = new AbstractAction("Exit", new ImageIcon(this.getClass().getClassLoader().getResource("Images/exit_icon.jpg"))){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent e) {
            // Disposes whatever main frame getInstance returns at the time of the click, not
            // necessarily the one present when the action was built.
            MainApplicationFrame.getInstance().dispose();
         }
      };
      // The enabled state is decided once, when the action is built. If no main frame exists at
      // that moment, the action stays disabled even after a frame is created later, unless a
      // caller calls setEnabled.
      if (MainApplicationFrame.getInstance() == null){
         retAc.setEnabled(false);
      }
      return retAc;
   }

   /**
    * Builds a new WAVEUserFrame on every trigger, so repeated clicks can open several frames. Any
    * Throwable from building or showing the frame becomes an error dialog that names product
    * support.
    */
   public Action getManageWAVEUsersAction(){
      Action retAc = new AbstractAction("Manage " + GlobalProductName.productShortName + " Users", new ImageIcon(this.getClass().getClassLoader().getResource("Images/edit_users_icon.jpg"))){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            try{
               WAVEUserFrame frame = new WAVEUserFrame();
               frame.showFrame();
            }catch(Throwable t){
               WAVEapplication.getInstance().printThrowableMessage("Error while trying to view frame\n" +
                                                          "Please Contact " + GlobalProductName.productShortName + " support", "Error", t);
            }
         }
      };
      return retAc;
   }

   /**
    * Follows the same flow as getManageWAVEUsersAction, but opens the user-profile frame and takes
    * a named icon from WAVEImageManager.
    */
   public Action getManageWAVEUsersProfileAction(){
      Action retAc = new AbstractAction("Manage " + GlobalProductName.productShortName + " User Profiles", WAVEImageManager.getInstance().getImageForName("WAVEUserProfile")){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            try{
               WAVEUserProfileFrame frame = new WAVEUserProfileFrame();
               frame.showFrame();
            }catch(Throwable t){
               WAVEapplication.getInstance().printThrowableMessage("Error while trying to view frame\n" +
                                                          "Please Contact " + GlobalProductName.productShortName + " support", "Error", t);
            }
         }
      };
      return retAc;
   }

   /**
    * Unlike most getters, this one returns the action directly with no enable check. It shows the
    * frame with setVisible rather than showFrame.
    */
   public Action getAboutDialogAction(){
      return new AbstractAction("About", new ImageIcon(this.getClass().getClassLoader().getResource("Images/help_icon.jpg"))){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent e) {
            try{
               WAVEHelpAboutFrame frame = new WAVEHelpAboutFrame();
               frame.setVisible(true);
            }catch(Throwable t){
               WAVEapplication.getInstance().printThrowableMessage("Error while trying to view frame\n" +
                                                          "Please Contact " + GlobalProductName.productShortName + " support", "Error", t);
            }
         }
      };
   }

   /**
    * Opens the guide in the system browser only when java.awt.Desktop is available on this
    * platform and supports BROWSE. Otherwise an information dialog tells the user to open it from
    * the server address returned by WAVEvariables.getBTSurl.
    */
   public Action getViewUserManualAction(){
      return new AbstractAction("View User Guide", WAVEImageManager.getInstance().getImageForName("User_manual_icon")){
         private static final long serialVersionUID = 1L;

         @Override
         public void actionPerformed(ActionEvent e) {
            try {
               // A MalformedURLException here goes to the outer handler. That handler reports the
               // error without the WAVEDebug entry the inner handler writes.
               URL url = new URL("http://publications.example/epubs/pdf/c276119c.pdf");
               if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)){
                  try {
                     Desktop.getDesktop().browse(url.toURI());
                  }catch (Exception ex){
                     WAVEDebug.debugMsg(ex);
                     WAVEapplication.getInstance().printExceptionMessage("Error while trying to open manual", "View Manual", ex);
                  }
               }else{
                  JOptionPane.showMessageDialog(null, "Automatic launch of the guide is not supported on this desktop\nPlease open the manual from the WAVESERV website at http://" + WAVEvariables.getInstance().getBTSurl(), "Desktop not supported", (JOptionPane.INFORMATION_MESSAGE));
               }
            } catch (MalformedURLException ex) {
               WAVEapplication.getInstance().printExceptionMessage("Error while trying to open manual", "View Manual", ex);
            }
         }
      };
   }

   /**
    * Same flow as getViewUserManualAction, differing only in the label and the document address.
    */
   public Action getViewAdminManualAction(){
      return new AbstractAction("View Administration Guide", WAVEImageManager.getInstance().getImageForName("User_manual_icon")){
         private static final long serialVersionUID = 1L;

         @Override
         public void actionPerformed(ActionEvent e) {
            try {
               URL url = new URL("http://publications.example/epubs/pdf/c276118c.pdf");
               if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)){
                  try {
                     Desktop.getDesktop().browse(url.toURI());
                  }catch (Exception ex){
                     WAVEDebug.debugMsg(ex);
                     WAVEapplication.getInstance().printExceptionMessage("Error while trying to open manual", "View Manual", ex);
                  }
               }else{
                  JOptionPane.showMessageDialog(null, "Automatic launch of the guide is not supported on this desktop\nPlease open the manual from the WAVESERV website at http://" + WAVEvariables.getInstance().getBTSurl(), "Desktop not supported", (JOptionPane.INFORMATION_MESSAGE));
               }
            } catch (MalformedURLException ex) {
               WAVEapplication.getInstance().printExceptionMessage("Error while trying to open manual", "View Manual", ex);
            }
         }
      };
   }

   /**
    * Gets the audit frame from WAVEAuditFrame.getInstance, so repeated clicks reuse one frame
    * rather than building a new one each time as the user-management actions do.
    */
   public Action getViewLogAction(){
      Action retAc = new AbstractAction("View Audit Log", new ImageIcon(this.getClass().getClassLoader().getResource("Images/view_log_icon.png"))){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            try{
               WAVEAuditFrame.getInstance().showFrame();
            }catch(Throwable e){
               WAVEapplication.getInstance().printThrowableMessage("Error creating Log frame\n" +
                                                          "Please contact " + GlobalProductName.productName + " support", "View Log", e);
            }
         }

      };
      return retAc;
   }

   /**
    * Builds a new WAVEWRSFrame on every trigger and reports any Throwable through
    * printThrowableMessage.
    */
   public Action getViewWRSElementsAction(){
      Action retAc = new AbstractAction("View WRS Elements", new ImageIcon(this.getClass().getClassLoader().getResource("Images/WRS_view_icon.jpg"))){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            try{
               WAVEWRSFrame frame = new WAVEWRSFrame();
               frame.showFrame();
            }catch(Throwable e){
               WAVEapplication.getInstance().printThrowableMessage("Error creating View WRS panel\n" +
                                                          "Please contact " + GlobalProductName.productName + " support", "View WRS", e);
               WAVEWRSFrame frame = null;
            }
         }
      };
      // isFreezeEnabled is read only here, once. An action built before freeze is turned on stays
      // enabled, and one built during a freeze stays disabled, unless a caller changes it with
      // setEnabled. The same build-time check repeats in several later getters.
      if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
         retAc.setEnabled(false);
      }
      return retAc;
   }

   /**
    * Builds the password frame for the name of the current user from WAVEvariables. If there is no
    * current user, getName throws, and the Throwable handler turns that into the error dialog.
    */
   public Action getWAVEuserChangePasswordAction(){
      Action retAc = new AbstractAction("Change " + GlobalProductName.productShortName + " User Password", new ImageIcon(this.getClass().getClassLoader().getResource("Images/WAVEUser_password.jpg"))){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            try{
               WaveUserDescriptor currWAVEUser = WAVEvariables.getInstance().getCurrWAVEUser();
               WAVEUpdatePasswordFrame frame = new WAVEUpdatePasswordFrame(currWAVEUser.getName());
               // Marking the dialog modal makes setVisible(true) block until the dialog is hidden.
               // As a result, actionPerformed returns only after the user has finished with it.
               frame.setModal(true);
               frame.setVisible(true);
            }catch(Throwable t){
               WAVEapplication.getInstance().printThrowableMessage("Error creating " + GlobalProductName.productShortName + " User Change Password frame\n" +
                                                          "Please contact " + GlobalProductName.productName + " support", "Error creating " + GlobalProductName.productShortName + " user change password frame", t);
            }
         }
      };
      if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
         retAc.setEnabled(false);
      }
      return retAc;
   }

   /**
    * Opens the preference frame through its no-argument constructor. The overload below passes an
    * explicit user descriptor instead.
    */
   public Action getWAVEuserChangePreferenceAction(){
      Action retAc = new AbstractAction("Change " + GlobalProductName.productShortName + " User Preferences", new ImageIcon(this.getClass().getClassLoader().getResource("Images/WAVEUser_edit_icon.png"))){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            try{
               WAVEUserPreferenceFrame frame = new WAVEUserPreferenceFrame();
               frame.showFrame();
            }catch(Throwable t){
               WAVEapplication.getInstance().printThrowableMessage("Error creating " + GlobalProductName.productShortName + " User Preference frame\n" +
                                                          "Please contact " + GlobalProductName.productName + " support", "Error creating " + GlobalProductName.productShortName + " user preference frame", t);
            }
         }
      };
      if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
         retAc.setEnabled(false);
      }
      return retAc;
   }

   /**
    * currUser is final because the anonymous action captures it. Every trigger of the returned
    * action opens the preference frame for this same descriptor. The label uses the singular
    * Preference, unlike the no-argument variant.
    */
   public Action getWAVEuserChangePreferenceAction(final WaveUserDescriptor currUser){
      Action retAc = new AbstractAction("Change " + GlobalProductName.productShortName + " User Preference", new ImageIcon(this.getClass().getClassLoader().getResource("Images/WAVEUser_edit_icon.png"))){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            try{
               WAVEUserPreferenceFrame frame = new WAVEUserPreferenceFrame(currUser);
               frame.showFrame();
            }catch(Throwable t){
               WAVEapplication.getInstance().printThrowableMessage("Error creating " + GlobalProductName.productShortName + " User Preference frame\n" +
                                                          "Please contact " + GlobalProductName.productName + " support", "Error creating " + GlobalProductName.productShortName + " user preference frame", t);
            }
         }
      };
      if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
         retAc.setEnabled(false);
      }
      return retAc;
   }
   
   /**
    * Opens the frame showing the scope and permissions in effect for the current session. A
    * failure while building or showing it is reported through printThrowableMessage.
    */
   public Action getWAVEuserCurrentPermissionAction(){
      Action retAc = new AbstractAction("Display Effective Scope/Permissions for Session", WAVEImageManager.getInstance().getImageForName("EffectivePermissions")){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            try{
               WAVEUserCurrPermissionFrame frame = new WAVEUserCurrPermissionFrame();
               frame.showFrame();
            }catch(Throwable t){
               WAVEapplication.getInstance().printThrowableMessage("Error creating " + GlobalProductName.productShortName + " User Permission frame\n" +
                                                          "Please contact " + GlobalProductName.productName + " support", "Error creating " + GlobalProductName.productShortName + " user preference frame", t);
            }
         }
      };
      if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
         retAc.setEnabled(false);
      }
      return retAc;
   }

   /**
    * Opens the parameters frame and catches a build or show failure as Throwable. Like the user
    * actions above, it is disabled when freeze is on at build time.
    */
   public Action getManageParametersAction(){
      Action retAc = new AbstractAction("Manage Parameters", new ImageIcon(this.getClass().getClassLoader().getResource("Images/WAVE_Parm.png"))){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            try{
               WAVEParametersFrame frame = new WAVEParametersFrame();
               frame.showFrame();
            }catch(Throwable t){
               WAVEapplication.getInstance().printThrowableMessage("Error creating " + GlobalProductName.productShortName + " Manage Parameters frame\n" +
                                                          "Please contact " + GlobalProductName.productName + " support", "Error creating " + GlobalProductName.productShortName + " Manage Parameters frame", t);
            }
         }
      };
      if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
         retAc.setEnabled(false);
      }
      return retAc;
   }

   /**
    * Disabled at build time when sys is null, so a null system never reaches the frame constructor
    * through this action. Each trigger builds a new DASDPieChartFrame and keeps no reference to
    * it.
    */
   public Action getDisplayDASDPieChartAction(final zVMsystem sys){
      Action retAc = new AbstractAction("Show DASD Usage"){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed (ActionEvent event){
            new DASDPieChartFrame(sys);
         }
      };
      if (sys == null){
         retAc.setEnabled(false);
      }
      return retAc;
   }

   /**
    * The checks run in this order. First, the user must be an administrator, or an error dialog is
    * shown. Second, a system must be selected, or the click does nothing. A non-administrator
    * therefore sees the error even when no system is chosen.
    */
   public Action getShowDASDPIE(){
      Action retAc = new AbstractAction("Show Storage Distribution Pie Chart", new ImageIcon(this.getClass().getClassLoader().getResource("Images/DASD_assign_region_to_volume_action_icon.png"))){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            if (WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator()){
               if (WAVEvariables.getInstance().getCurrSelectedSystem() != null){
                  boolean shouldSwitchView = true;
                  if (MainApplicationFrame.getInstance().isEnterpriseMode()){
                     // Only YES_OPTION switches the view. Any other value leaves the
                     // enterprise-mode view as it is.
                     int res = WAVEModalDialogs.showSwitchToNormalModeQuestion();
                     if (res != JOptionPane.YES_OPTION){
                        shouldSwitchView = false;
                     }
                  }
                  if (shouldSwitchView)
                  {
                     // The steps must run in this order. The hardware area moves to tab 0, then
                     // the current system's tab pane moves to index 3, and only then is the
                     // selected component read, so it is the one at index 3. The cast requires
                     // that component to be a DASDViewPanel. Inner tab index 0 is selected here,
                     // and index 1 in getShowDASDGroups.
                     MainApplicationFrame.getInstance().setTabInHardwareArea(0);
                     WAVEapplication.getInstance().getCurrSysTabPane().setSelectedIndex(3);
                     DASDViewPanel tmpPanel = (DASDViewPanel)WAVEapplication.getInstance().getCurrSysTabPane().getSelectedComponent();
                     tmpPanel.getTabbedPane().setSelectedIndex(0);
                  }
               }
            }else{
               WAVEapplication.showMsgDialog("Storage View is available only to Administrators", "View not allowed", JOptionPane.ERROR_MESSAGE);
            }
         }
      };
      return retAc;
   }
   
   /**
    * Performs the same steps as getShowDASDPIE, but with the two checks swapped. Without a
    * selected system the click does nothing, even for a non-administrator. With a system selected,
    * a non-administrator gets the error dialog.
    */
   public Action getShowDASDGroups(){
      Action retAc = new AbstractAction("Show DASD Groups", new ImageIcon(this.getClass().getClassLoader().getResource("Images/DASD_group_small.png"))){
         private static final long serialVersionUID = 1L;

         @Override
         public void actionPerformed(ActionEvent event) {
            if (WAVEvariables.getInstance().getCurrSelectedSystem() != null){
               if (WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator()){
                  boolean shouldSwitchView = true;
                  if (MainApplicationFrame.getInstance().isEnterpriseMode()){
                     int res = WAVEModalDialogs.showSwitchToNormalModeQuestion();
                     if (res != JOptionPane.YES_OPTION){
                        shouldSwitchView = false;
                     }
                  }
                  if (shouldSwitchView){
                     MainApplicationFrame.getInstance().setTabInHardwareArea(0);
                     WAVEapplication.getInstance().getCurrSysTabPane().setSelectedIndex(3);
                     DASDViewPanel tmpPanel = (DASDViewPanel)WAVEapplication.getInstance().getCurrSysTabPane().getSelectedComponent();
                     // Selects inner tab index 1 of the DASDViewPanel, where getShowDASDPIE
                     // selects index 0.
                     tmpPanel.getTabbedPane().setSelectedIndex(1);
                  }
               }else{
                  WAVEapplication.showMsgDialog("Storage View is available only to Administrators", "View not allowed", JOptionPane.ERROR_MESSAGE);
               }            
            }
         }
      };
      return retAc;
   }
   
   /**
    * Unlike the two DASD view actions above, this one checks neither the user's role nor whether a
    * system is selected before changing the view.
    */
   public Action getShowStorageVolumes(){

      Action retAc = new AbstractAction("Show Volumes", new ImageIcon(this.getClass().getClassLoader().getResource("Images/DASD_volume_small.png"))){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {

            boolean shouldSwitchView = true;
            if (MainApplicationFrame.getInstance().isEnterpriseMode()){
               int res = WAVEModalDialogs.showSwitchToNormalModeQuestion();
               if (res != JOptionPane.YES_OPTION){
                  shouldSwitchView = false;
               }
            }
            if (shouldSwitchView){
               MainApplicationFrame.getInstance().setTabInHardwareArea(0);
               // The volume view is built lazily, once, for the system selected at the first
               // click. Later clicks reuse the stored view even if another system has been
               // selected by then.
               if (WAVEapplication.getInstance().getDASDVolumeView() == null){
                  WAVEapplication.getInstance().setDASDVolumeView(new TSDASDVolumeView(WAVEvariables.getInstance().getCurrSelectedSystem()));
               }
               // setComponentAt replaces whatever sits at index 3, which is the same index that
               // getShowDASDPIE and getShowDASDGroups read as a DASDViewPanel. validate then lays
               // out the pane with the new component before doInteractiveLayout runs on the view,
               // and the tab is selected last.
               WAVEapplication.getInstance().getCurrSysTabPane().setComponentAt(3, WAVEapplication.getInstance().getDASDVolumeView().getCanvasPanel());
               WAVEapplication.getInstance().getCurrSysTabPane().validate();
               WAVEapplication.getInstance().getDASDVolumeView().doInteractiveLayout();
               WAVEapplication.getInstance().getCurrSysTabPane().setSelectedIndex(3);
            }
         }
      };
      
      return retAc;
   }
   
   /**
    * Passes the current user's site-level-admin flag to the frame; getDisplayProjectsAction builds
    * the same frame with false for every user. There is no try block, so a failure while building
    * the frame is not turned into a dialog here.
    */
   public Action getShowProjectManagerAction(){
      Action retAc = new AbstractAction("Project Manager", new ImageIcon(this.getClass().getClassLoader().getResource("Images/WAVE_project_icon.png"))){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            WAVEProjectManagerFrame frame = new WAVEProjectManagerFrame(WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin());
            frame.showFrame();
         }
      };
      if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
         retAc.setEnabled(false);
      }
      return retAc;
   }

   /**
    * Has no freeze check, unlike getShowProjectManagerAction, so this action stays enabled during
    * a freeze.
    */
   public Action getDisplayProjectsAction(){
      Action retAc = new AbstractAction("Display Projects", new ImageIcon(this.getClass().getClassLoader().getResource("Images/WAVE_project_icon.png"))){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            WAVEProjectManagerFrame frame = new WAVEProjectManagerFrame(false);
            frame.showFrame();
         }
      };
      return retAc;
   }

   /**
    * Follows the same pairing as the project actions. This manage variant passes isSiteLevelAdmin,
    * while getDisplayDevicePoolsAction passes false. Neither variant has a freeze check or error
    * handling.
    */
   public Action getShowDevicePoolsManagerAction(){
      Action retAc = new AbstractAction("Manage Device Pools", WAVEImageManager.getInstance().getImageForName("DevicePool_display_action_icon")){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            WAVEDevicePoolManagerFrame frame = new WAVEDevicePoolManagerFrame(WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin());
            frame.showFrame();
         }
      };
      return retAc;
   }

   public Action getDisplayDevicePoolsAction(){
      Action retAc = new AbstractAction("Display Device Pools", WAVEImageManager.getInstance().getImageForName("DevicePool_display_action_icon")){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            WAVEDevicePoolManagerFrame frame = new WAVEDevicePoolManagerFrame(false);
            frame.showFrame();
         }
      };
      return retAc;
   }
   
   /**
    * Builds and shows a new CustomAttributeManagerFrame on every click, with no error handling and
    * no enable check.
    */
   public Action getShowCustomAttributeMangerAction(){
      Action retAc = new AbstractAction("Custom Attribute Manager", WAVEImageManager.getInstance().getImageForName("Custom_attribute_manager_action_icon")){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            CustomAttributeManagerFrame frame = new CustomAttributeManagerFrame();
            frame.setVisible(true);
         }
      };
      return retAc;
   }

   /**
    * Follows the same pattern as the custom attribute action, using ZVMAccountManagerFrame.
    */
   public Action getShowZVMAccountMangerAction(){
      Action retAc = new AbstractAction("z/VM Account Manager", WAVEImageManager.getInstance().getImageForName("account")){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            ZVMAccountManagerFrame frame = new ZVMAccountManagerFrame();
            frame.setVisible(true);
         }
      };
      return retAc;
   }

   /**
    * Tracks at most one AGC Manager frame. A click creates a frame only when the field is null;
    * otherwise it brings the tracked frame to the front.
    */
   public Action getShowAGCMangerAction(){
      Action retAc = new AbstractAction("AGC Manager", WAVEImageManager.getInstance().getImageForName("AGC Manager")) {
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            try {
               // Locks on the WAVEApplicationActions class object, so for every caller the null
               // test and the assignment happen as one step.
               synchronized (WAVEApplicationActions.class) {
                  if (agcManagerFrame == null){
                     agcManagerFrame = new AGCManagerFrame();
                     agcManagerFrame.setVisible(true);
                     // Clearing the field here lets the next click build a fresh frame. AWT sends
                     // windowClosed after a window is disposed, so the field is cleared only once
                     // this frame has been disposed.
                     agcManagerFrame.addWindowListener(new WindowAdapter() {
                        @Override
                        public void windowClosed(WindowEvent e) {
                           agcManagerFrame = null;
                        }
                     });
                  } else {
                     agcManagerFrame.toFront();
                  }
               }
            } catch (Throwable t){
               WAVEapplication.getInstance().printThrowableMessage("Error creating AGC Manager Frame", "AGC Manager Frame Error", t);
            }
         }
      };
      
      return retAc;
   }

   /**
    * Builds a new directory manager frame on every click and reports any Throwable as a general
    * error.
    */
   public Action getShowDirectoryMangerAction(){
      Action retAc = new AbstractAction("z/VM Directory Manager", WAVEImageManager.getInstance().getImageForName("Directory_small")){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            try {
               DirectoryManagerFrame frame = new DirectoryManagerFrame();
               frame.setVisible(true);
            }catch(Throwable t){
               WAVEapplication.getInstance().printThrowableMessage("General error while opening z/VM Directory Manager", "z/VM Directory Manager", t);
            }
         }
      };
      
      return retAc;
   }

   /**
    * Uses the same Directory_small icon as the directory manager action.
    */
   public Action getShowFCPMangerAction(){
      Action retAc = new AbstractAction("Manage FCP Information", WAVEImageManager.getInstance().getImageForName("Directory_small")){
         private static final long serialVersionUID = 1L;

         @Override
         public void actionPerformed(ActionEvent event) {
            try {
               //first check to make sure that we have at least one Storage Controller defined.
               List<WAVEManagedEntity> entList = ManagedEntityManager.getInstance().getEntitiesForType("Storage Controller");
               if (entList.size() == 0){
                  //we need to let the user know that a management entity of type Storage Controller needs to be defined.
                  String[] options = new String[]{"Cancel", "Go to External Entities Manager"};
                  // showOptionDialog returns the index of the chosen button in options: 0 for
                  // Cancel and 1 for Go to External Entities Manager, with Cancel selected
                  // initially. JOptionPane returns CLOSED_OPTION, which is -1, when the dialog is
                  // dismissed without a choice.
                  int res = JOptionPane.showOptionDialog(null, 
                                                         "There are no Storage Controllers defined.  \n\n" + 
                                                         "In order to assign WWPNs to Storage Controllers, first define the\n" +
                                                         "Storage Controllers as " + GlobalProductName.productShortName + " Managed Entities in the " + 
                                                         GlobalProductName.productShortName + "" + "\n" +
                                                         "External Entities Manager.", 
                                                         "No Storage Controllers Found",
                                                         JOptionPane.YES_NO_OPTION, 
                                                         JOptionPane.WARNING_MESSAGE, 
                                                         null, 
                                                         options, 
                                                         "Cancel");
                  // Any result other than 0 opens the manager. That covers 1 from the button and
                  // also -1 from closing the dialog. A fresh action is built and its
                  // actionPerformed is called directly with the same event.
                  if (res != 0){                                                               
                     getShowManagedEntityManagerAction().actionPerformed(event);
                  }
               }else{                
                  WAVEFCPManagerFrame frame = new WAVEFCPManagerFrame();
                  frame.setVisible(true);
               }
            }catch(Throwable t){
               WAVEapplication.getInstance().printThrowableMessage("General error while opening FCP Information Manager", "FCP Information Manager", t);
            }
         }
      };
      
      return retAc;
   }

   /**
    * Passes the current user's site-level-admin flag. getDisplayManagedEntityAction opens the same
    * frame with false for every user.
    */
   public Action getShowManagedEntityManagerAction(){
      Action retAc = new AbstractAction("External Entities Manager", WAVEImageManager.getInstance().getImageForName("action_external_entities_manager")){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            WAVEManagedEntityManagerFrame frame = new WAVEManagedEntityManagerFrame(WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin());
            frame.setVisible(true);
         }
      };
      return retAc;
   }

   public Action getDisplayManagedEntityAction(){
      Action retAc = new AbstractAction("Display " + GlobalProductName.productShortName  + " Managed Entities", WAVEImageManager.getInstance().getImageForName("action_external_entities_manager")){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            WAVEManagedEntityManagerFrame frame = new WAVEManagedEntityManagerFrame(false);
            frame.setVisible(true);
         }
      };
      return retAc;
   }
   
   /**
    * Same pattern as the entity actions: this variant passes isSiteLevelAdmin, while
    * getDisplayLinuxRepositoryManagerAction passes false.
    */
   public Action getShowLinuxRepositoryManagerAction(){
      Action retAc = new AbstractAction(GlobalProductName.productShortName + " Linux Repository Manager", WAVEImageManager.getInstance().getImageForName("linuxRepoSmall")){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            WAVELinuxRepositoryManagerFrame frame = new WAVELinuxRepositoryManagerFrame(WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin());
            frame.setVisible(true);
         }
      };
      return retAc;
   }   

   public Action getDisplayLinuxRepositoryManagerAction(){
      Action retAc = new AbstractAction("Display " + GlobalProductName.productShortName + " Linux Repositories", WAVEImageManager.getInstance().getImageForName("linuxRepoSmall")){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            WAVELinuxRepositoryManagerFrame frame = new WAVELinuxRepositoryManagerFrame(false);
            frame.setVisible(true);
         }
      };
      return retAc;
   }   

   /**
    * Passes true to the frame for every user. This differs from the project, device pool, entity
    * and repository manage actions, which pass isSiteLevelAdmin.
    */
   public Action getShowVirtualNetworkSegmentManagerAction(){
      Action retAc = new AbstractAction("Manage " + GlobalProductName.productShortName + " Virtual Network Segment", WAVEImageManager.getInstance().getImageForName("VNS_display_action_icon")){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent e) {
            VirtualNetworkSegmentManagerFrame frame = new VirtualNetworkSegmentManagerFrame(true);
            frame.setVisible(true);
         }
      };
      return retAc;
   }

   /**
    * The display variant passes false, mirroring the other display actions.
    */
   public Action getDisplayVirtualNetworkSegmentsAction(){
      Action retAc = new AbstractAction("Display " + GlobalProductName.productShortName + " Virtual Network Segments", WAVEImageManager.getInstance().getImageForName("VNS_display_action_icon")){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent e) {
            VirtualNetworkSegmentManagerFrame frame = new VirtualNetworkSegmentManagerFrame(false);
            frame.setVisible(true);
         }
      };
      return retAc;
   }

   public Action getReconnectToDBAction(){
      Action retAC = new AbstractAction("Reconnect to DB"){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            WAVEapplication.showMsgDialog("Could not connect to DB", "Connection to DB Failed", JOptionPane.ERROR_MESSAGE);
         }
      };
      if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
         retAC.setEnabled(false);
      }
      return retAC;
   }

   /**
    * Chooses its behaviour from the current state. When WRS reports single mode off, it opens the
    * WAVEUserShutdownWAVEUser frame. When single mode is on, it asks for confirmation before
    * leaving that mode.
    */
   public Action getSingleUserModeAction(){
      Action retAC = new AbstractAction("Toggle Single User Mode", WAVEImageManager.getInstance().getImageForName("Single_user_icon")){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            if (!WRS.getInstance().isSingleMode()){
               WAVEUserShutdownWAVEUser frame = new WAVEUserShutdownWAVEUser();
               frame.setVisible(true);
            }else{
               if (JOptionPane.showConfirmDialog(null, "Are you sure you want to disable single user mode?",
                                                 "Single User Mode", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION){

                  // Calls DEQ on the "WAVE_SINGLE_USER_MODE" resource with the current user name
                  // and "GUI". A false result writes audit code HWVG5011E with the user name and
                  // the reason, shows an error and returns. In that case no event is fired and the
                  // title is left as it was.
                  if (!WRS.getInstance().DEQ("WAVE_SINGLE_USER_MODE", WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI")){
                     AuditWriteMessge("HWVG5011E", WAVEstr.convertStringsToLinkedList(new String[]{WAVEvariables.getInstance().getCurrWAVEUserName(), "Unable to acquire a WRS ENQ."}));
                     WAVEapplication.showMsgDialog("Unable to acquire a WRS ENQ.\nAction aborted...",
                                                   "Single User Mode", JOptionPane.ERROR_MESSAGE);
                     return;
                  }

                  //then we succeeded, and can continue.
                  WAVEEventManager.getInstance().fireSingleUserModeChanged();
                  // The boolean from AuditWriteMessge is not checked, so a failed audit write does
                  // not stop the information dialog or the title update that follow.
                  AuditWriteMessge("HWVG0011I", WAVEstr.convertStringsToLinkedList(new String[]{WAVEvariables.getInstance().getCurrWAVEUserName()}));
                  WAVEapplication.showMsgDialog("Single User Mode is now disabled.",
                                                "Single User Mode", JOptionPane.INFORMATION_MESSAGE);
                  // replaceFirst treats its first argument as a regular expression. "Single User
                  // Mode!!!" contains no special characters, so the first literal occurrence is
                  // removed and a title without the marker is left unchanged. For example, "Main -
                  // Single User Mode!!!" becomes "Main - ".
                  WAVEapplication.getInstance().setFrameTitle(WAVEapplication.getInstance().getFrameTitle().replaceFirst("Single User Mode!!!", ""));
               }
            }
         }
      };
      if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
         retAC.setEnabled(false);
      }
      return retAC;
   }

   public Action getImportGuestInformationAction(){
      // Only an Exception thrown by the constructor is caught. It sets the frame to null, and the
      // user then sees a generic error with no details and no log entry. A failure inside
      // showFrame is outside the try and is not caught here.
      Action retAC = new AbstractAction("Import Guest Information", new ImageIcon(this.getClass().getClassLoader().getResource("UserImages/go_icon.png"))){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            WAVEImportFrame frame = null;
            try {
               frame = new WAVEImportFrame();
            } catch (Exception e){
               frame = null;
            }
            if (frame != null){
               frame.showFrame();
            } else {
               WAVEapplication.showMsgDialog("Error creating Import Guest Information panel", "Import Guest Information", JOptionPane.ERROR_MESSAGE);
            }
         }
      };

      if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
         retAC.setEnabled(false);
      }
      return retAC;
   }

   /**
    * Uses the same construction and null fallback as the import action, but has no freeze check.
    */
   public Action getViewJavaInformationAction(){
      Action retAC = new AbstractAction("Show Java Information", new ImageIcon(this.getClass().getClassLoader().getResource("Images/help_icon.jpg"))){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            WAVEJavaInformationFrame frame = null;
            try {
               frame = new WAVEJavaInformationFrame();
            } catch (Exception e){
               frame = null;
            }
            if (frame != null){
               frame.showFrame();
            } else {
               WAVEapplication.showMsgDialog("Error creating Java Information panel", "Java Information", JOptionPane.ERROR_MESSAGE);
            }
         }
      };
      return retAC;
   }

   public Action getViewWhatsNewAction(){
      // frameName is used only as the action's label.
      String frameName = "What's New";
      Action retAC = new AbstractAction(frameName, new ImageIcon(this.getClass().getClassLoader().getResource("Images/help_icon.jpg"))){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            try {
               // The unlocked check sends a click straight to toFront when a frame is already
               // open. The second check, made under the lock, stops two callers that both saw null
               // from each creating a frame.
               if (whatsNewFrame == null){
                  // Locks on WAVEWhatsNewFrame.class rather than the class the AGC action uses, so
                  // the two frames' checks do not share a lock in this code.
                  synchronized (WAVEWhatsNewFrame.class) {
                     if (whatsNewFrame == null){
                        whatsNewFrame = new WAVEWhatsNewFrame(false);
                        whatsNewFrame.setVisible(true);
                        // As with the AGC frame, clearing the field on windowClosed lets a later
                        // click build a new What's New frame once this one has been disposed.
                        whatsNewFrame.addWindowListener(new WindowAdapter(){
                           @Override
                           public void windowClosed(WindowEvent e) {
                              whatsNewFrame = null;
                           }
                        });
                     } else {
                        whatsNewFrame.toFront();
                     }
                  }
               } else {
                  whatsNewFrame.toFront();
               }
            } catch (Throwable t){
               WAVEapplication.getInstance().printThrowableMessage("Error creating What's New frame", "What's New Error", t);
            }
         }
      };
      return retAC;
   }

   /**
    * Opens the key regeneration frame, catches any Throwable from building or showing it, and is
    * disabled when freeze is on at build time.
    */
   public Action getAESRegenerateKeysAction(){
      Action retAc = new AbstractAction("Regenerate Encryption Keys", new ImageIcon(this.getClass().getClassLoader().getResource("Images/key.png"))){
         private static final long serialVersionUID = 1L;
         @Override
         public void actionPerformed(ActionEvent event) {
            try{
               WAVEAESRegenerateKeysFrame frame = new WAVEAESRegenerateKeysFrame();
               frame.showFrame();
            }catch(Throwable e){
               WAVEapplication.getInstance().printThrowableMessage("Error creating View WRS panel\n" +
                                                          "Please contact " + GlobalProductName.productShortName + " support", "View WRS", e);
               WAVEAESRegenerateKeysFrame frame = null;
            }
         }
      };
      if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
         retAc.setEnabled(false);
      }
      return retAc;
   }

   /**
    * Builds one unit of work with a fresh client ID from the connection manager. It adds a single
    * audit-write request carrying "N/A", the current user name, msgCode and parms, then submits
    * the unit. The single-user action calls this method with parameter lists built by
    * WAVEstr.convertStringsToLinkedList.
    */
   private boolean AuditWriteMessge(String msgCode, LinkedList<String> parms){
      BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(), "write audit message");

      BTSSRFRequestAuditWriteMessage writeMsg = new BTSSRFRequestAuditWriteMessage("N/A", WAVEvariables.getInstance().getCurrWAVEUserName(), msgCode, parms, workunitSRF);
      // The request receives the workunit in its constructor and is also registered on it here,
      // before submission.
      workunitSRF.addRequest(writeMsg);

      // The isEndedOK flag of the returned object decides the result: true when the work ended OK
      // and false for any other outcome. Callers in this class ignore the value.
      UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager.getInstance().submitAndWait(workunitSRF);

      if (retObj.isEndedOK()){
         return true;
      } else {
         return false;
      }
   }
}
