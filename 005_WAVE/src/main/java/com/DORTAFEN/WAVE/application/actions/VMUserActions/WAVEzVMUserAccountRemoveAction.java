/*
 * Builds the menu action that removes the account from selected guests. The constructor disables
 * it during a change freeze, when any guest lacks "Set Account" permission, or when no examined
 * guest has an account. doAction filters the guests through getFilteredByIanList and passes the
 * rest to CMSMultipleTaskAccountRemoveFrame. runObjectStatusFilter recomputes enablement from
 * lock, eligibility and access.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskAccountRemoveFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEzVMUserAccountRemoveAction extends AbstractWAVEzVMUserAction {

	private static final long serialVersionUID = 1L;

	public WAVEzVMUserAccountRemoveAction(List<zVMuser> objList) 
	{
		super("Remove Account");
		this.putValue(SMALL_ICON,  WAVEImageManager.getInstance().getImageForName("accountDelete"));
		setObjectsForAction(objList);

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) 
		{
			this.setEnabled(false);
		}
		else
		{
			// Becomes true once any examined guest reports a non-null account. For example, with
			// two permitted guests, [no account, account] sets it and the action stays enabled.
			boolean foundAccount = false;
			Iterator<zVMuser> userI = objList.iterator();

			while (userI.hasNext() && this.isEnabled()) 
			{
				zVMuser tmpUser = userI.next();

				if (!WAVEPermissionsManager.getInstance().isActionPermitted(tmpUser, "Set Account"))
				{
					this.setEnabled(false);
				}
				if(tmpUser.getUserAccount()!=null)
				{
					foundAccount=true;
				}
			}
			if(!foundAccount)
			{
				setEnabled(false);
			}
		}
	}


	public void doAction() {
		List<zVMuser> uList=new ArrayList<zVMuser>();
		Iterator<Object> objI = objects.iterator();
		while(objI.hasNext())
		{
			uList.add((zVMuser) objI.next());
		}
		// The short name is "Set Account", the same as in the assign action, so both actions pass
		// one name to the permission check and to the filter.
		List<zVMuser> filteredUserList=getFilteredByIanList(uList, getShortName());
		if(filteredUserList==null)
		{
			return;
		}
		if(filteredUserList.size()==0)
		{
			JOptionPane.showMessageDialog(null, "No Items are left for action.", "", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
	
		
		CMSMultipleTaskAccountRemoveFrame frame = null;

		// Any Throwable from the frame constructor leaves frame null, so the user sees a warning
		// instead of an exception.
		try
		{
			frame = new CMSMultipleTaskAccountRemoveFrame(null, "Remove Account from z/VM Guests", 550, 350, filteredUserList);
		}
		catch (Throwable e)
		{
			frame  = null;
		}	

		if (frame != null) 
		{
			frame.showFrame();
		} 
		else 
		{
			WAVEapplication.showMsgDialog("Error creating Remove Account panel", "Remove Account", JOptionPane.WARNING_MESSAGE);
		}
	
	}

	public String getShortName() {
		return "Set Account";
	}

	@Override
	public void runObjectStatusFilter() {
		// Enabled only if at least one guest is unlocked, eligible and accessible; an empty
		// selection stays disabled.
		this.setEnabled(false);	

		Iterator<Object> userI = objects.iterator();

		while (userI.hasNext()) {
			zVMuser tmpUser = (zVMuser) userI.next();
			if ((!tmpUser.isLocked()) && tmpUser.isEligable() && tmpUser.isAccessible()) {
				this.setEnabled(true);
				break;
			}
		}

	}


	@Override
	public zVMUserActionId getActionId()
	{
		return zVMUserActionId.USER_ACCOUNTREMOVE_ACTION;
	}

}
