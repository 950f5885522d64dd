/*
 * Builds the menu action that opens an activation dialog for selected guests. The constructor
 * stores the selection and disables the action during a change freeze. doAction narrows the guests
 * with getFilteredByIanList under the name "Activate" and passes the rest to
 * CMSMultipleTaskActivateFrame. It shows a warning if that frame cannot be built.
 * runObjectStatusFilter enables the action only when some guest can actually be activated.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskActivateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEzVMUserActivateAction extends AbstractWAVEzVMUserAction 
{
	private static final long serialVersionUID = 1L;

	public WAVEzVMUserActivateAction(List<zVMuser> objList) 
	{
		// The named status image is shrunk with getSmallImage and then wrapped in a new ImageIcon
		// for the menu.
		super("Activate", new ImageIcon(WAVEImageManager.getSmallImage(WAVEImageManager.getInstance().getImageForName("Status_starting_up").getImage())));
		setObjectsForAction(objList);

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) 
		{
			this.setEnabled(false);
		}
	}

	@Override
	public void doAction() 
	{
		List<zVMuser> uList=new ArrayList<zVMuser>();
		Iterator<Object> objI = objects.iterator();
		while(objI.hasNext())
		{
			uList.add((zVMuser) objI.next());
		}
		// A null result stops quietly, while an empty list means nothing is left to activate and
		// shows a notice.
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
		CMSMultipleTaskActivateFrame frame = null;

		try
		{
			frame = new CMSMultipleTaskActivateFrame(null, "z/VM User Activation", 550, 350, filteredUserList);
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
			WAVEapplication.showMsgDialog("Error creating z/VM User Activate panel", "z/VM User Activate", JOptionPane.WARNING_MESSAGE);
		}
	}

	public String getShortName() {
		return "Activate";
	}

	@Override
	public void runObjectStatusFilter() 
	{
		// Enabled by the first guest that meets every condition. With [Active guest, Inactive
		// unlocked accessible eligible consistent guest], the second one enables the action and
		// the loop stops. An empty selection stays disabled.
		this.setEnabled(false);	

		Iterator<Object> userI = objects.iterator();

		while (userI.hasNext()) {
			zVMuser tmpUser = (zVMuser) userI.next();

			// isActive returns a status string, so the test is an exact text match against
			// "Inactive".
			if (tmpUser.isActive().equals("Inactive") &&  (!tmpUser.isLocked()) && tmpUser.isAccessible() && tmpUser.isEligable() && (!tmpUser.isInconsistant())) 
			{
				this.setEnabled(true);
				break;
			}
		}
	}

	@Override
	public zVMUserActionId getActionId()
	{
		return zVMUserActionId.USER_ACTIVATE_ACTION;
	}

}
