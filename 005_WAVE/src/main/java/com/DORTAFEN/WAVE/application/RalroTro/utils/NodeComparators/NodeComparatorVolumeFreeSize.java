package com.DORTAFEN.WAVE.application.RalroTro.utils.NodeComparators;

import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraphMember;

/**
 * Comparator use to sort nodes based on their free size
 *
 */
public class NodeComparatorVolumeFreeSize extends AbstractNodeComparator{

	/**
	 * Constructor for NodeComparatorVolumeFreeSize object
	 * 
	 * @param ascending - Sort order
	 */
	public NodeComparatorVolumeFreeSize(boolean ascending) {
		super(ascending);
	}

	/**
	 * Compares two nodes based on their free size.
	 * 
	 * @return The difference in the free size
	 */
	public int compare(TSDNode o1, TSDNode o2) {
		if(o1 != null && o2 != null) {
			// Extract the user objects from the nodes
			Object vol1 = ((TSGraphMember)o1).getUserObject();
			Object vol2 = ((TSGraphMember)o2).getUserObject();
			// Volumes compare by free units and groups by free GB; a volume paired with a group
			// falls through and compares equal.
			if(vol1 instanceof DASDVolume && vol2 instanceof DASDVolume) {
				int freeSize1 = ((DASDVolume)vol1).getVolumeFreeSizeInUnits();
				int freeSize2 = ((DASDVolume)vol2).getVolumeFreeSizeInUnits();
				if(ascending)
					return freeSize1 - freeSize2;
				else
					return freeSize2 - freeSize1;
			} else if(vol1 instanceof DASDGroup && vol2 instanceof DASDGroup) {
				double freeSize1 = ((DASDGroup)vol1).getTotalFreeGB();
				double freeSize2 = ((DASDGroup)vol2).getTotalFreeGB();
				// signum reduces the double difference to -1, 0 or 1, so 2.4 GB against 2.1 GB
				// gives 1 instead of truncating 0.3 to 0.
				if(ascending)
					return (int) Math.signum(freeSize1 - freeSize2);
				else
					return (int) Math.signum(freeSize2 - freeSize1);			}
		}
		return 0;
	}
}
