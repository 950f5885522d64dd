/*
 * Deletes the IAN of a single z/VM user. The constructor disables it during a change freeze. When
 * run, it opens an IAN delete frame for the first selected user, and shows a warning dialog if
 * building that frame fails. The status filter acts only on a one-user selection.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanDeleteFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.List;

import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) " +
		"Copyright IBM Corp. 2014. " +
		" All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure " +
		"restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEzVMUserIanDeleteAction extends AbstractWAVEzVMUserAction
{
	private static final long serialVersionUID = 1L;
	
	public WAVEzVMUserIanDeleteAction(List<zVMuser> objList)
	{
		super("Delete IAN",WAVEImageManager.getInstance().getImageForName("Ian_delete_icon"));
		setObjectsForAction(objList);

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled())
		{
			setEnabled(false);
		}
	}
	
	public void doAction()
	{
		IanDeleteFrame frame = null;
		try {
			// Only the first object is used, in line with the one-user rule in the status filter.
			frame = new IanDeleteFrame((zVMuser) objects.get(0),true);			
		} catch (Throwable e) {
			frame = null;
		}
		if (null != frame) {
		frame.showFrame();
		} else {
			WAVEapplication.showMsgDialog("Error creating User Delete IAN panel","User Delete IAN", JOptionPane.WARNING_MESSAGE);
		}
	}
	public String getShortName()
	{
		return "Delete";
	}
	
	/**
	 * With zero or several objects, the enabled state is left as it was. With one user, the action
	 * is enabled if that user is unlocked and has an IAN, and is then forced off if the user is a
	 * Clone Source.
	 */
	public void runObjectStatusFilter()
	{
		//Can process 1 user at a time
		if (objects.size() == 1)
		{
			zVMuser tmpUser = (zVMuser) objects.get(0);
			
			if (!tmpUser.isLocked() && tmpUser.hasIAN())
			{
				this.setEnabled(true);
			}
			else
			{
				this.setEnabled(false);
			}
			
			//IANs cannot be deleted from a clone source.
			if (tmpUser.isActive().equals("Clone Source"))
			{
				// This check comes after the lock and IAN test, so it overrides any enable that
				// test made.
				this.setEnabled(false);
			}
		}
	}
	
	public zVMUserActionId getActionId()
	{
		return zVMUserActionId.USER_IANDELETE_ACTION;
	}
}
