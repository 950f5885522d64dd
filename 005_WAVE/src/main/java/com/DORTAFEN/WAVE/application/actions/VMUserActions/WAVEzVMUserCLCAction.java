/*
 * A Swing action that opens a CLC (3270) window for one selected z/VM user. The constructor
 * disables it while a freeze is on. runObjectStatusFilter acts only on single-user selections. It
 * requires the action to be supported, the user's system to have a non-empty service machine
 * server IP address and port, the user to be "Active" and accessible, and the user to support this
 * Linux action. doAction uses the first selected user. If that user has an IAN it first shows
 * IanMultipleFrame, and the user can stop the action there. It then builds CMS3270CLCFrame and
 * reports any failure.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserActions;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMUser.CMS3270CLCFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.logging.WAVEDebug;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;

@Copyright(value="Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class WAVEzVMUserCLCAction extends AbstractWAVEzVMUserAction {

	private static final long serialVersionUID = 1L;


	public WAVEzVMUserCLCAction ( List<zVMuser> objList) {
		super("CLC Access");
		this.putValue(Action.SMALL_ICON, new ImageIcon( this.getClass().getClassLoader().getResource("Images/SSH_access_icon.jpg")) );
		this.setObjectsForAction(objList);
		
		if( ChangeDescriptorManager.getInstance().isFreezeEnabled() ) {
			this.setEnabled(false);
		}		
	}

	@Override
	public void doAction() {
		// Only the first selected object is used; the status filter evaluates only selections of
		// exactly one user.
		zVMuser currUser = (zVMuser) this.objects.get(0);
		
		if (currUser.hasIAN()) {
			ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
			lst.add(currUser);
			IanMultipleFrame frm = new IanMultipleFrame(lst,this.getShortName(),WAVEObjectChangeDescriptor.OBJECT_TYPE_VM_GUEST);
			frm.setVisible(true);
			frm.setModal(true);
			// The action stops here unless the IanMultipleFrame left shouldRunAction set.
			if (!frm.shouldRunAction)
				return;
		}		
		
		// Any Throwable from the CLC window is shown to the user and written to the debug log, so
		// it does not reach the caller.
		try {
			new CMS3270CLCFrame(currUser);
		} catch (Throwable e) {
			WAVEapplication.getInstance().printThrowableMessage("Error while creating CLC window.\nPlease contact "+GlobalProductName.productName+" support", "Error while creating CLC window.", e);
			WAVEDebug.debugMsg(e);
		}
					
		
	}

	@Override
	public String getShortName() {
		return "CLC";
	}

	@Override
	public void runObjectStatusFilter() {
		// For any other selection size, this method leaves enablement as it was.
		if( this.objects.size() == 1 ) {
			if( !this.isActionSupported() ) {
				this.setEnabled(false);
			}
			else {
				// The IP address check is the only step that can set enablement to true, so it
				// must run before the later checks, which can only turn it off. For example, with
				// the IP set but an empty port, enablement becomes true and then false.
				zVMuser tmpUser = (zVMuser)this.objects.get(0);
				/* check if service machine server IP address is set */
				if( tmpUser.getSystem().getServiceMachineServerIPAddress() == null ) {
					this.setEnabled(false);
				}
				else if( tmpUser.getSystem().getServiceMachineServerIPAddress().length() == 0 ) {
					this.setEnabled(false);
				}
				else this.setEnabled(true);
				
				/* check if service machine server port is set */
				if( tmpUser.getSystem().getServicMachineServerPort() == null ) {
					this.setEnabled(false);
				}
				else if( tmpUser.getSystem().getServicMachineServerPort().length() == 0 ) {
					this.setEnabled(false);
				}
				
				/* check if user is active and accessible */
				if( tmpUser.isActive().equals("Active") && tmpUser.isAccessible()) {
					// Setting enablement to its current value keeps whatever the IP and port
					// checks decided.
					this.setEnabled( this.isEnabled() );
				}
				else {
					this.setEnabled(false);
				}
				
				if(!tmpUser.isSupportedLinuxAction(this.getActionId())) {
					this.setEnabled(false);
				}	
				
			}
		}
	}
	@Override
	public zVMUserActionId getActionId() {
		return zVMUserActionId.USER_CLC_ACTION;
	}
}
