package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANReadFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

import javax.swing.JOptionPane;

/**
 * Action which displays the IAN values that are used in the reading of the system cfg file
 * when creating the system.
 * @see WAVEzVMUserAction.
 *
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEzVMUserIanReadAction extends AbstractWAVEzVMUserAction {

	/**
	 * Serialization version marker; the action itself keeps no extra state.
	 */
	private static final long serialVersionUID = 1L;
    
    /** 
     * Initializes the action infrastructure that can be called using a new action.
     * @param objList - object array to be used in the action.
     */
	public WAVEzVMUserIanReadAction(List<zVMuser> objList) {
		super("Read IAN", WAVEImageManager.getInstance().getImageForName("Ian_view_icon"));

		// this action is invoked against a specific object, so save list.
		setObjectsForAction(objList);		   
	}

	/**
	 * Does an action that allow the user to view the IAN parameters that are read in from the system cfg
	 * file when initializing the guest.
	 */	
	public void doAction() {
		// Show frame
		IANReadFrame frame;
		// Any failure while building the frame, errors as well as exceptions, becomes a warning
		// dialog and never propagates out of the action.
		try {
			frame = new IANReadFrame((zVMuser)objects.get(0),WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
		} catch (Throwable e) {
			frame = null;
		}
		if(frame != null) {
			frame.showFrame();
		} else {			
			WAVEapplication.showMsgDialog("Error creating User IAN Read panel", "User IAN Read", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Returns the string that is associated with an instance of this action when making a group based setup file.
	 */	
	public String getShortName() {
		return "Display";
	}


	/**
	 * Runs all of the filters that are needed in order to fully enable this action dependent on the given object.
	 */
	public void runObjectStatusFilter(){	
		// Only a single selection is judged; with zero or several users the enabled state is left
		// as it was. The clone-source check comes after hasIAN so it can only turn the action off.
		if (objects.size() == 1) {
			zVMuser currUser = (zVMuser)objects.get(0);
			// Only users with an IAN can perform this function
			setEnabled(currUser.hasIAN()); 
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
		return zVMUserActionId.USER_IANREAD_ACTION;	
	}

}
