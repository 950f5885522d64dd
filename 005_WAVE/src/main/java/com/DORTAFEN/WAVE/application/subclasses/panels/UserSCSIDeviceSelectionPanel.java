package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.VM.RealDevice.RealDevice;
import com.DORTAFEN.WAVE.VM.objects.zVMuser;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@Copyright("Licensed Materials - Property of Northwind Systems "
		+ "5648-AE1 (c) Copyright Northwind Systems 2015.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")
/**
 * This class is used with wizards to allow for the selection of a SCSI device attached to a zUser.
 */
public class UserSCSIDeviceSelectionPanel extends SCSIDeviceSelectionPanel {

	private static final long serialVersionUID = 1L;
	private List<DeviceDescriptor> fcpDevs;
	protected zVMuser user;

	/**
	 * Descriptor for a zVM (virtual) FCP device.
	 */
	public static class VdevFCPDescriptor extends DeviceDescriptor {
		private String vdev;
		private RealDevice rd;

		/**
		 * Constructor.
		 * 
		 * @param vdev the zVM virtual device on which this FCP device is linked
		 * @param realDevice the corresponding RealDevice object
		 */
		public VdevFCPDescriptor(String vdev, RealDevice realDevice) {
			this.vdev = vdev;
			this.rd = realDevice;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			return vdev + " (WWPN: " + wwpn() + ")";
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.DORTAFEN.WAVE.application.subclasses.panels.SCSIDeviceSelectionPanel.DeviceDescriptor#tooltip()
		 */
		@Override
		public String tooltip() {
			return "<html>Virtual Device: " + vdev + "<br>" + "Real Device: " + rd.getAddress() + "<br>" + "WWPN: " + wwpn() + "</html>";
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.DORTAFEN.WAVE.application.subclasses.panels.SCSIDeviceSelectionPanel.DeviceDescriptor#realDevice()
		 */
		@Override
		public RealDevice realDevice() {
			return rd;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.DORTAFEN.WAVE.application.subclasses.panels.SCSIDeviceSelectionPanel.DeviceDescriptor#compareTo(
		 * com.DORTAFEN.WAVE.application.subclasses.panels.SCSIDeviceSelectionPanel.DeviceDescriptor)
		 */
		@Override
		public int compareTo(DeviceDescriptor other) {
			// The same vdev compares equal through devEquals. Everything else is ordered by
			// display text "vdev (WWPN: ...)", so sorting follows the vdev string.
			if (other instanceof VdevFCPDescriptor && devEquals(vdev, ((VdevFCPDescriptor) other).vdev))
				return 0;
			return toString().compareTo(other.toString());
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.DORTAFEN.WAVE.application.subclasses.panels.SCSIDeviceSelectionPanel.DeviceDescriptor#
		 * virtualDevice()
		 */
		@Override
		public String virtualDevice() {
			return vdev;
		}

		/**
		 * Get the WWPN from the RealDevice object.
		 * 
		 * @return the WWPN associated with this device
		 */
		private String wwpn() {
			String details = rd.getDetails();
			if (details != null)
				return details.replaceAll("WWPN ", "");
			return details;
		}
	}

	/**
	 * Constructor.
	 * 
	 * @param frame the parent dialog frame
	 * @param user the associated zVM user
	 */
	public UserSCSIDeviceSelectionPanel(WAVEDialogFrame frame, zVMuser user) {
		super(frame, user.getSystem());
		this.user = user;

		String discoveryDisabledTooltip = null;
		// The tooltip stays null only when the user state is exactly "Inactive".
		if (!"Inactive".equals(user.isActive()))
			discoveryDisabledTooltip = "Discovery requires that the user be inactive.";
		// user is assigned before initialize, so anything it reaches through getFCPdevices sees
		// the user.
		initialize(discoveryDisabledTooltip);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.DORTAFEN.WAVE.application.subclasses.panels.SCSIDeviceSelectionPanel#getFCPdevices()
	 */
	@Override
	protected List<DeviceDescriptor> getFCPdevices() {
		// The list is built once on first use and cached. Later changes to the user's FCP devices
		// are not picked up.
		if (fcpDevs == null) {
			fcpDevs = new ArrayList<DeviceDescriptor>();
			HashMap<String, RealDevice> realDevices = user.getRealDevices("FCP");
			for (String vdev : realDevices.keySet())
				fcpDevs.add(new VdevFCPDescriptor(vdev, realDevices.get(vdev)));
			// Sorts with VdevFCPDescriptor.compareTo.
			Collections.sort(fcpDevs);
		}
		return fcpDevs;
	}

}
