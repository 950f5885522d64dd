package com.DORTAFEN.WAVE.application.RalroTro.utils.NodeComparators;

import com.ralrotro.drawing.TSDNode;

import java.util.Comparator;

/**
 * Abstact node comparator for sorting nodes
 * 
 *
 */
public class AbstractNodeComparator implements Comparator<TSDNode> {
	
	/** Order of the sort */
	protected boolean ascending = false;
	
	/**
	 * Every subclass reads this flag and swaps its operands when it is false, which reverses the
	 * sort order.
	 */
	public AbstractNodeComparator(boolean ascending) {
		this.ascending = ascending;
	}
	
	/**
	 * Default compare method
	 * 
	 * @param o1 - Object 1
	 * @param o2 - Object 2
	 * 
	 * @return 0 always
	 */
	public int compare(TSDNode o1, TSDNode o2) {
		return 0;
	}
}
