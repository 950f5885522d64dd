/*
 * Lets the user pick a target WWPN and LUN for one SCSI device, from the FCP path rows of the
 * given selection panel. deviceChanged groups the LUNs of each row using that device under the
 * row's WWPN, then fills the WWPN box. Picking a WWPN refills the LUN box from that group. A
 * change in either box notifies the parent's listeners, and localCheckInput reports any selection
 * still missing.
 */
package com.DORTAFEN.WAVE.application.subclasses.panels;

import com.DORTAFEN.WAVE.application.frames.LinuxInstallation.LinuxInstallationSCSISelectionPanel;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * SCSIRedHatBMIInputPanel is a panel which is used inside the SCSIDeviceSelectionPanel panel to select the target WWPN
 * and LUN of a SCSI device for a Linux installation.
 * 
 */
@Copyright("Licensed Materials - Property of Northwind Systems "
		+ "5648-AE1 (c) Copyright Northwind Systems 2015.  All Rights Reserved. "
		+ "US Government Users Restricted Rights - Use, duplication or "
		+ "disclosure restricted by GSA ADP Schedule Contract with Northwind Systems.")

public class SCSIRedHatBMIInputPanel extends SCSIDeviceSelectionPanel.SubInputPanel {

	private static final long serialVersionUID = 1L;
	private JComboBox wwpnCB = new JComboBox();
	private JComboBox lunCB = new JComboBox();
	/**
	 * Keyed by WWPN in ascending string order, so the WWPN box lists them sorted; each list keeps
	 * its LUNs in row order, duplicates included, and the map is rebuilt on every deviceChanged.
	 */
	private TreeMap<String, List<String>> wwpnMap = new TreeMap<String, List<String>>();
	private LinuxInstallationSCSISelectionPanel scsiPanel;

