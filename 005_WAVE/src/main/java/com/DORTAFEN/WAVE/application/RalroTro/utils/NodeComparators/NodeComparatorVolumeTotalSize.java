package com.DORTAFEN.WAVE.application.RalroTro.utils.NodeComparators;

import com.DORTAFEN.WAVE.VM.objects.DASDGroup;
import com.DORTAFEN.WAVE.VM.objects.DASDVolume;
import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraphMember;

/**
 * Comparator used to sort node on their total size
 *
 */
public class NodeComparatorVolumeTotalSize extends AbstractNodeComparator{

	/**
	 * Constructor for NodeComparatorVolumeTotalSize object
	 * 
	 * @param ascending - Sort order
	 */
	public NodeComparatorVolumeTotalSize(boolean ascending) {
		super(ascending);
	}

	/**
	 * Compares two nodes based on their total size.
	 * 
	 * @return The difference in the total size
	 */
	public int compare(TSDNode o1, TSDNode o2) {
		if(o1 != null && o2 != null) {
			// Extract the user objects from the nodes
			Object vol1 = ((TSGraphMember)o1).getUserObject();
			Object vol2 = ((TSGraphMember)o2).getUserObject();
			// Mixed pairs, one volume and one group, fall through and compare equal.
			if(vol1 instanceof DASDVolume && vol2 instanceof DASDVolume) {
				// Volumes compare by their size in units, groups by total GB.
				int size1 = ((DASDVolume)vol1).getVolumeSizeInUnits();
				int size2 = ((DASDVolume)vol2).getVolumeSizeInUnits();
				if(ascending)
					return size1 - size2;
				else
					return size2 - size1;
			} else if (vol1 instanceof DASDGroup && vol2 instanceof DASDGroup) {
				double size1 = ((DASDGroup)vol1).getTotalSizeGB();
				double size2 = ((DASDGroup)vol2).getTotalSizeGB();
				// Casting the raw difference would truncate 0.5 GB to 0; signum keeps it as 1.
				if(ascending)
					return (int) Math.signum(size1 - size2);
				else
					return (int) Math.signum(size2 - size1);
			}
		}
		return 0;
	}
}
