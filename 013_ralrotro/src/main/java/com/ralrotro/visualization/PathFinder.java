package com.ralrotro.visualization;

import com.ralrotro.common.LinkedObjectList;
import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;

import java.util.Collections;
import java.util.List;

/**
 * Stores pairwise results in NodeSearchState. The entry for a source and target sits in the
 * target's entries at the source's number. Numbers must be set through setNumber, distinct and
 * below the node count, before any lookup.
 */
public class PathFinder extends BaseLabelView {

    @Override
    NodeInfo createNodeShape(TSNode node) {
        return new NodeSearchState(node, this);
    }

    // Methods
    // --------------------------------------------------------------------------------

    EdgeValue entryFor(TSNode source, TSNode target) {
        NodeSearchState state = (NodeSearchState) getShape(source);
        NodeSearchState trgState = (NodeSearchState) getShape(target);

        return trgState.entries[state.number];
    }

    void setNumber(TSNode node, int number) {
        NodeSearchState state = (NodeSearchState) getShape(node);

        state.number = number;
    }

    /**
     * Get the shortest distance between two vertices.
     * 
     * @param source
     *            The source node to start from.
     * @param target
     *            The target node to find the distance to.
     * @return The shortest distance between the nodes or <code>Integer.MAX_VALUE</code> should
     *         either node not belong to this graph.
     */
    public int getDistance(TSNode source, TSNode target) {
        TSGraph graph = getGraph();

        // Validate the source and target nodes.

        if (source == null || target == null || !source.isOwned() || !target.isOwned()
                || source.getOwnerGraph() != graph || target.getOwnerGraph() != graph) {
            // Null, unowned or foreign nodes give MAX_VALUE instead of an exception.
            return Integer.MAX_VALUE;
        }
        return entryFor(source, target).value;
    }

    /**
     * Get the shortest path between the two provided nodes.
     * 
     * @param source
     *            The source node to start from.
     * @param target
     *            The target node to find the shortest path to.
     * @return A list of all edges that make up the shortest path between two nodes.
     */
    public List getPath(TSNode source, TSNode target) {
        // Create a return list upfront and validate the nodes.

        List list = new LinkedObjectList();
        TSGraph graph = getGraph();

        // Validate the source and target nodes.

        if (source == null || target == null || !source.isOwned() || !target.isOwned()
                || source.getOwnerGraph() != graph || target.getOwnerGraph() != graph) {
            return list;
        }

        // Traverse the path between the two nodes constructing the return list.

        EdgeValue entry = entryFor(source, target);

        // With no predecessor edge the returned path is empty.
        if (entry.edge != null) {
            do {
                list.add(entry.edge);

                // Walk back to the source node via predecessor links.

                if (target == entry.edge.getSourceNode()) {
                    // Edges are followed regardless of direction: the next node is whichever
                    // endpoint is not the current one.
                    target = entry.edge.getTargetNode();
                } else {
                    target = entry.edge.getSourceNode();
                }
                entry = entryFor(source, target);
            } while (source != target);
        }
        // Edges were collected from target back to source; reversing gives source-to-target order.
        Collections.reverse(list);
        return list;
    }

    /**
     * Finds the predecessor edge of a node along the shortest path from a specified source.
     * 
     * @param source
     *            The source node from which the path starts.
     * @param target
     *            The node whose predecessor edge is found.
     * @return The predecessor edge.
     */
    public TSEdge getPredecessorEdge(TSNode source, TSNode target) {
        TSGraph graph = getGraph();

        if (source == null || target == null || !source.isOwned() || !target.isOwned()
                || source.getOwnerGraph() != graph || target.getOwnerGraph() != graph) {
            // Also null when the target has no predecessor edge.
            return null;
        }
        return entryFor(source, target).edge;
    }
}
