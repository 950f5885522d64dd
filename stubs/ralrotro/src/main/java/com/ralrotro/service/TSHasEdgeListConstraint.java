// Stand-in: plain replacement for the graph library's missing constraint interface; holds only the members the existing code calls.
package com.ralrotro.service;

import com.ralrotro.graph.TSEdge;

import java.util.List;

/**
 * A constraint on a list of edges.
 */
public interface TSHasEdgeListConstraint {

    List getEdgeList();

    void addEdge(TSEdge edge);

    void addEdge(int index, TSEdge edge);

    void removeEdge(TSEdge edge);

    void onEdgeRemoved(TSEdge edge);

    void onEdgeInserted(TSEdge edge);

    void onEdgeDiscarded(TSEdge edge);
}
