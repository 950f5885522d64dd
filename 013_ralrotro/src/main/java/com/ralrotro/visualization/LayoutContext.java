/*
 * Shared state for an algorithm run: source and target nodes, a FlowNetwork, FlowState labels, a
 * blocked-node list, and per-node predecessor and successor links kept in DisjointPathsNodeInfo
 * records. Because createNodeData makes the base store build those records, the casts in the
 * predecessor and successor accessors hold.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSDList;

class LayoutContext extends AbstractInfoStore {
    private TSNode source;
    private TSNode target;
    private FlowNetwork routing;
    private FlowState labels;
    private final TSDList blocked = new TSDList();

    LayoutContext() {
        super();
        init();
    }

    private void init() {
    }

    @Override
    NodeRecord createNodeData(TSNode node) {
        return new DisjointPathsNodeInfo(node, this);
    }

    TSNode getSource() {
        return this.source;
    }

    void setSource(TSNode source) {
        this.source = source;
    }

    TSNode getTarget() {
        return this.target;
    }

    void setTarget(TSNode target) {
        this.target = target;
    }

    /**
     * The predecessor lives in the record's field node and the successor in copyNode.
     */
    TSNode getPredecessor(TSNode node) {
        return ((DisjointPathsNodeInfo) getInfo(node)).node;
    }

    void setPredecessor(TSNode node, TSNode predecessor) {
        ((DisjointPathsNodeInfo) getInfo(node)).node = predecessor;
    }

    TSNode getSuccessor(TSNode node) {
        return ((DisjointPathsNodeInfo) getInfo(node)).copyNode;
    }

    void setSuccessor(TSNode node, TSNode successor) {
        ((DisjointPathsNodeInfo) getInfo(node)).copyNode = successor;
    }

    FlowNetwork getRouting() {
        return this.routing;
    }

    void setRouting(FlowNetwork routing) {
        this.routing = routing;
    }

    FlowState getLabels() {
        return this.labels;
    }

    void setLabels(FlowState labels) {
        this.labels = labels;
    }

    /**
     * The nodes no path may pass; empty unless filled.
     */
    TSDList getBlocked() {
        // Returns the list itself, so additions by callers change this state.
        return blocked;
    }

    /**
     * The edges this state keeps for the node (see getNodeEdges), as a new list.
     */
    TSDList getEdgesOf(TSNode node) {
        return new TSDList(getNodeEdges(node));
    }
}
