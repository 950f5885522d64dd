package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSSystem;

/**
 * A <code>NodeInfo</code> that stores more information how the
 * corresponding node is used in partial disjoint paths
 * computation.
 * 
 */
class DisjointPathsNodeInfo extends NodeInfo {

    /**
     * The corresponding node of the disjoint list graph.
     */
    TSNode node;

    /**
     * The copied node of the undirected graph.
     */
    TSNode copyNode;

    /**
     * Constructor to create node info for the specified node.
     */
    DisjointPathsNodeInfo(TSNode node, AbstractInfoStore store) {
        super(node, store);

        // Both node fields start as null. describe prints an empty string for each one that is
        // still null.
        resetNodes();
    }

    /**
     * Clears the disjoint paths nodes.
     */
    private void resetNodes() {
        node = null;
        copyNode = null;
    }

    /**
     * Overrides method to describe the details of this class.
     * 
     * @return the description of this class.
     */
    @Override
    String describe() {
        String nodeString = "";
        String copyNodeString = "";

        // The first line reports the text of the inherited ownerNode field, and is empty when that
        // field is null.
        if (ownerNode != null) {
            nodeString = ownerNode.getText();
        }

        if (copyNode != null) {
            copyNodeString = copyNode.getText();
        }

        return super.describe() + TSSystem.eol +
                "\tdisjointPathsNode = " + nodeString + TSSystem.eol +
                "\tdisjointPathsCopyNode = " + copyNodeString;
    }
}
