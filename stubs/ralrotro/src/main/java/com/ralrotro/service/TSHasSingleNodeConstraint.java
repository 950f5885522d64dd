// Stand-in: plain replacement for the graph library's missing constraint interface; holds only the members the existing code calls.
package com.ralrotro.service;

import com.ralrotro.graph.TSNode;

/**
 * A constraint on one node; the constraint manager reports the node's removal, insertion and discard.
 */
public interface TSHasSingleNodeConstraint {

    TSNode getNode();

    void setNode(TSNode node);

    void onNodeRemoved(TSNode node);

    void onNodeInserted(TSNode node);

    void onNodeDiscarded(TSNode node);
}
