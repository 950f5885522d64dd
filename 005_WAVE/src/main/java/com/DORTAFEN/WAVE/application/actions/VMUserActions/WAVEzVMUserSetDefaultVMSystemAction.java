/*
 * Assigns a default z/VM system to the selected guests. doAction casts the selection to users,
 * drops those filtered out by the inherited IAN check, and opens an assignment frame for the rest.
 * runObjectStatusFilter enables the action when at least one selected guest is unlocked and
 * eligible. The constructor disables it while change freeze is enabled.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskAssignDefaultVMSystemFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEzVMUserSetDefaultVMSystemAction extends AbstractWAVEzVMUserAction {

	private static final long serialVersionUID = 1L;

	public WAVEzVMUserSetDefaultVMSystemAction(List<zVMuser> objList) {
		super("Assign Default z/VM System");
		putValue(Action.SMALL_ICON, WAVEImageManager.getInstance().getImageForName("action_assign_default_system_icon"));
		this.setObjectsForAction(objList);
		if ( ChangeDescriptorManager.getInstance().isFreezeEnabled() ) {
			setEnabled(false);
		} 
			
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doAction() {
		List<zVMuser> uList = new ArrayList<zVMuser>();
		Iterator<Object>  objI = objects.iterator();
		while (objI.hasNext() ){
			uList.add((zVMuser)objI.next());
		}

		// The label "default z/VM system" is passed to the IAN filter, not getShortName, which
		// returns "Update".
		List<zVMuser> filteredUserList = this.getFilteredByIanList(uList, "default z/VM system");
		// A null result stops without a message, whereas an empty list tells the user that nothing
		// is left to act on.
		if (filteredUserList == null) {
			return;
		}

		if (filteredUserList.size() == 0) {
			JOptionPane.showMessageDialog(null, "No Items are left for action.", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}


		CMSMultipleTaskAssignDefaultVMSystemFrame frame;
		// Any Throwable from building the frame leaves frame null, which leads to the warning
		// dialog.
		try {
			frame = new CMSMultipleTaskAssignDefaultVMSystemFrame(null,
					"Assign Default z/VM system to z/VM guests", 550,
					350, filteredUserList);
			
		} catch (Throwable e) {
			frame = null; //catches assertion errors from inside creation of frame
		}

		if (frame != null) {// if creation is successful
			frame.showFrame();
		}
		else {
			WAVEapplication.showMsgDialog("Error creating Assign Default z/VM System panel", "Set Default z/VM system", JOptionPane.WARNING_MESSAGE);
		}

	}

	/**
	 * getShortName - shows the base name for actions (Edit, view, create, connect, disconnect)
	 * @return shortened name for object
	 */
	public String getShortName() {
		return "Update";
	}
	

	public void runObjectStatusFilter() {
		
		// Disabled by default; the loop enables it at the first unlocked, eligible guest, so an
		// empty or fully locked selection stays disabled.
		setEnabled(false);

		Iterator<Object> userI = objects.iterator();
		while (userI.hasNext()) {
			zVMuser tmpUser = (zVMuser) userI.next();
			if ( !tmpUser.isLocked() && tmpUser.isEligable() ) {
				setEnabled(true);
				break;
			}
		} 
	}
	
	public zVMUserActionId getActionId() {
		return zVMUserActionId.USER_SETDEFAULTVMSYSTEM_ACTION ; 
	}
	
}
