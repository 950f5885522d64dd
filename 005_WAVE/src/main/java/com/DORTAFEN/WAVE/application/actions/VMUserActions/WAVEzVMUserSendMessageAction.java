/*
 * Sends a message to the terminals of one or more z/VM users. It filters the selection through the
 * inherited IAN check and then shows a multiple-task send-message frame for the users that remain.
 * The selection comes either from a given list or, with the no-argument constructor, from every
 * user of the currently selected system. runObjectStatusFilter enables the action as soon as any
 * one object passes all of its status checks.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUserMultipleTask.CMSMultipleTaskSendMessageFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEzVMUserSendMessageAction extends AbstractWAVEzVMUserAction {

	private static final long serialVersionUID = 1L;

	public WAVEzVMUserSendMessageAction(List<zVMuser> objList) {
		super("Send Message");
		putValue(Action.SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("Images/send_message_icon.jpg")));
		this.setObjectsForAction(objList);
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled() ) {
			setEnabled(false);
		} 
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled() ) {
			setEnabled(false);
		} 
	}
	
	public WAVEzVMUserSendMessageAction() {
		super("Send Message");
		putValue(Action.SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("Images/send_message_icon.jpg")));
		// Copies every user of the current system into a plain object list, which is the type
		// setObjectsForAction is given here.
		List<Object> tmpList = new ArrayList<Object>();
		 Iterator<?>  userI = WAVEvariables.getInstance().getCurrSelectedSystem().getUserList().iterator();
		 while (userI.hasNext()) {
			 
			 tmpList.add(userI.next());
			 
		 }
		this.setObjectsForAction(tmpList);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void doAction() {
		
			// Casts each selected object to zVMuser; a non-user object would throw
			// ClassCastException at this point.
			List<zVMuser> uList = new ArrayList<zVMuser>();
			Iterator<Object> objI = objects.iterator();
			while (objI.hasNext() ){
				uList.add((zVMuser)objI.next());
			}
		
			List<zVMuser> filteredUserList = getFilteredByIanList(uList, this.getShortName());
			// A null result from the IAN filter ends the action without any dialog, while an empty
			// list gets an information message instead.
			if (filteredUserList == null) {
				return;
			}

			if (filteredUserList.size() == 0) {
				JOptionPane.showMessageDialog(null, "No Items are left for action.", "", JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			CMSMultipleTaskSendMessageFrame frame1;
			try {
				frame1 = new CMSMultipleTaskSendMessageFrame(null,
						"Send Messages to Linux User Terminals", 550,
						450, filteredUserList);
			} catch (Throwable e) {
				frame1 = null; //catches assertion errors from inside creation of frame
			}

			if (frame1 != null) {// if creation is successful
				frame1.showFrame();
				
			}
			else {
				WAVEapplication.showMsgDialog("Error creating Send Message panel", " Send Message ", JOptionPane.WARNING_MESSAGE);
			}
		
	}

	/**
	 * getShortName - shows the base name for actions (Edit, view, create, connect, disconnect)
	 * @return shortened name for object
	 */
	public String getShortName() {
		return "Send Message";
	}
	

	public void runObjectStatusFilter() {
		
		// Starts disabled and switches on at the first qualifying user, so an empty selection
		// leaves the action disabled.
		setEnabled(false);
		
		 Iterator<Object>  userI = objects.iterator();
		 while (userI.hasNext()) {
			 zVMuser tmpUser = (zVMuser)userI.next();
			 // A user qualifies only if it is active, supported, connectable, initialised for this
			 // action's code, eligible and not locked.
			 if ( (tmpUser.isActive().equals("Active") && isActionSupported(tmpUser) && tmpUser.isConnectable()) ) {
			 	if (tmpUser.isInitedForWAVEAction(384) &&
			 			tmpUser.isEligable() && !tmpUser.isLocked()) {
			 		setEnabled(true);
			 		break;
			 	}
			}
		 } 
	}
	
	public zVMUserActionId getActionId() {
		return zVMUserActionId.USER_SENDMESSAGE_ACTION ;
	}
	
}
