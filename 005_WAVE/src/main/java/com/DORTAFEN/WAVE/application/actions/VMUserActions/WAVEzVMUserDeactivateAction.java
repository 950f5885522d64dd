/*
 * Builds the action that opens the deactivate frame for one or more selected guests.
 * runObjectStatusFilter enables it when at least one guest is in a running state and is also
 * unlocked, eligible and accessible. doAction filters the whole selection through IAN confirmation
 * and passes whatever remains to CMSMultipleTaskDeactivateFrame.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskDeactivateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/** 
 * This action opens the deactivate frame for the selected z/VM users
 * 
 */
@Copyright("Licensed Materials - Property of Contoso 5648-AE1 (c) Copyright Contoso 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Contoso.")
public class WAVEzVMUserDeactivateAction
	extends
	AbstractWAVEzVMUserAction {

      private static final long serialVersionUID = 1L;

      public WAVEzVMUserDeactivateAction(List<zVMuser> objList) {
	    // The icon is the small form of the "Status_shutting_down" image taken from the image
	    // manager.
	    super(
		  "Deactivate",
		  new ImageIcon(
			WAVEImageManager.getSmallImage(WAVEImageManager
			      .getInstance()
			      .getImageForName("Status_shutting_down")
			      .getImage())));
	    setObjectsForAction(objList);
	    if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
		  setEnabled(false);
	    }

      }

      @Override
      public void doAction() {
	    // Copies the untyped objects list into a typed user list for the IAN filter; an element
	    // that is not a zVMuser throws ClassCastException.
	    List<zVMuser> uList = new ArrayList<zVMuser>();
	    Iterator<Object> objI = objects.iterator();
	    while (objI.hasNext()) {
		  uList.add((zVMuser) objI.next());
	    }

	    // A null result means the user stopped the action, which ends it with no message; an empty
	    // list means every guest was dropped, which shows an information dialog instead.
	    List<zVMuser> filteredUserList = getFilteredByIanList(
		  uList, getShortName());
	    if (filteredUserList == null) {
		  return;
	    }
	    if (filteredUserList.size() == 0) {
		  JOptionPane.showMessageDialog(null,
			"No Items are left for action.", "",
			JOptionPane.INFORMATION_MESSAGE);
		  return;
	    }
	    try {
		  // The frame is created at 700x350 and given the same minimum size, so it cannot shrink
		  // below its starting size.
		  CMSMultipleTaskDeactivateFrame frame = new CMSMultipleTaskDeactivateFrame(
			null, "Deactivate z/VM Users", 700, 350,
			filteredUserList);
		  frame.setMinimumSize(new Dimension(700, 350));
		  frame.showFrame();
	    } catch (Throwable t) {
		  // Failures while building or showing the frame are reported through
		  // printThrowableMessage instead of propagating.
		  WAVEapplication
			.getInstance()
			.printThrowableMessage(
			      "Error creating Deactivate panel",
			      "Deactivate", t);
	    }
      }

      @Override
      public String getShortName() {
	    return "Deactivate";
      }

      @Override
      public void runObjectStatusFilter() {
	    // enabled only if at least one user can be deactivated
	    setEnabled(false);
	    // Stops at the first guest that qualifies: one "Inactive" guest plus one unlocked,
	    // eligible, accessible "Recycling" guest is enough to enable the action.
	    Iterator<Object> userI = objects.iterator();
	    while (userI.hasNext()) {
		  zVMuser tmpUser = (zVMuser) userI.next();
		  if ((tmpUser.isActive().equals("Active")
			|| tmpUser.isActive().equals("Shutting Down")
			|| tmpUser.isActive().equals("Starting Up") || tmpUser
			      .isActive().equals("Recycling"))
			&& (!tmpUser.isLocked())
			&& tmpUser.isEligable() && tmpUser.isAccessible()) {
			setEnabled(true);
			break;
		  }
	    }
      }

      @Override
      public zVMUserActionId getActionId() {
	    return zVMUserActionId.USER_DEACTIVATE_ACTION;
      }
}
