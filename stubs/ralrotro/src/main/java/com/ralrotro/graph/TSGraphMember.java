// Stand-in: plain replacement for the graph library's missing graph member (node/edge) base; holds only the members the existing code calls.
package com.ralrotro.graph;

import com.ralrotro.util.TSDListCell;

public abstract class TSGraphMember extends TSExtendableGraphObject {
    private static final long serialVersionUID = 1L;

    private TSGraph childGraph;

    private TSChildGraphForestEdge childGraphForestEdge;

    // The cell holding this member in its owner graph's list.
    private TSDListCell listCell;

    TSDListCell getListCell() {
        return this.listCell;
    }

    void setListCell(TSDListCell cell) {
        this.listCell = cell;
    }

    /**
     * Whether this member is marked; drawing members also look at their parts.
     */
    public boolean hasMarkedObject() {
        return isMarked();
    }

    public TSGraph getChildGraph() {
        return this.childGraph;
    }

    public boolean hasChildGraph() {
        return this.childGraph != null;
    }

    /**
     * Sets the child graph and records the link in the child graph forest of the graph manager.
     */
    public void setChildGraph(TSGraph graph) {
        this.childGraph = graph;
        TSGraphManager manager = getOwnerGraphManager();
        if (manager == null && graph != null) {
            manager = graph.getOwnerGraphManager();
        }
        if (manager != null) {
            manager.getChildGraphForest().actOnSetChildGraph(this, graph);
        }
    }

    public TSChildGraphForestEdge getChildGraphForestEdge() {
        return this.childGraphForestEdge;
    }

    public void setChildGraphForestEdge(TSChildGraphForestEdge edge) {
        this.childGraphForestEdge = edge;
    }

    /**
     * A member with a child graph counts as expanded; TSDNode refines this with the nesting
     * manager.
     */
    public boolean isExpanded() {
        return this.childGraph != null;
    }

    /**
     * Returns true if the given member lies within this member's child graph, at any depth.
     */
    public boolean isInside(TSGraphMember member) {
        TSGraph graph = member != null ? member.getOwnerGraph() : null;
        while (graph != null) {
            TSGraphMember parent = graph.getParent();
            if (parent == this) {
                return true;
            }
            graph = parent != null ? parent.getOwnerGraph() : null;
        }
        return false;
    }

    /**
     * A member lies in the coordinates of its owner graph; an intergraph edge in those of the
     * lowest graph holding both its ends.
     */
    public TSGraph getTransformGraph() {
        TSGraph graph = getOwnerGraph();
        if (graph != null && graph.isIntergraph() && this instanceof TSEdge
            && graph.getOwnerGraphManager() != null) {
            return graph.getOwnerGraphManager().getCommonOwnerGraph((TSEdge) this);
        }
        return graph;
    }
}
