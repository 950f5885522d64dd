/*
 * Builds the Swing actions that a menu offers for one or more z/VM prototypes. Each static factory
 * creates an AbstractAction. Its actionPerformed either opens a frame or submits a lock or unlock
 * request. The factory then sets the enabled state before returning the action. That state is
 * worked out once, at creation, from the prototype's lock flag, its associated user, the checks in
 * WAVEPermissionsManager and the freeze flag in ChangeDescriptorManager. Most actions first send a
 * prototype that has an IAN through an IanMultipleFrame, and they continue only when that frame's
 * shouldRunAction is true.
 */
package com.DORTAFEN.WAVE.application.actions.VMPrototypeActions;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectLock;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestObjectUnlock;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserCloneAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserCreateLikeAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserDeleteAction;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserUpdateAction;
import com.DORTAFEN.WAVE.application.frames.VMPrototype.PROTOAassociateFrame;
import com.DORTAFEN.WAVE.application.frames.VMPrototype.PROTODeleteFrame;
import com.DORTAFEN.WAVE.application.frames.VMPrototype.PROTODisassociateFrame;
import com.DORTAFEN.WAVE.application.frames.VMPrototype.PROTODuplicateFrame;
import com.DORTAFEN.WAVE.application.frames.VMPrototype.PROTOUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.VMPrototype.PROTOViewFrame;
import com.DORTAFEN.WAVE.application.frames.VMPrototypeMultipleTask.PrototypeMultipleTaskCloneFrame;
import com.DORTAFEN.WAVE.application.frames.VMUser.CMSDuplicateVMDefinitionFrame;
import com.DORTAFEN.WAVE.application.frames.VMUser.WAVESingleUserFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANReadFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IANUpdateFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanDeleteFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstractMultipleTask.ExecuteREXXMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.constant.zVMUserActionId;
import com.DORTAFEN.WAVE.managers.ProjectManager;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.objects.WAVEProject;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Holds only static factories and no state. Each call returns a new action bound to the prototype
 * it was given. Its enabled state is not recomputed later, so a caller needs a fresh action after
 * the prototype's lock, user or permissions change.
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public final class PrototypeActions {

	/**
	 * The action is enabled only when every prototype in the list is unlocked and permitted
	 * "Update", and the freeze flag is off. With an empty list only the freeze flag decides. A
	 * null list fails at iterator().
	 */
	public static Action getExecuteREXXAction(final List<zVMPrototype> protoList) {
		Action retAc = new AbstractAction("Execute REXX", new ImageIcon(
				PrototypeActions.class.getClassLoader().getResource(
						"Images/restart_icon.jpg"))) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				ExecuteREXXMultipleTaskFrame frame = null;
				// A Throwable from the frame constructor is dropped here, so frame stays null and
				// the warning dialog below is shown instead of the panel.
				try {
					frame = new ExecuteREXXMultipleTaskFrame(null,
							"Execute REXX", 500, 350, protoList);
				} catch (Throwable ePNL) {
				}
				if (frame != null)
					frame.showFrame();
				else
					WAVEapplication.showMsgDialog(
							"Error creating Execute REXX panel",
							"Execute REXX", JOptionPane.WARNING_MESSAGE);
			}

		};
		// Stops at the first prototype that fails a check and returns a disabled action. The
		// freeze check is then skipped, because the result is already disabled.
		Iterator<zVMPrototype> it = protoList.iterator();
		while (it.hasNext()) {
			zVMPrototype proto = it.next();
			if (proto.isLocked()) {
				retAc.setEnabled(false);
				return retAc;
			}

			if (!WAVEPermissionsManager.getInstance().isActionPermitted(proto,
					"Update")) {
				retAc.setEnabled(false);
				return retAc;
			}
		}

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * Clicking it runs the IAN confirmation, warns about prototype defaults, and then opens the
	 * clone frame for the prototype and its user. The factory dereferences proto without a null
	 * check, so proto must be non-null even though actionPerformed tests it.
	 */
	public static Action getProtoClone(final zVMPrototype proto) {
		Action retAc = new AbstractAction("Clone From This Prototype") {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				if (proto != null) {

					// When the prototype has an IAN, the user sees it in an IanMultipleFrame, and
					// declining there (shouldRunAction false) ends the action before any clone
					// frame opens.
					if (proto.hasIAN()) {
						ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
						lst.add(proto);
						IanMultipleFrame frm = new IanMultipleFrame(lst,
								(String) getValue(AbstractAction.SHORT_DESCRIPTION),
								12);

						frm.setVisible(true);
						frm.setModal(true);
						if (!frm.shouldRunAction)
							return;
					}

					String connectedInvalidGLANs = "";
					boolean cancelAction = false;
					List<zVMVirtualNetwork> glanList = new ArrayList<zVMVirtualNetwork>();
					if (connectedInvalidGLANs.length() > 0) {
						connectedInvalidGLANs = connectedInvalidGLANs
								.substring(
										0,
										connectedInvalidGLANs.length()
												- ("\n".length()));
						int msgType = JOptionPane.WARNING_MESSAGE;
						if (proto
								.getProtoUser()
								.isSupportedLinuxAction(
										zVMUserActionId.PROTO_CLONE_ACTION)) {

							if (glanList.size() == 0) {
								connectedInvalidGLANs += "\nThere are no virtual LANs defined which are not inconsistent or missing data. Action aborted. "
										+ "\nFirst add the necessary information to the LANs and then try the clone process again.";
								cancelAction = true;
								msgType = JOptionPane.ERROR_MESSAGE;
							}
						} else {
							connectedInvalidGLANs += "\nThe new clones generated will not be connected to these virtual LANs.";
						}

						JOptionPane
								.showMessageDialog(
										MainApplicationFrame.getInstance(),
										"This z/VM Prototype or z/VM User is connected to the following virtual LANs which are missing critical data or inconsistent: \n"
												+ connectedInvalidGLANs,
										"User connected to flagged virtual LANs",
										msgType);
						if (cancelAction)
							return;
					}

					boolean validLANFound = false;

					validLANFound = true;

					if (!validLANFound
							&& proto.getProtoUser().isSupportedLinuxAction(
									zVMUserActionId.PROTO_CLONE_ACTION)) {
						JOptionPane
								.showMessageDialog(
										null,
										(new StringBuilder())
												.append(GlobalProductName.productShortName)
												.append(" Could not find any configured Virtual LANs. ")
												.append("\n")
												.append("Linux virtual servers cannot be cloned when there are no virtual LANs configured.")
												.append("\n")
												.append("Please make sure that the defined virtual LANs are not missing any data and retry the action.")
												.toString(),
										"Virtual LANs not configured",
										JOptionPane.ERROR_MESSAGE);
						return;
					}

					// checkPrototypeDefaults only shows a warning. The clone frame below opens
					// whatever that warning reports.
					checkPrototypeDefaults(proto);

					try {
						PrototypeMultipleTaskCloneFrame frame = new PrototypeMultipleTaskCloneFrame(
								null, "Clone From z/VM Prototype "
										+ proto.getName() + " in z/VM System "
										+ proto.getSystem().getName(), 845,
								700, proto, proto.getProtoUser());
						frame.showFrame();
					} catch (Throwable e) {
						WAVEapplication.getInstance().printThrowableMessage(
								"Error creating Clone From This Prototype panel",
								"Clone From This Prototype", e);
					}

				}
			}

		};
		// Without an associated user the action is always disabled. With one, the icon depends on
		// whether the user supports the Linux clone action or not.
		if (proto.getProtoUser() != null) {
			if (proto.getProtoUser().isSupportedLinuxAction(
					zVMUserActionId.PROTO_CLONE_ACTION)) {
				retAc.putValue(
						AbstractAction.SMALL_ICON,
						new ImageIcon(PrototypeActions.class
								.getClassLoader()
								.getResource(
										"Images/prototype_linux_user_clone_action_icon.png")));
			} else {
				retAc.putValue(
						AbstractAction.SMALL_ICON,
						new ImageIcon(PrototypeActions.class
								.getClassLoader()
								.getResource(
										"Images/prototype_CMS_user_clone_action_icon.png")));
			}

			// Starts from enabled, and each following check can only turn it off. The order of
			// these checks therefore does not matter, and any one failing check disables the
			// action.
			retAc.setEnabled(true);
			if (proto.getProtoUser().isInconsistant()) {
				retAc.setEnabled(false);
			}

			// A user that supports neither the Linux clone action nor CMS cannot be cloned from
			// here.
			if (proto.getProtoUser().isSupportedLinuxAction(
					zVMUserActionId.PROTO_CLONE_ACTION) == false
					&& proto.getProtoUser().isCMS() == false) {
				retAc.setEnabled(false);
			}

			if (proto.getProtoUser().isSupportedLinuxAction(
					zVMUserActionId.PROTO_CLONE_ACTION)
					&& proto.getProtoUser().isInitedForWAVEAction(
							4022) == false) {
				retAc.setEnabled(false);
			}

			// A blank group ID such as "  " trims to length 0 and disables the action, just like
			// null.
			if (proto.getDASDGroupID() == null
					|| proto.getDASDGroupID().trim().length() == 0) {
				retAc.setEnabled(false);
			}

			// Asks the user-level clone action whether it would be enabled for this single user,
			// and reuses its verdict as one more condition.
			ArrayList<zVMuser> uList = new ArrayList<zVMuser>();
			uList.add(proto.getProtoUser());
			WAVEzVMUserCloneAction validator = new WAVEzVMUserCloneAction(uList);
			if (!validator.isEnabled()) {
				retAc.setEnabled(false);
			}
		} else {
			retAc.setEnabled(false);
		}
		// Lock, "Clone" permission and freeze are checked whether or not a user is associated.
		if (proto.isLocked()) {
			retAc.setEnabled(false);
		}

		if (!WAVEPermissionsManager.getInstance().isActionPermitted(proto,
				"Clone")) {
			retAc.setEnabled(false);
		}

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * Clicking it runs the IAN confirmation and a directory check, and then opens the definition
	 * duplication frame for the prototype's user.
	 */
	public static Action getProtoDuplicateVMUserDefinition(final zVMPrototype proto) {
		Action retAc = new AbstractAction(
				"Duplicate This Prototype's User Definition",
				new ImageIcon(
						PrototypeActions.class
								.getClassLoader()
								.getResource(
										"Images/prototype_duplicate_definition_action_icon.png"))) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				if (proto != null) {

					if (proto.hasIAN()) {
						ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
						lst.add(proto);
						IanMultipleFrame frm = new IanMultipleFrame(lst,
								(String) getValue(AbstractAction.SHORT_DESCRIPTION),
								12);

						frm.setVisible(true);
						frm.setModal(true);
						if (!frm.shouldRunAction)
							return;
					}

					// A false result from the directory check on the user's system stops the
					// action. proto.getProtoUser() must be non-null here, which the enablement
					// below ensures by disabling the action when there is no user.
					boolean cont = WAVESingleUserFrame
							.checkInaccessibleSystemsInDirectory(proto
									.getProtoUser().getSystem());
					if (!cont)
						return;

					try {
						CMSDuplicateVMDefinitionFrame frame = new CMSDuplicateVMDefinitionFrame(
								proto.getProtoUser());
						frame.showFrame();
					} catch (Throwable t) {
						// The frame variable here is unused. The failure is only reported through
						// printThrowableMessage.
						CMSDuplicateVMDefinitionFrame frame = null;
						WAVEapplication
								.getInstance()
								.printThrowableMessage(
										"Error creating Duplicate Duplicate User Definitions panel",
										"Duplicate Prototype panel", t);
					}
				}
			}
		};
		// Enablement follows the user's create-like action rather than a permission check on the
		// prototype itself.
		if (proto.getProtoUser() != null) {
			retAc.setEnabled(true);
			ArrayList<zVMuser> userList = new ArrayList<zVMuser>();
			userList.add(proto.getProtoUser());
			WAVEzVMUserCreateLikeAction act = new WAVEzVMUserCreateLikeAction(
					userList);
			// This replaces the true set just above, so the create-like action's verdict decides.
			// After this line, lock and freeze can only disable the action.
			retAc.setEnabled(act.isEnabled());
		} else {
			retAc.setEnabled(false);
		}
		if (proto.isLocked()) {
			retAc.setEnabled(false);
		}

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}

		return retAc;
	}

	/**
	 * Duplicates the prototype itself. Unlike cloning, it needs no associated user. The click path
	 * shows the defaults warning before opening the duplicate frame.
	 */
	public static Action getProtoDuplicate(final zVMPrototype proto) {
		Action retAc = new AbstractAction(
				"Duplicate Prototype",
				new ImageIcon(
						PrototypeActions.class
								.getClassLoader()
								.getResource(
										"Images/prototype_duplicate_action_icon.png"))) {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				if (proto.hasIAN()) {
					ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
					lst.add(proto);
					IanMultipleFrame frm = new IanMultipleFrame(lst,
							(String) getValue(AbstractAction.SHORT_DESCRIPTION),
							12);
					frm.setVisible(true);
					frm.setModal(true);
					if (!frm.shouldRunAction)
						return;
				}

				// As with cloning, problems with the defaults produce a warning but do not block
				// the frame.
				checkPrototypeDefaults(proto);

				try {
					PROTODuplicateFrame frame = new PROTODuplicateFrame(proto);
					frame.showFrame();
				} catch (Throwable e) {
					WAVEapplication.getInstance().printThrowableMessage(
							"Error creating Duplicate Prototype panel",
							"Duplicate Prototype", e);
				}
			}
		};
		// Enabled for any unlocked prototype with "Clone" permission while freeze is off. Each of
		// the three checks can only disable the action.
		retAc.setEnabled(true);
		if (proto.isLocked()) {
			retAc.setEnabled(false);
		}

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}

		if (!WAVEPermissionsManager.getInstance().isActionPermitted(proto,
				"Clone")) {
			retAc.setEnabled(false);
		}

		return retAc;
	}

	/**
	 * The click behavior comes from RemoveFromDBWAVEzVMPrototypeAction. This factory only applies
	 * the same list rules as the REXX action: every prototype unlocked and permitted "Update", and
	 * freeze off.
	 */
	public static Action getDeleteInconsistantPrototypeAction(
			final List<zVMPrototype> protoList) {
		Action retAc = new RemoveFromDBWAVEzVMPrototypeAction(protoList);
		retAc.setEnabled(true);

		// Returns at the first prototype that is locked or not permitted, so the freeze check runs
		// only when all of them pass.
		Iterator<zVMPrototype> lstIt = protoList.iterator();
		while (lstIt.hasNext()) {
			zVMPrototype tmpProto = lstIt.next();

			if (tmpProto.isLocked()) {
				retAc.setEnabled(false);
				return retAc;
			}

			if (!WAVEPermissionsManager.getInstance().isActionPermitted(
					tmpProto, "Update")) {
				retAc.setEnabled(false);
				return retAc;
			}
		}

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}

		return retAc;
	}

	/**
	 * Deletes a prototype. If it has an associated user, the delete is allowed only when both the
	 * user's update action and the user's delete action would be enabled.
	 */
	public static Action getProtoDelete(final zVMPrototype proto) {
		Action retAc = new AbstractAction("Delete",
				new ImageIcon(PrototypeActions.class.getClassLoader()
						.getResource(
								"Images/prototype_delete_action_icon.png"))) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if (proto.hasIAN()) {
					ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
					lst.add(proto);
					IanMultipleFrame frm = new IanMultipleFrame(lst,
							(String) getValue(AbstractAction.SHORT_DESCRIPTION),
							12);
					frm.setVisible(true);
					frm.setModal(true);
					if (!frm.shouldRunAction)
						return;
				}

				// A failed construction leaves frame null, which shows a warning instead of the
				// panel.
				PROTODeleteFrame frame = null;
				try {
					frame = new PROTODeleteFrame(proto);
				} catch (Throwable ePNL) {
				}
				if (frame != null)
					frame.showFrame();
				else
					WAVEapplication
							.showMsgDialog(
									"Error creating prototype delete panel",
									"prototype_delete",
									JOptionPane.WARNING_MESSAGE);
			}

		};
		retAc.setEnabled(true);
		if (proto.isLocked()) {
			retAc.setEnabled(false);
		}

		// With no user associated, only lock, "Delete" permission and freeze decide the enabled
		// state.
		if (proto.getProtoUser() != null) {
			ArrayList<zVMuser> userList = new ArrayList<zVMuser>();
			userList.add(proto.getProtoUser());
			WAVEzVMUserUpdateAction act = new WAVEzVMUserUpdateAction(userList);
			if (!act.isEnabled()) {
				retAc.setEnabled(false);
			}

			WAVEzVMUserDeleteAction act2 = new WAVEzVMUserDeleteAction(userList);
			if (!act2.isEnabled()) {
				retAc.setEnabled(false);
			}
		}

		if (!WAVEPermissionsManager.getInstance().isActionPermitted(proto,
				"Delete")) {
			retAc.setEnabled(false);
		}

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * Read-only view: only the "Display" permission is checked, so the action stays enabled while
	 * the prototype is locked or freeze is on.
	 */
	public static Action getProtoDisplay(final zVMPrototype proto) {
		Action retAc = new AbstractAction("Display Information",
				new ImageIcon(PrototypeActions.class.getClassLoader()
						.getResource(
								"Images/prototype_view_action_icon.png"))) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				// Opens with setVisible directly, not showFrame, and has no IAN confirmation step.
				PROTOViewFrame frame = new PROTOViewFrame(proto);
				frame.setVisible(true);
			}

		};
		if (!WAVEPermissionsManager.getInstance().isActionPermitted(proto,
				"Display")) {
			retAc.setEnabled(false);
		}

		return retAc;
	}

	/**
	 * Associates a guest with a prototype that has none. The frame is built and shown inside one
	 * try, so a failure is reported with its Throwable rather than as a warning dialog.
	 */
	public static Action getProtoAssocUserAction(final zVMPrototype proto) {
		String ACTION_NAME = "Associate z/VM Guest";
		String ACTION_ICON_URL = "Images/prototype_assoc_user_action_icon.jpg";
		ImageIcon ACTION_ICON = new ImageIcon(PrototypeActions.class
				.getClassLoader().getResource(
						"Images/prototype_assoc_user_action_icon.jpg"));

		Action retAc = new AbstractAction(ACTION_NAME, ACTION_ICON) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if (proto.hasIAN()) {
					ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
					lst.add(proto);
					IanMultipleFrame frm = new IanMultipleFrame(lst,
							(String) getValue(AbstractAction.SHORT_DESCRIPTION),
							12);
					frm.setVisible(true);
					frm.setModal(true);
					if (!frm.shouldRunAction)
						return;
				}

				PROTOAassociateFrame frame = null;
				try {
					frame = new PROTOAassociateFrame(proto);
					frame.showFrame();
				} catch (Throwable ePNL) {
					WAVEapplication.getInstance().printThrowableMessage(
							"Error creating Prototype Associate panel",
							"Prototype Associate", ePNL);
				}
			}
		};

		// The branches only reach the permission check when no user is associated and the
		// prototype is unlocked. An existing association disables the action first.
		if (proto.getProtoUser() != null) {
			retAc.setEnabled(false);
		} else if (proto.isLocked()) {
			retAc.setEnabled(false);
		} else {
			if (!WAVEPermissionsManager.getInstance().isActionPermitted(proto,
					"Update")) {
				retAc.setEnabled(false);
			}
		}

		// Applies after every branch: only a site-level administrator can associate, whatever the
		// prototype's state.
		if (!WAVEvariables.getInstance().getCurrWAVEUser()
				.isSiteLevelAdmin()) {
			retAc.setEnabled(false);
		}

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * The mirror of the associate action. It needs an existing user, an unlocked prototype, a
	 * site-level administrator and "Update" permission, and freeze must be off.
	 */
	public static Action getProtoDisassocUserAction(final zVMPrototype proto) {
		String ACTION_NAME = "Dissociate z/VM Guest";
		String ACTION_ICON_URL = "Images/prototype_assoc_user_action_icon.jpg";
		ImageIcon ACTION_ICON = new ImageIcon(PrototypeActions.class
				.getClassLoader().getResource(
						"Images/prototype_assoc_user_action_icon.jpg"));

		Action retAc = new AbstractAction(ACTION_NAME, ACTION_ICON) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if (proto.hasIAN()) {
					ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
					lst.add(proto);
					IanMultipleFrame frm = new IanMultipleFrame(lst,
							(String) getValue(AbstractAction.SHORT_DESCRIPTION),
							12);
					frm.setVisible(true);
					frm.setModal(true);
					if (!frm.shouldRunAction)
						return;
				}

				PROTODisassociateFrame frame = null;
				try {
					frame = new PROTODisassociateFrame(proto);
				} catch (Throwable ePNL) {
				}
				if (frame != null)
					frame.showFrame();
				else
					WAVEapplication
							.showMsgDialog(
									"Error creating Prototype Dissociate panel",
									"Prototype Dissociate",
									JOptionPane.WARNING_MESSAGE);
			}

		};

		// The checks are chained, so the first failing condition disables the action and the later
		// ones are not evaluated. Only when all earlier ones pass is the permission checked.
		if (proto.getProtoUser() == null) {
			retAc.setEnabled(false);
		} else if (proto.isLocked()) {
			retAc.setEnabled(false);
		} else if (!WAVEvariables.getInstance().getCurrWAVEUser()
				.isSiteLevelAdmin()) {
			retAc.setEnabled(false);
		} else {
			if (!WAVEPermissionsManager.getInstance().isActionPermitted(proto,
					"Update")) {
				retAc.setEnabled(false);
			}
		}

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * Updates the prototype's information. When there is an associated user, the user's update
	 * action decides the enabled state, and then freeze and "Update" permission can still disable
	 * it.
	 */
	public static Action getProtoUpdate(final zVMPrototype proto) {
		Action retAc = new AbstractAction("Update Information",
				new ImageIcon(PrototypeActions.class.getClassLoader()
						.getResource(
								"Images/prototype_update_action_icon.png"))) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {
				if (proto.hasIAN()) {
					ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
					lst.add(proto);
					IanMultipleFrame frm = new IanMultipleFrame(lst,
							(String) getValue(AbstractAction.SHORT_DESCRIPTION),
							12);
					frm.setVisible(true);
					frm.setModal(true);
					if (!frm.shouldRunAction)
						return;
				}

				PROTOUpdateFrame frame = null;
				try {
					frame = new PROTOUpdateFrame(proto);
				} catch (Throwable ePNL) {
				}
				if (frame != null)
					frame.showFrame();
				else
					WAVEapplication
							.showMsgDialog(
									"Error creating prototype update panel",
									"Prototype Update",
									JOptionPane.WARNING_MESSAGE);
			}

		};
		// A locked prototype is disabled at once. An unlocked prototype without a user keeps
		// AbstractAction's default enabled state until the checks below.
		if (proto.isLocked()) {
			retAc.setEnabled(false);
		} else if (proto.getProtoUser() != null) {
			ArrayList<zVMuser> userList = new ArrayList<zVMuser>();
			userList.add(proto.getProtoUser());
			WAVEzVMUserUpdateAction act = new WAVEzVMUserUpdateAction(userList);
			retAc.setEnabled(act.isEnabled());
		}

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}

		if (!WAVEPermissionsManager.getInstance().isActionPermitted(proto,
				"Update")) {
			retAc.setEnabled(false);
		}

		return retAc;
	}

	/**
	 * After the IAN step and a confirmation note, builds a work unit holding one lock request for
	 * this prototype. The request carries the type tag, ID, name, system name, ENQ name and
	 * current user name. The work unit is submitted through the connection manager, and the submit
	 * response is shown.
	 */
	public static Action getLockProtoypeAction(final zVMPrototype tmpProt) {
		Action retAc = new AbstractAction("Lock Prototype",
				new ImageIcon(PrototypeActions.class.getClassLoader()
						.getResource(
								"Images/DASD_unlock_volume_action_icon.png"))) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				if (tmpProt.hasIAN()) {
					ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
					lst.add(tmpProt);
					IanMultipleFrame frm = new IanMultipleFrame(lst,
							(String) getValue(AbstractAction.SHORT_DESCRIPTION),
							12);

					frm.setVisible(true);
					frm.setModal(true);
					if (!frm.shouldRunAction)
						return;
				}

				String[] options = new String[] { "OK", "Cancel" };
				int res = JOptionPane
						.showOptionDialog(
								null,
								"NOTE: Locking will only affect "
										+ GlobalProductName.productShortName
										+ " driven actions.  "
										+ "Actions performed outside of "
										+ GlobalProductName.productShortName
										+ " will not be hindered by "
										+ GlobalProductName.productShortName
										+ " Locks.",
								"z/VM Prototype Locks",
								JOptionPane.YES_NO_OPTION,
								JOptionPane.WARNING_MESSAGE, null, options,
								"OK");
				// showOptionDialog returns the index of the chosen option, so 0 means "OK".
				// Choosing "Cancel" (1) or closing the dialog (CLOSED_OPTION, -1) returns without
				// submitting.
				if (0 != res) {
					return;
				}

				// Each submission asks for a new client ID, so repeated clicks create separate
				// work units.
				BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager
						.getInstance().getNewClientID(), "Lock z/VM Prototype");
				BTSQueueableRequestObjectLock lockSysReq = new BTSQueueableRequestObjectLock(
						"zVMPrototype", tmpProt.getID(), tmpProt.getName(),
						tmpProt.getSystem().getName(), tmpProt.getENQname(),
						WAVEvariables.getInstance().getCurrWAVEUserName(),
						workunit);
				workunit.addRequest(lockSysReq);
				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
						.getInstance().submitWorkunit(workunit, null);
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}
		};
		// Only an unlocked prototype can be locked, and it also needs "Lock/Unlock" permission.
		if (!tmpProt.isLocked()) {
			retAc.setEnabled(true);
			if (!WAVEPermissionsManager.getInstance().isActionPermitted(
					tmpProt,
					"Lock/Unlock")) {
				retAc.setEnabled(false);
			}
		} else {
			retAc.setEnabled(false);
		}

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}

		return retAc;
	}

	/**
	 * Builds and submits an unlock request in the same way as the lock action, but without the
	 * confirmation note.
	 */
	public static Action getUNLockPrototypeAction(final zVMPrototype tmpProt) {
		Action retAc = new AbstractAction("Unlock Prototype",
				new ImageIcon(PrototypeActions.class.getClassLoader()
						.getResource(
								"Images/DASD_unlock_volume_action_icon.png"))) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				if (tmpProt.hasIAN()) {
					ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
					lst.add(tmpProt);
					IanMultipleFrame frm = new IanMultipleFrame(lst,
							(String) getValue(AbstractAction.SHORT_DESCRIPTION),
							12);

					frm.setVisible(true);
					frm.setModal(true);
					if (!frm.shouldRunAction)
						return;
				}

				BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager
						.getInstance().getNewClientID(),
						"Unlock z/VM Prototype");
				BTSQueueableRequestObjectUnlock lockSysReq = new BTSQueueableRequestObjectUnlock(
						"zVMPrototype", tmpProt.getID(), tmpProt.getName(),
						tmpProt.getSystem().getName(), tmpProt.getENQname(),
						WAVEvariables.getInstance().getCurrWAVEUserName(),
						workunit);
				workunit.addRequest(lockSysReq);
				UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager
						.getInstance().submitWorkunit(workunit, null);
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}
		};
		// Starts disabled, and only the two grants below can enable it. Freeze and missing
		// permission then override any grant.
		retAc.setEnabled(false);
		// Unlocking also needs the prototype's system to be unlocked. For example, a prototype
		// locked while its system is locked stays disabled even for its locker.
		if (tmpProt.isLocked() && !tmpProt.getSystem().isLocked()) {
			if (WAVEvariables.getInstance().getCurrWAVEUser().isSiteLevelAdmin()) {
				retAc.setEnabled(true);
			}

			// A locker other than the current user can still be unlocked by a site-level
			// administrator. For example, if it is locked by "A" and "B" is not an administrator,
			// the action stays disabled for "B". getLocker() must be non-null for a locked
			// prototype, or equals throws.
			if ((tmpProt.getLocker()).equals(WAVEvariables.getInstance()
					.getCurrWAVEUserName())) {
				retAc.setEnabled(true);
			}
		}
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}

		if (!WAVEPermissionsManager.getInstance().isActionPermitted(tmpProt,
				"Lock/Unlock")) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * Views the IAN itself, so it skips the IAN confirmation. It is enabled only with "Display"
	 * permission and an existing IAN, and lock and freeze are ignored.
	 */
	public static Action getIANReadPrototypeAction(final zVMPrototype tmpProto) {
		Action retAc = new AbstractAction("Read IAN",
				WAVEImageManager.getInstance().getImageForName("Ian_view_icon")) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				IANReadFrame frame = null;
				try {
					frame = new IANReadFrame(tmpProto, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
				} catch (Throwable e) {
				}
				if (frame != null)
					frame.showFrame();
				else
					WAVEapplication.showMsgDialog(
							"Error creating Prototype IAN read panel",
							"Prototype IAN read", JOptionPane.WARNING_MESSAGE);
			}
		};
		// Returns early, so a prototype without permission is disabled whether or not it has an
		// IAN.
		if (!WAVEPermissionsManager.getInstance().isActionPermitted(tmpProto,
				"Display")) {
			retAc.setEnabled(false);
			return retAc;
		}
		if (!tmpProto.hasIAN())
			retAc.setEnabled(false);
		return retAc;
	}

	/**
	 * Edits the IAN. The enabled state does not depend on hasIAN, so the action is enabled on a
	 * prototype without an IAN when it is unlocked, permitted "Update" and not frozen.
	 */
	public static Action getIANUpdatePrototypeAction(final zVMPrototype tmpProto) {
		Action retAc = new AbstractAction("Update IAN",
				WAVEImageManager.getInstance().getImageForName("Ian_update_icon")) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				IANUpdateFrame frame = null;
				try {
					frame = new IANUpdateFrame(tmpProto, true);
				} catch (Throwable e) {
				}
				if (frame != null)
					frame.showFrame();
				else
					WAVEapplication
							.showMsgDialog(
									"Error creating Prototype IAN update panel",
									"Prototype IAN update",
									JOptionPane.WARNING_MESSAGE);
			}
		};
		if (tmpProto.isLocked()) {
			retAc.setEnabled(false);
		} else if (!WAVEPermissionsManager.getInstance().isActionPermitted(
				tmpProto,
				"Update")) {
			retAc.setEnabled(false);
		}

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * Deletes the IAN. It is disabled when the prototype is locked or has no IAN, when "Update" is
	 * not permitted, or while freeze is on.
	 */
	public static Action getIanDeletePrototypeAction(final zVMPrototype tmpProto) {
		Action retAc = new AbstractAction("Delete IAN",
				WAVEImageManager.getInstance().getImageForName("Ian_delete_icon")) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				IanDeleteFrame frame = null;
				try {
					frame = new IanDeleteFrame(tmpProto, true);
				} catch (Throwable e) {
				}
				if (frame != null)
					frame.showFrame();
				else
					WAVEapplication
							.showMsgDialog(
									"Error creating Prototype IAN delete panel",
									"Prototype IAN delete",
									JOptionPane.WARNING_MESSAGE);
			}
		};
		if (tmpProto.isLocked() || !tmpProto.hasIAN()) {
			retAc.setEnabled(false);
		}

		// The early return skips the freeze check, because the action is already disabled.
		if (!WAVEPermissionsManager.getInstance().isActionPermitted(tmpProto,
				"Update")) {
			retAc.setEnabled(false);
			return retAc;
		}

		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
		}
		return retAc;
	}

	/**
	 * Splits the suggested prototypes into those with an IAN and those without, and shows all IAN
	 * items together in one IanMultipleFrame. For example, [A(IAN), B, C(IAN)] gives [B] if the
	 * user declines. If the user accepts, it gives B followed by the frame's interfaces, so the
	 * original order is not kept. An empty input returns an empty list, not null.
	 */
	protected static List<zVMPrototype> getFilteredByIanList(List<zVMPrototype> suggestedProtoList, String actionName) {
		ArrayList<WAVEIANInterface> ianItems = new ArrayList<WAVEIANInterface>();
		ArrayList<zVMPrototype> protoList = new ArrayList<zVMPrototype>();

		for (zVMPrototype proto : suggestedProtoList) {
			if (proto.hasIAN()) {
				ianItems.add(proto);
			} else
				protoList.add(proto);
		}
		if (ianItems.size() > 0) {
			IanMultipleFrame frm = new IanMultipleFrame(ianItems, actionName,
					12);
			frm.setVisible(true);
			frm.setModal(true);
			// Declining keeps only the prototypes without an IAN. If all of them had one, as with
			// [A(IAN)], null is returned, so callers must handle null separately from an empty
			// list.
			if (!frm.shouldRunAction) {
				if (protoList.size() == 0)
					return null;
				return protoList;
			}
			// Takes the items that the frame returns, not ianItems, and casts each back to
			// zVMPrototype. The frame must therefore return only the prototypes it was given.
			for (WAVEIANInterface item : frm.getInterfaces()) {
				protoList.add((zVMPrototype) item);
			}
		}
		return protoList;
	}
	
	/**
	 * Collects problems with the prototype's default project and DASD group, shows them in one
	 * warning dialog, and returns the text, which is empty when nothing is wrong. For example, a
	 * locked project and a missing group give "\n* Default Project is Locked.\n* Default DASD
	 * Group is invalid." with the heading line in front.
	 */
	private static String checkPrototypeDefaults(zVMPrototype proto) {
		String errors = "";
		WAVEProject defaultproj = ProjectManager.getInstance().getProject(
				proto.getProject());
		String grpName = proto.getDASDGroupID();
		DASDGroup defaultDASDGroup = null;
		// A null or empty group name is not looked up, so the group stays null and is reported as
		// invalid. The system lookup by name must find the prototype's system, or
		// getDASDGroupByName is called on null.
		if (grpName != null && grpName.length() > 0) {
			defaultDASDGroup = zVMsystemManager.getInstance()
					.getSystemByName(proto.getSystem().getName())
					.getDASDGroupByName(grpName);
		}
		if (defaultproj != null && defaultproj.isLocked()) {
			errors += "\n* Default Project is Locked.";
		}
		// The group checks form an else-if chain, so only the first group problem is reported, in
		// the order missing, locked, inconsistent.
		if (defaultDASDGroup == null) {
			errors += "\n* Default DASD Group is invalid.";
		} else if (defaultDASDGroup.isLocked()) {
			errors += "\n* Default DASD Group is locked.";
		} else if (defaultDASDGroup.isInconsistant()) {
			errors += "\n* Default DASD Group is invalid";
		}
		if (errors.length() > 0) {
			errors = "Some of the default setting for this prototype may need to be respecified for this action:\n"
					+ errors;
			JOptionPane.showMessageDialog(null, errors, "Default settings error",
					JOptionPane.WARNING_MESSAGE);
		}
		return errors;
	}
}