	/**
	 * constructs installation panel
	 * 
	 * @param panel
	 * @param scsiPanel
	 */
	public SCSIRedHatBMIInputPanel(SCSIDeviceSelectionPanel panel, LinuxInstallationSCSISelectionPanel scsiPanel) {
		super(panel);
		this.scsiPanel = scsiPanel;
		JLabel wwpnL = new JLabel("Target WWPN:");
		// The prototype sizes the box to fit a 0x-prefixed 16-hex-digit value, and capping the
		// maximum at that preferred size stops GroupLayout from stretching it.
		wwpnCB.setPrototypeDisplayValue("0x1234567890ABCDEF");
		wwpnCB.setMaximumSize(wwpnCB.getPreferredSize());
		wwpnCB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Clearing first keeps LUNs of the previously chosen WWPN from lingering; the
				// selection is null while the WWPN box is empty, for instance while deviceChanged
				// clears it.
				lunCB.removeAllItems();
				String selectedWWPN = getSelectedWWPN();
				if(selectedWWPN == null)
					return;
				// Never null here, because the WWPN box holds exactly the map's keys. Both
				// branches add every LUN in order: rows (A,1), (A,2), (B,3) give LUN items 1 and 2
				// when A is chosen.
				List<String> lunList = wwpnMap.get(selectedWWPN);
				if (lunList.size() == 1) {
					lunCB.addItem(lunList.get(0));
				} else {
					for (String lun : lunList)
						lunCB.addItem(lun);
				}
				// Runs after the LUN box is filled, so listeners see the newly selected first LUN
				// rather than an empty box.
				parent.triggerListeners();
			}
		});
		JLabel lunL = new JLabel("Target LUN:");
		lunCB.setPrototypeDisplayValue("0x1234567890ABCDEF");
		lunCB.setMaximumSize(lunCB.getPreferredSize());
		lunCB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				parent.triggerListeners();
			}
		});
		// compose panel
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);
		GroupLayout.SequentialGroup hGroup = layout.createSequentialGroup();
		// Horizontally the labels form one column and the boxes a second; vertically each label
		// sits on its box's baseline, giving a WWPN row above a LUN row.
		hGroup.addGroup(layout.createParallelGroup().addComponent(wwpnL).addComponent(lunL));
		hGroup.addGroup(layout.createParallelGroup().addComponent(wwpnCB).addComponent(lunCB));
		layout.setHorizontalGroup(hGroup);
		GroupLayout.SequentialGroup vGroup = layout.createSequentialGroup();
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(wwpnL).addComponent(wwpnCB));
		vGroup.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(lunL).addComponent(lunCB));
		layout.setVerticalGroup(vGroup);
	}

	/** 
	 * Gets whichever value is currently selected in the wwpn combo box.
	 * 
	 * @see com.DORTAFEN.WAVE.application.subclasses.panels.SCSIDeviceSelectionPanel.SubInputPanel#getSelectedWWPN()
	 * 
	 * @return the selected wwpn
	 */
	@Override
	public String getSelectedWWPN() {
		return (String) wwpnCB.getSelectedItem();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.DORTAFEN.WAVE.application.subclasses.panels.SCSIDeviceSelectionPanel.SubInputPanel
	 * #getSelectedLUN()
	 */
	@Override
	public String getSelectedLUN() {
		return (String) lunCB.getSelectedItem();
	}

	@Override
	public String localCheckInput() {
		// An empty result means the input is valid; each missing selection adds one bulleted line.
		String err = "";
		if (getSelectedWWPN() == null)
			err += " * A WWPN must be specified.\n";
		if (getSelectedLUN() == null)
			err += " * A LUN must be specified.\n";
		return err;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.DORTAFEN.WAVE.application.subclasses.panels.SCSIDeviceSelectionPanel.
	 * SubInputPanel
	 * #deviceChanged(com.DORTAFEN.WAVE.application.subclasses.panels.
	 * SCSIDeviceSelectionPanel.DeviceDescriptor)
	 */
	@Override
	public void deviceChanged(SCSIDeviceSelectionPanel.DeviceDescriptor device) {
		wwpnMap.clear();
		wwpnCB.removeAllItems();
		lunCB.removeAllItems();
		// group the LUNs of all FCP paths using this device by their WWPN
		for (int i = 0; i < scsiPanel.getNumFCPpaths(); i++) {
			// A null device matches no row, so both boxes stay empty and localCheckInput then
			// reports both selections missing.
			if (device != null && device.equals(scsiPanel.getSelectedDeviceAtRow(i))) {
				String wwpn = scsiPanel.getSelectedWWPNatRow(i);
				String lun = scsiPanel.getSelectedLUNatRow(i);
				if (wwpnMap.get(wwpn) == null)
					wwpnMap.put(wwpn, new ArrayList<String>());
				wwpnMap.get(wwpn).add(lun);
			}
		}
		// Adding the first WWPN selects it, which fires the WWPN listener and fills the LUN box
		// for that WWPN.
		for (String wwpn : wwpnMap.keySet())
			wwpnCB.addItem(wwpn);
	}
	
	public void setWWPN(String wwpn) {
		// On a non-editable box a value not in the list leaves the selection unchanged; call this
		// before setLUN, because a WWPN change refills the LUN box.
		wwpnCB.setSelectedItem(wwpn);
	}
	
	public void setLUN(String lun) {
		lunCB.setSelectedItem(lun);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.DORTAFEN.WAVE.application.subclasses.panels.SCSIDeviceSelectionPanel.SubInputPanel
	 * #getCol1Size()
	 */
	@Override
	public int getCol1Size() {
		// Column sizes are always reported as 0 and the setters below keep nothing; these labels
		// and boxes are aligned only by this panel's own GroupLayout.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.DORTAFEN.WAVE.application.subclasses.panels.SCSIDeviceSelectionPanel.SubInputPanel
	 * #getCol2Size()
	 */
	@Override
	public int getCol2Size() {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.DORTAFEN.WAVE.application.subclasses.panels.SCSIDeviceSelectionPanel.SubInputPanel
	 * #getCol3Size()
	 */
	@Override
	public int getCol3Size() {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.DORTAFEN.WAVE.application.subclasses.panels.SCSIDeviceSelectionPanel.SubInputPanel
	 * #setCol1Size(int)
	 */
	@Override
	public void setCol1Size(int col1Size) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.DORTAFEN.WAVE.application.subclasses.panels.SCSIDeviceSelectionPanel.SubInputPanel
	 * #setCol2Size(int)
	 */
	@Override
	public void setCol2Size(int col2Size) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.DORTAFEN.WAVE.application.subclasses.panels.SCSIDeviceSelectionPanel.SubInputPanel
	 * #setCol3Size(int)
	 */
	@Override
	public void setCol3Size(int col3Size) {
	}

}
