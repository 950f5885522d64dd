/*
 * Shows a modal dialog where the user picks a z/VM system and then one of its virtual networks to
 * connect a given segment to, and hands the choice back as a small string map. Choosing a system
 * in the first combo box fills the second through populateVNCB, which skips inconsistent, locked,
 * HIPER-protocol and already-connected networks. Each network entry is that network's property map
 * tagged with a VN_Type, and a custom renderer draws it as name plus type. Go turns the chosen map
 * into the returned map, and Cancel returns null.
 */
package com.DORTAFEN.WAVE.application.frames.VNS;

import com.DORTAFEN.WAVE.VM.Managers.zVMsystemManager;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetworkGuestLAN;
import com.DORTAFEN.WAVE.VM.objects.zVMsystem;
import com.DORTAFEN.WAVE.application.frames.WAVEDialogFrame;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;
import com.DORTAFEN.WAVE.utils.UnCheckedObjectCaster;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

@Copyright("Licensed Materials - Property of Example Vendor 5648-AE1 (c) Copyright Example Vendor 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.")
public class VirtualNetworkSegmentConnectToVNFrame extends WAVEDialogFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Segment being connected; its connected list decides which networks are left out of the
	 * network box.
	 */
	WAVEVirtualNetworkSegment currSegment;
	JComboBox systemCB = new JComboBox();
	/**
	 * Its items are HashMap property maps, not strings, so the renderer and the Go action read
	 * them back through a cast.
	 */
	JComboBox vnCB = new JComboBox();

	public VirtualNetworkSegmentConnectToVNFrame(WAVEVirtualNetworkSegment tmpSegment) {
		super(null, "Connect Virtual Network Segment "
				+ tmpSegment.getVirtualNetworkSegmentName()
				+ " to Virtual Networks", 450, 130, false);
		currSegment = tmpSegment;
		// Modal, so showing the dialog waits until Go or Cancel disposes it.
		setModal(true);
		setResizable(false);
		shouldDisplayProgInfo(false);
		initialize();
	}

	private void initialize() {

		// The blank entry at index 0 stands for no system; the listener below treats any index of
		// 0 or less as that case and empties the network box.
		systemCB.addItem("");
		Iterator sysI = zVMsystemManager.getInstance().getSystemsList()
				.iterator();
		while (sysI.hasNext()) {
			zVMsystem tmpSys = (zVMsystem) sysI.next();
			systemCB.addItem(tmpSys.getName());
		}
		systemCB.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Only SELECTED events are handled, because a selection change also sends a
				// DESELECTED event for the old item, which would otherwise rebuild the list a
				// second time.
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if (systemCB.getSelectedIndex() <= 0) {
						vnCB.removeAllItems();
						vnCB.setEnabled(false);
					} else {
						String selectedSysName = (String) systemCB
								.getSelectedItem();
						populateVNCB(selectedSysName);
						vnCB.setEnabled(true);
					}
				}
			}
		});

		// Stays disabled until a real system is chosen.
		vnCB.setEnabled(false);
		vnCB.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				HashMap<String, Object> tmpMap = (HashMap<String, Object>) new UnCheckedObjectCaster()
						.cast(value);
				// A null value, as when the box is empty, is drawn as spaces instead of reading a
				// map.
				if (value == null) {
					setText("        ");
				} else {
					// For example, a map with VN_Name X and VN_Type zVMLAN is drawn as "X
					// (zVMLAN)".
					setText((String) tmpMap.get("VN_Name") + " ("
							+ (String) tmpMap.get("VN_Type") + ")");
				}
				// Selected or focused rows get fixed blue and white colors instead of the
				// look-and-feel defaults.
				if (cellHasFocus || isSelected) {
					setBackground(Color.BLUE);
					setForeground(Color.white);
				} else {
					setBackground(Color.WHITE);
					setForeground(Color.BLACK);
				}
				return this;
			}
		});

		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.setBorder(new TitledBorder(new EtchedBorder(
				EtchedBorder.LOWERED), "Select Existing Virtual Network"));

		JPanel westPanel = new JPanel(new BorderLayout(5, 5));
		JPanel westLabelPanel = new JPanel(new GridLayout(1, 1, 5, 5));
		westLabelPanel.add(new JLabel("z/VM System:"));
		westPanel.add(westLabelPanel, BorderLayout.WEST);
		JPanel westFieldPanel = new JPanel(new GridLayout(1, 1, 5, 5));
		westFieldPanel.add(systemCB);
		westPanel.add(westFieldPanel, BorderLayout.CENTER);

		JPanel eastPanel = new JPanel(new BorderLayout(5, 5));
		JPanel eastLabelPanel = new JPanel(new GridLayout(1, 1, 5, 5));
		eastLabelPanel.add(new JLabel("Virtual Network:"));
		eastPanel.add(eastLabelPanel, BorderLayout.WEST);
		JPanel eastFieldPanel = new JPanel(new GridLayout(1, 1, 5, 5));
		eastFieldPanel.add(vnCB);
		eastPanel.add(eastFieldPanel, BorderLayout.CENTER);

		mainPanel.add(westPanel, BorderLayout.WEST);
		mainPanel.add(eastPanel, BorderLayout.CENTER);

		getContentPane().add(mainPanel, BorderLayout.CENTER);
		addButton(new JButton(new AbstractAction("Cancel") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// A null return tells the caller that no network was chosen.
				setReturnFromModalDialog(null);
				dispose();

			}
		}));

		addButton(new JButton(new AbstractAction("Go") {

			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				HashMap<String, Object> tmpVNMap = (HashMap<String, Object>) new UnCheckedObjectCaster()
						.cast(vnCB.getSelectedItem());
				// With no network selected, Go does nothing and the dialog stays open.
				if (tmpVNMap == null) {
					return;
				}
				HashMap<String, String> returnMap = new HashMap<String, String>();
				returnMap.put("VN_ID", (String) tmpVNMap.get("VN_ID"));
				returnMap.put("VN_Type", (String) tmpVNMap.get("VN_Type"));
				returnMap.put("VN_PROTOCOL", (String) tmpVNMap.get("VN_Protocol"));
				// Starts at 0 and becomes 1 only for a VSwitch whose property map marks it VLAN
				// aware, so a guest LAN always yields 0.
				returnMap.put("VN_AWARE", "0");
				if ("zVMVSwitch".equals(tmpVNMap.get("VN_Type")) && (Boolean) tmpVNMap.get("VSwitch_VLAN_Aware")){
					returnMap.put("VN_AWARE", "1");
				}
				setReturnFromModalDialog(returnMap);
				dispose();
			}
		}));
	}

	/**
	 * Rebuilds the network box for the named system; a name with no matching system leaves the box
	 * empty.
	 */
	private void populateVNCB(String sysName) {
		vnCB.removeAllItems();
		zVMsystem tmpSys = zVMsystemManager.getInstance().getSystemByName(
				sysName);
		if (tmpSys != null) {
			List<zVMVirtualNetwork> vnList = tmpSys.getAllVirtualNetworks();
			Iterator<zVMVirtualNetwork> vnI = vnList.iterator();
			while (vnI.hasNext()) {
				zVMVirtualNetwork tmpNetwork = vnI.next();
				// Inconsistent, locked and HIPER-protocol networks are never offered.
				if (!tmpNetwork.isInconsistant() && !tmpNetwork.isLocked() && !"HIPER".equals(tmpNetwork.getProtocol())) {
					HashMap<String, Object> currNetworkPropMap = tmpNetwork.getAllProperties();
					HashMap<String, Object> descPropsMap = new HashMap<String, Object>();
					String vnType = "zVMVSwitch";
					// Any network that is not a guest LAN is labelled zVMVSwitch.
					if (tmpNetwork instanceof zVMVirtualNetworkGuestLAN){
						vnType = "zVMLAN";
					}
					// The type is written into the item map itself, so the renderer and the Go
					// action can read it from the selected item.
					currNetworkPropMap.put("VN_Type", vnType);
					descPropsMap.put("VN_Type", vnType);
					// descPropsMap holds exactly VN_Type and VN_ID, so under map equality it only
					// matches a connected-list entry with just those two keys and equal values;
					// comparing the full property map would not match such an entry.
					descPropsMap.put("VN_ID", tmpNetwork.getID());

					// Skip networks this segment is already connected to
					if (currSegment.getConnectedVNList()
							.contains(descPropsMap)) {
						continue;
					}
					
					vnCB.addItem(currNetworkPropMap);
				}
			}
		}
	}
}
