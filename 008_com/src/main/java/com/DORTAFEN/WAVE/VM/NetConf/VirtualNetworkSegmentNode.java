package com.DORTAFEN.WAVE.VM.NetConf;

import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * VirtualNetworkSegmentNode are used to build up
 * the hierarchical virtual Network Configuration tree (NetworkConfigTree)
 * Each VirtualSegment node has several virtualNetworkNodes.
 * One VirtualNetworkNode is representing the NIC/Network combination.
 * Then each virtualNetworkNode has 2 or more IPSlotNodes, representing the number of Clones
 * NetworkConfigTree is then used to check whether the network configuration has enough possible
 * IPs available to clone the adventure (and if it then is important to avoid conflicts)
 *
 */


@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")


public class VirtualNetworkSegmentNode {

	WAVEVirtualNetworkSegment associatedSegment;
	ArrayList<VirtualNetworkNode> networkNodes = new ArrayList<VirtualNetworkNode>();
	
	public VirtualNetworkSegmentNode(WAVEVirtualNetworkSegment associatedSegment) {
		this.associatedSegment = associatedSegment;
	}
	
	public WAVEVirtualNetworkSegment getAssociatedSegment(){
		return associatedSegment;
	}
	
	/**
	 * Equality and hashCode both depend only on the associated segment, which keeps them
	 * consistent for hashed collections.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof VirtualNetworkSegmentNode) {
			if (((VirtualNetworkSegmentNode)obj).getAssociatedSegment().equals(associatedSegment)) {
				return true;
			}
		}
		return false;
	}
	
	public int hashCode() {
		return associatedSegment.hashCode();
	}
	
	// Add a new Virtual Network Node
	public void addNetworkNode(VirtualNetworkNode networkNode) {
		networkNodes.add(networkNode);				
	}

	public void removeNetworkNode(VirtualNetworkNode networkNode) {
		// VirtualNetworkNode does not override equals, so this removes only the very same
		// instance.
		networkNodes.remove(networkNode);				
	}

	public VirtualNetworkNode getNodeForVirtualNetworkAndNIC(zVMVirtualNetwork network, String NIC) {
		for (Iterator<VirtualNetworkNode> it = networkNodes.iterator(); it.hasNext();) {
			VirtualNetworkNode node = it.next();
			// A network node is identified by the network plus the NIC. Both are compared with
			// equals, and a null NIC in a stored node throws here.
			if (node.getNetowrk().equals(network) && node.getNIC().equals(NIC)) {
				return node;
			}
		}
		return null;
	}
	
	/**
	 * This does not check for duplicates. NetworkConfigTree calls getNodeForVirtualNetworkAndNIC
	 * before creating a node.
	 */
	public void createNodeForVirtualNetworkAndNIC(zVMVirtualNetwork network, String NIC) {
		VirtualNetworkNode tmpNode = new VirtualNetworkNode(network,NIC);
		networkNodes.add(tmpNode);
	}
	
	public void removeVirtualNetworkAndNIC(zVMVirtualNetwork network, String NIC) {
		// Removes every node with this network/NIC combination, together with its IP slots.
		for (Iterator<VirtualNetworkNode> it = networkNodes.iterator(); it.hasNext();) {
			VirtualNetworkNode node = it.next();
			if (node.getNetowrk().equals(network) && node.getNIC().equals(NIC)) {
				it.remove();
			}
		}
	}
	
	public boolean canAssignIPs(int numberOfClones) {
// TODO: implement
		return false;
	}

}
