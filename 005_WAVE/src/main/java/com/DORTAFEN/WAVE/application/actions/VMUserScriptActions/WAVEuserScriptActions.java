/*
 * Creates the Swing actions offered for a single user script: sync, delete, lock, unlock, and
 * read, update or delete of its IAN. Each getter builds an anonymous AbstractAction that captures
 * the script. It then sets the enabled state once, at build time, from the script's lock, IAN and
 * global flags, the current user's rights and the change-freeze switch. The sync, delete, lock and
 * unlock actions end the same way: they put one queueable request into a new BTSWorkunit, submit
 * it through the BTS connection manager and show the response. The IAN actions instead open an IAN
 * frame for the script.
 */
package com.DORTAFEN.WAVE.application.actions.VMUserScriptActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectLock;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectUnlock;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSyncNFSServers;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestUserScriptDelete;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Scripts.WAVEUserScript;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANReadFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanDeleteFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.managers.WAVEParametersManager;
import com.DORTAFEN.WAVE.objects.NFS.NFSServerDescriptor;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2014, 2016,  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.")
public final class WAVEuserScriptActions {
	
	/**
	 * This lazily created instance is the class's only state, so each action depends only on its
	 * captured script and on global state read at build or run time.
	 */
	private static WAVEuserScriptActions me = null;

