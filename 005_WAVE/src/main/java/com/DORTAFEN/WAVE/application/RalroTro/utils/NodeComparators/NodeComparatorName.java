package com.DORTAFEN.WAVE.application.RalroTro.utils.NodeComparators;

import com.ralrotro.drawing.TSDNode;
import com.ralrotro.graph.TSGraphMember;

/**
 * Comparator used to sort nodes based on the name
 *
 */
public class NodeComparatorName extends AbstractNodeComparator{

	public NodeComparatorName(boolean ascending) {
		super(ascending);
	}

	/**
	 * Compare two nodes for their names,
	 * Sorted in ascending order will return increasing values in alphabet, decreasing otherwise
	 * 
	 * @param o1 - Node to compare
	 * @param o2 - Node to compare
	 * 
	 * @return The name difference between the two nodes
	 */
	public int compare(TSDNode o1, TSDNode o2) {
		if(o1 != null && o2 != null) {
			// Extract names from nodes
			String name1 = (String) ((TSGraphMember)o1).getName();
			String name2 = (String) ((TSGraphMember)o2).getName();
			// A missing name on either side makes the pair equal rather than throwing.
			if(name1 != null && name2 != null) {
				// Case is ignored, so "disk" and "DISK" compare equal; descending swaps the
				// operands.
				if(ascending)
					return name1.compareToIgnoreCase(name2);
				else 
					return name2.compareToIgnoreCase(name1);
			} else
				return 0;
		}
		return 0;
	}
}
