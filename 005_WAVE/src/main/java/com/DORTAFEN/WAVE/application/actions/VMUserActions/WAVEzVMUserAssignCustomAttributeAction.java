/*
 * A Swing action for assigning custom attributes to a selection of z/VM users. The constructor
 * stores the selection and decides whether the action starts enabled. It is disabled when a freeze
 * is on, when no custom attributes are defined, or when any selected user lacks "Update"
 * permission. runObjectStatusFilter later works out enablement again, from user status alone.
 * doAction filters the selection with getFilteredByIanList and opens
 * CMSMultipleTaskAssignCustomAttributeFrame for the users that remain, or shows a message when
 * none remain or the frame cannot be built.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskAssignCustomAttributeFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.managers.CustomAttributeManager;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEzVMUserAssignCustomAttributeAction extends AbstractWAVEzVMUserAction {

	private static final long serialVersionUID = 1L;

	public WAVEzVMUserAssignCustomAttributeAction(List<zVMuser> objList) {
		super("Assign Custom Attribute");
		this.putValue(Action.SMALL_ICON, WAVEImageManager.getInstance().getImageForName("Custom_attribute_assign_action_icon"));
		this.setObjectsForAction(objList);

		// The freeze check comes first, so when it holds, neither the attribute nor the permission
		// checks run.
		if( ChangeDescriptorManager.getInstance().isFreezeEnabled() ) {
			this.setEnabled(false);
		}
		else if( CustomAttributeManager.getInstance().getAllAttributes().size() == 0 ) {
			// With no custom attributes defined there is nothing to assign.
			this.setEnabled(false);
		} else {
			/* check for update permission */
			Iterator<zVMuser> userI = objList.iterator();
            // isEnabled() in the condition stops the loop at the first user without "Update"
            // permission, so one such user disables the action for the whole selection; an empty
            // list leaves enablement unchanged.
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
		// Each stored object is cast to zVMuser, so any other type in objects raises
		// ClassCastException here.
		Iterator<Object> objI = this.objects.iterator();
		while( objI.hasNext() ) {
			uList.add( (zVMuser) objI.next() );
		}
		// A fixed label is passed instead of getShortName(), which returns null for this action.
		List<zVMuser> filteredUserList = this.getFilteredByIanList(uList, "default z/VM system" );
		// A null result ends the action without a message, while an empty list gets the dialog
		// below.
		if( filteredUserList == null ) return;
		if( filteredUserList.size()==0) {
			//All users filtered!
			JOptionPane.showMessageDialog(null,"No Items are left for action.","", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		CMSMultipleTaskAssignCustomAttributeFrame frame ;
		// Any Throwable, Errors included, leaves frame null and is reported only through the
		// warning dialog below.
		try{
			frame = new CMSMultipleTaskAssignCustomAttributeFrame(null,"Assign Custom Attributes to z/VM guests",550,350, filteredUserList);
		}catch( Throwable e){
			frame = null;
		}

		if( frame != null ) {
			frame.showFrame();
		}
		else{
			WAVEapplication.showMsgDialog("Error creating Assign Custom Attributes panel","Assign Custom Attributes to z/VM guests",JOptionPane.WARNING_MESSAGE);
		}
	}

	@Override
	public String getShortName() {
		return null;
	}

	@Override
	public void runObjectStatusFilter() {
		// Enablement starts false and becomes true at the first unlocked, accessible and eligible
		// user, for example at the second of three users when the first is locked; an empty
		// selection stays disabled.
		this.setEnabled(false);
		Iterator<Object> userI = this.objects.iterator();
		while( userI.hasNext() ) {
			zVMuser tmpUser = (zVMuser) userI.next();
			if( !tmpUser.isLocked() && tmpUser.isAccessible() && tmpUser.isEligable()) {
				this.setEnabled(true);
				break;
			}
		}
	}

	@Override
	public zVMUserActionId getActionId() {
		return zVMUserActionId.USER_ASSIGNCUSTOMATTRIBUTE_ACTION;
	}
}