	public Action getSyncScriptAction(final WAVEUserScript tmpSCR) {
		
		Action retAc = new AbstractAction("Sync This Script") { 
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e) {

					// Each workunit gets a fresh client ID from the connection manager and a title
					// that appears with the submitted work. The null second argument to
					// submitWorkunit is passed the same way in every action here.
					BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Sync NFS Servers");

					BTSQueueableRequestSyncNFSServers syncReq = new BTSQueueableRequestSyncNFSServers(tmpSCR.getUserScriptFileName(), workunit);
					workunit.addRequest(syncReq);

					UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);

					WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
				}
			};
			
			// The configured NFS server names are joined, each followed by a semicolon; for
			// example, servers N1 and N2 give "N1;N2;". When that string equals the script's
			// User_Script_Sync property, the action is disabled. The comparison is a plain string
			// match, so the same servers in a different list order count as not yet synced.
			StringBuffer nfsServerStr = new StringBuffer();
			Iterator<NFSServerDescriptor> descI = WAVEParametersManager.getInstance().getNFSServerDescriptorList().iterator();
			while (descI.hasNext()) {
				NFSServerDescriptor tmpDesc = descI.next();
				nfsServerStr.append(tmpDesc.getServerName() + ";");
			}
			
			if (nfsServerStr.toString().equals(tmpSCR.getPropertyValue("User_Script_Sync"))) {
				retAc.setEnabled(false);
			}
		return retAc;
	}
		
	public Action getWAVEuserScriptDeleteAction(final WAVEUserScript tmpSCR) {
		Action retAc = new AbstractAction("Delete Script") { 
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				
				// A script with an IAN is first shown in the IAN frame, named by this action's
				// SHORT_DESCRIPTION value. A false shouldRunAction ends the action before any
				// enqueue is taken. The lock and unlock actions use the same gate.
				if (tmpSCR.hasIAN()) {
					ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
					lst.add(tmpSCR);	
			
					IanMultipleFrame frm = new IanMultipleFrame(lst, (String)getValue(Action.SHORT_DESCRIPTION), WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_SCRIPT);
			
					frm.setVisible(true);
					frm.setModal(true);
					
					if (frm.shouldRunAction == false) {
						return;
					}
				}

				// The enqueue is requested for the current user with origin "GUI". A false result
				// means another holder has it, and the delete is refused.
				String enqName = "SCRIPT_EDIT_ENQ_" + tmpSCR.getPropertyValue("User_Script_File_Name");
				
				if (WRS.getInstance().ENQ(enqName, WAVEvariables.getInstance().getCurrWAVEUserName(), "GUI") == false) {
					// Only the first space-separated word of the ENQcheck result is shown as the
					// editing user.
					String owningUser = WRS.getInstance().ENQcheck(enqName);
					String owningUserSplit[] = owningUser.split(" ");
					JOptionPane.showMessageDialog(MainApplicationFrame.getInstance(), "This script cannot be deleted because it is being edited by " + owningUserSplit[0], "Script Being Edited", JOptionPane.ERROR_MESSAGE);
				}
				else {
					String[] msgParms = new String[1];
					msgParms[0] = tmpSCR.getPropertyValue("User_Script_Name");

					// Any other result, including closing the dialog, takes the else
					// branch and releases the enqueue.
					if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null, "Are you sure you want to delete script " + msgParms[0] + "?",
							"Confirm delete script", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE)) {
						BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager
								.getInstance().getNewClientID(),
								"Delete " + GlobalProductName.productShortName
										+ " User Script");

						// On confirmation the enqueue is not released here; its name travels with
						// the delete request together with the script's file name and script name.
						BTSQueueableRequestUserScriptDelete delReq = new BTSQueueableRequestUserScriptDelete(
								enqName, tmpSCR.getUserScriptFileName(),
								tmpSCR.getUserScriptName(), workunit);
						workunit.addRequest(delReq);

						UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
								.getInstance().submitWorkunit(workunit, null);

						WAVEapplication.getInstance().showReponseToBTSSubmit(
								subRet);
					} 
					else {
						WRS.getInstance().DEQ(enqName,
								WAVEvariables.getInstance().getCurrWAVEUserName(),
								"GUI");
					}
				}
			}
		};
		
		// The script is locked, it is global and the current user is not an administrator, or a
		// freeze is on: each of these checks can only turn the action off, so any one of them
		// keeps it disabled.
		if (tmpSCR.isLocked()) {
			retAc.setEnabled(false);
		}

		if (tmpSCR.isGlobal() && !WAVEvariables.getInstance().getCurrWAVEUser().isAdministrator()) {
			retAc.setEnabled(false);
		}
		
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}

		return retAc;
	}
	
	public Action getLockWAVEuserScriptAction(final WAVEUserScript tmpSCR) {
		Action retAc = new AbstractAction("Lock Script", new ImageIcon(this.getClass().getClassLoader().getResource("Images/DASD_lock_volume_action_icon.png"))) { 
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				
				if (tmpSCR.hasIAN()) {
					ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
					lst.add(tmpSCR);	
			
					IanMultipleFrame frm = new IanMultipleFrame(lst, (String)getValue(Action.SHORT_DESCRIPTION), WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_SCRIPT);
			
					frm.setVisible(true);
					frm.setModal(true);
					
					if (frm.shouldRunAction == false) {
						return;
					}
				}

				final String[] options = { "OK", "Cancel" };
				
				int res = JOptionPane.showOptionDialog(null, "NOTE: Locking will only affect " + GlobalProductName.productShortName + " driven actions." +
						"  Actions performed outside of " + GlobalProductName.productShortName + " will not be hindered by" +
						" " + GlobalProductName.productShortName + " Locks.", "Script Locks", 
						JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);  

				// Only the first option, "OK", returns 0. "Cancel" returns 1, and closing the
				// dialog returns JOptionPane.CLOSED_OPTION (-1); both end the action without
				// submitting.
				if (0 != res) {
					return;
				}

				BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Lock " + GlobalProductName.productShortName + " Script");

				// The unlock action builds its request from the same arguments, so a lock and its
				// later unlock name the same object type, file, ID and enqueue name.
				BTSQueueableRequestObjectLock lockSysReq = new BTSQueueableRequestObjectLock("WAVEScript", tmpSCR.getUserScriptFileName(),
						tmpSCR.getID(), "N/A", "SCRIPT_EDIT_ENQ_" + tmpSCR.getUserScriptFileName(), WAVEvariables.getInstance().getCurrWAVEUserName(),
						workunit);

				workunit.addRequest(lockSysReq);

				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);

				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}
		};
		
		// Only a site-level admin, or the user named in the User_Script_Created_By property, can
		// get an enabled lock action. For those users it is enabled when the script is unlocked,
		// and a freeze turns it back off.
		if (!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin() && 
				!tmpSCR.getPropertyValue("User_Script_Created_By").equals(WAVEvariables.getInstance().getCurrWAVEUserName())){
			retAc.setEnabled(false);
		}
		else {
			if (!tmpSCR.isLocked()) {
					retAc.setEnabled(true);
				}
				else {
					retAc.setEnabled(false);
				}
				if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
					retAc.setEnabled(false);
				}
		}
		return retAc;
	}
	
	
	public Action getUNLockWAVEuserScriptAction(final WAVEUserScript tmpSCR) {
		Action retAc = new AbstractAction("Unlock Script", new ImageIcon(this.getClass().getClassLoader().getResource("Images/DASD_unlock_volume_action_icon.png"))) { 
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {

				if (tmpSCR.hasIAN()) {
					ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
					lst.add(tmpSCR);	
			
					IanMultipleFrame frm = new IanMultipleFrame(lst, (String)getValue(Action.SHORT_DESCRIPTION), WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_SCRIPT);
			
					frm.setVisible(true);
					frm.setModal(true);
					
					if (frm.shouldRunAction == false) {
						return;
					}
				}
			    
				BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Unlock " + GlobalProductName.productShortName + " Script");

				BTSQueueableRequestObjectUnlock lockSysReq = new BTSQueueableRequestObjectUnlock("WAVEScript", tmpSCR.getUserScriptFileName(),
						tmpSCR.getID(), "N/A", "SCRIPT_EDIT_ENQ_" + tmpSCR.getUserScriptFileName(), WAVEvariables.getInstance().getCurrWAVEUserName(),
						workunit);

				workunit.addRequest(lockSysReq);

				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);

				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}
		};
		
		// The action starts disabled. It is enabled only for a locked script, and only when the
		// current user is a site-level admin or a creator who is also the user returned by
		// getLocker(). A non-admin who holds the lock but did not create the script stays disabled
		// through the outer check. A freeze overrides every case.
		retAc.setEnabled(false);
		if (!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin() && 
				!tmpSCR.getPropertyValue("User_Script_Created_By").equals(WAVEvariables.getInstance().getCurrWAVEUserName())){
			retAc.setEnabled(false);
		}
		else {
			if (tmpSCR.isLocked()) {
				if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {						
						retAc.setEnabled(true);
					}
					
					if (tmpSCR.getLocker().equals(WAVEvariables.getInstance().getCurrWAVEUserName())) {
						retAc.setEnabled(true);
					}
			}
			if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
				retAc.setEnabled(false);
			}
		}
		return retAc;
	}

	
	public Action getIanReadWAVEuserScriptAction(final WAVEUserScript tmpSCR) {

		Action retAc = new AbstractAction("Read IAN", 
				WAVEImageManager.getInstance().getImageForName("Ian_view_icon")) { 
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
			
				IANReadFrame frame;
				// A frame that fails to build is reported only through the warning dialog; the IAN
				// update and delete actions handle this the same way.
				try {
					frame = new IANReadFrame(tmpSCR, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_SCRIPT);
				}
				catch (Throwable e) {
					frame = null;
				}
				if (frame != null){
					frame.showFrame();
				}
				else {
					WAVEapplication.showMsgDialog("Error creating IAN read panel", "CPC IAN read", JOptionPane.WARNING_MESSAGE);
				}
			}
		};
		
		// Read IAN is disabled only when the script has no IAN; locks and the freeze switch do not
		// affect it.
		if (tmpSCR.hasIAN() == false) {
			retAc.setEnabled(false);
		}

		return retAc;
	}
	
	public Action getIanUpdateWAVEuserScriptAction(final WAVEUserScript tmpSCR) {
		Action retAc = new AbstractAction("Update IAN", 
				WAVEImageManager.getInstance().getImageForName("Ian_update_icon")) { 
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
			
				IANUpdateFrame frame;
				try {
					frame = new IANUpdateFrame(tmpSCR, true);
				}
				catch (Throwable e) {
					frame = null;
				}
				if (frame != null){
					frame.showFrame();
				}
				else {
					WAVEapplication.showMsgDialog("Error creating IAN update panel", "CPC IAN update", JOptionPane.WARNING_MESSAGE);
				}
			}
		};
		
		// There is no has-IAN check here, so only a lock or a freeze disables Update IAN.
		if (tmpSCR.isLocked()) {
			retAc.setEnabled(false);
		}
		
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}
		
		return retAc;
	}


	public Action getIanDeleteWAVEuserScriptAction(final WAVEUserScript tmpSCR) {

		Action retAc = new AbstractAction("Delete IAN", WAVEImageManager.getInstance().getImageForName("Ian_delete_icon")) { 
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent event) {
				
				IanDeleteFrame frame;
				try {
					frame = new IanDeleteFrame(tmpSCR, true);
				}
				catch (Throwable e) {
					frame = null;
				}

				if (frame != null){
					frame.showFrame();
				}
				else {
					WAVEapplication.showMsgDialog("Error creating IAN delete panel", "IAN delete", JOptionPane.WARNING_MESSAGE);
				}
			}
		};
		
		// Delete IAN needs an unlocked script that has an IAN, and a freeze disables it as well.
		if (tmpSCR.isLocked() || tmpSCR.hasIAN() == false) {
			retAc.setEnabled(false);
		}
		
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}

		return retAc;
	}
	
	private WAVEuserScriptActions() { }

	/**
	 * The first call creates the instance, and every later call returns the same one.
	 */
	public static WAVEuserScriptActions getInstance() {
		if (me == null) {
			me = new WAVEuserScriptActions();
		}
		return me;
	}
}
