/*
 * Opens an SSH login window for a single z/VM guest, optionally with a preset connection address,
 * user name and password that the third constructor supplies. doAction first makes the user
 * confirm through an IAN dialog when the guest has one. It then requires an external SSH
 * application path in the current user's preferences, and only after that builds the login frame.
 * runObjectStatusFilter enables the action only for a single selected guest that is supported,
 * Linux, active and accessible. Every constructor disables the action up front while change freeze
 * is enabled.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUser.CMSsshFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEModalDialogs;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEzVMUserSSHAction extends AbstractWAVEzVMUserAction {

	
	private static final long serialVersionUID = 1L;
	/**
	 * Address passed to the login frame; it stays null when the list-only constructor is used, so
	 * the frame then receives null.
	 */
	private String connectionIP;
	/**
	 * Preset credentials handed to the login frame; only the single-guest constructor sets them,
	 * and they are null otherwise.
	 */
	private String initialPassword=null;
	private String initialUsername=null;
	
	public WAVEzVMUserSSHAction(List<zVMuser> objList, String specificIP) {
		super("SSH Access");
		putValue(Action.SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("Images/SSH_access_icon.jpg")));
		this.connectionIP=specificIP;
		this.setObjectsForAction(objList);
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled() ) {
			setEnabled(false);
		} 
	}
	
	public WAVEzVMUserSSHAction(List<zVMuser> objList) {
		super("SSH Access");
		putValue(Action.SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("Images/SSH_access_icon.jpg")));
		this.setObjectsForAction(objList);
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled() ) {
			setEnabled(false);
		} 
	}
	
	/**
	 * Wraps the one guest in a new single-element list so the inherited objects list has the same
	 * shape as with the other constructors.
	 */
	public WAVEzVMUserSSHAction(zVMuser guest, String initialUsername, String initialPassword, String guestIP) {
		super("SSH Access");
		putValue(Action.SMALL_ICON, new ImageIcon(this.getClass().getClassLoader().getResource("Images/SSH_access_icon.jpg")));
		this.initialPassword=initialPassword;
		this.initialUsername=initialUsername;
		this.connectionIP=guestIP;
		List<zVMuser> objList=new ArrayList<zVMuser>();
		objList.add(guest);
		this.setObjectsForAction(objList);
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled() ) {
			setEnabled(false);
		} 
	}

	@Override
	public void doAction() {
					
		// Only the first selected object is used, both here and when the frame is built. If that
		// guest has an IAN, the multiple-IAN frame must be confirmed or the action stops.
		if (((zVMuser)objects.get(0)).hasIAN()) {
			ArrayList<WAVEIANInterface> lst=new ArrayList<WAVEIANInterface>();
			lst.add((zVMuser)objects.get(0));
			IanMultipleFrame frm=new IanMultipleFrame(lst,this.getShortName(),WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
			
			frm.setVisible(true);
			frm.setModal(true);
			
			// shouldRunAction is read after the frame returns from setVisible; a false value
			// cancels the SSH login entirely.
			if (!frm.shouldRunAction) {
				return;
			}
			
		}
		
		
		String externalSSHAppPath = (String)WAVEvariables.getInstance().getCurrWAVEUser().getPreference("ExternalSSHApplicationPath");
		String externalSSHLegacyPath = (String)WAVEvariables.getInstance().getCurrWAVEUser().getPreference("ExternalSSHApplication"); // legacy preference name, still accepted for compatibility
		
		// A preference counts as unset when it is null or the empty string. Having either one set
		// is enough to go on.
		boolean sshAppBad = (externalSSHAppPath==null||externalSSHAppPath.length()==0);
		boolean sshLegacyBad = (externalSSHLegacyPath==null||externalSSHLegacyPath.length()==0);
		
		if ( sshAppBad && sshLegacyBad ) { // If neither preference is set, show the error message.
			
			WAVEModalDialogs.showDetailedMsgDialog("No external SSH application defined in the " +
							GlobalProductName.productShortName + " user preferences.", 
							"To define an external SSH application, go to the \"User Tasks\" menu\n" +
							"and select the \"Change " + GlobalProductName.productShortName + " User Preferences\" action." + "\n" + 
							"From this window, update the relevant fields and press \"Update\".", 
							"External SSH Application not Defined", JOptionPane.ERROR_MESSAGE);
			return;
			
		}
		
		CMSsshFrame frame;
		// Any Throwable raised while building the frame, including errors, becomes a null frame,
		// so the warning dialog below is shown instead.
		try {
			
			frame = new CMSsshFrame((zVMuser)objects.get(0), this.connectionIP, initialUsername, initialPassword);
			
		} catch (Throwable e) {
			frame = null;
		}
		
		if (frame != null) {
			
			frame.showScreen();
			
		} else {
			WAVEapplication.showMsgDialog("Error creating SSH login panel", "SSH login", JOptionPane.WARNING_MESSAGE);
		}
		
	}
	
	/**
	 * getShortName - shows the base name for actions (Edit, view, create, connect, disconnect)
	 * @return shortened name for object
	 */
	public String getShortName() {
		return "SSH";
	}
	

	public void runObjectStatusFilter() {
				
		// With zero or several selected objects the enabled state is left as it was.
		if (objects.size() ==1 ) {
			zVMuser tmpUser = (zVMuser)objects.get(0);
			
			if ( isActionSupported(tmpUser) ) {
				
				// isActive is compared with the exact string "Active"; any other status value
				// disables the action.
				if ((tmpUser.isLinux() && tmpUser.isActive().equals("Active") && tmpUser.isAccessible() ) ){
					
					setEnabled(true);
					
				} else {
					setEnabled(false);
				}
				
			} else {
				
				setEnabled(false);
				
			}
		}

	}
	
	public zVMUserActionId getActionId() {
		return zVMUserActionId.USER_SSH_ACTION ;
	}
	
	

}
