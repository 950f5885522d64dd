// Stand-in: plain replacement for the graph library's missing constraint interface; holds only the members the existing code calls.
package com.ralrotro.service;

import com.ralrotro.graph.TSEdge;

/**
 * A constraint on one edge.
 */
public interface TSHasSingleEdgeConstraint {

    TSEdge getEdge();

    void setEdge(TSEdge edge);

    void onEdgeRemoved(TSEdge edge);

    void onEdgeInserted(TSEdge edge);

    void onEdgeDiscarded(TSEdge edge);
}
