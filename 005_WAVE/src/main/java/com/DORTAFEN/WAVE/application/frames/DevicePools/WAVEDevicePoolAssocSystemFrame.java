/*
 * Shows a modal dialog that lets the user pick one z/VM system to associate with a given device
 * pool. The combo box lists the names of systems from zVMsystemManager that are not already in the
 * pool's associated list and for which WAVEPermissionsManager grants device-pool permission. Go
 * looks the chosen name back up as a zVMsystem and passes it to setReturnFromModalDialog, Cancel
 * passes null, and both then dispose the dialog. While the dialog is open it is registered with
 * WAVEEventManager for system adds, system deletes and device pool deletes; dispose removes
 * exactly these three, so the two sets must stay paired.
 */
package com.DORTAFEN.WAVE.application.frames.DevicePools;

import com.DORTAFEN.WAVE.Interface.WAVEUpdatableObject;
import com.DORTAFEN.WAVE.Sync.WAVEObjectChangeDescriptor;
import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.RealDevice.DevicePool;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.application.managers.WAVEEventManager;
import com.DORTAFEN.WAVE.managers.WAVEPermissionsManager;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Example Corp " +
		"5648-AE1 (c) Copyright Example Corp. 2014, 2015, 2016.  All Rights Reserved. " +
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
		"GSA ADP Schedule Contract with Example Corp.")
