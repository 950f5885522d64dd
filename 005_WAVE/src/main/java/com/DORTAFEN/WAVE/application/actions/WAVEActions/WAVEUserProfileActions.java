/*
 * Builds the Swing actions a user-profile view offers: add, delete, update, clone, copy scopes and
 * permissions, lock, unlock, and read, update and delete of a profile's IAN. Each getter wraps its
 * work in an AbstractAction whose actionPerformed either opens a frame or submits a BTS workunit.
 * The getter then sets the enabled state up front from the profile's lock, the freeze flag of
 * ChangeDescriptorManager, the current user's own profile and, for delete and update, a blocking
 * query for logged-on users of the profile. When a profile carries an IAN, most actions first show
 * IanMultipleFrame and stop when its shouldRunAction is false.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectLock;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectUnlock;
import com.DORTAFEN.WAVE.BTS.Request.SRF.BTSSRFRequestSQLProfileGroupCheck;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunitSRF;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEUserProfiles.WAVEuserProfileAddFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUserProfiles.WAVEuserProfileDeleteFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUserProfiles.WAVEuserProfileUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUserProfilesMultipleTask.WAVEUserProfileMultipleTaskCloneFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUserProfilesMultipleTask.WAVEUserProfileMultipleTaskCopyFromFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANReadFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanDeleteFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.objects.WaveUserProfileDescriptor;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")

public final class WAVEUserProfileActions {

	/**
	 * Shared instance, created by the first getInstance call and returned on every later call.
	 */
	private static WAVEUserProfileActions me;
	public static WAVEUserProfileActions getInstance(){
		if (me == null){
			me = new WAVEUserProfileActions();
		}
		return me;
	}
	
	/**
	 * Private so that getInstance is the only way to obtain an instance.
	 */
	private WAVEUserProfileActions(){
		
	}
	
	/**
	 * Builds the add action, which needs no source profile, so only the freeze flag can disable
	 * it.
	 */
	public Action getAddProfileAction(){
		ImageIcon basicIcon = WAVEImageManager.getInstance().getImageForName("WAVEUserProfileAdd");
		// The named icon is redrawn at 14x14 before it is wrapped, which keeps menu entries
		// uniform; the clone and copy actions use their icons unscaled.
		Action retAc = new AbstractAction("Add New "+GlobalProductName.productShortName+" User Profile", new ImageIcon(WAVEImageManager.getScaledImage(basicIcon.getImage(), 14, 14))) { 
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) {
				try{
					WAVEuserProfileAddFrame frame = new WAVEuserProfileAddFrame();
					frame.showFrame();
				}catch (Throwable t){
					WAVEapplication.getInstance().printThrowableMessage("Error creating "+GlobalProductName.productShortName+" Add panel", "Add "+GlobalProductName.productShortName+" User Profile",t);
				}
			}
		};
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}
		return retAc;
		
	}
	
	/**
	 * Builds the delete action for one profile. Each check below can only disable the action,
	 * never re-enable it, so any single one is enough. For example, an unlocked profile with
	 * freeze off that the current user does not use still ends up disabled if the query returns
	 * one online user name.
	 */
	public Action getDeleteProfileAction(WaveUserProfileDescriptor sourceProfile){
		ImageIcon basicIcon = WAVEImageManager.getInstance().getImageForName("WAVEUserProfileDelete");
		Action retAc = new AbstractAction("Delete "+GlobalProductName.productShortName+" User Profile", new ImageIcon(WAVEImageManager.getScaledImage(basicIcon.getImage(), 14, 14))) { 
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) {
				try{
					WAVEuserProfileDeleteFrame frame = new WAVEuserProfileDeleteFrame(sourceProfile);
					frame.showFrame();
				}catch (Throwable t){
					WAVEapplication.getInstance().printThrowableMessage("Error creating "+GlobalProductName.productShortName+" User Profile Delete panel", "Delete "+GlobalProductName.productShortName+" User Profile",t);
				}
			}
		};
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}
		// The profile assigned to the current user cannot be deleted by that user.
		if (WAVEvariables.getInstance().getCurrWAVEUser().doesUserUseProfile(sourceProfile.getIDint())){
			retAc.setEnabled(false);
		}
	
		
		if (sourceProfile.isLocked()){
			retAc.setEnabled(false);
		}
		
		// The workunit runs a single profile-group check request for this profile ID, under a
		// fresh client ID.
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),"check if there is any logged user that use this profile") ;
		BTSSRFRequestSQLProfileGroupCheck req = new BTSSRFRequestSQLProfileGroupCheck(sourceProfile.getIDint(), sqlWU);
		sqlWU.addRequest(req);
		// submitAndWait blocks until the reply arrives, so building this action waits on the BTS
		// round trip.
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		// If the query does not end OK, this check is skipped and the enabled state stays as the
		// earlier checks left it.
		if (retobj.isEndedOK()){
			// The return data is treated as the list of names of logged-on users of this profile;
			// an empty list leaves the action unchanged.
			List<String> onlineUserNamesList = (ArrayList<String>) retobj.getReturnData();
		
			if (onlineUserNamesList.size() != 0){
				retAc.setEnabled(false);
			}
		}
		return retAc;
	}

	/**
	 * Builds the update action. Its enabled state uses the same checks as delete. When clicked, a
	 * profile with an IAN must first be confirmed in IanMultipleFrame before the update frame
	 * opens.
	 */
	public Action getUpdateProfileAction(WaveUserProfileDescriptor selectedProfile){
		 ImageIcon basicIcon = WAVEImageManager.getInstance().getImageForName("WAVEUserProfileUpdate");
		
		Action retAc = new AbstractAction("Update "+GlobalProductName.productShortName+" User Profile", new ImageIcon(WAVEImageManager.getScaledImage(basicIcon.getImage(), 14, 14))) { 
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) {
				// The IAN gate only applies to profiles that have an IAN; other profiles go
				// straight to the update frame.
				if(selectedProfile.hasIAN()){
					ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
					lst.add(selectedProfile);
					IanMultipleFrame frm = new IanMultipleFrame(lst, "Update "+GlobalProductName.productShortName+" User Profile", WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_PROFILE);
					frm.setVisible(true);
					frm.setModal(true);
					// When shouldRunAction is false, the update frame is never created.
					if(frm.shouldRunAction == false)
						return;
				}
				try{
					WAVEuserProfileUpdateFrame frame = new WAVEuserProfileUpdateFrame(selectedProfile);
					frame.showFrame();
				}catch (Throwable t){
					WAVEapplication.getInstance().printThrowableMessage("Error creating "+GlobalProductName.productShortName+" User Profile update panel", "Update "+GlobalProductName.productShortName+" User Profile",t);
				}
			}
		};
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}
		if (WAVEvariables.getInstance().getCurrWAVEUser().doesUserUseProfile(selectedProfile.getIDint())){
			retAc.setEnabled(false);
		}
		
		if (selectedProfile.isLocked()){
			retAc.setEnabled(false);
		}
		
		if (WAVEvariables.getInstance().getCurrWAVEUser().doesUserUseProfile(selectedProfile.getIDint())){
			retAc.setEnabled(false);
		}
		
		// The same blocking logged-on-users query as in delete, so update is also disabled while
		// anyone using the profile is online.
		BTSWorkunitSRF sqlWU = new BTSWorkunitSRF(WAVEBTSConnectionManager.getInstance().getNewClientID(),"check if there is any logged user that use this profile") ;
		BTSSRFRequestSQLProfileGroupCheck req = new BTSSRFRequestSQLProfileGroupCheck(selectedProfile.getIDint(), sqlWU);
		sqlWU.addRequest(req);
		UnifiedExternalReturnObject<Object> retobj = WAVEBTSConnectionManager.getInstance().submitAndWait(sqlWU);
		if (retobj.isEndedOK()){
			List<String> onlineUserNamesList = (ArrayList<String>) retobj.getReturnData();
		
			if (onlineUserNamesList.size() != 0){
				retAc.setEnabled(false);
			}
		}
		return retAc;
	}
	
	/**
	 * Builds the clone action. Only the lock and the freeze flag disable it. Unlike delete and
	 * update, it stays enabled when the current user or online users use the profile.
	 */
	public Action getCloneProfileAction(WaveUserProfileDescriptor sourceProfile){
		ImageIcon icon = WAVEImageManager.getInstance().getImageForName("WAVEUserProfileClone");
		Action retAc = new AbstractAction("Clone this "+GlobalProductName.productShortName+" User Profile",icon) {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent arg0) { 
				
				if(sourceProfile.hasIAN()){
					ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
					lst.add(sourceProfile);
					// The dialog title is read from the action's SHORT_DESCRIPTION value.
					IanMultipleFrame frm = new IanMultipleFrame(lst, (String) this.getValue(Action.SHORT_DESCRIPTION), WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_PROFILE);
					frm.setVisible(true);
					frm.setModal(true);
					if(frm.shouldRunAction == false)
						return;
				}	
				try{
					WAVEUserProfileMultipleTaskCloneFrame frame =new WAVEUserProfileMultipleTaskCloneFrame(sourceProfile);
					frame.showFrame();
				}catch (Throwable t){
					WAVEapplication.getInstance().printThrowableMessage("Error creating "+GlobalProductName.productShortName+" User Profile clone panel", "Clone "+GlobalProductName.productShortName+" User Profile",t);
				}
			}
		};
		if (sourceProfile.isLocked()){
			retAc.setEnabled(false);
		}
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}
		return retAc;
	}
	
	/**
	 * Builds one action that applies to a whole selection of target profiles. The dialog's choices
	 * are applied at click time through getFilteredByIanList.
	 */
	public Action getCopyScopeAndPermissionFromAction(List<WaveUserProfileDescriptor> targetProfile){
		ImageIcon icon = WAVEImageManager.getInstance().getImageForName("Clone_regular_user_action_icon");
		Action retAc = new AbstractAction("Copy scopes and permissions to selected profiles ...",icon) {
			private static final long serialVersionUID = 1L;
	
			@Override
			public void actionPerformed(ActionEvent arg0) {

				// A null result means nothing remains after the IAN dialog, so the action ends
				// silently.
				List<WaveUserProfileDescriptor> filteredUserList =getFilteredByIanList(targetProfile, "Copy scope and permissions from ...");
				if (filteredUserList == null)
					return;

				// An empty but non-null list can come from an empty selection, or from a confirmed
				// dialog that hands back no items; in either case the user is told that nothing is
				// left.
				if(filteredUserList.size() == 0){
					JOptionPane.showMessageDialog(null, "No Items are left for action.", "", JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				try{
					WAVEUserProfileMultipleTaskCopyFromFrame frame = new WAVEUserProfileMultipleTaskCopyFromFrame(filteredUserList);
					frame.showFrame();
				}catch (Throwable e){
					WAVEapplication.getInstance().printThrowableMessage("Error creating "+GlobalProductName.productShortName+" Copy panel", "Copy Scope and Permissions to selected profile ",e);
				}
			}
		};
		// The action starts disabled and is enabled as soon as one target is not locked. For
		// example, [locked, unlocked] enables on the second item, while an empty or all-locked
		// list leaves it disabled.
		retAc.setEnabled(false);
		
		Iterator<WaveUserProfileDescriptor> iProfile = targetProfile.iterator();
		WaveUserProfileDescriptor tmpProfile;
		while (iProfile.hasNext()){
			tmpProfile = iProfile.next();
			if (!tmpProfile.isLocked()){
				retAc.setEnabled(true);
				break;
			}
		}
		// Freeze is checked last, so it overrides the lock scan.
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}
		return retAc;
	}
	
	/**
	 * Builds the lock action, which is enabled exactly when the profile is unlocked and freeze is
	 * off.
	 */
	public Action getLockProfileAction(WaveUserProfileDescriptor profile){
		Action retAc = new AbstractAction("Lock "+GlobalProductName.productShortName+" User Profile",
				new ImageIcon(getClass().getClassLoader().getResource("Images/DASD_lock_volume_action_icon.png"))){
			private static final long serialVersionUID = 1L;
	
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				if(profile.hasIAN()){
					ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
					lst.add(profile);
					// Unlike the sibling actions, this call passes the literal 2 as the object
					// type argument instead of the named constant.
					IanMultipleFrame frm = new IanMultipleFrame(lst, (String) this.getValue(Action.SHORT_DESCRIPTION), 2);
					frm.setVisible(true);
					frm.setModal(true);
					if(frm.shouldRunAction == false)
						return;
				}
				
				// The lock is requested by submitting a workunit with one queueable lock request,
				// not by changing the descriptor locally.
				BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Lock "+GlobalProductName.productShortName+" User Profile");
				// The lock key is "WAVE_USER_PROFILE" followed by the profile ID (for ID 42,
				// "WAVE_USER_PROFILE42"), and the current user's name is recorded as locker.
				BTSQueueableRequestObjectLock lockSysReq = new BTSQueueableRequestObjectLock("WaveUserProfile",profile.getID(),profile.getName(),"N/A","WAVE_USER_PROFILE"+profile.getID(),WAVEvariables.getInstance().getCurrWAVEUserName(),workunit);
				workunit.addRequest(lockSysReq);
				// Whatever submitWorkunit returns is passed to showReponseToBTSSubmit, which
				// reports it to the user.
				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}
		};
		
		if (!profile.isLocked()){
			retAc.setEnabled(true);
		}else{
			retAc.setEnabled(false);
		}
		
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}
		
		return retAc;
	}
	
	/**
	 * Builds the unlock action. It is enabled only for a locked profile when the current user is a
	 * site-level admin or is the recorded locker. A profile locked by another user and viewed by a
	 * non-admin stays disabled.
	 */
	public Action getUNLockProfileAction(WaveUserProfileDescriptor profile){
		Action retAc = new AbstractAction("Unlock "+GlobalProductName.productShortName+" User Profile",
				new ImageIcon(getClass().getClassLoader().getResource("Images/DASD_unlock_volume_action_icon.png"))){
			private static final long serialVersionUID = 1L;
	
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(profile.hasIAN()){
					ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
					lst.add(profile);
					IanMultipleFrame frm = new IanMultipleFrame(lst, (String) this.getValue(Action.SHORT_DESCRIPTION), WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_PROFILE);
					frm.setVisible(true);
					frm.setModal(true);
					if(frm.shouldRunAction == false)
						return;
				}
				
				
				BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),"Unlock "+GlobalProductName.productShortName+" User Profile");
				// The arguments mirror the lock request, including the "WAVE_USER_PROFILE"+ID key,
				// so the unlock targets the same lock entry.
				BTSQueueableRequestObjectUnlock lockSysReq = new BTSQueueableRequestObjectUnlock("WaveUserProfile",profile.getID(),profile.getName(),"N/A","WAVE_USER_PROFILE"+profile.getID(),WAVEvariables.getInstance().getCurrWAVEUserName(),workunit);
				workunit.addRequest(lockSysReq);
				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}
		};
		// The action starts disabled, so an unlocked profile can never be unlocked.
		retAc.setEnabled(false);
		if (profile.isLocked()){
			if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()){
				retAc.setEnabled(true);
			}
			if (profile.getLocker().equals(WAVEvariables.getInstance().getCurrWAVEUserName())){
				retAc.setEnabled(true);
			}
		}
		
		// Freeze overrides even an admin or the locker.
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}
		
		return retAc;
	}
	
	/**
	 * Builds the read-IAN action. It is enabled only when the profile has an IAN; lock and freeze
	 * are not checked here.
	 */
	public Action getIanReadProfileAction(WaveUserProfileDescriptor profile){
			
		Action retAc = new AbstractAction("Read IAN",
				WAVEImageManager.getInstance().getImageForName("Ian_view_icon")) {

					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent arg0) {
						IANReadFrame frame;
						// A failure while constructing the frame is swallowed and turned into the
						// warning dialog below, so the exception itself is not shown.
						try{
							frame = new IANReadFrame(profile, WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_PROFILE);
						}catch (Throwable e){
							frame = null;
						}
						
						if (frame != null){
							
							frame.showFrame();
							
						}else{
							WAVEapplication.showMsgDialog("Error creating IAN Read panel",  "IAN Read",JOptionPane.WARNING_MESSAGE);
						}
					}
		};
			
		if(!profile.hasIAN())
			retAc.setEnabled(false);
		return retAc;	
	}
	
	/**
	 * Builds the update-IAN action. It is not disabled when the profile lacks an IAN, only by the
	 * lock or freeze. Closing the frame fires a profile-changed event so that views refresh.
	 */
	public Action getIanUpdateProfileAction(WaveUserProfileDescriptor profile){
			
		Action retAc = new AbstractAction("Update IAN",
				WAVEImageManager.getInstance().getImageForName("Ian_update_icon")) {
		
					private static final long serialVersionUID = 1L;

					@Override
					public void actionPerformed(ActionEvent arg0) {
						
						// A profile that already has an IAN needs confirmation in IanMultipleFrame
						// before it can be edited; a profile without one skips this and opens the
						// editor directly.
						if(profile.hasIAN()){
							ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
							lst.add(profile);
							IanMultipleFrame frm = new IanMultipleFrame(lst, (String) this.getValue(Action.SHORT_DESCRIPTION), WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER_PROFILE);
							frm.setVisible(true);
							frm.setModal(true);
							if(frm.shouldRunAction == false)
								return;
						}
						
						
						IANUpdateFrame frame;
						try{
							frame = new IANUpdateFrame(profile, true);
						}catch (Throwable e){
							frame = null;
						}
						
						if (frame != null){
							
							frame.showFrame();
							// windowClosed fires only after the frame is disposed, so the refresh
							// event follows the end of the edit and not a mere hide.
							frame.addWindowListener(new WindowAdapter() {
								
								@Override
								public void windowClosed(WindowEvent arg0) {
									/* will update this profile in the UI */
									WAVEEventManager.getInstance().fireWAVEUserPorfileChanged();
									
								}
							});
							
						}else{
							WAVEapplication.showMsgDialog("Error creating IAN Update panel", "IAN Update",JOptionPane.WARNING_MESSAGE);
						}
					}
		};
		
		
		if (profile.isLocked()){
			retAc.setEnabled(false);
		};
		
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}
		
		return retAc;
	}
	
