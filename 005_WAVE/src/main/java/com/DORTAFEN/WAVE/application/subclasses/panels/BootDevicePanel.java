package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.BTS.Request.Queueable.BTSQueueableRequestGuestSetBootDevice;
import com.DORTAFEN.WAVE.BTS.Workunit.BTSWorkunit;
import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.WAVEstr;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel that goes into the WAVEDialog frame, which allows the user to specify the IPL device for a virtual machine
 */
@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")
public class BootDevicePanel extends UserSCSIDeviceSelectionPanel {

	/**
	 * The serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The Type dropdown.
	 * When it is set to SCSI, the device and adapter selectors are displayed.
	 */
	protected JComboBox type;
	
	
	/* Keep track of the current IPL settings to detect changes:     */
	/*   currIplVDEV is the IPL VDEV (null means NONE, "CMS" means CMS) */
	/*   currIplType is the IPL type derived from it                  */
	/*   currIplWWPN and currIplLUN are the wwpn and lun if this is a SCSI boot device */
	protected String currIplVDEV;
	protected IPLType currIplType;
	protected String currIplWWPN;
	protected String currIplLUN;
		
	/**
	 * Enum type for representing the IPL types
	 */
	protected enum IPLType {
		/**
		 * toString returns the UI name, which is the text the Type combo box shows.
		 */
		TYPE_NONE("None"),
		TYPE_CMS("CMS"),
		TYPE_VDEV("Virtual Address"),
		TYPE_SCSI("SCSI");
		
		private String uiName;
		
		private IPLType(String name) {
			uiName = name;
		}
		
		@Override
		public String toString() {
			return uiName;
		}
	}
	
	
	/**
	 * Optional subclass of DeviceDescriptor for representing User "Minidisks" as devices
	 */
	public static class VdevMDISKDescriptor extends DeviceDescriptor {
		
		private String vdev;
		
		public VdevMDISKDescriptor(String vdev) {
			this.vdev = vdev;
		}
		
		@Override
		public int compareTo(DeviceDescriptor arg0) {
			// Equal only to another minidisk descriptor with a matching vdev; any other pair is
			// ordered by display text.
			if (arg0 instanceof VdevMDISKDescriptor && devEquals(vdev, ((VdevMDISKDescriptor)arg0).vdev))
				return 0;
			else
				return toString().compareTo(arg0.toString());
		}
		
		@Override
		public String toString() {
			return vdev;
		}
		
		@Override
		public RealDevice realDevice() {
			// A minidisk has no real device behind it.
			return null;
		}
		@Override
		public String virtualDevice() {
			return vdev;
		}
	}
	
	
	/**
	 * Create a new BootDevicePanel for the given user, to be populated when loaded.
	 */
	public BootDevicePanel(WAVEDialogFrame frame, zVMuser user) {
		super(frame, user);
	}

	@Override
	public void postInitPopulate() {
		// Clear previous data
		type.removeAllItems();
		
		// SCSI is offered only if there's at least one SCSI device
		if (getFCPdevices().size() > 0)
			type.addItem(IPLType.TYPE_SCSI);
		// ...a virtual address only if there's at least one minidisk...
		if (user.getMinidiskVDEVs().size() > 0)
			type.addItem(IPLType.TYPE_VDEV);
		// ...CMS is always offered...
		type.addItem(IPLType.TYPE_CMS);
		// ...and so is 'None'
		type.addItem(IPLType.TYPE_NONE);
		
		//For comparison when changes finished
		//		  (it is stored internally as a VDEV)
		currIplVDEV = user.getIPLvdev();
		// Must follow reading the minidisk list: a VDEV that matches no minidisk is taken as SCSI.
		currIplType = getIPLtype(currIplVDEV);
		//     Also remember wwpn and lun to detect scsi changes
		currIplWWPN = user.getLOADDEVportname();
		currIplLUN = user.getLOADDEVlun();
		
		// The SCSI case also restores the saved WWPN and LUN, so isIplChanged starts out false.
		type.setSelectedItem(currIplType);
		switch (currIplType) {
			case TYPE_VDEV:
				populateDeviceMDISK();
				setDevice(currIplVDEV);
				break;
			case TYPE_SCSI:
				// ...Device
				super.postInitPopulate();
				setDevice(currIplVDEV);
				
				// ...WWPN/LUN
				manualPanel.setWWPN(currIplWWPN);
				manualPanel.setLUN(currIplLUN);
				break;
			case TYPE_CMS:
			// CMS and None have no device fields to fill.
			case TYPE_NONE:
				break;
		}
		
		//having set the combobox selection, make dependant fields visible/unvisible
		showFieldsForSelectedType();

	}

