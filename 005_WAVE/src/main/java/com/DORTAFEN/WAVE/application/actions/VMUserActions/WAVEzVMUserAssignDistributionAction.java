/*
 * A Swing action that opens CMSMultipleTaskAssignDistributionFrame for the selected z/VM users.
 * The constructor disables it only while a freeze is on and does no permission check.
 * runObjectStatusFilter enables it when at least one selected user is unlocked, eligible and
 * accessible. doAction copies the selection, passes it through getFilteredByIanList, and shows the
 * frame, or a message when no users remain or the frame fails.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskAssignDistributionFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp." )
public class WAVEzVMUserAssignDistributionAction extends
		AbstractWAVEzVMUserAction {
	private static final long serialVersionUID = 1L;
	/**
	 * This one constant is both the superclass name and getShortName(), so the label doAction
	 * hands to the filter matches the action's name.
	 */
	private static final String ASSIGN_DISTRIBUTION_NAME = "Assign Distribution";
	
	public WAVEzVMUserAssignDistributionAction(List<zVMuser> objList){
		super(ASSIGN_DISTRIBUTION_NAME);
		this.putValue(Action.SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("Images/restart_icon.jpg")));
		this.setObjectsForAction(objList);
		
		//Disable it, when freeze
		if( ChangeDescriptorManager.getInstance().isFreezeEnabled() ) {
			this.setEnabled(false);
		}
	}

	@Override
	public zVMUserActionId getActionId() {
		return zVMUserActionId.USER_ASSIGNDISTRIBUTION_ACTION;
	}

	@Override
	public void runObjectStatusFilter() {
		// The action starts disabled and is enabled by the first usable user; the loop breaks
		// there, so later users are not checked.
		this.setEnabled(false);
		
		Iterator<Object> userI = objects.iterator();
		
		zVMuser tmpUser;
		while (userI.hasNext())
		{
			tmpUser = (zVMuser)userI.next();
			if (!tmpUser.isLocked() && tmpUser.isEligable() && tmpUser.isAccessible())
			{
				this.setEnabled(true);
				break;
			}
		}
		
	}

	@Override
	public void doAction() {
		// Convert object List to zVMuser List
		List<zVMuser> uList = new ArrayList<zVMuser>();
		Iterator<Object> objI = this.objects.iterator();
		while (objI.hasNext())
		{
			uList.add((zVMuser) objI.next());
		}
		// A null result ends the action silently, and an empty result tells the user that nothing
		// is left.
		List<zVMuser> filteredUserList = this.getFilteredByIanList(uList, this.getShortName());
		if( filteredUserList == null )
			return;
		//All users filtered!
		if (filteredUserList.size()==0) {
			JOptionPane.showMessageDialog(null,"No Items are left for action.","", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		//OK run action with filtered list
		CMSMultipleTaskAssignDistributionFrame frame;
		// Any Throwable thrown while building the frame leaves it null and leads to the warning
		// dialog instead of propagating.
		try {
			frame = new CMSMultipleTaskAssignDistributionFrame(null,"Assign Distribution to z/VM Users",550,350,filteredUserList);
		}catch (Throwable e) {
			frame = null;
		}
		if (frame != null) {
			frame.showFrame();
		}
		else {
			WAVEapplication.showMsgDialog("Error creating Assign Distribution panel","Assign Distribution",JOptionPane.WARNING_MESSAGE);
		}
	}
	
	@Override
	public String getShortName() {
		return ASSIGN_DISTRIBUTION_NAME;
	}
	
}
