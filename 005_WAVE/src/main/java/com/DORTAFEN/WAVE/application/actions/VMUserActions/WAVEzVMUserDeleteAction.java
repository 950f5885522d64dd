/*
 * Offers a delete action for one or more selected z/VM users, and the constructor disables it
 * while a change freeze is on. When run, it casts the selected objects to users and narrows them
 * with the inherited IAN filter. It then checks that the users' systems are reachable in the
 * directory and opens a multi-user delete frame. Its status filter enables the action only when a
 * selected user is in a deletable state and the directory also reports that guest as inactive in
 * scope.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.Managers.zVMDirectoryManager;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUser.WAVESingleUserFrame;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskDeleteUserFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) " +
		"Copyright IBM Corp. 2014. " +
		" All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEzVMUserDeleteAction extends AbstractWAVEzVMUserAction
{
	private static final long serialVersionUID = 1L;
	
	public WAVEzVMUserDeleteAction(List<zVMuser> objList)
	{
		super("Delete");
		// The icon is loaded from the classpath through this class's loader, so the image must be
		// packaged under Images.
		putValue(Action.SMALL_ICON, new ImageIcon(getClass().getClassLoader().getResource("Images/CMS_user_Inactive_icon.jpg")));
		setObjectsForAction(objList);

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
		{
			setEnabled(false);
		}
	}
	
	public void doAction()
	{
		List<zVMuser> uList = new ArrayList<zVMuser>();
		Iterator<Object> objI = objects.iterator();
		while (objI.hasNext())
		{
			uList.add((zVMuser) objI.next());
		}
		
		//Filtering code [IAN check, etc.]
		List<zVMuser> filteredUserList = getFilteredByIanList(uList, getShortName());
		// A null result from the filter ends the action with no message. An empty list means every
		// user was filtered out, so a notice is shown instead.
		if (null == filteredUserList) return;
		if (filteredUserList.size() == 0)
		{
			JOptionPane.showMessageDialog(null, "No Items are left for action.", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		List<zVMsystem> sysList = new ArrayList<zVMsystem>();
		for(zVMuser user : filteredUserList){sysList.add(user.getSystem());}
		// Each filtered user adds its system, so the list holds repeats when users share a system.
		// A false answer from the check cancels the action before any frame is built.
		boolean cont = WAVESingleUserFrame.checkInaccessibleSystemsInDirectory(sysList,false);
		if (!cont) return;
		
		CMSMultipleTaskDeleteUserFrame frame = null;
		// Any failure while building the frame is caught, so the user sees a warning dialog rather
		// than an unhandled error.
		try {
			frame = new CMSMultipleTaskDeleteUserFrame(null, "Delete z/VM Users", 550, 350, filteredUserList);
		} catch (Throwable e) {
			frame = null;
		}
		if (null != frame) {
		frame.showFrame();
		} else {
			WAVEapplication.showMsgDialog("Error creating Delete panel","Delete", JOptionPane.WARNING_MESSAGE);
		}
	}
	public String getShortName()
	{
		return "Delete";
	}

	/**
	 * Starts disabled and decides on the first user that is Inactive or in Clone Error, unlocked
	 * and eligible; later users are not examined. For example, with an Active user followed by
	 * such an Inactive user, the second user alone decides. The action then stays enabled only if
	 * that user's directory reports the guest as inactive in scope.
	 */
	public void runObjectStatusFilter()
	{
		this.setEnabled(false);
		Iterator<Object> userI = objects.iterator();
		while(userI.hasNext())
		{
			zVMuser tmpUser = (zVMuser) userI.next();
			
			if ((tmpUser.isActive().equals("Inactive") || tmpUser.isActive().equals("Clone Error")) &&
					!tmpUser.isLocked() &&
					tmpUser.isEligable())
			{
				this.setEnabled(true);
				
                if (!zVMDirectoryManager.getInstance().getDirectoryByID(tmpUser.getSystem().getDirectoryID()).isGuestsInScopeInactive(tmpUser.getName()))
                {
                    this.setEnabled(false);
                }
				break;
			}
		}
	}
	
	public zVMUserActionId getActionId()
	{
		return zVMUserActionId.USER_DELETE_ACTION;
	}
}
