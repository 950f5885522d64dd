package com.DORTAFEN.WAVE.VM.NetConf;

import com.DORTAFEN.WAVE.utils.Copyright;

/**
 * 
 * IPSlotNodes are used to build up
 * the hierarchical virtual Network Configuration tree (NetworkConfigTree)
 * Each VirtualSegment node has several virtualNetworkNodes.
 * One VirtualNetworkNode is representing the NIC/Network combination.
 * Then each virtualNetworkNode has 2 or more IPSlotNodes, representing the number of Clones.
 * NetworkConfigTree is then used to check whether the network configuration has enough possible
 * IPs available to clone the adventure (and if it then is important to avoid conflicts) 
 */

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")


public class IPSlotNode {

	/**
	 * Set once in the constructor and never changed afterwards.
	 */
	private String takenIP;
	
	public IPSlotNode(String ipToTake) {
		takenIP = ipToTake;
	}
	
	/**
	 * May return null if the slot was created with a null IP.
	 */
	public String getIP() {
		return takenIP;
	}
	
}