public class WAVEDevicePoolAssocSystemFrame extends WAVEDialogFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * The %1$s placeholder receives the current pool's name in objectDeleted.
	 */
	private static final String FMT_DEV_POOL_DELETED_MESSAGE = 
			"The device pool %1$s was deleted. frame will be closed.";
	private static final String STR_TITLE_DEV_POOL_DELETED = "Device pool deleted";

	/**
	 * Set once in the constructor before initialize, which reads it to filter the candidate
	 * systems.
	 */
	protected DevicePool currDevPool;
	/**
	 * Holds system names as Strings, not zVMsystem objects, so Go must map the selected name back
	 * through getSystemByName.
	 */
	protected JComboBox sysCB = new JComboBox();
	/**
	 * Created lazily by getGoButton; initialize relies on it being non-null after
	 * addButton(getGoButton()) when it disables it.
	 */
	protected JButton goButton = null;

	public WAVEDevicePoolAssocSystemFrame (DevicePool devPool) {
		super(null, "Associate z/VM System with Device Pool", 350, 130, false);
		this.setModal(true);
		this.shouldDisplayProgInfo(false);
		this.setResizable(false);

		currDevPool = devPool;

		// Must run after currDevPool is assigned, because the candidate filter calls
		// currDevPool.getAssociatedSystemList().
		initialize();

		// Each registration here has a matching unregister call in dispose.
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);
		WAVEEventManager.getInstance().registerDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);
	}

	private void initialize () {
		zVMsystem tmpSys;
		JPanel selectionPanel = new JPanel(new BorderLayout(5, 5));
		selectionPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "z/VM System selection"));

		// A system is listed only if it is not yet associated and the permission check passes;
		// e.g. with systems A, B and C, B already associated and no permission on C, the combo box
		// shows only A.
		for (Iterator<zVMsystem> sysI = zVMsystemManager.getInstance().getSystemsList().iterator(); sysI.hasNext();) {
			tmpSys = sysI.next();
			if (!this.currDevPool.getAssociatedSystemList().contains(tmpSys)) {
				// User must have permission on the base device pool and the System.
				if (WAVEPermissionsManager.getInstance().getDevicePoolPermissionForSys(this.currDevPool, tmpSys.getName())) {
					this.sysCB.addItem(tmpSys.getName());
				}
			}
		}

		selectionPanel.add(new JLabel("Select z/VM System to associate"), BorderLayout.WEST);
		selectionPanel.add(this.sysCB, BorderLayout.CENTER);

		this.addButton(new JButton(new AbstractAction("Cancel") {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				WAVEDevicePoolAssocSystemFrame.this.setReturnFromModalDialog(null);
				WAVEDevicePoolAssocSystemFrame.this.dispose();
			}}));

		this.addButton(this.getGoButton());

		// With no candidates, the combo box and Go are both disabled, so Cancel is the only way
		// out and Go never runs with nothing selected.
		if (this.sysCB.getItemCount() == 0) {
			this.sysCB.setEnabled(false);
			this.goButton.setEnabled(false);
		}

		this.getContentPane().add(selectionPanel, BorderLayout.CENTER);

	}

	private JButton getGoButton() {
		if (this.goButton == null) {
			this.goButton = new JButton(new AbstractAction("Go") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {

					// The selected item is a name String, resolved to the system object by name at
					// the moment Go is pressed.
					zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName((String)WAVEDevicePoolAssocSystemFrame.this.sysCB.getSelectedItem());
					// Whoever opened the dialog reads this value; null from Cancel means no
					// association was chosen.
					WAVEDevicePoolAssocSystemFrame.this.setReturnFromModalDialog(tmpSys);
					WAVEDevicePoolAssocSystemFrame.this.dispose();
				}
			});
		}
		return this.goButton;
	}

	@Override
	public void dispose() {
		// Mirrors the three registrations made in the constructor, so the event manager stops
		// calling back into a disposed dialog.
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForAdds(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);			
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_SYSTEM);			
		WAVEEventManager.getInstance().unRegisterDynamicallyUpdatedComponentForDelete(this, WAVEObjectChangeDescriptor.OBJECT_TYPE_DEVICE_POOL);			

		super.dispose();
	}

	@Override
	public void objectAdded (WAVEObjectChangeDescriptor change) {
		zVMsystem tmpSys;
		// The list is rebuilt from scratch with the same filter as initialize instead of appending
		// the new system, so the current selection is lost.
		this.sysCB.removeAllItems();
		for (Iterator<zVMsystem> sysI = zVMsystemManager.getInstance().getSystemsList().iterator(); sysI.hasNext();) {
			tmpSys = sysI.next();

			if (!this.currDevPool.getAssociatedSystemList().contains(tmpSys)
					&& WAVEPermissionsManager.getInstance().getDevicePoolPermissionForSys(this.currDevPool, tmpSys.getName())) {
				sysCB.addItem(tmpSys.getName());
			}
		}
	}

	@Override
	public void objectDeleted (WAVEObjectChangeDescriptor change) {
		Iterator<zVMsystem> sysI;
		zVMsystem tmpSys;

		// The object type is compared as a string; a deleted system triggers the same full rebuild
		// as objectAdded.
		if("zVMSystem".equals(change.getObjectType())) {
			this.sysCB.removeAllItems();
			for (sysI = zVMsystemManager.getInstance().getSystemsList().iterator(); sysI.hasNext();) {
				tmpSys = sysI.next();
				if (!this.currDevPool.getAssociatedSystemList().contains(tmpSys)
						&& WAVEPermissionsManager.getInstance().getDevicePoolPermissionForSys(this.currDevPool, tmpSys.getName())) {
					sysCB.addItem(tmpSys.getName());
				}
			}
		} else if("zVMDevicePool".equals(change.getObjectType())) {
			DevicePool cachedDP;
			// Changed objects are cast to DevicePool and matched to the current pool by ID rather
			// than by reference; the message appears at most once because of the break.
			for(Iterator<WAVEUpdatableObject> changedIterator = change.getChangedObjects().iterator(); changedIterator.hasNext();) {
				cachedDP = (DevicePool)changedIterator.next();
				if(cachedDP.getID().equals(this.currDevPool.getID())) {
					JOptionPane.showMessageDialog(
							this.getContentPane(),
							String.format(FMT_DEV_POOL_DELETED_MESSAGE, this.currDevPool.getName()),
							STR_TITLE_DEV_POOL_DELETED,
							JOptionPane.INFORMATION_MESSAGE);
					break;
				}
			}
		}

	}

}
