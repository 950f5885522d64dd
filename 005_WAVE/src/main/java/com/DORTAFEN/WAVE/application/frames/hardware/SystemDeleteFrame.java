package com.DORTAFEN.WAVE.application.frames.hardware;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestSystemDelete;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.UnifiedReturnObject.UnifiedExternalReturnObject;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.BTS.WAVEBTSConnectionManager;
import com.DORTAFEN.WAVE.application.MainApplicationFrame;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.WAVEMessageDialog;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;
import com.ibm.wave.verification.VerificationResponse;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The Frame responsible for deleting a z/VM system from the knowledgebase.
 */
@Copyright (value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class SystemDeleteFrame extends WAVEsingleSystemFrame {

	private static final long serialVersionUID = 1L;

	/**
	 * String format for frame title
	 */
	private static final String FMT_FRAME_TITLE = "Display z/VM System %s";

	/**
	 * BTN string for IAN button
	 */
	private static final String STR_IAN_BUTTON_NAME = "IAN";

	/**
	 * BTN string for cancel button
	 */
	private static final String STR_CANCEL_BUTTON_NAME = "Close";

	private static final String FMT_UPDATE_MESSAGE = "z/VM system %s properties were updated, would you like to update the view or close the current view?";

	private static final String STR_UPDATE_TITLE = "z/VM system Updated";

	private static final String FMT_DELETE_MESSAGE = "The z/VM system %s was deleted from the system. Press OK to close the frame.";

	private static final String STR_DELETE_TITLE = "z/VM system deleted";

	/**
	 * The option to present to the user on change
	 */
	private static final String[] STR_ARR_CHANGE_OPTIONS = { "Update", "Close" };

	// Builds a frame that turns the update button into a Delete action for the given system. sys
	// must be non-null, since its name and ENQ name are read here.
	public SystemDeleteFrame(zVMsystem sys) {
		super(sys, String.format(FMT_FRAME_TITLE, sys.getName()), null);
		setDisposeAfterUpdate(true);

		this.addGlobalBTSENQName(sys.getENQname());

		// set the cancel button text to: Close
		this.renameBTNcancel(STR_CANCEL_BUTTON_NAME);

		this.getjBTNian(STR_IAN_BUTTON_NAME, false);

		// The update button is relabelled Delete. This frame's confirmation dialog is in
		// localCheckInput, and the delete request is built in submitBTSWorkunit.
		this.getjBTNupdate("Delete", true);

		this.shouldDisplayProgInfo(false);

		// register this frame for dynamic updates
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		// Both registrations use level 1, and dispose undoes them with the same argument. Keep the
		// two places in step if either changes.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.DORTAFEN.WAVE.application.frames.hardware.WAVEsingleSystemFrame#submitBTSWorkunit()
	 */
	@Override
	protected void submitBTSWorkunit() {
		// form a single workunit with all requests
		BTSWorkunit workunit = new BTSWorkunit(WAVEBTSConnectionManager.getInstance().getNewClientID(),
				"Delete z/VM system " + this.getCurrSystem().getName());

		// add the single request to the WU
		BTSQueueableRequestSystemDelete deleteReq = new BTSQueueableRequestSystemDelete(this.getCurrSystem().getName(), workunit);
		// Exactly one request is added, so the size check below always holds.
		workunit.addRequest(deleteReq);

		// make sure there are requests to submit
		if (workunit.getAllRequests().size() > 0) {
			// No second argument is passed. Whatever comes back, success or failure, is handed to
			// showReponseToBTSSubmit for reporting.
			UnifiedExternalReturnObject<VerificationResponse> subRet = WAVEBTSConnectionManager.getInstance()
					.submitWorkunit(workunit, null);
			// in the event the WU is not submitted for any reason, report to the
			// user
			WAVEapplication.getInstance().showReponseToBTSSubmit(subRet);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see com.DORTAFEN.WAVE.application.frames.hardware.WAVEsingleSystemFrame#doAction()
	 */
	@Override
	protected boolean doAction() {
		// does nothing
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String localCheckInput() {
		// ask the user to confirm the deletion before proceeding
		int res = WAVEMessageDialog.showConfirmDialog(
				MainApplicationFrame.getInstance(),
				new StringBuilder()
				.append("This will completely erase the selected z/VM System (").append(getCurrSystem().getName()).append(") from the " + GlobalProductName.productShortName + " knowledgebase.")
				.append("\n")
				.append("All relevant data including Guests, Virtual Networks, Prototypes and Storage will be permanently ")
				.append("\n").append("erased from the knowledgebase.").append("\n\n")
				.append("Any reference to the system in AGC metadata will be removed from the AGC entries.")
				.append("\n\n")
				.append("NOTE: In no way will this action delete actual z/VM entries.")
				.append("\n")
				.append("Only the " + GlobalProductName.productShortName + " meta-data will be erased.")
				.append("\n\n").append("Are you sure you want to continue?").toString(),
				"Remove z/VM system \"" + getCurrSystem().getName() + "\" from " + GlobalProductName.productShortName + " management", JOptionPane.YES_NO_OPTION);
		// Only an explicit Yes (0) continues. No (1) and closing the dialog (-1) both return the
		// abort text, and the empty string is returned only after Yes.
		if (res != JOptionPane.YES_OPTION)
			return "Aborted By User";

		return "";
	}

	/**
	 * Not applicable for this frame.
	 * 
	 * @param b
	 */
	@Override
	protected void setFieldsEnabled(boolean b) {

	}

	// Reacts to updates of any system. A change whose only property is VM_System_Machine_ID is
	// dropped before the base class sees it. A timestamp-only change refreshes the view without
	// asking.
	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		// do NOT update dynamically for IAN only change
		if (change.isPropertyUpdated("VM_System_Machine_ID") && change.getNumberOfPropertiesChanged() == 1) {
			return;
		}

		super.objectChanged(change);
		for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
			// get the system we are currently displaying
			zVMsystem currSystem = getCurrSystem();
			// Every changed object is cast to zVMsystem, so any other type throws
			// ClassCastException. The match below is by name, not by identity.
			zVMsystem changedSystem = (zVMsystem) changedObject;
			// if the object being updated our system, pop-up the
			// update dialog and process according to user selection
			if (changedSystem.getName().equals(currSystem.getName())) {

				// ask if to update
				int res = JOptionPane.OK_OPTION; // default update
				// Handle default values
				String[] options = STR_ARR_CHANGE_OPTIONS;

				// check if this is an update to the currObj time stamp only
				// in that case, there is no need to ask - just update
				if (change.isPropertyUpdated("VM_System_Update_TimeStamp")
						&& change.getNumberOfPropertiesChanged() == 1) {
					// do nothing, automatic update
				} else {
					// ask the user
					res = JOptionPane
							.showOptionDialog(
									getContentPane(),
									String.format(FMT_UPDATE_MESSAGE, ((zVMsystem) getCurrObject()).getName()),
									STR_UPDATE_TITLE,
									JOptionPane.YES_NO_OPTION,
									JOptionPane.INFORMATION_MESSAGE,
									null,
									options,
									options[0]);
				}
				// if required - update the fields as part of the GUI thread
				if (res == JOptionPane.OK_OPTION) {
					// showOptionDialog returns the index of the chosen option. Update is 0, equal
					// to OK_OPTION, so it refreshes. Close (1) or dismissing the dialog (-1)
					// disposes the frame.
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							// These calls are queued on the event dispatch thread rather than run
							// inside this handler.
							populateFields();
							refreshCreatePanel();
							enableIAN();
							refreshIcon(getCurrObject());
						}
					});
				} else {
					// dispose of the frame
					dispose();
				}
				// the object was found and handled, do not unnecessary loops
				break;
			}
		}
	}

	@Override
	public void objectDeleted(WAVEObjectChangeDescriptor change) {
		for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
			// get the system we are currently displaying
			zVMsystem currSystem = getCurrSystem();
			// Same cast and name match as in objectChanged. The modal message blocks until OK,
			// then the frame is disposed and the loop stops, so dispose runs once per event.
			zVMsystem changedSystem = (zVMsystem) changedObject;

			// if the object being updated our system, pop-up the
			// deleted dialog and dispose of the frame
			if (changedSystem.getName().equals(currSystem.getName())) {
				// show the delete message
				JOptionPane.showMessageDialog(getContentPane(), String.format(FMT_DELETE_MESSAGE, getCurrSystem().getName()), STR_DELETE_TITLE,
						JOptionPane.WARNING_MESSAGE);
				dispose();

				// the object was found and handled, do not unnecessary loops
				break;
			}
		}
	}

	/**
	 * Make sure when closing, to free any resources.
	 */
	@Override
	public void dispose() {
		// Undoes both constructor registrations with the same argument 1 before the base class
		// disposes the frame. This can be reached after a change, a delete or a close.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);

		super.dispose();
	}
}
