/*
 * A deprecated Swing action for clearing the root password of the selected z/VM users. It keeps
 * the selection both as a typed list and as the superclass objects. The constructor disables it
 * while a freeze is on. runObjectStatusFilter applies the superclass filter first and then can
 * only disable further: for users who are not administrators, or when every selected user is
 * locked. doAction filters the typed list with getFilteredByIanList and opens
 * CMSMultipleTaskClearRootPasswordFrame, or reports an empty result or a failed frame.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskClearRootPasswordFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp." )
@Deprecated
public class WAVEzVMUserClearRootPasswordAction extends AbstractWAVEzVMUserAction {

	private static final long serialVersionUID = 1L; 
	/**
	 * This typed copy of the selection is what doAction and the status filter read, so they need
	 * no casts from objects.
	 */
	private List<zVMuser> currUserList = null;
	
	public WAVEzVMUserClearRootPasswordAction(List<zVMuser> objList) {
		super("Clear Root Password");
		
		currUserList= objList;
		this.setObjectsForAction(objList);
		
		if( ChangeDescriptorManager.getInstance().isFreezeEnabled() ) {
			this.setEnabled(false);
		}
	}

	@Override
	public void doAction() {
		// getShortName() returns null here, so null is the label passed to the filter.
		List<zVMuser> filteredUserList = this.getFilteredByIanList(currUserList, this.getShortName());
		if( filteredUserList == null )
			return;
		//All users filtered!
		if( filteredUserList.size()==0){
			JOptionPane.showMessageDialog(null,"No Items are left for action.","", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		CMSMultipleTaskClearRootPasswordFrame frame ;
		// Any Throwable leaves frame null and leads to the warning dialog below.
		try{
			frame = new CMSMultipleTaskClearRootPasswordFrame(null,"Clear Root Password for z/VM Users",500,450,filteredUserList);
		}catch( Throwable e){
			frame = null;
		}

		if( frame != null ){
			frame.showFrame();
		}
		else{
			WAVEapplication.showMsgDialog("Error creating Clear Root Password panel","Clear Root Password",JOptionPane.WARNING_MESSAGE);
		}
	}

	@Override
	public String getShortName() {
		return null;
	}

	@Override
	public void runObjectStatusFilter() {
		// The superclass result is kept only when the later checks do not disable the action.
		super.runObjectStatusFilter();
		if( !WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator() ) {
			this.setEnabled(false);
			return;
		}
		int lockedCount = 0;
		Iterator<zVMuser> userI = currUserList.iterator();
		while( userI.hasNext() ) {
			zVMuser tmpUser = userI.next();
			if( tmpUser.isLocked() ) {
				lockedCount++;
			}
		}
		// The action is disabled only when all users are locked; for example, 2 locked out of 3
		// keeps the superclass result. An empty list gives 0 == 0, which also disables it.
		if( lockedCount == currUserList.size() ) {
			this.setEnabled(false);
		}
		
	}

	@Override
	public zVMUserActionId getActionId() {
		return zVMUserActionId.USER_CLEARROOTPASSWORD_ACTION;
	}
}
