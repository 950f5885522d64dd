/*
 * Extends the label rectangle with an integer index that is set at construction and read back
 * through getIndex; origin, label, reference point and space go unchanged to the superclass.
 */
package com.ralrotro.visualization;

import com.ralrotro.drawing.TSLabel;
import com.ralrotro.drawing.geometry.TSConstPoint;

/**
 * A label rectangle that also carries an index.
 */

class IndexedLabelPoint extends LabelRect2 {
	
	private static final long SERIAL_VERSION = 1L;
	
	public IndexedLabelPoint(TSConstPoint origin, TSLabel label, TSConstPoint ref, int space, int index) {
		super(origin, label, ref, space);
		this.index = index;
	}
	
	/**
	 * Assigned only in the constructor, so it keeps the value it was built with.
	 */
	private int index;
	
	public int getIndex() {
		return index;
	}
	
}
