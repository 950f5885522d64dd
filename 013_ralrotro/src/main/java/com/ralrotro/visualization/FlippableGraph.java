package com.ralrotro.visualization;

import com.ralrotro.graph.TSEdge;
import com.ralrotro.graph.TSGraph;
import com.ralrotro.graph.TSNode;
import com.ralrotro.util.TSSystem;

import java.util.Iterator;

/**
 * A TSGraph whose edges can be reversed together with their payloads.
 */
public final class FlippableGraph extends TSGraph {
    private static final long serialVersionUID = 1L;

    /**
     * Creates a graph for the given index.
     */
    public FlippableGraph(SpatialGraphIndex layoutGraph) {
        super();
        owner = layoutGraph;
    }

    /**
     * Updates the bounds of every node from the node's data.
     */
    final public void refreshNodes() {
        for (Iterator i = nodes().iterator(); i.hasNext();) {
            LayoutNode2 node = (LayoutNode2) i.next();
            node.refreshBounds();
        }
    }

    @Override
    final public Object clone() {
        return super.clone();
    }

    /**
     * Every node and edge created through this graph is a LayoutNode2 or WeightedEdge2, which the
     * casts in refreshNodes() and the edge methods depend on.
     */
    @Override
    final public TSNode newNode() {
        return new LayoutNode2();
    }

    @Override
    final public TSEdge newEdge() {
        return new WeightedEdge2();
    }

    /**
     * Determines whether the last point of the source lies beyond the first
     * point of the target in flow direction.
     * 
     * @param e
     *            An edge from this graph
     * @return true if the source coordinate is larger than the target
     *         coordinate in flow direction
     */
    final public boolean isSourceBeyondTarget(WeightedEdge2 e) {
        boolean result = e.getTypedSource().upperBound > e.getTypedTarget()
                .lowerBound;

        return result;
    }

    /**
     * Determines whether the first point of the source lies beyond the last
     * point of the target in flow direction.
     * 
     * @param e
     *            An edge from this graph
     * @return true if the source coordinate is larger than the target
     *         coordinate in flow direction
     */
    final public boolean isTargetBeyondSource(WeightedEdge2 e) {
        boolean result = e.getTypedSource().lowerBound > e.getTypedTarget()
                .upperBound;

        return result;
    }

    /**
     * Given an edge whose line could be drawn from target to source or source to
     * target, pick the orientation that is best match for a flow model
     * 
     * @param e
     *            an edge from this graph
     */
    final public void reverseIfNeeded(WeightedEdge2 e) {
        // Example: a source spanning 10 to 20 and a target spanning 5 to 15 give downFlow 5 and
        // upFlow 15.
        double downFlow = e.getTypedTarget().upperBound
                - e.getTypedSource().lowerBound;
        double upFlow = e.getTypedSource().upperBound
                - e.getTypedTarget().lowerBound;

        // Reverses when the source starts beyond the target's end. It also reverses when the
        // source ends beyond the target's start and the upward span is larger, as in the example.
        if ((isTargetBeyondSource(e))
                || (isSourceBeyondTarget(e) && downFlow < upFlow)) {
            reverseEdge(e);
        }
    }

    /**
     * Reverses the edge's payload and swaps the edge's source and target.
     * 
     * @param e
     *            an edge from this graph
     * @return the given edge
     */
    final public WeightedEdge2 reverseEdge(WeightedEdge2 e) {
        if (FlippableGraph.debugEnabled) {
        }
        // The payload is reversed together with the endpoints so that it stays in source-to-target
        // order.
        e.getPayload().reverseDirection();

        TSNode oldSource = e.getSourceNode();
        e.setSourceNode(e.getTargetNode());
        e.setTargetNode(oldSource);

        return e;
    }

    /**
     * Read once when the class loads, so later debug-level changes are not seen.
     */
    private static boolean debugEnabled = TSSystem
            .isDebugLevelOn(3);

    /** The index this graph was created for */
    private SpatialGraphIndex owner;
}
