package com.ralrotro.visualization;

import com.ralrotro.drawing.TSGNode;

/**
 * A filter of node pairs, accepting or rejecting them.
 *
 */
interface NodePairFilter {
    /**
     * Accepts a pair or not.
     *
     * @param a First node
     * @param b Second node
     * @return  <code>true</code> to accept this pair,
     *          <code>false</code> otherwise.
     */
    public boolean accepts(TSGNode a, TSGNode b);
} // NodePairFilter
