/*
 * Builds the action that opens the update frame for one z/VM user. The action starts disabled
 * during a change freeze. runObjectStatusFilter applies the superclass rules and then also
 * disables it for clone sources. When run, it first routes a user that has an IAN through the IAN
 * frame, which can stop the update before CMSUpdateFrame opens.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.frames.VMUser.CMSUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public class WAVEzVMUserUpdateAction extends AbstractWAVEzVMUserAction {
	private static final long serialVersionUID = 1L;
	
	public WAVEzVMUserUpdateAction(List<zVMuser> objList) {
		super("Update Information");
		putValue(SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("Images/change_cms_icon.jpg")));
		setObjectsForAction(objList);
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			setEnabled(false);
		}
	}

	@Override
	public void doAction() {
		//first lets do an IAN check

		if (((zVMuser)objects.get(0)).hasIAN()) {
			// Only the first selected object is checked and updated, and any others are ignored.
			// An empty selection throws on get(0).
			ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
			lst.add((zVMuser)objects.get(0));	
	
			IanMultipleFrame frm = new IanMultipleFrame(lst, this.getShortName(), WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
	
			frm.setVisible(true);
			frm.setModal(true);
			
			// A false shouldRunAction from the IAN frame ends the action before the update frame
			// is built.
			if (frm.shouldRunAction == false) {
				return;
			}
		}
			
		// Any Throwable while building or showing the frame is logged through WAVEDebug, and its
		// message text is shown in a detailed dialog.
		try {
			CMSUpdateFrame frame = new CMSUpdateFrame((zVMuser) objects.get(0));
			frame.showFrame();
		} 
		catch (Throwable e) {
			WAVEDebug.debugMsg(e);
			WAVEModalDialogs.showDetailedMsgDialog("Error creating User Status panel", WAVEstr.getThrowableMessageAsString(e), "User Status", 0);
		}
	}

	@Override
	public String getShortName() {
		return "Update";
	}
	
	@Override
	public void runObjectStatusFilter() {
		// The superclass sets the base state first. This loop can only disable the action further,
		// at the first user whose isActive() string equals "Clone Source".
		super.runObjectStatusFilter();
		Iterator<?> userI = objects.iterator();
		while (userI.hasNext()) {
			zVMuser tmpUser = (zVMuser) userI.next();
			
			if (tmpUser.isActive().equals("Clone Source")) {
				setEnabled(false);
				break;
			}
		}
	}
	
	@Override
	public zVMUserActionId getActionId() {
		return zVMUserActionId.USER_UPDATE_ACTION;
	}
}
