/*
 * Per-node bookkeeping for a graph search: a numeric state, an edge and a node, and a path list
 * created once at construction.
 */
package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSDList;

class SearchState {
    private int state;
    private TSEdge edge;
    private TSDList path;
    private TSNode node;
    /**
     * The state starts at 0, which is STATE_UNSEEN. setState accepts any int, so keeping to these
     * four values is up to callers.
     */
    static final int STATE_UNSEEN = 0;
    static final int STATE_OPEN = 1;
    static final int STATE_CLOSED = 2;
    static final int STATE_DONE = 3;

    SearchState() {
        reset();
    }

    private void reset() {
        this.state = 0;
        this.path = new TSDList();
    }

    int getState() {
        return this.state;
    }

    void setState(int state) {
        this.state = state;
    }

    TSEdge getEdge() {
        return this.edge;
    }

    void setEdge(TSEdge edge) {
        this.edge = edge;
    }

    TSDList getPath() {
        return this.path;
    }

    TSNode getNode() {
        return this.node;
    }

    void setNode(TSNode node) {
        this.node = node;
    }
}
