package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUser.ManageStorage.CMSManageStorageFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEzVMUserAddStorageAction extends AbstractWAVEzVMUserAction {

	private static final long serialVersionUID = 1L;

	public WAVEzVMUserAddStorageAction(List<zVMuser> objList) {
		super("Manage Storage");
	 	this.putValue(SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("Images/DASD_add_volume_to_group_action_icon.png")));

		setObjectsForAction(objList);

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			this.setEnabled(false);
		}
	}

	
	public void doAction() {
		zVMuser currUser = null;
		// Only the first selected user is used. objects must not be empty, or get(0) throws.
		currUser = (zVMuser) objects.get(0);
		
		/*If user has IAN - open frame and if user says no - return */
		if(currUser.hasIAN())
		{
			ArrayList<WAVEIANInterface> lst=new ArrayList<WAVEIANInterface>();
			lst.add(currUser);
			// The user is wrapped in a one-element list for the dialog; shouldRunAction decides
			// below whether to go on.
			IanMultipleFrame frm=new IanMultipleFrame(lst, this.getShortName(), WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
			frm.setVisible(true);
			frm.setModal(true);
			/*User has IAN but did not want the action to run anyway*/
			if(!frm.shouldRunAction)
			{
				return;
			}
		}
		

		/* Check if we are permitted to add storage from the current z system DASD */
		/* groups */
		/* If not, say so and return */

		if (!WAVEPermissionsManager.getInstance().isActionPermittedForAType("DASDGroup", currUser.getSystem(), "Add To Linux"))
		{
			// Permission is checked for the "DASDGroup" type on the guest's system, not on the
			// guest itself.
			JOptionPane.showMessageDialog(MainApplicationFrame.getInstance(), "The current " + GlobalProductName.productShortName + " user is not permitted to add storage from any DASD Group."
							+ "\n" + "Action aborted.", "No DASD Groups permitted", JOptionPane.ERROR_MESSAGE);
		}
		else
		{
			/* user is a sysaff user, let them know we can't support this at this time. */
			if (currUser.hasInternalSYSAFFIN())
			{
				// Guests with internal SYSAFFIN statements or IDENTITY definitions are refused
				// before any frame is built.
				JOptionPane.showMessageDialog(null, "Action not supported for guests with internal SYSAFFIN statements", "Invalid Guest for Action", JOptionPane.ERROR_MESSAGE);
				return;
			}

			/* user is IDENTITY, let them know we can't support this at this time. */
			if (currUser.isIdentity())
			{
				JOptionPane.showMessageDialog(null, "Action not supported for Guests which are defined using IDENTITY statements", "Invalid Guest for Action", JOptionPane.ERROR_MESSAGE);
				return;
			}

			CMSManageStorageFrame frame = null;

			try
			{
				// Any Throwable while building the frame is reported as a warning dialog.
				frame = new CMSManageStorageFrame(currUser);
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
				WAVEapplication.showMsgDialog("Error creating Add Storage panel", "Add Storage", JOptionPane.WARNING_MESSAGE);
			}
		}
	}


	public String getShortName() {
		return "Manage Storage";
	}

	@Override
	public void runObjectStatusFilter() {
		/*get a handle on the object we're working with*/
		zVMuser tmpUser = null;

		// With a selection of any size other than one, the enabled state is left untouched.
		if (objects.size() == 1)
		{
			tmpUser = (zVMuser) this.objects.get(0);

			// Uses the no-argument isActionSupported, unlike the per-user form in the dynamic CPU
			// and memory actions.
			if (!this.isActionSupported())
			{
				this.setEnabled(false);
			} 
			else if (tmpUser.isActive().equals("Active") && tmpUser.isConnectable() && tmpUser.isInitedForWAVEAction(8628)) 
			{
				this.setEnabled(true);
			}
			else 
			{
				this.setEnabled(false);
			}
			// The checks below can only disable. A system with no DASD groups, or a guest that
			// fails isInitedForWAVEAction(8628), ends disabled even if the branch above enabled
			// it.
			if (tmpUser.getSystem().getDASDGroupList().size() == 0)
			{
				this.setEnabled(false);
			}
			
			if (!tmpUser.isInitedForWAVEAction(8628))
			{
				this.setEnabled(false);
			}
		}
	}

	@Override
	public zVMUserActionId getActionId()
	{
		return zVMUserActionId.USER_ADDSTORAGE_ACTION;
	}
}
