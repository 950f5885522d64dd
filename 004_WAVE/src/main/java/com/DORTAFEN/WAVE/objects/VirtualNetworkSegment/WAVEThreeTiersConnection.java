/*
 * Records which vSwitch and segment each NIC definition is attached to, and flags a NIC definition
 * that gets bound to more than one vSwitch. The public constructor makes a tracker with two empty
 * lists. Each vnsConnectionTopologyAddSegment call builds an entry and files it as accepted or
 * conflicting. isVnsConnectionTopologyConflict then reports whether any entry was filed as
 * conflicting.
 */
package com.DORTAFEN.WAVE.objects.VirtualNetworkSegment;

import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Copyright(value = "Licensed Materials - Property of Example Corp 5648-AE1 (c) Copyright Example Corp. 2016.  All Rights "
		+ "Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted "
		+ "by GSA ADP Schedule Contract with Example Corp.")
public class WAVEThreeTiersConnection {
	private String nicDef;
	private String vSwitch;
	private String vNS;
	private List<WAVEThreeTiersConnection> nonConflictingConnections;
	private List<WAVEThreeTiersConnection> conflictingConnections;

	public String getNicDef() {
		return nicDef;
	}

	public String getvSwitch() {
		return vSwitch;
	}

	public String getvNS() {
		return vNS;
	}

	public WAVEThreeTiersConnection() {
		nonConflictingConnections = new ArrayList<WAVEThreeTiersConnection>();
		conflictingConnections = new ArrayList<WAVEThreeTiersConnection>();

	}

	/**
	 * Entries made here carry only the three names; their lists stay null, so they serve as
	 * records, not trackers.
	 */
	private WAVEThreeTiersConnection(String defaultNIC, String vSwitchName,
			String virtualNetworkSegmentName) {
		this.nicDef = defaultNIC;
		this.vSwitch = vSwitchName;
		this.vNS = virtualNetworkSegmentName;
	}

	public void vnsConnectionTopologyAddSegment(String nicAddress,
			WAVEVirtualNetworkSegment tmpSegment,
			HashMap<WAVEVirtualNetworkSegment, zVMVirtualNetwork> vNetMap){
		// vNetMap needs an entry for tmpSegment, whose network name becomes the vSwitch value.
		zVMVirtualNetwork tmpVN = vNetMap.get(tmpSegment);
		WAVEThreeTiersConnection currentConnection = new WAVEThreeTiersConnection(
				nicAddress, vNetMap.get(tmpSegment).getName(),
				tmpSegment.getName());
		// For example, after accepting (0600, VSW1), adding (0600, VSW2) is filed as conflicting,
		// while adding (0600, VSW1) again is accepted.
		if (shouldAddToGoodList(currentConnection)) {
			nonConflictingConnections.add(currentConnection);
		} else {
			conflictingConnections.add(currentConnection);
		}
	}
	
	private boolean shouldAddToGoodList(
			WAVEThreeTiersConnection connectionToCheck) {
		boolean result = true;
		// Only accepted entries are compared, so a conflicting entry never blocks later ones.
		for (WAVEThreeTiersConnection tempConnection : nonConflictingConnections) {
			if (connectionToCheck.getNicDef().equals(tempConnection.getNicDef()) && 
					!connectionToCheck.getvSwitch().equals(tempConnection.getvSwitch())) {
				result = false;
			} 		
		}
		if (nonConflictingConnections!=null && nonConflictingConnections.size()==0){
			result=true;
		}
		return result;
	}

	public boolean isVnsConnectionTopologyConflict() {
		// Entries are never removed, so once this is true it stays true.
		return conflictingConnections != null
				&& conflictingConnections.size() > 0;
	}

	

}
