package com.DORTAFEN.WAVE.application.frames.hardware;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The Frame responsible for displaying a single z/VM system.
 */
@Copyright(value = "Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014, 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class SystemDisplayFrame extends WAVEsingleSystemFrame {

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

	/**
	 * Read-only view of one system. doAction does nothing and fields are never enabled, so the
	 * frame only follows updates to and deletion of the shown system.
	 */
	public SystemDisplayFrame(zVMsystem sys) {
		super(sys, String.format(FMT_FRAME_TITLE, sys.getName()), null);

		this.addGlobalENQName(null);

		this.getjBTNian(STR_IAN_BUTTON_NAME, false);

		// set the cancel button text to: Close
		this.renameBTNcancel(STR_CANCEL_BUTTON_NAME);

		this.shouldDisplayProgInfo(false);

		// register this frame for dynamic updates
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		// Both use level 1, matched by the unregistration calls in dispose.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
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
	 * Not applicable for this frame.
	 * 
	 * @param b
	 */
	@Override
	protected void setFieldsEnabled(boolean b) {

	}

	@Override
	public void objectChanged(WAVEObjectChangeDescriptor change) {
		// do NOT update dynamically for IAN only change
		if (change.isPropertyUpdated("VM_System_Machine_ID") && change.getNumberOfPropertiesChanged() == 1) {
			// A change touching only VM_System_Machine_ID skips the base class as well, not just
			// the dialog.
			return;
		}

		super.objectChanged(change);
		for (WAVEUpdatableObject changedObject : change.getChangedObjects()) {
			// get the system we are currently displaying
			zVMsystem currSystem = getCurrSystem();
			// Objects that are not zVMsystem throw ClassCastException here. Systems are matched by
			// name, not by identity.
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
					// Update is option 0, equal to OK_OPTION. Close (1) or dismissing the dialog
					// (-1) disposes the frame. A timestamp-only change keeps the default 0 and
					// refreshes without asking.
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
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
			zVMsystem changedSystem = (zVMsystem) changedObject;

			// if the object being updated our system, pop-up the
			// deleted dialog and dispose of the frame
			if (changedSystem.getName().equals(currSystem.getName())) {
				// show the delete message
				JOptionPane.showMessageDialog(getContentPane(), String.format(FMT_DELETE_MESSAGE, getCurrSystem().getName()), STR_DELETE_TITLE,
						JOptionPane.WARNING_MESSAGE);
				// Disposes only after the modal notice is acknowledged. The break keeps dispose
				// from running twice for one event.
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
		// Mirrors the two registrations in the constructor, with the same argument, before the
		// base class disposes the frame.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);

		super.dispose();
	}
}
