/*
 * Builds the action that opens the prototype-creation frame for one inactive guest. The
 * constructor sets a fixed icon, stores the list and disables the action during change freeze.
 * runObjectStatusFilter enables it only for a single supported Linux or CMS guest that is inactive
 * and inactive across its shared directory. Unless the current user is a site-level admin, the
 * guest must also have a project. doAction checks IAN notes, SYSAFFIN, IDENTITY, shared-directory
 * inactivity and a live BTS status reply before it builds PROTOCreateFrame.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestQueryGuestStatus;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.objects.zVMDirectory;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMPrototype.PROTOCreateFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/** This action converts an inactive z/VM user into a prototype */
@Copyright("Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso.")
public class WAVEzVMUserCreatePrototypeAction
	extends
	AbstractWAVEzVMUserAction {

      private static final long serialVersionUID = 1L;

      public WAVEzVMUserCreatePrototypeAction(List<zVMuser> objList) {
	    super("Convert VM User to Prototype");
	    putValue(
		  SMALL_ICON,
		  new ImageIcon(
			this.getClass().getClassLoader()
			      .getResource(
				    "Images/prototype_add_action_icon.png")));
	    setObjectsForAction(objList);
	    if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
		  setEnabled(false);
	    }

      }

      /**
       * Open Create Prototype panel
       */
      @Override
      public void doAction() {
	    // Only the first selected user is used; the filter enables the action only for exactly
	    // one.
	    zVMuser tmpUser = (zVMuser) objects.get(0);

	    if (tmpUser.hasIAN()) {
		  ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
		  lst.add(tmpUser);
		  IanMultipleFrame frm = new IanMultipleFrame(lst,
			getShortName(), WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);

		  frm.setVisible(true);
		  frm.setModal(true);

		  if (!frm.shouldRunAction) {
			return;
		  }
	    }

	    if (tmpUser.hasInternalSYSAFFIN()) {
		  JOptionPane
			.showMessageDialog(
			      null,
			      "Action not supported for guests with internal SYSAFFIN statements",
			      "Invalid Guest for Action", JOptionPane.ERROR_MESSAGE);
		  return;
	    }

	    /*
	     * identity portion
	     */
	    if (tmpUser.isIdentity()) {
		  JOptionPane
			.showMessageDialog(
			      null,
			      "Action not supported for Guests which are defined using IDENTITY statements",
			      "Invalid Guest for Action", JOptionPane.ERROR_MESSAGE);
		  return;
	    }

	    /*
	     * check if the guest is inactive in the directory
	     */
	    Integer dirID = tmpUser.getSystem().getDirectoryID();
	    // Guests whose system has no directory ID skip this check; otherwise the guest must be
	    // inactive on every system sharing that directory.
	    if (dirID != null) {
		  zVMDirectory directory = zVMDirectoryManager.getInstance()
			.getDirectoryByID(dirID);
		  if (!directory.isGuestsInactiveDB(tmpUser.getName())) {
			JOptionPane
			      .showMessageDialog(
				    null,
				    "Guest in a shared directory should be inactive in all shared z/VM systems",
				    "Invalid Guest for Action",
				    JOptionPane.ERROR_MESSAGE);
			return;
		  }
	    }
	    /*
	     * check if the guest is active
	     */
	    BTSWorkunitSRF workunitSRF = new BTSWorkunitSRF(
		  WAVEBTSConnectionManager.getInstance().getNewClientID(),
		  "Query prototype VM Definition");
	    // Asks the guest's own system for its current status and blocks in submitAndWait until the
	    // reply arrives.
	    BTSSRFRequestQueryGuestStatus reqDetailsV = new BTSSRFRequestQueryGuestStatus(
		  tmpUser.getSystem().getName(), tmpUser.getName(),
		  workunitSRF);
	    workunitSRF.addRequest(reqDetailsV);
	    /* send the work unit and wait for the reply */
	    UnifiedExternalReturnObject<Object> retObj = WAVEBTSConnectionManager
		  .getInstance().submitAndWait(workunitSRF);
	    // analyze
	    if (tmpUser.isActiveVM((String) retObj.getReturnData())) {
		  // The reply data, read as a String, is judged by isActiveVM; an active verdict stops the
		  // action here.
		  JOptionPane
			.showMessageDialog(
			      null,
			      "Error - Guest is not inactive.",
			      "Invalid Guest for Action",
			      JOptionPane.ERROR_MESSAGE);
		  return;
	    }

	    PROTOCreateFrame frame;
	    // A Throwable from the frame constructor is caught and becomes a null frame, which
	    // produces the warning dialog below instead.
	    try {
		  frame = new PROTOCreateFrame((zVMuser) objects.get(0));
	    } catch (Throwable e) {
		  frame = null;
	    }

	    if (frame != null)
		  frame.showFrame();
	    else
		  WAVEapplication.showMsgDialog(
			"Error creating Create Prototype panel",
			"Create Prototype", JOptionPane.WARNING_MESSAGE);
      }

      @Override
      public String getShortName() {
	    // Also used as the title for the IAN confirmation frame.
	    return "Create Prototype";
      }

      @Override
      public void runObjectStatusFilter() {
	    // Starts enabled and lets each rule switch it off; the first two rules return at once.
	    setEnabled(true); // default call - if sub class wants all off, then it
			      // overrides with method of its own
	    if (objects.size() == 1) {

		  zVMuser tmpUser = (zVMuser) objects.get(0);

		  if (!isActionSupported()) {
			setEnabled(false);
			return;
		  }
		  if (!(tmpUser
			.isSupportedLinuxAction(getActionId())
			|| tmpUser.isCMS())) {
			setEnabled(false);
			return;
		  }

		  // Users who are not site-level admins may only convert guests with a project: a blank
		  // project or the literal "NULL" after trimming disables the action, so " NULL " trims to
		  // "NULL" and fails.
		  if (!WAVEvariables.getInstance().getCurrWAVEUser()
			.isSiteLevelAdmin()) {
			String currProj = tmpUser.getProject()
			      .trim();
			if (currProj.length() == 0 || "NULL".equals(currProj)) {
			      setEnabled(false);
			      return;
			}
		  }
		  // Only the exact status "Inactive" can stay enabled; any other status disables the
		  // action.
		  if (tmpUser.isActive().equals("Inactive")) {
			// Linux guests also need isInitedForWAVEAction(4022) to pass; this branch does not
			// return, so the next check reads isEnabled().
			if (tmpUser
			      .isSupportedLinuxAction(getActionId())
			      && !tmpUser
				    .isInitedForWAVEAction(4022)) {
			      setEnabled(false);
			}
			// The directory lookup runs only while the action is still enabled and the system has
			// a directory ID; the guest must then pass isGuestsInScopeInactive.
			if (isEnabled() && tmpUser.getSystem().getDirectoryID() != null) {
			      zVMDirectory dir = zVMDirectoryManager.getInstance()
				    .getDirectoryByID(tmpUser.getSystem()
					  .getDirectoryID());
			      if (!dir.isGuestsInScopeInactive(tmpUser
				    .getName())) {
				    setEnabled(false);
			      }
			}
		  } else {
			setEnabled(false);
		  }
	    } else {
		  // A selection of zero or several users disables the action.
		  setEnabled(false);
	    }
      }

      @Override
      public zVMUserActionId getActionId() {
	    return zVMUserActionId.USER_CREATEPROTOTYPE_ACTION;
      }
}
