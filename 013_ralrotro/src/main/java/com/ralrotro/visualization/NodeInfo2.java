package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;

/**
 * Contains primary graph member info.
 */
class NodeInfo2 {

    /**
     * Primary <code>TSNode</code>.
     */
    TSNode primaryNode;

    /**
     * Secondary <code>TSNode</code>.
     */
    TSNode secondaryNode;

    /**
     * Distance value stored for the node.
     */
    double distance;

    /**
     * Constructor.
     */
    NodeInfo2() {
        super();
        // init does nothing, so the nodes start as null and the distance as 0.0.
        init();
    }

    private void init() {
        // do nothing.
    }

}
