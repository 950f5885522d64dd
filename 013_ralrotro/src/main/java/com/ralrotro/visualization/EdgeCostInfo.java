package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.util.TSSystem;

/**
 * This is an extension of the IncidenceInfo class that keeps the
 * cost information of an incidence.
 */
class EdgeCostInfo extends IncidenceInfo {

	/**
	 * Creates the cost information for the given edge and path.
	 */
	EdgeCostInfo(TSEdge aEdge, EdgePath
                 aPath) {
		super(aEdge, aPath);
                init();

	}

        /**
         * Initialize this object. Nothing needs to be set up here.
         */
        private void init() {
        }

	/**
	 * This method builds a string describing this object.
	 * 
	 * @return a string describing this object.
	 */
	@Override
	String describe() {
		String superString = super.describe();
		// The capacity allows for the superclass text, two line ends, and 16 more characters for
		// the label and the digits of cost.
		StringBuilder buf = new StringBuilder((superString.length() + TSSystem.eol
				.length() * 2) + 16);
		buf.append(superString);
		buf.append(TSSystem.eol);
		buf.append("\tcost = ");
		// cost is 0 unless code in this package assigns it.
		buf.append(cost);
		return buf.toString();
	}

	/**
	 * The cost value.
	 */
	int cost;
}
