package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANUpdateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

import javax.swing.JOptionPane;

/**
 * Action which updates the IAN values that are used in the reading of the system cfg file
 * when creating the system.
 * @see WAVEzVMUserAction.
 *
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEzVMUserIanUpdateAction extends AbstractWAVEzVMUserAction {

	private static final long serialVersionUID = 1L;
    
    /** 
     * Initializes the action infrastructure that can be called using a new action.
     * @param objList - object array to be used in the action.
     */
	public WAVEzVMUserIanUpdateAction(List<zVMuser> objList) {
		super("Update IAN", WAVEImageManager.getInstance().getImageForName("Ian_update_icon"));				

		// this action is invoked against a specific object, so save list.
		setObjectsForAction(objList);
		
        // Check if we are frozen.  If we are, then disable this action.
        if(ChangeDescriptorManager.getInstance().isFreezeEnabled() == true){
        	// Freeze disables the action here, but runObjectStatusFilter later sets enabled to
        	// true for an unlocked single user without looking at the freeze state.
        	setEnabled(false);
        }		
	}
	
	
	/**
	 * Does an action that allow the user to update the IAN parameters that are read in from the system cfg
	 * file when resizing/copying the guest.
	 */		
	public void doAction() {
		// Show frame
		IANUpdateFrame frame;
		// Any Throwable from the frame constructor is caught and shown as a warning, so the action
		// never fails with an exception.
		try {
			frame = new IANUpdateFrame((zVMuser)objects.get(0),true);
		} catch (Throwable e) {
			frame = null;
		}
		if(frame != null) {
			frame.showFrame();
		} else {			
			WAVEapplication.showMsgDialog("Error creating User Update IAN panel", "User Update IAN", JOptionPane.WARNING_MESSAGE);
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
		// Only a single selection is judged; otherwise the enabled state is kept. The lock result
		// is set first and the clone-source check runs last, so a clone source stays disabled even
		// when unlocked.
		if (objects.size() == 1) {
			zVMuser currUser = (zVMuser)objects.get(0);
			// Only unlocked users can perform this function
			if (currUser.isLocked() == false) {
				setEnabled(true); 
			} else {
				setEnabled(false);
			}
			// Clone source users cannot perform this function
			if (currUser.isActive().equals("Clone Source") ) {
				setEnabled(false);
			}
		}						
	}


	/**
	 * Returns the zVMUserActionId that is associated with the action. 
	 */	
	public zVMUserActionId getActionId(){
		return zVMUserActionId.USER_IANUPDATE_ACTION;	
	}

}
