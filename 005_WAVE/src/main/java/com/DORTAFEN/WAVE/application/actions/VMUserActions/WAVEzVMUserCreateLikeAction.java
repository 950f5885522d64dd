/*
 * Builds the action that opens the duplicate-definition frame for one selected guest. The
 * constructor sets a Linux or CMS icon from the first user and disables the action during change
 * freeze. doAction runs IAN confirmation, the SYSAFFIN and IDENTITY checks, and the
 * inaccessible-system check in that order before it builds CMSDuplicateVMDefinitionFrame. A failed
 * check ends the action, either with a dialog or with no message.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUser.CMSDuplicateVMDefinitionFrame;
import com.DORTAFEN.WAVE.application.frames.VMUser.WAVESingleUserFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/** 
 * This action opens the CMS Duplicate VM definition Frame 
 * 
 */
@Copyright("Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso.")
public class WAVEzVMUserCreateLikeAction
	extends
	AbstractWAVEzVMUserAction {

      private static final long serialVersionUID = 1L;

      public WAVEzVMUserCreateLikeAction(List<zVMuser> objList) {
	    super("Duplicate VM User Definition");
	    // The icon choice uses only the first user, so an empty list throws
	    // IndexOutOfBoundsException here.
	    zVMuser tmpUser = objList.get(0);
	    if (tmpUser
		  .isSupportedLinuxAction(zVMUserActionId.USER_CREATELIKE_ACTION))
		  putValue(
			SMALL_ICON,
			new ImageIcon(
			      this.getClass()
				    .getClassLoader()
				    .getResource(
					  "Images/linux_user_create_like_action_icon.png")));
	    else
		  putValue(
			SMALL_ICON,
			new ImageIcon(
			      this.getClass()
				    .getClassLoader()
				    .getResource(
					  "Images/CMS_user_create_like_action_icon.png")));
	    setObjectsForAction(objList);
	    if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
		  setEnabled(false);
	    }

      }

      /**
       * Perform the action
       */
      @Override
      public void doAction() {
	    // Only the first selected user is acted on; this class's filter does not change the
	    // enabled state for any selection size.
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

	    if (tmpUser.isIdentity()) {
		  JOptionPane
			.showMessageDialog(
			      null,
			      "Action not supported for Guests which are defined using IDENTITY statements",
			      "Invalid Guest for Action", JOptionPane.ERROR_MESSAGE);
		  return;
	    }

	    // Check the systems sharing the directory before going on
	    boolean cont = WAVESingleUserFrame
		  .checkInaccessibleSystemsInDirectory(((zVMuser) objects
			.get(0)).getSystem());
	    // checkInaccessibleSystemsInDirectory decides, for the guest's system, whether to go on;
	    // false ends the action with no further message here.
	    if (cont == false)
		  return;

	    CMSDuplicateVMDefinitionFrame frame;
	    // A Throwable from the frame constructor is caught and turned into a null frame, which
	    // leads to the warning dialog below instead of an error.
	    try {
		  frame = new CMSDuplicateVMDefinitionFrame((zVMuser) objects
			.get(0));
	    } catch (Throwable e) {
		  frame = null;
	    }

	    if (frame != null)
		  frame.showFrame();
	    else
		  WAVEapplication.showMsgDialog(
			"Error creating Create Like panel", "Create Like",
			JOptionPane.WARNING_MESSAGE);

      }

      /**
       * object specific filter
       */
      @Override
      public void runObjectStatusFilter() {
	    // A one-user selection changes nothing and other sizes are not handled, so the enabled
	    // state stays as it was, for example disabled by the constructor during freeze.
	    if (objects.size() == 1) {
	    }
      }

      @Override
      public String getShortName() {
	    // Also used as the title for the IAN confirmation frame.
	    return "Create Like";
      }

      @Override
      public zVMUserActionId getActionId() {
	    return zVMUserActionId.USER_CREATELIKE_ACTION;
      }
}
