// Stand-in: plain replacement for the graph library's missing constraint interface; holds only the members the existing code calls.
package com.ralrotro.service;

import com.ralrotro.graph.TSNode;

import java.util.List;

/**
 * A constraint on a list of nodes.
 */
public interface TSHasNodeListConstraint {

    List getNodeList();

    void addNode(TSNode node);

    void addNode(int index, TSNode node);

    void onNodeRemoved(TSNode node);

    void onNodeInserted(TSNode node);

    void onNodeDiscarded(TSNode node);
}
