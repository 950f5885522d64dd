/*
 * A Swing action that assigns a project to the selected z/VM users through
 * CMSMultipleTaskAssignProjectFrame. The constructor disables it when a freeze is on, or when any
 * selected user lacks "Update" permission on its system. runObjectStatusFilter then sets
 * enablement again, from whether any user is unlocked, eligible and accessible. doAction filters
 * the selection with getFilteredByIanList under the label from getShortName(), then opens the
 * frame, or reports an empty result or a failed frame.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskAssignProjectFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEzVMUserAssignProjectAction extends AbstractWAVEzVMUserAction {

	private static final long serialVersionUID = 1L;
	private static final String ASSIGN_PROJECT_NAME = "Assign Project";

	public WAVEzVMUserAssignProjectAction(List<zVMuser> objList) {
		super(ASSIGN_PROJECT_NAME);
		this.putValue(Action.SMALL_ICON, new ImageIcon( this.getClass().getClassLoader().getResource("Images/project_assign_action_icon.png")) );
		this.setObjectsForAction(objList);
		
		// The freeze check comes before the permission loop, so a freeze skips the permission
		// lookups entirely.
		if( ChangeDescriptorManager.getInstance().isFreezeEnabled() ) {
			this.setEnabled(false);
		}
		else {
			/* check for update permission */
			Iterator<zVMuser> userI = objList.iterator();
            // The loop ends once isEnabled() turns false, so a single user without "Update"
            // permission disables the action; with an empty list the loop body never runs.
            while( userI.hasNext() && isEnabled() ) {
                zVMuser tmpUser = userI.next();
                if( !WAVEPermissionsManager.getInstance().isActionPermitted(tmpUser, tmpUser.getSystem(), "Update") ) {
                    this.setEnabled(false);
                }
            }
		}
	}
	
	@Override
	public void doAction() {
		List<zVMuser> uList = new ArrayList<zVMuser>();
		Iterator<Object> objI = this.objects.iterator();
		while( objI.hasNext() ) {
			uList.add( (zVMuser) objI.next() );
		}
		// Each stored object is cast to zVMuser before filtering; the label passed is "Assign
		// Project".
		List<zVMuser> filteredUserList = this.getFilteredByIanList(uList, this.getShortName());
		if( filteredUserList == null ) return;
		if( filteredUserList.size()==0) {
			//All users filtered!
			JOptionPane.showMessageDialog(null,"No Items are left for action.","", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		CMSMultipleTaskAssignProjectFrame frame ;
		// Any Throwable from the frame constructor leaves frame null and leads to the warning
		// dialog, so nothing propagates to the caller.
		try{
			frame = new CMSMultipleTaskAssignProjectFrame(null,"Assign Project to Users",550,350, filteredUserList);
		}catch( Throwable e){
			frame = null;
		}

		if( frame != null ) {
			frame.showFrame();
		}
		else{
			WAVEapplication.showMsgDialog("Error creating Assign Project panel","Assign Project",JOptionPane.WARNING_MESSAGE);
		}
	}

	@Override
	public String getShortName() {
		return ASSIGN_PROJECT_NAME;
	}

	@Override
	public void runObjectStatusFilter() {
		// Enablement is set from user status alone: false to start, then true at the first
		// unlocked, eligible and accessible user.
		this.setEnabled(false);
		
		Iterator<Object> userI = this.objects.iterator();
		
		while( userI.hasNext() ) {
			zVMuser tmpUser = (zVMuser) userI.next();
			if( !tmpUser.isLocked() && tmpUser.isEligable() && tmpUser.isAccessible()) {
				this.setEnabled(true);
				break;
			}
		}
	}

	@Override
	public zVMUserActionId getActionId() {
		return zVMUserActionId.USER_ASSIGNPROJECT_ACTION;
	}
}
