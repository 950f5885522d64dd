package com.DORTAFEN.WAVE.VM.NetConf;

import com.DORTAFEN.WAVE.VM.objects.VirtualNetwork.zVMVirtualNetwork;
import com.DORTAFEN.WAVE.objects.VirtualNetworkSegment.WAVEVirtualNetworkSegment;
import com.DORTAFEN.WAVE.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * NetworkConfigTree is used to check whether the network configuration has enough possible
 * IPs available to clone the adventure (and if it then is important to avoid conflicts)
 * 
 */

@Copyright("Licensed Materials - Property of IBM 5648-AE1 (c) Copyright IBM Corp. 2014.  All Rights Reserved. US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.")


public class NetworkConfigTree {
	ArrayList<VirtualNetworkSegmentNode> nodes = new ArrayList<VirtualNetworkSegmentNode>();
	/**
	 * NICs are tracked across the whole tree, so a NIC used in one segment cannot be added to any
	 * other segment.
	 */
	ArrayList<String> takenNICs = new ArrayList<String>();

	public void addVirtualNetworkSegment(WAVEVirtualNetworkSegment segment) {
		// do not add the segment if it is already existing
		for (Iterator<VirtualNetworkSegmentNode> it = nodes.iterator(); it.hasNext();) {
			VirtualNetworkSegmentNode tmpSegment = it.next();
			// Segments are matched by name here and in most methods below.
			if (tmpSegment.getAssociatedSegment().getName().equals(segment.getName())) {
				return;
			}
		}
		VirtualNetworkSegmentNode newNode = new VirtualNetworkSegmentNode(segment);
		nodes.add(newNode);
	}
	
	public boolean isNICTaken(String NIC) {
		// Matching uses String.equals, so the NIC must match exactly, including case.
		return takenNICs.contains(NIC);		
	}
	
	// This is used for adding a new Virtual Network to the segment
	// we do not yet know the number of clones or if IPs are being used at all
	// just make sure the NIC is not already in use, then add it
	public boolean addVirtualNetworkToSegment(WAVEVirtualNetworkSegment segment, zVMVirtualNetwork network, String NIC) {
		if (isNICTaken(NIC)) {
			// NIC already taken, return false
			return false;
		}
		for (Iterator<VirtualNetworkSegmentNode> it = nodes.iterator(); it.hasNext();) {
			VirtualNetworkSegmentNode tmpSegmentNode = it.next();
			// If no segment with this name is in the tree, nothing is added and the NIC is not
			// marked as taken.
			if (tmpSegmentNode.getAssociatedSegment().getName().equals(segment.getName())) {
				// Now make sure this specific node does not already exists
				if (tmpSegmentNode.getNodeForVirtualNetworkAndNIC(network, NIC) != null) {
					return false;
				}
				tmpSegmentNode.createNodeForVirtualNetworkAndNIC(network, NIC);
				takenNICs.add(NIC);
				return true;
			}
		}
		return false;
	}
	
	
	public void addIPToNetworkInSegment(WAVEVirtualNetworkSegment segment, zVMVirtualNetwork network, String NIC, String IP) {
		for (Iterator<VirtualNetworkSegmentNode> it = nodes.iterator(); it.hasNext();) {
			VirtualNetworkSegmentNode tmpSegmentNode = it.next();
			if (tmpSegmentNode.getAssociatedSegment().getName().equals(segment.getName())) {
				// Get the child-node for this specific netowrk/NIC combination and add an IP
				VirtualNetworkNode node = tmpSegmentNode.getNodeForVirtualNetworkAndNIC(network, NIC);
				// The network/NIC node must already exist through addVirtualNetworkToSegment.
				// Otherwise node is null and this throws a NullPointerException.
				node.addIPSlot(IP);
			}
		}		
	}
	
	// called if a network was deleted from a segment
	public void removeNetworkAndNICFromSegment(WAVEVirtualNetworkSegment segment, zVMVirtualNetwork network, String NIC) {
		for (Iterator<VirtualNetworkSegmentNode> it = nodes.iterator(); it.hasNext();) {
			VirtualNetworkSegmentNode tmpSegmentNode = it.next();
			if (tmpSegmentNode.getAssociatedSegment().getName().equals(segment.getName())) {
				tmpSegmentNode.removeVirtualNetworkAndNIC(network, NIC);
				// The NIC is freed only when a segment with this name is found.
				// List.remove(Object) removes a single occurrence.
				takenNICs.remove(NIC);
			}
		}		
	}
	
	// removes the given IP from the network/NIC combination in the segment
	public void removeIP(WAVEVirtualNetworkSegment segment, zVMVirtualNetwork network, String NIC, String IP) {
		for (Iterator<VirtualNetworkSegmentNode> it = nodes.iterator(); it.hasNext();) {
			VirtualNetworkSegmentNode tmpSegmentNode = it.next();
			if (tmpSegmentNode.getAssociatedSegment().getName().equals(segment.getName())) {
				VirtualNetworkNode node = tmpSegmentNode.getNodeForVirtualNetworkAndNIC(network, NIC);
				// The same precondition applies as for adding an IP: the network/NIC node must
				// already exist.
				node.removeIPSlot(IP);				
			}
		}				
	}
	
	// removes the IP slot with the given IDX from the network/NIC combination in the segment
	public void removeIPSlotByIDX(WAVEVirtualNetworkSegment segment, zVMVirtualNetwork network,String NIC,int idx){
		for(Iterator<VirtualNetworkSegmentNode> it = nodes.iterator(); it.hasNext();){
			VirtualNetworkSegmentNode tmpSegmentNode = it.next();
			if(tmpSegmentNode.getAssociatedSegment().getName().equals(segment.getName())){
				VirtualNetworkNode node = tmpSegmentNode.getNodeForVirtualNetworkAndNIC(network,NIC);
				// The index counts slots in the order they were added. An out-of-range index is
				// ignored inside the node.
				node.removeIPAtIDX(idx);
			}
		}
	}
	
	public void removeVirtualNetworkSegment(WAVEVirtualNetworkSegment vns){
		for(Iterator<VirtualNetworkSegmentNode> it = nodes.iterator(); it.hasNext();){
			VirtualNetworkSegmentNode node = it.next();
			// Unlike the other methods, this one matches with the segment's equals rather than by
			// name. It does not free the NICs that were used in the segment.
			if(node.getAssociatedSegment().equals(vns)){
				it.remove();
			}
		}
	}
	
	/**
	 * This method takes a look at whether IPs could be assigned at all / is the number of 
	 * clones exceeding the available IPs.
	 */
	
	public String checkNetworkConfig(int numberOfClones) {
		Iterator<VirtualNetworkSegmentNode> segmentNodeIt = nodes.iterator();
		StringBuffer base = new StringBuffer("not enough free IPs in the following segments:\n");
		boolean foundError = false;
		while (segmentNodeIt.hasNext()) {
			VirtualNetworkSegmentNode node = segmentNodeIt.next();
			if (!node.canAssignIPs(numberOfClones)) {
				// Each segment that cannot supply numberOfClones addresses is listed as its own "*
				// name" line.
				base.append("* " + node.getAssociatedSegment().getName() + "\n");				
				foundError = true;
			}
		}
		if (foundError) {
			return base.toString();
		}
		return "";
	}

}
