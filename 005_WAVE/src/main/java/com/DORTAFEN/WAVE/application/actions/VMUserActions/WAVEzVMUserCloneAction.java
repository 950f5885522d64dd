/*
 * Builds the menu action that clones one selected guest by opening a clone frame for it. The
 * constructor picks a Linux or CMS icon from the first listed user, stores the list and disables
 * the action while change freeze is on. runObjectStatusFilter later enables it only for a single
 * inactive, supported guest. doAction runs a fixed chain of gates and stops at the first one that
 * fails, showing a dialog, before it builds the frame: IAN confirmation, directory activity, a
 * blocking BTS guest-status query, then the SYSAFFIN and IDENTITY checks.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestStatus;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMPrototypeMultipleTask.PrototypeMultipleTaskCloneFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/** This class is used for cloning z/VM users to new z/VMs 
 *   
 *
 */
@Copyright("Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso.")
public class WAVEzVMUserCloneAction
	extends
	AbstractWAVEzVMUserAction {

      private static final long serialVersionUID = 1L;

      /**
       * Suffix characters
       */
      protected static String SUFFIX = "ABCDEFGHI";

      /**
       * general holder for frames
       */
      protected WAVEDialogFrame tmpFrame = null;

      /** Constructor */
      public WAVEzVMUserCloneAction(List<zVMuser> objList) {
	    // Passes the display name to the parent action; the icon is set afterwards through
	    // putValue(SMALL_ICON) because it depends on the kind of guest.
	    super("Clone");
	    // Only the first element decides the icon, so objList must hold at least one user or
	    // get(0) throws IndexOutOfBoundsException; a mixed list shows the first user's icon.
	    zVMuser tmpUser = objList.get(0);
	    if (tmpUser.isSupportedLinuxAction(zVMUserActionId.USER_CLONE_ACTION))
		  putValue(
			SMALL_ICON,
			new ImageIcon(
			      this.getClass().getClassLoader()
				    .getResource(
					  "Images/linux_user_clone_action_icon.png")));
	    else
		  putValue(
			SMALL_ICON,
			new ImageIcon(
			      this.getClass().getClassLoader()
				    .getResource(
					  "Images/CMS_user_clone_action_icon.png")));
	    // Stores the selection in objects, which doAction and runObjectStatusFilter read later.
	    setObjectsForAction(objList);
	    // While change freeze is enabled the action starts disabled; a later runObjectStatusFilter
	    // call recomputes the state from its own rules, since it begins with setEnabled(true).
	    if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
		  setEnabled(false);
	    }

      }

      /**
       * Clones the one selected user after checking that it is inactive
       * and eligible for cloning.
       * 
       */
      @Override
      public void doAction() {

	    // Only the first selected object is used; runObjectStatusFilter enables the action only
	    // when exactly one is selected.
	    zVMuser tmpUser = (zVMuser) objects.get(0);

	    // Let the user confirm pending IAN notes first
	    if (tmpUser.hasIAN()) {
		  // IanMultipleFrame takes a list, so the single guest is wrapped in a one-element list.
		  ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
		  lst.add(tmpUser);
		  IanMultipleFrame frm = new IanMultipleFrame(lst,
			getShortName(), WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);

		  frm.setVisible(true);
		  frm.setModal(true);

		  // When the frame's shouldRunAction flag is false the action stops here, before any
		  // activity check or host query.
		  if (!frm.shouldRunAction) {
			return;
		  }
	    }

	    // Check that the guest is not active in the directory
	    List<zVMsystem> sysList = tmpUser.isActiveDirecotry();
	    // isActiveDirecotry returns the systems sharing the directory on which the guest is
	    // active; any entry in that list blocks the clone.
	    if (!sysList.isEmpty()) { // The Guest was active in Directory
		  StringBuffer message = new StringBuffer(
			" The guest is active at the z/VM system");
		  // Pluralizes the heading: with two systems A and B the text ends "systems \nA\nB\n", and
		  // with one system A it ends "system A\n".
		  if (sysList.size() != 1)
			message.append("s \n");
		  else
			message.append(" ");
		  Iterator<zVMsystem> iSys = sysList.iterator();
		  while (iSys.hasNext()) {
			zVMsystem tmpSys = iSys.next();
			message.append(tmpSys.getName()).append("\n");
		  }
		  JOptionPane
			.showMessageDialog(
			      null,
			      "Action not supported for active guests \n"
				    + message, "Invalid Guest for Action",
			      JOptionPane.ERROR_MESSAGE);
		  return;
	    }
	    /*
	     * check if the guest is active in the SSI
	     */
	    BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(
		  WAVEBTSConnectionManager.getInstance().getNewClientID(),
		  "Query prototype VM Definition");
	    // Builds a one-request work unit asking the guest's own system for its status;
	    // submitAndWait blocks until the reply arrives.
	    BTSSRFRequestQueryGuestStatus reqDetailsV = new BTSSRFRequestQueryGuestStatus(
		  tmpUser.getSystem().getName(), tmpUser.getName(),
		  workunitSRF);
	    workunitSRF.addRequest(reqDetailsV);
	    /* send the work unit and wait for the reply */
	    UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager
		  .getInstance().submitAndWait(workunitSRF);
	    // analyze
	    if (tmpUser.isActiveSSI(retObj)) {
		  // isActiveSSI judges the raw reply; an active result on this system or any other in the
		  // complex ends the action here.
		  JOptionPane
			.showMessageDialog(
			      null,
			      "Action not supported for active guests.\n The guest is active in the z/VM system or at other z/VM system in the SSI complex",
			      "Invalid Guest for Action", JOptionPane.ERROR_MESSAGE);
		  return;
	    }

	    boolean validLANFound = false;

	    validLANFound = true;
	    if (!validLANFound
		  && tmpUser.isSupportedLinuxAction(getActionId())) {
		  JOptionPane
			.showMessageDialog(
			      null,
			      new StringBuilder()
				    .append(GlobalProductName.productShortName)
				    .append(" Could not find any configured Virtual LANs.  ")
				    .append("\n")
				    .append("Linux virtual servers cannot be cloned when there are no virtual LANs configured.")
				    .append("\n")
				    .append("Please make sure that the defined virtual LANs are not missing any data and retry the action.")
				    .toString(),
			      "Virtual LANs not configured",
			      JOptionPane.ERROR_MESSAGE);
		  return;
	    }

	    // Guests with internal SYSAFFIN statements and guests defined by IDENTITY statements are
	    // refused in turn, each with its own dialog.
	    if (tmpUser.hasInternalSYSAFFIN()) {
		  JOptionPane
			.showMessageDialog(
			      null,
			      "Action not supported for guests with internal SYSAFFIN statements",
			      "Invalid Guest for Action", JOptionPane.ERROR_MESSAGE);
		  return;
	    }

	    if (tmpUser.isIdentity()) {
		  JOptionPane
			.showMessageDialog(
			      null,
			      "Action not supported for guests which are defined using IDENTITY statements",
			      "Invalid Guest for Action", JOptionPane.ERROR_MESSAGE);
		  return;
	    }

	    // Create the clone frame
	    try {
		  // The frame gets an 845x700 size and the guest; the cloning itself is driven from the
		  // frame once shown, so doAction returns right after showFrame.
		  PrototypeMultipleTaskCloneFrame frame = new PrototypeMultipleTaskCloneFrame(
			null,
			"Clone z/VM Guest " + tmpUser.getName()
			      + " in z/VM System "
			      + tmpUser.getSystem().getName(), 845, 700,
			null, tmpUser);
		  frame.showFrame();
	    } catch (Throwable e) {
		  // Any Throwable from building or showing the frame is reported to the user and written
		  // to the debug log instead of propagating out of the action.
		  WAVEapplication
			.getInstance()
			.printThrowableMessage(
			      "Error creating clone from this prototype panel\n"
				    + "Please contact "
				    + GlobalProductName.productShortName
				    + " support",
			      "Clone From This Prototype", e);
		  WAVEDebug.debugMsg(e);
		  PrototypeMultipleTaskCloneFrame frame = null;
	    } // all work is done on show

      }

      /**
       * get short name of action
       *
       * @return short name
       */
      @Override
      public String getShortName() {
	    // Also used as the title passed to IanMultipleFrame in doAction.
	    return "Clone";
      }

      /**
       * filter objects prior to run properly
       */
      @Override
      public void runObjectStatusFilter() {
	    // Each run starts from enabled, and every failing rule turns it off and returns, so the
	    // first rule that fails decides the result.
	    setEnabled(true); // default call - if sub class wants all off, then it
			      // overrides with method of its own
	    if (objects.size() == 1) {
		  if (!isActionSupported()) {
			setEnabled(false);
			return;
		  }
		  zVMuser tmpUser = (zVMuser) objects.get(0);
		  // isActive returns a status string; only an exact "Inactive" match passes, so any other
		  // status such as "Active" disables cloning.
		  if (!tmpUser.isActive().equals("Inactive")) {
			setEnabled(false);
			return;
		  }
		  // The guest must be either a Linux guest supported for this action or a CMS guest.
		  if (!(tmpUser
			.isSupportedLinuxAction(getActionId())
			|| tmpUser.isCMS())) {
			setEnabled(false);
			return;
		  }
		  // Linux guests also need isInitedForWAVEAction(4022) to pass; CMS guests skip this
		  // check.
		  if (tmpUser.isSupportedLinuxAction(getActionId())
			&& !tmpUser
			      .isInitedForWAVEAction(4022)) {
			setEnabled(false);
			return;
		  }
	    } else {
		  // A selection of zero or several users always disables the action.
		  setEnabled(false);
	    }
      }

      /**
       * join a string array using a separator
       *
       * @param regex
       *            - separator
       * @param inDef
       *            - string array
       * @return joined string
       */
      protected String reBuild(
	    String regex,
	    String[] inDef) {
	    // Starts from the first element and prefixes each later one with the separator, appended
	    // literally rather than as a pattern: "," with {"A","B","C"} gives "A,B,C". A one-element
	    // array comes back unchanged, and an empty array makes inDef[0] throw
	    // ArrayIndexOutOfBoundsException.
	    StringBuffer output = new StringBuffer(inDef[0]);
	    for (int i = 1; i < inDef.length; i++) {
		  output.append(regex + inDef[i]);
	    }
	    return output.toString();
      }

      /**
       * return ID of action
       *
       * @return ID of action
       */
      @Override
      public zVMUserActionId getActionId() {
	    // This id is what runObjectStatusFilter and doAction pass to isSupportedLinuxAction.
	    return zVMUserActionId.USER_CLONE_ACTION;
      }
}