	@Override
	protected void addOptionalFirstComponent(JPanel deviceSelectionRow) {
		// Device type
		type = new JComboBox<>();
		// Pins the width so the row layout does not stretch the combo box.
		type.setMaximumSize(type.getMinimumSize());
		
		// Every action event from the combo box re-runs this, including those fired while
		// postInitPopulate rebuilds the list.
		type.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				showFieldsForSelectedType();
			}
		});
		
		// Add the components to the row
		JLabel label = new JLabel("Type:");
		deviceSelectionRow.add(label);
		deviceSelectionRow.add(Box.createRigidArea(new Dimension(5,0)));
		deviceSelectionRow.add(type);
		deviceSelectionRow.add(Box.createRigidArea(new Dimension(5,0)));
	}

	
	/**
	 * SCSI shows the device plus WWPN/LUN, VDEV shows the device only, and CMS, None or no
	 * selection shows nothing.
	 */
	protected void showFieldsForSelectedType() {
		//in one case, show the device and adjusted wwpn/lun fields
		//if type == IPLType.TYPE_SCSI -> set Visible, repopulate using superclass
		if (IPLType.TYPE_SCSI.equals(type.getSelectedItem())) {
			showFields(true, true);
			populateDeviceSCSI();
		}
		//in another case, show the device-only dropdown
		//if type == IPLType.TYPE_VDEV -> show devicefields, but not the wwpn/lun
		else if (IPLType.TYPE_VDEV.equals(type.getSelectedItem()) ){
			showFields(true, false);
			populateDeviceMDISK();
		}
		//in the third case, show nothing
		else {
			showFields(false, false);
		}
		
	}
	
	/**
	 * A null vdev is a no-op and a vdev with no match leaves the selection unchanged. If several
	 * items match, the last one is selected.
	 */
	protected void setDevice(String vdev) {
		if (vdev == null)
			return;
		
		for (int i=0; i<device.getItemCount(); i++) {
			if (devEquals(vdev, ((DeviceDescriptor)device.getItemAt(i)).virtualDevice()))
				device.setSelectedIndex(i);
		}
	}
	
	@Override
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		
		type.setEnabled(b);
	}
	
	/**
	 * Keeps the previous device selected if it is still among the minidisks; otherwise the combo
	 * box falls back to the first item added.
	 */
	private void populateDeviceMDISK() {
		DeviceDescriptor selected = getSelectedDevice();
		device.removeAllItems();
		
		for (String vdev : user.getMinidiskVDEVs()) {
			device.addItem(new VdevMDISKDescriptor(vdev));
			if (selected != null && devEquals(vdev, selected.virtualDevice()))
				device.setSelectedIndex(device.getItemCount() - 1);
		}
	}
	
	/**
	 * Order matters: null is None, then "CMS" in any case is CMS, then a minidisk match is VDEV,
	 * and anything else is SCSI.
	 */
	private IPLType getIPLtype(String iplVDEV)
	/** Determines the IPL type of the given IPL VDEV */
	{
		if (iplVDEV == null)
			return IPLType.TYPE_NONE;
		
		if (iplVDEV.equalsIgnoreCase("CMS"))
			return IPLType.TYPE_CMS;
		
		for (String mdisk : user.getMinidiskVDEVs()) {
			if (devEquals(iplVDEV, mdisk))
				return IPLType.TYPE_VDEV;
		}
		
		return IPLType.TYPE_SCSI;
	}
	
	/**
	 * A type change always counts. VDEV compares the device, SCSI also compares WWPN and LUN (null
	 * equal to null), and CMS and None have nothing to compare. VDEV and SCSI expect a selected
	 * device.
	 */
	public boolean isIplChanged() {
		if (! currIplType.equals(type.getSelectedItem()))
			return true;
		else
		{
			switch (currIplType) {
				case TYPE_VDEV:
					return ! devEquals(currIplVDEV, getSelectedDevice().virtualDevice());
				case TYPE_NONE:
				case TYPE_CMS:
					return false;
				default:
					return (! devEquals(currIplVDEV, getSelectedDevice().virtualDevice())
					       || ! WAVEstr.equalHandlingNull(getSelectedWWPN(), currIplWWPN)
					       || ! WAVEstr.equalHandlingNull(getSelectedLUN(), currIplLUN));
			}
		}
	}
	
	public BTSQueueableRequestGuestSetBootDevice getBTSRequest(BTSWorkunit workunit) {
		
		/* Restore boot type to data type expected by BTS */
		switch ((IPLType)type.getSelectedItem()) {
			case TYPE_NONE:
				return new BTSQueueableRequestGuestSetBootDevice(user.getSystem().getName(),
					user.getName(),null,null,null, workunit);
			case TYPE_CMS:
				return new BTSQueueableRequestGuestSetBootDevice(user.getSystem().getName(),
					user.getName(),"CMS",null,null, workunit);
			case TYPE_VDEV:
				return new BTSQueueableRequestGuestSetBootDevice(user.getSystem().getName(),
					user.getName(),getSelectedDevice().virtualDevice(),null,null, workunit);
			default:	// SCSI device
				return new BTSQueueableRequestGuestSetBootDevice(user.getSystem().getName(),
					user.getName(),getSelectedDevice().virtualDevice(),
				    getSelectedWWPN(),getSelectedLUN(), workunit);
		}
	}
	
	@Override
	public String localCheckInput() {
		// Only SCSI input is checked; every other type returns the empty string.
		switch ((IPLType)type.getSelectedItem()) {
			case TYPE_SCSI: // check all SCSI device input fields
				return super.localCheckInput();
			default: // all other choices have no data fields
				return "";
		}
	}
	
	public String getIplSummaryStr() {
		switch ((IPLType)type.getSelectedItem()) {
			case TYPE_VDEV:
				return "Virtual Device: " + getSelectedDevice().virtualDevice();
			case TYPE_SCSI:
				return "SCSI Virtual Device: " + getSelectedDevice().virtualDevice() + "\n" +
				       "Target WWPN: " + getSelectedWWPN() + "\n" +
				       "Target LUN ID: " + getSelectedLUN();
			case TYPE_NONE:
				return "None";
			case TYPE_CMS:
				return "CMS";
			default:
				return "";
		}
	}
	
}
