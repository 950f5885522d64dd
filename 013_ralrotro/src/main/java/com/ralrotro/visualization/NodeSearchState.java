/*
 * Extends node info with a numeric index and one EdgeValue per node of the owning graph;
 * PathFinder reads a node pair's entry from the target's array at the source's number.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSSystem;

class NodeSearchState extends NodeInfo {
    EdgeValue[] entries;

    int number;

    NodeSearchState(TSNode node, AbstractShapeCache cache) {
        super(node, cache);
        initEntries();
    }

    private void initEntries() {
        number = 0;

        int numNodes = getNode().getOwnerGraph().numberOfNodes();
        // Sized once, from the node count at construction time.
        entries = new EdgeValue[numNodes];

        for (int i = 0; i < numNodes; i++) {
            entries[i] = new EdgeValue();
        }
    }

    @Override
    String getDescription() {
        return super.getDescription() + TSSystem.eol + "\tnumber = " + number;
    }
}
