package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskLinuxInstallationResetFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Action which creates a frame that is used to reset the bare metal install status of Linux
 * for one or more given z/VM users.
 * @see WAVEzVMUserAction.
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEzVMUserLinuxInstallationResetAction extends AbstractWAVEzVMUserAction {

	private static final long serialVersionUID = 1L;
	
	/** 
	 * Initializes the action infrastructure that can be invoked when creating a new object which corresponds to the action.
	 * @param objList - list of objects associated with the action.
	 */		
	public WAVEzVMUserLinuxInstallationResetAction(List<zVMuser> objList) {
		// The name and icon come from super; the list is stored below.
		super("Reset Installation Status", WAVEImageManager.getInstance().getImageForName("linuxRepoSmall"));				
		
		// this action is invoked against a multiple objects, so save list.
		setObjectsForAction(objList);
		
        // Check if we are frozen.  If we are, then disable this action.
        if(ChangeDescriptorManager.getInstance().isFreezeEnabled() == true){
        	setEnabled(false);
        }		
	}

	
	/**
	 * Does an action that resets the Linux installation status of the selected users.
	 */		
	public void doAction() {
		// Every selected object is cast to zVMuser, so anything else throws ClassCastException.
		List<zVMuser> uList = new ArrayList<zVMuser>();
		Iterator<Object> objI = objects.iterator();
		while(objI.hasNext()){
			uList.add((zVMuser)objI.next());
		}
		// filter the list
		List<zVMuser> filteredUserList =  getFilteredByIanList(uList,getShortName());
		// A null result ends the action silently; an empty one reports that nothing is left.
		if (filteredUserList == null) {
			return;
		} else if (filteredUserList.size() == 0) {
			JOptionPane.showMessageDialog(null, "No Items are left for action.","", JOptionPane.INFORMATION_MESSAGE);
			return;
		}		
		
		// Create the frame
		CMSMultipleTaskLinuxInstallationResetFrame frame;
		try {
			// The frame gets the whole IAN-filtered list, including users that would not pass
			// runObjectStatusFilter on their own.
			frame =  new CMSMultipleTaskLinuxInstallationResetFrame(null, "Reset Linux Installation Status", 550, 350, filteredUserList);
		} catch (Throwable e) {
			// Any Throwable from the constructor becomes a warning dialog instead of propagating.
			frame = null;
		}
		if(frame != null ) {
			frame.showFrame();
		} else {			
			WAVEapplication.showMsgDialog("Error creating Reset Linux Installation Status panel", "Reset Linux Installation Status", JOptionPane.WARNING_MESSAGE);
		}		
	}


	/**
	 * Returns the string that is associated with an instance of this action when making a group based setup file.
	 */	
	public String getShortName() {
		return "Update";
	}
	
	
	/**
	 * Runs all of the filters that are needed in order to fully enable this action dependent on the given object.
	 */
	public void runObjectStatusFilter(){	
		// Starts disabled and turns on at the first user that is active, unlocked, accessible,
		// eligible and consistent; one such user enables the action for the whole selection.
		setEnabled(false);
		Iterator<Object> userI = objects.iterator();
		while(userI.hasNext()){
			zVMuser currUser = (zVMuser)userI.next();
			// Only active users can perform this function
			if (currUser.isActive().equals("Active") && 				
				currUser.isLocked() == false && 
				currUser.isAccessible() == true &&
				currUser.isEligable() == true  &&	
				currUser.isInconsistant() == false) {
				setEnabled(true); 
				break;
			}
		}

	}


	/**
	 * Returns the zVMUserActionId that is associated with the action. 
	 */	
	public zVMUserActionId getActionId(){
		return zVMUserActionId.USER_LINUXINSTALLATIONRESET_ACTION;	
	}

}
