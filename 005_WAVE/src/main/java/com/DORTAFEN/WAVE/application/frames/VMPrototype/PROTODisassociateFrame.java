/*
 * Shows a window that dissociates a z/VM guest from one prototype and, in the same workunit, can
 * either delete that guest (optionally erasing its disks) or set a new guest password. The
 * constructor registers the frame for prototype delete events and enables the option panel built
 * by bottomPanel only when exactly one prototype refers to the guest. localCheckInput validates
 * the password or confirms the deletion. doAction queues the dissociation first and the optional
 * guest request in a later step. dispose releases the ENQ names and the event registration taken
 * in the constructor.
 */
package com.DORTAFEN.WAVE.application.frames.VMPrototype;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestDelete;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestPasswordSet;
import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestPrototypeDisassociate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.zVMPrototype;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.actions.VMUserActions.WAVEzVMUserDeleteAction;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.subclasses.factories.WAVETextFieldFactory;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class PROTODisassociateFrame extends WAVEsinglePrototypeFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * True when several prototypes refer to the guest; doAction then submits only the
	 * dissociation.
	 */
	protected boolean multiProtoUser = false;
	/**
	 * Created in bottomPanel; enabled only while the delete-guest choice is selected.
	 */
	private JCheckBox cleanDisksCB;

	public PROTODisassociateFrame(zVMPrototype proto) {
		super(proto, protoFrameSize, "Dissociate z/VM guest From  Prototype ", true);

		addGlobalBTSENQName(proto.getENQname());
		// The guest's ENQ name is read without a null check, so this constructor needs a prototype
		// that has a guest.
		addGlobalBTSENQName(proto.getProtoUser().getENQname());
		setFieldsEnabled(false);

		this.getjBTNupdate("Dissociate", true);
		// This registration is removed in dispose, so the two calls must stay paired.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		setProgressText("Waiting for user input");

		if (this.getCurrProto().getProtoUser() != null) {
			// this prototype is also defining a z/VM Guest
			// enable the delete options for the user but need to check if there are multiple prototypes associated with the same user
			java.util.List<String> protoIDs = zVMsystemManager.getInstance().getPrototypeAllPrototypeAssociateWithGuest(this.getCurrProto().getProtoUser().getDirectoryID(), this.getCurrProto().getProtoUser().getName());
			if (protoIDs != null) {
				// A single entry means the guest belongs to this prototype alone; otherwise
				// multiProtoUser is set, and a null list leaves the panel disabled as bottomPanel
				// left it.
				if (protoIDs.size() == 1) {
					// this is a consistent configuration and the user deletion should work
					jPNLdeleteOptions.setEnabled(true);
					ArrayList<zVMuser> delList = new ArrayList<zVMuser>();
					delList.add(this.getCurrProto().getProtoUser());
					jRBdeleteProtoUser.setEnabled(new WAVEzVMUserDeleteAction(delList).isEnabled());
					jRBChangeUserPassword.setEnabled(true);
					newPasswordPF.setEnabled(true);
					// The erase-disks checkbox follows whether the delete choice is selected.
					if (jRBdeleteProtoUser.isSelected() == false) {
						cleanDisksCB.setEnabled(false);
					}
					else {
						cleanDisksCB.setEnabled(true);
					}
				}
				else {
					// the configuration is not consistent
					// this user can't be deleted
					this.multiProtoUser = true;
				}
			}
			// An inconsistent guest disables the whole options panel, undoing any enabling above.
			if (this.getCurrProto().getProtoUser().isInconsistant() == true) {
				this.jPNLdeleteOptions.setEnabled(false);
			}
		}
		pack();
	}

	@Override
	protected boolean showCreate() {
		return false;
	}

	/**
	 * Releases resources in reverse order of acquisition: the global BTS ENQs first, then the
	 * event registration, and only then the superclass cleanup.
	 */
	public void dispose() {
		// Deregister the frame from the update manager
		this.doGlobalBTSDEQs();
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_PROTOTYPE);
		super.dispose();
	}

	@Override
	protected boolean doAction() {
		setProgressText("Dissociate Prototype ...");

		final BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Dissociate z/VM Prototype");
		// The dissociation request forms the first step of the workunit.
		BTSQueueableRequestPrototypeDisassociate reqDel = new BTSQueueableRequestPrototypeDisassociate(this.getCurrProto().getSystem().getName(), this.getCurrProto().getName(), workunit);
		workunit.addRequest(reqDel);
		if (this.getCurrProto().getProtoUser() != null) {
			if (!multiProtoUser) {
				// this prototype is also defining a user - already checked for multiple prototypes associated with the same guest
				String userName = this.getCurrProto().getProtoUser().getName();
				// Any guest request goes into a later step, after the dissociation.
				workunit.nextStep();
				if (jRBChangeUserPassword.isSelected()) {
					final String newPassword = new String(newPasswordPF.getPassword());
					// A blank password adds no request, so the guest password is left as it is.
					if (newPassword.trim().length() > 0) {
						BTSQueueableRequestGuestPasswordSet reqPass = new BTSQueueableRequestGuestPasswordSet(this.getCurrProto().getSystem().getName(), userName, newPassword.trim(), workunit);
						workunit.addRequest(reqPass);
					}
				}
				else if (jRBdeleteProtoUser.isSelected()) {
					// The erase-disks choice is passed on; it defaults to selected.
					BTSQueueableRequestGuestDelete reqPass = new BTSQueueableRequestGuestDelete(this.getCurrProto().getSystem().getName(), userName, cleanDisksCB.isSelected(), workunit);
					workunit.addRequest(reqPass);
				}
			}
		}
		// The workunit is flagged not to continue past a failed request.
		workunit.setContinueOnFaliure(false);
		UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(workunit, null);
		WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);

		// Returns true after submitting; the result is only shown to the user.
		return true;
	}

	@Override
	protected String localCheckInput() {
		// Returns "" when the input passes; any other string is the message, including when the
		// user declines a confirmation.
		if (this.getCurrProto().getProtoUser() != null) {
			// A guest whose isActive status string is "Active" cannot be deleted.
			if (jRBdeleteProtoUser.isSelected() && this.getCurrProto().getProtoUser().isActive().equals("Active")) {
				return " * Cannot delete user " + this.getCurrProto().getName() + " \n " + "user active ";
			}
			if (jRBdeleteProtoUser.isSelected() == false) {
				// need to check the password field
				// an empty password has to be confirmed and a given one may be at most 8 characters long
				if (newPasswordPF.isEnabled()) {
					final String newPassword = new String(newPasswordPF.getPassword());
					// Lengths are measured after trimming, so " PASS1 " counts as 5 and passes,
					// while nine characters are rejected below; a blank entry needs explicit
					// confirmation.
					if (newPassword.trim().length() == 0) {
						int res = JOptionPane.showConfirmDialog(null, //
								"A new LOGON password was not specified for the associated z/VM Guest (" + this.getCurrProto().getProtoUser().getName() + ").\n" + //
										"The z/VM Guest's password will remain NOLOG. It will not be possible to activate (or XAUTOLOG) the guest until the password is changed.\n\nAre you sure you want to continue?", //
								"Confirmation", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
						if (res != JOptionPane.YES_OPTION) {
							return "User aborted the action";
						}
					}
					if (newPassword.trim().length() > 8) {
						return "New password is invalid.\nPassword must be up to 8 characters long";
					}
				}
			}
		}
		// Guest deletion needs a final yes in a dialog parented on the main application frame.
		if (jRBdeleteProtoUser.isSelected()) {
			if (JOptionPane.showConfirmDialog(MainApplicationFrame.getInstance(), //
					"You are about to delete z/VM User " + this.getCurrProto().getProtoUser().getName() + " \n" + //
							"Are you sure?", getTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return " * User aborted the action. ";
			}
		}
		return "";
	}

	protected JPanel bottomPanel() {
		// Built once and cached in jPNLdeleteOptions.
		if (jPNLdeleteOptions == null) {
			jPNLdeleteOptions = new JPanel(new BorderLayout(5, 5)) {
				private static final long serialVersionUID = 1L;
				@Override
				public void setEnabled(boolean value) {
					// Passes the enabled state down to each child, and the nested panels do the
					// same, so the outer panel controls every option.
					super.setEnabled(value);
					for (int i = 0; i < this.getComponentCount(); i++) {
						this.getComponent(i).setEnabled(value);
					}
				}
			};
			jPNLdeleteOptions.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Delete Options"));
			// Rows hold the delete button, the indented erase-disks checkbox, and the password
			// button with its field.
			final JPanel deleteOptionLabelPanel = new JPanel(new GridLayout(3, 1, 5, 5)) {
				private static final long serialVersionUID = 1L;
				@Override
				public void setEnabled(boolean value) {
					super.setEnabled(value);
					for (int i = 0; i < this.getComponentCount(); i++) {
						this.getComponent(i).setEnabled(value);
					}
				}
			};

			jRBdeleteProtoUser = new JRadioButton("Delete Associated z/VM Guest");
			cleanDisksCB = new JCheckBox("Erase Disk Contents");
			// Selected by default but disabled until the delete choice is selected.
			cleanDisksCB.setSelected(true);
			cleanDisksCB.setEnabled(false);
			cleanDisksCB.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
			jRBdeleteProtoUser.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						cleanDisksCB.setEnabled(true);
					}
					else {
						cleanDisksCB.setEnabled(false);
					}

				}
			});
			jRBChangeUserPassword = new JRadioButton("Change z/VM Guest password");
			newPasswordPF = WAVETextFieldFactory.createPasswordFieldDefault(20);
			newPasswordPF.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			jRBChangeUserPassword.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						newPasswordPF.setEnabled(true);
					}
					else {
						newPasswordPF.setEnabled(false);
					}
				}
			});
			// Grouping makes the delete and change-password choices exclusive.
			ButtonGroup group = new ButtonGroup();
			group.add(jRBdeleteProtoUser);
			group.add(jRBChangeUserPassword);

			deleteOptionLabelPanel.add(jRBdeleteProtoUser);
			deleteOptionLabelPanel.add(cleanDisksCB);
			final JPanel deleteOptionFieldPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0)) {
				private static final long serialVersionUID = 1L;
				@Override
				public void setEnabled(boolean value) {
					super.setEnabled(value);
					for (int i = 0; i < this.getComponentCount(); i++) {
						this.getComponent(i).setEnabled(value);
					}
				}
			};
			deleteOptionFieldPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			deleteOptionFieldPanel.add(jRBChangeUserPassword);
			deleteOptionFieldPanel.add(newPasswordPF);
			deleteOptionLabelPanel.add(deleteOptionFieldPanel);
			jPNLdeleteOptions.add(deleteOptionLabelPanel);
			// check to see if there is a user to be handled and if so is the action enabled
			if (this.getCurrProto().getProtoUser() != null) {
				ArrayList<zVMuser> tmpList = new ArrayList<zVMuser>();
				tmpList.add(this.getCurrProto().getProtoUser());
				WAVEzVMUserDeleteAction delAction = new WAVEzVMUserDeleteAction(tmpList);
				// If the user delete action is not enabled for this guest, only the password
				// change remains available.
				if (!delAction.isEnabled()) {
					this.jRBdeleteProtoUser.setEnabled(false);
					this.jRBChangeUserPassword.setEnabled(true);
				}
			}
			// Selecting this fires its listener and enables the password field, until the panel is
			// disabled below.
			this.jRBChangeUserPassword.setSelected(true);
			// With no guest both choices are disabled.
			if (this.getCurrProto().getProtoUser() == null) {
				this.jRBdeleteProtoUser.setEnabled(false);
				this.jRBChangeUserPassword.setEnabled(false);
			}
			// The panel starts disabled; the constructor decides whether to enable it.
			jPNLdeleteOptions.setEnabled(false);
			// Change password was just selected, so this normally disables the checkbox.
			if (jRBdeleteProtoUser.isSelected() && jRBdeleteProtoUser.isEnabled()) {
				cleanDisksCB.setEnabled(true);
			}
			else {
				cleanDisksCB.setEnabled(false);
			}

		}
		return jPNLdeleteOptions;
	}
}
