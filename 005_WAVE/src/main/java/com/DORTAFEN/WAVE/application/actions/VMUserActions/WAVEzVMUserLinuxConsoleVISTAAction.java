package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUser.LinuxConsoleFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * Action which opens up a VISTA console for linux.
 * @see WAVEzVMUserAction.
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEzVMUserLinuxConsoleVISTAAction extends AbstractWAVEzVMUserAction {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Chooses both the short name and whether LinuxConsoleFrame shows the command tab.
	 */
	boolean shouldDisplayCommand = false;
	
	zVMuser currUser;
	
	/** 
	 * Initializes the action infrastructure that can be called using a new action.
	 * @param objList - object array to be used in the action.
	 * @param title - title used for the action.
	 * @param DisplayCommand - boolean which indicates if the linux console tab should be displayed.
	 */	
	public WAVEzVMUserLinuxConsoleVISTAAction( List<zVMuser> objList, String title,  boolean DisplayCommand) {
		super(title);
		// The object list is saved inside this try, so if the icon cannot be loaded the exception
		// is only logged and the action has no objects.
		try {
			putValue(SMALL_ICON, new ImageIcon(getClass().getClassLoader().getResource("Images/3270_access_icon.jpg")));			
			shouldDisplayCommand = DisplayCommand;
			// this action is invoked against a specific object, so save list.
			setObjectsForAction(objList);				
		}catch (Exception e) {
			WAVEDebug.debugMsg(e);			
		}
	    // Check if we are frozen.  If we are, then disable this action.
	    if(ChangeDescriptorManager.getInstance().isFreezeEnabled() == true){
	    	setEnabled(false);
	    }				
	}

	/**
	 * Does an action of opening up a linux console.
	 */	
	public void doAction() {
		// Only the first selected user is used; the field is overwritten on each run.
		currUser = (zVMuser)objects.get(0);
		// Users with an IAN see a frame first, and the console opens only if shouldRunAction is
		// true when setVisible returns.
		if (currUser.hasIAN()) {
			ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
			lst.add(currUser);
			IanMultipleFrame frm = new IanMultipleFrame(lst,getShortName(),WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
			frm.setVisible(true);
			frm.setModal(true);
			if (frm.shouldRunAction == false) {
			   return; 
			}
		}
		// Show frame								
		try {			
			// Any Throwable while creating the frame or starting its connection thread is reported
			// through printThrowableMessage.
			LinuxConsoleFrame frame = new LinuxConsoleFrame(currUser, shouldDisplayCommand);
			frame.startConnThread();
		} catch (Throwable e) {
			WAVEapplication.getInstance().printThrowableMessage("Error creating Linux Console panel", "Linux Console", e);						
		}

	}

	/**
	 * Returns the string that is associated with an instance of this action when making a group based setup file.
	 */	
	public String getShortName() {
		if (shouldDisplayCommand == true) {
			return "Linux Console";
		} else {
			return "Browse Console";
		}
	}
	
	/**
	 * Runs all of the filters that are needed in order to fully enable this action dependent on the given object.
	 */
	public void runObjectStatusFilter(){
		// Starts disabled and turns on at the first accessible user that is active, starting up or
		// shutting down.
		setEnabled(false);
		Iterator<?> userI = objects.iterator();
		while (userI.hasNext()) {			
			zVMuser currUser = (zVMuser)userI.next();
			if ((currUser.isActive().equals("Active") || 
				currUser.isActive().equals("Starting Up") ||	
				currUser.isActive().equals("Shutting Down")) &&
				currUser.isAccessible() == true) {
				setEnabled(true); 
				break;
			}
		}			
	}
	
	
	/**
	 * Returns the zVMUserActionId that is associated with the action. 
	 */		
	public zVMUserActionId getActionId(){
		return zVMUserActionId.USER_LINUXCONSOLEVISTA_ACTION;	
	}	

}
