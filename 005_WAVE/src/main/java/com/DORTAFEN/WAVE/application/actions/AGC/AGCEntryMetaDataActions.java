/*
 * Builds the Swing actions behind the metadata association table of an AGC entry frame: create,
 * remove and update. Create and update open an AGCMetaDataDescUpdateFrame on the shared table
 * model and record it as the entry frame's reference frame. A window listener clears that
 * reference when the frame closes. Remove asks for confirmation and then edits the model's
 * descriptor list directly. Each action is disabled when a reference frame is already open or
 * freeze is on, which keeps one edit frame per entry frame at a time.
 */
package com.DORTAFEN.WAVE.application.actions.AGC;

import com.DORTAFEN.WAVE.AGC.AGCEntry;
import com.DORTAFEN.WAVE.AGC.AGCMetaDataDescriptor;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.AGC.AGCEntryFrame;
import com.DORTAFEN.WAVE.application.frames.AGC.AGCMetaDataDescUpdateFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEImageManager;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.AGCDescTableModel;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

@Copyright(value="Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2014, 2016.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.")
public final class AGCEntryMetaDataActions {

	/**
	 * The new frame receives only the model, so it starts empty and adds its result to the same
	 * model the table shows.
	 */
	public static Action addAGCEntryMetaData(final AGCDescTableModel currentModel, final AGCEntryFrame entryFrm) {
		Action retAc = new AbstractAction("Create New Metadata Association", new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("bullet_add").getImage(), 16, 16))) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent event) {
				try {
					AGCMetaDataDescUpdateFrame frm = new AGCMetaDataDescUpdateFrame(currentModel);
					frm.setVisible(true);
					// Clearing the reference on close is what lets the next set of actions be
					// built enabled again.
					frm.addWindowListener(new WindowAdapter() {
						@Override
						public void windowClosed(WindowEvent e) {
							entryFrm.setRefFrame(null);
						}
					});
					// The reference is set only after the frame is built without error, so a
					// failed constructor leaves the entry frame unblocked.
					entryFrm.setRefFrame(frm);
				} catch (Throwable t) {
					WAVEapplication.getInstance().printThrowableMessage("Error while generating the frame", "Error creating new AGC Entry frame", t);
				}
			}
			
		};
		// The enabled state is decided once, when the action is built; these checks only ever
		// disable it, and a later change in the reference frame or freeze state does not update an
		// existing action.
		if (entryFrm.getRefFrame() != null) retAc.setEnabled(false);
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) retAc.setEnabled(false);
		return retAc;
	}

	public static Action delAGCEntryMetaData(final AGCMetaDataDescriptor desc, final AGCEntry entry, final AGCDescTableModel currentModel, final AGCEntryFrame entryFrm) {
		Action retAc = new AbstractAction("Remove Metadata Association", WAVEImageManager.getInstance().getImageForName("Permission_Disallow")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent event) {
				try {
					// Only an explicit Yes removes; No or closing the dialog returns a different
					// code and leaves the model unchanged.
					int res = JOptionPane.showConfirmDialog(null, "Are you sure you want to remove the selected metadata association?", "Confirm Remove", JOptionPane.YES_NO_OPTION);
					if (res == JOptionPane.YES_OPTION) {
						currentModel.getMetaDescs().remove(desc);
						// The whole table is told to redraw, because the row was removed from the
						// list underneath it rather than through a row-level model call.
						currentModel.fireTableDataChanged();
					}
				} catch (Throwable t) {
					WAVEapplication.getInstance().printThrowableMessage("Error while generating the frame", "Error creating update AGC Entry frame", t);
				}
			}
		};
		if (entryFrm.getRefFrame() != null) retAc.setEnabled(false);
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) retAc.setEnabled(false);
		return retAc;
	}

	public static Action updateAGCEntryMetaData(final AGCMetaDataDescriptor desc, final AGCDescTableModel currentModel, final AGCEntryFrame entryFrm) {
		Action retAc = new AbstractAction("Update Metadata Association", new ImageIcon(WAVEImageManager.getScaledImage(WAVEImageManager.getInstance().getImageForName("bullet_update").getImage(), 16 , 16))) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent event) {
				try {
					// Passing the existing descriptor makes the frame edit that association
					// instead of creating a new one.
					AGCMetaDataDescUpdateFrame frm = new AGCMetaDataDescUpdateFrame(currentModel, desc);
					frm.setVisible(true);
					frm.addWindowListener(new WindowAdapter() {
						@Override
						public void windowClosed(WindowEvent e) {
							entryFrm.setRefFrame(null);
						}
					});
					entryFrm.setRefFrame(frm);
				} catch (Throwable t) {
					WAVEapplication.getInstance().printThrowableMessage("Error while generating the frame", "Error creating update AGC Entry frame", t);
				}
			}
		};
		// The two checks are independent, and either one disables the action, so their order does
		// not matter.
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) retAc.setEnabled(false);
		if (entryFrm.getRefFrame() != null) retAc.setEnabled(false);
		return retAc;
	}

}
