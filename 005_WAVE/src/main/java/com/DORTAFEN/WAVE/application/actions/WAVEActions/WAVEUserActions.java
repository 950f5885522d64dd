/*
 * Builds the Swing Action objects behind the user-management menus: adding, deleting, updating,
 * cloning, copying scopes and permissions to users, locking, unlocking, and reading, updating or
 * deleting a user's IAN. Each factory method wraps its work in an anonymous AbstractAction whose
 * actionPerformed opens a frame or submits a BTS workunit. Before returning the action, the method
 * sets its enabled state from the current user's rights, the target's lock state, login lookups
 * and the global freeze flag. That state is computed once, when the Action is built, so a caller
 * must build a new action to reflect later changes. Actions on users that have an IAN first show
 * an IanMultipleFrame and stop unless the user confirms; multi-user actions do this through
 * getFilteredByIanList.
 */
package com.DORTAFEN.WAVE.application.actions.WAVEActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectLock;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectUnlock;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEUser.WAVEUserLoggedInFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUser.WAVEuserCreateFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUser.WAVEuserUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUserMultipleTask.WAVEUserMultipleTaskCloneFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUserMultipleTask.WAVEUserMultipleTaskCopyFromFrame;
import com.DORTAFEN.WAVE.application.frames.WAVEUserMultipleTask.WAVEUserMultipleTaskDeleteFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANReadFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanDeleteFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.managers.WAVEUserDescriptorManager;
import com.DORTAFEN.WAVE.objects.WRS;
import com.DORTAFEN.WAVE.objects.WaveUserDescriptor;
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

