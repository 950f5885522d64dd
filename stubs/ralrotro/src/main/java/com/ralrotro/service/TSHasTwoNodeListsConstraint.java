// Stand-in: plain replacement for the graph library's missing constraint interface; holds only the members the existing code calls.
package com.ralrotro.service;

import com.ralrotro.graph.TSNode;

import java.util.List;

/**
 * A constraint on two lists of nodes.
 */
public interface TSHasTwoNodeListsConstraint {

    List getFirstNodeList();

    List getSecondNodeList();

    void addNodeToFirstList(TSNode node);

    void addNodeToSecondList(TSNode node);

    void addNodeToFirstList(int index, TSNode node);

    void addNodeToSecondList(int index, TSNode node);

    void removeNodeFromFirstList(TSNode node);

    void removeNodeFromSecondList(TSNode node);

    void onNodeRemoved(TSNode node);

    void onNodeInserted(TSNode node);

    void onNodeDiscarded(TSNode node);
}
