/*
 * Builds the Swing actions for adding, deleting and updating EDEV volumes, and for adding or
 * removing paths in an EDEV path table, all handed out by one shared instance. Each action's
 * enabled state is decided once, when the action is built, from the freeze flag, the system's
 * isVM62andUP result and the volume's state. Running the delete or update action first passes
 * through checkIAN, which can let the user cancel before any frame opens. Errors while building a
 * frame are reported through printThrowableMessage and are not rethrown.
 */
package com.DORTAFEN.WAVE.application.actions.VMDASDActions;

import com.DORTAFEN.WAVE.Interface.WAVEIANInterface;
import com.DORTAFEN.WAVE.Interface.WAVEvariables;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.DORTAFEN.WAVE.application.WAVEapplication;
import com.DORTAFEN.WAVE.application.frames.VMDASD.DASDVolumeAbstractFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASD.EDEVAddPathFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASD.EDEVCreateFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASD.EDEVDeleteFrame;
import com.DORTAFEN.WAVE.application.frames.VMDASD.EDEVModifyFrame;
import com.DORTAFEN.WAVE.application.frames.zVMabstract.IanMultipleFrame;
import com.DORTAFEN.WAVE.application.subclasses.TableModels.EDEVPathTableModel;
import com.DORTAFEN.WAVE.application.sync.ChangeDescriptorManager;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class EDEVVolumeActions  {

	/**
	 * Created on the first getInstance call and then reused for every later call.
	 */
	private static EDEVVolumeActions me = null;

	public static EDEVVolumeActions getInstance() {
		if (me == null) me = new EDEVVolumeActions();
		return me;
	}

	/**
	 * Private, so instances come only through getInstance.
	 */
	private EDEVVolumeActions() {
	}

	public Action getAddEDEVAction() {
		Action retAc = new AbstractAction("Add SCSI Storage (EDEV)",
			new ImageIcon(getClass().getClassLoader().getResource("UserImages/EDEV_add_action.png"))) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				try {	
					EDEVCreateFrame frame = new EDEVCreateFrame();
					frame.setVisible(true);
					
				} catch (Throwable e) {
					WAVEapplication.getInstance().printThrowableMessage("Error creating Add SCSI Storage panel", "Add SCSI Storage", e);
				}
			}
		};
		
		// The freeze check runs first, so a frozen state disables the action whatever the system
		// level is.
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
			return retAc;
		}
		
		// Reads the system selected in WAVEvariables when the action is built; a later change of
		// selection does not update an action that already exists.
		if (!WAVEvariables.getInstance().getCurrSelectedSystem().isVM62andUP())
		{
			retAc.setEnabled(false);
			return retAc;
		}
		retAc.setEnabled(true);
		return retAc; 
	}
	public Action getDeleteEDEVAction(final DASDVolume volume) {
		Action retAc = new AbstractAction("Delete", new ImageIcon(getClass().getClassLoader().getResource("UserImages/EDEV_delete_action.png"))) {
		private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent arg0) {
			// Runs before the frame is built, so a cancel in the IAN prompt opens no frame at all.
			if (!checkIAN(volume, "Delete")) return;
			try {
				EDEVDeleteFrame frame = new EDEVDeleteFrame(volume);
				frame.setVisible(true);
			} catch (Throwable e) {
				WAVEapplication.getInstance().printThrowableMessage("Error creating Delete EDEV panel", "Delete EDEV", e);
			}
		}
	};
	if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
		retAc.setEnabled(false);
		return retAc;
	}
	if (!volume.getSystem().isVM62andUP())
	{
		retAc.setEnabled(false);
		return retAc;
	}
	// An inconsistent or locked volume cannot be deleted; the update action below also blocks a
	// volume whose DASD group is locked.
	if ((volume.isInconsistant()) || (volume.isLocked())) {
		retAc.setEnabled(false);
		return retAc; 
	}
		retAc.setEnabled(true);
		return retAc; 
	}
	
	public Action getModifyEDEVAction(final DASDVolume volume) {
		Action retAc = new AbstractAction("Update Information", new ImageIcon(getClass().getClassLoader().getResource("UserImages/EDEV_update_action.png"))) {
			private static final long serialVersionUID = 1L;
	
			public void actionPerformed(ActionEvent arg0) {
				if(!checkIAN(volume, "Update Information")) return ;
				try {	
					EDEVModifyFrame frame = new EDEVModifyFrame(volume); 
					frame.setVisible(true);					
				} catch (Throwable e) {
					WAVEapplication.getInstance().printThrowableMessage("Error creating Update EDEV panel", "Update EDEV Paths", e);
				}
			}
		};
		if (ChangeDescriptorManager.getInstance().isFreezeEnabled()) {
			retAc.setEnabled(false);
			return retAc;
		}
		// Uses the volume's own system here, not the globally selected system used by the add
		// action.
		if (!volume.getSystem().isVM62andUP())
		{
			retAc.setEnabled(false);
			return retAc; 
		}
		if ((volume.isInconsistant()) || (volume.isLocked()) || (volume.isDASDGrouplocked())) {
			retAc.setEnabled(false);
			return retAc; 
	}
	
			
		retAc.setEnabled(true);
		return retAc; 
	}
	
	
	public Action getAddEDEVPathAction(final DASDVolume volume,
 final EDEVPathTableModel model,
			final DASDVolumeAbstractFrame parent) {
		Action retAc = new AbstractAction("Add Path", null) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				try {
					// At most one child frame per parent: a second click brings the existing frame
					// to the front instead of opening another.
					if (!parent.hasChildFrame()) {
						// The wait cursor covers the frame construction and is put back once the
						// new frame is registered.
						parent.setCursor(new Cursor(Cursor.WAIT_CURSOR));
						EDEVAddPathFrame frame = new EDEVAddPathFrame(volume,
								model, parent);
						frame.setVisible(true);
						// Registering the child is what makes later hasChildFrame calls return
						// true.
						parent.setChildFrame(frame);
						parent.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
					} else {
						parent.bringChildToFront();
					}
				} catch (Throwable e) {
					WAVEapplication.getInstance()
							.printThrowableMessage(
									"Error creating Add EDEV path panel",
									"Add EDEV Path", e);
				}
			}
		};
		// Path actions skip the freeze and system checks and are always enabled.
		retAc.setEnabled(true);
		return retAc;
	}

	/**
	 * pathIndex is fixed when the action is built, so running it removes whatever row holds that
	 * index at that moment.
	 */
	public Action getDeleteEDEVPathAction(final EDEVPathTableModel model,
			final int pathIndex) {
		Action retAc = new AbstractAction("Remove Path", null) {

			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent arg0) {
				try {
					model.deleteRow(pathIndex);
				} catch (Throwable e) {
					WAVEapplication.getInstance()
							.printThrowableMessage(
									"Error removing EDEV path",
									"Delete EDEV Path", e);
				}
			}
		};
		retAc.setEnabled(true);
		return retAc;
	}
	
	
	// Asks the user to confirm the action when the volume has IAN entries; false means cancel.
	private boolean checkIAN(DASDVolume volume, String actionName)
	{
		if (volume.hasIAN())
		{
			ArrayList<WAVEIANInterface> lst = new ArrayList<WAVEIANInterface>();
			// IanMultipleFrame takes a list, so the single volume is wrapped in one.
			lst.add(volume);
			IanMultipleFrame frm = new IanMultipleFrame(lst, actionName, WAVEObjectChangeDescriptor.OBJECT_TYPE_DASD_VOLUME);
			frm.setVisible(true);
			frm.setModal(true);
			// The decision is read from shouldRunAction after the frame has been shown; a volume
			// with no IAN entries goes straight through as true.
			if (!frm.shouldRunAction) return false;
		}
		return true;
	}
}