@Copyright("Licensed Materials - Property of Example Corp 5648-AE1 " +
"(c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. " +
"US Government Users Restricted Rights - Use, duplication or " +
"disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public final class WAVEUserActions {

	/**
	 * Created on the first getInstance call and then reused; the class keeps no other state, so
	 * every caller shares one stateless factory.
	 */
	private static WAVEUserActions me;

	public static WAVEUserActions getInstance() {
		if (me == null) {
			me = new WAVEUserActions();
		}
		return me;
	}

	/**
	 * Private so that instances come only from getInstance.
	 */
	private WAVEUserActions() {
	}

	/**
	 * Only the freeze flag can disable this action, because adding a user needs no selected
	 * target. The icon is loaded from the class path and scaled to 14x14 to match the other menu
	 * icons.
	 */
	public Action getAddUserAction(){
		ImageIcon basicIcon = new ImageIcon (getClass().getClassLoader().getResource("Images/WAVEUser_add_icon.png"));
		Action retAc = new AbstractAction("Add New " + GlobalProductName.productShortName +" User", new ImageIcon(WAVEImageManager.getScaledImage(basicIcon.getImage(), 14,14))){
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					WAVEuserCreateFrame frame = new WAVEuserCreateFrame();
					frame.showFrame();
				} catch (Throwable t) {
					// Catching Throwable means a failure while building the create frame is
					// reported to the user rather than passed up to the Swing event dispatcher.
					WAVEapplication.getInstance().printThrowableMessage("Error creating " + GlobalProductName.productShortName +" Add panel", "Add " + GlobalProductName.productShortName +" User", t);
				}
			}
		};
		// The freeze check comes last in every factory here, so it overrides any earlier decision
		// to enable.
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * The label becomes plural when more than one user is selected. The list is captured by the
	 * action, so changes to it after this call affect the click as well.
	 */
	public Action getDelUserAction(final List<WaveUserDescriptor> userToDel){
		ImageIcon icon = WAVEImageManager.getInstance().getImageForName("WAVEUser_Delete_User");
		String actionName="Delete " + GlobalProductName.productShortName +" User";
		if (userToDel.size() > 1) {
			actionName += "s";
		}
		Action retAc = new AbstractAction(actionName, icon){
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				// A null result means the IAN frame was cancelled and no users without an IAN
				// remained, so the action ends without a message. An empty list can still come
				// back, for example when the input list was empty.
				List<WaveUserDescriptor> filteredUserList = getFilteredByIanList(userToDel, "Delete "+GlobalProductName.productShortName+" users");
				if (filteredUserList == null) {
					return;
				}
				if (filteredUserList.size() == 0) {
					JOptionPane.showMessageDialog(null, "No Items are left for action.","",JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				try {
					// The frame receives every user left after IAN filtering, including locked or
					// internal ones; the lock and internal checks below only decide whether the
					// action is enabled at all.
					WAVEUserMultipleTaskDeleteFrame frame = new WAVEUserMultipleTaskDeleteFrame(filteredUserList);
					frame.showFrame();
				} catch (Throwable t) {
					WAVEapplication.getInstance().printThrowableMessage("Error creating " + GlobalProductName.productShortName + " Delete panel", "Delete "+GlobalProductName.productShortName+" User", t);
				}
			}
		};
		// Starts disabled and can be enabled only for a site-level administrator. It is then
		// enabled if at least one selected user is both unlocked and not internal. Example: with
		// two users selected, one locked and one ordinary unlocked user, the loop reaches the
		// second user and enables the action.
		retAc.setEnabled(false);
		if (!WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
			return retAc;
		}
		for (WaveUserDescriptor tmpUser : userToDel) {
			if (!tmpUser.isLocked()&&!WAVEUserDescriptorManager.getInstance().isInternalUser(tmpUser.getName())) {
				retAc.setEnabled(true);
				break;
			}
		}
		// These extra checks apply only to a single selection. The action is disabled for the
		// current user's own account, or when either ENQcheck lookup, keyed by the GUI or CLI
		// prefix plus the user name, returns a non-empty string. With several users selected, none
		// of these checks are made.
		if (userToDel.size()==1) {
			WaveUserDescriptor selectedUser = userToDel.get(0);
			if (WAVEvariables.getInstance().getCurrWAVEUser().getID().equals(selectedUser.getID())||
					WRS.getInstance().ENQcheck("LOGIN_ENQ_FOR_GUI" + selectedUser.getName()).length() > 0	||
					WRS.getInstance().ENQcheck("LOGIN_ENQ_FOR_CLI" + selectedUser.getName()).length() > 0) {
				retAc.setEnabled(false);
			}
		}
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	public Action getUpdteWAVEUserAction(final WaveUserDescriptor selectedUser){
		ImageIcon basicIcon = new ImageIcon (getClass().getClassLoader().getResource("Images/WAVEUser_add_icon.png"));
		Action retAc =new AbstractAction("Update "+GlobalProductName.productShortName+" User", new ImageIcon(WAVEImageManager.getScaledImage(basicIcon.getImage(), 14,14))){
			private static final long serialVersionUID = 1L;

			// Checks run in this order: IAN confirmation, then the restricted-name check, then the
			// login lookups. The last two repeat the enablement checks because the user's state
			// can change between building the action and clicking it.
			@Override
			public void actionPerformed(ActionEvent e) {
				// show the IAN frame first, return if user cancelled it
				if (selectedUser.hasIAN()) {
					ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
					lst.add(selectedUser);
					// The action continues only if the frame's shouldRunAction flag is set after
					// it is shown.
					IanMultipleFrame frm = new IanMultipleFrame(lst, "Update "+GlobalProductName.productShortName+" User", WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER);
					frm.setVisible(true);
					frm.setModal(true);
					if (!frm.shouldRunAction) {
						return;
					}
				}
				if (WAVEUserDescriptorManager.getInstance().getEditRestrictedUserNameList().contains(
						selectedUser.getName())) {
					JOptionPane.showMessageDialog(MainApplicationFrame.getInstance(), "" + GlobalProductName.productShortName + " User " + selectedUser.getName() + " is an internal "+GlobalProductName.productShortName+" User and cannot be updated.", "Restricted User",JOptionPane.ERROR_MESSAGE);
					return;
				}
				if (WRS.getInstance().ENQcheck("LOGIN_ENQ_FOR_GUI"
						+ selectedUser.getName()).length() == 0
						&& WRS.getInstance().ENQcheck(
								"LOGIN_ENQ_FOR_CLI"
								+ selectedUser.getName())
								.length() == 0) {
					try {
						WAVEuserUpdateFrame frame = new WAVEuserUpdateFrame(selectedUser);
						frame.showFrame();
					} catch (Throwable ePNL) {
						WAVEapplication.getInstance().printThrowableMessage("Error creating Update User panel", "Update User", ePNL);
					}
				} else {
					// Nothing is opened on this path; the user only sees the error dialog.
					JOptionPane.showMessageDialog(MainApplicationFrame.getInstance(), "You can not update a logged in "+GlobalProductName.productShortName+" user.\nOpening display view.", "Log on User",JOptionPane.ERROR_MESSAGE);	
				}
			}
		};
		// Any one of these conditions disables the action: a restricted name, a locked user, the
		// current user's own account, a non-empty login lookup, or freeze. Since each check only
		// ever disables the action, their order does not matter.
		if (WAVEUserDescriptorManager.getInstance().getEditRestrictedUserNameList().contains(
				selectedUser.getName())) {
			retAc.setEnabled(false);
		}
		if (selectedUser.isLocked()) {
			retAc.setEnabled(false);
		}
		if (WAVEvariables.getInstance().getCurrWAVEUser().getID().equals(selectedUser.getID())||		
				WRS.getInstance().ENQcheck("LOGIN_ENQ_FOR_GUI" + selectedUser.getName()).length() > 0	||	
				WRS.getInstance().ENQcheck("LOGIN_ENQ_FOR_CLI" + selectedUser.getName()).length() > 0) {
			retAc.setEnabled(false);
		}
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * Always enabled; unlike the other actions, it ignores the freeze flag because it only opens a
	 * view.
	 */
	public Action getViewLoggedInUsers(){
		return new AbstractAction("View Logged in Users", new ImageIcon (getClass().getClassLoader().getResource("Images/view_logged_in_users.png"))){
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent arg0) {
				try {
					WAVEUserLoggedInFrame frame = new WAVEUserLoggedInFrame();
					frame.showFrame();
				} catch (Throwable t) {
					WAVEapplication.getInstance().printThrowableMessage("Error creating " + GlobalProductName.productShortName +" Logged in Users panel", "Logged in Users", t);
				}
			}
		};
	}

	/**
	 * Administrators and regular users get different icons; the chosen icon has no effect on what
	 * the clone frame does.
	 */
	public Action getCloneWAVEUserAction(final WaveUserDescriptor sourceUser) {
		ImageIcon regularUserIcon = WAVEImageManager.getInstance().getImageForName("Clone_regular_user_action_icon");
		ImageIcon icon = regularUserIcon;
		if (sourceUser.isAdministrator() ) {
			ImageIcon adimnUserIcon = WAVEImageManager.getInstance().getImageForName("Clone_administrator_user_action_icon");
			icon = adimnUserIcon;
		}
		Action retAc = new AbstractAction("Clone this " + GlobalProductName.productShortName +" User",icon) {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (sourceUser.hasIAN()) {
					ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
					lst.add(sourceUser);
					// The IAN frame title is taken from the action's SHORT_DESCRIPTION value
					// rather than from its name.
					IanMultipleFrame frm = new IanMultipleFrame(lst, (String)getValue(Action.SHORT_DESCRIPTION), WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER);
					frm.setVisible(true);
					frm.setModal(true);
					if (!frm.shouldRunAction) {
						return;
					}
				}
				try {
					WAVEUserMultipleTaskCloneFrame frame = new WAVEUserMultipleTaskCloneFrame(sourceUser);
					frame.showFrame();
				} catch (Throwable t) {
					WAVEapplication.getInstance().printThrowableMessage("Error creating " + GlobalProductName.productShortName +" " + "Clone panel", "Clone " + GlobalProductName.productShortName + " User", t);
				}
			}
		};
		if (WAVEUserDescriptorManager.getInstance().getEditRestrictedUserNameList().contains(
				sourceUser.getName())) {
			retAc.setEnabled(false);
		}
		if (sourceUser.isLocked()) {
			retAc.setEnabled(false);
		}
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		// Users flagged as Active Directory users can never be cloned, whatever their lock or
		// restriction state.
		if (sourceUser.isActiveDirectoryUser()) {
			// Disable cloning activeDir user.
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * Enabled if any target is unlocked and not on the edit-restricted list. Unlike delete, this
	 * needs no site-level administrator and checks the edit-restricted list instead of
	 * isInternalUser.
	 */
	public Action getCopyScopeAndPermissionFromAction(final List<WaveUserDescriptor> tragetUsers) {
		ImageIcon regularUserIcon = WAVEImageManager.getInstance().getImageForName("Clone_regular_user_action_icon");
		ImageIcon icon = regularUserIcon;
		Action retAc = new AbstractAction("Copy scopes and permissions to selected users...",icon) {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent arg0) {
				List<WaveUserDescriptor> filteredUserList = getFilteredByIanList(tragetUsers, "Copy scope and permissions from ...");
				if (filteredUserList == null) {
					return;
				}
				if (filteredUserList.size() == 0) {
					JOptionPane.showMessageDialog(null, "No Items are left for action.","",JOptionPane.INFORMATION_MESSAGE);
					return;
				}
				try {
					WAVEUserMultipleTaskCopyFromFrame frame = new WAVEUserMultipleTaskCopyFromFrame(filteredUserList);
					frame.showFrame();
				} catch (Throwable e) {
					WAVEapplication.getInstance().printThrowableMessage("Error creating " + GlobalProductName.productShortName +" " +
							"Copy panel", "Copy Scope and Permissions to selected users", e);
				}
			}
		};
		retAc.setEnabled(false);
		Iterator<WaveUserDescriptor> iUsers = tragetUsers.iterator();
		while (iUsers.hasNext()) {
			WaveUserDescriptor tmpUser = iUsers.next();
			if (!tmpUser.isLocked() && 
					!WAVEUserDescriptorManager.getInstance().getEditRestrictedUserNameList().contains(tmpUser.getName())) {
				retAc.setEnabled(true);
				break;
			}
		}
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * Enabled exactly when the user is unlocked and freeze is off.
	 */
	public Action getLockWAVEuserAction(final WaveUserDescriptor tmpUser) {
		Action retAc =new AbstractAction("Lock " +  GlobalProductName.productShortName +" user",
				new ImageIcon (getClass().getClassLoader().getResource("Images/DASD_unlock_volume_action_icon.png"))){
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (tmpUser.hasIAN()) {
					ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
					lst.add(tmpUser);
					IanMultipleFrame frm = new IanMultipleFrame(lst, (String)getValue(Action.SHORT_DESCRIPTION), WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER);
					frm.setVisible(true);
					frm.setModal(true);
					if (!frm.shouldRunAction) {
						return;
					}
				}
				// Each click builds a new workunit with a fresh client ID that holds this single
				// lock request. The request carries the object type, the user's ID and name, a key
				// made from WAVE_USER_UPDATE plus the user name, and the current user's name.
				BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Lock " + GlobalProductName.productShortName +" User");
				BTSQueueableRequestObjectLock lockSysReq = new BTSQueueableRequestObjectLock("WaveUser", tmpUser.getID(), tmpUser.getName(),
						"N/A",
						"WAVE_USER_UPDATE"+tmpUser.getName(), WAVEvariables.getInstance().getCurrWAVEUserName(), 
						workunit);
				workunit.addRequest(lockSysReq);
				// The workunit is submitted with a null second argument, and whatever comes back
				// is passed straight to showReponseToBTSSubmit to report to the user.
				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}
		};
		if (!tmpUser.isLocked()) {
			retAc.setEnabled(true);
		}
		else {
			retAc.setEnabled(false);
		}
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * Builds the same workunit as the lock action, but with an unlock request in place of the lock
	 * request.
	 */
	public Action getUNLockWAVEuserAction(final WaveUserDescriptor tmpUser) {
		Action retAc =new AbstractAction("Unlock "  + GlobalProductName.productShortName +" user",
				new ImageIcon (getClass().getClassLoader().getResource("Images/DASD_unlock_volume_action_icon.png"))){
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if (tmpUser.hasIAN()) {
					ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
					lst.add(tmpUser);
					IanMultipleFrame frm = new IanMultipleFrame(lst, (String)getValue(Action.SHORT_DESCRIPTION), WAVEObjectChangeDescriptor.OBJECT_TYPE_WAVE_USER);
					frm.setVisible(true);
					frm.setModal(true);
					if (!frm.shouldRunAction) {
						return;
					}
				}
				BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Unlock "  + GlobalProductName.productShortName +" User");
				BTSQueueableRequestObjectUnlock lockSysReq = new BTSQueueableRequestObjectUnlock("WaveUser", tmpUser.getID(), tmpUser.getName(),
						"N/A",
						"WAVE_USER_UPDATE"+tmpUser.getName(), WAVEvariables.getInstance().getCurrWAVEUserName(), 
						workunit);
				workunit.addRequest(lockSysReq);
				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}
		};
		// Enabled only when the user is locked and the current user is either a site-level
		// administrator or the user who holds the lock. Example: a user locked by user A can be
		// unlocked by A or by any site-level administrator, but not by a third, non-administrator
		// user.
		retAc.setEnabled(false);
		if (tmpUser.isLocked()) {
			if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
				retAc.setEnabled(true);
			}
			if (tmpUser.getLocker().equals(WAVEvariables.getInstance().getCurrWAVEUserName())) {
				retAc.setEnabled(true);
			}
		}
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * Enabled only when the user has an IAN. Lock and freeze are not checked, because this action
	 * only reads.
	 */
	public Action getIanReadWAVEuserAction(final WaveUserDescriptor user) {
		Action retAc =new AbstractAction("Read IAN",
				WAVEImageManager.getInstance().getImageForName("Ian_view_icon")){
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent arg0) {
				IANReadFrame frame;
				// If the read frame fails to build, the error is dropped and a generic warning is
				// shown, unlike the other actions, which report the Throwable itself.
				try {
					frame = new IANReadFrame(user, 8);
				} catch (Throwable e) {
					frame = null;
				}
				if (frame != null) {
					frame.showFrame();
				} else {
					WAVEapplication.showMsgDialog("Error creating IAN read panel", "IAN read", JOptionPane.WARNING_MESSAGE);
				}
			}
		};
		if (!user.hasIAN()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * This action does not require an existing IAN, so it stays available for a user without one;
	 * only a lock or freeze disables it.
	 */
	public Action getIanUpdateWAVEuserAction(final WaveUserDescriptor user) {
		// single item update only
		Action retAc =new AbstractAction("Update IAN",
				WAVEImageManager.getInstance().getImageForName("Ian_update_icon")){
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent arg0) {
				try {
					IANUpdateFrame frame = new IANUpdateFrame(user, true);
					frame.showFrame();
					// When the frame closes, a user-changed event is fired so that listeners can
					// pick up the edited IAN.
					frame.addWindowListener(new WindowAdapter() {
						@Override
						public void windowClosed(WindowEvent arg0) {
							WAVEEventManager.getInstance().fireWAVEUserChanged();
						}
					});
				} catch (Throwable t) {
					WAVEapplication.getInstance().printThrowableMessage("Error creating IAN update panel", "IAN update", t);
				}
			}
		};
		if (user.isLocked()) {
			retAc.setEnabled(false);
		}
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * Disabled if the user is locked, has no IAN, or freeze is on; as with update, closing the
	 * frame fires a user-changed event.
	 */
	public Action getIanDeleteWAVEuserAction(final WaveUserDescriptor user) {
		// single Item delete only
		Action retAc =new AbstractAction("Delete IAN",
				WAVEImageManager.getInstance().getImageForName("Ian_delete_icon")){
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent arg0) {
				IanDeleteFrame frame;
				try {
					frame = new IanDeleteFrame(user, true);
				} catch (Throwable e) {
					frame = null;
				}
				if (frame != null) {
					frame.showFrame();
					frame.addWindowListener(new WindowAdapter() {
						@Override
						public void windowClosed(WindowEvent arg0) {
							WAVEEventManager.getInstance().fireWAVEUserChanged();
						}
					});
				} else {
					WAVEapplication.showMsgDialog("Error creating IAN delete panel", GlobalProductName.productShortName +" User IAN delete", JOptionPane.WARNING_MESSAGE);
				}
			}
		};
		if (user.isLocked()) {
			retAc.setEnabled(false);
		}
		if (!user.hasIAN()) {
			retAc.setEnabled(false);
		}
		if(ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * Splits the users into those with and without an IAN. IAN users are shown in one
	 * IanMultipleFrame; if confirmed, the users returned by getInterfaces are appended after the
	 * users without an IAN. If cancelled, only the users without an IAN are returned, or null when
	 * there are none. Example: for A (with IAN), B and C: confirming gives [B, C, A], cancelling
	 * gives [B, C], and cancelling with only A selected gives null.
	 */
	protected List<WaveUserDescriptor> getFilteredByIanList(List<WaveUserDescriptor> suggestedUsers, String actionName) {
		ArrayList<WAVEIANInterface> ianItems = new ArrayList<WAVEIANInterface>();
		ArrayList<WaveUserDescriptor> userList = new ArrayList<WaveUserDescriptor>();
		for(WaveUserDescriptor user : suggestedUsers ){
			if(user.hasIAN()){
				ianItems.add(user);
			} else{
				userList.add(user);
			}
		}
		if (ianItems.size() > 0) {
			IanMultipleFrame frm = new IanMultipleFrame(ianItems,actionName,8);
			frm.setVisible(true);
			frm.setModal(true);
			if (frm.shouldRunAction) {
				for (WAVEIANInterface item : frm.getInterfaces()) {
					// The cast holds because the frame was given only WaveUserDescriptor items
					// from this list.
					userList.add((WaveUserDescriptor) item);
				}
			} else {
				if (userList.size() == 0) {
					return null;
				} else {
					return userList;
				}
			}
		}
		return userList;
	}
}
