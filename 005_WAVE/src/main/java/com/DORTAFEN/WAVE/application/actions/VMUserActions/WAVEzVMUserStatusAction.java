/*
 * Opens the detail frame for the first selected z/VM user with its "Performance View" tab
 * selected. The action is enabled only when exactly one user is selected and its status is
 * "Active". It is disabled at construction during change freeze.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUser.CMSDetailFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * WAVEzVMUserStatusAction - This class handles the status action for a z/VM user.
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEzVMUserStatusAction extends AbstractWAVEzVMUserAction {

	private static final long serialVersionUID = 1L;

	public WAVEzVMUserStatusAction(List<zVMuser> objList) {
		super("Status");
		
		putValue(Action.SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("Images/status_user_icon.jpg")));
		this.setObjectsForAction(objList);
		
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled() ) {
			setEnabled(false);
		}
		
	}

	@Override
	public void doAction() {

		// Starts as null so that a failure inside the CMSDetailFrame constructor leaves no frame
		// and leads to the warning dialog.
		CMSDetailFrame frame = null; 
		
		try {
			frame = new CMSDetailFrame((zVMuser) objects.get(0));
			frame.setSelectedTab("Performance View");
		} catch (Exception e) {
			// a frame that was created is still shown if selecting the tab fails
		} 
		
		if ( frame != null) {
			
			frame.showFrame();
			
		} else { 
			
			WAVEapplication.showMsgDialog("Error creating User Status panel", "User Status", JOptionPane.WARNING_MESSAGE);
			
		}

	}

	/**
	 * getShortName - shows the base name for actions (Edit, view, create, connect, disconnect) 
	 * @return shortened name for object
	 */
	public String getShortName() {
		 return "Status";
	}
	

	public void runObjectStatusFilter() {
		// For any selection size other than one, the previous enabled state is kept.
		if ( objects.size() ==1  ){
			zVMuser tmpUser = (zVMuser)objects.get(0);
			
			// Reset to disabled before the status check, so a user that is no longer active turns
			// the action off.
			this.setEnabled(false);
			
			if (tmpUser.isActive().equals("Active")) {
				this.setEnabled(true);
			}
			
		}
	}
	
	public zVMUserActionId getActionId() {
		return zVMUserActionId.USER_STATUS_ACTION ;
	}

}
