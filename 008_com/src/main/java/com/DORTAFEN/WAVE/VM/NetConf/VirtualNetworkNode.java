package com.DORTAFEN.WAVE.VM.NetConf;

import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * VirtualNetworkNodes are used to build up
 * the hierarchical virtual Network Configuration tree (NetworkConfigTree)
 * Each VirtualSegment node has several virtualNetworkNodes.
 * One VirtualNetworkNode is representing the NIC/Network combination.
 * Then each virtualNetworkNode has 2 or more IPSlotNodes, representing the number of Clones
 * NetworkConfigTree is then used to check whether the network configuration has enough possible
 * IPs available to clone the adventure (and if it then is important to avoid conflicts)
 * 
 */

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")


public class VirtualNetworkNode {
	String NIC;
	zVMVirtualNetwork network;
	/**
	 * Slots keep the order in which IPs were added. The same IP may appear more than once.
	 */
	ArrayList<IPSlotNode> IPSlotNodes = new ArrayList<IPSlotNode>();
	
	public VirtualNetworkNode(zVMVirtualNetwork network, String NIC) {
		this.NIC = NIC;
		this.network = network;
	}
	
	public zVMVirtualNetwork getNetowrk() {
		return network;
	}
	
	public String getNIC() {
		return NIC;
	}
	
	public void addIPSlot(String IP) {
		IPSlotNode node = new IPSlotNode(IP);
		IPSlotNodes.add(node);
	}

	/**
	 * Removes every slot holding this IP, not just the first one. A slot with a null IP throws a
	 * NullPointerException here.
	 */
	public void removeIPSlot(String IP) {
		for (Iterator<IPSlotNode> it = IPSlotNodes.iterator();it.hasNext();) {
			IPSlotNode node = it.next();
			if (node.getIP().equals(IP)) {
				it.remove();
			}
		}
	}
	
	
	// removes IP Slot node with according IDX, an invalid IDX is ignored
	public void removeIPAtIDX(int idx){
		try{
			// This is remove(int), which removes by position and shifts later slots down. For
			// example, removing index 1 from [a, b, c] leaves [a, c].
			IPSlotNodes.remove(idx);
		}catch(IndexOutOfBoundsException e){
			
		}
	}
}
