/*
 * Builds a batch frame that locks a list of DASDVolume objects through MultipleTaskLock tasks and
 * refuses volumes whose status is "Assigned". The locking itself comes from LockMultipleTaskFrame
 * and MultipleTaskLock. This class adds the per-volume check, a warning panel saying that locks
 * bind only GlobalProductName.productShortName actions, and a name filter. It also keeps the same
 * system-status watch as the other volume frames: it registers for system changes when built,
 * unregisters in dispose, and closes itself when the selected system is no longer Active.
 */
package com.DORTAFEN.WAVE.application.frames.VMDASDMultipleTask;

import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.AbstractZVMObject;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.filters.WAVEFilterDASDVolumeByName;
import com.DORTAFEN.WAVE.application.frames.zVMabstractMultipleTask.LockMultipleTaskFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.application.multipleTasks.AbstractMultipleTask;
import com.DORTAFEN.WAVE.application.multipleTasks.MultipleTaskLock;
import com.DORTAFEN.WAVE.application.subclasses.panels.WAVEActionWarningPanel;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.versionInfo.GlobalProductName;

import java.awt.Component;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class DASDVolumeMultipleTaskLockFrame extends LockMultipleTaskFrame {

	private static final long serialVersionUID = 1L;

	public DASDVolumeMultipleTaskLockFrame(final ImageIcon icon,
			final String title, final int width, final int height,
			final List<DASDVolume> list) {
		super(icon, title, width, height, list);
		// Registration for system-type changes is what routes events to objectChanged; dispose
		// undoes it before the parent dispose.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForUpdates(this,
				WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
	}
	
	@Override
	public void dispose() {
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForUpdates(this,
				WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		super.dispose();
	}
			
	@Override
	protected AbstractMultipleTask createTaskForAbstractzVMObject(
			final AbstractZVMObject obj) {
		// An anonymous subclass places a volume-status check in front of the standard lock checks
		// of MultipleTaskLock.
		return new MultipleTaskLock("Lock Volume", obj, getTableModel()) {
			@Override
			public boolean performPreActionChecks() {
				DASDVolume tmpVolume = (DASDVolume) getTaskObject();
				// An "Assigned" volume is marked skipped and returns false without running the
				// inherited checks; any other status falls through to them.
				if (tmpVolume.getVolumeStatus().equals("Assigned")) {
					setStatusString("Skipped - Cannot lock assigned volume");
					return false;
				}
				return super.performPreActionChecks();
			}
		};
	}

	@Override
	protected Component getTopComponent() {
		// The basic message is the short one-line warning, while the help message is HTML with br
		// tags so it renders as separate lines.
		WAVEActionWarningPanel topPanel = new WAVEActionWarningPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getBasicMessage() {
				return " Locking will only affect "
						+ GlobalProductName.productShortName + " driven actions.";
			}

			@Override
			public String getHelpMessage() {
				return "<html>Locking will only affect "
						+ GlobalProductName.productShortName + " driven actions.  "
						+ "<br>"
						+ "Actions performed outside of "
						+ GlobalProductName.productShortName
						+ " will not be hindered by " + GlobalProductName.productShortName
						+ " Locks." + "<br>" + "</html>";
			}

			@Override
			protected void doIgnoreAction() {
				// Delegates straight to the parent, so the ignore action behaves exactly as in the
				// base warning panel.
				super.doIgnoreAction();
			}
		};
		return topPanel;
	}

	@Override
	protected String getCenterComponentTitle() {
		return "Lock the following Volumes";
	}

	@Override
	protected void initFrameFilters() {
		addFilter(new WAVEFilterDASDVolumeByName());
	}

	@Override
	public void objectChanged(final WAVEObjectChangeDescriptor change) {
		// A null selected system lets every system change through; otherwise the change must be
		// for the selected system and must update VM_System_Status.
		if (WAVEvariables.getInstance().getCurrSelectedSystem() == null
				|| (change.getObjectID().equals(
						WAVEvariables.getInstance().getCurrSelectedSystem().getName()) && change
						.isPropertyUpdated("VM_System_Status"))) {
			// Get the new object from the manager
			zVMsystem tmpSys = zVMsystemManager.getInstance()
					.getSystemByName(change.getObjectID());
			if (tmpSys == null)
				return; // The system is not known to the manager
			// Check the new status
			if (!tmpSys.getStatus().equals("Active")) {
				// A status other than "Active" shows this notice, then disposes the frame, which
				// unregisters it from system changes.
				JOptionPane
						.showMessageDialog(
								getContentPane(),
								"The status of the selected z/VM System has changed. Press OK to close the frame.",
								"z/VM System status has changed.(" + getTitle()
										+ ")", JOptionPane.INFORMATION_MESSAGE);
				dispose();
			}
		}
	}

}