/**
 * Builds the delete-IAN action. It is disabled when the profile is locked, has no IAN, or freeze
 * is on. It does not ask for IAN confirmation first, and, like update IAN, it fires the
 * profile-changed event when its frame closes.
 */
public Action getIanDeleteProfileAction(WaveUserProfileDescriptor profile){
		
		Action retAc = new AbstractAction("Delete IAN",
				WAVEImageManager.getInstance().getImageForName("Ian_delete_icon")) {
						private static final long serialVersionUID = 1L;

						@Override
						public void actionPerformed(ActionEvent arg0) {
							
							IanDeleteFrame frame;
							try{
								frame = new IanDeleteFrame(profile, true);
							}catch (Throwable e){
								frame = null;
							}
							
							if (frame != null){
								
								frame.showFrame();
								frame.addWindowListener(new WindowAdapter() {
									
									@Override
									public void windowClosed(WindowEvent arg0) {
										/* will update this profile in the UI */
										WAVEEventManager.getInstance().fireWAVEUserPorfileChanged();
									}
								});
								
							}else{
								WAVEapplication.showMsgDialog("Error creating IAN Delete panel", GlobalProductName.productShortName+" User Profile IAN Delete",JOptionPane.WARNING_MESSAGE);
							}
						}
		};
		
		
		if (profile.isLocked() || !profile.hasIAN()){
			retAc.setEnabled(false);
		};
		
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()){
			retAc.setEnabled(false);
		}
		
		return retAc;
	}
	
	/**
	 * Splits the profiles into those without an IAN, which always pass, and those with one, which
	 * are shown together in one IanMultipleFrame. If the user declines, only the non-IAN profiles
	 * are returned, or null if there are none. If the user accepts, the profiles returned by
	 * getInterfaces are appended. Example: [A(IAN), B] declined gives [B]; [A(IAN)] declined gives
	 * null; [A(IAN), B] accepted with A returned gives [B, A].
	 */
	protected   List<WaveUserProfileDescriptor> getFilteredByIanList(List<WaveUserProfileDescriptor> suggestedVolList,String actionName){
		ArrayList<WAVEIANInterface> ianItems = new ArrayList<WAVEIANInterface>();
		ArrayList<WaveUserProfileDescriptor> profileList = new ArrayList<WaveUserProfileDescriptor>();
		
		for(WaveUserProfileDescriptor vol : suggestedVolList)
		{
			if(vol.hasIAN())
				ianItems.add(vol);
			else
				profileList.add(vol);
		}
		// With no IAN items, no dialog is shown and the result is a copy of the input in its
		// original order.
		if(ianItems.size() > 0)
		{
			IanMultipleFrame frm = new IanMultipleFrame(ianItems, actionName, 8);
			frm.setVisible(true);
			frm.setModal(true);
			
			if(frm.shouldRunAction == false){
				if(profileList.size() == 0)
					return null;
				
				return profileList;
			}
			
			// Each item returned is cast back to WaveUserProfileDescriptor; the frame was given
			// only descriptors from the input list.
			for(WAVEIANInterface item : frm.getInterfaces()){
				profileList.add((WaveUserProfileDescriptor)item);
			}
		}		
		return profileList;
	}
}
