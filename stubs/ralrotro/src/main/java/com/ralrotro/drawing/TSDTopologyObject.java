// Stand-in: plain replacement for the graph library's missing drawing topology object type; holds only the members the existing code calls.
package com.ralrotro.drawing;

import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSGraphManager;
import com.ralrotro.graph.TSGraphObject;

/**
 * A drawing object that holds labels: node, edge or connector.
 */
public interface TSDTopologyObject extends TSLabelContainer {
    TSGraphObject getOwner();

    TSGraph getOwnerGraph();

    TSGraphManager getOwnerGraphManager();
}
