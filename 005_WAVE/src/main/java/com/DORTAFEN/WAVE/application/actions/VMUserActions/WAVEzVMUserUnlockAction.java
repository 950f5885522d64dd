/*
 * Unlocks the selected z/VM users through a multiple-task unlock frame, after the inherited IAN
 * filter has dropped users the action should skip. runObjectStatusFilter decides whether unlocking
 * is offered. A user must itself be locked and eligible, and its system, user group and project
 * must all be unlocked. The current WAVE user must also be either a site-level admin or the same
 * user who holds the lock.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.VM.objects.zVMuserGroup;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.zVMabstractMultipleTask.UnlockMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * WAVEzVMUserUnlockAction - The action unlocks the selected users.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEzVMUserUnlockAction extends AbstractWAVEzVMUserAction {

	private static final long serialVersionUID = 1L;

	public WAVEzVMUserUnlockAction(List<zVMuser> objList) {
		super("Unlock z/VM User");
		putValue(Action.SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("Images/DASD_unlock_volume_action_icon.png")));
		this.setObjectsForAction(objList);
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled() ) {
			setEnabled(false);
		}
	}

	@Override
	public void doAction() {
		List<zVMuser> userList = new ArrayList<zVMuser>();
		Iterator<Object> objI = objects.iterator();
		while (objI.hasNext() ){
			userList.add((zVMuser)objI.next());
		}

		// getShortName returns "Lock/Unlock", and that is the label handed to the IAN filter.
		List<zVMuser> filteredUserList = this.getFilteredByIanList(userList, this.getShortName());
		if (filteredUserList == null) {
			return;
		}

		if (filteredUserList.size() == 0) {
			JOptionPane.showMessageDialog(null, "No Items are left for action.", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		UnlockMultipleTaskFrame frame;
		try {
			frame = new UnlockMultipleTaskFrame(null, "Unlock z/VM Users", 580, 370, filteredUserList);
		} catch (Throwable e) {
			frame = null; // catches assertion errors from inside creation of frame
		} 

		if (frame != null) { // if creation is successful
			frame.showFrame();
		}
		else {
			WAVEapplication.showMsgDialog("Error creating unlock panel", "Connect", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * getShortName - shows the base name for actions (Edit, view, create, connect, disconnect) 
	 * @return shortened name for object
	 */
	public String getShortName() {
		 return "Lock/Unlock";
	}
	

	public void runObjectStatusFilter() {
		// Starts disabled; the first user meeting every condition below enables the action and
		// ends the loop.
		this.setEnabled(false);
		Iterator<Object> userI = objects.iterator();
		while (userI.hasNext()) {
			zVMuser tmpUser = (zVMuser) userI.next();

			boolean systemLocked = tmpUser.getSystem().isLocked();
			
			zVMuserGroup grp = tmpUser.getSystem().getUserGroupsByName(tmpUser.getUserGroup());
			boolean groupLocked;
			// A user whose group name matches no group on its system is treated as not
			// group-locked.
			if (grp == null) {
				groupLocked = false;
			} else
				groupLocked = grp.isLocked();
			boolean isProjectLocked = false;
			String tmpProjectName = tmpUser.getProject();
			// A null, empty or literal "NULL" project name means there is no project, so no
			// project lock applies.
			if (tmpProjectName != null && tmpProjectName.length() > 0 && !(tmpProjectName.equals("NULL"))) {
				isProjectLocked = ProjectManager.getInstance().getProject(tmpProjectName).isLocked();
			}
			
			if (tmpUser.isLocked() && tmpUser.isEligable() && !systemLocked && !groupLocked && !isProjectLocked) {
				// Site-level admins may unlock any qualifying user; others may unlock only users
				// whose locker name equals their own WAVE user name.
				if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
					this.setEnabled(true);
					break;
				} else if (tmpUser.getLocker().equals(
					WAVEvariables.getInstance().getCurrWAVEUserName())) {
					this.setEnabled(true);
					break;
				}
			}
		} 
	}
	
	public zVMUserActionId getActionId() {
		return zVMUserActionId.USER_UNLOCK_ACTION ; 		
	}
	

}
