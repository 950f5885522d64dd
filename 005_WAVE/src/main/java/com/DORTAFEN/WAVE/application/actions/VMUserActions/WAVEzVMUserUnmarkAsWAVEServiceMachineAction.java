/*
 * Builds the menu action that unmarks the selected z/VM users as service machines of the product.
 * The constructor stores the user list and disables the action during a change freeze.
 * runObjectStatusFilter enables it only when some user qualifies. doAction passes the users
 * through the IAN filter and opens a multi-task frame over the users that remain.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskUnmarkAsWAVEServiceMachineFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class WAVEzVMUserUnmarkAsWAVEServiceMachineAction extends AbstractWAVEzVMUserAction {
	private static final long serialVersionUID = 1L;

	public WAVEzVMUserUnmarkAsWAVEServiceMachineAction(
			List<zVMuser> objList) {
		// The label takes its product name from GlobalProductName.productShortName, giving "Unmark
		// As <short name> Service Machine".
		super("Unmark As " + GlobalProductName.productShortName + " Service Machine");
		putValue(SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("Images/restart_icon.jpg")));
		setObjectsForAction(objList);
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			setEnabled(false);
		}

	}
	
	@Override
	public void doAction() {
		// The stored objects are untyped, so each one is cast to zVMuser as it is copied; an
		// object of any other type throws ClassCastException here.
		List<zVMuser> uList = new ArrayList<zVMuser>();
		
		Iterator<Object> objI = objects.iterator();
		while (objI.hasNext()) {
			uList.add((zVMuser)objI.next());
		}
		
		// getShortName returns null in this class, so null is the action name passed to the IAN
		// filter.
		List<zVMuser> filteredUserList = getFilteredByIanList(uList, this.getShortName()); 

		// A null result ends the action with no message; an empty list instead shows the
		// informational dialog below.
		if (filteredUserList == null) {
			return;
		}

		if (filteredUserList.size() == 0) {
			JOptionPane.showMessageDialog(null, "No Items are left for action.", "",
					JOptionPane.INFORMATION_MESSAGE);
		} else {
					 		
	 		CMSMultipleTaskUnmarkAsWAVEServiceMachineFrame frame;
 			// Any Throwable from building the frame, Errors included, is caught and turned into a
 			// null frame, so the warning dialog below is the only sign of the failure.
 			try {
 				frame = new CMSMultipleTaskUnmarkAsWAVEServiceMachineFrame(null, "Unmark z/VM Users as internal " + GlobalProductName.productShortName + " Service"
 						+ " Machines", 550, 350, filteredUserList);
 			}
 			catch (Throwable e) {
 				frame = null;
 			}

 			if (frame != null){
 				frame.showFrame();
 			} 
 			else {
				WAVEapplication.showMsgDialog("Error creating Unmark z/VM Users as Internal " + GlobalProductName.productShortName + " Service Machines panel", "Unmark z/VM Users as internal " + GlobalProductName.productShortName + " Service Machines", JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	@Override
	public String getShortName() {
		return null;
	}

	@Override
	public void runObjectStatusFilter() {
		// The action starts disabled and turns on at the first user that is both unlocked and
		// eligible, then stops scanning. With no users, or none that qualify, it stays off.
		// super.runObjectStatusFilter is not called, so this loop alone sets the state.
		setEnabled(false);
		Iterator<Object> userI = objects.iterator();
		while (userI.hasNext()) {
			zVMuser tmpUser = (zVMuser) userI.next();
			if (tmpUser.isLocked() == false) {
				if (tmpUser.isEligable() == true) {
					setEnabled(true);
					break;
				}
			}
		}
	}

	@Override
	public zVMUserActionId getActionId() {
		return zVMUserActionId.USER_UNMARKASWAVESERVICEMACHINE_ACTION;
	}

}
