package com.DORTAFEN.WAVE.application.RalroTro.utils.NodeComparators;

import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraphMember;

/**
 * Comparator used to sort nodes based on their volume addresses
 *
 */
public class NodeComparatorVolumeAddress extends AbstractNodeComparator{

	/**
	 * Constructor for NodeComparatorVolumeAddress object
	 * 
	 * @param ascending - Sort order
	 */
	public NodeComparatorVolumeAddress(boolean ascending) {
		super(ascending);
	}
	
	/**
	 * Compares two nodes based on their volume address.
	 * 
	 * @return The difference in the two nodes
	 */
	public int compare(TSDNode o1, TSDNode o2) {
		if(o1 != null && o2 != null) {
			// Extract the user objects from the nodes
			Object vol1 = ((TSGraphMember)o1).getUserObject();
			Object vol2 = ((TSGraphMember)o2).getUserObject();
			// Pairs not backed by a DASDVolume on both sides compare equal.
			if(vol1 instanceof DASDVolume && vol2 instanceof DASDVolume) {
				// Convert the volume addresses from hex to int
				int address1 = Integer.parseInt(((DASDVolume)vol1).getVolumeRealDeviceAddress(), 16);
				int address2 = Integer.parseInt(((DASDVolume)vol2).getVolumeRealDeviceAddress(), 16);
				if(ascending)
					return address1 - address2;
				else
					return address2 - address1;
			} 
		}
		return 0;
	}
}
