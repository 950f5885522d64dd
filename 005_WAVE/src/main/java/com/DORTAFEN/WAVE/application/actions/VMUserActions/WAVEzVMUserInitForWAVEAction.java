package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskInitForWAVEFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

/**
 * Action which controls the user centralized data that has to be set up in order to enable use of WAVE.
 * @see WAVEzVMUserAction.
 */
@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public class WAVEzVMUserInitForWAVEAction extends AbstractWAVEzVMUserAction {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Null when built with the no-argument constructor; doAction then scans every user of the
	 * currently selected system instead of a given selection.
	 */
	private List<zVMuser> currUserList = null;

	
	/** 
	 * Initializes the action infrastructure that can be called using a new action.
	 */	
	public WAVEzVMUserInitForWAVEAction()
	{
		super("Init Users for "+GlobalProductName.productShortName+" use", WAVEImageManager.getInstance().getImageForName("CMS_user_init_for_wave_action"));
        
        // Check if we are frozen.  If we are, then disable this action.
        if(ChangeDescriptorManager.getInstance().isFreezeEnabled() == true){
        	setEnabled(false);
        }		
	}
	
    /** 
     * Initializes the action infrastructure that can be called using a new action.
     * @param objList - object array to be used in the action.
     */
	public	WAVEzVMUserInitForWAVEAction(List<zVMuser> objList)
	{
		super("Init Users for "+GlobalProductName.productShortName+" use", WAVEImageManager.getInstance().getImageForName("CMS_user_init_for_wave_action"));
		
		currUserList = objList;
		// A single selection gets the singular name and is enabled only when "Active"; a larger
		// selection keeps the enabled state left by the superclass.
		if (currUserList.size() == 1) {
			putValue(Action.NAME, "Init User for "+GlobalProductName.productShortName+" use");
			zVMuser currUser = currUserList.get(0);
			if (currUser.isActive().equals("Active") ) {
				setEnabled(true);
			} else {				
				setEnabled(false);
			}
		}
		
		// this action is invoked against a specific object, so save list.
		setObjectsForAction(objList);	
		
        // Check if we are frozen.  If we are, then disable this action.
        if(ChangeDescriptorManager.getInstance().isFreezeEnabled() == true){
        	// The freeze check runs after the active check, so a frozen system always ends
        	// disabled whatever the user state.
        	setEnabled(false);
        }			
	}	
	
	
	
	
	/**
	 * Does an action of initializing user CMS resources.
	 */		
	public void doAction() {
		List<zVMuser> finalUserList =  new ArrayList<zVMuser>();
		// For each candidate a single-user action is built so its constructor's active and freeze
		// checks decide eligibility. Under freeze every candidate is rejected and the list ends
		// empty.
		if (currUserList == null) {
			List<zVMuser> userList =  WAVEvariables.getInstance().getCurrSelectedSystem().getUserList();
			Iterator<zVMuser> userI = userList.iterator();
			while(userI.hasNext()){
				zVMuser tmpUser = userI.next();
				if (tmpUser.isSupportedLinuxAction(getActionId()) && tmpUser.isActive().equals("Active")) {
					List<zVMuser> tmpList = new ArrayList<zVMuser>();
					tmpList.add(tmpUser);
					// create an action
					WAVEzVMUserInitForWAVEAction tmpUserAction =  new WAVEzVMUserInitForWAVEAction(tmpList);
					if (tmpUserAction.isEnabled() == true) {
						finalUserList.add(tmpUser);
					}
				}
			}
		} else {
			// An explicit selection is taken as given, with no per-user eligibility check.
			Iterator<zVMuser> userI = currUserList.iterator();
			while(userI.hasNext()){
				finalUserList.add(userI.next());
			}
		}
		// An empty list shows the guidance message and opens nothing.
		if (finalUserList.size() == 0) {
			// Display information message to the user that nothing can be done with the set of objects that have been selected.
			WAVEapplication.showMsgDialog(
					"No Eligible z/VM Users exist in the selected z/VM System.  \n\n"+
							"Eligible z/VM Users for this action are z/VM Users which run Linux, \n"+ 
							"are active and are not already initialized for "+GlobalProductName.productShortName+" use.\n" + 
							"\n"+
							"In order to re-initialize z/VM Users for "+GlobalProductName.productShortName+" Use, select the z/VM Users \n"+
							"in either the Users and Groups viewer or in the Network Viewer and select \n"+
							"\"Init for " + GlobalProductName.productShortName + " Use\" from the popup menu.", 
					"No Eligible z/VM Users Exist",
					JOptionPane.WARNING_MESSAGE);
			return;
		}			
		// filter the list
		List<zVMuser> filteredUserList =  getFilteredByIanList(finalUserList,getShortName());
		// A null result ends the action with no message; an empty one tells the user nothing is
		// left.
		if (filteredUserList == null) {
			return;
		} else if (filteredUserList.size() == 0) {
			JOptionPane.showMessageDialog(null, "No Items are left for action.","", JOptionPane.INFORMATION_MESSAGE);
			return;
		}			
		
		CMSMultipleTaskInitForWAVEFrame frame;
		try {
			// Any Throwable while building the frame becomes a warning dialog.
			frame = new CMSMultipleTaskInitForWAVEFrame( null, "Initialize z/VM Users for "+GlobalProductName.productShortName+" use ", 500, 300, filteredUserList);
		} catch (Throwable e) {
			frame = null;
		}
		if(frame != null) {
			frame.showFrame();
		} else {			
			WAVEapplication.showMsgDialog("Error creating Init for "+GlobalProductName.productShortName+" use panel", "Init for "+GlobalProductName.productShortName+" use", JOptionPane.WARNING_MESSAGE);
		}
	}	
	
	/**
	 * Returns the string that is associated with an instance of this action when making a group based setup file.
	 */	
	public String getShortName() {
		return "Init for " + GlobalProductName.productShortName;
	}
	
		
	/**
	 * Runs all of the filters that are needed in order to fully enable this action dependent on the given object.
	 */
	public void runObjectStatusFilter(){
		// The superclass result is overridden: the action starts disabled and turns on at the
		// first qualifying user. Needs currUserList set by the list constructor; the no-argument
		// constructor leaves it null.
		super.runObjectStatusFilter();
		setEnabled(false);
		Iterator<zVMuser> userI = currUserList.iterator();
		while(userI.hasNext()){
			zVMuser currUser = userI.next();
			// Only active users can perform this function
			if (currUser.isActive().equals("Active") && 				
					currUser.isLocked() == false &&
					isActionSupported(currUser) && 
					currUser.isEligable() == true ) {
				// Non-Linux users qualify only with distribution id 99
				if (currUser.isLinux() || currUser.getDistribution() == 99) {
					setEnabled(true); 
					break;
				}
			}
		}

	}

	
	/**
	 * Returns the zVMUserActionId that is associated with the action. 
	 */	
	public zVMUserActionId getActionId(){
		return zVMUserActionId.USER_INITFORWAVE_ACTION;	
	}


}
