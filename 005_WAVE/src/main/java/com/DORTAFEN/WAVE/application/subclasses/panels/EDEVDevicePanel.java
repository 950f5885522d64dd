/*
 * Lists the real devices of the device pool selected in an EDEVAddPathFrame as choices in the
 * inherited SCSI device selection panel, wrapping each device in an EDEVFCPDescriptor.
 * getFCPdevices rebuilds that list on each call, getFCPCount reports the size of the last list
 * built, and two getters expose the inherited label and combo box.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.frames.VMDASD.EDEVAddPathFrame;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * A device selection panel to be used with EDEV device creations.
 */
@Copyright(
		"Licensed Materials - Property of Sample Vendor 5648-AE1 (c) Copyright Sample Vendor 2015.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor")
public class EDEVDevicePanel extends SCSIDeviceSelectionPanel {

	private static final long serialVersionUID = 1L;
	private List<DeviceDescriptor> fcpDevs;
	
	/**
	 * Wraps one RealDevice, whose address serves as both the display text and the sort key.
	 */
	public static class EDEVFCPDescriptor extends DeviceDescriptor {

		private RealDevice rd;

		public EDEVFCPDescriptor(RealDevice dev) {
			rd = dev;
		}

		/**
		 * Returns 0 when the other descriptor is the same kind and devEquals accepts this device's
		 * string form against the other's device. Otherwise it orders by address text, so "0100"
		 * sorts before "0200".
		 */
		public int compareTo(DeviceDescriptor arg0) {
			if (arg0 instanceof EDEVFCPDescriptor 
					&& SCSIDeviceSelectionPanel.devEquals(""+rd, ((EDEVFCPDescriptor) arg0).rd)) {
				return 0;
			}
			return toString().compareTo(arg0.toString());
		}

		public String toString() {
			return rd.getAddress();
		}

		@Override
		public RealDevice realDevice() {
			return rd;
		}

		public String virtualDevice() {
			// These descriptors carry only a real device, so there is no virtual device to report.
			return null;
		}

	}
	
	public EDEVDevicePanel(EDEVAddPathFrame frame, zVMsystem system) {
		super(frame, system);
		initialize(null);
	}
	
	/**
	 * Starts a new list on every call; the list stays empty while no device pool is selected in
	 * the frame.
	 */
	protected List<DeviceDescriptor> getFCPdevices() {
		fcpDevs = new ArrayList<DeviceDescriptor>();
		if(((EDEVAddPathFrame) frame).getSelectedDevicePool() != null) {
			List<RealDevice> deviceList = ((EDEVAddPathFrame) frame).getSelectedDevicePool().getAllAvailableRealDevices();
			for(RealDevice dev : deviceList)
				fcpDevs.add(new EDEVFCPDescriptor(dev));
		}
		return fcpDevs;
	}
	
	/**
	 * Counts the list built by the most recent getFCPdevices call, not the pool's current
	 * contents.
	 */
	public int getFCPCount(){
		return fcpDevs.size();
	}
	
	public JLabel getDevLabel(){
		return deviceLabel;
	}
	
	public JComboBox getDevCB(){
		return device;
	}
	
	
}
