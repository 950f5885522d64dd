/*
 * Per-graph store for a node-ordering pass. It holds four node lists (sorted, source, candidate
 * and all), created empty at construction, plus a sort key and a source key per node kept in
 * SortedNodeData records. The lists are returned by reference, so callers fill and drain them
 * directly. getUnsortedNodes computes the graph's nodes that are missing from the sorted list.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSExtendableGraphObject;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSDList;
import com.ralrotro.util.TSSystem;

class NodeLists extends AbstractInfoStore {
    private TSDList sortedNodes;
    private TSDList sourceNodes;
    private TSDList candidateNodes;
    private TSDList allNodes;

    NodeLists() {
        initLists();
    }

    private void initLists() {
        sortedNodes = new TSDList();
        sourceNodes = new TSDList();
        candidateNodes = new TSDList();
        allNodes = new TSDList();
    }

    /**
     * Creating SortedNodeData here is what the casts in the key accessors rely on.
     */
    @Override
    NodeRecord createNodeData(TSNode node) {
        return new SortedNodeData(node, this);
    }

    int getSortKey(TSNode node) {
        return ((SortedNodeData)getInfo((TSExtendableGraphObject)node)).sortKey;
    }

    void setSortKey(TSNode node, int key) {
        ((SortedNodeData)getInfo((TSExtendableGraphObject)node)).sortKey = key;
    }

    int getSourceKey(TSNode node) {
        return ((SortedNodeData)getInfo((TSExtendableGraphObject)node)).sourceKey;
    }

    void setSourceKey(TSNode node, int key) {
        ((SortedNodeData)getInfo((TSExtendableGraphObject)node)).sourceKey = key;
    }

    TSDList getSortedNodes() {
        return sortedNodes;
    }

    TSDList getSourceNodes() {
        return sourceNodes;
    }

    TSDList getCandidateNodes() {
        return candidateNodes;
    }

    /**
     * Returns the list that receives every node in its final order.
     */
    TSDList getAllNodes() {
        return allNodes;
    }

    /**
     * Returns the nodes of the graph that are not in the sorted list, in graph order.
     */
    TSDList getUnsortedNodes() {
        // Returns an empty list when no graph is attached; otherwise it builds a new list, leaving
        // the sorted list untouched.
        TSDList unsorted = new TSDList();
        if (getGraph() != null) {
            for (Object node : getGraph().nodes()) {
                if (!sortedNodes.contains(node)) {
                    unsorted.add(node);
                }
            }
        }
        return unsorted;
    }

    @Override
    protected String describe() {
        // Reports only the sorted, source and candidate list sizes, counting a missing list as 0;
        // the all-nodes list is left out.
        int sortedSize;
        if (sortedNodes != null) {
            sortedSize = sortedNodes.size();
        } else {
            sortedSize = 0;
        }
        int sourcesSize;
        if (sourceNodes != null) {
            sourcesSize = sourceNodes.size();
        } else {
            sourcesSize = 0;
        }
        int candidatesSize;
        if (candidateNodes != null) {
            candidatesSize = candidateNodes.size();
        } else {
            candidatesSize = 0;
        }
        return "\tsorted node list has " + sortedSize + " nodes" +
            TSSystem.eol + "\tsource list has " + sourcesSize + " nodes" +
            TSSystem.eol + "\tcandidate list has " + candidatesSize +
            " nodes";
    }
}
