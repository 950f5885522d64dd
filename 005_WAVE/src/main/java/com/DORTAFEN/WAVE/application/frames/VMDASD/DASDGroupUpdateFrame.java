/*
 * Edits an existing storage group's description and virtual device range; the group name is shown
 * but cannot be edited. The constructor copies the group's values into inherited fields, initFrame
 * loads them into the widgets, and the Update action reads them back, validates them with
 * checkInput, then submits a workunit holding one update request, closes the frame and shows the
 * submit response. The frame registers for group delete notifications when built and unregisters
 * in dispose, and objectDeleted passes a deletion on only when it concerns the group being edited.
 */
package com.DORTAFEN.WAVE.application.frames.VMDASD;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestDASDGroupUpdate;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.ibm.wave.verification.VerificationResponse;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DASDGroupUpdateFrame extends DASDGroupAbstractFrame {

	private static final long serialVersionUID = 1L;

	public DASDGroupUpdateFrame(DASDGroup grp) {
		super("Update Storage Group " + grp.getName()); //$NON-NLS-1$
		currGroup = grp;
		this.groupName = grp.getName();
		this.groupDesc = grp.getDescription();
		this.gropVdevRange = grp.getVdevRange();
		this.currSystem = grp.getSystem();
		// The ENQ name is only added when it is non-empty; the cast gives access to getENQname.
		String ENQ = ((AbstractZVMObject) currGroup).getENQname();
		if (ENQ.length() > 0)
			addGlobalENQName(ENQ);
		getjBTNian("IAN", true);
		initFrame();
		// Paired with the unregister call in dispose(), so every closed frame stops receiving
		// delete events.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		pack();
		// The packed size becomes the minimum, so the window cannot be shrunk below its laid-out
		// contents.
		setMinimumSize(getSize());
		this.setLocationRelativeTo(null);
	}

	/**
	 * initializes fields
	 */
	@Override
	protected void initFrame() {
		// An empty stored range selects the default option and locks both address fields; any
		// other value selects the specific option and unlocks them.
		if (gropVdevRange.isEmpty()) {
			optionVdevRangeDefault.setSelected(true);
			groupVdevRangeTextFieldStart.setEditable(false);
			groupVdevRangeTextFieldStop.setEditable(false);
		} else {
			optionVdevRangeSpecific.setSelected(true);
			groupVdevRangeTextFieldStart.setEditable(true);
			groupVdevRangeTextFieldStop.setEditable(true);
		}

		groupNameTextField.setText(groupName);
		groupDescTextField.setText(groupDesc);
		groupVdevRangeTextFieldStart.setText(getVdevRangeStratAddress(gropVdevRange));
		groupVdevRangeTextFieldStop.setText(getVdevRangeEndAddress(gropVdevRange));
		// The name is display-only here; focus goes to the description, the main editable field.
		groupNameTextField.setEditable(false);
		groupDescTextField.requestFocus();
	}

	/**
	 * creates the update button
	 * @return JButton
	 */
	@Override
	protected JButton addCreateButton() {
		return new JButton(new AbstractAction("Update") { //$NON-NLS-1$
			
		
			private static final long serialVersionUID = 1L;
			/**
			 * button update action
			 * pops up the submit response panel with the result
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				groupDesc = groupDescTextField.getText();
				// The request below is built from currGroup.getName(), so this value only feeds
				// the mandatory-name check.
				groupName = groupNameTextField.getText().toUpperCase();
				if (optionVdevRangeSpecific.isSelected()) {
					// The range is sent as start and stop joined by a dash, e.g. "0100" and "01FF"
					// give "0100-01FF"; the default option sends an empty range.
					gropVdevRange = groupVdevRangeTextFieldStart.getText() + "-" + groupVdevRangeTextFieldStop.getText(); //$NON-NLS-1$
				} else {
					gropVdevRange = ""; //$NON-NLS-1$
				}
				String error = ""; //$NON-NLS-1$
				error = checkInput(groupName, gropVdevRange);
				// An empty result from checkInput means valid; on error the frame stays open,
				// resetFrame re-enables input and nothing is submitted.
				if (error.length() > 0) {
					WAVEapplication.showMsgDialog(error, "Parameter Validation Error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
					resetFrame();
					return;
				}
				// Each click uses a new client ID, and the workunit carries one request with
				// system name, group name, description, range and current user name.
				BTSWorkunit wu = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(), "Update DASD Group"); //$NON-NLS-1$
				BTSQueueableRequestDASDGroupUpdate req = new BTSQueueableRequestDASDGroupUpdate(currGroup.getSystem().getName(), currGroup.getName(), groupDesc, gropVdevRange,
						WAVEvariables.getInstance().getCurrWAVEUserName(), wu);
				wu.addRequest(req);
				final UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance().submitWorkunit(wu, null);
				// The frame is closed before the submit response is displayed.
				dispose(false);
				WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
			}
		});
	}

	/**
	 * check input data
	 * @param groupName
	 * @param groupVdevRange
	 * @return String
	 */
	protected String checkInput(String groupName, String groupVdevRange) {
		// Returns an error text or an empty string; with the default option selected, the range is
		// not checked at all.
		if (groupName.length() == 0)
			return "Group name is mandatory"; //$NON-NLS-1$
		if (!optionVdevRangeSpecific.isSelected()) {
			return ""; //$NON-NLS-1$
		}
		return checkVdevRange(groupVdevRange);
	}

	/**
	 * resets the frame
	 */
	protected void resetFrame() {
		// Queued with invokeLater so the button, progress bar and status text are changed on the
		// Swing event thread.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				DASDGroupUpdateFrame.this.createButton.setEnabled(true);
				DASDGroupUpdateFrame.this.resetProgressBar();
				DASDGroupUpdateFrame.this.setProgressText("Waiting for user input"); //$NON-NLS-1$
			}

		});

	}

	@Override
	public void dispose() {
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_GROUP);
		super.dispose();
	}
	
	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		// Only deletions of the group type are considered; every changed object is cast to
		// DASDGroup and compared with currGroup, and each match calls the superclass handler.
		if ("zVMDASDGroup".equals(change.getObjectType())) { //$NON-NLS-1$
			for (WAVEUpdatableObject changedObject: change.getChangedObjects()) {
				DASDGroup grp = (DASDGroup) changedObject;
				if (grp.equals(currGroup)) {
					super.objectDeleted(change);
				}
			}
		}
	}

}
